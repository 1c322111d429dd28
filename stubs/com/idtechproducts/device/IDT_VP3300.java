// Stand-in for the ID TECH reader SDK (not served): the VP3300 reader object, with only the members the app calls.
// The reader at the other end is the plain device stand-in com.norrador.taxidispatch.standin.IdtechReader.
package com.idtechproducts.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.idtechproducts.device.bluetooth.BluetoothLEController;
import com.norrador.taxidispatch.standin.IdtechReader;

/**
 * The link to one VP3300 reader: registerListen connects to the device set in BluetoothLEController and reports
 * deviceConnected; the reader's card reads come back through the listener.
 */
public class IDT_VP3300 {
	/** device_startTransaction: a transaction is already running. */
	public static final int RETURN_CODE_TRANSACTION_RUNNING = 61027;
	/** No reader is connected. */
	public static final int RETURN_CODE_NO_READER = 0xFF;

	private final OnReceiverListener _listener;
	private ReaderInfo.DEVICE_TYPE _type;
	private IdtechReader _reader;

	public IDT_VP3300(OnReceiverListener listener, Context context) {
		_listener = listener;
	}

	public void log_setVerboseLoggingEnable(boolean enable) {
	}

	public boolean device_setDeviceType(ReaderInfo.DEVICE_TYPE type) {
		_type = type;
		return true;
	}

	/** Connects to the device set in BluetoothLEController; deviceConnected follows on another thread. */
	public boolean registerListen() {
		BluetoothDevice device = BluetoothLEController.getBluetoothDevice();
		final IdtechReader reader = device == null ? null : IdtechReader.find(device.getAddress());
		if (reader == null) {
			return false;
		}
		_reader = reader;
		new Thread(new Runnable() {
			@Override
			public void run() {
				reader.connected(_listener);
				_listener.deviceConnected();
			}
		}).start();
		return true;
	}

	public void unregisterListen() {
		if (_reader != null) {
			_reader.disconnected();
			_reader = null;
		}
	}

	public void release() {
		unregisterListen();
	}

	/** Arms the reader for one card: 0 when armed, 61027 while a transaction is running, else an error. */
	public int device_startTransaction(double amount, double amtOther, int type, int timeout, byte[] tags) {
		if (_reader == null) {
			return RETURN_CODE_NO_READER;
		}
		return _reader.arm(timeout) ? 0 : RETURN_CODE_TRANSACTION_RUNNING;
	}

	/** Cancels a swipe request that msr_startMSRSwipe began; a transaction that device_startTransaction began stays. */
	public int msr_cancelMSRSwipe() {
		return 0;
	}

	/** Cancels the transaction that device_startTransaction began: the reader is disarmed. */
	public int device_cancelTransaction() {
		if (_reader != null) {
			_reader.disarm();
		}
		return 0;
	}

	/** Sends a command (hex "CCSS" command and sub-command) with hex data; the reply goes to res.resData. */
	public int device_sendDataCommand(String cmd, boolean calcLRC, String data, ResDataStruct res) {
		if (_reader == null) {
			return RETURN_CODE_NO_READER;
		}
		byte[] reply = _reader.command(cmd, data);
		if (reply == null) {
			return 1;
		}
		res.resData = reply;
		return 0;
	}

	public int emv_completeTransaction(boolean isUnableToGoOnline, byte[] resCode, byte[] authCode, byte[] iad,
			byte[] tlvScripts) {
		if (_reader == null) {
			return RETURN_CODE_NO_READER;
		}
		_reader.disarm();
		return 0;
	}

	public String device_getResponseCodeString(int code) {
		switch (code) {
			case 0: return "Success";
			case RETURN_CODE_TRANSACTION_RUNNING: return "Transaction already running";
			case RETURN_CODE_NO_READER: return "No reader connected";
			default: return String.format("Error 0x%04X", code);
		}
	}
}
