/*
 * Displays dispatch zones as RecyclerView rows, each with a zone number, a favourite star, a
 * distance and call and cab counts, using colour cues. The adapter keeps its own copy of the zone
 * list, refilled by updateZoneList. A mode flag, set at construction or by setAllZonesFilter,
 * decides whether a row gets full detail or the reduced view from populateViewsFiltered.
 * onCreateViewHolder loads colour resources into shared fields that onBindViewHolder reads later,
 * so binding relies on RecyclerView creating a holder before binding it. Taps on a row's star area
 * or zone area reach the ItemClickListener as separate callbacks carrying the row position.
 */
package com.norrador.taxidispatch.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.info.SearchReportInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchRecyclerAdapter extends RecyclerView.Adapter<SearchRecyclerAdapter.ViewHolder>
{
    /**
     * When true, rows are drawn by populateViewsFiltered, which hides every count. The flag is
     * read on each bind, so a change only affects rows bound afterwards.
     */
    private boolean _bAllZones;
    /**
     * An owned copy: the constructor and updateZoneList copy entries in rather than keeping the
     * caller's list, so later changes to that list show only after updateZoneList.
     */
    private List<SearchReportInfo.ZoneInfo> _zones = new ArrayList<>();
    private ItemClickListener _clickListener;
    /**
     * Filled from resources in onCreateViewHolder and 0 until the first holder is created.
     */
    private int _colorOrange,
            _colorRed,
            _colorGreen,
            _colorLightGray;

    // constructor
    public SearchRecyclerAdapter(List<SearchReportInfo.ZoneInfo> zones, boolean bAllZonesFilter)
    {
        _zones.addAll(zones);
        _clickListener = null;
        _bAllZones = bAllZonesFilter;
    }

    @Override
    public SearchRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        final Context context = parent.getContext();
        final Resources resources = context.getResources();
        View v = LayoutInflater.from(context).inflate(R.layout.new_search_row, parent, false);
        // Reloaded for every new holder, overwriting the fields with the same resource colours
        // each time.
        _colorOrange = resources.getColor(R.color.search_orange);
        _colorRed = resources.getColor(R.color.search_red);
        _colorGreen = resources.getColor(R.color.search_green);
        _colorLightGray = resources.getColor(R.color.lighter_gray);

        return new SearchRecyclerAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SearchRecyclerAdapter.ViewHolder holder, int position)
    {
        try {
            SearchReportInfo.ZoneInfo zone = _zones.get(position);

            // Every branch below sets both the content and the visibility of each view, because a
            // recycled holder still carries the state of the zone it showed before.
            if (zone.IsFav)
                holder.imgStar.setImageResource(R.drawable.ic_star_solid);
            else
                holder.imgStar.setImageResource(R.drawable.ic_star_outline);

            if (_bAllZones)
            {
                populateViewsFiltered(holder, zone);
            }
            else
            {
                // Zero calls clears the background and hides the count. Exactly 1 uses orange. Any
                // other value, such as 3, uses red for both the background and the count text.
                if (zone.NbrCalls == 0)
                {
                    holder.viewZoneBg.setBackgroundResource(android.R.color.transparent);
                    holder.txtCallsHolding.setVisibility(View.INVISIBLE);
                }
                else
                {
                    if (zone.NbrCalls == 1)
                    {
                        holder.viewZoneBg.setBackgroundColor(_colorOrange);
                        holder.txtCallsHolding.setTextColor(_colorOrange);
                    }
                    else
                    {
                        holder.viewZoneBg.setBackgroundColor(_colorRed);
                        holder.txtCallsHolding.setTextColor(_colorRed);
                    }

                    holder.txtCallsHolding.setText(String.valueOf(zone.NbrCalls));
                    holder.txtCallsHolding.setVisibility(View.VISIBLE);
                }

                holder.txtZoneNbr.setText(String.valueOf(zone.ZoneNbr));
                // The else resets the colour to white, so a recycled row does not keep a green
                // zone number.
                if (zone.IsCPosted)
                    holder.txtZoneNbr.setTextColor(_colorGreen);
                else
                    holder.txtZoneNbr.setTextColor(Color.WHITE);
                // Only a positive distance is shown, with no decimals. It is white when the zone
                // has calls, matching the highlighted background, and light gray otherwise.
                if (zone.DistToVeh > 0) {
                    holder.txtZoneMiles.setText(String.format(Locale.US, "%.0f mi", Common.convertFeetToMiles(zone.DistToVeh)));
                    holder.txtZoneMiles.setVisibility(View.VISIBLE);
                    if (zone.NbrCalls > 0)
                        holder.txtZoneMiles.setTextColor(Color.WHITE);
                    else
                        holder.txtZoneMiles.setTextColor(_colorLightGray);
                } else {
                    holder.txtZoneMiles.setVisibility(View.INVISIBLE);
                }

                if (zone.IsSelected)
                    holder.viewZoneBorder.setVisibility(View.VISIBLE);
                else
                    holder.viewZoneBorder.setVisibility(View.INVISIBLE);

                // The cab count and the three call counts below share one rule: a positive value
                // is written and shown, while zero or less hides the view. INVISIBLE keeps the
                // view's space in the layout.
                if (zone.NbrCabs > 0) {
                    holder.txtCabs.setText(String.valueOf(zone.NbrCabs));
                    holder.txtCabs.setVisibility(View.VISIBLE);
                } else {
                    holder.txtCabs.setVisibility(View.INVISIBLE);
                }

                if (zone.NbrCalls15 > 0) {
                    holder.txtCalls15.setText(String.valueOf(zone.NbrCalls15));
                    holder.txtCalls15.setVisibility(View.VISIBLE);
                } else {
                    holder.txtCalls15.setVisibility(View.INVISIBLE);
                }

                if (zone.NbrCalls30 > 0) {
                    holder.txtCalls30.setText(String.valueOf(zone.NbrCalls30));
                    holder.txtCalls30.setVisibility(View.VISIBLE);
                } else {
                    holder.txtCalls30.setVisibility(View.INVISIBLE);
                }

                if (zone.NbrCalls45 > 0) {
                    holder.txtCalls45.setText(String.valueOf(zone.NbrCalls45));
                    holder.txtCalls45.setVisibility(View.VISIBLE);
                } else {
                    holder.txtCalls45.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            // Any failure while binding is logged and swallowed, and the row keeps what it showed
            // before.
            Common.logError(e, "SearchRecyclerAdapter.onBindViewHolder");
        }
    }

    @Override
    public int getItemCount()
    {
        return _zones.size();
    }

    /**
     * Only stores the flag; rows already on screen keep their layout until they are bound again.
     */
    public void setAllZonesFilter(boolean bAllZones)
    {
        _bAllZones = bAllZones;
    }

    public void setItemClickListener(ItemClickListener listener)
    {
        _clickListener = listener;
    }

    /**
     * Replaces the owned list's contents, so getItemCount changes at once, while existing rows
     * change only when they are bound again.
     */
    public void updateZoneList(List<SearchReportInfo.ZoneInfo> zones)
    {
        _zones.clear();
        _zones.addAll(zones);
    }

    /**
     * The reduced row for all-zones mode keeps the zone-number colour, the distance and the
     * selection border. It always clears the background and hides the holding-call, cab and three
     * call counts, and the distance is always light gray. The star is set by the caller before
     * this runs.
     */
    private void populateViewsFiltered(ViewHolder holder, SearchReportInfo.ZoneInfo zone)
    {
        holder.viewZoneBg.setBackgroundResource(android.R.color.transparent);
        holder.txtCallsHolding.setVisibility(View.INVISIBLE);

        holder.txtZoneNbr.setText(String.valueOf(zone.ZoneNbr));
        if (zone.IsCPosted)
            holder.txtZoneNbr.setTextColor(_colorGreen);
        else
            holder.txtZoneNbr.setTextColor(Color.WHITE);

        if (zone.DistToVeh > 0) {
            holder.txtZoneMiles.setText(String.format(Locale.US, "%.0f mi", Common.convertFeetToMiles(zone.DistToVeh)));
            holder.txtZoneMiles.setVisibility(View.VISIBLE);
            holder.txtZoneMiles.setTextColor(_colorLightGray);
        } else {
            holder.txtZoneMiles.setVisibility(View.INVISIBLE);
        }

        if (zone.IsSelected)
            holder.viewZoneBorder.setVisibility(View.VISIBLE);
        else
            holder.viewZoneBorder.setVisibility(View.INVISIBLE);

        holder.txtCabs.setVisibility(View.INVISIBLE);
        holder.txtCalls15.setVisibility(View.INVISIBLE);
        holder.txtCalls30.setVisibility(View.INVISIBLE);
        holder.txtCalls45.setVisibility(View.INVISIBLE);
    }

    // inner class
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        ImageView imgStar;
        TextView txtZoneNbr,
                txtZoneMiles,
                txtCallsHolding,
                txtCabs,
                txtCalls15,
                txtCalls30,
                txtCalls45;
        View viewZoneBg,
                viewZoneBorder;
        private View _viewStarBg;

        ViewHolder(View itemView)
        {
            super(itemView);

            try {
                imgStar = (ImageView) itemView.findViewById(R.id.imgStar);
                txtCallsHolding = (TextView) itemView.findViewById(R.id.txtCallsHolding);
                txtZoneNbr = (TextView) itemView.findViewById(R.id.txtZone);
                txtZoneMiles = (TextView) itemView.findViewById(R.id.txtZoneMiles);
                txtCabs = (TextView) itemView.findViewById(R.id.txtCabs);
                txtCalls15 = (TextView) itemView.findViewById(R.id.txtCalls15);
                txtCalls30 = (TextView) itemView.findViewById(R.id.txtCalls30);
                txtCalls45 = (TextView) itemView.findViewById(R.id.txtCalls45);
                // Held only so onClick can tell star taps apart from zone taps.
                _viewStarBg = itemView.findViewById(R.id.viewStarBG);
                viewZoneBg = itemView.findViewById(R.id.viewZoneBG);
                viewZoneBorder = itemView.findViewById(R.id.viewZoneGreenBorder);

                // Only these two views get click handling; taps elsewhere in the row do nothing.
                _viewStarBg.setOnClickListener(this);
                viewZoneBg.setOnClickListener(this);
            } catch (Exception e) {
                Common.logError(e, "SearchRecyclerAdapter.ViewHolder()");
            }
        }

        @Override
        public void onClick(View v)
        {
            if (_clickListener != null) {
                // The clicked view is matched by identity against the two registered views. The
                // position may be RecyclerView.NO_POSITION (-1) if the holder is no longer bound.
                if (v == _viewStarBg)
                    _clickListener.onStarClicked(getAdapterPosition());
                else if (v == viewZoneBg)
                    _clickListener.onZoneBgClicked(getAdapterPosition());
            }
        }
    }

    // interface for click handling events
    public interface ItemClickListener {
        void onStarClicked(int position);
        void onZoneBgClicked(int position);
    }
}
