/*
 * Sets up a grid of zone cells backed by a list of zone objects, with 4 columns in landscape mode
 * and 2 otherwise. Tapping a cell's star flips that zone's favourite flag and redraws only that
 * cell.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.custom.AllZonesAdapter;
import com.norrador.taxidispatch.custom.GridSpaceDecoration;
import com.norrador.taxidispatch.info.SearchReportInfo;

import java.util.ArrayList;

public class RecycleViewTest extends Activity implements View.OnClickListener, AllZonesAdapter.StarClickListener
{
	private AllZonesAdapter _adapter;
	private ArrayList<SearchReportInfo.ZoneInfo> _zones;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.activity_recycle_view_test);
			findViewById(R.id.btnRefresh).setOnClickListener(this);

			int iColumns;
			if (AppModel.getInstance().getSettings().isLandscapeMode())
			{
				iColumns = 4;
			}
			else
			{
				iColumns = 2;
			}

			// onStarClicked indexes this list with positions reported by the adapter, so the list
			// handed to the adapter must keep the same order.
			_zones = new ArrayList<>();
			RecyclerView rv = (RecyclerView) findViewById(R.id.recyclerViewZones);
			rv.setLayoutManager(new GridLayoutManager(this, iColumns));
			_adapter = new AllZonesAdapter(_zones);
			_adapter.setStarClickListener(this);
			rv.setAdapter(_adapter);

			// 4dp spacing between grid cells
			int spacing = Math.round(getResources().getDisplayMetrics().density * 4.0f);
			// Receives the same column count as the GridLayoutManager so the spacing lines up with
			// the grid.
			rv.addItemDecoration(new GridSpaceDecoration(spacing, iColumns));
		}
		catch (Exception e)
		{
			Common.logError(e, "RecycleViewTest.onCreate");
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btnRefresh)
		{
			doRefresh();
		}
	}

	@Override
	public void onStarClicked(int position)
	{
		try
		{
			// A position outside the list throws here and is only logged by the catch below.
			SearchReportInfo.ZoneInfo obj = _zones.get(position);
			obj.IsFav = !obj.IsFav;
			// Redraws just the tapped cell instead of rebinding the whole grid.
			_adapter.notifyItemChanged(position);
		}
		catch (Exception e)
		{
			Common.logError(e, "RecycleViewTest.onStarClicked");
		}
	}

	private void doRefresh()
	{
	}
}
