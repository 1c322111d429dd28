package com.norrador.taxidispatch.devices;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.BtCardReaderActivity;
import com.norrador.taxidispatch.dialog.DlgIdtechReader;
import com.norrador.taxidispatch.serial.IdtechBtManager;
import com.norrador.taxidispatch.standin.IdtechReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The ID TECH reader chosen in the settings: the Bluetooth service scans for it and connects, the card-reader dialog
 * arms a transaction, and the swipe reaches the model (handleSwipedCard).
 */
@RunWith(RobolectricTestRunner.class)
public class IdtechTest extends DevicesTestBase
{
	private static final String MAC = "00:11:22:33:44:06";

	@Test
	public void swipeReachesModel()
	{
		IdtechReader reader = new IdtechReader(MAC, "IDTECH-VP3300");
		reader.advertise();
		chooseDevices(s -> {
			s.setIdtechConnected(true);
			s.setIdtechBtInfo(MAC, "IDTECH-VP3300");
			s.setMeterConnected(true);	// the Bluetooth service runs for the car's devices
			s.setBluetooth("00:11:22:33:44:99", "METER");
		});
		waitUntil("reader connected", () -> reader.isConnected()
				&& IdtechBtManager.getInstance().getStatus() == IdtechBtManager.IdtechStatus.Connected, 15000);
		assertTrue(reader.getConfig().contains("DFEF4B"));	// the app wrote its configuration tag

		BtCardReaderActivity activity = Robolectric.buildActivity(BtCardReaderActivity.class).setup().get();
		new DlgIdtechReader().show(activity.getFragmentManager(), "dlg_card_reader");
		advance(1100);	// the dialog starts the transaction after 1 s
		waitUntil("armed", reader::isArmed, 5000);

		assertTrue(reader.swipe("%" + TRACK1 + "?", ";" + TRACK2 + "?"));
		waitUntil("card", () -> _model.getCCInfo() != null
				&& "4111111111111111".equals(_model.getCCInfo().getCardNbr()), 5000);
		assertEquals(TRACK2, _model.getCCInfo().getTrack2());
	}

	@Test
	public void cancelOnTheDialogStopsTheRead() throws Exception
	{
		IdtechReader reader = new IdtechReader(MAC, "IDTECH-VP3300");
		reader.advertise();
		chooseDevices(s -> {
			s.setIdtechConnected(true);
			s.setIdtechBtInfo(MAC, "IDTECH-VP3300");
			s.setMeterConnected(true);
			s.setBluetooth("00:11:22:33:44:99", "METER");
		});
		waitUntil("reader connected", () -> reader.isConnected()
				&& IdtechBtManager.getInstance().getStatus() == IdtechBtManager.IdtechStatus.Connected, 15000);
		BtCardReaderActivity activity = Robolectric.buildActivity(BtCardReaderActivity.class).setup().get();

		// Cancel within the first second: no read starts after the dialog is gone
		DlgIdtechReader dlg = new DlgIdtechReader();
		dlg.show(activity.getFragmentManager(), "dlg_card_reader");
		advance(100);
		dlg.getDialog().findViewById(R.id.btnUniMagCancel).performClick();
		advance(1100);
		Thread.sleep(500);
		assertFalse(reader.isArmed());

		// Cancel while the read runs: the reader's transaction ends
		dlg = new DlgIdtechReader();
		dlg.show(activity.getFragmentManager(), "dlg_card_reader");
		advance(1100);
		waitUntil("armed", reader::isArmed, 5000);
		dlg.getDialog().findViewById(R.id.btnUniMagCancel).performClick();
		assertFalse(reader.isArmed());
	}
}
