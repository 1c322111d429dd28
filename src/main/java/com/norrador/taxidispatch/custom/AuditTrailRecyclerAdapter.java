/*
 * Lists AuditTrail entries in a RecyclerView, each row showing the entry's number, date and time,
 * id and value. Creating, binding and view lookup are each wrapped in try/catch, and failures are
 * logged through Common.logError instead of being thrown, so one bad entry does not stop the list
 * from scrolling.
 */
package com.norrador.taxidispatch.custom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.galsaren.obd.entity.AuditTrail;
import com.galsaren.obd.util.Utils;

import java.util.ArrayList;
import java.util.Locale;

import javax.annotation.Nonnull;

public class AuditTrailRecyclerAdapter extends RecyclerView.Adapter<AuditTrailRecyclerAdapter.ViewHolder> {
    /**************************************************
     *                    Members
     **************************************************/
    private ArrayList<AuditTrail> _audit;

    /**************************************************
     *                     Methods
     **************************************************/
    public AuditTrailRecyclerAdapter(@Nonnull ArrayList<AuditTrail> audit) {
        // Held by reference; the list must be non-null because getItemCount calls size on it.
        _audit = audit;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        try {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_audit_trail, parent, false);
        }
        catch (Exception e) {
            Common.logError(e, "AuditTrailRecyclerAdapter.onCreateViewHolder");
        }
        return new AuditTrailRecyclerAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // A failure on any line here is logged and swallowed, so the fields not yet set keep
            // the text from the row this holder last showed.
            AuditTrail at = _audit.get(position);

            // Number and id use Locale.US so they print as ASCII digits on any device locale.
            holder.txtNbr.setText(String.format(Locale.US, "%d", at.getNumber()));
            // The date text comes entirely from Common.formatDateTime24.
            holder.txtDate.setText(Common.formatDateTime24(at.getDate()));
            holder.txtId.setText(String.format(Locale.US, "%d", at.getId()));
            holder.txtValue.setText(String.format("%s", Utils.toString(at.getValue())));
        }
        catch (Exception e) {
            Common.logError(e, "AuditTrailRecyclerAdapter.onBindViewHolder");
        }
    }

    @Override
    public int getItemCount() {
        return _audit.size();
    }

    /**************************************************
     *              Nested ViewHolder
     **************************************************/
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtNbr;
        TextView txtDate;
        TextView txtId;
        TextView txtValue;

        ViewHolder(View itemView)
        {
            super(itemView);
            try {
                txtNbr = (TextView) itemView.findViewById(R.id.txtNbr);
                txtDate = (TextView) itemView.findViewById(R.id.txtDate);
                txtId = (TextView) itemView.findViewById(R.id.txtId);
                txtValue = (TextView) itemView.findViewById(R.id.txtValue);
            }
            catch (Exception e) {
                Common.logError(e, "DlgObdAuditTrail.ViewHolder()");
            }
        }
    }
}
