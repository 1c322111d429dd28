/*
 * Runs a screen for taking a payment on a PIM device reached through the model's meter interface.
 * The driver starts or cancels a payment by sending ClarenPIMPacket commands, and the screen shows
 * the PIM status text plus the total and approval of the model's current card info. onCreate
 * builds the view and wires the clicks. onResume and the PIM_PAYMENT and PIM_STATE state changes
 * then refresh the labels through one Runnable run on the UI thread. The static VISIBLE flag is
 * set on create and cleared by the back button and by doFinish, and pending calls, bids or offers
 * close the screen.
 */
package com.norrador.taxidispatch.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.dialog.DlgOkCancel;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.serial.ClarenPIMPacket;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.VirtualMeterManager;

public class ClarenPIM extends BaseActivity implements OnClickListener
{
    //-------------------------------------------------------------------
    // Member Variables
    //-------------------------------------------------------------------
    public static boolean VISIBLE = false;

    /**
     * Status, amount and approval labels stay null when onCreate stops early because the model is
     * not initialized.
     */
    private TextView _txtStatus;
    private TextView _txtAmount;
    private TextView _txtApproval;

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
            _model = AppModel.getInstance();
            // An uninitialized model closes the screen at once, and none of the views below are
            // looked up or wired.
            if (_model.isInitialized() == false)
            {
                doFinish();
            }
            else
            {
                SettingInfo si = _model.getSettings();
                // Both orientations load the same layout; only landscape also adjusts the title
                // layout parameters.
                if (si.isLandscapeMode())
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    setContentView(R.layout.activity_claren_pim);
                    setTitleLayoutParams();
                }
                else
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    setContentView(R.layout.activity_claren_pim);
                }

                TextView txt = (TextView)findViewById(R.id.txtTitle);
                txt.setText(R.string.title_claren_pim);
                txt.setOnClickListener(this);

                setFeedbackText("");

                // Tells the model a launched activity has started before the title-bar handlers
                // are attached.
                _model.launchActivityStarted();

                findViewById(R.id.txtTitleStatus).setOnClickListener(this);
                findViewById(R.id.txtTitleOBD).setOnClickListener(this);
                findViewById(R.id.txtTitleMsgCount).setOnClickListener(this);
                findViewById(R.id.txtTitleEmergency).setOnClickListener(this);

                // The payment buttons get click handlers only while a call is active; otherwise
                // they are disabled, so this screen cannot send START_PAYMENT or CANCEL_PAYMENT
                // without a call.
                AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
                if (status.IsOnCall)
                {
                    findViewById(R.id.btnStartPayment).setOnClickListener(this);
                    findViewById(R.id.btnCancelPayment).setOnClickListener(this);
                }
                else
                {
                    findViewById(R.id.btnStartPayment).setEnabled(false);
                    findViewById(R.id.btnCancelPayment).setEnabled(false);
                }

                _txtStatus = (TextView)findViewById(R.id.txtPIMStatus);
                _txtAmount = (TextView)findViewById(R.id.txtPaymentAmount);
                _txtApproval = (TextView)findViewById(R.id.txtPaymentApproval);
            }
        }
        catch (Exception ex)
        {
            Common.logError(ex, "ClarenPIM.onCreate");
        }
    }

    /**
     * Clears VISIBLE before the default back handling closes the activity.
     */
    @Override
    public void onBackPressed()
    {
        VISIBLE = false;
        super.onBackPressed();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The refresh is posted first, so when auto sign-out is set the labels are still updated
        // before the screen is finished.
        updateView();
        if (AppModel.getAutoSignOut(getApplicationContext()))
        {
            doFinish();
        }
    }

    @Override
    public void handleMessage(UDPMsg msg)
    {
        try
        {
            UDPMsgData data = msg.getMsgData();
            if (data != null)
            {
                switch (data.getFunction())
                {
                    // Driver and general messages only affect the title bar, so just the title is
                    // redrawn.
                    case  I_DRIVER_MSG:
                    case I_MESSAGE:
                        updateTitle();
                        break;
                }
            }
        }
        catch (Exception ex)
        {
            Common.logError(ex, "ClarenPIM.handleMessage");
        }
    }

    /**
     * Acknowledgements of sent UDP messages need no action on this screen.
     */
    @Override
    public void messageACKed(boolean bACKed, UDPMsg.MsgFunction func)
    {
        // Do nothing
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            switch (v.getId())
            {
                case R.id.btnCancelPayment:
                {
                    // Cancel is sent straight to the PIM with no meter-state check, unlike start.
                    _model.getMeterInterface().sendPacket(new ClarenPIMPacket(ClarenPIMPacket.Command.CANCEL_PAYMENT));
                    break;
                }
                case R.id.btnStartPayment:
                {
                    boolean bTimeOff;

                    // Time-off is read from the virtual meter while it is started, and otherwise
                    // from the model's meter state. For example, with the virtual meter stopped,
                    // only _model.isMeterTimeOff() decides whether START_PAYMENT is sent.
                    if (VirtualMeterManager.getInstance().isStarted())
                    {
                        bTimeOff = VirtualMeterManager.getInstance().isTimeOff();
                    }
                    else
                    {
                        bTimeOff = _model.isMeterTimeOff();
                    }

                    if (bTimeOff)
                    {
                        _model.getMeterInterface().sendPacket(new ClarenPIMPacket(ClarenPIMPacket.Command.START_PAYMENT));
                    }
                    else
                    {
                        // When the meter is not in time-off, nothing is sent and a dialog tagged
                        // "dlg_ok" explains the requirement instead.
                        DlgOkCancel dlg = DlgOkCancel.getInstance(1, false);
                        dlg.setTitle("Start Payment");
                        dlg.setMessage("Meter must be in time-off before payment process can be started on the PIM.");
                        dlg.show(getFragmentManager(), "dlg_ok");
                    }
                    break;
                }
                // Tapping the title closes the screen through the same path as the other exits.
                case R.id.txtTitle:
                {
                    doFinish();
                    break;
                }
                case R.id.txtTitleEmergency:
                {
                    _model.doEmergClick(this);
                    break;
                }
                case R.id.txtTitleMsgCount:
                {
                    Intent intent = new Intent(this, MsgTabs.class);
                    startActivity(intent);
                    break;
                }
                case R.id.txtTitleOBD:
                case R.id.txtTitleStatus:
                {
                    Intent intent = new Intent(this, AppStatus.class);
                    startActivity(intent);
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            Common.logError(ex, "ClarenPIM.onClick");
        }
    }

    @Override
    public void onStateChange(AppModel.StateChange state)
    {
        try
        {
            switch (state)
            {
                // A pending bid, call or call offer takes precedence, so this screen closes.
                case BID_PENDING:
                case CALL_PENDING:
                case CALL_OFFER_PENDING:
                {
                    doFinish();
                    break;
                }
                // There is no break here, so after the title is redrawn, execution continues into
                // the PIM cases and the payment labels are refreshed too.
                case BLUETOOTH_CHANGE:
                {
                    updateTitle();
                }
                case PIM_PAYMENT:
                case PIM_STATE:
                {
                    updateView();
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            Common.logError(ex, "VeriFone.onStateChange");
        }
    }

    //-------------------------------------------------------------------
    // ClarenPIM Activity Methods
    //-------------------------------------------------------------------
    private void doFinish()
    {
        // Every close started from this class goes through here, so VISIBLE is cleared before
        // finish runs.
        try
        {
            VISIBLE = false;
            finish();
        }
        catch (Exception ex)
        {
            Common.logError(ex, "ClarenPIM.doFinish");
        }
    }

    /**
     * Posts the refresh with runOnUiThread, so callbacks can request it from any thread; the same
     * Runnable instance is reused on every call.
     */
    private void updateView()
    {
        runOnUiThread(_updateViewTask);
    }


    private Runnable _updateViewTask = new Runnable()
    {

        @Override
        public void run()
        {
            CreditCardInfo cc = _model.getCCInfo();

            try
            {
                // The status text comes from a static field on ClarenPIMPacket, not from the
                // model.
                _txtStatus.setText(ClarenPIMPacket.StatusText);

                // With no card info, both the amount and the approval are blanked. Otherwise the
                // total goes through Common.formatMoney and the approval is shown as returned.
                if (cc == null)
                {
                   _txtAmount.setText("");
                   _txtApproval.setText("");
                }
                else
                {
                    _txtAmount.setText(Common.formatMoney(cc.getTotal()));
                    _txtApproval.setText(cc.getApproval());
                }
            }
            catch (Exception ex)
            {
                Common.logError(ex, "ClarenPIM.updateViewTask.run");
            }

        }
    };


}
