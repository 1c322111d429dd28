package com.norrador.taxidispatch.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.dialog.OnInputDialogDoneListener;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.PaymentInfo;
import com.norrador.taxidispatch.info.StandZoneInfo;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.AppSyncManager;
import com.norrador.taxidispatch.util.MoneyAmt;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.Parser;
import com.norrador.taxidispatch.util.VirtualMeterManager;

import java.util.ArrayList;
import java.util.Locale;

public class Main extends BaseActivity implements View.OnClickListener, OnInputDialogDoneListener,
		CompoundButton.OnCheckedChangeListener
{
	private boolean _bLandscape;
	private boolean _bShowingMore;
	private int _pageIndex;
	private ArrayList<CallInfo> _previewList;

	protected AppStatusInfo _appStatus;
	protected String _okDlgTitle;
	protected String _okDlgMsg;
	protected long _callDbId;

	private Functions _funcClicked;

	private CallViewHolder _holderCall;
	private FuncViewHolder _holderFuncs;
	private PreviewHolder _holderPreview;

	private EditText _txtRate;
	private double _eotFare;


	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		try
		{
			// With no dialog instance to fill, the dialog is rebuilt and shown again instead.
			if (dialog == null)
			{
				removeDialog(id);
				showDialog(id);
				return;
			}
			switch (id)
			{
				case 2: // Function input dialog
					dialog.setTitle(getFuncInputDlgTitle());
					setFuncInputFields();
					break;

				case 13: // End of Trip yes/no dialog
					AlertDialog dlg = (AlertDialog)dialog;
					// Locale.US keeps the decimal point fixed, e.g. 12.5 shows as "12.50".
					dlg.setMessage(String.format(Locale.US,
							"Is %.2f the correct fare amount?  Once set, it cannot be changed.", _eotFare));
					break;

				case 1: // Functions dialog
					_pageIndex = 0;
					populateFunctions();
					break;

				case 3: // OK button dialog, needs text message
					dialog.setTitle(_okDlgTitle);
					((AlertDialog)dialog).setMessage(_okDlgMsg);
					break;

				case 12: // Call preview dialog
					Window w = dialog.getWindow();
					if (w != null)
						w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					// An empty preview list is marked by index -1.
					getCallPreviewList();
					if (_previewList.size() == 0)
						_holderPreview._currentIndex = -1;
					else
						_holderPreview._currentIndex = 0;
					populateCallPreview();
					_holderPreview._isVisible = true;
					Common.logMessage("CP: showing call preview dialog...");
					break;
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "Main.onPrepareDialog");
		}
	}


	@Override
	protected void updateBlockTyping()
	{
		updateView();
	}


	protected void doDeleteAllCalls()
	{
		// _appStatus is loaded lazily. It is reset to null after each change so the next use
		// reloads it.
		if (_appStatus == null)
			_appStatus = AppStatusInfo.getStatus(getApplicationContext(), false);
		_appStatus.deleteAllCalls();
		_callDbId = -1;
		_appStatus = null;
		updateView();
	}


	protected void doDeleteCall()
	{
		if (_appStatus == null)
			_appStatus = AppStatusInfo.getStatus(getApplicationContext(), false);
		// The neighbour is found before deleting, since the deleted id can no longer be located in
		// the list. The next call is preferred, then the previous one, and -1 when the list
		// becomes empty.
		CallInfo call = _appStatus.getNextCallInList(_callDbId);
		if (call == null)
			call = _appStatus.getPrevCallInList(_callDbId);
		_appStatus.deleteCall(_callDbId);
		if (call == null)
			_callDbId = -1;
		else
			_callDbId = call.getDbID();
		_appStatus = null;
		updateView();
	}


	protected void endOfTripConfirmed()
	{
		try
		{
			AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), false);
			CallInfo call = status.getCallByDbId(_callDbId);
			// The setting decides the flow. The live connection and meter state are checked
			// separately below.
			if (_model.getSettings().isMeterConnected())
			{
				if (_callDbId == status.getLastCall().getDbID())
				{
					// Last call, have the meter calculate the fare and end the trip in the meter too...
					if (call.isActive())
					{
						if (_model.isMeterConnected() && _model.isMeterOn())
						{
							_okDlgMsg = "Getting fare...";
							showDialog(10);
							_model.queryMeterFare();
						}
						else if (!_model.isMeterConnected())
						{
							_okDlgMsg = "Unable to do End of Trip. Need to get fare from meter and it is not connected.";
							_okDlgTitle = _funcClicked.toString();
							showDialog(3);
						}
						else
						{
							_okDlgMsg = "Unable to do End of Trip. Need to get fare from meter and it is not Hired.";
							_okDlgTitle = _funcClicked.toString();
							showDialog(3);
						}
					}
					else if (call.getMeterFare() > 0)
						doEndOfTrip(call);
					else
					{
						if (_model.isMeterConnected())
						{
							_okDlgMsg = "Getting fare...";
							showDialog(10);
							_model.queryMeterFare();
						}
						else
						{
							_okDlgMsg = "Unable to do End of Trip. Need to get fare from meter and it is not connected.";
							_okDlgTitle = _funcClicked.toString();
							showDialog(3);
						}
					}
				}
				else
				{
					// Not last call in list, just get the fare that was saved for the trip...
					if (call.getMeterFare() > 0)
						doEndOfTrip(call);
					else
					{
						_okDlgMsg = "Unable to do End of Trip. Fare for this trip was not set when meter was turned off.";
						_okDlgTitle = _funcClicked.toString();
						showDialog(3);
					}
				}
			}
			else // not meter connected
			{
				if (call.isActive())
				{
					if (!call.isPickedUp())
					{
						_okDlgMsg = "Unable to do End of Trip. Trip needs to be picked up first.";
						_okDlgTitle = _funcClicked.toString();
						showDialog(3);
						return;
					}

					if (_model.getSettings().isGalsarenOBD() && !_model.isMeterTimeOff())
					{
						_okDlgMsg = "Unable to do End of Trip. Meter should be in time-off.";
						_okDlgTitle = _funcClicked.toString();
						showDialog(3);
						return;
					}

					if (_callDbId == status.getLastCall().getDbID())
					{
						// Its the last call in the list, make sure the virtual meter and hourly time are stopped...
						VirtualMeterManager vmm = VirtualMeterManager.getInstance();
						// The virtual meter is put in time-off before its totals are copied, so
						// the saved fare cannot keep changing.
						if (vmm.isStarted() && !vmm.isTimeOff())
						{
							vmm.setTimeOff(true, false);
							// Take the fare from the virtual meter...
							call.setMeterFare(vmm.getTotal());
							call.setMeterToll(vmm.getExtras());
							call.setAirportFee(vmm.getAirportFee());
							call.setTripDistance(vmm.getTotalDist());
							_model.updateCallInDB(call);
							_appStatus = null; // get it refreshed...
						}
						if (call.getHourlyStartCurrent() != null)
						{
							call.stopHourlyTime();
							_model.updateCallInDB(call);
							_appStatus = null; // get it refreshed...
						}
					}
				}
				// Without a saved fare, dialog 11 is shown instead of ending the trip.
				if (call.getMeterFare() > 0)
					doEndOfTrip(call);
				else
					showDialog(11);
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "Main.endOfTripConfirmed");
		}
	}


	protected void setFlatRate()
	{
		try
		{
			String temp = _txtRate.getText().toString();
			double rate;
			// Empty input counts as 0 and gets the "Enter a rate" message. Unparseable input
			// throws and is only logged, leaving dialog 17 open.
			if (temp.length() > 0)
			{
				rate = Double.parseDouble(temp);
			}
			else
				rate = 0D;
			// Exactly 1000 is still accepted.
			if (rate > 1000D)
				Toast.makeText(this, "Rate amount too large, enter an amount less than $1000.", Toast.LENGTH_LONG).show();
			else if (rate > 0D)
			{
				// The dialog is dismissed only once the rate is valid.
				dismissDialog(17);
				CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall();
				call.setFlatRate(rate);
				_model.updateCallInDB(call);

				VirtualMeterManager vmm = VirtualMeterManager.getInstance();
				if (vmm.isStarted())
				{
					vmm.setFlatRate((float)rate);
					vmm.setMilesOff(true);
					vmm.updateCallInfo();
				}
				else
				{
					// Meter not started, send the trip update directly
					AppSyncManager syncMgr = AppSyncManager.getInstance();
					syncMgr.updateTrip(null, call, 0, null);
				}
			}
			else
				Toast.makeText(this, "Enter a rate amount.", Toast.LENGTH_LONG).show();
		}
		catch (Exception e)
		{
			Common.logError(e, "Main.setFlatRate");
		}
	}


	private Intent buildPaymentIntent(CallInfo call, int driverId, MoneyAmt pimPayAmt)
	{
		// Returns null when that package is not installed, so callers must check for null before
		// starting it.
		Intent it = getPackageManager().getLaunchIntentForPackage("com.nts.dispatch_cc");
		if (it != null)
		{
			it.putExtra("vehicleId", _model.getVehId());
			it.putExtra("driverId", driverId);
			it.putExtra("tripId", call.getTripId());
			it.putExtra("tripNumber", call.getFullCallNbr());
			// Drop coordinates are stored as integer millionths of a degree, so 40712776 becomes
			// 40.712776.
			it.putExtra("destLat", ((double)call.getTripDropLat()) / 1E6D);
			it.putExtra("destLng", ((double)call.getTripDropLon()) / 1E6D);
			PaymentInfo payInfo = call.getPaymentInfo();
			it.putExtra("owedPrice", payInfo.DiscountedTotal.toDouble());
			// pimPayAmt is filled in as an output for the caller. The first match wins: the owed
			// amount, then the call's own PIM amount, then the discounted total. Account and
			// premium trips with neither of the first two keep whatever pimPayAmt already held.
			if (payInfo.getOwedAmt().isGreaterThanZero())
				pimPayAmt.copy(payInfo.getOwedAmt());
			else if (call.getPimPayAmt() > 0d)
				pimPayAmt.copy(MoneyAmt.from(call.getPimPayAmt()));
			else if ((call.getAccount().length() <= 0) && !call.isPremium())
			{
				// Account and premium trips are not charged the full amount here
				pimPayAmt.copy(payInfo.DiscountedTotal);
				// The discount extras are sent only when the discounted total is the amount being
				// charged.
				it.putExtra("discountAmt", payInfo.Discount.toDouble());
				it.putExtra("discountPercent", payInfo.PromoPercent);
			}
			it.putExtra("pimPayAmount", pimPayAmt.toDouble());
			it.putExtra("airportFee", Common.roundMoney(call.getAirportFee()));
			it.putExtra("toll", Common.roundMoney(call.getMeterToll()));
			it.putExtra("logging", Common.LOG_MESSAGES);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		return it;
	}


	private boolean checkPostOk()
	{
		if (_model.isMeterOn())
		{
			_okDlgMsg = "Unable to Post, the meter is on.";
			_okDlgTitle = _funcClicked.toString();
			showDialog(3);
			return false;
		}
		if (!MyLocation.isGPSEnabled(getApplicationContext()))
		{
			_okDlgMsg = "In order to post you must turn on Location Services on your tablet.";
			_okDlgTitle = _funcClicked.toString();
			showDialog(3);
			return false;
		}
		return true;
	}


	private void doCallLogClick()
	{
		// -1 means no call-log entry is shown. Pressing the call log then opens the log at the
		// last call. Otherwise the display returns to the current view, unless a call is in
		// progress.
		if (_callDbId == -1)
			doPrevCall();
		else
		{
			if (_appStatus == null)
				_appStatus = AppStatusInfo.getStatus(getApplicationContext(), false);
			if (!_appStatus.IsOnCall)
			{
				_callDbId = -1;
				updateView();
			}
		}
	}


	private void doEndOfTrip(CallInfo call)
	{
		// A single decline still allows another attempt. Two or more send the driver to in-cab
		// payment.
		if (call.getCcDeclineCount() > 1)
		{
			_okDlgMsg = "Credit card has already been declined. Please have the passenger pay in the cab.";
			_okDlgTitle = Functions.End_of_Trip.toString();
			showDialog(3);
			return;
		}

		new EndOfTripTask(call).execute((Void)null);
	}


	private void doFuncSend()
	{
		String input;
		// timeLeft starts at 0, so only a case that sets it negative gets past the frequency
		// check.
		int timeLeft = 0;
		Exception e;
		UDPMsg.MsgFunction msgFunc = null;
		DriverInfo.FrequencyType freqType = null;
		GlobalVariables.SignedInStatus sis;

		try
		{
			if (_holderFuncs._txtInput == null)
				input = _okDlgMsg;
			else
				input = _holderFuncs._txtInput.getText().toString().trim();
			// Only Veh_Info and Post may be sent with empty input. The cases below replace empty
			// input with a default value.
			if (((input.length() == 0) && (_funcClicked != Functions.Veh_Info)) && (_funcClicked != Functions.Post))
			{
				if (_funcClicked == Functions.Text_Pax)
					Toast.makeText(this, R.string.msg_no_message, Toast.LENGTH_LONG).show();
				else
					Toast.makeText(this, R.string.msg_no_func_input, Toast.LENGTH_LONG).show();
				return;
			}

			sis = GlobalVariables.getSignedInStatus(getApplicationContext());
			// Cases are the ordinals of the Functions enum
			switch (_funcClicked.ordinal())
			{
				case 20: // E-voucher activation
					timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.E_VOUCHER);
					freqType = DriverInfo.FrequencyType.E_VOUCHER;
					msgFunc = UDPMsg.MsgFunction.O_ACTIVATE_E_VOUCHER;
					break;

				case 50: // Info request
					if (input.length() == 0)
						input = "0";
					timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.INFO);
					freqType = DriverInfo.FrequencyType.INFO;
					msgFunc = UDPMsg.MsgFunction.O_INFO;
					break;

				case 29: // Text to passenger
					timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.TEXT_PAX);
					freqType = DriverInfo.FrequencyType.TEXT_PAX;
					msgFunc = UDPMsg.MsgFunction.O_TEXT_PAX;
					break;

				case 9: // C-post
					timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.CPOST);
					freqType = DriverInfo.FrequencyType.CPOST;
					msgFunc = UDPMsg.MsgFunction.O_C_POST;
					break;

				case 8: // E-post
					timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.EPOST);
					freqType = DriverInfo.FrequencyType.EPOST;
					msgFunc = UDPMsg.MsgFunction.O_E_POST;
					break;

				case 30: // ETA
					timeLeft = -1; // no frequency limit
					msgFunc = UDPMsg.MsgFunction.O_ETA;
					break;

				case 5:
				case 4: // Post
					if (input.length() == 0)
						input = "-1";

					// Non-numeric input throws here. The outer catch logs it and returns with the
					// input dialog still open.
					int zone = Integer.parseInt(input);
					StandZoneInfo szInfo = StandZoneInfo.getInstance();
					// Only do check if they picked a stand location, not a zone...
					if (szInfo.isStand(zone))
					{
						int dist;
						dist = _model.checkPostProx(szInfo.getStandLat(zone), szInfo.getStandLon(zone), sis.DriverInfo);

						// A positive result is how many feet the vehicle is beyond the allowed
						// posting distance.
						if (dist > 0)
						{
							_okDlgMsg = String.format(Locale.US,
									"Post not allowed. You must be within %d feet of stand %d to post in to it. You are %d feet away.",
									sis.DriverInfo.getProximity(DriverInfo.ProximityType.POST), zone, dist);
							_okDlgTitle = _funcClicked.toString();
							showDialog(3);
							return;
						}
					}
					szInfo.setPostingZone(zone);
					timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.POST);
					freqType = DriverInfo.FrequencyType.POST;
					msgFunc = UDPMsg.MsgFunction.O_POST;
					// The inline landscape input is cleared only when the post will actually be
					// sent.
					if ((timeLeft < 0) && _bLandscape)
						populateFunctions(); // Clear the input field...
					break;

				default:
					break;
			}
			// checkFrequency returns a negative value when sending is allowed, otherwise the
			// seconds left to wait.
			if (timeLeft >= 0)
			{
				_okDlgMsg = String.format(Locale.US, "Too frequent.  Try again in %d seconds.", timeLeft);
				_okDlgTitle = _funcClicked.toString();
				showDialog(3);
				return;
			}
		}
		catch (Exception e1)
		{
			e = e1;
			Common.logError(e, "Main.doFuncSend");
			return;
		}
		try
		{
			// dismissDialog throws if dialog 2 was never shown, as with the inline landscape
			// input, so that failure is ignored and the send still goes ahead.
			dismissDialog(2);
		}
		catch (Exception e2)
		{
		}

		try
		{
			UDPMsgData msg = new UDPMsgData(msgFunc);
			msg.setMessage(input);

			UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));

			// ETA has no freqType, so it never updates the last-sent time.
			if (freqType != null)
			{
				sis.DriverInfo.setLastMsgTime(freqType);
				sis.saveChanges(getApplicationContext());
			}

			if (_bShowingMore)
				showOtherFunctions(false);

			if (msgFunc == UDPMsg.MsgFunction.O_ACTIVATE_E_VOUCHER)
				_model.TripCodeNbr = Parser.stringToInt(input);
		}
		catch (Exception e1)
		{
			e = e1;
			Common.logError(e, "Main.doFuncSend");
		}
	}


	private boolean doNextCall(boolean bShowMsg)
	{
		boolean bReturn = false;

		if (_appStatus == null)
			_appStatus = AppStatusInfo.getStatus(getApplicationContext(), false);

		CallInfo call = _appStatus.getActiveCall();
		long lastCallId;
		if (call != null)
			lastCallId = call.getDbID();
		else
			lastCallId = 0;

		// During a call or group trip, the active call is treated as the end of the list.
		if ((_callDbId == -1) || ((_appStatus.IsOnCall || _appStatus.isOnGroupTrip()) && (_callDbId == lastCallId)))
		{
			// No call shown, or showing the call currently in progress...
			if (bShowMsg)
				Toast.makeText(this, "No next call to display.", Toast.LENGTH_SHORT).show();
		}
		else
		{
			call = _appStatus.getNextCallInList(_callDbId);
			if (call == null)
			{
				// On silent calls, stepping past the last entry leaves the log instead of showing
				// a message.
				if (bShowMsg)
					Toast.makeText(this, "This is the last call in the list.", Toast.LENGTH_SHORT).show();
				else
				{
					_callDbId = -1;
					updateView();
				}
			}
			else
			{
				_callDbId = call.getDbID();
				updateView();
			}
			// True means a log entry was on screen, even if there was nothing further to move to.
			bReturn = true;
		}

		return bReturn;
	}


	private void doPrevCall()
	{
		if (_appStatus == null)
			_appStatus = AppStatusInfo.getStatus(getApplicationContext(), false);
		long l = _callDbId;
		CallInfo call;

		if (l == -1)
		{
			call = _appStatus.getLastCall();
			if (call != null)
			{
				_callDbId = call.getDbID();
				updateView();
			}
			else
				Toast.makeText(this, "No call log, list is empty.", Toast.LENGTH_SHORT).show();
		}
		else
		{
			call = _appStatus.getPrevCallInList(l);
			if (call == null)
				Toast.makeText(this, "This is the first call in the list.", Toast.LENGTH_SHORT).show();
			else
			{
				_callDbId = call.getDbID();
				updateView();
			}
		}
	}


	private void doSendPaxMsg()
	{
		String msgTxt = _holderCall._inputView._text.getText().toString().trim();
		if (msgTxt.isEmpty())
		{
			Toast.makeText(this, R.string.msg_no_message, Toast.LENGTH_LONG).show();
			return;
		}

		GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(getApplicationContext());
		int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.TEXT_PAX);
		// A negative result means sending is allowed.
		if (timeLeft < 0)
		{
			showInputText(false);
			// The send time is recorded before sending, so the limit applies even if sending
			// fails.
			sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.TEXT_PAX);
			sis.saveChanges(getApplicationContext());
			if (_funcClicked == Functions.Text_Pax_New)
			{
				UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_TEXT_PAX);
				msg.setMessage(String.format("Message from your driver: \"%s\" (use trip link to reply)", msgTxt));
				UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
			}
			else
			{
				CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getActiveCall();
				if (call != null)
					AppModel.getInstance().sendUberMsgToPax(msgTxt, call.getUberOfferId(), sis.UberDriverId);
			}
		}
		else
		{
			_okDlgMsg = String.format(Locale.US, "Too frequent.  Try again in %d seconds.", timeLeft);
			_okDlgTitle = _funcClicked.toString();
			showDialog(3);
		}
	}
}
