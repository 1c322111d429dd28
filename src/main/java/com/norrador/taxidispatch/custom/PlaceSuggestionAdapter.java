/*
 * Shows place suggestions in a RecyclerView, one row per entry with a distance label, a title and
 * a vicinity line. onCreateViewHolder inflates the row layout, and the ViewHolder looks up its
 * three text views and registers itself as the row's click listener. onBindViewHolder then fills
 * those views from the suggestion at the given position. A click is passed, as the holder's
 * adapter position, to the listener set through setItemClickListener, and is dropped while none is
 * set.
 */
package com.norrador.taxidispatch.custom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.util.HerePlacesAPI;

import java.util.List;
import java.util.Locale;

public final class PlaceSuggestionAdapter extends RecyclerView.Adapter<PlaceSuggestionAdapter.ViewHolder>
{
    /**
     * The caller's list itself, not a copy, so getItemCount and onBindViewHolder always read its
     * current contents.
     */
    private List<HerePlacesAPI.PlaceSuggestion> _suggestions;
    private ItemClickListener      _clickListener;

    // constructor
    public PlaceSuggestionAdapter(List<HerePlacesAPI.PlaceSuggestion> suggestions)
    {
        _suggestions = suggestions;
        _clickListener = null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = null;

        try {
            LayoutInflater inflator = LayoutInflater.from(parent.getContext());
            v = inflator.inflate(R.layout.li_place_suggestion, parent, false);
        } catch (Exception e) {
            // A failed inflate is logged and then rethrown, so no holder is built without a view.
            Common.logError(e, "PlaceSuggestionAdapter.onCreateViewHolder");
            throw e;
        }

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        try {
            HerePlacesAPI.PlaceSuggestion suggestion = _suggestions.get(position);
            // The distance is divided by 1609.344; values under 1609.344 keep one decimal and
            // larger ones none, e.g. 800 gives "0.5 mi" and 5000 gives 3.107, shown as "3 mi".
            // Locale.US keeps a dot as the decimal separator on any device locale.
            if (suggestion.Distance < 1609.344F)
                holder.txtDist.setText(String.format(Locale.US, "%.1f mi", (suggestion.Distance / 1609.344F)));
            else
                holder.txtDist.setText(String.format(Locale.US, "%.0f mi", (suggestion.Distance / 1609.344F)));
            holder.txtTitle.setText(suggestion.Title);
            holder.txtSubTitle.setText(suggestion.Vicinity);
        } catch (Exception e) {
            // Any failure while binding, such as a position outside the list, is logged and
            // swallowed, so a recycled row keeps the text it showed before.
            Common.logError(e, "PlaceSuggestionAdapter.onBindViewHolder");
        }
    }

    @Override
    public int getItemCount()
    {
        return _suggestions.size();
    }

    public void setItemClickListener(ItemClickListener listener)
    {
        _clickListener = listener;
    }

    // inner class
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView txtDist,
                 txtTitle,
                 txtSubTitle;

        ViewHolder(View itemView)
        {
            super(itemView);

            try {
                txtDist = (TextView) itemView.findViewById(R.id.txtDistance);
                txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
                txtSubTitle = (TextView) itemView.findViewById(R.id.txtSubTitle);

                itemView.setOnClickListener(this);
            } catch (Exception e) {
                Common.logError(e, "PlaceSuggestionAdapter.ViewHolder()");
            }
        }

        @Override
        public void onClick(View v)
        {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) when the holder is no
            // longer bound, and that value is passed on unchanged.
            if (_clickListener != null)
                _clickListener.onItemClicked(getAdapterPosition());
        }
    }

    // interface for click handling event(s)
    public interface ItemClickListener {
        void onItemClicked(int position);
    }
}
