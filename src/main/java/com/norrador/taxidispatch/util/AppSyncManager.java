/*
 * Sends a taxi vehicle's meter, trip, status and settings data to an AWS AppSync GraphQL backend
 * through one lazily created singleton, and keeps subscriptions for device settings, vehicle trip
 * status and per-trip PIM payments. Most operations first call isRefSet, which runs init to build
 * the client from the AppModel context and rebuilds it after cleanUp or after that context is
 * collected. They then derive a vehicle ID with getVehId. Requests are enqueued asynchronously and
 * report through the caller's MyAppSyncCallback_* interface. The last meter event, vehicle event
 * and trip update are kept so identical repeats are dropped. MySubCallback routes subscription
 * data to the handle*Update methods.
 */
package com.norrador.taxidispatch.util;

import android.content.Context;
import android.location.Location;
import android.os.Environment;

import com.amazonaws.amplify.generated.graphql.CreateMeterEventMutation;
import com.amazonaws.amplify.generated.graphql.CreateMeterPowerLogMutation;
import com.amazonaws.amplify.generated.graphql.CreateVehicleEventMutation;
import com.amazonaws.amplify.generated.graphql.DoPimPaymentMutation;
import com.amazonaws.amplify.generated.graphql.GetFeesAndSpecialsQuery;
import com.amazonaws.amplify.generated.graphql.GetMeterRatesQuery;
import com.amazonaws.amplify.generated.graphql.GetSettingsQuery;
import com.amazonaws.amplify.generated.graphql.GetStatusQuery;
import com.amazonaws.amplify.generated.graphql.GetTripQuery;
import com.amazonaws.amplify.generated.graphql.OnPimPaymentMadeSubscription;
import com.amazonaws.amplify.generated.graphql.OnSettingsUpdateSubscription;
import com.amazonaws.amplify.generated.graphql.OnStatusUpdateSubscription;
import com.amazonaws.amplify.generated.graphql.OnTripUpdateSubscription;
import com.amazonaws.amplify.generated.graphql.OnUpdateVehTripStatusSubscription;
import com.amazonaws.amplify.generated.graphql.SetMeterRateEncryptDataMutation;
import com.amazonaws.amplify.generated.graphql.UpdateBluetoothMutation;
import com.amazonaws.amplify.generated.graphql.UpdateSettingsMutation;
import com.amazonaws.amplify.generated.graphql.UpdateTripMeterStateMutation;
import com.amazonaws.amplify.generated.graphql.UpdateTripMutation;
import com.amazonaws.amplify.generated.graphql.UpdateVehTripStatusMutation;
import com.amazonaws.amplify.generated.graphql.UploadSettingsMutation;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient;
import com.amazonaws.mobileconnectors.appsync.AppSyncSubscriptionCall;
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers;
import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.appsync.AppSyncInputParams;
import com.norrador.taxidispatch.appsync.MeterTripsTable;
import com.norrador.taxidispatch.appsync.SettingsTable;
import com.norrador.taxidispatch.appsync.VehStatusTable;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.NtsPIM_Status;
import com.norrador.taxidispatch.info.OBDPowerLog;
import com.norrador.taxidispatch.info.PaymentInfo;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.info.VMFeeInfo;
import com.norrador.taxidispatch.serial.GalsarenOBDManager;
import com.norrador.taxidispatch.serial.NtsPimPacket;
import com.galsaren.obd.entity.Trip;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

import type.AddressInput;
import type.CreateMeterEventInput;
import type.CreateMeterPowerLogInput;
import type.CreateVehicleEventInput;
import type.DoPimPaymentInput;
import type.LocationInput;
import type.SetEncryptDataInput;
import type.UpdateBluetoothInput;
import type.UpdateSettingsInput;
import type.UpdateTripInput;
import type.UpdateTripMeterStateInput;
import type.UpdateVehTripStatusInput;

/**
 * This class manages AWS AppSync operations, such as get and update vehicle status, get settings, etc.
 */
public class AppSyncManager
{
    /**
     * Callback called when a failure occurs.
     */
    public interface MyAppSyncCallback_Failure
    {
        /**
         * Called when a error occurs.
         * @param errorMsg Error message.
         */
        void appSync_onFailure(String errorMsg);
    }

    /**
     * Callback for create meter event.
     */
    public interface MyAppSyncCallback_MeterEvent extends MyAppSyncCallback_Failure
    {
        /**
         * Callback for the create meter event.
         * @param meterEvent Returned meter event.
         */
        void appSync_onCreateMeterEvent(CreateMeterEventMutation.CreateMeterEvent meterEvent);
    }

    /**
     * Callback for create vehicle event.
     */
    public interface MyAppSyncCallback_VehEvent extends MyAppSyncCallback_Failure
    {
        /**
         * Callback for the create vehicle event.
         * @param vehEvent Returned vehicle event.
         */
        void appSync_onCreateVehEvent(CreateVehicleEventMutation.CreateVehicleEvent vehEvent);
    }

    /**
     * Callback for get meter rates.
     */
    public interface MyAppSyncCallback_GetRates extends MyAppSyncCallback_Failure
    {
        /**
         * Callback for the get meter rates.
         * @param rates List of returned rates.
         */
        void appSync_onGetRates(List<GetMeterRatesQuery.GetMeterRate> rates);
    }

    /**
     * Callback for get meter fees and specials.
     */
    public interface MyAppSyncCallback_GetFeesSpecials extends MyAppSyncCallback_Failure
    {
        /**
         * Callback for the get meter fees and specials.
         * @param feesAndSpecials List of returned fees and specials.
         */
        void appSync_onGetFeesSpecials(List<GetFeesAndSpecialsQuery.GetFeesAndSpecial> feesAndSpecials);
    }

    /**
     * Callback for vehicle settings.
     */
    public interface MyAppSyncCallback_Settings extends MyAppSyncCallback_Failure
    {
        /**
         * Called when vehicle settings are downloaded, or updated.
         * @param vehSettings Vehicle settings.
         * @param isFromServer True if the settings are newly downloaded
         *   from the AWS server; false if the settings were returned for an update.
         */
        void appSync_settings(SettingsTable vehSettings, boolean isFromServer);
    }

    /**
     * Callback for trip update.
     */
    public interface MyAppSyncCallback_Trip extends MyAppSyncCallback_Failure
    {
        /**
         * Called to return the updated trip.
         * @param trip Returned trip.
         */
        void appSync_onTrip(MeterTripsTable trip);
    }

    /**
     * Callback for vehicle status.
     */
    public interface MyAppSyncCallback_VehStatus extends MyAppSyncCallback_Failure
    {
        /**
         * Called to return the vehicle status.
         * @param vehStatus Returned status.
         */
        void appSync_onVehStatus(VehStatusTable vehStatus);
    }

    /**
     * Types of subscriptions.
     */
    private enum SubCallbackType
    {
        /**
         * The type only changes the log text written by MySubCallback. Responses are routed by the
         * class of the response data, not by this value. TRIP and TRIP2 are the types whose
         * onResponse log line also shows the subscribed trip ID. init creates the SETTINGS and
         * STATUS2 callbacks, and subscribeToTrip creates TRIP2.
         */
        SETTINGS,
        STATUS,
        STATUS2,
        TRIP,
        TRIP2
    }

    /**
     * Types of vehicle events.
     */
    @SuppressWarnings("unused")
    public enum VehEventType
    {
        /**
         * createVehEvent sends the constant's toString() as the eventType string, so renaming a
         * constant changes the value the server receives. Reordering constants has no effect on
         * what is sent.
         */
        SIGN_IN,
        SIGN_OUT,
        POST,
        UNPOST,
        LOC_UPDATE,
        TRIP_ASSIGNED,
        TRIP_ON_SITE,
        TRIP_NOSHOW,
        TRIP_CANCELED,
        TRIP_PICKED_UP,
        TRIP_END
    }

    /**
     * Type of AWS vehicle settings status.
     */
    public enum AWSVehSettingsStatus
    {
        /**
         * getAWSVehSettingsStatus computes this from the last getSettings result. UNKNOWN means
         * nothing has been downloaded yet, or cleanUp cleared it. MISSING and SET are chosen from
         * the error code and vehicle number in that result.
         */
        UNKNOWN,
        MISSING,
        SET
    }

    // Private class constants
    private static final String FILE_DEVICE_ID = "49916";

    // Private class variables
    private static AppSyncManager _instance = null;
    /**
     * Static, so it survives cleanUp and is shared by every call on the singleton. Only
     * getIdFromFile and generateId set it. It stays null when external storage is not mounted,
     * when the Logs folder can't be created, or when both reading and writing the ID file fail.
     * getSettings and subscribeToVehSettings then retry the load, and uploadVehicleSettings
     * reports a failure.
     */
    private static String _deviceId = null;

    // Private instance variables
    private int _vehNbr;
    /**
     * Null means init has not succeeded yet, and isRefSet then calls init again. A non-null
     * reference whose referent has been collected makes isRefSet run cleanUp and reinitialize. A
     * WeakReference does not by itself keep the context reachable.
     */
    private WeakReference<Context> _wrContext;

    /**
     * Built fresh by each successful init. Operations reach it only after isRefSet returns true,
     * which means init has assigned it at least once. cleanUp clears its caches but keeps the
     * object until the next init replaces it.
     */
    private AWSAppSyncClient _appSync = null;
    /**
     * A callback whose _subCall is null is not subscribed. checkSubscriptions relies on that to
     * resubscribe after MySubCallback.onFailure has called stop(). init creates the settings and
     * status callbacks only when they are null. cleanUp stops them and nulls them.
     */
    private MySubCallback _subCbSettings = null;
    private MySubCallback _subCbVehStatusNew = null;
    /**
     * Created on demand by subscribeToTrip. It is released by handleTripUpdate once a positive PIM
     * payment arrives for its trip, or by cleanUp. At most one trip is watched at a time.
     */
    private MySubCallback _subCbTripNew = null;
    /**
     * Holds the last successful getSettings payload and is read only by getAWSVehSettingsStatus.
     * handleSettingsUpdate does not change it, so pushed settings updates don't alter the reported
     * status.
     */
    private GetSettingsQuery.GetSettings _vehSettings = null;

    /**
     * The last meter event handed to the client, kept for duplicate detection. cleanUp does not
     * clear it, so deduplication continues across reinitialization. It is stored before the
     * request is sent, so a send that later fails still counts as the last event.
     */
    private CreateMeterEventInput _lastMeterEvent = null;
    /**
     * The last vehicle event input, compared by checkVehicleEventEquals. That check skips the
     * timestamp, vehicle ID and vehicle number, so an event that differs from this one only in
     * those fields is dropped.
     */
    private CreateVehicleEventInput _lastVehEvent = null;
    /**
     * The last trip update sent. checkTripEquals uses it to drop repeats, and updateTrip reads its
     * trip ID, meter state, PIM pay amount and trip status to decide whether to notify the PIM.
     */
    private UpdateTripInput _lastTripUpdate = null;

    /**
     * Singleton instance to perform AWS AppSync operations.
     * @return App sync manager instance.
     */
    public static AppSyncManager getInstance()
    {
        // The first call creates the instance. The constructor loads the device ID and attempts
        // init, which may fail if AppModel is not ready yet. In that case the instance is still
        // returned and later operations retry init through isRefSet.
        if(_instance == null)
        {
            _instance = new AppSyncManager();
        }

        return _instance;
    }

    /**
     * Gets the text for a call status.
     * @param call Call info.
     * @return Call status text.
     */
    public static String getCallStatusText(CallInfo call)
    {
        String status;

        // The checks run in a fixed precedence, and the first true flag wins. A call that is both
        // canceled and picked up reports CANCELED, and ON_DEST is reported only when none of the
        // earlier flags are set. updateTrip uses this text both as the trip status and to detect a
        // status change for the PIM.
        if(call.isCanceled())
        {
            status = "CANCELED";
        }
        else if(call.isClosed())
        {
            status = "CLOSED";
        }
        else if(call.isNoShowed())
        {
            status = "NO_SHOW";
        }
        else if(call.isPickedUp())
        {
            status = "PICKED_UP";
        }
        else if(call.isOnSite())
        {
            status = "ON_SITE";
        }
        else if(call.isOnDest())
        {
            status = "ON_DEST";
        }
        else
        {
            status = "ASSIGNED";
        }

        return status;
    }

    /**
     * Gets the device ID loaded from, or generated and saved to, external storage.
     * @return The device ID, or null if it has not been set.
     */
    public static String DeviceId()
    {
        // Returns the cached static value without loading anything, so it stays null until the
        // constructor, getSettings or subscribeToVehSettings has loaded or generated an ID.
        return _deviceId;
    }

    // region Constructors

    private AppSyncManager()
    {
        // The device ID load needs only external storage, not the application context. It runs
        // first and succeeds even when init bails out because AppModel is not initialized.
        getDeviceId();
        init();
    }

    // endregion

    // region Public Methods

    /**
     * Cleans up after use.
     */
    @SuppressWarnings("WeakerAccess")
    public void cleanUp()
    {
        try
        {
            // Clearing _wrContext makes the next isRefSet call init again, which builds a new
            // client and new settings and status callbacks, because those are nulled below.
            // _deviceId and the last-sent inputs are kept. Clearing _vehSettings makes
            // getAWSVehSettingsStatus report UNKNOWN until settings are downloaded again.
            _vehSettings = null;
            _wrContext = null;
            if(_subCbSettings != null)
            {
                // The live subscription is cancelled before the reference is dropped. Otherwise
                // the old callback would keep receiving responses with no way to stop it.
                _subCbSettings.stop();
                _subCbSettings = null;
            }

            if(_subCbVehStatusNew != null)
            {
                _subCbVehStatusNew.stop();
                _subCbVehStatusNew = null;
            }

            if(_subCbTripNew != null)
            {
                _subCbTripNew.stop();
                _subCbTripNew = null;
            }

            if(_appSync != null)
            {
                // Only the client's caches are cleared. The client object stays in place until the
                // next init replaces it.
                _appSync.clearCaches();
            }
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.cleanUp");
        }
    }

    /**
     * Adds a meter event.
     * @param callback Callback to call on completion, or error.
     * @param trip Trip from meter to send with event.
     * @param totalFare Total fares.
     * @param totalDist Total distances, in hundredths of a mile.
     * @param totalPaidDist Total paid distances, in hundredths of a mile.
     * @param totalTrips Total trips.
     * @param tripId Trip ID for the created event.
     * @param error Meter error as returned by the meter, or -1 if all stats are maxed.
     */
    @SuppressWarnings("WeakerAccess")
    public void createMeterEvent(final MyAppSyncCallback_MeterEvent callback, Trip trip,
                                 long totalFare, long totalDist, long totalPaidDist, long totalTrips,
                                 String tripId, int error)
    {
        try
        {
            // If initialization fails, nothing is sent and the callback is never invoked, so a
            // caller that waits for the callback gets no answer.
            if(!isRefSet())
            {
                return;
            }

            String vehId = getVehId();
            // getVehId returns an empty string when the vehicle number is not positive or no fleet
            // ID is signed in. The same check guards every vehicle-scoped operation in this class.
            if(vehId.length() == 0)
            {
                if(callback != null)
                {
                    callback.appSync_onFailure("Unable to create meter event, no vehicle ID.");
                }

                return;
            }

            GalsarenOBDManager obdManager = GalsarenOBDManager.getInstance();
            CreateMeterEventInput.Builder input = CreateMeterEventInput.builder();
            input.eventTimeStamp(Common.formatDateUtcIso(Calendar.getInstance()));
            // An error value of -1 is reserved for maxed-out statistics and never goes to
            // getErrorText. Any other value, including 0, is turned into text by the OBD manager.
            if(error == -1)
            {
                // All stats maxed, clearing stats is necessary
                input.errorMsg("Error: Some meter stats are at max value. You must reset meter statistics.");
            }
            else
            {
                input.errorMsg(obdManager.getErrorText(error));
            }
            input.meterState(obdManager.getCurrentStateText());
            input.meterStatus(obdManager.getStatusText());
            if(trip != null)
            {
                // Meter values arrive as integer hundredths. For example, a fare of 1250 becomes
                // 12.50 and a distance of 345 hundredths of a mile becomes 3.45 miles. Waiting
                // time is passed unscaled. With a null trip these per-trip fields stay unset and
                // compare as null during deduplication.
                input.fare(trip.getFare() / 100d);
                input.distanceFare(trip.getDistanceFare() / 100d);
                input.timeFare(trip.getTimeFare() / 100d);
                input.distance(trip.getDistance() / 100d);
                input.waitTime(trip.getWaitingTime());
            }

            // The totals use the same hundredths scaling. totalTrips is narrowed to int by the
            // cast, so a count above Integer.MAX_VALUE wraps to a negative number.
            input.totalFare(totalFare / 100d);
            input.totalDist(totalDist / 100d);
            input.totalPaidDist(totalPaidDist / 100d);
            input.totalTrips((int)totalTrips);
            input.tripId(tripId);
            input.vehicleId(vehId);

            // Check if duplicate of last create
            CreateMeterEventInput params = input.build();
            // Only the meter fields listed in checkMeterEventsEquals are compared. An event that
            // differs from the previous one only in error text, timestamp, trip ID or vehicle ID
            // is treated as a duplicate and silently skipped, with no callback.
            if(checkMeterEventsEquals(_lastMeterEvent, params))
            {
                return;
            }
            _lastMeterEvent = params;

            // Log data, for debugging
            AppSyncInputParams asiParams = new AppSyncInputParams();
            // The marshalled parameters are used only to build the log line. The mutation below
            // receives the params object itself.
            params.marshaller().marshal(asiParams);
            Common.logMessage("*+ createMeterEvent data: " + asiParams);

            _appSync.mutate(CreateMeterEventMutation.builder().parameters(params).build()).enqueue(
                    new GraphQLCall.Callback<CreateMeterEventMutation.Data>()
                    {
                        @Override
                        public void onResponse(@Nonnull Response<CreateMeterEventMutation.Data> response)
                        {
                            Common.logMessage(" *+ createMeterEvent response: " + response.data());
                            // A null data payload means the server answered with GraphQL errors.
                            // Their messages are joined with " | " by logResponseErrors and passed
                            // to the callback as one string.
                            if(response.data() == null)
                            {
                                String msgs = logResponseErrors(response.errors());
                                if(callback != null)
                                {
                                    callback.appSync_onFailure(msgs);
                                }
                            }
                            else
                            {
                                if(callback != null)
                                {
                                    callback.appSync_onCreateMeterEvent(response.data().createMeterEvent());
                                }
                            }
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e)
                        {
                            Common.logMessage("*+ createMeterEvent onFailure: " + e.toString());
                            if(callback != null)
                            {
                                callback.appSync_onFailure("Create meter event failed: " + e.getMessage());
                            }
                        }
                    }
            );
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.createMeterEvent");
        }
    }

    /**
     * Adds meter power logs, with the miles and timestamps at plug-in and plug-out.
     * @param logs List of logs.
     */
    @SuppressWarnings("WeakerAccess")
    public void createMeterPowerLogs(ArrayList<OBDPowerLog> logs)
    {
        try
        {
            // Power logs have no callback, so an uninitialized manager, a missing vehicle ID and
            // server failures all end in a log entry only.
            if(!isRefSet())
            {
                return;
            }

            String vehId = getVehId();
            if(vehId.length() == 0)
            {
                Common.logMessage("*+ createMeterPowerLogs: no vehicle ID, logs not sent.");
                return;
            }

            List<CreateMeterPowerLogInput> input = new ArrayList<>();

            // Log data, for debugging
            JSONArray jArray = new JSONArray();

            // A null list throws inside the loop, and the outer catch logs it. An empty list still
            // sends a mutation with an empty parameter list. No duplicate check is done, so the
            // same logs sent twice reach the server twice.
            for(OBDPowerLog log : logs)
            {
                CreateMeterPowerLogInput.Builder logInput = CreateMeterPowerLogInput.builder();
                // Plug-in and plug-out values are passed exactly as stored in OBDPowerLog, without
                // the hundredths scaling used for meter events.
                logInput.plugInMiles(log.PlugInMiles);
                logInput.plugInTimeStamp(log.PlugInTimestamp);
                logInput.plugOutMiles(log.PlugOutMiles);
                logInput.plugOutTimeStamp(log.PlugOutTimestamp);
                logInput.vehicleId(vehId);
                input.add(logInput.build());

                // Log data, for debugging
                JSONObject jObj = new JSONObject();
                jObj.put("plugInMiles", log.PlugInMiles);
                jObj.put("plugInTimeStamp", log.PlugInTimestamp);
                jObj.put("plugOutMiles", log.PlugOutMiles);
                jObj.put("plugOutTimeStamp", log.PlugOutTimestamp);
                jObj.put("vehicleId", vehId);
                jArray.put(jObj);
            }

            // The JSON array mirrors the mutation input field by field so the log shows what was
            // sent. It is never sent itself.
            Common.logMessage("*+ createMeterPowerLogs data: " + jArray.toString());

            _appSync.mutate(CreateMeterPowerLogMutation.builder().parameters(input).build()).enqueue(
                    new GraphQLCall.Callback<CreateMeterPowerLogMutation.Data>()
                    {
                        @Override
                        public void onResponse(@Nonnull Response<CreateMeterPowerLogMutation.Data> response)
                        {
                            Common.logMessage(" *+ createMeterPowerLogs response: " + response.data());
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e)
                        {
                            Common.logMessage("*+ createMeterPowerLogs onFailure: " + e.toString());
                        }
                    }
            );
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.createMeterPowerLogs");
        }
    }

    /**
     * Adds a vehicle event.
     * @param callback Callback to call on completion, or error.
     * @param type1 Vehicle event type.
     * @param driverId Driver ID for vehicle.
     * @param extraInfo Any extra information.
     * @param tripId Trip ID for the created event, or blank or null if none.
     */
    @SuppressWarnings("WeakerAccess")
    public void createVehEvent(final MyAppSyncCallback_VehEvent callback, VehEventType type1,
                               int driverId, String extraInfo, String tripId)
    {
        try
        {
            if(!isRefSet())
            {
                return;
            }

            String vehId = getVehId();
            if(vehId.length() == 0)
            {
                if(callback != null)
                {
                    callback.appSync_onFailure("Unable to create vehicle event, no vehicle ID.");
                }

                return;
            }

            // Each vehicle event also gives dropped settings or status subscriptions a chance to
            // be re-established, so event frequency bounds how long a dropped subscription stays
            // down.
            checkSubscriptions();

            double lat;
            double lon;
            double direction;
            // Without a location fix, 0, 0 and 0 are sent for latitude, longitude and bearing.
            // Those values take part in deduplication, so repeated events without a fix compare
            // equal on location.
            Location loc = MyLocation.getInstance().getCurrentLocation();
            if(loc != null)
            {
                lat = loc.getLatitude();
                lon = loc.getLongitude();
                direction = loc.getBearing();
            }
            else
            {
                lat = 0;
                lon = 0;
                direction = 0;
            }

            CreateVehicleEventInput.Builder input = CreateVehicleEventInput.builder();
            input.driverId(driverId);
            input.eventTimeStamp(Common.formatDateUtcIso(Calendar.getInstance()));
            input.eventType(type1.toString());
            // Null and empty extra info both become a single space, so the input never carries an
            // empty value here. Both cases also compare equal during deduplication.
            if(extraInfo == null || extraInfo.length() == 0)
            {
                extraInfo = " ";
            }
            input.extraInfo(extraInfo);
            input.gpsDirection(direction);
            input.lat(lat);
            input.lng(lon);
            // The trip ID is normalized the same way, so an event without a trip sends " " as its
            // trip ID.
            if(tripId == null || tripId.length() == 0)
            {
                tripId = " ";
            }
            input.tripId(tripId);
            input.vehicleId(vehId);
            // getVehId, called above, has just set _vehNbr to the positive vehicle number used in
            // the vehicle ID, so the two fields agree.
            input.vehicleNbr(_vehNbr);

            // Check if duplicate of last create
            CreateVehicleEventInput params = input.build();
            // The timestamp is not compared. For example, two LOC_UPDATE events from the same
            // driver at the same position for the same trip collapse into one, even minutes apart.
            if(checkVehicleEventEquals(_lastVehEvent, params))
            {
                return;
            }
            _lastVehEvent = params;

            // Log data, for debugging
            AppSyncInputParams asiParams = new AppSyncInputParams();
            params.marshaller().marshal(asiParams);
            Common.logMessage("*+ createVehicleEvent data: " + asiParams);

            _appSync.mutate(CreateVehicleEventMutation.builder().parameters(params).build()).enqueue(
                    new GraphQLCall.Callback<CreateVehicleEventMutation.Data>()
                    {
                        @Override
                        public void onResponse(@Nonnull Response<CreateVehicleEventMutation.Data> response)
                        {
                            Common.logMessage(" *+ createVehicleEvent response: " + response.data());
                            if(response.data() == null)
                            {
                                String msgs = logResponseErrors(response.errors());
                                if(callback != null)
                                {
                                    callback.appSync_onFailure(msgs);
                                }
                            }
                            else
                            {
                                if(callback != null)
                                {
                                    callback.appSync_onCreateVehEvent(response.data().createVehicleEvent());
                                }
                            }
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e)
                        {
                            Common.logMessage("*+ createVehicleEvent onFailure: " + e.toString());
                            if(callback != null)
                            {
                                callback.appSync_onFailure("Create vehicle event failed: " + e.getMessage());
                            }
                        }
                    }
            );
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.createVehEvent");
        }
    }

    /**
     * Sets up subscriptions to vehicle settings and status updates.
     */
    public void doSubscriptions()
    {
        // Settings are keyed by device ID and status by vehicle ID. Each subscribe call returns
        // without change when its callback already holds a live call, so calling this repeatedly
        // is harmless.
        subscribeToVehSettings();
        subscribeToVehStatus();
    }

    /**
     * Determines if the AWS AppSync server has been updated with vehicle settings for the current device.
     * @return The AWS vehicle settings status.
     */
    public AWSVehSettingsStatus getAWSVehSettingsStatus()
    {
        AWSVehSettingsStatus status;
        boolean bMissing;

        // Trace: no download yet gives UNKNOWN. An error code of "1012" gives MISSING. Any other
        // numeric or non-numeric error code leaves bMissing false and gives SET. With no error
        // code, a vehicle number of null or 0 gives MISSING and 42 gives SET.
        if(_vehSettings != null)
        {
            bMissing = false;
            String err = _vehSettings.errorCode();
            if(err != null)
            {
                if(Parser.isInteger(err))
                {
                    int errCode = Integer.parseInt(err);
                    if(errCode == 1012)
                    {
                        bMissing = true;
                    }
                }
            }
            else
            {
                Integer iTemp = _vehSettings.vehicleNbr();
                if(iTemp == null || iTemp == 0)
                {
                    bMissing = true;
                }
            }

            if(bMissing)
            {
                status = AWSVehSettingsStatus.MISSING;
            }
            else
            {
                status = AWSVehSettingsStatus.SET;
            }
        }
        else
        {
            status = AWSVehSettingsStatus.UNKNOWN;
        }

        return status;
    }

    /**
     * Retrieves fees and specials from the AppSync server.
     * @param callback Callback called on failure or response.
     */
    @SuppressWarnings({"SpellCheckingInspection", "WeakerAccess"})
    public void getMeterFeesSpecials(final MyAppSyncCallback_GetFeesSpecials callback)
    {
        try
        {
            if(isRefSet())
            {
                // Fees and specials are keyed only by site-fleet, unlike rates, which may add a
                // group suffix. When isRefSet fails, nothing happens and the callback is not
                // called.
                String siteFleet = AppModel.getInstance().getSiteFleet();
                if(siteFleet.length() == 0)
                {
                    if(callback != null)
                    {
                        callback.appSync_onFailure("Unable to get meter fees and specials, no site-fleet.");
                    }

                    return;
                }

                Common.logMessage(String.format("*+ getFeesAndSpecials data: {siteFleet=%s}", siteFleet));

                // NETWORK_FIRST asks the server before falling back to the client cache, so fresh
                // values are preferred when the network is available.
                _appSync.query(GetFeesAndSpecialsQuery.builder().siteFleet(siteFleet).build())
                        .responseFetcher(AppSyncResponseFetchers.NETWORK_FIRST)
                        .enqueue(new GraphQLCall.Callback<GetFeesAndSpecialsQuery.Data>()
                {
                    @Override
                    public void onResponse(@Nonnull Response<GetFeesAndSpecialsQuery.Data> response)
                    {
                        Common.logMessage(" *+ getFeesAndSpecials response: " + response.data());
                        if(response.data() == null)
                        {
                            String msgs = logResponseErrors(response.errors());
                            if(callback != null)
                            {
                                callback.appSync_onFailure(msgs);
                            }
                        }
                        else
                        {
                            if(callback != null)
                            {
                                callback.appSync_onGetFeesSpecials(response.data().getFeesAndSpecials());
                            }
                        }
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e)
                    {
                        Common.logMessage("*+ getFeesAndSpecials onFailure: " + e.toString());
                        // This failure path is the only one in the class that also logs the
                        // exception's stack trace.
                        Common.logStackTrace(e);
                        if(callback != null)
                        {
                            callback.appSync_onFailure("Get fees and specials failed: " + e.getMessage());
                        }
                    }
                });
            }
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.getMeterFeesSpecials");
        }
    }

    /**
     * Retrieves meter fare rates from the AppSync server.  The rates are used to calculate the fare
     *   for a meter trip.
     * @param callback Callback called on failure or response.
     * @param rateNbr Rate number, or use 0 for all rates.
     * @param groupId Optional group ID to further filter rates. Pass null or zero-length string
     *   if only filtering on fleet site.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public void getMeterRates(final MyAppSyncCallback_GetRates callback, int rateNbr, String groupId)
    {
        try
        {
            if(isRefSet())
            {
                String rateId = AppModel.getInstance().getSiteFleet();
                if(rateId.length() == 0)
                {
                    if(callback != null)
                    {
                        callback.appSync_onFailure("Unable to get meter rates, no rate ID.");
                    }

                    return;
                }

                // The rate ID is the site-fleet, with "_" and the group appended when a group is
                // given. For example, site-fleet "SF" with group "G1" queries "SF_G1". Without a
                // group it queries "SF".
                if(groupId != null && groupId.length() > 0)
                {
                    rateId += "_" + groupId;
                }

                // Only 1 and 2 are sent as a rate filter. Values such as 0, 3 or -1 become null,
                // which queries without a rate number. The log line still shows the raw argument.
                Integer rate = rateNbr > 0 && rateNbr < 3 ? rateNbr : null;
                Common.logMessage(String.format(Locale.US,"*+ getMeterRates data: {rateId=%s, rateNbr=%d}",
                                                rateId, rateNbr));

                _appSync.query(GetMeterRatesQuery.builder().rateId(rateId).rateNbr(rate).build())
                        .responseFetcher(AppSyncResponseFetchers.NETWORK_FIRST)
                        .enqueue(new GraphQLCall.Callback<GetMeterRatesQuery.Data>()
                {
                    @Override
                    public void onResponse(@Nonnull Response<GetMeterRatesQuery.Data> response)
                    {
                        Common.logMessage(" *+ getMeterRates response: " + response.data());
                        if(response.data() == null)
                        {
                            String msgs = logResponseErrors(response.errors());
                            if(callback != null)
                            {
                                callback.appSync_onFailure(msgs);
                            }
                        }
                        else
                        {
                            if(callback != null)
                            {
                                callback.appSync_onGetRates(response.data().getMeterRates());
                            }
                        }
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e)
                    {
                        Common.logMessage("*+ getMeterRates onFailure: " + e.toString());
                        if(callback != null)
                        {
                            callback.appSync_onFailure("Get meter rates failed: " + e.getMessage());
                        }
                    }
                });
            }
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.getMeterRates");
        }
    }

    /**
     * Retrieves the vehicle settings from the AppSync server.
     * @param callback Callback called on failure or settings download.
     * @param pin Registration pin, to identify this device, or null.
     */
    public void getSettings(final MyAppSyncCallback_Settings callback, String pin)
    {
        try
        {
            if(isRefSet())
            {
                // The device ID is retried here because the constructor's attempt can fail while
                // storage is unavailable. Without an ID the settings query is not made.
                if(_deviceId == null)
                {
                    getDeviceId();
                    if(_deviceId == null)
                    {
                        if(callback != null)
                        {
                            callback.appSync_onFailure("Download settings failed, no device ID.");
                        }

                        return;
                    }
                }

                String appVersion = AppModel.getInstance().getVersionNbr();
                String phoneNbr = Common.DEVICE_PHONE_NBR;
                String btAddr = Common.getBluetoothAddress();

                // Don't write the registration pin to the log
                String loggedPin = (pin == null || pin.isEmpty()) ? pin : "****";
                Common.logMessage(String.format(Locale.US,
                        "*+ getSettings data: {deviceId=%s, pin=%s, appVersion=%s, phoneNbr=%s, vehBtAddr=%s}",
                        _deviceId, loggedPin, appVersion, phoneNbr, btAddr), true);

                // Empty strings are sent as null rather than "", so an unknown version, phone
                // number or Bluetooth address reaches the query as null.
                if(appVersion.isEmpty())
                {
                    //noinspection ConstantConditions
                    appVersion = null;
                }
                if(phoneNbr.isEmpty())
                {
                    //noinspection ConstantConditions
                    phoneNbr = null;
                }
                if(btAddr.isEmpty())
                {
                    //noinspection ConstantConditions
                    btAddr = null;
                }

                _appSync.query(GetSettingsQuery.builder().appVersion(appVersion).deviceId(_deviceId).pin(pin)
                                        .phoneNbr(phoneNbr).vehBtAddr(btAddr).build())
                        .responseFetcher(AppSyncResponseFetchers.NETWORK_FIRST)
                        .enqueue(new GraphQLCall.Callback<GetSettingsQuery.Data>()
                {
                    @Override
                    public void onResponse(@Nonnull Response<GetSettingsQuery.Data> response)
                    {
                        Common.logMessage(" *+ getSettings response: " + response.data(), true);
                        if(response.data() == null)
                        {
                            String msgs = logResponseErrors(response.errors());
                            if(callback != null)
                            {
                                callback.appSync_onFailure(msgs);
                            }
                        }
                        else
                        {
                            // The payload is stored before the callback runs, so
                            // getAWSVehSettingsStatus called inside the callback already reflects
                            // this download. A failed response leaves the previous payload in
                            // place.
                            _vehSettings = response.data().getSettings();
                            if(callback != null)
                            {
                                callback.appSync_settings(SettingsTable.populateWithData(_vehSettings), true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e)
                    {
                        Common.logMessage("*+ getSettings onFailure: " + e.toString(), true);
                        if(callback != null)
                        {
                            callback.appSync_onFailure("Download settings failed: " + e.getMessage());
                        }
                    }
                });
            }
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.getSettings");
        }
    }

    /**
     * Gets a trip from the AppSync server.
     * @param callback Callback called on failure or response with trip information.
     * @param tripId UUID of trip.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public void getTrip(final MyAppSyncCallback_Trip callback, String tripId)
    {
        try
        {
            if(isRefSet())
            {
                // A null or empty trip ID is rejected before any query. With an uninitialized
                // manager, nothing happens and the callback is not called.
                if(tripId == null || tripId.length() == 0)
                {
                    if(callback != null)
                    {
                        callback.appSync_onFailure("Get trip failed, no trip ID.");
                    }

                    return;
                }

                Common.logMessage(String.format(Locale.US,"*+ getTrip data: {tripId=%s}", tripId));

                _appSync.query(GetTripQuery.builder().tripId(tripId).build())
                        .responseFetcher(AppSyncResponseFetchers.NETWORK_FIRST)
                        .enqueue(new GraphQLCall.Callback<GetTripQuery.Data>()
                {
                    @Override
                    public void onResponse(@Nonnull Response<GetTripQuery.Data> response)
                    {
                        Common.logMessage(" *+ getTrip response: " + response.data());
                        if(response.data() == null)
                        {
                            String msgs = logResponseErrors(response.errors());
                            if(callback != null)
                            {
                                callback.appSync_onFailure(msgs);
                            }
                        }
                        else
                        {
                            if(callback != null)
                            {
                                callback.appSync_onTrip(MeterTripsTable.populateWithData(response.data().getTrip()));
                            }
                        }
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e)
                    {
                        Common.logMessage("*+ getTrip onFailure: " + e.toString());
                        if(callback != null)
                        {
                            callback.appSync_onFailure("Get trip failed: " + e.getMessage());
                        }
                    }
                });
            }
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.getTrip");
        }
    }

    /**
     * Gets the vehicle status from the AppSync server.
     * @param callback Callback called on failure or response.
     * @param vehId Vehicle ID, or null to use the current vehicle.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public void getVehicleStatus(final MyAppSyncCallback_VehStatus callback, String vehId)
    {
        try
        {
            if(isRefSet())
            {
                // A caller-supplied vehicle ID is used as is. Only a null or empty one falls back
                // to the current vehicle's ID, which may itself be empty.
                if(vehId == null || vehId.length() == 0)
                {
                    vehId = getVehId();
                }

                if(vehId.length() == 0)
                {
                    if(callback != null)
                    {
                        callback.appSync_onFailure("Get vehicle status failed, no vehicle ID.");
                    }

                    return;
                }

                Common.logMessage(String.format(Locale.US,"*+ getVehicleStatus data: {vehId=%s}", vehId));

                _appSync.query(GetStatusQuery.builder().vehicleId(vehId).build())
                        .responseFetcher(AppSyncResponseFetchers.NETWORK_FIRST)
                        .enqueue(new GraphQLCall.Callback<GetStatusQuery.Data>()
                {
                    @Override
                    public void onResponse(@Nonnull Response<GetStatusQuery.Data> response)
                    {
                        Common.logMessage(" *+ getVehicleStatus response: " + response.data());
                        if(response.data() == null)
                        {
                            String msgs = logResponseErrors(response.errors());
                            if(callback != null)
                            {
                                callback.appSync_onFailure(msgs);
                            }
                        }
                        else
                        {
                            if(callback != null)
                            {
                                callback.appSync_onVehStatus(VehStatusTable.populateWithData(response.data().getStatus()));
                            }
                        }
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e)
                    {
                        Common.logMessage("*+ getVehicleStatus onFailure: " + e.toString());
                        if(callback != null)
                        {
                            callback.appSync_onFailure("Get vehicle status failed: " + e.getMessage());
                        }
                    }
                });
            }
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.getVehicleStatus");
        }
    }

    /**
     * Stores encrypted fare rate data on the AppSync server.
     * @param rateNbr Rate number, 1 or 2.
     * @param groupId Optional group ID to further filter rates. Pass null or zero-length string
     *   if only filtering on fleet site.
     * @param data Encrypted data.
     */
    public void setEncryptedRateData(int rateNbr, String groupId, String data)
    {
        try
        {
            if(isRefSet())
            {
                // The rate ID is built the same way as in getMeterRates, the site-fleet plus an
                // optional "_" and group. No emptiness check is made on the site-fleet here.
                String rateId = AppModel.getInstance().getSiteFleet();
                if(groupId != null && groupId.length() > 0)
                {
                    rateId += "_" + groupId;
                }

                // Rate numbers outside 1..2 return without sending or logging anything. The method
                // has no callback, so the result appears only in the log.
                if(rateNbr < 1 || rateNbr > 2)
                {
                    return;
                }

                SetEncryptDataInput.Builder input = SetEncryptDataInput.builder();
                input.encryptedData(data);
                input.rateId(rateId);
                input.rateNbr(rateNbr);

                SetEncryptDataInput params = input.build();

                // Log data, for debugging
                AppSyncInputParams asiParams = new AppSyncInputParams();
                params.marshaller().marshal(asiParams);
                Common.logMessage("*+ setEncryptData data: " + asiParams);

                _appSync.mutate(SetMeterRateEncryptDataMutation.builder().parameters(params).build()).enqueue(
                        new GraphQLCall.Callback<SetMeterRateEncryptDataMutation.Data>()
                        {
                            @Override
                            public void onResponse(@Nonnull Response<SetMeterRateEncryptDataMutation.Data> response)
                            {
                                Common.logMessage(" *+ setEncryptedRateData response: " + response.data());
                            }

                            @Override
                            public void onFailure(@Nonnull ApolloException e)
                            {
                                Common.logMessage("*+ setEncryptedRateData onFailure: " + e.toString());
                            }
                        }
                );
            }
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.setRateEncryptedData");
        }
    }

    /**
     * Updates the PIM status of the vehicle-trip status on the AppSync server.
     */
    public void updatePimStatus()
    {
        try
        {
            // Sends the literal "_" as the PIM status, with no trip ID, trip status or flags and
            // no callback.
            updateVehTripStatus(null, null, null,
                    false, false, "_", false, false);
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.updatePimStatus");
        }
    }

    /**
     * Updates the trip on the AppSync server with the current call info.
     * @param callback Callback called on failure or response.
     * @param call Call for the trip.
     * @param meterError Meter error returned by the meter, used to set the meterError status
     *   when greater than zero.
     * @param meterTrip Trip information retrieved from the meter, or null if not available.
     */
    public void updateTrip(final MyAppSyncCallback_Trip callback, @Nonnull final CallInfo call,
                           int meterError, Trip meterTrip)
    {
        // Delegates with bSetEmailPhone false, so customer email and phone stay unset in the input
        // and compare as null during deduplication.
        updateTrip(callback, call, meterError, meterTrip, false);
    }

    /**
     * Updates the trip on the AppSync server with the current call info.
     * @param callback Callback called on failure or response.
     * @param call Call for the trip.
     * @param meterError Meter error returned by the meter, used to set the meterError status
     *   when greater than zero.
     * @param meterTrip Trip information retrieved from the meter, or null if not available.
     * @param bSetEmailPhone If true, sets the customer email and phone, when present.
     */
    @SuppressWarnings("WeakerAccess")
    public void updateTrip(final MyAppSyncCallback_Trip callback, @Nonnull final CallInfo call,
                           int meterError, Trip meterTrip, boolean bSetEmailPhone)
    {
        try
        {
            // noReceipt starts as "Y" and is cleared by every pay branch below except the last.
            // Only that last branch keeps "Y" and also puts pimNoReceipt into the trip input.
            // noReceipt itself goes to the PIM notification.
            String noReceipt = "Y";

            if(isRefSet())
            {
                // The trip ID is checked before the vehicle ID, so a call without a trip reports
                // that failure even when the vehicle ID is also missing.
                if(call.getTripId().length() == 0)
                {
                    if(callback != null)
                    {
                        callback.appSync_onFailure("Unable to update trip, no trip ID.");
                    }

                    return;
                }

                String vehId = getVehId();
                if(vehId.length() == 0)
                {
                    if(callback != null)
                    {
                        callback.appSync_onFailure("Unable to update trip, no vehicle ID.");
                    }

                    return;
                }

                AppModel model = AppModel.getInstance();

                UpdateTripInput.Builder input = UpdateTripInput.builder();

                MoneyAmt pimPayAmt = MoneyAmt.ZERO();

                input.vehicleId(vehId);
                input.driverId(call.getDriverId());
                input.tripId(call.getTripId());
                input.tripNbr(call.getFullCallNbr());
                input.tripStatus(getCallStatusText(call));

                // Email and phone are compared during deduplication. An update with this flag set
                // is therefore not a duplicate of an otherwise identical one without it.
                if(bSetEmailPhone)
                {
                    String temp = call.getEmail();
                    if(temp.length() > 0)
                    {
                        input.custEmail(temp);
                    }

                    temp = call.getPhoneNbr();
                    if(temp.length() > 0)
                    {
                        input.custPhoneNbr(temp);
                    }
                }

                // Set pickup, when the pickup time is set
                if(call.getTripPickupDT() != null)
                {
                    // Coordinates are stored as integer millionths of a degree, so 40712776
                    // becomes 40.712776. The location is left out when either coordinate is
                    // exactly 0.
                    input.tripStartTime(Common.formatDateUtcIso(call.getTripPickupDT()));
                    if(call.getTripPickupLat() != 0 && call.getTripPickupLon() != 0)
                    {
                        input.pickupLocation(LocationInput.builder().lat(call.getTripPickupLat() / 1_000_000d)
                                                     .lng(call.getTripPickupLon() / 1_000_000d).build());
                    }
                }

                if(!call.isFlagTrip() && call.getPickupAddrShort().length() > 0)
                {
                    // Flag trips never send an address. Otherwise the combined city-state text is
                    // split by Common.getCity and Common.getState.
                    input.pickupAddress(AddressInput.builder().street(call.getPickupAddrShort())
                                                .city(Common.getCity(call.getPickupCityState()))
                                                .state(Common.getState(call.getPickupCityState()))
                                                .build());
                }

                // Fees are rounded with Common.roundMoney before sending.
                input.airportFee(Common.roundMoney(call.getAirportFee()));
                input.toll(Common.roundMoney(call.getMeterToll()));

                // Set owed pay info
                PaymentInfo payInfo = call.getPaymentInfo();
                // owedPrice is always the discounted total. The branches below pick the PIM pay
                // amount in order: a positive owed amount, then a positive call PIM amount, then
                // the discounted total for a non-account, non-premium trip. For example, an
                // account trip that is not premium and has no offer ID sends 0 with noReceipt
                // null. A premium trip sends 0 with "Y".
                input.owedPrice(payInfo.DiscountedTotal.toDouble());

                // Set PIM pay amt and receipt flag
                if(payInfo.getOwedAmt().isGreaterThanZero())
                {
                    pimPayAmt = payInfo.getOwedAmt();
                    noReceipt = null;
                }
                else if(call.getPimPayAmt() > 0)
                {
                    pimPayAmt = MoneyAmt.from(call.getPimPayAmt());
                    noReceipt = null;
                }
                else if(call.getAccount().length() == 0 && !call.isPremium())
                {
                    // No pay amount received and not an account or premium trip, use discounted total
                    pimPayAmt = payInfo.DiscountedTotal;
                    noReceipt = null;
                }
                else if(!call.isPremium() && call.getUberOfferId().isEmpty())
                {
                    noReceipt = null;
                }
                else
                {
                    // No receipt for premium trips and trips with an Uber offer
                    input.pimNoReceipt("Y");
                }

                // In the last two pay branches pimPayAmt stays at zero, so 0.0 is sent.
                input.pimPayAmt(pimPayAmt.toDouble());

                input.discountAmt(payInfo.Discount.toDouble());
                input.discountPercent(payInfo.PromoPercent);

                if(call.getSelectedFee() != null)
                {
                    VMFeeInfo fee = call.getSelectedFee();
                    // The fee's minimum and flat rate are widened to double. Without a selected
                    // fee both are sent as 0, so a removed fee changes the input and defeats
                    // deduplication.
                    input.appliedFareMin((double)fee.MinAmount);
                    input.appliedFareRate((double)fee.FlatRate);
                }
                else
                {
                    input.appliedFareMin(0d);
                    input.appliedFareRate(0d);
                }

                if(payInfo.ActualTip.isGreaterThanZero())
                {
                    // The tip is set only when it is positive. Otherwise it stays null, which
                    // compares equal to any other unset tip.
                    input.tipAmt(payInfo.ActualTip.toDouble());
                }

                if(call.getGuaranteedRate() > 0)
                {
                    // Upfront rate
                    input.owedPriceSource("UP");
                    // With added stops the guaranteed rate is sent as the adjusted price,
                    // otherwise as the original. Only this upfront branch sets any upfrontPrice*
                    // field.
                    if(call.getAddedStops().size() > 0)
                    {
                        input.upfrontPriceAdj(call.getGuaranteedRate());
                    }
                    else
                    {
                        input.upfrontPriceOrig(call.getGuaranteedRate());
                    }
                    input.upfrontPriceWaitAmt(call.getExtendedTimeFee());
                    input.upfrontPriceDist(call.getUpfrontPriceMiles());
                    input.upfrontPriceTime(call.getUpfrontPriceTime());
                }
                else if(call.getAccount().length() > 0)
                {
                    // Account trip source
                    input.owedPriceSource("ACCT");
                }
                else
                {
                    // Regular (Meter) trip source
                    input.owedPriceSource("Meter");
                }

                input.tripTime(call.getTripElapsedTime());

                // Set card info, and the payment type when paid by app
                if(call.getPaymentCardInfo().length() > 0)
                {
                    // The payment type is set only when card info is present and the call is paid
                    // through the app. Any other combination leaves paymentType null.
                    input.cardInfo(call.getPaymentCardInfo());

                    if(call.isPaymentSet() && call.getPaymentSource() == CallInfo.PaymentSource.APP_PAY)
                    {
                        input.paymentType("PAY_BY_APP");
                    }
                }

                // Set meter state related data
                String meterState;
                VirtualMeterManager vm = VirtualMeterManager.getInstance();

                // The meter state comes from, in order: Galsaren OBD, a started virtual meter, a
                // connected meter, otherwise OFF. Only the OBD branch sets meterRate and
                // meterError.
                if(model.getSettings().isGalsarenOBD())
                {
                    GalsarenOBDManager obdManager = GalsarenOBDManager.getInstance();
                    input.meterRate(obdManager.getCurrentRateNbr());
                    meterState = obdManager.getCurrentStateText();
                    // Only positive meter errors are turned into text. Zero or negative values
                    // leave meterError null.
                    if(meterError > 0)
                    {
                        input.meterError(obdManager.getErrorText(meterError));
                    }
                }
                else if(vm.isStarted())
                {
                    if(vm.isTimeOff())
                    {
                        meterState = "TIME_OFF";
                    }
                    else
                    {
                        meterState = "ON";
                    }
                }
                else if(model.isMeterConnected())
                {
                    if(model.isMeterTimeOff())
                    {
                        meterState = "TIME_OFF";
                    }
                    else if(model.isMeterOn())
                    {
                        meterState = "ON";
                    }
                    else
                    {
                        meterState = "OFF";
                    }
                }
                else
                {
                    meterState = "OFF";
                }

                // The meter state decides whether the trip end time is sent, whether the PIM is
                // notified and which PIM request notifyPim makes. "TIME_OFF", "ON" and "OFF" are
                // compared as literals in this method and in notifyPim.
                input.meterState(meterState);

                // Set dropoff, only when the trip is not active or the meter is in time off
                if(call.getTripDropDT() != null && (call.isNotActive() || meterState.equals("TIME_OFF")))
                {
                    // While an active trip runs with the meter ON, no end time is sent. When one
                    // appears, tripEndTime changes and the update is not a duplicate.
                    input.tripEndTime(Common.formatDateUtcIso(call.getTripDropDT()));
                    if(call.getTripDropLat() != 0 && call.getTripDropLon() != 0)
                    {
                        // Drop-off coordinates use the same millionths scaling, and are left out
                        // when either coordinate is 0.
                        input.dropoffLocation(LocationInput.builder().lat(call.getTripDropLat() / 1_000_000d)
                                                      .lng(call.getTripDropLon() / 1_000_000d).build());
                    }
                }

                if(!call.isFlagTrip() && call.getDropAddrShort().length() > 0)
                {
                    input.dropoffAddress(AddressInput.builder().street(call.getDropAddrShort())
                                             .city(Common.getCity(call.getDropCityState()))
                                             .state(Common.getState(call.getDropCityState()))
                                             .build());
                }

                // Set trip meter info
                if(meterTrip != null)
                {
                    // Meter trip values are hundredths, scaled as in createMeterEvent. Without a
                    // meter trip these fields stay null.
                    input.meterFare(meterTrip.getFare() / 100d);
                    input.meterDistFare(meterTrip.getDistanceFare() / 100d);
                    input.meterTimeFare(meterTrip.getTimeFare() / 100d);
                    input.meterDistance(meterTrip.getDistance() / 100d);
                    input.meterWaitTime(meterTrip.getWaitingTime());
                }

                // Check if duplicate of last update
                UpdateTripInput params = input.build();
                // A duplicate returns before the PIM notification and before the payment
                // subscription. An identical repeat therefore neither re-notifies the PIM nor
                // resubscribes. The vehicle ID and the pickup and drop-off locations and addresses
                // are not part of the comparison.
                if(checkTripEquals(_lastTripUpdate, params))
                {
                    return;
                }

                // Determine if PIM status should be updated
                boolean bNotifyPim;
                boolean bNotifyBtPim = false;
                // For the same trip as the last update, a changed meter state or PIM pay amount
                // notifies the PIM. If neither changed, a changed status text sets only
                // bNotifyBtPim. For a new trip or the first update, the PIM is notified unless the
                // meter is OFF. For example, ON followed by ON with the same amount and ON_SITE
                // becoming PICKED_UP sets bNotifyBtPim. Either flag leads to the same send below.
                if(_lastTripUpdate != null && _lastTripUpdate.tripId().equals(call.getTripId()))
                {
                    if(!meterState.equals(_lastTripUpdate.meterState()))
                    {
                        bNotifyPim = true;
                    }
                    else
                    {
                        bNotifyPim = !pimPayAmt.isEqual(_lastTripUpdate.pimPayAmt());
                    }

                    if(!bNotifyPim)
                    {
                        String temp = getCallStatusText(call);
                        bNotifyBtPim = !temp.equals(_lastTripUpdate.tripStatus());
                    }
                }
                else
                {
                    bNotifyPim = !meterState.equals("OFF");
                }

                // The last update is recorded before the request is enqueued, so a send that later
                // fails still suppresses an identical next update.
                _lastTripUpdate = params;

                // Log data, for debugging
                AppSyncInputParams asiParams = new AppSyncInputParams();
                params.marshaller().marshal(asiParams);
                Common.logMessage("*+ updateTrip data: " + asiParams);

                _appSync.mutate(UpdateTripMutation.builder().parameters(params).build()).enqueue(
                        new GraphQLCall.Callback<UpdateTripMutation.Data>()
                        {
                            @Override
                            public void onResponse(@Nonnull Response<UpdateTripMutation.Data> response)
                            {
                                Common.logMessage(" *+ updateTrip response: " + response.data());
                                if(response.data() == null)
                                {
                                    String msgs = logResponseErrors(response.errors());
                                    if(callback != null)
                                    {
                                        callback.appSync_onFailure(msgs);
                                    }
                                }
                                else
                                {
                                    if(callback != null)
                                    {
                                        callback.appSync_onTrip(MeterTripsTable.populateWithData(
                                                response.data().updateTrip()));
                                    }
                                }
                            }

                            @Override
                            public void onFailure(@Nonnull ApolloException e)
                            {
                                Common.logMessage("*+ updateTrip onFailure: " + e.toString());
                                if(callback != null)
                                {
                                    callback.appSync_onFailure("Update trip failed: " + e.getMessage());
                                }
                            }
                        }
                );

                // Send pay status to the PIM
                if(bNotifyPim)
                {
                    // When the NTS PIM is set as Bluetooth connected and the Claren PIM is
                    // connected, the status goes straight through AppModel. Otherwise notifyPim
                    // sends it through the AppSync server.
                    if(model.getSettings().isNtsPimBtConnected() && model.isClarenPIMConnected())
                    {
                        model.sendNtsPimStatus(call, meterState, payInfo.DiscountedTotal.toDouble(),
                                               pimPayAmt.toDouble(), payInfo.Discount.toDouble(),
                                               payInfo.PromoPercent, noReceipt);
                    }
                    else
                    {
                        notifyPim(vehId, meterState, call, pimPayAmt, noReceipt);
                    }
                }
                else if(bNotifyBtPim)
                {
                    if(model.getSettings().isNtsPimBtConnected() && model.isClarenPIMConnected())
                    {
                        model.sendNtsPimStatus(call, meterState, payInfo.DiscountedTotal.toDouble(),
                                               pimPayAmt.toDouble(), payInfo.Discount.toDouble(),
                                               payInfo.PromoPercent, noReceipt);
                    }
                    else
                    {
                        notifyPim(vehId, meterState, call, pimPayAmt, noReceipt);
                    }
                }

                // Monitor for PIM payments
                if(model.getSettings().isNtsPimConnected() && call.isActive() && !call.isPaymentSet())
                {
                    // subscribeToTrip stops any subscription for a different trip and keeps an
                    // existing one for this trip. Repeated updates for one trip therefore hold a
                    // single payment subscription.
                    subscribeToTrip(call.getTripId());
                }
            }
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.updateTrip");
        }
    }

    /**
     * Updates the vehicle on the AppSync server with the current VIN value.
     * @param callback Callback called on failure or response.
     * @param vin Vehicle VIN number, or zero-length string if not set.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public void updateVehicleVin(final MyAppSyncCallback_Settings callback, @Nonnull String vin)
    {
        try
        {
            // With an uninitialized manager the method returns without calling the callback.
            if(!isRefSet())
            {
                return;
            }

            String vehId = getVehId();
            if(vehId.length() == 0)
            {
                if(callback != null)
                {
                    callback.appSync_onFailure("Unable to update vehicle, no vehicle ID.");
                }

                return;
            }

            UpdateBluetoothInput.Builder input = UpdateBluetoothInput.builder();
            input.vehicleId(vehId);
            // An empty VIN is sent as a single space, so the field is always present in this
            // input.
            if(vin.length() > 0)
            {
                input.vin(vin);
            }
            else
            {
                input.vin(" ");
            }

            UpdateBluetoothInput params = input.build();

            // Log data, for debugging
            AppSyncInputParams asiParams = new AppSyncInputParams();
            params.marshaller().marshal(asiParams);
            Common.logMessage("*+ updateVehicleBluetooth data: " + asiParams, true);

            _appSync.mutate(UpdateBluetoothMutation.builder().parameters(params).build()).enqueue(
                    new GraphQLCall.Callback<UpdateBluetoothMutation.Data>()
                    {
                        @Override
                        public void onResponse(@Nonnull Response<UpdateBluetoothMutation.Data> response)
                        {
                            Common.logMessage(" *+ updateVehicleBluetooth response: " + response.data(), true);
                            // A response without data only logs its errors. The callback then
                            // receives neither settings nor a failure. Successful settings are
                            // reported with isFromServer false.
                            if(callback != null && response.data() != null)
                            {
                                callback.appSync_settings(SettingsTable.populateWithData(response.data().updateBluetooth()),
                                        false);
                            }
                            else if(response.data() == null)
                            {
                                logResponseErrors(response.errors());
                            }
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e)
                        {
                            Common.logMessage("*+ updateVehicleBluetooth onFailure: " + e.toString(), true);
                            if(callback != null)
                            {
                                callback.appSync_onFailure("Update vehicle Bluetooth failed: " + e.getMessage());
                            }
                        }
                    }
            );
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.updateVehicleBluetooth");
        }
    }

    /**
     * Updates the vehicle on the AppSync server with the current vehicle Bluetooth, for the OBD or meter.
     * @param callback Callback called on failure or response.
     * @param btAddr Updated Bluetooth address.
     * @param btName Updated Bluetooth name.
     * @param isOBD True if OBD updated, or false if meter.
     */
    public void updateVehicleBt(final MyAppSyncCallback_Settings callback, @Nonnull String btAddr, @Nonnull String btName, boolean isOBD)
    {
        try
        {
            if(!isRefSet())
            {
                return;
            }

            String vehId = getVehId();
            if(vehId.length() == 0)
            {
                if(callback != null)
                {
                    callback.appSync_onFailure("Unable to update vehicle, no vehicle ID.");
                }

                return;
            }

            UpdateSettingsInput.Builder input = UpdateSettingsInput.builder();
            input.vehicleId(vehId);

            // Only the OBD pair or the meter pair is set. The other pair stays null in this input.
            if(isOBD)
            {
                input.obdBtAddr(btAddr);
                input.obdBtName(btName);
            }
            else
            {
                input.meterBtAddr(btAddr);
                input.meterBtName(btName);
            }

            UpdateSettingsInput params = input.build();

            // Log data, for debugging
            AppSyncInputParams asiParams = new AppSyncInputParams();
            params.marshaller().marshal(asiParams);
            Common.logMessage("*+ updateVehicleBt data: " + asiParams, true);

            _appSync.mutate(UpdateSettingsMutation.builder().parameters(params).build()).enqueue(
                    new GraphQLCall.Callback<UpdateSettingsMutation.Data>()
                    {
                        @Override
                        public void onResponse(@Nonnull Response<UpdateSettingsMutation.Data> response)
                        {
                            Common.logMessage(" *+ updateVehicleBt response: " + response.data(), true);
                            if(callback != null && response.data() != null)
                            {
                                callback.appSync_settings(SettingsTable.populateWithData(response.data().updateSettings()),
                                        false);
                            }
                            else if(response.data() == null)
                            {
                                logResponseErrors(response.errors());
                            }
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e)
                        {
                            Common.logMessage("*+ updateVehicleBt onFailure: " + e.toString(), true);
                            if(callback != null)
                            {
                                callback.appSync_onFailure("Update vehicle settings failed: " + e.getMessage());
                            }
                        }
                    }
            );
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.updateVehicleBtOBD");
        }
    }

    /**
     * Updates the vehicle on the AppSync server with the meter locked status, firmware version, or VIN.
     * @param callback Callback called on failure or response.
     * @param meterLocked Meter locked status, or null if not changing.
     * @param firmwareVersion Firmware version of OBD device, or null if not changing.
     * @param vin Vehicle VIN, or null if not changing.
     */
    public void updateVehicleOBD(final MyAppSyncCallback_Settings callback,
                                 @Nullable Integer meterLocked, @Nullable String firmwareVersion, @Nullable String vin)
    {
        try
        {
            if(!isRefSet())
            {
                return;
            }

            String vehId = getVehId();
            if(vehId.length() == 0)
            {
                if(callback != null)
                {
                    callback.appSync_onFailure("Unable to update vehicle, no vehicle ID.");
                }

                return;
            }

            // Empty strings become null, so an empty firmware version or VIN is treated like null,
            // meaning not changing. meterLocked is passed through as given, including null.
            if(firmwareVersion != null && firmwareVersion.length() == 0)
            {
                //noinspection ConstantConditions
                firmwareVersion = null;
            }
            if(vin != null && vin.length() == 0)
            {
                //noinspection ConstantConditions
                vin = null;
            }

            UpdateSettingsInput.Builder input = UpdateSettingsInput.builder();
            input.vehicleId(vehId);
            input.meterLocked(meterLocked);
            input.firmwareVersion(firmwareVersion);
            input.vin(vin);

            UpdateSettingsInput params = input.build();

            // Log data, for debugging
            AppSyncInputParams asiParams = new AppSyncInputParams();
            params.marshaller().marshal(asiParams);
            Common.logMessage("*+ updateVehicleMeterLocked data: " + asiParams, true);

            _appSync.mutate(UpdateSettingsMutation.builder().parameters(params).build()).enqueue(
                    new GraphQLCall.Callback<UpdateSettingsMutation.Data>()
                    {
                        @Override
                        public void onResponse(@Nonnull Response<UpdateSettingsMutation.Data> response)
                        {
                            Common.logMessage(" *+ updateVehicleMeterLocked response: " + response.data(), true);
                            // As with the other settings updates, a response without data is only
                            // logged and the callback is not called.
                            if(callback != null && response.data() != null)
                            {
                                callback.appSync_settings(SettingsTable.populateWithData(
                                        response.data().updateSettings()), false);
                            }
                            else if(response.data() == null)
                            {
                                logResponseErrors(response.errors());
                            }
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e)
                        {
                            Common.logMessage("*+ updateVehicleMeterLocked onFailure: " + e.toString(), true);
                            if(callback != null)
                            {
                                callback.appSync_onFailure("Update vehicle settings failed: " + e.getMessage());
                            }
                        }
                    }
            );
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.updateVehicleMeterLocked");
        }
    }

    /**
     * Updates the vehicle's trip status on the AppSync server.
     * @param callback Callback, not used.
     * @param tripId Trip ID.
     * @param tripStatus Trip status.
     */
    public void updateVehicleTripStatus(final MyAppSyncCallback_VehStatus callback, @Nonnull String tripId,
                                        @Nonnull String tripStatus)
    {
        try
        {
            // The given callback is not forwarded; null is passed instead. The trip ID and status
            // go out with all flags false and no PIM status.
            updateVehTripStatus(null, tripId, tripStatus, false, false, null, false, false);
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.updateVehicleTripStatus");
        }
    }

    /**
     * Updates the vehicle's trip status on the AppSync server.
     * @param callback Callback called on failure or response, or null for no callback.
     * @param tripId Trip ID, or null.
     * @param tripStatus Trip status, or null.
     * @param meterRate1Set Set to true when the meter Rate 1 has been set, so the flag can be
     *   cleared on the AppSync server.
     * @param meterRate2Set Set to true when the meter Rate 2 has been set, so the flag can be
     *   cleared on the AppSync server.
     * @param pimStatus PIM status, or null.
     * @param resetStats Set to true if the meter stats have been reset.
     * @param feesAndSpecialsSet Set to true if the meter Fees & Specials have been set, so the flag can be
     *   cleared on the AppSync server.
     */
    public void updateVehTripStatus(final MyAppSyncCallback_VehStatus callback,
                                    @Nullable String tripId, @Nullable String tripStatus,
                                    boolean meterRate1Set, boolean meterRate2Set, @Nullable String pimStatus,
                                    boolean resetStats, boolean feesAndSpecialsSet)
    {
        try
        {
            if(!isRefSet())
            {
                return;
            }

            String vehId = getVehId();
            if(vehId.length() == 0)
            {
                if(callback != null)
                {
                    callback.appSync_onFailure("Unable to update vehicle trip status, no vehicle ID.");
                }

                return;
            }

            UpdateVehTripStatusInput.Builder input = UpdateVehTripStatusInput.builder();

            // Clear any rate flags that were set
            if(meterRate1Set)
            {
                input.meterRate1Set(1);
            }
            if(meterRate2Set)
            {
                input.meterRate2Set(1);
            }
            if(feesAndSpecialsSet)
            {
                input.feesAndSpecialsSet(1);
            }
            if(resetStats)
            {
                // A stats reset is sent as resetMeterStats 0 together with the current UTC time.
                input.resetMeterStats(0);
                input.resetMeterStatsTimeStamp(Common.formatDateUtcIso(Calendar.getInstance()));
            }

            // Null PIM status, trip ID and trip status are passed through as null.
            input.pimStatus(pimStatus);
            input.tripId(tripId);
            input.tripStatus(tripStatus);
            input.vehicleId(vehId);

            UpdateVehTripStatusInput params = input.build();

            // Log data, for debugging
            AppSyncInputParams asiParams = new AppSyncInputParams();
            params.marshaller().marshal(asiParams);
            Common.logMessage("*+ updateVehTripStatus data: " + asiParams);

            _appSync.mutate(UpdateVehTripStatusMutation.builder().parameters(params).build()).enqueue(
                    new GraphQLCall.Callback<UpdateVehTripStatusMutation.Data>()
                    {
                        @Override
                        public void onResponse(@Nonnull Response<UpdateVehTripStatusMutation.Data> response)
                        {
                            Common.logMessage(" *+ updateVehTripStatus response: " + response.data());
                            if(response.data() == null)
                            {
                                String msgs = logResponseErrors(response.errors());
                                if(callback != null)
                                {
                                    callback.appSync_onFailure(msgs);
                                }
                            }
                            else
                            {
                                if(callback != null)
                                {
                                    callback.appSync_onVehStatus(VehStatusTable.populateWithData(
                                            response.data().updateVehTripStatus()));
                                }
                            }
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e)
                        {
                            Common.logMessage("*+ updateVehTripStatus onFailure: " + e.toString());
                            if(callback != null)
                            {
                                callback.appSync_onFailure("Update vehicle status failed: " + e.getMessage());
                            }
                        }
                    }
            );
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.updateVehTripStatus");
        }
    }

    /**
     * Uploads the vehicle settings.
     * @param callback Callback called on failure or response.
     * @param info Settings info.
     */
    public void uploadVehicleSettings(final MyAppSyncCallback_Settings callback, @Nonnull SettingInfo info)
    {
        try
        {
            if(!isRefSet())
            {
                return;
            }

            String vehId = getVehId();
            if(vehId.length() == 0)
            {
                if(callback != null)
                {
                    callback.appSync_onFailure("Unable to upload vehicle settings, no vehicle ID.");
                }

                return;
            }

            // The device ID is only checked here and not reloaded, unlike getSettings. Upload
            // fails until something else has loaded or generated it.
            if(_deviceId == null)
            {
                if(callback != null)
                {
                    callback.appSync_onFailure("Unable to upload vehicle settings, no device ID.");
                }

                return;
            }

            UpdateSettingsInput.Builder input = UpdateSettingsInput.builder();

            int iTemp;
            String sTemp;

            sTemp = AppModel.getInstance().getVersionNbr();
            if(sTemp.length() > 0)
            {
                input.appVersion(sTemp);
            }

            // Boolean settings are sent as 1 for true and 0 for false, and the multi-valued ones
            // are computed below.
            input.airportControl(info.isAirportControlEnabled() ? 1 : 0);
            input.autoPrint(info.isAutoPrintOn() ? 1 : 0);
            input.autoPrintPremium(info.isAutoPrintPremiumOn() ? 1 : 0);
            input.autoStart(info.isAutoStartEnabled() ? 1 : 0);
            input.blockTyping(info.isTypingBlocked() ? 1 : 0);
            input.bluetoothProx(info.isBluetoothProxReq() ? 1 : 0);
            input.callEntryForm(info.isCallEntryEnabled() ? 1 : 0);
            input.clarenPim(info.isClarenPIMConnected() ? 1 : 0);
            input.ntsPim(info.isNtsPimConnected() ? 1 : 0);
            input.deviceId(_deviceId);

            input.fleetNbr(info.getFleetNbr());
            // getFleetId prefers the native fleet ID, and an empty result is sent as a single
            // space.
            sTemp = getFleetId();
            if(sTemp.length() > 0)
            {
                input.fleetGroup(sTemp);
            }
            else
            {
                input.fleetGroup(" ");
            }

            input.hideStartTrip(info.isHideStartTripSet() ? 1 : 0);
            input.lisnr(info.isLisnrEnabled() ? 1 : 0);
            input.locReport(info.getLocationReporting().getValue());
            // No_Logging is sent as 0, and any other logging level as 3.
            input.log(info.getLogging() == SettingInfo.Logging.No_Logging ? 0 : 3);

            // Meter type, combined into one value
            if(info.isPulsarMeter())
            {
                iTemp = 4;
            }
            else if(info.isMeterNoPrinterSet())
            {
                iTemp = 3;
            }
            else if(info.isMeterConnExceptSet())
            {
                iTemp = 2;
            }
            else if(info.isMeterConnected())
            {
                iTemp = 1;
            }
            else
            {
                iTemp = 0;
            }
            // The first true flag above sets the value. A pulsar meter with the no-printer flag is
            // sent as 4, and a connected meter with the connection-exception flag as 2.
            input.meter(iTemp);

            // Empty meter Bluetooth address and name are sent as a single space, as are the OBD
            // ones below.
            sTemp = info.getBluetoothAddress();
            if(sTemp.length() > 0)
            {
                input.meterBtAddr(sTemp);
            }
            else
            {
                input.meterBtAddr(" ");
            }

            sTemp = info.getBluetoothName();
            if(sTemp.length() > 0)
            {
                input.meterBtName(sTemp);
            }
            else
            {
                input.meterBtName(" ");
            }

            // Always upload meter as not locked
            input.meterLocked(0);

            input.meterPing(info.isEnableMeterPingSet() ? 1 : 0);
            input.meterPrinter(info.getMeterPrinter());
            input.meterZap(info.isZapperEnabled() ? 1 : 0);
            input.mustSignIn(info.isMustSignInOn() ? 1 : 0);
            // The limit is cast to float and rounded half up by Math.round. For example, 12.5 is
            // sent as 13 and 12.4 as 12.
            input.noAuthLimit(Math.round((float)info.getNOAUTHLimit()));

            // OBD type, combined into one value
            if(info.isGalsarenOBD())
            {
                // Galsaren OBD sends 2 even when the plain OBD flag is also set.
                iTemp = 2;
            }
            else if(info.isOBDConnected())
            {
                iTemp = 1;
            }
            else
            {
                iTemp = 0;
            }
            // Precedence gives 2 for the isGalsarenOBD setting, then 1 for a connected OBD, then
            // 0.
            input.obd(iTemp);

            sTemp = info.getOBDBtAddress();
            if(sTemp.length() > 0)
            {
                input.obdBtAddr(sTemp);
            }
            else
            {
                input.obdBtAddr(" ");
            }

            sTemp = info.getOBDBtName();
            if(sTemp.length() > 0)
            {
                input.obdBtName(sTemp);
            }
            else
            {
                input.obdBtName(" ");
            }

            input.odometer(info.isOdometerAtSignInSet() ? 1 : 0);
            input.protocol(info.isUDPEnabled() ? "UDP" : "HTTP");
            input.receiptNbr(info.getSite().getReceiptNbr());
            // Ports are sent as decimal strings built from the int values, so port 5000 becomes
            // "5000".
            input.recvPort("" + info.getReceivePort());
            input.resendWait(info.getResendWait());
            input.rfid(info.getRFID());
            input.protocolHttpKey(info.getKey());
            input.sendPort("" + info.getSendPort());
            input.serverIP(info.getServerIP());

            input.uploadLogs(info.isUploadLogsSet() ? 1 : 0);
            input.vehicleId(vehId);
            input.vehicleNbr(info.getVehicleNbr());

            sTemp = info.getVIN();
            if(sTemp.length() == 0)
            {
                sTemp = " ";
            }
            // An empty VIN is sent as a single space, matching updateVehicleVin.
            input.vin(sTemp);

            // VeriFone settings, combined into one value that also takes into account the meter
            iTemp = 0;
            if(info.isVeriFoneConnected())
            {
                if(info.isVeriFoneSendInfo())
                {
                    iTemp = 1;
                }
                else if(info.isVeriFoneMarquee())
                {
                    if(info.isVeriFoneWiFi())
                    {
                        iTemp = 3;
                    }
                    else
                    {
                        iTemp = 2;
                    }
                }
                else if(info.isMeterConnected())
                {
                    if(info.isExternalPrinterSet())
                    {
                        iTemp = 5;
                    }
                    else
                    {
                        iTemp = 4;
                    }
                }
            }

            // Trace: not connected gives 0. Connected with send-info gives 1. Connected with
            // marquee gives 3 with Wi-Fi and 2 without. Connected with a connected meter gives 5
            // with an external printer and 4 without. Connected with none of these flags stays 0.
            input.verifone(iTemp);
            input.verifoneBTConn(info.isVeriFoneBtClient() ? 1 : 0);

            if(info.isVirtualMeterSystemOnlySet())
            {
                // The system-only virtual meter flag wins over the plain virtual meter flag.
                input.virtualMeter(2);
            }
            else if(info.isVirtualMeterSet())
            {
                input.virtualMeter(1);
            }
            else
            {
                input.virtualMeter(0);
            }

            input.webServerIP(info.getWSIP());

            input.zapDistAcc(info.getZapperDistAccuracy());
            input.zapFareAcc(info.getZapperFareAccuracy());
            input.zapFarePerMile(info.getZapperFarePerMile());
            input.zapFareStart(info.getZapperFareStart());

            UpdateSettingsInput params = input.build();

            // Log data, for debugging
            AppSyncInputParams asiParams = new AppSyncInputParams();
            params.marshaller().marshal(asiParams);
            Common.logMessage("*+ uploadVehicleSettings data: " + asiParams, true);

            // The upload mutation takes the same UpdateSettingsInput type as the partial updates.
            // Its result reaches the callback with isFromServer false.
            _appSync.mutate(UploadSettingsMutation.builder().parameters(params).build()).enqueue(
                    new GraphQLCall.Callback<UploadSettingsMutation.Data>()
                    {
                        @Override
                        public void onResponse(@Nonnull Response<UploadSettingsMutation.Data> response)
                        {
                            Common.logMessage(" *+ uploadVehicleSettings response: " + response.data(), true);
                            if(response.data() == null)
                            {
                                String msgs = logResponseErrors(response.errors());
                                if(callback != null)
                                {
                                    callback.appSync_onFailure(msgs);
                                }
                            }
                            else
                            {
                                if(callback != null)
                                {
                                    callback.appSync_settings(SettingsTable.populateWithData(
                                            response.data().uploadSettings()), false);
                                }
                            }
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e)
                        {
                            Common.logMessage("*+ uploadVehicleSettings onFailure: " + e.toString(), true);
                            if(callback != null)
                            {
                                callback.appSync_onFailure("Update trip failed: " + e.getMessage());
                            }
                        }
                    }
            );
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.uploadVehicleSettings");
        }
    }

    // endregion

    // region Private Methods

    /**
     * Checks if two meter event inputs are equal.  Duplicate events are not sent to the server.
     * @param ev1 Event 1 to check.
     * @param ev2 Event 2 to check.
     * @return True if they are equal. False if not.
     */
    private boolean checkMeterEventsEquals(CreateMeterEventInput ev1, CreateMeterEventInput ev2)
    {
        boolean result;

        // A null on either side returns false, so the first event after startup is always sent.
        // Error text, timestamp, trip ID and vehicle ID are not compared.
        if(ev1 != null && ev2 != null)
        {
            if(!Objects.equals(ev1.distance(), ev2.distance()))
            {
                return false;
            }
            if(!Objects.equals(ev1.distanceFare(), ev2.distanceFare()))
            {
                return false;
            }
            if(!Objects.equals(ev1.fare(), ev2.fare()))
            {
                return false;
            }

            if(!Objects.equals(ev1.meterState(), ev2.meterState()))
            {
                return false;
            }

            if(!Objects.equals(ev1.meterStatus(), ev2.meterStatus()))
            {
                return false;
            }

            if(!Objects.equals(ev1.timeFare(), ev2.timeFare()))
            {
                return false;
            }
            if(!Objects.equals(ev1.totalDist(), ev2.totalDist()))
            {
                return false;
            }
            if(!Objects.equals(ev1.totalFare(), ev2.totalFare()))
            {
                return false;
            }
            if(!Objects.equals(ev1.totalPaidDist(), ev2.totalPaidDist()))
            {
                return false;
            }
            if(!Objects.equals(ev1.totalTrips(), ev2.totalTrips()))
            {
                return false;
            }
            if(!Objects.equals(ev1.waitTime(), ev2.waitTime()))
            {
                return false;
            }

            result = true;
        }
        else
        {
            result = false;
        }

        return result;
    }

    /**
     * Checks if two vehicle event inputs are equal.  Duplicate events are not sent to the server.
     * @param ev1 Event 1 to check.
     * @param ev2 Event 2 to check.
     * @return True if they are equal. False if not.
     */
    private boolean checkVehicleEventEquals(CreateVehicleEventInput ev1, CreateVehicleEventInput ev2)
    {
        boolean result;

        // Timestamp, vehicle ID and vehicle number are excluded. Two events that differ only in
        // when they happened count as equal.
        if(ev1 != null && ev2 != null)
        {
            if(!Objects.equals(ev1.driverId(), ev2.driverId()))
            {
                return false;
            }

            if(!Objects.equals(ev1.eventType(), ev2.eventType()))
            {
                return false;
            }

            if(!Objects.equals(ev1.extraInfo(), ev2.extraInfo()))
            {
                return false;
            }

            if(!Objects.equals(ev1.gpsDirection(), ev2.gpsDirection()))
            {
                return false;
            }

            if(!Objects.equals(ev1.lat(), ev2.lat()))
            {
                return false;
            }

            if(!Objects.equals(ev1.lng(), ev2.lng()))
            {
                return false;
            }

            if(!Objects.equals(ev1.tripId(), ev2.tripId()))
            {
                return false;
            }

            result = true;
        }
        else
        {
            result = false;
        }

        return result;
    }

    /**
     * Checks if two trip inputs are equal.  Duplicate trips are not sent to the server.
     * @param t1 Trip 1 to check.
     * @param t2 Trip 2 to check.
     * @return True if they are equal. False if not.
     */
    @SuppressWarnings("SpellCheckingInspection")
    private boolean checkTripEquals(UpdateTripInput t1, UpdateTripInput t2)
    {
        boolean result;

        // Fields left unset by updateTrip are null on both inputs and compare equal.
        // Objects.equals on the boxed values compares exact values, so 12.5 and 12.50000001
        // differ.
        if(t1 != null && t2 != null)
        {
            if(!Objects.equals(t1.airportFee(), t2.airportFee()))
            {
                return false;
            }
            if(!Objects.equals(t1.appliedFareMin(), t2.appliedFareMin()))
            {
                return false;
            }
            if(!Objects.equals(t1.appliedFareRate(), t2.appliedFareRate()))
            {
                return false;
            }
            if(!Objects.equals(t1.cardInfo(), t2.cardInfo()))
            {
                return false;
            }
            if(!Objects.equals(t1.custEmail(), t2.custEmail()))
            {
                return false;
            }
            if(!Objects.equals(t1.custPhoneNbr(), t2.custPhoneNbr()))
            {
                return false;
            }
            if(!Objects.equals(t1.discountAmt(), t2.discountAmt()))
            {
                return false;
            }
            if(!Objects.equals(t1.discountPercent(), t2.discountPercent()))
            {
                return false;
            }
            if(!Objects.equals(t1.driverId(), t2.driverId()))
            {
                return false;
            }
            if(!Objects.equals(t1.meterDistance(), t2.meterDistance()))
            {
                return false;
            }
            if(!Objects.equals(t1.meterDistFare(), t2.meterDistFare()))
            {
                return false;
            }
            if(!Objects.equals(t1.meterError(), t2.meterError()))
            {
                return false;
            }
            if(!Objects.equals(t1.meterFare(), t2.meterFare()))
            {
                return false;
            }

            if(!Objects.equals(t1.meterRate(), t2.meterRate()))
            {
                return false;
            }

            if(!Objects.equals(t1.meterState(), t2.meterState()))
            {
                return false;
            }

            if(!Objects.equals(t1.meterTimeFare(), t2.meterTimeFare()))
            {
                return false;
            }

            if(!Objects.equals(t1.meterWaitTime(), t2.meterWaitTime()))
            {
                return false;
            }

            if(!Objects.equals(t1.owedPrice(), t2.owedPrice()))
            {
                return false;
            }
            if(!Objects.equals(t1.owedPriceSource(), t2.owedPriceSource()))
            {
                return false;
            }
            if(!Objects.equals(t1.paidAmt(), t2.paidAmt()))
            {
                return false;
            }
            if(!Objects.equals(t1.paymentType(), t2.paymentType()))
            {
                return false;
            }
            if(!Objects.equals(t1.pimNoReceipt(), t2.pimNoReceipt()))
            {
                return false;
            }
            if(!Objects.equals(t1.pimPayAmt(), t2.pimPayAmt()))
            {
                return false;
            }
            if(!Objects.equals(t1.tipAmt(), t2.tipAmt()))
            {
                return false;
            }
            if(!Objects.equals(t1.toll(), t2.toll()))
            {
                return false;
            }
            if(!Objects.equals(t1.tripEndTime(), t2.tripEndTime()))
            {
                return false;
            }
            if(!Objects.equals(t1.tripId(), t2.tripId()))
            {
                return false;
            }
            if(!Objects.equals(t1.tripNbr(), t2.tripNbr()))
            {
                return false;
            }
            if(!Objects.equals(t1.tripStartTime(), t2.tripStartTime()))
            {
                return false;
            }
            if(!Objects.equals(t1.tripStatus(), t2.tripStatus()))
            {
                return false;
            }
            if(!Objects.equals(t1.tripTime(), t2.tripTime()))
            {
                return false;
            }
            if(!Objects.equals(t1.upfrontPriceAdj(), t2.upfrontPriceAdj()))
            {
                return false;
            }
            if(!Objects.equals(t1.upfrontPriceDist(), t2.upfrontPriceDist()))
            {
                return false;
            }
            if(!Objects.equals(t1.upfrontPriceOrig(), t2.upfrontPriceOrig()))
            {
                return false;
            }
            if(!Objects.equals(t1.upfrontPriceTime(), t2.upfrontPriceTime()))
            {
                return false;
            }
            if(!Objects.equals(t1.upfrontPriceWaitAmt(), t2.upfrontPriceWaitAmt()))
            {
                return false;
            }
            if(!Objects.equals(t1.voucherAcctNbr(), t2.voucherAcctNbr()))
            {
                return false;
            }
            if(!Objects.equals(t1.voucherEnteredAmt(), t2.voucherEnteredAmt()))
            {
                return false;
            }
            if(!Objects.equals(t1.voucherNbr(), t2.voucherNbr()))
            {
                return false;
            }

            result = true;
        }
        else
        {
            result = false;
        }

        return result;
    }

    /**
     * Checks the vehicle status and settings subscriptions, and reestablishes them if they were dropped.
     */
    private void checkSubscriptions()
    {
        // Check if vehicle settings subscription has been dropped
        if(_subCbSettings != null && _subCbSettings._subCall == null)
        {
            // A callback with a null _subCall was never subscribed or has been stopped, for
            // example by MySubCallback.onFailure. A null callback is left alone because init
            // recreates it.
            subscribeToVehSettings();
        }

        // Check if vehicle status subscription has been dropped
        if(_subCbVehStatusNew != null && _subCbVehStatusNew._subCall == null)
        {
            subscribeToVehStatus();
        }
    }

    /**
     * Generates a device ID, stores it on external storage and also assigns it to the class variable.
     * @param path File on external storage to store the device ID.
     */
    private void generateId(File path)
    {
        try
        {
            // A random type-4 UUID string is used as the ID. It is written with the platform
            // default charset, which getIdFromFile also uses to read it back.
            UUID id = UUID.randomUUID();
            String deviceId = id.toString();

            try(FileOutputStream fos = new FileOutputStream(path))
            {
                fos.write(deviceId.getBytes());
            }

            // The field is set only after the write succeeds. If the write throws, the ID stays
            // null, and the next load attempt generates another one.
            _deviceId = deviceId;
            Common.logMessage("*+ device ID saved: " + _deviceId);
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.generateId");
        }
    }

    /**
     * Gets the device ID from a file on external storage.  If the file can't be read, a new ID
     *   is generated and saved to the file.
     */
    private void getDeviceId()
    {
        try
        {
            // The ID is kept only when external storage is mounted. Otherwise the method returns
            // with _deviceId unchanged.
            String state = Environment.getExternalStorageState();
            if(Environment.MEDIA_MOUNTED.equals(state))
            {
                File path = Environment.getExternalStorageDirectory();
                path = new File(path, "Logs");
                if(!path.exists())
                {
                    // If the Logs folder can't be created, the method gives up without an ID, and
                    // callers report or skip on a null device ID.
                    if(!path.mkdir())
                    {
                        return;
                    }
                }

                // Get the device ID (from previous install if possible)
                path = new File(path, FILE_DEVICE_ID);
                // An existing ID is read first so it survives reinstalls. A missing file, an empty
                // file or text that is not a UUID leaves the ID null, and a new one then
                // overwrites the file.
                getIdFromFile(path);
                if(_deviceId == null)
                {
                    generateId(path);
                }
            }
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.getDeviceId");
        }
    }

    /**
     * Loads the device ID from a file on external storage.
     * @param path File path to read to get ID.
     */
    private void getIdFromFile(File path)
    {
        try
        {
            // The whole file is read byte by byte into memory before parsing.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(1024);
            try(FileInputStream fis = new FileInputStream(path))
            {
                int byte1;
                while((byte1 = fis.read()) != -1)
                {
                    bytes.write(byte1);
                }
            }

            if(bytes.size() > 0)
            {
                String data = bytes.toString();
                // UUID.fromString rejects text that is not a UUID by throwing, and the catch below
                // logs it and leaves the ID unset. Converting back with toString gives the
                // canonical lowercase form, so an uppercase ID in the file loads as lowercase.
                UUID id = UUID.fromString(data);
                _deviceId = id.toString();
                Common.logMessage("*+ device ID loaded: " + _deviceId);
            }
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.getIdFromFile");
        }
    }

    /**
     * Gets the fleetId for the current signed in status.
     * @return Fleet ID.
     */
    private String getFleetId()
    {
        // Callers run after isRefSet, so _wrContext is non-null here. The native fleet ID wins
        // over the signed-in fleet ID, as in getVehId.
        Context context = _wrContext.get();

        String fleetId;
        GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(context);

        // Use native fleet ID first
        if(sis.NativeFleetId.length() > 0)
        {
            fleetId = sis.NativeFleetId;
        }
        else
        {
            fleetId = sis.FleetId;
        }

        return fleetId;
    }

    /**
     * Gets the vehicle id, such as bnl_fleetid_vehnbr or ccsi_fleetid_vehnbr.
     * @return Vehicle ID, "" if the vehicle couldn't be found.
     */
    private String getVehId()
    {
        // Trace: vehicle number 12, an empty native fleet, fleet "F3" and a non-BNL site give
        // "ccsi_F3_12". A BNL site gives "bnl_F3_12". A vehicle number of 0 or an empty fleet ID
        // returns "". Precondition: isRefSet has already run.
        Context context = _wrContext.get();
        String vehId = "";
        SettingInfo info = AppModel.getInstance().getSettings();
        int vehNbr = info.getVehicleNbr();

        if(vehNbr > 0)
        {
            // This is the only place that sets _vehNbr. createVehEvent sends it, so it matches the
            // number in the vehicle ID just built.
            _vehNbr = vehNbr;

            String fleetId;
            GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(context);
            if(sis.NativeFleetId.length() > 0)
            {
                fleetId = sis.NativeFleetId;
            }
            else
            {
                fleetId = sis.FleetId;
            }

            if(fleetId.length() > 0)
            {
                if(info.getSite().isBNLSite())
                {
                    vehId = "bnl_" + String.format(Locale.US, "%s_%d", fleetId, vehNbr);
                }
                else
                {
                    vehId = "ccsi_" + String.format(Locale.US, "%s_%d", fleetId, vehNbr);
                }
            }
        }

        return vehId;
    }

    /**
     * Handles a vehicle settings update received from the AppSync server, by updating the settings in the app.
     * @param update Settings data.
     */
    private void handleSettingsUpdate(OnSettingsUpdateSubscription.OnSettingsUpdate update)
    {
        try
        {
            // Update the settings in the app
            AppModel.getInstance().updateSettingsWithAWS(SettingsTable.populateWithData(update));
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.handleSettingsUpdate");
        }
    }

    /**
     * Handles a vehicle trip status update received from server.  The vehicle trip status
     *   is updated in the app and actions taken based on the change.
     * @param tripId Trip ID.
     * @param pimStatus PIM status.
     * @param meterRate1Set Meter Rate 1 set flag; 0 if the rate needs to be updated.
     * @param meterRate2Set Meter Rate 2 set flag; 0 if the rate needs to be updated.
     * @param feesAndSpecialsSet Meter Fees & Specials set flag; 0 if they need to be updated.
     * @param resetStats Set to 1 if the meter stats need to be cleared.
     */
    private void handleStatusUpdate(String tripId, String pimStatus, Integer meterRate1Set, Integer meterRate2Set, Integer feesAndSpecialsSet, Integer resetStats)
    {
        try
        {
            AppModel model = AppModel.getInstance();

            // Update the PIM status
            if(pimStatus != null && pimStatus.length() > 0)
            {
                // The PIM status is parsed together with the trip ID and applied only when
                // non-empty. A null or empty status leaves the app's PIM state unchanged.
                NtsPIM_Status newStatus = NtsPIM_Status.parseStatus(pimStatus, tripId);
                model.updateNtsPimStatus(newStatus);
            }

            // Use -1 when a flag is missing, so no update is done
            if(meterRate1Set == null)
            {
                // Only the value 0 triggers a download below. A value of 1 or a missing flag does
                // nothing. A missing reset flag becomes 0, which does not reset.
                meterRate1Set = -1;
            }
            if(meterRate2Set == null)
            {
                meterRate2Set = -1;
            }
            if(feesAndSpecialsSet == null)
            {
                feesAndSpecialsSet = -1;
            }
            if(resetStats == null)
            {
                resetStats = 0;
            }

            // Check if meter rates need to be updated
            if(model.getSettings().isGalsarenOBD())
            {
                // Queue an update for the meter
                GalsarenOBDManager obdManager = GalsarenOBDManager.getInstance();
                // For Galsaren OBD the update is only scheduled on the meter, and no
                // acknowledgement is sent from here. The request is dropped when allowSetRate is
                // false.
                if(meterRate1Set == 0 || meterRate2Set == 0)
                {
                    if(obdManager.allowSetRate())
                    {
                        obdManager.scheduleRateUpdate(meterRate1Set == 0, meterRate2Set == 0);
                    }
                }

                // Stats are cleared only for Galsaren OBD; other meters ignore resetStats.
                if(resetStats == 1)
                {
                    obdManager.scheduleClearStats();
                }
            }
            else
            {
                // Download rates to the meter
                if(meterRate1Set == 0 || meterRate2Set == 0)
                {
                    int rate;
                    // Trace: both flags 0 give rate 0, which MeterRateManager takes as both rates.
                    // Only rate 1 at 0 gives 1, and only rate 2 at 0 gives 2.
                    if(meterRate1Set == 0 && meterRate2Set == 0)
                    {
                        rate = 0;
                    }
                    else if(meterRate1Set == 0)
                    {
                        rate = 1;
                    }
                    else
                    {
                        rate = 2;
                    }

                    // A final copy is needed because rate is reassigned above, and a lambda can
                    // only capture effectively final locals.
                    final int rateValue = rate;
                    MeterRateManager.getInstance().downloadRateFromAWS(rate, true, downloadResult ->
                    {
                        // Tell the AppSync server the rates are set
                        if(downloadResult == MeterRateManager.DownloadResult.SUCCESS ||
                                downloadResult == MeterRateManager.DownloadResult.NO_DATA)
                        {
                            // The acknowledgement mirrors the selection. Rate 0 clears both flags,
                            // rate 1 only the first and rate 2 only the second. Any result other
                            // than SUCCESS or NO_DATA sends no acknowledgement, so the server-side
                            // flag is left as is.
                            updateVehTripStatus(null, null, null,
                                                rateValue == 0 || rateValue == 1,
                                                rateValue == 0 || rateValue == 2,
                                                null,
                                                false, false);
                        }
                    });
                }
            }

            // Update the meter Fees & Specials, if required
            if(feesAndSpecialsSet == 0)
            {
                // Download Fees & Specials to the meter
                MeterRateManager.getInstance().downloadFeesFromAWS(true, downloadResult ->
                {
                    // Tell the AppSync server the fees and specials are set
                    if(downloadResult == MeterRateManager.DownloadResult.SUCCESS ||
                            downloadResult == MeterRateManager.DownloadResult.NO_DATA)
                    {
                        // The fee download runs for OBD and non-OBD vehicles alike. Its
                        // acknowledgement sets only feesAndSpecialsSet, under the same result rule
                        // as rates.
                        updateVehTripStatus(null, null, null, false,
                                            false, null, false,
                                            true);
                    }
                });
            }
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.handleStatusUpdate");
        }
    }

    /**
     * Handles a trip payment update received from the AppSync server, and passes the payment
     *   to the app for processing.
     * @param tripId Trip ID.
     * @param pimPaidAmt Amount paid to PIM.
     * @param tipAmt Amount posted as a tip.
     * @param cardInfo Card information.
     * @param transId Transaction ID.
     * @param transDate Transaction date.
     * @param payType Payment type.
     */
    private void handleTripUpdate(String tripId, Double pimPaidAmt, Double tipAmt, String cardInfo,
                                     String transId, String transDate, String payType)
    {
        try
        {
            NtsPimPacket.PimPaymentObj paymentObj = new NtsPimPacket.PimPaymentObj();
            paymentObj.cardInfo = cardInfo;
            paymentObj.payType = payType;
            paymentObj.pimPaidAmt = pimPaidAmt;
            paymentObj.tipAmt = tipAmt;
            paymentObj.transDate = transDate;
            paymentObj.transId = transId;
            paymentObj.tripId = tripId;

            // Every trip update is forwarded to AppModel, including ones without a payment amount.
            AppModel.getInstance().processPIMPayment(paymentObj);

            // Unsubscribe from the trip if payment was just processed
            if(pimPaidAmt != null && pimPaidAmt > 0 && _subCbTripNew != null &&
                    _subCbTripNew._tripId.equals(tripId))
            {
                // The subscription is dropped only when a positive PIM amount arrives for the trip
                // it watches. An update with a null or 0.0 amount, or for another trip, keeps it.
                _subCbTripNew.stop();
                _subCbTripNew = null;
            }
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.handleTripUpdate");
        }
    }

    /**
     * Initializes the object, when created for the first time or reinitialized.
     */
    private void init()
    {
        AppModel model = AppModel.getInstance();
        // A missing or uninitialized AppModel leaves _wrContext null, which isRefSet reads as
        // failure. The next operation then tries init again.
        if(model == null || !model.isInitialized())
        {
            _wrContext = null;
            return;
        }

        Context appContext = model.getAppContext();
        _wrContext = new WeakReference<>(appContext);
        AWSConfiguration config = new AWSConfiguration(appContext);
        // Each successful init builds a new client from the configuration in the application
        // context.
        _appSync = AWSAppSyncClient.builder().context(appContext).awsConfiguration(config).build();

        // Create callbacks for subscriptions
        if(_subCbSettings == null)
        {
            // The callbacks are created only when null, so they persist across repeated init
            // calls. The trip callback is not created here but in subscribeToTrip.
            _subCbSettings = new MySubCallback(SubCallbackType.SETTINGS);
        }

        if(_subCbVehStatusNew == null)
        {
            _subCbVehStatusNew = new MySubCallback(SubCallbackType.STATUS2);
        }
    }

    /**
     * Determines if the context is set. The variable is cleared in cleanUp, so if necessary
     *   the init method is called here to reinitialize and set the weak reference.
     * @return True if the context variable is set and still valid.
     */
    private boolean isRefSet()
    {
        boolean bReturn = false;

        // Trace: a null reference tries init and returns whether it succeeded. A collected context
        // runs cleanUp, which stops subscriptions and nulls the reference, then repeats the check
        // on the null branch. A live context returns true.
        if(_wrContext == null)
        {
            init();
            if(_wrContext != null)
            {
                bReturn = true;
            }
        }
        else
        {
            Context context = _wrContext.get();
            if(context == null)
            {
                // Context was removed, clean up and reinitialize
                cleanUp();
                return isRefSet();
            }

            bReturn = true;
        }

        return bReturn;
    }

    /**
     * Logs message that an error occurred in response from server, for debugging.
     * @param errors Error list to log.
     * @return The list of errors, in a single string.
     */
    private String logResponseErrors(List<com.apollographql.apollo.api.Error> errors)
    {
        StringBuilder sb = new StringBuilder();

        // Each message is logged on its own line and joined into the result. For example, errors
        // "A" and "B" give "A | B", and an empty list gives "".
        for (com.apollographql.apollo.api.Error error : errors)
        {
            Common.logMessage("  *+ " + error.message());
            if(sb.length() > 0)
            {
                sb.append(" | ");
            }
            sb.append(error.message());
        }

        return sb.toString();
    }

    /**
     * Notifies the PIM of the trip meter state through the AppSync server.  When the meter is in
     *   time off, a PIM payment is requested; otherwise the trip meter state is updated.
     * @param vehId Vehicle ID.
     * @param meterState Meter state.
     * @param call Call for the trip.
     * @param pimPayAmt PIM pay amount.
     * @param noReceipt "Y" if no receipt is needed, or null.
     */
    private void notifyPim(String vehId, String meterState, CallInfo call, MoneyAmt pimPayAmt, String noReceipt)
    {
        try
        {
            if(!isRefSet())
            {
                return;
            }

            // At TIME_OFF a PIM payment is requested with the end time, drop-off position, pay
            // amount and receipt flag. Any other state sends only the meter state for the trip.
            // Neither request has a callback, and errors are only logged.
            if(meterState.equals("TIME_OFF"))
            {
                DoPimPaymentInput.Builder paymentInput = DoPimPaymentInput.builder();
                paymentInput.meterState(meterState);
                paymentInput.tripId(call.getTripId());
                paymentInput.vehicleId(vehId);
                if(call.getTripDropDT() != null)
                {
                    paymentInput.tripEndTime(Common.formatDateUtcIso(call.getTripDropDT()));
                    if(call.getTripDropLat() != 0 && call.getTripDropLon() != 0)
                    {
                        // Drop-off coordinates use the millionths scaling from updateTrip and are
                        // left out when either is 0.
                        paymentInput.dropoffLocation(LocationInput.builder().lat(call.getTripDropLat() / 1_000_000d)
                                                             .lng(call.getTripDropLon() / 1_000_000d).build());
                    }
                }
                paymentInput.pimPayAmt(pimPayAmt.toDouble());
                paymentInput.pimNoReceipt(noReceipt);

                DoPimPaymentInput params = paymentInput.build();

                // Log data, for debugging
                AppSyncInputParams asiParams = new AppSyncInputParams();
                params.marshaller().marshal(asiParams);
                Common.logMessage("*+ doPimPayment data: " + asiParams);

                _appSync.mutate(DoPimPaymentMutation.builder().parameters(params).build()).enqueue(
                        new GraphQLCall.Callback<DoPimPaymentMutation.Data>()
                        {
                            @Override
                            public void onResponse(@Nonnull Response<DoPimPaymentMutation.Data> response)
                            {
                                Common.logMessage(" *+ doPimPayment response: " + response.data());
                                if(response.data() == null)
                                {
                                    logResponseErrors(response.errors());
                                }
                            }

                            @Override
                            public void onFailure(@Nonnull ApolloException e)
                            {
                                Common.logMessage("*+ doPimPayment onFailure: " + e.toString());
                            }
                        }
                );
            }
            else
            {
                UpdateTripMeterStateInput.Builder stateInput = UpdateTripMeterStateInput.builder();
                stateInput.meterState(meterState);
                stateInput.tripId(call.getTripId());
                stateInput.vehicleId(vehId);

                UpdateTripMeterStateInput params = stateInput.build();

                // Log data, for debugging
                AppSyncInputParams asiParams = new AppSyncInputParams();
                params.marshaller().marshal(asiParams);
                Common.logMessage("*+ updateTripMeterState data: " + asiParams);

                _appSync.mutate(UpdateTripMeterStateMutation.builder().parameters(params).build()).enqueue(
                        new GraphQLCall.Callback<UpdateTripMeterStateMutation.Data>()
                        {
                            @Override
                            public void onResponse(@Nonnull Response<UpdateTripMeterStateMutation.Data> response)
                            {
                                Common.logMessage(" *+ updateTripMeterState response: " + response.data());
                                if(response.data() == null)
                                {
                                    logResponseErrors(response.errors());
                                }
                            }

                            @Override
                            public void onFailure(@Nonnull ApolloException e)
                            {
                                Common.logMessage("*+ updateTripMeterState onFailure: " + e.toString());
                            }
                        }
                );
            }
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.updateTripMeterState");
        }
    }

    /**
     * Subscribes to PIM payments for the trip with the given ID.  A subscription to a different
     *   trip is stopped first.
     * @param tripId Trip ID.
     */
    private void subscribeToTrip(String tripId)
    {
        // A null trip ID returns before initialization is checked. An empty ID passes the check
        // but subscribes to nothing.
        if(tripId == null)
        {
            return;
        }

        try
        {
            if(!isRefSet())
            {
                return;
            }

            if(tripId.length() > 0)
            {
                if(_subCbTripNew == null)
                {
                    _subCbTripNew = new MySubCallback(SubCallbackType.TRIP2);
                }

                if(_subCbTripNew._subCall != null)
                {
                    // A live subscription for another trip is cancelled so that only one trip is
                    // watched. One for the same trip is kept and not re-created.
                    if(!_subCbTripNew._tripId.equals(tripId))
                    {
                        _subCbTripNew.stop();
                    }
                }

                if(_subCbTripNew._subCall == null)
                {
                    Common.logMessage(String.format(Locale.US, "*+ subscribeToTrip2 data: {tripId=%s}", tripId));

                    // _subCall is assigned before execute, so stop() has a call to cancel if the
                    // subscription fails. The trip ID is also recorded before any response can
                    // arrive.
                    _subCbTripNew._subCall = _appSync.subscribe(OnPimPaymentMadeSubscription.builder().tripId(tripId).build());
                    _subCbTripNew._tripId = tripId;
                    _subCbTripNew._subCall.execute(_subCbTripNew);
                }
            }
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.subscribeToTrip");
        }
    }

    /**
     * Subscribes to updates to the vehicle's trip status.
     */
    private void subscribeToVehStatus()
    {
        try
        {
            if(!isRefSet())
            {
                return;
            }

            String vehId = getVehId();
            if(vehId.length() > 0)
            {
                // _subCbVehStatusNew is created by init, which isRefSet guarantees has run. The
                // subscription is keyed by the vehicle ID at subscribe time. If that ID changes
                // later, the old subscription stays until it is stopped.
                if(_subCbVehStatusNew._subCall == null)
                {
                    Common.logMessage(String.format(Locale.US, "*+ subscribeToVehStatus2 data: {vehId=%s}", vehId));

                    _subCbVehStatusNew._subCall = _appSync.subscribe(OnUpdateVehTripStatusSubscription.builder().vehicleId(vehId).build());
                    _subCbVehStatusNew._subCall.execute(_subCbVehStatusNew);
                }
            }
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.subscribeToVehStatus");
        }
    }

    /**
     * Subscribes to updates to the vehicle's settings for this device.
     */
    private void subscribeToVehSettings()
    {
        try
        {
            if(!isRefSet())
            {
                return;
            }

            // The device ID is retried here as in getSettings. Without it, no settings
            // subscription is made.
            if(_deviceId == null)
            {
                getDeviceId();
                if(_deviceId == null)
                {
                    return;
                }
            }

            if(_subCbSettings._subCall == null)
            {
                Common.logMessage(String.format(Locale.US,"*+ subscribeToVehSettings data: {deviceId=%s}", _deviceId));
                _subCbSettings._subCall = _appSync.subscribe(OnSettingsUpdateSubscription.builder().deviceId(_deviceId).build());
                _subCbSettings._subCall.execute(_subCbSettings);
            }
        }
        catch(Exception ex)
        {
            Common.logError(ex, "AppSyncManager.subscribeToVehSettings");
        }
    }

    // endregion

    // region Inner Classes

    private class MySubCallback implements AppSyncSubscriptionCall.Callback
    {
        /**
         * Null means no live subscription, and checkSubscriptions and the subscribe methods test
         * this to decide whether to subscribe again. stop() nulls it after cancelling.
         */
        AppSyncSubscriptionCall _subCall = null;
        /**
         * Meaningful only for trip callbacks. handleTripUpdate compares it with an incoming
         * payment's trip ID to decide whether to unsubscribe.
         */
        String _tripId = "";
        SubCallbackType _type;

        MySubCallback(@Nonnull SubCallbackType subType)
        {
            _type = subType;
        }

        @Override
        public void onResponse(@Nonnull Response response)
        {
            if(_type == SubCallbackType.TRIP || _type == SubCallbackType.TRIP2)
            {
                Common.logMessage(String.format("*+ MySubCallback(%s|%s).onResponse...", _type.name(), _tripId));
            }
            else
            {
                Common.logMessage(String.format("*+ MySubCallback(%s).onResponse...", _type.name()));
            }

            // Dispatch uses the runtime class of the response data, so any callback can handle any
            // of these subscription types. A null update or an unrecognized data class is ignored.
            if(response.data() instanceof OnStatusUpdateSubscription.Data)
            {
                OnStatusUpdateSubscription.OnStatusUpdate update = ((OnStatusUpdateSubscription.Data)response.data()).onStatusUpdate();
                if(update != null)
                {
                    Common.logMessage(" *+ status data: " + update.toString());

                    // Both status subscription types pass the same fields to handleStatusUpdate,
                    // so the rest of the flow does not depend on which one delivered them.
                    handleStatusUpdate(update.tripId(), update.pimStatus(), update.meterRate1Set(), update.meterRate2Set(),
                                       update.feesAndSpecialsSet(), update.resetMeterStats());
                }
            }
            else if(response.data() instanceof OnUpdateVehTripStatusSubscription.Data)
            {
                OnUpdateVehTripStatusSubscription.OnUpdateVehTripStatus update =
                        ((OnUpdateVehTripStatusSubscription.Data)response.data()).onUpdateVehTripStatus();
                if(update != null)
                {
                    Common.logMessage(" *+ status data: " + update.toString());

                    handleStatusUpdate(update.tripId(), update.pimStatus(), update.meterRate1Set(), update.meterRate2Set(),
                                       update.feesAndSpecialsSet(), update.resetMeterStats());
                }
            }
            else if(response.data() instanceof OnSettingsUpdateSubscription.Data)
            {
                OnSettingsUpdateSubscription.OnSettingsUpdate update = ((OnSettingsUpdateSubscription.Data)response.data()).onSettingsUpdate();
                if(update != null)
                {
                    Common.logMessage(" *+ settings data: " + update.toString());

                    handleSettingsUpdate(update);
                }
            }
            else if(response.data() instanceof OnTripUpdateSubscription.Data)
            {
                OnTripUpdateSubscription.OnTripUpdate update = ((OnTripUpdateSubscription.Data)response.data()).onTripUpdate();
                if(update != null)
                {
                    Common.logMessage(" *+ trip data: " + update.toString());

                    handleTripUpdate(update.tripId(), update.pimPaidAmt(), update.tipAmt(), update.cardInfo(),
                                        update.pimTransId(), update.pimTransDate(), update.paymentType());
                }
            }
            else if(response.data() instanceof OnPimPaymentMadeSubscription.Data)
            {
                OnPimPaymentMadeSubscription.OnPimPaymentMade update = ((OnPimPaymentMadeSubscription.Data)response.data()).onPimPaymentMade();
                if(update != null)
                {
                    Common.logMessage(" *+ trip data: " + update.toString());

                    // Payment subscriptions feed the same handler as trip updates, which may stop
                    // this very callback once a positive payment arrives.
                    handleTripUpdate(update.tripId(), update.pimPaidAmt(), update.tipAmt(), update.cardInfo(),
                                     update.pimTransId(), update.pimTransDate(), update.paymentType());
                }
            }
        }

        @Override
        public void onFailure(@Nonnull ApolloException e)
        {
            if(_type == SubCallbackType.TRIP)
            {
                Common.logMessage(String.format("*+ MySubCallback(%s|%s).onFailure: %s", _type.name(), _tripId, e.toString()));
            }
            else
            {
                Common.logMessage(String.format("*+ MySubCallback(%s).onFailure: %s", _type.name(), e.toString()));
            }

            // Stopping clears _subCall. That lets checkSubscriptions resubscribe settings or
            // status on the next vehicle event, and the next qualifying updateTrip resubscribe a
            // trip.
            stop();
        }

        @Override
        public void onCompleted()
        {
            // Completion only logs. _subCall stays set, so checkSubscriptions does not treat a
            // completed subscription as dropped.
            if(_type == SubCallbackType.TRIP)
            {
                Common.logMessage(String.format("*+ MySubCallback(%s|%s).onCompleted...", _type.name(), _tripId));
            }
            else
            {
                Common.logMessage(String.format("*+ MySubCallback(%s).onCompleted...", _type.name()));
            }
        }

        public void stop()
        {
            try
            {
                // Calling stop on a callback that is already stopped does nothing. If cancel
                // throws, the exception is logged and _subCall keeps its value.
                if(_subCall != null)
                {
                    _subCall.cancel();
                    _subCall = null;
                }
            }
            catch(Exception ex)
            {
                Common.logError(ex, "AppSyncManager.MySubCallback.stop");
            }
        }
    }

    // endregion
}
