/*
 * Opens the place picker with the floating meter hidden and reports the outcome by local broadcast
 * when it closes. A picked address is stored in FloatingMeterService.PickedAddress and announced
 * with the address-picked action. A picker that fails to start is announced with the error action
 * carrying its message, and a cancelled pick sends nothing.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.service.FloatingMeterService;

public class InvisibleActivity extends Activity
{
	private static final int REQUEST_PLACE_PICKER = 1;

	/**
	 * Set only on a RESULT_OK reply from the picker; onDestroy reads it.
	 */
	private boolean _bHaveResults;
	private String _errMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Intent intent;

		super.onCreate(savedInstanceState);
		_bHaveResults = false;
		_errMsg = null;

		try
		{
			intent = new HerePlacePicker.IntentBuilder().hideFloatingMeter().build(InvisibleActivity.this);
			startActivityForResult(intent, REQUEST_PLACE_PICKER);
		}
		catch (Exception e)
		{
			Common.logError(e, "InvisibleActivity.onCreate");
			// Falls back to toString when the exception has no message, so the error extra is
			// never null.
			_errMsg = (e.getMessage() != null) ? e.getMessage() : e.toString();
			// If the picker cannot start, the activity closes at once and onDestroy broadcasts the
			// error.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == REQUEST_PLACE_PICKER && resultCode == RESULT_OK)
		{
			FloatingMeterService.PickedAddress = HerePlacePicker.getResults(data);
			_bHaveResults = true;
		}
		// Finishes on every result, including a cancel.
		finish();
	}

	@Override
	public void onDestroy()
	{
		Intent intent = null;

		try
		{
			// A picked result takes precedence over an error.
			if (_bHaveResults)
				intent = new Intent("intent.action.addr_picked");
			else if (_errMsg != null)
			{
				intent = new Intent("intent.action.show_error");
				intent.putExtra("com.norrador.taxidispatch.err_msg", _errMsg);
			}

			if (intent != null)
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
		catch (Exception e)
		{
			Common.logError(e, "InvisibleActivity.onDestroy");
		}

		super.onDestroy();
	}
}
