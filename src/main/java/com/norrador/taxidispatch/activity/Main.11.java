package com.norrador.taxidispatch.activity;

import android.app.ProgressDialog;
import android.location.Location;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.custom.SwitchButton;
import com.norrador.taxidispatch.dialog.OnInputDialogDoneListener;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.udp.EndOfTripResp;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.WSHelper;
import com.norrador.taxidispatch.webservice.WsResp;
import com.norrador.taxidispatch.webservice.WsUtils;
import java.util.Calendar;
import java.util.Locale;

public class Main extends BaseActivity implements
		View.OnClickListener, OnInputDialogDoneListener, CompoundButton.OnCheckedChangeListener
{
	protected AppStatusInfo _appStatus = null;
	private boolean _bLandscape = false;
	protected String _okDlgMsg = null, _okDlgTitle = null;
	protected ProgressDialog _pDlg = null;
	/**
	 * -1 means no call is selected, and UpdateViewThread hides call info for it.
	 */
	protected long _callDbId;
	private Button _btnSetDestAddr;
	private CallViewHolder _holderCall;
	private View _layoutLog;
	private FuncViewHolder _holderFuncs = null;

	// ======================================= Nested classes ===========================================
	private enum Functions
	{
		Show_Group_Trip, Hourly_Trip, Univ_Card, SV_Card, Post, Stand_Post, Zone_Post, Unpost, E_Post, C_Post,
		On_Site, Call_Out, Call_Pax, Call_Account, Pick_Up, Close_Call, Start_Trip, Scan_QR_Code,
		Req_Talk, Driver_Balance, E_Voucher, Price_A_Trip, Request_Route, Preview_Routed_Trips,
		Charge_Credit_Card, Uber_Cancel, No_Show, Flat_Rate, Estimate_Trip_Price, Text_Pax, ETA, Turn_Bids_OFF, Turn_Bids_ON,
		Manual_MJM_Card, Manual_Torrance, Price_Trip, Get_Signature, Restart_PIM, Credit_Card, Inquiry,
		Zone_Search, Send_Yes, Send_No, Break, Back_Seat, Backseat_Payments,
		Claren_PIM, Start_PIM_Payment, Cancel_PIM_Payment, Card_Reader, Veh_Info,
		ViVOtech, Swipe_Card, End_of_Trip, Account_Flag_Trip, Send_Account_Questions, Cash_Summary,
		Cash_Receipt, Payment_Summary, Flag, Square_Pay, Reprint_Receipt, Set_Dest, Add_Signature, Voucher_Photo, Take_Pickup_Photo,
		Sign_Out, Confirm_Cancel, For_Technicians, GPS_Info, Reshow_Meter, Uber_Terms,
		Show_Log, Test_Posted, Text_Pax_New, Text_Pax_Uber, Call_Pax_Uber, Payment_Summary_Uber, More;

		private static final String NAME_MORE = "More";
		private static final String TXT_MORE = "More...",
			TXT_MANUAL_MJM = "SCAN Health Card", TXT_MANUAL_TORRANCE = "Torrance Dial-A-Ride Card",
			TXT_E_VOUCHER = "Trip Code OR Uber PIN", TXT_REQ_ROUTE = "Request Route For Tmrw",
			TXT_UBER_CANCEL = "Cancel Ride", TXT_CALL_PAX = "Call Pax" , TXT_TEXT_PAX = "Text Pax";

		@Override
		public String toString()
		{
			// Labels differ from name() and are not unique: Text_Pax_New and Text_Pax_Uber both
			// give "Text Pax". Functions.valueOf() needs name(), not this text.
			if (name().equals(NAME_MORE))
				return TXT_MORE;

			else if (this == Manual_MJM_Card)
				return TXT_MANUAL_MJM;

			else if (this == Manual_Torrance)
				return TXT_MANUAL_TORRANCE;

			else if (this == E_Voucher)
				return TXT_E_VOUCHER;

			else if (this == Request_Route)
				return TXT_REQ_ROUTE;

			else if (this == Uber_Cancel)
				return TXT_UBER_CANCEL;

			else if (this == Call_Pax_Uber)
				return TXT_CALL_PAX;

			else if (this == Text_Pax_New || this == Text_Pax_Uber)
				return TXT_TEXT_PAX;

			else
				return name().replace('_', ' ');
		}
	}

	private static class CallViewHolder
	{
		/**
		 * This sets the fixed length of _btns.
		 */
		static final int NBR_BTNS = 4;
		View _layoutCallInfo;
		TextView _name, _pkupTime, _pkupAddr, _dropAddr, _dropTime, _dueTime, _account, _callNbr,
			_type, _comments, _status, _callStatus, _pkupMap, _dropMap;
		ImageView _imgCallInfo, _imgTripDetails;
		TableLayout _tableCallInfo, _tableTripDetails;
		TableRow _rowDueTime, _rowPickUp, _rowDropOff, _rowAccount, _rowComment;
		Button _btnShowGroupTrip;
		Button[] _btns = new Button[NBR_BTNS];
		UberCancelBtn _uberBtn = null;
		InputView _inputView = null;
		View _btnCallAccount;
		View _btnCallPax;
		View _btnTakePuPhoto;
		View _btnTextPax;

		CallViewHolder()
		{
		}
	}

	private static class InputView
	{
		TextView _label;
		View _layout;
		EditText _text;
	}

	private static class UberCancelBtn
	{
		View _layoutInfo, _layoutBtn;
		TextView _txtInfo, _txtTime, _txtCancel;
	}

	private static class PreviewHolder
	{
		ImageView _imgNext, _imgPrev;
		TextView _txtListNbr, _txtCallNbr, _txtDueTime, _txtType, _txtStatus, _txtName, _txtPickup, _txtDest, _txtAcct, _txtNotes;
		int _currentIndex;
		boolean _isVisible;
	}

	private static class FuncViewHolder
	{
		View _layoutMainBtns;
		Button _btnSearch, _mainFunc, _btnFuncSend;
		Button _btnStandPost, _btnZonePost;
		SwitchButton _sbUberTrips;
		EditText _txtInput;
		TextView _txtMsg;

		Button[] _btns;
		int _nbrBtns;
		View _layoutOtherBtns;
		ImageButton _btnPageLeft, _btnPageRight;

		/**
		 * The buttons array length equals nbrBtns. The optional views start null and are set only
		 * when the layout has them.
		 */
		FuncViewHolder(int nbrBtns)
		{
			_nbrBtns = nbrBtns;
			_sbUberTrips = null;
			_btns = new Button[_nbrBtns];
			_layoutOtherBtns = null;
			_btnPageLeft = _btnPageRight = null;
		}
	}


	/**
	 * This refreshes the call panel, status and function buttons from the current AppStatusInfo
	 * and posted status.
	 */
	private class UpdateViewThread implements Runnable
	{
		@Override
		public void run()
		{
			CallInfo call;
			String dropAddr;
			TextView txt;
			Calendar dueDt;

			// Any failure in the refresh is logged and the rest of the refresh is skipped.
			try
			{
				AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
				GlobalVariables.PostedStatus postedStatus = GlobalVariables.getPostedStatus(getApplicationContext());

				if (AppModel.BLOCK_TYPING && _holderFuncs._txtInput != null)
					dismissDialog(2);

				if (_model.isPreviewPending())
					showDialog(12);

				// If we're on the log AND in landscape mode, don't bother continuing:
				if (_layoutLog.getVisibility() == View.VISIBLE && _bLandscape)
					return;

				if (_holderCall._btnShowGroupTrip != null)
				{
					if (status.isOnGroupTrip())
						_holderCall._btnShowGroupTrip.setVisibility(View.VISIBLE);

					else
						_holderCall._btnShowGroupTrip.setVisibility(View.GONE);
				}

				// -1 means no call is selected. In landscape the call panel stays visible and only
				// its contents go stale.
				if (_callDbId == -1)
				{ // No selected call, hide call info
					if (! _bLandscape)
						_holderCall._layoutCallInfo.setVisibility(View.GONE);
				}

				else
				{
					// Every TextView is filled first, then the orientation blocks below override
					// blanks or hide rows.
					call = status.getCallByDbId(_callDbId);
					dropAddr = call.getDropAddr();
					_holderCall._callNbr.setText(call.getCallNbrText());
					_holderCall._callStatus.setText(call.getStatusText());
					_holderCall._name.setText(call.getPassengerName());
					_holderCall._pkupAddr.setText(call.getPickupAddr());
					_holderCall._dropAddr.setText(dropAddr);
					_holderCall._account.setText(call.getAccount());
					_holderCall._type.setText(call.getTypeText());
					_holderCall._comments.setText(call.getComments());

					dueDt = call.getDueDT();

					if (_bLandscape)
					{
						_holderCall._pkupTime.setText(call.getTripPickupTime());
						_holderCall._dropTime.setText(call.getTripDropTime());

						// Empty fields are blanked out with " "
						if (dueDt == null)
							_holderCall._dueTime.setText(" ");

						else
							_holderCall._dueTime.setText(Common.formatTime(dueDt));

						if (call.getPassengerName().length() == 0)
							_holderCall._name.setText(" ");

						if (call.getPickupAddr().length() == 0)
							_holderCall._pkupAddr.setText(" ");

						if (dropAddr.length() == 0)
							_holderCall._dropAddr.setText(" ");

						if (call.getAccount().length() == 0)
							_holderCall._account.setText(" ");

						if (call.getComments().length() == 0)
							_holderCall._comments.setText(" ");

						_holderCall._pkupMap.setText(call.getPickupMapInfo());
						_holderCall._dropMap.setText(call.getDropMapInfo());

						if (call.getPickupMapInfo().length() == 0)
							_holderCall._pkupMap.setVisibility(View.GONE);

						else
							_holderCall._pkupMap.setVisibility(View.VISIBLE);

						if (call.getDropMapInfo().length() == 0)
							_holderCall._dropMap.setVisibility(View.GONE);

						else
							_holderCall._dropMap.setVisibility(View.VISIBLE);

						txt = (TextView)findViewById(R.id.txtTripDate);
						txt.setText(Common.formatCustomDate(call.getTripDate()));

						// For the call in progress (on call and it is the last call), the trip
						// date is hidden. The delete controls become INVISIBLE, not GONE, so they
						// keep their layout space.
						if (status.IsOnCall && _callDbId == status.getLastCall().getDbID())
						{
							findViewById(R.id.lblTripDate).setVisibility(View.GONE);
							txt.setVisibility(View.GONE);
							findViewById(R.id.txtMainDeleteCall).setVisibility(View.INVISIBLE);
							findViewById(R.id.txtMainDeleteAllCalls).setVisibility(View.INVISIBLE);
						}

						else
						{
							findViewById(R.id.lblTripDate).setVisibility(View.VISIBLE);
							txt.setVisibility(View.VISIBLE);
							findViewById(R.id.txtMainDeleteCall).setVisibility(View.VISIBLE);
							findViewById(R.id.txtMainDeleteAllCalls).setVisibility(View.VISIBLE);
						}
					}

					else
					{
						// In portrait, empty fields hide their whole row instead of showing " ".
						_holderCall._pkupTime.setText(Common.formatDateTime(call.getTripPickupDT()));
						_holderCall._dropTime.setText(Common.formatDateTime(call.getTripDropDT()));
						_holderCall._layoutCallInfo.setVisibility(View.VISIBLE);

						if (dueDt == null)
							_holderCall._rowDueTime.setVisibility(View.GONE);

						else
						{
							_holderCall._rowDueTime.setVisibility(View.VISIBLE);
							_holderCall._dueTime.setText(Common.formatDateTime(dueDt));
						}

						if (call.getPickupAddr().length() == 0)
							_holderCall._rowPickUp.setVisibility(View.GONE);

						else
							_holderCall._rowPickUp.setVisibility(View.VISIBLE);

						if (dropAddr.length() == 0)
							_holderCall._rowDropOff.setVisibility(View.GONE);

						else
							_holderCall._rowDropOff.setVisibility(View.VISIBLE);

						if (call.getAccount().length() == 0)
							_holderCall._rowAccount.setVisibility(View.GONE);

						else
							_holderCall._rowAccount.setVisibility(View.VISIBLE);

						if (call.getComments().length() == 0)
							_holderCall._rowComment.setVisibility(View.GONE);

						else
							_holderCall._rowComment.setVisibility(View.VISIBLE);
					}

					if (_btnSetDestAddr != null)
					{
						// The Set Destination button shows only for the active call, after pickup,
						// with no drop address, and never on a California site.
						if (status.IsOnCall && _callDbId == status.getLastCall().getDbID() && ! _model.getSettings().getSite().isCaliforniaSite())
						{ // Only show if this is the active call
							// Show Set Destination button if we're on this call, no dropoff address is entered, and we're picked up - but not for California
							if (call.getDropAddr().length() == 0 && call.isPickedUp())
								_btnSetDestAddr.setVisibility(View.VISIBLE);

							else
								_btnSetDestAddr.setVisibility(View.GONE);
						}

						else
							_btnSetDestAddr.setVisibility(View.GONE);
					}
				}

				// These run after the call panel update, on every refresh, including when no call
				// is selected.
				updateStatus();
				populateFunctions();

				// This runs on every refresh. While a Taxipass driver is off-call with PostedZone
				// 0, each refresh sends another O_POST with "-1".
				if (_model.isTaxiPass() && ! status.IsOnCall && postedStatus.PostedZone == 0)
				{ // Taxipass driver not on a call and not posted: send a post message
					UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_POST);
					msg.setMessage("-1");
					UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
				}
			}

			catch (Exception ex)
			{
				Common.logError(ex, "Main.UpdateViewThread.run");
			}
		}
	}

	/** Charge the customer for the trip through the web service and show the payment summary or the error */
	private class EndOfTripTask extends AsyncTask<Void, Void, WsResp>
	{
		private static final String WS_URL = "ChargeCustomerWithAirportFee?tripNbr=%s&fare=%f&toll=%f&airportFee=%f&lat=%f&lon=%f";

		private CallInfo _call;

		public EndOfTripTask(CallInfo call)
		{
			_call = call;
		}

		@Override
		protected void onPreExecute()
		{
			try
			{
				_okDlgMsg = "Connecting to server(" + _model.getSettings().getWSIP() + ")...";

				// The first run creates progress dialog 10, and a later run only updates its
				// message. onPostExecute removes dialog 10 and nulls _pDlg, so the next run
				// creates it again.
				if (_pDlg == null)
					showDialog(10);

				else
					_pDlg.setMessage(_okDlgMsg);

				// The wake lock is held for the whole web request and released in onPostExecute.
				_model.acquireWakeLock();
			}

			catch (Exception ex)
			{
				Common.logError(ex, "Main.EndOfTripTask.onPreExecute");
			}
		}

		@Override
		protected WsResp doInBackground(Void... params)
		{
			// This stays null if anything throws, and onPostExecute handles null as a failed call.
			WsResp wsResp = null;

			try
			{
				Location loc = MyLocation.getInstance().getCurrentLocation();
				double lat, lon;

				if (loc != null)
				{
					lat = loc.getLatitude();
					lon = loc.getLongitude();
				}

				else
					lat = lon = 0;

				// Locale.US keeps '.' as the decimal separator in %f whatever the device locale
				// is, and %f always prints six decimals. For example, a fare of 12.5 becomes
				// "12.500000".
				String url = String.format(Locale.US, WS_URL , _call.getCallNbrText(),
					_call.getMeterFare(), _call.getMeterToll(), _call.getAirportFee(), lat, lon);
				// The base URL is prepended after formatting, so any '%' in it is never read as a
				// format specifier.
				url = WSHelper.getBaseUrlBraintree() + url;
				Common.logMessage("End of Trip: " + url);
				wsResp = WsUtils.sendOkHttpSync(url);
			}

			catch (Exception ex)
			{
				Common.logError(ex, "Main.EndOfTripTask.doInBackground");
			}

			return wsResp;
		}

		@Override
		protected void onPostExecute(WsResp wsResp)
		{
			try
			{
				removeDialog(10);
				_pDlg = null;

				if (wsResp != null && wsResp.Success)
				{
					EndOfTripResp eotr = EndOfTripResp.parseResponse(wsResp.RespData);

					if (eotr.isSuccess())
					{
						// A successful charge with no receipt info shows nothing.
						if (eotr.getReceiptInfo() != null)
							_model.showPaymentSummary(eotr.getReceiptInfo(), _call);
					}

					else
					{
						_okDlgMsg = eotr.getErrorMessage();

						// An error containing "Charge failed:" counts as a card decline. The count
						// is stored on the call and saved to the DB, and the cached _appStatus is
						// dropped.
						if (_okDlgMsg.contains("Charge failed:"))
						{ // Credit card charge failed
							_call.incrementCcDeclineCount(); // Increment credit card decline count for this call
							_model.updateCallInDB(_call); // Save credit card decline count for this call
							_appStatus = null; // Clear saved status
						}

						// A blank server error is replaced with a retry prompt, so the dialog is
						// never empty.
						if (_okDlgMsg.trim().isEmpty())
							_okDlgMsg = "There was an error during submission, please press End of Trip button again to retry.";

						// The title comes from the enum's toString(), so End_of_Trip shows as "End
						// of Trip".
						_okDlgTitle = Functions.End_of_Trip.toString();
						showDialog(3);
					}
				}

				else
				{
					// A null wsResp means doInBackground threw or got no response, so a generic
					// failure text is used.
					if (wsResp != null)
						_okDlgMsg = wsResp.ErrorMessage;

					else
						_okDlgMsg = "Web service call failed.";

					if (_okDlgMsg.trim().isEmpty())
						_okDlgMsg = "There was an error during submission, please press End of Trip button again to retry.";

					_okDlgTitle = Functions.End_of_Trip.toString();
					showDialog(3);
				}

				_model.releaseWakeLock();
			}

			catch (Exception ex)
			{
				Common.logError(ex, "Main.EndOfTripTask.onPostExecute");
			}
		}
	}
}
