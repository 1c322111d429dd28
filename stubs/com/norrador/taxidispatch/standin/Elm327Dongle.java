// Stand-in for an ELM327 Bluetooth OBD-II dongle (a device the machine lacks), answering the AT and mode-01 commands
// the served obd-java-api sends for the app's NewBluetoothService OBD thread.
package com.norrador.taxidispatch.standin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * An ELM327 dongle. Commands end with CR; every answer ends with the prompt '>'. AT commands → "OK";
 * "01 0D" → "41 0D kk" (speed, km/h); "01 31" → "41 31 hh ll" (km since codes cleared); anything else → "?". API:
 * {@link #setSpeed(int)}, {@link #setDistance(int)}, {@link #getCommandsFromApp()}.
 */
public class Elm327Dongle extends BtDeviceStandIn
{
	private final ByteArrayOutputStream _buf = new ByteArrayOutputStream();
	private final List<String> _fromApp = new ArrayList<>();
	private int _speed;
	private int _distance;

	public Elm327Dongle(String address, String name)
	{
		super(address, name);
	}

	public synchronized void setSpeed(int kmh)
	{
		_speed = kmh;
	}

	public synchronized void setDistance(int km)
	{
		_distance = km;
	}

	public synchronized List<String> getCommandsFromApp()
	{
		return new ArrayList<>(_fromApp);
	}

	@Override
	protected synchronized void onReceive(byte[] data)
	{
		_buf.write(data, 0, data.length);
		String s = new String(_buf.toByteArray());
		int cr;
		while ((cr = s.indexOf('\r')) != -1) {
			handle(s.substring(0, cr).trim());
			s = s.substring(cr + 1);
		}
		_buf.reset();
		_buf.write(s.getBytes(), 0, s.length());
	}

	private void handle(String cmd)
	{
		_fromApp.add(cmd);
		String answer;
		String c = cmd.replace(" ", "").toUpperCase();
		if (c.startsWith("AT"))
			answer = "OK";
		else if (c.equals("010D"))
			answer = String.format("41 0D %02X", _speed & 0xFF);
		else if (c.equals("0131"))
			answer = String.format("41 31 %02X %02X", (_distance >> 8) & 0xFF, _distance & 0xFF);
		else
			answer = "?";
		send((answer + "\r\r>").getBytes());
	}
}
