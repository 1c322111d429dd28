package com.norrador.taxidispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.util.Base64;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.norrador.taxidispatch.activity.PimOverheat;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.info.AddressInfo;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.NtsPIM_Status;
import com.norrador.taxidispatch.info.PaymentInfo;
import com.norrador.taxidispatch.info.PersistentMsg;
import com.norrador.taxidispatch.info.ReceiptInfo;
import com.norrador.taxidispatch.info.RecordPaymentInfo;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.serial.ClarenPIMPacket;
import com.norrador.taxidispatch.serial.MeterPacket;
import com.norrador.taxidispatch.serial.NtsPimPacket;
import com.norrador.taxidispatch.serial.VeriFonePacket;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.util.LocListener;
import com.norrador.taxidispatch.util.MoneyAmt;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.ReceiptPrinter;
import com.norrador.taxidispatch.util.SharedFileHelper;
import com.norrador.taxidispatch.util.Sound;
import com.norrador.taxidispatch.util.VirtualMeterManager;
import com.norrador.taxidispatch.vivotech.ViVOtechPacket;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Central model that turns packets from the serial payment devices into status changes, screen
 * launches and queued payment records. Handlers log exceptions instead of throwing them, so one
 * bad packet never stops the caller.
 */
public final class AppModel implements LocListener, OnDialogActionListener {
	private CreditCardInfo _ccInfo;
	protected Context _context;
	private MyLocation _myLoc;
	protected Handler _handler;
	private SettingInfo _settings;
	private volatile boolean _bCheckingVeriFoneConn;
	private volatile boolean _bCheckingClarenPIMConn;
	private OnStatusUpdateListener _statusListener;
	private ReceiptInfo _receiptInfo;
	private ReceiptPrinter _receiptPrinter;
	private LaunchInterface _launcher;
	private SerialInterface _meterInterface;
	protected GlobalVariables.SerialConnStatus _serialStatus;

	public enum StateChange {
		FLAG_PICKUP, FLAG_DROP, CARD_SWIPPED, FARE_UPDATE, ViVOtech_CHANGE,
		VERIFONE_STATE, VERIFONE_PAYMENT, BID_PENDING, CALL_OFFER_PENDING, CALL_PENDING,
        BLUETOOTH_CHANGE, PIM_STATE, PIM_PAYMENT, PIM_PRINT, AIRPLANE_MODE, CALL_CANCELED, CALL_NO_SHOWED,
        CALL_UPDATE, APPSYNC_SETTINGS, APPSYNC_VEH_STATUS, OBD_BROADCAST, OBD_INFO, TIME_OFF, UBER_STATUS, WIFI_STATE_CHANGE
	}

	/**
	 * Any NTS PIM packet proves the link is up. The connected flag is saved and listeners are
	 * notified only on the change from disconnected to connected, not on every packet.
	 */
	private void handleNtsPimPacket(NtsPimPacket packet) {
		try {
			if (!isClarenPIMConnected() && _serialStatus != null) {
				_serialStatus.IsClarenPimConnected = true;
				_serialStatus.saveChanges(_context);
				if (_statusListener != null) {
					_statusListener.onStatusUpdate();
					_statusListener.onStateChange(StateChange.BLUETOOTH_CHANGE);
				}
			}
			// A packet that arrives while a connection check is pending ends the check and removes
			// its scheduled task.
			if (_bCheckingClarenPIMConn) {
				_bCheckingClarenPIMConn = false;
				_handler.removeCallbacks(_checkClarenPIMConnTask);
			}
			switch (packet.getCommand()) {
				case PIM_STATUS:
					// Status update from the PIM.  Pass it to updateNtsPimStatus
					// to process it and share it with all the activities.
					NtsPimPacket.PimStatusObj statusObj = (NtsPimPacket.PimStatusObj)packet.getPacketData();
					// The text status, with its Square fields, takes priority. The numeric
					// pimStatus is used only when the text is null or empty.
					if (statusObj.pimStatusText != null && !statusObj.pimStatusText.isEmpty()) {
						NtsPIM_Status status = NtsPIM_Status.parseStatus(statusObj.pimStatusText, statusObj.pimStatusDescription, statusObj.tripId);
						status.setSquareProperties(statusObj.isSquareAuthorized, statusObj.isSquareReaderReady);
						updateNtsPimStatus(status);
					}
					else {
						updateNtsPimStatus(NtsPIM_Status.parseStatus(statusObj.pimStatus, statusObj.tripId));
					}
					if (statusObj.isOverheating && PimOverheat.shouldShow()) {
						showPimOverheat();
					}
					break;
				case STATUS_REQ:
					sendNtsPimStatus();
					break;
				case PIM_PAYMENT:
					// Credit card has been processed by the PIM.  Process the payment.
					NtsPimPacket.PimPaymentObj paymentObj = (NtsPimPacket.PimPaymentObj)packet.getPacketData();
					processPIMPayment(paymentObj);
					break;
				case GET_UPFRONT_PRICE:
					GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);
					// Upfront price requests are ignored while no driver is signed in.
					if (!sis.IsSignedIn) {
						break;
					}
					NtsPimPacket.GetUpfrontPriceObj getPriceObj = (NtsPimPacket.GetUpfrontPriceObj)packet.getPacketData();
					// When the upfront price screen has already started, a repeat request does
					// nothing: no sound, no new address extra, no wake.
					if (!_launcher.isStarted(LaunchInterface.ActivityList.UPFRONT_PRICE)) {
						Sound.playSound(_context, Sound.Sounds.OTHER);
						_launcher.scheduleStart(LaunchInterface.ActivityList.UPFRONT_PRICE);
						_launcher.addActivityExtra("com.norrador.taxidispatch.addressinfo",
								AddressInfo.fromPimAddressObj(getPriceObj.destAddr));
						if (_statusListener != null) {
							_launcher.startActivity((Activity) _statusListener);
						}
						wakeScreen();
					}
					break;
				case UPDATE_TRIP:
					NtsPimPacket.UpdateTripObj updateTripObj = (NtsPimPacket.UpdateTripObj)packet.getPacketData();
					Intent intent = new Intent("intent.action.upfront_price.update_trip");
					// The passenger name extra is added only when it is non-empty. The broadcast
					// is always sent.
					if (updateTripObj.passengerName != null && updateTripObj.passengerName.length() > 0) {
						intent.putExtra("com.norrador.taxidispatch.pax_name", updateTripObj.passengerName);
					}
					LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
					break;
			}
		}
		catch (Exception e) {
			Common.logError(e, "AppModel.handleNtsPimPacket");
		}
	}

	/**
	 * Follows the same connect-on-any-packet rule as the NTS PIM handler, for the VeriFone link.
	 */
	private void handleVeriFonePacket(VeriFonePacket packet) {
		try {
			if (!isVeriFoneConnected() && _serialStatus != null) {
				_serialStatus.IsVeriFoneConnected = true;
				_serialStatus.saveChanges(_context);
				if (_statusListener != null) {
					_statusListener.onStatusUpdate();
					_statusListener.onStateChange(StateChange.VERIFONE_STATE);
				}
			}
			if (_bCheckingVeriFoneConn) {
				_bCheckingVeriFoneConn = false;
				_handler.removeCallbacks(_checkVeriFoneConnTask);
			}
			// The receipt printer is created once, on the first ping response. Until then, the
			// printer status cases below have nothing to update.
			if (packet.isPingResp() && _receiptInfo == null) {
				// Set up the receipt printer once the VeriFone answers a ping.
				_receiptInfo = new ReceiptInfo(24, false);
				_receiptPrinter = new ReceiptPrinter(_receiptInfo);
			}
			// The packet state is set for every command before dispatch, including commands that
			// reach default.
			VeriFonePacket.setState(packet.getCommand());
			switch (packet.getCommand()) {
				case VF_CC_INFO:
				case VF_RFID_INFO:
					// We received Credit Card info.  Set the call drop time and
					// pass the Credit Card info to the VeriFone activity.
					CallInfo call = AppStatusInfo.getStatus(_context, true).getActiveCall();
					if (call != null) {
						call.setTripDropTime(Calendar.getInstance());
						call.setTripDropLoc(_myLoc.getCurrentLat(), _myLoc.getCurrentLon());
						updateCallInDB(call);
					}

					_ccInfo = new CreditCardInfo();
					_ccInfo.setFare(VeriFonePacket._fareAmt);

					packet.setCCInfo(_ccInfo);

					if (!_launcher.isStarted(LaunchInterface.ActivityList.VERIFONE)) {
						_launcher.scheduleStart(LaunchInterface.ActivityList.VERIFONE);
						if (_statusListener != null) {
							_launcher.startActivity((Activity) _statusListener);
						}
					} else if (_statusListener != null
							&& _launcher.isInstanceOf((Activity) _statusListener,
							LaunchInterface.ActivityList.VERIFONE)) {

						_statusListener.onStateChange(StateChange.CARD_SWIPPED);
					}
					wakeScreen();
					break;
				case VF_PRN_PRN:
					byte printerStatus = packet.getPrinterResponse();
					switch (printerStatus) {
						case 80:
							// Printer is free.
							if (_receiptPrinter != null) {
								_receiptPrinter.setPrinterHasPaper(true);
							}
							break;
						case 17:
							if (_receiptPrinter != null) {
								_receiptPrinter.setMeterBusy(true);
							}
							break;
						case 19:
							if (_receiptPrinter != null) {
								_receiptPrinter.setMeterBusy(true);
							}
							break;
						case 18:
							// Printer is out of paper.
							if (_receiptPrinter != null) {
								_receiptPrinter.setPrinterHasPaper(false);
							}
							// Out-of-paper feedback reaches the screen only while a card
							// transaction object exists.
							if (_ccInfo != null) {
								_ccInfo.setFeedback("Printer is out of paper.");
								if (_statusListener != null) {
									_statusListener.onStateChange(StateChange.VERIFONE_STATE);
								}
							}
							break;
					}
					break;
				default:
					if (_statusListener != null) {
						_statusListener.onStateChange(StateChange.VERIFONE_STATE);
					}
					break;
            }
		}
		catch (Exception e) {
			Common.logError(e, "AppModel.handleVeriFonePacket");
		}
	}

	private void handleViVOtechPacket(ViVOtechPacket packet) {
		// ViVOtech packets are not acted on.
		try {
			switch (packet.getCommand()) {
			default:
				break;
			}
		}
		catch (Exception e) {
			Common.logError(e, "AppModel.handleViVOtechPacket");
		}
	}

	/**
	 * Queues a payment reported by the PIM. It is skipped when TransID is empty or no call
	 * matches. TripId is tried only when there is no active call and TripId is positive.
	 */
	private void recordPayment(ClarenPIMPacket.PIMPaymentInfo payment) {
		try {
			if (payment.TransID.length() == 0) {
				return;
			}
			AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
			CallInfo call = status.getActiveCall();
			if (call == null && payment.TripId > 0) {
				call = status.getCallByDbId(payment.TripId);
			}
			if (call == null) {
                return;
			}
			GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);
			GlobalVariables.PersistentMessages msgs = GlobalVariables.getPersistentMsgs(_context);
			RecordPaymentInfo info = new RecordPaymentInfo();
			// In UDP mode the record carries the RFID. Otherwise the RFID is blank and the fleet
			// number is set instead.
			if (_settings.isUDPEnabled()) {
				info.RFID = _settings.getRFID();
			}
			else {
				info.RFID = "";
				info.FleetNbr = _settings.getFleetNbr();
			}
			info.VehNbr = _settings.getVehicleNbr();
			info.DriverId = sis.DriverInfo.getDriverID();
			info.FleetId = sis.FleetId;
			info.CallNbr = call.getCallNbr();
			// Fare is derived as the total minus the tip: Total 2500 and Tip 400 give Fare 2100.
			info.Fare = payment.Total - payment.Tip;
			info.Tip = payment.Tip;
			info.Total = payment.Total;
			info.CardNbr = payment.CardLast4;
			info.CardType = payment.CardType;
			info.TransDate = new Date();
			info.TransId = payment.TransID;
			info.ApprovalCode = payment.ApprovalCode;
			PersistentMsg msg = new PersistentMsg();
			msg.URL = info.buildURL();
			msg.TimeStamp = System.currentTimeMillis();
			msg.SendOneTime = false;
			// The record is appended to the saved persistent message list rather than sent here.
			// SendOneTime false keeps it in the list after one attempt.
			msgs.Msgs.add(msg);
			msgs.saveChanges(_context);
		}
		catch (Exception e) {
			Common.logError(e, "AppModel.recordPayment");
		}
	}

	/**
	 * The fare source follows this precedence: amount owed if positive, then the PIM pay amount if
	 * positive, then the call's PaymentInfo. Dollar values become cents: owed 12.00 and tip 2.00
	 * give Fare 1200, Total 1400 and DriverPayable 1400.
	 */
	private void recordPayment(MoneyAmt dOwed, CallInfo call, String transId, String transDate) {
		try {
			GlobalVariables.PersistentMessages msgs = GlobalVariables.getPersistentMsgs(_context);
			RecordPaymentInfo info = new RecordPaymentInfo();
			if (_settings.isUDPEnabled()) {
				info.RFID = _settings.getRFID();
			}
			else {
				info.FleetNbr = _settings.getFleetNbr();
				info.RFID = "";
			}
			info.VehNbr = _settings.getVehicleNbr();
			info.DriverId = call.getDriverId();
			info.FleetId = "";
			info.CallNbr = call.getCallNbr();
			info.Tip = (int)Math.round(call.getTipAmt() * 100);
			if (dOwed.isGreaterThanZero()) {
				info.Fare = dOwed.getCents();
				info.Total = info.Fare + info.Tip;
                info.DriverPayable = info.Total;
			}
			else if (call.getPimPayAmt() > 0) {
				info.Fare = (int)Math.round(call.getPimPayAmt() * 100);
                info.Total = info.Fare + info.Tip;
                info.DriverPayable = info.Total;
			}
			else {
				PaymentInfo payInfo = call.getPaymentInfo();
                // In this branch the fare includes tolls, Total is what was paid, and
                // DriverPayable is the actual total plus the tip.
                info.Fare = payInfo.ActualFare.add(payInfo.ActualToll).getCents();
				info.Discount = payInfo.Discount.getCents();
				info.Total = payInfo.PaidTotal.getCents();
				info.DriverPayable = payInfo.ActualTotal.getCents() + info.Tip;
			}
			info.AirportFee = (int)Math.round(call.getAirportFee() * 100);
			String sTemp = call.getPaymentCardInfo();
			// The card info is split at the first space: "VISA 1234" gives type "VISA" and number
			// "1234". Without a space, the whole string is the number and the type is empty.
			if (sTemp.length() > 0) {
				int index = sTemp.indexOf(' ');
				if (index != -1) {
					info.CardType = sTemp.substring(0, index);
					info.CardNbr = sTemp.substring(index + 1);
				}
				else {
					info.CardNbr = sTemp;
					info.CardType = "";
				}
			}
			else {
				info.CardNbr = "";
				info.CardType = "";
			}
			info.TransDate = Common.parseDateUtcIso(transDate);
			// If the transaction date does not parse, the current time is used.
			if (info.TransDate == null) {
				info.TransDate = new Date();
			}
			if (transId == null) {
				info.TransId = "";
			}
			else {
				info.TransId = transId;
			}
			info.ApprovalCode = "";
			PersistentMsg msg = new PersistentMsg();
			msg.URL = info.buildURL();
			msg.TimeStamp = System.currentTimeMillis();
			msg.SendOneTime = false;
			msgs.Msgs.add(msg);
			msgs.saveChanges(_context);
		}
		catch (Exception e) {
			Common.logError(e, "AppModel.recordPayment");
		}
	}

	/**
	 * Writes the decoded URL-safe Base64 signature to <callNbr>.png in app files and uploads it.
	 * It is skipped for a null payment, an empty signature or no matching call.
	 */
	private void saveSignature(ClarenPIMPacket.PIMPaymentInfo payment) {
		try {
			if (payment == null || payment.Signature.length() == 0) {
				return;
			}
			AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
			CallInfo call = status.getActiveCall();
			if (call == null && payment.TripId > 0) {
				call = status.getCallByDbId(payment.TripId);
			}
			if (call != null) {
				String file = call.getCallNbr() + ".png";
				File sigFile = new File(_context.getFilesDir(), file);
				if (sigFile.exists()) {
					// A file modified within the last 30 seconds is kept, and this signature is
					// neither written nor uploaded.
					if (System.currentTimeMillis() - sigFile.lastModified() < 30000) {
						// Looks like we just saved another signature file so leave this one alone.
						return;
					}
				}
				byte[] data = Base64.decode(payment.Signature, Base64.URL_SAFE);
				FileOutputStream fos = _context.openFileOutput(file, Context.MODE_PRIVATE);
				fos.write(data);
				fos.close();
				UDPManager.getInstance().uploadPaxSignature(file);
			}
		}
		catch (Exception e) {
			Common.logError(e, "AppModel.saveSignature");
		}
	}

	private void saveUUID() {
		try {
			String rfid = _settings.getRFID();
			// The RFID is forced to exactly four characters by prefixing "0000" and keeping the
			// first four.
			if (rfid.length() != 4) {
				rfid = "0000" + rfid;
				rfid = rfid.substring(0, 4);
			}
			// The site digit is 2 for BNL, 3 for TGI and 1 for any other site.
			int iSite;
			Sites site = _settings.getSite();
			if (site.isBNLSite()) {
				iSite = 2;
			}
			else if (site.isTGISite()) {
				iSite = 3;
			}
			else {
				iSite = 1;
			}
			// The layout is site digit, RFID, 4-digit vehicle and 6-digit driver: 1, "ABCD", 42
			// and 123 give "1ABCD0042000123". The same inputs always yield the same UUID.
			String temp = String.format(Locale.US, "%d%s%04d%06d", iSite, rfid, _settings.getVehicleNbr(), getDriverInfo().getDriverID());

			// Derive a name-based (MD5) UUID from the site, RFID, vehicle and driver.
			temp = UUID.nameUUIDFromBytes(temp.getBytes()).toString();

			if (_context != null) {
				SharedFileHelper.saveDataToFile(_context, temp);
			}
		}
		catch (Exception e) {
			Common.logError(e, "AppModel.saveUUID");
		}
	}

	/**
	 * Sends driver, vehicle, trip, meter and GPS status, but only while the Claren PIM is
	 * connected. When not on a call, only "meter off" and the GPS fields go with the IDs.
	 */
	private void sendClarenPIMStatus() {
		try {
			if (!isClarenPIMConnected()) {
				return;
			}
			ClarenPIMPacket packet = new ClarenPIMPacket(ClarenPIMPacket.Command.MDT_STATUS);
			packet.addJSONData("driverID", getDriverInfo().getDriverID());
			packet.addJSONData("vehNbr", _settings.getVehicleNbr());
			AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
			if (status.IsOnCall) {
				CallInfo call = status.getActiveCall();
				packet.addJSONData("tripID", call.getDbID());
				// A trip number that is not positive is sent as 0.
				if (call.getCallNbr() > 0) {
					packet.addJSONData("tripNbr", call.getCallNbr());
				}
				else {
					packet.addJSONData("tripNbr", 0);
				}
				if (call.isPickedUp()) {
					packet.addJSONData("tripStatus", "Picked Up");
				}
				else if (call.isOnSiteEligible()) {
					packet.addJSONData("tripStatus", "Assigned");
				}
				else {
					packet.addJSONData("tripStatus", "On Site");
				}
				packet.addJSONData("nbrPax", call.getNbrPax());
				VirtualMeterManager vm = VirtualMeterManager.getInstance();
				// The virtual meter's time-off state is used when it is started. Otherwise the
				// meter's own state is used.
				if (vm.isStarted()) {
					if (vm.isTimeOff()) {
						packet.addJSONData("meterStatus", "time off");
					}
					else {
						packet.addJSONData("meterStatus", "meter on");
					}
				}
				else {
					if (isMeterTimeOff()) {
						packet.addJSONData("meterStatus", "time off");
					}
					else {
						packet.addJSONData("meterStatus", "meter on");
					}
				}
				packet.addFareValues(call.getMeterFare(), call.getMeterToll(), call.getAirportFee());
				// Trip distance in tenths.
				packet.addJSONData("meterDist", Math.round(call.getTripDistance() * 10));
			}
			else {
				packet.addJSONData("meterStatus", "meter off");
			}
			Location loc = _myLoc.getCurrentLocation();
			if (loc != null) {
				// The GPS fix time is formatted in UTC as yyyyMMddHHmmss. Locale.US keeps '.' as
				// the decimal separator in the numeric fields.
				Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
				cal.setTimeInMillis(loc.getTime());
				packet.addJSONData("gpsDate", String.format(Locale.US, "%tY%tm%td%tH%tM%tS",
						cal, cal, cal, cal, cal, cal));
				packet.addJSONData("gpsLat", String.format(Locale.US, "%.6f", loc.getLatitude()));
				packet.addJSONData("gpsLon", String.format(Locale.US, "%.6f", loc.getLongitude()));
				packet.addJSONData("gpsSpeed", String.format(Locale.US, "%.3f", loc.getSpeed()));
				packet.addJSONData("gpsDir", String.format(Locale.US, "%.1f", loc.getBearing()));
			}
			_meterInterface.sendPacket(packet);
		}
		catch (Exception e) {
			Common.logError(e, "AppModel.sendClarenPIMStatus");
		}
	}

	/**
	 * Sends a fixed four-byte SET_METER_CONFIG payload to the meter. A failure is logged only.
	 */
	private void sendEnableMeterPing() {
		try {
			byte[] data = new byte[]{'0', '1', '1', '0'};
			MeterPacket packet = new MeterPacket(MeterPacket.Command.SET_METER_CONFIG, data);
			_meterInterface.sendPacket(packet);
		}
		catch (Exception e) {
			Common.logError(e, "AppModel.sendEnableMeterPing");
		}
	}
}
