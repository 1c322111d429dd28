/*
 * Shows the fare breakdown for a finished trip and lets the driver print a receipt or close the
 * screen. An Uber flag in the intent chooses between a breakdown built from the call's Uber
 * receipt JSON and one built from the call's PaymentInfo. The call db id extra chooses the call:
 * with -1 the non-Uber view shows the status's last call, and the floating meter service is bound
 * so its window is hidden while this screen is up and shown again in onDestroy. While resumed, the
 * activity is the UDP message handler and the model's status listener, and both are cleared in
 * onPause. Fare updates and driver messages redraw the views, call offers and bids open their own
 * screens, and a pending call closes this one.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.OnStatusUpdateListener;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.dialog.DlgOkCancel;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.PaymentInfo;
import com.norrador.taxidispatch.service.FloatingMeterService;
import com.norrador.taxidispatch.uber.FareBreakdownObj;
import com.norrador.taxidispatch.uber.ReceiptData;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.udp.UDPMsgHandler;
import com.norrador.taxidispatch.util.MoneyAmt;

import java.util.Locale;

public class PaymentSummary extends Activity implements View.OnClickListener,
        OnDialogActionListener, OnStatusUpdateListener, UDPMsgHandler {
    /**
     * Static flag set true in onCreate and false in onDestroy, so it reflects the lifecycle of the
     * most recently created instance.
     */
    public static boolean VISIBLE = false;
    /**
     * Non-null only while the bound meter service is connected, which is why onDestroy checks it
     * before calling showWindow.
     */
    FloatingMeterService _fmService;
    private AppModel _model;
    /**
     * Used for the print-result dialog; onDialogAction takes no action for this id.
     */
    private static final int DLG_ID_OK = 1;
    /**
     * The only dialog id that onDialogAction acts on: button 0 closes the screen.
     */
    private static final int DLG_ID_CONFIRM_END_TRIP = 2;
    private boolean _bAmtOwed;
    /**
     * -1 when the intent carries no call id. That value also decides whether the meter service is
     * bound and which call updateViews reads.
     */
    private long _callDbId;
    private boolean _bUber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            VISIBLE = true;

            _fmService = null;
            final Intent intent = getIntent();
            // Picks the layout here and, later, which of the two update methods fills it.
            _bUber = intent.getBooleanExtra("com.norrador.taxidispatch.uber_trip", false);

            _model = AppModel.getInstance();
            _model.launchActivityStarted();
            // Locks the screen to the orientation chosen in settings, while still allowing the
            // sensor to flip it within that orientation.
            if (_model.getSettings().isLandscapeMode()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }

            if (_bUber) {
                setContentView(R.layout.activity_payment_summary_uber);
            } else {
                setContentView(R.layout.activity_payment_summary3);
            }

            Button btn = findViewById(R.id.btnDone);
            btn.setOnClickListener(this);
            findViewById(R.id.btnPrint).setOnClickListener(this);

            // The default of -1 marks "no id passed", and the service binding below depends on it.
            _callDbId = intent.getLongExtra("com.norrador.taxidispatch.calldbid", -1);
            btn.setText(R.string.btn_done);
            // Binds only under the same test that onDestroy uses to unbind, so binding and
            // unbinding stay paired.
            if (_callDbId == -1) {
                Intent intentWindowService = new Intent(this, FloatingMeterService.class);
                bindService(intentWindowService, _connection, Context.BIND_AUTO_CREATE);
            } else if (!_bUber) {
                View v = findViewById(R.id.lblEmailSent);
                v.setVisibility(View.GONE);
            }

            // Reset before the first draw. updateViews sets it to true when an amount is still
            // owed.
            _bAmtOwed = false;
            if (_bUber) {
                updateViewsUber();
            } else {
                updateViews();
            }
        } catch (Exception e) {
            Common.logError(e, "PaymentSummary.onCreate");
        }
    }

    /**
     * Left empty so the back key is ignored and the screen closes only through the finish calls in
     * this class.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onPause() {
        Common.logMessage("PaymentSummary.onPause");
        // Detaches from UDP messages and state changes while paused, so no redraws or new screens
        // are started from a hidden activity.
        UDPManager.getInstance().setMessageHandler(null);
        _model.setStatusUpdateListener(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        Common.logMessage("PaymentSummary.onResume");
        // Registers for messages and state changes again each time the screen comes to the front.
        UDPManager.getInstance().setMessageHandler(this);
        _model.setStatusUpdateListener(this);
        super.onResume();

        // When checkLaunchActivity returns false, the screen closes if auto sign-out is set, and
        // otherwise only reapplies the saved brightness.
        if (!_model.checkLaunchActivity()) {
            if (AppModel.getAutoSignOut(getApplicationContext())) {
                finish();
            } else {
                Common.setScreenBrightness(this, _model.getSettings().getScreenBrightness());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VISIBLE = false;

        // The service is bound only when no call id was passed. If it is connected, the meter
        // window is shown again before unbinding. Unbind errors are ignored.
        if (_callDbId == -1) {
            if (_fmService != null) {
                _fmService.showWindow(false);
            }
            try {
                unbindService(_connection);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnDone:
                    finish();
                    break;
                case R.id.btnPrint:
                    // printPremiumReceipt returns a message, and an empty string means there is
                    // nothing to report, so the dialog is shown only for a non-empty result.
                    String msg = _model.printPremiumReceipt();
                    if (msg.length() > 0) {
                        DlgOkCancel dlg = DlgOkCancel.getInstance(DLG_ID_OK, false);
                        dlg.setTitle("Print Receipt");
                        dlg.setMessage(msg);
                        dlg.show(getFragmentManager(), "dlg_ok_msg");
                    }
                    break;
            }
        } catch (Exception e) {
            Common.logError(e, "PaymentSummary.onClick");
        }
    }

    @Override
    public void onDialogAction(int dlgId, int button, int extra) {
        if (dlgId == DLG_ID_CONFIRM_END_TRIP) {
            if (button == 0) {
                try {
                    doFinish();
                } catch (Exception e) {
                    Common.logError(e, "PaymentSummary.onDialogAction");
                }
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onStatusUpdate() {
    }

    /**
     * CALL_PENDING closes this screen. Bids and offers open their screens on top and leave this
     * one in place. FARE_UPDATE redraws with the layout that matches _bUber. Any other state is
     * ignored.
     */
    @Override
    public void onStateChange(AppModel.StateChange nextState) {
        switch (nextState) {
            case CALL_PENDING:
                finish();
                break;
            case BID_PENDING:
                showBid();
                break;
            case CALL_OFFER_PENDING:
                showCallOffer();
                break;
            case FARE_UPDATE:
                if (_bUber) {
                    updateViewsUber();
                } else {
                    updateViews();
                }
                break;
        }
    }

    @Override
    public Resources getAppResource() {
        return getResources();
    }

    @Override
    public void setFeedbackText(String txt) {

    }

    /**
     * Mirrors onStateChange for incoming UDP messages. Messages with no data are skipped, and a
     * driver message triggers a redraw.
     */
    @Override
    public void handleMessage(UDPMsg msg) {
        try {
            UDPMsgData msgData = msg.getMsgData();
            if (msgData != null) {
                switch (msgData.getFunction()) {
                    case I_CALL_OFFER:
                        showCallOffer();
                        break;
                    case I_BID:
                        showBid();
                        break;
                    case I_DRIVER_MSG:
                        if (_bUber) {
                            updateViewsUber();
                        } else {
                            updateViews();
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Common.logError(e, "PaymentSummary.handleMessage");
        }
    }

    @Override
    public void messageACKed(boolean bACKed, UDPMsg.MsgFunction func) {
    }

    private void doFinish() {
        finish();
    }

    /**
     * Opens the bids screen only when at least one bid exists.
     */
    private void showBid() {
        if (_model.getBidCount() > 0) {
            Intent intent = new Intent(this, Bids.class);
            startActivity(intent);
        }
    }

    /**
     * Opens the offer screen only when the model holds an offer.
     */
    private void showCallOffer() {
        if (_model.getCallOffer() != null) {
            Intent intent = new Intent(this, CallOffer.class);
            startActivity(intent);
        }
    }

    /**
     * Hides the floating meter window as soon as the service connects, and drops the reference on
     * disconnect so onDestroy skips showWindow.
     */
    private final ServiceConnection _connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            FloatingMeterService.FloatingMeterBinder binder = (FloatingMeterService.FloatingMeterBinder) service;
            _fmService = binder.getService();
            _fmService.hideWindow();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            _fmService = null;
        }
    };

    /**
     * Clears the breakdown container before adding rows, so repeated FARE_UPDATE or driver-message
     * redraws do not stack duplicate rows. Each receipt breakdown entry becomes one inflated row
     * holding its label and signed amount. The total is set even when the breakdown is null or
     * empty.
     */
    private void updateViewsUber() {
        try {
            AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
            CallInfo call = status.getCallByDbId(_callDbId);
            ReceiptData receipt = ReceiptData.fromJson(call.getUberReceipt());
            LinearLayout layout = findViewById(R.id.layoutBreakdown);
            layout.removeAllViews();
            if (receipt.Breakdown != null && !receipt.Breakdown.isEmpty()) {
                LayoutInflater li = LayoutInflater.from(this);
                View v;
                TextView txt;
                for (FareBreakdownObj fbo : receipt.Breakdown) {
                    v = li.inflate(R.layout.li_fare_breakdown, null);
                    txt = v.findViewById(R.id.lblAmount);
                    txt.setText(fbo.Label);
                    txt = v.findViewById(R.id.txtAmount);
                    txt.setText(Common.formatMoneyWithSign(fbo.Amount));
                    layout.addView(v);
                }
            }

            TextView txt = findViewById(R.id.txtTotal);
            txt.setText(Common.formatMoneyWithSign(receipt.Total));
        } catch (Exception e) {
            Common.logError(e, "PaymentSummary.updateViewsUber");
        }
    }

    /**
     * Reads the call by id when one was given, otherwise the last call, and closes the screen when
     * neither exists. Every optional row is set to either VISIBLE or GONE on each pass, because
     * redraws reuse the same views and a row hidden earlier may need to reappear.
     */
    private void updateViews() {
        try {
            AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
            CallInfo call;
            if (_callDbId >= 0) {
                call = status.getCallByDbId(_callDbId);
            } else {
                call = status.getLastCall();
            }
            if (call == null) {
                doFinish();
                return;
            }

            PaymentInfo payInfo = call.getPaymentInfo();
            TextView txt = findViewById(R.id.txtPaidToDriver);
            // Amount paid to the driver is total plus tip, for example 20.00 + 3.00 shows 23.00.
            txt.setText(payInfo.ActualTotal.add(payInfo.ActualTip).toDollarWithSign());
            final MoneyAmt dTemp = payInfo.getOwedAmt();
            // The owed row appears only for a positive owed amount. Zero or negative hides it.
            if (dTemp.isGreaterThanZero()) {
                findViewById(R.id.layoutOwed).setVisibility(View.VISIBLE);
                txt = findViewById(R.id.txtOwed);
                txt.setText(dTemp.toDollarWithSign());
                _bAmtOwed = true;
            } else {
                View v = findViewById(R.id.layoutOwed);
                v.setVisibility(View.GONE);
            }
            txt = findViewById(R.id.txtFare);
            txt.setText(payInfo.ActualFare.toDollarWithSign());
            if (payInfo.ActualToll.isGreaterThanZero()) {
                findViewById(R.id.lblToll).setVisibility(View.VISIBLE);
                findViewById(R.id.txtToll).setVisibility(View.VISIBLE);
                txt = findViewById(R.id.txtToll);
                txt.setText(payInfo.ActualToll.toDollarWithSign());
            } else {
                View v = findViewById(R.id.lblToll);
                v.setVisibility(View.GONE);
                v = findViewById(R.id.txtToll);
                v.setVisibility(View.GONE);
            }
            if (payInfo.ActualFee.isGreaterThanZero()) {
                findViewById(R.id.lblFee).setVisibility(View.VISIBLE);
                findViewById(R.id.txtFee).setVisibility(View.VISIBLE);
                // On a SAN site the fee label text is swapped for the fuel/airport fee string.
                // Other sites keep the layout's label.
                if (_model.getSettings().getSite().isSANSite()) {
                    txt = findViewById(R.id.lblFee);
                    txt.setText(R.string.txt_fuel_airport_fee);
                }
                txt = findViewById(R.id.txtFee);
                txt.setText(payInfo.ActualFee.toDollarWithSign());
            } else {
                View v = findViewById(R.id.lblFee);
                v.setVisibility(View.GONE);
                v = findViewById(R.id.txtFee);
                v.setVisibility(View.GONE);
            }

            txt = findViewById(R.id.txtTotal);
            txt.setText(payInfo.ActualTotal.toDollarWithSign());

            String sTemp;
            // Stays true only when neither the promo row nor the tip row is shown, and in that
            // case the bottom divider is hidden.
            boolean bHideLine = true;
            if (payInfo.HasDiscount) {
                bHideLine = false;
                findViewById(R.id.lblPromo).setVisibility(View.VISIBLE);
                findViewById(R.id.txtPromo).setVisibility(View.VISIBLE);
                // A percentage takes precedence over a fixed amount. For example, PromoPercent
                // 0.15 gives "Promo Value (15% OFF)", and PromoAmt 5 with no percent gives "Promo
                // Value ($5 OFF)". Locale.US fixes the number formatting whatever the device
                // locale is.
                if (payInfo.PromoPercent > 0) {
                    sTemp = String.format(Locale.US, "Promo Value (%.0f%% OFF)", payInfo.PromoPercent * 100);
                } else if (payInfo.PromoAmt.isGreaterThanZero()) {
                    sTemp = String.format(Locale.US, "Promo Value ($%.0f OFF)", payInfo.PromoAmt.toDouble());
                } else {
                    sTemp = "Discount";
                }
                txt = findViewById(R.id.lblPromo);
                txt.setText(sTemp);
                txt = findViewById(R.id.txtPromo);
                // The discount is shown with its sign flipped, so it reads as a reduction.
                sTemp = payInfo.Discount.changeSign().toDollarWithSign();
                txt.setText(sTemp);
            } else {
                View v = findViewById(R.id.lblPromo);
                v.setVisibility(View.GONE);
                v = findViewById(R.id.txtPromo);
                v.setVisibility(View.GONE);
            }

            if (payInfo.ActualTip.isGreaterThanZero()) {
                bHideLine = false;
                findViewById(R.id.lblTip).setVisibility(View.VISIBLE);
                findViewById(R.id.txtTip).setVisibility(View.VISIBLE);
                txt = findViewById(R.id.txtTip);
                txt.setText(payInfo.ActualTip.toDollarWithSign());
            } else {
                View v = findViewById(R.id.lblTip);
                v.setVisibility(View.GONE);
                v = findViewById(R.id.txtTip);
                v.setVisibility(View.GONE);
            }
            if (bHideLine) {
                View v = findViewById(R.id.viewLineBottom);
                v.setVisibility(View.GONE);
            } else {
                findViewById(R.id.viewLineBottom).setVisibility(View.VISIBLE);
            }

            // Card info takes priority, then a cash payment source, and otherwise the label is a
            // plain "Paid". The amount shown is PaidTotal.
            if (call.getPaymentCardInfo().length() > 0) {
                sTemp = String.format("Paid (%s)", call.getPaymentCardInfo());
            } else if (call.getPaymentSource() == CallInfo.PaymentSource.NTS_PIM_CASH) {
                sTemp = "Paid (CASH)";
            } else {
                sTemp = "Paid";
            }
            txt = findViewById(R.id.lblPaid);
            txt.setText(sTemp);
            txt = findViewById(R.id.txtPaid);
            txt.setText(payInfo.PaidTotal.toDollarWithSign());
        } catch (Exception e) {
            Common.logError(e, "PaymentSummary.updateViews");
        }
    }

}
