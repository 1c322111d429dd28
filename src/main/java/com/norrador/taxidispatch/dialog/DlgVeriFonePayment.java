/*
 * Shows a read-only card payment summary with total, amount paid, tip, balance and an optional
 * approval code, at the bottom of the screen with a single OK button. Callers get an instance from
 * getInstance, which attaches an empty arguments bundle, then call the setters and then
 * showWithContext. The setters write into that bundle, so they need an instance from getInstance.
 * onCreateDialog reads the values back from the arguments, so they are still there when the
 * fragment is recreated. An unset amount reads as 0 and an unset approval as null. The class
 * extends the platform DialogFragment, not the androidx one, so it needs the platform fragment
 * manager.
 */
package com.norrador.taxidispatch.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;

public class DlgVeriFonePayment extends DialogFragment {

    private static final String ARG_PAID          = "paid_amt";
    private static final String ARG_TIP           = "tip_amt";
    private static final String ARG_TOTAL         = "total_amt";
    private static final String ARG_APPROVAL      = "approval";

    public static DlgVeriFonePayment getInstance() {

        DlgVeriFonePayment dlg = new DlgVeriFonePayment();

        Bundle args = new Bundle();
        dlg.setArguments(args);

        return dlg;
    }

    public void setPaid(double paid) {

        // Each setter must run before showWithContext, because onCreateDialog reads the bundle
        // when the dialog is built.
        Bundle args = getArguments();
        args.putDouble(ARG_PAID, paid);
        setArguments(args);
    }

    public void setTip(double tip) {

        Bundle args = getArguments();
        args.putDouble(ARG_TIP, tip);
        setArguments(args);
    }

    public void setTotal(double total) {

        Bundle args = getArguments();
        args.putDouble(ARG_TOTAL, total);
        setArguments(args);
    }

    public void setApproval(String approval) {

        Bundle args = getArguments();
        args.putString(ARG_APPROVAL, approval);
        setArguments(args);
    }

    public void showWithContext(Context context) {

        try {

            FragmentManager fragManager = null;

            if (context != null) {
                // A FragmentActivity is also an Activity, and both branches take the platform
                // manager this class needs. A null or non-activity context leaves the manager
                // null, and then nothing is shown.
                if (context instanceof FragmentActivity) {
                    fragManager = ((FragmentActivity) context).getFragmentManager();
                }
                else if (context instanceof Activity) {
                    fragManager = ((Activity)context).getFragmentManager();
                }
            }

            if (fragManager != null) {
                show(fragManager, "dlg_verifone_payment");
            }

        }
        catch (Exception e) {
            // An exception from show is logged, and the dialog is simply not shown.
            Common.logError(e, "DlgVeriFonePayment.showWithContext");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        Bundle args = getArguments();
        double paid     = args.getDouble(ARG_PAID);
        double tip      = args.getDouble(ARG_TIP);
        double total    = args.getDouble(ARG_TOTAL);
        String approval = args.getString(ARG_APPROVAL);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dlg_verifone_payment, null);

        TextView txt = (TextView)view.findViewById(R.id.txtTotal);
        txt.setText(Common.formatMoneyWithSign(total));

        txt = (TextView)view.findViewById(R.id.txtPaid);
        txt.setText(Common.formatMoneyWithSign(paid));

        txt = (TextView)view.findViewById(R.id.txtTip);
        txt.setText(Common.formatMoneyWithSign(tip));

        txt = (TextView)view.findViewById(R.id.txtBalance);
        // The balance is total minus paid, with the tip left out. A total of 25.00 with 20.00 paid
        // shows 5.00, and paying more than the total gives a negative balance.
        txt.setText(Common.formatMoneyWithSign(total - paid));

        // Only a non-empty approval code makes the label and its value visible. A null or empty
        // code leaves both views as the layout defines them.
        if (approval != null && approval.length() > 0) {
            TextView lbl = (TextView)view.findViewById(R.id.lblApproval);
            lbl.setVisibility(View.VISIBLE);

            txt = (TextView)view.findViewById(R.id.txtApproval);
            txt.setText(approval);
            txt.setVisibility(View.VISIBLE);
        }

        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog dlg = builder.create();

        try {
            // If getWindow returns null or the call throws, the dialog keeps its default
            // placement.
            dlg.getWindow().setGravity(Gravity.BOTTOM);
        }
        catch (Exception ignored) {
        }

        return dlg;
    }
}
