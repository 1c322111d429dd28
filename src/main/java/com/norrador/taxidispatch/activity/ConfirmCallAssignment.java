/*
 * Asks the driver to confirm the assignment of the active call while counting down the time left
 * before it expires. onCreate reads the active call, shows its remaining time and starts
 * _updateTimeoutTask. That task reposts itself every second through _handler and closes the screen
 * once the time runs out. Pressing Confirm sends a canned UDP message with the call number, stops
 * the countdown and closes the screen. Back is ignored, so confirm and expiry are the only ways
 * this code closes the screen; VISIBLE follows whether it is shown.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;

public class ConfirmCallAssignment extends Activity implements OnClickListener
{
    //-------------------------------------------------------------------
    // Member Variables
    //-------------------------------------------------------------------
    public static boolean VISIBLE = false;

    /**
     * Set from the active call on create; doFinish nulls it, which also makes a still-queued
     * countdown run do nothing.
     */
    protected CallInfo _call;
    protected Handler _handler;
    protected TextView _txtTimeout;

    //-------------------------------------------------------------------
    // Base Activity Methods
    //-------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        VISIBLE = true;
        try
        {
            setContentView(R.layout.confirm_call_assignment);

            AppModel model = AppModel.getInstance();

            model.launchActivityStarted();

            _call = AppStatusInfo.getStatus(getApplicationContext(), true).getActiveCall();

            _handler = new Handler();
            _txtTimeout = (TextView)findViewById(R.id.txtTimeout);

            findViewById(R.id.btnConfirm).setOnClickListener(this);

            // Without an active call, the screen closes at once and no countdown is started.
            if (_call == null)
            {
                doFinish();
            }
            else
            {
                // The starting value is shown immediately, and the first countdown tick runs one
                // second later.
                _txtTimeout.setText("" + _call.getTimeToExpire());
                _handler.postDelayed(_updateTimeoutTask, 1000);
                
                Common.setScreenBrightness(this, model.getSettings().getScreenBrightness());
            }

        }
        catch (Exception ex)
        {
            Common.logError(ex, "ConfirmCallAssignment.onCreate");
        }
    }

    /**
     * The back press is swallowed, so the driver must confirm or let the timer expire.
     */
    @Override
    public void onBackPressed()
    {
        // do nothing!
    }

    @Override
    public void onPause()
    {
        Common.logMessage("ConfirmCallAssignment.onPause");
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Common.logMessage("ConfirmCallAssignment.onResume");
    }

    @Override
    protected void onDestroy()
    {
        // _handler is null if onCreate failed before creating it. Removing the callbacks keeps the
        // countdown from touching views after destruction.
        if (_handler != null)
        {
            _handler.removeCallbacks(_updateTimeoutTask);
        }
        super.onDestroy();
    }

    //-------------------------------------------------------------------
    // OnClick Methods
    //-------------------------------------------------------------------
    @Override
    public void onClick(View v)
    {
        try
        {
            switch (v.getId())
            {
                case R.id.btnConfirm:
                {
                    UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_CANNED_MSG);
                    // The message text is "954 " followed by the call number, so call 1234 gives
                    // "954 1234".
                    msg.setMessage("954 " + _call.getCallNbr());
                    UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));

                    // Stops the countdown before closing, so no further ticks are scheduled.
                    _handler.removeCallbacks(_updateTimeoutTask);
                    doFinish();
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            Common.logError(ex, "ConfirmCallAssignment.onClick");
        }
    }

    protected void doFinish()
    {
        VISIBLE = false;
        _call = null;
        finish();
    }

    private Runnable _updateTimeoutTask = new Runnable()
    {
        @Override
        public void run()
        {
            if (_call != null)
            {
                int timeLeft = _call.getTimeToExpire();
                // With 3 left, the task shows 3 and reposts itself. At 0 or below, it closes
                // instead of showing that value.
                if (timeLeft > 0)
                {
                    _txtTimeout.setText("" + timeLeft);
                    _handler.postDelayed(this, 1000);
                }
                else
                {
                    doFinish();
                }
            }
        }
    };
}
