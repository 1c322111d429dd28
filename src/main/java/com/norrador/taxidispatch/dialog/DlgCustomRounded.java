/*
 * Builds a rounded custom dialog whose title, message, buttons and body are all driven by the
 * fragment's arguments Bundle: the public setters only write keys, and setupDialog reads them
 * once, when the dialog is built by onCreateDialog or by showAsSystemAlert, so every setter must
 * be called before showing. The body is the first enabled mode among toll adjuster, fee info,
 * progress, card number entry and radio options, falling back to a plain message; amount entry can
 * be added under any of them. Clicks and cancels are routed to an explicit listener or to the host
 * activity cast to a listener interface, and whether an input field _txt was created decides which
 * interface is used. In toll mode, OK writes the edited amount back to the active call or the
 * virtual meter before the callback.
 */
package com.norrador.taxidispatch.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.custom.CreditCardNbrWatcher;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.util.AppSyncManager;
import com.norrador.taxidispatch.util.MoneyAmt;
import com.norrador.taxidispatch.util.VirtualMeterManager;

import java.util.Objects;

/**
 * Also serves as the single click handler for the OK, Cancel, minus and plus buttons, dispatching
 * on the view id in onClick.
 */
public class DlgCustomRounded extends DialogFragment implements View.OnClickListener
{
    /**
     * Passed back unchanged in every callback, so one listener can tell several dialogs apart.
     */
    private static final String ARG_DLG_ID = "dlgId";
    private static final String ARG_MSG_ID = "msgId"; // message resource Id
    private static final String ARG_MSG_TXT = "msgTxt"; // message text (takes precedence over resource id)
    private static final String ARG_MSG_TXT_COLOR = "msgTxtColor";
    private static final String ARG_TITLE_ID = "titleId"; // title resource Id
    private static final String ARG_TITLE_TXT = "titleTxt"; // title text (takes precedence over resource id)
    private static final String ARG_TITLE_TXT_COLOR = "titleTxtColor";
    private static final String ARG_BTN_OK_ID = "btnOkId";
    private static final String ARG_BTN_OK_TXT = "btnOkTxt";
    private static final String ARG_BTN_CANCEL_ID = "btnCancelId";
    private static final String ARG_BTN_CANCEL_TXT = "btnCancelTxt";
    private static final String ARG_CANCEL_TXT_COLOR = "cancelTxtColor";
    private static final String ARG_POSITIVE_TXT_COLOR = "positiveTxtColor";
    private static final String ARG_HINT_ID = "hintId";
    private static final String ARG_HINT_TXT = "hintTxt";
    private static final String ARG_CARD_PREFIX = "cardPrefix";
    private static final String ARG_MAX_AMT = "maxAmount";
    private static final String ARG_ENTERED_TXT = "enteredTxt";
    private static final String ARG_SHOW_CANCEL_BTN = "showCancelBtn";
    private static final String ARG_SHOW_OK_BTN = "showOkBtn";
    private static final String ARG_SET_TOLL = "setToll";
    private static final String ARG_GALSAREN_OBD = "galsarenOBD";
    private static final String ARG_SHOW_FEE_INFO = "showFeeInfo";
    private static final String ARG_FEE_DESC = "feeDesc";
    private static final String ARG_FEE_TEXT = "feeText";
    private static final String ARG_SHOW_PROGRESS = "showProgress";
    private static final String ARG_SHOW_ENTER_TXT = "showEnterTxt";
    private static final String ARG_SHOW_ENTER_CARD_NBR = "showEnterCardNbr";
    private static final String ARG_SHOW_OPTIONS = "showOptions";
    /**
     * Only the first four entries are shown, one per radio button.
     */
    private static final String ARG_OPTIONS = "options";     // string array

    /**
     * Used for dialogs without an input field; when null, callbacks go to the host activity cast
     * to this interface.
     */
    private OnDialogActionListener _listener = null;
    /**
     * Used instead of _listener once an input field exists; when null, callbacks go to the host
     * activity cast to this interface.
     */
    private OnInputDialogDoneListener _inputListener = null;
    /**
     * Set only by showAsSystemAlert, where no fragment transaction shows the dialog, so it must be
     * dismissed directly rather than through dismiss().
     */
    private Dialog _dlg = null;
    private TextView _txtToll = null;
    /**
     * Toll amount being edited in toll mode; changed by the minus and plus buttons and committed
     * only on OK.
     */
    private float _extras;
    private VirtualMeterManager _vmManager = null;
    /**
     * Non-null only after setupDialog builds a card number or amount field; its presence switches
     * callback routing to the input listener and moves the window to the top.
     */
    private EditText _txt = null;
    /**
     * Radio buttons are set only in options mode, and _rb1 being non-null is how onClick knows an
     * option must be chosen.
     */
    private RadioButton _rb1 = null;
    private RadioButton _rb2 = null;
    private RadioButton _rb3 = null;
    private RadioButton _rb4 = null;
    /**
     * Read from the arguments in setupDialog and checked on OK to choose between writing the toll
     * to the active call or to the virtual meter.
     */
    private boolean _bUsingGalsarenOBD;
    /**
     * Active call captured in toll mode when the OBD path is used; null when there is no active
     * call, in which case OK commits nothing.
     */
    private CallInfo _call;
    /**
     * Shown in gray in the display text view while the amount field is empty.
     */
    private String _hintText;
    private TextView _txtFakeInput;

    /**
     * Seeds every key with a neutral value so setupDialog can tell "not set" apart: 0 for resource
     * and color ids, null for texts, -1 for title color, and both buttons shown.
     */
    public static DlgCustomRounded getInstance(int id)
    {
        DlgCustomRounded dlg = new DlgCustomRounded();
        Bundle args = new Bundle();
        args.putInt(ARG_DLG_ID, id);
        args.putInt(ARG_MSG_ID, 0);
        args.putInt(ARG_TITLE_ID, 0);
        // -1 means keep the layout's title color, since 0 is itself a valid color value.
        args.putInt(ARG_TITLE_TXT_COLOR, -1);
        args.putInt(ARG_BTN_OK_ID, 0);
        args.putInt(ARG_BTN_CANCEL_ID, 0);
        // Button colors are color state list resource ids; 0 leaves the layout's colors.
        args.putInt(ARG_CANCEL_TXT_COLOR, 0);
        args.putInt(ARG_POSITIVE_TXT_COLOR, 0);
        args.putInt(ARG_HINT_ID, 0);
        // Because the key is always present, setupDialog's own fallback for it is not reached; the
        // cap is whatever showEnterTxt stored, or 0.
        args.putDouble(ARG_MAX_AMT, 0);
        args.putString(ARG_MSG_TXT, null);
        args.putString(ARG_TITLE_TXT, null);
        args.putString(ARG_BTN_OK_TXT, null);
        args.putString(ARG_BTN_CANCEL_TXT, null);
        args.putBoolean(ARG_SHOW_CANCEL_BTN, true);
        args.putBoolean(ARG_SHOW_OK_BTN, true);
        args.putBoolean(ARG_SET_TOLL, false);
        args.putBoolean(ARG_SHOW_FEE_INFO, false);
        args.putBoolean(ARG_SHOW_PROGRESS, false);
        args.putBoolean(ARG_SHOW_ENTER_TXT, false);
        args.putBoolean(ARG_SHOW_ENTER_CARD_NBR, false);
        args.putBoolean(ARG_SHOW_OPTIONS, false);
        args.putString(ARG_FEE_DESC, null);
        args.putString(ARG_FEE_TEXT, null);
        args.putString(ARG_ENTERED_TXT, null);
        args.putString(ARG_HINT_TXT, null);
        args.putString(ARG_CARD_PREFIX, null);
        dlg.setArguments(args);
        return dlg;
    }

    public void setActionListener(OnDialogActionListener listener)
    {
        _listener = listener;
    }
    /**
     * A non-zero id is used only when no string label was set; with neither, the layout's label
     * stays.
     */
    public void setCancelBtnText(int id)
    {
        Bundle args = getArguments();
        args.putInt(ARG_BTN_CANCEL_ID, id);
        setArguments(args);
    }
    public void setCancelBtnText(String txt)
    {
        Bundle args = getArguments();
        args.putString(ARG_BTN_CANCEL_TXT, txt);
        setArguments(args);
    }
    /**
     * Takes a color state list resource id, resolved through the context's resources in
     * setupDialog.
     */
    public void setCancelBtnTextColor(int colorStateList)
    {
        Bundle args = getArguments();
        args.putInt(ARG_CANCEL_TXT_COLOR, colorStateList);
        setArguments(args);
    }
    public void setHint(int hintId)
    {
        Bundle args = getArguments();
        args.putInt(ARG_HINT_ID, hintId);
        setArguments(args);
    }
    public void setHint(String hint)
    {
        Bundle args = getArguments();
        args.putString(ARG_HINT_TXT, hint);
        setArguments(args);
    }
    public void setMessage(int msgId)
    {
        Bundle args = getArguments();
        args.putInt(ARG_MSG_ID, msgId);
        setArguments(args);
    }
    public void setMessage(String msg)
    {
        Bundle args = getArguments();
        args.putString(ARG_MSG_TXT, msg);
        setArguments(args);
    }
    /**
     * This key is not seeded by getInstance, so until this is called it reads as 0, which
     * setupDialog treats as "keep the layout color".
     */
    public void setMsgTextColor(int color)
    {
        Bundle args = getArguments();
        args.putInt(ARG_MSG_TXT_COLOR, color);
        setArguments(args);
    }
    public void setPositiveBtnText(int id)
    {
        Bundle args = getArguments();
        args.putInt(ARG_BTN_OK_ID, id);
        setArguments(args);
    }
    public void setPositiveBtnText(String txt)
    {
        Bundle args = getArguments();
        args.putString(ARG_BTN_OK_TXT, txt);
        setArguments(args);
    }
    public void setPositiveBtnTextColor(int colorStateList)
    {
        Bundle args = getArguments();
        args.putInt(ARG_POSITIVE_TXT_COLOR, colorStateList);
        setArguments(args);
    }
    public void setTitle(int titleId)
    {
        Bundle args = getArguments();
        args.putInt(ARG_TITLE_ID, titleId);
        setArguments(args);
    }
    public void setTitle(String title)
    {
        Bundle args = getArguments();
        args.putString(ARG_TITLE_TXT, title);
        setArguments(args);
    }
    public void setTitleColor(int color)
    {
        Bundle args = getArguments();
        args.putInt(ARG_TITLE_TXT_COLOR, color);
        setArguments(args);
    }
    public void hideCancelBtn()
    {
        Bundle args = getArguments();
        args.putBoolean(ARG_SHOW_CANCEL_BTN, false);
        setArguments(args);
    }
    public void hideOkBtn()
    {
        Bundle args = getArguments();
        args.putBoolean(ARG_SHOW_OK_BTN, false);
        setArguments(args);
    }
    @SuppressWarnings("unused")
    public void showEnterCardNbr(OnInputDialogDoneListener listener, String cardPrefix, String enteredText)
    {
        _inputListener = listener;
        Bundle args = getArguments();
        args.putBoolean(ARG_SHOW_ENTER_CARD_NBR, true);
        args.putString(ARG_CARD_PREFIX, cardPrefix);
        if (enteredText != null)
            args.putString(ARG_ENTERED_TXT, enteredText);
        setArguments(args);
    }
    @SuppressWarnings("unused")
    public void showEnterTxt(OnInputDialogDoneListener listener, double initialAmt, double maxAmt)
    {
        _inputListener = listener;
        Bundle args = getArguments();
        args.putBoolean(ARG_SHOW_ENTER_TXT, true);
        if (initialAmt > 0.0)
            args.putString(ARG_ENTERED_TXT, Common.formatMoney(initialAmt));
        args.putDouble(ARG_MAX_AMT, maxAmt);
        setArguments(args);
    }
    /**
     * Null description or amount is shown as an empty string.
     */
    public void showFeeInfo(String feeDesc, String feeText)
    {
        Bundle args = getArguments();
        args.putBoolean(ARG_SHOW_FEE_INFO, true);
        args.putString(ARG_FEE_DESC, feeDesc);
        args.putString(ARG_FEE_TEXT, feeText);
        setArguments(args);
    }
    /**
     * The array is stored in the Bundle; one option is pre-checked, while two to four start with
     * none checked.
     */
    public void showOptions(String[] options)
    {
        Bundle args = getArguments();
        args.putBoolean(ARG_SHOW_OPTIONS, true);
        args.putStringArray(ARG_OPTIONS, options);
        setArguments(args);
    }
    public void showProgress()
    {
        Bundle args = getArguments();
        args.putBoolean(ARG_SHOW_PROGRESS, true);
        setArguments(args);
    }
    /**
     * The flag chooses where the edited toll is read from in setupDialog and written to on OK.
     */
    public void showSetToll(boolean bUsingGalsarenOBD)
    {
        Bundle args = getArguments();
        args.putBoolean(ARG_SET_TOLL, true);
        args.putBoolean(ARG_GALSAREN_OBD, bUsingGalsarenOBD);
        setArguments(args);
    }

    @Override
    public void onCancel(DialogInterface dlg)
    {
        // Any exception, including a failed cast when the host activity does not implement the
        // listener interface, is swallowed so cancelling never crashes.
        try
        {
            int id = getArguments().getInt(ARG_DLG_ID);
            if (_txt == null)
            {
                OnDialogActionListener listener;

                if (_listener == null)
                    listener = (OnDialogActionListener)getActivity();
                else
                    listener = _listener;

                // Action code 2 marks a cancel rather than a button press: 0 is OK and 1 is the
                // Cancel button.
                listener.onDialogAction(id, 2, 0);
            }
            else
            {
                OnInputDialogDoneListener listener;

                if (_inputListener == null)
                    listener = (OnInputDialogDoneListener)getActivity();
                else
                    listener = _inputListener;

                listener.onInputDialogCancel(id);
            }
        }
        catch (Exception ignore) { }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dlg = setupDialog(getActivity(), true);
        if (dlg != null)
        {
            Window window = dlg.getWindow();

            if (window != null)
            {
                // A transparent window background lets the rounded corners of the inflated layout
                // show instead of the default dialog frame.
                window.setBackgroundDrawableResource(android.R.color.transparent);

                // Input dialogs open the soft keyboard, so they are pinned to the top of the
                // window rather than centered.
                if (_txt != null)
                    window.setGravity(Gravity.TOP);
            }
        }
        return dlg;
    }

    @Override
    public void onClick(View v)
    {
        int action = -1;
        int option = 0;
        switch (v.getId())
        {
            case R.id.btnOk:
                action = 0;

                // _vmManager is only set in toll mode, so this commit runs only there.
                if (_vmManager != null)
                {
                    // On the OBD path the toll goes onto the active call, its fare is
                    // recalculated, and the call is saved to the database and synced, in that
                    // order so the saved and synced call carry the new fare.
                    if (_bUsingGalsarenOBD)
                    {
                        if (_call != null)
                        {
                            _call.setMeterToll(_extras);
                            _call.updateGalsarenFare();
                            AppModel.getInstance().updateCallInDB(_call);
                            AppSyncManager.getInstance().updateTrip(null, _call, 0, null);
                        }
                    }
                    else
                        _vmManager.setExtras(_extras);
                }

                if (_rb1 != null)
                {
                    // With no option checked the action is reset to -1, so OK does nothing until a
                    // choice is made; with an empty options array, OK never closes the dialog.
                    if (_rb1.isChecked())
                        option = 1;
                    else if (_rb2.isChecked())
                        option = 2;
                    else if (_rb3.isChecked())
                        option = 3;
                    else if (_rb4.isChecked())
                        option = 4;
                    else
                        action = -1;
                }
                break;
            case R.id.btnCancel:
                action = 1;
                break;
            case R.id.btnMinus:
                // Steps down and clamps at zero: increment 0.50 from 0.30 gives -0.20, stored as
                // 0.00.
                if (_extras > 0.0f)
                {
                    _extras -= _vmManager.getExtrasIncrement();
                    if (_extras < 0.0f)
                        _extras = 0.0f;
                    setTollText();
                }
                break;
            case R.id.btnPlus:
                // Steps up and clamps at the meter's maximum: increment 0.50 from 9.80 with a
                // maximum of 10.00 gives 10.30, stored as 10.00.
                if (_extras < _vmManager.getMaxExtraAmount())
                {
                    _extras += _vmManager.getExtrasIncrement();
                    if (_extras > _vmManager.getMaxExtraAmount())
                        _extras = _vmManager.getMaxExtraAmount();
                    setTollText();
                }
                break;
        }

        if (action != -1)
        {
            try
            {
                // The dialog is dismissed before the listener runs, so a listener that opens
                // another dialog does not stack it over this one.
                if (_dlg != null)
                    _dlg.dismiss();
                else
                    dismiss();

                int id = getArguments().getInt(ARG_DLG_ID);

                // Without an input field, the chosen option (0 unless options mode) goes with the
                // action code.
                if (_txt == null)
                {
                    OnDialogActionListener listener;

                    if (_listener == null)
                        listener = (OnDialogActionListener)getActivity();
                    else
                        listener = _listener;

                    listener.onDialogAction(id, action, option);
                }
                else
                {
                    OnInputDialogDoneListener inputListener;

                    // The keyboard is hidden only when the activity is the receiver.
                    if (_inputListener == null)
                    {
                        hideKeyboard();
                        inputListener = (OnInputDialogDoneListener)getActivity();
                    }
                    else
                        inputListener = _inputListener;

                    // For amount entry the text passed on is the raw digit string in cents, so
                    // "1250" means 12.50; for card entry it is whatever the card number watcher
                    // left in the field.
                    if (action == 0)
                        inputListener.onInputDialogDone(id, _txt.getText().toString());
                    else
                        inputListener.onInputDialogCancel(id);
                }
            }
            catch (Exception e)
            {
                Common.logError(e, "DlgCustomRounded.onClick");
            }
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        try
        {
            if (_txt != null)
            {
                _txt.requestFocus();
                // Posted so the keyboard request runs after the field is attached and focused;
                // asking earlier is ignored by the input method service.
                _txt.post(this::showKeyboard);
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "DlgCustomRounded.onStart");
        }
    }

    /**
     * Works for both ways of showing: the stored overlay dialog, or the fragment's own dialog.
     */
    public void dismissDlg()
    {
        try
        {
            if (_dlg != null)
                _dlg.dismiss();
            else
                dismiss();
        }
        catch (Exception ex)
        {
            Common.logError(ex, "DlgCustomRounded.dismissDlg");
        }
    }
    /**
     * Builds the dialog from the given context instead of an activity and shows it as an overlay
     * window, without adding the fragment to a FragmentManager.
     */
    public void showAsSystemAlert(Context context, boolean bCancelable)
    {
        Dialog dlg = setupDialog(context, false);
        if (dlg != null)
        {
            try
            {
                Window window = dlg.getWindow();
                Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // TYPE_APPLICATION_OVERLAY is required for overlay windows from Android O on;
                // older versions use TYPE_SYSTEM_ALERT. Both need the overlay permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                else
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

                if (_txt != null)
                    window.setGravity(Gravity.TOP);

                dlg.setCancelable(bCancelable);
                // Registering this fragment as cancel listener routes back press and outside
                // touches to onCancel, as the fragment path does.
                if (bCancelable)
                    dlg.setOnCancelListener(this);

                dlg.show();
                // Stored only after show succeeds, so dismissDlg and onClick fall back to
                // dismiss() if showing failed.
                _dlg = dlg;
            }
            catch (Exception e)
            {
                Common.logError(e, "DlgCustomRounded.showAsSystemAlert");
            }
        }
    }

    /**
     * Any failure is logged rather than thrown.
     */
    private void hideKeyboard()
    {
        try
        {
            InputMethodManager imm = (InputMethodManager)localGetContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(_txt.getWindowToken(), 0);
        }
        catch (Exception e)
        {
            Common.logError(e, "DlgCustomRounded.hideKeyboard");
        }
    }
    private void showKeyboard()
    {
        try
        {
            InputMethodManager imm = (InputMethodManager)localGetContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(_txt, InputMethodManager.SHOW_IMPLICIT);
        }
        catch (Exception e)
        {
            Common.logError(e, "DlgCustomRounded.showKeyboard");
        }
    }
    /**
     * Listeners are cast to Context first because in the overlay path the fragment may have no
     * activity; a listener that is not a Context throws, and callers catch it.
     */
    private Context localGetContext()
    {
        Context context;

        if (_listener != null)
            context = (Context)_listener;
        else if (_inputListener != null)
            context = (Context)_inputListener;
        else
            context = getActivity();

        return context;
    }

    /**
     * _txtToll exists only in toll mode; elsewhere the failure is logged.
     */
    private void setTollText()
    {
        try
        {
            _txtToll.setText(Common.formatMoney(_extras));
        }
        catch (Exception e)
        {
            Common.logError(e, "DlgCustomRounded.setTollText");
        }
    }

    /**
     * bFromOnCreate chooses the activity's inflater when called from onCreateDialog, or the
     * context's inflater service for the overlay path where no activity is guaranteed. Returns
     * null on any failure.
     */
    private Dialog setupDialog(Context context, boolean bFromOnCreate)
    {
        try
        {
            AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
            LayoutInflater li;

            if (bFromOnCreate)
                li = getActivity().getLayoutInflater();
            else
                li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (li == null)
                return null;

            @SuppressLint("InflateParams")
            View v = li.inflate(R.layout.dlg_custom_rounded, null);
            // Read here and only here, so setters called after the dialog is built have no effect.
            Bundle args = getArguments();
            String msg = args.getString(ARG_MSG_TXT);
            String title = args.getString(ARG_TITLE_TXT);
            String btnOkTxt = args.getString(ARG_BTN_OK_TXT);
            String btnCancelTxt = args.getString(ARG_BTN_CANCEL_TXT);
            int msgId = args.getInt(ARG_MSG_ID);
            int titleId = args.getInt(ARG_TITLE_ID);
            int titleColor = args.getInt(ARG_TITLE_TXT_COLOR);
            int btnOkId = args.getInt(ARG_BTN_OK_ID);
            int btnCancelId = args.getInt(ARG_BTN_CANCEL_ID);
            int txtColor = args.getInt(ARG_MSG_TXT_COLOR);
            int negColorId = args.getInt(ARG_CANCEL_TXT_COLOR);
            int posColorId = args.getInt(ARG_POSITIVE_TXT_COLOR);
            boolean bShowCancel = args.getBoolean(ARG_SHOW_CANCEL_BTN);
            boolean bShowOk = args.getBoolean(ARG_SHOW_OK_BTN);
            boolean bSetToll = args.getBoolean(ARG_SET_TOLL);
            _bUsingGalsarenOBD = args.getBoolean(ARG_GALSAREN_OBD);
            boolean bShowFeeInfo = args.getBoolean(ARG_SHOW_FEE_INFO);
            boolean bShowProgress = args.getBoolean(ARG_SHOW_PROGRESS);
            boolean bShowEnterTxt = args.getBoolean(ARG_SHOW_ENTER_TXT);
            boolean bShowEnterCardNbr = args.getBoolean(ARG_SHOW_ENTER_CARD_NBR);
            boolean bShowOptions = args.getBoolean(ARG_SHOW_OPTIONS);
            RelativeLayout layoutBody;
            View bodyView;
            TextView txt;

            // Title text wins over the resource id; with neither, the title view is removed from
            // the layout.
            txt = v.findViewById(R.id.txtTitle);
            if (title != null)
                txt.setText(title);
            else if (titleId != 0)
                txt.setText(titleId);
            else
                txt.setVisibility(View.GONE);

            if (titleColor != -1)
                txt.setTextColor(titleColor);

            // Each body mode replaces the contents of layoutDlgBody, and only the first enabled
            // mode in this chain is used.
            if (bSetToll)
            {
                layoutBody = v.findViewById(R.id.layoutDlgBody);
                bodyView = li.inflate(R.layout.dlg_set_toll, layoutBody, false);
                _txtToll = bodyView.findViewById(R.id.txtToll);
                bodyView.findViewById(R.id.btnMinus).setOnClickListener(this);
                bodyView.findViewById(R.id.btnPlus).setOnClickListener(this);
                layoutBody.removeAllViews();
                layoutBody.addView(bodyView);

                _vmManager = VirtualMeterManager.getInstance();

                // Starts from the active call's meter toll; with no active call, _extras keeps its
                // current value.
                if (_bUsingGalsarenOBD)
                {
                    _call = AppStatusInfo.getStatus(context.getApplicationContext(), true).getActiveCall();
                    if (_call != null)
                        _extras = (float)_call.getMeterToll();
                }
                else
                    _extras = _vmManager.getExtras();

                setTollText();
            }
            else if (bShowFeeInfo)
            {
                TextView txt1;

                layoutBody = v.findViewById(R.id.layoutDlgBody);
                bodyView = li.inflate(R.layout.dlg_fee_info, layoutBody, false);
                txt1 = bodyView.findViewById(R.id.txtFeeDesc);
                // The msg variable is reused here, so the regular message text is not shown in fee
                // mode.
                msg = args.getString(ARG_FEE_DESC);
                if (msg != null)
                    txt1.setText(msg);
                else
                    txt1.setText("");

                txt1 = bodyView.findViewById(R.id.txtFeeAmt);
                msg = args.getString(ARG_FEE_TEXT);
                if (msg != null)
                    txt1.setText(msg);
                else
                    txt1.setText("");

                layoutBody.removeAllViews();
                layoutBody.addView(bodyView);
            }
            else if (bShowProgress)
            {
                layoutBody = v.findViewById(R.id.layoutDlgBody);
                bodyView = li.inflate(R.layout.dlg_progress, layoutBody, false);
                layoutBody.removeAllViews();
                layoutBody.addView(bodyView);
            }
            else if (bShowEnterCardNbr)
            {
                TextView txt1;
                String cardPrefix;
                String enterTxt;

                layoutBody = v.findViewById(R.id.layoutDlgBody);
                bodyView = li.inflate(R.layout.dlg_enter_card_nbr, layoutBody, false);
                cardPrefix = args.getString(ARG_CARD_PREFIX);
                enterTxt = args.getString(ARG_ENTERED_TXT);

                txt1 = bodyView.findViewById(R.id.txtMsg);
                // Without a prefix, 8 digits may be typed; with one, the prefix fills part of a
                // 16-digit number.
                if (msg != null)
                    txt1.setText(msg);
                else if (msgId != 0)
                    txt1.setText(msgId);

                int maxDigits = 8;

                if (cardPrefix != null)
                {
                    // A 6-digit prefix leaves 10 digits to type.
                    maxDigits = 16 - cardPrefix.length();
                    txt1 = bodyView.findViewById(R.id.txtCardPrefix);
                    cardPrefix = Common.formatCcWithSpaces(cardPrefix);
                    txt1.setText(cardPrefix);
                }

                _txt = bodyView.findViewById(R.id.editCardNbr);
                _txt.addTextChangedListener(new CreditCardNbrWatcher(maxDigits));

                // skip the digits (and their group spaces) already covered by the prefix
                String hintTxt = "0000 0000 0000 0000".substring(16 - maxDigits + (16 - maxDigits) / 4);

                // For a 6-digit prefix, maxDigits is 10 and the start index is 6 + 6/4 = 7,
                // leaving "00 0000 0000", ten placeholder digits.
                hintTxt = hintTxt.trim();
                _txt.setHint(hintTxt);

                // Appended after the watcher is attached, so the initial text is formatted like
                // typed input.
                if (enterTxt != null)
                    _txt.append(enterTxt);

                layoutBody.removeAllViews();
                layoutBody.addView(bodyView);
            }
            else if (bShowOptions)
            {
                txt = v.findViewById(R.id.txtMsg);
                if (msg != null)
                    txt.setText(msg);
                else if (msgId != 0)
                    txt.setText(msgId);
                else
                    txt.setVisibility(View.GONE);

                View temp = v.findViewById(R.id.radioBtnGroup);
                temp.setVisibility(View.VISIBLE);
                _rb1 = v.findViewById(R.id.radioButton1);
                _rb2 = v.findViewById(R.id.radioButton2);
                _rb3 = v.findViewById(R.id.radioButton3);
                _rb4 = v.findViewById(R.id.radioButton4);

                String[] options = args.getStringArray(ARG_OPTIONS);

                // A null or empty array hides all four buttons while leaving the group visible.
                if (options != null && options.length != 0)
                {
                    // A single option is pre-checked, so OK works without a tap.
                    if (options.length == 1)
                    {
                        _rb1.setText(options[0]);
                        _rb1.setChecked(true);
                        _rb2.setVisibility(View.GONE);
                        _rb3.setVisibility(View.GONE);
                        _rb4.setVisibility(View.GONE);
                    }
                    else if (options.length == 2)
                    {
                        // Two or three options start with none checked, so OK does nothing until
                        // the user picks one.
                        _rb1.setText(options[0]);
                        _rb2.setText(options[1]);
                        _rb3.setVisibility(View.GONE);
                        _rb4.setVisibility(View.GONE);
                    }
                    else if (options.length == 3)
                    {
                        _rb1.setText(options[0]);
                        _rb2.setText(options[1]);
                        _rb3.setText(options[2]);
                        _rb4.setVisibility(View.GONE);
                    }
                    else
                    {
                        // Four or more fill all buttons; entries past the fourth are ignored.
                        _rb1.setText(options[0]);
                        _rb2.setText(options[1]);
                        _rb3.setText(options[2]);
                        _rb4.setText(options[3]);
                    }
                }
                else
                {
                    _rb1.setVisibility(View.GONE);
                    _rb2.setVisibility(View.GONE);
                    _rb3.setVisibility(View.GONE);
                    _rb4.setVisibility(View.GONE);
                }
            }
            else
            {
                txt = v.findViewById(R.id.txtMsg);
                // Message text wins over the resource id; with neither, an amount-entry dialog
                // hides the message, and others keep an empty view.
                if (msg != null)
                    txt.setText(msg);
                else if (msgId != 0)
                    txt.setText(msgId);
                else if (bShowEnterTxt)
                    txt.setVisibility(View.GONE);
                else
                    txt.setText("");

                // 0 means no color was set, so the layout's color stays.
                if (txtColor != 0)
                    txt.setTextColor(txtColor);
            }

            // Added under whichever body was chosen above, and reassigns _txt to the amount field.
            if (bShowEnterTxt)
            {
                int hintId = args.getInt(ARG_HINT_ID);
                String hintTxt = args.getString(ARG_HINT_TXT);
                String enterTxt = args.getString(ARG_ENTERED_TXT);
                View temp;
                // getInstance always puts this key, so the 99.99 fallback is not used here.
                double max = args.getDouble(ARG_MAX_AMT, 99.99);

                temp = v.findViewById(R.id.layoutEnterText);
                temp.setVisibility(View.VISIBLE);
                // Tapping the visible display gives focus to the hidden EditText and moves the
                // caret to its end, so typed digits are appended.
                temp.setOnClickListener((layout) ->
                {
                    _txt.requestFocus();
                    _txt.setSelection(_txt.getText().length());
                    _txt.post(this::showKeyboard);
                });

                _txtFakeInput = (TextView)v.findViewById(R.id.txtEnterText);

                View cursor = v.findViewById(R.id.viewCursor);
                // Fades the cursor view from opaque to clear over 500 ms and back, repeating
                // forever.
                AlphaAnimation blink = new AlphaAnimation(1.0f, 0.0f);
                blink.setDuration(500);
                blink.setRepeatCount(Animation.INFINITE);
                blink.setRepeatMode(Animation.REVERSE);
                cursor.startAnimation(blink);

                _txt = v.findViewById(R.id.editTxt);
                // A delayed second keyboard request, after the dialog has had time to appear; it
                // also covers the overlay path, where onStart is not called.
                _txt.postDelayed(this::showKeyboard, 1500);

                // Hint text wins over a positive resource id, then falls back to "0.00".
                if (hintTxt != null)
                {
                    _hintText = hintTxt;
                }
                else if (hintId > 0)
                {
                    _hintText = context.getResources().getString(hintId);
                }
                else
                {
                    _hintText = "0.00";
                }

                _txt.setVisibility(View.VISIBLE);
                // The filter and watcher are attached before the initial text is set, so that text
                // is checked against the cap and shown in the display view.
                initEnterText(context, max);
                if (enterTxt != null && ! enterTxt.isEmpty())
                {
                    // The stored initial amount is money text; it is turned into a digit string of
                    // cents, the form the filter and watcher expect.
                    MoneyAmt moneyAmt = MoneyAmt.from(enterTxt);
                    _txt.setText(moneyAmt.getCents() + "");
                }
            }

            Button btn = v.findViewById(R.id.btnCancel);
            // Label text wins over a resource id; a color resource is resolved as a color state
            // list so pressed and disabled states keep their colors.
            if (bShowCancel)
            {
                if (btnCancelTxt != null)
                    btn.setText(btnCancelTxt);
                else if (btnCancelId != 0)
                    btn.setText(btnCancelId);
                if (negColorId != 0)
                    btn.setTextColor(context.getResources().getColorStateList(negColorId));
                btn.setOnClickListener(this);
            }
            else
                btn.setVisibility(View.GONE);

            btn = v.findViewById(R.id.btnOk);
            if (bShowOk)
            {
                if (btnOkTxt != null)
                    btn.setText(btnOkTxt);
                else if (btnOkId != 0)
                    btn.setText(btnOkId);
                if (posColorId != 0)
                    btn.setTextColor(context.getResources().getColorStateList(posColorId));
                btn.setOnClickListener(this);
            }
            else
                btn.setVisibility(View.GONE);

            // The window background and gravity are set by the caller after this returns.
            builder.setView(v);

            return builder.create();
        }
        catch (Exception e)
        {
            Common.logError(e, "DlgCustomRounded.setupDialog");
        }
        return null;
    }

    /**
     * The real field holds a whole number of cents as plain digits; the filter keeps it within the
     * cap and the watcher mirrors it to the display view.
     */
    private void initEnterText(final Context context, double maxValue) {
        final MoneyAmt max = MoneyAmt.from(maxValue);
        // input is kept as whole cents without leading zeros, capped at the max amount
        _txt.setFilters(new InputFilter[] {
                (source, start, end, dest, dstart, dend) -> {
                    // Builds the text as it would be after the edit: with dest "12" and "5" typed
                    // at the end, newInput is "125".
                    String newInput = dest.subSequence(0, dstart).toString() +
                            source.subSequence(start, end) +
                            dest.subSequence(dend, dest.length());
                    if (newInput.isEmpty()) {
                        return null; // allow clearing
                    }

                    // Rejects a leading zero by dropping the inserted characters, so the cent
                    // count stays canonical.
                    if (newInput.startsWith("0")) {
                        return "";
                    }
                    try {
                        // Non-digit input and values beyond int range fail to parse and are
                        // rejected; otherwise the value must not exceed the cap in cents, so a
                        // 99.99 cap allows "9999" but rejects "10000".
                        int value = Integer.parseInt(newInput);
                        if (value >= 0 && value <= max.getCents()) {
                            return null;
                        }
                    } catch (NumberFormatException ignored) {
                    }
                    return "";
                }
        });

        _txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                // An empty field shows the hint in light gray; otherwise the digits are read as
                // cents and shown as a money amount in black.
                if (input.isEmpty()) {
                    _txtFakeInput.setText(_hintText);
                    _txtFakeInput.setTextColor(context.getColor(R.color.txt_light_gray));
                } else {
                    int value = Integer.parseInt(input);
                    MoneyAmt moneyAmt = MoneyAmt.from(value);
                    _txtFakeInput.setText(moneyAmt.toDollar());
                    _txtFakeInput.setTextColor(context.getColor(R.color.black));
                }
            }
        });
    }
}
