/*
 * Drives the connected meter through a series of steps until its rate equals the active call's
 * meter rate, then optionally turns on meter ping, and shows progress on screen. One
 * ProgressStatus field holds the current step. doNextTask sends the packet for that step, and the
 * three MeterPacketListener callbacks (ACK, no ACK, reply) move the step forward. A missed ACK
 * moves to a *_NO_ACK state, and _tryAgainTask, posted on _handler, resets it to the sending step
 * and resends. Each change is drawn by updateUI on the UI thread. After a confirmed match or
 * enabled ping, a delayed task calls doFinish, which unregisters the packet listener and drops the
 * pending retry and finish callbacks.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.OnStatusUpdateListener;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.SerialInterface;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.serial.MeterPacket;
import com.norrador.taxidispatch.serial.MeterPacketListener;

public class SetMeterRate extends Activity implements MeterPacketListener, OnStatusUpdateListener, View.OnClickListener {
    /**
     * Set true in onCreate and false in doFinish; because it is static, it reflects whichever
     * instance last ran those methods.
     */
    public static boolean VISIBLE = false;
    /**
     * When true and the meter is connected, onCreate skips the status request and picks METER_ON
     * or GET_RATE from AppModel's cached on/off state.
     */
    public static boolean SKIP_METER_STATUS = false;

    private static final String STATUS_METER_NOT_CONNECTED = "Meter not connected";
    private static final String STATUS_METER_CHECKING = "Checking...";
    private static final String STATUS_METER_OFF = "Meter Off";
    private static final String STATUS_METER_ON = "Meter On";
    private static final String STATUS_METER_ACKED = "Waiting for response...";
    private static final String STATUS_METER_NO_ACK = "No response, will try again...";
    private static final String STATUS_RATE_WAITING = "Waiting for meter status...";
    private static final String STATUS_RATE_GETTING = "Checking rate...";
    private static final String STATUS_RATE_SETTING = "Setting rate...";
    private static final String STATUS_RATE_ACKED = "Waiting for response...";
    private static final String STATUS_RATE_NO_ACK = "No response, will try again...";
    private static final String STATUS_RATE_CONFIRMING = "Confirming rate...";
    private static final String STATUS_RATE_MATCH = "Rate set successfully";
    private static final String STATUS_RATE_NO_MATCH = "Set rate failed, will try again...";
    private static final String STATUS_METER_ENABLE_PING = "Enabling Meter Ping...";
    private static final String STATUS_METER_ENABLE_PING_NO_ACK = "Enabling Meter Ping - no response, will try again...";
    private static final String STATUS_METER_PING_ENABLED = "Meter Ping Enabled";
    private static final String NOTE_NOT_CONNECTED = "Meter is not connected. Will try to set rate once meter is connected (and not On).";
    private static final String NOTE_METER_HIRED = "Unable to set rate while meter is On. Please put meter in Off mode.";

    protected TextView _txtMeterStatus;
    protected TextView _txtSetRateStatus;
    protected TextView _txtNote;
    protected Button _btnOK;
    protected Button _btnStop;
    /**
     * Created while the activity is constructed, so retries, delayed finishes and the first send
     * all run on that thread's looper.
     */
    protected Handler _handler = new Handler();
    /**
     * Incremented by every run of _tryAgainTask and reset to 0 when a METER_STATUS or RATE reply
     * arrives; a value above 3 enables Stop.
     */
    protected int _retryCount;
    /**
     * Counts rewrites caused by a confirm mismatch; reset to 0 when ping enabling starts; above 3
     * it also enables Stop.
     */
    protected int _setCount;

    /**
     * Target rate copied from the active call in onCreate; every RATE reply is compared against
     * it.
     */
    private int _rate;
    private ProgressStatus _status;
    /**
     * Kept as one field instance so removeCallbacks can cancel it: a Bluetooth change, a meter
     * turning off, and doFinish all withdraw a pending 8 s finish.
     */
    private Runnable _doFinishTask = new Runnable() {
        @Override
        public void run() {
            doFinish();
        }
    };
    private Runnable _tryAgainTask = new Runnable() {
        @Override
        public void run() {
            // The counter rises even for states with no mapping below; those keep their status,
            // and doNextTask then sends nothing for them.
            _retryCount++;
            switch (_status) {
                case GET_METER_STATUS_NO_ACK:
                    _status = ProgressStatus.GET_METER_STATUS;
                    break;
                case GET_RATE_NO_ACK:
                    _status = ProgressStatus.GET_RATE;
                    break;
                case CONFIRM_RATE_NO_ACK:
                    _status = ProgressStatus.CONFIRM_RATE;
                    break;
                // A confirm mismatch rewrites the rate instead of just re-reading it. After the
                // fourth mismatch _setCount is 4, so updateUI enables Stop.
                case CONFIRM_NO_MATCH:
                    _setCount++;
                    _status = ProgressStatus.SET_RATE;
                    break;
                case SET_RATE_NO_ACK:
                    _status = ProgressStatus.SET_RATE;
                    break;
                case ENABLE_PING_NO_ACK:
                    _status = ProgressStatus.ENABLE_PING;
                    break;
            }

            updateUI();
            doNextTask();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VISIBLE = true;

        try {
            AppModel appModel = AppModel.getInstance();
            // The packet listener is registered before any send, so no reply to the first request
            // can be missed.
            appModel.setMeterPacketListener(this);
            appModel.launchActivityStarted();

            if (appModel.getSettings().isLandscapeMode()) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }

            setContentView(R.layout.activity_meter_rate);

            _txtMeterStatus = (TextView)findViewById(R.id.txtStatusMeter);
            _txtSetRateStatus = (TextView)findViewById(R.id.txtStatusSetRate);
            _txtNote = (TextView)findViewById(R.id.txtSetRateNote);
            _btnOK = (Button)findViewById(R.id.btnOk);
            _btnStop = (Button)findViewById(R.id.btnStop);

            // Both buttons start disabled; only updateUI enables them, based on status and the
            // retry counters.
            _btnOK.setEnabled(false);
            _btnStop.setEnabled(false);

            _btnOK.setOnClickListener(this);
            _btnStop.setOnClickListener(this);

            _retryCount = 0;
            _setCount = 0;

            AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
            CallInfo call = status.getActiveCall();

            // Without an active call there is no rate to set, so the screen closes before _status
            // is assigned.
            if (call == null) {
                // shouldn't happen, but just in case
                doFinish();
                return;
            }

            _rate = call.getMeterRate();

            // Initial setup for transmission
            if (appModel.isMeterConnected()) {
                // With the skip flag, the first step comes from cached state, with no
                // METER_STATUS_REQ round trip.
                if (SKIP_METER_STATUS) {
                    if (appModel.isMeterOn()) {
                        _status = ProgressStatus.METER_ON;
                    } else {
                        _status = ProgressStatus.GET_RATE;
                    }
                } else {
                    _status = ProgressStatus.GET_METER_STATUS;
                }
            } else {
                _status = ProgressStatus.METER_NOT_CONNECTED;
            }

            // The first send is posted 100 ms later instead of run inline, so onCreate returns
            // before any packet goes out.
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doNextTask();
                }
            }, 100);

        }
        catch (Exception ex) {
            // Any failure here is only logged; the screen stays open in whatever state it reached.
            Common.logError(ex, "SetMeterRate.onCreate");
        }
    }

    /**
     * Back does nothing, so the screen closes only through OK, Stop, a cancelled call or the
     * automatic finish.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPause() {
        Common.logMessage("SetMeterRate.onPause");
        // Only the status listener and the wake lock are dropped here. The meter packet listener
        // stays registered, so packets keep driving the steps while the screen is paused.
        AppModel appModel = AppModel.getInstance();
        appModel.setStatusUpdateListener(null);
        appModel.releaseWakeLock();

        super.onPause();
    }

    @Override
    protected void onResume() {
        Common.logMessage("SetMeterRate.onResume");
        super.onResume();

        try {
            AppModel appModel = AppModel.getInstance();
            appModel.setStatusUpdateListener(this);
            // Paired with releaseWakeLock in onPause, so the lock is held only while this screen
            // is in the foreground.
            appModel.acquireWakeLock();

            updateUI();
        }
        catch (Exception ex) {
            Common.logError(ex, "SetMeterRate.onResume");
        }
    }

    /**
     * An ACK means the meter received a request; the data itself arrives later through
     * packetRecevied. For the two request commands, the ACK only marks the step as delivered.
     */
    @Override
    public void packetACKed(MeterPacket packet) {
        try {
            switch (packet.getCommand()) {
                // The status reply may have moved the screen on before this ACK is handled.
                case METER_STATUS_REQ:
                    if (_status == ProgressStatus.GET_METER_STATUS) {
                        _status = ProgressStatus.GET_METER_STATUS_ACKED;
                    }
                    updateUI();
                    break;

                case RATE_REQ:
                    if (_status == ProgressStatus.GET_RATE) {
                        _status = ProgressStatus.GET_RATE_ACKED;
                    }
                    else if (_status == ProgressStatus.CONFIRM_RATE) {
                        // The same RATE_REQ serves both reading and confirming; the current status
                        // decides which ACK state it becomes.
                        _status = ProgressStatus.CONFIRM_RATE_ACK;
                    }

                    updateUI();
                    break;

                case RATE:
                    // An acknowledged rate write is followed at once by a read-back, which
                    // packetRecevied checks against _rate.
                    _status = ProgressStatus.CONFIRM_RATE;
                    updateUI();
                    doNextTask();
                    break;

                case SET_METER_CONFIG:
                    // An ACK for the config packet counts as ping enabled, just as a reply
                    // reporting ping enabled does; either path marks the call and schedules the
                    // finish in 8 s.
                    _status = ProgressStatus.PING_ENABLED;
                    setMeterPingEnabled();
                    _handler.postDelayed(_doFinishTask, 8000);
                    updateUI();
                    break;

            }
        }
        catch (Exception ex) {
            Common.logError(ex, "SetMeterRate.packetACKed");
        }
    }

    @Override
    public void packetNotACKed(MeterPacket packet) {
        try {
            switch (packet.getCommand()) {
                case METER_STATUS_REQ:
                    _status = ProgressStatus.GET_METER_STATUS_NO_ACK;
                    break;

                case RATE_REQ:
                    if (_status == ProgressStatus.GET_RATE) {
                        _status = ProgressStatus.GET_RATE_NO_ACK;
                    }
                    else {
                        // Any RATE_REQ failure outside GET_RATE counts as a confirm failure, so
                        // the retry sends the request again as CONFIRM_RATE.
                        _status = ProgressStatus.CONFIRM_RATE_NO_ACK;
                    }

                    break;

                case RATE:
                    _status = ProgressStatus.SET_RATE_NO_ACK;
                    break;

                case SET_METER_CONFIG:
                    _status = ProgressStatus.ENABLE_PING_NO_ACK;
                    break;
            }

            updateUI();
            _handler.postDelayed(_tryAgainTask, 4500);
        }
        catch (Exception ex) {
            Common.logError(ex, "setMeterRate.packetNotACKed");
        }
    }

    @Override
    public void packetRecevied(MeterPacket packet) {
        try {
            switch (packet.getCommand()) {
                case METER_STATUS:
                    _retryCount = 0;
                    // Only OFF lets the rate be read; any other on/off state parks at METER_ON.
                    // Leaving METER_ON needs a METER_ON_OFF packet reporting OFF or
                    // TIME_OFF_PAYMENT.
                    if (packet.getOnOffState() == MeterPacket.OnOffState.OFF) {
                        _status = ProgressStatus.GET_RATE;
                        updateUI();
                        doNextTask();
                    }
                    else {
                        _status = ProgressStatus.METER_ON;
                        updateUI();
                    }
                    break;

                case METER_ON_OFF:
                    // This runs whatever the current status is. Even after a match, a meter
                    // turning off restarts GET_RATE and cancels the pending finish; the read is
                    // delayed 3 s.
                    switch (packet.getOnOffState()) {
                        case OFF:
                        case TIME_OFF_PAYMENT:
                            _status = ProgressStatus.GET_RATE;
                            updateUI();
                            _handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    doNextTask();
                                }
                            }, 3000);
                            _handler.removeCallbacks(_doFinishTask);
                            break;
                    }
                    break;

                case RATE:
                    _retryCount = 0;
                    GlobalVariables.SerialConnStatus scs = GlobalVariables.getSerialConnStatus(getApplicationContext());
                    // Example: _rate is 3 and the reply is 2 during GET_RATE, so the status
                    // becomes SET_RATE and 3 is written. The RATE ACK leads to CONFIRM_RATE, and a
                    // reply of 3 then reaches this branch.
                    if (packet.getRate() == _rate) {
                        scs.IsMeterRateSet = true;
                        // When ping must be enabled, the finish waits for the config step;
                        // otherwise the screen closes 8 s after the match.
                        if (shouldEnableMeterPing()) {
                            _setCount = 0;
                            _status = ProgressStatus.ENABLE_PING;
                            doNextTask();
                        }
                        else {
                            _status = ProgressStatus.CONFIRM_MATCH;
                            _handler.postDelayed(_doFinishTask, 8000);
                        }
                        updateUI();
                    }
                    else {
                        scs.IsMeterRateSet = false;
                        // During the read phase a mismatch triggers a write. During confirmation
                        // it counts as a failed write, retried after 3.5 s. In any other state
                        // only the flag changes.
                        if (_status == ProgressStatus.GET_RATE || _status == ProgressStatus.GET_RATE_ACKED) {
                            _status = ProgressStatus.SET_RATE;
                            updateUI();
                            doNextTask();
                        }
                        else if (_status == ProgressStatus.CONFIRM_RATE || _status == ProgressStatus.CONFIRM_RATE_ACK){
                            _status = ProgressStatus.CONFIRM_NO_MATCH;
                            updateUI();
                            _handler.postDelayed(_tryAgainTask, 3500);
                        }
                    }
                    // Runs for both match and mismatch, so the stored flag always follows the
                    // latest rate reply.
                    scs.saveChanges(getApplicationContext());
                    AppModel.getInstance().syncSerialConnStatus();
                    break;

                case SET_METER_CONFIG:
                    // A reply without ping enabled only refreshes the screen; nothing is resent,
                    // and the step stays as it was.
                    if (packet.isPingEnabled()) {
                        _status = ProgressStatus.PING_ENABLED;
                        setMeterPingEnabled();
                        _handler.postDelayed(_doFinishTask, 8000);
                    }

                    updateUI();
                    break;
            }
        }
        catch (Exception ex) {
            Common.logError(ex, "SetMeterRate.packetReceived");
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onStatusUpdate() {
        // Nothing to do here
    }

    /**
     * A reconnect moves only from METER_NOT_CONNECTED to GET_METER_STATUS, and then sends the
     * status request. A disconnect cancels a pending finish even after a match.
     */
    @Override
    public void onStateChange(AppModel.StateChange state) {
        switch (state) {
            case BLUETOOTH_CHANGE:
                if (AppModel.getInstance().isMeterConnected()) {
                    // When the meter is connected but the status is anything else, nothing changes
                    // and nothing is resent.
                    if (_status == ProgressStatus.METER_NOT_CONNECTED) {
                        _status = ProgressStatus.GET_METER_STATUS;
                        doNextTask();
                    }
                }
                else {
                    _status = ProgressStatus.METER_NOT_CONNECTED;
                }

                updateUI();
                // This runs for connects as well as disconnects, so any Bluetooth change during
                // the 8 s wait leaves the screen open until OK is pressed.
                _handler.removeCallbacks(_doFinishTask);
                break;

            case CALL_CANCELED:
            case CALL_NO_SHOWED:
                // Call was cancelled. No point in continuing.
                doFinish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the screen the same way; they differ only in when updateUI enables
        // them.
        int id = v.getId();
        if (id == R.id.btnOk) {
            doFinish();
        }
        else if (id == R.id.btnStop) {
            doFinish();
        }
    }

    protected void doFinish() {
        // The flag and the listener are cleared first, so late packets no longer reach this
        // instance as it finishes.
        VISIBLE = false;
        AppModel.getInstance().setMeterPacketListener(null);
        try
        {
            _handler.removeCallbacks(_doFinishTask);
            _handler.removeCallbacks(_tryAgainTask);
        } catch (Exception ex) {
            Common.logError(ex, "SetMeterRate.doFinish");
        }
        finish();
    }

    /**
     * Sends the request for the current step, if that step has one; for waiting or failure states
     * it sends nothing. If there is no meter interface it returns without scheduling a retry, so
     * the flow stalls until a later event calls it.
     */
    protected void doNextTask() {
        AppModel appModel = AppModel.getInstance();
        SerialInterface meter = appModel.getMeterInterface();
        if (meter == null) {
            return;
        }

        switch (_status) {
            case GET_METER_STATUS:
                    meter.sendPacket(new MeterPacket(MeterPacket.Command.METER_STATUS_REQ));
                break;

            case GET_RATE:
            // Reading and confirming send the same request; packetRecevied tells them apart by
            // _status when the reply arrives.
            case CONFIRM_RATE:
                meter.sendPacket(new MeterPacket(MeterPacket.Command.RATE_REQ));
                break;

            case SET_RATE:
                // The write goes through AppModel with the target rate instead of a packet built
                // here; its ACK outcome returns through the listener callbacks.
                appModel.setMeterRate(_rate);
                break;

            case ENABLE_PING:
                byte[] data = { '0', '1', '1', '0' }; // Enable ping
                MeterPacket packet = new MeterPacket(MeterPacket.Command.SET_METER_CONFIG, data);
                meter.sendPacket(packet);
                break;
        }
    }

    protected void updateUI() {
        // Listener callbacks may arrive off the UI thread; runOnUiThread runs the shared task at
        // once if already on the UI thread, or posts it otherwise.
        runOnUiThread(_updateUITask);
    }

    /**
     * Maps every ProgressStatus to the two status lines. The note is cleared on each run, so only
     * METER_NOT_CONNECTED and METER_ON show one.
     */
    private Runnable _updateUITask = new Runnable() {
        @Override
        public void run() {
            _txtNote.setText("");
            switch (_status) {
                case GET_METER_STATUS:
                    _txtMeterStatus.setText(STATUS_METER_CHECKING);
                    _txtSetRateStatus.setText(STATUS_RATE_WAITING);
                    break;

                case METER_NOT_CONNECTED:
                    _txtMeterStatus.setText(STATUS_METER_NOT_CONNECTED);
                    _txtSetRateStatus.setText(STATUS_RATE_WAITING);
                    _txtNote.setText(NOTE_NOT_CONNECTED);
                    break;

                case METER_ON:
                    _txtMeterStatus.setText(STATUS_METER_ON);
                    _txtSetRateStatus.setText(STATUS_RATE_WAITING);
                    _txtNote.setText(NOTE_METER_HIRED);
                    break;

                case GET_RATE:
                    _txtMeterStatus.setText(STATUS_METER_OFF);
                    _txtSetRateStatus.setText(STATUS_RATE_GETTING);
                    break;

                case SET_RATE:
                    _txtMeterStatus.setText(STATUS_METER_OFF);
                    _txtSetRateStatus.setText(STATUS_RATE_SETTING);
                    break;

                case CONFIRM_RATE:
                    _txtMeterStatus.setText(STATUS_METER_OFF);
                    _txtSetRateStatus.setText(STATUS_RATE_CONFIRMING);
                    break;

                case CONFIRM_MATCH:
                    _txtMeterStatus.setText(STATUS_METER_OFF);
                    _txtSetRateStatus.setText(STATUS_RATE_MATCH);
                    break;

                case CONFIRM_NO_MATCH:
                    _txtMeterStatus.setText(STATUS_METER_OFF);
                    _txtSetRateStatus.setText(STATUS_RATE_NO_MATCH);
                    break;

                case GET_METER_STATUS_NO_ACK:
                    _txtMeterStatus.setText(STATUS_METER_NO_ACK);
                    _txtSetRateStatus.setText(STATUS_RATE_WAITING);
                    break;

                case GET_METER_STATUS_ACKED:
                    _txtMeterStatus.setText(STATUS_METER_ACKED);
                    _txtSetRateStatus.setText(STATUS_RATE_WAITING);
                    break;

                case GET_RATE_ACKED:
                    _txtMeterStatus.setText(STATUS_METER_OFF);
                    _txtSetRateStatus.setText(STATUS_RATE_ACKED);
                    break;

                case GET_RATE_NO_ACK:
                    _txtMeterStatus.setText(STATUS_METER_OFF);
                    _txtSetRateStatus.setText(STATUS_RATE_NO_ACK);
                    break;

                case CONFIRM_RATE_ACK:
                    _txtMeterStatus.setText(STATUS_METER_OFF);
                    _txtSetRateStatus.setText(STATUS_RATE_ACKED);
                    break;

                case CONFIRM_RATE_NO_ACK:
                    _txtMeterStatus.setText(STATUS_METER_OFF);
                    _txtSetRateStatus.setText(STATUS_RATE_NO_ACK);
                    break;

                case SET_RATE_NO_ACK:
                    _txtMeterStatus.setText(STATUS_METER_OFF);
                    _txtSetRateStatus.setText(STATUS_RATE_NO_ACK);
                    break;

                case ENABLE_PING:
                    _txtMeterStatus.setText(STATUS_METER_ENABLE_PING);
                    _txtSetRateStatus.setText(STATUS_RATE_MATCH);
                    break;

                // The two ping states change only the meter line, leaving the rate line as it was
                // last set.
                case ENABLE_PING_NO_ACK:
                    _txtMeterStatus.setText(STATUS_METER_ENABLE_PING_NO_ACK);
                    break;

                case PING_ENABLED:
                    _txtMeterStatus.setText(STATUS_METER_PING_ENABLED);
                    break;
            }

            // Only allow for OK. Don't allow for Stop
            if (_status == ProgressStatus.CONFIRM_MATCH
                    || _status == ProgressStatus.PING_ENABLED) {
                _btnOK.setEnabled(true);
            }
            else {
                _btnOK.setEnabled(false);
            }

            // Allow for stop if retry count done more than 3 times
            if (_retryCount > 3 || _setCount > 3) {
                _btnStop.setEnabled(true);
            }
            else {
                _btnStop.setEnabled(false);
            }
        }
    };
    /**
     * Records on the active call that ping is enabled and stores the call. Any failure, including
     * having no active call, is only logged.
     */
    private void setMeterPingEnabled() {
        try {
            AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
            CallInfo call = status.getActiveCall();

            call.setMeterPingEnabled(true);
            AppModel.getInstance().updateCallInDB(call);
        }
        catch (Exception ex) {
            Common.logError(ex, "SetMeterRate.setMeterPingEnabled");
        }
    }

    /**
     * True only when the active call does not yet have ping and the setting asks for it. An
     * exception gives false, so the flow goes straight to CONFIRM_MATCH.
     */
    private boolean shouldEnableMeterPing(){
        boolean bReturn = false;

        try {
            AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
            CallInfo call = status.getActiveCall();

            if (!call.isMeterPingEnabled() && AppModel.getInstance().getSettings().isEnableMeterPingSet()) {
                bReturn = true;
            }
        }
        catch (Exception ex) {
            Common.logError(ex, "SetMeterRate.shouldEnableMeterPing");
        }
        return bReturn;
    }

    /**
     * States ending in ACKED or ACK mean the request was delivered and a reply is awaited. States
     * ending in NO_ACK wait for _tryAgainTask, and METER_NOT_CONNECTED and METER_ON wait for
     * external events.
     */
    private enum ProgressStatus {
        METER_NOT_CONNECTED,
        GET_METER_STATUS, GET_METER_STATUS_ACKED, GET_METER_STATUS_NO_ACK,
        METER_ON,
        GET_RATE, GET_RATE_ACKED, GET_RATE_NO_ACK,
        SET_RATE, SET_RATE_NO_ACK,
        CONFIRM_RATE, CONFIRM_RATE_ACK, CONFIRM_RATE_NO_ACK,
        CONFIRM_NO_MATCH, CONFIRM_MATCH,
        ENABLE_PING, ENABLE_PING_NO_ACK,
        PING_ENABLED
    }
}
