/*
 * Shows a confirmation dialog with a fare increase, an address and a per-minute waiting fee, and
 * reports the user's choice to an OnDialogActionListener. The setters store values in the
 * fragment's argument Bundle, and setupDialog reads them only when the view is built, so they must
 * be called before onCreateDialog or showAsSystemAlert runs. The dialog can be shown as a normal
 * fragment dialog or as an overlay window through showAsSystemAlert. Two toggle views, one for the
 * fare and one for the fee, must both be selected before the agree button is enabled. onClick then
 * reports action 0 for agree or 1 for cancel, with an extra value of 1 when the fee toggle was
 * selected.
 */
package com.norrador.taxidispatch.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;

import java.util.Locale;
import java.util.Objects;

public class DlgAgreeAddStop extends DialogFragment implements View.OnClickListener
{
    private static final String ARG_DLG_ID = "dlgId";
    private static final String ARG_ADDR = "address";
    private static final String ARG_NEW_RATE = "newRate";
    private static final String ARG_OLD_RATE = "oldRate";
    private static final String ARG_PER_MIN_RATE = "perMinRate";
    private static final String ARG_TITLE = "title";
    private static final String ARG_ADDR_LBL = "addressLbl";
    private static final String ARG_OK_BTN_TXT = "okBtnTxt";
    /**
     * Formatted with Locale.US so the decimal separator is always a dot; a rate of 0.5 becomes
     * "$0.50 per minute".
     */
    private static final String DLG_MSG_WAIT_FEE = "$%.2f per minute";
    /**
     * These three views are assigned in setupDialog, and onClick reads their selected and enabled
     * states.
     */
    private TextView _btnAddStop;
    private View _btnAgreeFare;
    private View _btnAgreeFee;
    /**
     * When null, onClick casts the host activity to the listener instead.
     */
    private OnDialogActionListener _listener = null;
    /**
     * Set only by showAsSystemAlert after a successful show; when non-null, onClick dismisses this
     * window directly instead of the fragment.
     */
    private Dialog _dlg = null;

    /**
     * Every key is seeded with an empty or zero value, so each setter's getArguments() has a
     * Bundle to write into and setupDialog never reads a missing key; a per-minute rate left at 0
     * hides the fee row.
     */
    public static DlgAgreeAddStop getInstance(int dlgId)
    {
        DlgAgreeAddStop dlg = new DlgAgreeAddStop();
        Bundle arg = new Bundle();
        arg.putInt(ARG_DLG_ID, dlgId);
        arg.putString(ARG_ADDR, "");
        arg.putDouble(ARG_NEW_RATE, 0.0D);
        arg.putDouble(ARG_OLD_RATE, 0.0D);
        arg.putDouble(ARG_PER_MIN_RATE, 0.0D);
        arg.putString(ARG_TITLE, "");
        arg.putString(ARG_ADDR_LBL, "");
        arg.putString(ARG_OK_BTN_TXT, "");
        dlg.setArguments(arg);
        return dlg;
    }

    public void setActionListener(OnDialogActionListener listener)
    {
        _listener = listener;
    }

    /**
     * Each setter rewrites the argument Bundle in place; a value changed after the view has been
     * built does not update what is shown.
     */
    public void setNewRate(double newRate)
    {
        Bundle arg = getArguments();
        arg.putDouble(ARG_NEW_RATE, newRate);
        setArguments(arg);
    }

    public void setOldRate(double oldRate)
    {
        Bundle arg = getArguments();
        arg.putDouble(ARG_OLD_RATE, oldRate);
        setArguments(arg);
    }

    public void setPerMinuteRate(double perMinRate)
    {
        Bundle arg = getArguments();
        arg.putDouble(ARG_PER_MIN_RATE, perMinRate);
        setArguments(arg);
    }

    public void setAddress(String address)
    {
        Bundle arg = getArguments();
        arg.putString(ARG_ADDR, address);
        setArguments(arg);
    }

    public void setAddressLabel(String label)
    {
        Bundle arg = getArguments();
        arg.putString(ARG_ADDR_LBL, label);
        setArguments(arg);
    }

    public void setOkButtonText(String btnText)
    {
        Bundle arg = getArguments();
        arg.putString(ARG_OK_BTN_TXT, btnText);
        setArguments(arg);
    }

    public void setTitle(String title)
    {
        Bundle arg = getArguments();
        arg.putString(ARG_TITLE, title);
        setArguments(arg);
    }

    /**
     * Builds the dialog from any Context and picks the overlay window type by API level:
     * TYPE_APPLICATION_OVERLAY from O onward, TYPE_SYSTEM_ALERT before. Any failure is logged and
     * leaves _dlg unchanged.
     */
    public void showAsSystemAlert(Context context, boolean bCancelable)
    {
        Dialog dlg = setupDialog(context);

        if (dlg != null)
        {
            try
            {
                // A dialog without a window makes requireNonNull throw into the catch, so nothing
                // is shown.
                Objects.requireNonNull(dlg.getWindow()).setBackgroundDrawable(new ColorDrawable(0));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    // TYPE_APPLICATION_OVERLAY
                    dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                }
                else
                {
                    dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }

                dlg.setCancelable(bCancelable);
                dlg.show();

                _dlg = dlg;
            }
            catch (Exception ex)
            {
                Common.logError(ex, "DlgCustomRounded.showAsSystemAlert");
            }
        }
    }

    /**
     * The toggle views only flip state; only the agree and cancel views set an action, which
     * closes the dialog and notifies the listener.
     */
    @Override
    public void onClick(View view)
    {
        int action = -1;
        boolean bWaitFee = false;

        switch (view.getId())
        {
            case R.id.viewAgreeFare:
            case R.id.viewAgreeFee:
            {
                view.setSelected(!view.isSelected());
                // With the fare selected and the fee not selected, the button stays disabled; once
                // both are selected it is enabled, and deselecting either disables it again.
                _btnAddStop.setEnabled(_btnAgreeFare.isSelected() && _btnAgreeFee.isSelected());
            }break;

            case R.id.txtAgree:
            {
                action = 0;
                // When the per-minute rate is 0, setupDialog has already selected this toggle, so
                // agreeing reports an extra value of 1.
                bWaitFee = _btnAgreeFee.isSelected();
            }break;

            case R.id.txtCancel:
            {
                action = 1;
            }break;
        }

        // Toggle clicks leave action at -1, so the dialog stays open.
        if (action != -1)
        {
            try
            {
                if (_dlg != null)
                {
                    _dlg.dismiss();
                }
                else
                {
                    dismiss();
                }
                final int dlgId = getArguments().getInt(ARG_DLG_ID);
                // A host activity that does not implement the listener throws here; the exception
                // is logged and no callback is made.
                final OnDialogActionListener listener = (_listener == null) ?
                        (OnDialogActionListener)getActivity() :
                        _listener;
                listener.onDialogAction(dlgId, action, (bWaitFee) ? 1 : 0);
            }
            catch (Exception ex)
            {
                Common.logError(ex, "DlgAgreeAddStop.onClick");
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Can return null if setupDialog fails.
        return setupDialog(getActivity());
    }

    /**
     * Reads all arguments, fills the inflated layout, wires the click listener on the four
     * clickable views and returns the built AlertDialog. It uses the Activity's inflater when the
     * context is an Activity and the system inflater otherwise, so overlay use can pass a
     * non-Activity context.
     */
    private Dialog setupDialog(Context context)
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater li = (context instanceof Activity) ? ((Activity)context).getLayoutInflater() :
                    (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (li != null)
            {
                View v = li.inflate(R.layout.dlg_agree_add_stop2, null);
                Bundle arg = getArguments();
                String title = arg.getString(ARG_TITLE);
                String label = arg.getString(ARG_ADDR_LBL);
                String address = arg.getString(ARG_ADDR);
                String btnTxt = arg.getString(ARG_OK_BTN_TXT);
                double oldRate = arg.getDouble(ARG_OLD_RATE);
                double newRate = arg.getDouble(ARG_NEW_RATE);
                double perMinRate = arg.getDouble(ARG_PER_MIN_RATE);
                // The difference is clamped at zero: old 12.50 and new 15.75 give 3.25, while old
                // 12.00 and new 10.00 give -2.00, which becomes 0.00.
                double fare = newRate - oldRate;
                fare = (fare < 0.0D) ? 0.0D : fare;
                String waitFee = String.format(Locale.US, DLG_MSG_WAIT_FEE, perMinRate);
                TextView txtView;

                // An empty or null title, label or button text keeps the layout's own default
                // text.
                if((title != null) && (title.length() > 0))
                {
                    txtView = v.findViewById(R.id.txtTitle);
                    txtView.setText(title);
                }

                txtView = v.findViewById(R.id.txtFare);
                txtView.setText(Common.formatMoneyWithSign(fare));

                if((label != null) && (label.length() > 0))
                {
                    txtView = v.findViewById(R.id.lblAddress);
                    txtView.setText(label);
                }

                txtView = v.findViewById(R.id.txtAddress);
                txtView.setText(address);
                txtView = v.findViewById(R.id.txtFee);
                txtView.setText(waitFee);

                _btnAgreeFare = v.findViewById(R.id.viewAgreeFare);
                _btnAgreeFee = v.findViewById(R.id.viewAgreeFee);
                _btnAddStop = v.findViewById(R.id.txtAgree);

                if((btnTxt != null) && (btnTxt.length() > 0))
                {
                    _btnAddStop.setText(btnTxt);
                }

                _btnAgreeFare.setOnClickListener(this);
                _btnAgreeFee.setOnClickListener(this);
                v.findViewById(R.id.txtCancel).setOnClickListener(this);
                _btnAddStop.setOnClickListener(this);
                // Starts disabled; only the toggle branch of onClick enables it.
                _btnAddStop.setEnabled(false);

                // Automatically agree if there is no waiting fee
                if (perMinRate == 0.0)
                {
                    // With this preselected, selecting the fare toggle alone is enough to enable
                    // the agree button.
                    _btnAgreeFee.setSelected(true);
                    v.findViewById(R.id.layoutFee).setVisibility(View.GONE);
                }

                builder.setView(v);

                return builder.create();
            }
        }
        catch (Exception ex)
        {
            Common.logError(ex, "DlgAgreeAddStop.setupDialog");
        }

        // Reached when no inflater is available or building the view throws.
        return null;
    }
}
