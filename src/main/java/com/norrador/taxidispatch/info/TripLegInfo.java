package com.norrador.taxidispatch.info;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.util.Parser;

import java.util.Locale;

import org.json.JSONObject;

/**
 * This class holds information about one leg of a trip. Itineraries are made up of one or more
 * TripLegInfo objects.
 */
public final class TripLegInfo {

	/**
	 * getLegNbrText formats this with Locale.US, so the digits are always ASCII.
	 */
	private static final String FORMAT_LEG_NBR = "Leg: %d";

	private static final String JSON_ACTION = "action";
	private static final String JSON_CALL_NBR = "legCallNbr";
	private static final String JSON_LEG_NBR = "legNbr";
	private static final String JSON_CALL_DB_ID = "callDbId";	// Unique identifier for the call

	private int _legNbr;					// Leg number, for display on the screen (e.g. Leg 1)
	private CallInfo _call;					// If this leg is assigned to a call, the CallInfo object for the call goes here
	private boolean _bComplete;				// Set once the pickup or drop for this leg is done
	private ItineraryInfo.LegAction _action;	// This leg can be a pickup or drop, and each has different rules for activating it
	private int _callNbr;					// If this leg is assigned to a call, that call number is here, whether we currently have the CallInfo object or not
	private long _callDbId;					// Unique identifier for call

	/**
	 * This constructor is used to create a TripLegInfo object when we receive itinerary information
	 * via a JSONObject. A null object leaves the leg without an action.
	 */
	public TripLegInfo (JSONObject obj) {
		try {
			if (obj == null) {
				_action = null;
			}
			else {
				// optString gives "" for a missing key. Anything other than "P" or "D" leaves no
				// action, which makes isValid false.
				String temp = obj.optString(JSON_ACTION);

				if (temp.equals("P")) {
					_action = ItineraryInfo.LegAction.Pickup;
				}
				else if (temp.equals("D")) {
					_action = ItineraryInfo.LegAction.Drop;
				}
				else {
					_action = null;
				}

				// Missing numbers default to 0, which isValid treats as undefined.
				_callNbr = obj.optInt(JSON_CALL_NBR);
				_legNbr = obj.optInt(JSON_LEG_NBR);
				// 0 when missing. setCallInfo replaces it once a call is attached.
				_callDbId = obj.optLong(JSON_CALL_DB_ID);
			}

			// Set up the rest of the data
			_call = null;
			_bComplete = false;
		}
		catch (Exception e) {
			Common.logError(e, "TripLegInfo(JSONObject");
		}
	}

	/**
	 * This constructor is used to create a TripLegInfo object from a text leg description: the leg number,
	 * followed by the action (P or D), a dash and the call number.
	 */
	public TripLegInfo(String info) {
		// The text form never carries a call id, so _callDbId stays 0 until setCallInfo.
		try {
			// Set the basic data we know for sure
			_legNbr = Parser.getInt(info, 0);
			_call = null;
			_bComplete = false;

			// See if there's an action and call nbr we can use as well
			int i = info.indexOf('-');
			if (i != -1) {
				// The action is the character just before the dash, as in "2P-1234". A dash at
				// index 0 makes charAt(-1) throw; the catch logs it and the leg keeps no action.
				if (info.charAt(i-1) == 'P') {
					_action = ItineraryInfo.LegAction.Pickup;
				}
				else if (info.charAt(i-1) == 'D') {
					_action = ItineraryInfo.LegAction.Drop;
				}
				else {
					_action = null;
				}

				_callNbr = Parser.getInt(info, i+1);
			}
			else {
				_action = null;
			}
		}
		catch (Exception e) {
			Common.logError(e, "TripLegInfo(String)");
		}
	}

	/**
	 * Text to display on the first line when we need to display this leg in a list box
	 * @return Text to display
	 */
	public String getLine1() {
		StringBuilder sb = new StringBuilder();

		try {
			// No call attached gives an empty first line.
			if (_call != null) {
				sb.append(_call.getCallNbrText());
				sb.append(" - ");
				sb.append(_call.getPassengerName());
			}
		}
		catch (Exception e) {
			Common.logError(e, "TripLegInfo.getLine1");
		}
		return sb.toString();
	}

	/**
	 * Display text to show on the second line when we need to display this leg in a list
	 * @return Text to display
	 */
	public String getLine2() {
		String s = "";

		try {
			if (_call != null) {
				s = _call.getStatusText();
			}
			else {
				s = "Waiting for call assignment...";
			}
		}
		catch (Exception e) {
			Common.logError(e, "TripLegInfo.getLine2");
		}

		return s;
	}

	/**
	 * Display text to show on the third line when we need to display this leg in a list
	 * @return Text to display
	 */
	public String getLine3() {
		String s = "";

		try {
			if (_call != null) {
				if (_action == ItineraryInfo.LegAction.Pickup) {
					s = _call.getPickupAddrOneLine().trim();
				}
				else if (_action == ItineraryInfo.LegAction.Drop) {
					s = _call.getDropAddrOneLine().trim();
				}
			}
		}
		catch (Exception e) {
			Common.logError(e, "TripLegInfo.getLine3");
		}

		return s;
	}

	/**
	 * Returns this leg's action type
	 * @return Leg action type: Pickup or Drop
	 */
	public ItineraryInfo.LegAction getAction() {
		return _action;
	}

	/**
	 * Returns this leg's leg number
	 * @return Leg number
	 */
	public int getLegNbr() {
		return _legNbr;
	}

	/**
	 * Returns the associated call number for this leg
	 * @return Call number
	 */
	public int getCallNbr() {
		return _callNbr;
	}

	/**
	 * Returns the related CallInfo object for this leg
	 * @return CallInfo object, or null if none is assigned
	 */
	public CallInfo getCallInfo() {
		return _call;
	}

	/**
	 * Returns the unique identifier for the call
	 * @return Call id - 0 if none is known
	 */
	public long getCallDbId() {
		return _callDbId;
	}

	/**
	 * Returns the leg number in text format
	 * @return Leg number text
	 */
	public String getLegNbrText() {
		return String.format(Locale.US,FORMAT_LEG_NBR, _legNbr);
	}

	/**
	 * Is this leg complete, meaning the call has been picked up or dropped off
	 * @return true = leg is complete
	 */
	public boolean isComplete() {
		return _bComplete;
	}

	/**
	 * Has this leg been started yet, i.e., is it in a position to be activated?
	 * @return true = leg can be activated, false = leg is not yet ready
	 */
	public boolean isActivatable() {
		if (_call == null) {
			return false;
		}

		// A pickup can be activated as soon as its call is attached. A drop can be activated only
		// once that call reports it was picked up.
		if (_action == ItineraryInfo.LegAction.Pickup) {
			return true;
		}

		if (_action == ItineraryInfo.LegAction.Drop) {
			return _call.isPickedUp();
		}

		return false;
	}

	/**
	 * Has this leg been defined properly or does it have serious errors?
	 * @return true = leg is properly defined, false = leg has problems
	 */
	public boolean isValid() {
		if (_action == null) {
			return false;
		}

		// A leg or call number of 0 means it was missing or failed to parse.
		return ((_legNbr != 0) && (_callNbr != 0));
	}

	/**
	 * Stores a reference to a CallInfo object in this leg object
	 * @param call The call assigned to this leg
	 */
	public void setCallInfo(CallInfo call) {
		_call = call;
		// Passing null detaches the call but keeps the previous call id.
		if (call != null) {
			_callDbId = call.getDbID();
		}
	}

	/**
	 * In order to save the itinerary from which the leg is taken, we might need to save this leg at some point
	 * @return This leg's data in JSONObject format
	 */
	public JSONObject toJSON() {
		JSONObject obj = new JSONObject();
		try {
			// No action is saved as "", which the JSON constructor reads back as no action.
			String temp = "";
			if (_action != null) {
				if (_action == ItineraryInfo.LegAction.Pickup) {
					temp = "P";
				}
				else if (_action == ItineraryInfo.LegAction.Drop) {
					temp = "D";
				}
			}

			obj.put(JSON_ACTION, temp);
			obj.put(JSON_CALL_NBR, _callNbr);
			obj.put(JSON_LEG_NBR, _legNbr);
			obj.put(JSON_CALL_DB_ID, _callDbId);
		}
		catch (Exception e) {
			Common.logError(e, "TripLegInfo.toJSON");
		}
		return obj;
	}

	/**
	 * This method can be called to see if this leg needs to update its completion status (from "in progress" to "complete").
	 *
	 * Preconditions: _call must have a valid object, or this will be pretty much worthless
	 *
	 */
	public void updateStatus() {
		try {
			// Completion only ever moves to true here; nothing in this class sets it back to
			// false. Without a call, nothing changes.
			if (_call != null) {
				// Pickups are complete if the trip has been picked up or the call is no longer active
				if (_action == ItineraryInfo.LegAction.Pickup) {
					if (_call.isPickedUp() || !_call.isActive()) {
						_bComplete = true;
					}
				}
				// Drops are complete once the call is no longer active
				else if (_action == ItineraryInfo.LegAction.Drop) {
					if (!_call.isActive()) {
						_bComplete = true;
					}
				}
			}
		}
		catch (Exception e) {
			Common.logError(e, "TripLegInfo.updateStatus");
		}
	}
}
