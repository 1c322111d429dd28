/*
 * Shows SearchReportInfo.ZoneInfo entries in a RecyclerView, one row per zone with its number and
 * a star that is solid when IsFav is true and outlined otherwise. Taps on a row's star background
 * go to an optional StarClickListener with the adapter position. The adapter never changes IsFav
 * itself, so the listener's owner must update the zone and notify the adapter for the star to
 * redraw.
 */
package com.norrador.taxidispatch.custom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.info.SearchReportInfo;

import java.util.List;
import java.util.Locale;

public class AllZonesAdapter extends RecyclerView.Adapter<AllZonesAdapter.ViewHolder> {
    /**
     * Kept by reference; getItemCount and binding read it live, so caller changes need a notify
     * call to appear.
     */
    private List<SearchReportInfo.ZoneInfo> _zones;
    /**
     * Null until setStarClickListener is called; clicks before then are dropped.
     */
    private StarClickListener _clickListener;

    // Constructor
    public AllZonesAdapter(List<SearchReportInfo.ZoneInfo> zones) {
        _zones = zones;
        _clickListener = null;
    }

    // Inflate the view from a layout
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.new_search_zone_item, parent, false);

        return new ViewHolder(v);
    }

    // Bind data based on view holder
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SearchReportInfo.ZoneInfo obj = _zones.get(position);

        // Locale.US keeps the zone number in ASCII digits whatever the device locale.
        holder.txtZoneNbr.setText(String.format(Locale.US, "%d", obj.ZoneNbr));
        // Both branches set the image, because a recycled holder would otherwise keep the previous
        // row's star.
        if (obj.IsFav == true) holder.imgStar.setImageResource(R.drawable.ic_star_solid);
        else holder.imgStar.setImageResource(R.drawable.ic_star_outline);
    }

    // Number of items in grid
    @Override
    public int getItemCount() {
        return _zones.size();
    }

    // Assign the click listener from outside
    public void setStarClickListener(StarClickListener clickListener) {
        _clickListener = clickListener;
    }

    // Listener for star clicks
    public interface StarClickListener {
        void onStarClicked(int position);
    }

    /**************************************************
     *              Nested ViewHolder
     **************************************************/
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgStar;
        TextView txtZoneNbr;

        ViewHolder(View itemView)
        {
            super(itemView);
            imgStar = (ImageView) itemView.findViewById(R.id.imgStar);
            txtZoneNbr = (TextView) itemView.findViewById(R.id.txtZoneNbr);

            // Add listener for the star
            View viewStarBG = itemView.findViewById(R.id.viewStarBG);
            // The click is wired to the star's background view rather than imgStar, making that
            // view's area the touch target.
            viewStarBG.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Report the position of the clicked star
            if (_clickListener != null) _clickListener.onStarClicked(getAdapterPosition());
        }
    }
}
