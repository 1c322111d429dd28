/*
 * Builds and sends the app's requests to its fleet web service. Each public method formats a path
 * from a URL constant and its arguments, then passes it to a private sender that puts the base URL
 * from getBaseUrl in front and adds the settings key. Async senders hand the reply to a callback.
 * getSync, uploadLogFile, the signature checks and the distance matrix block the caller and return
 * the reply. Two calls go through postOrQueue, which stores a failed request as a persistent
 * message. The base URL is read from the settings on each request, so a changed WS IP applies to
 * the next call.
 */
package com.norrador.taxidispatch.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.DistanceMatrixObj;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.PersistentMsg;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.info.UploadImageInfo;
import com.norrador.taxidispatch.info.VF_AccountInfo;
import com.norrador.taxidispatch.uber.ActivatePinInput;
import com.norrador.taxidispatch.uber.CallPax;
import com.norrador.taxidispatch.uber.DriverLocationUpdate;
import com.norrador.taxidispatch.uber.DriverStatusInput;
import com.norrador.taxidispatch.uber.MsgToPax;
import com.norrador.taxidispatch.uber.OfferResponseInput;
import com.norrador.taxidispatch.uber.TermsData;
import com.norrador.taxidispatch.uber.WaypointData;
import com.norrador.taxidispatch.webobj.FlagTripData;
import com.norrador.taxidispatch.webservice.WsResp;
import com.norrador.taxidispatch.webservice.WsUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

/**
 * Calls to the fleet's web service. The base URL is built from the WS IP setting, the key (when
 * set) goes as a Bearer token, and every call is made through WsUtils. Objects are sent as a JSON
 * POST, plain values as a GET query. Replies come back as WsResp, already unwrapped from the
 * WebResponse envelope.
 */
public class WSHelper
{
	private static final String URL_BRAINTREE = "Braintree/";

	/**
	 * The first placeholder takes the driver id and %s takes the whole query from vehicleQuery,
	 * which brings its own key=value pairs.
	 */
	private static final String URL_FLEET_ID = "GetFleetId?driverId=%d&%s";
	private static final String URL_SET_FLAG_TRIP_INFO = "SetFlagTripInfo";
	private static final String URL_SET_END_FLAG_TRIP = "SetEndFlagTrip";
	/**
	 * Subject and body pass through encode before formatting, so spaces or ampersands in them
	 * cannot break the query apart.
	 */
	private static final String URL_NO_PIM_EMAIL = "SendNoPimEmail?subject=%s&body=%s";
	private static final String URL_SEARCH_REPORT = "GetSearchReport";
	private static final String URL_CALL_ACCOUNT = "CallAccountAndDriver?fullCallNbr=%d&phoneNbr=%s";
	private static final String URL_MOBILE_AUTH_CODE = "GetMobileAuthCode?fleetNbr=%d&rfid=%s&vehNbr=%d";
	private static final String URL_UPLOAD_LOG = "UploadLogFile";
	private static final String URL_UPLOAD_AWS_IMAGE = "UploadAWSImage";
	private static final String URL_CHECK_DRV_SIG = "CheckDriverSigUploaded?fleetId=%s&driverId=%d";
	private static final String URL_CHECK_SIG = "CheckSigUploaded?tripNbr=%d";
	private static final String URL_VERIFY_ACCOUNT = "VerifyAccount";
	private static final String URL_RIDE_COMPLETE = "RideComplete";
	private static final String URL_UBER_DRIVER_LOC = "UberDriverLocation";
	private static final String URL_UBER_DRIVER_STATUS = "UberDriverStatus";
	private static final String URL_UBER_OFFER_RESP = "UberOfferResponse";
	private static final String URL_UBER_MSG_TO_PAX = "UberMsgToPax";
	private static final String URL_UBER_CALL_PAX = "UberCallPax";
	private static final String URL_UBER_TERMS = "UberTerms";
	private static final String URL_UBER_WAYPOINT = "UberWaypoint";
	private static final String URL_UBER_ACTIVATE_PIN = "UberActivatePin";

	//---------------------------------------------------------------------------------------------
	// Base URLs

	/**
	 * The web service root, "http://<WS IP>/". A WS IP that already names its scheme is kept as is.
	 */
	public static String getBaseUrl()
	{
		return getBaseUrl(AppModel.getInstance().getSettings().getWSIP());
	}

	/**
	 * The same for a web service IP that is not saved yet (the Settings form's).
	 */
	public static String getBaseUrl(String wsIP)
	{
		String host = wsIP.trim();
		if (!host.startsWith("http://") && !host.startsWith("https://"))
			host = "http://" + host;
		if (!host.endsWith("/"))
			host += "/";
		return host;
	}

	/**
	 * The payment (Braintree) service, under the same host.
	 */
	public static String getBaseUrlBraintree()
	{
		return getBaseUrl() + URL_BRAINTREE;
	}

	/**
	 * The key, when one is set, is the Bearer token; otherwise no header is sent.
	 */
	private static String getToken()
	{
		String key = AppModel.getInstance().getSettings().getKey();
		// Returning null rather than an empty string lets getTokenHeaders skip building the header
		// map, and the async senders pass the same null on to WsUtils.
		return (key == null || key.isEmpty()) ? null : key;
	}

	/**
	 * Identifies the vehicle the same way the messages do: by RFID over UDP, otherwise by fleet
	 * and vehicle number.
	 */
	private static String vehicleQuery(SettingInfo settings)
	{
		// Locale.US keeps the digits ASCII. For example, UDP on with RFID "AB 12" and vehicle 7
		// gives "rfid=AB+12&vehNbr=7"; UDP off with fleet 3 gives "fleetNbr=3&vehNbr=7".
		if (settings.isUDPEnabled())
			return String.format(Locale.US, "rfid=%s&vehNbr=%d", encode(settings.getRFID()), settings.getVehicleNbr());
		else
			return String.format(Locale.US, "fleetNbr=%d&vehNbr=%d", settings.getFleetNbr(), settings.getVehicleNbr());
	}

	private static String encode(String s)
	{
		try
		{
			// A null value is sent as an empty parameter, not as the text "null". UTF-8 is a
			// charset every Java platform must support, so the catch only satisfies the checked
			// exception.
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/**
	 * The sync path of WsUtils takes its headers as a map, while the async path takes the bare
	 * token. A null map means no headers are sent.
	 */
	private static Map<String, String> getTokenHeaders()
	{
		String token = getToken();
		if (token == null)
			return null;
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer " + token);
		return headers;
	}

	/**
	 * A non-null JSON body is passed here, while getAsync passes null; that difference is what
	 * separates the POST calls from the GET calls.
	 */
	private static void postAsync(String path, String jsonData, CallbackFunction<WsResp> cb)
	{
		WsUtils.sendOkHttpAsync(getBaseUrl() + path, getToken(), jsonData, cb);
	}

	private static void getAsync(String path, CallbackFunction<WsResp> cb)
	{
		WsUtils.sendOkHttpAsync(getBaseUrl() + path, getToken(), null, cb);
	}

	private static WsResp getSync(String path)
	{
		return WsUtils.sendOkHttpSync(getBaseUrl() + path, getTokenHeaders(), null, null);
	}

	/**
	 * A "send & forget" call: when it fails, it is queued as a persistent message and replayed by
	 * UDPManager.sendPersistentMsgs.
	 */
	private static void postOrQueue(String path, String jsonData, Context context, CallbackFunction<WsResp> cb)
	{
		// The full URL is fixed before sending, so a queued message keeps the host that was set
		// when it was first tried, even if the WS IP changes later.
		final String url = getBaseUrl() + path;
		WsUtils.sendOkHttpAsync(url, getToken(), jsonData, (WsResp resp) ->
		{
			// Only failures are queued, and only when a context was given; with a null context the
			// failure just reaches the callback. The callback runs in both cases, after any save.
			if (!resp.Success && context != null)
			{
				try
				{
					// Loads the stored list, appends this request with the time it was queued, and
					// writes the list back.
					GlobalVariables.PersistentMessages msgs = GlobalVariables.getPersistentMsgs(context);
					PersistentMsg msg = new PersistentMsg();
					msg.URL = url;
					msg.Data = jsonData;
					msg.TimeStamp = System.currentTimeMillis();
					msgs.Msgs.add(msg);
					msgs.saveChanges(context);
				}
				catch (Exception e)
				{
					Common.logError(e, "WSHelper.postOrQueue");
				}
			}
			if (cb != null)
				cb.callback(resp);
		});
	}

	//---------------------------------------------------------------------------------------------
	// Fleet and driver

	public static void getFleetId(SettingInfo settings, int driverId, CallbackFunction<WsResp> cb)
	{
		getAsync(String.format(Locale.US, URL_FLEET_ID, driverId, vehicleQuery(settings)), cb);
	}

	public static void sendNoPimEmail(String subject, String body)
	{
		getAsync(String.format(URL_NO_PIM_EMAIL, encode(subject), encode(body)), null);
	}

	public static void getSearchReport(SettingInfo settings, double lat, double lon, boolean bAllZones,
	                                   List<Integer> favZones, CallbackFunction<WsResp> cb)
	{
		try
		{
			JSONObject obj = new JSONObject();
			// The vehicle is named by RFID under UDP and by fleet number otherwise, the same rule
			// as vehicleQuery. The vehicle number is always sent.
			if (settings.isUDPEnabled())
				obj.put("RFID", settings.getRFID());
			else
				obj.put("FleetNbr", settings.getFleetNbr());
			obj.put("VehicleNbr", settings.getVehicleNbr());
			obj.put("Latitude", lat);
			obj.put("Longitude", lon);
			obj.put("AllZones", bAllZones);
			JSONArray zones = new JSONArray();
			// A null favourite list still sends an empty FavZones array, so the key is always
			// present.
			if (favZones != null)
			{
				for (Integer zone : favZones)
					zones.put(zone);
			}
			obj.put("FavZones", zones);
			postAsync(URL_SEARCH_REPORT, obj.toString(), cb);
		}
		catch (Exception e)
		{
			Common.logError(e, "WSHelper.getSearchReport");
		}
	}

	public static void callAccountAndDriver(int fullCallNbr, String phoneNbr, CallbackFunction<WsResp> cb)
	{
		getAsync(String.format(Locale.US, URL_CALL_ACCOUNT, fullCallNbr, encode(phoneNbr)), cb);
	}

	public static void getMobileAuthCode(int fleetNbr, String rfid, int vehNbr, CallbackFunction<WsResp> cb)
	{
		getAsync(String.format(Locale.US, URL_MOBILE_AUTH_CODE, fleetNbr, encode(rfid), vehNbr), cb);
	}

	//---------------------------------------------------------------------------------------------
	// Flag trips

	public static void setFlagTripInfo(String json, CallbackFunction<WsResp> cb)
	{
		postAsync(URL_SET_FLAG_TRIP_INFO, json, cb);
	}

	public static void setEndFlagTrip(FlagTripData data, Context context, CallbackFunction<WsResp> cb)
	{
		postOrQueue(URL_SET_END_FLAG_TRIP, data.toJson(), context, cb);
	}

	//---------------------------------------------------------------------------------------------
	// Uploads

	/**
	 * Synchronous; the caller runs it on a background thread.
	 */
	public static WsResp uploadLogFile(SettingInfo settings, String fleetId, String fileName, String data)
	{
		WsResp resp;
		try
		{
			JSONObject obj = new JSONObject();
			obj.put("FleetId", fleetId);
			obj.put("RFID", settings.getRFID());
			obj.put("VehicleNbr", settings.getVehicleNbr());
			obj.put("FileName", fileName);
			obj.put("Data", data);
			resp = WsUtils.sendOkHttpSync(getBaseUrl() + URL_UPLOAD_LOG, getTokenHeaders(), obj.toString(), "log file " + fileName);
		}
		catch (Exception e)
		{
			Common.logError(e, "WSHelper.uploadLogFile");
			// When building or sending throws, the caller still gets a WsResp object, carrying the
			// exception message, rather than null.
			resp = new WsResp();
			resp.ErrorMessage = e.getMessage();
		}
		return resp;
	}

	/**
	 * Sends the image as Base64 in a JSON POST. Without a callback the call is synchronous and
	 * returns the reply; with one it returns null and the reply goes to the callback.
	 */
	public static WsResp uploadAWSImage(UploadImageInfo info, File file, CallbackFunction<WsResp> cb)
	{
		WsResp resp = null;
		try
		{
			JSONObject obj = new JSONObject();
			obj.put("ImageType", info.ImageType.name());
			obj.put("FileName", info.UploadFileName + "." + info.UploadFileExt);
			// The whole file is read and Base64-encoded in memory before the request is built.
			obj.put("Data", Common.fileToBase64(file));
			String altLog = "image " + info.FileName;
			// The sync path returns null when building the request throws. The async path then
			// calls the callback with null, so callbacks must accept a null reply.
			if (cb == null)
				resp = WsUtils.sendOkHttpSync(getBaseUrl() + URL_UPLOAD_AWS_IMAGE, getTokenHeaders(), obj.toString(), altLog);
			else
				WsUtils.sendOkHttpAsync(getBaseUrl() + URL_UPLOAD_AWS_IMAGE, getToken(), obj.toString(), altLog, cb);
		}
		catch (Exception e)
		{
			Common.logError(e, "WSHelper.uploadAWSImage");
			if (cb != null)
				cb.callback(null);
		}
		return resp;
	}

	public static WsResp checkDriverSigUploaded(String fleetId, int driverId)
	{
		// The fleet id is URL-encoded because it is free text. The driver id is formatted as a
		// plain integer.
		return getSync(String.format(Locale.US, URL_CHECK_DRV_SIG, encode(fleetId), driverId));
	}

	public static WsResp checkSigUploaded(int tripNbr)
	{
		return getSync(String.format(Locale.US, URL_CHECK_SIG, tripNbr));
	}

	//---------------------------------------------------------------------------------------------
	// VeriFone accounts

	public static void verifyAccount(VF_AccountInfo info, CallbackFunction<WsResp> cb)
	{
		postAsync(URL_VERIFY_ACCOUNT, info.ws_buildVerifyData(), cb);
	}

	public static void rideComplete(VF_AccountInfo info, CallbackFunction<WsResp> cb)
	{
		// Gson writes out the info object's fields, unlike verifyAccount, which posts the payload
		// the object builds itself.
		Gson gson = new GsonBuilder().create();
		postAsync(URL_RIDE_COMPLETE, gson.toJson(info), cb);
	}

	//---------------------------------------------------------------------------------------------
	// Uber

	public static void updateUberDriverLoc(DriverLocationUpdate data, CallbackFunction<WsResp> cb)
	{
		postAsync(URL_UBER_DRIVER_LOC, data.toJson(), cb);
	}

	public static void setUberDriverStatus(DriverStatusInput data, CallbackFunction<WsResp> cb)
	{
		postAsync(URL_UBER_DRIVER_STATUS, data.toJson(), cb);
	}

	public static void sendUberOfferResp(OfferResponseInput data)
	{
		postAsync(URL_UBER_OFFER_RESP, data.toJson(), null);
	}

	public static void sendUberMsgToPax(MsgToPax data, CallbackFunction<WsResp> cb)
	{
		postAsync(URL_UBER_MSG_TO_PAX, data.toJson(), cb);
	}

	public static void sendUberCallPax(CallPax data, CallbackFunction<WsResp> cb)
	{
		postAsync(URL_UBER_CALL_PAX, data.toJson(), cb);
	}

	public static void setUberTerms(TermsData data, CallbackFunction<WsResp> cb)
	{
		postAsync(URL_UBER_TERMS, data.toJson(), cb);
	}

	public static void sendUberWaypoint(WaypointData data, Context context)
	{
		// A waypoint that fails to send is queued for replay. Nothing is reported back, because no
		// callback is given.
		postOrQueue(URL_UBER_WAYPOINT, data.toJson(), context, null);
	}

	public static void activateUberPin(ActivatePinInput data, CallbackFunction<WsResp> cb)
	{
		postAsync(URL_UBER_ACTIVATE_PIN, data.toJson(), cb);
	}

	//---------------------------------------------------------------------------------------------
	// Helpers

	/**
	 * Synchronous HERE distance matrix for one origin and one destination. On failure the result
	 * has Distance -1, so callers fall back to a straight-line distance.
	 */
	public static DistanceMatrixObj getHereMapsDistMatrix(double lat1, double lon1, double lat2, double lon2,
	                                                      boolean bWithTraffic)
	{
		DistanceMatrixObj rv = new DistanceMatrixObj();
		try
		{
			HereDistMatrix matrix = new HereDistMatrix();
			matrix.addOrigin(lat1, lon1);
			matrix.addDestination(lat2, lon2);
			matrix.setOptionalParams(false, bWithTraffic);

			// Blocks the calling thread, so callers must not run this on the UI thread.
			WsResp resp = WsUtils.sendOkHttpSync(matrix.buildURL());
			if (resp.Success)
			{
				matrix.parseResponse(resp.RespData);
				// rv stays the fresh DistanceMatrixObj unless the reply succeeds, parses with a
				// valid status and has a top result.
				if (matrix.hasValidResults() && matrix.getLastResults().TopResult != null)
					rv = matrix.getLastResults().TopResult;
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "WSHelper.getHereMapsDistMatrix");
		}
		return rv;
	}

	/**
	 * Reads the whole stream as UTF-8 text, lines joined with '\n'.
	 */
	public static String inputStreamToText(InputStream input) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
		try
		{
			String line;
			boolean bFirst = true;
			// readLine strips each line ending, so lines "a" and "b" come out as "a\nb". A
			// trailing newline and any "\r" are dropped, and an empty stream gives "".
			while ((line = reader.readLine()) != null)
			{
				if (!bFirst)
					sb.append('\n');
				sb.append(line);
				bFirst = false;
			}
		}
		finally
		{
			// Closing the reader in finally also closes the wrapped stream, even when reading
			// throws.
			reader.close();
		}
		return sb.toString();
	}
}
