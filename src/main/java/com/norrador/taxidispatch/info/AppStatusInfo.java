/*
 * Keeps the app's dispatch state as one lazily created shared instance: whether the driver is on a
 * call, the driver's call list, the group-trip itinerary, and a per-day counter for generated call
 * IDs. getStatus creates the instance on first use and loads persisted status through DBAdapter.
 * It reloads the calls whenever the caller's context or the signed-in driver changes. Methods that
 * change state update the in-memory list, write through a short-lived DBAdapter that they close,
 * and then save the status row. The context is held weakly, so persistence and file work are
 * skipped once it has been collected.
 */
package com.norrador.taxidispatch.info;

import android.content.Context;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.serial.NtsPimPacket;
import com.norrador.taxidispatch.util.DBAdapter;
import com.norrador.taxidispatch.util.Parser;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStatusInfo {
	/**
	 * Keys shared by toJSON and fromJSON; because fromJSON reads with opt*, a renamed key makes
	 * previously saved status read back as false or 0.
	 */
	private static final String JSON_IS_ON_CALL = "isOnCall";
	private static final String JSON_ITINERARY = "itinerary";
	private  static final String JSON_CALL_DB_ID = "callDbId";
	private static final String JSON_AUTO_INC_NBR = "autoIncNbr";
	private static final String JSON_DAY_OF_YEAR = "dayOfYear";

	private static AppStatusInfo _instance = null;

	public boolean IsOnCall;
	public ArrayList<CallInfo> CallList;
	public ItineraryInfo Itinerary;

	/**
	 * Weak so the shared instance does not keep a Context alive; every use null-checks get() and
	 * quietly skips the work when it returns null.
	 */
	private WeakReference<Context> _wrContext;
	private int _driverId;
	/**
	 * Zero means no active call; it is saved in the JSON, and getStatus uses it to reload
	 * _activeCall.
	 */
	private long _activeCallDbId;
	private CallInfo _activeCall;
	/**
	 * Together with _dayOfYear this drives generateId; both are saved in the JSON, so numbering
	 * continues across restarts on the same day.
	 */
	private int _autoIncNbr;
	private int _dayOfYear;

	/**
	 * Calls are reloaded on first creation, when the context differs by identity (a collected
	 * reference also differs), or when the signed-in driver ID changes. _instance is assigned
	 * before the first load, so an exception there still leaves it set, and later calls reload
	 * only on a context or driver change.
	 */
	static public AppStatusInfo getStatus(@Nonnull final Context appContext, boolean bLoadActiveOnly) {
		boolean bLoadTrips = false;
		DBAdapter db = null;
		try {
			if (_instance == null) {
				bLoadTrips = true;
				_instance = new AppStatusInfo();
				_instance._wrContext = new WeakReference<>(appContext);
				// Links the itinerary back to this status before anything is loaded;
				// deleteAllCalls sets the link again when it replaces the itinerary.
				_instance.Itinerary._appStatus = _instance;
				db = new DBAdapter(appContext);
				db.populateAppStatus(_instance);
				_instance._driverId = GlobalVariables.getSignedInStatus(appContext).DriverInfo.getDriverID();
			}
			else {
				Context c = _instance._wrContext.get();
				if (c != appContext) {
					bLoadTrips = true;
					_instance._wrContext = new WeakReference<>(appContext);
				}
				int id = GlobalVariables.getSignedInStatus(appContext).DriverInfo.getDriverID();
				if (id != _instance._driverId) {
					bLoadTrips = true;
					_instance._driverId = id;
				}
			}
			if (bLoadTrips) {
				if (db == null) {
					db = new DBAdapter(appContext);
				}
				// The active call is read by DB id only when the status says on-call and the id is
				// positive.
				if (_instance.IsOnCall && _instance._activeCallDbId > 0)
					_instance._activeCall = db.getCallById(_instance._activeCallDbId);
				// Cleared first so the list holds only what populateCallList loads for the current
				// driver.
				_instance.CallList.clear();
				db.populateCallList(_instance, _instance._driverId);
			}
			if (db != null) {
				db.closeDB();
				db = null;
			}
			// An open group trip has its itinerary refreshed on every getStatus call.
			if (!_instance.Itinerary.isComplete())
				_instance.Itinerary.update();
		}
		catch (Exception e) {
			Common.logError(e, "AppStatusInfo.getStatus");
			if (db != null)
				db.closeDB();
		}
		return _instance;
	}

	private AppStatusInfo() {
		IsOnCall = false;
		CallList = new ArrayList<CallInfo>(10);
		Itinerary = new ItineraryInfo();
		_activeCallDbId = 0;
		_activeCall = null;
		_autoIncNbr = 0;
		_dayOfYear = 0;
		_driverId = 0;
	}

	/**
	 * A call added during an open group trip does not set IsOnCall, and it only refreshes the
	 * itinerary. Outside a group trip it becomes the active call. If the context is gone, the call
	 * is only in memory, with no generated ID and nothing persisted.
	 */
	public void addCall(CallInfo call) {
		CallList.add(call);
		if (!isOnGroupTrip())
			IsOnCall = true;

		Context c = _wrContext.get();
		if (c != null) {
			call.setAutoGenId(generateId());
			DBAdapter db = new DBAdapter(c);
			db.addCall(call);
			if (IsOnCall) {
				// Read after db.addCall, so it reflects whatever id the insert set.
				_activeCallDbId = call.getDbID();
				_activeCall = call;
			}
			else if (isOnGroupTrip()) {
				Itinerary.update();
			}
			db.updateAppStatus(this);
			db.closeDB();
		}
	}

	/**
	 * Unlike addCall, this always makes the call the active one, even during a group trip.
	 */
	public void addFlagCall(CallInfo call) {
		CallList.add(call);
		IsOnCall = true;

		Context c = _wrContext.get();
		if (c != null) {
			call.setAutoGenId(generateId());
			DBAdapter db = new DBAdapter(c);
			db.addCall(call);
			_activeCallDbId = call.getDbID();
			_activeCall = call;
			db.updateAppStatus(this);
			db.closeDB();
		}
	}

	/**
	 * Checks the app files directory for "<callNbr>.jpg" and then "<callNbr>.png"; for 1234 that
	 * is 1234.jpg, then 1234.png. These are the same names deleteSignature removes.
	 */
	public boolean callHasSig(int callNbr) {
		Context c = _wrContext.get();
		if (c == null)
			return false;
		boolean bHasSig = false;

		String fileName = callNbr + ".jpg";
		File file = new File(c.getFilesDir(), fileName);
		bHasSig = file.exists();

		if (!bHasSig) {
			fileName = callNbr + ".png";
			file = new File(c.getFilesDir(), fileName);
			bHasSig = file.exists();
		}
		return bHasSig;
	}

	/**
	 * Returns IsOnCall, unless a group trip is open; that trip is then disbanded and saved, and
	 * false is returned while IsOnCall itself is left unchanged.
	 */
	public boolean checkCloseTrip() {
		boolean isActive = IsOnCall;
		if (!Itinerary.isComplete()) {
			Context c = _wrContext.get();
			if (c != null) {
				DBAdapter db = new DBAdapter(c);
				Itinerary.disbandGroupTrip(db);
				db.updateAppStatus(this);
				db.closeDB();
			}
			isActive = false;   // an open group trip is disbanded and reported as not active
		}
		return isActive;
	}

	/**
	 * Clear the active call. The call itself stays in the call list (and in the DB); it is just no
	 * longer the 'active' call.
	 */
	public void clearActiveCall() {
		IsOnCall = false;
		// The shared static flag on NtsPimPacket is reset here and in deleteAllCalls. This method
		// saves nothing itself; callers persist it, as deleteCall does.
		NtsPimPacket.DRIVER_REJECTED_UPFRONT_PRICE = false;
		_activeCall = null;
		_activeCallDbId = 0;
	}

	/**
	 * Ignores non-positive ids. The call's voucher or photo files are removed first, while its
	 * flags can still be read. The list is then reloaded from the DB, and status is saved only if
	 * the deleted call was the active one.
	 */
	public void deleteCall(long callDbId) {
		try {
			Context c = _wrContext.get();

			if (c == null || callDbId <= 0)
				return;
			// May read the DB when the id is not in the list.
			CallInfo call = getCallByDbId(callDbId);
			if (call != null) {
				if (call.isVoucherPhotoRequired()) {
					deleteVoucher(call.getTripId());
				}
				if (call.isSpeedster()) {
					deleteSpeedsterPhotos(call.getFullCallNbr());
				}
			}
			DBAdapter db = new DBAdapter(c);
			db.deleteCall(callDbId);
			CallList.clear();
			db.populateCallList(this, _driverId);
			if (callDbId == _activeCallDbId) {
				clearActiveCall();
				db.updateAppStatus(this);
			}
			db.closeDB();
			if (isOnGroupTrip()) {
				Itinerary.update();
			}
		}
		catch (Exception e) {
			Common.logError(e, "AppStatusInfo.deleteCall");
		}
	}

	public void deleteAllCalls() {
		try {
			Context c = _wrContext.get();
			if (c == null)
				return;
			GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(c);
			DBAdapter db = new DBAdapter(c);
			// An empty list is filled from the DB first, so rows not yet in memory are still
			// deleted.
			if (CallList.isEmpty()) {
				db.populateCallList(this, _driverId);
			}
			for (CallInfo call : CallList) {
				if (call.isVoucherPhotoRequired()) {
					deleteVoucher(call.getTripId());
				}
				if (call.isSpeedster()) {
					deleteSpeedsterPhotos(call.getFullCallNbr());
				}
				db.deleteCall(call.getDbID());
			}
			CallList.clear();
			IsOnCall = false;
			NtsPimPacket.DRIVER_REJECTED_UPFRONT_PRICE = false;
			// A fresh itinerary replaces any group trip, and it needs the back-reference set
			// again.
			Itinerary = new ItineraryInfo();
			Itinerary._appStatus = this;
			_activeCall = null;
			_activeCallDbId = 0;
			db.updateAppStatus(this);
			db.closeDB();

			// initialize any persisted temp trip values
			sis.DriverInfo.setTempReportDistTime(0, 0);
			sis.saveChanges(c);
		}
		catch (Exception e) {
			Common.logError(e, "AppStatusInfo.deleteAllCalls");
		}
	}

	/**
	 * Removes "pu_<n>.jpg" and "do_<n>.jpg" from the files directory, for example pu_57.jpg and
	 * do_57.jpg for call 57; the delete() result is ignored.
	 */
	public void deleteSpeedsterPhotos(int callNbr) {
		try {
			Context c = _wrContext.get();
			if (c == null)
				return;
			String fileName = "pu_" + callNbr + ".jpg";
			File file = new File(c.getFilesDir(), fileName);
			if (file.exists()) {
				file.delete();
			}
			fileName = "do_" + callNbr + ".jpg";
			file = new File(c.getFilesDir(), fileName);
			if (file.exists()) {
				file.delete();
			}
		}
		catch (Exception e) {
			Common.logError(e, "AppStatusInfo.deleteSpeedsterPhotos");
		}
	}

	public void deleteSignature(int callNbr) {
		try {
			Context c = _wrContext.get();
			if (c == null)
				return;
			String fileName = callNbr + ".png";
			File file = new File(c.getFilesDir(), fileName);
			if (file.exists()) {
				file.delete();
			}

			fileName = callNbr + ".jpg";
			file = new File(c.getFilesDir(), fileName);
			if (file.exists()) {
				file.delete();
			}
		}
		catch (Exception e) {
			Common.logError(e, "AppStatusInfo.deleteSig");
		}
	}

	/**
	 * Voucher files live in the "vch" subdirectory and are keyed by trip id, not call number.
	 */
	public void deleteVoucher(String tripId) {
		try {
			Context c = _wrContext.get();
			if (c == null)
				return;
			String fileName = "vch/" + tripId + ".jpg";
			File file = new File(c.getFilesDir(), fileName);
			if (file.exists()) {
				file.delete();
			}
		}
		catch (Exception e) {
			Common.logError(e, "AppStatusInfo.deleteVoucher");
		}
	}

	/**
	 * Same disband-and-save as checkCloseTrip, without reporting any on-call state.
	 */
	public void disbandGroupTrip() {
		if (!Itinerary.isComplete()) {
			Context c = _wrContext.get();
			if (c != null) {
				DBAdapter db = new DBAdapter(c);
				Itinerary.disbandGroupTrip(db);
				db.updateAppStatus(this);
				db.closeDB();
			}
		}
	}

	/**
	 * Find call by matching full call number (iterate in reverse lookup so most recent matching number)
	 */
	public CallInfo findCall(int callNbr) {
		// Matches the full call number, unlike getCallByNbr; any exception is logged and yields
		// null.
		CallInfo call = null;
		try {
			for (int i = CallList.size() - 1; i >= 0; i--) {
				call = CallList.get(i);
				if (call.getFullCallNbr() == callNbr)
					return call;
			}
		}
		catch (Exception e) {
			Common.logError(e, "AppStatusInfo.findCall(int)");
		}
		return null;
	}

	/**
	 * Find active 'call' by searching message text for 'CALL nbr'
	 */
	public CallInfo findCall(String msg) {
		try {
			// Finds the first "CALL" in any letter case and parses a number starting five
			// characters on, past the word and one separator. For "Re call 42", idx is 3 and
			// parsing starts at index 8, the "4". Only active calls with that short number match,
			// newest first; a null msg is caught and yields null.
			int idx = msg.toUpperCase().indexOf("CALL");
			if (idx != -1) {
				int callNbr = Parser.getInt(msg, idx + 5);
				for (int i = CallList.size() - 1; i >= 0; i--) {
					CallInfo call = CallList.get(i);
					if (call.getCallNbr() == callNbr && call.isActive()) {
						return call;
					}
				}
			}
		}
		catch (Exception e) {
			Common.logError(e, "AppStatusInfo.findCall(String)");
		}
		return null;
	}

	public void fromJSON(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		IsOnCall = obj.optBoolean(JSON_IS_ON_CALL);
		_activeCallDbId = obj.optLong(JSON_CALL_DB_ID);
		// When the itinerary key is absent, the current itinerary is kept rather than reset.
		JSONObject obj2 = obj.optJSONObject(JSON_ITINERARY);
		if (obj2 != null) {
			Itinerary.init(obj2);
		}
		_autoIncNbr = obj.optInt(JSON_AUTO_INC_NBR);
		_dayOfYear = obj.optInt(JSON_DAY_OF_YEAR);
	}

	public int getCallCount() {
		return CallList.size();
	}

	/**
	 * An open group trip's current leg takes priority; otherwise the last call is returned when
	 * on-call, and null is returned when not.
	 */
	public CallInfo getActiveCall() {
		CallInfo call = null;
		try {
			// return whichever call is active
			if (!Itinerary.isComplete())
				call = Itinerary.getActiveLeg().getCallInfo();
			else if (IsOnCall)
				call = getLastCall();
		}
		catch (Exception e) {
			Common.logError(e, "AppStatusInfo.getActiveCall");
		}
		return call;
	}

	public CallInfo getCallByDbId(long id) {
		CallInfo call = null;
		try {
			// The list is searched first; a miss falls back to one DB read, and that result is not
			// added to the list. Non-positive ids give null.
			if (CallList.size() > 0 && id > 0) {
				for (CallInfo ci : CallList) {
					if (ci.getDbID() == id) {
						call = ci;
						break;
					}
				}
			}
			if (call == null && id > 0) {
				Context c = _wrContext.get();
				if (c != null) {
					DBAdapter db = new DBAdapter(c);
					call = db.getCallById(id);
					db.closeDB();
				}
			}
		}
		catch (Exception e) {
			Common.logError(e, "AppStatusInfo.getCallByDbId");
		}
		return call;
	}

	public CallInfo getCallByTripId(String id) {
		if (id == null)
			return null;
		CallInfo call = null;
		try {
			// Searched newest first, so the most recent call with a repeated trip id wins.
			for (int i = CallList.size() - 1; i >= 0; i--) {
				call = CallList.get(i);
				if (call.getTripId().equals(id))
					return call;
			}
		}
		catch (Exception e) {
			Common.logError(e, "AppStatusInfo.getCallById");
		}
		return null;
	}

	public CallInfo getCallByNbr(int callNbr) {
		CallInfo call = null;
		try {
			// Compares the short call number from getCallNbr, unlike findCall(int), which compares
			// the full number.
			for (int i = CallList.size() - 1; i >= 0; i--) {
				call = CallList.get(i);
				if (call.getCallNbr() == callNbr)
					return call;
			}
		}
		catch (Exception e) {
			Common.logError(e, "AppStatusInfo.getCallByNbr");
		}
		return null;
	}

	/**
	 * Get the call following the one with the given DB id in the call list.
	 *
	 * @param id call DB id
	 * @return call info or null
	 */
	public CallInfo getNextCallInList(long id) {
		// The last index is excluded because it has no successor; an empty list gives n = -1 and
		// so null. With three calls, only indexes 0 and 1 are checked.
		int n = CallList.size() - 1;
		CallInfo call;
		for (int i = 0; i < n; i++) {
			call = CallList.get(i);
			if (call.getDbID() == id)
				return CallList.get(i + 1);
		}
		return null;
	}

	/**
	 * Inverse of {@code getNextCallInList}; gets the call previous to the one with the given DB id.
	 *
	 * @param id call DB id
	 * @return call info or null
	 */
	public CallInfo getPrevCallInList(long id) {
		CallInfo call;
		// Stops before index 0 because the first call has no predecessor.
		for (int i = CallList.size() - 1; i > 0; i--) {
			call = CallList.get(i);
			if (call.getDbID() == id)
				return CallList.get(i - 1);
		}
		return null;
	}

	public CallInfo getLastCall() {
		if (CallList.size() > 0)
			return CallList.get(CallList.size() - 1);
		// With an empty list, this falls back to the call loaded by DB id in getStatus, if any.
		return _activeCall;
	}

	public CallInfo getLastCall(boolean bIncludingGroupTrips) {
		// During a group trip, the last leg's call is returned, whatever IsOnCall says.
		if (bIncludingGroupTrips && isOnGroupTrip())
			return Itinerary.getLastLegCallInfo();
		if (IsOnCall)
			return getLastCall();
		return null;
	}

	public boolean isOnGroupTrip() {
		return !Itinerary.isComplete();
	}

	public void saveAppStatusToDB() {
		Context c = _wrContext.get();
		if (c != null) {
			DBAdapter db = new DBAdapter(c);
			db.updateAppStatus(this);
			db.closeDB();
		}
	}

	public String toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(JSON_IS_ON_CALL, IsOnCall);
		json.put(JSON_ITINERARY, Itinerary.toJSON());
		json.put(JSON_CALL_DB_ID, _activeCallDbId);
		json.put(JSON_AUTO_INC_NBR, _autoIncNbr);
		json.put(JSON_DAY_OF_YEAR, _dayOfYear);
		return json.toString();
	}

	/**
	 * Leg call info -- internal use only
	 */
	CallInfo getLegCallInfo(TripLegInfo leg) {
		// Matches by call number while the list is loaded, newest first; otherwise it looks up the
		// leg's DB id, which may read the DB.
		if (CallList.size() > 0)
			return getCallByNbr(leg.getCallNbr());
		return getCallByDbId(leg.getCallDbId());
	}

	/**
	 * Builds the digits year-mod-100, then day of year padded to 3, then counter padded to 3. For
	 * 2-digit year 7, day 45 and the third ID that day (counter 2), the string is "7045002",
	 * giving 7045002. The counter restarts at 0 when the day of year changes, and 0 is returned if
	 * anything throws. The updated counter is persisted only when the caller saves status.
	 */
	private int generateId() {
		int id = 0;
		try {
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			year = year % 100;
			int dayOfYear = c.get(Calendar.DAY_OF_YEAR);
			if (dayOfYear == _dayOfYear)
				_autoIncNbr++;
			else {
				_autoIncNbr = 0;
				_dayOfYear = dayOfYear;
			}
			String temp = String.format(Locale.US, "%d%03d%03d", year, dayOfYear, _autoIncNbr);
			id = Integer.parseInt(temp);
		}
		catch (Exception e) {
			Common.logError(e, "AppStatus.generateId");
		}
		return id;
	}

}
