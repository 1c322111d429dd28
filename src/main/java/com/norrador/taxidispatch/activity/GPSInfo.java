/*
 * Activity that shows the latest location fix from MyLocation (accuracy, latitude, longitude, fix
 * time, age, speed and heading). When DispatchApplication.ALLOW_TEST_LOC is set, it also shows an
 * editable table of six test coordinates held in the TestLocInfo singleton. The model reports
 * status changes through the OnStatusUpdateListener callbacks, which are registered in onResume
 * and cleared in onPause, and each update posts updateView to the UI thread. A row button copies
 * that row's text fields into TestLocInfo and makes the row current, and the GPS button selects
 * index -1. The screen closes when the model is not initialized, on auto sign-out, or when a bid,
 * call offer or call becomes pending, and leaving through back or close saves the test locations.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.DispatchApplication;
import com.norrador.taxidispatch.OnStatusUpdateListener;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.info.TestLocInfo;
import com.norrador.taxidispatch.util.MyLocation;

import java.util.Calendar;

public final class GPSInfo extends Activity implements OnStatusUpdateListener, View.OnClickListener {
	
	private AppModel _model;
	/**
	 * Holds six latitude/longitude slots plus the current index; populateTestLocs and onClick both
	 * depend on it, so it must be assigned before either runs.
	 */
	private TestLocInfo _testInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		try {
			//get the application model...
			_model = AppModel.getInstance();
			// An uninitialized model ends the activity before any layout or listener is set up.
			if(_model.isInitialized() == false) {
				finish();
				return;
			}
			
			//set the layout...
			if(_model.getSettings().isLandscapeMode()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				setContentView(R.layout.gps_info_land);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				setContentView(R.layout.gps_info);
			}
			
			findViewById(R.id.btnGPSInfoClose).setOnClickListener(this);
			
			findViewById(R.id.btnGPSInfoTestLoc1).setOnClickListener(this);
			findViewById(R.id.btnGPSInfoTestLoc2).setOnClickListener(this);
			findViewById(R.id.btnGPSInfoTestLoc3).setOnClickListener(this);
			findViewById(R.id.btnGPSInfoTestLoc4).setOnClickListener(this);
			findViewById(R.id.btnGPSInfoTestLoc5).setOnClickListener(this);
			findViewById(R.id.btnGPSInfoTestLoc6).setOnClickListener(this);
			findViewById(R.id.btnGPSInfoUseGPSLoc).setOnClickListener(this);
			
			//update the view...
			updateView();
			
			//get the test location info object...
			_testInfo = TestLocInfo.getInstance();
			
			//populate the test locations...
			populateTestLocs();

			//set the screen brightness...
			Common.setScreenBrightness(this, _model.getSettings().getScreenBrightness());
		} catch(Exception e) {
			Common.logError(e, "GPSInfo.onCreate");
		}
	}
	
	@Override
	public void onBackPressed() {
		try {
			// The close button also routes here through onClick, so both exits save. Only values
			// already copied into _testInfo by a row button are saved; text typed without pressing
			// that row's button is not stored.
			if(DispatchApplication.ALLOW_TEST_LOC) {
				_testInfo.saveLocations(getApplicationContext());
			}
		} catch(Exception e) {
			Common.logError(e, "GPSInfo.onBackPressed");
		}
		// Called outside the try so the activity still closes even if saving throws.
		super.onBackPressed();
	}
	
	@Override
	public void onPause() {
		
		Common.logMessage("GPSInfo.onPause");
		
		//cancel the status update listener...
		_model.setStatusUpdateListener(null);
		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		try {
			Common.logMessage("GPSInfo.onResume");
			
			// Checked on every resume, not only at creation, so a sign-out that happens while the
			// screen is hidden still closes it.
			if(AppModel.getAutoSignOut(getApplicationContext())) {
				finish();
				return;
			}
			
			//set the status update listener...
			_model.setStatusUpdateListener(this);
			
			//check if an activity needs to be launched...
			_model.checkLaunchActivity();			
		} catch (Exception e) {
			Common.logError(e, "GPSInfo.onResume");
		}
	}

	@Override
	public Context getContext() {
		// Supplies the context that the model's listener interface asks for.
		return this;
	}
	
	@Override
	public void onStatusUpdate() {
		try {
			// Posting through runOnUiThread keeps the view changes on the UI thread, whichever
			// thread delivers the update.
			runOnUiThread(_updateViewTask);
		} catch (Exception e) {
			Common.logError(e, "GPSInfo.onStatusUpdate");
		}
	}

	@Override
	public void onStateChange(AppModel.StateChange state) {
		
		// Only these three states close the screen; every other state change is ignored here.
		switch(state) {
			case BID_PENDING:
			case CALL_OFFER_PENDING:
			case CALL_PENDING:
				finish();
				break;
			default:
				break;
		}
	}	

	@Override
	public void onClick(View v) {
		
		try {
			// Row buttons 1 to 6 map to slot indices 0 to 5. A blank field stores 0.0, and other
			// text goes through Double.parseDouble. For example, latitude "40.5" with an empty
			// longitude stores (40.5, 0.0) in slot 0 and highlights row 1. Unparseable text
			// throws, which is caught below. In that case the latitude may already be stored while
			// the longitude and the current index stay unchanged.
			switch(v.getId()) {
				case R.id.btnGPSInfoClose:
					onBackPressed();
					break;
				case R.id.btnGPSInfoTestLoc1:
					{
						EditText lat = (EditText) findViewById(R.id.txtGPSInfoTestLat1);
						EditText lon = (EditText) findViewById(R.id.txtGPSInfoTestLon1);
						String temp = lat.getText().toString().trim();
						if(temp.length() > 0) {
							_testInfo.setLatAt(0, Double.parseDouble(temp));
						} else {
							_testInfo.setLatAt(0, 0.0);
						}
						temp = lon.getText().toString().trim();
						if(temp.length() > 0) {
							_testInfo.setLonAt(0, Double.parseDouble(temp));
						} else {
							_testInfo.setLonAt(0, 0.0);
						}
						_testInfo.setCurrentLoc(0);
						setSelectedTestLoc(0);
					}
					break;
				case R.id.btnGPSInfoTestLoc2:
					{
						EditText lat = (EditText) findViewById(R.id.txtGPSInfoTestLat2);
						EditText lon = (EditText) findViewById(R.id.txtGPSInfoTestLon2);
						String temp = lat.getText().toString().trim();
						if(temp.length() > 0) {
							_testInfo.setLatAt(1, Double.parseDouble(temp));
						} else {
							_testInfo.setLatAt(1, 0.0);
						}
						temp = lon.getText().toString().trim();
						if(temp.length() > 0) {
							_testInfo.setLonAt(1, Double.parseDouble(temp));
						} else {
							_testInfo.setLonAt(1, 0.0);
						}
						_testInfo.setCurrentLoc(1);
						setSelectedTestLoc(1);
					}
					break;
				case R.id.btnGPSInfoTestLoc3:
					{
						EditText lat = (EditText) findViewById(R.id.txtGPSInfoTestLat3);
						EditText lon = (EditText) findViewById(R.id.txtGPSInfoTestLon3);
						String temp = lat.getText().toString().trim();
						if(temp.length() > 0) {
							_testInfo.setLatAt(2, Double.parseDouble(temp));
						} else {
							_testInfo.setLatAt(2, 0.0);
						}
						temp = lon.getText().toString().trim();
						if(temp.length() > 0) {
							_testInfo.setLonAt(2, Double.parseDouble(temp));
						} else {
							_testInfo.setLonAt(2, 0.0);
						}
						_testInfo.setCurrentLoc(2);
						setSelectedTestLoc(2);
					}
					break;
				case R.id.btnGPSInfoTestLoc4:
					{
						EditText lat = (EditText) findViewById(R.id.txtGPSInfoTestLat4);
						EditText lon = (EditText) findViewById(R.id.txtGPSInfoTestLon4);
						String temp = lat.getText().toString().trim();
						if(temp.length() > 0) {
							_testInfo.setLatAt(3, Double.parseDouble(temp));
						} else {
							_testInfo.setLatAt(3, 0.0);
						}
						temp = lon.getText().toString().trim();
						if(temp.length() > 0) {
							_testInfo.setLonAt(3, Double.parseDouble(temp));
						} else {
							_testInfo.setLonAt(3, 0.0);
						}
						_testInfo.setCurrentLoc(3);
						setSelectedTestLoc(3);
					}
					break;
				case R.id.btnGPSInfoTestLoc5:
					{
						EditText lat = (EditText) findViewById(R.id.txtGPSInfoTestLat5);
						EditText lon = (EditText) findViewById(R.id.txtGPSInfoTestLon5);
						String temp = lat.getText().toString().trim();
						if(temp.length() > 0) {
							_testInfo.setLatAt(4, Double.parseDouble(temp));
						} else {
							_testInfo.setLatAt(4, 0.0);
						}
						temp = lon.getText().toString().trim();
						if(temp.length() > 0) {
							_testInfo.setLonAt(4, Double.parseDouble(temp));
						} else {
							_testInfo.setLonAt(4, 0.0);
						}
						_testInfo.setCurrentLoc(4);
						setSelectedTestLoc(4);
					}
					break;
				case R.id.btnGPSInfoTestLoc6:
					{
						EditText lat = (EditText) findViewById(R.id.txtGPSInfoTestLat6);
						EditText lon = (EditText) findViewById(R.id.txtGPSInfoTestLon6);
						String temp = lat.getText().toString().trim();
						if(temp.length() > 0) {
							_testInfo.setLatAt(5, Double.parseDouble(temp));
						} else {
							_testInfo.setLatAt(5, 0.0);
						}
						temp = lon.getText().toString().trim();
						if(temp.length() > 0) {
							_testInfo.setLonAt(5, Double.parseDouble(temp));
						} else {
							_testInfo.setLonAt(5, 0.0);
						}
						_testInfo.setCurrentLoc(5);
						setSelectedTestLoc(5);
					}
					break;
				case R.id.btnGPSInfoUseGPSLoc:
					{
						// Index -1 matches no row, so setSelectedTestLoc clears every highlight.
						_testInfo.setCurrentLoc(-1);
						setSelectedTestLoc(-1);
					}
					break;
				default:
					break;
			}
		} catch(Exception e) {
			Common.logError(e, "GPSInfo.onClick");
		}
	}

	/**
	 * A single Runnable is reused for every status update instead of allocating one per callback.
	 */
	private Runnable _updateViewTask = new Runnable() {
		
		@Override
		public void run() {
			updateView();
		}
	};
	
	private void populateTestLocs() {
		
		try {
			// This flag alone decides whether the header, the table and the GPS button are shown
			// or hidden.
			if(DispatchApplication.ALLOW_TEST_LOC) {
				//get the header view...
				View v = findViewById(R.id.lblGPSInfoTestLocs);
				// Only the header is null-checked. A missing table or button throws, which is
				// caught and logged, and the remaining fields are not filled.
				if(v != null) v.setVisibility(View.VISIBLE);
				//get the table view...
				v = findViewById(R.id.tableGPSInfoTestLocs);
				v.setVisibility(View.VISIBLE);
				//get the view to use GPS location...
				v = findViewById(R.id.btnGPSInfoUseGPSLoc);
				v.setVisibility(View.VISIBLE);
				
				//get the current info...
				double d = _testInfo.getLatAt(0);
				// A value of exactly 0 counts as unset and leaves the field blank, mirroring
				// onClick, which stores 0.0 for a blank field. A real coordinate of 0.0 therefore
				// reappears as an empty field.
				if(d != 0) {
					EditText txt = (EditText) findViewById(R.id.txtGPSInfoTestLat1);
					txt.setText(String.valueOf(d));
				}
				d = _testInfo.getLonAt(0);
				if(d != 0) {
					EditText txt = (EditText) findViewById(R.id.txtGPSInfoTestLon1);
					txt.setText(String.valueOf(d));
				}
				d = _testInfo.getLatAt(1);
				if(d != 0) {
					EditText txt = (EditText) findViewById(R.id.txtGPSInfoTestLat2);
					txt.setText(String.valueOf(d));
				}
				d = _testInfo.getLonAt(1);
				if(d != 0) {
					EditText txt = (EditText) findViewById(R.id.txtGPSInfoTestLon2);
					txt.setText(String.valueOf(d));
				}
				d = _testInfo.getLatAt(2);
				if(d != 0) {
					EditText txt = (EditText) findViewById(R.id.txtGPSInfoTestLat3);
					txt.setText(String.valueOf(d));
				}
				d = _testInfo.getLonAt(2);
				if(d != 0) {
					EditText txt = (EditText) findViewById(R.id.txtGPSInfoTestLon3);
					txt.setText(String.valueOf(d));
				}
				d = _testInfo.getLatAt(3);
				if(d != 0) {
					EditText txt = (EditText) findViewById(R.id.txtGPSInfoTestLat4);
					txt.setText(String.valueOf(d));
				}
				d = _testInfo.getLonAt(3);
				if(d != 0) {
					EditText txt = (EditText) findViewById(R.id.txtGPSInfoTestLon4);
					txt.setText(String.valueOf(d));
				}
				d = _testInfo.getLatAt(4);
				if(d != 0) {
					EditText txt = (EditText) findViewById(R.id.txtGPSInfoTestLat5);
					txt.setText(String.valueOf(d));
				}
				d = _testInfo.getLonAt(4);
				if(d != 0) {
					EditText txt = (EditText) findViewById(R.id.txtGPSInfoTestLon5);
					txt.setText(String.valueOf(d));
				}
				d = _testInfo.getLatAt(5);
				if(d != 0) {
					EditText txt = (EditText) findViewById(R.id.txtGPSInfoTestLat6);
					txt.setText(String.valueOf(d));
				}
				d = _testInfo.getLonAt(5);
				if(d != 0) {
					EditText txt = (EditText) findViewById(R.id.txtGPSInfoTestLon6);
					txt.setText(String.valueOf(d));
				}
				
				// Restores the highlight for the saved current index, or clears all rows when it
				// is -1.
				setSelectedTestLoc(_testInfo.getCurrentLoc());
				
			} else {
				//get the header view...
				View v = findViewById(R.id.lblGPSInfoTestLocs);
				if(v != null) v.setVisibility(View.GONE);
				//get the table view...
				v = findViewById(R.id.tableGPSInfoTestLocs);
				v.setVisibility(View.GONE);
				//get the view to use GPS location...
				v = findViewById(R.id.btnGPSInfoUseGPSLoc);
				v.setVisibility(View.GONE);
			}
		} catch(Exception e) {
			Common.logError(e, "GPSInfo.populateTestLocs");
		}
	}
	
	/**
	 * Highlights row index+1 with text_bg and clears every other row with background resource 0.
	 * Any index outside 0 to 5 leaves all six rows cleared.
	 */
	private void setSelectedTestLoc(int index) {
		
		try {
			TableRow vRow = (TableRow) findViewById(R.id.tableRowGPSInfoLoc1);
			if(index == 0) {
				vRow.setBackgroundResource(R.color.text_bg);
			} else {
				vRow.setBackgroundResource(0);
			}
			vRow = (TableRow) findViewById(R.id.tableRowGPSInfoLoc2);
			if(index == 1) {
				vRow.setBackgroundResource(R.color.text_bg);
			} else {
				vRow.setBackgroundResource(0);
			}
			vRow = (TableRow) findViewById(R.id.tableRowGPSInfoLoc3);
			if(index == 2) {
				vRow.setBackgroundResource(R.color.text_bg);
			} else {
				vRow.setBackgroundResource(0);
			}
			vRow = (TableRow) findViewById(R.id.tableRowGPSInfoLoc4);
			if(index == 3) {
				vRow.setBackgroundResource(R.color.text_bg);
			} else {
				vRow.setBackgroundResource(0);
			}
			vRow = (TableRow) findViewById(R.id.tableRowGPSInfoLoc5);
			if(index == 4) {
				vRow.setBackgroundResource(R.color.text_bg);
			} else {
				vRow.setBackgroundResource(0);
			}
			vRow = (TableRow) findViewById(R.id.tableRowGPSInfoLoc6);
			if(index == 5) {
				vRow.setBackgroundResource(R.color.text_bg);
			} else {
				vRow.setBackgroundResource(0);
			}
		} catch(Exception e) {
			Common.logError(e, "GPSInfo.setSelectedTestLoc");
		}
	}
	
	private void updateView() {
		try {
			//update the last reported location...
			Location loc = MyLocation.getInstance().getCurrentLocation();
			if(loc != null) {
				TextView txt = (TextView) findViewById(R.id.txtGPSInfoAccuracy);
				txt.setText((MyLocation.getInstance().getCurrentAccuracy() + " feet"));
				txt = (TextView) findViewById(R.id.txtGPSInfoLat);
				// FORMAT_DEGREES renders decimal degrees, for example -73.98 rather than
				// degrees-minutes-seconds.
				txt.setText(Location.convert(loc.getLatitude(), Location.FORMAT_DEGREES));
				txt = (TextView) findViewById(R.id.txtGPSInfoLon);
				txt.setText(Location.convert(loc.getLongitude(), Location.FORMAT_DEGREES));
				txt = (TextView) findViewById(R.id.txtGPSInfoTime);
				long time = loc.getTime();
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(time);
				txt.setText(Common.formatTime(cal));
				txt = (TextView) findViewById(R.id.txtGPSInfoAge);
				// Integer division truncates to whole seconds, so a fix taken 2,500 ms ago shows
				// 2. The value goes negative if the fix time is ahead of the device clock.
				long age = (System.currentTimeMillis() - time) / 1000;
				txt.setText(String.valueOf(age));
				txt = (TextView) findViewById(R.id.txtGPSInfoSpeed);
				// getSpeed is in metres per second, and 2.237 converts it to miles per hour. For
				// example, 10 m/s shows "22.37".
				txt.setText(String.format("%.2f", (loc.getSpeed() * 2.237f)));
				txt = (TextView) findViewById(R.id.txtGPSInfoHeading);
				if(loc.hasBearing()) {
					// Math.round on a float returns an int, so heading is a whole number and the
					// integer band edges below leave no gaps. For example, 10.4 rounds to 10 (N),
					// 10.6 to 11 (NNE), and 359.6 to 360, which the first test catches as N.
					float heading = Math.round(loc.getBearing());
					//north wraps around 0 degrees
					if(heading >= 350 || heading <= 10) {
						txt.setText(String.format("N (%.0f)", heading));
					} else if(heading >= 11 && heading <= 45) {
						txt.setText(String.format("NNE (%.0f)", heading));
					} else if(heading >= 46 && heading <= 79) {
						txt.setText(String.format("NE (%.0f)", heading));
					} else if(heading >= 80 && heading <= 100) {
						txt.setText(String.format("E (%.0f)", heading));
					} else if(heading >= 101 && heading <= 135) {
						txt.setText(String.format("SE (%.0f)", heading));
					} else if(heading >= 136 && heading <= 169) {
						txt.setText(String.format("SSE (%.0f)", heading));
					} else if(heading >= 170 && heading <= 190) {
						txt.setText(String.format("S (%.0f)", heading));
					} else if(heading >= 191 && heading <= 225) {
						txt.setText(String.format("SSW (%.0f)", heading));
					} else if(heading >= 226 && heading <= 259) {
						txt.setText(String.format("SW (%.0f)", heading));
					} else if(heading >= 260 && heading <= 280) {
						txt.setText(String.format("W (%.0f)", heading));
					} else if(heading >= 281 && heading <= 315) {
						txt.setText(String.format("NW (%.0f)", heading));
					} else if(heading >= 316 && heading <= 349) {
						txt.setText(String.format("NNW (%.0f)", heading));
					}
				} else {
					// A fix without a bearing shows "Not Available" instead of a direction.
					txt.setText("Not Available");
				}
				
			} else {
				TextView txt = (TextView) findViewById(R.id.txtGPSInfoAccuracy);
				txt.setText("");
				txt = (TextView) findViewById(R.id.txtGPSInfoLat);
				txt.setText("");
				txt = (TextView) findViewById(R.id.txtGPSInfoLon);
				txt.setText("");
				TextView txt2 = (TextView) findViewById(R.id.txtGPSInfoTime);
				txt2.setText("");
				txt2 = (TextView) findViewById(R.id.txtGPSInfoAge);
				txt2.setText("");
				txt2 = (TextView) findViewById(R.id.txtGPSInfoSpeed);
				txt2.setText("");
				txt2 = (TextView) findViewById(R.id.txtGPSInfoHeading);
				txt2.setText("");
			}
		} catch(Exception e) {
			Common.logError(e, "GPSInfo.updateView");
		}
	}
}
