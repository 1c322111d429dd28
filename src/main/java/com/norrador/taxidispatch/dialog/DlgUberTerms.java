/*
 * Shows a terms dialog with accept and reject buttons and a button to view the terms, and reports
 * each of the three choices to the hosting activity. The id given to getInstance is stored in the
 * fragment arguments, read back into _id in onCreateDialog, and sent with every callback, so one
 * activity can tell several dialogs apart. The activity must implement OnDialogActionListener; if
 * it does not, the cast throws, the exception is swallowed and nothing is reported.
 */
package com.norrador.taxidispatch.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.norrador.taxidispatch.R;

public class DlgUberTerms extends DialogFragment implements View.OnClickListener {

    private static final String ARG_DLG_ID = "dlgId";

    private int _id;

    public static DlgUberTerms getInstance(int id) {

        DlgUberTerms dlg = new DlgUberTerms();

        Bundle args = new Bundle();
        args.putInt(ARG_DLG_ID, id);
        dlg.setArguments(args);

        return dlg;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle args = getArguments();
        // Without arguments, for example when the fragment was not made through getInstance, the
        // callbacks report id 0.
        _id = (args != null) ? args.getInt(ARG_DLG_ID) : 0;

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View v = getActivity().getLayoutInflater().inflate(R.layout.dlg_uber_terms, null);
        // This button sits in the custom view rather than on the builder, so clicking it reports
        // ACTION_EXTRA_BTN without closing the dialog.
        v.findViewById(R.id.btnViewTerms).setOnClickListener(this);

        builder.setView(v);

        builder.setPositiveButton(R.string.btn_accept, (dialog, which) -> {
            try {
                OnDialogActionListener listener = (OnDialogActionListener) getActivity();
                listener.onDialogAction(_id, OnDialogActionListener.ACTION_OK, 0);
            }
            catch (Exception ignored) {
            }
        });

        builder.setNegativeButton(R.string.btn_reject, (dialog, which) -> {
            try {
                OnDialogActionListener listener = (OnDialogActionListener) getActivity();
                listener.onDialogAction(_id, OnDialogActionListener.ACTION_CANCEL, 0);
            }
            catch (Exception ignored) {
            }
        });

        return builder.create();
    }

    @Override
    public void onClick(View v) {

        try {
            if (v.getId() == R.id.btnViewTerms) {
                OnDialogActionListener listener = (OnDialogActionListener) getActivity();
                listener.onDialogAction(_id, OnDialogActionListener.ACTION_EXTRA_BTN, 0);
            }
        }
        catch (Exception ignored) {
        }

    }
}
