/*
 * Checks each serial codec against the frame helper on the device side: MeterPacket against
 * TaxiMeter.frame, ClarenPIMPacket against ClarenPim.frame, and ViVOtechPacket against
 * ViVOtechReader.frame. VeriFonePacket is checked against a checksum computed in the test itself.
 * Each test encodes with the codec and compares bytes, then parses frames built by the device side
 * and checks isValidPacket, so a change on either side of a rule fails here. Only the ViVOtech
 * test uses the model from the base class, choosing the ViVOtech connection in the settings first.
 */
package com.norrador.taxidispatch.devices;

import com.norrador.taxidispatch.serial.ClarenPIMPacket;
import com.norrador.taxidispatch.serial.MeterPacket;
import com.norrador.taxidispatch.serial.SerialPacket;
import com.norrador.taxidispatch.serial.VeriFonePacket;
import com.norrador.taxidispatch.standin.BtDeviceStandIn;
import com.norrador.taxidispatch.standin.ClarenPim;
import com.norrador.taxidispatch.standin.TaxiMeter;
import com.norrador.taxidispatch.standin.ViVOtechReader;
import com.norrador.taxidispatch.vivotech.ViVOtechPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The frame, check-byte and ACK rules of the serial codecs, against the devices' side of each rule.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameRulesTest extends DevicesTestBase
{
	@Test
	public void meterAckAndBcc()
	{
		assertEquals("025A005803", BtDeviceStandIn.hex(new MeterPacket(MeterPacket.Command.ACK).toBytes()));
		byte[] data = "00001250".getBytes();
		assertArrayEquals(TaxiMeter.frame('h', data), new MeterPacket(MeterPacket.Command.RUNNING_FARE, data).toBytes());

		MeterPacket bad = new MeterPacket();
		byte[] frame = TaxiMeter.frame('h', data);
		// Flipping one bit of the second-to-last byte leaves a frame that still parses, but
		// isValidPacket must reject it.
		frame[frame.length - 2] ^= 1;
		assertTrue(bad.parseData(frame));
		assertFalse(bad.isValidPacket());
	}

	@Test
	public void longVeriFoneXmlGoesOutWithItsTwoByteLength()
	{
		char[] c = new char[300];
		Arrays.fill(c, 'x');
		String xml = "<CC>" + new String(c) + "</CC>";
		byte[] out = new MeterPacket(MeterPacket.Command.VF_CC_XML, xml.getBytes()).toBytes();
		// The XML is 4 + 300 + 5 = 309 characters, more than one byte can count, and the frame
		// adds 7 bytes, so the output is 316 bytes.
		assertEquals(xml.length() + 7, out.length);

		MeterPacket in = new MeterPacket();
		assertTrue(in.parseData(out));
		assertTrue(in.isValidPacket());
		assertEquals(xml, new String(in.getData()));
	}

	@Test
	public void clarenLrcBothWays()
	{
		ClarenPIMPacket status = new ClarenPIMPacket(ClarenPIMPacket.Command.STATUS_REQ);
		byte[] out = status.toBytes();
		// The codec's body is its bytes minus the first and the last three; framing that body with
		// ClarenPim.frame must rebuild the same bytes.
		assertArrayEquals(ClarenPim.frame(Arrays.copyOfRange(out, 1, out.length - 3)), out);

		ClarenPIMPacket in = new ClarenPIMPacket();
		assertTrue(in.parseData(ClarenPim.frame("{\"command\":\"pim status\",\"message\":\"Ready\"}")));
		assertTrue(in.isValidPacket());
		assertEquals(ClarenPIMPacket.Command.PIM_STATUS, in.getCommand());

		ClarenPIMPacket ack = new ClarenPIMPacket();
		// A short ACK frame built by hand must pass validation and be recognised as an ACK.
		assertTrue(ack.parseData(new byte[] {2, 6, '0', 'B', 3}));
		assertTrue(ack.isValidPacket());
		assertTrue(ack.isAckPacket());
	}

	@Test
	public void veriFoneFareCheckSum()
	{
		VeriFonePacket fare = new VeriFonePacket(VeriFonePacket.Command.TO_VF_METER_FARE);
		fare.setFareData(26, 1250, 100);
		String s = new String(fare.toBytes());
		// The body is 0C followed by the three values as eight-digit hex: 26 becomes 0000001A and
		// 1250 becomes 000004E2.
		String body = "0C" + String.format("%08X%08X%08X", 26, 1250, 100);
		int sum = 0;
		for (char ch : body.toCharArray())
			sum += ch;
		// The string is Y11, the body, the sum of the body's characters mod 255 as unpadded
		// lower-case hex, and a carriage return.
		assertEquals("Y11" + body + Integer.toHexString(sum % 255) + "\r", s);
	}

	@Test
	public void viVOtechCrcAndRepliesWithoutHub()
	{
		// viVOtechConn has no setter, so it is written straight into the preferences before the
		// service is bound.
		chooseDevices(s -> { }, e -> e.putBoolean("viVOtechConn", true));
		ViVOtechPacket ping = new ViVOtechPacket(ViVOtechPacket.PacketCommand.PING);
		assertArrayEquals(ViVOtechReader.frame(0x18, 0x01, new byte[0]), ping.toBytes());

		byte[] reply = ViVOtechReader.frame(0x83, 0x00, new byte[] {0, 0, 1, 2});
		// checkPacketStart picks the codec from the start of the frame, and this reply must come
		// back as a ViVOtech packet.
		SerialPacket packet = SerialPacket.checkPacketStart(reply);
		assertTrue(packet instanceof ViVOtechPacket);
		assertTrue(packet.parseData(reply));
		assertTrue(packet.isValidPacket());
		// The data bytes 0, 0, 1, 2 read high byte first give 1 × 256 + 2 = 258.
		assertEquals(258, ((ViVOtechPacket)packet).getDispObjID());
	}
}
