// Stand-in for the ID TECH reader SDK (not served): the reader callbacks its callers implement.
package com.idtechproducts.device;

/**
 * Callbacks from the card reader to the app (only those the app overrides).
 */
public interface OnReceiverListener {
	void swipeMSRData(IDTMSRData msrData);
	void lcdDisplay(int mode, String[] lcdData, int formatID);
	void lcdDisplay(int mode, String[] lcdData, int formatID, byte[] image, byte orientation);
	void emvTransactionData(IDTEMVData emvData);
	void deviceConnected();
	void deviceDisconnected();
	void timeout(int sec);
	void autoConfigCompleted(StructConfigParameters configParameters);
	void autoConfigProgress(int prog);
	void msgRKICompleted(String s);
	void ICCNotifyInfo(byte[] bytes, String s);
	void msgBatteryLow();
	void LoadXMLConfigFailureInfo(int code, String msg);
	void msgToConnectDevice();
	void msgAudioVolumeAjustFailed();
	void dataInOutMonitor(byte[] data, boolean direction);
}
