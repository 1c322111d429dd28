package com.norrador.taxidispatch.activity;
import android.app.Dialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.DispatchApplication;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.dialog.OnInputDialogDoneListener;
import com.norrador.taxidispatch.info.AddressInfo;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.uber.DriverStatusInput;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.Parser;
import java.util.Locale;

public class Main extends BaseActivity implements
		View.OnClickListener, OnInputDialogDoneListener,
			CompoundButton.OnCheckedChangeListener
{
	private final Runnable _updateStatusTask;
	
	private CallViewHolder _holderCall;
	/**
	 * Static so the request outlives this instance; onResume consumes it once.
	 */
	protected static boolean DO_END_TRIP = false;
	/**
	 * Id of the call shown on screen; -1 means no call is shown and the info display is blank.
	 * Next/prev navigation and the map screens are keyed on this id.
	 */
	protected long _callDbId ;
	private PreviewHolder _holderPreview;
	protected long _callOnSiteTime;
	private FuncViewHolder _holderFuncs;
	private EditText _txtFare;
	protected String _okDlgMsg;
	protected String _okDlgTitle;
	private boolean _bMenuOpen;
	private Dialog _dlgWebView;
	private int _pageIndex;
	protected AppStatusInfo _appStatus;
	private View _layoutLog ;
	private AddressInfo _pickedAddr;
	private double _eotFare;
	private boolean _bShowUberTerms;
	private boolean _bDoCloseCall;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{		
		if ( _appStatus == null ) {
			_appStatus = AppStatusInfo.getStatus(getApplicationContext(), false);
		}
		
		try {
			CallInfo call;
			
			switch (item.getItemId()) {
				case R.id.menu_next_call:
					// Stepping past the newest call gives null, which leaves the display blank.
					call = _appStatus.getNextCallInList(_callDbId);
					if ( call == null ) {
						_callDbId = -1;  // blank info display
					}
					else {
						_callDbId = call.getDbID();
					}
					updateView();
					return true;
					
				case R.id.menu_prev_call:
					// From the blank display, prev shows the most recent call.
					if ( _callDbId == -1 )
						call = _appStatus.getLastCall();
					else
						call = _appStatus.getPrevCallInList(_callDbId);
					_callDbId = call.getDbID();
					updateView();
					return true;
					
				case R.id.menu_del_call:
					doDeleteCall();
					return true;
					
				case R.id.menu_del_all_calls:
					doDeleteAllCalls();
					return true;
					
				case R.id.menu_preview_calls:
					showDialog(12);
					return true;
					
				case R.id.menu_show_log:
					showLog(true);
					return true;
				
				case R.id.menu_hide_log:
					showLog(false);
					return true;
			}
		}
		catch (Exception e) {
			Common.logError(e, "Main.onPrepareOptionsMenu");
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		_bMenuOpen = false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		MenuItem item;
		CallInfo call;
		long lastCallId;

		if ( _appStatus == null )
			_appStatus = AppStatusInfo.getStatus(getApplicationContext(), false);
		
		// Returning false shows no menu at all when there is neither a log view nor any call.
		if ( _logView == null && _appStatus.getCallCount() == 0 )
			return false;
		
		try {
			if ( _appStatus.getCallCount() == 0 ) {
				item = menu.findItem(R.id.menu_prev_call);
				if ( item != null ) {
					item.setVisible(false);
				}
				
				item = menu.findItem(R.id.menu_next_call);
				if ( item != null ) {
					item.setVisible(false);
				}

				item = menu.findItem(R.id.menu_del_call);
				if ( item != null ) {
					item.setVisible(false);
				}
				
				item = menu.findItem(R.id.menu_del_all_calls);
				if ( item != null ) {
					item.setVisible(false);
				}
			}
			else {
				item = menu.findItem(R.id.menu_prev_call);
				if ( item != null ) {
					item.setVisible(true);
					// From the blank display, prev is enabled because it jumps to the last call.
					if ( _callDbId == -1 )
						item.setEnabled(true);  // showing last call
					else {
							call = _appStatus.getPrevCallInList(_callDbId);
							if ( call == null ) {
								item.setEnabled(false);
							}
							else {
								item.setEnabled(true);
							}
					}
				}

				item = menu.findItem(R.id.menu_next_call);
				if ( item != null ) {
					item.setVisible(true);
							// Without a last call, lastCallId is 0, which a shown id of -1 never
							// equals.
							call = _appStatus.getLastCall();
							if ( call != null )
								lastCallId = call.getDbID();
							else {
								lastCallId = 0;
							}
							
						    // grey out next call button when showing no call,
							 // or when viewing the most recent call during an active or group trip
							if ( _callDbId == -1 || 
									(_appStatus.IsOnCall || _appStatus.isOnGroupTrip()) 
									 && _callDbId == lastCallId )
								item.setEnabled(false);
							else
								item.setEnabled(true);
				}			

				item = menu.findItem(R.id.menu_del_call);
				if ( item != null ) {
					item.setVisible(true);
					
					if ( _callDbId == -1 )
						item.setEnabled(false);
					else
						item.setEnabled(true);
				}
				
				item = menu.findItem(R.id.menu_del_all_calls);
				if ( item != null ) {
					item.setVisible(true);
				}
			}
			
			if ( _logView != null ) {
				if ( _layoutLog.getVisibility() == View.GONE ) {
					item = menu.findItem(R.id.menu_show_log);
					if ( item != null ) {
						item.setVisible(true);
					}
					item = menu.findItem(R.id.menu_hide_log);
					if ( item != null ) {
						item.setVisible(false);
					}
				}
				else {
					item = menu.findItem(R.id.menu_show_log);
					if ( item != null ) {
						item.setVisible(false);
					}
					item = menu.findItem(R.id.menu_hide_log);
					if ( item != null ) {
						item.setVisible(true);
					}
				}
			}
		}
		catch (Exception e) {
			Common.logError(e, "Main.onPrepareOptionsMenu");
		}
		
		// Tracked so tapping txtTitleMenu toggles the menu; onOptionsMenuClosed resets it.
		_bMenuOpen = true;
		return true;
	}

	@Override
	public void onPause()
	{
		try {
			// Stops the periodic status refresh while the screen is not visible.
			_handler.removeCallbacks(_updateStatusTask);  // stop updating status
			
			if ( _callOnSiteTime > 0 ) // reset arrived time before exit
				_callOnSiteTime = 0;
			
			_model.saveToFile();
		}
		catch (Exception e) {
			Common.logError(e, "Main.onPause");
		}
		
		super.onPause();
	}

	@Override
	public void onResume()
	{
		CallInfo call;
		AppStatusInfo status;
		
		try {
			super.onResume();
			
			// Dropped so the menu handlers reload the status lazily on next use.
			_appStatus = null;
			
			_model.clearCallPending();
				
			// isShowEnteredCallSet is read here and below, before clearShowEnteredCall, so this
			// order must be kept.
			if ( _model.isShowEnteredCallSet() )
				status = AppStatusInfo.getStatus(getApplicationContext(), false);
			else
				status = AppStatusInfo.getStatus(getApplicationContext(), true);
			
			// display next leg in trip
			if ( status.isOnGroupTrip() ) {
				call = status.Itinerary.getActiveLeg().getCallInfo();
			}
			else if ( status.IsOnCall || _model.isShowEnteredCallSet() ) {
				call = status.getLastCall();
			}
			else {
				call = null;
				_callDbId = -1;
			}
			
			if ( call != null )
				_callDbId = call.getDbID();
			
			_model.clearShowEnteredCall();

			setUberDriverStatus();

				updateView();
			updateLog();

			// Only the first matching action runs on each resume. Flags for the others stay set
			// and are handled on a later resume, e.g. DO_END_TRIP stays true while an auto
			// sign-out runs.
			if ( AppModel.getAutoSignOut(getApplicationContext()) ) {  // sign out during resume
				doSignOut();
			}
			else if ( _model.isPreviewPending() ) {
				showDialog(12);
			}
			else if ( DO_END_TRIP ) {
				// Cleared before doEndOfTrip so an exception there does not make every later
				// resume end the trip again.
				DO_END_TRIP = false;
				doEndOfTrip(status.getActiveCall());
			}
			else if ( _bDoCloseCall ) {
				_bDoCloseCall = false;
				_model.sendCallClose();
			}
			else if ( _pickedAddr != null ) {
				// _pickedAddr is cleared only after handlePickedPlace returns; if it throws, the
				// catch below leaves it set and it is handled again next resume.
				handlePickedPlace(_pickedAddr, true);
				_pickedAddr = null;
			}
			else if ( _bShowUberTerms ) {
				_bShowUberTerms = false;
				showUberAcceptTerms();
			}
		}
		catch (Exception e) {
			Common.logError(e, "Main.onResume");
		}
	}


	@Override
	public void onClick(View v) {
		String text;
		Intent i;
		GlobalVariables.SignedInStatus sis;
		
		try {
			switch (v.getId()) {
				case R.id.btnClose:
				case R.id.btnDeletePreview:
					// With a preview selected, delete asks for confirmation in dialog 24.
					// Otherwise it deliberately falls through and closes the preview like
					// btnClose.
					if ( v.getId() == R.id.btnDeletePreview && _holderPreview._currentIndex != -1 ) {
						showDialog(24);
						break;
					}
				case R.id.btnFuncCancel:
				case R.id.btnFunctionsCancel:
					if ( v.getId() == R.id.btnClose || v.getId() == R.id.btnDeletePreview ) {
						_holderPreview._isVisible = false;
						dismissDialog(12);
						Common.logMessage("CP: closing call preview dialog...");
						break;
					}
					// btnFuncCancel closes dialog 2 and btnFunctionsCancel closes dialog 1.
					dismissDialog(v.getId() == R.id.btnFuncCancel ?
							2 : 1);
					break;
					
				case R.id.btnFuncSend:
					doFuncSend();
					break;
					
				case R.id.btnMainCallLeft:
					doPrevCall();
					break;
										
				case R.id.btnMainCallRight:
					doNextCall(true);
					break;

				case R.id.btnMainMapIt:
				case R.id.btnNav:
					if ( _model.getSettings().isGoogleMapEnabled() ) {
						i = new Intent(this, Map.class);
						i.putExtra("com.norrador.taxidispatch.calldbid", _callDbId);
						startActivity(i);
					}
					else {
						Toast.makeText(this, R.string.msg_map_disabled, Toast.LENGTH_LONG).show();
					}
					break;
					
				case R.id.btnHideLog:
					showLog(false);
					break;
					
				case R.id.btnInputClose:
					showInputText(false);
					break;
					
				case R.id.btnInputSend:
					doSendPaxMsg();
					break;

				case R.id.btnFunctions:
					showDialog(1);
					break;
					
				case R.id.btnPageLeft:
				case R.id.btnPageRight:
					if ( v.getId() == R.id.btnPageLeft )
						--_pageIndex;
					else
						++_pageIndex;
					populateFunctions();
					break;
					
				case R.id.btnMainSetDestAddr:
					doSetDestAddr();
					break;
					
				case R.id.btnShowMap:
					dismissDialog(4);  // dismiss GPS info screen
					
					if ( _model.getSettings().isGoogleMapEnabled() ) {
						i = new Intent(this, Map.class);
						i.putExtra("com.norrador.taxidispatch.calldbid", _callDbId);
						startActivity(i);
					}
					else {
						Toast.makeText(this, R.string.msg_map_disabled, Toast.LENGTH_LONG).show();
					}
					break;
					
				case R.id.btnShowGPS:
					dismissDialog(4);  // dismiss GPS info screen
					i = new Intent(this, GPSInfo.class);
					startActivity(i);
					break;
					
				case R.id.txtTitle:
					// In test builds the title taps trigger test actions instead of their normal
					// ones.
					if ( DispatchApplication.ALLOW_TEST_LOC )
						_model.testAddBids();
					else
						onBackPressed();
					break;
					
				case R.id.txtTitleGPS:
					if ( DispatchApplication.ALLOW_TEST_LOC ) { // allow auto testing
						showDialog(4);
					}
					else {
						i = new Intent(this, Map.class);
						i.putExtra("com.norrador.taxidispatch.calldbid", _callDbId);
						startActivity(i);
					}
					break;
					
				case R.id.txtTitleHelp:
					showHelpDlg();
					break;
					
				case R.id.txtTitleMenu:
					if ( _bMenuOpen )
						closeOptionsMenu();
					else
						openOptionsMenu();
					break;
					
				case R.id.txtTitleMsgCount:
					i = new Intent(this, MsgTabs.class);
					startActivity(i);
					break;
					
				case R.id.txtTitleOptions:
					if ( _layoutLog.getVisibility() != View.VISIBLE )
				 	{
						// Toggles only while the log is hidden. If neither the other buttons nor
						// the first main button is visible, nothing happens.
						if ( _holderFuncs._layoutOtherBtns.getVisibility() == View.VISIBLE )
							showOtherFunctions(false);
						else if ( _holderFuncs._btns[0].getVisibility() == View.VISIBLE )
							showOtherFunctions(true);
					}
					break;
					
				case R.id.txtTitleOBD:
				case R.id.txtTitleStatus:
					i = new Intent(this, AppStatus.class);
					startActivity(i);
					break;
				
				case R.id.lblMainStatus:
					{
						sis = GlobalVariables.getSignedInStatus(getApplicationContext());
						// timeLeft is the number of seconds until the next request is allowed.
						// Only a negative value permits sending, so 0 still shows the wait
						// message.
						int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.INFO);
						if ( timeLeft < 0 ) {
							_model.sendUDPInfo(false);
						}
					}
					break;
					
				case R.id.layoutPStand:
					{
						sis = GlobalVariables.getSignedInStatus(getApplicationContext());
						int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.PSTAND);
						if ( timeLeft < 0 ) {
							// With no stand set, dialog 8 asks for one. Otherwise canned message
							// "59" is sent.
							if ( _model.getPStand().length() == 0 ) {
								showDialog(8);
							}
							else {
								// send canned message 59
								UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_CANNED_MSG);
								msg.setMessage("59");
								UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
								// The send time is recorded and saved so the throttle holds across
								// restarts.
								sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.PSTAND);
								sis.saveChanges(getApplicationContext());
							}
						}
						else {
							// Locale.US keeps the digits in the message in Western form on any
							// device locale.
							_okDlgMsg = String.format(Locale.US, "Too frequent.  Try again in %d seconds.",
									Integer.valueOf(timeLeft));
							_okDlgTitle = "AIRPORT STAND";
							showDialog(3);
						}
					}
					break;
					
				case R.id.txtTitleEmergency:
					_model.doEmergClick(this);
					break;
					
				case R.id.txtTitleAudit:
					i = new Intent(this, ObdMeterInfo.class);
					startActivity(i);
					break;
					
				case R.id.txtVirtualMeter:
					i = new Intent(this, VirtualMeter.class);
					startActivity(i);
					break;
					
				case R.id.txtTitleCallLog:
					doCallLogClick();
					break;
					
				case R.id.txtMainCallPUAddr:
					text = _holderCall._pkupAddr.getText().toString();
					if ( text.length() > 0 )
						_model.speakText(text, false);
					break;
		
				case R.id.txtMainCallDOAddr:
					text = _holderCall._dropAddr.getText().toString();
					if ( text.length() > 0 )
						_model.speakText(text, false);
					break;
					
				case R.id.txtMainCallComments:
					text = _holderCall._comments.getText().toString();
					if ( text.length() > 0 )
						_model.speakText(text, false);
					break;
					
				case R.id.layoutCallInfo:
					if ( _holderCall._tableCallInfo.getVisibility() == View.VISIBLE ) {
						_holderCall._imgCallInfo.setImageResource(R.drawable.triangle);
						_holderCall._tableCallInfo.setVisibility(View.GONE);
					}
					else {
						_holderCall._imgCallInfo.setImageResource(R.drawable.triangle_r90);
						_holderCall._tableCallInfo.setVisibility(View.VISIBLE);
					}
					break;
					
				case R.id.layoutTripDetails:
					if ( _holderCall._tableTripDetails.getVisibility() == View.VISIBLE ) {
						_holderCall._imgTripDetails.setImageResource(R.drawable.triangle);
						_holderCall._tableTripDetails.setVisibility(View.GONE);
					}
					else {
						_holderCall._imgTripDetails.setImageResource(R.drawable.triangle_r90);
						_holderCall._tableTripDetails.setVisibility(View.VISIBLE);
					}
					break;
					
				case R.id.txtMainDeleteCall:
					showDialog(15);
					break;
					
				case R.id.txtMainDeleteAllCalls:
					AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
					if ( status.IsOnCall )
						Toast.makeText(this, "Delete ALL Calls not allowed while on an active call.", Toast.LENGTH_LONG).show();
					else
						showDialog(16);
					break;
					
				case R.id.imgPrevPreview:
					--_holderPreview._currentIndex;
					populateCallPreview();
					break;
					
				case R.id.imgNextPreview:
					++_holderPreview._currentIndex;
					populateCallPreview();
					break;
					
				case R.id.imageSpeak:
					i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					i.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say Function");
					i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					// Request code 2 identifies the speech-recognition result.
					startActivityForResult(i, 2);
					break;
					
				case R.id.btnSetRate:
					// An empty or non-numeric entry throws NumberFormatException, which the outer
					// catch only logs. _eotFare is stored before the range check, so a rejected
					// amount is kept too. 1000 is accepted, 1000.01 is rejected, and 0 or a
					// negative amount prompts for entry.
					double amt = Double.parseDouble(_txtFare.getText().toString());
					_eotFare = amt;
					if ( amt > 1000 ) {
						Toast.makeText(this, "Fare amount too large, enter an amount less than $1000.", Toast.LENGTH_LONG).show();
					}
					else if ( amt > 0 ) {
						dismissDialog(11);
						showDialog(13);
					}
					else 
						Toast.makeText(this, "Enter a fare amount.", Toast.LENGTH_LONG).show();
					break;
					
				case R.id.btnSetRateCancel:
					dismissDialog(11);
					break;
					
				case R.id.imgTaxiPass:
					// getLaunchIntentForPackage returns null when the package is not installed;
					// startActivity then throws and the catch below logs it.
					i = getPackageManager().getLaunchIntentForPackage("com.taxipass.chargecards");
					startActivity(i);
					break;
					
				case R.id.btnShowGroupTrip:
					i = new Intent(this, GroupTrip.class);
					startActivity(i);
					break;
					
				case R.id.imgClose:
					_dlgWebView.dismiss();
					break;
			}
		}
		catch (Exception e) {
			Common.logError(e, "Main.onClick");
		}
		
		
	}

	@Override
	public void onDialogAction(int id, int action, int option) {
		// Dialog 25 actions are 0 for accept, 1 for decline and 4 to show the terms text; other
		// actions are ignored.
		if ( id == 25 ) {
			if ( action == 0 )
				AppModel.getInstance().setUberTermsAccepted(true);
			else if ( action == 1 )
				AppModel.getInstance().setUberTermsAccepted(false);
			else if ( action == 4 ) {
				showUberTerms();
			}
		}
		else {
			super.onDialogAction(id, action, option);
		}
	}
	
	@Override
	public void onInputDialogCancel(int id) {
	}
	
	@Override
	public void onInputDialogDone(int id, String value) {
		try {
			// Non-digits are stripped before counting, so spaces or dashes in the entry do not
			// count. The prefix plus the entered digits must total 16, e.g. a 6-digit prefix needs
			// exactly 10 entered digits. An empty entry is ignored silently.
			value = Parser.getDigits(value);
			if ( id == 21 ) {
				int len = 16 - CreditCardInfo.getMJMCardPrefix().length();
				if ( value.length() == len ) {
					if ( !_model.processManualCardEntry(CreditCardInfo.getMJMCardPrefix() + value) )
						showOkDlg("SCAN Health Card", "Failed to process card number.");
				}
				else if ( value.length() > 0 ) {
					Toast.makeText(this, "Please enter last digits of card number.", Toast.LENGTH_SHORT).show();
				}
			}
			else if ( id == 22 ) {
				int len = 16 - CreditCardInfo.getTorrancePrefix().length();
				if ( value.length() == len ) {
					if ( !_model.processManualCardEntry(CreditCardInfo.getTorrancePrefix() + value) )
						showOkDlg("Manual Torrance", "Failed to process card number.");
				}
				else if ( value.length() > 0 ) {
					Toast.makeText(this, "Please enter last 8 digits of card number.", Toast.LENGTH_SHORT).show();
				}
			}
		}
		catch (Exception e) {
			Common.logError(e, "Main.onInputDialogDone");
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		int id = buttonView.getId();
		
		// Changes on a disabled switch are ignored.
		if ( !buttonView.isEnabled() )
			return;
		
		switch ( id ) {
			case R.id.sbUberTrips:
				String errMsg = AppModel.getInstance().setUberDriverStatus(true, 
						isChecked ? DriverStatusInput.StatusType.ONLINE : DriverStatusInput.StatusType.OFFLINE);
				if ( errMsg != null ) {
					_okDlgMsg = errMsg;
					_okDlgTitle = "Uber Go Online";
					showDialog(3);
					// On failure the switch is set back to match the current status.
					setUberDriverStatus();  // reset status switch
				}
		}

	}
}
