package com.norrador.taxidispatch.obd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norrador.taxidispatch.serial.GalsarenOBDManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A firmware file loaded and uploaded to the meter from the app's own entry point (GalsarenOBDManager
 * .testFirmwareUpload, SignIn's firmware test): the library loads it (galsaren.updateCommand with its ID), the app
 * starts the upload when the load succeeds, every block reaches the meter checked, the upload ends with the sum and a
 * reset, and the progress reaches 100 %; the meter restarts and the app links to it again and runs a trip on it.
 */
@RunWith(RobolectricTestRunner.class)
public class GalsarenFirmwareTest extends ObdTestBase
{
	@Test
	public void firmwareFileIsUploadedToTheMeter() throws Exception
	{
		StringBuilder hex = new StringBuilder();
		byte[] image = new byte[128];
		for (int line = 0; line < 8; line++) {
			int address = 0x400 + line * 16;
			int sum = 16 + (address >> 8) + (address & 0xFF);
			hex.append(String.format(":10%04X00", address));
			for (int i = 0; i < 16; i++) {
				int b = (line * 16 + i) * 7 & 0xFF;
				image[line * 16 + i] = (byte) b;
				hex.append(String.format("%02X", b));
				sum += b;
			}
			hex.append(String.format("%02X\n", (-sum) & 0xFF));
		}
		hex.append(":00000001FF\n");

		List<Boolean> powerLogs = new CopyOnWriteArrayList<>();
		LocalBroadcastManager.getInstance(_app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent)
			{
				powerLogs.add(true);
			}
		}, new IntentFilter("galsaren.ReportPowerLogs"));
		connectMeter();
		_meter.setBroadcastInterval(5000);	// fewer broadcasts to cross the block replies
		// The library takes the next reply to any command as the answer to the upload's start: the app's own requests
		// on connecting are answered first (meter info and power logs on the first broadcast, then the broadcasts
		// forced by the connection checks AppModel runs 2 s later). A power-log request queued behind them marks their
		// end.
		waitUntil("meter info and power logs", () -> _obd.getSerialNbr() == 4711 && powerLogs.size() >= 1, 20000);
		advance(2000);
		_obd.testGetPowerLogs(false);
		waitUntil("the app's requests on connecting answered", () -> powerLogs.size() >= 2, 20000);
		try (FileOutputStream os = new FileOutputStream(new File(_app.getFilesDir(), "202007030A.hex"))) {
			os.write(hex.toString().getBytes("US-ASCII"));
		}
		List<Integer> progress = new CopyOnWriteArrayList<>();
		LocalBroadcastManager.getInstance(_app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent)
			{
				progress.add(intent.getIntExtra("com.norrador.taxidispatch.progress", -1));
			}
		}, new IntentFilter("intent.action.update_progress"));

		_obd.testFirmwareUpload();

		waitUntil("firmware installed and meter reset", () -> _meter.isFirmwareInstalled() && _meter.wasReset(), 30000);
		Map<Integer, byte[]> blocks = _meter.getFirmwareBlocks();
		assertEquals(2, blocks.size());
		byte[] received = new byte[128];
		System.arraycopy(blocks.get(0x400), 0, received, 0, 64);
		System.arraycopy(blocks.get(0x440), 0, received, 64, 64);
		assertArrayEquals(image, received);
		waitUntil("progress", () -> progress.contains(100), 10000);
		assertTrue(progress.contains(50));

		// the meter restarts after the reset: the app links again, marries it anew, leaves "Installing Firmware."
		// (progress -100, then 100) and runs a trip on it
		waitUntil("linked and married again", () -> Collections.frequency(_meter.getCommandsFromApp(), "A5 16") >= 2
				&& progress.lastIndexOf(100) > progress.indexOf(-100) && progress.indexOf(-100) >= 0, 30000);
		_obd.sendCommand(GalsarenOBDManager.Command.SET_RATE, 1);
		waitUntil("trip runs", () -> _model.isMeterOn() && _obd.getTotalFare() > 3.00f, 20000);
	}
}
