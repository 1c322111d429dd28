/*
 * Shows a rounded title, message and OK-button dialog in one of two ways: as an ordinary androidx
 * DialogFragment through onCreateDialog, or straight from a Context as an overlay window through
 * showAsSystemAlert, which needs no fragment manager and keeps the shown Dialog in _dlg. Both
 * paths inflate the same layout through setupDialog, which also copies the dialog id from the
 * arguments into _id. Clicks and cancels are reported as onDialogAction(_id, action, 0) to the
 * explicit listener if one was set, otherwise to the hosting activity. dismissDlg closes whichever
 * form was actually shown.
 */
package com.norrador.taxidispatch.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;

public class DlgRoundedNew extends DialogFragment implements View.OnClickListener {

    private static final String ARG_DLG_ID = "dlgId";
    private static final String ARG_TITLE_ID = "titleId";
    private static final String ARG_TITLE_TXT = "titleTxt";
    private static final String ARG_MSG_ID = "msgId";
    private static final String ARG_MSG_TXT = "msgTxt";
    private static final String ARG_BTN_OK_ID = "btnOkId";
    private static final String ARG_BTN_OK_TXT = "btnOkTxt";

    /**
     * Filled only in setupDialog, so callbacks report 0 if the dialog was never built from
     * arguments.
     */
    private int _id;
    /**
     * Non-null only after a successful showAsSystemAlert; dismissDlg uses it to choose between
     * closing the window directly and dismissing the fragment.
     */
    private Dialog _dlg = null;
    private OnDialogActionListener _listener = null;

    /**
     * Needed by the fragment manager on recreation. Otherwise create instances with getInstance,
     * which guarantees an arguments Bundle.
     */
    public DlgRoundedNew() {
    }

    public static DlgRoundedNew getInstance(int id) {
        DlgRoundedNew dlg = new DlgRoundedNew();
        Bundle args = new Bundle();
        args.putInt(ARG_DLG_ID, id);
        dlg.setArguments(args);
        return dlg;
    }

    /**
     * Setters silently do nothing on an instance made with the bare constructor, since it has no
     * arguments.
     */
    public void setMessage(int msgId) {
        Bundle args = getArguments();
        if (args != null) {
            args.putInt(ARG_MSG_ID, msgId);
            setArguments(args);
        }
    }

    public void setMessage(String msg) {
        Bundle args = getArguments();
        if (args != null) {
            args.putString(ARG_MSG_TXT, msg);
            setArguments(args);
        }
    }

    public void setOkBtnText(int id) {
        Bundle args = getArguments();
        if (args != null) {
            args.putInt(ARG_BTN_OK_ID, id);
            setArguments(args);
        }
    }

    public void setOkBtnText(String txt) {
        Bundle args = getArguments();
        if (args != null) {
            args.putString(ARG_BTN_OK_TXT, txt);
            setArguments(args);
        }
    }

    public void setTitle(int id) {
        Bundle args = getArguments();
        if (args != null) {
            args.putInt(ARG_TITLE_ID, id);
            setArguments(args);
        }
    }

    public void setTitle(String title) {
        Bundle args = getArguments();
        if (args != null) {
            args.putString(ARG_TITLE_TXT, title);
            setArguments(args);
        }
    }

    /**
     * By default, the activity is assumed to implement the listener.
     * Use this method if the activity does not.
     * @param listener  This listener must be set to receive action button clicks.
     */
    public void setActionListener(OnDialogActionListener listener) {
        _listener = listener;
    }

    public void showAsSystemAlert(Context context, boolean bCancelable) {
        // false makes setupDialog inflate through the Context's system inflater, because this path
        // runs without an attached activity.
        Dialog dlg = setupDialog(context, false);
        try {
            //noinspection ConstantConditions
            dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays, and older
            // releases use TYPE_SYSTEM_ALERT; both need the app to be allowed to draw over other
            // apps, and if show fails the error is logged and _dlg stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //noinspection deprecation
                dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                //noinspection deprecation
                dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            dlg.setCancelable(bCancelable);
            // This fragment is the cancel listener, so a back press on the overlay also reaches
            // onCancel and reports action 2.
            dlg.setOnCancelListener(this);
            dlg.show();
            // Assigned only after show succeeds, so a failed overlay leaves dismissDlg on its
            // fragment path.
            _dlg = dlg;
        }
        catch (Exception ex) {
            Common.logError(ex, "DlgRoundedNew.showAsSystemAlert");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        try {
            OnDialogActionListener listener;
            // In overlay use the fragment usually has no activity, so a listener must be set with
            // setActionListener or the event is dropped by the null check below.
            if (_listener == null) {
                listener = (OnDialogActionListener)getActivity();
            } else {
                listener = _listener;
            }
            if (listener != null) {
                listener.onDialogAction(_id, 2, 0);
            }
        }
        catch (Exception ex) {}
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireContext throws if the fragment is not attached, so this path only runs under a
        // fragment manager.
        Context context = requireContext();
        Dialog dlg = setupDialog(context, true);
        Window w = dlg.getWindow();
        if (w != null) {
            w.setBackgroundDrawableResource(android.R.color.transparent);
        }
        return dlg;
    }

    ////////////////////////////////
    // OnClickListener
    ////////////////////////////////
    @Override
    public void onClick(View v) {
        // -1 marks a view that is not one of the dialog's buttons; such clicks are ignored.
        int action = -1;
        int id = v.getId();
        if (id == R.id.btnOk) {
            action = 0;
        }
        else if (id == R.id.btnCancel) {
            action = 1;
        }
        if (action >= 0) {
            try {
                // The dialog is closed before the listener runs, so it is closed even if the
                // listener throws.
                dismissDlg();
                OnDialogActionListener listener;
                if (_listener == null) {
                    listener = (OnDialogActionListener)getActivity();
                } else {
                    listener = _listener;
                }
                if (listener != null) {
                    listener.onDialogAction(_id, action,0);
                }
            }
            catch (Exception ex) {
                Common.logError(ex, "DlgEndOfTrip.onClick");
            }
        }
    }

    public void dismissDlg() {
        try {
            if (_dlg != null) {
                _dlg.dismiss();
            }
            else {
                this.dismiss();
            }
        }
        catch (Exception ex) {
            Common.logError(ex, "DlgEndOfTrip.dismissDlg");
        }
    }

    @SuppressWarnings("ConstantConditions")
    private Dialog setupDialog(Context context, boolean bFromOnCreate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        try {
            // Empty-string defaults mean a missing Bundle gives a blank title and message rather
            // than null text.
            int titleId = 0, msgId = 0, btnOkId = 0;
            String title = "", msg = "", btnOkTxt = "";

            LayoutInflater li;
            if (bFromOnCreate) {
                // The fragment path uses the activity's inflater; the overlay path uses the one
                // from the supplied Context.
                li = getActivity().getLayoutInflater();
            } else {
                li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            View v = li.inflate(R.layout.dlg_rounded_new, null);
            Bundle args = getArguments();
            if (args != null) {
                _id = args.getInt(ARG_DLG_ID);
                titleId = args.getInt(ARG_TITLE_ID);
                msgId = args.getInt(ARG_MSG_ID);
                btnOkId = args.getInt(ARG_BTN_OK_ID);
                // getString with a default returns "" both for a missing key and for a stored
                // null, so btnOkTxt is never null for the isEmpty check below.
                title = args.getString(ARG_TITLE_TXT, "");
                msg = args.getString(ARG_MSG_TXT, "");
                btnOkTxt = args.getString(ARG_BTN_OK_TXT, "");
            }

            TextView txt = (TextView) v.findViewById(R.id.txtTitle);
            if (txt != null) {
                // A positive resource id wins over literal text here, the reverse of DlgOkCancel:
                // setTitle(R.string.x) plus setTitle("Fare") shows the resource string.
                if (titleId > 0) {
                    txt.setText(titleId);
                } else {
                    txt.setText(title);
                }
            }

            txt = (TextView) v.findViewById(R.id.txtMsg);
            if (txt != null) {
                if (msgId > 0) {
                    txt.setText(msgId);
                } else {
                    txt.setText(msg);
                }
            }

            Button btn = (Button) v.findViewById(R.id.btnOk);
            if (btn != null) {
                if (btnOkId > 0) {
                    btn.setText(btnOkId);
                } else if (!btnOkTxt.isEmpty()) {
                    btn.setText(btnOkTxt);
                }
                // Only the OK button gets this listener, so it is the only button wired to onClick
                // by this method.
                btn.setOnClickListener(this);
            }
            builder.setView(v);
        }
        catch (Exception ex) {
            // After an error the builder still creates a dialog, possibly without the custom view.
            Common.logError(ex, "DlgRoundedNew.setupDialog");
        }
        return builder.create();
    }
}
