/*
 * Shows an HTML agreement bundled in the app's assets inside a WebView, with agree and decline
 * buttons. Each button reports to the host activity, cast to OnDialogActionListener, with action 0
 * for agree or 1 for decline and an extra value of 0. The dialog id comes from the arguments and
 * falls back to 0 when there are none. Any exception in a callback, such as a host that does not
 * implement the listener, is swallowed, so the button only closes the dialog.
 */
package com.norrador.taxidispatch.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.norrador.taxidispatch.R;

import java.util.Objects;

public class DlgCovidAgreement extends DialogFragment
{
    private static final String ARG_DLG_ID = "dlgId";

    public static DlgCovidAgreement getInstance(int dlgId)
    {
        DlgCovidAgreement dlg = new DlgCovidAgreement();
        Bundle arg = new Bundle();
        arg.putInt(ARG_DLG_ID, dlgId);
        dlg.setArguments(arg);
        return dlg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // requireNonNull throws if the fragment is not attached to an activity, so the dialog is
        // never built detached.
        View v = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.dlg_covid_agreement, null);
        WebView wv = v.findViewById(R.id.webView1);
        wv.loadUrl("file:///android_asset/Covid19_Safety_Agreement.html");
        builder.setView(v);
        builder.setPositiveButton(R.string.btn_I_agree, (dialog, which) ->
        {
            try
            {
                final int dlgId = (getArguments() != null) ? getArguments().getInt(ARG_DLG_ID) : 0;
                final OnDialogActionListener listener = (OnDialogActionListener)getActivity();
                listener.onDialogAction(dlgId, 0, 0);
            }
            catch (Exception ignored)
            {
            }
        });
        // Unlike the positive button, this casts inline; a failed cast is swallowed just the same.
        builder.setNegativeButton(R.string.btn_decline, (dialog, which) ->
        {
            try
            {
                final int dlgId = (getArguments() != null) ? getArguments().getInt(ARG_DLG_ID) : 0;
                ((OnDialogActionListener)getActivity()).onDialogAction(dlgId, 1, 0);
            }
            catch (Exception ignored)
            {
            }
        });

        return builder.create();
    }
}
