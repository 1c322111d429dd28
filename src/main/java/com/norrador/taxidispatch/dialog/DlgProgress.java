/*
 * Shows an indeterminate spinner dialog whose icon, title, message, buttons and position come from
 * an arguments Bundle that getInstance fills and the setters overwrite. onCreateDialog resolves
 * each value with literal text first, then a positive resource id. Buttons are added only when a
 * label was given. Presses and cancels reach the activity's OnDialogActionListener with the same
 * codes as the other dialogs: 0 positive, 1 negative, 2 cancel. updateMessage changes the text of
 * the live dialog in place, without going through the arguments.
 */
package com.norrador.taxidispatch.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

public class DlgProgress extends DialogFragment
{
    private static final String ARG_DLG_ID = "dlgId";
    private static final String ARG_ICON_ID = "iconId";
    private static final String ARG_MSG_ID = "msgId";
    private static final String ARG_MSG_TXT = "msgTxt";
    private static final String ARG_TITLE_ID = "titleId";
    private static final String ARG_TITLE_TXT = "titleTxt";
    private static final String ARG_BTN_POSITIVE_ID = "btnPosId";
    private static final String ARG_BTN_POSITIVE_TXT = "btnPosTxt";
    private static final String ARG_BTN_NEGATIVE_ID = "btnNegId";
    private static final String ARG_BTN_NEGATIVE_TXT = "btnNegTxt";
    private static final String ARG_CENTER = "center";

    public DlgProgress() {
    }

    /**
     * Starts centered with no buttons; every key gets a default so the setters can write into the
     * Bundle without null checks.
     */
    public static DlgProgress getInstance(int id) {
        DlgProgress dlg = new DlgProgress();
        Bundle args = new Bundle();
        args.putInt(ARG_DLG_ID, id);
        args.putInt(ARG_ICON_ID, 0);
        args.putInt(ARG_MSG_ID, 0);
        args.putString(ARG_MSG_TXT, null);
        args.putInt(ARG_TITLE_ID, 0);
        args.putString(ARG_TITLE_TXT, null);
        args.putInt(ARG_BTN_NEGATIVE_ID, 0);
        args.putString(ARG_BTN_NEGATIVE_TXT, null);
        args.putInt(ARG_BTN_POSITIVE_ID, 0);
        args.putString(ARG_BTN_POSITIVE_TXT, null);
        args.putBoolean(ARG_CENTER, true);
        dlg.setArguments(args);
        return dlg;
    }

    /**
     * Lets a caller holding only the fragment learn which id it will report in callbacks.
     */
    public int getDlgId() {
        return getArguments().getInt(ARG_DLG_ID);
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

    public void setNegativeBtnText(int id) {
        Bundle args = getArguments();
        args.putInt(ARG_BTN_NEGATIVE_ID, id);
        setArguments(args);
    }

    public void setNegativeBtnText(String txt) {
        Bundle args = getArguments();
        args.putString(ARG_BTN_NEGATIVE_TXT, txt);
        setArguments(args);
    }

    public void setPositiveBtnText(int id) {
        Bundle args = getArguments();
        args.putInt(ARG_BTN_POSITIVE_ID, id);
        setArguments(args);
    }

    public void setPositiveBtnText(String txt) {
        Bundle args = getArguments();
        args.putString(ARG_BTN_POSITIVE_TXT, txt);
        setArguments(args);
    }

    /**
     * false moves the dialog near the top of the screen; see the window layout change at the end
     * of onCreateDialog.
     */
    public void setCentered(boolean b) {
        Bundle args = getArguments();
        args.putBoolean(ARG_CENTER, b);
        setArguments(args);
    }

    @Override
    public void onCancel(DialogInterface dlg) {
        try {
            // Cancel reports action 2; exceptions, including a host that is not an
            // OnDialogActionListener, are swallowed.
            int id = getArguments().getInt(ARG_DLG_ID);
            ((OnDialogActionListener)getActivity()).onDialogAction(id, 2, 0);
        }
        catch (Exception ex) {}
    }

    @SuppressWarnings("deprecation")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        String btnNegTxt = null;
        String btnPosTxt = null;
        String msg = null;
        String title = null;

        Bundle args = getArguments();
        int iconId = args.getInt(ARG_ICON_ID);
        msg = args.getString(ARG_MSG_TXT);
        btnPosTxt = args.getString(ARG_BTN_POSITIVE_TXT);
        btnNegTxt = args.getString(ARG_BTN_NEGATIVE_TXT);
        int msgId = args.getInt(ARG_MSG_ID);
        title = args.getString(ARG_TITLE_TXT);
        int titleId = args.getInt(ARG_TITLE_ID);
        int btnPosId = args.getInt(ARG_BTN_POSITIVE_ID);
        int btnNegId = args.getInt(ARG_BTN_NEGATIVE_ID);
        boolean bCenter = args.getBoolean(ARG_CENTER);

        ProgressDialog dlg = new ProgressDialog(this.getActivity());

        if (iconId > 0) {
            dlg.setIcon(iconId);
        }

        if (msg != null) {
            dlg.setMessage(msg);
        } else if (msgId > 0) {
            // The string is resolved here from the resource id; the title below is passed to
            // setTitle as an id instead.
            dlg.setMessage(getResources().getString(msgId));
        }

        if (title != null) {
            dlg.setTitle(title);
        } else if (titleId > 0) {
            dlg.setTitle(titleId);
        }

        // Unlike DlgOkCancel, there is no platform fallback label: if neither text nor a positive
        // id was set, that button is left out entirely. For example, a plain getInstance(5) dialog
        // has no buttons and can only be cancelled.
        if (btnPosTxt == null && btnPosId > 0) {
            btnPosTxt = getString(btnPosId);
        }
        if (btnNegTxt == null && btnNegId > 0) {
            btnNegTxt = getString(btnNegId);
        }

        if (btnPosTxt != null) {
            dlg.setButton(ProgressDialog.BUTTON_POSITIVE, btnPosTxt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        int id = getArguments().getInt(ARG_DLG_ID);
                        ((OnDialogActionListener) getActivity()).onDialogAction(id, 0, 0);
                    } catch (Exception ex) {}
                }
            });
        }

        if (btnNegTxt != null) {
            dlg.setButton(ProgressDialog.BUTTON_NEGATIVE, btnNegTxt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        int id = getArguments().getInt(ARG_DLG_ID);
                        ((OnDialogActionListener) getActivity()).onDialogAction(id, 1, 0);
                    } catch (Exception ex) {}
                }
            });
        }

        // Always indeterminate, so it shows an endless spinner and no percentage.
        dlg.setIndeterminate(true);
        // Only the non-cancelable case is copied onto the ProgressDialog; otherwise its own
        // default is kept.
        if(!this.isCancelable()) {
            dlg.setCancelable(false);
        }

        if (!bCenter) {
            // Keeps the dialog horizontally centered but anchors it at the top, shifted 200 pixels
            // down.
            WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            lp.y = 200;
            dlg.getWindow().setAttributes(lp);
        }
        return dlg;
    }

    /**
     * Works only while the dialog exists; getDialog returns null before onCreateDialog and after
     * the dialog is destroyed, and the cast call would then fail.
     */
    public void updateMessage(String msg) {
        //noinspection ConstantConditions
        ((ProgressDialog)getDialog()).setMessage(msg);
    }

}
