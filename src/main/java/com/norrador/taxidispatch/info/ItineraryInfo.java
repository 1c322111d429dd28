/*
 * Keeps the ordered pickup and drop legs of a group trip, tracks which leg is active, and sends
 * dispatch status messages for the active leg's call. Legs come either from parse, which splits a
 * dispatch string, or from init, which restores what toJSON saved. update links each leg to its
 * CallInfo through _appStatus, refreshes each leg's status, marks the trip complete when no leg is
 * open and then chooses the active leg. _appStatus is read but not assigned in this class, so it
 * must be set before update, disbandGroupTrip or setCallOnSite run.
 */
package com.norrador.taxidispatch.info;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.DBAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ItineraryInfo {

	public enum LegAction
	{
		Pickup,
		Drop
	}
	
	private static final String JSON_DO_COMPLETE_CLOSE = "doComplete";
	private static final String JSON_LEGS = "legs";
	private static final String JSON_ACTIVE_LEG = "activeLeg";
	private static final String JSON_IS_COMPLETE = "isComplete";
	private static final String JSON_IS_MODIFIED = "isModified";

	private ArrayList<TripLegInfo> _legs;
	/**
	 * Index into _legs used by getActiveLeg and the do* senders; it is moved only by update and
	 * the private setActiveLeg.
	 */
	private int _activeLeg;
	/**
	 * Starts true so that the first parse clears the list and begins a new trip.
	 */
	private boolean _bComplete;
	private boolean _bModified;
	/**
	 * Leg index requested through setActiveLeg(int) or restored by init, -1 when there is none; it
	 * overrides the first open leg only while that leg is still incomplete.
	 */
	private int _setActiveLeg = -1;
	public boolean DoCompleteOnClose = false;
	protected AppStatusInfo _appStatus;
	
	public ItineraryInfo()
	{
		_legs = new ArrayList<TripLegInfo>(10);
		_bComplete = true;
		_bModified = false;
	}
	
	public void init(JSONObject jObj)
	{
		TripLegInfo tripLeg;
		JSONArray jArray;
		
		try {
			
			DoCompleteOnClose = jObj.optBoolean(JSON_DO_COMPLETE_CLOSE);
			_legs = new ArrayList<TripLegInfo>(10);
			jArray = jObj.optJSONArray(JSON_LEGS);
			
			if (jArray != null && jArray.length() > 0)
			{
				for (int i = 0; i < jArray.length(); i++)
				{
					tripLeg = new TripLegInfo(jArray.optJSONObject(i));
						
					if (tripLeg.isValid())
						_legs.add(tripLeg);
				}
			} // if (jArray..
			
			// The saved request is restored here, not _activeLeg itself, which keeps its old value
			// until update runs; a missing key gives 0.
			_setActiveLeg = jObj.optInt(JSON_ACTIVE_LEG);
			_bComplete = jObj.optBoolean(JSON_IS_COMPLETE);
			_bModified = jObj.optBoolean(JSON_IS_MODIFIED);
			
		} catch (Exception e) {
			Common.logError(e, "ItineraryInfo.init");
		}
		
	} // itinerary.init
	
	
	/**
	 * Removes each pickup leg's call from the shared call list and deletes its database row only
	 * when that removal found the call. The legs themselves stay in the list; only the trip is
	 * marked complete.
	 */
	public void disbandGroupTrip(DBAdapter dba)
	{
		
		try {
			
			for (TripLegInfo leg : _legs)
			{
				if (leg.getAction() == LegAction.Pickup)
				{
					if (_appStatus.CallList.remove(leg.getCallInfo()))
					{
						if (dba != null)
							dba.deleteCall(leg.getCallDbId());
					}
				}
			}
			
			_bComplete = true;
			
		} catch (Exception e) {
			Common.logError(e, "ItineraryInfo.disbandGroup");
		}
	} // disbandGroup
	
	
	public void doAutoOnSite()
	{
		CallInfo call = null;
		UDPMsg msg;
		UDPMsgData msgData;
		AppModel _appModel = AppModel.getInstance();
		
		try {
			DriverInfo driver = _appModel.getDriverInfo();
			
			for (TripLegInfo leg : _legs)
			{
				if (leg.getAction() == LegAction.Pickup)
				{
					call = leg.getCallInfo();
					
					if (call != null && call.isOnSiteEligible())
					{
						int dist = _appModel.calcDistance(call.getPickupLat(), call.getPickupLon());
						
						// A distance of -1 is skipped as unknown.
						if ((dist > -1) && (dist < driver.getProximity(DriverInfo.ProximityType.AUTO_ON_SITE)))
						{
							// The driver is close enough to automatically update this call to ON_SITE status.
							
							if (dist > 0)
								dist *= -1;
							
							// The distance goes out negated, so 120 is sent as -120 while 0 stays
							// 0; one message is sent for each qualifying pickup.
							msgData = new UDPMsgData(UDPMsg.MsgFunction.O_ON_SITE);
							msgData.setProximityDistance(dist);
							msgData.setTripNbr(call.getCallNbr());
							msg = new UDPMsg(msgData, false);
							UDPManager.getInstance().sendMsg(msg);
						}
					}
				}
			} // for
			
		} catch (Exception e) {
			Common.logError(e, "Itinerary.doAutoOnSite");
		}
	} // doAutoOnSite
	
	
	/**
	 * Sends a call-close message for the active leg's call with the CLOSE proximity distance;
	 * doCallOut, doNoShow, doOnSite and doPickUp below differ only in message function and
	 * proximity type. With no legs the get throws, the error is logged and nothing is sent.
	 */
	public void doCallClose()
	{
		AppModel _appModel;
		DriverInfo driver;
		UDPMsg msg;
		UDPMsgData msgData;
		
		try {
			_appModel = AppModel.getInstance();
			driver = _appModel.getDriverInfo();
			
			msgData = new UDPMsgData(UDPMsg.MsgFunction.O_CALL_CLOSE);
			msgData.setProximityDistance(_appModel.getProxDistance(driver, DriverInfo.ProximityType.CLOSE));
			msgData.setTripNbr(_legs.get(_activeLeg).getCallNbr());
			
			msg = new UDPMsg(msgData, false);
			UDPManager.getInstance().sendMsg(msg);
			
		} catch (Exception e) {
			Common.logError(e, "Itinerary.doCallClose");
		}
	} // doCallClose
	
	
	public void doCallOut()
	{
		AppModel _appModel;
		DriverInfo driver;
		UDPMsg msg;
		UDPMsgData msgData;
		
		try {
			_appModel = AppModel.getInstance();
			driver = _appModel.getDriverInfo();
			
			msgData = new UDPMsgData(UDPMsg.MsgFunction.O_CALL_OUT);
			msgData.setProximityDistance(_appModel.getProxDistance(driver, DriverInfo.ProximityType.CALL_OUT));
			msgData.setTripNbr(_legs.get(_activeLeg).getCallNbr());
			
			msg = new UDPMsg(msgData, false);
			UDPManager.getInstance().sendMsg(msg);
			
		} catch (Exception e) {
			Common.logError(e, "Itinerary.doCallOut");
		}
	} // doCallOut
	
	
	public void doNoShow()
	{
		AppModel _appModel;
		DriverInfo driver;
		UDPMsg msg;
		UDPMsgData msgData;
		
		try {
			_appModel = AppModel.getInstance();
			driver = _appModel.getDriverInfo();
			
			msgData = new UDPMsgData(UDPMsg.MsgFunction.O_NO_SHOW);
			msgData.setProximityDistance(_appModel.getProxDistance(driver, DriverInfo.ProximityType.NO_SHOW));
			msgData.setTripNbr(_legs.get(_activeLeg).getCallNbr());
			
			msg = new UDPMsg(msgData, false);
			UDPManager.getInstance().sendMsg(msg);
			
		} catch (Exception e) {
			Common.logError(e, "Itinerary.doNoShow");
		}
	} // doNoShow
	
	
	public void doOnSite()
	{
		AppModel _appModel;
		DriverInfo driver;
		UDPMsg msg;
		UDPMsgData msgData;
		
		try {
			_appModel = AppModel.getInstance();
			driver = _appModel.getDriverInfo();
			
			msgData = new UDPMsgData(UDPMsg.MsgFunction.O_ON_SITE);
			msgData.setProximityDistance(_appModel.getProxDistance(driver, DriverInfo.ProximityType.ON_SITE));
			msgData.setTripNbr(_legs.get(_activeLeg).getCallNbr());
			
			msg = new UDPMsg(msgData, false);
			UDPManager.getInstance().sendMsg(msg);
			
		} catch (Exception e) {
			Common.logError(e, "Itinerary.doOnSite");
		}
	} // doOnSite
	
	
	public void doPickUp()
	{
		AppModel _appModel;
		DriverInfo driver;
		UDPMsg msg;
		UDPMsgData msgData;
		
		try {
			_appModel = AppModel.getInstance();
			driver = _appModel.getDriverInfo();
			
			msgData = new UDPMsgData(UDPMsg.MsgFunction.O_PICK_UP);
			msgData.setProximityDistance(_appModel.getProxDistance(driver, DriverInfo.ProximityType.PICK_UP));
			msgData.setTripNbr(_legs.get(_activeLeg).getCallNbr());
			
			msg = new UDPMsg(msgData, false);
			UDPManager.getInstance().sendMsg(msg);
			
		} catch (Exception e) {
			Common.logError(e, "Itinerary.doPickUp");
		}
	} // doPickUp
	
	
	/**
	 * Unlike the other senders, this message carries no proximity distance.
	 */
	public void doTripComplete()
	{
		UDPMsg msg;
		UDPMsgData msgData;
		
		try {
			msgData = new UDPMsgData(UDPMsg.MsgFunction.O_GROUP_CALL_CLOSE);
			msgData.setTripNbr(_legs.get(_activeLeg).getCallNbr());
			msg = new UDPMsg(msgData, false);
			UDPManager.getInstance().sendMsg(msg);
			
		} catch (Exception e) {
			Common.logError(e, "Itinerary.doTripComplete");
		}
	} // doTripComplete
	
	
	public CallInfo getLastLegCallInfo()
	{
		CallInfo call = null;
		
		if (_legs.size() > 0)
			call = _legs.get(_legs.size() - 1).getCallInfo();
		
		return call;
	}
	
	
	/**
	 * True when at most one leg is still open, which also holds for an empty itinerary.
	 */
	public boolean isOnLastLeg()
	{
		int iCount = 0;
		
		for (TripLegInfo leg : _legs)
		{
			if ( ! leg.isComplete())
				++iCount;
		}
		
		return (iCount <= 1);
	}
	
	
	public int getActiveLegIndex()
	{
		return _activeLeg;
	}
	
	/**
	 * Throws IndexOutOfBoundsException when there are no legs.
	 */
	public TripLegInfo getActiveLeg()
	{
		return _legs.get(_activeLeg);
	}
	
	/**
	 * Returns the live list, so changes made by the caller affect this itinerary.
	 */
	public ArrayList<TripLegInfo> getLegs()
	{
		return _legs;
	}
	
	public boolean isComplete()
	{
		return _bComplete;
	}
	
	public boolean isModified()
	{
		return _bModified;
	}
	
	public void clearModified()
	{
		_bModified = false;
	}
	
	
	/**
	 * Only records the request; the active leg changes at the next update, and only if that leg is
	 * then incomplete.
	 */
	public void setActiveLeg(int i)
	{
		_setActiveLeg = i;
	}
	
	
	/**
	 * Returns false only when a trip is in progress and sData carries a different call number.
	 * Otherwise it returns true, even if an exception stopped parsing after some legs were added.
	 */
	public boolean parse(String sData)
	{
		TripLegInfo leg;
		int iStart = 0;
		int iEnd;
		int iParenIndex;
		
		try {

			if (_bComplete)
			{
				_legs.clear();
				_bComplete = false;
			}
			
			// A non-empty list here means an unfinished trip, so the whole string is read as one
			// leg just to compare its call number with the first leg's.
			if (_legs.size() > 0)
			{
				// Compare this data to our current itinerary.
				// If it is for a different trip, return false.
				// Otherwise, clear this itinerary and begin fresh.
				
				leg = new TripLegInfo(sData);
				
				if ( ! leg.isValid() || _legs.get(0).getCallNbr() != leg.getCallNbr())
					return false;
				
				_legs.clear();
				_bModified = true;
			}
			
			int iLen = sData.length();

			// Each pass takes the text up to the second ')' after iStart, minus any digits just
			// before it and minus the one character before those digits, which is skipped. For
			// "a)x12)c", the first pass gives "a)" and skips 'x'; the second finds no further ')'
			// and gives "12)c". A string with no ')' becomes a single leg.
			while (iStart < iLen)
			{
				iParenIndex = sData.indexOf(')', iStart);
				
				iEnd = sData.indexOf(')', iParenIndex + 1);
				
				if (iEnd == -1)
					iEnd = iLen;
				else
				{
					// Before we parse this trip leg segment, we need to determine if
					// there are any digits infront of the close paren.  If there is,
					// we need to remove those digits from this leg's string because they
					// would belong to the next leg.
					
					iEnd--;
					
					while (Character.isDigit(sData.charAt(iEnd)))
						iEnd--;
				}
				
				leg = new TripLegInfo(sData.substring(iStart, iEnd));
				
				if (leg.isValid())
					_legs.add(leg);
				
				iStart = iEnd + 1;
			} // while ...
			
			// Only replacing an in-progress trip calls update here; a fresh trip is not updated by
			// this method.
			if (_bModified)
				update();
			
		} catch (Exception e) {
			Common.logError(e, "Itinerary.parse");
		}
		
		return true;
	} // parse
	
	
	/**
	 * Call_Out and On_Site are added to the call's statuses without recomputing the itinerary. Any
	 * other status replaces the current one and runs update, which may advance the active leg or
	 * complete the trip. Returns null if the active leg has no call.
	 */
	public CallInfo setActiveCallStatus(CallInfo.CallStatus status)
	{
		CallInfo call = null;
		
		try {
			
			call = _legs.get(_activeLeg).getCallInfo();
			
			if (call != null)
			{
				if (status == CallInfo.CallStatus.Call_Out || status == CallInfo.CallStatus.On_Site)
					call.addStatus(status);
				else
				{
					call.setStatus(status);
					update();
				}
			}
				
		} catch (Exception e) {
			Common.logError(e, "Itinerary.setActiveCallStatus");
		}
		
		return call;
	}
	
	
	/**
	 * Looks the call up by trip number among all calls in _appStatus, not just this itinerary's
	 * legs.
	 */
	public CallInfo setCallOnSite(int iTripNbr)
	{
		CallInfo call = null;
		
		try {

			call = _appStatus.getCallByNbr(iTripNbr);
			
			if (call != null)
				call.addStatus(CallInfo.CallStatus.On_Site);
			
		} catch (Exception e) {
			Common.logError(e, "Itinerary.setCallOnSite");
		}
		
		return call;
	}
	
	
	public JSONObject toJSON()
	{
		JSONObject jObj = new JSONObject();
		
		try {
			
			jObj.put(JSON_DO_COMPLETE_CLOSE, DoCompleteOnClose);
			
			JSONArray jArray = new JSONArray();
			
			for (TripLegInfo leg : _legs)
			{
				jArray.put(leg.toJSON());
			}
			
			jObj.put(JSON_LEGS, jArray);
			// Stores the requested index, which init reads back into _setActiveLeg.
			jObj.put(JSON_ACTIVE_LEG, _setActiveLeg);
			jObj.put(JSON_IS_COMPLETE, _bComplete);
			jObj.put(JSON_IS_MODIFIED, _bModified);
			
		} catch (Exception e) {
			Common.logError(e, "ItineraryInfo.toJSON");
		}
		
		return jObj;
	}
	
	
	public void update()
	{
		boolean bComplete = true;
		
		try {

			for (TripLegInfo leg : _legs)
			{
				// Legs that were parsed or restored without a call get one from _appStatus.
				if (leg.getCallInfo() == null)
					leg.setCallInfo(_appStatus.getLegCallInfo(leg));

				leg.updateStatus();
				
				if ( ! leg.isComplete())
					bComplete = false;
			}
		
			// With no open leg, including an empty list, the trip is marked complete, the index
			// goes back to 0 and any request is dropped.
			if (bComplete)
			{
				_activeLeg = 0;
				_bComplete = true;
				_setActiveLeg = -1;
			}
			
			setActiveLeg();
			
		} catch (Exception e) {
			Common.logError(e, "ItineraryInfo.udpate");
		}
	}

	
	/**
	 * The first open leg becomes active; if none is open, _activeLeg is left unchanged. A valid
	 * request then wins while its leg is open and is cleared once that leg completes. With legs
	 * [done, open, open] and a request of 2, leg 2 is active; after leg 2 completes, the request
	 * is cleared and leg 1 becomes active.
	 */
	private void setActiveLeg()
	{
		try {

			for (int i = 0, n = _legs.size(); i < n; ++i)
			{
				if ( ! _legs.get(i).isComplete())
				{
					_activeLeg = i;
					break;
				}
			}
			
			if (_setActiveLeg >= 0 && _setActiveLeg < _legs.size())
			{
				if (_legs.get(_setActiveLeg).isComplete())
					_setActiveLeg = -1;
				else
					_activeLeg = _setActiveLeg;
			}
			
		} catch (Exception e) {
			Common.logError(e, "ItineraryInfo.setActiveLeg");
		}
	}
	
}
