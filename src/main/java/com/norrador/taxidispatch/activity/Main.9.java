package com.norrador.taxidispatch.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.dialog.OnInputDialogDoneListener;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.info.StandZoneInfo;
import com.norrador.taxidispatch.serial.GalsarenOBDManager;
import com.norrador.taxidispatch.util.VirtualMeterManager;
import java.util.EnumSet;

/**
 * Driver home screen. populateFunctions lays out the function buttons and the call panel buttons
 * for the current call, meter, site and orientation state.
 */
public class Main extends BaseActivity implements View.OnClickListener, OnInputDialogDoneListener, CompoundButton.OnCheckedChangeListener {	
	/**
	 * Database id of the call shown in the call panel. -1 means no call is selected, and the idle
	 * layout (posting, break and similar buttons) is used.
	 */
	protected long _callDbId;
	/**
	 * Zero means the Uber cancel view update has not been posted for the current pickup. It is set
	 * to a nonzero timestamp once posted, and reset to zero at the end of each populateFunctions
	 * pass where no Uber pre-on-site call is shown.
	 */
	protected long _callOnSiteTime;
	private boolean _bShowTechOptions;
	private EnumSet<Functions> _currentFuncs;
	/**
	 * Zero-based page of the function button strip. Portrait pages hold one button fewer than
	 * landscape pages, because the last slot becomes More.
	 */
	private int _pageIndex;
	private boolean _bShowingMore;
	private boolean _bLandscape;
	private FuncViewHolder _holderFuncs;
	private CallViewHolder _holderCall;
	private TextView _txtCallLog;
	private View _layoutCallLog;
	
	/**
	 * Rebuilds the button tags and labels, plus _currentFuncs, from scratch on every call. funcs
	 * decides what fills the paged function strip. _currentFuncs records what the driver can
	 * currently invoke, including actions placed on the fixed call panel buttons. EnumSet iterates
	 * in Functions declaration order, so strip order follows the enum, not the order of the add
	 * calls below.
	 */
	private void populateFunctions() {
		try {
			// In portrait the function buttons may not be built yet, so the method does nothing
			// until they are. The landscape layout skips this check.
			if (!_bLandscape && _holderFuncs._btns[0] == null) return; // buttons not created yet
			
			if (_bShowTechOptions) {
				populateTechOptions();
				return;
			}
			
			EnumSet<Functions> funcs;
			boolean bMeterConnected;
			boolean bExtraButtons;
			GlobalVariables.PostedStatus postedStatus;
			GlobalVariables.SignedInStatus sis;
			CallInfo call;
			int index, n;
			boolean bCaliforniaFleet;			
			long newOnSiteTime = 0;
			boolean bUber;
			
			// Start empty. Every branch below re-adds exactly what it shows, so nothing from the
			// previous state survives.
			_currentFuncs.clear();
			
			AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
			
			// A TaxiPass driver on a group trip gets only Request Talk as the main button, with
			// every strip button hidden.
			if((status.isOnGroupTrip()) && _model.isTaxiPass()) {
				_holderFuncs._mainFunc.setText(Functions.Req_Talk.toString());
				_holderFuncs._mainFunc.setTag(Functions.Req_Talk);
				for (int i = 0; i < _holderFuncs._nbrBtns; i++)
					_holderFuncs._btns[i].setVisibility(View.GONE);
				
				_currentFuncs.add(Functions.Req_Talk);
				return;
			}
			
			// TaxiPass uses a fixed four-slot layout instead of the paged strip, and returns
			// before pagination. Slots 0 to 3 are indexed directly, so this path needs at least
			// four buttons.
			if (_model.isTaxiPass()) {			
				if (status.IsOnCall) {
					call = status.getLastCall();
					
					_holderFuncs._mainFunc.setVisibility(View.VISIBLE);
					
					if (call.isPickedUp()) {
						_holderFuncs._mainFunc.setText("Drop Off");	
						_holderFuncs._mainFunc.setTag(Functions.Close_Call);	
						
						_holderFuncs._btns[0].setText(Functions.Req_Talk.toString());
						_holderFuncs._btns[0].setVisibility(View.VISIBLE);
						_holderFuncs._btns[0].setTag(Functions.Req_Talk);
						
						_holderFuncs._btns[1].setVisibility(View.GONE);
						_holderFuncs._btns[2].setVisibility(View.GONE);
						_holderFuncs._btns[3].setVisibility(View.GONE);
						
						_currentFuncs.add(Functions.Close_Call);
						_currentFuncs.add(Functions.Req_Talk);
					} else {
						_holderFuncs._mainFunc.setText(Functions.Pick_Up.toString());
						_holderFuncs._mainFunc.setTag(Functions.Pick_Up);
						
						_holderFuncs._btns[0].setText(Functions.No_Show.toString());
						_holderFuncs._btns[0].setVisibility(View.VISIBLE);
						_holderFuncs._btns[0].setTag(Functions.No_Show);
						
						_holderFuncs._btns[1].setText(Functions.On_Site.toString());
						_holderFuncs._btns[1].setVisibility(View.VISIBLE);
						_holderFuncs._btns[1].setTag(Functions.On_Site);
						
						_holderFuncs._btns[2].setText(Functions.Req_Talk.toString());
						_holderFuncs._btns[2].setVisibility(View.VISIBLE);
						_holderFuncs._btns[2].setTag(Functions.Req_Talk);
						
						_holderFuncs._btns[3].setText(Functions.ETA.toString());
						_holderFuncs._btns[3].setVisibility(View.VISIBLE);
						_holderFuncs._btns[3].setTag(Functions.ETA);
						
						_currentFuncs.add(Functions.Pick_Up);
						_currentFuncs.add(Functions.No_Show);
						_currentFuncs.add(Functions.On_Site);
						_currentFuncs.add(Functions.Req_Talk);
						_currentFuncs.add(Functions.ETA);
					}
				} else {
					_holderFuncs._mainFunc.setVisibility(View.GONE);
					
					_holderFuncs._btns[0].setText(Functions.Veh_Info.toString());
					_holderFuncs._btns[0].setVisibility(View.VISIBLE);
					_holderFuncs._btns[0].setTag(Functions.Veh_Info);
					
					_holderFuncs._btns[2].setText(Functions.Req_Talk.toString());
					_holderFuncs._btns[2].setVisibility(View.VISIBLE);
					_holderFuncs._btns[2].setTag(Functions.Req_Talk);
					
					_holderFuncs._btns[1].setVisibility(View.GONE);
					_holderFuncs._btns[3].setVisibility(View.GONE);
					
					_currentFuncs.add(Functions.Veh_Info);
					_currentFuncs.add(Functions.Req_Talk);
				}
				
				return;
			}
			
			// The call log tab is gray and collapsed with no selected call, and green with a
			// selected call. Its panel stays hidden while the "more" view is open.
			if (_bLandscape) {
				if (_callDbId == -1) {
					_txtCallLog.setBackgroundResource(R.color.lighter_gray);
					_txtCallLog.setTextColor(Color.BLACK);
					_layoutCallLog.setVisibility(View.GONE);
				} else {
					_txtCallLog.setBackgroundResource(R.color.menu_green);
					_txtCallLog.setTextColor(Color.WHITE);
					if (_bShowingMore)
						_layoutCallLog.setVisibility(View.GONE);
					else
						_layoutCallLog.setVisibility(View.VISIBLE);
				}
			
				_holderCall._btns[0].setBackgroundResource(R.drawable.btn_round_corner_yellow_bg);
				_holderCall._btns[0].setTextAppearance(R.style.ButtonLarge);

				_holderCall._btns[3].setBackgroundResource(R.drawable.btn_round_corner_yellow_bg);
				_holderCall._btns[3].setTextAppearance(R.style.ButtonLarge);
			}
			
			// Hidden on every pass. It is shown again only for an Uber call that is not yet picked
			// up.
			_holderCall._uberBtn._layoutBtn.setVisibility(View.GONE); /* Uber cancel button */
			
			SettingInfo settings = _model.getSettings();
			
			// Landscape group trip: Start Trip is offered only while the active meter (Galsaren
			// OBD or virtual) is not running. With neither meter configured, the button stays
			// hidden. The strip and main layouts are hidden, and the method returns before
			// pagination.
			if (status.isOnGroupTrip() && _bLandscape) {
				_holderCall._btns[0].setText(Functions.Show_Group_Trip.toString());
				_holderCall._btns[0].setTag(Functions.Show_Group_Trip);
				_holderCall._btns[0].setVisibility(View.VISIBLE);
				
				_holderCall._btns[1].setText(Functions.Req_Talk.toString());
				_holderCall._btns[1].setTag(Functions.Req_Talk);
				_holderCall._btns[1].setVisibility(View.VISIBLE);
				
				boolean bShowBtn = false;
				if (settings.isGalsarenOBD()) {
					bShowBtn = !GalsarenOBDManager.getInstance().isMeterOn();
				} else if (settings.isVirtualMeterSet()) {
					bShowBtn = !VirtualMeterManager.getInstance().isStarted();					
				}
				if (bShowBtn) {
					_holderCall._btns[2].setText(Functions.Start_Trip.toString());
					_holderCall._btns[2].setTag(Functions.Start_Trip);
					_holderCall._btns[2].setVisibility(View.VISIBLE);
				} else
					_holderCall._btns[2].setVisibility(View.GONE);
				
				_holderCall._btns[3].setVisibility(View.GONE);
		
				_holderFuncs._btns[0].setVisibility(View.INVISIBLE);
				
				_holderCall._layoutCallInfo.setVisibility(View.VISIBLE);
				_holderFuncs._layoutOtherBtns.setVisibility(View.GONE);
				_holderFuncs._layoutMainBtns.setVisibility(View.GONE);
				
				return;
			}
			
			// Functions that go into the paged strip. _currentFuncs is a superset that also covers
			// the call panel buttons.
			funcs = EnumSet.noneOf(Functions.class);
		
		    bMeterConnected = settings.isMeterConnected();			
			 
			bExtraButtons = settings.isExtraButtonsEnabled();
			
			bCaliforniaFleet = settings.getSite().isCaliforniaSite();
			
			postedStatus = GlobalVariables.getPostedStatus(getApplicationContext());
			
			sis = GlobalVariables.getSignedInStatus(getApplicationContext());
	
			if (bMeterConnected) {
				if (_model.getUnivCardCount() > 0) {
					funcs.add(Functions.Univ_Card);
					_currentFuncs.add(Functions.Univ_Card);
				}
			} else {
				// At an ASC site without a connected meter, the manual MJM card entry appears
				// unless the fleet id is "D". Torrance is added only while on a call.
				if (settings.getSite().isASCSite() && (!sis.FleetId.equals("D"))) {
					funcs.add(Functions.Manual_MJM_Card);
					_currentFuncs.add(Functions.Manual_MJM_Card);
					
					if (status.IsOnCall) {
						funcs.add(Functions.Manual_Torrance);
						_currentFuncs.add(Functions.Manual_Torrance);
					}
				}
			}
			
			if (_model.getSVCardCount() > 0) {
				funcs.add(Functions.SV_Card);
				_currentFuncs.add(Functions.SV_Card);
			}
			
			if (settings.isViVOtechConnected()) {
				funcs.add(Functions.ViVOtech);
				_currentFuncs.add(Functions.ViVOtech);
			}
			else if (settings.isVeriFoneConnected()) {
				funcs.add(Functions.Backseat_Payments);
				_currentFuncs.add(Functions.Backseat_Payments);
			}
			else if (settings.isClarenPIMConnected()) {
				funcs.add(Functions.Claren_PIM);
				_currentFuncs.add(Functions.Claren_PIM);
			}
			
			if (settings.isNtsPimBtConnected() && _model.isClarenPIMConnected()) {
				funcs.add(Functions.Restart_PIM);
				_currentFuncs.add(Functions.Restart_PIM);
			}
			
			if (bExtraButtons && !bCaliforniaFleet) {
				funcs.add(Functions.Credit_Card);
				_currentFuncs.add(Functions.Credit_Card);
			}
			
			if (settings.isBackseatPIMConnected()) {
				funcs.add(Functions.Back_Seat);
				_currentFuncs.add(Functions.Back_Seat);
			}
				
			if (settings.getCardSwiper() == SettingInfo.CardSwiper.UniMag) {
				funcs.add(Functions.Swipe_Card);
				_currentFuncs.add(Functions.Swipe_Card);
			}
			
			if (settings.isIdtechConnected()) {
				funcs.add(Functions.Card_Reader);
				_currentFuncs.add(Functions.Card_Reader);
			}
			
			if (bExtraButtons && !bCaliforniaFleet) {
				funcs.add(Functions.Cash_Receipt);
				_currentFuncs.add(Functions.Cash_Receipt);
			}
			
			if (sis.DriverInfo.isGuaranteedRateAllowed() || settings.getSite().isBNLSite()) {
				if (!status.IsOnCall) {
					funcs.add(Functions.Price_A_Trip);
					_currentFuncs.add(Functions.Price_A_Trip);
				}
			}
			
			boolean bHideReprintReceipt = settings.isNtsPimConnected();
			
			// Landscape with no selected call: the stand and zone post buttons sit outside the
			// strip. The main buttons panel is shown only when the "more" view is not open.
			if (_callDbId == -1 && _bLandscape) {
				if (!_bShowingMore) {
					_holderFuncs._layoutMainBtns.setVisibility(View.VISIBLE);
					_holderCall._layoutCallInfo.setVisibility(View.GONE);
					_holderFuncs._layoutOtherBtns.setVisibility(View.GONE);
				}	
				// Posted and not on break: whichever post button matches the current post type
				// (stand or zone) becomes a green Unpost. The other keeps its post action.
				if ((postedStatus.PostedZone > 0) && (_model.getBreakTime() == null)) {				
					if (StandZoneInfo.getInstance().isStand(postedStatus.PostedZone)) {
						_holderFuncs._btnStandPost.setText(Functions.Unpost.toString());
						_holderFuncs._btnStandPost.setTag(Functions.Unpost);
						_holderFuncs._btnZonePost.setText(Functions.Zone_Post.toString());
						_holderFuncs._btnZonePost.setTag(Functions.Zone_Post);
						
						_holderFuncs._btnStandPost.setBackgroundResource(R.drawable.btn_round_corner_green_bg);
						_holderFuncs._btnStandPost.setTextAppearance(R.style.ButtonLargeGreen);							
					} else {
						_holderFuncs._btnStandPost.setText(Functions.Stand_Post.toString());
						_holderFuncs._btnStandPost.setTag(Functions.Stand_Post);
						_holderFuncs._btnZonePost.setText(Functions.Unpost.toString());
						_holderFuncs._btnZonePost.setTag(Functions.Unpost);
						
						_holderFuncs._btnZonePost.setBackgroundResource(R.drawable.btn_round_corner_green_bg);
						_holderFuncs._btnZonePost.setTextAppearance(R.style.ButtonLargeGreen);
					}
					
					_currentFuncs.add(Functions.Unpost);
				} else {
					_holderFuncs._btnStandPost.setText(Functions.Stand_Post.toString());
					_holderFuncs._btnStandPost.setTag(Functions.Stand_Post);
					_holderFuncs._btnZonePost.setText(Functions.Zone_Post.toString());
					_holderFuncs._btnZonePost.setTag(Functions.Zone_Post);
					
					_holderFuncs._btnStandPost.setBackgroundResource(R.drawable.btn_round_corner_yellow_bg);
					_holderFuncs._btnStandPost.setTextAppearance(R.style.ButtonLarge);
					
					_holderFuncs._btnZonePost.setBackgroundResource(R.drawable.btn_round_corner_yellow_bg);
					_holderFuncs._btnZonePost.setTextAppearance(R.style.ButtonLarge);
				}
													
				if (!bCaliforniaFleet) {
					funcs.add(Functions.Veh_Info);
					_currentFuncs.add(Functions.Veh_Info);
				}	
				_currentFuncs.add(Functions.Post);
				_currentFuncs.add(Functions.Zone_Search);			
				if (!bMeterConnected) {					
					if (settings.isGalsarenOBD() || settings.isVirtualMeterSet()) {
						funcs.add(Functions.Start_Trip);
						_currentFuncs.add(Functions.Start_Trip);
					} else {
						funcs.add(Functions.Pick_Up);
						_currentFuncs.add(Functions.Pick_Up);
					}
				}
			} else {
				call = status.getCallByDbId(_callDbId);
				
				// VeriFone Marquee flag trip being viewed as the active call:
				// Send_Account_Questions replaces Account_Flag_Trip once the call reports it is
				// ready.
				if(settings.isVeriFoneMarquee() && status.IsOnCall && _callDbId == status.getLastCall().getDbID()) {
					if(call.isFlagTrip()) {
						if(call.isSendAccountQuestionsReady()) {
							funcs.add(Functions.Send_Account_Questions);
							_currentFuncs.add(Functions.Send_Account_Questions);
						} else {
							funcs.add(Functions.Account_Flag_Trip);
							_currentFuncs.add(Functions.Account_Flag_Trip);
						}
					}	
				}
				
				if (_bLandscape) {
					_holderCall._btnTakePuPhoto.setVisibility(View.GONE);
					_holderCall._btnTextPax.setVisibility(View.GONE);
					
					if (!_bShowingMore) {
						_holderCall._layoutCallInfo.setVisibility(View.VISIBLE);
						_holderFuncs._layoutMainBtns.setVisibility(View.GONE);
						_holderFuncs._layoutOtherBtns.setVisibility(View.GONE);
					}
									
					// Branch for the selected call being the active call. The else branch covers a
					// completed or canceled call viewed while idle, or a different call viewed
					// while on one.
					if (status.IsOnCall && (_callDbId == status.getLastCall().getDbID())) {
						call = status.getLastCall();
						
						bUber = !call.getUberOfferId().isEmpty();
						
						// Pick up and close are suppressed only when all of these hold: a meter is
						// connected, the meter exception does not apply to this call, the call is
						// a flag trip or the virtual meter system-only setting is off, and there
						// is no guaranteed rate. Example: meter connected, flag trip, guaranteed
						// rate 25 gives true, so the buttons show.
						boolean bShowPkupClose = !(bMeterConnected && (!settings.isMeterConnExceptSet() || !call.isPrepricedAccountCall()) && (call.isFlagTrip() || !settings.isVirtualMeterSystemOnlySet()) && !(call.getGuaranteedRate() > 0));
						
						if (bUber) {
							_holderCall._btns[2].setVisibility(View.INVISIBLE);
						} else {
							_holderCall._btns[2].setText(Functions.ETA.toString());
							_holderCall._btns[2].setTag(Functions.ETA);
							_holderCall._btns[2].setVisibility(View.VISIBLE);
						}
						
						if (call.isPickedUp()) {
							if (bShowPkupClose) {
								// Close Call is offered at the ACE site, or when the virtual meter
								// is not running and no Galsaren OBD is configured. Otherwise
								// the meter owns trip closing.
								if (settings.getSite().equals(AppModel.Sites.ACE) || (!settings.isGalsarenOBD() && !VirtualMeterManager.getInstance().isStarted())) {
									_holderCall._btns[0].setVisibility(View.VISIBLE);
									_holderCall._btns[0].setText(Functions.Close_Call.toString());
									_holderCall._btns[0].setTag(Functions.Close_Call);
									_currentFuncs.add(Functions.Close_Call);
								} else
									_holderCall._btns[0].setVisibility(View.GONE);
							} else {
								// When the meter owns closing, an app payment call (premium or
								// card on file) still gets a green End of Trip button in slot 0.
								if (call.isPremium() || call.isCCOnFile()) {
									_holderCall._btns[0].setVisibility(View.VISIBLE);
									_holderCall._btns[0].setText("End of Trip...\nProcess App Payment");
									_holderCall._btns[0].setTag(Functions.End_of_Trip);
									_holderCall._btns[0].setBackgroundResource(R.drawable.btn_round_corner_green_bg);
									_holderCall._btns[0].setTextAppearance(R.style.ButtonStyleGreen);
								} else
									_holderCall._btns[0].setVisibility(View.GONE);
							}
							
							_holderCall._btns[3].setVisibility(View.VISIBLE);
							
							if (settings.isClarenPIMConnected()) {
								_holderCall._btns[3].setText(Functions.Start_PIM_Payment.toString());
								_holderCall._btns[3].setTag(Functions.Start_PIM_Payment);
							} else {
								_holderCall._btns[3].setVisibility(View.GONE);
							}
						} else {
							if (bUber) {
								_holderCall._uberBtn._layoutBtn.setVisibility(View.VISIBLE);
							}
							
							if (call.isOnSiteEligible()) {
								_holderCall._uberBtn._txtCancel.setText(R.string.btn_cancel_ride);
								_holderCall._uberBtn._layoutInfo.setVisibility(View.GONE);
								
								if (call.isHideStartTripSet()) {
									_holderCall._btns[0].setVisibility(View.INVISIBLE);
								} else {
									_holderCall._btns[0].setVisibility(View.VISIBLE);
									_holderCall._btns[0].setText(Functions.On_Site.toString());
									_holderCall._btns[0].setTag(Functions.On_Site);
									_currentFuncs.add(Functions.On_Site);
								}
							} else {
								// A nonzero value is forced so that a missing on-site timestamp
								// (0) still counts as "posted". The cancel view update is posted
								// only on the first pass that sees this call before on site.
								if (bUber) {
									newOnSiteTime = call.getOnSiteTimestamp();
									if (newOnSiteTime == 0) newOnSiteTime = 1;
									
									_holderCall._btns[0].setVisibility(View.GONE);

									if (_callOnSiteTime == 0) {
										_callOnSiteTime = newOnSiteTime;
										_handler.post(()->{updateUberCancelView();});
									}
								} else {
									_holderCall._btns[0].setVisibility(View.VISIBLE);
									_holderCall._btns[0].setText(Functions.No_Show.toString());
									_holderCall._btns[0].setTag(Functions.No_Show);
									_currentFuncs.add(Functions.No_Show);
								}
							}
							
							if (call.isAllowPaxMsgingSet()) {
								_holderCall._btnTextPax.setVisibility(View.VISIBLE);
								_holderCall._btnTextPax.setTag(Functions.Text_Pax_New);
							}
							
							if (bShowPkupClose) {
								_holderCall._btns[2].setVisibility(View.GONE);
															
								// With Start Trip hidden by the call and the call on-site
								// eligible, slot 3 keeps its space (INVISIBLE) so the layout does
								// not shift.
								if (call.isHideStartTripSet() && call.isOnSiteEligible()) {
									_holderCall._btns[3].setVisibility(View.INVISIBLE);
								} else {
									// Order matters: a required pickup photo comes before a
									// required signature, and both come before Start Trip.
									if (call.isSpeedster() && !call.isSpeedsterPickupPhotoTaken()) {
										_holderCall._btns[3].setVisibility(View.GONE);
										_holderCall._btnTakePuPhoto.setVisibility(View.VISIBLE);
										_currentFuncs.add(Functions.Take_Pickup_Photo);
									}
									else if (call.isSignatureRequired() && !status.callHasSig(call.getCallNbr())) {
										_holderCall._btns[3].setVisibility(View.VISIBLE);
										_holderCall._btns[3].setText(Functions.Get_Signature.toString());
										_holderCall._btns[3].setTag(Functions.Get_Signature);
										_holderCall._btns[3].setBackgroundResource(R.drawable.btn_blue_flat_rounded_bg);
										_holderCall._btns[3].setTextAppearance(R.style.ButtonLargeBlue);
										_currentFuncs.add(Functions.Get_Signature);
									} else {
										_holderCall._btns[3].setVisibility(View.VISIBLE);
										_holderCall._btns[3].setText(Functions.Start_Trip.toString());
										_holderCall._btns[3].setTag(Functions.Start_Trip);
										_holderCall._btns[3].setBackgroundResource(R.drawable.btn_round_corner_green_bg);
										_holderCall._btns[3].setTextAppearance(R.style.ButtonLargeGreen);
										_currentFuncs.add(Functions.Start_Trip);
									}
								}
								
								funcs.add(Functions.ETA);
							} else {
								_holderCall._btns[3].setVisibility(View.GONE);
							}
							
							if (bExtraButtons) {
								funcs.add(Functions.Flag);
								_currentFuncs.add(Functions.Flag);
							}
						}
						
						if (bUber) {
							_holderCall._btns[1].setVisibility(View.GONE);
							_holderCall._btnTextPax.setVisibility(View.VISIBLE);
							_holderCall._btnTextPax.setTag(Functions.Text_Pax_Uber);
						} else {
							_holderCall._btns[1].setText(Functions.Req_Talk.toString());
							_holderCall._btns[1].setTag(Functions.Req_Talk);
							_holderCall._btns[1].setVisibility(View.VISIBLE);
							
							_currentFuncs.add(Functions.Req_Talk);
							_currentFuncs.add(Functions.ETA);
						}
					} else { // not on a call, or showing another call
						_holderCall._btns[0].setVisibility(View.VISIBLE);
						
						if (call.isCanceled() && call.isCancelNotACKed()) {
							_holderCall._btns[0].setText("Call Canceled. Tap to Close Call.");
							_holderCall._btns[0].setTag(Functions.Confirm_Cancel);
							
							_holderCall._btns[1].setVisibility(View.GONE);
							
							_holderCall._btns[2].setVisibility(View.VISIBLE);
							_holderCall._btns[2].setText(Functions.Reprint_Receipt.toString());
							_holderCall._btns[2].setTag(Functions.Reprint_Receipt);
							
							_holderCall._btns[3].setVisibility(View.GONE);
							
							// index records which call panel slot holds Reprint Receipt (2 or 0),
							// so the payment check below can hide that exact slot.
							index = 2;
						} else {
							if (call.isEndOfTripEligible() && call.getGuaranteedRate() == 0) {
								_holderCall._btns[0].setText("End of Trip...\nProcess App Payment");
								_holderCall._btns[0].setTag(Functions.End_of_Trip);
								_holderCall._btns[0].setBackgroundResource(R.drawable.btn_round_corner_green_bg);
								_holderCall._btns[0].setTextAppearance(R.style.ButtonStyleGreen);
								
								_holderCall._btns[2].setVisibility(View.VISIBLE);
								_holderCall._btns[2].setText(Functions.Reprint_Receipt.toString());						
								_holderCall._btns[2].setTag(Functions.Reprint_Receipt);
								
								index = 2;
							} else {
								_holderCall._btns[0].setText(Functions.Reprint_Receipt.toString());
								_holderCall._btns[0].setTag(Functions.Reprint_Receipt);
								
								_holderCall._btns[2].setVisibility(View.GONE);
								
								index = 0;
							}
							
							_holderCall._btns[1].setVisibility(View.GONE);
							
							if (call.isSignatureRequired() && !status.callHasSig(call.getCallNbr())) {
								_holderCall._btns[3].setVisibility(View.VISIBLE);
								_holderCall._btns[3].setText(Functions.Add_Signature.toString());
								_holderCall._btns[3].setTag(Functions.Add_Signature);
							} else if (call.isVoucherPhotoRequired()) {						
								_holderCall._btns[3].setVisibility(View.VISIBLE);
								_holderCall._btns[3].setText(Functions.Voucher_Photo.toString());
								_holderCall._btns[3].setTag(Functions.Voucher_Photo);
							} else {
								_holderCall._btns[3].setVisibility(View.GONE);
							}
						}
									
						// With no payment and no Uber receipt, the reprint slot stays as Reprint
						// Receipt. It is hidden when the NTS PIM is connected. Otherwise slot 1
						// becomes a payment summary, Uber or regular.
						if (!call.isPaymentSet() && call.getUberReceipt().isEmpty()) {
							if (bHideReprintReceipt)
								_holderCall._btns[index].setVisibility(View.INVISIBLE);
							else
								_currentFuncs.add(Functions.Reprint_Receipt);		
						} else {						
							_holderCall._btns[1].setVisibility(View.VISIBLE);
							_holderCall._btns[1].setText(Functions.Payment_Summary.toString());
							
							if (call.isPaymentSet())
								_holderCall._btns[1].setTag(Functions.Payment_Summary);
							else
								_holderCall._btns[1].setTag(Functions.Payment_Summary_Uber);
							
							// With a payment on record, Reprint Receipt stays usable only for
							// VeriFone payments and only without the NTS PIM. Otherwise its slot
							// is blanked but keeps its space.
							if (call.getPaymentSource() == CallInfo.PaymentSource.VERIFONE && !bHideReprintReceipt) {
								_currentFuncs.add(Functions.Reprint_Receipt);
							} else
								_holderCall._btns[index].setVisibility(View.INVISIBLE);
						}
											
						// Viewing a different call while on one: trip actions for the active call
						// (the last call) still go to the strip.
						if (status.IsOnCall){
							call = status.getLastCall();
							boolean bShowPkupClose = !(bMeterConnected && (!settings.isMeterConnExceptSet() || !call.isPrepricedAccountCall()) && (call.isFlagTrip() || !settings.isVirtualMeterSystemOnlySet()) && !(call.getGuaranteedRate() > 0));
							
							if (bShowPkupClose) {	
								if (settings.isGalsarenOBD()) {
									if (!call.isPickedUp() && !call.isHideStartTripSet()) {
										if (call.isSpeedster() && !call.isSpeedsterPickupPhotoTaken()) {
											funcs.add(Functions.Take_Pickup_Photo);
											_currentFuncs.add(Functions.Take_Pickup_Photo);
										}
										else {
											funcs.add(Functions.Start_Trip);
											_currentFuncs.add(Functions.Start_Trip);
										}
									}
								} else {
									if (call.isPickedUp()){
										funcs.add(Functions.Close_Call);
										_currentFuncs.add(Functions.Close_Call);
									} else if (!call.isHideStartTripSet()) {
										if (call.isSpeedster() && !call.isSpeedsterPickupPhotoTaken()) {
											funcs.add(Functions.Take_Pickup_Photo);
											_currentFuncs.add(Functions.Take_Pickup_Photo);
										}
										else {
											funcs.add(Functions.Start_Trip);
											_currentFuncs.add(Functions.Start_Trip);
										}
			                        }
								} 
							}
						} else if (!bMeterConnected) {	// Not on a Call.
							if (call.isSpeedster() && !call.isSpeedsterPickupPhotoTaken()) {
								funcs.add(Functions.Take_Pickup_Photo);
								_currentFuncs.add(Functions.Take_Pickup_Photo);
							}
							else if (!settings.isGalsarenOBD() && !settings.isVirtualMeterSet()) {	// No Meter Connected
								funcs.add(Functions.Pick_Up);
								_currentFuncs.add(Functions.Pick_Up);
							} else {
								funcs.add(Functions.Start_Trip);
								_currentFuncs.add(Functions.Start_Trip);
							}
						}
					}
				} else {
					if (bExtraButtons) {
						funcs.add(Functions.Send_Yes);
						funcs.add(Functions.Send_No);
						
						_currentFuncs.add(Functions.Send_Yes);
						_currentFuncs.add(Functions.Send_No);
					}
					
					if (status.IsOnCall) {
						call = status.getLastCall();
						
						if (!call.getUberOfferId().isEmpty()) {
							bUber = true;
						} else {
							bUber = false;
						}
						
						// Set Destination is offered only for the active call when it has no drop
						// off address.
						if (_callDbId == call.getDbID() && call.getDropAddr().length() == 0) {
							funcs.add(Functions.Set_Dest);
							_currentFuncs.add(Functions.Set_Dest);
						}
								
						boolean bShowPkupClose = !(bMeterConnected && (!settings.isMeterConnExceptSet() || !call.isPrepricedAccountCall()) && (call.isFlagTrip() || !settings.isVirtualMeterSystemOnlySet()) && !(call.getGuaranteedRate() > 0));
										
						if (call.isPickedUp()) {
							if (bShowPkupClose) {
								if (!settings.isGalsarenOBD()) {
									funcs.add(Functions.Close_Call);
									_currentFuncs.add(Functions.Close_Call);
								}
							}
							
							if (settings.isClarenPIMConnected()) {
								funcs.add(Functions.Start_PIM_Payment);
								_currentFuncs.add(Functions.Start_PIM_Payment);
							}
							
							funcs.add(Functions.ETA);
							_currentFuncs.add(Functions.ETA);
						} else {
							if (bUber) {
								_holderCall._uberBtn._layoutBtn.setVisibility(View.VISIBLE);
							}
							
							if (call.isOnSiteEligible()) {
								_holderCall._uberBtn._txtCancel.setText(R.string.btn_cancel_ride);
								_holderCall._uberBtn._layoutInfo.setVisibility(View.GONE);
							} else {
								if (bUber) {
									newOnSiteTime = call.getOnSiteTimestamp();
									if (newOnSiteTime == 0) newOnSiteTime = 1;
									
									if (_callOnSiteTime == 0) {
										_callOnSiteTime = newOnSiteTime;
										_handler.post(()->{updateUberCancelView();});
									}
								}
							}
							
							funcs.add(Functions.ETA);
							funcs.add(Functions.No_Show);
						
							if (!call.isHideStartTripSet()) {
								funcs.add(Functions.On_Site);
								_currentFuncs.add(Functions.On_Site);
							}

							_currentFuncs.add(Functions.ETA);
							_currentFuncs.add(Functions.No_Show);
							
						    if (bShowPkupClose && !call.isHideStartTripSet()) {
						    	funcs.add(Functions.Start_Trip);
								_currentFuncs.add(Functions.Start_Trip);
						    }
						    
						    if (bExtraButtons) {
						    	funcs.add(Functions.Flag);
						    	_currentFuncs.add(Functions.Flag);
						    }							
					
						    if (call.isAllowPaxMsgingSet()) {
						    	if (bUber) {
						    		funcs.add(Functions.Text_Pax_Uber);
						    	} else {
						    		funcs.add(Functions.Text_Pax_New);
						    	}
						    }
						
						}
					    
						funcs.add(Functions.Req_Talk);
						_currentFuncs.add(Functions.Req_Talk);
					} else { // not on a call
						// Portrait while idle: the function area is shown only while viewing a
						// canceled call whose cancel has not been acknowledged.
						if (_callDbId != -1) {
							if (call.isCanceled() && call.isCancelNotACKed()){
								findViewById(R.id.layoutFunctions).setVisibility(View.VISIBLE);
							} else {
								findViewById(R.id.layoutFunctions).setVisibility(View.GONE);
							}
						} else
							findViewById(R.id.layoutFunctions).setVisibility(View.GONE);
																			
						if (!_model.isTaxiPass()) {
							if (!bCaliforniaFleet) {
								funcs.add(Functions.Break);
								_currentFuncs.add(Functions.Break);
							}
							
							if (bExtraButtons) {
								funcs.add(Functions.Driver_Balance);
								_currentFuncs.add(Functions.Driver_Balance);
							}
							
							if (!bMeterConnected) {
								if (settings.isGalsarenOBD() || settings.isVirtualMeterSet()) {
									funcs.add(Functions.Start_Trip);
									_currentFuncs.add(Functions.Start_Trip);
								} else {
									funcs.add(Functions.Pick_Up);
									_currentFuncs.add(Functions.Pick_Up);
								}
							}
						}
						
						if (!bCaliforniaFleet) {
							funcs.add(Functions.Veh_Info);
							_currentFuncs.add(Functions.Veh_Info);
						}
							
						// Unpost is offered only while posted to a zone (PostedZone > 0) and not
						// on break.
						if ((postedStatus.PostedZone > 0) && (_model.getBreakTime() == null))
							funcs.add(Functions.Unpost);

						funcs.add(Functions.Post);
						funcs.add(Functions.Req_Talk);
						funcs.add(Functions.Zone_Search);
						funcs.add(Functions.Sign_Out);
						
						if (call != null) {
							if (call.isPaymentSet()) {
								funcs.add(Functions.Payment_Summary);
								_currentFuncs.add(Functions.Payment_Summary);

								if (call.getPaymentSource() == CallInfo.PaymentSource.VERIFONE) {
									funcs.add(Functions.Reprint_Receipt);
									_currentFuncs.add(Functions.Reprint_Receipt);
								}
							} else if (!bHideReprintReceipt) {
								funcs.add(Functions.Reprint_Receipt);
								_currentFuncs.add(Functions.Reprint_Receipt);
							}
						}
						
						if (call != null && call.isSignatureRequired() && !status.callHasSig(call.getCallNbr()))
							funcs.add(Functions.Add_Signature);
						else if (call != null && call.isVoucherPhotoRequired())
							funcs.add(Functions.Voucher_Photo);
						
						_currentFuncs.add(Functions.Post);
						_currentFuncs.add(Functions.Req_Talk);
						_currentFuncs.add(Functions.Zone_Search);
						_currentFuncs.add(Functions.Sign_Out);
						
						if (postedStatus.PostedZone == 0 && bExtraButtons) {
							if (postedStatus.IsBidsOff) {
								funcs.add(Functions.Turn_Bids_ON);
								_currentFuncs.add(Functions.Turn_Bids_ON);
							} else{
								funcs.add(Functions.Turn_Bids_OFF);
								_currentFuncs.add(Functions.Turn_Bids_OFF);
							}
						}
					}		
				}
			}
			
			// Store this pass's value. If no Uber pre-on-site view was shown, this resets the
			// field to 0, so the next such call posts its update again.
			_callOnSiteTime = newOnSiteTime;
			
			if (_bLandscape && !status.IsOnCall) {
				if (!bCaliforniaFleet) {
					funcs.add(Functions.Break);
					_currentFuncs.add(Functions.Break);
				}
				
				funcs.add(Functions.Req_Talk);
				_currentFuncs.add(Functions.Req_Talk);
				
				if (bExtraButtons) {
					funcs.add(Functions.Driver_Balance);
					_currentFuncs.add(Functions.Driver_Balance);
			
				    if (postedStatus.IsBidsOff) {
						funcs.add(Functions.Turn_Bids_ON);
						_currentFuncs.add(Functions.Turn_Bids_ON);
					} else {
						funcs.add(Functions.Turn_Bids_OFF);
						_currentFuncs.add(Functions.Turn_Bids_OFF);
					}
				}
			}
			
			if (_bLandscape) {
				_holderCall._btnCallPax.setVisibility(View.GONE);
				_holderCall._btnCallAccount.setVisibility(View.GONE);		
			}
			
			if (!status.IsOnCall) {
				funcs.add(Functions.E_Voucher);
				_currentFuncs.add(Functions.E_Voucher);
			} else {
				call = status.getLastCall();
				
				if (!call.getUberOfferId().isEmpty()) {
					bUber = true;
				} else {
					bUber = false;
				}
				
				// Calling the passenger requires viewing the active call, a positive call pax
				// function and driver permission. Uber calls use the Uber variant: a tag on the
				// landscape button, a separate strip entry in portrait.
				if (_callDbId == call.getDbID() && call.getCallPaxFunc() > 0 && sis.DriverInfo.hasCallPaxPermission()) {
					if (call.isSpeedster() || !call.isPickedUp()) {
						if (_bLandscape) {
							_holderCall._btnCallPax.setVisibility(View.VISIBLE);
							_holderCall._btnCallPax.setTag(Functions.Call_Pax);
						} else {
							if (!bUber)
								funcs.add(Functions.Call_Pax);
						}
						
						_currentFuncs.add(Functions.Call_Pax);
					}
					
					if (bUber) {
						if (_bLandscape) {
							_holderCall._btnCallPax.setVisibility(View.VISIBLE);
							_holderCall._btnCallPax.setTag(Functions.Call_Pax_Uber);
						} else {
							funcs.add(Functions.Call_Pax_Uber);
						}
					}
				}
			
				// Call Account appears only for the active call with an account phone number.
				// Landscape uses a dedicated call panel button, portrait uses the strip.
				if (_callDbId == call.getDbID() && (call.getAccountPhoneNbr().length()) > 0) { 
					if (_bLandscape) {
						_holderCall._btnCallAccount.setVisibility(View.VISIBLE);
					} else {
						funcs.add(Functions.Call_Account);
					}
					
					_currentFuncs.add(Functions.Call_Account);
				}
				
				if (call.isPickedUp() && settings.isClarenPIMConnected()) {
					funcs.add(Functions.Cancel_PIM_Payment);
					_currentFuncs.add(Functions.Cancel_PIM_Payment);
				}
				
				if (call.isPickedUp()) {
					funcs.add(Functions.Reshow_Meter);
					_currentFuncs.add(Functions.Reshow_Meter);
				}
			}
			
			// Add "End of Trip" to the function buttons
			if (_callDbId != -1) {
				// End of Trip goes on the strip for any selected call that is eligible and has no
				// guaranteed rate (rate == 0).
				call = status.getCallByDbId(_callDbId);
				if (call != null) {
					if (call.isEndOfTripEligible() && call.getGuaranteedRate() == 0 && !_currentFuncs.contains(Functions.End_of_Trip)) {
						funcs.add(Functions.End_of_Trip);
						_currentFuncs.add(Functions.End_of_Trip);
					}
				}
			}
			
			if (settings.getSite().isASCSite() || settings.getSite() == AppModel.Sites.SAN_G) {
				if (!status.IsOnCall) {
					funcs.add(Functions.Request_Route);
					_currentFuncs.add(Functions.Request_Route);
				}
			}
			
			funcs.add(Functions.Preview_Routed_Trips);
			_currentFuncs.add(Functions.Preview_Routed_Trips);
			
			if (_bLandscape) {
				if (!bCaliforniaFleet) {
					funcs.add(Functions.For_Technicians);
					_currentFuncs.add(Functions.For_Technicians);
				}
			} else {
				funcs.add(Functions.GPS_Info);
				_currentFuncs.add(Functions.GPS_Info);
			}
			
			funcs.add(Functions.Scan_QR_Code);
			_currentFuncs.add(Functions.Scan_QR_Code);
			
			if (sis.DriverInfo.hasUberAttribute()) {
				funcs.add(Functions.Uber_Terms);
				_currentFuncs.add(Functions.Uber_Terms);
			}
			
			// Snapshot in enum order, so page slicing below is stable for the same set of
			// functions.
			Functions [] funcArray = new Functions[funcs.size()];
			
			funcs.toArray(funcArray);
			
			// Start of the page in funcArray, and how many entries remain from there. Example:
			// portrait with _nbrBtns 4 and 10 functions. Page 0 shows items 0 to 2 plus More, page
			// 1 shows 3 to 5 plus More, page 2 shows 6 to 9 (n = 4, so no More). A page past the
			// end makes n zero or negative, and every slot is hidden.
			if (_pageIndex > 0) {
				if (_bLandscape)
					index = _pageIndex * _holderFuncs._nbrBtns;
				else
					index = _pageIndex * (_holderFuncs._nbrBtns - 1);
				
				n = funcArray.length - index;
			} else {
				index = 0;
				n = funcArray.length;
			}
			
			// Because n = length - index, i < n keeps funcArray[index + i] in range. The portrait
			// More slot takes the place of an item only when the remaining items overflow the
			// page.
			for (int i = 0; i < _holderFuncs._nbrBtns; i++) {
				if (_bLandscape) {
					if (i < n) {
						if (funcArray[index + i] == Functions.E_Voucher) {
							_holderFuncs._btns[i].setBackgroundResource(R.drawable.btn_blue_flat_rounded_bg);
							_holderFuncs._btns[i].setTextAppearance(R.style.ButtonLargeBlue);
						} else if (funcArray[index + i] == Functions.Start_Trip) {
							_holderFuncs._btns[i].setBackgroundResource(R.drawable.btn_round_corner_green_bg);
							_holderFuncs._btns[i].setTextAppearance(R.style.ButtonLargeGreen);
						} else if (funcArray[index + i] == Functions.Price_A_Trip) {
							_holderFuncs._btns[i].setBackgroundResource(R.drawable.btn_purple_flat_rounded_bg);
							_holderFuncs._btns[i].setTextAppearance(R.style.ButtonLargePurple);
						} else if (funcArray[index + i] == Functions.Request_Route) {
							_holderFuncs._btns[i].setBackgroundResource(R.drawable.btn_orange_flat_rounded_bg);
							_holderFuncs._btns[i].setTextAppearance(R.style.ButtonLargeOrange);
						} else if (funcArray[index + i] == Functions.Preview_Routed_Trips) {
							_holderFuncs._btns[i].setBackgroundResource(R.drawable.btn_orange2_flat_rounded_bg);
							_holderFuncs._btns[i].setTextAppearance(R.style.ButtonLargeOrange2);
						} else {
							_holderFuncs._btns[i].setBackgroundResource(R.drawable.btn_round_corner_yellow_bg);
							_holderFuncs._btns[i].setTextAppearance(R.style.ButtonLarge);
						}
						_holderFuncs._btns[i].setText(funcArray[index + i].toString());
						
						// Without the Uber attribute, the E-Voucher button is labeled as a trip
						// code entry. Its tag is still E_Voucher.
						if(funcArray[index + i] == Functions.E_Voucher && !sis.DriverInfo.hasUberAttribute())
						    _holderFuncs._btns[i].setText(R.string.btn_trip_code); 
						
						_holderFuncs._btns[i].setVisibility(View.VISIBLE);
						_holderFuncs._btns[i].setTag(funcArray[index + i]);
						
					} else {
						_holderFuncs._btns[i].setVisibility(View.INVISIBLE);
					}
				} else {
					if (i == _holderFuncs._nbrBtns - 1 && n > _holderFuncs._nbrBtns) {					
						// last button can be used to toggle pages
						_holderFuncs._btns[i].setText(Functions.More.toString());
						_holderFuncs._btns[i].setVisibility(View.VISIBLE);
						_holderFuncs._btns[i].setTag(Functions.More);
					} else {
						if(i < n) {
							if(funcArray[index + i] == Functions.Start_Trip) {
								_holderFuncs._btns[i].setBackgroundResource(R.drawable.btn_green_flat_bg);
								_holderFuncs._btns[i].setTextAppearance(R.style.ButtonGreenFlat);
							} else if(funcArray[index + i] == Functions.E_Voucher) {
								_holderFuncs._btns[i].setBackgroundResource(R.drawable.btn_blue_flat_rounded_bg);
								_holderFuncs._btns[i].setTextAppearance(R.style.ButtonLargeBlue);
							} else {
								_holderFuncs._btns[i].setBackgroundResource(R.drawable.btn_white_flat_bg);
								_holderFuncs._btns[i].setTextAppearance(R.style.ButtonWhiteFlat);
							}
							
							_holderFuncs._btns[i].setText(funcArray[index + i].toString());
							_holderFuncs._btns[i].setVisibility(View.VISIBLE);
							_holderFuncs._btns[i].setTag(funcArray[index + i]);
						} else {
							_holderFuncs._btns[i].setVisibility(View.GONE);
						}
					}
				}						
		    } // for
			
			// Landscape pages with arrows instead of a More button. The right arrow appears only
			// when the remaining items exceed one page.
			if (_bLandscape) {
				if (_pageIndex > 0)
					_holderFuncs._btnPageLeft.setVisibility(View.VISIBLE);
				else
					_holderFuncs._btnPageLeft.setVisibility(View.GONE);
				
				if (n > _holderFuncs._nbrBtns)
					_holderFuncs._btnPageRight.setVisibility(View.VISIBLE);
				else
					_holderFuncs._btnPageRight.setVisibility(View.GONE);
			}
		}
		catch(Exception ex) {
			// Any failure is logged and swallowed. Buttons updated before the failure keep their
			// new state, and the rest keep the old state.
			Common.logError(ex, "Main.populateFunctions");
		}
	} // populateFunctions		
} // Main
