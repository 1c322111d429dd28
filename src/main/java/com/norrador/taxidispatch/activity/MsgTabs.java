/*
 * Shows the driver's message screen as three tabs: received messages (Inbox), a compose-and-send
 * tab, and saved messages. onCreate picks a landscape or portrait layout once from the settings,
 * and createTabContent builds each tab the first time it is shown. Received and saved messages
 * live in the shared AppModel. This activity reads them by index, removes or saves them on clicks,
 * and rebuilds its views afterward. Outgoing text goes out through UDPManager, and an acknowledged
 * send on the Send tab closes the screen. onResume registers the activity as UDP message handler
 * and status listener and onPause unregisters both, so incoming events refresh the UI only while
 * the screen is in front.
 */
package com.norrador.taxidispatch.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.AppModel.StateChange;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.OnStatusUpdateListener;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.info.CannedMsg;
import com.norrador.taxidispatch.info.DriverMsg;
import com.norrador.taxidispatch.info.SavedMsgInfo;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.serial.NtsPimPacket;
import com.norrador.taxidispatch.serial.PIM_Manager;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsg.MsgFunction;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.udp.UDPMsgHandler;
import com.norrador.taxidispatch.util.NetworkStateListener;
import com.norrador.taxidispatch.util.OBDDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MsgTabs extends TabActivity implements TabHost.TabContentFactory, TabHost.OnTabChangeListener, OnClickListener, UDPMsgHandler, OnStatusUpdateListener, TextWatcher {

	/**
	 * Dialog IDs passed to showDialog and switched on in onCreateDialog and onPrepareDialog, so
	 * each value must be distinct.
	 */
	private static final int DIALOG_PROGRESS = 2;
	private static final int DIALOG_RECORD = 1;
	private static final int DIALOG_CONF_DEL_ALL_RCVD = 3;
	private static final int DIALOG_CONF_DEL_ALL_SAVED = 4;
		
	/**
	 * Tab indices follow the order the tabs are added in onCreate: Inbox is 0 and Send is 1.
	 */
	private static final int TAB_RECEIVED_MSG = 0;
	private static final int TAB_SEND_MSG = 1;
	/**
	 * Tags given to newTabSpec and compared in createTabContent and onTabChanged to decide which
	 * tab is being built or shown.
	 */
	private static final String TAB_ID1 = "tab1";
	private static final String TAB_ID2 = "tab2";
	private static final String TAB_ID3 = "tab3";
	private static final String TAB_TITLE1 = "Inbox";
	private static final String TAB_TITLE2 = "Send";
	private static final String TAB_TITLE3 = "Saved";

	private static final String ELLIPSIS = "...";
	/**
	 * Format strings are applied with Locale.US. TXT_MSG_READ_IT takes the sender's driver ID and
	 * the message text, and it builds the read receipt for fleetwide messages.
	 */
	private static final String TXT_MSG_COUNT = "Message Count: %d";
	private static final String TXT_MSG_READ_IT = "Driver ID %d READ - %s";
	private static final String TXT_SAVED_TYPE_SEND = "Type: Send";

	/**
	 * Static so that other screens can see whether this one is up. It is set in onCreate and
	 * cleared in doFinish and onBackPressed.
	 */
	public static boolean VISIBLE = false;
	/**
	 * Created with the activity, so its posts run on the thread that constructed it. It carries
	 * the feedback text updates and the 30-second recording auto-stop.
	 */
	protected Handler _handler = new Handler();
	
	private Button _btnRecordSend;
	private Button _btnRecordStop;
	private Button _btnSaveSendMsg;
	private Button _btnSendMsg;
	private boolean _bLandscape;
	private boolean _bMenuOpen;
	private ListView _lvCannedMsgs;
	/**
	 * True while a saved message is shown in the Inbox or Send view in place of the normal
	 * content. It keeps the next refresh from overwriting that content.
	 */
	private boolean _bSavedDisplaed;
	/**
	 * Set by populateReceivedMsg when it leaves a saved message on screen. The next tab change
	 * then clears both this flag and _bSavedDisplaed.
	 */
	private boolean _bClearSaved;
	private View _layoutSendMsgs;
	private LinearLayout _layoutSavedMsgs;	
	private EditText _editCannedMsg;
	private EditText _editTypedMsg;
	protected AppModel _model;
	private MediaRecorder _recorder = null;
	private TextView _txtDelAllRcvd;
	private TextView _txtDelAllSaved;
	protected TextView _txtFeedback;
	private TextView _txtMsgCount;
	private TextView _txtMsgText;
	private TextView _txtNoTyping;
	private TextView _txtRecordTitle;
	/**
	 * Path of the current recording, rebuilt each time the record dialog is prepared.
	 */
	private String _recordFile = "";
	private SetFeedbackThread _feedbackThread;
	protected TableLayout _tableMsgs;
	/**
	 * Full list of canned messages, loaded when the landscape Send tab is built.
	 */
	private ArrayList<CannedMsg> _cannedMsgs;
	/**
	 * Set while code writes into the canned-number field, so afterTextChanged does not refilter
	 * the list on that write.
	 */
	private boolean _bIgnoreTextWatch;
	/**
	 * Filtered subset of _cannedMsgs that backs _msgListAdapter. It must be changed in place and
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<CannedMsg> _listMsgs;
	private ArrayAdapter<CannedMsg> _msgListAdapter;
	//**************************************************
	//*** override methods
	//**************************************************
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	// Fetches the model and caches the landscape flag in one expression. This must happen
    	// before super.onCreate, because requestWindowFeature has to be called before any content
    	// is set.
    	if (_bLandscape = (_model = AppModel.getInstance()).getSettings().isLandscapeMode()) 
    		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
        super.onCreate(savedInstanceState);
        VISIBLE = true;
        try {
        	// Without an initialized model the screen closes at once and no tabs are built.
        	if (!_model.isInitialized()) {
        		doFinish();
       			return;
        	}
        	
        	_model.launchActivityStarted();
        	
        	if (_bLandscape) {
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                setContentView(R.layout.messages);
                // Gives the GPS, status and message-count indicators in the title bar a minimum
                // width of 120 pixels.
                if (_model.getSettings().isLandscapeMode()) {
                	findViewById(R.id.txtTitleGPS).setMinimumWidth(120);
                	View view = findViewById(R.id.txtTitleStatus);
                	view.setMinimumWidth(120);
                	view = findViewById(R.id.txtTitleMsgCount);
                	view.setMinimumWidth(120);
                    }
                
                TextView txt = (TextView) findViewById(R.id.txtTitle);
                txt.setText(R.string.title_messages);
                txt.setOnClickListener(this);
               	_bMenuOpen = false;
                findViewById(R.id.txtTitleStatus).setOnClickListener(this);
                findViewById(R.id.txtTitleOBD).setOnClickListener(this);
                // The emergency indicator only responds to clicks when signed in. Otherwise it is
                // removed from the layout.
                if (_model.isSignedIn())
                	findViewById(R.id.txtTitleEmergency).setOnClickListener(this);
                else
                	findViewById(R.id.txtTitleEmergency).setVisibility(View.GONE);
                	
                _cannedMsgs = new ArrayList<CannedMsg>(25);
                _listMsgs = new ArrayList<CannedMsg>(25);
                
        	}
        	else {
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        	}
        	
        	// Adding the first tab makes it current, which builds its content and calls
        	// onTabChanged. The flags and the listener must therefore be set before addTab.
        	_bSavedDisplaed = false;
        	_bClearSaved = false;
        	_bIgnoreTextWatch = false;
        	
        	TabHost tabHost = getTabHost();
        	tabHost.setOnTabChangedListener(this);
        	// Every tab uses this activity as its TabContentFactory, so each tab's view is built
        	// by createTabContent with that tab's tag.
        	tabHost.addTab(tabHost.newTabSpec(TAB_ID1)
			        .setIndicator(createTabView(TAB_TITLE1))
			        .setContent(this));
        	
        	tabHost.addTab(tabHost.newTabSpec(TAB_ID2)
                    .setIndicator(createTabView(TAB_TITLE2))
                    .setContent(this));
        	
        	tabHost.addTab(tabHost.newTabSpec(TAB_ID3)
                    .setIndicator(createTabView(TAB_TITLE3))
                    .setContent(this));
        	
        }
        catch (Exception ex) {
			// Any failure during setup is logged only. The activity stays open with whatever part
			// was built.
			Common.logError(ex, "MsgTabs.onCreate");
		}
    }
    
    @Override
    public void onBackPressed() {
    	// Clears the visibility flag before the default back handling closes the screen.
    	VISIBLE = false;
    	super.onBackPressed();
    }
    
	@Override
	public View createTabContent(String tag) {
		// Builds the view for one tab tag and caches its widgets in fields that the click, tab and
		// refresh handlers use later. Returns null if inflation fails.
		View view = null;
	
		try {
			// Landscape Inbox lists every message in a table with a delete-all label. Portrait
			// shows one message at a time with Next and Save buttons.
			if (tag.equals(TAB_ID1)) {
				if (_bLandscape) {
					view = LayoutInflater.from(this).inflate(R.layout.received_msgs_land, null);
					_tableMsgs = (TableLayout) view.findViewById(R.id.tableReceivedMsgs);
					_txtDelAllRcvd = (TextView) view.findViewById(R.id.txtDeleteAllReceivedMsg);
					_txtDelAllRcvd.setOnClickListener(this);
				}
				else{
					view = LayoutInflater.from(this).inflate(R.layout.received_msgs, null);
					_txtMsgCount = (TextView) view.findViewById(R.id.txtReceivedMsgCount);
					_txtMsgText = (TextView) view.findViewById(R.id.txtReceivedMsgText);
					view.findViewById(R.id.btnReceivedMsgNext).setOnClickListener(this);
					view.findViewById(R.id.btnReceivedMsgSave).setOnClickListener(this);
				}
			} 
			else if (tag.equals(TAB_ID2)) {
				// Taxi-pass mode takes its canned phrases from a fixed string-array resource.
				// Tapping a row copies that phrase into the typed-message field.
				if (_model.isTaxiPass()) {
					// loads canned message layout
					view = LayoutInflater.from(this).inflate(R.layout.send_msgs2, null);
					String[] cannedMsgs = getResources().getStringArray(R.array.canned_msgs);
					ListAdapter adapter = new ArrayAdapter<String>(this, R.layout.li_canned_msg, cannedMsgs);
					ListView lv = (ListView) view.findViewById(R.id.lvCannedMsgs);
					lv.setAdapter(adapter);
					lv.setOnItemClickListener(new OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The typed-message field is looked up further below, after this
							// listener is attached, so the listener checks it before use.
							if(_editTypedMsg != null)
								setSendMsgText(((TextView) view).getText().toString());
							
						}
					});
				}
				else {
					if (_bLandscape) {
						view = LayoutInflater.from(this).inflate(R.layout.send_msgs_land, null);
						// The canned list is reloaded each time this tab is built. The filtered
						// list starts as a full copy, so the list view shows every entry until the
						// user types a number.
						_cannedMsgs.clear();
						_listMsgs.clear();
						CannedMsg.getMessages(getApplicationContext(), _cannedMsgs);
						_listMsgs.addAll(_cannedMsgs);
						_msgListAdapter = new ArrayAdapter<CannedMsg>(this, R.layout.li_canned_msg, _listMsgs);
						_lvCannedMsgs = (ListView) view.findViewById(R.id.lvCannedMsgs);
						_lvCannedMsgs.setAdapter(_msgListAdapter);
						_lvCannedMsgs.setOnItemClickListener(new OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								try {
									// Writes the message number with filtering suppressed, so the
									// list is not narrowed to this one entry. Then it checks
									// whether the text has an insertion point.
									_bIgnoreTextWatch = true;
									_editCannedMsg.setText(_listMsgs.get(position).MsgNbr);
									_bIgnoreTextWatch = false;
									checkInsertTextMsg(_listMsgs.get(position));
									
								}
								catch (Exception ex) {
									Common.logError(ex,  "MsgTabs.createTabContent.onItemClick");
								}
							}
						});
					}
					else { 
						view = LayoutInflater.from(this).inflate(R.layout.send_msgs, null);
					}
					_txtNoTyping = (TextView) view.findViewById(R.id.txtSendMsgNoTyping);
					_layoutSendMsgs = view.findViewById(R.id.layoutSendMsg);
					// The record-audio control is shown only when the driver is signed in and
					// audio recording is enabled in the settings.
					if (_model.isSignedIn() && _model.getSettings().isRecordAudioEnabled()) {
						view.findViewById(R.id.layoutRecordMsg).setVisibility(View.VISIBLE);
						view.findViewById(R.id.imageSpeak).setOnClickListener(this);
					}
				}
				// These lookups run for all three Send layouts, so each of them is expected to
				// contain these view IDs.
				_editCannedMsg = (EditText) view.findViewById(R.id.txtSendCannedMsg);
				_editTypedMsg = (EditText) view.findViewById(R.id.txtSendTypedMsg);
				_editTypedMsg.addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable s) {
						// While BLOCK_TYPING is set, any text the user types is erased and a toast
						// explains why. setSendMsgText disables the field during its own write, so
						// text set by code passes this check.
						if(_editTypedMsg.isEnabled() && s.length() > 0 && AppModel.BLOCK_TYPING) {
							s.clear();
							Toast.makeText(getContext(), R.string.msg_no_typing, Toast.LENGTH_LONG).show();
						}
						// The Save button shows only while the typed field holds text.
						if(s.length() > 0) {
							_btnSaveSendMsg.setVisibility(View.VISIBLE);
						}
						else {
							_btnSaveSendMsg.setVisibility(View.INVISIBLE);
						}
					}
					
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
				});
				_txtFeedback = (TextView) view.findViewById(R.id.txtFeedback);
				_btnSaveSendMsg = (Button) view.findViewById(R.id.btnSendMsgSave);
				_btnSaveSendMsg.setOnClickListener(this);
				_btnSaveSendMsg.setVisibility(View.INVISIBLE);
				_btnSendMsg = (Button) view.findViewById(R.id.btnSendMsgSend);
				_btnSendMsg.setOnClickListener(this);
				// Only landscape filters the canned list as a number is typed, through this
				// activity's afterTextChanged.
				if (_bLandscape)
					_editCannedMsg.addTextChangedListener(this);
			} 
			else if (tag.equals(TAB_ID3)) {
				// In landscape the Saved tab's delete-all label asks for confirmation first. The
				// portrait button deletes everything at once.
				if (_bLandscape) {
					view = LayoutInflater.from(this).inflate(R.layout.saved_msgs_land, null);
					_txtDelAllSaved = (TextView) view.findViewById(R.id.txtDeleteAllSavedMsg);
					_txtDelAllSaved.setOnClickListener(this);
				}
				else { 
					view = LayoutInflater.from(this).inflate(R.layout.saved_msgs, null);
					view.findViewById(R.id.btnSavedMsgsDeleteAll).setOnClickListener(this);
				}
				_layoutSavedMsgs = (LinearLayout) view.findViewById(R.id.layoutSavedMsgs);
			}
		}
		catch (Exception ex) {
			Common.logError(ex, "MsgTabs.createTabContent");
		}
		
		return view;
	}

	/**
	 * Hides the soft keyboard on every tab switch and then refreshes the tab that is becoming
	 * current.
	 */
	public void onTabChanged(String tabId) {
		try {
			// Consumes the flag left by populateReceivedMsg. For example, View on a saved received
			// message sets _bSavedDisplaed and switches to Inbox. The refresh keeps the saved text
			// and sets _bClearSaved, and the next tab change resets both flags.
			if (_bClearSaved) {
				_bSavedDisplaed = false;
				_bClearSaved = false;
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getTabHost().getWindowToken(), 0);
			if (tabId.equals(TAB_ID1)) {
				populateReceivedMsg();
			}
			else if (tabId.equals(TAB_ID2)) {
				// Entering Send always clears the canned number. The typed text is kept only once,
				// when a saved message led here, and that flag is consumed at the same time.
				if(_editCannedMsg!=null)
					_editCannedMsg.setText("");
				if (_bSavedDisplaed) {
					 _bSavedDisplaed = false;
				}
				else
					_editTypedMsg.setText("");
				// A single space is non-empty, so it also schedules the 15-second clear in
				// SetFeedbackThread.
				setFeedbackText(" ");
			}
			else if (tabId.equals(TAB_ID3)) {
				populateSavedMsgs();
			}
		}
		catch (Exception ex) {
			Common.logError(ex, "MsgTabs.onTabChanged");
		}

	}

	/**
	 * One dispatcher handles every clickable view, chosen by view ID. Row buttons and text views
	 * find their message through the MsgHolder or SavedMsgInfo stored as their tag.
	 */
	public void onClick(View v) {
		String msg = "";
		
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			TabHost tabHost = getTabHost();
			imm.hideSoftInputFromWindow(tabHost.getWindowToken(), 0);
			switch (v.getId()) {
				// Removes the tapped message and rebuilds the list. The screen closes when no
				// received messages remain.
				case R.id.btnMsgDelete:
					MsgHolder holder = (MsgHolder) v.getTag();
					_model.removeMessage(holder._msg);
					if (_model.getMessageCount() > 0) {
						populateReceivedMsg();
						updateTitle();
					}
					else {
						// no more messages, close this screen
						doFinish();
					}
					break;
				// Cancel also drops the pending 30-second auto-stop, so it cannot fire after the
				// dialog is gone.
				case R.id.btnRecordCancel:
					dismissDialog(DIALOG_RECORD);
					stopRecording();
					_handler.removeCallbacks(_stopRecordingTask);
					break;
					
				case R.id.btnRecordSend:
					dismissDialog(DIALOG_RECORD);
					break;
					
				// Manual stop does the same work as _stopRecordingTask and then removes that task,
				// so it does not run a second time.
				case R.id.btnRecordStop:
					stopRecording();
					_handler.removeCallbacks(_stopRecordingTask);
					_txtRecordTitle.setText(R.string.lbl_done_recording);
					_btnRecordSend.setEnabled(true);
					_btnRecordStop.setEnabled(false);
					break;
					
				case R.id.btnMsgSave:
					holder = (MsgHolder) v.getTag();
					// Saving a fleetwide message first sends a read receipt, for example "Driver
					// ID 12 READ - Road closed" for driver 12. The message is then moved from the
					// inbox to the saved list.
					if (holder._msg.isFleetwide()) {
						UDPMsgData msgData = new UDPMsgData(MsgFunction.O_TEXT_MSG);
						msgData.setMessage(String.format(Locale.US, TXT_MSG_READ_IT, holder._msg.getDriverID(), holder._msg.getMessage()));
						UDPManager.getInstance().sendMsg(new UDPMsg(msgData, true));
					}
					_model.addSavedMsg(holder._msg);
					_model.removeMessage(holder._msg);
					if (_model.getMessageCount() > 0) {
						populateReceivedMsg();
						updateTitle();
					}
					else {
						// no more messages, close this screen
						doFinish();
					}
					break;
					
				// Text that is empty or only whitespace is not saved.
				case R.id.btnSendMsgSave:
					msg = _editTypedMsg.getText().toString();
					if (msg.trim().length() > 0) {
						_model.addSavedMsg(msg);
					}
					break;
					
				// A number in the canned field takes precedence: it is sent as a canned message
				// and any typed text is ignored. msg starts as "", so a missing canned field falls
				// through to the typed text.
				case R.id.btnSendMsgSend:
					if (_model.isSignedIn()) {
						if(_editCannedMsg != null)
							msg = _editCannedMsg.getText().toString();
						if (msg.length() > 0) {
							UDPMsgData msgData = new UDPMsgData(MsgFunction.O_CANNED_MSG);
							msgData.setMessage(msg);
							UDPManager.getInstance().sendMsg(new UDPMsg(msgData, false));
						}
						else {
							msg = _editTypedMsg.getText().toString();
							if (msg.length() > 0) {
								UDPMsgData msgData = new UDPMsgData(MsgFunction.O_TEXT_MSG);
								msgData.setMessage(msg);
								UDPManager.getInstance().sendMsg(new UDPMsg(msgData, false));
							}
							else {
								Toast.makeText(this, R.string.msg_no_msg_to_send, Toast.LENGTH_LONG).show();
							}
						}
					}
					else {
						Toast.makeText(this, R.string.msg_not_signed_in, Toast.LENGTH_LONG).show();
					}
					break;
					
				case R.id.imageSpeak:
					// The recording file is written to external storage, so the card must be
					// mounted before the dialog opens.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						showDialog(DIALOG_RECORD);
					}
					else {
						Toast.makeText(this, "Unable to record. Memory card not available.", Toast.LENGTH_LONG).show();
					}
					
					break;

				case R.id.txtDeleteAllReceivedMsg:
					showDialog(DIALOG_CONF_DEL_ALL_RCVD);
					break;
					
				case R.id.txtDeleteAllSavedMsg:
					showDialog(DIALOG_CONF_DEL_ALL_SAVED);
					break;
					
				// Next either returns from a saved-message display to the current message, or
				// drops the first queued message. When the queue is empty the screen closes.
				case R.id.btnReceivedMsgNext:
					// if a saved message was displayed, only clear that state, otherwise remove the first message
					if (_model.getMessageCount() > 0) {
						if (_bSavedDisplaed) {
							_bSavedDisplaed = false;
						}
						else {
							_model.removeMessage();
						}
						if (_model.getMessageCount() > 0) {
							populateReceivedMsg();
						}
						else {
							// no more messages, close this screen
							doFinish();
						}
					}
					else {
						// no more messages, close this screen
						doFinish();
					}
					break;
					
				case R.id.btnReceivedMsgSave:
					// The tag is the message populateReceivedMsg last displayed. It is null until
					// one has been shown. The message is saved but stays in the queue.
					if (_txtMsgText.getTag() != null) {
						DriverMsg msgInfo = (DriverMsg) _txtMsgText.getTag();
						_model.addSavedMsg(msgInfo);
						// the message stays in the queue
					}
					break;
					
				case R.id.btnSavedMsgDelete:
					_model.removeSavedMsg((SavedMsgInfo) v.getTag());
					populateSavedMsgs();
					break;
					
				// Sets _bSavedDisplaed before switching tabs, so the tab-change refresh keeps the
				// saved content. The View button is wired for received messages only in portrait,
				// where _txtMsgText exists.
				case R.id.btnSavedMsgView:
					SavedMsgInfo smInfo = (SavedMsgInfo) v.getTag();
					if (smInfo.isReceivedMsg()) {
						_bSavedDisplaed = true;
						_txtMsgText.setText(smInfo.getReceivedMsg().getMessage());
						tabHost.setCurrentTab(TAB_RECEIVED_MSG);
					}
					else {
						_bSavedDisplaed = true;
						tabHost.setCurrentTab(TAB_SEND_MSG);
						setSendMsgText(smInfo.getSendMessage());
					}
					break;
					
				case R.id.btnSavedMsgsDeleteAll:
					_model.removeAllSavedMsgs();
					populateSavedMsgs();
					break;
					
				// A tap on a long landscape row toggles between 2 and 10 visible lines. The
				// buttons appear only while the row is expanded, and Delete never appears for
				// fleetwide messages.
				case R.id.txtReceivedMsg:
					holder = (MsgHolder) v.getTag();
					if (holder._bLongMsg) {
						if (holder._txtMsg.getMaxLines() == 2) {
							holder._txtMsg.setMaxLines(10);
							if (!holder._msg.isFleetwide())
								holder._btnDelete.setVisibility(View.VISIBLE);
							holder._btnSave.setVisibility(View.VISIBLE);
						}
						else {
							holder._txtMsg.setMaxLines(2);
							holder._btnDelete.setVisibility(View.INVISIBLE);
							holder._btnSave.setVisibility(View.INVISIBLE);
						}
					}
					break;
					
				// Toggles the options menu using _bMenuOpen, which onPrepareOptionsMenu sets and
				// onOptionsMenuClosed clears.
				case R.id.txtTitleMenu:
					if (_bMenuOpen) {
						closeOptionsMenu();
					}
					else {
						openOptionsMenu();
					}
					break;

				case R.id.txtTitle:
					onBackPressed();
					break;

				case R.id.txtTitleStatus:
				case R.id.txtTitleOBD:
					Intent intent = new Intent(this, AppStatus.class);
					startActivity(intent);
					break;
					
				case R.id.txtTitleEmergency:
					_model.doEmergClick(this);
					break;
			}
		}
		catch (Exception ex) {
			Common.logError(ex, "MsgTabs.onClick");
		}
		
	}

	@Override
    public void onPause() {
    	try {
    		Common.logMessage("MsgTabs.onPause");
    		// Unregisters both callbacks, so UDP messages and status changes stop touching this
    		// screen while it is paused.
    		UDPManager.getInstance().setMessageHandler(null);
    		_model.setStatusUpdateListener(null);
    	}
    	catch(Exception ex) {
    		Common.logError(ex, "MsgTabs.onPause");
    	}
    	super.onPause();
    }

	@Override
    public void onResume() {
    	try {
    		Common.logMessage("MsgTabs.onResume");
       		// Registers the activity as the UDP message handler before resuming and as the status
       		// listener after.
       		UDPManager.getInstance().setMessageHandler(this);
       		super.onResume();
    		_model.setStatusUpdateListener(this);

    		updateTitle();
    		
    		// With no received messages the Send tab (index 1) is shown; otherwise the Inbox is
    		// refreshed.
    		if (_model.getMessageCount() == 0) {
    			// no received messages, show the send tab
    			getTabHost().setCurrentTab(1);
    		}
    		else {
    			populateReceivedMsg();
    		}
    		
    		// When checkLaunchActivity returns true, the auto-sign-out check and the brightness
    		// update are skipped.
    		if (_model.checkLaunchActivity()) 
    			return;
    		
    		if (AppModel.getAutoSignOut(getApplicationContext())) {
        		doFinish();
    			return;
        	}

        	Common.setScreenBrightness(this, _model.getSettings().getScreenBrightness());
    	}
    	catch(Exception ex) {
    		Common.logError(ex, "MsgTabs.onResume");
    	}
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.messages, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			if (item.getItemId() == R.id.menu_del_all_msgs) {
				deleteAllReceivedMsgs();
			}
		}
		catch (Exception ex) {
			Common.logError(ex, "MsgTabs.onOptionsItemSelected");
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		_bMenuOpen = false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is shown only while received messages exist. _bMenuOpen is set only in that
		// case.
		if (_model.getMessageCount() > 0) {
			_bMenuOpen = true;
			return true;
		}
		
		return false;
	}

	@Override
	public Resources getAppResource() {
		return getResources();
	}

	//**************************************************
	//*** Implement UDPMsgHandler methods
	//**************************************************
	public void handleMessage(UDPMsg msg) {
		try {
			// New messages refresh the Inbox on the UI thread through runOnUiThread, and only when
			// the Inbox is the current tab. The title count is refreshed in every case.
			UDPMsgData msgData = msg.getMsgData();
			if (msgData != null) {
				switch (msgData.getFunction()) {
					// new canned or text message received
					case I_DRIVER_MSG:
					case I_MESSAGE:
						if (getTabHost().getCurrentTab() == TAB_RECEIVED_MSG)
							runOnUiThread(new UpdateMsgsThread());
						updateTitle();
						break;
						
					// Call offers and bids open their own screens, but only when the model
					// actually holds one.
					case I_CALL_OFFER:
						showCallOffer();
						break;
						
					case I_BID:
						showBid();
						break;
						
				}
			}
		}
		catch (Exception ex) {
			Common.logError(ex, "MsgTabs.handleMessage");
		}
	}
	
	public Context getContext() {
		return MsgTabs.this;
	}
	
	/**
	 * Closes the screen only for an acknowledged canned or text message while the Send tab is
	 * current. A read receipt sent from the Inbox does not close it.
	 */
	public void messageACKed(boolean bACKed, UDPMsg.MsgFunction func) {
		if (getTabHost().getCurrentTab() == TAB_SEND_MSG) {
			if (bACKed) {
				if ((func == MsgFunction.O_CANNED_MSG) || (func == MsgFunction.O_TEXT_MSG))
					doFinish();
			}
		}
	}
	
	/**
	 * A plain Runnable, despite its name, passed to runOnUiThread to rebuild the Inbox.
	 */
	private class UpdateMsgsThread implements Runnable {
		
		public void run() {
			populateReceivedMsg();
		}
	}

	//**************************************************
	//*** Implement OnStatusUpdateListener methods
	//**************************************************
	public void onStatusUpdate() {
		updateTitle();
	}

	/**
	 * A pending call closes this screen. States not listed are ignored.
	 */
	public void onStateChange(StateChange state) {
		switch (state) {
			case CALL_OFFER_PENDING:
				showCallOffer();
				break;
				
			case BID_PENDING:
				showBid();
				break;

    		case CALL_PENDING:
    			doFinish();
    			break;

			case PIM_STATE:
				updateTitle();
				break;
		}
	}

	/**
	 * Reuses one runnable for all feedback text. For example, "Sent" appears at once and is
	 * blanked 15 seconds later unless new text replaces it first.
	 */
	public void setFeedbackText(String txt) {
		try {
			if (_feedbackThread == null)
				_feedbackThread = new SetFeedbackThread();
			
			_feedbackThread.setText(txt);
			_handler.post(_feedbackThread);
		}
		catch (Exception ex) {
			Common.logError(ex, "MsgTabs.setStatusText");
		}
	}
	
	//**************************************************
	//*** Implement TextWatcher methods (landscape mode)
	//**************************************************
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	/**
	 * Only landscape registers this watcher. It refilters by prefix of the message number: typing
	 * "1" keeps "1", "12" and "15", and an empty field restores the full list.
	 */
	public void afterTextChanged(Editable s) {
		try {
			if(!_bIgnoreTextWatch){
				String txt = s.toString();
				_listMsgs.clear();
				if (s.length() > 0) {
					for(CannedMsg msg: _cannedMsgs) {
						if(msg.MsgNbr.startsWith(txt))
							_listMsgs.add(msg);
					}
				}
				else {
					_listMsgs.addAll(_cannedMsgs);
				}
				_msgListAdapter.notifyDataSetChanged();
			}
		}
		catch (Exception ex) {
			Common.logError(ex,  "MsgTabs.afterTextChanged");
		}
	}

	//**************************************************
	//*** protected methods
	//**************************************************
	
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// The activity keeps each created dialog by ID. This method therefore builds it once, and
		// per-show setup happens in onPrepareDialog.
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		ProgressDialog pDlg = null;
		
		try {
			switch (id) {
				// The record dialog's widgets are cached in fields that onPrepareDialog, onClick
				// and _stopRecordingTask use. The dialog cannot be cancelled, so it is left only
				// through its buttons.
				case DIALOG_RECORD:
					View layout = LayoutInflater.from(this).inflate(R.layout.dlg_record_msg, null);
					_txtRecordTitle = (TextView) layout.findViewById(R.id.txtRecordingTitle);
					_btnRecordStop = (Button) layout.findViewById(R.id.btnRecordStop);
					_btnRecordSend = (Button) layout.findViewById(R.id.btnRecordSend);
					_btnRecordStop.setOnClickListener(this);
					_btnRecordSend.setOnClickListener(this);
					layout.findViewById(R.id.btnRecordCancel).setOnClickListener(this);
					dlg.setView(layout);
					dlg.setCancelable(false);
					break;
	
				case DIALOG_PROGRESS:
					pDlg = new ProgressDialog(this);
					pDlg.setIndeterminate(true);
					pDlg.setTitle("Recorded Message");
					pDlg.setMessage("Uploading...");
					pDlg.setCancelable(false);
					return pDlg;
					
				case DIALOG_CONF_DEL_ALL_RCVD:
					dlg.setTitle("Delete All Messages");
					dlg.setMessage("Are you sure you want to delete all of your received messages?");
					dlg.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							deleteAllReceivedMsgs();
						}
					});
					dlg.setNegativeButton(R.string.btn_no, null);
					break;
					
				case DIALOG_CONF_DEL_ALL_SAVED:
					dlg.setTitle("Delete All Messages");
					dlg.setMessage("Are you sure you want to delete all of your saved messages?");
					dlg.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							_model.removeAllSavedMsgs();
							populateSavedMsgs();
						}
					});
					dlg.setNegativeButton(R.string.btn_no, null);
					break;
			}
		}
		catch (Exception ex) {
			Common.logError(ex, "MsgTabs.onCreateDialog");
		}

		// Any ID not handled above yields an empty dialog from the builder.
		return dlg.create();
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		try {
			// With no dialog, the cached entry is dropped and the dialog is shown again, which
			// rebuilds it through onCreateDialog.
			if (dialog == null) {
				removeDialog(id);
				showDialog(id);
			}
			else {
				if (id == DIALOG_RECORD) {
					_txtRecordTitle.setText(R.string.lbl_recording);
					_btnRecordStop.setEnabled(true);
					_btnRecordSend.setEnabled(false);
					// Every recording goes to the same file name on external storage, replacing
					// the previous one.
					_recordFile = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + "recordedMsg.mp4";
					_recorder = new MediaRecorder();
					_recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					_recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
					_recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
					_recorder.setOutputFile(_recordFile);
					_recorder.prepare();
					_recorder.start();
					// The recording stops by itself after 30000 ms unless Stop or Cancel removes
					// this task first.
					_handler.postDelayed(_stopRecordingTask, 30000);
				}
			}
		}
		catch (Exception ex) {
			Common.logError(ex, "MsgTabs.onPrepareDialog");
			// If setup fails, the recorder is released and cleared, so stopRecording does nothing
			// for it afterward.
			if (_recorder != null) {
				_recorder.release();
				_recorder = null;
			}
		}
	}

	protected void checkLongMsg(MsgHolder holder) {
		try {
			String txt = holder._msg.getMessage();
			TextPaint paint = holder._txtMsg.getPaint();
			int w = holder._txtMsg.getWidth() - holder._txtMsg.getPaddingLeft() - holder._txtMsg.getPaddingRight();
			StaticLayout layout = new StaticLayout(txt, paint, w, Alignment.ALIGN_NORMAL, 1, 0, false);
			if (layout.getLineCount() > 2) {
				holder._bLongMsg = true;
				txt = txt.substring(0, layout.getLineEnd(1));
				while ((layout.getLineCount() > 2) && (txt.length() > 10)) {
					txt = txt.substring(0,  txt.length()-1).trim();
					layout = new StaticLayout(txt + ELLIPSIS, paint, w, Alignment.ALIGN_NORMAL, 1, 0, false);
				}
				holder._shortMsg = txt + ELLIPSIS;
			}
		}
		catch (Exception ex) {
			Common.logError(ex, "MsgTabs.checkLongMsg");
		}
	}
	
	/**
	 * Landscape rebuilds one table row per message, starting from the highest index. With messages
	 * 0, 1 and 2 the rows read 2, 1, 0. Portrait shows only message 0 and the count.
	 */
	protected void populateReceivedMsg() {
		try {
			if (_bLandscape) {
				if (_tableMsgs.getChildCount() > 0)
					_tableMsgs.removeAllViews();

				View row;
				LayoutInflater li;
				DriverMsg msgInfo;
				
				int n = _model.getMessageCount();
				if (n > 0) {
					_txtDelAllRcvd.setVisibility(View.VISIBLE);
					li = LayoutInflater.from(this);
					for (int i = n-1; i >= 0; i--) {
						final MsgHolder holder = new MsgHolder();
						row = li.inflate(R.layout.tr_received_msg, null);
						holder._btnSave = (Button) row.findViewById(R.id.btnMsgSave);
						holder._btnDelete = (Button) row.findViewById(R.id.btnMsgDelete);
						holder._txtMsg = (TextView) row.findViewById(R.id.txtReceivedMsg);
						holder._btnSave.setOnClickListener(this);
						holder._btnDelete.setOnClickListener(this);
						holder._txtMsg.setOnClickListener(this);
						holder._msg = msgInfo = _model.getMessage(i);
						String msg = msgInfo.getMessage();
						holder._shortMsg = msg;
						holder._txtMsg.setText(msg);
						holder._txtMsg.setEllipsize(TruncateAt.END);
						holder._btnSave.setTag(holder);
						holder._btnDelete.setTag(holder);
						holder._txtMsg.setTag(holder);
						row.setTag(holder);
						_tableMsgs.addView(row);
						holder._bLongMsg = false;
						if (msgInfo.isFleetwide()) {
							holder._btnSave.setText(R.string.btn_read_id);
							holder._txtMsg.setBackgroundColor(getResources().getColor(R.color.blue_bg));
						}
						
						holder._btnDelete.setVisibility(View.INVISIBLE);
						holder._btnSave.setVisibility(View.INVISIBLE);
						// line count is only known after layout
						holder._txtMsg.post(() -> {
							int count = holder._txtMsg.getLineCount();
							Common.logMessage("*** message line count: " + count);
							if (count > 2) {
								holder._txtMsg.setMaxLines(2);
								holder._bLongMsg = true;
							}
							else {
								holder._btnSave.setVisibility(View.VISIBLE);
								if (!holder._msg.isFleetwide())
									holder._btnDelete.setVisibility(View.VISIBLE);
							}
						});
					}
				}
				else {
					_txtDelAllRcvd.setVisibility(View.INVISIBLE);
				}
			}
			else {
				// Portrait tags the text view with the shown message so Save can find it. While a
				// saved message is displayed, its text is kept and _bClearSaved is set instead.
				int i = _model.getMessageCount();
				_txtMsgCount.setText(String.format(Locale.US, TXT_MSG_COUNT, i));
				if (i > 0 && !_bSavedDisplaed) {
					DriverMsg msgInfo = _model.getMessage(0);
					_txtMsgText.setText(msgInfo.getMessage());
					_txtMsgText.setTag(msgInfo);
				}
				else if (_bSavedDisplaed) {
					_bClearSaved = true;
				}
				else {
					_txtMsgText.setText("");
				}
			}
		}
		catch (Exception ex) {
			Common.logError(ex, "MsgTabs.populateReceivedMsg");
		}
		
	}
	
	/**
	 * Does nothing when no recorder exists, so Cancel, Stop and the timeout can each call it.
	 */
	protected void stopRecording() {
		try {
			if (_recorder != null) {
				_recorder.stop();
				_recorder.release();
				_recorder = null;
			}
		}
		catch (Exception ex) {
			Common.logError(ex, "MsgTabs.stopRecording");
		}
	}
	//**************************************************
	//*** private methods
	//**************************************************
	private void checkInsertTextMsg(CannedMsg msg)
	{
		// Removes the four-character "[..]" marker and places the cursor where it was. For
		// example, "ETA [..] min" becomes "ETA  min" with the cursor at 4. The canned field is
		// then cleared, so Send sends the edited typed text.
		int index = msg.MsgText.indexOf("[..]");
		if(index != -1)
		{
			String txt = msg.MsgText.substring(0, index)+msg.MsgText.substring(index+4);
			_editTypedMsg.requestFocus();
			setSendMsgText(txt);
			_editTypedMsg.setSelection(index);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(_editTypedMsg, InputMethodManager.SHOW_IMPLICIT);
			_editCannedMsg.setText("");
		}
	}
	private View createTabView(String tabTitle) {
		View view = null;
		
		try {
			view = LayoutInflater.from(this).inflate(R.layout.tab_view, null);
			TextView txt = (TextView) view.findViewById(R.id.txtTabTitle);
			txt.setText(tabTitle);
		}
		catch (Exception ex) {
			Common.logError(ex, "MsgTabs.createTabView");
		}
		
		return view;
	}
	
	/**
	 * Removes every non-fleetwide message. The index advances only past fleetwide ones, because a
	 * removal shifts the next message into the same slot. For example, [F, A, F, B] ends as [F,
	 * F].
	 */
	private void deleteAllReceivedMsgs() {
		try {
			int n = _model.getMessageCount();
			int i = 0;
			while ((n > 0) && (i < n)) {
				// need to skip fleetwide messages
				DriverMsg msgInfo = _model.getMessage(i);
				if (msgInfo.isFleetwide()) {
					i++;
				}
				else {
					_model.removeMessage(msgInfo);
					n = _model.getMessageCount();
				}
			}

			// When fleetwide messages remain the screen stays open; otherwise it closes.
			if (_model.getMessageCount() > 0) {
				populateReceivedMsg();
				updateTitle();
			}
			else {
				// no more messages, close this screen
				doFinish();
			}
		}
		catch (Exception ex) {
			Common.logError(ex, "MsgTabs.deleteAllReceivedMsgs");
		}
	}
	
	private void doFinish() {
		// Every close made by code goes through here, so VISIBLE is cleared together with finish.
		VISIBLE = false;
		finish();
	}

	/**
	 * Order of the saved list: sent messages are inserted at the top, newest first. Non-fleetwide
	 * received messages follow them, also newest first, and fleetwide ones come last in stored
	 * order. For example, [R1, S1, F1, R2] shows as S1, R2, R1, F1.
	 */
	private void populateSavedMsgs() {
		try {
			// this code repopulates all saved messages
			_layoutSavedMsgs.removeAllViews();

			LayoutInflater li = LayoutInflater.from(this);
			TextView txt;
			Button button;
			View view;
			int iSendCount = 0;
			int iReceivedCount = 0;
			int n = _model.getSavedMsgCount();
			SavedMsgInfo savedMsg;
			for (int i = 0; i < n; i++) {
				if (_bLandscape)
					view = li.inflate(R.layout.li_saved_msg_land, null);
				else
					view = li.inflate(R.layout.li_saved_msg, null);
				savedMsg = _model.getSavedMsg(i);
				if (!savedMsg.isReceivedMsg()) {
					txt = (TextView) view.findViewById(R.id.txtSavedMsgType);
					txt.setText(TXT_SAVED_TYPE_SEND);
				}
				txt = (TextView) view.findViewById(R.id.txtSavedMsgText);
				button = (Button) view.findViewById(R.id.btnSavedMsgDelete);
				button.setTag(savedMsg);
				button.setOnClickListener(this);
				if (savedMsg.isReceivedMsg()) {
					txt.setText(savedMsg.getReceivedMsg().getMessage());
					// In landscape, received saved messages cannot be opened. In portrait, View
					// shows them on the Inbox tab.
					if (_bLandscape) 
						view.findViewById(R.id.btnSavedMsgView).setVisibility(View.INVISIBLE);
					else {
						Button btnView = (Button) view.findViewById(R.id.btnSavedMsgView);
						btnView.setTag(savedMsg);
						btnView.setOnClickListener(this);
					}
					if (savedMsg.getReceivedMsg().isFleetwide()) {
						// Saved fleetwide messages have no individual Delete button.
						button.setVisibility(View.INVISIBLE);
						_layoutSavedMsgs.addView(view, iSendCount + iReceivedCount);
						txt.setBackgroundColor(getResources().getColor(R.color.blue_bg));
					}
					else {
						_layoutSavedMsgs.addView(view, iSendCount);
						iReceivedCount++;
					}
				}
				else {
					txt.setText(savedMsg.getSendMessage());
					button = (Button) view.findViewById(R.id.btnSavedMsgView);
					button.setTag(savedMsg);
					button.setOnClickListener(this);
					_layoutSavedMsgs.addView(view, 0);
					iSendCount++;
				}
			}

			// The delete-all label appears only while saved messages exist.
			if (n > 0) {
				_txtDelAllSaved.setVisibility(View.VISIBLE);
			}
			else {
				_txtDelAllSaved.setVisibility(View.INVISIBLE);
			}
		}
		catch (Exception ex) {
			Common.logError(ex, "MsgTabs.populateSavedMsgs");
		}
	}
	/**
	 * Disables the field during the write, so the BLOCK_TYPING watcher leaves text set by code in
	 * place.
	 */
	private void setSendMsgText(String txt) {
		try {
			_editTypedMsg.setEnabled(false);
			_editTypedMsg.setText(txt);
			_editTypedMsg.setEnabled(true);
		}
		catch (Exception ex) {
			Common.logError(ex, "MsgTabs.setSendMsgText");
		}
		
	}
	private void showBid() {
		if (_model.getBidCount() > 0) {
			Intent intent = new Intent(this, Bids.class);
			startActivity(intent);
		}
	}
	
	private void showCallOffer() {
		if (_model.getCallOffer() != null) {
			Intent intent = new Intent(this, CallOffer.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Only the landscape layout has the title-bar indicators, so portrait skips the refresh.
	 */
	private void updateTitle() {
		try {
			if (_bLandscape)
				runOnUiThread(_updateTitleTask);
		}
		catch (Exception ex) {
			Common.logError(ex, "MsgTabs.updateTitle");
		}
	}

	/**
	 * Each run cancels its own pending copies, shows the text and, if the text was non-empty,
	 * blanks it and re-posts after 15000 ms. The second run shows "" and stops.
	 */
	private class SetFeedbackThread implements Runnable {
		private String _msg = "";
		
		public SetFeedbackThread() {
		}
		
		public void run() {
			try {
				if (_txtFeedback != null) {
					_txtFeedback.setText(_msg);
					_handler.removeCallbacks(this);
					if (_msg.length() > 0) {
						// clear text after 15 seconds
						_msg = "";
						_handler.postDelayed(this, 15000);
					}
				}
			}
			catch (Exception ex) {
				Common.logError(ex, "SetFeedbackThread.run");
			}
		}
		
		public void setText(String msg) {
			_msg = msg;
		}
	}
	
	/**
	 * Per-row state for the landscape Inbox. It is stored as the tag of the row, its text and both
	 * buttons, so any click on the row can reach the message.
	 */
	private class MsgHolder {
		DriverMsg _msg;
		Button _btnSave;
		Button _btnDelete;
		TextView _txtMsg;
		boolean _bLongMsg;
		String _shortMsg;
	}
	
	/**
	 * Posted with a 30-second delay when recording starts. It stops the recorder and enables Send.
	 */
	private Runnable _stopRecordingTask = new Runnable() {
		
		public void run() {
			try {
				stopRecording();
				_txtRecordTitle.setText(R.string.lbl_done_recording);
				_btnRecordSend.setEnabled(true);
				_btnRecordStop.setEnabled(false);
			}
			catch (Exception ex) {
				Common.logError(ex, "MsgTabs.stopRecordingTask.run");
			}
		}
	};

	/**
	 * Applies checkLongMsg to every Inbox row. Long rows get their shortened text, and short rows
	 * get full text and their buttons.
	 */
	private Runnable _updateLayoutTask = new Runnable() {
		public void run() {
			try {
				View row;
				int n = _tableMsgs.getChildCount();
				for (int i = 0; i < n; i++) {
					row = _tableMsgs.getChildAt(i); 
					MsgHolder holder = (MsgHolder) row.getTag();
					checkLongMsg(holder);
					if (holder._bLongMsg) {
						holder._txtMsg.setText(holder._shortMsg);
					}
					else {
						holder._txtMsg.setText(holder._msg.getMessage());
						holder._btnSave.setVisibility(View.VISIBLE);
						if (!holder._msg.isFleetwide())
							holder._btnDelete.setVisibility(View.VISIBLE);
					}
				}
			}
			catch (Exception ex) {
				Common.logError(ex, "MsgTabs.updateLayoutTask.run");
			}
		}
	};
	
	/**
	 * Recolors the landscape title bar: network, GPS fix, a combined device status, OBD, message
	 * count and the emergency indicator.
	 */
	private final Runnable _updateTitleTask = new Runnable() {
		
		public void run() {
			try {
				int colorRed = getResources().getColor(R.color.menu_red);
				int colorGreen = getResources().getColor(R.color.menu_green);
				int colorOrange = getResources().getColor(R.color.search_orange);
				Drawable bluetoothIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_bluetooth_filled);
				Drawable squareIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_square_icon_white);
				
				View v = findViewById(R.id.imgNetwork);
				NetworkStateListener phoneListener = NetworkStateListener.getInstance(null);
				// When no network listener is returned the indicator is hidden. Orange marks a
				// connection with a poor signal, green a good one and red no data connection.
				if(phoneListener!= null) {
					v.setVisibility(View.VISIBLE);
					if (phoneListener.isDataConnected())
						if(phoneListener.isPoorSignal())
							v.setBackgroundColor(colorOrange);
						else
						v.setBackgroundColor(colorGreen);
					else
						v.setBackgroundColor(colorRed);
				}
				else
					v.setVisibility(View.GONE);
				
				TextView tv = (TextView) findViewById(R.id.txtTitleGPS);
				// No fix shows red, and a network or GPS fix shows green. Any other value leaves
				// the color unchanged.
				switch (_model.getLocationFix()) {
				case NO_FIX:
					tv.setBackgroundColor(colorRed);
					break;
				case NETWORK_FIX:
				case GPS_FIX:
					tv.setBackgroundColor(colorGreen);
					break;
				}
				
				// **********
				// status icon
				// **********
				SettingInfo settings = _model.getSettings();
				tv = (TextView) findViewById(R.id.txtTitleStatus);
				// Clears the previous icon first, so only the branch that matches below sets one.
				tv.setCompoundDrawables(null, null, null, null);
				// The first matching condition wins, so the order sets the priority. With no
				// device configured the label shows info in green. After that, each configured but
				// disconnected device turns the label red.
				if (!settings.isDeviceConnected() && !settings.isBackseatPIMConnected()) {
					tv.setText(R.string.lbl_status_info);
					tv.setBackgroundColor(colorGreen);
				}
				else if (settings.isVeriFoneWiFi() && !settings.isMeterConnected() && !settings.isGalsarenOBD() && !settings.isClarenPIMConnected() && !_model.isHotspotEnabled()) {
					// VeriFone WiFi requires hotspot to be turned on
					tv.setText(R.string.lbl_status_no_hotspot);
					tv.setBackgroundColor(colorRed);
				}
				else if (settings.isBluetoothDeviceConnected() && !_model.isBluetoothConnected()) {
					// display Bluetooth is not enabled
					if (settings.isUseUSBSet())
						tv.setText(R.string.lbl_status_no_usb);
					else
						tv.setText(R.string.lbl_status_no_bluetooth);
					tv.setBackgroundColor(colorRed);
					tv.setCompoundDrawablesRelativeWithIntrinsicBounds(bluetoothIcon, null, null, null);
				}
				else if ((settings.isMeterConnected() || settings.isGalsarenOBD()) && !_model.isMeterConnected()) {
					tv.setText(R.string.lbl_status_no_meter);
					tv.setBackgroundColor(colorRed);
					tv.setCompoundDrawablesRelativeWithIntrinsicBounds(bluetoothIcon, null, null, null);
				}
				else if (settings.isVeriFoneConnected() && !_model.isVeriFoneConnected()) {
					tv.setText(R.string.lbl_status_no_v);
					tv.setBackgroundColor(colorRed);
					tv.setCompoundDrawablesRelativeWithIntrinsicBounds(bluetoothIcon, null, null, null);
				}
				else if (settings.isClarenPIMConnected() && !_model.isClarenPIMConnected()) {
					tv.setText(R.string.lbl_status_no_pim);
					tv.setBackgroundColor(colorRed);
					tv.setCompoundDrawablesRelativeWithIntrinsicBounds(bluetoothIcon, null, null, null);
				}
				else if (settings.isNtsPimBtConnected() && !_model.isClarenPIMConnected()) {
					tv.setText(R.string.lbl_status_no_pim);
					tv.setBackgroundColor(colorRed);
					tv.setCompoundDrawablesRelativeWithIntrinsicBounds(bluetoothIcon, null, null, null);
				}
				else if (settings.isNtsPimConnected() && NtsPimPacket.PIM_STATUS.hasSquareIssue()) {
					tv.setText(R.string.lbl_status_no_pim);
					tv.setBackgroundColor(colorRed);
					tv.setCompoundDrawablesRelativeWithIntrinsicBounds(squareIcon, null, null, null);
				}
				else if (settings.isBackseatPIMConnected() && !PIM_Manager.getInstance().isConnected()) {
					tv.setText(R.string.lbl_status_no_pim);
					tv.setBackgroundColor(colorRed);
					tv.setCompoundDrawablesRelativeWithIntrinsicBounds(bluetoothIcon, null, null, null);
				}
				else {
					tv.setText(R.string.lbl_status_all_ok);
					tv.setBackgroundColor(colorGreen);
				}
				
				// OBD has its own indicator. It is yellow when connected but not responding, green
				// when connected and red when disconnected.
				if (settings.isOBDConnected())
				{
					// OBD status is displayed separately from the main status icon
					tv = (TextView) findViewById(R.id.txtTitleOBD);
					tv.setVisibility(View.VISIBLE);
					if (_model.isOBDConnected()) {
						if(OBDDataManager.getInstance().NO_RESPONSE)
							tv.setBackgroundColor(getResources().getColor(R.color.app_yellow));
						else
							tv.setBackgroundColor(colorGreen);
					}
					else {
						tv.setBackgroundColor(colorRed);
					}
				}

				tv = (TextView) findViewById(R.id.txtTitleMsgCount);
				if (tv != null) {
					tv.setText(String.valueOf(_model.getMessageCount()));
					// Emergency mode turns the count red; otherwise it shows a light gray
					// background.
					if (AppModel.EMERGENCY_MODE)
						tv.setBackgroundColor(colorRed);
					else
						tv.setBackgroundColor(getResources().getColor(R.color.lighter_gray));

				}
				
				tv = (TextView) findViewById(R.id.txtTitleEmergency);
				if (AppModel.EMERGENCY_MODE) {
					tv.setBackgroundColor(colorRed);
				}
				else if (_model.checkEmergClickedRecently()) {
					tv.setBackgroundColor(Color.argb(255, 192, 192, 0));
				}
				else {
					tv.setBackgroundColor(colorGreen);
				}	
			}
			catch (Exception ex) {
				Common.logError(ex, "MsgTabs.updateTitleTask.run");
			}
		}
	};
}
