package com.norrador.taxidispatch.activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.DispatchApplication;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.dialog.DlgCustomRounded;
import com.norrador.taxidispatch.dialog.DlgIdtechReader;
import com.norrador.taxidispatch.dialog.OnInputDialogDoneListener;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.VirtualMeterInfo;
import com.norrador.taxidispatch.info.WSGenericResp;
import com.norrador.taxidispatch.serial.GalsarenOBDManager;
import com.norrador.taxidispatch.serial.ClarenPIMPacket;
import com.norrador.taxidispatch.serial.MeterPacket;
import com.norrador.taxidispatch.serial.NtsPimPacket;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.MoneyAmt;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.VirtualMeterManager;
import com.norrador.taxidispatch.util.WSHelper;
import java.util.Locale;

/**
 * Main screen activity. It handles function buttons, dialog input results and toggle changes.
 */
public class Main extends BaseActivity implements View.OnClickListener, OnInputDialogDoneListener,
        CompoundButton.OnCheckedChangeListener
{
    /**
     * Set to null to force the status to be reloaded on the next refresh.
     */
    protected AppStatusInfo _appStatus;
    private boolean _bLandscape, _bShowTechOptions;
    /**
     * Database ID of the call the screen is tracking, or -1 when there is none. Signature, photo,
     * payment summary and receipt actions are opened for this call.
     */
    protected long _callDbId;
    private Functions _funcClicked;
    /**
     * The message and title fields are filled in before showDialog(3) or the rounded dialog is
     * shown.
     */
    protected String _okDlgMsg;
    protected String _okDlgTitle;
    /**
     * Page of function buttons being shown. More advances it before the buttons are rebuilt.
     */
    private int _pageIndex;

    /*** Handle touch of a function button ***/
    public void onFunctionClick(View v)
    {
        try
        {
            boolean bHideOtherBtns = true;
            AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
            GlobalVariables.PostedStatus postedStatus = GlobalVariables.getPostedStatus(getApplicationContext());
            GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(getApplicationContext());
            // A view without a Functions tag fails here, or in the switch below, and ends in the
            // catch block.
            _funcClicked = (Functions) v.getTag();
            // Every function except More closes dialog 1 first. This is skipped on TaxiPass and in
            // landscape. dismissDialog throws when dialog 1 was never shown, so that exception is
            // ignored.
            if (_funcClicked != Functions.More && !_model.isTaxiPass() && !_bLandscape)
            {
                try { dismissDialog(1); } catch (Exception e) {}
            }
            switch (_funcClicked)
            {
                case Account_Flag_Trip:
                    // Account info is requested only on a flag trip. The break inside the if skips
                    // the error message below. On a flag trip with neither VeriFone option set,
                    // the request ends silently.
                    if (status.IsOnCall)
                    {
                        CallInfo call = status.getLastCall();
                        if (call.isFlagTrip())
                        {
                            if (_model.getSettings().isVeriFoneSendInfo())
                                _model.getMeterInterface().sendPacket(
                                        new MeterPacket(MeterPacket.Command.VF_GET_ACCOUNT));
                            else if (_model.getSettings().isVeriFoneMarquee())
                                _model.sendVeriFoneAccountReq();
                            break;
                        }
                    }
                    // If we get here they need to be on a flag trip to get account info sent from VeriFone unit!
                    _okDlgMsg = "Must be on a flag trip to get account info from VeriFone unit.";
                    _okDlgTitle = "Account Info";
                    showDialog(3);
                    bHideOtherBtns = false;
                    break;
                case Back_Seat:
                {
                    Intent intent = new Intent(this, BackSeat.class);
                    startActivity(intent);
                    break;
                }
                case Turn_Bids_OFF:
                    postedStatus.IsBidsOff = true;
                    postedStatus.saveChanges(getApplicationContext());
                    updateStatus();
                    break;
                case Turn_Bids_ON:
                    postedStatus.IsBidsOff = false;
                    postedStatus.saveChanges(getApplicationContext());
                    updateStatus();
                    break;
                case Break:
                {
                    UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_BREAK);
                    UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                    break;
                }
                case E_Voucher:
                    if (AppModel.BLOCK_TYPING)
                        Toast.makeText(this, R.string.msg_no_typing, Toast.LENGTH_LONG).show();
                    else
                        showTripCodeDlg();
                    break;
                case Call_Out:
                {
                    // checkFrequency returns a negative value when the action is allowed, and
                    // otherwise the seconds still to wait. Only a message that was actually sent
                    // calls setLastMsgTime, which restarts the wait, and saveChanges persists that
                    // time.
                    int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.CALL_OUT);
                    if (timeLeft < 0)
                    {
                        UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_CALL_OUT);
                        msg.setProximityDistance(_model.getProxDistance(sis.DriverInfo, DriverInfo.ProximityType.CALL_OUT));
                        UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                        sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.CALL_OUT);
                        sis.saveChanges(getApplicationContext());
                    }
                    else
                    {
                        _okDlgMsg = String.format(Locale.US, "Too frequent.  Try again in %d seconds.",
                                timeLeft);
                        _okDlgTitle = _funcClicked.toString();
                        showDialog(3);
                        bHideOtherBtns = false;
                    }
                    break;
                }
                case Call_Account:
                {
                    // This uses the same CALL_OUT throttle as Call_Out and Call_Pax, so a recent
                    // call-out also blocks this request.
                    int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.CALL_OUT);
                    if (timeLeft < 0)
                    {
                        CallInfo call = status.getActiveCall();
                        setFeedbackText("Sending call account message...");
                        // The callback reads the web response and then posts every UI change
                        // through runOnUiThread. _okDlgMsg and _okDlgTitle are set before
                        // showDialog(3) is queued so the dialog picks them up.
                        WSHelper.callAccountAndDriver(call.getFullCallNbr(), call.getAccountPhoneNbr(),
                                wsResp -> {
                            if (wsResp.Success)
                            {
                                WSGenericResp genResp = WSGenericResp.parseResp(wsResp.RespData);
                                if (genResp.Success)
                                    runOnUiThread(() -> setFeedbackText("Call with account initiated..."));
                                else
                                {
                                    _okDlgMsg = genResp.ErrorMessage;
                                    _okDlgTitle = "Call Account";
                                    runOnUiThread(() -> showDialog(3));
                                }
                            }
                            else
                                runOnUiThread(() -> setFeedbackText("Failed to start call with account"));
                        });
                    }
                    else
                    {
                        _okDlgMsg = String.format(Locale.US, "Too frequent.  Try again in %d seconds.",
                                timeLeft);
                        _okDlgTitle = _funcClicked.toString();
                        showDialog(3);
                        bHideOtherBtns = false;
                    }
                    break;
                }
                case Call_Pax:
                {
                    CallInfo call = status.getActiveCall();
                    // The proximity gate applies only when the call's CallPaxFunc is 2. Otherwise
                    // the request goes straight to the throttle check below.
                    if (call != null && call.getCallPaxFunc() == 2)
                    {
                        int dist;
                        String temp;
                        // A picked-up speedster call is measured with the CLOSE proximity type,
                        // meaning distance to the drop. Any other call uses CALL_PAX, distance to
                        // the pickup. Both are compared against the CALL_PAX limit.
                        if (call.isSpeedster() && call.isPickedUp())
                        {
                            dist = _model.getProxDistance(sis.DriverInfo, DriverInfo.ProximityType.CLOSE);
                            temp = "drop";
                        }
                        else
                        {
                            dist = _model.getProxDistance(sis.DriverInfo, DriverInfo.ProximityType.CALL_PAX);
                            temp = "pickup";
                        }
                        if (dist > sis.DriverInfo.getProximity(DriverInfo.ProximityType.CALL_PAX))
                        {
                            _okDlgMsg = "Call not allowed.  You are not close enough to the "+temp+" location.";
                            _okDlgTitle = _funcClicked.toString();
                            showDialog(3);
                            bHideOtherBtns = false;
                            // This break leaves the whole switch, so no call-pax message is sent
                            // and the throttle time is not touched.
                            break;
                        }
                    }
                    int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.CALL_OUT);
                    if (timeLeft < 0)
                    {
                        // The distance is computed again here because the gate above is skipped
                        // when CallPaxFunc is not 2, yet the message still needs a proximity
                        // distance.
                        int dist;
                        if (call != null && call.isSpeedster() && call.isPickedUp())
                            dist = _model.getProxDistance(sis.DriverInfo, DriverInfo.ProximityType.CLOSE);
                        else
                            dist = _model.getProxDistance(sis.DriverInfo, DriverInfo.ProximityType.CALL_PAX);
                        UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_CALL_PAX);
                        msg.setProximityDistance(dist);
                        UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                        sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.CALL_OUT);
                        sis.saveChanges(getApplicationContext());
                    }
                    else
                    {
                        _okDlgMsg = String.format(Locale.US, "Too frequent.  Try again in %d seconds.",
                                timeLeft);
                        _okDlgTitle = _funcClicked.toString();
                        showDialog(3);
                        bHideOtherBtns = false;
                    }
                    break;
                }
                case Call_Pax_Uber:
                {
                    CallInfo call = status.getActiveCall();
                    // With no active call, nothing happens and the panel still closes.
                    if (call != null)
                    {
                        // An empty phone number shows an error instead of placing the call.
                        if (call.getPhoneNbr().isEmpty())
                        {
                            _okDlgMsg = "Unable to call Uber PAX, missing phone number.";
                            _okDlgTitle = _funcClicked.toString();
                            showDialog(3);
                        }
                        else
                        {
                            AppModel.getInstance().sendUberCallPax(sis.DriverInfo.getDriverID(),
                                    sis.FleetId, call.getPhoneNbr());
                            showUberCallPax(call.getPhoneNbr());
                        }
                    }
                    break;
                }
                case Confirm_Cancel:
                {
                    bHideOtherBtns = false;
                    // The call is looked up by the tracked _callDbId, not the active call. If no
                    // call matches, nothing is acknowledged, but the panel is still hidden and the
                    // view refreshed.
                    CallInfo call = status.getCallByDbId(_callDbId);
                    if (call != null)
                    {
                        call.setCancelACKed();
                        _model.updateCallInDB(call);
                        // Clearing _appStatus forces the next refresh to reload status after the
                        // database update.
                        _appStatus = null;
                        // The status snapshot from the top of the method decides which call is
                        // tracked next. If the driver is still on a call, the last call becomes
                        // the tracked one. Otherwise -1 marks that no call is tracked.
                        if (status.IsOnCall)
                        {
                            call = status.getLastCall();
                            _callDbId = call.getDbID();
                        }
                        else
                            _callDbId = -1;
                    }
                    if (!_bLandscape)
                        findViewById(R.id.layoutFunctions).setVisibility(View.GONE);
                    updateView();
                    break;
                }
                case Card_Reader:
                {
                    DlgIdtechReader dlg = new DlgIdtechReader();
                    dlg.setCancelable(false);
                    dlg.show(getFragmentManager(), "dlg_card_reader");
                    break;
                }
                case Driver_Balance:
                {
                    UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_DETAIL_BAL_REQ);
                    UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                    break;
                }
                case Cash_Summary:
                {
                    UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_CASH_BAL_REQ);
                    UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                    break;
                }
                case Cash_Receipt:
                {
                    String result = _model.printBasicReceipt();
                    if (result.length() > 0)
                        setFeedbackText(result);
                    break;
                }
                case Close_Call:
                    _model.sendCallClose();
                    break;
                case Credit_Card:
                {
                    Intent intent = new Intent(this, CreditCard.class);
                    startActivity(intent);
                    break;
                }
                case Add_Signature: case Get_Signature:
                {
                    Intent intent = new Intent(this, Signature.class);
                    intent.putExtra("com.norrador.taxidispatch.calldbid", _callDbId);
                    startActivity(intent);
                    break;
                }
                case Voucher_Photo:
                {
                    Intent intent = new Intent(this, VoucherPhoto.class);
                    intent.putExtra("com.norrador.taxidispatch.calldbid", _callDbId);
                    startActivity(intent);
                    break;
                }
                case End_of_Trip:
                    showDialog(9);
                    break;
                case Flat_Rate:
                    if (AppModel.BLOCK_TYPING)
                    {
                        bHideOtherBtns = false;
                        Toast.makeText(this, R.string.msg_no_typing, Toast.LENGTH_LONG).show();
                    }
                    else
                        showDialog(17);
                    break;
                case Charge_Credit_Card:
                {
                    CallInfo call = status.getActiveCall();
                    if (call != null)
                    {
                        _okDlgMsg = "";
                        if (call.isPaymentSet())
                            _okDlgMsg = "A payment has already been made for this trip.";
                        else if (_model.isPaymentReady())
                        {
                            // pimPayAmt starts at zero. The payment app is launched only if it is
                            // greater than zero after buildPaymentIntent has run, so a zero amount
                            // ends in the "no payment needs to be made" message.
                            MoneyAmt pimPayAmt = MoneyAmt.from(0);
                            Intent intent = buildPaymentIntent(call, sis.DriverInfo.getDriverID(), pimPayAmt);
                            Common.logIntentExtras(intent);
                            if (intent == null)
                                _okDlgMsg = "Unable to make a payment.  Dispatch CC app not found.";
                            else if (pimPayAmt.isGreaterThanZero())
                            {
                                ((DispatchApplication) getApplicationContext()).hideFloatingMeterWhileInBackground();
                                Common.logMessage(" Starting Dispatch CC app: " + intent.getPackage());
                                startActivity(intent); // Calls the Dispatch CC payment app
                            }
                            else
                                _okDlgMsg = "No payment needs to be made for this trip. Payment is being made by account or through RideYellow app.";
                        }
                        else
                            _okDlgMsg = "Meter must be in time-off (blue toggle) to make a payment.";
                        // An empty message means the payment app was started. Any other outcome is
                        // shown in the rounded dialog 23, which has no cancel button and reports
                        // back to this activity.
                        if (_okDlgMsg.length() > 0)
                        {
                            DlgCustomRounded custDlg = DlgCustomRounded.getInstance(23);
                            custDlg.setMessage(_okDlgMsg);
                            custDlg.hideCancelBtn();
                            custDlg.setActionListener(this);
                            custDlg.showAsSystemAlert(this, true);
                        }
                    }
                    break;
                }
                case Price_A_Trip:
                    if (MyLocation.getInstance().getLocationFix() == MyLocation.LocationFix.NO_FIX)
                    {
                        _okDlgMsg = "GPS is required to calculate an Upfront Price. Try again when GPS is green.";
                        _okDlgTitle = "Create Trip";
                        showDialog(3);
                    }
                    else
                    {
                        Intent i = new Intent(this, UpfrontPriceActivity.class);
                        startActivity(i);
                    }
                    break;
                case Request_Route:
                    showRouteReqDlg();
                    break;
                case Estimate_Trip_Price:
                {
                    if (status.IsOnCall)
                    {
                        CallInfo call = status.getActiveCall();
                        // A call that already has a rate above 0 cannot be estimated again.
                        if (call.getRate() > 0)
                        {
                            _okDlgMsg = "This call already has a rate set.";
                            _okDlgTitle = "Estimate Trip";
                            showDialog(3);
                            break;
                        }
                        // A pickup latitude or longitude of 0 is treated as having no pickup
                        // location. Only then is a GPS fix required. A call with a known pickup
                        // can be estimated without GPS.
                        if ((call.getPickupLat() == 0 || call.getPickupLon() == 0) &&
                            MyLocation.getInstance().getLocationFix() == MyLocation.LocationFix.NO_FIX)
                        {
                            _okDlgMsg = "GPS is required to calculate an estimate. Try again when GPS is green.";
                            _okDlgTitle = "Estimate Trip";
                            showDialog(3);
                            break;
                        }
                    }
                    else if (MyLocation.getInstance().getLocationFix() == MyLocation.LocationFix.NO_FIX)
                    {
                        _okDlgMsg = "GPS is required to calculate an estimate. Try again when GPS is green.";
                        _okDlgTitle = "Estimate Trip";
                        showDialog(3);
                        break;
                    }
                    Intent intent = new Intent(this, UpfrontPriceActivity.class);
                    intent.putExtra("com.norrador.taxidispatch.do_estimate", true);
                    startActivity(intent);
                    break;
                }
                case Price_Trip:
                    if (status.IsOnCall)
                    {
                        CallInfo call = status.getActiveCall();
                        // A call that already has a guaranteed rate above 0 cannot be priced
                        // again. Otherwise, pricing needs either a known pickup (both coordinates
                        // non-zero) or a current GPS fix.
                        if (call.getGuaranteedRate() > 0)
                        {
                            _okDlgMsg = "This call already has an Upfront Price.";
                            _okDlgTitle = "Price Trip";
                            showDialog(3);
                            break;
                        }
                        if ((call.getPickupLat() != 0 && call.getPickupLon() != 0) ||
                            MyLocation.getInstance().getLocationFix() != MyLocation.LocationFix.NO_FIX)
                        {
                            Intent i = new Intent(this, UpfrontPriceActivity.class);
                            startActivity(i);
                        }
                        else
                        {
                            _okDlgMsg = "GPS is required to calculate an Upfront Price. Try again when GPS is green.";
                            _okDlgTitle = "Price Trip";
                            showDialog(3);
                        }
                    }
                    else if (MyLocation.getInstance().getLocationFix() == MyLocation.LocationFix.NO_FIX)
                    {
                        _okDlgMsg = "GPS is required to calculate an Upfront Price. Try again when GPS is green.";
                        _okDlgTitle = "Price Trip";
                        showDialog(3);
                    }
                    else
                    {
                        Intent i = new Intent(this, UpfrontPriceActivity.class);
                        startActivity(i);
                    } break;
                case C_Post:
                    bHideOtherBtns = false;
                    showDialog(2);
                    break;
                case E_Post: case ETA: case Stand_Post:
                    bHideOtherBtns = false;
                    // Stand_Post is exempt from the typing block but must pass checkPostOk. E_Post
                    // and ETA are blocked while typing is blocked.
                    if (AppModel.BLOCK_TYPING && _funcClicked != Functions.Stand_Post)
                        Toast.makeText(this, R.string.msg_no_typing, Toast.LENGTH_LONG).show();
                    else if (_funcClicked == Functions.Stand_Post)
                    {
                        if (checkPostOk())
                            showDialog(2);
                    }
                    else
                        showDialog(2);
                    break;
                case Post:
                    bHideOtherBtns = false;
                    // On TaxiPass, Post sends the throttled O_POST message directly instead of
                    // opening the post dialog.
                    if (_model.isTaxiPass())
                    {
                        int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.POST);
                        if (timeLeft < 0)
                        {
                            UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_POST);
                            // The message text is passed through as "-1" without interpretation.
                            msg.setMessage("-1");
                            UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                            sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.POST);
                            sis.saveChanges(getApplicationContext());
                        }
                        else
                        {
                            _okDlgMsg = String.format(Locale.US, "Too frequent.  Try again in %d seconds.",
                                    timeLeft);
                            _okDlgTitle = _funcClicked.toString();
                            showDialog(3);
                        }
                    }
                    else if (AppModel.BLOCK_TYPING)
                        Toast.makeText(this, R.string.msg_no_typing, Toast.LENGTH_LONG).show();
                    else if (checkPostOk())
                        showDialog(2);
                    break;
                case Scan_QR_Code:
                {
                    Intent intent = new Intent(this, QRCodeScanner.class);
                    startActivity(intent);
                    break;
                }
                case Send_Account_Questions:
                {
                    CallInfo call = status.getActiveCall();
                    _model.sendVeriFoneAccountQuestions(call);
                    break;
                }
                case Square_Pay:
                {
                    VirtualMeterManager vmm = VirtualMeterManager.getInstance();
                    // When the virtual meter is running, or when neither a meter nor a Galsaren
                    // OBD is connected, Square payment requires the virtual meter to be started
                    // and in time off. Only with a real meter and no running virtual meter is the
                    // meter's own time-off state used.
                    if (vmm.isStarted() ||
                            (!_model.getSettings().isMeterConnected() && !_model.getSettings().isGalsarenOBD()))
                    {
                        if (vmm.isStarted() && vmm.isTimeOff())
                        {
                            Intent intent = new Intent(this, SquarePayment.class);
                            startActivity(intent);
                        }
                        else
                        {
                            _okDlgMsg = "Meter needs to be in Time Off before doing a Square Payment.";
                            _okDlgTitle = _funcClicked.toString();
                            showDialog(3);
                        }
                    }
                    else if (_model.isMeterTimeOff())
                    {
                        Intent intent = new Intent(this, SquarePayment.class);
                        startActivity(intent);
                    }
                    else
                    {
                        _okDlgMsg = "Meter needs to be in Time Off before doing a Square Payment.";
                        _okDlgTitle = _funcClicked.toString();
                        showDialog(3);
                    }
                    break;
                }
                case Take_Pickup_Photo:
                {
                    Intent intent = new Intent(this, SpeedsterPhoto.class);
                    intent.putExtra("com.norrador.taxidispatch.calldbid", _callDbId);
                    startActivity(intent);
                    break;
                }
                case Unpost:
                    bHideOtherBtns = false;
                    showDialog(14);
                    break;
                case Veh_Info:
                    bHideOtherBtns = false;
                    if (_model.isTaxiPass())
                    {
                        int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.INFO);
                        if (timeLeft < 0)
                            _model.sendUDPInfo(false);
                        else
                        {
                            _okDlgMsg = String.format(Locale.US, "Too frequent.  Try again in %d seconds.",
                                    timeLeft);
                            _okDlgTitle = _funcClicked.toString();
                            showDialog(3);
                        }
                    }
                    else if (AppModel.BLOCK_TYPING)
                        Toast.makeText(this, R.string.msg_no_typing, Toast.LENGTH_LONG).show();
                    else
                        showDialog(2);
                    break;
                case Zone_Post:
                    bHideOtherBtns = false;
                    // Zone_Post sends the same O_POST message as the TaxiPass Post path. It is
                    // gated first by checkPostOk and then by the POST throttle.
                    if (checkPostOk())
                    {
                        int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.POST);
                        if (timeLeft < 0)
                        {
                            UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_POST);
                            msg.setMessage("-1");
                            UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                            sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.POST);
                            sis.saveChanges(getApplicationContext());
                        }
                        else
                        {
                            _okDlgMsg = String.format(Locale.US, "Too frequent.  Try again in %d seconds.",
                                    timeLeft);
                            _okDlgTitle = _funcClicked.toString();
                            showDialog(3);
                        }
                    }
                    break;
                case Flag:
                {
                    int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.FLAG);
                    if (timeLeft < 0)
                    {
                        UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_TEXT_MSG);
                        msg.setMessage("4");
                        UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                        sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.FLAG);
                        sis.saveChanges(getApplicationContext());
                    }
                    else
                    {
                        _okDlgMsg = String.format(Locale.US, "Too frequent.  Try again in %d seconds.",
                                timeLeft);
                        _okDlgTitle = _funcClicked.toString();
                        showDialog(3);
                        bHideOtherBtns = false;
                    }
                    break;
                }
                case Hourly_Trip:
                {
                    Intent intent = new Intent(this, HourlyCall.class);
                    startActivity(intent);
                    break;
                }
                case Inquiry:
                {
                    Intent intent = new Intent(this, Inquiry.class);
                    startActivity(intent);
                    break;
                }
                case Start_Trip:
                {
                    VirtualMeterInfo vmInfo = VirtualMeterInfo.getStoredInfo(getApplicationContext());
                    // A stored virtual-meter setting that is disabled blocks starting the trip for
                    // every meter type.
                    if (vmInfo.IsEnabled)
                    {
                        if (_model.getSettings().isGalsarenOBD())  // Send set rate command to Galsaren OBD meter
                        {
                            if (!GalsarenOBDManager.getInstance().isMeterLocked())
                            {
                                // Only meter rates 1 to 8 are sent. A missing or out-of-range call
                                // rate falls back to 1. For example, a call rate of 0 or 9 sends
                                // SET_RATE 1.
                                int rate = 1;
                                if (status.IsOnCall)
                                {
                                    CallInfo call = status.getLastCall();
                                    rate = call.getMeterRate();
                                    if (rate < 1 || rate > 8)
                                        rate = 1;
                                }
                                GalsarenOBDManager.getInstance().sendCommand(GalsarenOBDManager.Command.SET_RATE, rate);
                            }
                            else  // If the meter is locked
                            {
                                _okDlgMsg = "Unable to start meter, meter is locked.";
                                _okDlgTitle = _funcClicked.toString();
                                showDialog(3);
                            }
                        }
                        else  // Just trigger the meter to start
                            _model.sendPickUp();
                    }
                    else
                    {
                        _okDlgMsg = "Your meter has been disabled.  Contact your driver manager for more information.";
                        _okDlgTitle = _funcClicked.toString();
                        showDialog(3);
                    }
                    break;
                }
                case Manual_MJM_Card:
                {
                    DlgCustomRounded custDlg = DlgCustomRounded.getInstance(21);
                    custDlg.showEnterCardNbr(this, CreditCardInfo.getMJMCardPrefix(), null);
                    custDlg.showAsSystemAlert(this, false);
                    break;
                }
                case Manual_Torrance:
                {
                    DlgCustomRounded custDlg = DlgCustomRounded.getInstance(22);
                    custDlg.showEnterCardNbr(this, CreditCardInfo.getTorrancePrefix(), null);
                    custDlg.setMessage(R.string.dlg_msg_enter_card_nbr_torrance);
                    custDlg.showAsSystemAlert(this, false);
                    break;
                }
                case More:
                    bHideOtherBtns = false;
                    // The page index only grows here, and populateFunctions rebuilds the buttons
                    // for the new page. The panel stays open so the next page is visible.
                    _pageIndex++;
                    populateFunctions();
                    break;
                case No_Show:
                {
                    int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.NO_SHOW);
                    // A no-show request also marks the active call as Waiting_For_No_Show and
                    // saves it. The status is then reloaded so the screen reflects the new state.
                    if (timeLeft < 0)
                    {
                        UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_NO_SHOW);
                        msg.setProximityDistance(_model.getProxDistance(
                                sis.DriverInfo, DriverInfo.ProximityType.NO_SHOW));
                        UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                        sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.NO_SHOW);
                        sis.saveChanges(getApplicationContext());
                        CallInfo call = status.getActiveCall();
                        call.addStatus(CallInfo.CallStatus.Waiting_For_No_Show);
                        _model.updateCallInDB(call);
                        _appStatus = null;  // Force reload
                        updateStatus();
                    }
                    else
                    {
                        _okDlgMsg = String.format(Locale.US, "Too frequent.  Try again in %d seconds.",
                                timeLeft);
                        _okDlgTitle = _funcClicked.toString();
                        showDialog(3);
                        bHideOtherBtns = false;
                    }
                    break;
                }
                case On_Site:
                {
                    int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.ON_SITE);
                    if (timeLeft < 0)
                    {
                        UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_ON_SITE);
                        msg.setProximityDistance(_model.getProxDistance(sis.DriverInfo, DriverInfo.ProximityType.ON_SITE));
                        UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                        sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.ON_SITE);
                        sis.saveChanges(getApplicationContext());
                    }
                    else
                    {
                        _okDlgMsg = String.format(Locale.US, "Too frequent.  Try again in %d seconds.",
                                timeLeft);
                        _okDlgTitle = _funcClicked.toString();
                        showDialog(3);
                        bHideOtherBtns = false;
                    }
                    break;
                }
                case Payment_Summary:
                {
                    Intent intent = new Intent(this, PaymentSummary.class);
                    intent.putExtra("com.norrador.taxidispatch.calldbid", _callDbId);
                    startActivity(intent);
                    break;
                }
                case Payment_Summary_Uber:
                {
                    Intent intent = new Intent(this, PaymentSummary.class);
                    intent.putExtra("com.norrador.taxidispatch.calldbid", _callDbId);
                    intent.putExtra("com.norrador.taxidispatch.uber_trip", true);
                    startActivity(intent);
                    break;
                }
                case Pick_Up:
                {
                    // The enabled check is needed in these cases. With no call, when the virtual
                    // meter is set. On a call with an Upfront (guaranteed) rate, always. On a
                    // non-hourly call, when the virtual meter is set, or when it is set for system
                    // calls only and this is not a flag trip. Hourly calls without a guaranteed
                    // rate skip the check.
                    boolean bCheckEnabled = false;
                    CallInfo call = status.getActiveCall();
                    if (call == null)
                    {
                        if (_model.getSettings().isVirtualMeterSet())
                            bCheckEnabled = true;
                    }
                    else if (call.getGuaranteedRate() > 0)
                        bCheckEnabled = true;
                    else if (!call.isHourly())
                    {
                        if (_model.getSettings().isVirtualMeterSet() ||
                                (_model.getSettings().isVirtualMeterSystemOnlySet() && !call.isFlagTrip()))
                            bCheckEnabled = true;
                    }
                    if (bCheckEnabled)
                    {
                        VirtualMeterInfo vmInfo = VirtualMeterInfo.getStoredInfo(getApplicationContext());
                        if (!vmInfo.IsEnabled)
                        {
                            // When the stored virtual meter is disabled, dialog 20 is shown and no
                            // pickup is sent.
                            showDialog(20);
                            break;
                        }
                    }
                    _model.sendPickUp();
                    break;
                }
                case Reprint_Receipt:
                {
                    CallInfo call = status.getCallByDbId(_callDbId);
                    String results = _model.reprintReceipt(call);
                    if (results.length() > 0)
                        setFeedbackText(results);
                    break;
                }
                case Req_Talk:
                    showDialog(6);
                    break;
                case Zone_Search:
                {
                    Intent intent = new Intent(this, SearchScreen.class);
                    startActivity(intent);
                    break;
                }
                case Send_No:
                {
                    UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_TEXT_MSG);
                    msg.setMessage("NO");
                    UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                    break;
                }
                case Send_Yes:
                {
                    UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_TEXT_MSG);
                    msg.setMessage("YES");
                    UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                    break;
                }
                case Set_Dest:
                    bHideOtherBtns = false;
                    doSetDestAddr();
                    break;
                case Sign_Out:
                    // Signing out is refused while a Galsaren meter is on. Then bHideOtherBtns
                    // stays true and the panel closes.
                    if (_model.getSettings().isGalsarenOBD() && _model.isMeterOn())
                    {
                        _okDlgMsg = "The meter is on.  Turn off the meter before signing out.";
                        _okDlgTitle = "Sign Out";
                        showDialog(3);
                    }
                    else
                    {
                        bHideOtherBtns = false;
                        showDialog(7);
                    }
                    break;
                case Show_Group_Trip:
                {
                    Intent intent = new Intent(this, GroupTrip.class);
                    startActivity(intent);
                    break;
                }
                case SV_Card:
                {
                    Intent intent = new Intent(this, StoredValueCard.class);
                    startActivity(intent);
                    break;
                }
                case Text_Pax:
                    bHideOtherBtns = false;
                    if (AppModel.BLOCK_TYPING)
                        Toast.makeText(this, R.string.msg_no_typing, Toast.LENGTH_LONG).show();
                    else
                        showDialog(2);
                    break;
                case Text_Pax_New: case Text_Pax_Uber:
                    if (AppModel.BLOCK_TYPING)
                        Toast.makeText(this, R.string.msg_no_typing, Toast.LENGTH_LONG).show();
                    else
                        showInputText(true);
                    break;
                case Univ_Card:
                {
                    Intent intent = new Intent(this, UnivCard.class);
                    startActivity(intent);
                    break;
                }
                case Backseat_Payments:
                {
                    Intent intent = new Intent(this, VeriFone.class);
                    startActivity(intent);
                    break;
                }
                case Restart_PIM:
                    _model.getMeterInterface().sendPacket(new NtsPimPacket(NtsPimPacket.Command.RESTART, null));
                    break;
                case Claren_PIM:
                {
                    Intent intent = new Intent(this, ClarenPIM.class);
                    startActivity(intent);
                    break;
                }
                case Start_PIM_Payment:
                {
                    boolean bTimeOff;
                    // When the virtual meter is running, its time-off state decides. Otherwise the
                    // connected meter's state is used.
                    if (VirtualMeterManager.getInstance().isStarted())
                        bTimeOff = VirtualMeterManager.getInstance().isTimeOff();
                    else
                        bTimeOff = _model.isMeterTimeOff();
                    if (bTimeOff)
                        _model.getMeterInterface().sendPacket(new ClarenPIMPacket(ClarenPIMPacket.Command.START_PAYMENT));
                    else
                    {
                        _okDlgMsg = "Meter must be in time-off before payment process can be started on the PIM.";
                        _okDlgTitle = "Start Payment";
                        showDialog(3);
                    }
                    break;
                }
                case Cancel_PIM_Payment:
                    _model.getMeterInterface().sendPacket(new ClarenPIMPacket(ClarenPIMPacket.Command.CANCEL_PAYMENT));
                    break;
                case ViVOtech:
                {
                    Intent intent = new Intent(this, ViVOtech.class);
                    startActivity(intent);
                    break;
                }
                case GPS_Info:
                {
                    Intent intent = new Intent(this, GPSInfo.class);
                    startActivity(intent);
                    break;
                }
                case Reshow_Meter:
                {
                    // This broadcast goes only to receivers registered with LocalBroadcastManager
                    // in this process.
                    Intent intent = new Intent("intent.action.show_floating_meter");
                    intent.putExtra("com.norrador.taxidispatch.reshow", true);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    break;
                }
                case Show_Log:
                    showLog(true);
                    break;
                case Preview_Routed_Trips:
                    showDialog(12);
                    break;
                case For_Technicians:
                    bHideOtherBtns = false;
                    // The flag stays set after repopulating, so later rebuilds keep the technician
                    // options.
                    _bShowTechOptions = true;
                    populateFunctions();
                    break;
                case Test_Posted:
                    // This toggles a test posted state. A zone of 0 means not posted, so sample
                    // zone, position and cab values are saved. Any other zone is cleared.
                    if (postedStatus.PostedZone == 0)
                    {
                        postedStatus.PostedZone = 651;
                        postedStatus.PostedPosition = 3;
                        postedStatus.PostedCabs = "9997 9998 9999";
                        postedStatus.saveChanges(getApplicationContext());
                    }
                    else
                        _model.clearPostedZone(postedStatus);
                    updateStatus();
                    break;
                case Uber_Cancel:
                {
                    // Uber cancel is throttled by the NO_SHOW timer, shared with No_Show, but it
                    // does not restart that timer itself.
                    int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.NO_SHOW);
                    if (timeLeft < 0)
                    {
                        CallInfo call = status.getActiveCall();
                        // Once the driver has been on site for more than 300000 ms (5 minutes),
                        // dialog 28 is shown instead of 27.
                        if (System.currentTimeMillis() - call.getOnSiteTimestamp() > 300000)  // On site over 5 minutes
                            showDialog(28);
                        else
                            showDialog(27);
                    }
                    else
                    {
                        _okDlgMsg = String.format(Locale.US, "Too frequent.  Try again in %d seconds.",
                                timeLeft);
                        _okDlgTitle = _funcClicked.toString();
                        showDialog(3);
                        bHideOtherBtns = false;
                    }
                    break;
                }
                case Uber_Terms:
                    // Terms can be shown only for a driver with an Uber driver ID. Drivers who
                    // have already accepted see the terms. Others are asked to accept them.
                    if (sis.UberDriverId.isEmpty())
                        Toast.makeText(this, "Unable to accept terms, driver not registered with Uber.", Toast.LENGTH_LONG).show();
                    else if (sis.isUberTermsAccepted())
                        showUberTerms();
                    else
                        showUberAcceptTerms();
                    break;
            }
            // Runs only when no exception was thrown, so a failing case leaves the panel as it
            // was.
            if (bHideOtherBtns)
                showOtherFunctions(false);
        }
        catch (Exception ex)
        {
            // Any exception ends the handler. It is logged and not rethrown, so steps after the
            // failing call, including saving throttle times, may not run.
            Common.logError(ex, "Main.onFunctionClick");
        }
    }
}
