/*
 * Shows one call offer and sends the driver's accept or reject to the dispatch server over UDP.
 * onCreate reads the offer and its expiry, using the driver's accept duration when the offer has
 * none. onResume subtracts the time already passed and starts two handler tasks: a countdown that
 * also blinks the call-type label, and a status line for break, trip or posted state. Accept or
 * Reject sends a message, and only when the server acknowledges it does messageACKed return
 * RESULT_OK with the response extras. Expiry, the ignore dialog and auto sign-out close the screen
 * with RESULT_CANCELED, and a CALL_PENDING state closes it without setting a result.
 */
package com.norrador.taxidispatch.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.CallOfferInfo;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.Sound;

import java.util.Calendar;
import java.util.Locale;

public class CallOffer extends BaseActivity implements View.OnClickListener {
    /**
     * Read as an incoming extra in onCreate and written back into the result, so the caller gets
     * back the flag it passed in.
     */
    public static final String INTENT_FINISH = "com.norrador.taxidispatch.activity.calloffer.finish";
    /**
     * The result carries this extra, set to INTENT_EXTRA_ACCEPT, only after an accept; a rejection
     * result has no INTENT_RESPONSE extra.
     */
    public static final String INTENT_RESPONSE = "com.norrador.taxidispatch.activity.calloffer.resp";
    public static final int INTENT_EXTRA_ACCEPT = 1;

    private static final String STATUS_POSTED = "#%d in zone %d";
    private static final String STATUS_NOT_POSTED = "Not Posted";
    private static final String STATUS_NOT_POSTED_BIDS_OFF = "Not Posted, Bids Off";
    private static final String STATUS_ON_TRIP = "On Trip";
    /**
     * Formatted with the same Calendar twice to show its minute and second fields; a break time of
     * 12:05:09 shows "On Break 05:09".
     */
    private static final String STATUS_ON_BREAK = "On Break %tM:%tS";
    private static final String STATUS_PICKED_UP = "Ride In Progress";
    private static final String STATUS_WAITING_FOR_NO_SHOW = "No Show sent, wait for approval...";
    private static final String STATUS_METER_ON = "Meter On";

    private static final String TXT_EXPIRE = "Expires In: %d";
    private static final int DIALOG_IGNORE = 1;
    private static final int DIALOG_OK = 2;
    private static final String TXT_NO_BT = "You must be within 30 feet of your vehicle to accept calls. Try again once Bluetooth has reconnected.";

    private CallOfferInfo _offer;
    private TextView _txtExpire;
    private TextView _txtStatus;
    private TextView _txtType;
    /**
     * Total seconds the offer stays open. Zero means no countdown: the expiry text is hidden and
     * the wait task only blinks the label, and only for account calls.
     */
    private int _duration;
    /**
     * Seconds still left. onResume sets it from the offer time, and the wait task lowers it once
     * per second.
     */
    private int _timeLeft;
    /**
     * Records which button sent the pending message; messageACKed reads it to decide whether the
     * result reports an accept.
     */
    private boolean _bAcceptClicked;
    private boolean _bFinishOnAccept;
    private boolean _bFlashCallType;
    /**
     * Once either button has sent a message, this stops Accept from sending a second one.
     */
    private boolean _bClicked;
    /**
     * Used by DIALOG_OK. It is set before showDialog and applied again in onPrepareDialog, because
     * the framework reuses the dialog it built the first time.
     */
    private String _okDlgMsg;
    private String _okDlgTitle;

    /**
     * Runs on _handler and reposts itself each time. Only a pass that finds the label visible
     * counts down. When flashing, that pass hides the label for 300 ms and the next pass shows it
     * for 700 ms, so each decrement still takes one second. Without flashing the label stays
     * visible and the task reposts every 1000 ms.
     */
    private Runnable _waitTask = new Runnable() {

        @Override
        public void run() {
            try {
                if (_duration > 0) {
                    if (_txtType.getVisibility() == View.VISIBLE) {
                        _timeLeft--;
                        if (_timeLeft <= 0) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                        else {
                            _txtExpire.setText(String.format(Locale.US, TXT_EXPIRE, _timeLeft));
                            // Colour bands are thirds of the duration, using integer division: for
                            // a 30 s offer, 20 s and above is green, 10 to 19 s yellow and below
                            // 10 s red.
                            if (_timeLeft >= (_duration * 2 / 3)) {
                                _txtExpire.setBackgroundColor(Color.GREEN);
                            }
                            else if (_timeLeft >= (_duration / 3)) {
                                _txtExpire.setBackgroundColor(Color.YELLOW);
                            }
                            else {
                                _txtExpire.setBackgroundColor(Color.RED);
                            }

                            if (_bFlashCallType) {
                                _txtType.setVisibility(View.INVISIBLE);
                                _handler.postDelayed(this, 300);
                            }
                            else {
                                _handler.postDelayed(this, 1000);
                            }
                        }
                    }
                    else {
                        _txtType.setVisibility(View.VISIBLE);
                        _handler.postDelayed(this, 700);
                    }
                }
                else {
                    // With no duration, this branch never finishes the screen; it only blinks the
                    // label between 300 ms hidden and 700 ms visible.
                    if (_txtType.getVisibility() == View.VISIBLE) {
                        _txtType.setVisibility(View.INVISIBLE);
                        _handler.postDelayed(this, 300);
                    }
                    else {
                        _txtType.setVisibility(View.VISIBLE);
                        _handler.postDelayed(this, 700);
                    }
                }
            }
            catch (Exception e) {
                Common.logError(e, "CallOffer.waitTask.run");
            }
        }
    };

    /**
     * Picks one status line in priority order: break, then on a call (no-show wait, picked up or
     * on trip), then posted in a zone, then bids off, then not posted. Only the break branch
     * reposts itself each second to keep its timer moving; other states refresh only when
     * updateStatus is called again.
     */
    private Runnable _updateStatusTask = new Runnable() {

        @Override
        public void run() {
            try {
                Calendar calBreak = _model.getBreakTime();
                AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
                GlobalVariables.PostedStatus ps = GlobalVariables.getPostedStatus(getApplicationContext());
                if (calBreak != null) {
                    _txtStatus.setText(String.format(STATUS_ON_BREAK, calBreak, calBreak));
                    _handler.postDelayed(this, 1000);
                }
                else if (status.IsOnCall) {
                    CallInfo call = status.getLastCall();
                    if (call.isWaitingForNoShow()) {
                        _txtStatus.setText(STATUS_WAITING_FOR_NO_SHOW);
                    }
                    else if (call.isPickedUp()) {
                        if (_model.isTaxiPass()) {
                            _txtStatus.setText(STATUS_PICKED_UP);
                        }
                        else {
                            _txtStatus.setText(STATUS_METER_ON);
                        }
                    }
                    else {
                        _txtStatus.setText(STATUS_ON_TRIP);
                    }
                }
                else if (ps.PostedZone > 0) {
                    // When posted cabs are listed, the text comes from getFormattedStatusText;
                    // otherwise position 3 in zone 12 shows "#3 in zone 12".
                    if (ps.PostedCabs.length() > 0) {
                        _txtStatus.setText(getFormattedStatusText(ps));
                    }
                    else {
                        _txtStatus.setText(String.format(Locale.US, STATUS_POSTED, ps.PostedPosition, ps.PostedZone));
                    }
                }
                else if (ps.IsBidsOff) {
                    _txtStatus.setText(STATUS_NOT_POSTED_BIDS_OFF);
                }
                else {
                    _txtStatus.setText(STATUS_NOT_POSTED);
                }
            }
            catch (Exception e) {
                Common.logError(e, "CallOffer.updateStatusTask.run");
            }
        }
    };

    // ----------- Activity Start/Stop ------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Without an initialized model there is no offer to read, so the screen closes before
            // any layout is set.
            _model = AppModel.getInstance();
            if (!_model.isInitialized()) {
                finish();
                return;
            }

            if (_model.getSettings().isLandscapeMode()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                setContentView(R.layout.call_offer_land);
                setTitleLayoutParams();
            }
            else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                setContentView(R.layout.call_offer);
            }

            TextView txt = (TextView) findViewById(R.id.txtTitle);
            setFeedbackText("");

            _model.clearCallOfferPending();
            _bAcceptClicked = false;
            _bFinishOnAccept = getIntent().getBooleanExtra(INTENT_FINISH, false);

            _offer = _model.getCallOffer();
            _duration = _offer.getExpireTime();
            // An offer expire time of 0 falls back to the driver's accept duration; if that is
            // also 0, there is no countdown.
            if (_duration == 0) {
                GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(getApplicationContext());
                _duration = sis.DriverInfo.getAcceptDuration();
            }        

            // In TaxiPass mode the title and emergency views are hidden and get no click
            // listeners.
            if (_model.isTaxiPass()) {
                txt.setVisibility(View.GONE);
                findViewById(R.id.txtTitleEmergency).setVisibility(View.GONE);
            }
            else {
                txt.setText(R.string.title_call_offer);
                txt.setOnClickListener(this);
                findViewById(R.id.txtTitleEmergency).setOnClickListener(this);
            }

            txt = (TextView) findViewById(R.id.txtCallOfferMiles);
            String temp = _offer.getMilesText();
            if (temp.length() == 0) {
                txt.setVisibility(View.GONE);
            }
            else {
                txt.setText(temp);
            }

            txt = (TextView) findViewById(R.id.txtCallOfferText);
            txt.setText(_offer.getText());

            Common.CallType type = _offer.getCallType();  
            _txtType = (TextView) findViewById(R.id.txtCallOfferType);
            _txtType.setText(_offer.getTypeText());
            // Only account calls flash the type label. In onResume this also decides whether an
            // offer without a countdown still gets the blinking task and sound.
            _bFlashCallType = type == Common.CallType.Account_Call; 

            findViewById(R.id.txtTitleStatus).setOnClickListener(this);
            findViewById(R.id.txtTitleOBD).setOnClickListener(this);

            findViewById(R.id.btnCallOfferAccept).setOnClickListener(this);
            findViewById(R.id.btnCallOfferReject).setOnClickListener(this);
            findViewById(R.id.lblSearchStatus).setOnClickListener(this);
            _txtStatus = (TextView) findViewById(R.id.txtSearchStatus);
            _txtExpire = (TextView) findViewById(R.id.txtCallOfferDuration);
            if (_duration > 0) {
                _txtExpire.setText(String.format(Locale.US, TXT_EXPIRE, _duration));
            }
            else {
                _txtExpire.setVisibility(View.GONE);
            }

            _okDlgMsg = "Message";
            _okDlgTitle = "Title";

            _bClicked = false;
        }
        catch (Exception e) {
            Common.logError(e, "CallOffer.onCreate");
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the offer directly; DIALOG_IGNORE asks first, and only its Yes button
        // cancels.
        showDialog(DIALOG_IGNORE);
    }

    @Override
    public void onPause() {
        try {
            // Both tasks stop while paused. onResume recomputes the time left from the offer time
            // instead of resuming the old counter.
            _handler.removeCallbacks(_waitTask);
            _handler.removeCallbacks(_updateStatusTask);
        }
        catch (Exception e) {
            Common.logError(e, "CallOffer.onPause");
        }

        Sound.stopLooping();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (AppModel.getAutoSignOut(getApplicationContext())) {
                setResult(RESULT_CANCELED);
                finish();
            }
            else {
                // Times expired?
                if (_duration > 0) {
                    // Time left is based on wall-clock time since the offer arrived, so time spent
                    // paused still counts. A 30 s offer resumed 7 s after arrival gives 30 - 7 - 5
                    // = 18; resumed at 25 s or later it gives 0 or less, and the screen cancels.
                    long diff = System.currentTimeMillis() - _offer.getOfferTime();
                    diff /= 1000;
                    // For all offers, users have a 5 second margin of error
                    _timeLeft = _duration - (int) diff - 5;
                    if (_timeLeft > 0) {
                        // The first tick comes one second later, so until then the text still
                        // shows the full duration set in onCreate.
                        _handler.postDelayed(_waitTask, 1000);
                        updateStatus();
                        Sound.playLoopingSound(getApplicationContext(), Sound.Sounds.COUNTDOWN);
                    }
                    else {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }
                else if (_bFlashCallType) {
                    // An offer with no countdown gets the blinking task and looping sound only if
                    // it is an account call; any other such offer waits with neither.
                    _handler.postDelayed(_waitTask, 700);
                    updateStatus();
                    Sound.playLoopingSound(getApplicationContext(), Sound.Sounds.COUNTDOWN);
                }
            }
        }
        catch (Exception e) {
            Common.logError(e, "CallOffer.onResume");
        }
    }

    // -------------- UDP Handler and Display Updaters -------------------------

    @Override
    public void handleMessage(UDPMsg msg) {
        // Info and post messages only refresh the status line; driver and general messages refresh
        // the title as well. Any other function, or a message with no data, changes nothing except
        // clearing the feedback text.
        try {
            setFeedbackText("");

            UDPMsgData data = msg.getMsgData();
            if (data != null) {
                switch (data.getFunction()) {
                case I_INFO:
                case I_POST:
                    updateStatus();
                    break;
                case I_DRIVER_MSG:
                case I_MESSAGE:
                    updateTitle();
                    updateStatus();
                    break;
                default:
                    break;
                }
            }
        }
        catch (Exception e) {
            Common.logError(e, "CallOffer.handleMessage");
        }
    }

    @Override
    public void messageACKed(boolean bACKed, UDPMsg.MsgFunction func) {
        try {
            // Only an acknowledged accept or reject ends the screen; an unacknowledged one leaves
            // it open for the timer or another path to close.
            if (bACKed && (func == UDPMsg.MsgFunction.O_ACCEPT || func == UDPMsg.MsgFunction.O_REJECT)) {
                Intent intent = new Intent();
                if (_bAcceptClicked) {
                    intent.putExtra(INTENT_RESPONSE, INTENT_EXTRA_ACCEPT);
                }

                // INTENT_FINISH is sent back whether the driver accepted or rejected.
                intent.putExtra(INTENT_FINISH, _bFinishOnAccept);

                // Kill the wait timer because we know we have responded
                _handler.removeCallbacks(_waitTask);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        catch (Exception e) {
            Common.logError(e, "CallOffer.messageACKed");
        }
    }

    @Override
    public void onStateChange(AppModel.StateChange state) {
        // CALL_PENDING closes the screen without calling setResult.
        switch (state) {
        case CALL_PENDING:
            finish();
            break;
        default:
            break;
        }
    }


    // -------- Button Click Handlers -----------------------

    @Override
    public void onClick(View v) {
        try {
            Intent intent;

            switch (v.getId()) {
            // Accept is sent only when isDriverByVehicle holds. Otherwise the Bluetooth dialog
            // appears, nothing is sent and _bClicked stays false, so the driver can tap again.
            case R.id.btnCallOfferAccept:
                if (!_bClicked) {
                    if (_model.isDriverByVehicle()) {
                        _bClicked = true;
                        _bAcceptClicked = true;
                        // Disabling Reject and setting _bClicked stops a second message from going
                        // out while the first waits for its ack.
                        findViewById(R.id.btnCallOfferReject).setEnabled(false);
                        UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_ACCEPT);
                        UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                    }
                    else {
                        _okDlgMsg = TXT_NO_BT;
                        _okDlgTitle = "No Bluetooth";
                        showDialog(DIALOG_OK);
                    }
                }
                break;
            case R.id.btnCallOfferReject:
                // Reject does not check _bClicked; after an Accept it can't be tapped only because
                // that handler disabled it.
                _bClicked = true;
                findViewById(R.id.btnCallOfferAccept).setEnabled(false);
                _bAcceptClicked = false;
                UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_REJECT);
                UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                break;
            // Tapping the title works like Back and asks before ignoring the offer.
            case R.id.txtTitle:
                onBackPressed();
                break;
            case R.id.txtTitleStatus:
            case R.id.txtTitleOBD:
                intent = new Intent(this, AppStatus.class);
                startActivity(intent);
                break;
            case R.id.txtTitleEmergency:
                _model.doEmergClick(this);
                break;
            case R.id.lblSearchStatus:
                GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(getApplicationContext());
                // An info request is sent only when checkFrequency returns a negative value;
                // otherwise the tap is ignored.
                int diff = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.INFO);
                if (diff < 0) {
                    _model.sendUDPInfo(true);
                }
                break;
            default:
                break;
            }
        }
        catch (Exception e) {
            Common.logError(e, "CallOffer.onClick");
        }
    }

    // ------------- Dialogs -------------------------

    @Override
    protected Dialog onCreateDialog(int id) {
        // The framework builds this once for each id. DIALOG_OK starts with the current message
        // and title, and onPrepareDialog refreshes them on later showings.
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        try {
            if (id == DIALOG_IGNORE) {
                dlg.setMessage(R.string.dlg_msg_call_offer_ignore);
                dlg.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stop the timer
                        _handler.removeCallbacks(_waitTask);
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
                dlg.setNegativeButton(R.string.btn_no, null);
            }
            else if (id == DIALOG_OK) {
                dlg.setMessage(_okDlgMsg);
                dlg.setTitle(_okDlgTitle);
                dlg.setPositiveButton(android.R.string.ok, null);
            }
        }
        catch (Exception e) {
            Common.logError(e, "CallOffer.onCreateDialog");
        }

        return dlg.create();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        try {
            // A null dialog is removed and shown again, which makes the framework build it anew
            // through onCreateDialog.
            if (dialog == null) {
                removeDialog(id);
                showDialog(id);
            }
            else if (id == DIALOG_OK) {
                dialog.setTitle(_okDlgTitle);
                ((AlertDialog)dialog).setMessage(_okDlgMsg);
            }
        }
        catch (Exception e) {
            Common.logError(e, "CallOffer.onPrepareDialog");
        }
    }

    // ---------------------- Utilities -----------------

    private void updateStatus() {
        // Regardless of how we got here, the status update always runs on the main thread in this activity
        runOnUiThread(_updateStatusTask);
    }
}
