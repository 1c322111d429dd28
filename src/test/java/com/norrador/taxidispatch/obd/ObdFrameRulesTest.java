/*
 * Builds the bytes a meter would send, runs the library's BtStreamManager over them through
 * in-memory streams, and checks both the MeterBroadcast and ReportMeterInfo intents it sends
 * through LocalBroadcastManager and the reply frames it writes back. Other tests write Intel HEX
 * text to files and check the blocks Flash.load produces, plain or XOR-encoded, in or out of
 * address order, and with a bad checksum. setUp resets the broadcast manager and sets up
 * ApiService before any frame is read.
 */
package com.norrador.taxidispatch.obd;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.galsaren.obd.entity.MeterBroadcast;
import com.galsaren.obd.entity.MeterInfo;
import com.galsaren.obd.entity.Trip;
import com.galsaren.obd.service.ApiService;
import com.galsaren.obd.service.BtStreamManager;
import com.galsaren.obd.service.firmware.Flash;
import com.galsaren.obd.service.firmware.FlashBlock;
import com.norrador.taxidispatch.standin.GalsarenMeter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The rules the meter jobs rest on: the library's frame reader (BtStreamManager) and report parsing, fed the bytes a
 * meter sends, and the firmware file reader (Flash with its Intel HEX Parser and XOR decoding).
 */
@RunWith(RobolectricTestRunner.class)
public class ObdFrameRulesTest
{
	private Application _app;
	/**
	 * Every report intent received, in order of arrival; filled only when readFromMeter idles the
	 * main looper.
	 */
	private final List<Intent> _reports = new ArrayList<>();

	@Before
	public void setUp() throws Exception
	{
		_app = ApplicationProvider.getApplicationContext();
		// Clearing the static instance makes LocalBroadcastManager.getInstance build a new one, so
		// receivers from earlier tests do not collect this test's reports.
		ObdTestBase.setStatic(LocalBroadcastManager.class, "mInstance", null);
		ApiService.init(_app);
		ApiService.setConnectionState(2);
		IntentFilter filter = new IntentFilter("galsaren.MeterBroadcast");
		filter.addAction("galsaren.ReportMeterInfo");
		LocalBroadcastManager.getInstance(_app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent)
			{
				_reports.add(intent);
			}
		}, filter);
	}

	/** Runs the library's reader over the bytes (until their end) and returns what it wrote back. */
	private byte[] readFromMeter(byte[] bytes)
	{
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		// run() is called on the test thread and returns when the input stream ends, so all bytes
		// are read before the method goes on.
		new BtStreamManager(_app, new ByteArrayInputStream(bytes), written).run();
		// LocalBroadcastManager delivers through the main looper, so the reports reach _reports
		// only after it has been idled.
		ShadowLooper.idleMainLooper();
		return written.toByteArray();
	}

	@Test
	public void broadcastsHoldingEtxBytesAreReadWholeWithOrWithoutStatistics()
	{
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.write(1);					// super state on
		data.write(1);					// rate 1
		data.write(0); data.write(0);	// no error
		data.write(0); data.write(0x80);	// not sealed
		data.write(1);					// 1 passenger
		// trip 1 on; fare 0x00123 and distance 0x20303 packed in 40 bits: 00 12 32 03 03
		data.write(0x11);
		data.write(0x00); data.write(0x12); data.write(0x32); data.write(0x03); data.write(0x03);
		data.write(0); data.write(0x03);	// waiting 3 s
		data.write(0); data.write(0);		// no discount
		// Six 32-bit big-endian figures; the first, fourth, fifth and sixth are read back as total
		// fare, distance, paid distance and trips.
		long[] stats = {70000, 300, 450, 123456, 100000, 3};
		for (long v : stats) {
			data.write((int) (v >> 24)); data.write((int) (v >> 16)); data.write((int) (v >> 8)); data.write((int) v);
		}
		ByteArrayOutputStream in = new ByteArrayOutputStream();
		// 0x03 is also the frame's end byte, and the data below holds several 0x03 bytes; the
		// reader must skip this noise and end each frame by its length, not at the first 0x03.
		in.write(0x55);	// line noise before the frame
		in.write(0x03);
		// a broadcast of a meter that is off, without the statistics
		byte[] frame = GalsarenMeter.frame(0xA0, new byte[] {0, 1, 0, 0, 0, 0, 0});
		in.write(frame, 0, frame.length);
		frame = GalsarenMeter.frame(0xA0, data.toByteArray());
		in.write(frame, 0, frame.length);

		byte[] reply = readFromMeter(in.toByteArray());

		// both broadcasts reach the app (the library hands out one MeterBroadcast object, now the second's)
		assertEquals(2, _reports.size());
		MeterBroadcast mb = _reports.get(1).getParcelableExtra("DATA");
		assertEquals(1, mb.getSuperState());
		assertEquals(0x80, mb.getStatus());
		Trip trip = mb.getTrips()[0];
		assertEquals(1, trip.getState());
		assertEquals(0x123, trip.getFare());
		assertEquals(0x20303, trip.getDistance());
		assertEquals(3, trip.getWaitingTime());
		assertEquals(70000, mb.getStatistics().getTotalFare());
		assertEquals(123456, mb.getStatistics().getTotalDistance());
		assertEquals(100000, mb.getStatistics().getTotalPaidDistance());
		assertEquals(3, mb.getStatistics().getTotalTrips());

		// the tablet answers each broadcast (A1) with a frame whose check byte the meter accepts
		assertEquals(0x02, reply[0]);
		// A frame is 0x02, command, length n, n data bytes, a check byte and 0x03, so 0x03 sits at
		// 4 + n and the frame spans n + 5 bytes.
		assertEquals(0x03, reply[4 + (reply[2] & 0xFF)]);
		// Drops the first reply frame (n + 5 bytes), leaving the answer to the second broadcast.
		byte[] second = new byte[reply.length - 5 - (reply[2] & 0xFF)];
		System.arraycopy(reply, 5 + (reply[2] & 0xFF), second, 0, second.length);
		reply = second;
		assertEquals((byte) 0xA1, reply[1]);
		assertEquals(reply.length - 5, reply[2] & 0xFF);
		byte[] data1 = new byte[reply[2] & 0xFF];
		System.arraycopy(reply, 3, data1, 0, data1.length);
		// Rebuilding the frame with GalsarenMeter.frame from the same command and data must give
		// the same bytes, check byte included.
		assertArrayEquals(GalsarenMeter.frame(0xA1, data1), reply);
	}

	@Test
	public void meterInfoIsReadWithItsDatesInUtc()
	{
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.write(0x11);	// action: meter info
		for (int i = 0; i < 5; i++)
			data.write(0);
		// Fixed-width fields: serial 6, group 8, vehicle 20, firmware 10 bytes, each zero-padded
		// by writeText.
		writeText(data, "004711", 6);
		writeText(data, "42", 8);
		writeText(data, "CAB 12", 20);
		writeText(data, "2023051501", 10);
		data.write(2);
		data.write(1);
		for (int i = 0; i < 16; i++) {
			// lock date (15th) 2030-06-01 23:30:15 UTC, the others 2024-01-02 03:04:05 UTC
			int[] d = i == 14 ? new int[] {30, 6, 1, 23, 30, 15} : new int[] {24, 1, 2, 3, 4, 5};
			for (int b : d)
				data.write(b);
		}
		readFromMeter(GalsarenMeter.frame(0xA5, data.toByteArray()));

		assertEquals(1, _reports.size());
		MeterInfo info = _reports.get(0).getParcelableExtra("DATA");
		assertEquals(4711, info.getSerialNumber());
		assertEquals("42", info.getGroupId());
		assertEquals("CAB 12", info.getVehicleNumber());
		assertEquals("2023051501", info.getFirmwareVersion());
		Calendar lock = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		lock.clear();
		lock.set(2030, Calendar.JUNE, 1, 23, 30, 15);
		// Comparing milliseconds checks the UTC reading regardless of the JVM's default time zone.
		assertEquals(lock.getTimeInMillis(), info.getLockDate().getTimeInMillis());
	}

	@Test
	public void intelHexFirmwareLoadsPlainAndXorEncoded() throws Exception
	{
		String hex = ":020000040000FA\n"
				+ ":10040000000102030405060708090A0B0C0D0E0F74\n"
				+ ":1004100010111213141516171819AA1B1C1D1E1FD4\n"
				+ ":02000002100EDE\n"					// segment base 0x100E0: the next record lands at 0x10520
				+ ":0204400055AABB\n"
				+ ":00000001FF\n";
		// One 64-byte block at 0x400: bytes 0-31 from the two data records, 0xFF where no record
		// wrote, and byte 26 (0x41A) holding 0xAA from the second record.
		byte[] expected = new byte[64];
		for (int i = 0; i < 64; i++)
			expected[i] = (byte) (i < 32 ? i : 0xFF);
		expected[26] = (byte) 0xAA;

		for (boolean bXor : new boolean[] {false, true}) {
			byte[] bytes = hex.getBytes("US-ASCII");
			if (bXor) {
				// Every byte of the file is XORed with 0xA9; Flash must yield the same blocks from
				// both forms.
				for (int i = 0; i < bytes.length; i++)
					bytes[i] ^= (byte) 0xA9;
			}
			Flash flash = new Flash(_app);
			flash.load(write(bytes).getAbsolutePath());
			List<FlashBlock> blocks = flash.getBlocks();
			assertEquals("xor " + bXor, 1, blocks.size());	// 0x10520 lies outside the 64 KiB image
			assertEquals(0x400, blocks.get(0).address);
			assertArrayEquals(expected, blocks.get(0).data);
		}
	}

	@Test
	public void firmwareRecordsOutOfAddressOrderAreAllLoaded() throws Exception
	{
		// the record at 0x800 comes before the one at 0x400
		StringBuilder hex = new StringBuilder();
		for (int address : new int[] {0x800, 0x400}) {
			// Checksum: count 0x10, both address bytes, type 0 and the data summed, then the low
			// byte negated; for 0x800 the sum is 16 + 8 + 16 × 0x11 = 296, giving 0xD8.
			int sum = 16 + (address >> 8) + (address & 0xFF);
			hex.append(String.format(":10%04X00", address));
			for (int i = 0; i < 16; i++) {
				hex.append("11");
				sum += 0x11;
			}
			hex.append(String.format("%02X\n", (-sum) & 0xFF));
		}
		hex.append(":00000001FF\n");
		Flash flash = new Flash(_app);
		flash.load(write(hex.toString().getBytes("US-ASCII")).getAbsolutePath());
		List<FlashBlock> blocks = flash.getBlocks();
		assertEquals(2, blocks.size());
		// Blocks come out sorted by address, although the file lists 0x800 first.
		assertEquals(0x400, blocks.get(0).address);
		assertEquals(0x800, blocks.get(1).address);
	}

	@Test
	public void firmwareWithABadChecksumIsRefused() throws Exception
	{
		// Same record as the first data record above, but its checksum is 0x75 instead of 0x74.
		String hex = ":10040000000102030405060708090A0B0C0D0E0F75\n:00000001FF\n";
		try {
			new Flash(_app).load(write(hex.getBytes("US-ASCII")).getAbsolutePath());
			fail("loaded a record with a wrong checksum");
		}
		catch (IOException e) {
			assertTrue(e.getMessage().contains("checksum"));
		}
	}

	private File write(byte[] bytes) throws Exception
	{
		// Created in the app's files directory, where Flash.load reads it by absolute path.
		File f = File.createTempFile("firmware", ".hex", _app.getFilesDir());
		try (FileOutputStream os = new FileOutputStream(f)) {
			os.write(bytes);
		}
		return f;
	}

	/**
	 * Writes s into exactly n bytes, padding with zeros and cutting off anything past n
	 * characters.
	 */
	private static void writeText(ByteArrayOutputStream os, String s, int n)
	{
		for (int i = 0; i < n; i++)
			os.write(i < s.length() ? s.charAt(i) : 0);
	}
}
