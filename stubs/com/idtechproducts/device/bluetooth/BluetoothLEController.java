// Stand-in for the ID TECH reader SDK (not served): holds the BLE device the reader link is made to.
package com.idtechproducts.device.bluetooth;

import android.bluetooth.BluetoothDevice;

public class BluetoothLEController {
	private static BluetoothDevice _device;

	/** The device that the next IDT_VP3300.registerListen connects to. */
	public static void setBluetoothDevice(BluetoothDevice device) {
		_device = device;
	}

	/** Read by the IDT_VP3300 stand-in when it connects. */
	public static BluetoothDevice getBluetoothDevice() {
		return _device;
	}
}
