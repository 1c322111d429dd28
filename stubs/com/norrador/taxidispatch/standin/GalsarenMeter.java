// Stand-in for the Galsaren OBD taxi meter (a Bluetooth SPP device the machine lacks): the far end of the RFCOMM
// link that com.galsaren.obd.service.BtMeterService opens. Written from the frames the app's BtCommandFactory sends
// and BtStreamManager parses (STX cmd len data check ETX; check = XOR of cmd, len and data), not from any maker's code.
package com.norrador.taxidispatch.standin;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * A Galsaren OBD meter. On each new link it asks for the tablet's UUID (A5 26); once the tablet has answered (A5 16)
 * it is married and sends its broadcast (A0) every {@link #setBroadcastInterval interval}, with the state the app's
 * commands set: A3 on (1) starts a trip at the drop fare and the fare and distance run on every broadcast, time off
 * (2) stops them, off (0) ends the trip and adds it to the statistics. It answers meter info (A5 10), statistics
 * (A5 12), audit trails (A5 06 / 08 from a date), rates (A4 06 get, A4 01 set: the rate it holds under each number),
 * power logs (A5 2C: all, or those not yet reported), relay (A6), calibration (A2); a reset of the statistics (A5 03)
 * clears them. It takes a firmware upload (A5 FB start / stop / resume / done with the sum, A5 FD blocks checked one
 * by one) and does not broadcast meanwhile; after the reset (A5 FF) it restarts: the link drops and comes back, and
 * the tablet is married again. A rate program (24 02) encrypted by {@link GalsarenRateServer} it decrypts and holds
 * under its rate number; other encrypted programming (25) it cannot read: it reports the error "wrong format
 * unencrypted". Anything else is answered with a broadcast, as the app's send queue waits for a reply to each
 * command.
 * <pre>
 *   GalsarenMeter meter = new GalsarenMeter(MAC, "GALSAREN-OBD");
 *   meter.appearTo(context);              // discoverable; takes the app's connection
 *   meter.addAuditEntry(cal, event, value);
 *   meter.setLockDate(cal);               // the lock date in its meter info
 *   meter.addPowerLogEntry(off, on, bt);  // a power failure (local times), reported at the power log request
 *   meter.getSuperState(), getFare(), isMarried(), getTabletUuid(), getCommandsFromApp(), getBadFrames()
 *   meter.dropLink();                     // the meter goes away
 * </pre>
 */
public class GalsarenMeter extends BtDeviceStandIn
{
	/** One audit trail entry: UTC date (to the minute), event id, 4-byte value. */
	public static class AuditEntry
	{
		public final Calendar Date;
		public final int Event;
		public final int Value;

		AuditEntry(Calendar date, int event, int value)
		{
			Date = date;
			Event = event;
			Value = value;
		}
	}

	public static final int DROP_FARE = 300;		// cents
	public static final int FARE_STEP = 25;			// cents per broadcast while on
	public static final int DISTANCE_STEP = 5;		// hundredths of a mile per broadcast while on

	private final List<AuditEntry> _audit = new ArrayList<>();
	private final List<AuditEntry> _calibAudit = new ArrayList<>();
	/** Power failures: power off, power on, Bluetooth connect (local times). */
	private final List<Calendar[]> _powerLog = new ArrayList<>();
	private int _powerLogReported;
	/** The rates programmed, by rate number (the rate report's body after its number). */
	private final java.util.Map<Integer, byte[]> _rates = new java.util.HashMap<>();
	private Context _context;
	private volatile long _restartAt;
	private final List<String> _commands = new ArrayList<>();
	private final ByteArrayOutputStream _rx = new ByteArrayOutputStream();
	private volatile long _interval = 1000;
	private volatile boolean _bTicking;
	private Thread _ticker;
	private boolean _bWasLinked;
	private int _badFrames;

	// meter state
	private String _tabletUuid;
	private int _superState;		// 0 off, 1 on, 2 time off
	private int _rateNbr = 1;
	private int _status = 0;		// sealed, no printer
	private int _fare, _distance, _waitTime;
	private boolean _bRelay;
	private final long[] _stats = {12500, 0, 0, 4250, 3000, 7};	// fare, extras, tax, distance, paid distance, trips
	private String _serial = "004711", _groupId = "00000042", _vehicle = "CAB 12", _firmware = "2023051501";
	private Calendar _lockDate;
	// firmware upload: blocks by address (decoded), running while _bUploading
	private final java.util.TreeMap<Integer, byte[]> _blocks = new java.util.TreeMap<>();
	private boolean _bUploading, _bFirmwareInstalled, _bReset;

	public GalsarenMeter(String address, String name)
	{
		super(address, name);
		_lockDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		_lockDate.add(Calendar.DATE, 365);
	}

	@Override
	public void appearTo(Context context)
	{
		_context = context;
		super.appearTo(context);
		_bTicking = true;
		_ticker = new Thread(this::tick, "standin-galsaren-ticker");
		_ticker.setDaemon(true);
		_ticker.start();
	}

	@Override
	public void close()
	{
		_bTicking = false;
		if (_ticker != null)
			_ticker.interrupt();
		super.close();
	}

	/** The meter goes away: the link drops. */
	public void dropLink()
	{
		close();
	}

	public void setBroadcastInterval(long ms)
	{
		_interval = ms;
	}

	public synchronized void addAuditEntry(Calendar utcDate, int event, int value)
	{
		_audit.add(new AuditEntry(utcDate, event, value));
	}

	public synchronized void addCalibrationAuditEntry(Calendar utcDate, int event, int value)
	{
		_calibAudit.add(new AuditEntry(utcDate, event, value));
	}

	public synchronized void addPowerLogEntry(Calendar powerOff, Calendar powerOn, Calendar btConnect)
	{
		_powerLog.add(new Calendar[] {powerOff, powerOn, btConnect});
	}

	public synchronized void setLockDate(Calendar utcDate)
	{
		_lockDate = utcDate;
	}

	public synchronized void setIdentity(String serial, String groupId, String vehicle, String firmware)
	{
		_serial = serial;
		_groupId = groupId;
		_vehicle = vehicle;
		_firmware = firmware;
	}

	public synchronized int getSuperState()
	{
		return _superState;
	}

	public synchronized int getFare()
	{
		return _fare;
	}

	public synchronized long[] getStatistics()
	{
		return _stats.clone();
	}

	public synchronized boolean isMarried()
	{
		return _tabletUuid != null;
	}

	public synchronized String getTabletUuid()
	{
		return _tabletUuid;
	}

	public synchronized boolean isRelayOn()
	{
		return _bRelay;
	}

	/** Firmware blocks received (address to 64 data bytes), decoded. */
	public synchronized java.util.Map<Integer, byte[]> getFirmwareBlocks()
	{
		return new java.util.TreeMap<>(_blocks);
	}

	/** True once an upload ended (FB 04) with the sum of the blocks received. */
	public synchronized boolean isFirmwareInstalled()
	{
		return _bFirmwareInstalled;
	}

	/** True once the app has reset the meter (A5 FF). */
	public synchronized boolean wasReset()
	{
		return _bReset;
	}

	/** Each command from the app as hex "CMD ACTION" (e.g. "A3 01" is a state change to on for passenger 1). */
	public synchronized List<String> getCommandsFromApp()
	{
		return new ArrayList<>(_commands);
	}

	/** Frames from the app with a wrong check byte. */
	public synchronized int getBadFrames()
	{
		return _badFrames;
	}

	// FRAMES

	/** STX cmd len data check ETX, check = XOR of cmd, len and data. */
	public static byte[] frame(int cmd, byte[] data)
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		os.write(0x02);
		os.write(cmd);
		os.write(data.length);
		os.write(data, 0, data.length);
		int check = cmd ^ data.length;
		for (byte b : data)
			check ^= b;
		os.write(check);
		os.write(0x03);
		return os.toByteArray();
	}

	@Override
	protected synchronized void onReceive(byte[] data)
	{
		_rx.write(data, 0, data.length);
		byte[] buf = _rx.toByteArray();
		int pos = 0;
		while (true) {
			while (pos < buf.length && buf[pos] != 0x02)
				pos++;
			if (pos + 3 > buf.length)
				break;
			int len = buf[pos + 2] & 0xFF;
			int end = pos + len + 4;
			if (end >= buf.length)
				break;
			if (buf[end] != 0x03) {
				pos++;
				continue;
			}
			int check = 0;
			for (int i = pos + 1; i < pos + 3 + len; i++)
				check ^= buf[i];
			byte[] payload = new byte[len];
			System.arraycopy(buf, pos + 3, payload, 0, len);
			if ((byte) check != buf[pos + 3 + len])
				_badFrames++;
			else
				handle(buf[pos + 1] & 0xFF, payload);
			pos = end + 1;
		}
		_rx.reset();
		_rx.write(buf, pos, buf.length - pos);
	}

	private void handle(int cmd, byte[] data)
	{
		int action = data.length > 0 ? data[0] & 0xFF : -1;
		_commands.add(String.format("%02X", cmd) + (action >= 0 ? String.format(" %02X", action) : ""));
		switch (cmd) {
		case 0xA1:		// the tablet's reply to a broadcast: nothing to answer
			return;
		case 0xA3:
			if (data.length >= 2)
				setState(data[1] & 0xFF);
			send(broadcast());
			return;
		case 0xA4:
			if ((action == 0x01 || action == 0x06) && data.length >= 2) {
				if (action == 0x01)
					_rateNbr = data[1] & 0xFF;
				send(frame(0xA4, rateReport(data[1] & 0xFF)));
			}
			else
				send(broadcast());
			return;
		case 0xA5:
			housekeeping(action, data);
			return;
		case 0xA6:
			if (action == 0x01 && data.length >= 2)
				_bRelay = data[1] == 1;
			if (action == 0x01 || action == 0x03)
				send(frame(0xA6, new byte[] {0x02, (byte) (_bRelay ? 1 : 0)}));
			else
				send(broadcast());
			return;
		case 0xA2:
			if (action == 0x03)
				send(frame(0xA2, new byte[] {0x05, 0x03, (byte) 0xE8}));		// 1000
			else if (action == 0x04)
				send(frame(0xA2, new byte[] {0x07, 0x10, 0x00}));
			else
				send(broadcast());
			return;
		case 0x24:		// program rate (encrypted): number, then the rate report's fields
			byte[] rate = action == 0x02 ? GalsarenRateServer.decrypt(java.util.Arrays.copyOfRange(data, 1, data.length)) : null;
			if (rate != null) {
				_rates.put(rate[0] & 0xFF, java.util.Arrays.copyOfRange(rate, 1, 36));
				send(frame(0xA5, new byte[] {(byte) 0xE0, 1, 0}));		// succeeded
				return;
			}
			// not a rate program of the rate server: unreadable, as below
		case 0x25:		// program identity, option, lock, seal ... (encrypted)
			int code = (action == 0xF4 || action == 0xF6) ? 3 : (action == 0xF1 ? 5 : 1);
			int result = code == 3 ? 3 : 4;		// the "wrong format unencrypted" of each code
			send(frame(0xA5, new byte[] {(byte) 0xE0, (byte) code, (byte) result}));
			return;
		default:
			send(broadcast());
		}
	}

	private void housekeeping(int action, byte[] data)
	{
		ByteArrayOutputStream os;
		switch (action) {
		case 0x03:
			for (int i = 0; i < _stats.length; i++)
				_stats[i] = 0;
			send(broadcast());
			break;
		case 0x06:
			send(frame(0xA5, auditReport(0x07, _audit, data)));
			break;
		case 0x08:
			send(frame(0xA5, auditReport(0x09, _calibAudit, data)));
			break;
		case 0x10:
			send(frame(0xA5, meterInfo()));
			break;
		case 0x12:
			os = new ByteArrayOutputStream();
			os.write(0x13);
			for (long v : _stats)
				writeInt(os, v, 4);
			send(frame(0xA5, os.toByteArray()));
			break;
		case 0x14:
		case 0x16:
			if (data.length >= 37)
				_tabletUuid = new String(data, 1, 36).trim();
			send(broadcast());
			break;
		case 0x2C:	// 0 all entries, else those not reported yet: count, then 19 bytes each
			int first = data.length >= 2 && data[1] != 0 ? _powerLogReported : 0;
			os = new ByteArrayOutputStream();
			os.write(0x2D);
			os.write(_powerLog.size() - first);
			for (Calendar[] entry : _powerLog.subList(first, _powerLog.size())) {
				for (Calendar c : entry)
					writeDate(os, c);
				os.write(0);		// status
			}
			_powerLogReported = _powerLog.size();
			send(frame(0xA5, os.toByteArray()));
			break;
		case 0xFB:	// firmware upload: 1 start, 2 stop, 3 resume, 4 done + sum of the data bytes as sent
			boolean bOk = data.length >= 2;
			if (bOk && data[1] == 1) {
				_blocks.clear();
				_bFirmwareInstalled = false;
			}
			if (bOk && data[1] == 4) {
				long sum = 0;
				for (byte[] block : _blocks.values())
					for (byte b : block)
						sum += (b ^ 0xA9) & 0xFF;
				bOk = data.length >= 6 && sum == (((data[2] & 0xFFL) << 24) | ((data[3] & 0xFF) << 16)
						| ((data[4] & 0xFF) << 8) | (data[5] & 0xFF));
				_bFirmwareInstalled = bOk;
			}
			_bUploading = bOk && (data[1] == 1 || data[1] == 3);
			send(frame(0xA5, new byte[] {(byte) 0xFC, (byte) (bOk ? 0x5A : 0)}));
			break;
		case 0xFD:	// firmware block, XOR A9: address (2), 64 data, check = low byte of the sum of address and data
			bOk = _bUploading && data.length == 68;
			if (bOk) {
				byte[] block = new byte[67];
				for (int i = 0; i < 67; i++)
					block[i] = (byte) (data[i + 1] ^ 0xA9);
				int check = 0;
				for (int i = 0; i < 66; i++)
					check += block[i];
				bOk = (byte) check == block[66];
				if (bOk)
					_blocks.put(((block[0] & 0xFF) << 8) | (block[1] & 0xFF), java.util.Arrays.copyOfRange(block, 2, 66));
			}
			send(frame(0xA5, new byte[] {(byte) 0xFC, (byte) (bOk ? 0x5A : 0)}));
			break;
		case 0xFF:	// reset: reports the bootloader, then restarts (the clock drops the link once the reply is out)
			_bReset = true;
			_bUploading = false;
			send(frame(0xA5, new byte[] {(byte) 0xFE}));
			_restartAt = System.currentTimeMillis() + 300;
			break;
		default:
			send(broadcast());
		}
	}

	private void setState(int state)
	{
		switch (state) {
		case 1:
			if (_superState == 0) {
				_fare = DROP_FARE;
				_distance = 0;
				_waitTime = 0;
			}
			_superState = 1;
			break;
		case 2:
			if (_superState != 0)
				_superState = 2;
			break;
		case 0:
			if (_superState != 0) {
				_stats[0] += _fare;
				_stats[3] += _distance;
				_stats[4] += _distance;
				_stats[5]++;
			}
			_superState = 0;
			_fare = 0;
			_distance = 0;
			_waitTime = 0;
			break;
		default:
			break;
		}
	}

	// REPORTS

	private byte[] broadcast()
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		os.write(_superState);
		os.write(_rateNbr);
		writeInt(os, _tabletUuid == null ? 0x10 : 0, 2);	// error: not married
		writeInt(os, _status, 2);
		if (_superState == 0) {
			os.write(0);
		}
		else {
			os.write(1);
			os.write((1 << 4) | _superState);		// passenger 1, trip state = on / time off
			// fare (20 bits) then distance (20 bits)
			os.write((_fare >> 12) & 0xFF);
			os.write((_fare >> 4) & 0xFF);
			os.write(((_fare & 0x0F) << 4) | ((_distance >> 16) & 0x0F));
			os.write((_distance >> 8) & 0xFF);
			os.write(_distance & 0xFF);
			writeInt(os, _waitTime, 2);
			writeInt(os, 0, 2);		// discount
		}
		for (long v : _stats)
			writeInt(os, v, 4);
		return frame(0xA0, os.toByteArray());
	}

	private byte[] rateReport(int rateNbr)
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		os.write(0x03);
		os.write(rateNbr);
		if (_rates.containsKey(rateNbr)) {
			os.write(_rates.get(rateNbr), 0, 35);
			return os.toByteArray();
		}
		writeInt(os, DROP_FARE, 4);		// distance drop fare
		writeInt(os, 0, 4);				// time drop fare
		writeInt(os, 200, 2);			// drop distance
		writeInt(os, 60, 2);			// drop time
		writeInt(os, 250, 2);			// distance rate
		writeInt(os, 3000, 2);			// time rate (per hour)
		writeInt(os, FARE_STEP, 2);		// increment
		writeInt(os, 1000, 2);			// max extras
		writeInt(os, 0x8000 | 700, 2);	// tax 7 %, added on top
		writeInt(os, 500, 4);			// min fare
		writeInt(os, 99900, 4);			// max fare
		writeInt(os, 0, 2);				// surcharge
		os.write(0);					// time option
		writeInt(os, rateNbr, 2);		// id
		return os.toByteArray();
	}

	private byte[] auditReport(int action, List<AuditEntry> entries, byte[] request)
	{
		Calendar from = null;
		if (request.length >= 6) {
			from = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			from.clear();
			from.set(2000 + (request[1] & 0xFF), request[2] - 1, request[3], request[4], request[5], 0);
		}
		// newest first
		List<AuditEntry> list = new ArrayList<>();
		for (AuditEntry e : entries) {
			if (from == null || !e.Date.before(from))
				list.add(e);
		}
		list.sort((a, b) -> b.Date.compareTo(a.Date));
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		os.write(action);
		writeInt(os, list.size(), 2);
		for (AuditEntry e : list) {
			os.write(e.Date.get(Calendar.YEAR) - 2000);
			os.write(e.Date.get(Calendar.MONTH) + 1);
			os.write(e.Date.get(Calendar.DATE));
			os.write(e.Date.get(Calendar.HOUR_OF_DAY));
			os.write(e.Date.get(Calendar.MINUTE));
			os.write(e.Event);
			writeInt(os, e.Value, 4);
		}
		return os.toByteArray();
	}

	private byte[] meterInfo()
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		os.write(0x11);
		// disconnected and connected time, 20 bits each
		int disconnected = 12, connected = 3456;
		os.write((disconnected >> 12) & 0xFF);
		os.write((disconnected >> 4) & 0xFF);
		os.write(((disconnected & 0x0F) << 4) | ((connected >> 16) & 0x0F));
		os.write((connected >> 8) & 0xFF);
		os.write(connected & 0xFF);
		writeText(os, _serial, 6);
		writeText(os, _groupId, 8);
		writeText(os, _vehicle, 20);
		writeText(os, _firmware, 10);
		os.write(2);		// hardware version
		os.write(1);		// sealed
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		now.add(Calendar.DATE, -1);
		// 0 audit, 1 debug, 2 red tag upd, 3 lock upd, 4 identity upd, 5 rate upd, 6 option upd, 7 seal upd,
		// 8 marriage upd, 9 calibration upd, 10 key upd, 11 marriage done, 12 calibration done, 13 red tag, 14 lock,
		// 15 power log
		for (int i = 0; i < 16; i++)
			writeDate(os, i == 14 ? _lockDate : now);
		return os.toByteArray();
	}

	private static void writeDate(ByteArrayOutputStream os, Calendar c)
	{
		os.write(c.get(Calendar.YEAR) - 2000);
		os.write(c.get(Calendar.MONTH) + 1);
		os.write(c.get(Calendar.DATE));
		os.write(c.get(Calendar.HOUR_OF_DAY));
		os.write(c.get(Calendar.MINUTE));
		os.write(c.get(Calendar.SECOND));
	}

	private static void writeText(ByteArrayOutputStream os, String s, int n)
	{
		for (int i = 0; i < n; i++)
			os.write(i < s.length() ? s.charAt(i) : 0);
	}

	private static void writeInt(ByteArrayOutputStream os, long v, int n)
	{
		for (int i = n - 1; i >= 0; i--)
			os.write((int) (v >> (8 * i)) & 0xFF);
	}

	/** The meter restarts: the tablet's reads end, and a fresh link is offered for the tablet's reconnect. */
	private void restart() throws Exception
	{
		BluetoothSocket socket = getDevice().createRfcommSocketToServiceRecord(SPP_UUID);
		super.close();
		Object shadow = Class.forName("org.robolectric.shadow.api.Shadow", true, getClass().getClassLoader())
				.getMethod("extract", Object.class).invoke(null, socket);
		((java.io.OutputStream) shadow.getClass().getMethod("getInputStreamFeeder").invoke(shadow)).close();
		Thread.sleep(100);
		// Robolectric hands out one shared client socket: a new one for the new link
		java.lang.reflect.Field f = Class.forName("org.robolectric.shadows.ShadowBluetoothDevice", true,
				getClass().getClassLoader()).getDeclaredField("bluetoothSocket");
		f.setAccessible(true);
		f.set(null, null);
		super.appearTo(_context);
	}

	// the meter's clock: asks for the UUID on each new link, then broadcasts

	private void tick()
	{
		long last = 0;
		while (_bTicking) {
			try {
				Thread.sleep(50);
				if (_restartAt != 0 && System.currentTimeMillis() >= _restartAt) {
					_restartAt = 0;
					_bWasLinked = false;
					restart();
				}
				boolean bLinked = isLinked();
				synchronized (this) {
					if (bLinked && !_bWasLinked) {
						_tabletUuid = null;
						send(frame(0xA5, new byte[] {0x26}));
					}
					_bWasLinked = bLinked;
					// no broadcasts while firmware is being uploaded
					if (bLinked && _tabletUuid != null && !_bUploading && System.currentTimeMillis() - last >= _interval) {
						last = System.currentTimeMillis();
						if (_superState == 1) {
							_fare += FARE_STEP;
							_distance += DISTANCE_STEP;
						}
						else if (_superState == 2) {
							_waitTime++;
						}
						send(broadcast());
					}
				}
			}
			catch (InterruptedException e) {
				return;
			}
			catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
