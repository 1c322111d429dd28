package com.norrador.taxidispatch;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.LocListener;
import com.norrador.taxidispatch.util.MyLocation;
import java.util.Calendar;
import java.util.TreeMap;

public final class AppModel implements LocListener, OnDialogActionListener {
	protected static AppModel _instance;
	protected Context _context;
	private long _lastConnectionCheck;
	private long _lastNonLocMsg;
	private long _lastOnSiteCheck;
	private UDPManager _udpManager;
	public int TripCodeNbr = 0;
	protected Handler _handler;
	private SettingInfo _settings;
	private volatile boolean _bShowUnpostedDlg;
	private MyLocation.LocationFix _locFix;
	private OnStatusUpdateListener _statusListener;
	protected CheckGPSTask _checkGPSTask;

	/**
	 * Self-rescheduling check that runs on _handler every 3 seconds for as long as _checkGPSTask
	 * is non-null. Setting the field to null stops the loop at the next pass.
	 */
	private class CheckGPSTask implements Runnable {

		@Override
		public void run() {
			// check the gps status
			try {
				if (_checkGPSTask == null) {
					return; // object is being closed
				}
				MyLocation myLoc = MyLocation.getInstance();
				if (!myLoc.isListening(_instance)) {
					return;
				}
				long currentTime = System.currentTimeMillis();
				Location loc = myLoc.getCurrentLocation();
				boolean bInfoSent = false;
				boolean bStateChanged = false;

				GlobalVariables.PostedStatus postStatus = GlobalVariables.getPostedStatus(_context);
				GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);

				boolean bGPSEnabled = MyLocation.isGPSEnabled(_context);

				// If GPS is on but no location has arrived for over 60 seconds, restart the
				// updates and report the lost fix.
				if (bGPSEnabled && (currentTime - myLoc.getLastLocationDt()) > 60000) {
					// GPS doesn't seem to be returning locations
					_locFix = MyLocation.LocationFix.NO_FIX;
					myLoc.stopUpdates();
					myLoc.startUpdates(_context);
					if (_statusListener != null) {
						_statusListener.onStatusUpdate();
					}
				}

				if (!bGPSEnabled) {
					// GPS isn't enabled so we can't track location
					_locFix = MyLocation.LocationFix.NO_FIX;
					if (postStatus.PostedZone > 0) {
						// you can't be posted without an accurate location so
						// unpost the driver
						UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_POST);
						msg.setMessage("0");
						UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));
						clearPostedZone(postStatus);
						// Without a listener there is no screen to show the dialog on, so the flag
						// defers it and the screen is woken.
						if (_statusListener == null) {
							_bShowUnpostedDlg = true;
							wakeScreen();
						}
						else {
							showUnpostedDlg();
						}
						// An unpost pass reschedules itself and returns early, skipping location,
						// stand, connection and on-site checks until the next pass.
						_handler.postDelayed(_checkGPSTask, 3000);
						return;
					}
				}

				boolean bDoLocUpdate;

				if (_settings.getLocationReporting() == SettingInfo.LocReporting.Always) {
					bDoLocUpdate = true;
				}
				else if (sis.IsSignedIn && _settings.getLocationReporting() == SettingInfo.LocReporting.When_Signed_In) {
					bDoLocUpdate = true;
				}
				else {
					bDoLocUpdate = false;
				}

				// Send a full I (info) message when it is due. It is only
				// sent when there is a location fix to send, and it replaces
				// the location update for this pass.
				if (loc != null && shouldSendInfo(sis, postStatus) && sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.INFO) < 0) {
					sendUDPInfo(true);
					bInfoSent = true;
					bDoLocUpdate = false;
				}

				if (loc != null && bDoLocUpdate) {
					// Coordinates go as integer microdegrees, for example 35.1234567 becomes
					// 35123456. The cast truncates toward zero.
					if (sis.DriverInfo.doPositionUpdate((int) (loc.getLatitude() * 1E6), (int) (loc.getLongitude() * 1E6), currentTime)) {
						// send a location message
						_udpManager.sendMsg(new UDPMsg(new UDPMsgData(UDPMsg.MsgFunction.O_LOCATION), true));
					}
				}

				// The first pass only seeds the timestamp, so the 90-second stand check does not
				// fire at once.
				if (postStatus.LastMovedFromStandCheck == 0) {
					postStatus.LastMovedFromStandCheck = currentTime;
					bStateChanged = true;
				}

				if (sis.IsSignedIn && postStatus.PostedZone > 0 && currentTime - postStatus.LastMovedFromStandCheck > 90000) {
					postStatus.LastMovedFromStandCheck = currentTime;
					bStateChanged = true;

					// Check to see if Driver has moved away from stand he was
					// posted
					checkMovedFromStand(postStatus, sis.DriverInfo);
				}

				// Seeding on the first pass puts the first connection check 2 minutes after start.
				if (_lastConnectionCheck == 0) {
					// check the last connection received time every 2 minutes
					// only
					_lastConnectionCheck = currentTime;
				}

				if (currentTime - _lastConnectionCheck > 120000) {
					// check the last connection received time every 2 minutes
					// only
					_lastConnectionCheck = currentTime;
					checkConnections();
					purgeOldSavedMsgs();
				}
				else if (_settings.isVeriFoneSendInfo() || _settings.isVeriFoneMarquee()) {
					sendGPSHeartbeat(false, false);
				}

				if (sis.IsSignedIn) {
					AppStatusInfo status = AppStatusInfo.getStatus(_context, true);

					// only check the On Site status changes every 15 seconds
					if (_lastOnSiteCheck == 0) {
						_lastOnSiteCheck = currentTime;
					}
					if (currentTime - _lastOnSiteCheck > 15000) {
						_lastOnSiteCheck = currentTime;
						if (status.isOnGroupTrip()) {
							status.Itinerary.doAutoOnSite();
						}
						else if (status.IsOnCall) {
							CallInfo call = status.getLastCall();
							int prox = sis.DriverInfo.getProximity(DriverInfo.ProximityType.AUTO_ON_SITE);

							int distPickup = calcDistance(call.getPickupLat(), call.getPickupLon());

							// Hourly calls send no on-site messages but still get the callout and
							// on-site flag logic below.
							if (!call.isHourly()) {
								int dist = -1;
								if (call.isOnSiteEligible()) {
									dist = distPickup;
								}
								else if (call.isOnDestEligible()) {
									dist = calcDistance(call.getDropLat(), call.getDropLon());
								}

								// A distance of -1 is treated as unusable. Distances are sent as
								// zero or negative values.
								if (dist > -1 && dist < prox) {
									// we have some eligibility
									if (dist > 0) {
										dist *= -1;
									}

									UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_ON_SITE);
									msg.setProximityDistance(dist);
									_udpManager.sendMsg(new UDPMsg(msg, false));
								}
							}

							// if we have a trip code ignore proximity callout
							// if it is for this call
							boolean bIgnoreCallout;
							// A trip code matching this call suppresses the callout.
							if (TripCodeNbr > 0 && TripCodeNbr == call.getCallNbr()) {
								bIgnoreCallout = true;
							}
							else {
								bIgnoreCallout = false;
							}
							// check whether the call qualifies for a callout message
							if (!bIgnoreCallout && call.isCallOutEligible() && call.getCallPaxFunc() > 0) {
								int dist = calcDistance(call.getPickupLat(), call.getPickupLon());
								// see if we are within the call out proximity
								if (dist > -1 && dist < sis.DriverInfo.getProximity(DriverInfo.ProximityType.CALL_OUT)) {
									if (dist > 0) {
										dist *= -1;
									}

									UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_CALL_OUT);
									msg.setProximityDistance(dist);
									_udpManager.sendMsg(new UDPMsg(msg, false));
								}
							}

							// set the on site flag
							if (prox == 0) {
								prox = 750;
							}

							boolean bOnSite;
							if (call.isAtPckup()) {
								// if you are already at pickup make the
								// threshold a little bit greater to help prevent
								// flip flopping
								if (distPickup > -1 && (distPickup < prox + (prox * .2)) ) {
									bOnSite = true;
								}
								else {
									bOnSite = false;
								}
							}
							else {
								bOnSite = (distPickup > -1 && distPickup < prox);
							}

							// The call is written to the DB only when the flag actually changes.
							if (bOnSite != call.isAtPckup()) {
								call.setAtPickup(bOnSite);
								updateCallInDB(call);
							}
						}
					}

					// if you are signed in send an 'I' every hour
					if (_lastNonLocMsg > 0) {
						int min = Calendar.getInstance().get(Calendar.MINUTE);
						// Only minutes 51 to 59 qualify. The idle threshold grows with the minute;
						// at minute 55 it is 55 minutes since the last non-location message.
						if (min > 50) {
							// past minute 50 of the hour, act if no other
							// message has gone out for at least that many
							// minutes
							if (currentTime - _lastNonLocMsg > (60000 * min)) {
								if (status.IsOnCall) {
									// send an I packet
									if (!bInfoSent) {
										sendUDPInfo(true);
									}
								}
								else {
									// not on a call
									showAutoSignOut();
								}
							}
						}

					}
				}
				// Saved only when LastMovedFromStandCheck was changed in this pass.
				if (bStateChanged) {
					// save the lastMovedFromStand check
					postStatus.saveChanges(_context);
				}
				// see if we have any persistent messages waiting to be sent
				_udpManager.sendPersistentMsgs();
			}
			catch (Exception e) {
				Common.logError(e, "AppModel.checkGPSTask.run");
			}

			// This runs after the catch, so an exception in one pass does not stop the 3-second
			// loop.
			if (_checkGPSTask != null) {
				_handler.postDelayed(_checkGPSTask, 3000);
			}
		}
	}

	private enum WaitFunc {
		NONE,
		STATS,
		TRIP
	}

	private enum WaitTask {
		NONE,
		GET_FARE,
		METER_ON,
		METER_OFF,
		METER_TIME_OFF,
		SV_AUTH,
		SV_SETTLE,
		PRINT,
		PRINT_BASIC,
		CARD_SWIPE,
		GET_AND_SEND_FARE,
		GET_STATISTICS
	}

	public static enum StateChange {
		FLAG_PICKUP,
		FLAG_DROP,
		CARD_SWIPPED,
		FARE_UPDATE,
		ViVOtech_CHANGE,
		VERIFONE_STATE,
		VERIFONE_PAYMENT,
		BID_PENDING,
		CALL_OFFER_PENDING,
		CALL_PENDING,
		BLUETOOTH_CHANGE,
		PIM_STATE,
		PIM_PAYMENT,
		PIM_PRINT,
		AIRPLANE_MODE,
		CALL_CANCELED,
		CALL_NO_SHOWED,
		CALL_UPDATE,
		APPSYNC_SETTINGS,
		APPSYNC_VEH_STATUS,
		OBD_BROADCAST,
		OBD_INFO,
		TIME_OFF,
		UBER_STATUS,
		WIFI_STATE_CHANGE,

	}

	public enum MeterStatus {
		VACANT("V"),
		HIRED("H"),
		TIME_OFF("T");

		/**
		 * Maps the one-letter meter code to its status. lookUp returns null for an unknown code,
		 * and toString gives the enum name, not the code.
		 */
		private static TreeMap<String,MeterStatus> _map = new TreeMap<String,MeterStatus>();

		static {
			MeterStatus[] statuses = values();
			for (MeterStatus status : statuses) {
				_map.put(status._status, status);
			}
		}

		public static MeterStatus lookUp(String status) {
			return _map.get(status);
		}


		private MeterStatus(String status) {
			_status = status;
		}
		private final String _status;

		public String getStatus() {
			return _status;
		}

		@Override
		public String toString() {
			return name();
		}
	}

	public enum Sites {
		NO_SITE(0),
		CYC(1),
		NASH(2),
		NASH2(14),
		TGI_ART(4),
		TGI_AY(5),
		TGI_FRT(6),
		TGI_FY(21),
		TGI_LY(22),
		TGI_RDU(7),
		BNL_M(8),
		VEO_WF(9),
		BNL_R(10),
		ACE(11),
		BNL_T(12),
		SUN(13),
		FREE(15),
		ASC_E(16),
		ASC_L(17),
		ASC_S(18),
		ASC_S2(19),
		ASC_800(20),
		GOLD(23),
		BNL_L(24),
		MEMPH_YC(25),
		MEMPH_CC(26),
		BNL_A(27),
		BNL_J(29),

		SAN_O(32),
		SAN_G(33),
		ASC_Y(34);

		/**
		 * Keyed by receipt number. The numbers are not contiguous, and a repeated number would
		 * overwrite the earlier entry in the map.
		 */
		private static TreeMap<Integer,Sites> _map = new TreeMap<Integer,Sites>();

		static {
			Sites[] sites = values();
			for (Sites site : sites) {
				_map.put(site._receiptNbr, site);
			}
		}

		private Sites(int receiptNbr) {
			_receiptNbr = receiptNbr;
			_name = null;
			_name24 = null;
			_dispName = null;
			_receipt1 = null;
			_receipt2 = null;
			_receipt3 = null;
			_receipt4 = null;
			_receipt1_24 = null;
			_receipt2_24 = null;
			_receipt3_24 = null;
			_receipt4_24 = null;
			_vfUserID = null;
			_vfPasswrod = null;
			_vfMerchant = null;
		}
		private final int _receiptNbr;
		private final String _name;
		private final String _name24;
		private final String _dispName;
		private final String _receipt1;
		private final String _receipt2;
		private final String _receipt3;
		private final String _receipt4;
		private final String _receipt1_24;
		private final String _receipt2_24;
		private final String _receipt3_24;
		private final String _receipt4_24;
		private final String _vfUserID;
		private final String _vfPasswrod;
		private final String _vfMerchant;
		private static final String RECPT_THANK_YOU = "THANK YOU";
		private static final String RECPT_CALL_AGAIN = "CALL AGAIN";
		private static final String RECPT_FOR_COMPLAINTS = "FOR COMPLAINTS: ";

	}

}
