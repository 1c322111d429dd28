/*
 * Builds a reusable alert with a positive button and an optional negative button, configured
 * entirely through the fragment's arguments Bundle. getInstance writes a default for every key.
 * The setters overwrite single keys. onCreateDialog reads them back, preferring literal text over
 * a resource id and using the platform OK/Cancel labels when neither is set. Button presses and
 * cancels are reported to the hosting activity, cast to OnDialogActionListener, as
 * onDialogAction(dlgId, action, 0) with action 0 for positive, 1 for negative and 2 for cancel.
 * The positive button's text color is applied in onStart, once the buttons exist.
 */
package com.norrador.taxidispatch.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

public class DlgOkCancel extends DialogFragment
{
    private static final String ARG_DLG_ID = "dlgId";
    private static final String ARG_ICON_ID = "iconId";
    private static final String ARG_MSG_ID = "msgId";
    private static final String ARG_MSG_TXT = "msgTxt";
    private static final String ARG_TITLE_ID = "titleId";
    private static final String ARG_TITLE_TXT = "titleTxt";
    private static final String ARG_BTN_OK_ID = "btnOkId";
    private static final String ARG_BTN_OK_TXT = "btnOkTxt";
    private static final String ARG_BTN_CANCEL_ID = "btnCancelId";
    private static final String ARG_BTN_CANCEL_TXT = "btnCancelTxt";
    private static final String ARG_POSITIVE_TXT_COLOR = "positiveTxtColor";
    private static final String ARG_SHOW_CANCEL = "showCancel";

    public DlgOkCancel() {
    }

    /**
     * id comes back unchanged in every callback, so one activity can tell several dialogs apart.
     * Every setter needs the Bundle created here, because they call getArguments without a null
     * check.
     */
    public static DlgOkCancel getInstance(int id, boolean bShowCancel) {
        DlgOkCancel dlg = new DlgOkCancel();
        Bundle args = new Bundle();
        args.putInt(ARG_DLG_ID, id);
        args.putInt(ARG_ICON_ID, 0);
        args.putInt(ARG_MSG_ID, 0);
        args.putInt(ARG_TITLE_ID, 0);
        args.putInt(ARG_BTN_OK_ID, 0);
        args.putInt(ARG_BTN_CANCEL_ID, 0);
        args.putInt(ARG_POSITIVE_TXT_COLOR, 0);
        args.putString(ARG_MSG_TXT, null);
        args.putString(ARG_TITLE_TXT, null);
        args.putString(ARG_BTN_OK_TXT, null);
        args.putString(ARG_BTN_CANCEL_TXT, null);
        args.putBoolean(ARG_SHOW_CANCEL, bShowCancel);
        dlg.setArguments(args);
        return dlg;
    }

    /**
     * Like every setter, this only stores a value in the arguments; it takes effect when
     * onCreateDialog next builds the dialog, not on a dialog that is already showing.
     */
    public void setCancelBtnText(int id) {
        Bundle args = getArguments();
        args.putInt(ARG_BTN_CANCEL_ID, id);
        setArguments(args);
    }

    public void setCancelBtnText(String txt) {
        Bundle args = getArguments();
        args.putString(ARG_BTN_CANCEL_TXT, txt);
        setArguments(args);
    }

    public void setIcon(int id) {
        Bundle args = getArguments();
        args.putInt(ARG_ICON_ID, id);
        setArguments(args);
    }

    public void setMessage(int msgId) {
        Bundle args = getArguments();
        args.putInt(ARG_MSG_ID, msgId);
        setArguments(args);
    }

    public void setMessage(String msg) {
        Bundle args = getArguments();
        args.putString(ARG_MSG_TXT, msg);
        setArguments(args);
    }

    public void setPositiveBtnText(int id) {
        Bundle args = getArguments();
        args.putInt(ARG_BTN_OK_ID, id);
        setArguments(args);
    }

    public void setPositiveBtnText(String txt) {
        Bundle args = getArguments();
        args.putString(ARG_BTN_OK_TXT, txt);
        setArguments(args);
    }

    /**
     * Expects a color state list resource id; 0, the default, leaves the button's theme color.
     */
    public void setPositiveBtnTextColor(int colorStateList) {
        Bundle args = getArguments();
        args.putInt(ARG_POSITIVE_TXT_COLOR, colorStateList);
        setArguments(args);
    }

    public void setTitle(int titleId) {
        Bundle args = getArguments();
        args.putInt(ARG_TITLE_ID, titleId);
        setArguments(args);
    }

    public void setTitle(String title) {
        Bundle args = getArguments();
        args.putString(ARG_TITLE_TXT, title);
        setArguments(args);
    }

    @Override
    public void onCancel(DialogInterface dlg) {
        try {
            // Any failure, such as a host activity that does not implement OnDialogActionListener,
            // is swallowed, so that host simply gets no callback.
            int id = getArguments().getInt(ARG_DLG_ID);
            ((OnDialogActionListener)getActivity()).onDialogAction(id, 2, 0);
        }
        catch (Exception ex) {}
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String msg = args.getString(ARG_MSG_TXT);
        String title = args.getString(ARG_TITLE_TXT);
        String btnOkTxt = args.getString(ARG_BTN_OK_TXT);
        String btnCancelTxt = args.getString(ARG_BTN_CANCEL_TXT);
        int msgId = args.getInt(ARG_MSG_ID);
        int titleId = args.getInt(ARG_TITLE_ID);
        int iconId = args.getInt(ARG_ICON_ID);
        int btnOkId = args.getInt(ARG_BTN_OK_ID);
        int btnCancelId = args.getInt(ARG_BTN_CANCEL_ID);
        boolean bShowCancel = args.getBoolean(ARG_SHOW_CANCEL);

        AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());

        // Literal text wins over a resource id, and 0 means unset. For example, setTitle("Fare")
        // plus setTitle(R.string.x) shows "Fare"; with neither set, the dialog has no title.
        if (title != null) {
            dlg.setTitle(title);
        } else if (titleId > 0) {
            dlg.setTitle(titleId);
        }

        if (msg != null) {
            dlg.setMessage(msg);
        } else if (msgId > 0) {
            dlg.setMessage(msgId);
        }

        if (iconId > 0) {
            dlg.setIcon(iconId);
        }

        // Falls back in order: literal text, then the resource id, then android.R.string.ok, so
        // the positive button always has a label.
        if (btnOkTxt == null) {
            if (btnOkId > 0) {
                btnOkTxt = getString(btnOkId);
            }
            else {
                btnOkTxt = getString(android.R.string.ok);
            }
        }
        // The cancel label is resolved even when bShowCancel is false, where it goes unused.
        if (btnCancelTxt == null) {
            if (btnCancelId > 0) {
                btnCancelTxt = getString(btnCancelId);
            }
            else {
                btnCancelTxt = getString(android.R.string.cancel);
            }
        }

        // Action code 0 marks the positive button.
        dlg.setPositiveButton(btnOkTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    int id = getArguments().getInt(ARG_DLG_ID);
                    ((OnDialogActionListener)getActivity()).onDialogAction(id, 0, 0);
                }
                catch (Exception ex) {}
            }
        });
        // Without this button, only the positive button (0) or a cancel (2) can be reported.
        if (bShowCancel) {
            dlg.setNegativeButton(btnCancelTxt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        int id = getArguments().getInt(ARG_DLG_ID);
                        ((OnDialogActionListener) getActivity()).onDialogAction(id, 1, 0);
                    } catch (Exception ex) {
                    }
                }
            });
        }

        return dlg.create();
    }

    @Override
    public void onStart()
    {
        super.onStart();    //super.onStart() is where dialog.show() is actually called on the underlying dialog, so we have to do it after this point

        //noinspection ConstantConditions
        Button btn = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);

        // Read here rather than in onCreateDialog because getButton returns a usable button only
        // after the dialog is shown.
        int colorId = getArguments().getInt(ARG_POSITIVE_TXT_COLOR);
        if (colorId > 0) {
            btn.setTextColor(getResources().getColorStateList(colorId));
        }
    }
}
