/*
 * Static facade that turns app requests into local broadcasts. Command bytes come from
 * BtCommandFactory, and connect, disconnect and firmware requests are also sent as broadcasts,
 * picked up by whatever receiver is registered with LocalBroadcastManager. Call init first: until
 * a context is stored, every broadcast helper does nothing and the preference getters return null.
 * The class also holds process-wide state that other code sets and reads back: connection state,
 * the pairing and meter-connected flags, the last rate number and the last error.
 * getErrorDescription turns that last error into a readable message.
 */
package com.galsaren.obd.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galsaren.obd.util.DeviceUuidFactory;
import com.galsaren.obd.util.Utils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;

public class ApiService {
	
	/**
	 * Weak references keep this static holder from pinning a Context or Activity in memory, so
	 * get() can return null once they are collected.
	 */
	private static WeakReference<Context> mContext = null;
	private static WeakReference<Activity> mActivity = null;

	/**
	 * Returns null both when setActivity was never called and when the stored activity has been
	 * collected.
	 */
	public static Activity getActivity() {
		
		if (mActivity != null)
			return mActivity.get();
		
		return null;
		
	}
	
	/**
	 * A null argument is ignored, so the previously stored activity is kept rather than cleared.
	 */
	public static void setActivity(Activity activity) {
		
		if (activity != null) {
			
			mActivity = new WeakReference<Activity>(activity);
		
		}
		
	}

	/**
	 * Stores the bytes as the last error through setError, then broadcasts them under "DATA" so a
	 * listener can react.
	 */
	private static void reportError(byte [] error) {
		
		setError(error);
		
		if (mContext != null) {
			
			Intent intent = new Intent("galsaren.ReportError");
			intent.putExtra("DATA", error);
			LocalBroadcastManager.getInstance(mContext.get()).sendBroadcast(intent);
			
		}
		
	}
	
	/**
	 * Central path for every meter command: the prebuilt bytes travel as the "MSG" extra, and
	 * nothing is sent before init.
	 */
	private static void sendCommand(byte [] msg) {

		if (mContext != null) {
			
			Intent intent = new Intent("galsaren.sendCommand");
			intent.putExtra("MSG", msg);
	    	LocalBroadcastManager.getInstance(mContext.get()).sendBroadcast(intent);
	    	
		}
				
	}
	
	/**
	 * Firmware requests use this channel instead of sendCommand, with a numeric id and a string
	 * argument such as a file path.
	 */
	private static void updateCommand(int id, String data) {
		
		if (mContext != null) {
			
			Intent intent = new Intent("galsaren.updateCommand");
			intent.putExtra("ID", id);
			intent.putExtra("DATA", data);
	    	LocalBroadcastManager.getInstance(mContext.get()).sendBroadcast(intent);
	    	
		}
		
	}

	public static void connect(String deviceAddress) {
		
		if (mContext != null) {
	
			Intent intent = new Intent("galsaren.connect");
			intent.putExtra("deviceAddress", deviceAddress);
			LocalBroadcastManager.getInstance(mContext.get()).sendBroadcast(intent);
		
		}
		
	}

	public static void disconnect() {
		
		if (mContext != null) {
			
			Intent intent = new Intent("galsaren.disconnect");
	    	LocalBroadcastManager.getInstance(mContext.get()).sendBroadcast(intent);
	    	
		}
		
	}
	
	public static void clearStatistics() {
		
		sendCommand(BtCommandFactory.resetStatistics());
	
	}
	
	public static void copyObdVinToStoredVin() {

		sendCommand(BtCommandFactory.copyObdVinToStoredVin());
		
	}

	public static void forceBroadcast() {
		
		sendCommand(BtCommandFactory.forceBroadcast());
	
	}
	
	public static void getAuditTrails(Calendar calendar) {

		sendCommand(BtCommandFactory.getAuditTrails(calendar));

	}

	public static void getCalibrationAuditTrails(Calendar calendar) {

		sendCommand(BtCommandFactory.getCalibrationAuditTrails(calendar));

	}
	
	public static void getCalibrationDistance() {
		
		sendCommand(BtCommandFactory.getCalibrationDistance());
	
	}
	
	public static void getCalibrationFactor() {

		sendCommand(BtCommandFactory.getCalibrationFactor());
	
	}
	
	public static void getCheckMarriageState() {

		sendCommand(BtCommandFactory.getCheckMarriageState());
		
	}

	/**
	 * Plain int with no range check; whatever setConnectionState stores is returned unchanged.
	 */
	private static int mConnectionState = 0;

	public static int getConnectionState() {

		return mConnectionState;
		
	}
	
	public static Context getContext() {
		
		if (mContext != null)
			return mContext.get();
		
		return null;
		
	}

	public static void getDiscountState() {
		
		sendCommand(BtCommandFactory.getDiscountState());
	
	}
	
	public static void getFlyRateState() {
		
		sendCommand(BtCommandFactory.getFlyRateState());

	}
	
	public static void getKmDistanceState() {

		sendCommand(BtCommandFactory.getKmDistanceState());
		
	}

	public static void getLogEntries(Calendar calendar) {
		
		sendCommand(BtCommandFactory.getLogEntries(calendar));

	}
	
	/**
	 * Returns "" when no address has been saved yet, and null when init has not run, so callers
	 * must handle both.
	 */
	public static String getMeterAddress() {
		
		if (mContext != null) {
			
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext.get());
			return sharedPref.getString("meterAddress", "");
		
		}
		
		return null;
	
	}
	
	public static void getMeterInfo() {
		
		sendCommand(BtCommandFactory.getMeterInfo());
		
	}
	
	public static String getMeterName() {
		
		if (mContext != null) {
			
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext.get());
			return sharedPref.getString("meterName", "");
		
		}
		
		return null;
		
	}
	
	public static void getNegotiatedFareState() {
		
		sendCommand(BtCommandFactory.getNegotiatedFareState());
	
	}
	
	/**
	 * Only data ids 0 and 1 produce a command; any other value returns without sending or
	 * reporting anything.
	 */
	public static void getPowerLogs(int dataId) {
		
		switch (dataId) {
		
		case 0:
		case 1:
			sendCommand(BtCommandFactory.getPowerLogs(dataId));
			break;
		
		default:
			break;
		
		}

	}
	
	/**
	 * Rate numbers outside 1–8 are dropped silently. For example, getRate(9) sends nothing.
	 */
	public static void getRate(int rateNumber) {
		
		switch (rateNumber) {
		
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			sendCommand(BtCommandFactory.getRate(rateNumber));
			break;
			
		default:
			return;
		
		}

	}
	
	public static void getRateIDs() {
		
		sendCommand(BtCommandFactory.getRateIDs());
	
	}
	
	public static void getRelayState() {
		
		sendCommand(BtCommandFactory.getRelayState());
	
	}

	public static void getSetupOptions() {
		
		sendCommand(BtCommandFactory.getSetupOptions());
	
	}
	
	public static void getStatistics() {
		
		sendCommand(BtCommandFactory.getStatistics());
	
	}

	public static void getVinFromObd() {
		
		sendCommand(BtCommandFactory.getVinFromObd());
		
	}

	/**
	 * Created lazily, either by init or by the first getUUID call that has a context, and then
	 * shared by all callers.
	 */
	private static DeviceUuidFactory mDeviceUuid = null;
	
	/**
	 * Builds the factory on first use, rebuilds it once if its UUID is null, and returns the UUID
	 * text. It returns "" when there is no context or the UUID is still null; marryTablet treats
	 * "" as a failure.
	 */
	public static String getUUID() {
		
		Context context = getContext();
		
		if (context != null) {
			
			if (mDeviceUuid == null) {
			
				mDeviceUuid = new DeviceUuidFactory(context);
			
			}
			
			if (mDeviceUuid != null) {
				
				if (mDeviceUuid.getDeviceUuid() == null) {
					
					mDeviceUuid = new DeviceUuidFactory(context);
				
				}
				
				if (mDeviceUuid.getDeviceUuid() != null) {
					
					return mDeviceUuid.getDeviceUuid().toString();
				
				}
				
			}
			
		}
		
		return "";
		
	}

	/**
	 * Returns the app's versionName from PackageManager, or "" when there is no live context or
	 * the package lookup throws NameNotFoundException.
	 */
	public static String getVersion() {
		
		if (mContext == null || mContext.get() == null) {

			return "";
		}

		try {

			return mContext.get().getPackageManager().getPackageInfo(mContext.get().getPackageName(), 0).versionName;

		} catch (PackageManager.NameNotFoundException e) { }

		return "";

	}
		
	/**
	 * Sends three separate broadcasts in this order: the fare, rate 255, then state 1 for meter 1.
	 * That last one is the same command goOn(1) sends, so the fare and rate commands are issued
	 * before the meter is switched on.
	 */
	public static void goHiredNegotiatedFare(int negotiatedFare) {

		sendCommand(BtCommandFactory.setNegotiatedFare(negotiatedFare));
		sendCommand(BtCommandFactory.setRate(255));
		sendCommand(BtCommandFactory.changeMeterState(1, 1));

	}
	
	/**
	 * Uses meter id 255 and state 4, bypassing the 1–6 check the per-meter methods apply.
	 * goDistanceOn sends state 5 with the same id.
	 */
	public static void goDistanceOff() {

		sendCommand(BtCommandFactory.changeMeterState(255, 4));
		
	}
	
	public static void goDistanceOn() {

		sendCommand(BtCommandFactory.changeMeterState(255, 5));
		
	}
	
	public static void goOff() {
		
		goOff(1);
		
	}
	
	/**
	 * Meter ids 1–6 are accepted; others return silently. The state codes used in this class are 0
	 * for off, 1 for on and 2 for time off.
	 */
	public static void goOff(int meterId) {
		
		switch (meterId) {
		
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			sendCommand(BtCommandFactory.changeMeterState(meterId, 0));
			break;
			
		default:
			return;
		
		}

	}
	
	public static void goOn() {

		goOn(1);

	}
	
	public static void goOn(int meterId) {

		switch (meterId) {

		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			sendCommand(BtCommandFactory.changeMeterState(meterId, 1));
			break;

		default:
			return;

		}
		
	}
	
	public static void goTimeOff() {
		
		goTimeOff(1);

	}
	
	public static void goTimeOff(int meterId) {
		
		switch (meterId) {
		
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			sendCommand(BtCommandFactory.changeMeterState(meterId, 2));

			break;
		
		default:
			return;
		
		}

	}
	
	/**
	 * Replaces the stored context on every call but creates the UUID factory only once. A later
	 * init keeps the factory built from the earlier context.
	 */
	public static void init(Context context) {
		
		mContext = new WeakReference<Context>(context);
		
		if (mContext != null && mDeviceUuid == null) {
			
			mDeviceUuid = new DeviceUuidFactory(mContext.get());
		
		}
	
	}
	
	/**
	 * Set from outside through setMarryFlag; marryTablet only sends the request and does not
	 * change this flag itself.
	 */
	private static boolean mIsMarried = false;

	public static boolean isMarried() {

		return mIsMarried;
	
	}

	private static boolean mMeterConnected = false;
	
	public static boolean isMeterConnected() {
	
		return mMeterConnected;
		
	}

	/**
	 * loadFirmware, startUploadFirmware and stopUploadFirmware share the updateCommand channel
	 * with the consecutive ids 61696, 61697 and 61698. Only loading passes a path.
	 */
	public static void loadFirmware(String path) {
		
		updateCommand(61696, path);
		
	}
	
	/**
	 * Same validation as the program and seal methods below: null or empty input returns with no
	 * error. A length that is a multiple of 16 is sent, e.g. 32 bytes. Any other length, e.g. 20
	 * bytes, reports an empty error array instead of sending.
	 */
	public static void lockMeter(byte [] serialNumber) {
		
		if (serialNumber == null || serialNumber.length == 0)
			return;
		
		if ((serialNumber.length % 16) == 0) {

			sendCommand(BtCommandFactory.lockMeter(serialNumber));

		} else {
			
			byte [] error = { };
			
			reportError(error);

		}
		
	}

	/**
	 * The UUID string is passed through Utils.getString with length 36 before the command is
	 * built. An empty UUID reports an error instead.
	 */
	public static void marryTablet() {
		
		String uuid = getUUID();
		
		if (uuid.equals("")) {
			
			byte [] error = { };
			
			reportError(error);

		} else {
			
			sendCommand(BtCommandFactory.marryTablet(Utils.getString(uuid, 36)));

		}
	
	}
	
	/**
	 * Payload length must be a non-zero multiple of 16, as in lockMeter.
	 */
	public static void programIdentity(byte [] identity) {

		if (identity == null || identity.length == 0)
			return;

		if ((identity.length % 16) == 0) {

			sendCommand(BtCommandFactory.programIdentity(identity));

		} else {

			byte [] error = { };

			reportError(error);

		}
		
	}
	
	/**
	 * Same rule as lockMeter: non-empty, and a length that is a multiple of 16, or an error
	 * broadcast is sent.
	 */
	public static void programKey(byte [] key) {

		if (key == null || key.length == 0)
			return;

		if ((key.length % 16) == 0) {

			sendCommand(BtCommandFactory.programKey(key));

		} else {

			byte [] error = { };

			reportError(error);

		}

	}
	
	public static void programOdometer(int distance) {

		sendCommand(BtCommandFactory.programOdometer(distance));

	}

	/**
	 * Validated exactly like programKey before the option bytes are sent.
	 */
	public static void programOption(byte [] option) {

		if (option == null || option.length == 0)
			return;

		if ((option.length % 16) == 0) {

			sendCommand(BtCommandFactory.programOption(option));

		} else {

			byte [] error = { };

			reportError(error);

		}

	}
	
	/**
	 * A null or empty parameter array returns silently; lengths that are not a multiple of 16 are
	 * reported as an error.
	 */
	public static void programParameter(byte [] parameter) {

		if (parameter == null || parameter.length == 0)
			return;

		if ((parameter.length % 16) == 0) {

			sendCommand(BtCommandFactory.programParameter(parameter));

		} else {

			byte [] error = { };

			reportError(error);

		}

	}
	
	/**
	 * Rate tables go through the same multiple-of-16 check; getRate and setRate select rates 1–8
	 * by number instead.
	 */
	public static void programRate(byte [] rate) {

		if (rate == null || rate.length == 0)
			return;

		if ((rate.length % 16) == 0) {

			sendCommand(BtCommandFactory.programRate(rate));

		} else {

			byte [] error = { };

			reportError(error);

		}

	}
	
	/**
	 * Same length validation as the other program commands.
	 */
	public static void programSetupOptions(byte [] setupOptions) {

		if (setupOptions == null || setupOptions.length == 0)
			return;

		if ((setupOptions.length % 16) == 0) {

			sendCommand(BtCommandFactory.programSetupOptions(setupOptions));

		} else {

			byte [] error = { };

			reportError(error);

		}

	}
	
	/**
	 * The signature must be a non-empty multiple of 16 bytes; tagMeter below applies the same
	 * check.
	 */
	public static void sealMeter(byte [] signature) {
		
		if (signature == null || signature.length == 0)
			return;
		
		if ((signature.length % 16) == 0) {

			sendCommand(BtCommandFactory.sealMeter(signature));

		} else {
			
			byte [] error = { };
			
			reportError(error);

		}
		
	}
	
	public static void tagMeter(byte [] signature) {
		
		if (signature == null || signature.length == 0)
			return;

		if ((signature.length % 16) == 0) {

			sendCommand(BtCommandFactory.tagMeter(signature));

		} else {

			byte [] error = { };

			reportError(error);

		}
		
	}
	
	public static void relayOff() {
		
		sendCommand(BtCommandFactory.relayOff());
	
	}
	
	public static void relayOn() {
	
		sendCommand(BtCommandFactory.relayOn());
		
	}

	public static void resetMeter() {
		
		sendCommand(BtCommandFactory.resetMeter());
	
	}

	public static void sendLastMessage() {
		
		sendCommand(BtCommandFactory.sendLastMessage());
	
	}
	
	public static void setConnectionState(int state) {
		
		mConnectionState = state;
		
	}

	/**
	 * Extras are sent only for meter ids 1–6; the amount itself is passed on unchecked.
	 */
	public static void setExtras(int meterId, int amount) {
		
		switch(meterId) {
		
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			sendCommand(BtCommandFactory.setExtras(meterId, amount));
			break;
			
		default:
			break;
		
		}

	}

	public static void setMarryFlag(boolean flag) {

		mIsMarried = flag;
		
	}
	
	/**
	 * commit writes synchronously, so the value is on disk when this returns. Nothing is saved
	 * before init.
	 */
	public static void setMeterAddress(String value) {
		
		if (mContext != null) {
			
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext.get());
			SharedPreferences.Editor localEditor = sharedPref.edit();
			localEditor.putString("meterAddress", value);
			localEditor.commit();
		
		}
		
	}
	
	public static void setMeterConnected(boolean flag) {

		mMeterConnected = flag;

	}

	public static void setMeterName(String value) {

		if (mContext != null) {

			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext.get());
			SharedPreferences.Editor localEditor = sharedPref.edit();
			localEditor.putString("meterName", value);
			localEditor.commit();
		
		}

	}
	
	/**
	 * Starts at 1 and changes only when setRate receives a number from 1 to 8.
	 */
	private static int mRateNumber = 1;

	/**
	 * There is no default branch, so numbers outside 1–8 neither update mRateNumber nor send a
	 * command.
	 */
	public static void setRate(int rateNumber) {

		switch (rateNumber) {
		
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			mRateNumber = rateNumber;
			sendCommand(BtCommandFactory.setRate(rateNumber));
		
		}
		
	}

	/**
	 * Starts as two zero bytes. Since no category case matches 0, getErrorDescription returns ""
	 * for it.
	 */
	private static byte [] mError = new byte[2];

	/**
	 * Arrays shorter than two bytes, including null, are ignored, so the previous error stays in
	 * place. The array is kept by reference, not copied.
	 */
	public static void setError(byte [] error) {
		
		if (error != null && error.length >= 2) {
			
			mError = error;
			
		}
		
	}

	public static void startCalibrationTest() {
		
		sendCommand(BtCommandFactory.startCalibrationTest());
		
	}
	
	/**
	 * The overload taking an int delta and the one taking a distance plus an imperial flag build
	 * different stop commands.
	 */
	public static void stopCalibrationTest(int calibrationFactorDelta) {
		
		sendCommand(BtCommandFactory.stopCalibrationTest(calibrationFactorDelta));
		
	}
	
	public static void stopCalibrationTest(int calibrationDistance, boolean imperial) {

		sendCommand(BtCommandFactory.stopCalibrationTest(calibrationDistance, imperial));
		
	}

	public static void startUploadFirmware() {
			
		updateCommand(61697, "");
		
	}
	
	public static void stopUploadFirmware() {
		
		updateCommand(61698, "");
		
	}

	/**
	 * Byte 0 picks the operation category and byte 1 the result. Categories 1 and 3 may carry byte
	 * 2 as a sub-operation. For example, {1, 7, 5} gives "Program rate failed (wrong serial
	 * number)!". Any unlisted combination falls through its break to "".
	 */
	public static String getErrorDescription() {
		
		byte[] error = mError;
		
		if (error == null || error.length < 2) {
			
			return "";
		
		}
		
		switch (error[0]) {

		// Load firmware
		case -16:
			
			switch (error[1]) {
			
			case 0:
				
				return "Load firmware succeeded!";
				
			case 1:
				
				return "Load firmware failed (file not found)!";
				
			case 2:
				
				return "Load firmware failed (I/O exception)!";

			}
			
			break;

		// Upload firmware
		case -15:
			
			switch (error[1]) {
			
			case 0:
				
				return "Upload firmware succeeded!";
				
			case 1:
				
				return "Upload firmware failed (firmware not loaded)!";
							
			case 2:
				
				return "Upload firmware failed (could not start or resume)!";
			
			case 3:
				
				return "Upload firmware failed (could not program block)!";
			
			case 4:
				
				return "Upload firmware cancelled!";
			
			case 5:
				
				return "Upload firmware failed (could not end)!";
			
			case 6:
				
				return "Upload firmware failed (exception)!";
			
			case 7:
				
				return "Upload firmware failed (could not reset)!";

			}
			
			break;
															
		// Set-up program commands
		case 1: {
			
			// A missing third byte counts as sub-code 0, which getSubErrorString names
			// "Operation". So {1, 0} becomes "Operation succeeded!".
			byte subCodeId = (error.length > 2) ? error[2] : 0;
			String strError = getSubErrorString(error[0], subCodeId);
			
			switch (error[1]) {
			
			case 0:
				
				// Locale.US keeps the formatting independent of the device language.
				return String.format(Locale.US, "%s succeeded!", strError);
			
			case 1:
				
				return String.format(Locale.US, "%s failed (meter hired)!", strError);
			
			case 2:
				
				return String.format(Locale.US, "%s failed (message expired)!", strError);
			
			case 3:
				
				return String.format(Locale.US, "%s failed (wrong group ID)!", strError);
			
			case 4:
				
				return String.format(Locale.US, "%s failed (wrong format unencrypted)!", strError);
			
			case 5:
				
				return String.format(Locale.US, "%s failed (meter in locked state)!", strError);
			
			case 6:
				
				return String.format(Locale.US, "%s failed (write to EE failed)!", strError);
			
			case 7:
				
				return String.format(Locale.US, "%s failed (wrong serial number)!", strError);
			
			case 8:
				
				return String.format(Locale.US, "%s failed (rate items all zero)!", strError);
			
			case 9:
				
				return String.format(Locale.US, "%s failed (wrong customer ID)!", strError);
			
			case 10:
				
				return String.format(Locale.US, "%s failed (different set-up key)!", strError);
			
			}
			
			break;
		}
		
		// Device pairing
		case 2:
			
			switch (error[1]) {
			
			case 0:
				
				return "Device pairing succeeded!";
			
			case 1:
				
				return "Device pairing failed (meter hired)!";

			case 2:
				
				return "Device pairing failed (write to EE failed)!";

			case 3:
				
				return "Device pairing failed (disabled, last performed date newer than last enabled date)!";

			case 15:
				
				return "Device pairing failed (invalid tablet UUID)!";

			}
			
			break;
		
		// Lock / red tag meter
		case 3: {
			
			// Lock and red-tag results share one result table. The sub-code only changes the
			// operation name, e.g. {3, 4, 2} gives "Red tag meter failed (meter lock date past)!".
			byte subCodeId = (error.length > 2) ? error[2] : 0;
			String strError = getSubErrorString(error[0], subCodeId);
			
			switch (error[1]) {
			
			case 0:
				
				return String.format(Locale.US, "%s succeeded!", strError);
			
			case 1:
				
				return String.format(Locale.US, "%s failed (wrong group ID)!", strError);
			
			case 2:
				
				return String.format(Locale.US, "%s failed (wrong serial number)!", strError);
			
			case 3:
				
				return String.format(Locale.US, "%s failed (wrong format unencrypted)!", strError);
			
			case 4:
				
				return String.format(Locale.US, "%s failed (meter lock date past)!", strError);
			
			case 5:
				
				return String.format(Locale.US, "%s failed (message expired)!", strError);
			
			case 6:
				
				return String.format(Locale.US, "%s failed (option disable)!", strError);
			
			case 7:
				
				return String.format(Locale.US, "%s failed (wrong customer ID)!", strError);
			
			case 8:
				
				return String.format(Locale.US, "%s failed (different red tag key)!", strError);
			
			}
			
			break;
		}
			
		// Calibration test
		case 4:
			
			switch (error[1]) {
			
			case 0:
				
				return "Calibration test succeeded!";
			
			case 1:
				
				return "Calibration test failed (calibration factor out of range)!";
			
			case 2:
				
				return "Calibration test failed (disabled, , last performed date newer than last enabled date)!";
			
			}
			
			break;

		// Seal meter
		case 5:
			
			switch (error[1]) {
			
			case 0:
				
				return "Seal meter succeeded!";
			
			case 1:
				
				return "Seal meter failed (message expired)!";
			
			case 2:
				
				return "Seal meter failed (wrong serial number)!";
			
			case 3:
				
				return "Seal meter failed (seal date past)!";
			
			case 4:
				
				return "Seal meter failed (wrong format unencrypted)!";
			
			case 5:
				
				return "Seal meter failed (different setup key)!";
			
			}
			
			break;

		}
		
		return "";
	
	}
		
	/**
	 * Names the sub-operation only for categories 1 and 3 with a positive sub-code. Zero, negative
	 * bytes and unlisted pairs all return the generic "Operation".
	 */
	private static String getSubErrorString(byte codeId, byte subCodeId) {
		
		if (subCodeId > 0) {

			switch (codeId) {
			
			case 1:
				
				switch (subCodeId) {

				case 1:
					return "Program identity";
				
				case 2:
					return "Program option";
				
				case 3:
					return "Program setup options";
	
				case 4:
					return "Set rate";
	
				case 5:
					return "Program rate";
					
				case 6:
					return "Program key";
					
				case 7:
					return "Program setup parameter";
						
				}
							
				break;

			case 3:
				
				switch (subCodeId) {
				
				case 1:
					return "Lock meter";
				
				case 2:
					return "Red tag meter";
					
				}
										
				break;
				
			}
		
		}
		
		return "Operation";
		
	}

}
