/*
 * Captures a signature from either the signed-in driver or the passenger of a call. It saves the
 * drawing as a JPEG in app-private storage and sends it for upload. onCreate picks the mode from
 * an intent extra, builds the local and upload file names, loads any saved passenger signature and
 * sizes the pad. updateViews then shows either the drawing pad or the saved state. Done saves the
 * drawing and calls doUpload, which starts the upload, closes the screen and queues a retry when
 * the response is not OK. Deleting a saved signature goes through a confirmation dialog, whose
 * answer arrives in onDialogAction.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.custom.SignatureView;
import com.norrador.taxidispatch.dialog.DlgOkCancel;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.UploadImageInfo;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.util.WSHelper;
import com.norrador.taxidispatch.webservice.WsResp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.json.JSONObject;

public class Signature extends Activity implements View.OnClickListener, OnDialogActionListener
{
    /**
     * Dialog ids passed to DlgOkCancel.getInstance and handed back to onDialogAction, which uses
     * them to tell which dialog a button press came from.
     */
    private static final int DLG_ID_CONFIRM_DELETE = 1;
    private static final int DLG_ID_BACK_PRESSED = 2;

    /**
     * Height-to-width ratio shared by the on-screen pad and the saved image; for example, the 500
     * px wide image in saveBitmap is 80 px high.
     */
    private static final float RATIO_H_W = 0.16f;

    /**
     * Static flag, true from onCreate until onDestroy, so other classes can read whether this
     * screen exists.
     */
    public static boolean VISIBLE = false;

    private enum SigMode
    {
        PAX,
        DRIVER
    }

    private SignatureView _sigView;
    private ImageView _imgSig;
    private TextView _txtNoSig;
    private Button _btnClear;
    private Button _btnDone;
    private Button _btnUpload;

    /**
     * Chosen once in onCreate; every later method branches on it to pick the passenger or driver
     * file and bitmap.
     */
    private SigMode _sigMode;
    /**
     * File names under getFilesDir for the passenger and driver signatures; only the one matching
     * the mode is set.
     */
    private String _fileNamePax;
    private String _fileNameDrv;
    /**
     * Starts as the site prefix "bnl" or "ccsi", then gets the fleet and driver ids or the full
     * call number appended.
     */
    private String _uploadFileName;
    /**
     * A non-null bitmap means a saved signature exists for that mode; updateViews and the Clear
     * button decide what to do from this.
     */
    private Bitmap _bmpPaxSig;
    private Bitmap _bmpDrvSig;
    /**
     * Passenger mode only: set to false when a signature file already existed at start, which
     * keeps the saved image hidden. deleteSignature resets it to true.
     */
    private boolean _bShowSig;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            VISIBLE = true;
            AppModel appModel = AppModel.getInstance();
            appModel.launchActivityStarted();

            boolean bLandscape = appModel.getSettings().isLandscapeMode();
            if(bLandscape)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            setContentView(R.layout.activity_signature);

            _sigView = findViewById(R.id.signature);
            _imgSig = findViewById(R.id.imgSignature);
            _txtNoSig = findViewById(R.id.txtNoSig);

            _bmpDrvSig = null;
            _bmpPaxSig = null;
            _bShowSig = true;

            if (appModel.getSettings().getSite().isBNLSite())
                _uploadFileName = "bnl";
            else
                _uploadFileName = "ccsi";

            Intent intent = getIntent();
            // Driver mode never reads an existing file from disk, so _bmpDrvSig starts null and
            // the pad is always shown first. For example, fleet "A1" and driver 42 give
            // "A1_42.jpg" and the upload name "ccsi_A1_42".
            if (intent.getBooleanExtra("com.norrador.taxidispatch.driver_sig", false))
            {
                _sigMode = SigMode.DRIVER;
                ((TextView) findViewById(R.id.txtTitle)).setText(R.string.txt_driver_sig_req);
                TextView txtMsg = findViewById(R.id.txtMsg);
                txtMsg.setText(R.string.txt_sig_driver_msg);

                GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(getApplicationContext());
                int driverId = sis.DriverInfo.getDriverID();
                String fleetId = sis.FleetId;
                _fileNameDrv = String.format(Locale.US, "%s_%d.jpg", fleetId, driverId);
                _uploadFileName = String.format(Locale.US, "%s_%s_%d", _uploadFileName, fleetId, driverId);
            }
            else
            {
                _sigMode = SigMode.PAX;
                // An id of -1 means the intent carried no call id, so the last call is used;
                // otherwise the call is looked up by its database id.
                long dbId = getIntent().getLongExtra("com.norrador.taxidispatch.calldbid", -1);
                CallInfo callInfo;
                if(dbId == -1)
                {
                    AppStatusInfo statusInfo = AppStatusInfo.getStatus(getApplicationContext(), false);
                    callInfo = statusInfo.getLastCall();
                }
                else
                {
                    AppStatusInfo statusInfo = AppStatusInfo.getStatus(getApplicationContext(), true);
                    callInfo = statusInfo.getCallByDbId(dbId);
                }
                // Without a call there is nothing to name the file after, so the screen closes
                // before the pad is sized or any listener is set.
                if (callInfo == null)
                {
                    finish();
                    return;
                }

                int callNbr = callInfo.getCallNbr();
                int fullCallNbr = callInfo.getFullCallNbr();
                // The local file uses the short call number, while the upload name uses the full
                // one; for example, call 57 is stored as "57.jpg".
                _fileNamePax = String.format(Locale.US, "%d.jpg", callNbr);
                _uploadFileName = String.format(Locale.US, "%s_%d", _uploadFileName, fullCallNbr);

                // An existing file is decoded so that updateViews shows Upload instead of the pad,
                // while _bShowSig = false keeps the image itself hidden.
                File f = new File(getFilesDir(), _fileNamePax);
                if(f.exists())
                {
                    _bmpPaxSig = BitmapFactory.decodeFile(f.getAbsolutePath());
                    _bShowSig = false;
                }
            }

            // Pad height comes from the screen width minus 40 dp of margins, times the ratio. For
            // example, 1080 px at density 3 gives margins of 120, and 960 × 0.16 = 153.6, which
            // rounds to 154 px.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int margins = Math.round(dm.density * 40);
            int height = Math.round((width - margins) * RATIO_H_W);
            ViewGroup.LayoutParams lp = _sigView.getLayoutParams();
            lp.height = height;
            _sigView.setLayoutParams(lp);

            _btnClear = findViewById(R.id.btnClear);
            _btnDone = findViewById(R.id.btnDone);
            _btnUpload = findViewById(R.id.btnUpload);
            _btnClear.setOnClickListener(this);
            _btnDone.setOnClickListener(this);
            _btnUpload.setOnClickListener(this);

            // Runs last because it sets the visibility of the buttons found just above.
            updateViews();
        }
        catch(Exception ex)
        {
            Common.logError(ex, "Signature.onCreate");
        }
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed is never called, so Back only shows this dialog and never closes the
        // screen by itself.
        DlgOkCancel dlg = DlgOkCancel.getInstance(DLG_ID_BACK_PRESSED, false);
        dlg.setTitle("Signature Required");
        dlg.setMessage("Submit a signature to continue.");
        dlg.show(getFragmentManager(), "dlg_back_pressed");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        VISIBLE = false;
    }

    @Override
    protected void onPause()
    {
        Common.logMessage("Signature.onPause...");
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        Common.logMessage("Signature.onResume...");
        super.onResume();
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            switch(v.getId())
            {
                case R.id.btnDone:
                    Common.logMessage("Sig point count: " + _sigView.getPointCount());
                    // A drawing counts as a signature only above 60 points; with 60 or fewer, the
                    // warning text is shown and nothing is saved.
                    if(_sigView.getPointCount() > 60)
                    {
                        _txtNoSig.setVisibility(View.INVISIBLE);
                        Bitmap bm = _sigView.getBitmap();

                        // Uploading happens only after the file is written, because doUpload reads
                        // the file from disk and then finishes the activity.
                        boolean success = saveBitmap(bm);
                        if(success)
                            doUpload();
                    }
                    else
                    {
                        _txtNoSig.setVisibility(View.VISIBLE);
                    }
                    break;

                case R.id.btnClear:
                    // Clear the pad directly when no saved signature exists; otherwise confirm deletion
                    boolean bClear = false;

                    if(_sigMode == SigMode.DRIVER && _bmpDrvSig == null)
                        bClear = true;
                    if(_sigMode == SigMode.PAX && _bmpPaxSig == null)
                        bClear = true;

                    if(bClear)
                    {
                        _sigView.clear();
                        _txtNoSig.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        DlgOkCancel dlg = DlgOkCancel.getInstance(DLG_ID_CONFIRM_DELETE, true);
                        dlg.setTitle("Delete Signature");
                        dlg.setMessage("Are you sure you want to delete this signature?");
                        dlg.setPositiveBtnText("Delete Signature");
                        dlg.show(getFragmentManager(), "dlg_confirm_delete");
                    }
                    break;

                case R.id.btnUpload:
                    // This button is visible only when a saved signature exists (see updateViews),
                    // so it re-sends the file that is already on disk.
                    doUpload();
                    break;
            }
        }
        catch(Exception ex)
        {
            Common.logError(ex, "Signature.onClick");
        }
    }

    @Override
    public void onDialogAction(int dlgId, int btnId, int checkboxId)
    {
        switch(dlgId)
        {
            case DLG_ID_CONFIRM_DELETE:
                // Only button id 0 deletes; any other button leaves the file and the bitmap
                // unchanged.
                if(btnId == 0)
                {
                    try
                    {
                        deleteSignature();
                        _sigView.clear();
                    }
                    catch(Exception ex)
                    {
                        Common.logError(ex, "Signature.onDialogAction");
                    }
                }
                break;
        }
    }

    /**
     * The in-memory bitmap, _bShowSig and the views change only when File.delete returns true. A
     * missing or undeletable file leaves the screen as it was, although the caller still clears
     * the pad.
     */
    private void deleteSignature()
    {
        File f;
        if(_sigMode == SigMode.PAX)
            f = new File(getFilesDir(), _fileNamePax);
        else
            f = new File(getFilesDir(), _fileNameDrv);

        if(f.delete())
        {
            if(_sigMode == SigMode.PAX)
            {
                _bmpPaxSig = null;
                _bShowSig = true;
            }
            else
                _bmpDrvSig = null;

            updateViews();
        }
    }

    /**
     * Both branches follow the same steps: notify UDPManager with the local file name, then pass
     * the same file to WSHelper.uploadAWSImage with a callback. finish() is called right after the
     * upload starts, without waiting for the callback.
     */
    private void doUpload()
    {
        UploadImageInfo info = new UploadImageInfo();
        info.UploadFileName = _uploadFileName;
        info.UploadFileExt = "jpg";

        if(_sigMode == SigMode.PAX)
        {
            UDPManager.getInstance().uploadPaxSignature(_fileNamePax);

            info.ImageType = UploadImageInfo.UploadImageType.PaxSig;
            info.FileName = _fileNamePax;

            WSHelper.uploadAWSImage(info, new File(getFilesDir(), _fileNamePax), (WsResp wsResp) ->
            {
                // A retry is queued unless the response is non-null, has Success set, and has a
                // JSON body whose "status" is exactly "OK". A parse error or a missing "status"
                // key also leads to a retry.
                boolean bDoReUpload = true;
                if(wsResp != null && wsResp.Success)
                {
                    try
                    {
                        JSONObject jsonObj = new JSONObject(wsResp.RespData);
                        String status = jsonObj.getString("status");
                        if(status.equals("OK"))
                            bDoReUpload = false;
                    }
                    catch(Exception ex)
                    {
                        Common.logError(ex, "Signature.doUpload.awsUploadPaxSig");
                    }
                }
                if(bDoReUpload)
                    reUploadSig(info);
            });
        }
        else
        {
            UDPManager.getInstance().uploadDriverSig(_fileNameDrv);
            info.ImageType = UploadImageInfo.UploadImageType.DriverSig;
            info.FileName = _fileNameDrv;
            // The same response check as in the passenger branch, with its own error tag.
            WSHelper.uploadAWSImage(info, new File(getFilesDir(), _fileNameDrv), (WsResp wsResp) ->
            {
                boolean bDoReUpload = true;
                if(wsResp != null && wsResp.Success)
                {
                    try
                    {
                        JSONObject jsonObj = new JSONObject(wsResp.RespData);
                        String status = jsonObj.getString("status");
                        if(status.equals("OK"))
                            bDoReUpload = false;
                    }
                    catch(Exception ex)
                    {
                        Common.logError(ex, "Signature.doUpload.awsUploadDrvSig");
                    }
                }
                if(bDoReUpload)
                    reUploadSig(info);
            });
        }

        finish();
    }

    /**
     * Adds the upload to the persisted retry list only if contains() finds no equal entry, and
     * saves the list only when it changed. The application context is used because the activity
     * may already be finishing.
     */
    private void reUploadSig(UploadImageInfo info)
    {
        try
        {
            GlobalVariables.UploadImageList list = GlobalVariables.getUploadImages(getApplicationContext());
            if(!list.ImageList.contains(info))
            {
                list.ImageList.add(info);
                list.saveChanges(getApplicationContext());
            }
        }
        catch(Exception ex)
        {
            Common.logError(ex, "Signature.reUploadSig");
        }
    }

    /**
     * Scales the drawing to a fixed 500×80 image without filtering, whatever the pad's size, and
     * compresses it to JPEG at quality 100. The bytes are then decoded back into the mode's
     * bitmap, so the in-memory copy matches the file written. Returns false on any exception,
     * which makes the caller skip the upload.
     */
    private boolean saveBitmap(Bitmap bm)
    {
        try
        {
            int width = 500;
            int height = Math.round(width * RATIO_H_W);
            Bitmap bitmap = Bitmap.createScaledBitmap(bm, width, height, false);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] buffer = bos.toByteArray();
            Common.logMessage("Signature size = " + buffer.length);

            FileOutputStream fos;
            if (_sigMode == SigMode.PAX)
            {
                _bmpPaxSig = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                // MODE_PRIVATE replaces any earlier file with the same name.
                fos = openFileOutput(_fileNamePax, MODE_PRIVATE);
            }
            else
            {
                _bmpDrvSig = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                fos = openFileOutput(_fileNameDrv, MODE_PRIVATE);
            }

            fos.write(buffer);
            fos.close();
            return true;
        }
        catch(Exception ex)
        {
            Common.logError(ex, "Signature.saveBitmap");
            return false;
        }
    }

    /**
     * With no saved bitmap for the current mode, the pad, Clear and Done are shown, and the image
     * and Upload are hidden. Otherwise the pad and Done are hidden and Upload is shown. The driver
     * sees the image and Clear, and the passenger sees the image only when _bShowSig is set.
     */
    private void updateViews()
    {
        boolean bGetSig = false;
        if(_sigMode == SigMode.DRIVER && _bmpDrvSig == null)
            bGetSig = true;
        if(_sigMode == SigMode.PAX && _bmpPaxSig == null)
            bGetSig = true;

        if(bGetSig)
        {
            _sigView.setVisibility(View.VISIBLE);

            _imgSig.setVisibility(View.INVISIBLE);

            _btnClear.setVisibility(View.VISIBLE);
            _btnDone.setVisibility(View.VISIBLE);
            _btnUpload.setVisibility(View.GONE);
        }
        else
        {
            if(_sigMode == SigMode.DRIVER)
            {
                _imgSig.setImageBitmap(_bmpDrvSig);
                _imgSig.setVisibility(View.VISIBLE);
                _btnClear.setVisibility(View.VISIBLE);
            }
            else
            {
                if(_bShowSig)
                {
                    _imgSig.setImageBitmap(_bmpPaxSig);
                    _imgSig.setVisibility(View.VISIBLE);
                }
                else
                {
                    // A passenger signature loaded at start stays hidden, but Clear is still
                    // offered so it can be deleted.
                    _imgSig.setVisibility(View.INVISIBLE);
                    _btnClear.setVisibility(View.VISIBLE);
                }
            }

            _sigView.setVisibility(View.INVISIBLE);

            _btnDone.setVisibility(View.GONE);
            _btnUpload.setVisibility(View.VISIBLE);
        }
    }
}
