package com.norrador.taxidispatch;

import android.content.Context;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CCPrintInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.info.MeterTripInfo;
import com.norrador.taxidispatch.info.PaymentInfo;
import com.norrador.taxidispatch.info.PremiumReceiptInfo;
import com.norrador.taxidispatch.info.SVCardInfo;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.serial.MarqueePacket;
import com.norrador.taxidispatch.serial.MeterPacket;
import com.norrador.taxidispatch.serial.NtsPimPacket;
import com.norrador.taxidispatch.serial.VeriFonePacket;
import com.norrador.taxidispatch.util.LocListener;
import com.norrador.taxidispatch.util.MoneyAmt;
import com.norrador.taxidispatch.util.ReceiptPrinter;

/**
 * Coordinates card reads, meter and VeriFone requests, receipt printing and PIM payments for the
 * active or last call.
 */
public final class AppModel implements LocListener, OnDialogActionListener {
	private ReceiptPrinter _receiptPrinter;
	private SettingInfo _settings;
	private MeterTripInfo _meterTrip;
	private CreditCardInfo _ccInfo;
	private SerialInterface _meterInterface;
	private SerialInterface _veriFoneInterface;
	protected Context _context;
	private PremiumReceiptInfo _premiumReceipt;
	private WaitTaskObj _waitTask;
	private CallInfo _lastCall;
	
	// Used for tasks that must wait for something to complete after being kicked off.
	private enum WaitTask { NONE, GET_FARE, METER_ON, METER_OFF, METER_TIME_OFF,
						SV_AUTH, SV_SETTLE, PRINT, PRINT_BASIC, CARD_SWIPE, 
						GET_AND_SEND_FARE, GET_STATISTICS };
	private enum WaitFunc { NONE, STATS, TRIP };
	
	/**
	 * Returns an empty string when the request is sent or when an exception is logged. A message
	 * is returned only if VeriFone is not connected.
	 */
	public String printMarqueeTotals() {
		String errorMsg = "";
		
		try {
			// Send request to VeriFone.
			if(isVeriFoneConnected()) {
				MarqueePacket packet = new MarqueePacket(MarqueePacket.Command.PRINTING);
				packet.PR_PrintTotals = true;
				if(_veriFoneInterface != null)
					_veriFoneInterface.sendPacket(packet);
			}
			else {
				errorMsg = "Unable to print, communication with VeriFone unit not working.";
			}
		}
		catch(Exception e) {
			Common.logError(e, "AppModel.reprintReceiptMarquee");
		}
		
		return errorMsg;
	}
	
	public void printReceipt(CreditCardInfo ccInfo, SVCardInfo svInfo) {
		try {
			if(!_settings.isMeterConnected())
				ccInfo.setFeedback("Unable to print receipt, no meter connected.");
			else if(!_settings.isMeterNoPrinterSet() && !_settings.isGalsarenOBD()) {		// 'Printer' is selected.
				if(_receiptPrinter == null)
					ccInfo.setFeedback("Meter has not responded to configuration request.");
				else {
					if(_receiptPrinter.isPrinting())
						ccInfo.setFeedback("A receipt is in the process of being printed.");
					else {
						ccInfo.setFeedback("");
						
						// Get the call that is on-screen.
						CCPrintInfo printInfo;
						AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
						CallInfo call = status.getActiveCall();
						if(call != null)
							printInfo = new CCPrintInfo(call, ccInfo, svInfo);
						else
							printInfo = new CCPrintInfo(_lastCall, ccInfo, svInfo);
						
						_receiptPrinter.printReceipt(printInfo);
					}
				}
			}
			else {
				ccInfo.setFeedback("Unable to print receipt, no printer.");
			}
		}
		catch(Exception e) {
			Common.logError(e, "AppModel.printReceipt");
		}
	}
	
	/**
	 * Returns user feedback. An empty string means the print started or an exception was logged.
	 */
	public String printPremiumReceipt() {
		String feedback = "";
		
		try {
			// With VeriFone connected and no meter, the receipt goes to the VeriFone printer.
			// Otherwise the meter printer rules below apply.
			if(_settings.isVeriFoneConnected() && !_settings.isMeterConnected()) {
				// If communication with VeriFone hasn't been established, send an error.
				if(_receiptPrinter == null)	
					feedback = "Unable to print, communication with VeriFone unit not working.";
				else {
					// If receipt is already printing, send an error.
					if(_receiptPrinter.isPrinting())	
						feedback = "A receipt is in the process of being printed.";
					else if(_settings.isVeriFoneSendInfo()) {
						feedback = "Unable to print receipt, no meter connected.";
					}
					else if(_settings.isVeriFoneMarquee())
				        _receiptPrinter.printVeriFoneReceipt(new CCPrintInfo(_premiumReceipt));
					else
					{
						_receiptPrinter.printVeriFoneReceipt(new CCPrintInfo(_premiumReceipt));
					}
				}
			}
			else if(!_settings.isMeterConnected())
				feedback = "Unable to print receipt, no meter connected.";
			else if(!_settings.isMeterNoPrinterSet() && !_settings.isGalsarenOBD()) {		// 'Printer' is selected.
				if(_receiptPrinter == null)
					feedback = "Meter has not responded to configuration request.";
				else {
					if(_receiptPrinter.isPrinting())
						feedback = "A receipt is in the process of being printed.";
					else  _receiptPrinter.printReceipt(new CCPrintInfo(_premiumReceipt));
				}
			}
			else
				feedback = "Unable to print receipt, no printer.";
		}
		catch(Exception e) {
			Common.logError(e, "AppModel.printPremiumReceipt");
		}
		
		return feedback;
	}

	public String printVeriFoneReceipt( boolean bBlankReceipt ) {
		String sReturn = "";
		
		try {
			if(_receiptPrinter == null)
				sReturn = "Unable to print, communication with VeriFone unit not working.";
			else if(_receiptPrinter.isPrinting())
				sReturn = "A receipt is in the process of being printed.";
			else {
				CallInfo call = AppStatusInfo.getStatus(_context, true).getActiveCall();
				
				// With no on-screen call, the receipt uses _lastCall instead.
				if(call == null) {
					if(bBlankReceipt) {
						CCPrintInfo printInfo = new CCPrintInfo(_lastCall, null, null);
						// A blank receipt carries no card details and takes its fare from
						// VeriFonePacket._fareAmt.
						printInfo.setBlankReceipt(true);
						printInfo.setFare(VeriFonePacket._fareAmt);
						_receiptPrinter.printVeriFoneReceipt(printInfo);
					}
					else _receiptPrinter.printVeriFoneReceipt(new CCPrintInfo(_lastCall, _ccInfo, null));
				}
				else {
					if(bBlankReceipt) {
						CCPrintInfo printInfo = new CCPrintInfo(call, null, null);
						printInfo.setBlankReceipt(true);
						printInfo.setFare(VeriFonePacket._fareAmt);
						_receiptPrinter.printVeriFoneReceipt(printInfo);
					}
					else _receiptPrinter.printVeriFoneReceipt(new CCPrintInfo(call, _ccInfo, null));
				}
			}
		}
		catch(Exception e) {
			Common.logError(e, "AppModel.printVeriFoneReceipt");
		}
		
		return sReturn;
    }
	
	public boolean processCardRead(String track1, String track2) {
		boolean bReturn = false;
		
		try {
			_ccInfo = new CreditCardInfo();
			if(_ccInfo.parseTracks(track1, track2)) {
				// A card that parses but has an UNKNOWN type is discarded, and the method returns
				// false.
				if(_ccInfo.getCardType() == CreditCardInfo.CardType.UNKNOWN)
					_ccInfo = null;
				else {
					// The wait task is registered before TRIP_REQ is sent, so the meter's reply
					// has a pending CARD_SWIPE task to complete.
					_waitTask.setTask(WaitTask.CARD_SWIPE, WaitFunc.TRIP, 2000);
					// With Galsaren OBD set, no trip request is sent even if a meter is
					// connected, and the task completes at once.
					if(isMeterConnected() && !_settings.isGalsarenOBD())
						_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.TRIP_REQ));
					else if(_settings.isGalsarenOBD()) {
						_waitTask.doTask();
					} else {
						// If no meter, use fare from call on screen.  If no call, fare remains at 0.
						AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
						CallInfo call = status.getActiveCall();
						if(call != null)
							_meterTrip.setTotal((int)Math.round(call.getMeterFare() * 100.0));
						else _meterTrip.setTotal(0);
						_waitTask.doTask();
					}
					bReturn = true;
				}
			}
			else _ccInfo = null;
		}
		catch(Exception e) {
			Common.logError(e, "AppModel.processCardRead");
		}
		
		return bReturn;
	}
	
	public boolean processCardSwipe(String data) {
		boolean bReturn = false;
		
		try {
			// A swipe is ignored and false is returned unless a driver is signed in.
			if(isSignedIn()) {
				_ccInfo = new CreditCardInfo();
				if(_ccInfo.parseSwipe(data)) {
					_waitTask.setTask(WaitTask.CARD_SWIPE, WaitFunc.TRIP, 2000);
					if(isMeterConnected())
						_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.TRIP_REQ));
					else _waitTask.doTask();
					bReturn = true;
				}
				else _ccInfo = null;
			}
		}
		catch(Exception e) {
			Common.logError(e, "AppModel.processCardSwipe");
		}
		
		return bReturn;
	}
	
	public boolean processManualCardEntry(String cardNbr) {
		// This method has no try block, so exceptions reach the caller.
		_ccInfo = CreditCardInfo.fromCardNbr(cardNbr);
		if(_ccInfo.getCardType() == CreditCardInfo.CardType.UNKNOWN) {
			_ccInfo = null;
			return false;
		}
		else {
			if(_settings.isMeterConnected()) {
				// The trip total is in cents, e.g. 1250 becomes a fare of 12.5.
				_ccInfo.setFare(_meterTrip.getTotal() / 100.0);
			}
			else  { 
				final AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
				final CallInfo call = status.getActiveCall();
				if(call != null)
					_ccInfo.setFare(call.getMeterFare());
			}
			handleCardSwipe(); 
			return true;
		}
	}
	
	public void processPIMPayment(NtsPimPacket.PimPaymentObj paymentObj) {
		try {
			if(paymentObj.pimPaidAmt != null && paymentObj.pimPaidAmt > 0.0) {
				// Payment made on the PIM for the call with this trip ID.
				AppStatusInfo status = AppStatusInfo.getStatus(_context, false);
				CallInfo call = status.getCallByTripId(paymentObj.tripId);
				// An unknown trip ID or a call already marked paid is ignored, so a repeated PIM
				// report changes nothing.
				if(call == null || call.isPaymentSet())
					return;
				
				PaymentInfo payInfo = call.getPaymentInfo();
				// The owed amount is captured before the paid amount is reset, so recordPayment
				// gets the amount that was outstanding.
				MoneyAmt dOwed = payInfo.getOwedAmt();
				if(dOwed.isGreaterThanZero())
					call.setPaidAmt(0.0);
				// A missing tip is stored as 0 rather than null.
				if(paymentObj.tipAmt == null)
					paymentObj.tipAmt = 0.0;
				call.setTipAmt(paymentObj.tipAmt);
				if(paymentObj.cardInfo != null)
					call.setPaymentCardInfo(paymentObj.cardInfo);
				
				// Read before setPaymentMade so it reflects the state before this call, and the
				// payment is recorded and summarized only once.
				boolean bPaymentSet = call.isPaymentSet();
				call.setPaymentMade(CallInfo.PaymentSource.NTS_PIM);
				updateCallInDB(call);
				if(!bPaymentSet) {
					recordPayment(dOwed, call, paymentObj.transId, paymentObj.transDate);
					showPaymentSummary(call.getDbID());
				}
			}
			else if(paymentObj.payType != null && paymentObj.payType.equals("CASH")) {
				// Cash payment reported by the PIM.
				AppStatusInfo status = AppStatusInfo.getStatus(_context, false);
				CallInfo call = status.getCallByTripId(paymentObj.tripId);
				if(call != null && !call.isPaymentSet()) {
					call.setPaymentMade(CallInfo.PaymentSource.NTS_PIM_CASH);
					updateCallInDB(call);
				}
			}
		}
		catch(Exception e) {
			Common.logError(e, "AppModel.processPIMPayment");
		}
	}
	
}
