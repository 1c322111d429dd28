// Stand-in for the Bluetooth serial hub (a device the machine lacks) through which the ViVOtech back-seat reader and
// the taxi meter share the app's one meter link, each on its hub port (the app's settings viVOtechHubPort and
// meterHubPort), speaking the hub frames of the app's vivotech/ViVOtechPacket and serial/SerialPacket.
package com.norrador.taxidispatch.standin;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A hub holding the link for the devices plugged into its ports. From the app: "{{{S" port, packet id (2 digits),
 * 'Y' when an ACK is wanted or 'N', the packet's length (4 digits), the packet, "}}}"; the hub answers a 'Y' frame
 * with "{{{S" port, id, "ACK", "0000", "}}}" and hands the packet to the device on that port. The app writes the
 * meter's frames unwrapped: those bytes go to the meter's port. What a device sends comes to the app as "[[[S" port,
 * the bytes, "]]]". API: {@link #plug(int, BtDeviceStandIn)}, {@link #plugMeter(int, BtDeviceStandIn)}.
 */
public class BtHub extends BtDeviceStandIn
{
	private static final byte[] START = {'{', '{', '{', 'S'};

	private final ByteArrayOutputStream _buf = new ByteArrayOutputStream();
	private final Map<Integer, BtDeviceStandIn> _ports = new HashMap<>();
	private BtDeviceStandIn _meter;

	public BtHub(String address, String name)
	{
		super(address, name);
	}

	/** A device whose packets the app wraps in hub frames for this port. */
	public synchronized void plug(int port, BtDeviceStandIn device)
	{
		_ports.put(port, device);
		device.plugInto(this, port);
	}

	/** The meter, on this port: the app's unwrapped bytes go to it. */
	public synchronized void plugMeter(int port, BtDeviceStandIn meter)
	{
		plug(port, meter);
		_meter = meter;
	}

	/** Called with what a plugged device sends. */
	void fromPort(int port, byte[] data)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] head = ("[[[S" + port).getBytes();
		out.write(head, 0, head.length);
		out.write(data, 0, data.length);
		out.write(']');
		out.write(']');
		out.write(']');
		send(out.toByteArray());
	}

	@Override
	protected synchronized void onReceive(byte[] data)
	{
		_buf.write(data, 0, data.length);
		byte[] b = _buf.toByteArray();
		int i = 0;
		while (i < b.length) {
			int start = indexOfStart(b, i);
			// bytes outside a hub frame (all but a frame start that is not complete yet) go to the meter
			int raw = start != -1 ? start : b.length - partialStart(b);
			if (raw > i) {
				toMeter(b, i, raw);
				i = raw;
			}
			if (start == -1 || b.length - start < 12)
				break;
			int port = b[start + 4] - '0';
			String id = new String(b, start + 5, 2);
			boolean bAck = b[start + 7] == 'Y';
			int len = Integer.parseInt(new String(b, start + 8, 4));
			if (b.length - start < 12 + len + 3)
				break;
			byte[] packet = new byte[len];
			System.arraycopy(b, start + 12, packet, 0, len);
			i = start + 12 + len + 3;
			if (bAck)
				send(("{{{S" + port + id + "ACK0000}}}").getBytes());
			BtDeviceStandIn device = _ports.get(port);
			if (device != null)
				device.onReceive(packet);
		}
		_buf.reset();
		_buf.write(b, i, b.length - i);
	}

	private void toMeter(byte[] b, int from, int to)
	{
		if (_meter == null)
			return;
		byte[] chunk = new byte[to - from];
		System.arraycopy(b, from, chunk, 0, chunk.length);
		_meter.onReceive(chunk);
	}

	private static int indexOfStart(byte[] b, int from)
	{
		outer:
		for (int i = from; i <= b.length - START.length; i++) {
			for (int j = 0; j < START.length; j++) {
				if (b[i + j] != START[j])
					continue outer;
			}
			return i;
		}
		return -1;
	}

	/** How many bytes at the end begin a frame start. */
	private static int partialStart(byte[] b)
	{
		for (int n = Math.min(START.length - 1, b.length); n > 0; n--) {
			boolean bMatch = true;
			for (int j = 0; j < n; j++)
				bMatch &= b[b.length - n + j] == START[j];
			if (bMatch)
				return n;
		}
		return 0;
	}
}
