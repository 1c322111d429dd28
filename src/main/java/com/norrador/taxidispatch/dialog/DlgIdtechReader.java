/*
 * Runs one card-reader transaction through the shared IdtechBtManager while a small dialog shows
 * its status text and a Cancel button. onCreateDialog registers this fragment as the manager's
 * status listener and starts the transaction one second later. Listener callbacks reach the views
 * only through _handler. A completed read closes the dialog at once. A failed read shows the error
 * and closes the dialog two seconds later. The Cancel button and a dialog cancel both unregister
 * the listener, drop queued handler work and stop the transaction, so no late callback touches a
 * closing dialog.
 */
package com.norrador.taxidispatch.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.serial.IdtechBtManager;

public class DlgIdtechReader extends DialogFragment
                             implements View.OnClickListener,
                                        IdtechBtManager.IdtechStatusListener
{
    public DlgIdtechReader() {
    }

    /////////////////////
    // OnClickListener
    /////////////////////
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.btnUniMagCancel) {
                // Disabled first so a second tap cannot run the teardown twice.
                _btnCancel.setEnabled(false);
                // Unregistering before stopping keeps any status or failure callback raised by
                // stopTransaction from posting text or a delayed dismiss to a dialog that is going
                // away.
                _manager.setStatusListener(null);
                // A null token removes every pending runnable, including a transaction start still
                // waiting out its one-second delay, so cancelling early means the transaction
                // never begins.
                _handler.removeCallbacksAndMessages(null);
                _manager.stopTransaction();
                dismiss();
            }
        }
        catch (Exception ex) {
            Common.logError(ex, "DlgIdtechReader.onClick");
        }
    }

    @Override
    public void idtechStatusUpdated(final String status) {
        // Listener callbacks may arrive on any thread, so the text is posted to _handler rather
        // than set directly.
        setStatusText(status);
    }

    @Override
    public void idtechReadComplete() {
        try {
            _manager.setStatusListener(null);
            dismiss();
        }
        catch (Exception ex) {
            Common.logError(ex, "DlgIdtechReader.idtechReadComplete");
        }
    }

    @Override
    public void idtechReadFailed(final String errorMsg) {
        try {
            setStatusText(errorMsg);
            // Posted on the same handler as the error text, so it runs after that text is shown;
            // the button is then locked and the dismiss is queued 2000 ms later so the message
            // stays readable.
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    _btnCancel.setEnabled(false);
                    _handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 2000);
                }
            });
        }
        catch (Exception ex) {
            Common.logError(ex, "DlgIdtechReader.idtechReadFailed");
        }
    }

    private void setStatusText(final String status) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                _txtStatus.setText(status);
            }
        });
    }

    /**
     * The one-second delay goes through _handler, so removeCallbacksAndMessages in cancel or
     * onCancel can still withdraw it.
     */
    private void startTransaction() {
        _handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                _manager.startTransaction();
            }
        }, 1000);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View v = getActivity().getLayoutInflater().inflate(R.layout.dlg_unimag, null);
        _txtStatus = (TextView)v.findViewById(R.id.txtUniMagStatus);
        _btnCancel = (Button)v.findViewById(R.id.btnUniMagCancel);
        _btnCancel.setOnClickListener(this);
        builder.setView(v);


        _manager = IdtechBtManager.getInstance();
        // The listener is registered before the transaction starts, so no early status update is
        // lost; the text view first shows the manager's current status.
        _manager.setStatusListener(this);
        _txtStatus.setText(_manager.getStatus().toString());
        startTransaction();

        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        try {
            _manager.setStatusListener(null);
            _handler.removeCallbacksAndMessages(null);
            _manager.stopTransaction();
        }
        catch (Exception ex) {
            Common.logError(ex, "DlgIdtechReader.onCancel");
        }
    }

    ///////////////////////////
    // Private members
    ///////////////////////////
    private TextView _txtStatus;
    private Button _btnCancel;
    /**
     * Created when the fragment is constructed, so it posts to that thread's looper, which is
     * where the views are updated.
     */
    private Handler _handler = new Handler();
    private IdtechBtManager _manager;
}
