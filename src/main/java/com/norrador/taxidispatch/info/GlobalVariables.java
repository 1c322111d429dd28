package com.norrador.taxidispatch.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.util.AppSyncManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains global information about the current settings that persist through state changes.
 */
public class GlobalVariables {

    /**
     * Persistent messages stored in the preferences file.
     */
    public static class PersistentMessages {

        /**
         * Name of the preferences file.
         */
        private static final String PREF_NAME = "com.norrador.taxidispatch.pref.globalvars.persistentmsgs";

        /**
         * Name of persistent preference for messages.
         */
        private static final String PREF_MESSAGES = "messages";

        /**
         * Name of persistent preference for last send time.
         */
        private static final String PREF_LAST_SEND = "send_dt";

        /**
         * Sync object.
         */
        final static Object _syncObj = new Object();

        /**
         * Persistent messages.
         */
        public ArrayList<PersistentMsg> Msgs = new ArrayList<>();

        /**
         * Last send time of persistent messages.
         */
        public long LastSendDt = 0;

        /**
         * Instances are created only through GlobalVariables.getPersistentMsgs.
         */
        private PersistentMessages() {}

        /**
         * Loads data from the preferences file
         *
         * @param appContext This app's context
         */
        void loadPreferences(final Context appContext) {
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences sPrefs = appContext.getSharedPreferences(PREF_NAME, 0);

            String temp = sPrefs.getString(PREF_MESSAGES, "");
            boolean bMsgIgnored = false;
            if (temp.length() > 0) {
                long currentTime = System.currentTimeMillis();
                try {
                    JSONArray jArray = new JSONArray(temp);
                    int n = jArray.length();
                    // An entry is kept only when its age is under 172800000 ms (2 × 24 × 3600 ×
                    // 1000, two days); a TimeStamp later than now gives a negative age and is kept
                    // too.
                    for (int i = 0; i < n; i++) {
                        PersistentMsg msg = new PersistentMsg();
                        msg.fromJSON(jArray.getJSONObject(i));

                        // Ignore persistent message older than 2 days
                        if ((currentTime - msg.TimeStamp) < 172800000) {
                            Msgs.add(msg);
                        } else {
                            bMsgIgnored = true;
                        }
                    }
                } catch (JSONException e) {
                    // Entries added before the failing element stay in Msgs and the rest are
                    // dropped for this session; the stored string is rewritten only if an expired
                    // entry was already seen.
                    Common.logError(e, "GlobalVariables.PersistentMessages.loadPreferences");
                }
            }

            // This must be read before the saveChanges call below, or that call would store the
            // field's initial 0 as the last send time.
            LastSendDt = sPrefs.getLong(PREF_LAST_SEND, 0);

            // Rewriting drops the expired entries from the file so they are not parsed again on
            // the next load.
            if (bMsgIgnored) {
                // Clear out persistent message that were older than 2 days
                saveChanges(appContext);
            }
        }

        /**
         * Saves changes to the preferences file.
         *
         * @param appContext App context
         */
        public void saveChanges(final Context appContext) {
            if (appContext == null) {
                return;
            }

            SharedPreferences sPrefs = appContext.getSharedPreferences(PREF_NAME, 0);
            SharedPreferences.Editor editor = sPrefs.edit();

            // An empty list is stored as "" rather than "[]", which matches the length check
            // loadPreferences uses to skip parsing.
            if (Msgs.size() == 0) {
                // No messages
                editor.putString(PREF_MESSAGES, "");
            } else {
                JSONArray jArray = new JSONArray();
                for (PersistentMsg msg : Msgs) {
                    jArray.put(msg.toJSON());
                }
                editor.putString(PREF_MESSAGES, jArray.toString());
            }

            editor.putLong(PREF_LAST_SEND, LastSendDt);
            // apply() queues the write and returns at once, so the in-memory fields are ahead of
            // the file until it completes.
            editor.apply();
        }
    }

    /**
     * Contains status information while signed in to the dispatch application.
     */
    public static class SignedInStatus {

        /**
         * Provides some known status states while Uber is online.
         */
        public enum UberDriverStatus {
            /**
             * Stored status is the int set in setUberDriverStatus, not ordinal(), so reordering
             * these constants does not change persisted values; their names are what
             * getUberDriverStatusText returns.
             */
            ONLINE_AFTER_TRIP, AUTO_ONLINE, OFFLINE, ONLINE, PAUSED
        }

        /**
         * Name of the preference file.
         */
        private static final String PREF_NAME = "com.norrador.taxidispatch.pref.globalvars.signedin";

        /**
         * Name of the preference for driver information.
         */
        private static final String PREF_DRIVER_INFO = "driverInfo";

        /**
         * Name of the preference for the fleet id.
         */
        private static final String PREF_FLEET_ID = "fleetId";

        /**
         * Name of the preference for the native fleet id.
         */
        private static final String PREF_NATIVE_FLEET_ID = "nativeFleetId";

        /**
         * Name of the preference for the Uber vehicle id.
         */
        private static final String PREF_UBER_VEH_ID = "uberVehId";

        /**
         * Name of the preference for the Uber driver id.
         */
        private static final String PREF_UBER_DRIVER_ID = "uberDriverId";

        /**
         * Name of the preference for the driver's name.
         */
        private static final String PREF_DRIVER_NAME = "driverName";

        /**
         * Name of the preference for is signed in.
         */
        private static final String PREF_SIGNED_IN = "signedIn";

        /**
         * Name of the preference for if the driver has a signature file.
         */
        private static final String PREF_DRIVER_HAS_SIG = "driverHasSig";

        /**
         * Name of the preference for if auto sign out is enabled.
         */
        private static final String PREF_DO_AUTO_SIGN_OUT = "autoSignOut";

        /**
         * Name of the preference for if settings have been parsed.
         */
        private static final String PREF_PARSED_SETTINGS = "parsedSettings";

        /**
         * Name of the preference for last signature sync.
         */
        private static final String PREF_LAST_SIG_SYNC = "lastSigSync";

        /**
         * Name of the preference for last time uber was set to auto-online.
         */
        private static final String PREF_UBER_LAST_GO_ONLINE = "uberLastGoOnline";

        /**
         * Name of the preference for last time uber location was sent.
         */
        private static final String PREF_UBER_LAST_LOC_SENT = "uberLastLocSent";

        /**
         * Name of the preference for status of uber driver.
         */
        private static final String PREF_UBER_STATUS = "uberStatus";

        /**
         * Name of the preference for terms accepted from Uber.
         */
        private static final String PREF_UBER_TERMS = "uberTerms";

        /**
         * Name of the preference for ignored uber offers.
         */
        private static final String PREF_UBER_OFFER_IGNORE_COUNT = "uberIgnoreCount";

        /**
         * Sync object.
         */
        final static Object _syncObj = new Object();

        /**
         * Driver information.
         */
        public DriverInfo DriverInfo = new DriverInfo();

        /**
         * Fleet id.
         */
        public String FleetId = "";

        /**
         * Native fleet id.
         */
        public String NativeFleetId = "";

        /**
         * Uber vehicle id.
         */
        public String UberVehId = "";

        /**
         * Uber driver's id.
         */
        public String UberDriverId = "";

        /**
         * Driver's name.
         */
        String DriverName;

        /**
         * If the driver is currently signed in.
         */
        public boolean IsSignedIn = false;

        /**
         * If the driver has a signature file.
         */
        public boolean DriverHasSig = false;

        /**
         * If driver should be auto-signed out.
         */
        public boolean DoAutoSignOut = false;

        /**
         * If the app has parsed the fleet settings response.
         */
        public boolean HasParsedSettings = false;

        /**
         * The last time the driver signature was synced.
         */
        public long LastSigSyncTime;

        /**
         * Last time set for Uber to auto go online.
         */
        public long LastUberGoOnlineTime = 0;

        /**
         * Last time location was sent for Uber.
         */
        public long LastUberLocSent = 0;

        /**
         * Last signed-in value loaded or saved; saveChanges compares against it so sign-in and
         * sign-out events fire only when IsSignedIn actually changes.
         */
        private boolean _currentSignedIn = false;
        /**
         * Status codes: -2 online after trip, -1 auto online, 0 offline, 1 online, 2 paused;
         * setUberDriverStatus and getUberDriverStatusText must keep the same mapping.
         */
        private int _uberStatus = 0;
        /**
         * Terms codes: -1 not yet answered, 0 declined, 1 accepted.
         */
        private int _uberTerms = -1;
        private int _uberOfferIgnoreCount = 0;

        /**
         * Instances are created only through GlobalVariables.getSignedInStatus.
         */
        private SignedInStatus() {}

        /**
         * Loads data from the preferences file
         *
         * @param appContext This app's context
         */
        void loadPreferences(final Context appContext) {
            SharedPreferences sPrefs = appContext.getSharedPreferences(PREF_NAME, 0);
            String temp = sPrefs.getString(PREF_DRIVER_INFO, "");
            if (!temp.isEmpty()) {
                try {
                    JSONObject jObj = new JSONObject(temp);
                    // A bad driverInfo string is logged and the remaining fields below are still
                    // loaded.
                    DriverInfo.init(jObj);
                } catch (Exception e) {
                    Common.logError(e, "GlobalVariables.SignedInStatus.loadPreferences");
                }
            }

            FleetId = sPrefs.getString(PREF_FLEET_ID, "");
            NativeFleetId = sPrefs.getString(PREF_NATIVE_FLEET_ID, "");
            UberVehId = sPrefs.getString(PREF_UBER_VEH_ID, "");
            UberDriverId = sPrefs.getString(PREF_UBER_DRIVER_ID, "");
            LastUberGoOnlineTime = sPrefs.getLong(PREF_UBER_LAST_GO_ONLINE, 0);
            LastUberLocSent = sPrefs.getLong(PREF_UBER_LAST_LOC_SENT, 0);
            IsSignedIn = sPrefs.getBoolean(PREF_SIGNED_IN, false);
            DriverHasSig = sPrefs.getBoolean(PREF_DRIVER_HAS_SIG, false);
            DoAutoSignOut = sPrefs.getBoolean(PREF_DO_AUTO_SIGN_OUT, false);
            HasParsedSettings = sPrefs.getBoolean(PREF_PARSED_SETTINGS, false);
            DriverName = sPrefs.getString(PREF_DRIVER_NAME, "");
            LastSigSyncTime = sPrefs.getLong(PREF_LAST_SIG_SYNC, 0);
            _uberStatus = sPrefs.getInt(PREF_UBER_STATUS, 0);
            _uberTerms = sPrefs.getInt(PREF_UBER_TERMS, -1);
            _uberOfferIgnoreCount = sPrefs.getInt(PREF_UBER_OFFER_IGNORE_COUNT, 0);
            // Baseline taken from the file so the first saveChanges after loading does not report
            // a sign-in or sign-out that already happened.
            _currentSignedIn = IsSignedIn;
        }

        /**
         * Adds the number of Uber requests ignored.
         *
         * @param addIgnored Number of requests to add to the ignored offer count for Uber
         */
        public void addIgnoredUberOffers(int addIgnored) {
            // Zero or a negative count resets the counter to 0 rather than subtracting.
            if (addIgnored > 0) {
                _uberOfferIgnoreCount += addIgnored;
            } else {
                _uberOfferIgnoreCount = 0;
            }
        }

        /**
         * Checks to see if already accepted Uber terms
         *
         * @return <code>true</code> if driver settings are configured for Uber and terms have not been accepted
         */
        public boolean canAcceptUberTerms() {
            // Only the unanswered state (-1) allows asking; a declined driver (0) is not asked
            // again until resetUberSettings or parseFleetId sets the value back to -1.
            return _uberTerms == -1 && !UberDriverId.isEmpty();
        }

        /**
         * Checks to see if we can go online with Uber
         *
         * @return <code>true</code> if driver settings are configured to go online with Uber
         */
        public boolean canGoOnlineWithUber() {
            // All three must hold: a driver id, a vehicle id and accepted terms (1).
            if (UberDriverId.isEmpty()) {
                return false;
            } else if (UberVehId.isEmpty()) {
                return false;
            } else return _uberTerms == 1;
        }

        /**
         * Checks if the current fleet is a Curves fleet.
         * @return <code>true</code> if the FleetId matches one of the curves fleet codes
         */
        public boolean isItCurvesFleet() {
            // Exact, case-sensitive match on the two codes only.
            return FleetId.equals("BEL") || FleetId.equals("CIT");
        }

        /**
         * Checks to see if the Uber Auto Go Online is active.
         *
         * @return <code>true</code> if Uber auto go online is active
         */
        public boolean isUberDriverAutoGoOnline() {
            return _uberStatus == -1;
        }

        /**
         * Checks to see if Uber set to go online after this trip.
         *
         * @return <code>true</code> if Uber auto go online after current trip is set
         */
        public boolean isUberDriverGoOnlineAfterTrip() {
            return _uberStatus == -2;
        }

        /**
         * Checks to see if the Uber driver is online.
         *
         * @return <code>true</code> if the Uber driver status is set to online
         */
        public boolean isUberDriverOnline() {
            // Paused (2) also counts as online here; the auto-online states (-1, -2) do not.
            return _uberStatus > 0;
        }

        /**
         * Checks to see if the Uber driver is paused.
         *
         * @return <code>true</code> if the Uber driver status is set to paused
         */
        public boolean isUberDriverPaused() {
            return _uberStatus == 2;
        }

        /**
         * Checks to see if Uber terms have been accepted
         * @return <code>true</code> if terms are accepted
         */
        public boolean isUberTermsAccepted() {
            return _uberTerms == 1;
        }

        /**
         * Checks to see if the user has ignored too many Uber offers
         *
         * @return <code>true</code> is user has ignored more than 9 offers
         */
        public boolean isUberOfferIgnoreHigh() {
            // True once 10 or more offers have been ignored since the last reset.
            return _uberOfferIgnoreCount > 9;
        }

        /**
         * Gets the status of the uber driver as a formatted string.
         *
         * @return Uber status
         */
        public String getUberDriverStatusText() {
            // Any stored value outside -2..2 falls through the switch and is reported as
            // "Unknown".
            String strStatus = "Unknown";

            switch (_uberStatus) {
                case -1:
                    strStatus = UberDriverStatus.AUTO_ONLINE.toString();
                    break;

                case -2:
                    strStatus = UberDriverStatus.ONLINE_AFTER_TRIP.toString();
                    break;

                case 0:
                    strStatus = UberDriverStatus.OFFLINE.toString();
                    break;

                case 1:
                    strStatus = UberDriverStatus.ONLINE.toString();
                    break;

                case 2:
                    strStatus = UberDriverStatus.PAUSED.toString();
                    break;
            }

            return strStatus;
        }

        /**
         * Reset Uber driver settings.
         */
        public void resetUberSettings() {
            // Clears the Uber identifiers and state in memory only; saveChanges is needed to
            // persist it. The ignored-offer count is left unchanged.
            UberDriverId = "";
            UberVehId = "";
            LastUberGoOnlineTime = 0;
            LastUberLocSent = 0;
            _uberStatus = 0;
            _uberTerms = -1;
            // Clearing this flag marks the fleet settings as needing to be parsed again.
            HasParsedSettings = false;
        }

        /**
         * Sets the current Uber driver status.
         *
         * @param driverStatus Current Uber driver status
         */
        public void setUberDriverStatus(final UberDriverStatus driverStatus) {
            // A null argument throws NullPointerException at the switch.
            switch (driverStatus) {
                case ONLINE_AFTER_TRIP:
                    _uberStatus = -2;
                    break;

                case AUTO_ONLINE:
                    _uberStatus = -1;
                    break;

                case OFFLINE:
                    _uberStatus = 0;
                    break;

                case ONLINE:
                    _uberStatus = 1;
                    break;

                case PAUSED:
                    _uberStatus = 2;
                    break;
            }
        }

        /**
         * Sets the driver's acceptance of Uber terms.
         *
         * @param isAccepted <code>true</code> if driver has accepted Uber terms
         */
        public void setUberTerms(final boolean isAccepted) {
            // Declining sets 0 and leaves the current status as is; accepting also moves the
            // driver to auto online (-1).
            _uberTerms = isAccepted ? 1 : 0;

            if (isAccepted) {
                setUberDriverStatus(UberDriverStatus.AUTO_ONLINE);
            }
        }

        /**
         * Parses the JSON string into this object.
         *
         * @param jsonInput JSON string
         * @return TRUE if JSON string was parsed successfully
         */
        public boolean parseFleetId(final String jsonInput) {
            // Returns false and leaves every field unchanged when "Success" is missing or false;
            // malformed input is logged and also returns false.
            boolean bResult = false;
            try {
                JSONObject jObj = new JSONObject(jsonInput);
                bResult = jObj.optBoolean("Success", false);
                if (bResult) {
                    String tempFleet = jObj.optString("FleetId");
                    // When FleetId is missing or empty, the ErrorMessage text is stored as
                    // FleetId.
                    if (tempFleet.isEmpty()) {
                        tempFleet = jObj.optString("ErrorMessage");
                    }
                    FleetId = tempFleet;
                    NativeFleetId = jObj.optString("NativeFleetId");
                    UberVehId = jObj.optString("UberVehId");
                    UberDriverId = jObj.optString("UberDriverId");
                    DriverHasSig = jObj.optBoolean("DriverHasSig");
                    DriverName = jObj.optString("DriverName");
                    // A missing UberTermsAccepted value becomes -1 (unanswered); the status always
                    // restarts at offline on each successful parse.
                    _uberTerms = jObj.optInt("UberTermsAccepted", -1);
                    _uberStatus = 0;

                    // Auto online is chosen only when terms are accepted and a driver id is
                    // present; the vehicle id is not checked here.
                    if (_uberTerms == 1 && !UberDriverId.isEmpty()) {
                        // Driver has Uber enabled with terms accepted, set to auto-online
                        setUberDriverStatus(UberDriverStatus.AUTO_ONLINE);
                    }

                    // Set that data has been parsed
                    HasParsedSettings = true;
                }
            } catch (Exception e) {
                Common.logError(e, "GlobalVariables.SingedInStatus.parseFleetId");
            }

            return bResult;
        }

        /**
         * Saves changes to the preferences file.
         *
         * @param appContext This app's context
         */
        public void saveChanges(final Context appContext) {
            // With a null context nothing is written and no sign-in or sign-out event is sent.
            if (appContext == null) {
                return;
            }

            SharedPreferences sPrefs = appContext.getSharedPreferences(PREF_NAME, 0);
            SharedPreferences.Editor editor = sPrefs.edit();

            editor.putString(PREF_DRIVER_INFO, DriverInfo.toJSON().toString());
            editor.putString(PREF_FLEET_ID, FleetId);
            editor.putString(PREF_NATIVE_FLEET_ID, NativeFleetId);
            editor.putString(PREF_UBER_VEH_ID, UberVehId);
            editor.putString(PREF_UBER_DRIVER_ID, UberDriverId);
            editor.putString(PREF_DRIVER_NAME, DriverName);
            editor.putBoolean(PREF_SIGNED_IN, IsSignedIn);
            editor.putBoolean(PREF_DRIVER_HAS_SIG, DriverHasSig);
            editor.putBoolean(PREF_DO_AUTO_SIGN_OUT, DoAutoSignOut);
            editor.putBoolean(PREF_PARSED_SETTINGS, HasParsedSettings);
            editor.putLong(PREF_LAST_SIG_SYNC, LastSigSyncTime);
            editor.putLong(PREF_UBER_LAST_GO_ONLINE, LastUberGoOnlineTime);
            editor.putLong(PREF_UBER_LAST_LOC_SENT, LastUberLocSent);
            editor.putInt(PREF_UBER_STATUS, _uberStatus);
            editor.putInt(PREF_UBER_TERMS, _uberTerms);
            editor.putInt(PREF_UBER_OFFER_IGNORE_COUNT, _uberOfferIgnoreCount);
            editor.apply();

            // Events are raised only after the write is queued, and only when IsSignedIn differs
            // from the last loaded or saved value; repeated saves with the same value send
            // nothing.
            if (_currentSignedIn != IsSignedIn) {
                _currentSignedIn = IsSignedIn;

                if (IsSignedIn) {
                    int driverId = DriverInfo.getDriverID();
                    // The driver id is sent both as a number and as its decimal string.
                    AppSyncManager.getInstance().createVehEvent(null, AppSyncManager.VehEventType.SIGN_IN, driverId, "" + driverId, null);
                } else {
                    // A sign-out always reports driver id 0.
                    AppSyncManager.getInstance().createVehEvent(null, AppSyncManager.VehEventType.SIGN_OUT, 0, "0", null);
                }

                // Send NTS PIM message with updated status
                AppModel.getInstance().sendNtsPimStatus();
            }
        }
    }

    /**
     * Contains serial communication connection and status information.
     */
    public static class SerialConnStatus {

        /**
         * Name of the preference file.
         */
        private static final String PREF_NAME = "com.norrador.taxidispatch.pref.globalvars.serialconn";

        /**
         * Name of the preference for a connected Bluetooth device.
         */
        private static final String PREF_BT_CONNECTED = "btConnected";

        /**
         * Name of the preference for a connected meter.
         */
        private static final String PREF_METER_CONNECTED = "meterConnected";

        /**
         * Name of the preference for a connected VeriFone device.
         */
        private static final String PREF_VERIFONE_CONNECTED = "verifoneConnected";

        /**
         * Name of the preference for a connected Claren PIM device.
         */
        private static final String PREF_CLAREN_CONNECTED = "clarenConnected";

        /**
         * Name of the preference for if the meter rate has been set.
         */
        private static final String PREF_METER_RATE_SET = "meterRateSet";

        /**
         * Name of the preference that indicates the meter is on.
         */
        private static final String PREF_METER_ON = "meterOn";

        /**
         * Name of the preference that indicates the meter time has been turned off.
         */
        private static final String PREF_METER_TIME_OFF = "meterTimeOff";

        /**
         * Name of the preference that indicates the meter version.
         */
        private static final String PREF_METER_VERSION = "meterVersion";

        /**
         * Name of the preference that indicates an OBD device is connected.
         */
        private static final String PREF_OBD_CONNECTED = "obdConnected";

        /**
         * Name of the preference that indicates a WiFi hotspot has been activated.
         */
        private static final String PREF_HOTSPOT_ENABLED = "hotspotEnabled";

        /**
         * Name of the preference to indicate the meter should provide trip information.
         */
        private static final String PREF_GET_TRIP_DATA = "getTripData";

        /**
         * Name of preference to indicate the PIM display should be refreshed.
         */
        private static final String PREF_FORCE_PIM_UPDATE = "forcePIMUpdate";

        /**
         * Sync object.
         */
        final static Object _syncObj = new Object();

        /**
         * If the Bluetooth device has a current connection.
         */
        public boolean IsBtConnected = false;

        /**
         * If the meter device has a current connection.
         */
        public boolean IsMeterConnected = false;

        /**
         * If the VeriFone device has a current connection.
         */
        public boolean IsVeriFoneConnected = false;

        /**
         * If the Claren serial PIM device has a current connection.
         */
        public boolean IsClarenPimConnected = false;

        /**
         * If the meter rate has been set for the vehicle.
         */
        public boolean IsMeterRateSet = false;

        /**
         * Indicates if the meter is already on.
         */
        public boolean IsMeterOn = false;

        /**
         * Indicates if the meter time has been turned off.
         */
        public boolean IsMeterTimeOff = false;

        /**
         * If an OBD device is connected.
         */
        public boolean IsObdConnected = false;

        /**
         * If a WiFi hotspot is activated.
         */
        public boolean IsHotspotEnabled = false;

        /**
         * If the meter should send trip information back to app.
         */
        public boolean GetMeterTripData = false;

        /**
         * If the app should refresh the information on the PIM display.
         */
        public boolean ForcePIMUpdate = false;

        /**
         * Current version of the meter connected.
         */
        public String MeterVersion = "";

        /**
         * Instances are created only through GlobalVariables.getSerialConnStatus.
         */
        private SerialConnStatus() {}

        /**
         * Loads data from the preferences file
         *
         * @param appContext This app's context
         */
        void loadPreferences(final Context appContext) {
            SharedPreferences sPrefs = appContext.getSharedPreferences(PREF_NAME, 0);

            // Connection and meter flags are restored exactly as last saved, each defaulting to
            // false; nothing here checks the devices themselves.
            IsBtConnected = sPrefs.getBoolean(PREF_BT_CONNECTED, false);
            IsMeterConnected = sPrefs.getBoolean(PREF_METER_CONNECTED, false);
            IsVeriFoneConnected = sPrefs.getBoolean(PREF_VERIFONE_CONNECTED, false);
            IsClarenPimConnected = sPrefs.getBoolean(PREF_CLAREN_CONNECTED, false);
            IsMeterRateSet = sPrefs.getBoolean(PREF_METER_RATE_SET, false);
            IsMeterOn = sPrefs.getBoolean(PREF_METER_ON, false);
            IsMeterTimeOff = sPrefs.getBoolean(PREF_METER_TIME_OFF, false);
            IsObdConnected = sPrefs.getBoolean(PREF_OBD_CONNECTED, false);
            IsHotspotEnabled = sPrefs.getBoolean(PREF_HOTSPOT_ENABLED, false);
            GetMeterTripData = sPrefs.getBoolean(PREF_GET_TRIP_DATA, false);
            ForcePIMUpdate = sPrefs.getBoolean(PREF_FORCE_PIM_UPDATE, false);
            // Defaults to "" when no meter version was ever saved.
            MeterVersion = sPrefs.getString(PREF_METER_VERSION, "");
        }

        /**
         * Saves changes to the preferences file.
         *
         * @param appContext This app's context
         */
        public void saveChanges(final Context appContext) {
            if (appContext == null) {
                return;
            }

            SharedPreferences sPrefs = appContext.getSharedPreferences(PREF_NAME, 0);
            SharedPreferences.Editor editor = sPrefs.edit();

            editor.putBoolean(PREF_BT_CONNECTED, IsBtConnected);
            editor.putBoolean(PREF_METER_CONNECTED, IsMeterConnected);
            editor.putBoolean(PREF_VERIFONE_CONNECTED, IsVeriFoneConnected);
            editor.putBoolean(PREF_CLAREN_CONNECTED, IsClarenPimConnected);
            editor.putBoolean(PREF_METER_RATE_SET, IsMeterRateSet);
            editor.putBoolean(PREF_METER_ON, IsMeterOn);
            editor.putBoolean(PREF_METER_TIME_OFF, IsMeterTimeOff);
            editor.putBoolean(PREF_OBD_CONNECTED, IsObdConnected);
            editor.putBoolean(PREF_HOTSPOT_ENABLED, IsHotspotEnabled);
            editor.putBoolean(PREF_GET_TRIP_DATA, GetMeterTripData);
            editor.putBoolean(PREF_FORCE_PIM_UPDATE, ForcePIMUpdate);
            editor.putString(PREF_METER_VERSION, MeterVersion);

            editor.apply();
        }
    }

    /**
     * Contains the posted state of the unit (e.g. zone, position, breaks).
     */
    public static class PostedStatus {

        /**
         * Name of the preference file.
         */
        private static final String PREF_NAME = "com.norrador.taxidispatch.pref.appstate";

        /**
         * Name of preference for the last "moved from stand" check time.
         */
        private static final String PREF_LAST_MOVED_FROM_STAND = "lastMovedFromStand";

        /**
         * Name of preference for the break time.
         */
        private static final String PREF_BREAK_TIME = "breakTime";

        /**
         * Name of preference for the start of the current break.
         */
        private static final String PREF_BREAK_START = "breakStart";

        /**
         * Name of preference for when the last break started.
         */
        private static final String PREF_LAST_BREAK_START = "lastBreakStart";

        /**
         * Name of preference for the current posted position.
         */
        private static final String PREF_POSTED_POSITION = "postedPosition";

        /**
         * Name of preference for the posted zone.
         */
        private static final String PREF_POSTED_ZONE = "postedZone";

        /**
         * Name of preference for the posted cabs.
         */
        private static final String PREF_POSTED_CABS = "postedCabs";

        /**
         * Name of preference for if bids are off.
         */
        private static final String PREF_BIDS_OFF = "bidsOff";

        /**
         * Sync object.
         */
        final static Object _syncObj = new Object();

        /**
         * Last time the "moved from stand" state was checked.
         */
        public long LastMovedFromStandCheck;

        /**
         * Break time.
         */
        public int BreakTime;

        /**
         * Start time of the current break.
         */
        public long BreakStart;

        /**
         * The last time the driver started a break
         */
        public long LastBreakStart;

        /**
         * Current posted position.
         */
        public int PostedPosition;

        /**
         * Current posted zone.
         */
        public int PostedZone;

        /**
         * If bids are turned off.
         */
        public boolean IsBidsOff = false;

        /**
         * Posted cabs.
         */
        public String PostedCabs = "";

        /**
         * Last loaded or saved zone; saveChanges compares against it so a post or unpost event
         * fires only when PostedZone changes.
         */
        private int _currentPostedZone = 0;

        /**
         * Instances are created only through GlobalVariables.getPostedStatus.
         */
        private PostedStatus() {}

        /**
         * Loads data from the preferences file
         *
         * @param appContext This app's context
         */
        void loadPreferences(final Context appContext) {
            SharedPreferences sPrefs = appContext.getSharedPreferences(PREF_NAME, 0);

            IsBidsOff = sPrefs.getBoolean(PREF_BIDS_OFF,false);
            PostedZone = sPrefs.getInt(PREF_POSTED_ZONE,0);
            PostedPosition = sPrefs.getInt(PREF_POSTED_POSITION,0);
            BreakTime = sPrefs.getInt(PREF_BREAK_TIME,0);
            PostedCabs = sPrefs.getString(PREF_POSTED_CABS,"");

            BreakStart = sPrefs.getLong(PREF_BREAK_START, 0);
            LastMovedFromStandCheck = sPrefs.getLong(PREF_LAST_MOVED_FROM_STAND, 0);
            LastBreakStart = sPrefs.getLong(PREF_LAST_BREAK_START, 0);

            // Baseline from the file so the first save after loading reports no zone change.
            _currentPostedZone = PostedZone;
        }

        /**
         * Saves changes to the preferences file.
         *
         * @param appContext This app's context
         */
        public void saveChanges(final Context appContext) {
            if (appContext == null) {
                return;
            }

            SharedPreferences sPrefs = appContext.getSharedPreferences(PREF_NAME, 0);
            SharedPreferences.Editor editor = sPrefs.edit();

            editor.putBoolean(PREF_BIDS_OFF, IsBidsOff);
            editor.putInt(PREF_POSTED_ZONE, PostedZone);
            editor.putInt(PREF_POSTED_POSITION, PostedPosition);
            editor.putInt(PREF_BREAK_TIME, BreakTime);
            editor.putString(PREF_POSTED_CABS, PostedCabs);

            editor.putLong(PREF_BREAK_START, BreakStart);
            editor.putLong(PREF_LAST_MOVED_FROM_STAND, LastMovedFromStandCheck);
            editor.putLong(PREF_LAST_BREAK_START, LastBreakStart);
            editor.apply();

            // A zone above 0 sends POST with the new zone, and 0 or below sends UNPOST; moving
            // from zone 3 to 5 sends a POST carrying "5".
            if (_currentPostedZone != PostedZone) {
                _currentPostedZone = PostedZone;

                // May create and load the signed-in status if it has not been loaded yet.
                SignedInStatus status = getSignedInStatus(appContext);
                int driverId = status.DriverInfo.getDriverID();
                AppSyncManager.getInstance().createVehEvent(null, PostedZone > 0 ? AppSyncManager.VehEventType.POST : AppSyncManager.VehEventType.UNPOST, driverId, "" + PostedZone, null);
            }
        }
    }

    /**
     * Contains the information of images waiting to be uploaded.
     */
    public static class UploadImageList {
        /**
         * Name of the preferences file.
         */
        private static final String PREF_NAME = "com.norrador.taxidispatch.pref.globalvars.uploadimages";

        /**
         * Name of the persistent preference for images.
         */
        private static final String PREF_IMAGES = "images";

        /**
         * Sync object.
         */
        final static Object _syncObj = new Object();

        /**
         * List of images waiting to be uploaded
         */
        public ArrayList<UploadImageInfo> ImageList = new ArrayList<>();

        /**
         * Instances are created only through GlobalVariables.getUploadImages.
         */
        private UploadImageList() {}

        /**
         * Loads data from the preferences file
         *
         * @param appContext This app's context
         */
        void loadPreferences(final Context appContext) {
            SharedPreferences sPrefs = appContext.getSharedPreferences(PREF_NAME, 0);
            String temp = sPrefs.getString(PREF_IMAGES, "");
            boolean bSaveChanges = false;

            if (temp.length() > 0) {
                try {
                    long currentTime = System.currentTimeMillis();
                    JSONArray jArray = new JSONArray(temp);
                    int n = jArray.length();
                    for (int i = 0; i < n; i++) {
                        UploadImageInfo image = UploadImageInfo.fromJSON(jArray.getJSONObject(i));
                        // 432000000 ms is 5 × 24 × 3600 × 1000, five days; an image stamped in the
                        // future gives a negative age and is kept.
                        if ((currentTime - image.Timestamp) < 432000000) {
                            ImageList.add(image);
                        } else {
                            bSaveChanges = true;
                        }
                    }
                } catch (JSONException e) {
                    // Images parsed before the failure stay in the list and the rest are dropped
                    // for this session; the file is rewritten only if an expired image was seen.
                    Common.logError(e, "GlobalVariables.UploadImageList.loadPreferences");
                }
            }

            // Rewriting removes the expired images from the file so they are not parsed again.
            if (bSaveChanges) {
                // Save changes for older than 5 days
                saveChanges(appContext);
            }
        }

        /**
         * Saves changes to the preferences file.
         *
         * @param appContext App context
         */
        public void saveChanges(final Context appContext) {
            if (appContext == null) {
                return;
            }

            SharedPreferences sPrefs = appContext.getSharedPreferences(PREF_NAME, 0);
            SharedPreferences.Editor editor = sPrefs.edit();

            // An empty list is stored as "", which loadPreferences skips without parsing.
            if (ImageList.size() > 0) {
                // Serialize to JSON
                JSONArray jArray = new JSONArray();
                for (UploadImageInfo image : ImageList) {
                    jArray.put(image.toJson());
                }
                editor.putString(PREF_IMAGES, jArray.toString());
            } else {
                // Clear saved images
                editor.putString(PREF_IMAGES, "");
            }

            editor.apply();
        }
    }

    /**
     * The current persistent messages stored in the info object.
     */
    private static volatile PersistentMessages _persistMsgs = null;

    /**
     * Current posted state for the unit.
     */
    private static volatile PostedStatus _postStatus = null;

    /**
     * Defines the current information of a connected serial object.
     */
    private static volatile SerialConnStatus _connStatus = null;

    /**
     * Current signed in status for the controller.
     */
    private static volatile SignedInStatus _signedInStatus = null;

    /**
     * List of images that is waiting to be uploaded
     */
    private static volatile UploadImageList _imgList = null;

    /**
     * The current persistent messages.
     */
    public static PersistentMessages CurrentPersistMsgs = null;

    /**
     * Gets the instance of the persistent messages.
     *
     * @param appContext The application context
     * @return Stored persistent message information
     */
    public static PersistentMessages getPersistentMsgs(final Context appContext) {
        // Fast path without the lock once the instance exists; the volatile field makes the
        // published reference visible to other threads.
        if (_persistMsgs != null) {
            return _persistMsgs;
        }

        synchronized (PersistentMessages._syncObj) {
            // Checked again under the lock so two threads racing past the fast path create only
            // one instance.
            if (_persistMsgs == null) {
                PersistentMessages msgs = new PersistentMessages();
                // With a null context the instance keeps its defaults, and because it is cached,
                // later calls with a context do not load the file.
                if (appContext != null) {
                    msgs.loadPreferences(appContext);
                }
                _persistMsgs = msgs;
            }
        }

        return _persistMsgs;
    }

    /**
     * Gets the instance of the posted states of the app.
     *
     * @param appContext The application context
     * @return Posting stored information (e.g. BreakTime, Position)
     */
    public static PostedStatus getPostedStatus(final Context appContext) {
        if (_postStatus != null) {
            return _postStatus;
        }

        synchronized (PostedStatus._syncObj) {
            if (_postStatus == null) {
                PostedStatus status = new PostedStatus();
                // A null context leaves the posted state at zero values for the life of the cached
                // instance.
                if (appContext != null) {
                    status.loadPreferences(appContext);
                }
                _postStatus = status;
            }
        }

        return _postStatus;
    }

    /**
     * Gets the instance of the information object for the connection state of a serial device.
     *
     * @param appContext The application context
     * @return Stored information for all serial connections
     */
    public static SerialConnStatus getSerialConnStatus(final Context appContext) {
        if (_connStatus != null) {
            return _connStatus;
        }

        synchronized (SerialConnStatus._syncObj) {
            if (_connStatus == null) {
                SerialConnStatus status = new SerialConnStatus();
                // A null context leaves all connection flags false for the life of the cached
                // instance.
                if (appContext != null) {
                    status.loadPreferences(appContext);
                }
                _connStatus = status;
            }
        }

        return _connStatus;
    }

    /**
     * Gets the instance of the signed in status object.
     *
     * @param appContext This app's context
     * @return SignedInStatus instance
     */
    public static SignedInStatus getSignedInStatus(final Context appContext) {
        // Unlike the other getters, this one always takes the lock, even after the instance
        // exists.
        synchronized (SignedInStatus._syncObj) {
            if (_signedInStatus == null) {
                _signedInStatus = new SignedInStatus();
                // A null context leaves the signed-in state at its defaults for the life of the
                // cached instance.
                if (appContext != null) {
                    _signedInStatus.loadPreferences(appContext);
                }
            }
        }

        return _signedInStatus;
    }

    /**
     * Gets the instance of the upload images object.
     *
     * @param appContext This app's context
     * @return UploadImageList instance
     */
    public static UploadImageList getUploadImages(final Context appContext) {
        if (_imgList != null) {
            return _imgList;
        }

        synchronized (UploadImageList._syncObj) {
            if (_imgList == null) {
                UploadImageList list = new UploadImageList();
                // A null context leaves the image list empty for the life of the cached instance.
                if (appContext != null) {
                    list.loadPreferences(appContext);
                }
                _imgList = list;
            }
        }

        return _imgList;
    }
}
