/*
 * Shows details of the OBD meter: API and firmware version, serial number, app name and version,
 * and a list of audit trail entries. Two tab views switch the list between the audit trail and the
 * calibration audit trail. Each switch or refresh copies the chosen list from GalsarenOBDManager
 * into the list the RecyclerView adapter holds, sorted by entry number with the highest first.
 * When a meter is connected, onCreate requests both trails from the manager. The screen refreshes
 * on resume and on OBD_INFO or OBD_BROADCAST state changes.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.OnStatusUpdateListener;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.custom.AuditTrailRecyclerAdapter;
import com.norrador.taxidispatch.serial.GalsarenOBDManager;
import com.galsaren.obd.entity.AuditTrail;
import com.galsaren.obd.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class ObdMeterInfo extends Activity implements OnStatusUpdateListener, View.OnClickListener
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		try {
			AppModel model = AppModel.getInstance();
			if (model.getSettings().isLandscapeMode())
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

			setContentView(R.layout.activity_obd_info);
	
			_viewAudit = findViewById(R.id.txtAuditTrail);
			_viewCalibration = findViewById(R.id.txtCalibTrail);
	        
			_bAuditSelected = true;
			// The selected state of the two views marks the current tab. _bAuditSelected mirrors
			// it and decides which trail updateView loads.
			_viewAudit.setSelected(true);
			_viewAudit.setOnClickListener(this);
			_viewCalibration.setOnClickListener(this);
			
			// Adds ten entries numbered 1 to 10, each with the current time and the same fixed
			// bytes, then hides the button so it works only once. _audit and _adapter are assigned
			// further down, but a click is only delivered after onCreate returns. The next
			// updateView replaces these entries.
			findViewById(R.id.btnAddAudits).setOnClickListener(v -> {
				try
				{
					for (int i = 1; i < 11; ++i) {
						AuditTrail at = new AuditTrail(Calendar.getInstance(), i, Utils.toByteArray("313233"));
						_audit.add(at);
					}
					
					_adapter.notifyDataSetChanged();
				}
				catch (Exception e) {
					Common.logError(e, "ObdMeterInfo.onClick");
				}
				
				v.setVisibility(View.GONE);
			});
			
			// The adapter keeps this list instance; updateView clears and refills it in place, so
			// it must not be swapped for a new list.
			_audit = new ArrayList<>();
			_adapter = new AuditTrailRecyclerAdapter(_audit);
			RecyclerView rv = findViewById(R.id.recyclerViewAuditTrail);
			rv.setAdapter(_adapter);
			rv.setLayoutManager(new LinearLayoutManager(this));

			if (AppModel.getInstance().isMeterConnected()) {
				GalsarenOBDManager.getInstance().sendCommand(GalsarenOBDManager.Command.AUDIT_TRAIL, 0);
				GalsarenOBDManager.getInstance().sendCommand(GalsarenOBDManager.Command.CALIB_AUDIT_TRAIL, 0);
			}
		}
		catch (Exception e) {
			Common.logError(e, "ObdMeterInfo.onCreate");
		}
	}

	@Override
	public void onPause() 
	{
		Common.logMessage("ObdMeterInfo.onPause");
		AppModel.getInstance().setStatusUpdateListener(null);
		super.onPause();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		Common.logMessage("ObdMeterInfo.onResume");
		AppModel.getInstance().setStatusUpdateListener(this);
		
		// Auto sign-out closes the screen; otherwise the view is rebuilt from the manager's
		// current data.
		if (AppModel.getAutoSignOut(getApplicationContext())) {
			finish();
		}
		else {
			updateView();
		}
	}

	@Override
	public Context getContext() 
	{
		return this;
	}

	@Override
	public void onStatusUpdate() {
		// nothing to do
	}

	@Override
	public void onStateChange(AppModel.StateChange state) {
		if (state == AppModel.StateChange.OBD_INFO || state == AppModel.StateChange.OBD_BROADCAST) {
			// runOnUiThread makes the view update run on the main thread, whatever thread delivers
			// the change.
			runOnUiThread(() -> updateView());
		}
	}
	
	private View _viewAudit;
	private View _viewCalibration;
	private boolean _bAuditSelected;
	
	private ArrayList<AuditTrail> _audit;
	private AuditTrailRecyclerAdapter _adapter;
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.txtAuditTrail:
			// Tapping the tab that is already selected does nothing; only tapping the other tab
			// toggles.
			if (!_bAuditSelected)
				toggleAuditSelection();
			break;
			
		case R.id.txtCalibTrail:
			if (_bAuditSelected)
				toggleAuditSelection();
			break;
		}
	}

	private void toggleAuditSelection()
	{
		try
		{
			// Flips both views and the flag together, then rebuilds the list for the new tab.
			if (_bAuditSelected) {
				_viewAudit.setSelected(false);
				_viewCalibration.setSelected(true);
				_bAuditSelected = false;
			}
			else {
				_viewAudit.setSelected(true);
				_viewCalibration.setSelected(false);
				_bAuditSelected = true;
			}
			updateView();
		}
		catch (Exception e) {
			Common.logError(e, "ObdMeterInfo.toggleAuditSelection");
		}
	}
	
	private void updateView()
	{
		try {
			GalsarenOBDManager obd = GalsarenOBDManager.getInstance();
	
			TextView txt = findViewById(R.id.txtObdApiVersion);
			txt.setText(obd.getAPIVersion());
	
			txt = findViewById(R.id.txtObdFirmwareVersion);
			txt.setText(obd.getFirmwareVersion());
	
			int serialNbr = obd.getSerialNbr();
			txt = findViewById(R.id.txtObdSerialNbr);
			// A serial number of 0 or less shows an empty field.
			if (serialNbr > 0)
				txt.setText(String.format(Locale.US, "%d", serialNbr));
			else
				txt.setText("");
	
			txt = findViewById(R.id.txtObdAppInfo);
			String appName = getString(R.string.app_name);
			String version = "1.591";
			txt.setText(String.format("\"%s\" app (version %s) by Sample Dispatch Co.", appName, version));
			
			ArrayList<AuditTrail> list;
			if (_bAuditSelected)
				list = GalsarenOBDManager.getInstance().getAuditTrail();
			else
				list = GalsarenOBDManager.getInstance().getCalibAuditTrail();
			
			// Sorted descending, so numbers 3, 1, 2 become 3, 2, 1. A null list leaves the display
			// empty after the clear below.
			if (list != null && list.size() > 0)
				Collections.sort(list, new AuditComparator(false));
			
			_audit.clear();
			if (list != null)
				_audit.addAll(list);
			
			_adapter.notifyDataSetChanged();
		}
		catch (Exception e) {
			Common.logError(e, "ObdMeterInfo.updateView");
		}
	}
	
	/**
	 * Orders entries by getNumber and reverses the result when _bAscending is false. For example,
	 * numbers 2 and 5 give i = -1, and Integer.compare(0, -1) returns 1, so 5 comes before 2.
	 */
	private static class AuditComparator implements Comparator<AuditTrail>
	{
		AuditComparator(boolean bAscending) {
			_bAscending = bAscending;
		}
		
		final boolean _bAscending;
		
		@Override
		public int compare(AuditTrail o1, AuditTrail o2) 
		{
			int i = Integer.compare(o1.getNumber(), o2.getNumber());
			if (_bAscending)
				return i;
			return Integer.compare(0, i);
		}
	}
}
