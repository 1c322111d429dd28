/*
 * Hosts a web card-entry page inside a dialog and passes its result to the activity.
 * onCreateDialog loads the page in a WebView with JavaScript on and exposes MyJavascriptInterface
 * to it under the name "Dispatch". The page calls onNonce with a token, which goes to the
 * activity's OnInputDialogDoneListener with the dialog id, or calls onResponseError, which is only
 * logged. The close image is the only close control handled here.
 */
package com.norrador.taxidispatch.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.custom.MyWebViewClient;

import java.util.Objects;

public class DlgSquareEnterCard extends DialogFragment implements View.OnClickListener
{
    private static final String ARG_DLG_ID = "dlgId";

    private class MyJavascriptInterface {
        @JavascriptInterface
        public void onResponseError(String error) {
            // Errors are only logged; the dialog stays open so the user can try again.
            Common.logMessage("++ square card error: " + error, true);
        }

        @JavascriptInterface
        public void onNonce(String nonce) {
            // Only the arrival of the nonce is logged, never its value.
            Common.logMessage("++ square card nonce received", true);
            try {
                // The activity must implement OnInputDialogDoneListener, or the nonce is dropped
                // and the failure logged. The dialog is not dismissed here.
                int id = getArguments().getInt(ARG_DLG_ID);
                OnInputDialogDoneListener listener = (OnInputDialogDoneListener)getActivity();
                listener.onInputDialogDone(id, nonce);
            }
            catch (Exception ex) {
                Common.logMessage("++ square card nonce not delivered: " + ex, true);
            }
        }
    }

    public DlgSquareEnterCard() {
    }

    public static DlgSquareEnterCard getInstance(int id) {
        DlgSquareEnterCard dlg = new DlgSquareEnterCard();
        Bundle args = new Bundle();
        args.putInt(ARG_DLG_ID, id);
        dlg.setArguments(args);

        return dlg;
    }

    /////////////////////
    // OnClickListener
    /////////////////////
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Closing here sends no callback, so the activity gets no result for this dialog.
        if (id == R.id.imgClose) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        @SuppressLint("InflateParams")
        View v = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.activity_webview, null);
        v.findViewById(R.id.imgClose).setOnClickListener(this);

        WebView wv = (WebView) v.findViewById(R.id.webView);
        // JavaScript must be on for the page to call the bridge, and only methods marked
        // @JavascriptInterface are reachable from it.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.addJavascriptInterface(new MyJavascriptInterface(), "Dispatch");
        wv.setWebViewClient(new MyWebViewClient(MyWebViewClient.ClientInput.newInstance()));
        wv.loadUrl("https://card-entry.example/index.html");

        builder.setView(v);

        return builder.create();
    }
}
