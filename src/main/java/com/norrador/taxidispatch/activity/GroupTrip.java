/*
 * An Android screen that shows each leg of a group trip as a coloured row and lets the driver act
 * on the active leg's call. In onCreate the screen picks a portrait or landscape layout from a
 * setting. populateLegs then inflates one row per itinerary leg and tags it with a TripLegHolder,
 * and updateLegs recolours and retexts those rows. In landscape, the action buttons sit on the
 * screen and updateLegs shows or hides them. In portrait, they live in the leg dialog and
 * onPrepareDialog shows or hides them. Incoming messages and acknowledgements post refresh
 * runnables to the UI thread. The dialogs share _clickedLeg, _holderFuncs and the OK-dialog text
 * fields.
 */
package com.norrador.taxidispatch.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.ItineraryInfo;
import com.norrador.taxidispatch.info.TripLegInfo;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;

import java.util.Locale;

public final class GroupTrip extends BaseActivity implements View.OnClickListener
{
	/**
	 * Static flag set true in onCreate. It goes false on back, on auto sign-out and on an
	 * acknowledged group close, and can be read without an instance.
	 */
	public static boolean VISIBLE = false;
	
	/**
	 * Managed dialog ids. onCreateDialog builds each dialog once, and onPrepareDialog refreshes it
	 * before every showing.
	 */
	private static final int DIALOG_FUNCTIONS = 1;
	private static final int DIALOG_CALL_DETAILS = 2;
	private static final int DIALOG_GPS = 3;
	private static final int DIALOG_OK = 4;
	
	/**
	 * Container of the leg rows. Each child's tag is the TripLegHolder built for it in
	 * populateLegs.
	 */
	private LinearLayout _layoutTripLegs;
	/**
	 * Row last tapped, set by onLegClick. onCreate clears it, and so does the landscape Call
	 * Details button, which makes the details dialog fall back to the active leg.
	 */
	private TripLegHolder _clickedLeg;
	/**
	 * In landscape, this is filled in onCreate with the screen's buttons. In portrait, it is
	 * replaced each time DIALOG_FUNCTIONS is built and then holds that dialog's buttons.
	 */
	private FuncViewHolder _holderFuncs;
	private CallDetailsHolder _holderCallDetails;
	/**
	 * Set just before showDialog(DIALOG_OK), because the dialog reads them when it is built or
	 * prepared.
	 */
	private String _okDlgMsg, _okDlgTitle;
	/**
	 * Cached once in onCreate. It picks the row layouts and decides whether action buttons live on
	 * the screen or in the leg dialog.
	 */
	private boolean _bLandscape;
	
	/**
	 * Filled with the seconds left returned by the frequency check in doCallPax.
	 */
	private static final String TXT_DLG_MSG_FREQ = "Too frequent.  Try again in %d seconds.";
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		VISIBLE = true;
		
		try
		{
			_model = AppModel.getInstance();
			checkModelInitialized(true);
			// The setting is read only here, so a change takes effect only when the activity is
			// created again.
			boolean bLandscape = _model.getSettings().isLandscapeMode();
			_bLandscape = bLandscape;
			
			if (bLandscape) //landscape mode displays multiple options on the screen
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				setContentView(R.layout.group_trip_land);
				setTitleLayoutParams();
				
				// The landscape action buttons get no listener here. updateLegs controls which of
				// them are visible.
				_holderFuncs = new FuncViewHolder();
				_holderFuncs._btnOnSite = (Button) findViewById(R.id.btnGroupTripOnSite);
				_holderFuncs._btnCallOut = (Button) findViewById(R.id.btnGroupTripCallOut);
				_holderFuncs._btnPickUp = (Button) findViewById(R.id.btnGroupTripPickUp);
				_holderFuncs._btnGetSig = (Button) findViewById(R.id.btnGroupTripGetSig);
				_holderFuncs._btnNoShow = (Button) findViewById(R.id.btnGroupTripNoShow);
				_holderFuncs._btnCloseCall = (Button) findViewById(R.id.btnGroupTripClose);
				_holderFuncs._btnCallPax = (Button) findViewById(R.id.btnGroupCallPax);
				_holderFuncs._btnCreditCard = (Button) findViewById(R.id.btnGroupTripCreditCard);
				_holderFuncs._btnSVCard = (Button) findViewById(R.id.btnGroupTripSVCard);
				_holderFuncs._btnUnivCard = (Button) findViewById(R.id.btnGroupTripUnivCard);
			}
			else
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				setContentView(R.layout.group_trip);
			}
			
			// Tapping the title acts as back, through the txtTitle case in onClick.
			TextView txt = (TextView) findViewById(R.id.txtTitle);
			txt.setOnClickListener(this);
			setFeedbackText("");
			_model.launchActivityStarted();
			
			// This must be found before populateLegs runs, because that method fills it with rows.
			_layoutTripLegs = (LinearLayout) findViewById(R.id.layoutGroupTripLegs);
			_clickedLeg = null;
			
			findViewById(R.id.txtTitleGPS).setOnClickListener(this);
			findViewById(R.id.txtTitleStatus).setOnClickListener(this);
			findViewById(R.id.txtTitleOBD).setOnClickListener(this);
			findViewById(R.id.txtTitleMsgCount).setOnClickListener(this);
			
			// In taxi pass mode, the title and emergency items are hidden rather than wired to
			// onClick.
			if (_model.isTaxiPass())
			{
				txt.setVisibility(View.GONE);
				findViewById(R.id.txtTitleEmergency).setVisibility(View.GONE);
			}
			else
			{
				txt.setText(R.string.title_group_trip);
				findViewById(R.id.txtTitleEmergency).setOnClickListener(this);
			}
			
			// Only builds the rows. Their colours and line texts are filled by updateLegs, which
			// onResume calls.
			populateLegs();
		}
		catch(Exception e)
		{
			Common.logError(e, "GroupTrip.onCreate");
		}
	}
	
	public void onBackPressed()
	{
		// The flag is cleared before the default back handling finishes the screen.
		VISIBLE = false;
		super.onBackPressed();
	}
	
	public void onPause()
	{
		// The model is saved on every pause, before the framework's own pause handling.
		_model.saveToFile();
		super.onPause();
	}
	
	public void onResume()
	{
		try
		{
			super.onResume();
			// If the itinerary changed while the screen was away, the rows are rebuilt before
			// being refreshed. Otherwise only colours, texts and buttons are refreshed.
			// populateLegs clears the modified flag, so the next resume refreshes only.
			AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
			
			if (status.Itinerary.isModified())
			{
				populateLegs();
				updateLegs();
			}
			else
			{
				updateLegs();
			}
		}
		catch(Exception e)
		{
			Common.logError(e, "GroupTrip.onResume");
		}
		
		// This check sits outside the try, so an auto sign-out still closes the screen even if the
		// refresh above failed.
		if (AppModel.getAutoSignOut(this.getApplicationContext())) //autosignout flag
		{
			VISIBLE = false;
			finish();
		}
	}
	
	/**
	 * UI work is posted through runOnUiThread. Call-state changes only refresh the existing rows.
	 * An itinerary change or disband rebuilds the rows, because the number or order of legs may
	 * differ. Other functions are ignored.
	 */
	public void handleMessage(UDPMsg msg)
	{
		try
		{
			UDPMsgData data = msg.getMsgData();
			
			if (data != null)
			{
				switch(data.getFunction())
				{
					case I_CALL_ASSIGN:
					case I_CALL_CHANGE:
					case I_CLOSE:
					case I_NO_SHOW:
					case I_PICK_UP:
						this.runOnUiThread(_updateLegsThread);
					break;
					
					case I_TRIP_ITINERARY:
					case I_GROUP_TRIP_DISBAND:
						this.runOnUiThread(_updateUIThread);
					break;
					
					case I_DRIVER_MSG:
					case I_MESSAGE:
						updateTitle();
					break;
				}
			}
		}
		catch(Exception e)
		{
			Common.logError(e, "GroupTrip.handleMessage");
		}
	}
	
	public void messageACKed(boolean bACKed, UDPMsg.MsgFunction func)
	{
		// Only positive acknowledgements act. On Site and Call Out refresh the rows. An
		// acknowledged group close finishes the screen on the UI thread.
		if (bACKed)
		{
			try
			{
				switch(func)
				{
					case O_ON_SITE:
					case O_CALL_OUT:
						runOnUiThread(_updateLegsThread);
					break;
					
					case O_GROUP_CALL_CLOSE:
						this.runOnUiThread(new Runnable()
						{
							public void run()
							{
								VISIBLE = false;
								finish();
							}
						});
					break;
				}
			}
			catch(Exception e)
			{
				Common.logError(e, "GroupTrip.messageACKed");
			}
		}
	}
	
	/**
	 * Handles the portrait leg-dialog buttons, the dialog's Activate Leg and Call Details buttons
	 * in both orientations, the title bar items and the GPS dialog buttons. Dialog buttons dismiss
	 * their dialog before acting.
	 */
	public void onClick(View v)
	{
		// The status is fetched outside the try, so a failure here is not logged by this method.
		AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
		ItineraryInfo itinerary = status.Itinerary;
		
		try
		{
			int id = v.getId();
			
			switch(id)
			{
				case R.id.btnGroupTripOnSite:
					dismissDialog(DIALOG_FUNCTIONS);
					itinerary.doOnSite();
				break;
				
				case R.id.btnGroupTripCallOut:
					dismissDialog(DIALOG_FUNCTIONS);
					itinerary.doCallOut();
				break;
				
				case R.id.btnGroupTripPickUp:
					dismissDialog(DIALOG_FUNCTIONS);
					itinerary.doPickUp();
				break;
				
				case R.id.btnGroupTripSVCard:
				{
					dismissDialog(DIALOG_FUNCTIONS);
					Intent intent = new Intent(this, StoredValueCard.class);
					startActivity(intent);
				}
				break;

				case R.id.btnGroupTripUnivCard:
				{
					dismissDialog(DIALOG_FUNCTIONS);
					Intent intent = new Intent(this, UnivCard.class);
					startActivity(intent);
				}
				break;
					
				case R.id.btnGroupTripNoShow:
					dismissDialog(DIALOG_FUNCTIONS);
					itinerary.doNoShow();
				break;
				
				case R.id.btnGroupTripClose:
					dismissDialog(DIALOG_FUNCTIONS);
					itinerary.doCallClose();
				break;
				
				case R.id.btnGroupTripCallDetails:
					dismissDialog(DIALOG_FUNCTIONS);
					// The details dialog opens only when the clicked leg has a call.
					// onPrepareDialog then reads that same leg by its index.
					if (itinerary.getLegs().get(_clickedLeg._index).getCallInfo() != null)
						showDialog(DIALOG_CALL_DETAILS);
				break;
				
				case R.id.btnGroupCallPax:
					dismissDialog(DIALOG_FUNCTIONS);
					doCallPax();
				break;
				
				case R.id.btnGroupTripCreditCard:
				{
					dismissDialog(DIALOG_FUNCTIONS);
					Intent intent = new Intent(this, CreditCard.class);
					startActivity(intent);
				}
				break;
					
				case R.id.btnGroupTripGetSig:
					dismissDialog(DIALOG_FUNCTIONS);
					// Uses the active leg's call. In portrait, this button is visible only when
					// the clicked leg is the active one, so the two match.
					getSignature(itinerary.getActiveLeg().getCallDbId());
				break;
					
				case R.id.btnGroupTripActivateLeg:
					dismissDialog(DIALOG_FUNCTIONS);
					// Makes the clicked leg active, saves it, then recolours the rows so the new
					// leg turns green. In portrait, the button appears only for an activatable leg
					// that is not already active.
					itinerary.setActiveLeg(_clickedLeg._index);
					status.saveAppStatusToDB();
					updateLegs();
				break;
				
				//title items
				case R.id.txtTitle:
					onBackPressed();
				break;
				
				case R.id.txtTitleStatus:
				case R.id.txtTitleOBD:
				{
					Intent intent = new Intent(this, AppStatus.class);
					startActivity(intent);
				}
				break;
				
				case R.id.txtTitleMsgCount:
				{
					Intent intent = new Intent(this, MsgTabs.class);
					startActivity(intent);
				}
				break;
				
				case R.id.txtTitleEmergency:
					// The model handles the emergency action, and this activity is passed to it.
					_model.doEmergClick(this);
				break;
				
				case R.id.txtTitleGPS:
					// The GPS dialog's two buttons come back here as btnShowMap and btnShowGPS.
					showDialog(DIALOG_GPS);
				break;
				
				//GPS dialog buttons
				case R.id.btnShowMap:
				{
					dismissDialog(DIALOG_GPS);
					// With maps disabled, a toast is shown instead of opening the map.
					boolean bMapEnabled = _model.getSettings().isGoogleMapEnabled();
					
					if (bMapEnabled)
					{
						Intent intent = new Intent(this, Map.class);
						// The map centres on the call of the last clicked leg, or of the active leg
						// when no leg is clicked.
						intent.putExtra("com.norrador.taxidispatch.calldbid", _clickedLeg != null ? _clickedLeg._leg.getCallDbId() : itinerary.getActiveLeg().getCallDbId());
						startActivity(intent);
					}
					else
					{
						Toast.makeText(this, R.string.msg_map_disabled, Toast.LENGTH_LONG).show();
					}
				}
				break;
				
				case R.id.btnShowGPS:
				{
					dismissDialog(DIALOG_GPS);
					Intent intent = new Intent(this, GPSInfo.class);
					startActivity(intent);
				}
				break;
			}
		}
		catch(Exception e)
		{
			Common.logError(e, "GroupTrip.onClick");
		}
	}
	
	/**
	 * The landscape counterpart of onClick for the on-screen action buttons. There is no dialog to
	 * dismiss, and each action applies to the itinerary's active leg.
	 */
	public void onFunctionClick(View v)
	{
		AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
		ItineraryInfo itinerary = status.Itinerary;
		
		try
		{
			switch(v.getId())
			{
				case R.id.btnGroupTripOnSite:
					itinerary.doOnSite();
				break;
				
				case R.id.btnGroupTripCallOut:
					itinerary.doCallOut();
				break;
				
				case R.id.btnGroupTripPickUp:
					itinerary.doPickUp();
				break;
				
				case R.id.btnGroupTripNoShow:
					itinerary.doNoShow();
				break;
				
				case R.id.btnGroupTripClose:
					itinerary.doCallClose();
				break;
				
				case R.id.btnGroupTripGetSig:
					getSignature(itinerary.getActiveLeg().getCallDbId());
				break;
				
				case R.id.btnGroupTripCreditCard:
				{
					Intent intent = new Intent(this, CreditCard.class);
					startActivity(intent);
				}
				break;

				case R.id.btnGroupTripSVCard:
				{
					Intent intent = new Intent(this, StoredValueCard.class);
					startActivity(intent);
				}
				break;

				case R.id.btnGroupTripUnivCard:
				{
					Intent intent = new Intent(this, UnivCard.class);
					startActivity(intent);
				}
				break;
				
				case R.id.btnGroupTripCallDetails:
					// Clearing the clicked leg makes onPrepareDialog fill the details from the
					// active leg's call.
					_clickedLeg = null;
					showDialog(DIALOG_CALL_DETAILS);
				break;
				
				case R.id.btnGroupCallPax:
					doCallPax();
				break;
			}
		}
		catch(Exception e)
		{
			Common.logError(e, "GroupTrip.onFunctionClick");
		}
	}
	
	public void onLegClick(View v)
	{
		try
		{
			// The row's tag is the holder set in populateLegs. The dialog opens only for legs that
			// carry a call, so legs without one ignore the tap.
			_clickedLeg = (TripLegHolder) v.getTag();
			if (_clickedLeg != null && _clickedLeg._leg.getCallInfo() != null)
				showDialog(DIALOG_FUNCTIONS);
		}
		catch(Exception e)
		{
			Common.logError(e, "GroupTrip.onLegClick");
		}
	}
	
	protected Dialog onCreateDialog(int dlgID)
	{
		// Runs once per dialog id. Here the views are built and the holder fields are bound, and
		// onPrepareDialog fills in the contents each time.
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		
		switch(dlgID)
		{
			case DIALOG_FUNCTIONS:
				try
				{
					LayoutInflater inflater = LayoutInflater.from(this);
					View dlgLayout = inflater.inflate(R.layout.dlg_group_trip_leg_click, null);
					
					// In landscape, the action buttons are already on the screen, so their
					// duplicates in the dialog are hidden and get no listener.
					if (_bLandscape)
					{
						dlgLayout.findViewById(R.id.btnGroupTripOnSite).setVisibility(View.GONE);
						dlgLayout.findViewById(R.id.btnGroupTripCallOut).setVisibility(View.GONE);
						dlgLayout.findViewById(R.id.btnGroupTripPickUp).setVisibility(View.GONE);
						dlgLayout.findViewById(R.id.btnGroupTripGetSig).setVisibility(View.GONE);
						dlgLayout.findViewById(R.id.btnGroupTripNoShow).setVisibility(View.GONE);
						dlgLayout.findViewById(R.id.btnGroupTripClose).setVisibility(View.GONE);
						dlgLayout.findViewById(R.id.btnGroupTripCreditCard).setVisibility(View.GONE);
						dlgLayout.findViewById(R.id.btnGroupTripSVCard).setVisibility(View.GONE);
						dlgLayout.findViewById(R.id.btnGroupTripUnivCard).setVisibility(View.GONE);
					}
					else
					{
						_holderFuncs = new FuncViewHolder();
						_holderFuncs._btnOnSite = (Button) dlgLayout.findViewById(R.id.btnGroupTripOnSite);
						_holderFuncs._btnCallOut = (Button) dlgLayout.findViewById(R.id.btnGroupTripCallOut);
						_holderFuncs._btnPickUp = (Button) dlgLayout.findViewById(R.id.btnGroupTripPickUp);
						_holderFuncs._btnGetSig = (Button) dlgLayout.findViewById(R.id.btnGroupTripGetSig);
						_holderFuncs._btnNoShow = (Button) dlgLayout.findViewById(R.id.btnGroupTripNoShow);
						_holderFuncs._btnCloseCall = (Button) dlgLayout.findViewById(R.id.btnGroupTripClose);
						_holderFuncs._btnCallPax = (Button) dlgLayout.findViewById(R.id.btnGroupCallPax);
						_holderFuncs._btnCreditCard = (Button) dlgLayout.findViewById(R.id.btnGroupTripCreditCard);
						_holderFuncs._btnSVCard = (Button) dlgLayout.findViewById(R.id.btnGroupTripSVCard);
						_holderFuncs._btnUnivCard = (Button) dlgLayout.findViewById(R.id.btnGroupTripUnivCard);
						
						_holderFuncs._btnOnSite.setOnClickListener(this);
						_holderFuncs._btnCallOut.setOnClickListener(this);
						_holderFuncs._btnPickUp.setOnClickListener(this);
						_holderFuncs._btnGetSig.setOnClickListener(this);
						_holderFuncs._btnNoShow.setOnClickListener(this);
						_holderFuncs._btnCloseCall.setOnClickListener(this);
						_holderFuncs._btnCallPax.setOnClickListener(this);
						_holderFuncs._btnCreditCard.setOnClickListener(this);
						_holderFuncs._btnSVCard.setOnClickListener(this);
						_holderFuncs._btnUnivCard.setOnClickListener(this);
					}
					
					// Set in both orientations. In landscape, this writes dialog buttons into the
					// holder created in onCreate, which then mixes screen and dialog buttons.
					_holderFuncs._btnActivateLeg = (Button) dlgLayout.findViewById(R.id.btnGroupTripActivateLeg);
					_holderFuncs._btnCallDetails = (Button) dlgLayout.findViewById(R.id.btnGroupTripCallDetails);
					_holderFuncs._btnActivateLeg.setOnClickListener(this);
					_holderFuncs._btnCallDetails.setOnClickListener(this);
					
					// onPrepareDialog replaces this title with the clicked leg's number text
					// before every showing.
					dlg.setTitle("Leg 1");
					dlg.setView(dlgLayout);
					dlg.setNegativeButton(android.R.string.cancel, null);
				}
				catch(Exception e)
				{
					Common.logError(e, "GroupTrip.onCreateDialog");
				}
			break;
			
			case DIALOG_CALL_DETAILS:
				try
				{
					LayoutInflater inflater = LayoutInflater.from(this);
					View dlgLayout = inflater.inflate(R.layout.call_details, null);
					_holderCallDetails = new CallDetailsHolder();
					_holderCallDetails._txtNbr = (TextView) dlgLayout.findViewById(R.id.txtCallDetailsNbr);
					_holderCallDetails._txtDueTime = (TextView) dlgLayout.findViewById(R.id.txtCallDetailsDueTime);
					_holderCallDetails._txtName = (TextView) dlgLayout.findViewById(R.id.txtCallDetailsName);
					_holderCallDetails._txtPickUp = (TextView) dlgLayout.findViewById(R.id.txtCallDetailsPickUp);
					_holderCallDetails._txtDropOff = (TextView) dlgLayout.findViewById(R.id.txtCallDetailsDropOff);
					_holderCallDetails._txtAccount = (TextView) dlgLayout.findViewById(R.id.txtCallDetailsAccount);
					_holderCallDetails._txtComments = (TextView) dlgLayout.findViewById(R.id.txtCallDetailsComments);
					
					// Blank until onPrepareDialog copies in the chosen call's details.
					_holderCallDetails._txtNbr.setText("");
					_holderCallDetails._txtDueTime.setText("");
					_holderCallDetails._txtName.setText("");
					_holderCallDetails._txtPickUp.setText("");
					_holderCallDetails._txtDropOff.setText("");
					_holderCallDetails._txtAccount.setText("");
					_holderCallDetails._txtComments.setText("");
					
					dlg.setTitle("Call Details");
					dlg.setView(dlgLayout);
					dlg.setPositiveButton(R.string.btn_close, null);
				}
				catch(Exception e)
				{
					Common.logError(e, "GroupTrip.onCreateDialog");
				}
			break;
			
			case DIALOG_GPS:
				try
				{
					LayoutInflater inflater = LayoutInflater.from(this);
					View dlgLayout = inflater.inflate(R.layout.dlg_gps, null);
					
					dlgLayout.findViewById(R.id.btnShowMap).setOnClickListener(this);
					dlgLayout.findViewById(R.id.btnShowGPS).setOnClickListener(this);
					
					dlg.setTitle("GPS");
					dlg.setView(dlgLayout);
					dlg.setPositiveButton(android.R.string.cancel, null);
				}
				catch(Exception e)
				{
					Common.logError(e, "GroupTrip.onCreateDialog");
				}
			break;
			
			case DIALOG_OK:
				//generic OK dialog
				try
				{
					// Reads the fields set just before showDialog. Later showings reuse this
					// dialog, so onPrepareDialog applies the text again.
					dlg.setMessage(_okDlgMsg);
					dlg.setTitle(_okDlgTitle);
					dlg.setPositiveButton(android.R.string.ok, null);
				}
				catch(Exception e)
				{
					Common.logError(e, "GroupTrip.onCreateDialog");
				}
			break;
		}
		
		// For an unknown id, or when building failed, the dialog comes from a builder that may
		// have no content set.
		return dlg.create();
	}
	
	protected void onPrepareDialog(int dlgID, Dialog dlg)
	{
		// Called before every showing of a managed dialog, with the dialog built by
		// onCreateDialog.
		AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
		ItineraryInfo itinerary = status.Itinerary;
		
		try
		{
			if (dlg == null)
			{
				//no dialog to prepare, so force the system to create a new one.
				removeDialog(dlgID);
				showDialog(dlgID);
			}
			else
			{
				switch(dlgID)
				{
					case DIALOG_FUNCTIONS:
					{
						if (_clickedLeg == null || _clickedLeg._leg.getCallInfo() == null)
						{
							//the clicked leg has no call, so don't display the dialog.
							dlg.dismiss();
							break;
						}

						// The dialog is reused for every leg, so the title is refreshed each time.
						dlg.setTitle(_clickedLeg._leg.getLegNbrText());

						// In landscape, the only button here to update is Activate Leg. It is
						// shown only for a leg that can be activated.
						if (_bLandscape)
						{
							if (_clickedLeg._leg.isActivatable())
							{
								_holderFuncs._btnActivateLeg.setVisibility(View.VISIBLE);
							}
							else
							{
								_holderFuncs._btnActivateLeg.setVisibility(View.GONE);
							}
						}
						else
						{
							// Everything is hidden first, then only the set matching the call's
							// state is revealed. For example, an active call that is not picked
							// up, needs a signature and has none yet shows On Site, Call Out, Get
							// Sig and No Show. Once its signature is stored, Pick Up takes Get
							// Sig's place.
							_holderFuncs._btnOnSite.setVisibility(View.GONE);
							_holderFuncs._btnCallOut.setVisibility(View.GONE);
							_holderFuncs._btnPickUp.setVisibility(View.GONE);
							_holderFuncs._btnGetSig.setVisibility(View.GONE);
							_holderFuncs._btnNoShow.setVisibility(View.GONE);
							_holderFuncs._btnCloseCall.setVisibility(View.GONE);
							_holderFuncs._btnCallPax.setVisibility(View.GONE);
							_holderFuncs._btnCreditCard.setVisibility(View.GONE);
							_holderFuncs._btnSVCard.setVisibility(View.GONE);
							_holderFuncs._btnUnivCard.setVisibility(View.GONE);
							_holderFuncs._btnActivateLeg.setVisibility(View.GONE);

							if (_clickedLeg._index == itinerary.getActiveLegIndex())
							{
								//get the clicked leg.  it's the active leg.  so show the available functions
								CallInfo call = itinerary.getActiveLeg().getCallInfo();

								if (call.isActive())
								{
									if (call.isPickedUp())
									{
										// After pickup, only closing and the payment buttons are
										// offered.
										_holderFuncs._btnCloseCall.setVisibility(View.VISIBLE);
										_holderFuncs._btnCreditCard.setVisibility(View.VISIBLE);
										// The stored-value and universal card buttons appear only
										// when the model reports at least one card of that kind.
										if (_model.getSVCardCount() > 0)
											_holderFuncs._btnSVCard.setVisibility(View.VISIBLE);
										if (_model.getUnivCardCount() > 0)
											_holderFuncs._btnUnivCard.setVisibility(View.VISIBLE);
									}
									else
									{
										_holderFuncs._btnOnSite.setVisibility(View.VISIBLE);
										_holderFuncs._btnCallOut.setVisibility(View.VISIBLE);
										
										boolean bHasSig = false;
										
										if (call.isSignatureRequired())
										{
											bHasSig = status.callHasSig(call.getCallNbr());
										}
										
										if (call.isSignatureRequired() && !bHasSig)
										{
											_holderFuncs._btnGetSig.setVisibility(View.VISIBLE);
										}
										else
										{
											_holderFuncs._btnPickUp.setVisibility(View.VISIBLE);
										}
										
										_holderFuncs._btnNoShow.setVisibility(View.VISIBLE);
										
										// Call Pax needs a positive call-pax setting on the call
										// and the signed-in driver's permission.
										if (call.getCallPaxFunc() > 0)
										{
											GlobalVariables.SignedInStatus signedInStatus = GlobalVariables.getSignedInStatus(this.getApplicationContext());
											
											if (signedInStatus.DriverInfo.hasCallPaxPermission())
											{
												_holderFuncs._btnCallPax.setVisibility(View.VISIBLE);
											}
										}
									}
								}
							}
							else if (_clickedLeg._leg.isActivatable())
							{
								// A tapped leg that is not the active one offers only activation,
								// and only if the leg allows it.
								_holderFuncs._btnActivateLeg.setVisibility(View.VISIBLE);
							}
						}
					}
					break;
					
					case DIALOG_CALL_DETAILS:
					{
						CallInfo call;
						
						// Prefers the tapped leg's call, looked up by index. With no tapped leg,
						// or one without a call, it uses the active leg's call.
						if (_clickedLeg != null && _clickedLeg._leg.getCallInfo() != null)
						{
							call = itinerary.getLegs().get(_clickedLeg._index).getCallInfo();
						}
						else
						{
							call = itinerary.getActiveLeg().getCallInfo();
						}
						
						if (call == null)
						{
							// With no call, the dialog is dismissed only for a tapped leg.
							// Otherwise it stays open with whatever text its fields already held.
							if (_clickedLeg != null)
								dlg.dismiss();
						}
						else
						{
							_holderCallDetails._txtNbr.setText(call.getCallNbrText());
							_holderCallDetails._txtDueTime.setText(call.getDueTimeText());
							_holderCallDetails._txtName.setText(call.getPassengerName());
							_holderCallDetails._txtPickUp.setText(call.getPickupAddr());
							_holderCallDetails._txtDropOff.setText(call.getDropAddr());
							_holderCallDetails._txtAccount.setText(call.getAccount());
							_holderCallDetails._txtComments.setText(call.getComments());
						}
					}
					break;
					
					case DIALOG_OK:
						// Applied again because the dialog object is reused between showings.
						dlg.setTitle(_okDlgTitle);
						((AlertDialog)dlg).setMessage(_okDlgMsg);
					break;
				}
			}
		}
		catch(Exception e)
		{
			Common.logError(e, "GroupTrip.onPrepareDialog");
		}
	}
	
	/**
	 * Row tag. _index is the leg's position in the itinerary's leg list and is used for lookups.
	 * updateLegs rebinds _leg on every refresh.
	 */
	private static class TripLegHolder
	{
		LinearLayout _layoutLeg;
		TextView _txt1, _txt2, _txt3;
		int _index;
		TripLegInfo _leg;
	}
	
	/**
	 * Action buttons, either from the landscape screen or from the portrait leg dialog, depending
	 * on where they were last bound.
	 */
	private static class FuncViewHolder
	{
		Button _btnCallOut, _btnOnSite, _btnPickUp, _btnNoShow, _btnGetSig, _btnCloseCall, _btnActivateLeg;
		Button _btnCallDetails, _btnCallPax, _btnCreditCard, _btnSVCard, _btnUnivCard;
	}
	
	/**
	 * Text fields of the call-details dialog, bound once in onCreateDialog.
	 */
	private static class CallDetailsHolder
	{
		TextView _txtNbr, _txtDueTime, _txtName, _txtPickUp, _txtDropOff, _txtAccount, _txtComments;
	}
	
	/**
	 * Rebuilds every row from the current itinerary. It also clears the itinerary's modified flag
	 * and saves the status, so onResume will not rebuild again until the itinerary changes.
	 */
	protected void populateLegs()
	{
		try
		{
			int index = 0;
			AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
			
			if (status.Itinerary.isModified())
			{
				status.Itinerary.clearModified();
				status.saveAppStatusToDB();
			}
			
			LayoutInflater li = LayoutInflater.from(this);
			TextView txt;
			
			// Old rows are dropped first, so rebuilding never leaves duplicate rows.
			_layoutTripLegs.removeAllViews();
			
			for(TripLegInfo leg : status.Itinerary.getLegs())
			{
				View v;
				
				if (_bLandscape)
					v = li.inflate(R.layout.group_trip_leg_land, null);
				else
					v = li.inflate(R.layout.group_trip_leg, null);
				
				txt = (TextView) v.findViewById(R.id.txtGroupTripLegNbr);
				txt.setText(leg.getLegNbrText());
				
				txt = (TextView) v.findViewById(R.id.txtGroupTripLegAction);
				txt.setText(leg.getAction().toString());
				
				TripLegHolder holder = new TripLegHolder();
				// The row index equals the leg's list position, which onClick and onPrepareDialog
				// use with getLegs().get(index).
				holder._index = index;
				holder._leg = leg;
				holder._layoutLeg = (LinearLayout) v.findViewById(R.id.layoutGroupTripLeg);
				holder._txt1 = (TextView) v.findViewById(R.id.txtGroupTripLegLine1);
				holder._txt2 = (TextView) v.findViewById(R.id.txtGroupTripLegLine2);
				holder._txt3 = (TextView) v.findViewById(R.id.txtGroupTripLegLine3);
				v.setTag(holder);
				
				_layoutTripLegs.addView(v);
				index++;
			}
		}
		catch(Exception e)
		{
			Common.logError(e, "GroupTrip.populateLegs");
		}
	}
	
	/**
	 * Refreshes rows that populateLegs has already built. In landscape, it also sets the on-screen
	 * action buttons for the active leg's call, following the same rules as the portrait leg
	 * dialog.
	 */
	protected void updateLegs()
	{
		try
		{
			AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
			ItineraryInfo itinerary = status.Itinerary;
			
			if (_bLandscape)
			{
				CallInfo call = itinerary.getActiveLeg().getCallInfo();
				
				// Everything is hidden first. With no call on the active leg, every action button
				// stays hidden.
				_holderFuncs._btnOnSite.setVisibility(View.GONE);
				_holderFuncs._btnCallOut.setVisibility(View.GONE);
				_holderFuncs._btnPickUp.setVisibility(View.GONE);
				_holderFuncs._btnGetSig.setVisibility(View.GONE);
				_holderFuncs._btnNoShow.setVisibility(View.GONE);
				_holderFuncs._btnCloseCall.setVisibility(View.GONE);
				_holderFuncs._btnCallPax.setVisibility(View.GONE);
				_holderFuncs._btnCreditCard.setVisibility(View.GONE);
				_holderFuncs._btnSVCard.setVisibility(View.GONE);
				_holderFuncs._btnUnivCard.setVisibility(View.GONE);
				
				if (call != null)
				{
					if (call.isActive())
					{
						if (call.isPickedUp())
						{
							_holderFuncs._btnCloseCall.setVisibility(View.VISIBLE);
						}
						else
						{
							_holderFuncs._btnOnSite.setVisibility(View.VISIBLE);
							_holderFuncs._btnCallOut.setVisibility(View.VISIBLE);
							
							boolean bHasSig = false;
							
							if (call.isSignatureRequired())
							{
								bHasSig = status.callHasSig(call.getCallNbr());
							}
							
							if (call.isSignatureRequired() && !bHasSig)
							{
								_holderFuncs._btnGetSig.setVisibility(View.VISIBLE);
							}
							else
							{
								_holderFuncs._btnPickUp.setVisibility(View.VISIBLE);
							}
							
							_holderFuncs._btnNoShow.setVisibility(View.VISIBLE);
							
							if (call.getCallPaxFunc() > 0)
							{
								GlobalVariables.SignedInStatus signedInStatus = GlobalVariables.getSignedInStatus(this.getApplicationContext());
								
								if (signedInStatus.DriverInfo.hasCallPaxPermission())
								{
									_holderFuncs._btnCallPax.setVisibility(View.VISIBLE);
								}
							}
						}
					}
					
					// The payment buttons are tied to active or closed calls rather than to
					// pickup. For example, a closed call skips the block above but still shows
					// Credit Card, plus the card buttons when their counts are above zero.
					if (call.isActive() || call.isClosed())
					{
						_holderFuncs._btnCreditCard.setVisibility(View.VISIBLE);
						if (_model.getSVCardCount() > 0)
							_holderFuncs._btnSVCard.setVisibility(View.VISIBLE);
						if (_model.getUnivCardCount() > 0)
							_holderFuncs._btnUnivCard.setVisibility(View.VISIBLE);
					}
				}
			}
			
			// A row whose leg has this number, and is not complete, is coloured as the active leg.
			int legNbr = itinerary.getActiveLeg().getLegNbr();
			int cnt = _layoutTripLegs.getChildCount();
			
			for(int i=0; i<cnt; i++)
			{
				View v = _layoutTripLegs.getChildAt(i);
				TripLegHolder holder = (TripLegHolder) v.getTag();
				
				// Each row is rebound to the leg currently at the same position, which assumes the
				// rows were built from the same list.
				holder._leg = itinerary.getLegs().get(i);
				if (holder._leg.isComplete())
				{
					// Complete legs are grey, the active leg is green and every other leg is red.
					holder._layoutLeg.setBackgroundColor(Color.rgb(64, 64, 64));
				}
				else
				{
					if (holder._leg.getLegNbr() == legNbr)
                        holder._layoutLeg.setBackgroundColor(Color.rgb(0, 160, 0));
					else
                        holder._layoutLeg.setBackgroundColor(Color.rgb(224, 0, 0));
				}
				
				holder._txt1.setText(holder._leg.getLine1());
				holder._txt2.setText(holder._leg.getLine2());
				holder._txt3.setText(holder._leg.getLine3());
			}
		}
		catch(Exception e)
		{
			Common.logError(e, "GroupTrip.updateLegs");
		}
	}
	
	private void doCallPax()
	{
		try
		{
			ItineraryInfo itinerary = AppStatusInfo.getStatus(getApplicationContext(), true).Itinerary;
			CallInfo call = itinerary.getActiveLeg().getCallInfo();
			GlobalVariables.SignedInStatus signedInStatus = GlobalVariables.getSignedInStatus(this.getApplicationContext());
			
			// A call-pax setting of 2 adds a proximity rule. If the driver's distance to the
			// pickup exceeds the driver's allowed call-pax proximity, an OK dialog is shown and
			// nothing is sent.
			if (call != null && call.getCallPaxFunc() == 2)
			{
				int dist = _model.getProxDistance(signedInStatus.DriverInfo, DriverInfo.ProximityType.CALL_PAX);
				int maxDist = signedInStatus.DriverInfo.getProximity(DriverInfo.ProximityType.CALL_PAX);
				
				if (dist > maxDist)
				{
					_okDlgMsg = "Call not allowed.  You are not close enough to the pickup location.";
					_okDlgTitle = "Call Pax";
					showDialog(DIALOG_OK);
					return;
				}
			}
			
			// A negative result means the call-out interval has passed. Otherwise it holds the
			// seconds to wait. For example, 12 produces "Try again in 12 seconds."
			int timeleft = signedInStatus.DriverInfo.checkFrequency(DriverInfo.FrequencyType.CALL_OUT);
			
			if (timeleft < 0)
			{
				UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_CALL_PAX);
				msg.setProximityDistance(_model.getProxDistance(signedInStatus.DriverInfo, DriverInfo.ProximityType.CALL_PAX));
				// The message carries the current proximity distance. Afterwards the send time is
				// recorded and saved, so the next frequency check counts from this send.
				UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
				signedInStatus.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.CALL_OUT);
				signedInStatus.saveChanges(this.getApplicationContext());
			}
			else
			{
				_okDlgMsg = String.format(Locale.US, TXT_DLG_MSG_FREQ, timeleft);
				_okDlgTitle = "Call Pax";
				showDialog(DIALOG_OK);
			}
		}
		catch(Exception e)
		{
			Common.logError(e, "GroupTrip.doCallPax");
		}
	}
	
	private void getSignature(long callDbID)
	{
		// Passes the call's database id under the same extra key that the map intent uses.
		Intent intent = new Intent(this, Signature.class);
		intent.putExtra("com.norrador.taxidispatch.calldbid", callDbID);
		startActivity(intent);
	}
	
	/**
	 * A reused runnable that handleMessage and messageACKed post to refresh the rows on the UI
	 * thread.
	 */
	private final Runnable _updateLegsThread = new Runnable()
	{
		public void run()
		{
			updateLegs();
		}
	};
	
	/**
	 * Rebuilds the rows before refreshing them, for itinerary changes where the set of legs may
	 * differ.
	 */
	private final Runnable _updateUIThread = new Runnable()
	{
		public void run()
		{
			populateLegs();
			updateLegs();
		}
	};
}
