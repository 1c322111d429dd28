/*
 * Shows zone search results as table rows, lets the driver select up to six zones and change the
 * sort order, and sends C-post, info and search requests over UDP, each gated by a frequency
 * check. A handler task runs updateRefreshTime every second, which sends an O_SEARCH when allowed;
 * the I_SEARCH reply triggers updateView, which rebuilds the rows from SearchInfo. updateStatus
 * shows break, trip, posted or not-posted text and reposts itself each second while on break.
 * onPause removes both handler tasks and onResume restarts the refresh loop. Dialogs use the
 * managed showDialog, onCreateDialog and onPrepareDialog flow.
 */
package com.norrador.taxidispatch.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.SearchInfo;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SearchResp extends BaseActivity implements View.OnClickListener
{
	private static final String TXT_NO_ZONE = "Please select a zone from the list above.";
	private static final String TXT_MAX_SELECTED_ZONES = "You may only select up to 6 zones.";
	private static final String TXT_TOO_MANY_ZONES = "Can only get info on up to a maximum of 6 zones. Please deselect zones until only 6 or fewer are selected.";
	private static final String FORMAT_REFRESH_TIME = "%d secs";
	private static final String STATUS_NOT_POSTED = "Not Posted";
	private static final String STATUS_NOT_POSTED_BIDS_OFF = "Not Posted, Bids Off";
	/**
	 * Both %tM and %tS read the same Calendar argument, so a Calendar holding 12:05:09 formats as
	 * "On Break 05:09".
	 */
	private static final String STATUS_ON_BREAK = "On Break %tM:%tS";
	private static final String STATUS_WAITING_FOR_NO_SHOW = "No Show sent, wait for approval...";
	private static final String STATUS_ON_TRIP = "On Trip";
	private static final String STATUS_PICKED_UP = "Ride In Progress";
	private static final String STATUS_METER_ON = "Meter On";
	private static final String TXT_DLG_MSG_FREQ = "Too frequent.  Try again in %d seconds.";
	private static final String STATUS_POSTED = "#%d in zone %d";
	/**
	 * Dialog ids for the managed dialog API: onCreateDialog builds each dialog once, and
	 * onPrepareDialog refreshes it on later shows.
	 */
	private static final int DIALOG_FUNC_INPUT = 1;
	private static final int DIALOG_OK = 2;
	private static final int DIALOG_PROGRESS = 3;

	private TableLayout _searchTable1;
	private TableLayout _searchTable2;
	private EditText _txtZoneNbr;
	/**
	 * Replaced with a fresh SearchInfo.getInfo result on every updateView, so selection and sort
	 * changes are saved to preferences before updateView runs.
	 */
	protected SearchInfo _info;
	/**
	 * Set only when the progress dialog is built; a non-null value means one exists, so it is
	 * removed before showing to force a new instance.
	 */
	private ProgressDialog _pDlg;
	private boolean _bLandscape;
	/**
	 * Text for DIALOG_OK; these must be assigned before showDialog, because onPrepareDialog copies
	 * them into the reused dialog.
	 */
	private String _okDlgMsg;
	private String _okDlgTitle;
	private TextView _txtUpdate;
	private TextView _txtStatus;
	/**
	 * Wall-clock millis of the last O_SEARCH sent; starting at 0 lets the first refresh tick send
	 * at once if the frequency check allows.
	 */
	private long _lastSearchTime;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			_model = AppModel.getInstance();
			// Without an initialized model the activity closes before any layout is inflated.
			if (!_model.isInitialized())
			{
				finish();
				return;
			}
			_bLandscape = _model.getSettings().isLandscapeMode();
			// Landscape has two tables with two headers; their sort labels share the same ids, so
			// a single onClick case serves both headers.
			if (_bLandscape)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				setContentView(R.layout.search_resp_land);
				setTitleLayoutParams();

				_searchTable1 = (TableLayout) findViewById(R.id.searchData1);

				View v = findViewById(R.id.searchHeader1);
				v.findViewById(R.id.txtSearchHeaderZone).setOnClickListener(this);
				v.findViewById(R.id.txtSearchHeaderCalls).setOnClickListener(this);
				v.findViewById(R.id.txtSearchHeaderCabs).setOnClickListener(this);

				_searchTable2 = (TableLayout) findViewById(R.id.searchData2);
				v = findViewById(R.id.searchHeader2);
				v.findViewById(R.id.txtSearchHeaderZone).setOnClickListener(this);
				v.findViewById(R.id.txtSearchHeaderCalls).setOnClickListener(this);
				v.findViewById(R.id.txtSearchHeaderCabs).setOnClickListener(this);
			}
			else
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				if (_model.getSettings().isSmallPhoneMode())
				{
					setContentView(R.layout.search_resp_small);
				}
				else
				{
					setContentView(R.layout.search_resp);
				}
				_searchTable1 = (TableLayout) findViewById(R.id.searchData);
				// Null marks portrait; updateView checks it before clearing the second table.
				_searchTable2 = null;
				View v = findViewById(R.id.searchHeader);
				v.findViewById(R.id.txtSearchHeaderZone).setOnClickListener(this);
				v.findViewById(R.id.txtSearchHeaderCalls).setOnClickListener(this);
				v.findViewById(R.id.txtSearchHeaderCabs).setOnClickListener(this);
			}
			TextView txt = (TextView) findViewById(R.id.txtTitle);
			txt.setText(R.string.title_search);
			txt.setOnClickListener(this);

			_txtStatus = (TextView) findViewById(R.id.txtSearchStatus);
			_txtUpdate = (TextView) findViewById(R.id.txtUpdate);
			findViewById(R.id.txtTitleGPS).setOnClickListener(this);
			findViewById(R.id.txtTitleStatus).setOnClickListener(this);
			findViewById(R.id.txtTitleOBD).setOnClickListener(this);
			findViewById(R.id.txtTitleMsgCount).setOnClickListener(this);
			findViewById(R.id.txtTitleEmergency).setOnClickListener(this);

			findViewById(R.id.lblSearchStatus).setOnClickListener(this);
			findViewById(R.id.btnSearchCPost).setOnClickListener(this);
			findViewById(R.id.btnSearchInquiry).setOnClickListener(this);

			_lastSearchTime = 0;
			
			_pDlg = null;
			_okDlgMsg = "Message";
			_okDlgTitle = "Title";
			_info = SearchInfo.getInfo(getApplicationContext(), true);
		}
		catch (Exception e)
		{
			Common.logError(e, "SearchResp.onCreate");
		}
	}
	
	@Override
	public void onPause()
	{
		try
		{
			// Both tasks repost themselves with postDelayed, so they keep running while paused
			// unless removed here.
			_handler.removeCallbacks(_updateStatusTask);
			_handler.removeCallbacks(_updateRefreshTask);
		}
		catch (Exception e)
		{
			Common.logError(e, "SearchResp.onPause");
		}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		try
		{
			if (AppModel.getAutoSignOut(getApplicationContext()))
			{
				finish();
			}
			else
			{
				// The first refresh tick runs after 100 ms, and the task then reposts itself every
				// 1000 ms.
				_handler.postDelayed(_updateRefreshTask, 100);
				updateView();
				updateStatus();
			}
		}
		catch (
			Exception e)
		{
			Common.logError(e, "SearchResp.onResume");
		}

	}

	@Override
	public void handleMessage(UDPMsg msg)
	{
		try
		{
			UDPMsgData data = msg.getMsgData();
			if (data != null)
			{
				// Functions without a case here are ignored.
				switch (data.getFunction())
				{
					case I_POST:
					case I_INFO:
						updateStatus();
						break;

					case I_SEARCH:
						updateView();
						break;

					case I_DRIVER_MSG:
					case I_MESSAGE:
						updateTitle();
						updateStatus();
						break;

					// Reply to a C-post sent from this screen: closes the progress dialog, stores
					// the message and opens the message tabs.
					case I_C_POST:
						dismissDialog(DIALOG_PROGRESS);
						_model.addMessage(data.getMessage());
						Intent intent = new Intent(this, MsgTabs.class);
						startActivity(intent);
						break;
				}
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "SearchResp.handleMessage");
		}
	}

	@Override
	public void messageACKed(boolean bACKed, UDPMsg.MsgFunction func)
	{
	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		try
		{
			switch (v.getId())
			{
				// Title icon onclick listeners
				case R.id.txtTitle:
					onBackPressed();
					break;
					
				case R.id.txtTitleGPS:
					intent = new Intent(this, GPSInfo.class);
					startActivity(intent);
					break;
				case R.id.txtTitleMsgCount:
					intent = new Intent(this, MsgTabs.class);
					startActivity(intent);
					break;

				case R.id.txtTitleStatus:
				case R.id.txtTitleOBD:
					intent = new Intent(this, AppStatus.class);
					startActivity(intent);
					break;
	
				case R.id.txtTitleEmergency:
					_model.doEmergClick(this);
					break;
	
				case R.id.lblSearchStatus:
					GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(getApplicationContext());
					// A negative result means the request is allowed; otherwise the tap is ignored
					// without feedback.
					int iTimeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.INFO);
					if (iTimeLeft < 0)
					{
						_model.sendUDPInfo(true);
					}
					break;
					
				case R.id.txtRowZone:
					SearchInfo.SearchObj obj = (SearchInfo.SearchObj) v.getTag();
					// The six-zone limit is checked only for rows whose object lacks focus, so a
					// focused zone always reaches setZoneSelected.
					if (!obj.hasFocus() && _info.getSelectedZones().size() >= 6)
					{
						Toast.makeText(this, TXT_MAX_SELECTED_ZONES, Toast.LENGTH_LONG).show();
					}
					else
					{
						_info.setZoneSelected(String.valueOf(obj.getZoneNbr()));
						// Saved before updateView, because updateView replaces _info with a new
						// SearchInfo.getInfo result.
						_info.saveToPreferences(getApplicationContext(), true);
						updateView();
					}
					break;

				case R.id.txtSearchHeaderZone:
					// Tapping the current ascending column flips it to descending; any other
					// state, including ZONE_DESC, sets ZONE_ASC. The calls and cabs headers below
					// follow the same cycle.
					if (_info.getSortOrder() == SearchInfo.SortOrder.ZONE_ASC)
					{
						_info.setSortOrder(SearchInfo.SortOrder.ZONE_DESC);
					}
					else
					{
						_info.setSortOrder(SearchInfo.SortOrder.ZONE_ASC);
					}
					_info.saveToPreferences(getApplicationContext(), true);
					updateView();
					break;
					
				case R.id.txtSearchHeaderCalls:
					if (_info.getSortOrder() == SearchInfo.SortOrder.CALLS_ASC)
					{
						_info.setSortOrder(SearchInfo.SortOrder.CALLS_DESC);
					}
					else
					{
						_info.setSortOrder(SearchInfo.SortOrder.CALLS_ASC);
					}
					_info.saveToPreferences(getApplicationContext(), true);
					updateView();
					break;
					
				case R.id.txtSearchHeaderCabs:
					if (_info.getSortOrder() == SearchInfo.SortOrder.CABS_ASC)
					{
						_info.setSortOrder(SearchInfo.SortOrder.CABS_DESC);
					}
					else
					{
						_info.setSortOrder(SearchInfo.SortOrder.CABS_ASC);
					}
					_info.saveToPreferences(getApplicationContext(), true);
					updateView();
					break;

				// Send button inside the C-post input dialog; empty input only shows a toast and
				// leaves the dialog open.
				case R.id.btnFuncSend:
					String input = _txtZoneNbr.getText().toString();
					if (input.length() == 0)
					{
						Toast.makeText(this, R.string.msg_no_func_input, Toast.LENGTH_LONG).show();
					}
					else
					{
						GlobalVariables.SignedInStatus sis1 = GlobalVariables.getSignedInStatus(getApplicationContext());
						int iTimeLeft1 = sis1.DriverInfo.checkFrequency(DriverInfo.FrequencyType.CPOST);
						if (iTimeLeft1 < 0)
						{
							// The input dialog is closed before the progress dialog is shown, so
							// only one is visible at a time.
							dismissDialog(DIALOG_FUNC_INPUT);
							if (_pDlg != null)
							{
								// Discards the previous progress dialog so that onCreateDialog
								// builds a new one.
								removeDialog(DIALOG_PROGRESS);
							}
							showDialog(DIALOG_PROGRESS);
							UDPMsgData msgData = new UDPMsgData(UDPMsg.MsgFunction.O_C_POST);
							msgData.setMessage(input);
							UDPManager.getInstance().sendMsg(new UDPMsg(msgData, true));
							// Recording the send time after sending means the next CPOST frequency
							// check counts from this post.
							sis1.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.CPOST);
							sis1.saveChanges(getApplicationContext());
						}
						else
						{
							// A non-negative result is the wait time; for example, 12 gives "Too
							// frequent.  Try again in 12 seconds."
							_okDlgMsg = String.format(TXT_DLG_MSG_FREQ, iTimeLeft1);
							_okDlgTitle = getResources().getString(R.string.btn_cpost);
							showDialog(DIALOG_OK);
						}
					}
					break;
					
				case R.id.btnFuncCancel:
					dismissDialog(DIALOG_FUNC_INPUT);
					break;

				case R.id.btnSearchCPost:
					ArrayList<String> selectedZones = _info.getSelectedZones();
					// With exactly one selected zone, that zone is posted directly; with none or
					// several, the driver types the zone into the input dialog.
					if (selectedZones.size() == 1)
					{
						GlobalVariables.SignedInStatus sis2 = GlobalVariables.getSignedInStatus(getApplicationContext());
						int iTimeLeft2 = sis2.DriverInfo.checkFrequency(DriverInfo.FrequencyType.CPOST);
						if (iTimeLeft2 < 0)
						{
							if (_pDlg != null)
							{
								removeDialog(DIALOG_PROGRESS);
							}
							showDialog(DIALOG_PROGRESS);
							UDPMsgData msgData = new UDPMsgData(UDPMsg.MsgFunction.O_C_POST);
							msgData.setMessage(selectedZones.get(0));
							UDPManager.getInstance().sendMsg(new UDPMsg(msgData, true));
							sis2.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.CPOST);
							sis2.saveChanges(getApplicationContext());
						}
						else
						{
							_okDlgMsg = String.format(TXT_DLG_MSG_FREQ, iTimeLeft2);
							_okDlgTitle = getResources().getString(R.string.btn_cpost);
							showDialog(DIALOG_OK);
						}
					}
					else
					{
						showDialog(DIALOG_FUNC_INPUT);
					}
					break;

				case R.id.btnSearchInquiry:
					selectedZones = _info.getSelectedZones();
					// Inquiry opens only with 1 to 6 selected zones; no extras are put on the
					// Intent.
					if (selectedZones.size() == 0)
					{
						Toast.makeText(this, TXT_NO_ZONE, Toast.LENGTH_LONG).show();
					}
					else if (selectedZones.size() > 6)
					{
						Toast.makeText(this, TXT_TOO_MANY_ZONES, Toast.LENGTH_LONG).show();
					}
					else
					{
						intent = new Intent(this, Inquiry.class);
						startActivity(intent);
					}
					break;	
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "SearchResp.onClick");
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		View v;
		Button btn;
		// The builder is created before the switch, so DIALOG_FUNC_INPUT, DIALOG_OK, an unknown id
		// or a caught exception all end at dlg.create().
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		try
		{
			switch (id)
			{
				case DIALOG_FUNC_INPUT:
					v = LayoutInflater.from(this).inflate(R.layout.dlg_func_input, null);
					((TextView) v.findViewById(R.id.txtFuncMsg)).setText(R.string.dlg_msg_cpost);
					// _txtZoneNbr is assigned only here, so btnFuncSend and onPrepareDialog rely
					// on this dialog having been created first.
					_txtZoneNbr = (EditText) v.findViewById(R.id.txtFuncInput);
					btn = (Button) v.findViewById(R.id.btnFuncSend);
					btn.setText(R.string.btn_add_cpost);
					btn.setOnClickListener(this);
					v.findViewById(R.id.btnFuncCancel).setOnClickListener(this);
					dlg.setTitle(getResources().getString(R.string.dlg_title_cpost));
					dlg.setView(v);
					break;
					
				case DIALOG_OK:
					dlg.setMessage(_okDlgMsg);
					dlg.setTitle(_okDlgTitle);
					dlg.setPositiveButton(android.R.string.ok, null);
					break;

				case DIALOG_PROGRESS:
					_pDlg = new ProgressDialog(this);
					_pDlg.setMessage("Waiting for response from dispatch system...");
					_pDlg.setIndeterminate(true);
					// The empty listener leaves only the button's default dismiss, so the driver
					// can close the wait dialog before a reply arrives.
					_pDlg.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
						} 
					}); 
					// Returned directly, bypassing the builder used by the other ids.
					return _pDlg;
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "SearchResp.onCreateDialog");
		}

		return dlg.create();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		try
		{
			// With no dialog instance, the id is removed and shown again, which makes
			// onCreateDialog build it anew.
			if (dialog == null)
			{
				removeDialog(id);
				showDialog(id);
			}
			else
			{
				switch (id)
				{
					case DIALOG_FUNC_INPUT:
						// The managed dialog instance is reused, so the previous input would
						// otherwise still be shown.
						_txtZoneNbr.setText("");
						break;

					case DIALOG_OK:
						// Without this, a reused DIALOG_OK would keep the title and message it was
						// first built with.
						dialog.setTitle(_okDlgTitle);
						((AlertDialog) dialog).setMessage(_okDlgMsg);
						break;
				}
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "SearchResp.onPrepareDialog");
		}
	}

	protected void updateRefreshTime()
	{
		try
		{
			GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(getApplicationContext());
			// Here zero also counts as allowed; the label shows iTimeLeft3, which is forced to 0
			// on a tick that sends a search.
			int iTimeLeft3 = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.SEARCH);
			long time = System.currentTimeMillis();
			if (iTimeLeft3 <= 0)
			{
				// A second guard independent of the frequency check: if searches are allowed at
				// t=0 and at t=10000 ms, the second tick sends nothing because 10000 is not over
				// 25000.
				if (time - _lastSearchTime > 25000)
				{
					iTimeLeft3 = 0;
					_lastSearchTime = time;
					UDPMsgData msgData = new UDPMsgData(UDPMsg.MsgFunction.O_SEARCH);
					UDPManager.getInstance().sendMsg(new UDPMsg(msgData, true));
				}
			}
			_txtUpdate.setText(String.format(FORMAT_REFRESH_TIME, iTimeLeft3));
		}
		catch (Exception e)
		{
			Common.logError(e, "SearchResp.updateRefreshTime");
		}
	}

	private void updateStatus()
	{
		// runOnUiThread runs the task at once when called on the UI thread and posts it otherwise,
		// so handleMessage can call this safely.
		runOnUiThread(_updateStatusTask);
	}

	private Runnable _updateStatusTask = new Runnable()
	{
		@Override
		public void run()
		{
			CharSequence str = null;
			Calendar cal;
			try
			{
				cal = _model.getBreakTime();
				AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
				GlobalVariables.PostedStatus posted = GlobalVariables.getPostedStatus(getApplicationContext());
				// Checks are ordered break, on call, posted, bids off, then not posted; the first
				// match sets the text.
				if (cal != null)
				{
					str = String.format(STATUS_ON_BREAK, cal, cal);
					_txtStatus.setText(str);
					// Only the break branch reposts, giving a per-second countdown that stops once
					// getBreakTime returns null.
					_handler.postDelayed(this, 1000);
				}
				else if (status.IsOnCall)
				{
					CallInfo call = status.getLastCall();
					if (call.isWaitingForNoShow())
					{
						str = STATUS_WAITING_FOR_NO_SHOW;
					}
					else if (call.isPickedUp())
					{
						if (_model.isTaxiPass())
						{
							str = STATUS_PICKED_UP;
						}
						else
						{
							str = STATUS_METER_ON;
						}
					}
					else
					{
						str = STATUS_ON_TRIP;
					}
					_txtStatus.setText(str);
				}
				else if (posted.PostedZone > 0)
				{
					// Non-empty PostedCabs delegates to getFormattedStatusText; otherwise position
					// 3 in zone 12 gives "#3 in zone 12", with Locale.US fixing the digit format.
					if (posted.PostedCabs.length() > 0)
					{
						str = getFormattedStatusText(posted);
					}
					else
					{
						str = String.format(Locale.US, STATUS_POSTED, posted.PostedPosition, posted.PostedZone);
					}
					_txtStatus.setText(str);
				}
				else if (posted.IsBidsOff)
				{
					str = STATUS_NOT_POSTED_BIDS_OFF;
					_txtStatus.setText(str);
				}
				else
				{
					str = STATUS_NOT_POSTED;
					_txtStatus.setText(str);
				}
			}
			catch (Exception e)
			{
				Common.logError(e, "SearchResp.updateStatusTask.run");
			}
		}
	};

	private void updateView()
	{
		runOnUiThread(_updateThread);
	}

	private Runnable _updateRefreshTask = new Runnable()
	{
		@Override
		public void run()
		{
			// invoke this every second
			updateRefreshTime();
			_handler.postDelayed(this, 1000);
		}
	};

	private Runnable _updateThread = new Runnable()
	{
		@Override
		public void run()
		{
			LayoutInflater li = null;
			TextView txt;
			int iCount = 0;
			try
			{
				// Reloads the search data on every rebuild rather than reusing the old _info.
				_info = SearchInfo.getInfo(getApplicationContext(), true);
				ArrayList<SearchInfo.SearchObj> list = _info.getSearchList();

				// Child 0 of each table is kept and every later row is removed before the rows are
				// re-added.
				if (_searchTable1.getChildCount() > 1) { _searchTable1.removeViews(1, _searchTable1.getChildCount() - 1); }	
				if (_searchTable2 != null && _searchTable2.getChildCount() > 1) { _searchTable2.removeViews(1, _searchTable2.getChildCount() - 1); }

				// The inflater is created only when rows exist; with an empty list the loop never
				// uses it.
				if (list.size() > 0)
				{
					li = LayoutInflater.from(SearchResp.this);
				}
				final int colorRed = getResources().getColor(R.color.menu_red);
				for (SearchInfo.SearchObj obj : list)
				{
					View v;
					if (_model.getSettings().isSmallPhoneMode())
					{
						v = li.inflate(R.layout.search_row_small, null);
					}
					else
					{
						v = li.inflate(R.layout.search_row, null);
					}
					txt = (TextView) v.findViewById(R.id.txtRowZone);
					if (obj.hasFocus())
					{
						// Rows are freshly inflated, so only focused zones need a colour set; the
						// others keep the layout default.
						txt.setBackgroundColor(Color.argb(255, 65, 165, 21));
					}
					txt.setOnClickListener(SearchResp.this);
					// The tag carries the SearchObj that onClick reads for the txtRowZone case.
					txt.setTag(obj);
					txt.setText(String.valueOf(obj.getZoneNbr()));
					txt = (TextView) v.findViewById(R.id.txtRowCalls);
					txt.setText(obj.getNbrCallsText());
					if (obj.getNbrCalls() > 0)
					{
						txt.setBackgroundColor(colorRed);
					}
					txt = (TextView) v.findViewById(R.id.txtRowPending1);
					txt.setText(obj.getPendingCallsText(0));
					txt = (TextView) v.findViewById(R.id.txtRowCabs);
					txt.setText(obj.getNbrCabsText());
					if (_bLandscape)
					{
						// Rows alternate between tables: items 0, 2, 4 go left and 1, 3 go right,
						// so 5 zones give 3 left and 2 right.
						if (iCount % 2 == 0)
						{
							_searchTable1.addView(v);
						}
						else
						{
							_searchTable2.addView(v);
						}
						++iCount;
					}
					else
					{
						_searchTable1.addView(v);
					}
				}
			}
			catch (Exception e)
			{
				Common.logError(e, "SearchResp.updateThread.run");
			}
		}
	};
}
