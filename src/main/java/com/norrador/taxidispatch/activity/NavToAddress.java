/*
 * Lets the user type or pick a street address and hands it back to the calling activity as a
 * NavAddress result. The four fields are filled from an incoming NavAddress extra when one is
 * present. Addresses loaded from the model are listed below the fields, and tapping one copies it
 * into them. Navigate checks the fields and returns RESULT_OK with a new NavAddress under the same
 * extra key, while Cancel returns RESULT_CANCELED. A pending call offer, bid or call closes the
 * screen with no result set, so the caller receives the default RESULT_CANCELED.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.OnStatusUpdateListener;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.info.NavAddress;

import java.util.ArrayList;

public class NavToAddress extends Activity implements View.OnClickListener, OnStatusUpdateListener
{
	/**
	 * Key used both for the address passed in and for the one passed back in the result Intent.
	 */
	public static final String EXTRA_NAV_ADDR = "navAddr";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		try
		{
			_model = AppModel.getInstance();
			if (!_model.isInitialized()) {
				finish();
				return;
			}
			
			if (_model.getSettings().isLandscapeMode()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				setContentView(R.layout.nav_to_addr_land);
			}
			else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				setContentView(R.layout.nav_to_addr);
			}
			
			_txtStreetNbr = (EditText) findViewById(R.id.txtNavToAddrStrNbr);
			_txtStreetName = (EditText) findViewById(R.id.txtNavToAddrStreet);
			_txtCity = (EditText) findViewById(R.id.txtNavToAddrCity);
			_txtState = (EditText) findViewById(R.id.txtNavToAddrState);
			
			if (getIntent().hasExtra(EXTRA_NAV_ADDR)) {
				// Prefills the form; the user can still edit every field before tapping Navigate.
				NavAddress navAddr = getIntent().getParcelableExtra(EXTRA_NAV_ADDR);
				_txtStreetNbr.setText(navAddr.getStreetNbrAsString());
				_txtStreetName.setText(navAddr.getStreet());
				_txtCity.setText(navAddr.getCity());
				_txtState.setText(navAddr.getState());
			}

			LinearLayout layout = (LinearLayout) findViewById(R.id.layoutNavToAddrList);
			// Empties the container before it is filled from the loaded list.
			layout.removeAllViews();
			
			ArrayList<NavAddress> list = _model.loadAddresses();
        	if (list != null && list.size() > 0)
        	{
    			LayoutInflater li = LayoutInflater.from(this);
        		for (NavAddress addr : list)
        		{
                    View v = li.inflate(R.layout.li_address, layout, false);
                    TextView txt = v.findViewById(R.id.txtAddress);
                    txt.setText(addr.toString());
                    // The tag carries the NavAddress so the txtAddress click case can read it
                    // back.
                    txt.setTag(addr);
                    txt.setOnClickListener(this);
                    // Index 0 inserts each row at the top, so the list shows in reverse order:
                    // loading A, B, C displays C, B, A.
                    layout.addView(v, 0);
        		}
			}

			findViewById(R.id.btnNavToAddrNavigate).setOnClickListener(this);
			findViewById(R.id.btnNavToAddrCancel).setOnClickListener(this);

			Common.setScreenBrightness(this, _model.getSettings().getScreenBrightness());
		}
		catch (Exception e) {
			Common.logError(e, "NavToAddress.onCreate");
		}
	}
	
	@Override
	public void onPause() 
	{
		try {
			Common.logMessage("NavToAddress.onPause");
			_model.setStatusUpdateListener(null);
		}
		catch (Exception e) {
			Common.logError(e, "NavToAddress.onPause");
		}
		super.onPause();
	}

	@Override
	public void onResume() 
	{
		try {
			Common.logMessage("NavToAddress.onResume");
			_model.setStatusUpdateListener(this);
		}
		catch (Exception e) {
			Common.logError(e, "NavToAddress.onResume");
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) 
	{
		try
		{
			switch (v.getId()) 
			{
			case R.id.btnNavToAddrNavigate:
				String streetNbr = _txtStreetNbr.getText().toString().trim();
				String street = _txtStreetName.getText().toString().trim();
				String city = _txtCity.getText().toString().trim();
				String state = _txtState.getText().toString().trim();
				// Street number is the only optional field; street, city and state must each be
				// non-blank after trimming.
				if (street.length() == 0 || city.length() == 0 || state.length() == 0) {
					Toast.makeText(this, "Must specify street, city, and state.", Toast.LENGTH_LONG).show();
				}
				else {
					// A blank number becomes 0. Input that doesn't parse as a number shows a
					// message, and the screen stays open.
					if (streetNbr.length() == 0)
						streetNbr = "0";
					int nbr;
					try {
						// A leading sign is accepted: "-5" parses to -5, while "12A" fails and
						// reaches the toast below.
						nbr = Integer.parseInt(streetNbr);
					}
					catch (NumberFormatException nfe) {
						Toast.makeText(this, "Street number must be a number.", Toast.LENGTH_LONG).show();
						break;
					}
					NavAddress addr = new NavAddress();
					addr.setStreetNbr(nbr);
					addr.setStreet(street);
					addr.setCity(city);
					addr.setState(state);
					// The result is a new NavAddress built from the typed values, not the list
					// entry that may have filled them.
					setResult(RESULT_OK, new Intent().putExtra(EXTRA_NAV_ADDR, addr));
					finish();
				}
				break;
				
			case R.id.btnNavToAddrCancel:
				setResult(RESULT_CANCELED);
				finish();
				break;
				
			case R.id.txtAddress:
				// Rows inflated in onCreate route here; a row with no tag leaves the fields
				// unchanged.
				NavAddress addr = (NavAddress) v.getTag();
				if (addr != null) {
					_txtStreetNbr.setText(addr.getStreetNbrAsString());
					_txtStreetName.setText(addr.getStreet());
					_txtCity.setText(addr.getCity());
					_txtState.setText(addr.getState());
				}
				break;
			}
		}
		catch (Exception e) {
			Common.logError(e, "NavToAddress.onClick");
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
	public void onStateChange(AppModel.StateChange state)
	{
		switch (state) 
		{
		case CALL_OFFER_PENDING: case BID_PENDING:
		case CALL_PENDING:
			finish();
			break;
		}
	}
	
	private EditText _txtStreetNbr, _txtStreetName, _txtCity, _txtState;
	private AppModel _model;
	
	/**
	 * Fills the four fields the same way as the txtAddress case in onClick, but logs errors under
	 * its own name.
	 */
	public void onAddressClick(View v)
	{
		try
		{
			NavAddress addr = (NavAddress) v.getTag();
			if (addr != null) {
				_txtStreetNbr.setText(addr.getStreetNbrAsString());
				_txtStreetName.setText(addr.getStreet());
				_txtCity.setText(addr.getCity());
				_txtState.setText(addr.getState());
			}
		}
		catch (Exception e) {
			Common.logError(e, "NavToAddress.onAddressClick");
		}
	}
}
