/*
 * Shows a trip-end payment summary with the total, the fare and optional toll, fee and waiting-fee
 * rows, and reports the driver's choice to a listener as an action code. Amounts travel through
 * the fragment's arguments Bundle: getInstance stores the dialog id, setAmounts adds the five
 * amounts, and setupDialog reads them back when it builds the view. The dialog is shown either by
 * the fragment framework through onCreateDialog or directly as an overlay window through
 * showAsSystemAlert. The overlay path keeps its Dialog in _dlg so that dismissDlg closes the right
 * one. setAmounts must run after getInstance, because it writes into the Bundle that getInstance
 * created.
 */
package com.norrador.taxidispatch.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;

import java.util.Objects;

public class DlgEndTripPay extends DialogFragment implements View.OnClickListener {
    private static final String ARG_DLG_ID = "dlgId";

    private static final String ARG_TOTAL = "total";
    private static final String ARG_FARE = "fare";
    private static final String ARG_TOLL = "toll";
    private static final String ARG_FEE = "fee";
    private static final String ARG_WAIT_FEE = "waitFee";

    /**
     * Set only by showAsSystemAlert, and only after show succeeds; while it is null, dismissDlg
     * falls back to the fragment's own dismiss.
     */
    private Dialog _dlg = null;
    /**
     * Optional; when null, onCancel and onClick send the callback to the hosting activity, cast to
     * OnDialogActionListener.
     */
    private OnDialogActionListener _listener = null;

    public static DlgEndTripPay getInstance(int id) {
        DlgEndTripPay dlg = new DlgEndTripPay();
        Bundle args = new Bundle();
        args.putInt(ARG_DLG_ID, id);
        dlg.setArguments(args);
        return dlg;
    }

    /**
     * Reports cancellation as action 2, the same code the Back button uses, with 0 as the third
     * argument. Any exception, such as an activity that does not implement the listener, is
     * swallowed without logging.
     */
    @Override
    public void onCancel(DialogInterface dlg) {

        try {
            int id = getArguments().getInt(ARG_DLG_ID);

            OnDialogActionListener listener = (_listener == null) ? (OnDialogActionListener) getActivity() : _listener;
            listener.onDialogAction(id, 2, 0);

        } catch (Exception ex) {

        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // true makes setupDialog take its inflater from getActivity() instead of from the passed
        // context.
        Dialog dlg = setupDialog(getActivity(), true);

        if (dlg != null) {
            Window w = dlg.getWindow();
            if (w != null) {
                // A transparent window background lets the layout's own background show instead of
                // the default dialog frame.
                w.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }

        return dlg;
    }

    @Override
    public void onClick(View v) {
        // Back maps to 2 and Done maps to 0; -1 marks any other view, and those clicks are
        // ignored.
        int action = -1;

        if (v.getId() == R.id.txtBack) {
            action = 2;
        } else if (v.getId() == R.id.txtDone) {
            action = 0;
        }

        if (action != -1) {
            try {
                // The dialog is dismissed before the listener runs, so the listener always sees it
                // already closing.
                dismissDlg();

                int id = getArguments().getInt(ARG_DLG_ID);

                OnDialogActionListener listener = (_listener == null) ? (OnDialogActionListener) getActivity() : _listener;
                listener.onDialogAction(id, action, 0);

            } catch (Exception ex) {
                Common.logError(ex, "DlgEndTripPay.onClick");
            }
        }
    }

    public void dismissDlg() {
        try {
            if (_dlg != null) {
                _dlg.dismiss();
            } else {
                dismiss();
            }
        } catch (Exception ex) {
            Common.logError(ex, "DlgEndTripPay.dismissDlg");
        }
    }

    /**
     * Writes into the existing arguments Bundle, so it needs an instance from getInstance. Amounts
     * that are never set read back as 0 in setupDialog, which hides the optional rows.
     */
    public void setAmounts(double total, double fare, double toll, double fee, double waitFee) {
        Bundle args = getArguments();
        args.putDouble(ARG_TOTAL, total);
        args.putDouble(ARG_FARE, fare);
        args.putDouble(ARG_TOLL, toll);
        args.putDouble(ARG_FEE, fee);
        args.putDouble(ARG_WAIT_FEE, waitFee);

        setArguments(args);
    }

    public void setActionListener(OnDialogActionListener listener) {
        _listener = listener;
    }

    /**
     * Shows the dialog as an overlay window outside the fragment lifecycle. On API 26 and later
     * TYPE_APPLICATION_OVERLAY is used, because apps cannot use TYPE_SYSTEM_ALERT there. Any
     * failure while showing is only logged.
     */
    public void showAsSystemAlert(Context context, boolean bCancelable) {

        Dialog dlg = setupDialog(context, false);

        if (dlg != null) {
            try {
                // requireNonNull turns a missing window into an exception that the catch below
                // logs, so no overlay is shown.
                Objects.requireNonNull(dlg.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }

                dlg.setCancelable(bCancelable);

                dlg.show();

                _dlg = dlg;

            } catch (Exception ex) {
                Common.logError(ex, "DlgEndTripPay.showAsSystemAlert");
            }
        }
    }

    /**
     * Builds the AlertDialog from the layout and the stored amounts. It returns null when no
     * inflater is available or when anything throws, and both callers check for that null.
     */
    private Dialog setupDialog(Context context, boolean bFromOnCreate) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            LayoutInflater li;

            // The onCreateDialog path uses the activity's inflater; the overlay path gets the
            // system inflater service from the given context and does not depend on getActivity().
            if (bFromOnCreate) {
                li = getActivity().getLayoutInflater();
            } else {
                li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            if (li == null) {
                return null;
            }

            View v = li.inflate(R.layout.dlg_end_trip_pay, null);

            Bundle args = getArguments();

            double total = args.getDouble(ARG_TOTAL);
            double fare = args.getDouble(ARG_FARE);
            double toll = args.getDouble(ARG_TOLL);
            double fee = args.getDouble(ARG_FEE);
            double waitFee = args.getDouble(ARG_WAIT_FEE);

            TextView txt = (TextView) v.findViewById(R.id.txtTotal);
            // The total uses formatMoney, while the component lines use formatMoneyWithSign.
            txt.setText(Common.formatMoney(total));

            txt = (TextView) v.findViewById(R.id.txtFare);
            txt.setText(Common.formatMoneyWithSign(fare));

            txt = (TextView) v.findViewById(R.id.txtToll);
            // Toll, fee and waiting-fee rows appear only for amounts above zero; otherwise both
            // the value and its label are hidden. For example, toll 0 hides txtToll and lblToll,
            // while the fare row is always shown, even at 0.
            if (toll > 0) {
                txt.setText(Common.formatMoneyWithSign(toll));
            } else {
                txt.setVisibility(View.GONE);

                v.findViewById(R.id.lblToll).setVisibility(View.GONE);
            }

            txt = (TextView) v.findViewById(R.id.txtFee);
            if (fee > 0) {
                txt.setText(Common.formatMoneyWithSign(fee));
            } else {
                txt.setVisibility(View.GONE);

                v.findViewById(R.id.lblFee).setVisibility(View.GONE);
            }

            txt = (TextView) v.findViewById(R.id.txtWaitingFee);
            if (waitFee > 0) {
                txt.setText(Common.formatMoneyWithSign(waitFee));
            } else {
                txt.setVisibility(View.GONE);

                v.findViewById(R.id.lblWaitingFee).setVisibility(View.GONE);
            }

            // Both buttons route to onClick, which tells them apart by view id.
            v.findViewById(R.id.txtBack).setOnClickListener(this);
            v.findViewById(R.id.txtDone).setOnClickListener(this);

            builder.setView(v);

            return builder.create();

        } catch (Exception ex) {
            Common.logError(ex, "DlgEndTripPay.setupDialog");
        }

        return null;
    }
}
