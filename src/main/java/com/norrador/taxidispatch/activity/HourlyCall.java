/*
 * Runs an hourly-rate trip for the active call. It shows the start time, rate, elapsed time, cost
 * and status, and lets the driver set a rate, mark arrival and complete the trip. Setting the
 * first valid rate starts the hourly timer. While the timer runs, _waitTask refreshes the view
 * every TASK_WAIT ms under a wake lock. startUpdates begins the refresh and stopUpdates, called
 * from onPause and the arrival button, ends it. Completing the trip either sets Main.DO_END_TRIP
 * for card-on-file calls or sends a canned message and a call-close message through UDPManager,
 * then closes the screen. The static VISIBLE flag tracks whether the screen is open, and pending
 * call, bid or offer states close it.
 */
package com.norrador.taxidispatch.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;

import java.util.Locale;

public class HourlyCall extends BaseActivity implements View.OnClickListener
{
    /**
     * Static flag shared by all instances and readable from outside. It is set true in onCreate
     * and cleared in onBackPressed and doFinish.
     */
    public static boolean VISIBLE;

    private static final int DIALOG_SET_RATE = 1;
    /**
     * Refresh period in milliseconds: the view is redrawn every 15 seconds while the timer runs.
     */
    private static final int TASK_WAIT = 15000;

    private CallInfo _call;
    private TextView _txtStart, _txtRate, _txtTime, _txtCost, _txtStatus;
    private EditText _txtSetRate;

    static
    {
        VISIBLE = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        VISIBLE = true;

        try
        {
            _model = AppModel.getInstance();
            // When the model is not initialised, the screen finishes before any layout is set,
            // leaving every field null.
            if(!_model.isInitialized())
            {
                doFinish();
                return;
            }

            if (_model.getSettings().isLandscapeMode())
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                setContentView(R.layout.hourly_call_land);
                setTitleLayoutParams();
            }
            else
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                setContentView(R.layout.hourly_call);
            }
            _model.launchActivityStarted();

            TextView txt = (TextView)findViewById(R.id.txtTitle);
            txt.setText(R.string.title_hourly);
            txt.setOnClickListener(this);

            // The active call comes from the stored app status and can be null. In that case every
            // field is blanked and the set-rate button is hidden.
            AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
            _call = status.getActiveCall();

            _txtStart = (TextView)findViewById(R.id.txtHourlyStart);
            _txtRate = (TextView)findViewById(R.id.txtHourlyRate);
            _txtTime = (TextView)findViewById(R.id.txtHourlyTime);
            _txtCost = (TextView)findViewById(R.id.txtHourlyCost);
            _txtStatus = (TextView)findViewById(R.id.txtHourlyStatus);

            Button btn = (Button)findViewById(R.id.btnHourlyTripComplete);

            if(_call == null)
            {
                _txtStart.setText(" ");
                _txtRate.setText(" ");
                _txtTime.setText(" ");
                _txtCost.setText(" ");
                _txtStatus.setText(" ");
                findViewById(R.id.btnHourlySetRate).setVisibility(View.GONE);
            }
            else
            {
                // The set-rate button is offered only when isHourly() is false.
                if(_call.isHourly())
                    findViewById(R.id.btnHourlySetRate).setVisibility(View.GONE);
                else
                    findViewById(R.id.btnHourlySetRate).setOnClickListener(this);

                // The same isCCOnFile condition picks the end-of-trip path in onClick.
                if(_call.isCCOnFile())
                    btn.setText(R.string.btn_end_of_trip);
            }

            findViewById(R.id.txtTitleGPS).setOnClickListener(this);
            findViewById(R.id.txtTitleStatus).setOnClickListener(this);
            findViewById(R.id.txtTitleOBD).setOnClickListener(this);
            findViewById(R.id.txtTitleMsgCount).setOnClickListener(this);
            findViewById(R.id.txtTitleEmergency).setOnClickListener(this);

            findViewById(R.id.btnHourlyArrived).setOnClickListener(this);
            btn.setOnClickListener(this);
        }
        catch (Exception e)
        {
            Common.logError(e, "HourlyCall.onCreate");
        }
    }

    @Override
    public void onBackPressed()
    {
        VISIBLE = false;
        super.onBackPressed();
    }

    @Override
    public void onPause()
    {
        // Releases the wake lock and cancels the refresh whenever the screen leaves the
        // foreground, balancing the startUpdates call made in onResume.
        stopUpdates();
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        try
        {
            if(_call != null)
            {
                // A non-null current hourly start means the timer is running, so refreshes repeat.
                // Otherwise a single redraw shows the stored values.
                if(_call.getHourlyStartCurrent() == null)
                    updateView();
                else
                    startUpdates();
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "HourlyCall.onResume");
        }
    }

    private void doFinish()
    {
        VISIBLE = false;
        finish();
    }

    @Override
    public void handleMessage(UDPMsg msg)
    {
        try
        {
            UDPMsgData data = msg.getMsgData();
            if(data != null)
            {
                // Only driver and general messages matter here, and they only refresh the title.
                // Every other function is ignored.
                switch (data.getFunction())
                {
                    case I_DRIVER_MSG:
                    case I_MESSAGE:
                        updateTitle();
                        break;
                }
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "HourlyCall.handleMessage");
        }
    }

    @Override
    public void messageACKed(boolean bACKed, UDPMsg.MsgFunction func) {

    }

    @Override
    public void onStateChange(AppModel.StateChange state)
    {
        switch (state)
        {
            case CALL_PENDING : //close any active screen
            case BID_PENDING:
            case CALL_OFFER_PENDING:
                doFinish();
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            switch (v.getId())
            {
                case R.id.txtTitle:
                    onBackPressed();
                    break;

                case R.id.txtTitleGPS:
                    Intent intent = new Intent(this, GPSInfo.class);
                    startActivity(intent);
                    break;

                case R.id.txtTitleStatus:
                case R.id.txtTitleOBD:
                    intent = new Intent(this, AppStatus.class);
                    startActivity(intent);
                    break;

                case R.id.txtTitleMsgCount:
                    intent = new Intent(this, MsgTabs.class);
                    startActivity(intent);
                    break;

                case R.id.txtTitleEmergency:
                    _model.doEmergClick(this);
                    break;

                case R.id.btnHourlyArrived:
                    // Acts only while the timer runs. It stops the timer, saves the call, cancels
                    // refreshes and draws the final time and cost.
                    if(_call != null
                            && _call.getHourlyStartCurrent() != null)
                    {
                        _call.stopHourlyTime();
                        _model.updateCallInDB(_call);
                        stopUpdates();
                        updateView();
                    }
                    break;

                case R.id.btnHourlySetRate:
                    showDialog(DIALOG_SET_RATE);
                    break;

                case R.id.btnHourlyTripComplete:
                    // Completion requires the trip to be picked up and the timer to be stopped.
                    // Each unmet condition gets its own toast.
                    if(_call != null && _call.isPickedUp())
                    {
                        if(_call.getHourlyStartCurrent() == null)
                        {
                            if(_call.isCCOnFile())
                            {
                                // For a card-on-file call nothing is sent from here. The flag is
                                // set and the screen closes.
                                Main.DO_END_TRIP = true;
                            }
                            else
                            {
                                UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_CANNED_MSG);
                                // Fare is multiplied by 100 and distance by 10, then rounded to
                                // whole numbers by %.0f. For example, fare 37.5 and distance 12.34
                                // become 3750 and 123.
                                msg.setMessage(String.format(Locale.US, "948 %d %.0f %.0f %d",
                                        _call.getCallNbr(),
                                        _call.getMeterFare() * 100,
                                        _call.getTripDistance() * 10,
                                        _call.getHourlyMinutes()));
                                UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));

                                // The close message carries the proximity distance for the
                                // signed-in driver's CLOSE proximity type.
                                msg = new UDPMsgData(UDPMsg.MsgFunction.O_CALL_CLOSE);
                                GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(getApplicationContext());
                                msg.setProximityDistance(_model.getProxDistance(sis.DriverInfo, DriverInfo.ProximityType.CLOSE));
                                UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                            }
                            doFinish();
                        }
                        else
                            Toast.makeText(this, "Click on the Arived At Destination button before completing the trip.", Toast.LENGTH_LONG).show();
                    }
                    else
                        Toast.makeText(this, "Trip must be picked up before it can be completed.", Toast.LENGTH_LONG).show();
                    break;

                case R.id.btnSetRate:
                    // This button lives in the set-rate dialog, whose view onCreateDialog
                    // inflates, so _txtSetRate is assigned by the time it is clicked.
                    String temp = _txtSetRate.getText().toString();
                    boolean bRateSet = false;
                    // Empty, unparseable, zero or negative input falls through to the toast. For
                    // example, "25" sets a rate of 25.0, while "abc" parses as 0 and is rejected.
                    if(temp.length() > 0)
                    {
                        double d;
                        try
                        {
                            d = Double.parseDouble(temp);
                        }
                        catch (NumberFormatException e)
                        {
                            d = 0;
                        }
                        if(d > 0)
                        {
                            _call.setRate(d);
                            // Only the first valid rate starts the timer and refreshes. Later rate
                            // changes keep the original hourly start.
                            if(_call.getHourlyStartOrig() == null)
                            {
                                _call.startHourlyTime();
                                startUpdates();
                            }
                            _model.updateCallInDB(_call);
                            dismissDialog(DIALOG_SET_RATE);
                            bRateSet = true;
                            updateView();
                        }
                    }
                    if(!bRateSet)
                        Toast.makeText(this, R.string.msg_no_rate, Toast.LENGTH_LONG).show();
                    break;

                case R.id.btnSetRateCancel:
                    dismissDialog(DIALOG_SET_RATE);
                    break;
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "HourlyCall.onClick");
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Uses the managed-dialog API: onCreateDialog builds the dialog once per id, and
        // onPrepareDialog runs before every showing.
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);

        if(id == DIALOG_SET_RATE)
        {
            try
            {
                LayoutInflater inflater = LayoutInflater.from(this);
                View v = inflater.inflate(R.layout.dlg_set_rate, null);
                _txtSetRate = (EditText)v.findViewById(R.id.txtSetRate);
                v.findViewById(R.id.btnSetRate).setOnClickListener(this);
                v.findViewById(R.id.btnSetRateCancel).setOnClickListener(this);

                dlg.setTitle("Set Rate");
                dlg.setView(v);
            }
            catch (Exception e)
            {
                Common.logError(e, "HourlyCall.onCreateDialog");
            }
        }
        return dlg.create();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        if(id == DIALOG_SET_RATE)
        {
            try
            {
                // Clears the previous entry each time the dialog is shown.
                _txtSetRate.setText("");
            }
            catch (Exception e)
            {
                Common.logError(e, "HourlyCall.onPrepareDialog");
            }
        }
    }

    private void startUpdates()
    {
        try
        {
            _model.acquireWakeLock();
            // post runs the task right away, and the task then reschedules itself.
            _handler.post(_waitTask);
        }
        catch (Exception e)
        {
            Common.logError(e, "HourlyCall.startUpdates");
        }
    }

    /**
     * Self-rescheduling refresh: each run redraws and posts itself again after TASK_WAIT.
     * removeCallbacks in stopUpdates breaks the chain.
     */
    private Runnable _waitTask = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                updateView();
                _handler.postDelayed(this, TASK_WAIT);
            }
            catch (Exception e)
            {
                Common.logError(e, "HourlyCall.waitTask.run");
            }
        }
    };

    private void stopUpdates()
    {
        try
        {
            _model.releaseWakeLock();
            _handler.removeCallbacks(_waitTask);
        }
        catch (Exception e)
        {
            Common.logError(e, "HourlyCall.stopUpdates");
        }
    }

    private void updateView()
    {
        try
        {
            if(_call.getHourlyStartOrig() == null)
                _txtStart.setText("Not Started");
            else
                _txtStart.setText(Common.formatTime(_call.getHourlyStartOrig()));

            _txtRate.setText(Common.formatMoney(_call.getRate()));

            // Splits total minutes into hours and minutes. For example, 135 gives 2 and 15, shown
            // as "02:15", while 45 gives "00:45".
            int hours = 0;
            int minutes = _call.getHourlyMinutes();
            if(minutes > 59)
            {
                hours = minutes / 60;
                minutes = minutes - (hours * 60);
            }

            if(_call.getHourlyStartOrig() == null)
            {
                _txtStart.setText("Not Started");
                _txtTime.setText("00:00");
                _txtCost.setText("$0.00");
            }
            else
            {
                _txtStart.setText(Common.formatTime(_call.getHourlyStartOrig()));
                _txtTime.setText(String.format("%02d:%02d", hours, minutes));
                _txtCost.setText("$" + Common.formatMoney(_call.getHourlyCost()));
            }

            // Status is chosen in priority order: on-site eligible shows en route, then active but
            // not picked up shows on site. A picked-up call shows at destination only when timing
            // has started and is stopped, and otherwise shows on board.
            if(_call.isOnSiteEligible())
                _txtStatus.setText(R.string.txt_hourly_status_en_route);
            else if(_call.isActive() && !_call.isPickedUp())
                _txtStatus.setText(R.string.txt_hourly_status_on_site);
            else if(_call.isActive() && _call.isPickedUp())
            {
                if(_call.getHourlyStartOrig() == null)
                    _txtStatus.setText(R.string.txt_hourly_status_on_board);
                else if(_call.getHourlyStartCurrent() == null)
                    _txtStatus.setText(R.string.txt_hourly_status_at_dest);
                else
                    _txtStatus.setText(R.string.txt_hourly_status_on_board);
            }
            else
                _txtStatus.setText("");
        }
        catch (Exception e)
        {
            Common.logError(e, "HourlyCall.updateView");
        }
    }
}
