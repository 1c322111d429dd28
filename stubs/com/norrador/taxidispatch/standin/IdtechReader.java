// Stand-in for the ID TECH VP3300 Bluetooth LE card reader (a device the machine lacks). The app talks to it only
// through the ID TECH SDK, whose stand-in (stubs/com/idtechproducts/device/IDT_VP3300) connects here.
package com.norrador.taxidispatch.standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

import com.idtechproducts.device.IDTEMVData;
import com.idtechproducts.device.IDTMSRData;
import com.idtechproducts.device.OnReceiverListener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A VP3300 reader. API:
 * <ul>
 * <li>{@link #advertise()}: the reader is powered and advertising: a BLE scan of the app finds it (through
 *   Robolectric's BluetoothLeScanner shadow).</li>
 * <li>{@link #swipe(String, String)}: a card is swiped while a transaction is armed (swipeMSRData, result 0).</li>
 * <li>{@link #insertEmv(String)}: an EMV card whose track 2 comes in tag DFEF4D (emvTransactionData, result 0x10).</li>
 * <li>{@link #isConnected()}, {@link #isArmed()}, {@link #getConfig()} (hex of the configuration the app wrote).</li>
 * </ul>
 * Reader commands (device_sendDataCommand): "0302" reads the configuration, "0400" writes it.
 */
public class IdtechReader
{
	private static final Map<String, IdtechReader> _readers = new HashMap<>();

	private final String _address;
	private final String _name;
	private volatile OnReceiverListener _listener;
	private volatile boolean _bArmed;
	private String _config = "DFEF4C0100";

	public IdtechReader(String address, String name)
	{
		_address = address;
		_name = name;
		synchronized (_readers) {
			_readers.put(address, this);
		}
	}

	/** The reader at that address, or null (used by the SDK stand-in). */
	public static IdtechReader find(String address)
	{
		synchronized (_readers) {
			return _readers.get(address);
		}
	}

	public void advertise()
	{
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			BluetoothDevice device = adapter.getRemoteDevice(_address);
			Object shadowDevice = shadowOf(device);
			shadowDevice.getClass().getMethod("setName", String.class).invoke(shadowDevice, _name);
			ScanResult result = new ScanResult(device, null, -50, System.nanoTime());
			Object shadowScanner = shadowOf(adapter.getBluetoothLeScanner());
			shadowScanner.getClass().getMethod("addScanResult", ScanResult.class).invoke(shadowScanner, result);
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean isConnected()
	{
		return _listener != null;
	}

	public boolean isArmed()
	{
		return _bArmed;
	}

	public synchronized String getConfig()
	{
		return _config;
	}

	/** @return false when no transaction is armed (the swipe is ignored) */
	public boolean swipe(String track1, String track2)
	{
		OnReceiverListener listener = _listener;
		if (listener == null || !_bArmed)
			return false;
		_bArmed = false;
		IDTMSRData data = new IDTMSRData();
		data.result = 0;
		data.track1 = track1;
		data.track2 = track2;
		listener.swipeMSRData(data);
		return true;
	}

	public boolean insertEmv(String track2)
	{
		OnReceiverListener listener = _listener;
		if (listener == null || !_bArmed)
			return false;
		_bArmed = false;
		IDTEMVData data = new IDTEMVData();
		data.result = 0x10;
		data.msr_cardData = new IDTMSRData();
		data.msr_cardData.unencryptedTags.put("DFEF4D", track2.getBytes());
		listener.emvTransactionData(data);
		return true;
	}

	// --- the SDK stand-in's side of the link ---

	public void connected(OnReceiverListener listener)
	{
		_listener = listener;
	}

	public void disconnected()
	{
		_listener = null;
		_bArmed = false;
	}

	/** @return false when a transaction is already armed */
	public boolean arm(int timeoutSec)
	{
		if (_bArmed)
			return false;
		_bArmed = true;
		return true;
	}

	public void disarm()
	{
		_bArmed = false;
	}

	/** @return the reply bytes, or null for a command the reader refuses */
	public synchronized byte[] command(String cmd, String data)
	{
		if (cmd.equals("0302"))
			return hexToBytes(_config);
		if (cmd.equals("0400") && data != null) {
			_config = _config + data;
			return new byte[0];
		}
		return null;
	}

	private static byte[] hexToBytes(String hex)
	{
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte)Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	private static Object shadowOf(Object obj) throws Exception
	{
		Class<?> shadow = Class.forName("org.robolectric.shadow.api.Shadow", true, IdtechReader.class.getClassLoader());
		Method extract = shadow.getMethod("extract", Object.class);
		return extract.invoke(null, obj);
	}
}
