// Stand-in for the taxi meter with its receipt printer (a Bluetooth SPP device the machine lacks), speaking the
// meter frames the app's serial/MeterPacket reads and writes.
package com.norrador.taxidispatch.standin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A taxi meter on the app's Bluetooth link. Frame: STX 02, command, length, data, BCC (XOR of STX..data), ETX 03.
 * Every frame from the app except an ACK 'Z' is ACKed; then the meter answers: 'c' config (printer, version),
 * 'I' → 'J' status, 'N' → 'O' statistics (the trips it ran added in), 'D' → 'K' trip data, 'a' → 'b' rate (the one
 * the app's 'b' last set); 'E' / 'd' print blocks go to the paper roll and are followed by 'L' meter ready. API:
 * <ul>
 * <li>{@link #setTrip(int, int, int, int)}: fare, extras, tax in cents and distance in tenths for the next trip data.</li>
 * <li>{@link #meterOn()}, {@link #meterOff()}, {@link #timeOff()}: the driver's meter keys ('A' frames).</li>
 * <li>{@link #sendRunningFare()}: the running fare ('h').</li>
 * <li>{@link #getPrinted()}: everything printed; {@link #getFramesFromApp()}: the app's command letters seen;
 *   {@link #getXmlFromApp()}: VF_CC_XML (A0, real length in 2 bytes after the length byte) texts;
 *   {@link #getBadFrames()}; {@link #getRate()}.</li>
 * </ul>
 */
public class TaxiMeter extends BtDeviceStandIn
{
	private char _onOff = '0';
	private int _fare, _extras, _tax, _distance;
	private int _rate = 1;
	/** Totals: fare, extras, tax, distance, paid distance (hundredths), trips. */
	private final long[] _stats = {123456, 2000, 3000, 98765, 54321, 321};
	private final StringBuilder _printed = new StringBuilder();
	private final List<Integer> _fromApp = new ArrayList<>();
	private final ByteArrayOutputStream _buf = new ByteArrayOutputStream();
	private final List<String> _xml = new ArrayList<>();
	private int _badFrames;

	public TaxiMeter(String address, String name)
	{
		super(address, name);
	}

	public synchronized void setTrip(int fareCents, int extrasCents, int taxCents, int distanceTenths)
	{
		_fare = fareCents;
		_extras = extrasCents;
		_tax = taxCents;
		_distance = distanceTenths;
	}

	public void meterOn()
	{
		setOnOff('1');
	}

	public void meterOff()
	{
		setOnOff('0');
	}

	public void timeOff()
	{
		setOnOff('2');
	}

	public synchronized void sendRunningFare()
	{
		send(frame('h', String.format("%08d%08d", _fare, _extras).getBytes()));
	}

	public synchronized String getPrinted()
	{
		return _printed.toString();
	}

	/** The command bytes of the frames the app sent, in order. */
	public synchronized List<Integer> getFramesFromApp()
	{
		return new ArrayList<>(_fromApp);
	}

	/** The XML of the VF_CC_XML frames the app sent (card data for the VeriFone behind the meter). */
	public synchronized List<String> getXmlFromApp()
	{
		return new ArrayList<>(_xml);
	}

	/** The rate the meter holds. */
	public synchronized int getRate()
	{
		return _rate;
	}

	/** Frames from the app whose BCC or ETX was wrong (they are not ACKed). */
	public synchronized int getBadFrames()
	{
		return _badFrames;
	}

	private synchronized void setOnOff(char state)
	{
		if (state == '0' && _onOff != '0') {
			// the trip ends: its data goes into the totals (distance in tenths, totals in hundredths)
			_stats[0] += _fare;
			_stats[1] += _extras;
			_stats[2] += _tax;
			_stats[3] += _distance * 10;
			_stats[4] += _distance * 10;
			_stats[5]++;
		}
		_onOff = state;
		send(frame('A', new byte[] {(byte)state}));
	}

	/** Builds one meter frame. */
	public static byte[] frame(int cmd, byte[] data)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x02);
		out.write(cmd);
		out.write(data.length);
		out.write(data, 0, data.length);
		int bcc = 0x02 ^ cmd ^ data.length;
		for (byte b : data)
			bcc ^= b;
		out.write(bcc);
		out.write(0x03);
		return out.toByteArray();
	}

	@Override
	protected synchronized void onReceive(byte[] data)
	{
		_buf.write(data, 0, data.length);
		byte[] b = _buf.toByteArray();
		int i = 0;
		while (true) {
			while (i < b.length && b[i] != 0x02)
				i++;
			if (b.length - i < 5)
				break;
			int cmd = b[i + 1] & 0xFF;
			// VF_CC_XML (A0) carries its real length in two bytes after the length byte
			int x = cmd == 0xA0 ? 2 : 0;
			if (b.length - i < 5 + x)
				break;
			int len = x == 0 ? b[i + 2] & 0xFF : ((b[i + 3] & 0xFF) << 8) | (b[i + 4] & 0xFF);
			if (b.length - i < len + 5 + x)
				break;
			byte[] payload = new byte[len];
			System.arraycopy(b, i + 3 + x, payload, 0, len);
			int bcc = 0;
			for (int k = i; k < i + 3 + x + len; k++)
				bcc ^= b[k];
			boolean bGood = (byte)bcc == b[i + 3 + x + len] && b[i + 4 + x + len] == 0x03;
			i += len + 5 + x;
			if (bGood)
				handle(cmd, payload);
			else
				_badFrames++;
		}
		_buf.reset();
		_buf.write(b, i, b.length - i);
	}

	private void handle(int cmd, byte[] payload)
	{
		_fromApp.add(cmd);
		if (cmd == 'Z')
			return;
		if (cmd == 0xA0)
			_xml.add(new String(payload));
		send(frame('Z', new byte[0]));
		switch (cmd) {
			case 'c':
				// printer '1', 4 spare, version (9), 5 spare, 24-char printer '1'
				send(frame('c', "10000V01.00.00000001".getBytes()));
				break;
			case 'I':
				send(frame('J', new byte[] {(byte)_onOff}));
				break;
			case 'N':
				send(frame('O', String.format("0%010d%010d%010d%010d%010d%010d", _stats[0], _stats[1], _stats[2], _stats[3],
						_stats[4], _stats[5]).getBytes()));
				break;
			case 'D':
				send(frame('K', String.format("%08d%08d%04d%08d%08d", _fare, _tax, _extras, _fare + _extras + _tax, _distance)
						.getBytes()));
				break;
			case 'a':
				send(frame('b', new byte[] {(byte)('0' + _rate)}));
				break;
			case 'b':
				// the rate as one ASCII digit
				if (payload.length > 0)
					_rate = payload[0] - '0';
				break;
			case 'E':
			case 'd':
				int start = cmd == 'd' ? 1 : 0;	// a large block starts with its orientation byte
				_printed.append(new String(payload, start, payload.length - start));
				send(frame('L', new byte[] {'1'}));
				break;
		}
	}
}
