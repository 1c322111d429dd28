/*
 * Shows a zone inquiry screen with three parts: a table of zones with their call and cab counts, a
 * driver status line, and a countdown to the next automatic inquiry. A once-per-second task sends
 * an inquiry for the selected zones whenever the inquiry frequency check allows it. Replies
 * arriving in handleMessage reload the search info and redraw the screen through the two UI-thread
 * runnables. Header clicks toggle the sort order, a zone click toggles that zone's focus, and the
 * C-post button posts to the focused zone or asks for a zone in a dialog. onResume starts the
 * timers and onPause removes them, so they run only while the screen is in front.
 */
package com.norrador.taxidispatch.activity;

import android.app.AlertDialog;
import android.app.Dialog;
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
import com.norrador.taxidispatch.info.DriverInfo.FrequencyType;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.GlobalVariables.PostedStatus;
import com.norrador.taxidispatch.info.SearchInfo;
import com.norrador.taxidispatch.info.SearchInfo.SearchObj;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsg.MsgFunction;
import com.norrador.taxidispatch.udp.UDPMsgData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Inquiry extends BaseActivity implements View.OnClickListener
{
	/**
	 * Filled in by doCPost with the seconds left from the C-post frequency check.
	 */
	private static final String TXT_DLG_MSG_FREQ = "Too frequent.  Try again in %d seconds.";
	private static final String FORMAT_REFRESH_TIME = "%d secs";
	private static final String STATUS_NOT_POSTED = "Not Posted";
	private static final String STATUS_NOT_POSTED_BIDS_OFF = "Not Posted, Bids Off";
	private static final String STATUS_POSTED = "#%d in zone %d";
	private static final String STATUS_ON_TRIP = "On Trip";
	private static final String STATUS_WAITING_FOR_NO_SHOW = "No Show sent, wait for approval...";
	private static final String STATUS_PICKED_UP = "Ride In Progress";
	private static final String STATUS_METER_ON = "Meter On";
	/**
	 * Both conversions read the same Calendar, so the format call passes it twice; the text shows
	 * that Calendar's minute and second fields.
	 */
	private static final String STATUS_ON_BREAK = "On Break %tM:%tS";

	/**
	 * Dialog ids shared by showDialog, onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_OK = 1;
	private static final int DIALOG_FUNC_INPUT = 2;
	private static final int DIALOG_EDIT_ZONE = 3;

	/**
	 * Search info loaded with the false flag; its list fills the table, and it is replaced each
	 * time an I_INQUIRY reply arrives.
	 */
	protected SearchInfo _inquiry;

	/**
	 * Text for DIALOG_OK; it is set before showDialog so that onPrepareDialog can copy it into a
	 * dialog that is being reused.
	 */
	private String _okDlgMsg;
	private String _okDlgTitle;
	/**
	 * Zone numbers as strings. They are sent in every automatic inquiry, changed by the edit-zone
	 * dialog, and pruned of zones the server reports as invalid.
	 */
	private ArrayList<String> _selectedList;

	private TableLayout _inquiryTable;
	private EditText _txtCPostZone;
	/**
	 * The six edit-zone fields; they are created only when DIALOG_EDIT_ZONE is first built, so
	 * they are null before that.
	 */
	private EditText[] _txtZone;
	private TextView _txtResp;
	private TextView _txtStatus;
	private TextView _txtUpdate;
	/**
	 * The row object that had focus in the last drawn table, or null; C-post sends to this zone
	 * directly instead of opening the input dialog.
	 */
	private SearchObj _focusedZone;
	/**
	 * Re-posts itself every second, so the countdown and the automatic inquiry keep running until
	 * onPause removes it.
	 */
	private Runnable _updateRefreshTask = new Runnable()
	{
		public void run()
		{
			updateRefreshTime();
			_handler.postDelayed(this, 1000);
		}
	};
	private Runnable _updateStatusTask = new Runnable()
	{
		public void run()
		{
			try
			{
				Calendar cal;
				AppStatusInfo status;
				PostedStatus postStatus;
				CallInfo call;

				cal = _model.getBreakTime();
				status = AppStatusInfo.getStatus(getApplicationContext(), true);
				postStatus = GlobalVariables.getPostedStatus(getApplicationContext());

				// Break time takes precedence over trip and posted state. Only the break display
				// re-posts itself each second so that its clock ticks; every other state is
				// redrawn only when updateStatus is called again.
				if (cal != null)
				{
					_txtStatus.setText(String.format(STATUS_ON_BREAK, cal, cal));
					_handler.postDelayed(this, 1000);
				}
				else if (status.IsOnCall)
				{
					call = status.getLastCall();
					if (call.isWaitingForNoShow())
						_txtStatus.setText(STATUS_WAITING_FOR_NO_SHOW);
					else if (call.isPickedUp())
					{
						if (_model.isTaxiPass())
							_txtStatus.setText(STATUS_PICKED_UP);
						else
							_txtStatus.setText(STATUS_METER_ON);
					}
					else
						_txtStatus.setText(STATUS_ON_TRIP);
				}
				else if (postStatus.PostedZone > 0)
				{
					// A non-empty posted-cabs text switches to the formatted status text;
					// otherwise position 3 in zone 12 shows "#3 in zone 12".
					if (postStatus.PostedCabs.length() > 0)
						_txtStatus.setText(getFormattedStatusText(postStatus));
					else
						_txtStatus.setText(String.format(Locale.US, STATUS_POSTED, postStatus.PostedPosition, postStatus.PostedZone));
				}
				else if (postStatus.IsBidsOff)
					_txtStatus.setText(STATUS_NOT_POSTED_BIDS_OFF);
				else
					_txtStatus.setText(STATUS_NOT_POSTED);
			}
			catch (Exception e)
			{
				Common.logError(e, "SearchResp.updateStatusTask.run");
			}
		}
	};
	private Runnable _updateThread = new Runnable()
	{
		public void run()
		{
			boolean bZoneFocused;
			ArrayList<SearchObj> list;
			LayoutInflater li = null;
			TextView txt;
			String temp;
			View v;

			bZoneFocused = false;

			try
			{
				list = _inquiry.getSearchList();
				// The first child of the table is kept and every row after it is dropped, so each
				// run rebuilds the list from scratch.
				if (_inquiryTable.getChildCount() > 1)
					_inquiryTable.removeViews(1, _inquiryTable.getChildCount() - 1);

				// The inflater is created only when there are rows, which is the only case in
				// which the loop uses it.
				if (list.size() > 0)
					li = LayoutInflater.from(Inquiry.this);

				for (SearchObj obj : list)
				{
					v = li.inflate(R.layout.inquiry_row, null);
					txt = (TextView) v.findViewById(R.id.txtRowZone);
					// A focused zone is highlighted green and remembered; if no row has focus,
					// _focusedZone is cleared after the loop so that C-post falls back to the
					// input dialog.
					if (obj.hasFocus())
					{
						txt.setBackgroundColor(Color.argb(255, 65, 165, 21));
						bZoneFocused = true;
						_focusedZone = obj;
					}

					txt.setOnClickListener(Inquiry.this);
					// The tag carries the row object so that onClick can toggle its focus.
					txt.setTag(obj);
					txt.setText(String.valueOf(obj.getZoneNbr()));

					txt = (TextView) v.findViewById(R.id.txtRowCalls);
					txt.setText(String.valueOf(obj.getNbrCallsText()));

					txt = (TextView) v.findViewById(R.id.txtRowCabs);
					txt.setText(String.valueOf(obj.getNbrCabs()));

					txt = (TextView) v.findViewById(R.id.txtRowPending1);
					txt.setText(obj.getPendingCallsText(0));

					txt = (TextView) v.findViewById(R.id.txtRowPending2);
					txt.setText(obj.getPendingCallsText(1));

					txt = (TextView) v.findViewById(R.id.txtRowPending3);
					txt.setText(obj.getPendingCallsText(2));

					_inquiryTable.addView(v);
				}

				if (!bZoneFocused)
					_focusedZone = null;

				// Call attributes win; the invalid-zones text shows only when the attributes are
				// empty.
				temp = _inquiry.getCallAttributes();
				if (temp.length() == 0)
					temp = _inquiry.getInvalidZones();
				_txtResp.setText(temp);
			}
			catch (Exception e)
			{
				Common.logError(e, "Inquiry.updateThread.run");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		View v;
		TextView txt;
		SearchInfo info;

		super.onCreate(savedInstanceState);
		try
		{
			_model = AppModel.getInstance();
			// An uninitialized model closes the screen before any view is set.
			if (!_model.isInitialized())
			{
				finish();
				return;
			}

			// Orientation and layout both follow the landscape setting; only the landscape layout
			// also adjusts the title layout parameters.
			if (_model.getSettings().isLandscapeMode())
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				setContentView(R.layout.inquiry_resp_land);
				setTitleLayoutParams();
			}
			else
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				setContentView(R.layout.inquiry_resp);
			}

			txt = (TextView) findViewById(R.id.txtTitle);
			txt.setText(R.string.title_selected_zones);
			txt.setOnClickListener(this);

			setFeedbackText("");

			findViewById(R.id.txtTitleGPS).setOnClickListener(this);
			findViewById(R.id.txtTitleStatus).setOnClickListener(this);
			findViewById(R.id.txtTitleOBD).setOnClickListener(this);
			findViewById(R.id.txtTitleMsgCount).setOnClickListener(this);
			findViewById(R.id.lblInquiryStatus).setOnClickListener(this);
			findViewById(R.id.btnInquiryEditZones).setOnClickListener(this);
			findViewById(R.id.btnInquiryCPost).setOnClickListener(this);

			_inquiryTable = (TableLayout) findViewById(R.id.inquiryData);
			_txtResp = (TextView) findViewById(R.id.txtInquiryResp);
			_txtStatus = (TextView) findViewById(R.id.txtInquiryStatus);
			_txtUpdate = (TextView) findViewById(R.id.txtUpdate);

			v = findViewById(R.id.inquiryHeader);
			v.findViewById(R.id.txtHeaderZone).setOnClickListener(this);
			v.findViewById(R.id.txtHeaderCalls).setOnClickListener(this);
			v.findViewById(R.id.txtHeaderCabs).setOnClickListener(this);

			// Two separate loads: the false flag gives the inquiry results shown in the table, and
			// the true flag gives the selection whose zone list is sent in inquiries.
			_inquiry = SearchInfo.getInfo(getApplicationContext(), false);

			info = SearchInfo.getInfo(getApplicationContext(), true);
			_selectedList = info.getSelectedZones();

			_focusedZone = null;

			// Default dialog texts; doCPost replaces both before it shows DIALOG_OK.
			_okDlgMsg = "Message";
			_okDlgTitle = "Title";
		}
		catch (Exception e)
		{
			Common.logError(e, "Inquiry.onCreate");
		}
	}

	@Override
	public void onPause()
	{
		try
		{
			// Stops both UI tasks so that neither the countdown nor the break clock runs while the
			// screen is hidden.
			_handler.removeCallbacks(_updateStatusTask);
			_handler.removeCallbacks(_updateRefreshTask);
		}
		catch (Exception e)
		{
			Common.logError(e, "Inquiry.onPause");
		}

		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		try
		{
			// When an automatic sign-out is flagged, the screen closes instead of starting its
			// timers.
			if (AppModel.getAutoSignOut(getApplicationContext()))
				finish();
			else
			{
				// The first countdown tick runs after 100 ms, and the task then repeats every
				// second.
				_handler.postDelayed(_updateRefreshTask, 100);
				updateView();
				updateStatus();
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "Inquiry.onResume");
		}
	}

	/**
	 * ACK results are not used on this screen.
	 */
	@Override
	public void messageACKed(boolean bACKed, MsgFunction func)
	{
	}

	@Override
	public void handleMessage(UDPMsg msg)
	{
		UDPMsgData data;
		Intent intent;

		try
		{
			data = msg.getMsgData();
			if (data != null)
			{
				switch (data.getFunction())
				{
				// A C-post reply clears the feedback text, stores the message and opens the
				// message tabs.
				case I_C_POST:
					setFeedbackText("");
					_model.addMessage(data.getMessage());
					intent = new Intent(this, MsgTabs.class);
					startActivity(intent);
					break;

				case I_DRIVER_MSG:
				case I_MESSAGE:
					updateTitle();
					updateStatus();
					break;

				case I_INQUIRY:
					// The inquiry results are reloaded and then fall through to the shared block.
					// That block checks the function again, so only inquiry replies prune invalid
					// zones and redraw the table, while I_INFO and I_POST only refresh the status.
					_inquiry = SearchInfo.getInfo(getApplicationContext(), false);
					// No break so data will be displayed

				case I_INFO:
				case I_POST:
					if (data.getFunction() == MsgFunction.I_INQUIRY)
					{
						setFeedbackText("");
						removeInvalidZones();
						updateView();
					}
					else
						updateStatus();
					break;
				}
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "Inquiry.handleMessage");
		}
	}

	@Override
	public void onClick(View v)
	{
		String line;
		SearchObj obj;
		Intent intent;

		try
		{
			switch (v.getId())
			{
			case R.id.btnCancel:
				dismissDialog(DIALOG_EDIT_ZONE);
				break;

			case R.id.btnFuncCancel:
				dismissDialog(DIALOG_FUNC_INPUT);
				break;

			// Empty input only shows a toast; otherwise the dialog is closed by doCPost, and only
			// if the send is allowed.
			case R.id.btnFuncSend:
				line = _txtCPostZone.getText().toString();
				if (line.length() == 0)
					Toast.makeText(this, R.string.msg_no_func_input, Toast.LENGTH_LONG).show();
				else
					doCPost(line, true);
				break;

			case R.id.btnInquiryCPost:
				// Without a focused zone the user types one; with one, its number is sent and no
				// dialog is opened.
				if (_focusedZone == null)
					showDialog(DIALOG_FUNC_INPUT);
				else
					doCPost(String.valueOf(_focusedZone.getZoneNbr()), false);
				break;

			case R.id.btnInquiryEditZones:
				showDialog(DIALOG_EDIT_ZONE);
				break;

			case R.id.btnUpdate:
				// The dialog closes and the selection changes only when at least one of the six
				// fields has text, so this path cannot clear the whole selection.
				if (verifyInput())
				{
					dismissDialog(DIALOG_EDIT_ZONE);
					updateSelectedZones();
				}
				else
					Toast.makeText(this, R.string.msg_no_func_input, Toast.LENGTH_LONG).show();
				break;

			case R.id.lblInquiryStatus:
			{
				GlobalVariables.SignedInStatus sis;
				int timeLeft;

				// If it was clicked, just resend setup info if it hasn't been sent recently.
				sis = GlobalVariables.getSignedInStatus(getApplicationContext());
				// Setup info is resent only when the INFO check returns a negative value; any
				// other value ignores the click without a message.
				timeLeft = sis.DriverInfo.checkFrequency(FrequencyType.INFO);
				if (timeLeft < 0)
					_model.sendUDPInfo(true);
				break;
			}

			case R.id.txtHeaderCabs:
				// Each header switches its column between ascending and descending, and any other
				// current order becomes ascending; the order is saved and the table redrawn.
				if (_inquiry.getSortOrder() == SearchInfo.SortOrder.CABS_ASC)
					_inquiry.setSortOrder(SearchInfo.SortOrder.CABS_DESC);
				else
					_inquiry.setSortOrder(SearchInfo.SortOrder.CABS_ASC);
				_inquiry.saveToPreferences(getApplicationContext(), false);
				updateView();
				break;

			case R.id.txtHeaderCalls:
				if (_inquiry.getSortOrder() == SearchInfo.SortOrder.CALLS_ASC)
					_inquiry.setSortOrder(SearchInfo.SortOrder.CALLS_DESC);
				else
					_inquiry.setSortOrder(SearchInfo.SortOrder.CALLS_ASC);
				_inquiry.saveToPreferences(getApplicationContext(), false);
				updateView();
				break;

			case R.id.txtHeaderZone:
				if (_inquiry.getSortOrder() == SearchInfo.SortOrder.ZONE_ASC)
					_inquiry.setSortOrder(SearchInfo.SortOrder.ZONE_DESC);
				else
					_inquiry.setSortOrder(SearchInfo.SortOrder.ZONE_ASC);
				_inquiry.saveToPreferences(getApplicationContext(), false);
				updateView();
				break;

			case R.id.txtRowZone:
				obj = (SearchObj) v.getTag();
				// With no focus, the clicked zone gains it. Clicking the focused zone again
				// unfocuses it, and clicking another zone moves the focus there. Focus lives on
				// the row object and is saved with the search info, so the redraw highlights it.
				if (_focusedZone == null)
				{
					_focusedZone = obj;
					obj.setFocused(true);
				}
				else
				{
					_focusedZone.setFocused(false);
					if (_focusedZone.getZoneNbr() != obj.getZoneNbr())
					{
						_focusedZone = obj;
						obj.setFocused(true);
					}
				}
				_inquiry.saveToPreferences(getApplicationContext(), false);
				updateView();
				break;

			case R.id.txtTitle:
				// The title acts as a back button.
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

			// Both title items open the same status screen.
			case R.id.txtTitleOBD:
			case R.id.txtTitleStatus:
				intent = new Intent(this, AppStatus.class);
				startActivity(intent);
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
		TextView txt;
		AlertDialog.Builder dlg;

		// Every case fills the same builder; if a case throws, the error is logged and a dialog
		// without that content is still returned.
		dlg = new AlertDialog.Builder(this);

		switch (id)
		{
		case DIALOG_EDIT_ZONE:
			try
			{
				v = LayoutInflater.from(this).inflate(R.layout.dlg_selected_zones, null);
				_txtZone = new EditText[6];
				_txtZone[0] = (EditText) v.findViewById(R.id.txtZone1);
				_txtZone[1] = (EditText) v.findViewById(R.id.txtZone2);
				_txtZone[2] = (EditText) v.findViewById(R.id.txtZone3);
				_txtZone[3] = (EditText) v.findViewById(R.id.txtZone4);
				_txtZone[4] = (EditText) v.findViewById(R.id.txtZone5);
				_txtZone[5] = (EditText) v.findViewById(R.id.txtZone6);

				v.findViewById(R.id.btnUpdate).setOnClickListener(this);
				v.findViewById(R.id.btnCancel).setOnClickListener(this);

				dlg.setTitle(R.string.txt_edit_zones);
				dlg.setView(v);
			}
			catch (Exception e)
			{
				Common.logError(e, "Inquiry.onCreateDialog");
			}
			break;

		case DIALOG_FUNC_INPUT:
			try
			{
				v = LayoutInflater.from(this).inflate(R.layout.dlg_func_input, null);
				txt = (TextView) v.findViewById(R.id.txtFuncMsg);
				txt.setText(R.string.dlg_msg_cpost);

				_txtCPostZone = (EditText) v.findViewById(R.id.txtFuncInput);

				btn = (Button) v.findViewById(R.id.btnFuncSend);
				btn.setText(R.string.btn_add_cpost);
				btn.setOnClickListener(this);
				v.findViewById(R.id.btnFuncCancel).setOnClickListener(this);

				dlg.setTitle(getResources().getString(R.string.dlg_title_cpost));
				dlg.setView(v);
			}
			catch (Exception e)
			{
				Common.logError(e, "Inquiry.onCreateDialog");
			}
			break;

		// The title and message set here are used only when the dialog is first built;
		// onPrepareDialog refreshes them on later shows.
		case DIALOG_OK:
			try
			{
				dlg.setMessage(_okDlgMsg);
				dlg.setTitle(_okDlgTitle);
				dlg.setPositiveButton(android.R.string.ok, null);
			}
			catch (Exception e)
			{
				Common.logError(e, "Inquiry.onCreateDialog");
			}
			break;
		}

		return dlg.create();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		try
		{
			// A null dialog is rebuilt by removing it and showing it again.
			if (dialog == null)
			{
				removeDialog(id);
				showDialog(id);
			}
			else
			{
				switch (id)
				{
				case DIALOG_EDIT_ZONE:
				{
					String zone;
					// Fills the six fields from the selection. Each field's tag keeps the zone it
					// started with, so updateSelectedZones can remove the old value before adding
					// the edited one. Only the first six selected zones appear.
					int n = _selectedList.size();

					for (int i=0; i<6; i++)
					{
						if (i < n)
						{
							zone = _selectedList.get(i);
							_txtZone[i].setText(zone);
							_txtZone[i].setTag(zone);
						}
						else
						{
							_txtZone[i].setText("");
							_txtZone[i].setTag(null);
						}
					}
					break;
				}

				case DIALOG_OK:
					dialog.setTitle(_okDlgTitle);
					((AlertDialog) dialog).setMessage(_okDlgMsg);
					break;
				}
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "Inquiry.onPrepareDialog");
		}
	}

	/**
	 * Runs every second. When the INQRY check returns zero or less, it sends the selected zones
	 * joined by spaces (["12","7"] gives "12 7"), records the send time, saves it and shows "0
	 * secs"; otherwise it shows the seconds left, such as "15 secs". This check sends at zero,
	 * while the C-post and INFO checks need a negative value.
	 */
	protected void updateRefreshTime()
	{
		GlobalVariables.SignedInStatus sis;
		int timeLeft;

		try
		{
			sis = GlobalVariables.getSignedInStatus(getApplicationContext());
			timeLeft = sis.DriverInfo.checkFrequency(FrequencyType.INQRY);
			if (timeLeft <= 0)
			{
				UDPMsgData msg;
				String zones = "";

				timeLeft = 0;
				msg = new UDPMsgData(MsgFunction.O_INQUIRY);

				for (String zone : _selectedList)
					zones += zone + " ";
				msg.setMessage(zones.trim());

				UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));
				sis.DriverInfo.setLastMsgTime(FrequencyType.INQRY);
				sis.saveChanges(getApplicationContext());
			}
			_txtUpdate.setText(String.format(FORMAT_REFRESH_TIME, timeLeft));
		}
		catch (Exception e)
		{
			Common.logError(e, "SearchResp.updateRefreshTime");
		}
	}

	/**
	 * Sends only when the CPOST check returns a negative value: it closes the input dialog if
	 * asked, sends the zone text and records the time. Otherwise a left time of 20 shows "Too
	 * frequent.  Try again in 20 seconds." and the input dialog stays open.
	 */
	private void doCPost(String zone, boolean bCloseInputDlg)
	{
		UDPMsgData msg;
		GlobalVariables.SignedInStatus sis;
		int timeLeft;

		sis = GlobalVariables.getSignedInStatus(getApplicationContext());
		timeLeft = sis.DriverInfo.checkFrequency(FrequencyType.CPOST);

		if (timeLeft < 0)
		{
			if (bCloseInputDlg)
				dismissDialog(DIALOG_FUNC_INPUT);
			msg = new UDPMsgData(MsgFunction.O_C_POST);
			msg.setMessage(zone);
			UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
			sis.DriverInfo.setLastMsgTime(FrequencyType.CPOST);
			sis.saveChanges(getApplicationContext());
		}
		else
		{
			_okDlgMsg = String.format(TXT_DLG_MSG_FREQ, timeLeft);
			_okDlgTitle = getResources().getString(R.string.btn_cpost);
			showDialog(DIALOG_OK);
		}
	}

	/**
	 * Removes each zone that the latest inquiry reported invalid, so the next automatic inquiry no
	 * longer includes it.
	 */
	private void removeInvalidZones()
	{
		ArrayList<String> list = _inquiry.getInvalidZoneList();

		for (String zone : list)
			if (_selectedList.contains(zone))
				_selectedList.remove(zone);
	}

	/**
	 * For each field, the zone from its tag is removed first and the current text is then appended
	 * if it is non-empty and not already present. A field changed from "12" to "15" removes "12"
	 * and adds "15" at the end. An unchanged field is removed and re-added at the end, so the
	 * order can shift, and a cleared field drops its zone.
	 */
	private void updateSelectedZones()
	{
		String zone;

		for (int i=0; i<6; i++)
		{
			zone = (String) _txtZone[i].getTag();
			if (zone != null && _selectedList.contains(zone))
				_selectedList.remove(zone);

			zone = _txtZone[i].getText().toString();
			if (zone.length() > 0 && !_selectedList.contains(zone))
				_selectedList.add(zone);
		}
	}

	/**
	 * runOnUiThread runs the task at once on the UI thread and posts it from any other thread, so
	 * both helpers may be called from anywhere.
	 */
	private void updateStatus()
	{
		runOnUiThread(_updateStatusTask);
	}

	private void updateView()
	{
		runOnUiThread(_updateThread);
	}

	/**
	 * Returns true when any of the six fields has text.
	 */
	private boolean verifyInput()
	{
		for (int i=0; i<6; i++)
			if (_txtZone[i].getText().length() > 0)
				return true;
		return false;
	}
}
