/*
 * Scans a QR code with the camera and hands its text to the model as card track data. A valid card
 * closes the screen, and otherwise a non-cancelable dialog explains the problem and dismissing it
 * also closes the screen. The camera preview starts only once permission is known to be granted,
 * either in onResume or in the permission result callback, and scanner resources are released in
 * onPause. Scan errors are logged and shown as a long toast.
 */
package com.norrador.taxidispatch.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.dialog.DlgOkCancel;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;

public class QRCodeScanner extends Activity implements OnDialogActionListener {
    private static final int DLG_ID_INVALID_CODE = 1;
    private static final int REQUEST_PERMISSIONS = 100;
    private CodeScanner _scanner;
    /**
     * Gates onResume's preview start. It is false until permission is confirmed granted.
     */
    private boolean _bPermissionGranted;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            AppModel model = AppModel.getInstance();
            if (model.getSettings().isLandscapeMode()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            setContentView(R.layout.activity_code_scanner);

            CodeScannerView scanView = findViewById(R.id.scanner);
            scanView.setMaskColor(Color.WHITE);
            scanView.setFrameColor(Color.TRANSPARENT);
            // The scan frame is a square half the size of the view.
            scanView.setFrameSize(.50f);
            scanView.setFrameAspectRatio(1f, 1f);

            // See ZXing
            _scanner = new CodeScanner(this, scanView);
            _scanner.setCamera(-2);
            // The result is handled on the scanner's callback. Only the text length is logged, and
            // the UI work is posted to the main thread through runOnUiThread.
            _scanner.setDecodeCallback(result -> {
                String track2 = result.getText();
                Common.logMessage("++ Scan results: " + (track2 == null ? 0 : track2.length()) + " chars");
                // The first argument is passed as null, and the scanned text is treated as track
                // data. The boolean result decides between closing the screen and showing the
                // invalid-code dialog.
                boolean isValidCard = AppModel.getInstance().processCardRead(null, track2);
                runOnUiThread(() -> {
                    if (isValidCard) {
                        finish();
                    } else {
                        DlgOkCancel dlg = DlgOkCancel.getInstance(DLG_ID_INVALID_CODE, false);
                        dlg.setTitle("Scan QR Code");
                        dlg.setMessage("This code is not for a payment card.");
                        // Not cancelable, so the dialog ends only through a button, which reaches
                        // onDialogAction and closes the screen.
                        dlg.setCancelable(false);
                        dlg.show(getFragmentManager(), "dlg_invalid_code");
                    }
                });
            });
            // The error message is logged and then shown as a long toast on the main thread.
            _scanner.setErrorCallback(error -> {
                String errMsg = error.getMessage();
                Common.logMessage("++ Scan error: " + errMsg);
                runOnUiThread(() -> Toast.makeText(QRCodeScanner.this,
                        errMsg, Toast.LENGTH_LONG).show());
            });

            // Asks for the camera if it is not yet granted. The answer arrives in
            // onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                _bPermissionGranted = false;
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_PERMISSIONS);
            } else {
                _bPermissionGranted = true;
            }
        } catch (Exception e) {
            Common.logError(e, "QRCodeScanner.onCreate");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            // An empty result array, as when the request is interrupted, is treated the same as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                _bPermissionGranted = true;
                // Starts the preview as soon as permission is granted, without waiting for another
                // onResume.
                _scanner.startPreview();
            } else {
                // On denial the preview is never started, and the screen stays open without a
                // camera image.
                _bPermissionGranted = false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (_bPermissionGranted) {
            _scanner.startPreview();
        }
        Common.logMessage("QRCodeScanner.onResume");
    }

    @Override
    protected void onPause() {
        Common.logMessage("QRCodeScanner.onPause");
        // Null when onCreate threw before the scanner was created.
        if (_scanner != null) {
            _scanner.releaseResources();
        }
        super.onPause();
    }

    @Override
    public void onDialogAction(int dlgId, int button, int extraId) {
        // Any button on the invalid-code dialog closes the scanner.
        if (dlgId == DLG_ID_INVALID_CODE) {
            finish();
        }
    }
}
