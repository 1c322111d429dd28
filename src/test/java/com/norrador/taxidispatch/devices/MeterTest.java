package com.norrador.taxidispatch.devices;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.Main;
import com.norrador.taxidispatch.activity.SetMeterRate;
import com.norrador.taxidispatch.activity.SignIn;
import com.norrador.taxidispatch.core.CoreTestSupport;
import com.norrador.taxidispatch.activity.VirtualMeter;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;
import com.norrador.taxidispatch.standin.TaxiMeter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The taxi meter chosen in the settings: it connects, its on/off state and fare reach the model, the meter-off trip
 * record goes to dispatch, a call's meter rate is set on it, and a receipt prints on its printer. Main's title bar
 * Meter opens the virtual meter.
 */
@RunWith(RobolectricTestRunner.class)
public class MeterTest extends DevicesTestBase
{
	private static final String MAC = "00:11:22:33:44:01";

	private ActivityController<SignIn> _signIn;

	private TaxiMeter connectMeter()
	{
		chooseDevices(s -> {
			s.setMeterConnected(true);
			s.setBluetooth(MAC, "METER");
		});
		TaxiMeter meter = device(new TaxiMeter(MAC, "METER"));
		meter.appearTo(_app);
		waitUntil("meter link", meter::isLinked, 15000);
		return meter;
	}

	@Test
	public void meterOnFareAndOffSendsTripRecord()
	{
		TaxiMeter meter = connectMeter();
		meter.setTrip(1250, 100, 0, 52);

		meter.meterOn();
		waitUntil("meter on", _model::isMeterOn, 5000);
		advance(2500);	// the meter-on statistics go out 2 s after meter on, then the meter-on record
		waitUntil("meter-on record", () -> _server.getReceived().stream()
				.anyMatch(r -> r.Type == DispatchServerStandIn.TYPE_DATA && r.Function == 17), 10000);
		meter.sendRunningFare();
		waitUntil("running fare", () -> _model.getLastMeterFare() == 13.50, 5000);

		meter.meterOff();
		waitUntil("meter off", () -> !_model.isMeterOn(), 5000);
		advance(6500);	// the statistics request goes out 6 s after meter off
		// (the link's thread may post that request after the advance: the wait's clock then runs the 6 s)
		waitUntil("trip record", () -> _server.getReceived().stream()
				.anyMatch(r -> r.Type == DispatchServerStandIn.TYPE_DATA && r.Function == 16), 20000);
		assertNotNull(_server.waitFor(16, 1000));
		// zapping is on (the settings' default): the trip's 5.2 miles, which no GPS track bears out, are reported
		assertNotNull("no meter zapping check", _server.waitFor(941, 5000));
		assertEquals(13.50, _model.getLastMeterFare(), 0.001);	// the trip data's total
		assertTrue(meter.getFramesFromApp().contains((int)'D'));	// the app asked for the trip data
		assertEquals(0, meter.getBadFrames());
	}

	@Test
	public void setMeterRateSetsTheCallsRate() throws Exception
	{
		ActivityController<Main> main = signInToMain();
		TaxiMeter meter = connectMeter();
		_model.checkConnections();
		waitUntil("meter connected", () -> meter.getFramesFromApp().contains((int)'I') && _model.isMeterConnected(), 10000);
		// a call assigned with meter rate 2: Main starts the set-rate screen
		_server.push(DispatchServerStandIn.I_CALL_ASSIGN, "10:15 7710\nP:1 MAIN ST\nNAME:PASSENGER\nMR=2\nCALLNBR:7710\n", false);
		ActivityController<SetMeterRate> screen = Robolectric.buildActivity(SetMeterRate.class,
				startedFrom(main.get(), SetMeterRate.class)).setup();
		TextView status = screen.get().findViewById(R.id.txtStatusSetRate);
		waitUntil("rate set", () -> "Rate set successfully".equals(status.getText().toString()), 30000);
		assertEquals(2, meter.getRate());
		assertTrue(screen.get().findViewById(R.id.btnOk).isEnabled());
		screen.get().findViewById(R.id.btnOk).performClick();
		screen.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	/** The next screen this one started of the given class. */
	private static Intent startedFrom(Activity activity, Class<?> cls)
	{
		Intent[] next = new Intent[1];
		waitUntil(cls.getSimpleName() + " started", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
				&& next[0].getComponent().getClassName().equals(cls.getName()), 15000);
		return next[0];
	}

	/** Starts the app from its launcher and signs driver 1001 in, as a driver does; returns Main. */
	private ActivityController<Main> signInToMain() throws Exception
	{
		CoreTestSupport.freshSignIn();	// a fresh start: no SignIn shown yet
		Intent launch = _app.getPackageManager().getLaunchIntentForPackage(_app.getPackageName());
		ActivityController<SignIn> signIn = Robolectric.buildActivity(SignIn.class, launch).setup();
		((EditText) signIn.get().findViewById(R.id.txtSigninDriverID)).setText("1001");
		((EditText) signIn.get().findViewById(R.id.txtSigninDriverPin)).setText(DispatchServerStandIn.DEFAULT_PIN);
		signIn.get().findViewById(R.id.btnSignIn).performClick();
		advance(50);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();	// terms
		ActivityController<Main> main = Robolectric.buildActivity(Main.class, startedFrom(signIn.get(), Main.class)).setup();
		_signIn = signIn;
		return main;
	}

	@Test
	public void titleBarMeterOpensVirtualMeter() throws Exception
	{
		ActivityController<Main> main = signInToMain();
		View meter = main.get().findViewById(R.id.txtVirtualMeter);
		assertTrue(meter.isShown());
		meter.performClick();
		assertEquals(VirtualMeter.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		main.pause().stop().destroy();
	}

	@After
	public void closeSignIn()
	{
		if (_signIn != null)
			_signIn.pause().stop().destroy();
	}

	@Test
	public void receiptPrintsOnMeterPrinter()
	{
		TaxiMeter meter = connectMeter();
		_model.checkConnections();	// the meter's configuration answer sets up the receipt printer
		// after the configuration answer the app asks for the meter status
		waitUntil("meter config", () -> meter.getFramesFromApp().contains((int)'I'), 10000);

		CreditCardInfo cc = new CreditCardInfo();
		assertTrue(cc.parseTracks(TRACK1, TRACK2));
		cc.setFare(12.50);
		_model.printReceipt(cc, null);
		assertEquals("", cc.getFeedback());
		waitUntil("printed", () -> meter.getPrinted().contains("1111"), 20000);
		assertFalse(meter.getPrinted().contains("4111111111111111"));	// the card number prints masked
	}
}
