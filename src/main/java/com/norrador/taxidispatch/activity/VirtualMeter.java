/*
 * Runs the taxi meter screen, showing fare, extras, airport fee, total, passenger count, elapsed
 * time, distance and the GPS, OBD and hire-status indicators, all read from the
 * VirtualMeterManager singleton. Each button changes manager state and then calls updateView to
 * redraw from the manager. Status pushes from AppModel reach onStatusUpdate and are posted to the
 * UI thread through _updateTask. onResume registers this activity as the status listener and takes
 * the wake lock, and onPause undoes both. Entering time off copies the meter totals into the
 * active call and saves it, and End of Trip sets Main.DO_END_TRIP and closes the screen.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.OnStatusUpdateListener;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.util.OBDDataManager;
import com.norrador.taxidispatch.util.VirtualMeterManager;

import java.util.Locale;

public class VirtualMeter extends Activity
	implements View.OnClickListener, OnStatusUpdateListener
{
	/**
	 * Ids passed to showDialog. onCreateDialog builds each dialog once, and onPrepareDialog
	 * refreshes it before every showing.
	 */
	private static final int
		DIALOG_OK = 2,
		DIALOG_AIRPORT_FEE = 3;

	protected AppModel _model;
	protected VirtualMeterManager _manager;

	private TextView
		_txtFare, _txtExtras, _txtAirport, _txtTotal, _txtNbrPax,
		_txtGPS, _txtOBD, _txtStatus, _txtTime, _txtDist;
	private Button _btnTimeOff;
	private EditText _editTxtAirport;
	/**
	 * Must be assigned before showDialog(DIALOG_OK), because the built dialog is reused and
	 * onPrepareDialog copies this text into it each time.
	 */
	private String _okDlgMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			_model = AppModel.getInstance();
			// Closes before the layout is set, so none of the view fields are assigned.
			if (!_model.isInitialized())
			{
				finish();
				return;
			}

			if (_model.getSettings().isLandscapeMode())
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			setContentView(R.layout.activity_virtual_meter);

			_txtFare = findViewById(R.id.txtFare);
			_txtExtras = findViewById(R.id.txtExtra);
			_txtAirport = findViewById(R.id.txtAirportFee);
			_txtTotal = findViewById(R.id.txtTotal);
			_txtNbrPax = findViewById(R.id.txtNbrPax);

			_txtGPS = findViewById(R.id.txtTitleGPS);
			_txtOBD = findViewById(R.id.txtTitleOBD);
			_txtStatus = findViewById(R.id.txtTitleStatus);
			_txtTime = findViewById(R.id.txtTitleTime);
			_txtDist = findViewById(R.id.txtTitleMiles);
			_btnTimeOff = findViewById(R.id.btnTimeOff);

			findViewById(R.id.btnExtraPlus).setOnClickListener(this);
			findViewById(R.id.btnExtraMinus).setOnClickListener(this);
			findViewById(R.id.btnAirportFee).setOnClickListener(this);
			findViewById(R.id.btnNbrPaxMinus).setOnClickListener(this);
			findViewById(R.id.btnNbrPaxPlus).setOnClickListener(this);

			_txtGPS.setOnClickListener(this);
			_txtOBD.setOnClickListener(this);
			_txtDist.setOnClickListener(this);
			_btnTimeOff.setOnClickListener(this);

			// End of Trip is wired only for an active, end-of-trip-eligible call. Otherwise it is
			// hidden with INVISIBLE, which keeps its layout space, and it gets no click listener.
			CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getActiveCall();
			if (call != null && call.isEndOfTripEligible())
				findViewById(R.id.btnEndOfTrip).setOnClickListener(this);
			else
				findViewById(R.id.btnEndOfTrip).setVisibility(View.INVISIBLE);

			_manager = VirtualMeterManager.getInstance();
		}
		catch (Exception e)
		{
			Common.logError(e, "VirtualMeter.onCreate");
		}
	}

	@Override
	protected void onPause()
	{
		Common.logMessage("VirtualMeter.onPause");
		// Stops status callbacks from reaching a paused screen. The listener is registered again
		// in onResume.
		_model.setStatusUpdateListener(null);
		_model.releaseWakeLock();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		try
		{
			Common.logMessage("VirtualMeter.onResume");
			_model.setStatusUpdateListener(this);
			// The listener is set before the first redraw, so any update that arrives after this
			// point is also delivered.
			updateView();

			super.onResume();
			// When checkLaunchActivity returns false and auto sign-out is on, the screen closes
			// without taking the wake lock.
			if (!_model.checkLaunchActivity() && AppModel.getAutoSignOut(getApplicationContext()))
			{
				finish();
				return;
			}
			_model.acquireWakeLock();
		}
		catch (Exception e)
		{
			Common.logError(e, "VirtualMeter.onResume");
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);

		try
		{
			if (id == DIALOG_OK)
			{
				dlg.setTitle(R.string.title_virtual_meter);
				dlg.setMessage(_okDlgMsg);
				dlg.setPositiveButton(android.R.string.ok, null);
			}
			else if (id == DIALOG_AIRPORT_FEE)
			{
				// Reuses the set-rate layout with an airport-fee label. Its two buttons are routed
				// to this activity's onClick as btnSetRate and btnSetRateCancel.
				View view = LayoutInflater.from(this).inflate(R.layout.dlg_set_rate, null);
				((TextView)view.findViewById(R.id.lblRate)).setText(R.string.lbl_airport_fee);
				_editTxtAirport = view.findViewById(R.id.txtSetRate);
				view.findViewById(R.id.btnSetRate).setOnClickListener(this);
				view.findViewById(R.id.btnSetRateCancel).setOnClickListener(this);

				dlg.setTitle("Enter Airport Fee");
				dlg.setView(view);
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "VirtualMeter.onCreateDialog");
		}

		// A dialog is returned even if building it threw, possibly with no content.
		return dlg.create();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		try
		{
			if (id == DIALOG_OK)
				((AlertDialog)dialog).setMessage(_okDlgMsg);
			else if (id == DIALOG_AIRPORT_FEE)
			{
				// Prefills the current fee, or "4.00" when none is set. selectAll makes typing
				// replace the value.
				if (_manager.getAirportFee() > 0)
					_editTxtAirport.setText(Common.formatMoney(_manager.getAirportFee()));
				else
					_editTxtAirport.setText("4.00");
				_editTxtAirport.selectAll();
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "VirtualMeter.onPrepareDialog");
		}
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			switch (v.getId())
			{
				case R.id.btnAirportFee:
					// With a configured surcharge the button toggles the fee. For example, with a
					// surcharge of 5 and a fee of 0 the fee becomes 5, and a second press sets it
					// back to 0. Without a surcharge the amount is typed into a dialog.
					if (_manager.getAirportSurcharge() > 0)
					{
						if (_manager.getAirportFee() > 0)
							_manager.setAirportFee(0);
						else
							_manager.setAirportFee(_manager.getAirportSurcharge());

						updateView();
					}
					else
						showDialog(DIALOG_AIRPORT_FEE);
					break;
				case R.id.btnEndOfTrip:
					// Ending the trip needs meter info and time off. The static flag is set for
					// Main before this screen closes.
					if (_manager.haveInfo())
					{
						if (_manager.isTimeOff())
						{
							Main.DO_END_TRIP = true;
							finish();
						}
						else
						{
							_okDlgMsg = "Put meter in Time Off before clicking End of Trip.";
							showDialog(DIALOG_OK);
						}
					}
					break;
				case R.id.btnExtraMinus:
					if (_manager.haveInfo())
					{
						_manager.decrementExtras();
						updateView();
					}
					break;
				case R.id.btnExtraPlus:
					if (_manager.haveInfo())
					{
						// Extras cannot be added to a flat-rate trip, but the minus button above
						// still removes them.
						if (_manager.isFlatRateSet())
							Toast.makeText(this, "Can't add extras to a flat rate trip.", Toast.LENGTH_SHORT).show();
						else
						{
							_manager.incrementExtras();
							updateView();
						}
					}
					break;
				case R.id.btnNbrPaxMinus:
					// Passenger count changes without the haveInfo check the other meter buttons
					// use.
					_manager.decrementNbrPax();
					updateView();
					break;
				case R.id.btnNbrPaxPlus:
					_manager.incrementNbrPax();
					updateView();
					break;

				case R.id.btnSetRate:
					// Empty input sets the fee to 0, clearing it. A value rounded above 20 is
					// refused with a toast and the dialog stays open. Non-numeric text makes
					// Double.valueOf throw, which is logged by the outer catch, and the dialog
					// also stays open.
					String temp = _editTxtAirport.getText().toString().trim();
					double fee = 0;
					if (temp.length() > 0)
					{
						fee = Double.valueOf(temp);
						fee = Common.roundMoney(fee);
						if (fee > 20)
						{
							Toast.makeText(this, "Airport fee too large, enter an amount less than $20.", Toast.LENGTH_LONG).show();
							break;
						}
					}
					_manager.setAirportFee((float)fee);
					dismissDialog(DIALOG_AIRPORT_FEE);
					updateView();
					break;
				case R.id.btnSetRateCancel:
					dismissDialog(DIALOG_AIRPORT_FEE);
					break;

				case R.id.btnTimeOff:
					if (_manager.haveInfo())
					{
						if (_manager.isTimeOff())
							_manager.setTimeOff(false, true);
						else
						{
							_manager.setTimeOff(true, true);

							// Only the switch into time off writes the meter totals to the active
							// call and saves it. Switching back on writes nothing.
							CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getActiveCall();
							if (call != null)
							{
								call.setMeterFare(_manager.getTotal());
								call.setMeterToll(_manager.getExtras());
								call.setAirportFee(_manager.getAirportFee());
								call.setTripDistance(_manager.getTotalDist());
								_model.updateCallInDB(call);
							}
						}
						updateView();
					}
					break;

				// The GPS title opens GPSInfo, the distance title closes this screen, and the OBD
				// title opens AppStatus.
				case R.id.txtTitleGPS:
					Intent intent = new Intent(this, GPSInfo.class);
					startActivity(intent);
					break;
				case R.id.txtTitleMiles:
					finish();
					break;
				case R.id.txtTitleOBD:
					intent = new Intent(this, AppStatus.class);
					startActivity(intent);
					break;
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "VirtualMeter.onClick");
		}
	}

	@Override
	public Context getContext() { return this; }

	@Override
	public void onStatusUpdate()
	{
		// Posts to the UI thread, so callers on any thread can trigger a redraw. runOnUiThread
		// runs the task at once when already on that thread.
		runOnUiThread(_updateTask);
	}

	@Override
	public void onStateChange(AppModel.StateChange state)
	{
		// Any pending bid, call offer or call closes the meter screen. Other states are ignored.
		switch (state)
		{
			case BID_PENDING:
			case CALL_OFFER_PENDING:
			case CALL_PENDING:
				finish();
				break;
			default:
				break;
		}
	}

	protected void updateView()
	{
		try
		{
			int colorRed = getResources().getColor(R.color.menu_red);
			int colorGreen = getResources().getColor(R.color.menu_green);

			_txtFare.setText(Common.formatMoney(_manager.getFare()));
			_txtExtras.setText(Common.formatMoney(_manager.getExtras()));
			_txtAirport.setText(Common.formatMoney(_manager.getAirportFee()));
			_txtTotal.setText(Common.formatMoney(_manager.getTotal()));
			_txtNbrPax.setText(_manager.getNbrPax() + "");

			if (_manager.haveFix())
				_txtGPS.setBackgroundColor(colorGreen);
			else
				_txtGPS.setBackgroundColor(colorRed);

			// The OBD indicator is touched only when OBD is enabled in settings, and otherwise
			// keeps its layout visibility. It is yellow when connected but NO_RESPONSE is set,
			// green when connected, and red when disconnected.
			if (_model.getSettings().isOBDConnected())
			{
				_txtOBD.setVisibility(View.VISIBLE);
				if (_model.isOBDConnected())
				{
					if (OBDDataManager.getInstance().NO_RESPONSE)
						_txtOBD.setBackgroundColor(getResources().getColor(R.color.app_yellow));
					else
						_txtOBD.setBackgroundColor(colorGreen);
				}
				else
					_txtOBD.setBackgroundColor(colorRed);
			}

			// Without meter info the status reads hired on a red background.
			if (_manager.isInfoSet())
			{
				if (_manager.isTimeOff())
					_txtStatus.setText(R.string.txt_time_off);
				else
					_txtStatus.setText(R.string.txt_hired);
				_txtStatus.setBackgroundColor(getResources().getColor(R.color.text_bg));
			}
			else
			{
				_txtStatus.setText(R.string.txt_hired);
				_txtStatus.setBackgroundColor(colorRed);
			}

			// The button label names the action a press will take, so it reads time on while the
			// meter is in time off.
			if (_manager.isTimeOff())
				_btnTimeOff.setText(R.string.btn_time_on);
			else
				_btnTimeOff.setText(R.string.btn_time_off);

			_txtTime.setText(Common.formatSecondsAsTime(_manager.getTotalTime()));
			// Locale.US keeps a dot as the decimal separator on every device. For example, 3.456
			// displays as "3.5".
			_txtDist.setText(String.format(Locale.US, "%.1f", _manager.getTotalDist()));
		}
		catch (Exception e)
		{
			Common.logError(e, "VirtualMeter.updateView");
		}
	}

	private Runnable _updateTask = new Runnable()
	{
		@Override
		public void run()
		{
			updateView();
		}
	};
}
