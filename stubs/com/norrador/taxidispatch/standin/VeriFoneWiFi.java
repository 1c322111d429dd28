// Stand-in for the VeriFone card terminal on the tablet's Wi-Fi hotspot (a device that can't be had here): a plain
// UDP peer that speaks the Marquee frames of VerifoneWiFiService ('|' + command code + XML tags + CR). It answers the
// tablet's heartbeat with a heartbeat of its own, ACKs ("|O") every other frame, and on a test's word sends a payment
// ("|P") to the tablet. It listens where the app's setting veriFoneWiFiPimIP points (127.0.0.1 here) and sends to the
// address of setting veriFoneWiFiDimIP, both on the VeriFone's port 7000.
package com.norrador.taxidispatch.standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public final class VeriFoneWiFi
{
	public static final int PORT = 7000;
	private static final char CR = 0x0D;

	private final DatagramSocket _socket;
	private final InetAddress _tablet;
	private final List<String> _received = new CopyOnWriteArrayList<>();
	private final Thread _reader;
	private volatile boolean _bAlive = true;

	/**
	 * @param ownIp		the VeriFone's address (the app's veriFoneWiFiPimIP setting).
	 * @param tabletIp	the tablet's address on the hotspot (the app's veriFoneWiFiDimIP setting).
	 */
	public VeriFoneWiFi(String ownIp, String tabletIp) throws IOException
	{
		_socket = new DatagramSocket(PORT, InetAddress.getByName(ownIp));
		_tablet = InetAddress.getByName(tabletIp);
		_reader = new Thread(this::readLoop, "VeriFoneWiFi stand-in");
		_reader.setDaemon(true);
		_reader.start();
	}

	/** Every frame the tablet sent, without its CR, e.g. "|H<DriverId>12</DriverId>...". */
	public List<String> received()
	{
		return _received;
	}

	/** Waits up to timeoutMs for a frame of the tablet that starts with the given text. */
	public String waitFor(String start, long timeoutMs) throws InterruptedException
	{
		long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
		while (System.nanoTime() < end)
		{
			for (String frame : _received)
			{
				if (frame.startsWith(start))
					return frame;
			}
			Thread.sleep(20);
		}
		return null;
	}

	/**
	 * Sends a card payment the passenger made on the terminal.
	 * @param payType	0 none, 1 cash, 2 credit card, 3 private card, 4 prepaid.
	 */
	public void sendPayment(int tripNbr, int payType, double sale, double tip, double total, String approval,
			String cardNbr) throws IOException
	{
		send(String.format(Locale.US, "|P<TripNum>%d</TripNum><PayType>%d</PayType><Sale>%.2f</Sale><Tip>%.2f</Tip>"
				+ "<Surch>0.00</Surch><Total>%.2f</Total><AppCode>%s</AppCode><CardNum>%s</CardNum>",
				tripNbr, payType, sale, tip, total, approval, cardNbr));
	}

	public void close()
	{
		_bAlive = false;
		_socket.close();
	}

	private void send(String frame) throws IOException
	{
		byte[] data = (frame + CR).getBytes(StandardCharsets.US_ASCII);
		_socket.send(new DatagramPacket(data, data.length, _tablet, PORT));
	}

	private void readLoop()
	{
		byte[] buf = new byte[5 * 1024];
		while (_bAlive)
		{
			try
			{
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				_socket.receive(packet);
				String text = new String(buf, 0, packet.getLength(), StandardCharsets.US_ASCII);
				for (String frame : text.split(String.valueOf(CR)))
				{
					if (!frame.startsWith("|"))
						continue;
					_received.add(frame);
					if (frame.startsWith("|H"))
						send("|H<VI>1</VI>");
					else if (!frame.startsWith("|O"))
						send("|O");
				}
			}
			catch (IOException e)
			{
				if (!_bAlive)
					return;
			}
		}
	}
}
