/*
 * Receives Bluetooth LE scan events: scan start, each device found, and scan end.
 */
package com.norrador.taxidispatch.serial;

import android.bluetooth.BluetoothDevice;

public interface BtLeListener {
    void leDeviceFound(BluetoothDevice device);
    void scanComplete();
    void scanStarted();
}
