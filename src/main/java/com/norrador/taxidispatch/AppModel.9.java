package com.norrador.taxidispatch;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.info.AirplaneMode;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.PaymentInfo;
import com.norrador.taxidispatch.info.PremiumReceiptInfo;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.serial.GalsarenOBDManager;
import com.norrador.taxidispatch.serial.ClarenPIMPacket;
import com.norrador.taxidispatch.serial.MarqueePacket;
import com.norrador.taxidispatch.serial.MeterPacket;
import com.norrador.taxidispatch.serial.NtsPimPacket;
import com.norrador.taxidispatch.serial.VeriFonePacket;
import com.norrador.taxidispatch.service.NewBluetoothService;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.AppSyncManager;
import com.norrador.taxidispatch.util.LocListener;
import com.norrador.taxidispatch.util.MoneyAmt;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.MyTextToSpeech;
import com.norrador.taxidispatch.util.Sound;
import com.norrador.taxidispatch.util.VirtualMeterManager;

public final class AppModel implements LocListener, OnDialogActionListener {

	public enum StateChange {
		FLAG_PICKUP, FLAG_DROP, CARD_SWIPPED, FARE_UPDATE,
		ViVOtech_CHANGE, VERIFONE_STATE, VERIFONE_PAYMENT, BID_PENDING, CALL_OFFER_PENDING,
		CALL_PENDING, BLUETOOTH_CHANGE, PIM_STATE, PIM_PAYMENT, PIM_PRINT,
		AIRPLANE_MODE, CALL_CANCELED, CALL_NO_SHOWED, CALL_UPDATE, APPSYNC_SETTINGS,
		APPSYNC_VEH_STATUS, OBD_BROADCAST, OBD_INFO, TIME_OFF, UBER_STATUS,
		WIFI_STATE_CHANGE
	}
	
	protected GlobalVariables.SerialConnStatus _serialStatus;

	protected Context _context;
	protected Handler _handler;
	
	private OnStatusUpdateListener _statusListener, _lastListener;
	private UDPManager _udpManager;
	private MyTextToSpeech _tts;

	private volatile boolean _bBidPending;
	private volatile boolean _bCallOfferPending;
	private volatile boolean _bCallPending;
	private volatile boolean _bNeedFare;
	private volatile boolean _bShowNoGPSDlg;
	private volatile boolean _bShowUnpostedDlg;
	private volatile boolean _bCheckMeterStatus;
	private volatile boolean _bShowMeterNotConnected;
	private volatile boolean _bCheckingMeterConn;
	private volatile boolean _bIgnoreVerifonePayment;

	private SettingInfo _settings;
	private SerialInterface _meterInterface;
	private SerialInterface _veriFoneInterface;
	private PremiumReceiptInfo _premiumReceipt;
	private LaunchInterface _launcher;
	
	public void sendNtsPimStatus() {
		try {
	    	
	    	if(_settings.isNtsPimBtConnected() && _meterInterface != null) {
	    		//-- based on the current app status, it is either "not on call", "on regular call", or "on group trip".
				AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
				CallInfo call = null;
				
		    	NtsPimPacket.MdtStatusObj obj = new NtsPimPacket.MdtStatusObj();
		    	// Off a call, only the signed-in driver ID and location are filled; trip, payment
		    	// and meter fields keep their defaults.
		    	if(!status.IsOnCall && !status.isOnGroupTrip()) {
		    		
		    		//-- not on a call: use the signed in driver
		    		GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);
			    	
		    		obj.driverId = sis.DriverInfo.getDriverID(); // fill in driver info to know it is under a driver's name, not a group trip's
			    }
			    else {
			    	// This branch runs when on a call or on a group trip; a missing last call
			    	// throws and is logged, and no packet is sent.
			    	call = status.getLastCall(true); //-- when on group trip, we can use last active group call.
			    	
			    	//-- driver Id (1 - 9999)
			    	obj.driverId = call.getDriverId();

			    	//-- trip nbr (1 - 999999999)
			    	obj.tripNbr = call.getFullCallNbr();
			    	
				    //-- trip id (guid string) // (optional, may have no tripId)
			    	obj.tripId = call.getTripId();
			    	
			    	//-- trip status //-- trip bid, trip assigned, trip picked up, payment steps?
			    	obj.tripStatus = AppSyncManager.getCallStatusText(call);
			    	
			    	//-- passenger email address // (optional, may have no email)
			    	obj.paxEmail = call.getEmail();
			    	
			    	//-- passenger phone
			    	obj.paxPhone = call.getPhoneNbr();
			    	
			    	//-- owed price // (optional, may have no payment)
			    	// 1. send the current price of the fare, from PaymentInfo.
			    	PaymentInfo payInfo = call.getPaymentInfo();
			    	obj.owedPrice = payInfo.DiscountedTotal.toDouble();
			    	
			    	// 2. send the current payment amount
			    	MoneyAmt pimPayAmt = MoneyAmt.ZERO();
			    	// The pay amount is chosen in priority order: the amount still owed, then the
			    	// call's own PIM amount, then nothing for account or premium calls, and
			    	// otherwise the full discounted total.
			    	if(payInfo.getOwedAmt().isGreaterThanZero()) {
			    		pimPayAmt = payInfo.getOwedAmt();
			    	}
			    	else if(call.getPimPayAmt() > 0) {
			    		pimPayAmt = MoneyAmt.from(call.getPimPayAmt());
			    	}
			    	else if(call.getAccount().length() > 0 || call.isPremium()) {
			    		if(call.isPremium() || !call.getUberOfferId().isEmpty()) {
			    			obj.pimNoReceipt = "Y"; //-- prevents NTS receipts
			    		}
			    	}
			    	else {
				    	// Discount amount and percent are filled only in this branch; the others
				    	// leave them at the object's defaults.
				    	pimPayAmt = payInfo.DiscountedTotal;
				    	obj.discountAmt = payInfo.Discount.toDouble();
				    	obj.discountPercent = payInfo.PromoPercent;
			    	}
			    	obj.pimPayAmt = pimPayAmt.toDouble();
			    	
			    	obj.airportFee = Common.roundMoney(call.getAirportFee()); //-- "3.00"
			    	obj.toll = Common.roundMoney(call.getMeterToll()); //-- "10.00"

			    	//-- dest latitude and longitude, both in degrees decimal.
			    	obj.destLat = call.getDropLat() / 1000000.0;
			    	// Like the latitude above, the drop longitude is stored in millionths of a
			    	// degree, so 40712776 becomes 40.712776.
			    	obj.destLon = call.getDropLon() / 1000000.0;
			    	
			    	// 3. current meter state: "ON", "TIME_OFF", "OFF" (or the OBD manager's state text)
			    	VirtualMeterManager vm = VirtualMeterManager.getInstance();
			    	// The order matters: Galsaren OBD emulation wins over the virtual meter, and
			    	// the virtual meter wins over a connected physical meter.
			    	if(_settings.isGalsarenOBD()) {//-- galsaren meter emulation?
			    		GalsarenOBDManager obdManager = GalsarenOBDManager.getInstance();
						obj.meterState = obdManager.getCurrentStateText();
			    	}
				    else if(vm.isStarted()) { //-- virtual meter?
				    	if(vm.isTimeOff()) {
					    	obj.meterState = "TIME_OFF";
				    	}
				    	else {
					    	obj.meterState = "ON";
				    	}
				    }
				    else if(this.isMeterConnected()) { //-- connected meter?
				    	if(this.isMeterTimeOff()) {
					    	obj.meterState = "TIME_OFF";
				    	}
				    	else if(this.isMeterOn()) {
					    	obj.meterState = "ON";
				    	}
				    	else {
					    	obj.meterState = "OFF";
				    	}
				    }
				    else {
				    	obj.meterState = "OFF";
				    }
			    	
			    	//-- no upfront price on group trips, guaranteed rate trips, or once the driver rejected it
			    	if(status.isOnGroupTrip() || call.getGuaranteedRate() > 0.0 || NtsPimPacket.DRIVER_REJECTED_UPFRONT_PRICE) {
				    	obj.allowUpfrontPrice = false;
			    	}
			    }
		    	
			    //-- get lat / lon for MDT status
		    	Location loc = MyLocation.getInstance().getCurrentLocation();
		    	// Without a GPS fix, the vehicle position keeps its defaults and the status is
		    	// still sent.
		    	if(loc != null) {
		    		//-- vehicle latitude (degrees decimal)
		    		obj.vehLat = loc.getLatitude();
			    	
		    		//-- vehicle longitude (degrees decimal).
			    	obj.vehLon = loc.getLongitude();
		    	}
		    	
				//-- send this NTS-PIM message from here.
		    	_meterInterface.sendPacket(new NtsPimPacket(NtsPimPacket.Command.MDT_STATUS, obj));
	    	}
		} catch (Exception e) {
			Common.logError(e, "AppModel.sendNtsPimStatus()");
		}
	}
	
	/**
	 * Unlike the no-argument overload, this one sends without checking the NTS PIM setting and
	 * uses the caller's meter state and amounts as given.
	 */
	public void sendNtsPimStatus(CallInfo call, String meterState, double owedPrice, double pimPayAmt, double discountAmt, double discountPct, String noReceipt) {
		try {
			NtsPimPacket.MdtStatusObj obj = new NtsPimPacket.MdtStatusObj();
	    	//-- driver Id (1 - 9999)
	    	obj.driverId = call.getDriverId();

	    	//-- trip id (guid string) // (optional, may have no tripId)
	    	obj.tripId = call.getTripId();
	    	
	    	//-- trip nbr (1 - 999999999)
	    	obj.tripNbr = call.getFullCallNbr();
	    	
	    	//-- trip status //-- trip bid, trip assigned, trip picked up, payment steps?
	    	obj.tripStatus = AppSyncManager.getCallStatusText(call);
	    	
	    	//-- passenger email address // (optional, may have no email)
	    	obj.paxEmail = call.getEmail();
	    	
	    	//-- passenger phone
	    	obj.paxPhone = call.getPhoneNbr();
	    	
	    	//-- current meter state
	    	obj.meterState = meterState;
	    	
	    	//-- current price and payment amount
	    	obj.owedPrice = owedPrice;
	    	obj.pimPayAmt = pimPayAmt;
	    	
	    	obj.airportFee = Common.roundMoney(call.getAirportFee()); //-- "3.00"
	    	obj.toll = Common.roundMoney(call.getMeterToll()); //-- "10.00"
	    	
	    	obj.discountAmt = discountAmt;
	    	obj.discountPercent = discountPct;
	    	
	    	//-- dest latitude and longitude, both in degrees decimal.
	    	obj.destLat = call.getDropLat() / 1000000.0;
	    	obj.destLon = call.getDropLon() / 1000000.0;
	    	
	    	//-- "Y" when no receipt should print.
	    	obj.pimNoReceipt = noReceipt;
	    	
		    //-- get lat / lon for MDT status
	    	Location loc = MyLocation.getInstance().getCurrentLocation();
	    	if(loc != null) {
	    		//-- vehicle latitude (degrees decimal)
	    		obj.vehLat = loc.getLatitude();
		    	
	    		//-- vehicle longitude (degrees decimal).
		    	obj.vehLon = loc.getLongitude();
	    	}
	    	
		    //-- no upfront price on group trips, guaranteed rate trips, or once the driver rejected it
			AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
	    	if(status.isOnGroupTrip() || call.getGuaranteedRate() > 0.0 || NtsPimPacket.DRIVER_REJECTED_UPFRONT_PRICE) {
		    	obj.allowUpfrontPrice = false;
	    	}
	    	
			//-- send this NTS-PIM message from here.
	    	_meterInterface.sendPacket(new NtsPimPacket(NtsPimPacket.Command.MDT_STATUS, obj));
		} catch (Exception e) {
			Common.logError(e, "AppModel.sendNtsPimStatus(CallInfo,String,double,double,String)");
		}
	}
	
	public void sendUDPInfo(boolean sendSilent) {
		try {
			UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_INFO);
			msg.setMessage("0");
			_udpManager.sendMsg(new UDPMsg(msg, sendSilent));
			
			// The INFO send time is recorded only after sendMsg returns; if sending throws, the
			// last-message time stays unchanged.
			GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);
			sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.INFO);
	    	sis.saveChanges(_context);
		} catch (Exception e) {
			Common.logError(e, "AppModel.sendUDPInfo");
		}
	}

	public void sendVeriFoneFlatRate(int callNbr, double rate) {
		try {
			if(_veriFoneInterface != null && _settings.isVeriFoneMarquee() && !_settings.isVeriFoneWiFi() &&
					_settings.isMeterConnected()) {
				//-- ignore the payment the VeriFone reports for this flat rate
				_bIgnoreVerifonePayment = true;
				MarqueePacket packet = new MarqueePacket(MarqueePacket.Command.FLAT_RATE_NO_METER);
				packet.HB_TripNbr = callNbr;
				packet.FlatRateAmount = Common.formatMoney(rate);
				_veriFoneInterface.sendPacket(packet);
			}
		} catch (Exception e) {
			Common.logError(e, "AppModel.sendVeriFoneFlatRate");
		}
	}

	public void sendVeriFoneHeartbeat() {
		try {
			if(_settings.isVeriFoneSendInfo() || _settings.isVeriFoneMarquee()) {
				sendGPSHeartbeat(false, true);
			}
			else if(_settings.isClarenPIMConnected()) {
				sendClarenPIMStatus();
			}
		} catch (Exception e) {
			Common.logError(e, "AppModel.sendVeriFoneHeartbeat");
		}
	}
	
	public void setBluetoothConnected() {
		try {
			if(_meterInterface == null) return;
			
			// This assumes the meter interface is the Bluetooth service; any other type throws, is
			// logged, and leaves all statuses unchanged.
			NewBluetoothService btService = (NewBluetoothService) _meterInterface;
			boolean bMeterConn = 
				btService.getDeviceStatus(NewBluetoothService.BtDeviceType.Meter) == NewBluetoothService.ConnectionStatus.Connected;
			boolean bPimConn = false;
			if(_settings.isClarenPIMConnected()) {
				bPimConn = btService.getDeviceStatus(NewBluetoothService.BtDeviceType.CLAREN_PIM) == NewBluetoothService.ConnectionStatus.Connected;
			}
			else if(_settings.isNtsPimBtConnected()) {
				bPimConn = btService.getDeviceStatus(NewBluetoothService.BtDeviceType.NTS_PIM) == NewBluetoothService.ConnectionStatus.Connected;
			}
			_serialStatus.IsBtConnected = (bMeterConn || bPimConn); //-- either meter or PIM! set BT connected status.
			// Claren PIM is marked disconnected even when the NTS PIM is the one configured.
			if(!bPimConn) {
				_serialStatus.IsClarenPimConnected = false;
			}
			
			if(_settings.isGalsarenOBD()) { //-- galsaren meter emulation?
			    GalsarenOBDManager obdManager = GalsarenOBDManager.getInstance();
			    // A connected OBD device counts as Bluetooth connected even with no meter or PIM
			    // link.
			    if(obdManager.isBluetoothDeviceConnected()) {
					_serialStatus.IsBtConnected = true;
			    }
			    else {
					_serialStatus.IsMeterConnected = false;
			    }
			}
			
			if(_serialStatus.IsBtConnected) {
				// Reset the meter-check flags before checkConnections so a fresh meter check runs.
				_bCheckMeterStatus = true;
				_bCheckingMeterConn = false;
				checkConnections();
			}
			else {
				_serialStatus.IsMeterConnected = false;
				
				//-- a VeriFone on WiFi does not depend on bluetooth
				if(!_settings.isVeriFoneWiFi()) {
					_serialStatus.IsVeriFoneConnected = false;
					VeriFonePacket._state = VeriFonePacket.VeriFoneState.OFF;
				}
				
				_serialStatus.IsClarenPimConnected = false;
				ClarenPIMPacket.StatusText = "";
			}
			// OBD status is read on every call, whether or not Bluetooth counts as connected
			// above.
			_serialStatus.IsObdConnected = 
					btService.getDeviceStatus(NewBluetoothService.BtDeviceType.OBD2) == NewBluetoothService.ConnectionStatus.Connected;
			_serialStatus.saveChanges(_context);
			
			if(_statusListener != null) {
				_statusListener.onStatusUpdate();
	
				_statusListener.onStateChange(StateChange.BLUETOOTH_CHANGE);
			}
		} catch (Exception e) {
			Common.logError(e, "AppModel.setBluetoothConnected");
		}
	}
	
	public void setHotspotEnabled(boolean bEnabled) {
		try {
			_serialStatus.IsHotspotEnabled = bEnabled;
			
			if(bEnabled) {
				checkConnections();
			}
			else {
				// Turning the hotspot off marks the VeriFone off even if it was set up for WiFi.
				_serialStatus.IsVeriFoneConnected = false;
				VeriFonePacket._state = VeriFonePacket.VeriFoneState.OFF;
			}
			_serialStatus.saveChanges(_context);
			
			if(_statusListener != null) {
				_statusListener.onStatusUpdate();
	
				_statusListener.onStateChange(StateChange.BLUETOOTH_CHANGE);
			}
		} catch (Exception e) {
			Common.logError(e, "AppModel.setHotspotEnabled");
		}
	}
	
	public void setMeterRate(int rate) {
		try {
			if(this.isMeterConnected()) {
				//-- send message to meter
				byte[] data = new byte[1];
				// The meter takes the rate as one ASCII digit, so rate 3 is sent as the character
				// '3' (0x33); only rates 0 to 9 map to a digit.
				data[0] = (byte)('0' + rate);
				_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.RATE, data));
			}
		} catch (Exception e) {
			Common.logError(e, "AppModel.setMeterRate");
		}
	}
	
	public void setStatusUpdateListener(OnStatusUpdateListener listener) {
		if(listener == null) {
			// Clearing the listener keeps the old one in _lastListener.
			_lastListener = _statusListener; //-- hold onto the last one
			
			_statusListener = null;
		}
		else if(getAutoSignOut(_context)) {
			return; //-- no need to process alerts because autosignout is in focus
		}
		else {

			//-- check whether the airplane mode message should be sent
		    AirplaneMode.getInstance().checkSendMsg();

			_statusListener = listener;
			
			// After 700 ms, at most one pending item is replayed, in this priority order. The
			// listener is checked again because it may have been cleared during the delay.
			_handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					//-- show pending dialogs and trigger pending state changes on the new listener
					if(_statusListener != null) {
						// Offer, bid and call flags are not cleared here, so they replay on every
						// new listener; the dialog flags below are cleared so each dialog shows
						// once.
						if(_bCallOfferPending) {
							_statusListener.onStateChange(StateChange.CALL_OFFER_PENDING);
						}
						else if(_bBidPending) {
							_statusListener.onStateChange(StateChange.BID_PENDING);
						}
						else if(_bCallPending) {
							_statusListener.onStateChange(StateChange.CALL_PENDING);
						}
						else if(_bNeedFare) {
							_bNeedFare = false;
							showNeedFareDlg();
						}
						else if(_bShowNoGPSDlg) {
							_bShowNoGPSDlg = false;
							showNoGPSDlg();
						}
						else if(_bShowUnpostedDlg) {
							_bShowUnpostedDlg = false;
							showUnpostedDlg();
						}
						else if(_bShowMeterNotConnected) {
							_bShowMeterNotConnected = false;
							showMeterNotConnected();
						}
					}
				}
			}, 700);
		}
	}
	
	public void setTollValues(float inc, float max) {
		//-- save the tolls into shared preferences only if not already saved
		if(_settings.getTollInc() == -1) {
			_settings.setTollInc(inc);
			_settings.setTollMax(max);
			_settings.saveSettings(_context.getSharedPreferences("activity.SignIn", 0));
		}
	}
	
	//-- show auto signout screen from outside of main activity
	public void showAutoSignOut() {
		// The screen is scheduled first; it starts at once only if a listener, which must be an
		// Activity, is registered. The listener is read into a local once because it may be
		// cleared meanwhile.
		if(!_launcher.isStarted(LaunchInterface.ActivityList.AUTO_SIGNOUT)) {
			
			Sound.playSound(_context, Sound.Sounds.OTHER);
			
			_launcher.scheduleStart(LaunchInterface.ActivityList.AUTO_SIGNOUT);
			OnStatusUpdateListener listener = _statusListener;
			if(listener != null) {
				_launcher.startActivity((Activity)listener);
			}
			
			wakeScreen();
		}
	}
	
	//-- show payment summary from outside of main activity 
	public boolean showPaymentSummary(long dbId) {
		// Returns true if the summary was started now or is already showing, and false if it was
		// only scheduled because no listener exists.
		boolean bLaunched = false;
		
		if(!_launcher.isStarted(LaunchInterface.ActivityList.PAYMENT_SUMMARY)) {
			_launcher.scheduleStart(LaunchInterface.ActivityList.PAYMENT_SUMMARY);
			_launcher.addActivityExtra(
					"com.norrador.taxidispatch.calldbid",
					dbId);
			OnStatusUpdateListener listener = _statusListener;
			if(listener != null) {
				_launcher.startActivity((Activity)listener);
				bLaunched = true;
			}
		}
		else {
			bLaunched = true; //-- it's been showing!
			
			//-- already shown, trigger relay to refresh it
			relayStateChange(StateChange.FARE_UPDATE);
		}
		
		return bLaunched;
	}
	
	/**
	 * Order: copy receipt fields into the call, save it, sync the trip, then show the summary and
	 * settle the VeriFone.
	 */
	public boolean showPaymentSummary(PremiumReceiptInfo receipt, CallInfo call) {
		//-- save receipt to show later
		_premiumReceipt = receipt;
		
		//-- copy over captured receipt fields into db
		call.setPaidAmt(receipt.getPaidAmount());
		call.setDiscount(receipt.getDiscount());				
		call.setTipAmt(receipt.getTip());
		call.setProcessFee(receipt.getProcessFee());
		call.setPromoAmt(receipt.getPromoAmt());
		call.setPromoPercent(receipt.getPromoPercent());
		// Card type and number give the full masked card info, a number alone gives the masked
		// number, and with neither the card info is left unchanged.
		if(receipt.getCardType().length() > 0 && receipt.getCardNbr().length() > 0) {
			call.setPaymentCardInfo(receipt.getCardInfoWithAsterisk());
		} 
		else if(receipt.getCardNbr().length() > 0) {
			call.setPaymentCardInfo(receipt.getCardNbrWithAsterisk());
		}
	    call.setPaymentMade(CallInfo.PaymentSource.APP_PAY);
		updateCallInDB(call);

		//-- trigger full trip update
		AppSyncManager.getInstance().updateTrip(null, call, 0, null);
		
		boolean bLaunched = showPaymentSummary(-1L);
		// Auto print runs here only for a zero charge; paid receipts are not printed from this
		// method.
		if(_settings.isAutoPrintPremiumOn() && receipt.getPaidAmount() == 0.0) {
			printPremiumReceipt(); //-- print immediately if no charge
		}
		
		//-- sync up verifone with totals
		sendVeriFoneHeartbeat();
		
		// After a partial payment, the remaining owed amount goes to the VeriFone as a flat rate,
		// which also makes it ignore that payment report.
		if(receipt.getPaidAmount() > 0.0) { //-- something was paid
			PaymentInfo payInfo = call.getPaymentInfo();
			MoneyAmt owedAmt = payInfo.getOwedAmt();
			if(owedAmt.isGreaterThanZero()) { //-- more to pay manually
				//-- inform verifone of the money still due
				sendVeriFoneFlatRate(call.getCallNbr(), owedAmt.toDouble());
			}
		}
		
		return bLaunched;
	}
	
	//-- show pim overheat from outside of main activity 
	public void showPimOverheat() {
		// The sound plays and the screen wakes even when the overheat screen is already showing.
		Sound.playSound(_context, Sound.Sounds.OTHER);
			
		//-- show pim overheat screen
		if(!_launcher.isStarted(LaunchInterface.ActivityList.PIM_OVERHEAT)) {
			_launcher.scheduleStart(LaunchInterface.ActivityList.PIM_OVERHEAT);
			OnStatusUpdateListener listener = _statusListener;
			if(listener != null) {
				_launcher.startActivity((Activity)listener);
			}
		}
		
		//-- ensure overheat is shown!
		wakeScreen();
	}
	
	//-- show premium receipt from outside of main activity 
	public void showPremiumReceipt(PremiumReceiptInfo info) {
		//-- save receipt to show
		_premiumReceipt = info;
		
		if(!_launcher.isStarted(LaunchInterface.ActivityList.PREMIUM_RECEIPT)) {
			_launcher.scheduleStart(LaunchInterface.ActivityList.PREMIUM_RECEIPT);
			OnStatusUpdateListener listener = _statusListener;
			if(listener != null) {
				_launcher.startActivity((Activity)listener);
			}
		}
		
		//-- auto print if enabled
		if(_settings.isAutoPrintPremiumOn()) {
			printPremiumReceipt();
		}
	}

	//-- show progress screen from outside of main activity 
	public void showProgressActivity() {
		if(!_launcher.isStarted(LaunchInterface.ActivityList.PROGRESS_SCREEN)) {
			_launcher.scheduleStart(LaunchInterface.ActivityList.PROGRESS_SCREEN);
			OnStatusUpdateListener listener = _statusListener;
			if(listener != null) {
				_launcher.startActivity((Activity)listener);
			}
		}
	}

	public void speakText(String text, boolean bDriverMsg) {
		try {
			boolean bSpeakText = false;
			if(_tts != null && _settings.isTTSEnabled()) {
				bSpeakText = true;
				
				//-- silence if we are on a call and pax is already picked up!
				AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
				// Speech stays silent once the passenger on the active call is picked up.
				if(status.IsOnCall && status.getActiveCall().isPickedUp()){
					bSpeakText = false;
				}
			}
			
			if(bSpeakText) {
				_tts.speakText(text, bDriverMsg);
			}
		} catch (Exception e) {
			Common.logError(e, "AppModel.speakText");
		}
	}
}
