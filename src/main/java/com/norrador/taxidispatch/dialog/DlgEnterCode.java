/*
 * Asks for a six-character trip code, sends it to a web service and passes the resulting trip
 * number to an OnConfirmListener. A DlgState value drives the screen: each transition sets state
 * first and then calls updateViews, which applies the visibility, texts and button states for that
 * state. The usual path is EnterCode, then OK, then VerifyCode while WSHelper.activateUberPin
 * runs. On success the listener gets the code and a trip number and the dialog closes; on failure
 * it returns to EnterCode and shows the error. Results from the web-service callback reach the
 * screen only through the Activity's runOnUiThread, so they need the dialog to be built with an
 * Activity context.
 */
package com.norrador.taxidispatch.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.uber.ActivatePinInput;
import com.norrador.taxidispatch.uber.ActivatePinResp;
import com.norrador.taxidispatch.uber.PositionObj;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.WSHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class DlgEnterCode extends Dialog {
    private static final String TXT_DLG_MSG_TOO_FREQ = "Too frequent.  Try again in %d seconds.";

    /**
     * When true, EnterCode shows the code-only message text instead of the general one.
     */
    private boolean bTripCodeOnly;
    /**
     * Current step. updateViews reads it, and the OK button reads it to choose between verifying
     * and confirming.
     */
    private DlgState state;
    /**
     * Trimmed code from the last verifyCode call; it is passed to the listener on success.
     */
    private String input;
    /**
     * Trip numbers from the last successful response. The listener gets tdsTripNbr when it is
     * above 0, otherwise uberTripNbr.
     */
    private int tdsTripNbr;
    private int uberTripNbr;

    /**
     * Receives the verified code and the chosen trip number; both call sites run on the UI thread.
     */
    public interface OnConfirmListener {
        void onSuccess(String code, int tripNbr);
    }

    private TextView titleText;
    private TextView messageText;
    private TextView statusText;
    private EditText inputField;
    private ProgressBar progressBar;
    private View layoutEnterCode;
    private View layoutSelectApp;
    private View viewRyApp;
    private View viewUberApp;
    private TextView btnOk;
    private TextView btnCancel;

    /**
     * Set only when the constructor's context is an Activity. Without it, web-service results
     * never update the dialog or reach the listener.
     */
    private Activity activity;
    private OnConfirmListener listener;

    public DlgEnterCode(Context context, boolean tripCodeOnly) {
        super(context);

        if (context instanceof Activity) {
            activity = (Activity)context;
        }

        state = DlgState.EnterCode;
        bTripCodeOnly = tripCodeOnly;
        listener = null;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dlg_confirm_code);

        // init must run before updateViews, because updateViews uses the view fields that init
        // assigns.
        init();
        updateViews();
    }

    private void init() {
        titleText = findViewById(R.id.txtTitle);
        messageText = findViewById(R.id.txtMessage);
        statusText = findViewById(R.id.txtStatus);
        inputField = findViewById(R.id.editInput);
        progressBar = findViewById(R.id.progress);
        layoutEnterCode = findViewById(R.id.layoutEnterCode);
        layoutSelectApp = findViewById(R.id.layoutSelectApp);
        viewRyApp = findViewById(R.id.viewRyApp);
        viewUberApp = findViewById(R.id.viewUberApp);
        btnOk = findViewById(R.id.btnOk);
        btnCancel = findViewById(R.id.btnCancel);

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // OK is enabled only for valid input, and any edit also hides a previous error
                // status.
                btnOk.setEnabled(isValidInput(s.toString()));
                statusText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The Ry and Uber tiles form a two-way choice: selecting one deselects the other and
        // enables OK, which SelectApp starts out disabled.
        viewRyApp.setOnClickListener(v -> {
            viewRyApp.setSelected(true);
            viewUberApp.setSelected(false);
            btnOk.setEnabled(true);
        });

        viewUberApp.setOnClickListener(v -> {
            viewRyApp.setSelected(false);
            viewUberApp.setSelected(true);
            btnOk.setEnabled(true);
        });

        btnCancel.setOnClickListener(v -> dismiss());

        // One button serves two steps; it is disabled in VerifyCode and VerifyUberPin, so clicks
        // arrive only in EnterCode or SelectApp.
        btnOk.setOnClickListener(v -> {
            if (state == DlgState.EnterCode) {
                verifyCode(false);
            } else if (state == DlgState.SelectApp) {
                doConfirm();
            }
        });
    }

    /**
     * With the Ry tile selected, the already verified code is confirmed locally with tdsTripNbr
     * and no further call. Otherwise the same input is sent again, flagged as an Uber PIN.
     */
    private void doConfirm() {
        if (viewRyApp.isSelected()) {
            listener.onSuccess(input, tdsTripNbr);
            dismiss();
        } else {
            verifyCode(true); // the uber pin
        }
    }

    private void hideKeyboard() {
        if (inputField != null) {
            InputMethodManager imm =
                    (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
            }
        }
    }

    /**
     * Exactly six characters after trimming; for example " 123456 " passes and "12345" fails. The
     * characters themselves are not checked.
     */
    private boolean isValidInput(String input) {
        return input != null && input.trim().length() == 6;
    }

    private void showErrorStatus(String msg) {
        int red = ContextCompat.getColor(getContext(), R.color.menu_red);

        statusText.setTextColor(red);
        statusText.setText(msg);
        statusText.setVisibility(View.VISIBLE);
    }

    /**
     * VerifyCode changes only what it needs on top of the EnterCode layout and disables both
     * buttons, so neither Cancel nor a second OK can be pressed while the request runs.
     */
    private void updateViews() {
        switch (state) {
            case EnterCode:
                titleText.setText(R.string.dlg_title_trip_code);

                if (bTripCodeOnly) {
                    messageText.setText(R.string.dlg_msg_trip_code_only);
                } else {
                    messageText.setText(R.string.dlg_msg_trip_code);
                }

                layoutEnterCode.setVisibility(View.VISIBLE);
                layoutSelectApp.setVisibility(View.GONE);

                inputField.setVisibility(View.VISIBLE);
                inputField.setEnabled(true);
                inputField.requestFocus();

                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);

                btnCancel.setEnabled(true);
                // OK follows the current text, so after an error it is enabled again at once if
                // the field still holds a valid code.
                btnOk.setEnabled(isValidInput(inputField.getText().toString()));
                btnOk.setText(R.string.btn_activate);
                break;
            case VerifyCode:
                inputField.setEnabled(false);

                hideKeyboard();

                progressBar.setVisibility(View.VISIBLE);
                statusText.setText(R.string.status_activating_code);
                statusText.setTextColor(Color.BLACK);
                statusText.setVisibility(View.VISIBLE);

                btnCancel.setEnabled(false);
                btnOk.setEnabled(false);
                break;
            case VerifyUberPin:
                layoutEnterCode.setVisibility(View.VISIBLE);
                layoutSelectApp.setVisibility(View.GONE);

                // The input field is hidden here because the PIN being sent is the text already
                // captured in input.
                inputField.setVisibility(View.GONE);
                statusText.setText(R.string.status_activating_uber_pin);
                statusText.setTextColor(Color.BLACK);
                statusText.setVisibility(View.VISIBLE);

                btnCancel.setEnabled(false);
                btnOk.setEnabled(false);
                break;
            case SelectApp:
                titleText.setText(R.string.dlg_title_app_confirm);
                messageText.setText(R.string.dlg_msg_app_confirm);

                layoutEnterCode.setVisibility(View.GONE);
                layoutSelectApp.setVisibility(View.VISIBLE);

                // Both tiles start unselected and OK starts disabled, which forces an explicit
                // choice.
                viewRyApp.setSelected(false);
                viewUberApp.setSelected(false);

                btnCancel.setEnabled(true);
                btnOk.setEnabled(false);
                btnOk.setText(R.string.btn_confirm);
                break;
        }
    }

    /**
     * Captures the input and switches to a verifying state before the request. Coming from
     * SelectApp it goes to VerifyUberPin; from any other state it goes to VerifyCode.
     */
    private void verifyCode(boolean isUberPin) {
        try {
            Context appContext = getContext().getApplicationContext();

            // The signed-in status supplies the fleet, driver and Uber identifiers and the Uber
            // online flag for the request.
            GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(appContext);

            // Read before the state changes; in VerifyUberPin the field is hidden but still holds
            // the earlier text.
            input = inputField.getText().toString().trim();

            if (state == DlgState.SelectApp) {
                state = DlgState.VerifyUberPin;
            } else {
                state = DlgState.VerifyCode;
            }

            updateViews();

            ActivatePinInput data = new ActivatePinInput();

            data.VehNbr = AppModel.getInstance().getSettings().getVehicleNbr();
            data.FleetId = sis.FleetId;
            data.PIN = input;
            data.DriverId = sis.DriverInfo.getDriverID();
            data.UberDriverId = sis.UberDriverId;
            data.UberVehId = sis.UberVehId;
            data.IsUberOnline = sis.isUberDriverOnline();
            data.IsUberPIN = isUberPin;
            data.Position = PositionObj.fromLocation(MyLocation.getInstance().getCurrentLocation());

            // All UI work in this callback is posted through runOnUiThread on the activity.
            WSHelper.activateUberPin(data, resp -> {
                String errMsg = null;

                // There are two failure levels: transport (resp.Success false, resp.ErrorMessage)
                // and service (the parsed ActivatePinResp with Success false,
                // apiResp.ErrorMessage). Either one returns the dialog to EnterCode with the
                // message shown.
                if (resp.Success) {
                    Gson gson = new GsonBuilder().create();

                    ActivatePinResp apiResp =
                            gson.fromJson(resp.RespData, ActivatePinResp.class);

                    if (apiResp.Success) {
                        tdsTripNbr = apiResp.TdsTripNbr;
                        uberTripNbr = apiResp.UberTripNbr;

                        if (activity != null) {
                            activity.runOnUiThread(() -> {
                                if (listener != null) {
                                    // For example, TdsTripNbr 0 with UberTripNbr 4521 gives 4521,
                                    // while TdsTripNbr 17 gives 17.
                                    listener.onSuccess(input, tdsTripNbr > 0 ? tdsTripNbr : uberTripNbr);
                                }

                                dismiss();
                            });
                        }
                    } else {
                        errMsg = apiResp.ErrorMessage;
                    }
                } else {
                    errMsg = resp.ErrorMessage;
                }

                // A failure that carries a null ErrorMessage leaves errMsg null, and the dialog
                // then stays in its verifying state.
                if (errMsg != null) {
                    // State is reset before posting so that updateViews rebuilds the EnterCode
                    // screen. showErrorStatus runs after it because updateViews hides statusText.
                    state = DlgState.EnterCode;

                    if (activity != null) {
                        final String s1 = errMsg;

                        activity.runOnUiThread(() -> {
                            updateViews();
                            showErrorStatus(s1);
                        });
                    }
                }
            });
        } catch (Exception ex) {
            Common.logError(ex, "DlgEnterCode.verifyCode");
        }
    }

    private enum DlgState {
        EnterCode,
        VerifyCode,
        VerifyUberPin,
        SelectApp;
    }
}
