/*
 * Connects to a Bluetooth LE card reader and turns its swipe and EMV callbacks into card data for
 * AppModel, plus status text for one listener. connect reads the stored reader name and address
 * and starts an LE scan. leDeviceFound hands the matching device to the reader and arms a
 * 20-second watchdog; failed or empty scans retry after 5 seconds through the shared Handler.
 * After deviceConnected, checkConfig makes sure a reader setting is present, and startTransaction
 * arms the reader on a worker thread. disconnect releases the reader and clears the context, so
 * init must run again (through getInstance or connect) before reuse.
 */
package com.norrador.taxidispatch.serial;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.service.NewBluetoothService;
import com.idtechproducts.device.IDTEMVData;
import com.idtechproducts.device.IDTMSRData;
import com.idtechproducts.device.IDT_VP3300;
import com.idtechproducts.device.OnReceiverListener;
import com.idtechproducts.device.ReaderInfo;
import com.idtechproducts.device.ResDataStruct;
import com.idtechproducts.device.StructConfigParameters;
import com.idtechproducts.device.bluetooth.BluetoothLEController;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * Single shared instance that acts as both the reader's callback listener and the LE scan
 * listener, so scan results and reader events update the same flags.
 */
public class IdtechBtManager implements OnReceiverListener, BtLeListener {

    /**
     * Receives either an IdtechStatus text or the reader's first LCD line, plus the outcome of
     * each card read.
     */
    public interface IdtechStatusListener {
        void idtechStatusUpdated(String status);

        void idtechReadComplete();

        void idtechReadFailed(String msg);
    }

    /**
     * toString replaces underscores with spaces, so Reader_Not_Ready reaches the listener as
     * "Reader Not Ready".
     */
    public enum IdtechStatus {
        Not_Connected,
        Scanning,
        Connected,
        Initializing,
        Ready,
        Reader_Not_Ready;

        @Override
        public String toString() {
            return name().replace('_', ' ');
        }
    }

    private static IdtechBtManager _instance = null;

    private IDT_VP3300 _btReader;
    /**
     * Created without a Looper argument, so it binds to the thread that builds the instance and
     * the scan runnables run there; disconnect cancels pending posts with removeCallbacks.
     */
    private Handler _handler = new Handler();
    /**
     * Watchdog posted 20 s after a matching device is handed to the reader; deviceConnected
     * removes it, otherwise it restarts scanning at once.
     */
    private Runnable _checkConnected = new Runnable() {
        @Override
        public void run() {
            if (!_bConnected) {
                restartScan(0);
            }
        }
    };
    /**
     * If the scan cannot start, this reposts itself 5 s later and keeps looping until a scan
     * starts or disconnect removes it.
     */
    private Runnable _restartScanTask = new Runnable() {
        @Override
        public void run() {
            if (!_btService.startLeScan(IdtechBtManager.this, false)) {
                restartScan(5000);
            }
        }
    };
    /**
     * Runs on a thread created by startTransaction, so its listener calls arrive off the Handler
     * thread; the listener sees Initializing, then Ready or Reader_Not_Ready.
     */
    private Runnable _startTransTask = new Runnable() {
        @Override
        public void run() {
            _status = IdtechStatus.Initializing;
            if (_statusListener != null) {
                _statusListener.idtechStatusUpdated(_status.toString());
            }
            int result = _btReader.device_startTransaction(1.0d, 0.0d, 0, 30, null);
            // 61027: a transaction is already in progress, so the reader is still usable
            if (result == 0 || result == 61027) {
                _status = IdtechStatus.Ready;
            }
            else {
                _status = IdtechStatus.Reader_Not_Ready;
            }
            if (_statusListener != null) {
                _statusListener.idtechStatusUpdated(_status.toString());
            }
        }
    };

    private WeakReference<Context> _wrContext = null;
    private NewBluetoothService _btService = null;
    private String _deviceAddr = "";
    private String _deviceName = "";
    private boolean _bDeviceFound = false;
    private boolean _bConnected = false;
    private IdtechStatus _status = IdtechStatus.Not_Connected;
    private IdtechStatusListener _statusListener = null;

    /**
     * init can leave _wrContext null when AppModel is not ready yet; getInstance and isRefSet
     * retry it later.
     */
    private IdtechBtManager() {
        init();
    }

    /**
     * On later calls init runs again when _wrContext is null, which is the case after disconnect
     * or an early creation, so a fresh reader is built.
     */
    public static IdtechBtManager getInstance() {
        if (_instance == null) {
            _instance = new IdtechBtManager();
        }
        else if (_instance._wrContext == null) {
            _instance.init();
        }
        return _instance;
    }

    /**
     * Tracks are logged only as masked or null. With no listener set, nothing happens, and the
     * card never reaches AppModel. A nonzero result or a failed parse reports "Card Read Failed";
     * exceptions are logged, not rethrown.
     */
    @Override
    public void swipeMSRData(IDTMSRData msrData) {
        Common.logMessage("++ IdtechBtManager.swipeMSRData()...");
        Common.logMessage("++ - track1: " + (msrData.track1 != null ? "<masked>" : "null"));
        Common.logMessage("++ - track2: " + (msrData.track2 != null ? "<masked>" : "null"));
        Common.logMessage("++ - track3: " + (msrData.track3 != null ? "<masked>" : "null"));
        try {
            if (_statusListener != null) {
                if (msrData.result == 0) {
                    CreditCardInfo ccInfo = new CreditCardInfo();
                    if (ccInfo.parseTracks(msrData.track1, msrData.track2)) {
                        AppModel.getInstance().handleSwipedCard(ccInfo);
                        _statusListener.idtechReadComplete();
                    }
                    else {
                        _statusListener.idtechReadFailed("Card Read Failed");
                    }
                }
                else {
                    _statusListener.idtechReadFailed("Card Read Failed");
                }
            }
        }
        catch (Exception ex) {
            Common.logError(ex, "IdtechBtManager.swipeMSRData");
        }
    }

    @Override
    public void lcdDisplay(int mode, String[] lcdData, int formatID) {
        Common.logMessage("++ IdtechBtManager.lcdDisplay(int, String[], int)...");
        for (String txt : lcdData) {
            Common.logMessage("++ -" + txt);
        }
        if (lcdData.length > 0) {
            String temp = lcdData[0];
            if (!temp.equals("GO ONLINE")) {
                if (_statusListener != null) {
                    _statusListener.idtechStatusUpdated(Common.capitalizeWords(temp));
                }
            }
        }
    }

    @Override
    public void lcdDisplay(int mode, String[] lcdData, int formatID, byte[] portrait, byte orientation) {
    }

    @Override
    public void emvTransactionData(IDTEMVData emvData) {
        Common.logMessage("++ IdtechBtManager.emvTransactionData()...");
        String track2 = null;
        try {
            Common.logMessage("++ " + com.idtechproducts.device.Common.emvErrorCodes(emvData.result) + "\r\n");
            if (emvData.result == 0x10) {
                if (emvData.msr_cardData != null && emvData.msr_cardData.unencryptedTags != null) {
                    // Compares each key for an exact match, and the break means only the first
                    // match is used.
                    Set<String> keys = emvData.msr_cardData.unencryptedTags.keySet();
                    for (String k : keys) {
                        if (k.equals("DFEF4D")) {
                            track2 = com.idtechproducts.device.Common.getAsciiFromByte(emvData.msr_cardData.unencryptedTags.get(k));
                            Common.logMessage("++ track2: <masked>");
                            break;
                        }
                    }
                }
                if (_statusListener != null) {
                    if (track2 == null) {
                        _statusListener.idtechReadFailed("Card Read Failed");
                    }
                    else {
                        CreditCardInfo ccInfo = new CreditCardInfo();
                        if (ccInfo.parseTracks(null, track2)) {
                            AppModel.getInstance().handleSwipedCard(ccInfo);
                            _statusListener.idtechReadComplete();
                        }
                        else {
                            _statusListener.idtechReadFailed("Card Read Failed");
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            Common.logError(ex, "IdtechBtManager.emvTransactionData");
        }
    }

    @Override
    public void autoConfigCompleted(StructConfigParameters configParameters) {
    }

    @Override
    public void autoConfigProgress(int prog) {
    }

    @Override
    public void deviceConnected() {
        Common.logMessage("++ IdtechBtManager.deviceConnected()...");
        _bConnected = true;
        _status = IdtechStatus.Connected;
        _handler.removeCallbacks(_checkConnected);
        if (_statusListener != null) {
            _statusListener.idtechStatusUpdated(_status.toString());
        }
        checkConfig();
    }

    @Override
    public void deviceDisconnected() {
        Common.logMessage("++ IdtechBtManager.deviceDisconnected()...");
        _bConnected = false;
        _status = IdtechStatus.Not_Connected;
        if (_statusListener != null) {
            _statusListener.idtechStatusUpdated(_status.toString());
        }
    }

    @Override
    public void timeout(int sec) {
        Common.logMessage("++ IdtechBtManager.timeout(" + sec + ")...");
        if (_statusListener != null) {
            _statusListener.idtechReadFailed("Read Timed Out");
        }
    }

    @Override
    public void msgRKICompleted(String s) {
    }

    @Override
    public void ICCNotifyInfo(byte[] bytes, String s) {
    }

    @Override
    public void msgBatteryLow() {
        Common.logMessage("++ IdtechBtManager.msgBatteryLow()...");
    }

    @Override
    public void LoadXMLConfigFailureInfo(int code, String msg) {
    }

    @Override
    public void msgToConnectDevice() {
        Common.logMessage("++ IdtechBtManager.msgToConnectDevice()...");
    }

    @Override
    public void msgAudioVolumeAjustFailed() {
    }

    /**
     * Logs every exchanged packet in hex whichever way it travels; direction is not used.
     */
    @Override
    public void dataInOutMonitor(byte[] data, boolean direction) {
        Common.logMessage("++ IdtechBtManager.dataInOutMonitor():\r\n" + com.idtechproducts.device.Common.bytesToHex(data));
    }

    @Override
    public void leDeviceFound(BluetoothDevice device) {
        try {
            String deviceName = device.getName();
            String deviceAddr = device.getAddress();
            Common.logMessage("++ Found Bluetooth LE Device ++");
            Common.logMessage("++ - Name: " + deviceName);
            Common.logMessage("++ - Address: " + deviceAddr);
            if (deviceName.equals(_deviceName) && deviceAddr.equals(_deviceAddr)) {
                if (!_bConnected) {
                    _handler.postDelayed(_checkConnected, 20000);
                    BluetoothLEController.setBluetoothDevice(device);
                    _btReader.registerListen();
                }
                _bDeviceFound = true;
                _btService.stopLeScan();
            }
        }
        catch (Exception ex) {
            Common.logError(ex, "IdtechBtManager.leDeviceFound");
        }
    }

    @Override
    public void scanComplete() {
        if (!_bDeviceFound && !_bConnected) {
            restartScan(5000);
        }
        if (!_bConnected) {
            _status = IdtechStatus.Not_Connected;
        }
    }

    @Override
    public void scanStarted() {
        if (!_bConnected) {
            _status = IdtechStatus.Scanning;
        }
    }

    /**
     * Does nothing unless a live context exists and both stored settings are non-empty, in which
     * case _btService keeps its earlier value. A failed scan start schedules a retry 5 s later.
     */
    public void connect(NewBluetoothService service) {
        if (isRefSet()) {
            AppModel appModel = AppModel.getInstance();
            _deviceName = appModel.getSettings().getIDTECHName();
            _deviceAddr = appModel.getSettings().getIDTECHAddress();
            if (_deviceName.length() > 0 && _deviceAddr.length() > 0) {
                _btService = service;
                if (!_btService.startLeScan(this, false)) {
                    restartScan(5000);
                }
            }
        }
    }

    /**
     * The reader is released first, so restartScan sees no reader and stops looping. Pending retry
     * and watchdog posts are removed, and the context is cleared so the next getInstance or
     * connect rebuilds everything.
     */
    public void disconnect() {
        releaseReader();
        _handler.removeCallbacks(_restartScanTask);
        _handler.removeCallbacks(_checkConnected);
        if (_btService != null) {
            _btService.stopLeScan();
        }
        _wrContext = null;
        _bDeviceFound = false;
        _bConnected = false;
        _status = IdtechStatus.Not_Connected;
    }

    public IdtechStatus getStatus() {
        return _status;
    }

    /**
     * Clearing the listener collapses transient states such as Initializing or Ready back to
     * Connected or Not_Connected, because no further updates will be heard.
     */
    public void setStatusListener(IdtechStatusListener listener) {
        _statusListener = listener;
        if (_statusListener == null) {
            if (_bConnected) {
                _status = IdtechStatus.Connected;
            }
            else {
                _status = IdtechStatus.Not_Connected;
            }
        }
    }

    /**
     * Ignored while not connected; each call starts a new thread.
     */
    public void startTransaction() {
        try {
            if (_bConnected) {
                new Thread(_startTransTask).start();
            }
        }
        catch (Exception ex) {
            Common.logError(ex, "IdtechBtManager.startTransaction");
        }
    }

    /**
     * Cancels both a pending swipe and an EMV transaction; ignored while not connected.
     */
    public void stopTransaction() {
        try {
            if (_bConnected) {
                _btReader.msr_cancelMSRSwipe();
                _btReader.device_cancelTransaction();
            }
        }
        catch (Exception ex) {
            Common.logError(ex, "IdtechBtManager.stopTransaction");
        }
    }

    /**
     * Reads the configuration with command "0302", converts the response to hex text and searches
     * it for "DFEF4B". If the tag is absent, a fixed payload is written with "0400". Outcomes are
     * only logged; status is not changed.
     */
    private void checkConfig() {
        try {
            String ret = "";
            String cmd = "0302";
            ResDataStruct resData = new ResDataStruct();
            int result = _btReader.device_sendDataCommand(cmd, false, null, resData);
            if (result == 0) {
                ret = com.idtechproducts.device.Common.bytesToHex(resData.resData);
                Common.logMessage("++ Config data: " + ret);
                // Check whether tag DFEF4B is already configured
                if (ret.contains("DFEF4B")) {
                    Common.logMessage("++ Config set");
                }
                else {
                    Common.logMessage("++ Setting Config...");
                    resData = new ResDataStruct();
                    result = _btReader.device_sendDataCommand("0400", false, "FFE40100DFEF4B037F0000", resData);
                    if (result == 0) {
                        Common.logMessage("++ Config set");
                    }
                    else {
                        Common.logMessage("++ failed to set config");
                    }
                }
            }
            else {
                Common.logMessage("++ failed to get config");
            }
        }
        catch (Exception ex) {
            Common.logError(ex, "IdtechBtManager.checkConfig");
        }
    }

    /**
     * The reader is built only when AppModel exists and is initialized; it gets this instance as
     * its listener and the VP3300 Bluetooth device type. The context is held weakly, and a null
     * _wrContext marks "not initialized" for getInstance and isRefSet.
     */
    private void init() {
        try {
            AppModel appModel = AppModel.getInstance();
            if (appModel != null && appModel.isInitialized()) {
                Context context = appModel.getAppContext();
                _wrContext = new WeakReference<Context>(context);
                _btReader = new IDT_VP3300(this, context);
                _btReader.log_setVerboseLoggingEnable(false);
                _btReader.device_setDeviceType(ReaderInfo.DEVICE_TYPE.DEVICE_VP3300_BT);
            }
            else {
                _wrContext = null;
            }
        }
        catch (Exception ex) {
            Common.logError(ex, "IdtechBtManager.init");
        }
    }

    /**
     * Returns true when a live context exists, rebuilding if needed. Example: the context has been
     * collected, so the reader is released, the reference is nulled, and the recursive call takes
     * the null branch, runs init and returns true only if AppModel is ready. It recurses at most
     * once.
     */
    private boolean isRefSet() {
        boolean bReturn = false;
        if (_wrContext == null) {
            init();
            if (_wrContext != null) {
                bReturn = true;
            }
        }
        else {
            Context context = _wrContext.get();
            if (context == null) {
                releaseReader();
                _wrContext = null;
                bReturn = isRefSet();
            }
            else {
                bReturn = true;
            }
        }
        return bReturn;
    }

    /**
     * Listening is unregistered before release; setting the field to null makes restartScan skip
     * its work afterwards.
     */
    private void releaseReader() {
        try {
            if (_btReader != null) {
                _btReader.unregisterListen();
                _btReader.release();
                _btReader = null;
            }
        }
        catch (Exception ex) {
            Common.logError(ex, "IdtechBtManager.releaseReader");
        }
    }

    /**
     * Does nothing without a reader, which ends retry loops after disconnect. Clearing
     * _bDeviceFound lets the next scanComplete retry again. A delay of 0 (from the watchdog) posts
     * at once; scan failures pass 5000.
     */
    private void restartScan(int delay) {
        if (_btReader != null) {
            _bDeviceFound = false;
            if (delay > 0) {
                _handler.postDelayed(_restartScanTask, delay);
            }
            else {
                _handler.post(_restartScanTask);
            }
        }
    }
}
