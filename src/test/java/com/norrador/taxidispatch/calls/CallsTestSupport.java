package com.norrador.taxidispatch.calls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.GPSInfo;
import com.norrador.taxidispatch.activity.Main;
import com.norrador.taxidispatch.activity.SignIn;
import com.norrador.taxidispatch.core.CoreTestSupport;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;
import com.norrador.taxidispatch.standin.HereProxyStandIn;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.util.MyLocation;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Brings up what the call screens need, the way the app has it after sign-in: the dispatch server
 * stand-in over UDP, the HERE proxy stand-in, the model pointed at both through the app's own
 * settings, driver 1001 signed in through SignIn (launched as the launcher does) with a GPS fix and,
 * when asked, a screen in front (GPSInfo or the Main that SignIn started, which register themselves
 * as the model's status listener and start what the ActivityLauncher schedules).
 */
public final class CallsTestSupport
{
	/** Screens whose VISIBLE flag tells the ActivityLauncher that they are shown. */
	private static final String[] SCREENS = { "ActivityProgressBar", "AirplaneModeOn", "AutoSignOut", "CallEntry",
			"ClarenPIM", "ConfirmCallAssignment", "CreditCard", "DriverCashiering", "ETA", "GroupTrip", "HourlyCall",
			"MovedFromStand", "MsgTabs", "PaymentSummary", "PimOverheat", "PremiumReceipt", "SetMeterRate", "Signature",
			"StoredValueCard", "StreetHailConfirm", "UnivCard", "UpfrontPriceActivity", "VeriFone", "VoucherPhoto",
			"WifiEnabled" };

	public DispatchServerStandIn Server;
	public HereProxyStandIn Here;
	/** The web service the WS IP setting points at: the dispatch stand-in's HTTP part. */
	public DispatchServerStandIn WebService;
	public AppModel Model;
	public Application App;
	public Activity Host;
	/** The intent with which SignIn started Main after the sign-in. */
	public Intent MainIntent;

	public static CallsTestSupport start() throws Exception
	{
		return start(null);
	}

	/**
	 * Starts both stand-ins (on free ports, so that runs side by side don't meet), the model over UDP,
	 * gives a GPS fix near the stand-in's call offer and signs driver 1001 in through SignIn.
	 * @param setUpServer	what the dispatcher sets up before the sign-in (null: nothing)
	 */
	public static CallsTestSupport start(Consumer<DispatchServerStandIn> setUpServer) throws Exception
	{
		CallsTestSupport s = new CallsTestSupport();
		// The app's singletons and flags outlive a test in Robolectric's class loader; after a
		// restart of the app none of them is set.
		CoreTestSupport.resetSingletons();
		for (String name : new String[] { "info.AppStatusInfo", "info.StandZoneInfo", "info.TestLocInfo" }) {
			Field f = Class.forName("com.norrador.taxidispatch." + name).getDeclaredField("_instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		for (String name : SCREENS)
			Class.forName("com.norrador.taxidispatch.activity." + name).getField("VISIBLE").setBoolean(null, false);
		Field count = SignIn.class.getDeclaredField("_launchCount");
		count.setAccessible(true);
		((AtomicInteger) count.get(null)).set(0);
		SignIn.VISIBLE = false;
		for (String name : new String[] { "_persistMsgs", "_postStatus", "_connStatus", "_signedInStatus", "_imgList" }) {
			Field f = GlobalVariables.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		// the time of the last message of each throttled kind (C-Post, inquiry, search ...)
		Field last = DriverInfo.FrequencyType.class.getDeclaredField("_lastMsg");
		last.setAccessible(true);
		for (DriverInfo.FrequencyType t : DriverInfo.FrequencyType.values())
			last.setLong(t, 0L);

		s.App = ApplicationProvider.getApplicationContext();
		int base = 20000 + new Random().nextInt(10000) * 2;
		s.Server = new DispatchServerStandIn(base, base + 1, 0);
		s.Server.start();
		s.Here = new HereProxyStandIn(0);
		s.Here.start();
		s.Here.apply(s.App);
		if (setUpServer != null)
			setUpServer.accept(s.Server);
		s.Model = CoreTestSupport.startModel(s.Server, true);
		// as BaseActivity does once the location permission is granted
		MyLocation.getInstance().setHasPermission(true);
		CoreTestSupport.gpsFix(33.7700, -118.1900);
		s.signIn();
		return s;
	}

	/** The driver types ID 1001 and the PIN into SignIn, taps Sign In and accepts the terms; SignIn then starts Main. */
	private void signIn()
	{
		Intent launch = App.getPackageManager().getLaunchIntentForPackage(App.getPackageName());
		SignIn signIn = start(SignIn.class, launch);
		((EditText) signIn.findViewById(R.id.txtSigninDriverID)).setText("1001");
		((EditText) signIn.findViewById(R.id.txtSigninDriverPin)).setText(DispatchServerStandIn.DEFAULT_PIN);
		click(signIn, R.id.btnSignIn);
		AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
		if (terms != null && terms.isShowing()) {
			terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}
		waitUntil(() -> (MainIntent = shadowOf(signIn).getNextStartedActivity()) != null
				&& MainIntent.getComponent().getClassName().equals(Main.class.getName()), 10000);
		if (MainIntent == null)
			throw new IllegalStateException("SignIn did not start Main");
	}

	/** Builds the Main that SignIn started and puts it in front. */
	public Main showMain()
	{
		Main main = start(Main.class, MainIntent);
		Host = main;
		return main;
	}

	/** Main, with the driver posted in the zone from its Stand Post, once the post reply names the zone. */
	public Main standPost(String zone)
	{
		Main main = showMain();
		tapFunction(main, "Stand Post");
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.txtFuncInput)).setText(zone);
		input.findViewById(R.id.btnFuncSend).performClick();
		TextView status = main.findViewById(R.id.txtMainStatus);
		if (!waitUntil(() -> status.getText().toString().contains("in zone " + zone), 5000))
			throw new AssertionError("not posted: " + status.getText());
		return main;
	}

	/** The cab moves there: a GPS fix a while after the last (the location updates come at most every few seconds). */
	public static void moveTo(double lat, double lon)
	{
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		CoreTestSupport.gpsFix(lat, lon);
	}

	/** The web service that answers the pricing, search and Uber paths (the WS IP setting already points at it). */
	public DispatchServerStandIn useWebService()
	{
		WebService = Server;
		return WebService;
	}

	public void stop()
	{
		CoreTestSupport.stopModel();
		if (Server != null)
			Server.stop();
		if (Here != null)
			Here.stop();
	}

	/** Puts GPSInfo in front: the screen the model hands its state changes and launches to. */
	public Activity showHost()
	{
		Host = Robolectric.buildActivity(GPSInfo.class).setup().get();
		ShadowLooper.idleMainLooper();
		return Host;
	}

	/** Starts, as Android would, the next screen of that class that the given one started; null when none. */
	public static <T extends Activity> T startNext(Activity from, Class<T> cls, long timeoutMs)
	{
		Intent[] next = new Intent[1];
		waitUntil(() -> {
			Intent i = shadowOf(from).peekNextStartedActivity();
			while (i != null && (i.getComponent() == null || !i.getComponent().getClassName().equals(cls.getName()))) {
				shadowOf(from).getNextStartedActivity();
				i = shadowOf(from).peekNextStartedActivity();
			}
			next[0] = i;
			return i != null;
		}, timeoutMs);
		if (next[0] == null)
			return null;
		shadowOf(from).getNextStartedActivity();
		return start(cls, next[0]);
	}

	public static <T extends Activity> ActivityController<T> startController(Class<T> cls, Intent intent)
	{
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		ShadowLooper.idleMainLooper();
		return controller;
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent)
	{
		return startController(cls, intent).get();
	}

	/** Waits for the first message of that function the terminal sent (ACKs left out). */
	public DispatchServerStandIn.Received waitSent(UDPMsg.MsgFunction func, long timeoutMs)
	{
		DispatchServerStandIn.Received[] r = new DispatchServerStandIn.Received[1];
		waitUntil(() -> {
			for (DispatchServerStandIn.Received x : Server.getReceived())
				if (x.Type == DispatchServerStandIn.TYPE_DATA && x.Function == func.getValue()) {
					r[0] = x;
					return true;
				}
			return false;
		}, timeoutMs);
		return r[0];
	}

	/** Waits for the first request to the web service whose path starts so. */
	public String waitHttpWs(String path, long timeoutMs)
	{
		return waitHttp(path, timeoutMs);
	}

	/** Waits for the first request to the dispatch stand-in's web service whose path starts so. */
	public String waitHttp(String path, long timeoutMs)
	{
		String[] r = new String[1];
		waitUntil(() -> {
			for (String x : Server.getRequests())
				if (x.startsWith(path)) {
					r[0] = x;
					return true;
				}
			return false;
		}, timeoutMs);
		return r[0];
	}

	/** Taps the shown function button with this label (Main labels them by their function). */
	public static void tapFunction(Activity a, String label)
	{
		Button b = findButton(a.getWindow().getDecorView(), label);
		if (b == null)
			throw new AssertionError("no button " + label);
		b.performClick();
		ShadowLooper.idleMainLooper();
	}

	public static Button findButton(View v, String label)
	{
		if (v instanceof Button && v.isShown() && label.contentEquals(((Button) v).getText()))
			return (Button) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = findButton(((ViewGroup) v).getChildAt(i), label);
				if (b != null)
					return b;
			}
		return null;
	}

	public static void click(Activity a, int id)
	{
		View v = a.findViewById(id);
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	public static boolean waitUntil(BooleanSupplier c, long timeoutMs)
	{
		return CoreTestSupport.waitUntil(c, timeoutMs);
	}
}
