/*
 * Displays the model's premium receipt details (card, fare, optional tip, fee and discount, total
 * and transaction id) and lets the driver print them, with the print result shown in a feedback
 * line. The screen listens for state changes only while resumed and closes when a call, bid or
 * call offer becomes pending. VISIBLE tracks whether the screen is open.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.OnStatusUpdateListener;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.info.PremiumReceiptInfo;

public class PremiumReceipt extends Activity implements  View.OnClickListener,
        OnStatusUpdateListener {
    private AppModel _model;
    public static boolean VISIBLE = false;
    /**
     * Cleared in onCreate, then holds the message returned by the last print attempt.
     */
    private TextView _txtFeedback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the init check. It is cleared through doFinish and in onDestroy, so every
        // exit path clears it.
        VISIBLE = true;
        try {
            _model = AppModel.getInstance();
            if (!_model.isInitialized()) {
                doFinish();
                return;
            }
            // Requests landscape only when the setting is on. Otherwise the orientation request is
            // left unchanged.
            if (_model.getSettings().isLandscapeMode()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            setContentView(R.layout.premium_receipt);
            _model.launchActivityStarted();
            View v = findViewById(R.id.btnClose);
            v.setOnClickListener(this);
            v = findViewById(R.id.btnPrintReceipt);
            v.setOnClickListener(this);

            _txtFeedback = findViewById(R.id.txtFeedback);
            _txtFeedback.setText("");
            populateView();
        } catch (Exception e) {
            Common.logError(e, "PremiumReceipt.onCreate");
        }
    }

    @Override
    protected void onPause() {
        try {
            Common.logMessage("PremiumReceipt.onPause");
            // Stops state-change callbacks while the screen is not in front.
            _model.setStatusUpdateListener(null);
        } catch (Exception e) {
            Common.logError(e, "PremiumReceipt.onPause");
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            Common.logMessage("PremiumReceipt.onResume");
            // Re-registers so pending calls, bids or offers can close this screen.
            _model.setStatusUpdateListener(this);

            // When checkLaunchActivity returns false, the screen closes only if auto sign-out is
            // set.
            if (!_model.checkLaunchActivity()) {
                if (AppModel.getAutoSignOut(getApplicationContext())) {
                    doFinish();
                }
            }
        } catch (Exception e) {
            Common.logError(e, "PremiumReceipt.onResume");
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnClose:
                    doFinish();
                    break;
                case R.id.btnPrintReceipt:
                    String msg = _model.printPremiumReceipt();
                    // The returned message replaces the feedback line, and an empty result clears
                    // the previous message.
                    _txtFeedback.setText(msg);
                    break;
            }
        } catch (Exception e) {
            Common.logError(e, "PremiumReceipt.onClick");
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
     * All three pending states close the receipt, and other states are ignored.
     */
    @Override
    public void onStateChange(AppModel.StateChange nextState) {
        try {
            switch (nextState) {
                case CALL_PENDING:
                case BID_PENDING:
                case CALL_OFFER_PENDING:
                    doFinish();
                    break;
            }
        } catch (Exception e) {
            Common.logError(e, "PremiumReceipt.onStateChange");
        }
    }

    /**
     * Clears VISIBLE right away instead of waiting for onDestroy, so the flag reads false as soon
     * as finishing starts.
     */
    private void doFinish() {
        VISIBLE = false;
        finish();
    }

    @Override
    protected void onDestroy() {
        VISIBLE = false;
        super.onDestroy();
    }

    private void populateView() {
        TextView txt;
        try {
            PremiumReceiptInfo info = _model.getPremiumReceiptInfo();
            // The prompt text is replaced only when auto-print is off. Otherwise the layout's own
            // text stays.
            if (!_model.getSettings().isAutoPrintPremiumOn()) {
                txt = findViewById(R.id.txtPremiumReceiptMsg);
                txt.setText(R.string.msg_premium_print);
            }
            txt = findViewById(R.id.txtCardInfo);
            txt.setText(info.getCardInfo());
            txt = findViewById(R.id.txtFare);
            txt.setText(Common.formatMoney(info.getFare()));
            // Tip and fee rows are hidden for zero or negative values, while the discount row is
            // hidden only for exactly zero, so a negative discount is still shown.
            if (info.getTip() > 0) {
                txt = findViewById(R.id.txtTip);
                txt.setText(Common.formatMoney(info.getTip()));
            } else {
                findViewById(R.id.rowTip).setVisibility(View.GONE);
            }
            if (info.getFee() > 0) {
                txt = findViewById(R.id.txtFee);
                txt.setText(Common.formatMoney(info.getFee()));
            } else {
                findViewById(R.id.rowFee).setVisibility(View.GONE);
            }
            if (info.getDiscount() != 0) {
                txt = findViewById(R.id.txtDiscount);
                txt.setText(Common.formatMoney(info.getDiscount()));
            } else {
                findViewById(R.id.rowDiscount).setVisibility(View.GONE);
            }
            txt = findViewById(R.id.txtTotal);
            txt.setText(Common.formatMoney(info.getTotal()));
            txt = findViewById(R.id.txtApproval);
            // The approval field shows the transaction id.
            txt.setText(info.getTransId());
        } catch (Exception e) {
            Common.logError(e, "PremiumReceipt.populateView");
        }
    }
}
