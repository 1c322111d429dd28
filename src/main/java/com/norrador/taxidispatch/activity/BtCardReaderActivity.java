/*
 * Drives a Bluetooth LE card reader through an IDT_VP3300 object. onCreate builds the reader, the
 * scan button starts an LE scan, and the scan callback passes the first device whose name starts
 * with the configured prefix to BluetoothLEController, then registers the reader and stops the
 * scan. The swipe button starts a transaction, and the reader reports back through the
 * OnReceiverListener callbacks, which mostly log. emvTransactionData is the one callback that
 * sends anything back: it completes the transaction when the result is an authentication response.
 * onDestroy stops any scan and releases the reader; all these paths share the single _btReader
 * field.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.idtechproducts.device.IDTEMVData;
import com.idtechproducts.device.IDTMSRData;
import com.idtechproducts.device.IDT_VP3300;
import com.idtechproducts.device.OnReceiverListener;
import com.idtechproducts.device.ReaderInfo;
import com.idtechproducts.device.StructConfigParameters;
import com.idtechproducts.device.bluetooth.BluetoothLEController;

public class BtCardReaderActivity extends Activity implements OnReceiverListener, View.OnClickListener {
    /**
     * Name prefix that scanned devices are matched against; onCreate sets it before any button can
     * start a scan.
     */
    private String _btDeviceName;
    private BluetoothAdapter _btAdapter;
    private IDT_VP3300 _btReader;

    /**
     * startScan registers this instance and stopScan removes it; both must pass the same object,
     * or stopLeScan would not cancel the running scan.
     */
    private BluetoothAdapter.LeScanCallback _leScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // A device with no name is never matched, because the prefix test needs a name, so it
            // is not logged either.
            if (device == null) {
                return;
            }

            String btName = device.getName();
            String btAddress = device.getAddress();
            if (btName != null) {
                Common.logMessage("** Found Bluetooth LE Device **");
                Common.logMessage(" - Name: " + btName);
                if (btAddress != null) {
                    Common.logMessage(" - Address: " + btAddress);
                }

                // Prefix match: with "IDTECH", a device named "IDTECH-1234" matches.
                // setBluetoothDevice runs before registerListen so the device is set when
                // listening begins, and stopping the scan keeps later results from registering
                // again.
                if (btName.startsWith(_btDeviceName)) {
                    // connect to device
                    BluetoothLEController.setBluetoothDevice(device);
                    _btReader.registerListen();
                    stopScan();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_bt_card_reader);
            _btAdapter = BluetoothAdapter.getDefaultAdapter();
            // Must be set before the scan button is wired up, since the scan callback reads it on
            // every result.
            _btDeviceName = "IDTECH"; // Must specify Device name
            initReader();

            findViewById(R.id.btnStartScan).setOnClickListener(this);
            findViewById(R.id.btnstopScan).setOnClickListener(this);
            findViewById(R.id.btnStartSwipe).setOnClickListener(this);

        }
        catch (Exception e) {
            Common.logError(e, "BtCardReaderActivity.onCreate");
        }
    }

    @Override
    protected void onDestroy() {
        // The scan is stopped before the reader is released, so no late scan result reaches the
        // callback after _btReader has been cleared.
        stopScan();
        releaseReader();
        super.onDestroy();
    }


    /*** INTERFACE methods ***/

    @Override
    public void swipeMSRData(IDTMSRData cardData) {
        // Only whether each track came back non-null is logged, never the track contents.
        Common.logMessage("++ BtCardReaderActivity.swipeMSRData()...");
        Common.logMessage("++ - track1 read: " + (cardData.track1 != null));
        Common.logMessage("++ - track2 read: " + (cardData.track2 != null));
        Common.logMessage("++ - track3 read: " + (cardData.track3 != null));
    }

    @Override
    public void lcdDisplay(int mode, String[] lcdData, int formatId) {
        Common.logMessage("++ BtCardReaderActivity.lcdDisplay(int, String[], int)...");
        for (String item : lcdData) {
            Common.logMessage("++ -" + item);
        }
    }


    @Override
    public void lcdDisplay(int mode, String[] lcdData, int formatId, byte[] imageBuffer, byte imageSize) {
        Common.logMessage("++ BtCardReaderActivity.lcdDisplay(int, String[], int, byte[], byte)...");
    }


    /**
     * Builds one log entry from the library's text for the result code, a label chosen by result
     * (16 start, 4 authentication, anything else completion) and a note if MSR data is present.
     */
    @Override
    public void emvTransactionData(IDTEMVData transData) {
        Common.logMessage("++ BtCardReaderActivity.emvTransactionData()...");

        // The log call sits after the catch, so whatever was appended before an exception is still
        // logged.
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("++ ").append(com.idtechproducts.device.Common.emvErrorCodes(transData.result)).append("\r\n");
            if (transData.result == 16) {
                sb.append("Start transaction response:\r\n");
            }
            else if (transData.result == 4) {
                sb.append("Authentication response:\r\n");
            }
            else {
                sb.append("Complete Transaction response:\r\n");
            }

            if (transData.msr_cardData != null) {
                sb.append("MSR card data received\r\n");
            }

            // once authenticated, respond to complete the transaction
            if (transData.result == 4) {
                // completeTransaction is only sent for result 4, so start and completion results
                // never trigger a second completion call.
                byte[] response = { '0', '0' };
                // send 0x30 and 0x30 as a positive response to issuer
                _btReader.emv_completeTransaction(false, response, null, null, null);
            }
        }
        catch (Exception e) {
            Common.logError(e, "BtCardReaderActivity.emvTransactionData");
        }
        Common.logMessage(sb.toString());
    }

    @Override
    public void deviceConnected() {
        Common.logMessage("++ BtCardReaderActivity.deviceConnected()...");
    }

    @Override
    public void deviceDisconnected() {
        Common.logMessage("++ BtCardReaderActivity.deviceDisconnected()...");
    }

    @Override
    public void timeout(int timeoutType) {
        Common.logMessage("++ BtCardReaderActivity.timeout(" + timeoutType + ")...");
    }

    @Override
    public void autoConfigCompleted(StructConfigParameters config) {
    }

    @Override
    public void autoConfigProgress(int progress) {
    }

    @Override
    public void msgRKICompleted(String result) {
    }

    @Override
    public void ICCNotifyInfo(byte[] data, String strData) {
    }

    @Override
    public void msgBatteryLow() {
        Common.logMessage("++ BtCardReaderActivity.msgBatteryLow()...");
    }

    @Override
    public void LoadXMLConfigFailureInfo(int err, String msg) {
    }

    @Override
    public void msgToConnectDevice() {
        Common.logMessage("++ BtCardReaderActivity.msgToConnectDevice()...");
    }

    @Override
    public void msgAudioVolumeAjustFailed() {
    }

    @Override
    public void dataInOutMonitor(byte[] data, boolean isIncoming) {
        Common.logMessage("++ BtCardReaderActivity.dataInOutMonitor()...");
    }

    /*** VIEW click handler ***/

    @Override
    public void onClick(View v) {
        // Unknown view ids fall through and do nothing.
        switch (v.getId()) {

            case R.id.btnStartScan:
                startScan();
                break;

            case R.id.btnStartSwipe:
                startSwipe();
                break;

            case R.id.btnstopScan:
                stopScan();
                break;
        }
    }

    /*** OTHER methods ***/

    private void initReader() {
        try {
            // Releasing first means a repeated initReader never leaves an earlier reader
            // registered.
            releaseReader();

            _btReader = new IDT_VP3300(this, getApplicationContext());
            _btReader.device_setDeviceType(ReaderInfo.DEVICE_TYPE.DEVICE_VP3300_BT);
        }
        catch (Exception e) {
            Common.logError(e, "BtCardReaderActivity.initReader");
        }
    }

    private void releaseReader() {
        try {
            // The null check lets this run before the first init or after an earlier release, and
            // clearing the field makes a second call a no-op.
            if (_btReader != null) {
                _btReader.unregisterListen();
                _btReader.release();
                _btReader = null;
            }
        }
        catch (Exception e) {
            Common.logError(e, "BtCardReaderActivity.releaseReader");
        }
    }

    private void startScan() {
        try {
            // Results arrive in _leScanCallback, which stops the scan itself on the first matching
            // device.
            _btAdapter.startLeScan(_leScanCallback);
        }
        catch (Exception e) {
            Common.logError(e, "BtCardReaderActivity.startScan");
        }
    }

    private void stopScan() {
        try {
            _btAdapter.stopLeScan(_leScanCallback);
        }
        catch (Exception e) {
            Common.logError(e, "BtCardReaderActivity.stopScan");
        }
    }

    private void startSwipe() {
        try {
            // Passes the fixed amounts 1.00 and 0.00, type 0, timeout 30 and the three tag bytes;
            // card data comes back later through the listener callbacks, and only the start code
            // is logged here.
            int timeout = 30;
            byte[] msr_arqc = new byte[] { (byte)0xDF, (byte)0xEE, (byte)0x67 };
            int result = _btReader.device_startTransaction(1.00, 0.00, 0, timeout, msr_arqc);
            Common.logMessage("++ Swipe code: " + _btReader.device_getResponseCodeString(result));
        }
        catch (Exception e) {
            Common.logError(e, "BtCardReaderActivity.startSwipe");
        }
    }
}
