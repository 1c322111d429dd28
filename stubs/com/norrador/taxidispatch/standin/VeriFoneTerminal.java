// Stand-in for the VeriFone back-seat terminal (a Bluetooth SPP device the machine lacks), speaking the ASCII commands
// of the app's serial/VeriFonePacket.
package com.norrador.taxidispatch.standin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A VeriFone terminal. Frames are a 3-character command, data and CR. To the app's commands it answers: Y99 ping →
 * its state (P02 vacant, P00 hired), PRN → P0K (and the paper status "PRN" + 'P' after the paper check ESC S); every other
 * command but YOK → XOK. Z98 / Z99 switch hired / vacant; Y11 carries the fare (0C + trip, fare, extras as 8 hex
 * digits, then the mod-255 sum in hex). API:
 * <ul>
 * <li>{@link #getFareCents()}: the fare last shown; {@link #isHired()}.</li>
 * <li>{@link #payByCard(String, String, int)}: the passenger pays by card (X11 with tracks and tip).</li>
 * <li>{@link #getPrinted()}: receipt text printed; {@link #getCommandsFromApp()}.</li>
 * </ul>
 */
public class VeriFoneTerminal extends BtDeviceStandIn
{
	private final ByteArrayOutputStream _buf = new ByteArrayOutputStream();
	private final List<String> _fromApp = new ArrayList<>();
	private final StringBuilder _printed = new StringBuilder();
	private boolean _bHired = false;
	private int _fare = -1;

	public VeriFoneTerminal(String address, String name)
	{
		super(address, name);
	}

	public synchronized int getFareCents()
	{
		return _fare;
	}

	public synchronized boolean isHired()
	{
		return _bHired;
	}

	public synchronized String getPrinted()
	{
		return _printed.toString();
	}

	public synchronized List<String> getCommandsFromApp()
	{
		return new ArrayList<>(_fromApp);
	}

	/** The passenger swipes a card and confirms the tip: X11 %track1? ;track2? |tip as 8 hex digits. */
	public void payByCard(String track1, String track2, int tipCents)
	{
		send(String.format("X11%%%s?;%s?|%08X\r", track1, track2, tipCents).getBytes());
	}

	@Override
	protected synchronized void onReceive(byte[] data)
	{
		_buf.write(data, 0, data.length);
		String s = new String(_buf.toByteArray());
		int cr;
		while ((cr = s.indexOf('\r')) != -1) {
			handle(s.substring(0, cr));
			s = s.substring(cr + 1);
		}
		_buf.reset();
		_buf.write(s.getBytes(), 0, s.length());
	}

	private void handle(String msg)
	{
		if (msg.length() < 3)
			return;
		String cmd = msg.substring(0, 3);
		String data = msg.substring(3);
		_fromApp.add(cmd);
		switch (cmd) {
			case "YOK":
				return;
			case "Y99":
				send((_bHired ? "P00\r" : "P02\r").getBytes());
				return;
			case "PRN":
				if (data.equals("\033S")) {
					send("P0K\r".getBytes());
					send("PRNP\r".getBytes());	// 'P' (80): printer free, paper in
				}
				else {
					_printed.append(data);
					send("P0K\r".getBytes());
				}
				return;
			case "Z98":
				_bHired = true;
				break;
			case "Z99":
				_bHired = false;
				break;
			case "Y11":
				// "0C" + trip(8) + fare(8) + extras(8) + check
				if (data.length() >= 26 && checkSum(data.substring(0, 26)).equals(data.substring(26)))
					_fare = Integer.parseInt(data.substring(10, 18), 16);
				break;
		}
		send("XOK\r".getBytes());
	}

	private static String checkSum(String s)
	{
		int sum = 0;
		for (char c : s.toCharArray())
			sum += c;
		return Integer.toHexString(sum % 255);
	}
}
