/*
 * Shows the driver's pending bids as a list of inflated rows and lets the driver accept or reject
 * each one. A handler task runs once per second: it removes expired bids, rebuilds the rows when
 * the model's list no longer matches them, and recolors every row by its remaining time. Accept
 * and reject responses go out as UDP O_BID messages, or through the model's Uber offer response
 * for bids flagged as Uber offers. A second task writes the status line from break time, the
 * current call and the posted zone. onResume starts the list task and a looping countdown sound,
 * and onPause cancels both tasks and stops the sound; UDP messages and model state changes can
 * close the screen or open a call offer.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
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

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.BidInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.Sound;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Display the list of bids for this driver */
public final class Bids extends BaseActivity implements View.OnClickListener {

    /**
     * Read once in onCreate from the settings; it picks both the screen orientation and which
     * landscape or portrait row layouts updateList inflates.
     */
    private boolean  _bLandscape;
    /**
     * Row count left after the last updateList pass; the list task keeps rescheduling while this
     * is positive even if the model is empty, so the final rows get removed and doFinish runs.
     */
    private int      _bidsDisplayed;
    private LinearLayout _bidLayout;
    private TextView _txtStatus;
    /**
     * Message and title read by onCreateDialog for DIALOG_OK; onClick sets both before calling
     * showDialog.
     */
    private String   _okDlgMsg;
    private String   _okDlgTitle;

    private static final String TXT_NO_BT = "You must be within 30 feet of your vehicle to accept calls. Try again once Bluetooth has reconnected.";
    /**
     * Filled with the posted position and then the zone number, so position 3 in zone 12 gives "#3
     * in zone 12".
     */
    private static final String STATUS_POSTED = "#%d in zone %d";
    private static final String STATUS_METER_ON = "Meter On";
    private static final String STATUS_ON_TRIP = "On Trip";
    private static final String STATUS_PICKED_UP = "Ride In Progress";
    /**
     * Both specifiers are given the same break Calendar, printing its minute field and then its
     * second field.
     */
    private static final String STATUS_ON_BREAK = "On Break %tM:%tS";
    private static final String STATUS_NOT_POSTED = "Not Posted";
    private static final String STATUS_NOT_POSTED_BIDS_OFF = "Not Posted, Bids Off";
    private static final String STATUS_WAITING_FOR_NO_SHOW = "No Show sent, wait for approval...";

    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    private static final int DIALOG_OK = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            _bidsDisplayed = 0;

            _model = AppModel.getInstance();
            // Without an initialized model none of the views below are set up and the activity
            // closes at once.
            if (!_model.isInitialized()) {
                finish();
                return;
            }

            // View settings
            _bLandscape = _model.getSettings().isLandscapeMode();
            if (_bLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                setContentView(R.layout.bids_land);
            }
            else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                setContentView(R.layout.bids);
            }
            if (_bLandscape)
                setTitleLayoutParams();

            TextView txt = (TextView) findViewById(R.id.txtTitle);
            setFeedbackText("");

            // Clears the model's pending-bid state on entry; onStateChange clears it again if
            // BID_PENDING arrives while this screen is up.
            _model.clearBidPending();

            // Bid list
            _bidLayout = (LinearLayout) findViewById(R.id.layoutBids);

            // Status
            _txtStatus = (TextView) findViewById(R.id.txtSearchStatus);
            // Status, OBD and search-status labels all route taps to onClick.
            findViewById(R.id.txtTitleStatus).setOnClickListener(this);
            findViewById(R.id.txtTitleOBD).setOnClickListener(this);
            findViewById(R.id.lblSearchStatus).setOnClickListener(this);

            // Trip offers
            if (_model.isTaxiPass()) {
                txt.setVisibility(View.GONE);
                findViewById(R.id.txtTitleEmergency).setVisibility(View.GONE);
            }
            else {
                txt.setText(R.string.title_trip_offers);
                txt.setOnClickListener(this);
                findViewById(R.id.txtTitleEmergency).setOnClickListener(this);
            }

            // Dialogs...
            _okDlgMsg = "Message";
            _okDlgTitle = "Title";

        }
        catch (Exception e) {
            // Any setup failure is only logged, so the activity stays open with whatever views
            // were assigned before the exception.
            Common.logError(e, "Bids.onCreate");
        }
    }

    @Override
    public void onBackPressed() {

        // Back goes through doFinish so the list task is cancelled and the pending-bid state
        // cleared before the activity ends.
        doFinish();
    }

    @Override
    public void onPause() {

        try {
            // Both tasks are removed so no list or status refresh runs while paused; onResume
            // posts the list task again.
            _handler.removeCallbacks(_updateListTask);
            _handler.removeCallbacks(_updateStatusTask);
        }
        catch (Exception e) {
            Common.logError(e, "Bids.onPause");
        }

        // Sounds
        Sound.stopLooping();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // With no bids, or when auto sign-out is reported for the app context, the screen
            // closes before any task or sound is started.
            if ((_model.getBidCount() == 0) || AppModel.getAutoSignOut(getApplicationContext())) {
                doFinish();
                return;
            }

            // Bid list
            _handler.postDelayed(_updateListTask, 100);

            // Status
            updateStatus();

            // Sounds
            Sound.playLoopingSound(getApplicationContext(), Sound.Sounds.COUNTDOWN);
        }
        catch (Exception e) {
            Common.logError(e, "Bids.onResume");
        }
    }

    @Override
    public void onClick(View v) {
        BidInfo bid;
        try {
            // Bid and reject buttons carry their BidInfo as the view tag, set when updateList
            // builds the row.
            switch (v.getId()) {
            case R.id.txtTitle:
                onBackPressed();
                break;
            // Accepting needs the model to report isDriverByVehicle; otherwise the Bluetooth
            // dialog is shown and the bid stays listed. An accepted bid is removed with true and
            // the list refreshed at once, so the row disappears without waiting for the next tick.
            case R.id.btnBid:
                // Send bid and remove from list...
                if (_model.isDriverByVehicle()) {
                    bid = (BidInfo) v.getTag();
                    sendBid(bid);
                    _model.removeBid(bid, true);
                    updateList();
                }
                else {
                    _okDlgMsg = TXT_NO_BT;
                    _okDlgTitle = "No Bluetooth";
                    showDialog(DIALOG_OK);
                }
                break;
            // Rejecting an auto bid still sends its bid message with the "1" prefix, an Uber offer
            // sends an "R" response, and any other bid is only dropped from the model with false.
            case R.id.btnBidReject:
                // Remove from list...
                bid = (BidInfo) v.getTag();

                // Respond first if auto bid or uber offer
                if (bid.isAutoBid())
                    sendBid(bid);
                else if (bid.isUberOffer())
                    sendUberBid(bid.getUberOfferId(), false);

                _model.removeBid(bid, false);
                updateList();
                break;
            // An info request is resent only when checkFrequency for INFO returns a negative
            // value; otherwise the tap does nothing.
            case R.id.lblSearchStatus:
                // Retry status...
                GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(getApplicationContext());
                int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.INFO);
                if (timeLeft < 0) {
                    _model.sendUDPInfo(true);
                }
                break;
            case R.id.txtTitleEmergency:
                // Handle special Emergency Status button's click...
                _model.doEmergClick(this);
                break;
            // Status and OBD labels both open the AppStatus screen.
            case R.id.txtTitleStatus:
            case R.id.txtTitleOBD:
                // Status/OBD click...
                Intent intent = new Intent(this, AppStatus.class);
                startActivity(intent);
                break;
            }
        }
        catch (Exception e) {
            Common.logError(e, "Bids.onClick");
        }
    }

    @Override
    public void handleMessage(UDPMsg msg) {

        try {
            // Feedback text is cleared for every incoming message, whether or not it has data.
            setFeedbackText("");
            UDPMsgData data = msg.getMsgData();
            if (data != null) {
                switch (data.getFunction()) {
                // The list task is stopped before the call offer is shown, so no list refresh runs
                // alongside the offer; onResume restarts it.
                case I_CALL_OFFER:
                    if (_model.isCallOfferPending()) {
                        _handler.removeCallbacks(_updateListTask);
                        showCallOffer(true);
                    }
                    break;
                // No break here: message functions update the title and then fall through to
                // refresh the status as well.
                case I_MESSAGE:
                case I_DRIVER_MSG:
                    updateTitle();
                case I_POST:
                case I_INFO:
                    updateStatus();
                    break;
                }
            }
        }
        catch (Exception e) {
            Common.logError(e, "Bids.handleMessage");
        }
    }

    @Override
    public void messageACKed(boolean bACKed, UDPMsg.MsgFunction func) {
        // Do nothing...
    }

    @Override
    public void onStateChange(AppModel.StateChange state) {
        // CALL_PENDING closes the list; CALL_OFFER_PENDING shows the offer without removing the
        // list task, unlike handleMessage; BID_PENDING only clears the pending state because the
        // next list tick sees the changed bid count and rebuilds.
        switch (state) {
        case CALL_PENDING:
            doFinish();
            break;
        case CALL_OFFER_PENDING:
            showCallOffer(true);
            break;
        case BID_PENDING:
            _model.clearBidPending();
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 1 the list closes only when the finish extra is true and the resp extra
        // equals 1; finish true with resp 0, or any non-OK result, keeps the list open.
        switch(requestCode) {
        case 1:
            if (resultCode == Activity.RESULT_OK) {
                // Parse results of call offer
                try {
                    boolean bFinish = data.getBooleanExtra("com.norrador.taxidispatch.activity.calloffer.finish", false);
                    int i = data.getIntExtra("com.norrador.taxidispatch.activity.calloffer.resp", 0);

                    if (bFinish) {
                        if (i == 1)
                            doFinish();
                    }
                }
                catch (Exception e) {
                    Common.logError(e, this.getLocalClassName()+".setStatusText");
                }
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // Ids other than DIALOG_OK get an empty dialog from the bare builder.
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);

        switch (id) {
        case DIALOG_OK:
            try {
                dlg.setMessage(_okDlgMsg);
                dlg.setTitle(_okDlgTitle);
                dlg.setPositiveButton(android.R.string.ok, null);
            }
            catch (Exception e) {
                Common.logError(e, "Bids.onCreateDialog");
            }
            break;
        }
        return dlg.create();
    }


    private void doFinish() {

        // Only the list task is removed here; the status task is removed in onPause.
        try {
            // Clear stragglers
            _handler.removeCallbacks(_updateListTask);
            _model.clearBidPending();

            finish();
        }
        catch (Exception e) {
            Common.logError(e, "Bids.doFinish");
        }
    }

    private void sendBid(BidInfo bid) {

        // Uber offers skip the UDP bid and go out as an "A" accept response.
        if (bid.isUberOffer()) {
            sendUberBid(bid.getUberOfferId(), true);
            return;
        }

        // The bid message carries the call number and the proximity distance from the bid.
        UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_BID);
        msg.setTripNbr(bid.getCallNbr());
        msg.setProximityDistance(bid.getDistance());

        // Message text is the auto-bid flag and time estimate, e.g. a regular bid with estimate 7
        // sends "0 7". The UDPMsg flag follows isAutoBid: true for auto bids, false otherwise.
        if (bid.isAutoBid()) {
            msg.setMessage("1 "+bid.getTimeEst());
            UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));
        }
        else {
            msg.setMessage("0 "+bid.getTimeEst());
            UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
        }
    }

    private void sendUberBid(String offerId, boolean bAccept) {

        String resp;
        // The model receives "A" to accept and "R" to reject.
        if (bAccept)
            resp = "A";
        else
            resp = "R";

        _model.sendUberOfferResponse(offerId, resp);
    }

    private void updateList() {

        // Rows are rebuilt only when counts differ or a bid expired; otherwise the existing rows
        // are updated in place below.
        boolean bRepopulate = false;
        try {
            List<BidInfo> bids = _model.getBids();

            // First check for change in list size...
            int n = bids.size();
            // A count mismatch means bids were added or removed elsewhere since the last pass.
            if (_bidLayout.getChildCount() != n) {
                bRepopulate = true;
                Common.logMessage("^^ Bid list not same as displayed, repopulating...");
            }

            // Get our private flags...
            GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(getApplicationContext());
            boolean bHideAttr = sis.DriverInfo.isHideAttrSet();
            // Fleet id "ASC" switches which text the new-info getters return for several lines.
            boolean bAscFleet = sis.FleetId.equals("ASC");

            // Check for any expired offers...
            int i = 0;
            boolean bRemoved = false;
            // Bids whose time to expire is zero or less are removed; auto bids send their bid
            // first, the same as a reject. i counts the bids still live.
            for (BidInfo bid : bids) {
                if (bid.getTimeToExpire() <= 0) {
                    // Bid first if auto bid
                    if (bid.isAutoBid())
                        sendBid(bid);
                    _model.removeBid(bid, false);
                    bRemoved = true;
                }
                else
                    // Use to check list size...
                    i++;
            }
            // With 3 bids and one expired, i ends at 2 and bRemoved is true, so the rows are
            // rebuilt.
            if (bRemoved || (n != i)) {
                // Sizes didn't match or there was a removal...
                bRepopulate = true;
                Common.logMessage("^^ Bid removed, repopulating...");
            }

            // Now repopulate list?
            if (bRepopulate) {
                // Refresh bids (due to possible change from removal calls)
                bids = _model.getBids();

                // Currently displayed list does not match list size, so repopulate it...
                Common.logMessage("^^ Bid list size: "+bids.size());
                // Six row layouts exist: orientation times Uber offer, new-info call or regular
                // call.
                _bidLayout.removeAllViews();
                final LayoutInflater li = LayoutInflater.from(this);
                for (BidInfo bid : bids) {
                    // Are we an Uber offer, a call with new info, or a regular?
                    boolean bUberOffer = bid.isUberOffer();
                    boolean bNewInfo = bid.hasNewInfo();

                    // Inflate a new layout
                    final View v;
                    if (_bLandscape) {
                        if (bUberOffer)
                            v = li.inflate(R.layout.li_bid_uber_land, null);
                        else {
                            if (bNewInfo)
                                v = li.inflate(R.layout.li_bid_land_new, null);
                            else
                                v = li.inflate(R.layout.li_bid_land, null);
                        }
                    }
                    else {
                        if (bUberOffer)
                            v = li.inflate(R.layout.li_bid_uber, null);
                        else {
                            if (bNewInfo)
                                v = li.inflate(R.layout.li_bid_new, null);
                            else
                                v = li.inflate(R.layout.li_bid, null);
                        }
                    }

                    // Save a holder to the inflated layout
                    final ViewHolder holder = new ViewHolder();
                    holder._bid = bid;
                    holder._layout = v.findViewById(R.id.layoutBidText);
                    holder._vLine = v.findViewById(R.id.viewVertLine);
                    holder._destCircle = v.findViewById(R.id.viewCircleDest);
                    holder._info1 = (TextView) v.findViewById(R.id.txtBidInfo1);
                    holder._info2 = (TextView) v.findViewById(R.id.txtBidInfo2);
                    holder._info3 = (TextView) v.findViewById(R.id.txtBidInfo3);
                    holder._info4 = (TextView) v.findViewById(R.id.txtBidInfo4);
                    holder._info5 = (TextView) v.findViewById(R.id.txtBidInfo5);
                    holder._info6 = (TextView) v.findViewById(R.id.txtBidInfo6);
                    holder._info7 = (TextView) v.findViewById(R.id.txtBidInfo7);
                    holder._timeLeft = (TextView) v.findViewById(R.id.txtBidTimeLeft);
                    holder._extra = (TextView) v.findViewById(R.id.txtBidExtra);

                    holder._btnBid = v.findViewById(R.id.btnBid);
                    holder._btnBid.setOnClickListener(this);
                    holder._btnBid.setTag(bid);
                    holder._btnReject = (Button) v.findViewById(R.id.btnBidReject);
                    // Auto bids relabel the reject button, since rejecting one still sends the
                    // bid.
                    if (bid.isAutoBid()) {
                        holder._btnReject.setText(R.string.btn_auto_bid);
                    }
                    holder._btnReject.setOnClickListener(this);
                    holder._btnReject.setTag(bid);
                    // Uber bids, checked separately from Uber offers, get a yellow bid button with
                    // black text and no second button line.
                    if (bid.isUberBid()) {
                        // Restyle the bid button for Uber bids...
                        holder._btnBid.setBackgroundResource(R.drawable.btn_round_corner_yellow_bg);
                        TextView txt = (TextView) v.findViewById(R.id.txtBtnBid);
                        txt.setText(R.string.btn_bid);
                        txt.setTextColor(Color.BLACK);
                        v.findViewById(R.id.txtBtnBid2).setVisibility(View.GONE);
                    }

                    // Keep the holder with its view
                    v.setTag(holder);

                    // Add to the layout list...
                    _bidLayout.addView(v);
                }
            }

            // Update bid(s)
            _bidsDisplayed = _bidLayout.getChildCount();
            for (i = 0; i < _bidsDisplayed; i++) {
                // Get the layout and its holder
                ViewHolder holder = (ViewHolder) _bidLayout.getChildAt(i).getTag();

                boolean bUberOffer = holder._bid.isUberOffer();
                boolean bNewInfo = holder._bid.hasNewInfo();

                // Set status color
                int timeLeft = holder._bid.getTimeToExpire();
                int duration = holder._bid.getDuration();
                // Thresholds use integer division: with duration 30, 20 or more left is green, 10
                // to 19 yellow, below 10 red; with duration 10, 6 or more is green and 3 to 5
                // yellow.
                if (timeLeft >= duration*2/3)
                    holder._layout.setBackgroundColor(Color.GREEN);
                else if (timeLeft >= duration/3)
                    holder._layout.setBackgroundColor(Color.YELLOW);
                else
                    holder._layout.setBackgroundColor(Color.RED);

                if (bUberOffer) {
                    holder._info1.setText(holder._bid.getUberFare());
                }
                else if (bNewInfo) {
                    holder._info1.setText(holder._bid.getText1(bAscFleet));
                    if (!holder._bid.hasNewInfoAccount())
                        holder._info1.setBackgroundResource(R.drawable.bg_round_rect_green);
                }
                else {
                    String temp = holder._bid.getCallNbrText();
                    holder._info1.setText(temp);
                }

                if (bUberOffer) {
                    holder._info2.setText(holder._bid.getUberTimeMiles());
                }
                else if (bNewInfo) {
                    holder._info2.setText(holder._bid.getText2());
                }
                else {
                    String temp = holder._bid.getZoneNbrText();
                    holder._info2.setText(temp);
                }

                if (bUberOffer) {
                    holder._info3.setText(holder._bid.getUberPickupAddress());
                }
                else if (bNewInfo) {
                    holder._info3.setText(holder._bid.getText3(bAscFleet));
                }
                else {
                    String temp = holder._bid.getMilesText();
                    holder._info3.setText(temp);
                }

                if (bUberOffer) {
                    holder._info4.setText(holder._bid.getUberDropAddress());
                }
                else if (bNewInfo) {
                    String addr2 = holder._bid.getText4(bAscFleet);
                    if (addr2.isEmpty()) {
                        // Hide the dest bar...
                        holder._vLine.setVisibility(View.GONE);
                        holder._destCircle.setVisibility(View.GONE);
                        holder._info4.setVisibility(View.GONE);
                    }
                    else
                        holder._info4.setText(addr2);
                }
                else {
                    // The attribute line is hidden when empty or when the driver's hide-attribute
                    // setting is on, and shown again otherwise.
                    String temp = holder._bid.getAttributeText();
                    if (temp.isEmpty() || bHideAttr)
                        holder._info4.setVisibility(View.GONE);
                    else {
                        holder._info4.setText(temp);
                        holder._info4.setVisibility(View.VISIBLE);
                    }
                }

                // Calls with new info show extra lines
                if (bNewInfo) {
                    holder._info5.setText(holder._bid.getText5());
                    String temp = holder._bid.getText6(bAscFleet);
                    if (temp.isEmpty())
                        holder._info6.setVisibility(View.GONE);
                    else {
                        holder._info6.setText(temp);
                        if (!holder._bid.hasNewInfoAccount())
                            holder._info6.setCompoundDrawables(null, null, null, null);
                    }
                    temp = holder._bid.getText7();
                    if (temp.isEmpty() || bHideAttr)
                        holder._info7.setVisibility(View.GONE);
                    else
                        holder._info7.setText(temp);
                }

                // Extra text for calls without new info
                if ((holder._extra != null) && !bNewInfo) {
                    String temp = holder._bid.getExtra();
                    if (temp.isEmpty())
                        holder._extra.setVisibility(View.GONE);
                    else {
                        holder._extra.setText(temp);
                        holder._extra.setVisibility(View.VISIBLE);
                    }
                }

                // Remaining time is shown as the raw number from getTimeToExpire.
                holder._timeLeft.setText(String.valueOf(timeLeft));
            }

            // If no more bids, we're done...
            if (_bidsDisplayed == 0)
                doFinish();
        }
        catch (Exception e) {
            Common.logError(e, "Bids.updateList");
        }
    }

    private final Runnable _updateListTask = new Runnable() {
        @Override public void run() {
            // Update the UI list
            updateList();

            // Update again after interval only if we have bids or
            // updateList() has not yet removed all call offer views
            try {
                // When both counts are zero the task is not reposted and the refresh loop ends.
                if ((_model.getBidCount() > 0) || (_bidsDisplayed > 0))
                    _handler.postDelayed(this, 1000);
                else
                    Common.logMessage("^^ Done updating bid list...");
            }
            catch (Exception e) {
                Common.logError(e, "Bids._updateListTask");
            }
        }
    };

    private void updateStatus() {

        // runOnUiThread lets callers on any thread request a refresh; on the UI thread the task
        // runs right away.
        this.runOnUiThread(_updateStatusTask);
    }

    private final Runnable _updateStatusTask = new Runnable() {
        @Override public void run() {
            try {
                // Checks go in a fixed order: break, then current call, then posted zone, then
                // bids off, otherwise not posted.
                Calendar cal = _model.getBreakTime();
                AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
                GlobalVariables.PostedStatus postStatus = GlobalVariables.getPostedStatus(getApplicationContext());

                if (cal != null) {
                    // Driver is on break
                    _txtStatus.setText(String.format(STATUS_ON_BREAK, cal, cal));
                    // Only the break display reposts itself, once a second, so the minutes and
                    // seconds keep changing; onPause removes this repost.
                    _handler.postDelayed(this, 1000);
                }
                else if (status.IsOnCall) {
                    CallInfo call = status.getLastCall();
                    if (call.isWaitingForNoShow()) {
                        _txtStatus.setText(STATUS_WAITING_FOR_NO_SHOW);
                    }
                    else if (call.isPickedUp()) {
                        if (_model.isTaxiPass())
                            _txtStatus.setText(STATUS_PICKED_UP);
                        else
                            _txtStatus.setText(STATUS_METER_ON);
                    }
                    else {
                        _txtStatus.setText(STATUS_ON_TRIP);
                    }
                }
                else if (postStatus.PostedZone > 0) {
                    // A non-empty posted cab list uses the shared formatted text; otherwise
                    // position and zone are shown in the US locale.
                    if (!postStatus.PostedCabs.isEmpty())
                        _txtStatus.setText(getFormattedStatusText(postStatus));
                    else
                        _txtStatus.setText(String.format(Locale.US, STATUS_POSTED, postStatus.PostedPosition, postStatus.PostedZone));
                }
                else if (postStatus.IsBidsOff) {
                    _txtStatus.setText(STATUS_NOT_POSTED_BIDS_OFF);
                }
                else {
                    _txtStatus.setText(STATUS_NOT_POSTED);
                }
            }
            catch (Exception e) {
                Common.logError(e, "Bids.updateStatusTask.run");
            }
        }
    };


    /** Support class for list item buttons */
    private static class ViewHolder {

        BidInfo _bid;

        View     _layout;
        TextView _info1;
        TextView _info2;
        TextView _info3;
        TextView _info4;
        TextView _info5;
        TextView _info6;
        TextView _info7;
        TextView _timeLeft;
        TextView _extra;
        View     _vLine;
        View     _destCircle;
        View     _btnBid;
        Button   _btnReject;
    }

}
