// Stand-in plumbing for the Bluetooth devices the machine lacks (meter, VeriFone, PIMs, ViVOtech, OBD dongle): the
// far end of one RFCOMM link on Robolectric's Bluetooth shadows. Robolectric is on the test class path only, so its
// shadows are reached by reflection.
package com.norrador.taxidispatch.standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

/**
 * Base of the device stand-ins: one thread per device reads what the app writes and hands it to {@link #onReceive},
 * and writes what the device {@link #send}s. API:
 * <ul>
 * <li>{@link #appearTo(Context)}: the app is the client (meter, OBD dongle, VeriFone in server mode): the device
 *   shows up in discovery (ACTION_FOUND, repeated until the app has connected) and takes the app's socket.</li>
 * <li>{@link #dialInto(Object, String, long)}: the app is the server (Claren / NTS PIM, VeriFone as client): the device
 *   connects to the server socket of the app's NewBluetoothService manager of that device type.</li>
 * <li>{@link #isLinked()}, {@link #close()}.</li>
 * </ul>
 * Turn the adapter on (BluetoothAdapter.getDefaultAdapter().enable()) before the app's Bluetooth service is created.
 */
public abstract class BtDeviceStandIn
{
	public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	protected final String _address;
	protected final String _name;
	private final ConcurrentLinkedQueue<byte[]> _out = new ConcurrentLinkedQueue<>();
	private volatile boolean _bAlive;
	private volatile boolean _bLinked;
	private boolean _bServerSide;
	private volatile BluetoothSocket _socket;
	private Thread _thread;
	private volatile BtHub _hub;
	private int _hubPort;

	protected BtDeviceStandIn(String address, String name)
	{
		_address = address;
		_name = name;
	}

	/** The device as the app's adapter sees it. */
	public BluetoothDevice getDevice()
	{
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(_address);
		try {
			call(shadowOf(device), "setName", new Class<?>[] {String.class}, _name);
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return device;
	}

	/** The app connects to this device: the device is announced until the app's socket is connected. */
	public void appearTo(final Context context)
	{
		try {
			final BluetoothDevice device = getDevice();
			// Robolectric hands every client socket out as one shared instance: it is the app's too.
			BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			start(socket, new Runnable() {
				long _last = 0;
				@Override
				public void run()
				{
					if (!_socket.isConnected() && System.currentTimeMillis() - _last > 1000) {
						_last = System.currentTimeMillis();
						Intent intent = new Intent(BluetoothDevice.ACTION_FOUND);
						intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
						context.sendBroadcast(intent);
					}
				}
			});
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * This device connects to the app's server socket.
	 * @param btService	the app's NewBluetoothService
	 * @param deviceType	its BtDeviceType name (CLAREN_PIM, NTS_PIM, Meter)
	 * @param timeoutMs	how long to wait for the app to listen
	 */
	public void dialInto(Object btService, String deviceType, long timeoutMs)
	{
		try {
			long end = System.currentTimeMillis() + timeoutMs;
			Object serverSocket = null;
			while (serverSocket == null) {
				serverSocket = findServerSocket(btService, deviceType);
				if (serverSocket == null) {
					if (System.currentTimeMillis() > end)
						throw new IllegalStateException("The app is not listening for " + deviceType);
					Thread.sleep(100);
				}
			}
			BluetoothSocket socket = (BluetoothSocket)call(shadowOf(serverSocket), "deviceConnected",
					new Class<?>[] {BluetoothDevice.class}, getDevice());
			_bServerSide = true;
			start(socket, null);
		}
		catch (RuntimeException e) {
			throw e;
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** True once the app has connected (client) or been handed the link (server), until either side closes it. */
	public boolean isLinked()
	{
		return _bLinked && (_bServerSide || _socket.isConnected());
	}

	public void close()
	{
		_bAlive = false;
		if (_thread != null)
			_thread.interrupt();
	}

	/** Queues bytes for the app; the device thread writes them (the hub's, for a device on a hub port). */
	protected void send(byte[] data)
	{
		if (_hub != null)
			_hub.fromPort(_hubPort, data);
		else
			_out.add(data);
	}

	/** The device sits on a port of the hub, which holds the link. */
	void plugInto(BtHub hub, int port)
	{
		_hub = hub;
		_hubPort = port;
	}

	/**
	 * Adds a chunk to what came before and hands on each whole STX ... ETX frame, less its last trailer bytes before
	 * ETX; a part frame stays in the buffer for the next chunk.
	 */
	protected static void takeStxEtxFrames(ByteArrayOutputStream buf, byte[] data, int trailer, Consumer<String> frames)
	{
		buf.write(data, 0, data.length);
		byte[] b = buf.toByteArray();
		int start = -1;
		int next = 0;
		for (int i = 0; i < b.length; i++) {
			if (b[i] == 0x02)
				start = i;
			else if (b[i] == 0x03 && start != -1) {
				frames.accept(new String(b, start + 1, i - start - 1 - trailer));
				start = -1;
				next = i + 1;
			}
		}
		buf.reset();
		buf.write(b, next, b.length - next);
	}

	/** Called on the device thread with each chunk the app wrote. */
	protected abstract void onReceive(byte[] data);

	private void start(BluetoothSocket socket, final Runnable idleTask) throws Exception
	{
		_socket = socket;
		Object shadow = shadowOf(socket);
		final OutputStream feeder = (OutputStream)call(shadow, "getInputStreamFeeder", new Class<?>[0]);
		final InputStream sink = (InputStream)call(shadow, "getOutputStreamSink", new Class<?>[0]);
		_bAlive = true;
		_thread = new Thread(new Runnable() {
			@Override
			public void run()
			{
				byte[] buffer = new byte[1024];
				try {
					_bLinked = true;
					while (_bAlive) {
						if (idleTask != null)
							idleTask.run();
						boolean bIdle = true;
						int n = sink.available();
						if (n > 0) {
							n = sink.read(buffer, 0, Math.min(n, buffer.length));
							ByteArrayOutputStream chunk = new ByteArrayOutputStream();
							chunk.write(buffer, 0, n);
							onReceive(chunk.toByteArray());
							bIdle = false;
						}
						byte[] out = _out.poll();
						if (out != null) {
							feeder.write(out);
							feeder.flush();
							bIdle = false;
						}
						if (bIdle)
							Thread.sleep(10);
					}
				}
				catch (Exception e) {
					// the app closed the link, or close() was called
				}
				_bLinked = false;
			}
		}, "standin-" + _name);
		_thread.setDaemon(true);
		_thread.start();
	}

	private static Object findServerSocket(Object btService, String deviceType) throws Exception
	{
		Object[] managers = (Object[])field(btService, "_managers");
		if (managers == null)
			return null;
		for (Object manager : managers) {
			if (manager != null && String.valueOf(field(manager, "_deviceType")).equals(deviceType)) {
				Object serverThread = field(manager, "_serverThread");
				return serverThread == null ? null : field(serverThread, "_serverSocket");
			}
		}
		return null;
	}

	private static Object field(Object obj, String name) throws Exception
	{
		for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(obj);
			}
			catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	private static Object shadowOf(Object obj) throws Exception
	{
		Class<?> shadow = Class.forName("org.robolectric.shadow.api.Shadow", true, BtDeviceStandIn.class.getClassLoader());
		return shadow.getMethod("extract", Object.class).invoke(null, obj);
	}

	private static Object call(Object target, String name, Class<?>[] types, Object... args) throws Exception
	{
		Method m = target.getClass().getMethod(name, types);
		return m.invoke(target, args);
	}

	/** Hex digits of the bytes, for logs and checks. */
	public static String hex(byte[] data)
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : data)
			sb.append(String.format("%02X", b));
		return sb.toString();
	}
}
