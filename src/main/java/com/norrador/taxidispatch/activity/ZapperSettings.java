/*
 * Edits four numeric zapper settings: distance accuracy, fare accuracy, fare per mile and starting
 * fare. onCreate fills the fields from the stored settings and shows a fixed default wherever the
 * stored value is 0. Save checks the fields in order and stops at the first problem with a dialog.
 * Only when all four pass are they written to the settings and persisted to shared preferences,
 * and the activity finishes with RESULT_OK.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.Locale;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.info.SettingInfo;

public class ZapperSettings extends Activity implements View.OnClickListener {
    private AppModel _model;
    private EditText _txtDistAcc;
    private EditText _txtFareAcc;
    private EditText _txtFarePerMile;
    private EditText _txtFareStart;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.zapper_settings);
            _model = AppModel.getInstance();

            SettingInfo settings = _model.getSettings();
            _txtDistAcc = (EditText)findViewById(R.id.txtDistAccuracy);
            _txtFareAcc = (EditText)findViewById(R.id.txtFareAccuracy);
            _txtFarePerMile = (EditText)findViewById(R.id.txtFarePerMile);
            _txtFareStart = (EditText)findViewById(R.id.txtFareStart);

            // A stored 0 is treated as unset and replaced by the default. Any other value is shown
            // with two decimals, so 2.8 appears as 2.80.
            double d = settings.getZapperDistAccuracy();
            if (d == 0) {
                _txtDistAcc.setText("0.05");
            } else {
                _txtDistAcc.setText(formatDouble(d));
            }

            d = settings.getZapperFareAccuracy();
            if (d == 0) {
                _txtFareAcc.setText("0.15");
            } else {
                _txtFareAcc.setText(formatDouble(d));
            }

            d = settings.getZapperFarePerMile();
            if (d == 0) {
                _txtFarePerMile.setText("2.80");
            } else {
                _txtFarePerMile.setText(formatDouble(d));
            }

            d = settings.getZapperFareStart();
            if (d == 0) {
                _txtFareStart.setText("2.80");
            } else {
                _txtFareStart.setText(formatDouble(d));
            }

            // Set up handlers for use when buttons are pressed.
            findViewById(R.id.btnZapperCancel).setOnClickListener(this);
            findViewById(R.id.btnZapperSave).setOnClickListener(this);
        } catch (Exception ex) {
            Common.logError(ex, "ZapperSettings.onCreate");
        }
    }


    /**
     * Called when an element on this activity is clicked.
     * @param v The view that was clicked on.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // No result is set here, so the caller receives RESULT_CANCELED, the Activity
                // default.
                case R.id.btnZapperCancel:
                    finish();
                    break;

                case R.id.btnZapperSave:
                    doSave();
                    break;
            }
        } catch (Exception ex) {
            Common.logError(ex, "ZapperSettings.onClick");
        }
    }


    private void doSave() {
        try {
            String temp = _txtDistAcc.getText().toString().trim();
            if (temp.length() <= 0) {
                showOkDlg("Please enter a value for distance accuracy.");
                return;
            }

            // Non-numeric text such as abc makes parseDouble throw NumberFormatException. The
            // outer catch only logs it, so no dialog appears and the screen stays open.
            double distAcc = Double.parseDouble(temp);
            // The bounds are inclusive: 0.01 and 1.0 are accepted, while 0.005 or 1.5 are
            // rejected.
            if (distAcc < 0.01 || distAcc > 1.0) {
                showOkDlg("Distance accuracy must be a decimal value greater than zero and less than one.");
                return;
            }

            temp = _txtFareAcc.getText().toString().trim();
            if (temp.length() <= 0) {
                showOkDlg("Please enter a value for fare accuracy.");
                return;
            }

            double fareAcc = Double.parseDouble(temp);
            if (fareAcc < 0.01 || fareAcc > 1.0) {
                showOkDlg("Fare accuracy must be a decimal value greater than zero and less than one.");
                return;
            }

            temp = _txtFarePerMile.getText().toString().trim();
            if (temp.length() <= 0) {
                showOkDlg("Please enter a value for fare per mile.");
                return;
            }

            double farePerMile = Double.parseDouble(temp);
            // Only negative values are rejected. A 0 passes and is saved, but onCreate then shows
            // the 2.80 default, because it treats 0 as unset.
            if (farePerMile < 0.0) {
                showOkDlg("Fare per mile must be a decimal value greater than zero.");
                return;
            }

            temp = _txtFareStart.getText().toString().trim();
            if (temp.length() <= 0) {
                showOkDlg("Please enter a value for fare start.");
                return;
            }

            double fareStart = Double.parseDouble(temp);
            if (fareStart < 0.0) {
                showOkDlg("Fare start must be a decimal value greater than zero.");
                return;
            }

            // This is reached only after every field passes, so any rejected entry leaves all four
            // stored values unchanged.
            SettingInfo settings = _model.getSettings();
            settings.setZapperDistAccuracy(distAcc);
            settings.setZapperFareAccuracy(fareAcc);
            settings.setZapperFarePerMile(farePerMile);
            settings.setZapperFareStart(fareStart);
            settings.saveSettings(getSharedPreferences("activity.SignIn", Context.MODE_PRIVATE));

            setResult(RESULT_OK);
            finish();
        } catch (Exception ex) {
            Common.logError(ex, "ZapperSettings.doSave");
        }
    }


    private String formatDouble(double d) {
        // Locale.US forces a dot as the decimal separator, which Double.parseDouble in doSave can
        // read back.
        return String.format(Locale.US, "%.2f", d);
    }


    private void showOkDlg(String msg) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);

        dlg.setTitle("Invalid Setting");
        dlg.setMessage(msg);
        // A null listener means OK just dismisses the dialog, leaving the entered values in place
        // for correction.
        dlg.setPositiveButton(android.R.string.ok, null);
        dlg.show();
    }
}
