/*
 * Runs the driver's main screen. onCreate builds the portrait, landscape or isTaxiPass layout and
 * binds its views into the holder classes. After that the screen keeps the call panel, status line
 * and function buttons in step with AppModel, incoming UDP messages, ACKs and state changes. Most
 * events end in updateView, which posts UpdateViewThread to the UI thread; that calls updateStatus
 * and populateFunctions, which rebuild the buttons and the _currentFuncs set that voice results
 * are matched against. The handlers share _callDbId (the call on display, -1 for none),
 * _okDlgTitle/_okDlgMsg (text for OK dialog 3) and _appStatus (a status snapshot reloaded lazily
 * and set to null after database writes).
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.DispatchApplication;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.custom.MyWebViewClient;
import com.kyleduo.switchbutton.SwitchButton;
import com.norrador.taxidispatch.dialog.DlgCustomRounded;
import com.norrador.taxidispatch.dialog.DlgEnterCode;
import com.norrador.taxidispatch.dialog.DlgIdtechReader;
import com.norrador.taxidispatch.dialog.DlgRoundedNew;
import com.norrador.taxidispatch.dialog.DlgUberTerms;
import com.norrador.taxidispatch.dialog.OnInputDialogDoneListener;
import com.norrador.taxidispatch.info.AddressInfo;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.DriverMsg;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.PaymentInfo;
import com.norrador.taxidispatch.info.SearchReportInfo;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.info.StandZoneInfo;
import com.norrador.taxidispatch.info.VirtualMeterInfo;
import com.norrador.taxidispatch.info.WSGenericResp;
import com.norrador.taxidispatch.serial.ClarenPIMPacket;
import com.norrador.taxidispatch.serial.GalsarenOBDManager;
import com.norrador.taxidispatch.serial.MeterPacket;
import com.norrador.taxidispatch.serial.NtsPimPacket;
import com.norrador.taxidispatch.uber.DriverStatusInput;
import com.norrador.taxidispatch.udp.EndOfTripResp;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.AppSyncManager;
import com.norrador.taxidispatch.util.CallbackFunction;
import com.norrador.taxidispatch.util.CheckPolygon;
import com.norrador.taxidispatch.util.DBAdapter;
import com.norrador.taxidispatch.util.HereConsts;
import com.norrador.taxidispatch.util.HereGeocoder;
import com.norrador.taxidispatch.util.MoneyAmt;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.NetworkStateListener;
import com.norrador.taxidispatch.util.Parser;
import com.norrador.taxidispatch.util.VirtualMeterManager;
import com.norrador.taxidispatch.util.WSHelper;
import com.norrador.taxidispatch.webservice.WsResp;
import com.norrador.taxidispatch.webservice.WsUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Locale;

/**
 * One instance handles view clicks, input-dialog results and toggle changes, so each callback has
 * to tell its sources apart by view or id.
 *
 * Main screen activity. It handles function buttons, dialog input results and toggle changes.
 *
 * Main driver screen. It reacts to server messages, ACKs and model state changes, and turns voice
 * commands into function presses.
 *
 * Activity that builds its pop-ups through the numbered onCreateDialog ids; each id's views and
 * listeners are wired only when that dialog is first created.
 *
 * Driver home screen. populateFunctions lays out the function buttons and the call panel buttons
 * for the current call, meter, site and orientation state.
 *
 * 接收信息和按钮进行一定的操作
 * OnInputDialogDoneListener  EditText 输入窗口
 * CompoundButton   checkt box 对象
 *
 * Silences nullness warnings on the many unchecked findViewById casts.
 */
@SuppressWarnings("ConstantConditions")
public class Main extends BaseActivity implements View.OnClickListener, OnInputDialogDoneListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Request code for the speech recognizer. onClick passes the literal 2 and onActivityResult
	 * compares against its own local VOICE_REC_RESULT, so all three values must stay equal.
	 */
	private final static int REQUEST_CODE_SPEACH = 2;
	/**
	 * Request code for the place picker. doSetDestAddr starts it with the literal 3 and
	 * onActivityResult matches that value as LOCATION_PICKED_RESULT.
	 */
	private final static int REQUEST_PLACE_PICKER = 3;

	/**
	 * Managed dialog ids. The rest of the class passes the bare numbers to showDialog,
	 * dismissDialog and removeDialog, so each constant records which onCreateDialog case its
	 * number opens.
	 */
	private static final int DIALOG_FUNCTIONS = 1;
	private static final int DIALOG_FUNC_INPUT = 2;
	private static final int DIALOG_OK = 3;
	private static final int DIALOG_GPS = 4;
	private static final int DIALOG_EXIT = 5;
	private static final int DIALOG_CONFIRM_REQ_TALK = 6;
	private static final int DIALOG_CONFIRM_SIGN_OUT = 7;
	private static final int DIALOG_CONFIRM_P_STAND = 8;
	private static final int DIALOG_CONFIRM_END_OF_TRIP = 9;
	/**
	 * Progress dialog used while the meter fare is fetched and while EndOfTripTask runs. It is
	 * removed rather than dismissed, so the next showDialog builds it again with the current
	 * _okDlgMsg.
	 */
	private static final int DIALOG_PROGRESS = 10;
	private static final int DIALOG_ENTER_FARE = 11;
	private static final int DIALOG_CALL_PREVIEW = 12;
	private static final int DIALOG_CONFIRM_FARE = 13;
	private static final int DIALOG_CONFIRM_UNPOST = 14;
	private static final int DIALOG_CONFIRM_DELETE_CALL = 15;
	private static final int DIALOG_CONFIRM_DELETE_ALL_CALLS = 16;
	private static final int DIALOG_ENTER_FLAT_RATE = 17;
	private static final int DIALOG_CONFIRM_G_RATE_ENTER_DROP = 18;
	private static final int DIALOG_CONFIRM_G_RATE = 19;
	private static final int DIALOG_CONFIRM_PICKUP = 20;
	private static final int DIALOG_MANUAL_MJM_CARD = 21;
	private static final int DIALOG_MANUAL_TORRANCE = 22;
	/**
	 * Id handed to DlgCustomRounded for the Charge_Credit_Card notice; that dialog is shown
	 * through its own class rather than through onCreateDialog.
	 */
	private static final int DIALOG_MSG = 23;
	private static final int DIALOG_CONFIRM_DELETE_PREVIEW = 24;
	/**
	 * Number 25 also identifies the terms dialog's result in onDialogAction.
	 */
	private static final int DIALOG_UBER_TERMS = 25;
	private static final int DIALOG_UBER_CALL_PAX = 26;
	private static final int DIALOG_CONFIRM_UBER_CANCEL = 27;
	private static final int DIALOG_CONFIRM_UBER_NO_SHOW = 28;

	private static final String URL_ASC_HELP = "https://docs.google.com/document/d/1zcCN4hE2UCpLFixUp7P_rBQPGGHeh9wLGmUAh2NeI2M/mobilebasic";
	private static final String URL_SAN_HELP = "https://docs.google.com/document/d/11-EQt5-5anfMhQLZ21UAjqrREjjJWNuac3nYSzCwQ28/mobilebasic";
	private static final String URL_CYC_HELP = "https://docs.google.com/document/d/1erEnvaBPIozvLc1wgqYuH9tNn0sHNMV_H5fd6rXC-gc/mobilebasic";

	/**
	 * Intent extra keys. onCreate reads the same strings written as literals, so renaming a key
	 * means changing both places.
	 */
	public static final String INTENT_EXTRA_DO_END_OF_TRIP = "com.norrador.taxidispatch.activity.main.end_of_trip";
	public static final String INTENT_EXTRA_DO_CLOSE_CALL = "com.norrador.taxidispatch.activity.main.close_call";
	/**
	 * Result extra set by doSignOut. It is true when the driver chose Exit in dialog 5 rather than
	 * a plain sign out.
	 */
	public static final String INTENT_EXIT = "com.norrador.taxidispatch.activity.main.exit";

	/**
	 * Marks "no call on display". The code compares _callDbId against the literal -1 everywhere
	 * rather than this constant.
	 */
	private static final long ID_NO_CALL = -1;

	private static final String TXT_DLG_TITLE_EXIT = "Exit Main";
	private static final String TXT_DLG_TITLE_REQ_TALK = "Request To Talk";
	private static final String TXT_DLG_MSG_REQ_TALK = "Are you sure you want to send a Request-To-Talk message to dispatch?";
	/**
	 * Stand proximity refusal used by doFuncSend. Its arguments are the allowed distance, the
	 * stand number and the driver's distance, all in feet as the text says.
	 */
	private static final String TXT_DLG_MSG_POST_PROX = "Post not allowed. You must be within %d feet of stand %d to post in to it. You are %d feet away.";
	/**
	 * Shared too-frequent text, filled with the seconds left from DriverInfo.checkFrequency. Most
	 * handlers repeat it as a literal instead of using this constant.
	 */
	private static final String TXT_DLG_MSG_FREQ = "Too frequent.  Try again in %d seconds.";
	private static final String TXT_DLG_MSG_EOT = "Are you sure you want to charge the passenger's stored credit card for this trip now?";

	/**
	 * Fare question for dialog 13, with two decimals: a typed fare of 12.5 is shown as 12.50.
	 */
	private static final String TXT_CONFIRM_FARE = "Is %.2f the correct fare amount?  Once set, it cannot be changed.";

	private static final String TXT_BTN_CALL_CANCELED = "Call Canceled. Tap to Close Call.";

	/**
	 * Posted status for updateStatus, position first and then zone: position 3 in zone 651 reads
	 * "#3 in zone 651".
	 */
	private static final String STATUS_POSTED = "#%d in zone %d";
	private static final String STATUS_NOT_POSTED = "Not Posted";
	/**
	 * Break timer text. %tM and %tS print the minute and second fields of the Calendar from
	 * AppModel.getBreakTime; a value of 5 minutes 7 seconds reads "On Break 05:07".
	 */
	private static final String STATUS_ON_BREAK = "On Break %tM:%tS";
	private static final String STATUS_PICKED_UP = "Ride In Progress";
	private static final String STATUS_WAITING_FOR_NO_SHOW = "No Show sent, wait for approval...";
	private static final String STATUS_NOT_POSTED_BIDS_OFF = "Not Posted, Bids Off";
	private static final String STATUS_ON_TRIP = "On Trip";
	private static final String STATUS_METER_ON = "Meter On";

	/**
	 * Post argument sent when no zone is given. doFuncSend, Zone_Post, the isTaxiPass Post button,
	 * handleMessage and UpdateViewThread all send this same value as a literal.
	 */
	private static final String TEXT_AUTO_POST = "-1";
	/**
	 * Post argument sent by the Unpost confirmation in dialog 14.
	 */
	private static final String TEXT_ZERO = "0";
	/**
	 * Canned message values for the airport stand. The layoutPStand click sends the update value,
	 * and dialog 8 sends the join value.
	 */
	private static final String TEXT_UPDATE_PSTAND = "59";
	private static final String TEXT_JOIN_PSTAND = "60";
	private static final String MSG_END_OF_TRIP_ERR = "There was an error during submission, please press End of Trip button again to retry.";
	private static final String MSG_END_OF_TRIP_DECLINED = "Credit card has already been declined. Please have the passenger pay in the cab.";
	/**
	 * Label of the landscape end-of-trip button; the embedded line break splits it over two rows.
	 */
	private static final String TEXT_END_OF_TRIP_BTN = "End of Trip...\nProcess App Payment";

	/**
	 * Form addresses that showRouteReqDlg chooses per site.
	 */
	private static final String URL_SAN_G_REQ_ROUTE = "https://docs.google.com/forms/d/e/1FAIpQLSeRsjKVJ54TGK1uPo_FVbbWcCtA_YDjmI5SCp1MDMgNdwbgPQ/viewform";
	private static final String URL_ASC_REQ_ROUTE = "https://docs.google.com/forms/d/e/1FAIpQLSdXk9iM41FIbrxcUtV9Br3w1hv1gnFKC0JPLqYaZDIf3wsvrg/viewform";
	/**
	 * Help document that showHelpDlg opens when the driver's fleet id is D, before any site check.
	 */
	private static final String URL_DEN_HELP = "https://docs.google.com/document/d/12cKUaOhcmPpHe4h4WhOb_HmjOTRyWcmInVAlYeo5Jqw/mobilebasic";
	private static final String URL_UBER_TERMS = "https://files.example/UberTerms.html";

	/**
	 * Title and message of OK dialog 3. They are read when the dialog is created and again in
	 * onPrepareDialog, so callers set both before showDialog(3). _okDlgMsg is also the text of
	 * progress dialog 10, and doFuncSend reads it as the input value when dialog 2 has never been
	 * created.
	 */
	protected String _okDlgTitle;
	protected String _okDlgMsg;
	/**
	 * Last web view dialog opened by showHelpDlg, showRouteReqDlg or showUberTerms. The imgClose
	 * click in onClick dismisses it.
	 */
	private Dialog _dlgWebView;

	/**
	 * Arrival time that drives the once-per-second countdown in updateUberCancelView. Zero means
	 * no countdown is running. populateFunctions sets it on every pass and onPause clears it, and
	 * either one can end the repost loop.
	 */
	protected long _callOnSiteTime;

	/**
	 * Root view invalidated by _redrawScreenTask.
	 */
	protected View _parentView;
	/**
	 * Views of preview dialog 12. The holder stays null until that dialog is first created, which
	 * is why handleMessage checks it before refreshing.
	 */
	private PreviewHolder _holderPreview;
	private CallViewHolder _holderCall;
	private FuncViewHolder _holderFuncs;
	/**
	 * Landscape Options tab; null in portrait, where this tab does not exist.
	 */
	private TextView _txtOptions;
	/**
	 * Log container switched by showLog. It starts as the log text view and in landscape is
	 * replaced by the larger log layout.
	 */
	private View _layoutLog;
	private TextView _txtCallLog;
	private View _layoutCallLog;
	/**
	 * True while the options menu is open, so a tap on the title Menu can close it again.
	 */
	private boolean _bMenuOpen;
	/**
	 * Function last tapped or recognized by voice. doFuncSend, the input dialog title and many
	 * error dialog titles read it.
	 */
	private Functions _funcClicked;
	/**
	 * Functions offered on screen right now, rebuilt by populateFunctions and populateTechOptions.
	 * Voice results are matched only against members of this set.
	 */
	private EnumSet<Functions> _currentFuncs;
	/**
	 * Page of the function grid. A page holds _nbrBtns functions in landscape and one fewer in
	 * portrait, where the last slot is More.
	 */
	private int _pageIndex;
	/**
	 * True while the landscape Options panel is shown in place of the call panel.
	 */
	private boolean _bShowingMore;
	private Button _btnSetDestAddr;
	private EditText _txtRate;
	private EditText _txtFare;
	/**
	 * Fare typed in dialog 11. Dialog 13 shows it for confirmation and then stores it on the call.
	 */
	private double _eotFare;
	/**
	 * Destination returned by the place picker. onActivityResult only stores it; onResume, which
	 * runs right after, hands it to handlePickedPlace and clears it.
	 */
	private AddressInfo _pickedAddr;
	/**
	 * Orientation fixed from settings in onCreate. It decides which layout is loaded and which
	 * holder fields exist.
	 */
	private boolean _bLandscape;
	/**
	 * Preview calls loaded from the database and sorted; PreviewHolder._currentIndex points into
	 * this list.
	 */
	private ArrayList<CallInfo> _previewList;
	/**
	 * Set from the close-call intent extra; onResume sends the close once and then clears it.
	 */
	private boolean _bDoCloseCall;
	/**
	 * When true, populateFunctions shows only the technician buttons.
	 */
	private boolean _bShowTechOptions;
	/**
	 * Set in onCreate for drivers who may accept the terms; onResume shows the terms dialog once
	 * and clears it.
	 */
	private boolean _bShowUberTerms;
	/**
	 * Set by Exit in dialog 5. With it set, a failed sign-out ACK still finishes the screen, and
	 * doSignOut reports an exit rather than a sign out to SignIn.
	 */
	private boolean _bExit;

	/**
	 * Cached status used for navigating the call list. Handlers fill it lazily and set it to null
	 * after any database change, so the next read reloads it.
	 */
	protected AppStatusInfo _appStatus;

	/**
	 * Progress dialog 10; non-null means it is showing. EndOfTripTask then updates its text
	 * instead of opening another one.
	 */
	protected ProgressDialog _pDlg;
	/**
	 * Database id of the call on display, or -1 for the home screen with no call selected.
	 */
	protected long _callDbId;

	/**
	 * Static, so an end-of-trip request made through the intent waits until onResume consumes it
	 * once and resets it.
	 */
	protected static boolean DO_END_TRIP = false;

	/**
	 * Fallback sign-out posted 15 seconds after Exit, so the screen closes even when no sign-out
	 * ACK arrives. doSignOut removes it.
	 */
	private final Runnable _exitTask = () -> doSignOut();

	/**
	 * Invalidates the root view. redrawScreen posts it with a 200 ms delay after panels are shown
	 * or hidden.
	 */
	private final Runnable _redrawScreenTask = new Runnable() {
		@Override
		public void run() {
			if (_parentView != null) {
				_parentView.invalidate();
			}
		}
	};

	/**
	 * Refreshes the status line; while on break, updateStatus reposts it every second.
	 */
	private final Runnable _updateStatusTask = () -> updateStatus();

    /**
     * View references of preview dialog 12, filled in case 12 of onCreateDialog.
     */
    private static class PreviewHolder {
		/**
		 * True while dialog 12 is showing; handleMessage refreshes the list only then.
		 */
		boolean _isVisible;
		ImageView _imgPrev;
		ImageView _imgNext;
		TextView _txtCallNbr;
		TextView _txtDueTime;
		TextView _txtStatus;
		TextView _txtName;
		TextView _txtPickup;
		TextView _txtDest;
		TextView _txtAcct;
		TextView _txtType;
		TextView _txtNotes;
		TextView _txtListNbr;
		/**
		 * Index into _previewList, or -1 when the list is empty and every field is blank.
		 */
		int _currentIndex;
	}

	/**
	 * Function button views for the active layout. The array holds 4, 8 or 10 buttons depending on
	 * the variant and orientation chosen in onCreate.
	 */
	private static class FuncViewHolder {
		Button _mainFunc;
		View _layoutMainBtns;
		View _layoutOtherBtns;
		Button _btnZonePost;
		Button _btnStandPost;
		Button _btnSearch;
		Button _btnFuncSend;
		EditText _txtInput;
		TextView _txtMsg;
		/**
		 * Length of _btns, used by populateFunctions as the page size.
		 */
		int _nbrBtns;
		Button[] _btns;
		ImageButton _btnPageLeft;
		ImageButton _btnPageRight;
		SwitchButton _sbUberTrips;

		/**
		 * Landscape-only views start null; showOtherFunctions and setUberDriverStatus test for
		 * null before using them.
		 */
		FuncViewHolder(int nbrBtns) {
			_nbrBtns = nbrBtns;
			_btns = new Button[nbrBtns];
			_layoutOtherBtns = null;
			_btnPageLeft = null;
			_btnPageRight = null;
			_sbUberTrips = null;
		}

	}

    /**
     * Landscape panel for typing a message to the passenger; doSendPaxMsg reads _text and
     * showInputText shows or hides _layout.
     */
    private static class InputView
    {
        View _layout;
        TextView _label;
        EditText _text;
    }

    /**
     * Cancel control shown for a call with an offer id while the driver waits at pickup.
     * updateUberCancelView fills its label and countdown.
     */
    private static class UberCancelBtn
    {
        View _layoutBtn;
        TextView _txtCancel;
        View _layoutInfo;
        TextView _txtTime;
        TextView _txtInfo;
    }

    /**
     * Resets the per-instance state, reads the crash, end-of-trip and close-call extras, chooses
     * the layout from settings, and binds views into the holders with their listeners and function
     * tags. Any exception is only logged and can leave the screen partly bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try {
            // -1 shows the home screen until onResume picks a call.
            _callDbId = -1;
            _bExit = false;
            _bMenuOpen = false;
            _bShowingMore = false;
            _bShowTechOptions = false;
            _bShowUberTerms = false;
            _okDlgMsg = "Message";
            _okDlgTitle = "Title";
            _pDlg = null;
            _currentFuncs = EnumSet.noneOf(Functions.class);
            _previewList = new ArrayList<>(5);
            _appStatus = null;
            _txtCallLog = null;
            _txtOptions = null;
            _pickedAddr = null;
            // Check whether the app crashed and what the caller asked for
            android.content.Intent intent = getIntent();
            // When true, the only effect is the notice set near the end of this method.
            boolean bAppCrashed = intent.getBooleanExtra("com.norrador.taxidispatch.appcrashed", false);
            // Kept in a static field; onResume acts on it after the screen is visible.
            DO_END_TRIP = intent.getBooleanExtra("com.norrador.taxidispatch.activity.main.end_of_trip", false);
            _bDoCloseCall = intent.getBooleanExtra("com.norrador.taxidispatch.activity.main.close_call", false);
            // The settings read below come from this model, so it is fetched and checked before
            // any layout is chosen.
            _model = AppModel.getInstance();
            checkModelInitialized(true);
            SettingInfo settings = _model.getSettings();
            // Orientation is fixed from settings; the sensor variants still let the device flip
            // within that orientation.
            _bLandscape = settings.isLandscapeMode();
            if (_bLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                setContentView(R.layout.main_new_land);
                setTitleLayoutParams();
            }
            else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                setContentView(R.layout.main);
            }
            _parentView = findViewById(R.id.parentLayout); // parent view of the page
            // _logView also tells onPrepareOptionsMenu whether the log menu items apply.
            _logView = (TextView)findViewById(R.id.txtLog);
            _layoutLog = _logView;

            TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
            txtTitle.setOnClickListener(this);
            // isTaxiPass variant: one main button over a 4-button grid, with the title replaced by
            // an image whose tap launches the external card app.
            if(_model.isTaxiPass()) {
                txtTitle.setVisibility(View.GONE);
                findViewById(R.id.imgTaxiPass).setOnClickListener(this);
                findViewById(R.id.imgTaxiPass).setVisibility(View.VISIBLE);
                findViewById(R.id.txtTitleEmergency).setVisibility(View.GONE);
                // Four grid buttons plus _mainFunc; the isTaxiPass branch of populateFunctions
                // fills exactly these slots.
                _holderFuncs = new FuncViewHolder(4);
                _holderFuncs._mainFunc = (Button)findViewById(R.id.btnFuncMain);
                _holderFuncs._btns[0] = (Button)findViewById(R.id.btnFunc1);
                _holderFuncs._btns[1] = (Button)findViewById(R.id.btnFunc2);
                _holderFuncs._btns[2] = (Button)findViewById(R.id.btnFunc3);
                _holderFuncs._btns[3] = (Button)findViewById(R.id.btnFunc4);
                findViewById(R.id.layoutFunctions).setVisibility(View.VISIBLE);
                findViewById(R.id.tableLayout1).setVisibility(View.VISIBLE);
                findViewById(R.id.layoutFuncBtn).setVisibility(View.GONE);
            }
            else {
                txtTitle.setText(R.string.title_main);
                findViewById(R.id.txtTitleEmergency).setOnClickListener(this);
                // Landscape has an 8-button grid in its layout. Portrait uses 10 buttons that live
                // in dialog 1 and are bound only when that dialog is created.
                if (_bLandscape)
                    _holderFuncs = new FuncViewHolder(8);
                else {
                    _holderFuncs = new FuncViewHolder(10);
                    findViewById(R.id.layoutFuncBtn).setVisibility(View.VISIBLE);
                    findViewById(R.id.layoutFunctions).setVisibility(View.GONE);
                    Button btnFuncMain = (Button)findViewById(R.id.btnFuncMain);
                    // In portrait this main button only acknowledges a canceled call.
                    // populateFunctions shows its layout only for a canceled call whose cancel is
                    // not yet acknowledged.
                    btnFuncMain.setText("Call Canceled. Tap to Close Call.");
                    btnFuncMain.setTag(Functions.Confirm_Cancel);
                }
            }
            setFeedbackText(" ");
            _holderCall = new CallViewHolder();
            _holderCall._layoutCallInfo = findViewById(R.id.layoutMainCallInfo);
            _holderCall._status = (TextView)findViewById(R.id.txtMainStatus);
            _holderCall._callNbr = (TextView)findViewById(R.id.txtMainCallNbr);
            _holderCall._dueTime = (TextView)findViewById(R.id.txtMainCallDueTime);
            _holderCall._callStatus = (TextView)findViewById(R.id.txtMainCallStatus);
            _holderCall._name = (TextView)findViewById(R.id.txtMainCallName);
            _holderCall._pkupAddr = (TextView)findViewById(R.id.txtMainCallPUAddr);
            _holderCall._dropAddr = (TextView)findViewById(R.id.txtMainCallDOAddr);
            _holderCall._account = (TextView)findViewById(R.id.txtMainCallAccount);
            _holderCall._type = (TextView)findViewById(R.id.txtMainCallType);
            _holderCall._comments = (TextView)findViewById(R.id.txtMainCallComments);
            _holderCall._pkupTime = (TextView)findViewById(R.id.txtMainCallPUTime);
            _holderCall._dropTime = (TextView)findViewById(R.id.txtMainCallDOTime);
            // The status switch exists in both layouts; setUberDriverStatus decides later whether
            // it is visible.
            _holderFuncs._sbUberTrips = (SwitchButton)findViewById(R.id.sbUberTrips);
            _holderFuncs._sbUberTrips.setOnCheckedChangeListener(this);
            // Uber cancel button initialization
            _holderCall._uberBtn = new UberCancelBtn();
            _holderCall._uberBtn._layoutBtn = findViewById(R.id.layoutUberCancel);
            // The tags on these views are what onFunctionClick reads to pick the action, so each
            // tappable view carries its Functions value.
            _holderCall._uberBtn._layoutBtn.setTag(Functions.Uber_Cancel);
            _holderCall._uberBtn._txtCancel = (TextView)findViewById(R.id.txtUberCancel);
            _holderCall._uberBtn._layoutInfo = findViewById(R.id.layoutUberCancelInner);
            _holderCall._uberBtn._txtTime = (TextView)findViewById(R.id.txtUberCancelTime);
            _holderCall._uberBtn._txtInfo = (TextView)findViewById(R.id.txtUberCancelInfo);
            // Landscape binds the call panel buttons, the passenger message panel, the large post
            // buttons and the call log navigation.
            if(_bLandscape) {
                // Call info
                _holderCall._comments.setMovementMethod(android.text.method.ScrollingMovementMethod.getInstance());
                _holderCall._pkupMap = (TextView)findViewById(R.id.txtMainCallPMap);
                _holderCall._dropMap = (TextView)findViewById(R.id.txtMainCallDMap);
                // Four call-panel slots. Slots 0 and 3 are the large buttons that
                // populateFunctions restyles on each pass; slots 1 and 2 start as Req_Talk and
                // ETA.
                _holderCall._btns[0] = (Button)findViewById(R.id.btnMainOnCall1);
                _holderCall._btns[1] = (Button)findViewById(R.id.btnMainOnCall2);
                _holderCall._btns[2] = (Button)findViewById(R.id.btnMainOnCall3);
                _holderCall._btns[3] = (Button)findViewById(R.id.btnMainOnCall4);
                _holderCall._btnCallPax = findViewById(R.id.btnCallPax);
                _holderCall._btnTextPax = findViewById(R.id.btnTextPax);
                _holderCall._btnCallAccount = findViewById(R.id.btnCallAccount);
                _holderCall._btnTakePuPhoto = findViewById(R.id.layoutTakePhoto);
                _holderCall._btnCallPax.setTag(Functions.Call_Pax);
                _holderCall._btnTextPax.setTag(Functions.Text_Pax_New);
                _holderCall._btnCallAccount.setTag(Functions.Call_Account);
                _holderCall._btnTakePuPhoto.setTag(Functions.Take_Pickup_Photo);
                // --- assign tags to the var names above ---
                _holderCall._btns[1].setText(Functions.Req_Talk.toString());
                _holderCall._btns[1].setTag(Functions.Req_Talk);
                _holderCall._btns[2].setText(Functions.ETA.toString());
                _holderCall._btns[2].setTag(Functions.ETA);

                // Input Call Data Gui
                _holderCall._inputView = new InputView();
                _holderCall._inputView._layout = findViewById(R.id.layoutTextInput);
                _holderCall._inputView._label = (TextView)findViewById(R.id.txtInputLbl);
                _holderCall._inputView._text = (EditText)findViewById(R.id.editInputTxt);
                findViewById(R.id.btnInputClose).setOnClickListener(this);
                findViewById(R.id.btnInputSend).setOnClickListener(this);
                // While AppModel.BLOCK_TYPING is set, any typed text is cleared after each change
                // and the no-typing toast is shown.
                _holderCall._inputView._text.addTextChangedListener(new android.text.TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
                    {
                    }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count)
                    {
                    }
                    @Override
                    public void afterTextChanged(android.text.Editable editable)
                    {
                        if (AppModel.BLOCK_TYPING) {
                            editable.clear();
                            android.widget.Toast.makeText(Main.this.getContext(), R.string.msg_no_typing, android.widget.Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // Other Function Gui
                _holderFuncs._layoutMainBtns = findViewById(R.id.layoutMainBtns);
                _holderFuncs._btnStandPost = (Button)findViewById(R.id.btnMainStandPost);
                _holderFuncs._btnZonePost = (Button)findViewById(R.id.btnMainZonePost);
                _holderFuncs._btnSearch = (Button)findViewById(R.id.btnMainSearch);
                _holderFuncs._layoutOtherBtns = findViewById(R.id.layoutMainOtherBtns);
                _holderFuncs._btns[0] = (Button)findViewById(R.id.btnMainFunc1);
                _holderFuncs._btns[1] = (Button)findViewById(R.id.btnMainFunc2);
                _holderFuncs._btns[2] = (Button)findViewById(R.id.btnMainFunc3);
                _holderFuncs._btns[3] = (Button)findViewById(R.id.btnMainFunc4);
                _holderFuncs._btns[4] = (Button)findViewById(R.id.btnMainFunc5);
                _holderFuncs._btns[5] = (Button)findViewById(R.id.btnMainFunc6);
                _holderFuncs._btns[6] = (Button)findViewById(R.id.btnMainFunc7);
                _holderFuncs._btns[7] = (Button)findViewById(R.id.btnMainFunc8);
                _holderFuncs._btnPageLeft = (ImageButton)findViewById(R.id.btnPageLeft);
                _holderFuncs._btnPageRight = (ImageButton)findViewById(R.id.btnPageRight);
                // In landscape, showLog and the log checks act on this container instead of the
                // text view.
                _layoutLog = findViewById(R.id.logView);
                // --- assign tags to the var names above ---
                _holderFuncs._btnStandPost.setText(Functions.Stand_Post.toString());
                _holderFuncs._btnStandPost.setTag(Functions.Stand_Post);
                _holderFuncs._btnZonePost.setText(Functions.Zone_Post.toString());
                _holderFuncs._btnZonePost.setTag(Functions.Zone_Post);
                _holderFuncs._btnSearch.setText(Functions.Zone_Search.toString());
                _holderFuncs._btnSearch.setTag(Functions.Zone_Search);
                findViewById(R.id.btnMainMapIt).setOnClickListener(this);
                findViewById(R.id.btnNav).setOnClickListener(this);
                _holderFuncs._btnPageLeft.setOnClickListener(this);
                _holderFuncs._btnPageRight.setOnClickListener(this);
                // The sign-out text works through its tag like a function button.
                View v = findViewById(R.id.txtMainSignOut);
                v.setTag(Functions.Sign_Out);

                // Call Log Gui
                _txtCallLog = (TextView)findViewById(R.id.txtTitleCallLog);
                _txtCallLog.setVisibility(View.VISIBLE);
                _txtCallLog.setOnClickListener(this);
                _txtOptions = (TextView)findViewById(R.id.txtTitleOptions);
                _txtOptions.setVisibility(View.VISIBLE);
                _txtOptions.setOnClickListener(this);
                _layoutCallLog = findViewById(R.id.layoutMainCallLog);
                findViewById(R.id.btnMainCallLeft).setOnClickListener(this);
                findViewById(R.id.btnMainCallRight).setOnClickListener(this);
                findViewById(R.id.txtMainDeleteCall).setOnClickListener(this);
                findViewById(R.id.txtMainDeleteAllCalls).setOnClickListener(this);
            }
            else {
                // Call Data Gui
                _holderCall._btnShowGroupTrip = (Button)findViewById(R.id.btnShowGroupTrip);
                _holderCall._imgCallInfo = (ImageView)findViewById(R.id.imgMainCallInfo);
                _holderCall._imgTripDetails = (ImageView)findViewById(R.id.imgMainTripDetails);
                _holderCall._tableCallInfo = (TableLayout)findViewById(R.id.tableCallInfo);
                _holderCall._tableTripDetails = (TableLayout)findViewById(R.id.tableTripDetails);
                _holderCall._rowDueTime = (TableRow)findViewById(R.id.tableRowDueTime);
                _holderCall._rowPickUp = (TableRow)findViewById(R.id.tableRowPickUp);
                _holderCall._rowDropOff = (TableRow)findViewById(R.id.tableRowDropOff);
                _holderCall._rowAccount = (TableRow)findViewById(R.id.tableRowAccount);
                _holderCall._rowComment = (TableRow)findViewById(R.id.tableRowComment);
                _holderCall._btnShowGroupTrip.setOnClickListener(this);
                findViewById(R.id.layoutCallInfo).setOnClickListener(this);
                findViewById(R.id.layoutTripDetails).setOnClickListener(this);

                // Other Functions
                findViewById(R.id.btnFunctions).setOnClickListener(this);
                // Tagged so that onFunctionClick treats the sign-out area as Sign_Out.
                findViewById(R.id.layoutMainSignOut).setTag(Functions.Sign_Out);
                // Top Menu Gui
                findViewById(R.id.txtTitleMenu).setVisibility(View.VISIBLE);
                findViewById(R.id.txtTitleMenu).setOnClickListener(this);
            }

            // Optional in the layout, hence the null check. UpdateViewThread shows it only for the
            // active, picked-up call that has no drop address.
            _btnSetDestAddr = (Button)findViewById(R.id.btnMainSetDestAddr);
            if (_btnSetDestAddr != null)
                _btnSetDestAddr.setOnClickListener(this);
            // Autodetect Google Map links, only if GoogleMap app allowed
            if (!settings.isBlockAppsEnabled() && settings.isGoogleMapEnabled())
            {
                // Addresses get map links only when map apps are allowed. Taps on these views also
                // read the text aloud.
                _holderCall._pkupAddr.setAutoLinkMask(Linkify.MAP_ADDRESSES);
                _holderCall._dropAddr.setAutoLinkMask(Linkify.MAP_ADDRESSES);
            }

            // Allow user to click on the various elements of top bar of screen
            findViewById(R.id.txtTitleGPS).setOnClickListener(this);
            findViewById(R.id.txtTitleStatus).setOnClickListener(this);
            findViewById(R.id.txtTitleOBD).setOnClickListener(this);
            findViewById(R.id.txtTitleMsgCount).setOnClickListener(this);
            findViewById(R.id.layoutPStand).setOnClickListener(this);
            findViewById(R.id.lblMainStatus).setOnClickListener(this);
            if(_bLandscape)
                findViewById(R.id.btnHideLog).setOnClickListener(this);
            // The Help tab appears only at California sites; showHelpDlg then narrows the choice
            // by fleet and site.
            if (settings.getSite().isCaliforniaSite()) {
                View txtTitle_Help = findViewById(R.id.txtTitleHelp);
                txtTitle_Help.setVisibility(View.VISIBLE);
                txtTitle_Help.setOnClickListener(this);
            }

            // Tapping an address or the comments reads the text aloud through _model.speakText.
            _holderCall._pkupAddr.setOnClickListener(this);
            _holderCall._dropAddr.setOnClickListener(this);
            _holderCall._comments.setOnClickListener(this);

            TextView txtVirtualMeter = (TextView)findViewById(R.id.txtVirtualMeter);
            // The virtual meter view is optional in the layout, so it is only shown and wired when present.
            if(txtVirtualMeter != null) {
                txtVirtualMeter.setVisibility(View.VISIBLE);
                txtVirtualMeter.setOnClickListener(this);
            }

            // Check the connections when sign-in is required and VeriFone is connected
            if (settings.isMustSignInOn() && settings.isVeriFoneConnected())
                _model.checkConnections();

            // If the app crashed show a message
            if(bAppCrashed)
                setFeedbackText("The app crashed but has been restarted...");

            // If the driver is an Uber driver who can accept the Uber terms then
            // flag the Uber terms to be shown
            final GlobalVariables.SignedInStatus status = GlobalVariables.getSignedInStatus(getApplicationContext());
            // Consumed once in onResume, where the accept dialog opens.
            if (status.DriverInfo.hasUberAttribute() && status.canAcceptUberTerms()) {
                _bShowUberTerms = true;
            }
        }
        catch(Exception e) {
            Common.logError(e, "Main.onCreate");
        }
    }

    /**
     * Only logs the event. Extras of a new intent are not read here, so DO_END_TRIP and
     * _bDoCloseCall keep the values set in onCreate.
     */
    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        Common.logMessage("Main.onNewIntent");
    }

    /**
     * Never calls super, so the back key never closes this screen by itself. In landscape each
     * press unwinds one layer: the passenger input panel, then technician mode, then function
     * pages, then the Options panel, then viewed calls forward to the home screen. When nothing is
     * left to unwind, or in portrait, the exit dialog (5) opens only while the data connection is
     * down; with a connection the press does nothing.
     */
    @Override
    public void onBackPressed()
    {
        if (_bLandscape) {
            if (_holderCall._inputView != null)
            {
                if (_holderCall._inputView._layout.getVisibility() == View.VISIBLE)
                {
                    showInputText(false);
                    return;
                }
            }
            if (_bShowTechOptions) {
                _bShowTechOptions = false;
                populateFunctions();
                return;
            }
            if (_pageIndex > 0) {
                _pageIndex--;
                populateFunctions();
                return;
            }
            if (_holderFuncs._layoutOtherBtns.getVisibility() == View.VISIBLE) {
                showOtherFunctions(false);
                return;
            }
            // doNextCall(false) moves forward through the log and, past the newest call, returns
            // to the home screen, so repeated presses end on the home view.
            if (doNextCall(false)) {
                return;
            }
        }
        if (!NetworkStateListener.checkDataConnected())
            showDialog(5);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
	
	/**
	 * Menu commands move through the call log by database id or open dialogs. Each navigation step
	 * ends in updateView, so the panel and buttons follow the new _callDbId.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{		
		if ( _appStatus == null ) {
			_appStatus = AppStatusInfo.getStatus(getApplicationContext(), false);
		}
		
		try {
			CallInfo call;
			
			switch (item.getItemId()) {
				case R.id.menu_next_call:
					// A null next call means the end of the list, and the display returns to the
					// home screen.
					call = _appStatus.getNextCallInList(_callDbId);
					if ( call == null ) {
						_callDbId = -1;  // blank info display
					}
					else {
						_callDbId = call.getDbID();
					}
					updateView();
					return true;
					
				case R.id.menu_prev_call:
					// From the home screen, Previous opens the newest call.
					if ( _callDbId == -1 )
						call = _appStatus.getLastCall();
					else
						call = _appStatus.getPrevCallInList(_callDbId);
					_callDbId = call.getDbID();
					updateView();
					return true;
					
				case R.id.menu_del_call:
					doDeleteCall();
					return true;
					
				case R.id.menu_del_all_calls:
					doDeleteAllCalls();
					return true;
					
				case R.id.menu_preview_calls:
					// 12 is DIALOG_CALL_PREVIEW.
					showDialog(12);
					return true;
					
				case R.id.menu_show_log:
					showLog(true);
					return true;
				
				case R.id.menu_hide_log:
					showLog(false);
					return true;
			}
		}
		catch (Exception e) {
			Common.logError(e, "Main.onPrepareOptionsMenu");
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		_bMenuOpen = false;
	}

	/**
	 * Sets visibility and enabled state of each item from the call count, the call on display and
	 * the log state. Returning false hides the whole menu when there is neither a log view nor any
	 * call.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		MenuItem item;
		CallInfo call;
		long lastCallId;

		if ( _appStatus == null )
			_appStatus = AppStatusInfo.getStatus(getApplicationContext(), false);
		
		if ( _logView == null && _appStatus.getCallCount() == 0 )
			return false;
		
		try {
			if ( _appStatus.getCallCount() == 0 ) {
				item = menu.findItem(R.id.menu_prev_call);
				if ( item != null ) {
					item.setVisible(false);
				}
				
				item = menu.findItem(R.id.menu_next_call);
				if ( item != null ) {
					item.setVisible(false);
				}

				item = menu.findItem(R.id.menu_del_call);
				if ( item != null ) {
					item.setVisible(false);
				}
				
				item = menu.findItem(R.id.menu_del_all_calls);
				if ( item != null ) {
					item.setVisible(false);
				}
			}
			else {
				item = menu.findItem(R.id.menu_prev_call);
				if ( item != null ) {
					item.setVisible(true);
					if ( _callDbId == -1 )
						item.setEnabled(true);  // showing last call
					else {
							call = _appStatus.getPrevCallInList(_callDbId);
							if ( call == null ) {
								item.setEnabled(false);
							}
							else {
								item.setEnabled(true);
							}
					}
				}

				item = menu.findItem(R.id.menu_next_call);
				if ( item != null ) {
					item.setVisible(true);
							call = _appStatus.getLastCall();
							if ( call != null )
								lastCallId = call.getDbID();
							else {
								lastCallId = 0;
							}
							
						    // grey out next call button when showing no call,
							 // or when viewing the most recent call during an active or group trip
							if ( _callDbId == -1 || 
									(_appStatus.IsOnCall || _appStatus.isOnGroupTrip()) 
									 && _callDbId == lastCallId )
								item.setEnabled(false);
							else
								item.setEnabled(true);
				}			

				item = menu.findItem(R.id.menu_del_call);
				if ( item != null ) {
					item.setVisible(true);
					
					// Deleting needs a call on display.
					if ( _callDbId == -1 )
						item.setEnabled(false);
					else
						item.setEnabled(true);
				}
				
				item = menu.findItem(R.id.menu_del_all_calls);
				if ( item != null ) {
					item.setVisible(true);
				}
			}
			
			// Log items apply only when the layout has a log view. Show is offered while the log
			// container is hidden, and Hide while it shows.
			if ( _logView != null ) {
				if ( _layoutLog.getVisibility() == View.GONE ) {
					item = menu.findItem(R.id.menu_show_log);
					if ( item != null ) {
						item.setVisible(true);
					}
					item = menu.findItem(R.id.menu_hide_log);
					if ( item != null ) {
						item.setVisible(false);
					}
				}
				else {
					item = menu.findItem(R.id.menu_show_log);
					if ( item != null ) {
						item.setVisible(false);
					}
					item = menu.findItem(R.id.menu_hide_log);
					if ( item != null ) {
						item.setVisible(true);
					}
				}
			}
		}
		catch (Exception e) {
			Common.logError(e, "Main.onPrepareOptionsMenu");
		}
		
		// Marks the menu as open for the title-tap toggle; onOptionsMenuClosed clears the flag.
		_bMenuOpen = true;
		return true;
	}

	/**
	 * Stops the status timer and the arrival countdown, then saves the model to file.
	 */
	@Override
	public void onPause()
	{
		try {
			_handler.removeCallbacks(_updateStatusTask);  // stop updating status
			
			// Zeroing the arrival time makes updateUberCancelView stop reposting itself; the next
			// populateFunctions pass sets it again if a countdown is still needed.
			if ( _callOnSiteTime > 0 ) // reset arrived time before exit
				_callOnSiteTime = 0;
			
			_model.saveToFile();
		}
		catch (Exception e) {
			Common.logError(e, "Main.onPause");
		}
		
		super.onPause();
	}

	/**
	 * Chooses which call to show and refreshes everything. It then runs at most one pending
	 * action, in this order: auto sign-out, pending preview, end of trip, close call, picked
	 * destination, terms dialog. An action not reached waits for a later resume.
	 */
	@Override
	public void onResume()
	{
		CallInfo call;
		AppStatusInfo status;
		
		try {
			super.onResume();
			
			// Forces the next lazy read to reload from the database.
			_appStatus = null;
			
			_model.clearCallPending();
				
			// getStatus gets false while an entered call should be shown, and true otherwise.
			if ( _model.isShowEnteredCallSet() )
				status = AppStatusInfo.getStatus(getApplicationContext(), false);
			else
				status = AppStatusInfo.getStatus(getApplicationContext(), true);
			
			// display next leg in trip
			if ( status.isOnGroupTrip() ) {
				// A group trip shows its active leg; an active or just-entered call shows the
				// newest call; otherwise the home screen.
				call = status.Itinerary.getActiveLeg().getCallInfo();
			}
			else if ( status.IsOnCall || _model.isShowEnteredCallSet() ) {
				call = status.getLastCall();
			}
			else {
				call = null;
				_callDbId = -1;
			}
			
			if ( call != null )
				_callDbId = call.getDbID();
			
			// The entered-call flag is one-shot and is cleared here after use.
			_model.clearShowEnteredCall();

			setUberDriverStatus();

				updateView();
			updateLog();

			if ( AppModel.getAutoSignOut(getApplicationContext()) ) {  // sign out during resume
				doSignOut();
			}
			else if ( _model.isPreviewPending() ) {
				showDialog(12);
			}
			else if ( DO_END_TRIP ) {
				DO_END_TRIP = false;
				// doEndOfTrip checks the call's decline count before starting EndOfTripTask.
				doEndOfTrip(status.getActiveCall());
			}
			else if ( _bDoCloseCall ) {
				_bDoCloseCall = false;
				_model.sendCallClose();
			}
			else if ( _pickedAddr != null ) {
				// true makes handlePickedPlace reverse geocode first when the pick lacks a street
				// name or number.
				handlePickedPlace(_pickedAddr, true);
				_pickedAddr = null;
			}
			else if ( _bShowUberTerms ) {
				_bShowUberTerms = false;
				showUberAcceptTerms();
			}
		}
		catch (Exception e) {
			Common.logError(e, "Main.onResume");
		}
	}


	/**
	 * One listener for all plain views, switching on the view id. Some ids share code by falling
	 * through from one case into the next. Any exception, such as a number format error from the
	 * fare field, is only logged.
	 */
	@Override
	public void onClick(View v) {
		String text;
		Intent i;
		GlobalVariables.SignedInStatus sis;
		
		try {
			switch (v.getId()) {
				case R.id.btnClose:
				case R.id.btnDeletePreview:
					// Delete with a preview showing asks for confirmation in dialog 24. With an
					// empty list it falls through and just closes the preview, like Close.
					if ( v.getId() == R.id.btnDeletePreview && _holderPreview._currentIndex != -1 ) {
						showDialog(24);
						break;
					}
				case R.id.btnFuncCancel:
				case R.id.btnFunctionsCancel:
					// Close and an empty-list Delete close dialog 12. The two cancel buttons
					// dismiss dialog 2 (function input) or dialog 1 (functions).
					if ( v.getId() == R.id.btnClose || v.getId() == R.id.btnDeletePreview ) {
						_holderPreview._isVisible = false;
						dismissDialog(12);
						Common.logMessage("CP: closing call preview dialog...");
						break;
					}
					dismissDialog(v.getId() == R.id.btnFuncCancel ?
							2 : 1);
					break;
					
				case R.id.btnFuncSend:
					doFuncSend();
					break;
					
				case R.id.btnMainCallLeft:
					doPrevCall();
					break;
										
				case R.id.btnMainCallRight:
					// true shows a toast at the end of the list instead of returning home.
					doNextCall(true);
					break;

				case R.id.btnMainMapIt:
				case R.id.btnNav:
					// The map screen receives the displayed call's database id, which is -1 when
					// no call is shown.
					if ( _model.getSettings().isGoogleMapEnabled() ) {
						i = new Intent(this, Map.class);
						i.putExtra("com.norrador.taxidispatch.calldbid", _callDbId);
						startActivity(i);
					}
					else {
						Toast.makeText(this, R.string.msg_map_disabled, Toast.LENGTH_LONG).show();
					}
					break;
					
				case R.id.btnHideLog:
					showLog(false);
					break;
					
				case R.id.btnInputClose:
					showInputText(false);
					break;
					
				case R.id.btnInputSend:
					doSendPaxMsg();
					break;

				case R.id.btnFunctions:
					showDialog(1);
					break;
					
				case R.id.btnPageLeft:
				case R.id.btnPageRight:
					// populateFunctions shows the left arrow only past page 0 and the right arrow
					// only while more functions remain, so these taps stay within valid pages.
					if ( v.getId() == R.id.btnPageLeft )
						--_pageIndex;
					else
						++_pageIndex;
					populateFunctions();
					break;
					
				case R.id.btnMainSetDestAddr:
					doSetDestAddr();
					break;
					
				case R.id.btnShowMap:
					dismissDialog(4);  // dismiss GPS info screen
					
					if ( _model.getSettings().isGoogleMapEnabled() ) {
						i = new Intent(this, Map.class);
						i.putExtra("com.norrador.taxidispatch.calldbid", _callDbId);
						startActivity(i);
					}
					else {
						Toast.makeText(this, R.string.msg_map_disabled, Toast.LENGTH_LONG).show();
					}
					break;
					
				case R.id.btnShowGPS:
					dismissDialog(4);  // dismiss GPS info screen
					i = new Intent(this, GPSInfo.class);
					startActivity(i);
					break;
					
				case R.id.txtTitle:
					// With the test flag on, a title tap injects test bids; otherwise it acts like
					// the back key.
					if ( DispatchApplication.ALLOW_TEST_LOC )
						_model.testAddBids();
					else
						onBackPressed();
					break;
					
				case R.id.txtTitleGPS:
					if ( DispatchApplication.ALLOW_TEST_LOC ) { // allow auto testing
						showDialog(4);
					}
					else {
						i = new Intent(this, Map.class);
						i.putExtra("com.norrador.taxidispatch.calldbid", _callDbId);
						startActivity(i);
					}
					break;
					
				case R.id.txtTitleHelp:
					showHelpDlg();
					break;
					
				case R.id.txtTitleMenu:
					// Toggles the menu through _bMenuOpen, which onPrepareOptionsMenu sets and
					// onOptionsMenuClosed clears.
					if ( _bMenuOpen )
						closeOptionsMenu();
					else
						openOptionsMenu();
					break;
					
				case R.id.txtTitleMsgCount:
					i = new Intent(this, MsgTabs.class);
					startActivity(i);
					break;
					
				case R.id.txtTitleOptions:
					// Does nothing while the log is shown. Otherwise it closes an open Options
					// panel, or opens it only when the first function button is visible.
					if ( _layoutLog.getVisibility() != View.VISIBLE )
				 	{
						if ( _holderFuncs._layoutOtherBtns.getVisibility() == View.VISIBLE )
							showOtherFunctions(false);
						else if ( _holderFuncs._btns[0].getVisibility() == View.VISIBLE )
							showOtherFunctions(true);
					}
					break;
					
				case R.id.txtTitleOBD:
				case R.id.txtTitleStatus:
					i = new Intent(this, AppStatus.class);
					startActivity(i);
					break;
				
				case R.id.lblMainStatus:
					{
						// A tap on the status label requests vehicle info. While checkFrequency
						// still returns seconds left, the tap is silently ignored.
						sis = GlobalVariables.getSignedInStatus(getApplicationContext());
						int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.INFO);
						if ( timeLeft < 0 ) {
							_model.sendUDPInfo(false);
						}
					}
					break;
					
				case R.id.layoutPStand:
					{
						// With no airport stand yet, dialog 8 asks whether to join. Once a stand
						// is set, the tap sends the TEXT_UPDATE_PSTAND value instead. Both paths
						// stamp the PSTAND frequency time.
						sis = GlobalVariables.getSignedInStatus(getApplicationContext());
						int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.PSTAND);
						if ( timeLeft < 0 ) {
							if ( _model.getPStand().length() == 0 ) {
								showDialog(8);
							}
							else {
								// send canned message 59
								UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_CANNED_MSG);
								msg.setMessage("59");
								UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
								sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.PSTAND);
								sis.saveChanges(getApplicationContext());
							}
						}
						else {
							// For example, timeLeft 12 gives "Too frequent.  Try again in 12
							// seconds."
							_okDlgMsg = String.format(Locale.US, "Too frequent.  Try again in %d seconds.",
									Integer.valueOf(timeLeft));
							_okDlgTitle = "AIRPORT STAND";
							showDialog(3);
						}
					}
					break;
					
				case R.id.txtTitleEmergency:
					_model.doEmergClick(this);
					break;
					
				case R.id.txtTitleAudit:
					i = new Intent(this, ObdMeterInfo.class);
					startActivity(i);
					break;
					
				case R.id.txtVirtualMeter:
					i = new Intent(this, VirtualMeter.class);
					startActivity(i);
					break;
					
				case R.id.txtTitleCallLog:
					doCallLogClick();
					break;
					
				case R.id.txtMainCallPUAddr:
					// Reads the address aloud; empty text is ignored.
					text = _holderCall._pkupAddr.getText().toString();
					if ( text.length() > 0 )
						_model.speakText(text, false);
					break;
		
				case R.id.txtMainCallDOAddr:
					text = _holderCall._dropAddr.getText().toString();
					if ( text.length() > 0 )
						_model.speakText(text, false);
					break;
					
				case R.id.txtMainCallComments:
					text = _holderCall._comments.getText().toString();
					if ( text.length() > 0 )
						_model.speakText(text, false);
					break;
					
				case R.id.layoutCallInfo:
					// Each header toggles its table and swaps the arrow image to match.
					if ( _holderCall._tableCallInfo.getVisibility() == View.VISIBLE ) {
						_holderCall._imgCallInfo.setImageResource(R.drawable.triangle);
						_holderCall._tableCallInfo.setVisibility(View.GONE);
					}
					else {
						_holderCall._imgCallInfo.setImageResource(R.drawable.triangle_r90);
						_holderCall._tableCallInfo.setVisibility(View.VISIBLE);
					}
					break;
					
				case R.id.layoutTripDetails:
					if ( _holderCall._tableTripDetails.getVisibility() == View.VISIBLE ) {
						_holderCall._imgTripDetails.setImageResource(R.drawable.triangle);
						_holderCall._tableTripDetails.setVisibility(View.GONE);
					}
					else {
						_holderCall._imgTripDetails.setImageResource(R.drawable.triangle_r90);
						_holderCall._tableTripDetails.setVisibility(View.VISIBLE);
					}
					break;
					
				case R.id.txtMainDeleteCall:
					showDialog(15);
					break;
					
				case R.id.txtMainDeleteAllCalls:
					// A fresh status, not the cache, decides whether an active call blocks
					// delete-all.
					AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
					if ( status.IsOnCall )
						Toast.makeText(this, "Delete ALL Calls not allowed while on an active call.", Toast.LENGTH_LONG).show();
					else
						showDialog(16);
					break;
					
				case R.id.imgPrevPreview:
					// populateCallPreview hides the arrow at either end, so the index stays inside
					// _previewList.
					--_holderPreview._currentIndex;
					populateCallPreview();
					break;
					
				case R.id.imgNextPreview:
					++_holderPreview._currentIndex;
					populateCallPreview();
					break;
					
				case R.id.imageSpeak:
					// The result returns to onActivityResult with request code 2.
					i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					i.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say Function");
					i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					startActivityForResult(i, 2);
					break;
					
				case R.id.btnSetRate:
					// Parses the fare from dialog 11; empty or non-numeric text throws and is only
					// logged by the catch. The value is kept in _eotFare even when rejected. For
					// example, 12.5 closes dialog 11 and dialog 13 asks "Is 12.50 the correct fare
					// amount?"; 1500 gets the too-large toast; 0 gets the enter-amount toast.
					double amt = Double.parseDouble(_txtFare.getText().toString());
					_eotFare = amt;
					if ( amt > 1000 ) {
						Toast.makeText(this, "Fare amount too large, enter an amount less than $1000.", Toast.LENGTH_LONG).show();
					}
					else if ( amt > 0 ) {
						dismissDialog(11);
						showDialog(13);
					}
					else 
						Toast.makeText(this, "Enter a fare amount.", Toast.LENGTH_LONG).show();
					break;
					
				case R.id.btnSetRateCancel:
					dismissDialog(11);
					break;
					
				case R.id.imgTaxiPass:
					// Launches the external card app by its package name.
					i = getPackageManager().getLaunchIntentForPackage("com.taxipass.chargecards");
					startActivity(i);
					break;
					
				case R.id.btnShowGroupTrip:
					i = new Intent(this, GroupTrip.class);
					startActivity(i);
					break;
					
				case R.id.imgClose:
					// Dismisses the last web dialog opened by showHelpDlg, showRouteReqDlg or
					// showUberTerms.
					_dlgWebView.dismiss();
					break;
			}
		}
		catch (Exception e) {
			Common.logError(e, "Main.onClick");
		}
		
		
	}

	/**
	 * Handles the terms dialog's result (id 25): action 0 records acceptance, 1 records refusal,
	 * and 4 opens the full terms page. Results for any other dialog id go to BaseActivity.
	 */
	@Override
	public void onDialogAction(int id, int action, int option) {
		if ( id == 25 ) {
			if ( action == 0 )
				AppModel.getInstance().setUberTermsAccepted(true);
			else if ( action == 1 )
				AppModel.getInstance().setUberTermsAccepted(false);
			else if ( action == 4 ) {
				showUberTerms();
			}
		}
		else {
			super.onDialogAction(id, action, option);
		}
	}
	
	@Override
	public void onInputDialogCancel(int id) {
	}
	
	/**
	 * Completes the manual card dialogs 21 and 22. The entry must make a 16-digit number together
	 * with the fixed prefix: with a 6-digit prefix the driver must type exactly 10 digits. Empty
	 * input is ignored without a message, a wrong length gets a toast, and a number the model
	 * rejects gets an OK dialog.
	 */
	@Override
	public void onInputDialogDone(int id, String value) {
		try {
			// Parser.getDigits normalizes the entry before its length is compared.
			value = Parser.getDigits(value);
			if ( id == 21 ) {
				int len = 16 - CreditCardInfo.getMJMCardPrefix().length();
				if ( value.length() == len ) {
					if ( !_model.processManualCardEntry(CreditCardInfo.getMJMCardPrefix() + value) )
						showOkDlg("SCAN Health Card", "Failed to process card number.");
				}
				else if ( value.length() > 0 ) {
					Toast.makeText(this, "Please enter last digits of card number.", Toast.LENGTH_SHORT).show();
				}
			}
			else if ( id == 22 ) {
				int len = 16 - CreditCardInfo.getTorrancePrefix().length();
				if ( value.length() == len ) {
					if ( !_model.processManualCardEntry(CreditCardInfo.getTorrancePrefix() + value) )
						showOkDlg("Manual Torrance", "Failed to process card number.");
				}
				else if ( value.length() > 0 ) {
					Toast.makeText(this, "Please enter last 8 digits of card number.", Toast.LENGTH_SHORT).show();
				}
			}
		}
		catch (Exception e) {
			Common.logError(e, "Main.onInputDialogDone");
		}
	}
	
	/**
	 * Handles only the status switch. setUberDriverStatus disables the switch while it sets the
	 * checked state, so that programmatic change returns early here and sends nothing. A real
	 * toggle asks AppModel to go online or offline.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		int id = buttonView.getId();
		
		if ( !buttonView.isEnabled() )
			return;
		
		switch ( id ) {
			case R.id.sbUberTrips:
				String errMsg = AppModel.getInstance().setUberDriverStatus(true, 
						isChecked ? DriverStatusInput.StatusType.ONLINE : DriverStatusInput.StatusType.OFFLINE);
				// A non-null error means the change failed: the message is shown and the switch is
				// reset to the stored status.
				if ( errMsg != null ) {
					_okDlgMsg = errMsg;
					_okDlgTitle = "Uber Go Online";
					showDialog(3);
					setUberDriverStatus();  // reset status switch
				}
		}

	}

    /*** Handle touch of a function button ***/
    public void onFunctionClick(View v)
    {
        try
        {
            // Decides whether the landscape Options panel closes after the action. Cases that open
            // a follow-up dialog or show an error set it false to keep the panel open.
            boolean bHideOtherBtns = true;
            // A fresh status, posted state and sign-in state are read once per tap and shared by
            // all cases.
            AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
            GlobalVariables.PostedStatus postedStatus = GlobalVariables.getPostedStatus(getApplicationContext());
            GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(getApplicationContext());
            // The tag set by populateFunctions, or by the tagged view built from a voice result,
            // selects the action.
            _funcClicked = (Functions) v.getTag();
            // In portrait the buttons sit in dialog 1, so it closes before the action, except for
            // More, which pages inside it. dismissDialog throws when the dialog was never shown,
            // for example for call-panel taps, hence the empty catch.
            if (_funcClicked != Functions.More && !_model.isTaxiPass() && !_bLandscape)
            {
                try { dismissDialog(1); } catch (Exception e) {}
            }
            switch (_funcClicked)
            {
                // Asks the meter unit for account info, by packet or by marquee request depending
                // on settings, but only on a flag trip. Every other situation falls through to the
                // error below.
                case Account_Flag_Trip:
                    if (status.IsOnCall)
                    {
                        CallInfo call = status.getLastCall();
                        if (call.isFlagTrip())
                        {
                            if (_model.getSettings().isVeriFoneSendInfo())
                                _model.getMeterInterface().sendPacket(
                                        new MeterPacket(MeterPacket.Command.VF_GET_ACCOUNT));
                            else if (_model.getSettings().isVeriFoneMarquee())
                                _model.sendVeriFoneAccountReq();
                            break;
                        }
                    }
                    // If we get here they need to be on a flag trip to get account info sent from VeriFone unit!
                    _okDlgMsg = "Must be on a flag trip to get account info from VeriFone unit.";
                    _okDlgTitle = "Account Info";
                    showDialog(3);
                    bHideOtherBtns = false;
                    break;
                case Back_Seat:
                {
                    Intent intent = new Intent(this, BackSeat.class);
                    startActivity(intent);
                    break;
                }
                // Bids on or off is a stored flag; updateStatus shows "Not Posted, Bids Off" from
                // it.
                case Turn_Bids_OFF:
                    postedStatus.IsBidsOff = true;
                    postedStatus.saveChanges(getApplicationContext());
                    updateStatus();
                    break;
                case Turn_Bids_ON:
                    postedStatus.IsBidsOff = false;
                    postedStatus.saveChanges(getApplicationContext());
                    updateStatus();
                    break;
                case Break:
                {
                    UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_BREAK);
                    UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                    break;
                }
                case E_Voucher:
                    // BLOCK_TYPING bars every action that needs typed input.
                    if (AppModel.BLOCK_TYPING)
                        Toast.makeText(this, R.string.msg_no_typing, Toast.LENGTH_LONG).show();
                    else
                        showTripCodeDlg();
                    break;
                case Call_Out:
                {
                    // checkFrequency returns a negative value when the action is allowed,
                    // otherwise the seconds left. After sending, the time is stamped and saved so
                    // the next check counts from now.
                    int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.CALL_OUT);
                    if (timeLeft < 0)
                    {
                        UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_CALL_OUT);
                        msg.setProximityDistance(_model.getProxDistance(sis.DriverInfo, DriverInfo.ProximityType.CALL_OUT));
                        UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                        sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.CALL_OUT);
                        sis.saveChanges(getApplicationContext());
                    }
                    else
                    {
                        _okDlgMsg = String.format(Locale.US, "Too frequent.  Try again in %d seconds.",
                                timeLeft);
                        _okDlgTitle = _funcClicked.toString();
                        showDialog(3);
                        bHideOtherBtns = false;
                    }
                    break;
                }
                case Call_Account:
                {
                    // Shares the CALL_OUT limit with Call_Out and Call_Pax, so using any of the
                    // three delays the other two.
                    int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.CALL_OUT);
                    if (timeLeft < 0)
                    {
                        CallInfo call = status.getActiveCall();
                        setFeedbackText("Sending call account message...");
                        // The web service callback runs off the UI thread, so every UI change
                        // inside it goes through runOnUiThread.
                        WSHelper.callAccountAndDriver(call.getFullCallNbr(), call.getAccountPhoneNbr(),
                                wsResp -> {
                            if (wsResp.Success)
                            {
                                WSGenericResp genResp = WSGenericResp.parseResp(wsResp.RespData);
                                if (genResp.Success)
                                    runOnUiThread(() -> setFeedbackText("Call with account initiated..."));
                                else
                                {
                                    _okDlgMsg = genResp.ErrorMessage;
                                    _okDlgTitle = "Call Account";
                                    runOnUiThread(() -> showDialog(3));
                                }
                            }
                            else
                                runOnUiThread(() -> setFeedbackText("Failed to start call with account"));
                        });
                    }
                    else
                    {
                        _okDlgMsg = String.format(Locale.US, "Too frequent.  Try again in %d seconds.",
                                timeLeft);
                        _okDlgTitle = _funcClicked.toString();
                        showDialog(3);
                        bHideOtherBtns = false;
                    }
                    break;
                }
                case Call_Pax:
                {
                    CallInfo call = status.getActiveCall();
                    // When the call's pax function is 2, the driver must be within the CALL_PAX
                    // proximity of the pickup, or of the drop once a speedster call is picked up.
                    // For example, a distance of 900 against a limit of 500 refuses the call.
                    if (call != null && call.getCallPaxFunc() == 2)
                    {
                        int dist;
                        String temp;
                        if (call.isSpeedster() && call.isPickedUp())
                        {
                            dist = _model.getProxDistance(sis.DriverInfo, DriverInfo.ProximityType.CLOSE);
                            temp = "drop";
                        }
                        else
                        {
                            dist = _model.getProxDistance(sis.DriverInfo, DriverInfo.ProximityType.CALL_PAX);
                            temp = "pickup";
                        }
                        if (dist > sis.DriverInfo.getProximity(DriverInfo.ProximityType.CALL_PAX))
                        {
                            _okDlgMsg = "Call not allowed.  You are not close enough to the "+temp+" location.";
                            _okDlgTitle = _funcClicked.toString();
                            showDialog(3);
                            bHideOtherBtns = false;
                            break;
                        }
                    }
                    // After the gate, the distance is computed again for the outgoing message.
                    int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.CALL_OUT);
                    if (timeLeft < 0)
                    {
                        int dist;
                        if (call != null && call.isSpeedster() && call.isPickedUp())
                            dist = _model.getProxDistance(sis.DriverInfo, DriverInfo.ProximityType.CLOSE);
                        else
                            dist = _model.getProxDistance(sis.DriverInfo, DriverInfo.ProximityType.CALL_PAX);
                        UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_CALL_PAX);
                        msg.setProximityDistance(dist);
                        UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                        sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.CALL_OUT);
                        sis.saveChanges(getApplicationContext());
                    }
                    else
                    {
                        _okDlgMsg = String.format(Locale.US, "Too frequent.  Try again in %d seconds.",
                                timeLeft);
                        _okDlgTitle = _funcClicked.toString();
                        showDialog(3);
                        bHideOtherBtns = false;
                    }
                    break;
                }
                case Call_Pax_Uber:
                {
                    CallInfo call = status.getActiveCall();
                    if (call != null)
                    {
                        // Without a phone number nothing is sent. Otherwise the request goes out
                        // and a dialog shows the formatted number.
                        if (call.getPhoneNbr().isEmpty())
                        {
                            _okDlgMsg = "Unable to call Uber PAX, missing phone number.";
                            _okDlgTitle = _funcClicked.toString();
                            showDialog(3);
                        }
                        else
                        {
                            AppModel.getInstance().sendUberCallPax(sis.DriverInfo.getDriverID(),
                                    sis.FleetId, call.getPhoneNbr());
                            showUberCallPax(call.getPhoneNbr());
                        }
                    }
                    break;
                }
                // Acknowledges the canceled call on display: it is marked and saved, then the
                // display moves to the active call or the home screen. In portrait the cancel
                // layout is hidden again.
                case Confirm_Cancel:
                {
                    bHideOtherBtns = false;
                    CallInfo call = status.getCallByDbId(_callDbId);
                    if (call != null)
                    {
                        call.setCancelACKed();
                        _model.updateCallInDB(call);
                        // The cache is dropped after the database write.
                        _appStatus = null;
                        if (status.IsOnCall)
                        {
                            call = status.getLastCall();
                            _callDbId = call.getDbID();
                        }
                        else
                            _callDbId = -1;
                    }
                    if (!_bLandscape)
                        findViewById(R.id.layoutFunctions).setVisibility(View.GONE);
                    updateView();
                    break;
                }
                case Card_Reader:
                {
                    DlgIdtechReader dlg = new DlgIdtechReader();
                    dlg.setCancelable(false);
                    // Not cancelable, so only the dialog's own controls close it.
                    dlg.show(getFragmentManager(), "dlg_card_reader");
                    break;
                }
                case Driver_Balance:
                {
                    UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_DETAIL_BAL_REQ);
                    UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                    break;
                }
                case Cash_Summary:
                {
                    UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_CASH_BAL_REQ);
                    UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                    break;
                }
                case Cash_Receipt:
                {
                    // An empty result means there is nothing to report.
                    String result = _model.printBasicReceipt();
                    if (result.length() > 0)
                        setFeedbackText(result);
                    break;
                }
                case Close_Call:
                    _model.sendCallClose();
                    break;
                case Credit_Card:
                {
                    Intent intent = new Intent(this, CreditCard.class);
                    startActivity(intent);
                    break;
                }
                case Add_Signature: case Get_Signature:
                {
                    Intent intent = new Intent(this, Signature.class);
                    intent.putExtra("com.norrador.taxidispatch.calldbid", _callDbId);
                    startActivity(intent);
                    break;
                }
                case Voucher_Photo:
                {
                    Intent intent = new Intent(this, VoucherPhoto.class);
                    intent.putExtra("com.norrador.taxidispatch.calldbid", _callDbId);
                    startActivity(intent);
                    break;
                }
                case End_of_Trip:
                    // Dialog 9 asks for confirmation and then runs endOfTripConfirmed.
                    showDialog(9);
                    break;
                case Flat_Rate:
                    if (AppModel.BLOCK_TYPING)
                    {
                        bHideOtherBtns = false;
                        Toast.makeText(this, R.string.msg_no_typing, Toast.LENGTH_LONG).show();
                    }
                    else
                        showDialog(17);
                    break;
                case Charge_Credit_Card:
                {
                    // Payment goes through the external dispatch card app. An already-paid call, a
                    // meter not in time-off, a missing app or a zero amount each end in a notice
                    // instead.
                    CallInfo call = status.getActiveCall();
                    if (call != null)
                    {
                        _okDlgMsg = "";
                        if (call.isPaymentSet())
                            _okDlgMsg = "A payment has already been made for this trip.";
                        else if (_model.isPaymentReady())
                        {
                            // Passed into buildPaymentIntent, which copies the amount to charge
                            // into it; it stays 0 when nothing is owed.
                            MoneyAmt pimPayAmt = MoneyAmt.from(0);
                            Intent intent = buildPaymentIntent(call, sis.DriverInfo.getDriverID(), pimPayAmt);
                            Common.logIntentExtras(intent);
                            if (intent == null)
                                _okDlgMsg = "Unable to make a payment.  Dispatch CC app not found.";
                            else if (pimPayAmt.isGreaterThanZero())
                            {
                                ((DispatchApplication) getApplicationContext()).hideFloatingMeterWhileInBackground();
                                Common.logMessage(" Starting Dispatch CC app: " + intent.getPackage());
                                startActivity(intent); // Calls the Dispatch CC payment app
                            }
                            else
                                _okDlgMsg = "No payment needs to be made for this trip. Payment is being made by account or through RideYellow app.";
                        }
                        else
                            _okDlgMsg = "Meter must be in time-off (blue toggle) to make a payment.";
                        // Any notice goes to a rounded dialog that has only an OK button and is
                        // shown as a system alert.
                        if (_okDlgMsg.length() > 0)
                        {
                            DlgCustomRounded custDlg = DlgCustomRounded.getInstance(23);
                            custDlg.setMessage(_okDlgMsg);
                            custDlg.hideCancelBtn();
                            custDlg.setActionListener(this);
                            custDlg.showAsSystemAlert(this, true);
                        }
                    }
                    break;
                }
                case Price_A_Trip:
                    // Upfront pricing needs a GPS fix.
                    if (MyLocation.getInstance().getLocationFix() == MyLocation.LocationFix.NO_FIX)
                    {
                        _okDlgMsg = "GPS is required to calculate an Upfront Price. Try again when GPS is green.";
                        _okDlgTitle = "Create Trip";
                        showDialog(3);
                    }
                    else
                    {
                        Intent i = new Intent(this, UpfrontPriceActivity.class);
                        startActivity(i);
                    }
                    break;
                case Request_Route:
                    showRouteReqDlg();
                    break;
                case Estimate_Trip_Price:
                {
                    // An estimate is refused when the call already has a rate, or when its pickup
                    // coordinates are missing and there is no GPS fix; a latitude or longitude of
                    // 0 counts as missing. Off call, only the GPS check applies.
                    if (status.IsOnCall)
                    {
                        CallInfo call = status.getActiveCall();
                        if (call.getRate() > 0)
                        {
                            _okDlgMsg = "This call already has a rate set.";
                            _okDlgTitle = "Estimate Trip";
                            showDialog(3);
                            break;
                        }
                        if ((call.getPickupLat() == 0 || call.getPickupLon() == 0) &&
                            MyLocation.getInstance().getLocationFix() == MyLocation.LocationFix.NO_FIX)
                        {
                            _okDlgMsg = "GPS is required to calculate an estimate. Try again when GPS is green.";
                            _okDlgTitle = "Estimate Trip";
                            showDialog(3);
                            break;
                        }
                    }
                    else if (MyLocation.getInstance().getLocationFix() == MyLocation.LocationFix.NO_FIX)
                    {
                        _okDlgMsg = "GPS is required to calculate an estimate. Try again when GPS is green.";
                        _okDlgTitle = "Estimate Trip";
                        showDialog(3);
                        break;
                    }
                    Intent intent = new Intent(this, UpfrontPriceActivity.class);
                    intent.putExtra("com.norrador.taxidispatch.do_estimate", true);
                    startActivity(intent);
                    break;
                }
                case Price_Trip:
                    if (status.IsOnCall)
                    {
                        CallInfo call = status.getActiveCall();
                        // Same checks as the estimate, but keyed on an existing guaranteed rate,
                        // and the price screen opens without the estimate flag.
                        if (call.getGuaranteedRate() > 0)
                        {
                            _okDlgMsg = "This call already has an Upfront Price.";
                            _okDlgTitle = "Price Trip";
                            showDialog(3);
                            break;
                        }
                        if ((call.getPickupLat() != 0 && call.getPickupLon() != 0) ||
                            MyLocation.getInstance().getLocationFix() != MyLocation.LocationFix.NO_FIX)
                        {
                            Intent i = new Intent(this, UpfrontPriceActivity.class);
                            startActivity(i);
                        }
                        else
                        {
                            _okDlgMsg = "GPS is required to calculate an Upfront Price. Try again when GPS is green.";
                            _okDlgTitle = "Price Trip";
                            showDialog(3);
                        }
                    }
                    else if (MyLocation.getInstance().getLocationFix() == MyLocation.LocationFix.NO_FIX)
                    {
                        _okDlgMsg = "GPS is required to calculate an Upfront Price. Try again when GPS is green.";
                        _okDlgTitle = "Price Trip";
                        showDialog(3);
                    }
                    else
                    {
                        Intent i = new Intent(this, UpfrontPriceActivity.class);
                        startActivity(i);
                    } break;
                case C_Post:
                    bHideOtherBtns = false;
                    showDialog(2);
                    break;
                // Stand_Post is allowed even while typing is blocked, and must pass checkPostOk
                // before dialog 2 opens. E_Post and ETA open dialog 2 unless typing is blocked.
                case E_Post: case ETA: case Stand_Post:
                    bHideOtherBtns = false;
                    if (AppModel.BLOCK_TYPING && _funcClicked != Functions.Stand_Post)
                        Toast.makeText(this, R.string.msg_no_typing, Toast.LENGTH_LONG).show();
                    else if (_funcClicked == Functions.Stand_Post)
                    {
                        if (checkPostOk())
                            showDialog(2);
                    }
                    else
                        showDialog(2);
                    break;
                case Post:
                    bHideOtherBtns = false;
                    // In the isTaxiPass layout, Post sends the TEXT_AUTO_POST value at once
                    // instead of asking for a zone.
                    if (_model.isTaxiPass())
                    {
                        int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.POST);
                        if (timeLeft < 0)
                        {
                            UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_POST);
                            msg.setMessage("-1");
                            UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                            sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.POST);
                            sis.saveChanges(getApplicationContext());
                        }
                        else
                        {
                            _okDlgMsg = String.format(Locale.US, "Too frequent.  Try again in %d seconds.",
                                    timeLeft);
                            _okDlgTitle = _funcClicked.toString();
                            showDialog(3);
                        }
                    }
                    else if (AppModel.BLOCK_TYPING)
                        Toast.makeText(this, R.string.msg_no_typing, Toast.LENGTH_LONG).show();
                    else if (checkPostOk())
                        showDialog(2);
                    break;
                case Scan_QR_Code:
                {
                    Intent intent = new Intent(this, QRCodeScanner.class);
                    startActivity(intent);
                    break;
                }
                case Send_Account_Questions:
                {
                    CallInfo call = status.getActiveCall();
                    _model.sendVeriFoneAccountQuestions(call);
                    break;
                }
                case Square_Pay:
                {
                    VirtualMeterManager vmm = VirtualMeterManager.getInstance();
                    // When the virtual meter is running, or when neither a meter nor a Galsaren
                    // OBD is connected, Square payment requires the virtual meter to be started
                    // and in time off. Only with a real meter and no running virtual meter is the
                    // meter's own time-off state used.
                    if (vmm.isStarted() ||
                            (!_model.getSettings().isMeterConnected() && !_model.getSettings().isGalsarenOBD()))
                    {
                        if (vmm.isStarted() && vmm.isTimeOff())
                        {
                            Intent intent = new Intent(this, SquarePayment.class);
                            startActivity(intent);
                        }
                        else
                        {
                            _okDlgMsg = "Meter needs to be in Time Off before doing a Square Payment.";
                            _okDlgTitle = _funcClicked.toString();
                            showDialog(3);
                        }
                    }
                    else if (_model.isMeterTimeOff())
                    {
                        Intent intent = new Intent(this, SquarePayment.class);
                        startActivity(intent);
                    }
                    else
                    {
                        _okDlgMsg = "Meter needs to be in Time Off before doing a Square Payment.";
                        _okDlgTitle = _funcClicked.toString();
                        showDialog(3);
                    }
                    break;
                }
                case Take_Pickup_Photo:
                {
                    Intent intent = new Intent(this, SpeedsterPhoto.class);
                    intent.putExtra("com.norrador.taxidispatch.calldbid", _callDbId);
                    startActivity(intent);
                    break;
                }
                case Unpost:
                    bHideOtherBtns = false;
                    showDialog(14);
                    break;
                case Veh_Info:
                    bHideOtherBtns = false;
                    if (_model.isTaxiPass())
                    {
                        int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.INFO);
                        if (timeLeft < 0)
                            _model.sendUDPInfo(false);
                        else
                        {
                            _okDlgMsg = String.format(Locale.US, "Too frequent.  Try again in %d seconds.",
                                    timeLeft);
                            _okDlgTitle = _funcClicked.toString();
                            showDialog(3);
                        }
                    }
                    else if (AppModel.BLOCK_TYPING)
                        Toast.makeText(this, R.string.msg_no_typing, Toast.LENGTH_LONG).show();
                    else
                        showDialog(2);
                    break;
                case Zone_Post:
                    bHideOtherBtns = false;
                    if (checkPostOk())
                    {
                        int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.POST);
                        if (timeLeft < 0)
                        {
                            UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_POST);
                            msg.setMessage("-1");
                            UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                            sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.POST);
                            sis.saveChanges(getApplicationContext());
                        }
                        else
                        {
                            _okDlgMsg = String.format(Locale.US, "Too frequent.  Try again in %d seconds.",
                                    timeLeft);
                            _okDlgTitle = _funcClicked.toString();
                            showDialog(3);
                        }
                    }
                    break;
                case Flag:
                {
                    int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.FLAG);
                    if (timeLeft < 0)
                    {
                        UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_TEXT_MSG);
                        msg.setMessage("4");
                        UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                        sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.FLAG);
                        sis.saveChanges(getApplicationContext());
                    }
                    else
                    {
                        _okDlgMsg = String.format(Locale.US, "Too frequent.  Try again in %d seconds.",
                                timeLeft);
                        _okDlgTitle = _funcClicked.toString();
                        showDialog(3);
                        bHideOtherBtns = false;
                    }
                    break;
                }
                case Hourly_Trip:
                {
                    Intent intent = new Intent(this, HourlyCall.class);
                    startActivity(intent);
                    break;
                }
                case Inquiry:
                {
                    Intent intent = new Intent(this, Inquiry.class);
                    startActivity(intent);
                    break;
                }
                case Start_Trip:
                {
                    // Starting the trip needs the stored virtual meter to be enabled. With the OBD
                    // meter, a SET_RATE command carries the active call's meter rate, limited to 1
                    // to 8 with 1 as the default: a rate of 0 or 9 is sent as 1. Without that
                    // meter, the pick-up message starts the meter.
                    VirtualMeterInfo vmInfo = VirtualMeterInfo.getStoredInfo(getApplicationContext());
                    if (vmInfo.IsEnabled)
                    {
                        if (_model.getSettings().isGalsarenOBD())  // Send set rate command to Galsaren OBD meter
                        {
                            if (!GalsarenOBDManager.getInstance().isMeterLocked())
                            {
                                int rate = 1;
                                if (status.IsOnCall)
                                {
                                    CallInfo call = status.getLastCall();
                                    rate = call.getMeterRate();
                                    if (rate < 1 || rate > 8)
                                        rate = 1;
                                }
                                GalsarenOBDManager.getInstance().sendCommand(GalsarenOBDManager.Command.SET_RATE, rate);
                            }
                            else  // If the meter is locked
                            {
                                _okDlgMsg = "Unable to start meter, meter is locked.";
                                _okDlgTitle = _funcClicked.toString();
                                showDialog(3);
                            }
                        }
                        else  // Just trigger the meter to start
                            _model.sendPickUp();
                    }
                    else
                    {
                        _okDlgMsg = "Your meter has been disabled.  Contact your driver manager for more information.";
                        _okDlgTitle = _funcClicked.toString();
                        showDialog(3);
                    }
                    break;
                }
                case Manual_MJM_Card:
                {
                    DlgCustomRounded custDlg = DlgCustomRounded.getInstance(21);
                    custDlg.showEnterCardNbr(this, CreditCardInfo.getMJMCardPrefix(), null);
                    custDlg.showAsSystemAlert(this, false);
                    break;
                }
                case Manual_Torrance:
                {
                    DlgCustomRounded custDlg = DlgCustomRounded.getInstance(22);
                    custDlg.showEnterCardNbr(this, CreditCardInfo.getTorrancePrefix(), null);
                    custDlg.setMessage(R.string.dlg_msg_enter_card_nbr_torrance);
                    custDlg.showAsSystemAlert(this, false);
                    break;
                }
                case More:
                    bHideOtherBtns = false;
                    _pageIndex++;
                    populateFunctions();
                    break;
                case No_Show:
                {
                    int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.NO_SHOW);
                    if (timeLeft < 0)
                    {
                        UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_NO_SHOW);
                        msg.setProximityDistance(_model.getProxDistance(
                                sis.DriverInfo, DriverInfo.ProximityType.NO_SHOW));
                        UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                        sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.NO_SHOW);
                        sis.saveChanges(getApplicationContext());
                        CallInfo call = status.getActiveCall();
                        call.addStatus(CallInfo.CallStatus.Waiting_For_No_Show);
                        _model.updateCallInDB(call);
                        _appStatus = null;  // Force reload
                        updateStatus();
                    }
                    else
                    {
                        _okDlgMsg = String.format(Locale.US, "Too frequent.  Try again in %d seconds.",
                                timeLeft);
                        _okDlgTitle = _funcClicked.toString();
                        showDialog(3);
                        bHideOtherBtns = false;
                    }
                    break;
                }
                case On_Site:
                {
                    int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.ON_SITE);
                    if (timeLeft < 0)
                    {
                        UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_ON_SITE);
                        msg.setProximityDistance(_model.getProxDistance(sis.DriverInfo, DriverInfo.ProximityType.ON_SITE));
                        UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                        sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.ON_SITE);
                        sis.saveChanges(getApplicationContext());
                    }
                    else
                    {
                        _okDlgMsg = String.format(Locale.US, "Too frequent.  Try again in %d seconds.",
                                timeLeft);
                        _okDlgTitle = _funcClicked.toString();
                        showDialog(3);
                        bHideOtherBtns = false;
                    }
                    break;
                }
                case Payment_Summary:
                {
                    Intent intent = new Intent(this, PaymentSummary.class);
                    intent.putExtra("com.norrador.taxidispatch.calldbid", _callDbId);
                    startActivity(intent);
                    break;
                }
                case Payment_Summary_Uber:
                {
                    Intent intent = new Intent(this, PaymentSummary.class);
                    intent.putExtra("com.norrador.taxidispatch.calldbid", _callDbId);
                    intent.putExtra("com.norrador.taxidispatch.uber_trip", true);
                    startActivity(intent);
                    break;
                }
                case Pick_Up:
                {
                    // Decides whether the virtual meter must be enabled: no call while the virtual
                    // meter is set, a guaranteed-rate call, or a non-hourly call when the meter is
                    // set, or set system-only and the trip is not a flag trip. If it must be
                    // enabled but is not, dialog 20 asks before picking up.
                    boolean bCheckEnabled = false;
                    CallInfo call = status.getActiveCall();
                    if (call == null)
                    {
                        if (_model.getSettings().isVirtualMeterSet())
                            bCheckEnabled = true;
                    }
                    else if (call.getGuaranteedRate() > 0)
                        bCheckEnabled = true;
                    else if (!call.isHourly())
                    {
                        if (_model.getSettings().isVirtualMeterSet() ||
                                (_model.getSettings().isVirtualMeterSystemOnlySet() && !call.isFlagTrip()))
                            bCheckEnabled = true;
                    }
                    if (bCheckEnabled)
                    {
                        VirtualMeterInfo vmInfo = VirtualMeterInfo.getStoredInfo(getApplicationContext());
                        if (!vmInfo.IsEnabled)
                        {
                            showDialog(20);
                            break;
                        }
                    }
                    _model.sendPickUp();
                    break;
                }
                case Reprint_Receipt:
                {
                    CallInfo call = status.getCallByDbId(_callDbId);
                    String results = _model.reprintReceipt(call);
                    if (results.length() > 0)
                        setFeedbackText(results);
                    break;
                }
                case Req_Talk:
                    showDialog(6);
                    break;
                case Zone_Search:
                {
                    Intent intent = new Intent(this, SearchScreen.class);
                    startActivity(intent);
                    break;
                }
                case Send_No:
                {
                    UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_TEXT_MSG);
                    msg.setMessage("NO");
                    UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                    break;
                }
                case Send_Yes:
                {
                    UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_TEXT_MSG);
                    msg.setMessage("YES");
                    UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
                    break;
                }
                case Set_Dest:
                    bHideOtherBtns = false;
                    doSetDestAddr();
                    break;
                case Sign_Out:
                    // Signing out is refused while a Galsaren meter is on. Then bHideOtherBtns
                    // stays true and the panel closes.
                    if (_model.getSettings().isGalsarenOBD() && _model.isMeterOn())
                    {
                        _okDlgMsg = "The meter is on.  Turn off the meter before signing out.";
                        _okDlgTitle = "Sign Out";
                        showDialog(3);
                    }
                    else
                    {
                        bHideOtherBtns = false;
                        showDialog(7);
                    }
                    break;
                case Show_Group_Trip:
                {
                    Intent intent = new Intent(this, GroupTrip.class);
                    startActivity(intent);
                    break;
                }
                case SV_Card:
                {
                    Intent intent = new Intent(this, StoredValueCard.class);
                    startActivity(intent);
                    break;
                }
                case Text_Pax:
                    bHideOtherBtns = false;
                    if (AppModel.BLOCK_TYPING)
                        Toast.makeText(this, R.string.msg_no_typing, Toast.LENGTH_LONG).show();
                    else
                        showDialog(2);
                    break;
                case Text_Pax_New: case Text_Pax_Uber:
                    if (AppModel.BLOCK_TYPING)
                        Toast.makeText(this, R.string.msg_no_typing, Toast.LENGTH_LONG).show();
                    else
                        showInputText(true);
                    break;
                case Univ_Card:
                {
                    Intent intent = new Intent(this, UnivCard.class);
                    startActivity(intent);
                    break;
                }
                case Backseat_Payments:
                {
                    Intent intent = new Intent(this, VeriFone.class);
                    startActivity(intent);
                    break;
                }
                case Restart_PIM:
                    // Tells the PIM to restart through the meter interface.
                    _model.getMeterInterface().sendPacket(new NtsPimPacket(NtsPimPacket.Command.RESTART, null));
                    break;
                case Claren_PIM:
                {
                    Intent intent = new Intent(this, ClarenPIM.class);
                    startActivity(intent);
                    break;
                }
                case Start_PIM_Payment:
                {
                    // A running virtual meter decides time-off; otherwise the hardware meter's
                    // state is used.
                    boolean bTimeOff;
                    if (VirtualMeterManager.getInstance().isStarted())
                        bTimeOff = VirtualMeterManager.getInstance().isTimeOff();
                    else
                        bTimeOff = _model.isMeterTimeOff();
                    if (bTimeOff)
                        _model.getMeterInterface().sendPacket(new ClarenPIMPacket(ClarenPIMPacket.Command.START_PAYMENT));
                    else
                    {
                        _okDlgMsg = "Meter must be in time-off before payment process can be started on the PIM.";
                        _okDlgTitle = "Start Payment";
                        showDialog(3);
                    }
                    break;
                }
                case Cancel_PIM_Payment:
                    _model.getMeterInterface().sendPacket(new ClarenPIMPacket(ClarenPIMPacket.Command.CANCEL_PAYMENT));
                    break;
                case ViVOtech:
                {
                    Intent intent = new Intent(this, ViVOtech.class);
                    startActivity(intent);
                    break;
                }
                case GPS_Info:
                {
                    Intent intent = new Intent(this, GPSInfo.class);
                    startActivity(intent);
                    break;
                }
                case Reshow_Meter:
                {
                    // Local broadcast asking the floating meter display to show again.
                    Intent intent = new Intent("intent.action.show_floating_meter");
                    intent.putExtra("com.norrador.taxidispatch.reshow", true);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    break;
                }
                case Show_Log:
                    showLog(true);
                    break;
                case Preview_Routed_Trips:
                    showDialog(12);
                    break;
                // Switches the grid to the two technician buttons. The flag stays set until back
                // or showOtherFunctions(false) clears it.
                case For_Technicians:
                    bHideOtherBtns = false;
                    _bShowTechOptions = true;
                    populateFunctions();
                    break;
                case Test_Posted:
                    // Toggles sample posted data: when not posted it stores zone 651, position 3
                    // and three cab numbers; otherwise it clears the posted zone. Because the cab
                    // list is then non-empty, updateStatus shows it through
                    // getFormattedStatusText.
                    if (postedStatus.PostedZone == 0)
                    {
                        postedStatus.PostedZone = 651;
                        postedStatus.PostedPosition = 3;
                        postedStatus.PostedCabs = "9997 9998 9999";
                        postedStatus.saveChanges(getApplicationContext());
                    }
                    else
                        _model.clearPostedZone(postedStatus);
                    updateStatus();
                    break;
                case Uber_Cancel:
                {
                    // Uses the NO_SHOW limit. After more than 300000 ms (5 minutes) on site the
                    // no-show confirmation (28) opens, before that the cancel confirmation (27);
                    // both run doUberCancel.
                    int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.NO_SHOW);
                    if (timeLeft < 0)
                    {
                        CallInfo call = status.getActiveCall();
                        if (System.currentTimeMillis() - call.getOnSiteTimestamp() > 300000)  // On site over 5 minutes
                            showDialog(28);
                        else
                            showDialog(27);
                    }
                    else
                    {
                        _okDlgMsg = String.format(Locale.US, "Too frequent.  Try again in %d seconds.",
                                timeLeft);
                        _okDlgTitle = _funcClicked.toString();
                        showDialog(3);
                        bHideOtherBtns = false;
                    }
                    break;
                }
                case Uber_Terms:
                    // A driver without a registered id gets a toast, one who already accepted sees
                    // the terms page, and everyone else gets the accept dialog.
                    if (sis.UberDriverId.isEmpty())
                        Toast.makeText(this, "Unable to accept terms, driver not registered with Uber.", Toast.LENGTH_LONG).show();
                    else if (sis.isUberTermsAccepted())
                        showUberTerms();
                    else
                        showUberAcceptTerms();
                    break;
            }
            // Runs after every case, including error paths that left the flag true.
            if (bHideOtherBtns)
                showOtherFunctions(false);
        }
        catch (Exception ex)
        {
            Common.logError(ex, "Main.onFunctionClick");
        }
    }

   /**
    * Reacts to messages from dispatch. Call changes refresh the view, and also the preview dialog
    * when previews changed while it is showing. Closing messages may return to the home screen,
    * and some message types open other screens.
    */
   @Override
   public void handleMessage(UDPMsg msg)
   {
      try
      {
         // Clears the feedback line on every incoming message.
         setFeedbackText("");
         UDPMsgData msgData = msg.getMsgData();
         if (msgData != null)
         {
            switch (msgData.getFunction())
            {
               case I_CALL_ASSIGN:
                  // The preview dialog is refreshed only while it is showing and the model flags a
                  // new or changed preview.
                  if ((_model.isPreviewPending() || _model.isPreviewUpdated())
                    && _holderPreview != null && _holderPreview._isVisible)
                  {
                     handlePreviewUpdate();
                  }
                  updateView();
                  break;
               case I_PICK_UP:
               case I_CALL_CHANGE:
                  updateView();
                  break;
               case I_CLOSE:
               case I_NO_SHOW:
                  AppStatusInfo appStat = AppStatusInfo.getStatus(getApplicationContext(), true);
                  // Once no call is active, the display returns home, and an isTaxiPass driver is
                  // posted again with the TEXT_AUTO_POST value.
                  if (!appStat.IsOnCall)
                  {
                     _callDbId = -1;
                     if (_model.isTaxiPass())
                     {
                        msgData = new UDPMsgData(UDPMsg.MsgFunction.O_POST);
                        msgData.setMessage("-1");
                        UDPManager.getInstance().sendMsg(new UDPMsg(msgData, false));
                     }
                  }
                  if ((_model.isPreviewPending() || _model.isPreviewUpdated())
                    && _holderPreview != null && _holderPreview._isVisible)
                  {
                     handlePreviewUpdate();
                  }
                  updateView();
                  break;
               case I_INQUIRY:
                  Intent intent = new Intent(this, Inquiry.class);
                  intent.putExtra("com.norrador.taxidispatch.showresults", true);
                  intent.putExtra("com.norrador.taxidispatch.hidekb", true);
                  startActivity(intent);
                  break;
               case I_INFO:
               case I_POST:
                  updateView();
                  updateTitle();
                  break;
               case I_C_POST:
               case I_E_POST:
               case I_BREAK:
                  // Shown and spoken only when addMessage accepts the message; a false return
                  // shows nothing.
                  if (_model.addMessage(msgData.getMessage()))
                  {
                     // Show & announce message
                     _model.speakText(DriverMsg.getTTStext(msgData.getMessage()), false);
                     intent = new Intent(this, MsgTabs.class);
                     startActivity(intent);
                  }
                  break;
               case I_DRIVER_MSG:
                  updateTitle();
                  if (_model.isPreviewUpdated() && _holderPreview != null && _holderPreview._isVisible)
                  {
                     handlePreviewUpdate();
                  }
                  updateView();
                  break;
               case I_MESSAGE:
                  updateTitle();
                  break;

            }
         }
      }
      catch (Exception ex)
      {
         Common.logError(ex, "Main.handleMessage");
      }
   }

   /**
    * Handles ACKs and failures of outgoing messages. Status-type messages refresh the status line
    * in both cases, on the UI thread through _updateStatusTask; that refresh also applies the
    * no-ACK colour in updateStatus.
    */
   @Override
   public void messageACKed(boolean bACKed, UDPMsg.MsgFunction func)
   {
      try
      {
         if (bACKed)
         {
            switch (func)
            {
               case O_UBER_CANCEL:
               case O_NO_SHOW:
               case O_PICK_UP:
               case O_METER_ON:
               case O_METER_OFF:
                  runOnUiThread(_updateStatusTask);
                  break;
               case O_CALL_CLOSE:
                  // A confirmed close of a flag trip finishes the flag trip in the model before
                  // the status refresh.
                  AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
                  CallInfo call = status.getActiveCall();
                  if (call != null && call.isFlagTrip())
                  {
                     _model.doFlagClose(status);
                     runOnUiThread(_updateStatusTask);
                  }
                  break;
               case O_SIGN_OUT:
                  // A confirmed sign-out leaves the screen.
                  doSignOut();
                  break;
               case O_CALL_OUT:
               case O_ON_SITE:
                  updateView();
                  break;
            }
         }
         else
         {
            switch (func)
            {
               case O_UBER_CANCEL:
               case O_NO_SHOW:
               case O_PICK_UP:
               case O_METER_ON:
               case O_METER_OFF:
               case O_ON_SITE:
               case O_CALL_OUT:
                  runOnUiThread(_updateStatusTask);
                  break;
               case O_SIGN_OUT:
                  // A failed sign-out still leaves the screen when the driver chose Exit.
                  if (_bExit) doSignOut();
                  break;
            }
         }
      }
      catch (Exception ex)
      {
         Common.logError(ex, "Main.messageACKed");
      }
   }

   /**
    * Reacts to AppModel state changes. CALL_PENDING falls through into CALL_UPDATE, so a newly
    * active call is selected first and then shown.
    */
   @Override
   public void onStateChange(AppModel.StateChange stateChange)
   {
      switch (stateChange)
      {
         case CALL_PENDING:
            _model.clearCallPending();
            AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
            if (status.IsOnCall)
               _callDbId = status.getLastCall().getDbID();
         case CALL_UPDATE:
            updateView();
            break;
         case CALL_OFFER_PENDING:
            showCallOffer(false);
            break;
         case BID_PENDING:
            showBid();
            break;
         // Answer to the queryMeterFare call in endOfTripConfirmed. A positive fare is saved on
         // the displayed call and charged, with progress dialog 10 left up for EndOfTripTask to
         // reuse. Without a fare, the progress dialog is removed and the failure is reported.
         case FARE_UPDATE:
            runOnUiThread(new Runnable()
            {
               @Override
               public void run()
               {
                  double meterFare = _model.getLastMeterFare();
                  if (meterFare > 0)
                  {
                     CallInfo callInfo = AppStatusInfo.getStatus(getApplicationContext(), true)
                           .getCallByDbId(_callDbId);
                     // Set last meter fare on call
                     callInfo.setMeterFare(meterFare);
                     _model.updateCallInDB(callInfo);
                     _appStatus = null;
                     doEndOfTrip(callInfo);
                  }
                  else
                  {
                     removeDialog(10);
                     _pDlg = null;
                     _okDlgMsg = "Unable to do End of Trip. Unable to get fare from meter.";
                     _okDlgTitle = _funcClicked.toString();
                     showDialog(3);
                  }
               }
            });
            break;
         case FLAG_PICKUP:
            // Remember last call
            CallInfo callInfo = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall();
            if (callInfo != null) _callDbId = callInfo.getDbID();
            updateView();
            break;
         case FLAG_DROP:
            _callDbId = -1;
            updateView();
            break;
         case BLUETOOTH_CHANGE:
            // A Bluetooth change can change which hardware buttons are offered.
            runOnUiThread(() -> populateFunctions());
            break;
         case UBER_STATUS:
            updateTitle();
            runOnUiThread(() -> setUberDriverStatus());
            break;
         case PIM_STATE:
            updateTitle();
            break;
      }
   }

   @Override
   public void onStatusUpdate()
   {
      super.onStatusUpdate();
      runOnUiThread(_updateStatusTask);
   }

   /**
    * Handles speech results and place-picker results. Each recognized string is lowercased and
    * matched against phrase lists of the functions in _currentFuncs, in the fixed order of the
    * checks below; the first check that breaks decides. A match with a number after its phrase
    * goes straight to doFuncSend with that number. Other matches replay a tap through
    * onFunctionClick.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      final int VOICE_REC_RESULT = 2;
      final int LOCATION_PICKED_RESULT = 3;
      Functions function = null;
      String optParam = "";
      String words;
      int pos;

      super.onActivityResult(requestCode, resultCode, data);
      try
      {
         if (requestCode == VOICE_REC_RESULT)
         {
            if (resultCode == RESULT_OK)
            {
               // Results come in the recognizer's order; the loop stops at the first string where
               // a check breaks.
               ArrayList<String> speachResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
               Common.logMessage("Speach Rec Words:");
               for (String strResult : speachResults)
               {
                  words = strResult;
                  Common.logMessage(words);
                  words = words.toLowerCase();
                  // Several phrase lists also include alternative wordings of the function name.
                  if( _currentFuncs.contains(Functions.Account_Flag_Trip) ) {
                     pos = words.indexOf("account flag trip");
                     if (pos != -1)
                     {
                        function = Functions.Account_Flag_Trip;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Back_Seat) ) {
                     pos = words.indexOf("back seat");
                     if (pos != -1)
                     {
                        function = Functions.Back_Seat;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Turn_Bids_OFF) ) {
                     pos = words.indexOf("bids off");
                     if( pos == -1 )
                        pos = words.indexOf("this off");
                     if( pos == -1 )
                        pos = words.indexOf("it's off");
                     if( pos != -1 )
                     {
                        function = Functions.Turn_Bids_OFF;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Turn_Bids_ON) ) {
                     pos = words.indexOf("bids on");
                     if( pos == -1 )
                        pos = words.indexOf("this on");
                     if( pos == -1 )
                        pos = words.indexOf("it's on");
                     if( pos != -1 )
                     {
                        function = Functions.Turn_Bids_ON;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Break) ) {
                     pos = words.indexOf("break");
                     if (pos != -1)
                     {
                        function = Functions.Break;
                        break;
                     }
                  }
                  // C_Post is chosen on a phrase match, but the loop breaks only when a positive
                  // number follows: "see post 45" gives optParam 45. Without a number, later
                  // checks in the same string may still replace the function.
                  if( _currentFuncs.contains(Functions.C_Post) ) {
                     String findStr = "the post";
                     pos = words.indexOf(findStr);
                     if (pos == -1) {
                        findStr = "see post";
                        pos = words.indexOf(findStr);
                     }
                     if (pos == -1) {
                        findStr = "he post";
                        pos = words.indexOf(findStr);
                     }
                     if (pos == -1) {
                        findStr = "seatpost";
                        pos = words.indexOf(findStr);
                     }
                     if (pos != -1)
                     {
                        function = Functions.C_Post;
                        if( words.length() > (pos + findStr.length()) )
                        {
                           // Parser.getInt reads from just after the matched phrase.
                           int tempVal = Parser.getInt(words, pos + findStr.length());
                           if( tempVal > 0 )
                           {
                              optParam = String.valueOf(tempVal);
                              break;
                           }
                        }
                     }
                  }
                  if( _currentFuncs.contains(Functions.Call_Out) ) {
                     pos = words.indexOf("call out");
                     if (pos != -1)
                     {
                        function = Functions.Call_Out;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Call_Pax) ) {
                     pos = words.indexOf("call pax");
                     if( pos == -1 )
                        pos = words.indexOf("call passenger");
                     if( pos != -1 )
                     {
                        function = Functions.Call_Pax;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Call_Account) ) {
                     pos = words.indexOf("call account");
                     if (pos != -1)
                     {
                        function = Functions.Call_Account;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Driver_Balance) ) {
                     pos = words.indexOf("balance");
                     if (pos != -1)
                     {
                        function = Functions.Driver_Balance;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Cash_Receipt) ) {
                     pos = words.indexOf("receipt");
                     if (pos != -1)
                     {
                        function = Functions.Cash_Receipt;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Cash_Summary) ) {
                     pos = words.indexOf("summary");
                     if (pos != -1)
                     {
                        function = Functions.Cash_Summary;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Close_Call) ) {
                     pos = words.indexOf("close");
                     if (pos != -1)
                     {
                        function = Functions.Close_Call;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Credit_Card) ) {
                     pos = words.indexOf("credit card");
                     if (pos != -1)
                     {
                        function = Functions.Credit_Card;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.End_of_Trip) ) {
                     pos = words.indexOf("end of trip");
                     if (pos != -1)
                     {
                        function = Functions.End_of_Trip;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Swipe_Card) ) {
                     pos = words.indexOf("swipe card");
                     if (pos != -1)
                     {
                        function = Functions.Swipe_Card;
                        break;
                     }
                  }
                  // For every phrase in this list, E_Post reads its number from 8 characters after
                  // the match position.
                  if( _currentFuncs.contains(Functions.E_Post) ) {
                     String findStr = "eat post";
                     pos = words.indexOf(findStr);
                     if (pos == -1) {
                        findStr = "you post";
                        pos = words.indexOf("you post");
                     }
                     if (pos == -1) {
                        findStr = "he post";
                        pos = words.indexOf(findStr);
                     }
                     if (pos == -1) {
                        findStr = "me post";
                        pos = words.indexOf(findStr);
                     }
                     if (pos == -1) {
                        findStr = "ebay post";
                        pos = words.indexOf(findStr);
                     }
                     if (pos != -1)
                     {
                        function = Functions.E_Post;
                        if (words.length() > (pos + 8))
                        {
                           int tempVal = Parser.getInt(words, pos + 8);
                           if (tempVal > 0)
                           {
                              optParam = String.valueOf(tempVal);
                              break;
                           }
                        }
                     }
                  }
                  if( _currentFuncs.contains(Functions.ETA) ) {
                     String findStr = "e.t.a";
                     pos = words.indexOf(findStr);
                     if (pos == -1) {
                        findStr = "dta";
                        pos = words.indexOf(findStr);
                     }
                     if (pos != -1)
                     {
                        function = Functions.ETA;
                        if (words.length() > (pos + findStr.length()))
                        {
                           int tempVal = Parser.getInt(words, pos + findStr.length());
                           if (tempVal > 0)
                           {
                              optParam = String.valueOf(tempVal);
                              break;
                           }
                        }
                     }
                  }
                  if( _currentFuncs.contains(Functions.Hourly_Trip) ) {
                     pos = words.indexOf("hourly trip");
                     if( pos == -1 )
                        pos = words.indexOf("our early trip");
                     if( pos != -1 )
                     {
                        function = Functions.Hourly_Trip;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Inquiry) ) {
                     pos = words.indexOf("inquiry");
                     if (pos != -1)
                     {
                        function = Functions.Inquiry;
                        if (words.length() > (pos + 7))
                        {
                           int tempVal = Parser.getInt(words, pos + 7);
                           if (tempVal > 0)
                           {
                              optParam = String.valueOf(tempVal);
                              break;
                           }
                        }
                     }
                  }
                  if( _currentFuncs.contains(Functions.No_Show) ) {
                     pos = words.indexOf("no show");
                     if (pos != -1)
                     {
                        function = Functions.No_Show;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.On_Site) ) {
                     pos = words.indexOf("on site");
                     if (pos != -1)
                     {
                        function = Functions.On_Site;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Pick_Up) ) {
                     pos = words.indexOf("pick up");
                     if( pos == -1 )
                        pos = words.indexOf("pickup");
                     if( pos != -1 )
                     {
                        function = Functions.Pick_Up;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Start_Trip) ) {
                     pos = words.indexOf("start trip");
                     if (pos != -1)
                     {
                        function = Functions.Start_Trip;
                        break;
                     }
                  }
                  // Post needs "post" or "host" at the very start of the string and is skipped
                  // after a C_Post match. It defaults to TEXT_AUTO_POST and takes a following
                  // number as the zone: "post 12" gives 12.
                  if( _currentFuncs.contains(Functions.Post) ) {
                     pos = words.indexOf("post");
                     if( pos == -1 )
                        pos = words.indexOf("host");
                     if (pos == 0 && function != Functions.C_Post)
                     {
                        function = Functions.Post;
                        optParam = "-1";
                        if (words.length() > (pos + 4))
                        {
                           int tempVal = Parser.getInt(words, pos + 4);
                           if (tempVal > 0)
                           {
                              optParam = String.valueOf(tempVal);
                              break;
                           }
                        }
                     }
                  }
                  if( _currentFuncs.contains(Functions.Req_Talk) ) {
                     pos = words.indexOf("rec talk");
                     if (pos == -1)
                        pos = words.indexOf("request talk");
                     if (pos == -1)
                        pos = words.indexOf("request to talk");
                     if (pos != -1)
                     {
                        function = Functions.Req_Talk;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Zone_Search) ) {
                     pos = words.indexOf("search");
                     if (pos != -1)
                     {
                        function = Functions.Zone_Search;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Send_No) ) {
                     // Any "no" inside the string matches here, but only when no earlier check has
                     // already broken out of the loop.
                     pos = words.indexOf("no");
                     if (pos != -1)
                     {
                        function = Functions.Send_No;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Send_Yes) ) {
                     pos = words.indexOf("yes");
                     if (pos != -1)
                     {
                        function = Functions.Send_Yes;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Sign_Out) ) {
                     pos = words.indexOf("sign out");
                     if (pos != -1)
                     {
                        function = Functions.Sign_Out;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Square_Pay) ) {
                     pos = words.indexOf("square pay");
                     if (pos != -1)
                     {
                        function = Functions.Square_Pay;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.SV_Card) ) {
                     pos = words.indexOf("sd card");
                     if( pos == -1 )
                        pos = words.indexOf("stored value card");
                     if( pos != -1 )
                     {
                        function = Functions.SV_Card;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Text_Pax) ) {
                     pos = words.indexOf("text");
                     if (pos != -1)
                     {
                        function = Functions.Text_Pax;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Univ_Card) ) {
                     pos = words.indexOf("university card");
                     if (pos != -1)
                     {
                        function = Functions.Univ_Card;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Unpost) ) {
                     pos = words.indexOf("un post");
                     if( pos == -1 )
                        pos = words.indexOf("on post");
                     if( pos != -1 )
                     {
                        function = Functions.Unpost;
                        break;
                     }
                  }
                  // Veh_Info always carries optParam 0, so it goes straight to doFuncSend instead
                  // of opening the input dialog.
                  if( _currentFuncs.contains(Functions.Veh_Info) ) {
                     pos = words.indexOf("info");
                     if (pos != -1)
                     {
                        function = Functions.Veh_Info;
                        optParam = "0";
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.ViVOtech) ) {
                     pos = words.indexOf("vivo");
                     if (pos != -1)
                     {
                        function = Functions.ViVOtech;
                        break;
                     }
                  }

               }
               if (function != null)
               {
                  // doFuncSend reads the number from the input field once dialog 2 exists, and
                  // from _okDlgMsg before that.
                  if (optParam.length() > 0)
                  {
                     _funcClicked = function;
                     if (_holderFuncs._txtInput == null)
                        _okDlgMsg = optParam;
                     else
                        _holderFuncs._txtInput.setText(optParam);
                     doFuncSend();
                  }
                  else
                  {
                     // A new View tagged with the function is passed in, so onFunctionClick reads
                     // the tag just as it does from a button.
                     View pView = new View(this);
                     pView.setTag(function);
                     onFunctionClick(pView);
                  }
               }
               else _model.speakText("Function not valid or not recognized", false);
            }
         }
         else if (requestCode == LOCATION_PICKED_RESULT)
         {
            if (resultCode == RESULT_OK)
            {
               // Only stored here; onResume, which follows, processes it.
               _pickedAddr = HerePlacePicker.getResults(data);
            }
         }
      }
      catch (Exception ex)
      {
         Common.logError(ex, "Main.onActivityResult");
      }
   }

	/**
	 * Builds each managed dialog the first time its id is shown. Android keeps the instance, and
	 * onPrepareDialog updates text before later showings. Views captured here, such as the
	 * portrait function buttons and the input field, stay bound to that kept dialog. Ids without a
	 * case return an empty AlertDialog, and an exception returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		View view;
		try {
			switch (id) {
				case 1:		// functions
					view = LayoutInflater.from(this).inflate(R.layout.dlg_functions2, null);
					// Only portrait comes here. Until this runs, populateFunctions returns early
					// because _btns[0] is null.
					_holderFuncs._btns[0] = view.findViewById(R.id.btnFunc1);
					_holderFuncs._btns[1] = view.findViewById(R.id.btnFunc2);
					_holderFuncs._btns[2] = view.findViewById(R.id.btnFunc3);
					_holderFuncs._btns[3] = view.findViewById(R.id.btnFunc4);
					_holderFuncs._btns[4] = view.findViewById(R.id.btnFunc5);
					_holderFuncs._btns[5] = view.findViewById(R.id.btnFunc6);
					_holderFuncs._btns[6] = view.findViewById(R.id.btnFunc7);
					_holderFuncs._btns[7] = view.findViewById(R.id.btnFunc8);
					_holderFuncs._btns[8] = view.findViewById(R.id.btnFunc9);
					_holderFuncs._btns[9] = view.findViewById(R.id.btnFunc10);
					view.findViewById(R.id.btnFunctionsCancel).setOnClickListener(this);
					dlg.setView(view);
					break;

				case 2:		// function input
					view = LayoutInflater.from(this).inflate(R.layout.dlg_func_input, null);
					// Once this field is found, doFuncSend reads typed values from it; before that
					// it falls back to _okDlgMsg.
					_holderFuncs._txtMsg = view.findViewById(R.id.txtFuncMsg);
					_holderFuncs._txtInput = view.findViewById(R.id.txtFuncInput);
					_holderFuncs._btnFuncSend = view.findViewById(R.id.btnFuncSend);
					_holderFuncs._btnFuncSend.setOnClickListener(this);
					view.findViewById(R.id.btnFuncCancel).setOnClickListener(this);
					// Title for the function clicked at creation time; onPrepareDialog sets it
					// again on each showing.
					dlg.setTitle(getFuncInputDlgTitle());
					dlg.setView(view);
					break;

				case 3:
					dlg.setTitle(_okDlgTitle);
					dlg.setMessage(_okDlgMsg);
					dlg.setPositiveButton(android.R.string.ok, null);
					break;

				case 4:
					view = LayoutInflater.from(this).inflate(R.layout.dlg_gps, null);
					view.findViewById(R.id.btnShowMap).setOnClickListener(this);
					view.findViewById(R.id.btnShowGPS).setOnClickListener(this);
					dlg.setTitle("GPS");
					dlg.setView(view);
					dlg.setPositiveButton(android.R.string.cancel, null);
					break;

				case 5:
					dlg.setTitle("Exit Main");
					dlg.setMessage(R.string.dlg_msg_exit_main);
					// Sign Out sends the sign-out message and leaves only when its ACK arrives.
					dlg.setPositiveButton(R.string.btn_sign_out, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_SIGN_OUT);
							UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
						}
					});
					dlg.setNeutralButton(R.string.btn_exit, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Exit also sets _bExit, so a failed ACK or the 15-second fallback
							// still closes the screen.
							_bExit = true;

							UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_SIGN_OUT);
							UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));

							_handler.postDelayed(_exitTask, 15000);	// kick out after a while with or without response
						}
					});
					dlg.setNegativeButton(android.R.string.cancel, null);
					break;

				case 6:		// REQUEST TO TALK
					dlg.setTitle("Request To Talk");
					dlg.setMessage("Are you sure you want to send a Request-To-Talk message to dispatch?");
					dlg.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_TALK);
							UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
						}
					});
					dlg.setNegativeButton(android.R.string.cancel, null);

					break;

				case 7:		// SIGN_OUT
					dlg.setTitle(Functions.Sign_Out.toString());
					dlg.setMessage("Are you sure you want to sign out?");
					dlg.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_SIGN_OUT);
							UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
						}
					});
					dlg.setNegativeButton(R.string.btn_no, null);
					break;

				case 8:
					dlg.setTitle("Airport");
					dlg.setMessage("Do you want to join the airport line?");
					dlg.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_CANNED_MSG);
							msg.setMessage("60");
							// Sets a non-empty stand, so the next layoutPStand tap sends the
							// update value instead of reopening this dialog.
							_model.setPStand("P??");
							UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));

							GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(getApplicationContext());
							sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.PSTAND);
							sis.saveChanges(getApplicationContext());
							updateTitle();
						}
					});
					dlg.setNegativeButton(R.string.btn_no, null);
					break;

                // Confirming runs endOfTripConfirmed, which checks meter and fare state before any
                // charge.
                case 9: {
                    dlg.setTitle(Functions.End_of_Trip.toString());
                    dlg.setMessage("Are you sure you want to charge the passenger's stored credit card for this trip now?");
                    dlg.setPositiveButton(R.string.btn_yes_process_payment, (dialog, which) -> endOfTripConfirmed());
                    dlg.setNegativeButton(android.R.string.cancel, null);
                }
                break;

				case 10:	// End Of Trip Progress Dialog
					// Returned directly rather than built from dlg. Its message is whatever
					// _okDlgMsg holds when it is shown. Close removes the dialog so no old
					// instance is kept.
					_pDlg = new ProgressDialog(this);
					_pDlg.setTitle(Functions.End_of_Trip.toString());
					_pDlg.setMessage(_okDlgMsg);
					_pDlg.setIndeterminate(true);
					_pDlg.setCancelable(false);
					_pDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int button) {
							removeDialog(10);
							_pDlg = null;
						}
					});
					return _pDlg;

				case 11: 	// fare
					view = LayoutInflater.from(this).inflate(R.layout.dlg_set_rate, null);
					((TextView) view.findViewById(R.id.lblRate)).setText(R.string.lbl_fare);
					// btnSetRate and btnSetRateCancel go to onClick, where the fare is checked.
					_txtFare = view.findViewById(R.id.txtSetRate);
					view.findViewById(R.id.btnSetRate).setOnClickListener(this);
					view.findViewById(R.id.btnSetRateCancel).setOnClickListener(this);
					dlg.setTitle("Enter Fare Amount");
					dlg.setView(view);
					break;

				case 12:	// call preview
					view = LayoutInflater.from(this).inflate(R.layout.dlg_trip_preview, null);
					view.findViewById(R.id.btnClose).setOnClickListener(this);
					view.findViewById(R.id.btnDeletePreview).setOnClickListener(this);

					// A new holder each time the dialog is created; _isVisible stays false until
					// onPrepareDialog fills the views.
					_holderPreview = new PreviewHolder();
					_holderPreview._isVisible = false;
					_holderPreview._imgPrev = view.findViewById(R.id.imgPrevPreview);
					_holderPreview._imgNext = view.findViewById(R.id.imgNextPreview);

					_holderPreview._txtCallNbr = view.findViewById(R.id.txtPreviewCallNbr);
					_holderPreview._txtDueTime = view.findViewById(R.id.txtPreviewDueTime);
					_holderPreview._txtStatus = view.findViewById(R.id.txtPreviewStatus);
					_holderPreview._txtName = view.findViewById(R.id.txtPreviewName);
					_holderPreview._txtPickup = view.findViewById(R.id.txtPreviewPkupAddr);
					_holderPreview._txtDest = view.findViewById(R.id.txtPreviewDropAddr);
					_holderPreview._txtAcct = view.findViewById(R.id.txtPreviewAccount);
					_holderPreview._txtType = view.findViewById(R.id.txtPreviewType);
					_holderPreview._txtNotes = view.findViewById(R.id.txtPreviewComments);
					_holderPreview._txtListNbr = view.findViewById(R.id.txtListNbr);

					_holderPreview._imgPrev.setOnClickListener(this);
					_holderPreview._imgNext.setOnClickListener(this);

					dlg.setView(view);
					// Not cancelable; it closes through btnClose or the delete flow, which also
					// clear _isVisible.
					dlg.setCancelable(false);
					break;

				case 13:
					dlg.setTitle("Fare Amount");
					// Uses _eotFare at creation time; later showings refresh the text in
					// onPrepareDialog.
					dlg.setMessage(String.format(Locale.US, "Is %.2f the correct fare amount?  Once set, it cannot be changed.", _eotFare));
					dlg.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Stores the confirmed fare on the displayed call and charges it; the
							// cache is dropped after the database write.
							CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getCallByDbId(_callDbId);
							call.setMeterFare(_eotFare);
							_model.updateCallInDB(call);
							_appStatus = null; // set to read from DB
							doEndOfTrip(call);
						}
					});
					dlg.setNegativeButton(R.string.btn_no, null);
					break;

				case 14:	// POST CANCEL Request
					dlg.setTitle("Unpost");
					dlg.setMessage("Are you sure you want to Unpost?");
					dlg.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_POST);
							// A post with the TEXT_ZERO value asks to unpost.
							msg.setMessage("0");
							UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
						}
					});
					dlg.setNegativeButton(R.string.btn_no, null);
					break;

				case 15:
					dlg.setTitle("Delete Call");
					dlg.setMessage("Are you sure you want to delete this call?");
					dlg.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							doDeleteCall();
						}
					});
					dlg.setNegativeButton(R.string.btn_no, null);
					break;

				case 16:
					dlg.setTitle("Delete All Calls");
					dlg.setMessage("Are you sure you want to delete ALL of your calls?");
					dlg.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							doDeleteAllCalls();
						}
					});
					dlg.setNegativeButton(R.string.btn_no, null);
					break;

				case 17: 	// flat rate
					view = LayoutInflater.from(this).inflate(R.layout.dlg_set_rate, null);
					_txtRate = view.findViewById(R.id.txtSetRate);
					// This dialog uses the same layout and button ids as fare dialog 11, whose
					// clicks go to onClick, so it sets its own listeners.
					view.findViewById(R.id.btnSetRate).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setFlatRate();
						}
					});
					view.findViewById(R.id.btnSetRateCancel).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissDialog(17);
						}
					});
					dlg.setTitle("Enter Flat Rate");
					dlg.setView(view);
					break;

				case 18:
					dlg.setTitle("Price A Trip");
					dlg.setMessage("To set an Upfront Price, you must first specify a destination address. A price will then be calculated and shown for you to accept or reject.");
					dlg.setPositiveButton(R.string.btn_set_destination, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(Main.this, UpfrontPriceActivity.class));
						}
					});
					dlg.setNegativeButton(android.R.string.cancel, null);
					break;
				case 19:
					dlg.setTitle("Price A Trip");
					dlg.setMessage("Do you want to set an Upfront Price for this call? A price will be calculated and shown for you to accept or reject.");
					dlg.setPositiveButton(R.string.btn_set_price, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(Main.this, UpfrontPriceActivity.class));
						}
					});
					dlg.setNegativeButton(android.R.string.cancel, null);
					break;

				case 20:
					dlg.setTitle("Pick Up");
					dlg.setMessage("Your Virtual Meter has been disabled. If you continue with this Pick Up, the meter will not start up. Do you wish to do a Pick Up anyway?");
					dlg.setPositiveButton("Do Pick Up", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							_model.sendPickUp();
						}
					});
					dlg.setNegativeButton(android.R.string.cancel, null);
					break;

				case 27:	// cancel ride
					dlg.setTitle("Cancel Ride");
					dlg.setMessage("Are you sure you want to cancel this Uber ride?");
					dlg.setPositiveButton(R.string.btn_yes, (dialog, which) -> doUberCancel());
					dlg.setNegativeButton(R.string.btn_no, null);
					break;

                case 28:	// no show
                    dlg.setTitle("No Show");
                    dlg.setMessage("Are you sure you want to no-show this Uber ride?");
                    dlg.setPositiveButton(R.string.btn_yes, (dialog, which) -> doUberCancel());
                    dlg.setNegativeButton(R.string.btn_no, null);
                    break;

                case 24: {
                    dlg.setTitle("Delete Preview");
                    dlg.setMessage("Are you sure you want to delete this trip preview?");
                    // Deletes the preview at the current index, reloads and sorts the list from
                    // the database, then either closes the dialog when nothing is left or clamps
                    // the index. For example, deleting index 2 of 3 leaves 2 entries and index 1.
                    dlg.setPositiveButton(R.string.btn_yes, (dialog, which) -> {
                        try {
                            CallInfo call = _previewList.get(_holderPreview._currentIndex);
                            DBAdapter db = new DBAdapter(getApplicationContext());
                            db.deletePreview(call.getDbID());
                            Common.logMessage("CP: call preview deleted...");

                            _previewList.clear();
                            db.populatePreviewList(_previewList);
                            db.closeDB();

                            if (_previewList.size() == 0) {
                                _holderPreview._isVisible = false;
                                dismissDialog(12);
                                Common.logMessage("CP: closing call preview dialog...");
                            } else {
                                Collections.sort(_previewList);

                                if (_holderPreview._currentIndex >= _previewList.size())
                                    _holderPreview._currentIndex = _previewList.size() - 1;

                                populateCallPreview();
                            }
                        } catch (Exception e) {
                            Common.logError(e, "Main.onCreateDialog.confirmDeletePreview");
                        }
                    });
                    dlg.setNegativeButton(R.string.btn_no, null);
                }
				break;

    			default:
    				break;
			}
			return dlg.create();
		} catch(Exception e){
			Common.logError(e, "Main.onCreateDialog");
			return null;
		}
	}


	/**
	 * Refreshes managed dialogs before each showing, since onCreateDialog runs only once per id.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		try
		{
			// A null dialog is removed and requested again, so onCreateDialog gets another try.
			if (dialog == null)
			{
				removeDialog(id);
				showDialog(id);
				return;
			}
			switch (id)
			{
				case 2: // Function input dialog
					dialog.setTitle(getFuncInputDlgTitle());
					// Resets the hint, button label, input type and text for the function just
					// clicked.
					setFuncInputFields();
					break;

				case 13: // End of Trip yes/no dialog
					AlertDialog dlg = (AlertDialog)dialog;
					dlg.setMessage(String.format(Locale.US,
							"Is %.2f the correct fare amount?  Once set, it cannot be changed.", _eotFare));
					break;

				case 1: // Functions dialog
					// Opening the functions dialog always starts at page 0.
					_pageIndex = 0;
					populateFunctions();
					break;

				case 3: // OK button dialog, needs text message
					dialog.setTitle(_okDlgTitle);
					((AlertDialog)dialog).setMessage(_okDlgMsg);
					break;

				case 12: // Call preview dialog
					Window w = dialog.getWindow();
					if (w != null)
						w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					// Reloads from the database; index 0 shows the first sorted preview, and -1
					// blanks the fields.
					getCallPreviewList();
					if (_previewList.size() == 0)
						_holderPreview._currentIndex = -1;
					else
						_holderPreview._currentIndex = 0;
					populateCallPreview();
					_holderPreview._isVisible = true;
					Common.logMessage("CP: showing call preview dialog...");
					break;
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "Main.onPrepareDialog");
		}
	}


	/**
	 * A change in the typing block refreshes the view; UpdateViewThread also dismisses an open
	 * input dialog while typing is blocked.
	 */
	@Override
	protected void updateBlockTyping()
	{
		updateView();
	}


	/**
	 * Deletes every call, returns to the home screen, and drops the cache so the view reloads from
	 * the database.
	 */
	protected void doDeleteAllCalls()
	{
		if (_appStatus == null)
			_appStatus = AppStatusInfo.getStatus(getApplicationContext(), false);
		_appStatus.deleteAllCalls();
		_callDbId = -1;
		_appStatus = null;
		updateView();
	}


	/**
	 * Chooses the call to show before deleting: the next call, or the previous one when the
	 * deleted call was the newest; with neither, the display goes home. For example, with calls A,
	 * B and C, deleting B shows C, and deleting C shows B.
	 */
	protected void doDeleteCall()
	{
		if (_appStatus == null)
			_appStatus = AppStatusInfo.getStatus(getApplicationContext(), false);
		CallInfo call = _appStatus.getNextCallInList(_callDbId);
		if (call == null)
			call = _appStatus.getPrevCallInList(_callDbId);
		_appStatus.deleteCall(_callDbId);
		if (call == null)
			_callDbId = -1;
		else
			_callDbId = call.getDbID();
		_appStatus = null;
		updateView();
	}


	/**
	 * Gets a fare onto the displayed call before charging. With a meter connected, the newest
	 * active call needs the meter hired so queryMeterFare can answer through FARE_UPDATE; older
	 * calls need a fare saved earlier. Without a meter, an active call must be picked up (and in
	 * time-off for the OBD meter), and a running virtual meter or hourly timer is stopped and
	 * copied onto the call. A positive fare goes to doEndOfTrip; a zero fare opens fare entry
	 * dialog 11.
	 */
	protected void endOfTripConfirmed()
	{
		try
		{
			AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), false);
			CallInfo call = status.getCallByDbId(_callDbId);
			if (_model.getSettings().isMeterConnected())
			{
				if (_callDbId == status.getLastCall().getDbID())
				{
					// Last call, have the meter calculate the fare and end the trip in the meter too...
					if (call.isActive())
					{
						if (_model.isMeterConnected() && _model.isMeterOn())
						{
							_okDlgMsg = "Getting fare...";
							showDialog(10);
							// The answer arrives as FARE_UPDATE in onStateChange, which takes over
							// while the progress dialog stays up.
							_model.queryMeterFare();
						}
						else if (!_model.isMeterConnected())
						{
							_okDlgMsg = "Unable to do End of Trip. Need to get fare from meter and it is not connected.";
							_okDlgTitle = _funcClicked.toString();
							showDialog(3);
						}
						else
						{
							_okDlgMsg = "Unable to do End of Trip. Need to get fare from meter and it is not Hired.";
							_okDlgTitle = _funcClicked.toString();
							showDialog(3);
						}
					}
					else if (call.getMeterFare() > 0)
						doEndOfTrip(call);
					else
					{
						if (_model.isMeterConnected())
						{
							_okDlgMsg = "Getting fare...";
							showDialog(10);
							_model.queryMeterFare();
						}
						else
						{
							_okDlgMsg = "Unable to do End of Trip. Need to get fare from meter and it is not connected.";
							_okDlgTitle = _funcClicked.toString();
							showDialog(3);
						}
					}
				}
				else
				{
					// Not last call in list, just get the fare that was saved for the trip...
					if (call.getMeterFare() > 0)
						doEndOfTrip(call);
					else
					{
						_okDlgMsg = "Unable to do End of Trip. Fare for this trip was not set when meter was turned off.";
						_okDlgTitle = _funcClicked.toString();
						showDialog(3);
					}
				}
			}
			else // not meter connected
			{
				if (call.isActive())
				{
					if (!call.isPickedUp())
					{
						_okDlgMsg = "Unable to do End of Trip. Trip needs to be picked up first.";
						_okDlgTitle = _funcClicked.toString();
						showDialog(3);
						return;
					}

					if (_model.getSettings().isGalsarenOBD() && !_model.isMeterTimeOff())
					{
						_okDlgMsg = "Unable to do End of Trip. Meter should be in time-off.";
						_okDlgTitle = _funcClicked.toString();
						showDialog(3);
						return;
					}

					if (_callDbId == status.getLastCall().getDbID())
					{
						// Its the last call in the list, make sure the virtual meter and hourly time are stopped...
						VirtualMeterManager vmm = VirtualMeterManager.getInstance();
						if (vmm.isStarted() && !vmm.isTimeOff())
						{
							// Switches to time-off first, so the totals stop changing before they
							// are copied.
							vmm.setTimeOff(true, false);
							// Take the fare from the virtual meter...
							call.setMeterFare(vmm.getTotal());
							call.setMeterToll(vmm.getExtras());
							call.setAirportFee(vmm.getAirportFee());
							call.setTripDistance(vmm.getTotalDist());
							_model.updateCallInDB(call);
							_appStatus = null; // get it refreshed...
						}
						// A running hourly timer is stopped so the stored time is final.
						if (call.getHourlyStartCurrent() != null)
						{
							call.stopHourlyTime();
							_model.updateCallInDB(call);
							_appStatus = null; // get it refreshed...
						}
					}
				}
				// A call without a fare goes to manual entry, which leads through dialog 13 back
				// to doEndOfTrip.
				if (call.getMeterFare() > 0)
					doEndOfTrip(call);
				else
					showDialog(11);
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "Main.endOfTripConfirmed");
		}
	}


	/**
	 * Checks the rate typed in dialog 17 and applies it to the newest call. Empty text counts as 0
	 * and gets the prompt toast, and a rate above 1000 is refused; for example, 45 closes the
	 * dialog and stores 45.
	 */
	protected void setFlatRate()
	{
		try
		{
			String temp = _txtRate.getText().toString();
			double rate;
			if (temp.length() > 0)
			{
				rate = Double.parseDouble(temp);
			}
			else
				rate = 0D;
			if (rate > 1000D)
				Toast.makeText(this, "Rate amount too large, enter an amount less than $1000.", Toast.LENGTH_LONG).show();
			else if (rate > 0D)
			{
				dismissDialog(17);
				CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall();
				call.setFlatRate(rate);
				_model.updateCallInDB(call);

				VirtualMeterManager vmm = VirtualMeterManager.getInstance();
				if (vmm.isStarted())
				{
					// A running virtual meter switches to the flat rate with distance charging
					// off, and pushes the call update itself.
					vmm.setFlatRate((float)rate);
					vmm.setMilesOff(true);
					vmm.updateCallInfo();
				}
				else
				{
					// Meter not started, send the trip update directly
					AppSyncManager syncMgr = AppSyncManager.getInstance();
					// Without a running meter, the trip update is sent through AppSyncManager.
					syncMgr.updateTrip(null, call, 0, null);
				}
			}
			else
				Toast.makeText(this, "Enter a rate amount.", Toast.LENGTH_LONG).show();
		}
		catch (Exception e)
		{
			Common.logError(e, "Main.setFlatRate");
		}
	}


	/**
	 * Builds the launch intent for the external card app with trip, price and fee extras, and
	 * writes the amount to charge into pimPayAmt. Returns null when the app is not installed,
	 * leaving pimPayAmt untouched.
	 */
	private Intent buildPaymentIntent(CallInfo call, int driverId, MoneyAmt pimPayAmt)
	{
		Intent it = getPackageManager().getLaunchIntentForPackage("com.nts.dispatch_cc");
		if (it != null)
		{
			it.putExtra("vehicleId", _model.getVehId());
			it.putExtra("driverId", driverId);
			it.putExtra("tripId", call.getTripId());
			it.putExtra("tripNumber", call.getFullCallNbr());
			// Drop coordinates are stored as integer millionths of a degree: 34052235 becomes
			// 34.052235.
			it.putExtra("destLat", ((double)call.getTripDropLat()) / 1E6D);
			it.putExtra("destLng", ((double)call.getTripDropLon()) / 1E6D);
			PaymentInfo payInfo = call.getPaymentInfo();
			it.putExtra("owedPrice", payInfo.DiscountedTotal.toDouble());
			// Amount to charge, in priority order: an owed amount above zero, then the call's PIM
			// pay amount, then the discounted total for calls that have no account and are not
			// premium (with the discount extras added). Otherwise it stays 0, and the caller
			// reports that no payment is needed.
			if (payInfo.getOwedAmt().isGreaterThanZero())
				pimPayAmt.copy(payInfo.getOwedAmt());
			else if (call.getPimPayAmt() > 0d)
				pimPayAmt.copy(MoneyAmt.from(call.getPimPayAmt()));
			else if ((call.getAccount().length() <= 0) && !call.isPremium())
			{
				// Account and premium trips are not charged the full amount here
				pimPayAmt.copy(payInfo.DiscountedTotal);
				it.putExtra("discountAmt", payInfo.Discount.toDouble());
				it.putExtra("discountPercent", payInfo.PromoPercent);
			}
			it.putExtra("pimPayAmount", pimPayAmt.toDouble());
			it.putExtra("airportFee", Common.roundMoney(call.getAirportFee()));
			it.putExtra("toll", Common.roundMoney(call.getMeterToll()));
			it.putExtra("logging", Common.LOG_MESSAGES);
			// Starts the payment app in a new task.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		return it;
	}


	/**
	 * Shared guard for posting: it refuses while the meter is on or location services are off, and
	 * shows the reason in dialog 3 titled with the clicked function.
	 */
	private boolean checkPostOk()
	{
		if (_model.isMeterOn())
		{
			_okDlgMsg = "Unable to Post, the meter is on.";
			_okDlgTitle = _funcClicked.toString();
			showDialog(3);
			return false;
		}
		if (!MyLocation.isGPSEnabled(getApplicationContext()))
		{
			_okDlgMsg = "In order to post you must turn on Location Services on your tablet.";
			_okDlgTitle = _funcClicked.toString();
			showDialog(3);
			return false;
		}
		return true;
	}


	/**
	 * Call Log tab: from the home screen it opens the newest call through doPrevCall. From a
	 * viewed call it returns home, unless a call is active, in which case the view stays.
	 */
	private void doCallLogClick()
	{
		if (_callDbId == -1)
			doPrevCall();
		else
		{
			if (_appStatus == null)
				_appStatus = AppStatusInfo.getStatus(getApplicationContext(), false);
			if (!_appStatus.IsOnCall)
			{
				_callDbId = -1;
				updateView();
			}
		}
	}


	/**
	 * Blocks charging once the call has more than one recorded decline; EndOfTripTask counts the
	 * declines. After the first decline the count is 1 and a retry goes through; after the second
	 * it is 2, and the driver is told to have the passenger pay in the cab.
	 */
	private void doEndOfTrip(CallInfo call)
	{
		if (call.getCcDeclineCount() > 1)
		{
			_okDlgMsg = "Credit card has already been declined. Please have the passenger pay in the cab.";
			_okDlgTitle = Functions.End_of_Trip.toString();
			showDialog(3);
			return;
		}

		// Runs the charge request off the UI thread.
		new EndOfTripTask(call).execute((Void)null);
	}


	/**
	 * Sends the value typed in dialog 2, or set by voice, for the function in _funcClicked. The
	 * switch keys on Functions ordinals (Post 4, Stand_Post 5, E_Post 8, C_Post 9, E_Voucher 20,
	 * Text_Pax 29, ETA 30, Veh_Info 50), so reordering the enum changes which case runs. Each case
	 * picks the outgoing message type and its frequency limit. timeLeft starts at 0, which counts
	 * as limited, so only a case that sets it negative lets the message go out.
	 */
	private void doFuncSend()
	{
		String input;
		int timeLeft = 0;
		Exception e;
		UDPMsg.MsgFunction msgFunc = null;
		DriverInfo.FrequencyType freqType = null;
		GlobalVariables.SignedInStatus sis;

		try
		{
			if (_holderFuncs._txtInput == null)
				input = _okDlgMsg;
			else
				input = _holderFuncs._txtInput.getText().toString().trim();
			// Empty input is allowed only for Veh_Info and Post, which fill in defaults below.
			if (((input.length() == 0) && (_funcClicked != Functions.Veh_Info)) && (_funcClicked != Functions.Post))
			{
				if (_funcClicked == Functions.Text_Pax)
					Toast.makeText(this, R.string.msg_no_message, Toast.LENGTH_LONG).show();
				else
					Toast.makeText(this, R.string.msg_no_func_input, Toast.LENGTH_LONG).show();
				return;
			}

			sis = GlobalVariables.getSignedInStatus(getApplicationContext());
			// Cases are the ordinals of the Functions enum
			switch (_funcClicked.ordinal())
			{
				case 20: // E-voucher activation
					timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.E_VOUCHER);
					freqType = DriverInfo.FrequencyType.E_VOUCHER;
					msgFunc = UDPMsg.MsgFunction.O_ACTIVATE_E_VOUCHER;
					break;

				case 50: // Info request
					// An empty vehicle number becomes 0.
					if (input.length() == 0)
						input = "0";
					timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.INFO);
					freqType = DriverInfo.FrequencyType.INFO;
					msgFunc = UDPMsg.MsgFunction.O_INFO;
					break;

				case 29: // Text to passenger
					timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.TEXT_PAX);
					freqType = DriverInfo.FrequencyType.TEXT_PAX;
					msgFunc = UDPMsg.MsgFunction.O_TEXT_PAX;
					break;

				case 9: // C-post
					timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.CPOST);
					freqType = DriverInfo.FrequencyType.CPOST;
					msgFunc = UDPMsg.MsgFunction.O_C_POST;
					break;

				case 8: // E-post
					timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.EPOST);
					freqType = DriverInfo.FrequencyType.EPOST;
					msgFunc = UDPMsg.MsgFunction.O_E_POST;
					break;

				case 30: // ETA
					timeLeft = -1; // no frequency limit
					msgFunc = UDPMsg.MsgFunction.O_ETA;
					break;

				case 5:
				case 4: // Post
					// An empty post means TEXT_AUTO_POST. A number parses as a zone or stand, and
					// non-numeric text throws into the catch, which sends nothing.
					if (input.length() == 0)
						input = "-1";

					int zone = Integer.parseInt(input);
					StandZoneInfo szInfo = StandZoneInfo.getInstance();
					// Only do check if they picked a stand location, not a zone...
					if (szInfo.isStand(zone))
					{
						int dist;
						// A positive result means the driver is too far from the stand; the
						// refusal shows the allowed distance, the stand and that result.
						dist = _model.checkPostProx(szInfo.getStandLat(zone), szInfo.getStandLon(zone), sis.DriverInfo);

						if (dist > 0)
						{
							_okDlgMsg = String.format(Locale.US,
									"Post not allowed. You must be within %d feet of stand %d to post in to it. You are %d feet away.",
									sis.DriverInfo.getProximity(DriverInfo.ProximityType.POST), zone, dist);
							_okDlgTitle = _funcClicked.toString();
							showDialog(3);
							return;
						}
					}
					// Records the zone being posted before the message goes out.
					szInfo.setPostingZone(zone);
					timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.POST);
					freqType = DriverInfo.FrequencyType.POST;
					msgFunc = UDPMsg.MsgFunction.O_POST;
					if ((timeLeft < 0) && _bLandscape)
						populateFunctions(); // Clear the input field...
					break;

				default:
					break;
			}
			if (timeLeft >= 0)
			{
				_okDlgMsg = String.format(Locale.US, "Too frequent.  Try again in %d seconds.", timeLeft);
				_okDlgTitle = _funcClicked.toString();
				showDialog(3);
				return;
			}
		}
		catch (Exception e1)
		{
			e = e1;
			Common.logError(e, "Main.doFuncSend");
			return;
		}
		try
		{
			// Closed only after every check passes. It may not be showing (voice input,
			// landscape), so a failure here is ignored.
			dismissDialog(2);
		}
		catch (Exception e2)
		{
		}

		try
		{
			UDPMsgData msg = new UDPMsgData(msgFunc);
			msg.setMessage(input);

			UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));

			// ETA has no frequency type, so no time is stamped for it.
			if (freqType != null)
			{
				sis.DriverInfo.setLastMsgTime(freqType);
				sis.saveChanges(getApplicationContext());
			}

			if (_bShowingMore)
				showOtherFunctions(false);

			// The voucher number is also kept on the model as an int.
			if (msgFunc == UDPMsg.MsgFunction.O_ACTIVATE_E_VOUCHER)
				_model.TripCodeNbr = Parser.stringToInt(input);
		}
		catch (Exception e1)
		{
			e = e1;
			Common.logError(e, "Main.doFuncSend");
		}
	}


	/**
	 * Moves the display to the next, newer call. Returns false when nothing moved because no call
	 * is shown or the active call is already shown, otherwise true. At the end of the list it
	 * shows a toast when bShowMsg is set, and otherwise returns to the home screen.
	 */
	private boolean doNextCall(boolean bShowMsg)
	{
		boolean bReturn = false;

		if (_appStatus == null)
			_appStatus = AppStatusInfo.getStatus(getApplicationContext(), false);

		CallInfo call = _appStatus.getActiveCall();
		long lastCallId;
		if (call != null)
			lastCallId = call.getDbID();
		else
			lastCallId = 0;

		if ((_callDbId == -1) || ((_appStatus.IsOnCall || _appStatus.isOnGroupTrip()) && (_callDbId == lastCallId)))
		{
			// No call shown, or showing the call currently in progress...
			if (bShowMsg)
				Toast.makeText(this, "No next call to display.", Toast.LENGTH_SHORT).show();
		}
		else
		{
			call = _appStatus.getNextCallInList(_callDbId);
			if (call == null)
			{
				if (bShowMsg)
					Toast.makeText(this, "This is the last call in the list.", Toast.LENGTH_SHORT).show();
				else
				{
					_callDbId = -1;
					updateView();
				}
			}
			else
			{
				_callDbId = call.getDbID();
				updateView();
			}
			bReturn = true;
		}

		return bReturn;
	}


	/**
	 * Moves to the previous, older call. From the home screen it opens the newest call, and it
	 * shows a toast at the start of the list or when the list is empty.
	 */
	private void doPrevCall()
	{
		if (_appStatus == null)
			_appStatus = AppStatusInfo.getStatus(getApplicationContext(), false);
		long l = _callDbId;
		CallInfo call;

		if (l == -1)
		{
			call = _appStatus.getLastCall();
			if (call != null)
			{
				_callDbId = call.getDbID();
				updateView();
			}
			else
				Toast.makeText(this, "No call log, list is empty.", Toast.LENGTH_SHORT).show();
		}
		else
		{
			call = _appStatus.getPrevCallInList(l);
			if (call == null)
				Toast.makeText(this, "This is the first call in the list.", Toast.LENGTH_SHORT).show();
			else
			{
				_callDbId = call.getDbID();
				updateView();
			}
		}
	}


	/**
	 * Sends the landscape panel text to the passenger under the TEXT_PAX limit. Text_Pax_New wraps
	 * the text in a fixed driver-message template and sends it over UDP; the other path,
	 * Text_Pax_Uber, sends it through AppModel with the call's offer id. The panel closes and the
	 * time is stamped before sending.
	 */
	private void doSendPaxMsg()
	{
		String msgTxt = _holderCall._inputView._text.getText().toString().trim();
		if (msgTxt.isEmpty())
		{
			Toast.makeText(this, R.string.msg_no_message, Toast.LENGTH_LONG).show();
			return;
		}

		GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(getApplicationContext());
		int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.TEXT_PAX);
		if (timeLeft < 0)
		{
			showInputText(false);
			sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.TEXT_PAX);
			sis.saveChanges(getApplicationContext());
			if (_funcClicked == Functions.Text_Pax_New)
			{
				UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_TEXT_PAX);
				// For example, "Running late" goes out as: Message from your driver: "Running
				// late" (use trip link to reply).
				msg.setMessage(String.format("Message from your driver: \"%s\" (use trip link to reply)", msgTxt));
				UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
			}
			else
			{
				CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getActiveCall();
				if (call != null)
					AppModel.getInstance().sendUberMsgToPax(msgTxt, call.getUberOfferId(), sis.UberDriverId);
			}
		}
		else
		{
			_okDlgMsg = String.format(Locale.US, "Too frequent.  Try again in %d seconds.", timeLeft);
			_okDlgTitle = _funcClicked.toString();
			showDialog(3);
		}
	}

   /**
    * Opens the place picker. The result reaches onActivityResult with code 3 and is processed in
    * onResume. Clearing the old pick first keeps a cancelled pick from sending the previous
    * destination again.
    */
   private void doSetDestAddr () {
      try {
         _pickedAddr = null;
         HerePlacePicker.IntentBuilder builder = new HerePlacePicker.IntentBuilder();
         startActivityForResult(builder.build(this), 3);
      } catch (Exception ex) {
         Common.logError(ex, "Main.doSetDestAddr");
      }
   }

   /**
    * Ends the session and finishes the screen. It stops a running virtual meter, cancels the Exit
    * fallback, clears the posted zone, sign-in and stand, clears C-posted zones from the saved
    * search report, and leaves emergency mode. It then returns the exit flag to the caller;
    * SignIn.MAIN_FINISHED_RESULT becomes 2 after Exit and 1 after a plain sign out.
    */
   private void doSignOut () {
      try {
         VirtualMeterManager vmm = VirtualMeterManager.getInstance();
         if (vmm.isStarted()) {
            vmm.stopMeter(false);
         }
         // Removing the fallback keeps it from running doSignOut a second time.
         _handler.removeCallbacks(_exitTask);
         _model.clearPostedZone(null);
         _model.clearSignedIn();
         _model.setPStand("");

         SearchReportInfo searchReport = SearchReportInfo.loadInfo(getApplicationContext());
         if (searchReport.clearCpostedZones()) {
            searchReport.saveChanges(getApplicationContext());
         }
         AppModel.EMERGENCY_MODE = false;

         // Notify SignIn activity of our intention
         Intent intent = new Intent();
         intent.putExtra("com.norrador.taxidispatch.activity.main.exit", _bExit);
         setResult(Activity.RESULT_OK, intent);

         if (_bExit) {
            SignIn.MAIN_FINISHED_RESULT = 2;
         } else {
            SignIn.MAIN_FINISHED_RESULT = 1;
         }

         finish();
      } catch (Exception e) {
         Common.logError(e, "Main.doSignOut");
      }
   }

   /**
    * Sends the cancel message for the active call with the NO_SHOW distance. The message ends in N
    * when more than 5 minutes have passed since arrival and in C otherwise: call 1234 after 2
    * minutes sends 1234|C. The NO_SHOW time is stamped before sending.
    */
   private void doUberCancel () {
      try {
         AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
         GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(getApplicationContext());

         sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.NO_SHOW);
         sis.saveChanges(getApplicationContext());

         // no-show or cancelled?
         String temp;
         UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_UBER_CANCEL);
         msg.setProximityDistance(_model.getProxDistance(sis.DriverInfo, DriverInfo.ProximityType.NO_SHOW));

         CallInfo call = status.getActiveCall();
         if ((System.currentTimeMillis() - call.getOnSiteTimestamp()) > 300000l) {
            // 5 minutes after arrival
            temp = "N";
         } else {
            temp = "C";
         }
         msg.setMessage(call.getFullCallNbr() + "|" + temp);
         UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
      } catch (Exception ex) {
         Common.logError(ex, "Main.doUberCancel");
      }
   }

   /**
    * Clears both preview flags, so UpdateViewThread and handleMessage do not react to the same
    * preview again. It then reloads the list from the database and sorts it by CallInfo's natural
    * order.
    */
   private void getCallPreviewList () {
      _model.clearPreviewPending();
      _model.clearPreviewUpdated();
      _previewList.clear();

      DBAdapter db = new DBAdapter(getApplicationContext());
      db.populatePreviewList(_previewList);
      db.closeDB();

      if (_previewList.size() > 1) {
         Collections.sort(_previewList);
      }
   }

   /**
    * Get the title that should be displayed in the input dialog box.
    *
    * @return The title.
    */
   private String getFuncInputDlgTitle () {
      // Titles by ordinal, matching doFuncSend: Post 4, Stand_Post 5, E_Post 8, C_Post 9,
      // E_Voucher 20, ETA 30, Veh_Info 50. Any other function keeps the default title.
      String title = "Title";

      try {
         if (_funcClicked == null) {
            return title;
         }
         // Keyed by the ordinal of the clicked function
         switch (_funcClicked.ordinal()) {
            case 4:
               title = getResources().getString(R.string.dlg_title_post);
               break;
            case 5:
               title = getResources().getString(R.string.dlg_title_stand_post);
               break;
            case 9:
               title = getResources().getString(R.string.dlg_title_cpost);
               break;
            case 8:
               title = getResources().getString(R.string.dlg_title_epost);
               break;
            case 30:
               title = getResources().getString(R.string.dlg_title_eta);
               break;
            case 50:
               title = getResources().getString(R.string.dlg_title_info);
               break;
            case 20:
               title = getResources().getString(R.string.dlg_title_e_voucher);
               break;
            default:
               break;
         }
      } catch (Exception ex) {
         Common.logError(ex, "Main.getFuncInputDlgTitle");
      }
      return title;
   }

   /**
    * Reverse geocodes the picked point; a failed lookup falls back to the picked address. The
    * callback arrives off the UI thread, so handlePickedPlace runs through runOnUiThread, with
    * false so it never geocodes again.
    */
   private void geocodePlace (final AddressInfo addr) {
      HereGeocoder.revGeocodeLoc(addr.Latitude, addr.Longitude, new CallbackFunction<HereGeocoder.GeocodeResult>() {
         @Override
         public void callback (HereGeocoder.GeocodeResult result) {
            AddressInfo newAddr;
            if (result != null && result.Status == HereConsts.HereResultStatus.OK) {
               newAddr = AddressInfo.fromHereGeocode(result);
            } else {
               newAddr = addr;
            }
            final AddressInfo info = newAddr;
            Main.this.runOnUiThread(new Runnable() {
               @Override
               public void run () {
                  Main.this.handlePickedPlace(info, false);
               }
            });
         }
      });
   }

   /**
    * Saves the destination on the active call and sends it to dispatch as canned message 955 with
    * a pipe-separated address. The fields are: street number, two pipes, street name, four pipes,
    * the call's UUID for flag trips only, then a pipe and the city, then latitude and longitude in
    * integer millionths, zip and state, each after a pipe. A latitude of 34.5 is sent as 34500000.
    */
   private void handlePickedPlace (AddressInfo addr, boolean bCheckStreetAddr) {
      try {
         // With checking on, a pick without a street name or number is geocoded first, and this
         // method runs again from the callback.
         if (bCheckStreetAddr && (addr.StreetName.length() == 0 || addr.StreetNbr == 0)) {
            geocodePlace(addr);
            return;
         }
         StringBuilder sb = new StringBuilder(50);

         sb.append(addr.StreetNbr);
         sb.append('|').append('|');

         if (addr.StreetName.length() == 0) {
            // The placeholder is written into the address object itself, so it is also what gets
            // stored on the call.
            addr.StreetName = "UNKNOWN ST";
         }
         sb.append(addr.StreetName);
         sb.append('|').append('|').append('|').append('|');

         // Flag trips carry a generated UUID in the address fields
         CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getActiveCall();
         if (call.isFlagTrip()) {
            sb.append(call.genUUID());
         }
         // The call is saved and the view refreshed before the message is sent.
         call.setDestAddress(addr);
         _model.updateCallInDB(call);

         updateView();
         sb.append('|');
         sb.append(addr.City);
         sb.append('|');

         int iTemp;
         iTemp = (int) (addr.Latitude * 1e6);

         sb.append(iTemp);
         sb.append('|');

         iTemp = (int) (addr.Longitude * 1e6);
         sb.append(iTemp);
         sb.append('|').append(addr.Zip);
         sb.append('|').append(addr.State);

         UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_CANNED_MSG);

         String strAddr = sb.toString();
         Common.logMessage("Dest addr: " + strAddr);
         msg.setMessage("955 " + strAddr);
         UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
      } catch (Exception ex) {
         Common.logError(ex, "Main.handlePickedPlace");
      }
   }

   /**
    * Reload the call preview list from the database and refresh the preview panel.
    */
   private void handlePreviewUpdate () {
      // May run from handleMessage, so the list is refreshed here and the views are filled on the
      // UI thread. The index is clamped to a shorter list: showing entry 4 of a list that shrank
      // to 3 moves to entry 3.
      Common.logMessage("CP: updating call preview dialog...");
      getCallPreviewList();

      if (_previewList.size() == 0) {
         _holderPreview._currentIndex = -1;
      } else if (_holderPreview._currentIndex >= _previewList.size()) {
         _holderPreview._currentIndex = _previewList.size() - 1;
      }
      Main main = Main.this;

      runOnUiThread(() -> main.populateCallPreview());
   }

   /**
    * Fills dialog 12 from _previewList at _currentIndex. Index -1 blanks every field and hides
    * both arrows. Otherwise the arrows hide at the first and last entry, and the counter is
    * 1-based: index 1 of 3 reads "2 of 3", or "2 of 3 Routed Trips" in landscape.
    */
   private void populateCallPreview () {
      try {
         Common.logMessage("CP: showing call preview: " + _holderPreview._currentIndex);
         if (_holderPreview._currentIndex == -1) {
            _holderPreview._txtCallNbr.setText("");
            _holderPreview._txtDueTime.setText("");
            _holderPreview._txtStatus.setText("");

            _holderPreview._txtName.setText("");
            _holderPreview._txtPickup.setText("");
            _holderPreview._txtDest.setText("");
            _holderPreview._txtAcct.setText("");
            _holderPreview._txtType.setText("");
            _holderPreview._txtNotes.setText("");
            _holderPreview._txtListNbr.setText("");

            _holderPreview._imgNext.setVisibility(View.INVISIBLE);
            _holderPreview._imgPrev.setVisibility(View.INVISIBLE);
         } else {
            CallInfo call = _previewList.get(_holderPreview._currentIndex);

            _holderPreview._txtCallNbr.setText(call.getCallNbrText());
            _holderPreview._txtDueTime.setText(Common.formatCustomDateTime(call.getDueDT()));
            _holderPreview._txtStatus.setText(call.getAssignStatus());

            _holderPreview._txtName.setText(call.getPassengerName());
            _holderPreview._txtPickup.setText(call.getPickupAddr());
            _holderPreview._txtDest.setText(call.getDropAddr());
            _holderPreview._txtAcct.setText(call.getAccount());
            _holderPreview._txtType.setText(call.getTypeText());
            _holderPreview._txtNotes.setText(call.getComments());

            if (_bLandscape) {
               _holderPreview._txtListNbr.setText(String.format(Locale.US, "%d of %d Routed Trips",
                     _holderPreview._currentIndex + 1, _previewList.size()));
            } else {
               _holderPreview._txtListNbr.setText(String.format(Locale.US, "%d of %d",
                     _holderPreview._currentIndex + 1, _previewList.size()));
            }
            if (_holderPreview._currentIndex == 0) {
               _holderPreview._imgPrev.setVisibility(View.INVISIBLE);
            } else {
               _holderPreview._imgPrev.setVisibility(View.VISIBLE);
            }
            if (_holderPreview._currentIndex == (_previewList.size() - 1)) {
               _holderPreview._imgNext.setVisibility(View.INVISIBLE);
            } else {
               _holderPreview._imgNext.setVisibility(View.VISIBLE);
            }
         }
      } catch (Exception e) {
         Common.logError(e, "Main.populateCallPreview");
      }
   }

   /**
    * Replaces the grid with the technician functions GPS_Info and Show_Log and makes them the only
    * voice targets. Unused landscape buttons become INVISIBLE, so the grid keeps its shape; unused
    * portrait buttons become GONE.
    */
   private void populateTechOptions () {
      try {
         Functions[] funcArray;
         _currentFuncs.clear();

         EnumSet<Functions> funcs = EnumSet.noneOf(Functions.class);

         funcs.add(Functions.GPS_Info);
         _currentFuncs.add(Functions.GPS_Info);

         funcs.add(Functions.Show_Log);
         _currentFuncs.add(Functions.Show_Log);

         funcArray = new Functions[funcs.size()];
         funcs.toArray(funcArray);
         int n = funcArray.length;

         Button btn;

         for (int i = 0; i < _holderFuncs._nbrBtns; i++) {
            if (_bLandscape) {
               if (i < n) {
                  btn = _holderFuncs._btns[i];
                  btn.setText(funcArray[i].toString());
                  btn.setVisibility(View.VISIBLE);
                  btn.setTag(funcArray[i]);
               } else {
                  _holderFuncs._btns[i].setVisibility(View.INVISIBLE);
               }
            } else {
               if (i < n) {
                  btn = _holderFuncs._btns[i];
                  btn.setText(funcArray[i].toString());
                  btn.setVisibility(View.VISIBLE);
                  btn.setTag(funcArray[i]);
               } else {
                  _holderFuncs._btns[i].setVisibility(View.GONE);
               }
            }
         }

         if (_bLandscape) {
            // For the landscape mode, we force disable pagination
            _holderFuncs._btnPageLeft.setVisibility(View.GONE);
            _holderFuncs._btnPageRight.setVisibility(View.GONE);
         }
      } catch (Exception ex) {
         Common.logError(ex, "populateTechOptions");
      }
   }
	
	/**
	 * Decides which functions the screen offers for the current layout, call and settings. Grid
	 * candidates go into funcs and voice targets into _currentFuncs; the two differ where a
	 * function has its own view instead of a grid button. Because an EnumSet iterates in
	 * declaration order, the grid follows the Functions enum order, not the order of the add
	 * calls. The isTaxiPass and landscape group-trip variants fill fixed slots and return early;
	 * otherwise funcs is paged into _holderFuncs._btns.
	 */
	private void populateFunctions() {
		try {
			// Portrait buttons live in dialog 1 and are bound only when that dialog is first
			// created.
			if (!_bLandscape && _holderFuncs._btns[0] == null) return; // buttons not created yet
			
			if (_bShowTechOptions) {
				populateTechOptions();
				return;
			}
			
			EnumSet<Functions> funcs;
			boolean bMeterConnected;
			boolean bExtraButtons;
			GlobalVariables.PostedStatus postedStatus;
			GlobalVariables.SignedInStatus sis;
			CallInfo call;
			int index, n;
			boolean bCaliforniaFleet;			
			long newOnSiteTime = 0;
			boolean bUber;
			
			_currentFuncs.clear();
			
			AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
			
			// An isTaxiPass driver on a group trip is offered only Req_Talk, on the main button.
			if((status.isOnGroupTrip()) && _model.isTaxiPass()) {
				_holderFuncs._mainFunc.setText(Functions.Req_Talk.toString());
				_holderFuncs._mainFunc.setTag(Functions.Req_Talk);
				for (int i = 0; i < _holderFuncs._nbrBtns; i++)
					_holderFuncs._btns[i].setVisibility(View.GONE);
				
				_currentFuncs.add(Functions.Req_Talk);
				return;
			}
			
			if (_model.isTaxiPass()) {			
				if (status.IsOnCall) {
					call = status.getLastCall();
					
					_holderFuncs._mainFunc.setVisibility(View.VISIBLE);
					
					// Picked up: the main button reads Drop Off and closes the call. Before
					// pickup, it is Pick_Up, with No_Show, On_Site, Req_Talk and ETA beside it.
					if (call.isPickedUp()) {
						_holderFuncs._mainFunc.setText("Drop Off");	
						_holderFuncs._mainFunc.setTag(Functions.Close_Call);	
						
						_holderFuncs._btns[0].setText(Functions.Req_Talk.toString());
						_holderFuncs._btns[0].setVisibility(View.VISIBLE);
						_holderFuncs._btns[0].setTag(Functions.Req_Talk);
						
						_holderFuncs._btns[1].setVisibility(View.GONE);
						_holderFuncs._btns[2].setVisibility(View.GONE);
						_holderFuncs._btns[3].setVisibility(View.GONE);
						
						_currentFuncs.add(Functions.Close_Call);
						_currentFuncs.add(Functions.Req_Talk);
					} else {
						_holderFuncs._mainFunc.setText(Functions.Pick_Up.toString());
						_holderFuncs._mainFunc.setTag(Functions.Pick_Up);
						
						_holderFuncs._btns[0].setText(Functions.No_Show.toString());
						_holderFuncs._btns[0].setVisibility(View.VISIBLE);
						_holderFuncs._btns[0].setTag(Functions.No_Show);
						
						_holderFuncs._btns[1].setText(Functions.On_Site.toString());
						_holderFuncs._btns[1].setVisibility(View.VISIBLE);
						_holderFuncs._btns[1].setTag(Functions.On_Site);
						
						_holderFuncs._btns[2].setText(Functions.Req_Talk.toString());
						_holderFuncs._btns[2].setVisibility(View.VISIBLE);
						_holderFuncs._btns[2].setTag(Functions.Req_Talk);
						
						_holderFuncs._btns[3].setText(Functions.ETA.toString());
						_holderFuncs._btns[3].setVisibility(View.VISIBLE);
						_holderFuncs._btns[3].setTag(Functions.ETA);
						
						_currentFuncs.add(Functions.Pick_Up);
						_currentFuncs.add(Functions.No_Show);
						_currentFuncs.add(Functions.On_Site);
						_currentFuncs.add(Functions.Req_Talk);
						_currentFuncs.add(Functions.ETA);
					}
				} else {
					_holderFuncs._mainFunc.setVisibility(View.GONE);
					
					_holderFuncs._btns[0].setText(Functions.Veh_Info.toString());
					_holderFuncs._btns[0].setVisibility(View.VISIBLE);
					_holderFuncs._btns[0].setTag(Functions.Veh_Info);
					
					_holderFuncs._btns[2].setText(Functions.Req_Talk.toString());
					_holderFuncs._btns[2].setVisibility(View.VISIBLE);
					_holderFuncs._btns[2].setTag(Functions.Req_Talk);
					
					_holderFuncs._btns[1].setVisibility(View.GONE);
					_holderFuncs._btns[3].setVisibility(View.GONE);
					
					_currentFuncs.add(Functions.Veh_Info);
					_currentFuncs.add(Functions.Req_Talk);
				}
				
				return;
			}
			
			// Landscape: the Call Log tab is green while a call is on display and hides the log
			// arrows otherwise. Call-panel slots 0 and 3 return to the large yellow style before
			// being reassigned.
			if (_bLandscape) {
				if (_callDbId == -1) {
					_txtCallLog.setBackgroundResource(R.color.lighter_gray);
					_txtCallLog.setTextColor(Color.BLACK);
					_layoutCallLog.setVisibility(View.GONE);
				} else {
					_txtCallLog.setBackgroundResource(R.color.menu_green);
					_txtCallLog.setTextColor(Color.WHITE);
					if (_bShowingMore)
						_layoutCallLog.setVisibility(View.GONE);
					else
						_layoutCallLog.setVisibility(View.VISIBLE);
				}
			
				_holderCall._btns[0].setBackgroundResource(R.drawable.btn_round_corner_yellow_bg);
				_holderCall._btns[0].setTextAppearance(R.style.ButtonLarge);

				_holderCall._btns[3].setBackgroundResource(R.drawable.btn_round_corner_yellow_bg);
				_holderCall._btns[3].setTextAppearance(R.style.ButtonLarge);
			}
			
			// Hidden by default; shown further down only for a call with an offer id that is not
			// yet picked up.
			_holderCall._uberBtn._layoutBtn.setVisibility(View.GONE); /* Uber cancel button */
			
			SettingInfo settings = _model.getSettings();
			
			// Landscape group trip: Start Trip is offered only while the active meter (Galsaren
			// OBD or virtual) is not running. With neither meter configured, the button stays
			// hidden. The strip and main layouts are hidden, and the method returns before
			// pagination.
			if (status.isOnGroupTrip() && _bLandscape) {
				_holderCall._btns[0].setText(Functions.Show_Group_Trip.toString());
				_holderCall._btns[0].setTag(Functions.Show_Group_Trip);
				_holderCall._btns[0].setVisibility(View.VISIBLE);
				
				_holderCall._btns[1].setText(Functions.Req_Talk.toString());
				_holderCall._btns[1].setTag(Functions.Req_Talk);
				_holderCall._btns[1].setVisibility(View.VISIBLE);
				
				boolean bShowBtn = false;
				if (settings.isGalsarenOBD()) {
					bShowBtn = !GalsarenOBDManager.getInstance().isMeterOn();
				} else if (settings.isVirtualMeterSet()) {
					bShowBtn = !VirtualMeterManager.getInstance().isStarted();					
				}
				if (bShowBtn) {
					_holderCall._btns[2].setText(Functions.Start_Trip.toString());
					_holderCall._btns[2].setTag(Functions.Start_Trip);
					_holderCall._btns[2].setVisibility(View.VISIBLE);
				} else
					_holderCall._btns[2].setVisibility(View.GONE);
				
				_holderCall._btns[3].setVisibility(View.GONE);
		
				_holderFuncs._btns[0].setVisibility(View.INVISIBLE);
				
				_holderCall._layoutCallInfo.setVisibility(View.VISIBLE);
				_holderFuncs._layoutOtherBtns.setVisibility(View.GONE);
				_holderFuncs._layoutMainBtns.setVisibility(View.GONE);
				
				return;
			}
			
			funcs = EnumSet.noneOf(Functions.class);
		
		    // Payment hardware and card features come first; each adds both a grid button and a
		    // voice target.
		    bMeterConnected = settings.isMeterConnected();			
			 
			bExtraButtons = settings.isExtraButtonsEnabled();
			
			bCaliforniaFleet = settings.getSite().isCaliforniaSite();
			
			postedStatus = GlobalVariables.getPostedStatus(getApplicationContext());
			
			sis = GlobalVariables.getSignedInStatus(getApplicationContext());
	
			if (bMeterConnected) {
				if (_model.getUnivCardCount() > 0) {
					funcs.add(Functions.Univ_Card);
					_currentFuncs.add(Functions.Univ_Card);
				}
			} else {
				// Without a meter, ASC sites outside fleet D get manual card entry, plus the
				// second card type while on a call.
				if (settings.getSite().isASCSite() && (!sis.FleetId.equals("D"))) {
					funcs.add(Functions.Manual_MJM_Card);
					_currentFuncs.add(Functions.Manual_MJM_Card);
					
					if (status.IsOnCall) {
						funcs.add(Functions.Manual_Torrance);
						_currentFuncs.add(Functions.Manual_Torrance);
					}
				}
			}
			
			if (_model.getSVCardCount() > 0) {
				funcs.add(Functions.SV_Card);
				_currentFuncs.add(Functions.SV_Card);
			}
			
			// Only one of these three payment screens is offered, in this priority order.
			if (settings.isViVOtechConnected()) {
				funcs.add(Functions.ViVOtech);
				_currentFuncs.add(Functions.ViVOtech);
			}
			else if (settings.isVeriFoneConnected()) {
				funcs.add(Functions.Backseat_Payments);
				_currentFuncs.add(Functions.Backseat_Payments);
			}
			else if (settings.isClarenPIMConnected()) {
				funcs.add(Functions.Claren_PIM);
				_currentFuncs.add(Functions.Claren_PIM);
			}
			
			if (settings.isNtsPimBtConnected() && _model.isClarenPIMConnected()) {
				funcs.add(Functions.Restart_PIM);
				_currentFuncs.add(Functions.Restart_PIM);
			}
			
			if (bExtraButtons && !bCaliforniaFleet) {
				funcs.add(Functions.Credit_Card);
				_currentFuncs.add(Functions.Credit_Card);
			}
			
			if (settings.isBackseatPIMConnected()) {
				funcs.add(Functions.Back_Seat);
				_currentFuncs.add(Functions.Back_Seat);
			}
				
			if (settings.getCardSwiper() == SettingInfo.CardSwiper.UniMag) {
				funcs.add(Functions.Swipe_Card);
				_currentFuncs.add(Functions.Swipe_Card);
			}
			
			if (settings.isIdtechConnected()) {
				funcs.add(Functions.Card_Reader);
				_currentFuncs.add(Functions.Card_Reader);
			}
			
			if (bExtraButtons && !bCaliforniaFleet) {
				funcs.add(Functions.Cash_Receipt);
				_currentFuncs.add(Functions.Cash_Receipt);
			}
			
			// Upfront pricing is offered off call when the driver may use guaranteed rates, or at
			// the BNL site.
			if (sis.DriverInfo.isGuaranteedRateAllowed() || settings.getSite().isBNLSite()) {
				if (!status.IsOnCall) {
					funcs.add(Functions.Price_A_Trip);
					_currentFuncs.add(Functions.Price_A_Trip);
				}
			}
			
			// Receipt reprints are withheld while isNtsPimConnected is set.
			boolean bHideReprintReceipt = settings.isNtsPimConnected();
			
			// Landscape home screen: the large post buttons show Unpost, in green, on whichever
			// kind of spot is posted, stand or zone.
			if (_callDbId == -1 && _bLandscape) {
				if (!_bShowingMore) {
					_holderFuncs._layoutMainBtns.setVisibility(View.VISIBLE);
					_holderCall._layoutCallInfo.setVisibility(View.GONE);
					_holderFuncs._layoutOtherBtns.setVisibility(View.GONE);
				}	
				// Applies only while posted and not on break.
				if ((postedStatus.PostedZone > 0) && (_model.getBreakTime() == null)) {				
					if (StandZoneInfo.getInstance().isStand(postedStatus.PostedZone)) {
						_holderFuncs._btnStandPost.setText(Functions.Unpost.toString());
						_holderFuncs._btnStandPost.setTag(Functions.Unpost);
						_holderFuncs._btnZonePost.setText(Functions.Zone_Post.toString());
						_holderFuncs._btnZonePost.setTag(Functions.Zone_Post);
						
						_holderFuncs._btnStandPost.setBackgroundResource(R.drawable.btn_round_corner_green_bg);
						_holderFuncs._btnStandPost.setTextAppearance(R.style.ButtonLargeGreen);							
					} else {
						_holderFuncs._btnStandPost.setText(Functions.Stand_Post.toString());
						_holderFuncs._btnStandPost.setTag(Functions.Stand_Post);
						_holderFuncs._btnZonePost.setText(Functions.Unpost.toString());
						_holderFuncs._btnZonePost.setTag(Functions.Unpost);
						
						_holderFuncs._btnZonePost.setBackgroundResource(R.drawable.btn_round_corner_green_bg);
						_holderFuncs._btnZonePost.setTextAppearance(R.style.ButtonLargeGreen);
					}
					
					_currentFuncs.add(Functions.Unpost);
				} else {
					_holderFuncs._btnStandPost.setText(Functions.Stand_Post.toString());
					_holderFuncs._btnStandPost.setTag(Functions.Stand_Post);
					_holderFuncs._btnZonePost.setText(Functions.Zone_Post.toString());
					_holderFuncs._btnZonePost.setTag(Functions.Zone_Post);
					
					_holderFuncs._btnStandPost.setBackgroundResource(R.drawable.btn_round_corner_yellow_bg);
					_holderFuncs._btnStandPost.setTextAppearance(R.style.ButtonLarge);
					
					_holderFuncs._btnZonePost.setBackgroundResource(R.drawable.btn_round_corner_yellow_bg);
					_holderFuncs._btnZonePost.setTextAppearance(R.style.ButtonLarge);
				}
													
				if (!bCaliforniaFleet) {
					funcs.add(Functions.Veh_Info);
					_currentFuncs.add(Functions.Veh_Info);
				}	
				// Post and Zone_Search have their own large buttons, so here they are only voice
				// targets.
				_currentFuncs.add(Functions.Post);
				_currentFuncs.add(Functions.Zone_Search);			
				if (!bMeterConnected) {					
					if (settings.isGalsarenOBD() || settings.isVirtualMeterSet()) {
						funcs.add(Functions.Start_Trip);
						_currentFuncs.add(Functions.Start_Trip);
					} else {
						funcs.add(Functions.Pick_Up);
						_currentFuncs.add(Functions.Pick_Up);
					}
				}
			} else {
				call = status.getCallByDbId(_callDbId);
				
				// On the active flag call with the marquee unit, offer sending account questions
				// when the call is ready for them, otherwise asking for account info.
				if(settings.isVeriFoneMarquee() && status.IsOnCall && _callDbId == status.getLastCall().getDbID()) {
					if(call.isFlagTrip()) {
						if(call.isSendAccountQuestionsReady()) {
							funcs.add(Functions.Send_Account_Questions);
							_currentFuncs.add(Functions.Send_Account_Questions);
						} else {
							funcs.add(Functions.Account_Flag_Trip);
							_currentFuncs.add(Functions.Account_Flag_Trip);
						}
					}	
				}
				
				if (_bLandscape) {
					_holderCall._btnTakePuPhoto.setVisibility(View.GONE);
					_holderCall._btnTextPax.setVisibility(View.GONE);
					
					if (!_bShowingMore) {
						_holderCall._layoutCallInfo.setVisibility(View.VISIBLE);
						_holderFuncs._layoutMainBtns.setVisibility(View.GONE);
						_holderFuncs._layoutOtherBtns.setVisibility(View.GONE);
					}
									
					if (status.IsOnCall && (_callDbId == status.getLastCall().getDbID())) {
						call = status.getLastCall();
						
						bUber = !call.getUberOfferId().isEmpty();
						
						// True when the app itself handles pickup and close: no meter is
						// connected, or the meter exception applies to a prepriced account call,
						// or a non-flag trip runs under system-only virtual metering, or the call
						// has a guaranteed rate. Otherwise the meter drives those steps.
						boolean bShowPkupClose = !(bMeterConnected && (!settings.isMeterConnExceptSet() || !call.isPrepricedAccountCall()) && (call.isFlagTrip() || !settings.isVirtualMeterSystemOnlySet()) && !(call.getGuaranteedRate() > 0));
						
						if (bUber) {
							_holderCall._btns[2].setVisibility(View.INVISIBLE);
						} else {
							_holderCall._btns[2].setText(Functions.ETA.toString());
							_holderCall._btns[2].setTag(Functions.ETA);
							_holderCall._btns[2].setVisibility(View.VISIBLE);
						}
						
						// Picked up: slot 0 becomes Close_Call or End_of_Trip, and slot 3 becomes
						// the PIM payment button when a PIM is connected.
						if (call.isPickedUp()) {
							if (bShowPkupClose) {
								// Close Call is offered at the ACE site, or when the virtual meter
								// is not running and no Galsaren OBD is configured. Otherwise
								// the meter owns trip closing.
								if (settings.getSite().equals(AppModel.Sites.ACE) || (!settings.isGalsarenOBD() && !VirtualMeterManager.getInstance().isStarted())) {
									_holderCall._btns[0].setVisibility(View.VISIBLE);
									_holderCall._btns[0].setText(Functions.Close_Call.toString());
									_holderCall._btns[0].setTag(Functions.Close_Call);
									_currentFuncs.add(Functions.Close_Call);
								} else
									_holderCall._btns[0].setVisibility(View.GONE);
							} else {
								// On meter-driven trips, app payment is offered here for premium
								// calls or calls with a card on file.
								if (call.isPremium() || call.isCCOnFile()) {
									_holderCall._btns[0].setVisibility(View.VISIBLE);
									_holderCall._btns[0].setText("End of Trip...\nProcess App Payment");
									_holderCall._btns[0].setTag(Functions.End_of_Trip);
									_holderCall._btns[0].setBackgroundResource(R.drawable.btn_round_corner_green_bg);
									_holderCall._btns[0].setTextAppearance(R.style.ButtonStyleGreen);
								} else
									_holderCall._btns[0].setVisibility(View.GONE);
							}
							
							_holderCall._btns[3].setVisibility(View.VISIBLE);
							
							if (settings.isClarenPIMConnected()) {
								_holderCall._btns[3].setText(Functions.Start_PIM_Payment.toString());
								_holderCall._btns[3].setTag(Functions.Start_PIM_Payment);
							} else {
								_holderCall._btns[3].setVisibility(View.GONE);
							}
						} else {
							// Not picked up: slot 0 moves from On_Site to No_Show, while a call
							// with an offer id gets the cancel control and countdown instead.
							if (bUber) {
								_holderCall._uberBtn._layoutBtn.setVisibility(View.VISIBLE);
							}
							
							if (call.isOnSiteEligible()) {
								_holderCall._uberBtn._txtCancel.setText(R.string.btn_cancel_ride);
								_holderCall._uberBtn._layoutInfo.setVisibility(View.GONE);
								
								if (call.isHideStartTripSet()) {
									_holderCall._btns[0].setVisibility(View.INVISIBLE);
								} else {
									_holderCall._btns[0].setVisibility(View.VISIBLE);
									_holderCall._btns[0].setText(Functions.On_Site.toString());
									_holderCall._btns[0].setTag(Functions.On_Site);
									_currentFuncs.add(Functions.On_Site);
								}
							} else {
								if (bUber) {
									// A zero arrival time becomes 1, so the countdown still counts
									// as running.
									newOnSiteTime = call.getOnSiteTimestamp();
									if (newOnSiteTime == 0) newOnSiteTime = 1;
									
									_holderCall._btns[0].setVisibility(View.GONE);

									// Starts the once-per-second countdown only if none is
									// running; the value is kept through newOnSiteTime at the end
									// of this method.
									if (_callOnSiteTime == 0) {
										_callOnSiteTime = newOnSiteTime;
										_handler.post(()->{updateUberCancelView();});
									}
								} else {
									_holderCall._btns[0].setVisibility(View.VISIBLE);
									_holderCall._btns[0].setText(Functions.No_Show.toString());
									_holderCall._btns[0].setTag(Functions.No_Show);
									_currentFuncs.add(Functions.No_Show);
								}
							}
							
							if (call.isAllowPaxMsgingSet()) {
								_holderCall._btnTextPax.setVisibility(View.VISIBLE);
								_holderCall._btnTextPax.setTag(Functions.Text_Pax_New);
							}
							
							// When the app handles pickup, slot 3 offers the next pickup step: a
							// pickup photo first, then a required signature, then Start_Trip.
							if (bShowPkupClose) {
								_holderCall._btns[2].setVisibility(View.GONE);
															
								if (call.isHideStartTripSet() && call.isOnSiteEligible()) {
									_holderCall._btns[3].setVisibility(View.INVISIBLE);
								} else {
									if (call.isSpeedster() && !call.isSpeedsterPickupPhotoTaken()) {
										_holderCall._btns[3].setVisibility(View.GONE);
										_holderCall._btnTakePuPhoto.setVisibility(View.VISIBLE);
										_currentFuncs.add(Functions.Take_Pickup_Photo);
									}
									else if (call.isSignatureRequired() && !status.callHasSig(call.getCallNbr())) {
										_holderCall._btns[3].setVisibility(View.VISIBLE);
										_holderCall._btns[3].setText(Functions.Get_Signature.toString());
										_holderCall._btns[3].setTag(Functions.Get_Signature);
										_holderCall._btns[3].setBackgroundResource(R.drawable.btn_blue_flat_rounded_bg);
										_holderCall._btns[3].setTextAppearance(R.style.ButtonLargeBlue);
										_currentFuncs.add(Functions.Get_Signature);
									} else {
										_holderCall._btns[3].setVisibility(View.VISIBLE);
										_holderCall._btns[3].setText(Functions.Start_Trip.toString());
										_holderCall._btns[3].setTag(Functions.Start_Trip);
										_holderCall._btns[3].setBackgroundResource(R.drawable.btn_round_corner_green_bg);
										_holderCall._btns[3].setTextAppearance(R.style.ButtonLargeGreen);
										_currentFuncs.add(Functions.Start_Trip);
									}
								}
								
								funcs.add(Functions.ETA);
							} else {
								_holderCall._btns[3].setVisibility(View.GONE);
							}
							
							if (bExtraButtons) {
								funcs.add(Functions.Flag);
								_currentFuncs.add(Functions.Flag);
							}
						}
						
						if (bUber) {
							_holderCall._btns[1].setVisibility(View.GONE);
							_holderCall._btnTextPax.setVisibility(View.VISIBLE);
							_holderCall._btnTextPax.setTag(Functions.Text_Pax_Uber);
						} else {
							_holderCall._btns[1].setText(Functions.Req_Talk.toString());
							_holderCall._btns[1].setTag(Functions.Req_Talk);
							_holderCall._btns[1].setVisibility(View.VISIBLE);
							
							_currentFuncs.add(Functions.Req_Talk);
							_currentFuncs.add(Functions.ETA);
						}
					} else { // not on a call, or showing another call
						// Viewing a past call, or no call active: slot 0 becomes the cancel
						// acknowledgement, End_of_Trip or the receipt reprint. index records which
						// slot holds Reprint_Receipt so the payment check below can hide it.
						_holderCall._btns[0].setVisibility(View.VISIBLE);
						
						if (call.isCanceled() && call.isCancelNotACKed()) {
							_holderCall._btns[0].setText("Call Canceled. Tap to Close Call.");
							_holderCall._btns[0].setTag(Functions.Confirm_Cancel);
							
							_holderCall._btns[1].setVisibility(View.GONE);
							
							_holderCall._btns[2].setVisibility(View.VISIBLE);
							_holderCall._btns[2].setText(Functions.Reprint_Receipt.toString());
							_holderCall._btns[2].setTag(Functions.Reprint_Receipt);
							
							_holderCall._btns[3].setVisibility(View.GONE);
							
							index = 2;
						} else {
							if (call.isEndOfTripEligible() && call.getGuaranteedRate() == 0) {
								_holderCall._btns[0].setText("End of Trip...\nProcess App Payment");
								_holderCall._btns[0].setTag(Functions.End_of_Trip);
								_holderCall._btns[0].setBackgroundResource(R.drawable.btn_round_corner_green_bg);
								_holderCall._btns[0].setTextAppearance(R.style.ButtonStyleGreen);
								
								_holderCall._btns[2].setVisibility(View.VISIBLE);
								_holderCall._btns[2].setText(Functions.Reprint_Receipt.toString());						
								_holderCall._btns[2].setTag(Functions.Reprint_Receipt);
								
								index = 2;
							} else {
								_holderCall._btns[0].setText(Functions.Reprint_Receipt.toString());
								_holderCall._btns[0].setTag(Functions.Reprint_Receipt);
								
								_holderCall._btns[2].setVisibility(View.GONE);
								
								index = 0;
							}
							
							_holderCall._btns[1].setVisibility(View.GONE);
							
							if (call.isSignatureRequired() && !status.callHasSig(call.getCallNbr())) {
								_holderCall._btns[3].setVisibility(View.VISIBLE);
								_holderCall._btns[3].setText(Functions.Add_Signature.toString());
								_holderCall._btns[3].setTag(Functions.Add_Signature);
							} else if (call.isVoucherPhotoRequired()) {						
								_holderCall._btns[3].setVisibility(View.VISIBLE);
								_holderCall._btns[3].setText(Functions.Voucher_Photo.toString());
								_holderCall._btns[3].setTag(Functions.Voucher_Photo);
							} else {
								_holderCall._btns[3].setVisibility(View.GONE);
							}
						}
									
						// Unpaid calls keep the reprint slot unless reprints are withheld. Paid
						// calls get Payment_Summary in slot 1 and keep the reprint only for
						// VERIFONE payments.
						if (!call.isPaymentSet() && call.getUberReceipt().isEmpty()) {
							if (bHideReprintReceipt)
								_holderCall._btns[index].setVisibility(View.INVISIBLE);
							else
								_currentFuncs.add(Functions.Reprint_Receipt);		
						} else {						
							_holderCall._btns[1].setVisibility(View.VISIBLE);
							_holderCall._btns[1].setText(Functions.Payment_Summary.toString());
							
							if (call.isPaymentSet())
								_holderCall._btns[1].setTag(Functions.Payment_Summary);
							else
								_holderCall._btns[1].setTag(Functions.Payment_Summary_Uber);
							
							if (call.getPaymentSource() == CallInfo.PaymentSource.VERIFONE && !bHideReprintReceipt) {
								_currentFuncs.add(Functions.Reprint_Receipt);
							} else
								_holderCall._btns[index].setVisibility(View.INVISIBLE);
						}
											
						// An active call, while another call is viewed, still adds its next pickup
						// or close step to the grid.
						if (status.IsOnCall){
							call = status.getLastCall();
							boolean bShowPkupClose = !(bMeterConnected && (!settings.isMeterConnExceptSet() || !call.isPrepricedAccountCall()) && (call.isFlagTrip() || !settings.isVirtualMeterSystemOnlySet()) && !(call.getGuaranteedRate() > 0));
							
							if (bShowPkupClose) {	
								if (settings.isGalsarenOBD()) {
									if (!call.isPickedUp() && !call.isHideStartTripSet()) {
										if (call.isSpeedster() && !call.isSpeedsterPickupPhotoTaken()) {
											funcs.add(Functions.Take_Pickup_Photo);
											_currentFuncs.add(Functions.Take_Pickup_Photo);
										}
										else {
											funcs.add(Functions.Start_Trip);
											_currentFuncs.add(Functions.Start_Trip);
										}
									}
								} else {
									if (call.isPickedUp()){
										funcs.add(Functions.Close_Call);
										_currentFuncs.add(Functions.Close_Call);
									} else if (!call.isHideStartTripSet()) {
										if (call.isSpeedster() && !call.isSpeedsterPickupPhotoTaken()) {
											funcs.add(Functions.Take_Pickup_Photo);
											_currentFuncs.add(Functions.Take_Pickup_Photo);
										}
										else {
											funcs.add(Functions.Start_Trip);
											_currentFuncs.add(Functions.Start_Trip);
										}
			                        }
								} 
							}
						} else if (!bMeterConnected) {	// Not on a Call.
							// With no call active and no meter, the viewed call offers the next
							// pickup step.
							if (call.isSpeedster() && !call.isSpeedsterPickupPhotoTaken()) {
								funcs.add(Functions.Take_Pickup_Photo);
								_currentFuncs.add(Functions.Take_Pickup_Photo);
							}
							else if (!settings.isGalsarenOBD() && !settings.isVirtualMeterSet()) {	// No Meter Connected
								funcs.add(Functions.Pick_Up);
								_currentFuncs.add(Functions.Pick_Up);
							} else {
								funcs.add(Functions.Start_Trip);
								_currentFuncs.add(Functions.Start_Trip);
							}
						}
					}
				} else {
					// Portrait lists everything in the grid; Yes and No replies come first when
					// extra buttons are enabled.
					if (bExtraButtons) {
						funcs.add(Functions.Send_Yes);
						funcs.add(Functions.Send_No);
						
						_currentFuncs.add(Functions.Send_Yes);
						_currentFuncs.add(Functions.Send_No);
					}
					
					if (status.IsOnCall) {
						call = status.getLastCall();
						
						if (!call.getUberOfferId().isEmpty()) {
							bUber = true;
						} else {
							bUber = false;
						}
						
						// Set_Dest is offered only while the active call is shown and has no drop
						// address.
						if (_callDbId == call.getDbID() && call.getDropAddr().length() == 0) {
							funcs.add(Functions.Set_Dest);
							_currentFuncs.add(Functions.Set_Dest);
						}
								
						boolean bShowPkupClose = !(bMeterConnected && (!settings.isMeterConnExceptSet() || !call.isPrepricedAccountCall()) && (call.isFlagTrip() || !settings.isVirtualMeterSystemOnlySet()) && !(call.getGuaranteedRate() > 0));
										
						if (call.isPickedUp()) {
							if (bShowPkupClose) {
								if (!settings.isGalsarenOBD()) {
									funcs.add(Functions.Close_Call);
									_currentFuncs.add(Functions.Close_Call);
								}
							}
							
							if (settings.isClarenPIMConnected()) {
								funcs.add(Functions.Start_PIM_Payment);
								_currentFuncs.add(Functions.Start_PIM_Payment);
							}
							
							funcs.add(Functions.ETA);
							_currentFuncs.add(Functions.ETA);
						} else {
							if (bUber) {
								_holderCall._uberBtn._layoutBtn.setVisibility(View.VISIBLE);
							}
							
							if (call.isOnSiteEligible()) {
								_holderCall._uberBtn._txtCancel.setText(R.string.btn_cancel_ride);
								_holderCall._uberBtn._layoutInfo.setVisibility(View.GONE);
							} else {
								if (bUber) {
									newOnSiteTime = call.getOnSiteTimestamp();
									if (newOnSiteTime == 0) newOnSiteTime = 1;
									
									if (_callOnSiteTime == 0) {
										_callOnSiteTime = newOnSiteTime;
										_handler.post(()->{updateUberCancelView();});
									}
								}
							}
							
							funcs.add(Functions.ETA);
							funcs.add(Functions.No_Show);
						
							if (!call.isHideStartTripSet()) {
								funcs.add(Functions.On_Site);
								_currentFuncs.add(Functions.On_Site);
							}

							_currentFuncs.add(Functions.ETA);
							_currentFuncs.add(Functions.No_Show);
							
						    // Start_Trip needs the app to handle pickup and the call not to hide
						    // the start step.
						    if (bShowPkupClose && !call.isHideStartTripSet()) {
						    	funcs.add(Functions.Start_Trip);
								_currentFuncs.add(Functions.Start_Trip);
						    }
						    
						    if (bExtraButtons) {
						    	funcs.add(Functions.Flag);
						    	_currentFuncs.add(Functions.Flag);
						    }							
					
						    if (call.isAllowPaxMsgingSet()) {
						    	if (bUber) {
						    		funcs.add(Functions.Text_Pax_Uber);
						    	} else {
						    		funcs.add(Functions.Text_Pax_New);
						    	}
						    }
						
						}
					    
						funcs.add(Functions.Req_Talk);
						_currentFuncs.add(Functions.Req_Talk);
					} else { // not on a call
						// In portrait, the cancel button layout shows only for a canceled call
						// that is not yet acknowledged.
						if (_callDbId != -1) {
							if (call.isCanceled() && call.isCancelNotACKed()){
								findViewById(R.id.layoutFunctions).setVisibility(View.VISIBLE);
							} else {
								findViewById(R.id.layoutFunctions).setVisibility(View.GONE);
							}
						} else
							findViewById(R.id.layoutFunctions).setVisibility(View.GONE);
																			
						if (!_model.isTaxiPass()) {
							if (!bCaliforniaFleet) {
								funcs.add(Functions.Break);
								_currentFuncs.add(Functions.Break);
							}
							
							if (bExtraButtons) {
								funcs.add(Functions.Driver_Balance);
								_currentFuncs.add(Functions.Driver_Balance);
							}
							
							if (!bMeterConnected) {
								if (settings.isGalsarenOBD() || settings.isVirtualMeterSet()) {
									funcs.add(Functions.Start_Trip);
									_currentFuncs.add(Functions.Start_Trip);
								} else {
									funcs.add(Functions.Pick_Up);
									_currentFuncs.add(Functions.Pick_Up);
								}
							}
						}
						
						if (!bCaliforniaFleet) {
							funcs.add(Functions.Veh_Info);
							_currentFuncs.add(Functions.Veh_Info);
						}
							
						// Offered only while posted and not on break.
						if ((postedStatus.PostedZone > 0) && (_model.getBreakTime() == null))
							funcs.add(Functions.Unpost);

						funcs.add(Functions.Post);
						funcs.add(Functions.Req_Talk);
						funcs.add(Functions.Zone_Search);
						funcs.add(Functions.Sign_Out);
						
						if (call != null) {
							if (call.isPaymentSet()) {
								funcs.add(Functions.Payment_Summary);
								_currentFuncs.add(Functions.Payment_Summary);

								if (call.getPaymentSource() == CallInfo.PaymentSource.VERIFONE) {
									funcs.add(Functions.Reprint_Receipt);
									_currentFuncs.add(Functions.Reprint_Receipt);
								}
							} else if (!bHideReprintReceipt) {
								funcs.add(Functions.Reprint_Receipt);
								_currentFuncs.add(Functions.Reprint_Receipt);
							}
						}
						
						if (call != null && call.isSignatureRequired() && !status.callHasSig(call.getCallNbr()))
							funcs.add(Functions.Add_Signature);
						else if (call != null && call.isVoucherPhotoRequired())
							funcs.add(Functions.Voucher_Photo);
						
						_currentFuncs.add(Functions.Post);
						_currentFuncs.add(Functions.Req_Talk);
						_currentFuncs.add(Functions.Zone_Search);
						_currentFuncs.add(Functions.Sign_Out);
						
						// The bids toggle is offered only while not posted.
						if (postedStatus.PostedZone == 0 && bExtraButtons) {
							if (postedStatus.IsBidsOff) {
								funcs.add(Functions.Turn_Bids_ON);
								_currentFuncs.add(Functions.Turn_Bids_ON);
							} else{
								funcs.add(Functions.Turn_Bids_OFF);
								_currentFuncs.add(Functions.Turn_Bids_OFF);
							}
						}
					}		
				}
			}
			
			// Commits the arrival time found in this pass. 0 stops a running countdown, since
			// updateUberCancelView checks it every second.
			_callOnSiteTime = newOnSiteTime;
			
			// In landscape off call, Break, Req_Talk and the extra balance and bids functions join
			// the Options grid.
			if (_bLandscape && !status.IsOnCall) {
				if (!bCaliforniaFleet) {
					funcs.add(Functions.Break);
					_currentFuncs.add(Functions.Break);
				}
				
				funcs.add(Functions.Req_Talk);
				_currentFuncs.add(Functions.Req_Talk);
				
				if (bExtraButtons) {
					funcs.add(Functions.Driver_Balance);
					_currentFuncs.add(Functions.Driver_Balance);
			
				    if (postedStatus.IsBidsOff) {
						funcs.add(Functions.Turn_Bids_ON);
						_currentFuncs.add(Functions.Turn_Bids_ON);
					} else {
						funcs.add(Functions.Turn_Bids_OFF);
						_currentFuncs.add(Functions.Turn_Bids_OFF);
					}
				}
			}
			
			if (_bLandscape) {
				_holderCall._btnCallPax.setVisibility(View.GONE);
				_holderCall._btnCallAccount.setVisibility(View.GONE);		
			}
			
			// Off call, trip-code entry is offered. On call, the passenger and account phone
			// functions are decided for the active call when it is the one shown.
			if (!status.IsOnCall) {
				funcs.add(Functions.E_Voucher);
				_currentFuncs.add(Functions.E_Voucher);
			} else {
				call = status.getLastCall();
				
				if (!call.getUberOfferId().isEmpty()) {
					bUber = true;
				} else {
					bUber = false;
				}
				
				// Call_Pax needs a pax function, the driver's permission, and either a speedster
				// call or no pickup yet. In portrait, a call with an offer id gets Call_Pax_Uber
				// instead.
				if (_callDbId == call.getDbID() && call.getCallPaxFunc() > 0 && sis.DriverInfo.hasCallPaxPermission()) {
					if (call.isSpeedster() || !call.isPickedUp()) {
						if (_bLandscape) {
							_holderCall._btnCallPax.setVisibility(View.VISIBLE);
							_holderCall._btnCallPax.setTag(Functions.Call_Pax);
						} else {
							if (!bUber)
								funcs.add(Functions.Call_Pax);
						}
						
						_currentFuncs.add(Functions.Call_Pax);
					}
					
					if (bUber) {
						if (_bLandscape) {
							_holderCall._btnCallPax.setVisibility(View.VISIBLE);
							_holderCall._btnCallPax.setTag(Functions.Call_Pax_Uber);
						} else {
							funcs.add(Functions.Call_Pax_Uber);
						}
					}
				}
			
				if (_callDbId == call.getDbID() && (call.getAccountPhoneNbr().length()) > 0) { 
					if (_bLandscape) {
						_holderCall._btnCallAccount.setVisibility(View.VISIBLE);
					} else {
						funcs.add(Functions.Call_Account);
					}
					
					_currentFuncs.add(Functions.Call_Account);
				}
				
				if (call.isPickedUp() && settings.isClarenPIMConnected()) {
					funcs.add(Functions.Cancel_PIM_Payment);
					_currentFuncs.add(Functions.Cancel_PIM_Payment);
				}
				
				if (call.isPickedUp()) {
					funcs.add(Functions.Reshow_Meter);
					_currentFuncs.add(Functions.Reshow_Meter);
				}
			}
			
			// Add "End of Trip" to the function buttons
			if (_callDbId != -1) {
				call = status.getCallByDbId(_callDbId);
				if (call != null) {
					// Added once, only for eligible calls without a guaranteed rate.
					if (call.isEndOfTripEligible() && call.getGuaranteedRate() == 0 && !_currentFuncs.contains(Functions.End_of_Trip)) {
						funcs.add(Functions.End_of_Trip);
						_currentFuncs.add(Functions.End_of_Trip);
					}
				}
			}
			
			// Route requests are offered off call at ASC and SAN_G sites; showRouteReqDlg picks
			// the form.
			if (settings.getSite().isASCSite() || settings.getSite() == AppModel.Sites.SAN_G) {
				if (!status.IsOnCall) {
					funcs.add(Functions.Request_Route);
					_currentFuncs.add(Functions.Request_Route);
				}
			}
			
			funcs.add(Functions.Preview_Routed_Trips);
			_currentFuncs.add(Functions.Preview_Routed_Trips);
			
			if (_bLandscape) {
				if (!bCaliforniaFleet) {
					funcs.add(Functions.For_Technicians);
					_currentFuncs.add(Functions.For_Technicians);
				}
			} else {
				funcs.add(Functions.GPS_Info);
				_currentFuncs.add(Functions.GPS_Info);
			}
			
			funcs.add(Functions.Scan_QR_Code);
			_currentFuncs.add(Functions.Scan_QR_Code);
			
			if (sis.DriverInfo.hasUberAttribute()) {
				funcs.add(Functions.Uber_Terms);
				_currentFuncs.add(Functions.Uber_Terms);
			}
			
			// toArray returns the functions in enum declaration order.
			Functions [] funcArray = new Functions[funcs.size()];
			
			funcs.toArray(funcArray);
			
			// Start of the page. Landscape pages hold all 8 buttons; portrait pages hold 9
			// functions because the tenth slot is More. For example, with 14 portrait functions,
			// page 0 shows functions 0 to 8 plus More, and page 1 starts at 9 with n = 5.
			if (_pageIndex > 0) {
				if (_bLandscape)
					index = _pageIndex * _holderFuncs._nbrBtns;
				else
					index = _pageIndex * (_holderFuncs._nbrBtns - 1);
				
				n = funcArray.length - index;
			} else {
				index = 0;
				n = funcArray.length;
			}
			
			for (int i = 0; i < _holderFuncs._nbrBtns; i++) {
				if (_bLandscape) {
					if (i < n) {
						// In landscape, some functions get their own colour.
						if (funcArray[index + i] == Functions.E_Voucher) {
							_holderFuncs._btns[i].setBackgroundResource(R.drawable.btn_blue_flat_rounded_bg);
							_holderFuncs._btns[i].setTextAppearance(R.style.ButtonLargeBlue);
						} else if (funcArray[index + i] == Functions.Start_Trip) {
							_holderFuncs._btns[i].setBackgroundResource(R.drawable.btn_round_corner_green_bg);
							_holderFuncs._btns[i].setTextAppearance(R.style.ButtonLargeGreen);
						} else if (funcArray[index + i] == Functions.Price_A_Trip) {
							_holderFuncs._btns[i].setBackgroundResource(R.drawable.btn_purple_flat_rounded_bg);
							_holderFuncs._btns[i].setTextAppearance(R.style.ButtonLargePurple);
						} else if (funcArray[index + i] == Functions.Request_Route) {
							_holderFuncs._btns[i].setBackgroundResource(R.drawable.btn_orange_flat_rounded_bg);
							_holderFuncs._btns[i].setTextAppearance(R.style.ButtonLargeOrange);
						} else if (funcArray[index + i] == Functions.Preview_Routed_Trips) {
							_holderFuncs._btns[i].setBackgroundResource(R.drawable.btn_orange2_flat_rounded_bg);
							_holderFuncs._btns[i].setTextAppearance(R.style.ButtonLargeOrange2);
						} else {
							_holderFuncs._btns[i].setBackgroundResource(R.drawable.btn_round_corner_yellow_bg);
							_holderFuncs._btns[i].setTextAppearance(R.style.ButtonLarge);
						}
						_holderFuncs._btns[i].setText(funcArray[index + i].toString());
						
						// Drivers without the attribute see the trip-code label instead of the
						// combined text.
						if(funcArray[index + i] == Functions.E_Voucher && !sis.DriverInfo.hasUberAttribute())
						    _holderFuncs._btns[i].setText(R.string.btn_trip_code); 
						
						_holderFuncs._btns[i].setVisibility(View.VISIBLE);
						_holderFuncs._btns[i].setTag(funcArray[index + i]);
						
					} else {
						_holderFuncs._btns[i].setVisibility(View.INVISIBLE);
					}
				} else {
					// In portrait, when more than 10 functions remain, the last slot becomes More,
					// which increments _pageIndex through onFunctionClick.
					if (i == _holderFuncs._nbrBtns - 1 && n > _holderFuncs._nbrBtns) {					
						// last button can be used to toggle pages
						_holderFuncs._btns[i].setText(Functions.More.toString());
						_holderFuncs._btns[i].setVisibility(View.VISIBLE);
						_holderFuncs._btns[i].setTag(Functions.More);
					} else {
						if(i < n) {
							if(funcArray[index + i] == Functions.Start_Trip) {
								_holderFuncs._btns[i].setBackgroundResource(R.drawable.btn_green_flat_bg);
								_holderFuncs._btns[i].setTextAppearance(R.style.ButtonGreenFlat);
							} else if(funcArray[index + i] == Functions.E_Voucher) {
								_holderFuncs._btns[i].setBackgroundResource(R.drawable.btn_blue_flat_rounded_bg);
								_holderFuncs._btns[i].setTextAppearance(R.style.ButtonLargeBlue);
							} else {
								_holderFuncs._btns[i].setBackgroundResource(R.drawable.btn_white_flat_bg);
								_holderFuncs._btns[i].setTextAppearance(R.style.ButtonWhiteFlat);
							}
							
							_holderFuncs._btns[i].setText(funcArray[index + i].toString());
							_holderFuncs._btns[i].setVisibility(View.VISIBLE);
							_holderFuncs._btns[i].setTag(funcArray[index + i]);
						} else {
							_holderFuncs._btns[i].setVisibility(View.GONE);
						}
					}
				}						
		    } // for
			
			// Each arrow shows only where another page exists, which keeps arrow taps within
			// range.
			if (_bLandscape) {
				if (_pageIndex > 0)
					_holderFuncs._btnPageLeft.setVisibility(View.VISIBLE);
				else
					_holderFuncs._btnPageLeft.setVisibility(View.GONE);
				
				if (n > _holderFuncs._nbrBtns)
					_holderFuncs._btnPageRight.setVisibility(View.VISIBLE);
				else
					_holderFuncs._btnPageRight.setVisibility(View.GONE);
			}
		}
		catch(Exception ex) {
			Common.logError(ex, "Main.populateFunctions");
		}
	} // populateFunctions		

    // 对于重绘屏幕的啊 200 ms 的延迟处理
    private void redrawScreen() {
        _handler.postDelayed(_redrawScreenTask, 200);
    }

    // 填充对应的输入框值。
    private void setFuncInputFields() {
        try {
            // Sets the defaults first: no message, the Send label and a numeric keyboard. The
            // branches below change only what differs.
            _holderFuncs._txtMsg.setVisibility(View.GONE);
            _holderFuncs._btnFuncSend.setText(R.string.btn_send_msg);
            _holderFuncs._txtInput.setInputType(InputType.TYPE_CLASS_NUMBER);

            if (_funcClicked == Functions.C_Post) {
                // INVISIBLE keeps the message text's space in the layout while hiding it.
                _holderFuncs._txtMsg.setVisibility(View.INVISIBLE);
                _holderFuncs._txtMsg.setText(R.string.dlg_msg_cpost);
                _holderFuncs._txtInput.setHint(R.string.dlg_input_hint_zone_nbr);
                _holderFuncs._btnFuncSend.setText(R.string.btn_add_cpost);
            } else if (_funcClicked == Functions.ETA) {
                _holderFuncs._txtInput.setHint(R.string.dlg_input_hint_eta);
            } else if (_funcClicked == Functions.Veh_Info) {
                _holderFuncs._txtInput.setHint(R.string.dlg_input_hint_veh_nbr);
            } else if (_funcClicked == Functions.Post) {
                _holderFuncs._txtInput.setHint(R.string.dlg_input_hint_post);
            } else if (_funcClicked == Functions.Stand_Post) {
                _holderFuncs._btnFuncSend.setText(R.string.btn_post_at_stand);
                _holderFuncs._txtInput.setHint(R.string.dlg_input_hint_stand_nbr);
            } else if (_funcClicked == Functions.E_Post) {
                _holderFuncs._txtInput.setHint(R.string.dlg_input_hint_zone_nbr);
                _holderFuncs._btnFuncSend.setText(R.string.btn_e_post);
            } else if(_funcClicked == Functions.E_Voucher) {
                _holderFuncs._txtInput.setHint("");
                _holderFuncs._btnFuncSend.setText(R.string.btn_submit);
            } else if (_funcClicked == Functions.Text_Pax) {
                _holderFuncs._txtInput.setHint(R.string.dlg_input_hint_text_to_pax);
                // Only the passenger message accepts letters, with sentence capitals.
                _holderFuncs._txtInput.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            } else
                _holderFuncs._txtInput.setHint(R.string.dlg_input_hint_zone_nbr);
            // Clears the previous entry on every showing.
            _holderFuncs._txtInput.setText("");
        } catch (Exception e) {
            Common.logError(e, "Main.setFuncInputFields");
        }
    }

    // 更新 Uber 开关的显示状态
    private void setUberDriverStatus() {
        boolean bVisible = false;
        try {
            GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(getApplicationContext());
            if (sis.DriverInfo.hasUberAttribute() && _holderFuncs._sbUberTrips != null) {
                _holderFuncs._sbUberTrips.setVisibility(View.VISIBLE);
                bVisible = true;
            } else if (_holderFuncs._sbUberTrips != null)
                _holderFuncs._sbUberTrips.setVisibility(View.GONE);

            if (bVisible) {
                // Disabling before setChecked makes onCheckedChanged ignore this programmatic
                // change. The switch is enabled again unless CheckPolygon.AtLaxAirport is set,
                // which leaves it locked.
                _holderFuncs._sbUberTrips.setEnabled(false);
                _holderFuncs._sbUberTrips.setChecked(sis.isUberDriverOnline());
                if (!CheckPolygon.AtLaxAirport)
                    _holderFuncs._sbUberTrips.setEnabled(true);

                // Paused status shows an orange background with the paused label on the "on" side.
                if (sis.isUberDriverPaused()) {
                    _holderFuncs._sbUberTrips.setBackColor(getColorStateList(R.color.switch_back_orange));
                    _holderFuncs._sbUberTrips.setText(getString(R.string.txt_uber_paused), getString(R.string.txt_uber_trips));
                } else {
                    _holderFuncs._sbUberTrips.setBackColor(getColorStateList(R.color.switch_back_green));
                    _holderFuncs._sbUberTrips.setText(getString(R.string.txt_uber_trips), getString(R.string.txt_uber_trips));
                }
            }
        } catch (Exception e) {
            Common.logError(e, "Main.setUberDriverStatus");
        }
    }

    // 显示 BID 窗口
    private void showBid() {
        try {
            // With no bids left, the pending flag is cleared so the bids screen does not reopen.
            if (_model.getBidCount() > 0)
                // 启动显示 BID 的 screen 界面
                startActivity(new Intent(this, Bids.class));
            else
                _model.clearBidPending();
        } catch (Exception e) {
            Common.logError(e, "Main.showBid");
        }
    }

    // 键盘启动
    private void showKeyboard(EditText input) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            Common.logError(e, "Main.showKeyboard");
        }
    }

    // 键盘关闭
    private void hideKeyboard(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } catch (Exception e) {
            Common.logError(e, "Main.hideKeyboard");
        }
    }

    // 根据 bShow 状态，显示或隐藏对应的输入框
    private void showInputText(boolean bShow) {
        // Showing clears the old text, focuses the field and asks for the keyboard. Hiding drops
        // the keyboard first, while the field is still attached, then hides the panel.
        if (bShow) {
            _holderCall._inputView._text.setText("");
            _holderCall._inputView._layout.setVisibility(View.VISIBLE);
            _holderCall._inputView._text.requestFocus();
            showKeyboard(_holderCall._inputView._text);
        } else {
            hideKeyboard(_holderCall._inputView._text);
            _holderCall._inputView._layout.setVisibility(View.GONE);
        }
        redrawScreen();
    }

    // 显示 Help 的连接
    private void showHelpDlg() {
        // The page is chosen by fleet D first, then by site; any other site shows nothing. The
        // dialog is kept in _dlgWebView for the close button and stretched to full screen after
        // show, once its window exists.
        String url = "";
        GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(getApplicationContext());
        AppModel.Sites site = _model.getSettings().getSite();

        if (sis.FleetId.equals("D"))
            url = "https://docs.google.com/document/d/12cKUaOhcmPpHe4h4WhOb_HmjOTRyWcmInVAlYeo5Jqw/mobilebasic";
        else if (site.isASCSite())
            url = "https://docs.google.com/document/d/1zcCN4hE2UCpLFixUp7P_rBQPGGHeh9wLGmUAh2NeI2M/mobilebasic";
        else if (site.isSANSite())
            url = "https://docs.google.com/document/d/11-EQt5-5anfMhQLZ21UAjqrREjjJWNuac3nYSzCwQ28/mobilebasic";
        else if (site == AppModel.Sites.CYC) {
            url = "https://docs.google.com/document/d/1erEnvaBPIozvLc1wgqYuH9tNn0sHNMV_H5fd6rXC-gc/mobilebasic";
        } else
            return;

        Common.logMessage("++ Showing help file...");
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.activity_webview, null);
        WebView wv = v.findViewById(R.id.webView);
        wv.getSettings().setBuiltInZoomControls(true);
        v.findViewById(R.id.imgClose).setOnClickListener(this);
        v.findViewById(R.id.layoutNavBtns).setVisibility(View.VISIBLE);

        View vBack = v.findViewById(R.id.imgNavBack), vForward = v.findViewById(R.id.imgNavForward),
                vScrollUp = v.findViewById(R.id.imgScrollUp), spinner = v.findViewById(R.id.progressBar);
        wv.setWebViewClient(new MyWebViewClient(MyWebViewClient.ClientInput.newInstance().navButtons(vBack, vForward).scrollUpButton(vScrollUp).spinner(spinner)));
        wv.loadUrl(url);
        dlg.setView(v);
        _dlgWebView = dlg.create();
        _dlgWebView.show();
        // The window size is set after show so the dialog fills the screen.
        Window w = _dlgWebView.getWindow();
        if (w != null)
            w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    // 显示 route request 的窗口（类似于问卷调查的窗口）
    private void showRouteReqDlg() {
        // Only ASC and SAN_G sites have a form. The page runs with JavaScript enabled, and the
        // form address is also passed as the base URL with overrideNavigation set.
        String url = "";
        AppModel.Sites site = _model.getSettings().getSite();

        if (site.isASCSite())
            url = "https://docs.google.com/forms/d/e/1FAIpQLSdXk9iM41FIbrxcUtV9Br3w1hv1gnFKC0JPLqYaZDIf3wsvrg/viewform";
        else if (site == AppModel.Sites.SAN_G)
            url = "https://docs.google.com/forms/d/e/1FAIpQLSeRsjKVJ54TGK1uPo_FVbbWcCtA_YDjmI5SCp1MDMgNdwbgPQ/viewform";
        else
            return;

        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.activity_webview, null);
        WebView wv = v.findViewById(R.id.webView);
        v.findViewById(R.id.imgClose).setOnClickListener(this);
        View spinner = v.findViewById(R.id.progressBar);
        wv.setWebViewClient(new MyWebViewClient(MyWebViewClient.ClientInput.newInstance().baseUrl(url).overrideNavigation(true).spinner(spinner)));
        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadUrl(url);
        dlg.setView(v);
        _dlgWebView = dlg.create();
        _dlgWebView.show();
        Window w = _dlgWebView.getWindow();
        if (w != null)
            w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * 输入 E-voucher 的 dialog 的窗口过程。
     */
    private void showTripCodeDlg() {
        try {
            // If Uber then stop receiving Uber dispatches:
            GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(getApplicationContext());
            // At the airport polygon, an online driver is taken offline before entering a code.
            if (sis.canGoOnlineWithUber()) {
                if (sis.isUberDriverOnline() && CheckPolygon.AtLaxAirport)
                    _model.setUberDriverStatus(false, DriverStatusInput.StatusType.OFFLINE);          // Go off-line
            }

            Common.logMessage("Showing trip code dialog...");
            // The second argument is true for drivers without the attribute.
            DlgEnterCode dlg = new DlgEnterCode(this, !sis.DriverInfo.hasUberAttribute());
            dlg.setOnConfirmListener((code, nbr) -> {
                Common.logMessage("  Code/PIN: " + code + " TripNbr: " + nbr);
                // 根据 nbr 生成 Trip code 并且发送 UDPMsgData 信息
                UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_ACTIVATE_E_VOUCHER);
                // The number from the dialog is converted by Common.convertToTripCode before
                // sending, and is also kept as an int on the model.
                String tripCode = Common.convertToTripCode(nbr);
                msg.setMessage(tripCode);
                UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));

                _model.TripCodeNbr = Parser.stringToInt(tripCode);
            });
            dlg.setCancelable(false);
            dlg.show();
        } catch (Exception e) {
            Common.logError(e, "Main.showTripCodeDlg");
        }
    }

    // 显示 Uber 条件
    private void showUberAcceptTerms() {
        // Removes any earlier instance under the same tag so only one is on screen. Its result
        // arrives in onDialogAction with id 25.
        DlgUberTerms dlg = DlgUberTerms.getInstance(25);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dlg_uber_terms");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        dlg.setCancelable(false);
        dlg.show(ft, "dlg_uber_terms");
    }

    // 显示呼叫电话窗口
    private void showUberCallPax(String phoneNbr) {
        // Same replace-by-tag pattern; id 26 is DIALOG_UBER_CALL_PAX.
        DlgRoundedNew dlg = DlgRoundedNew.getInstance(26);
        dlg.setTitle(R.string.dlg_title_uber_call_pax);
        String msg = getResources().getString(R.string.dlg_msg_uber_call_pax, Common.formatPhoneNbr(phoneNbr));
        dlg.setMessage(msg);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dlg_uber_call_pax");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        dlg.show(ft, "dlg_uber_call_pax");
    }

    private void showUberTerms() {
        // Loads the page in the shared web view dialog, which imgClose closes through onClick.
        String url = "https://asc-zone-map.s3.us-east-2.amazonaws.com/UberTerms.html";
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.activity_webview, null);
        WebView wv = v.findViewById(R.id.webView);
        v.findViewById(R.id.imgClose).setOnClickListener(this);
        View spinner = v.findViewById(R.id.progressBar);
        wv.setWebViewClient(new MyWebViewClient(MyWebViewClient.ClientInput.newInstance().baseUrl(url).overrideNavigation(true).spinner(spinner)));
        wv.loadUrl(url);
        dlg.setView(v);
        _dlgWebView = dlg.create();
        _dlgWebView.show();
        Window w = _dlgWebView.getWindow();
        if (w != null)
            w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    // 根据按键切换隐藏显示 log
    private void showLog(boolean bShow) {
        // In landscape, the log replaces the call and button panels; hiding it restores the
        // Options panel if it was open and rebuilds the panels. Portrait only shows or hides the
        // log text.
        if (bShow) {
            if (_bLandscape) {
                _layoutLog.setVisibility(View.VISIBLE);
                _holderCall._layoutCallInfo.setVisibility(View.GONE);
                _holderFuncs._layoutMainBtns.setVisibility(View.GONE);
                _holderFuncs._layoutOtherBtns.setVisibility(View.GONE);
            } else {
                _logView.setVisibility(View.VISIBLE);
            }
        } else {
            if (_bLandscape) {
                _layoutLog.setVisibility(View.GONE);
                if (_bShowingMore)
                    _holderFuncs._layoutOtherBtns.setVisibility(View.VISIBLE);
                populateFunctions();
            } else {
                _logView.setVisibility(View.GONE);
            }
        }
        redrawScreen();
    }

    // 控制 showing more 的 UI 可视化展示
    private void showOtherFunctions(boolean bShow) {
        // Landscape only, since portrait has no Options layout. Opening hides the main and call
        // panels and the log arrows. Closing also leaves technician mode, returns to page 0 and
        // rebuilds through populateFunctions.
        if (_holderFuncs._layoutOtherBtns != null) {
            if (bShow) {
                _bShowingMore = true;
                _holderFuncs._layoutOtherBtns.setVisibility(View.VISIBLE);
                _holderFuncs._layoutMainBtns.setVisibility(View.GONE);
                _holderCall._layoutCallInfo.setVisibility(View.GONE);
                _txtOptions.setBackgroundResource(R.color.menu_green);
                _txtOptions.setTextColor(Color.WHITE);
                _layoutCallLog.setVisibility(View.GONE);
            } else {
                _bShowingMore = false;
                _bShowTechOptions = false;
                _pageIndex = 0;
                _holderFuncs._layoutOtherBtns.setVisibility(View.GONE);
                populateFunctions();
                _txtOptions.setBackgroundResource(R.color.lighter_gray);
                _txtOptions.setTextColor(Color.BLACK);
            }
            redrawScreen();
        }
    }

    // 更新 CAB 的状态
    private void updateStatus() {
        // Writes the one-line status, in priority order: break timer, active call, posted
        // position, bids off, not posted. With the OBD meter off, "Meter Off" is put in front, as
        // in "Meter Off, Not Posted". The background turns red while UDPManager.isNoACKSet and
        // dark grey otherwise.
        try {
            Calendar cal = _model.getBreakTime();
            AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
            GlobalVariables.PostedStatus postedStatus = GlobalVariables.getPostedStatus(getApplicationContext());

            if (cal != null) {
                // 处于计时状态，需要定时刷新。
                _holderCall._status.setText(String.format("On Break %tM:%tS", cal, cal));
                // Removing before reposting keeps exactly one pending tick, so repeated calls do
                // not speed up the timer.
                _handler.removeCallbacks(_updateStatusTask);
                _handler.postDelayed(_updateStatusTask, 1000);    // 1 second
            } else if (status.IsOnCall) {
                CallInfo call = status.getLastCall();
                if (call.isWaitingForNoShow()) {
                    _holderCall._status.setText("No Show sent, wait for approval...");
                } else if (call.isPickedUp()) {
                    if (_model.isTaxiPass())
                        _holderCall._status.setText("Ride In Progress");
                    else
                        _holderCall._status.setText("Meter On");
                } else
                    _holderCall._status.setText("On Trip");
            } else if (postedStatus.PostedZone > 0) {
                // A non-empty cab list uses getFormattedStatusText; otherwise position 3 in zone
                // 651 reads "#3 in zone 651".
                if(postedStatus.PostedCabs.length() > 0) {
                    _holderCall._status.setText(getFormattedStatusText(postedStatus));
                } else
                    _holderCall._status.setText(String.format(Locale.US, "#%d in zone %d", postedStatus.PostedPosition, postedStatus.PostedZone));
            } else if (postedStatus.IsBidsOff) {
                _holderCall._status.setText("Not Posted, Bids Off");
            } else
                _holderCall._status.setText("Not Posted");

            if (_model.getSettings().isGalsarenOBD()) {
                if (!_model.isMeterOn()) {
                    String temp = _holderCall._status.getText().toString();
                    if (temp.length() > 0)
                        temp = ", " + temp;
                    temp = "Meter Off" + temp;
                    _holderCall._status.setText(temp);
                }
            }

            if (UDPManager.isNoACKSet())
                _holderCall._status.setBackgroundColor(0xFFFF0000);
            else
                _holderCall._status.setBackgroundColor(0xFF404040);

            // The audit tab exists only for the OBD meter.
            if (_model.getSettings().isGalsarenOBD()) {
                View v = findViewById(R.id.txtTitleAudit);
                v.setVisibility(View.VISIBLE);
                v.setOnClickListener(this);
            } else
                findViewById(R.id.txtTitleAudit).setVisibility(View.GONE);
        } catch (Exception e) {
            Common.logError(e, "Main.updateStatus");
        }
    }

    /**
     * Repaints the cancel control every second while _callOnSiteTime is positive. Up to 300
     * seconds after arrival it counts down the wait, then switches to no-show and counts up. For
     * example, 120 seconds in shows 180 left, and 420 seconds in shows 120 past the limit.
     */
    private void updateUberCancelView() {
        if (_callOnSiteTime > 0) {
            try {
                long seconds = (System.currentTimeMillis() - _callOnSiteTime) / 1000;
                // 乘客等待时间为 300 秒，超时后可免费 No Show
                if (seconds > 300) {
                    _holderCall._uberBtn._txtCancel.setText(R.string.btn_no_show);
                    _holderCall._uberBtn._layoutInfo.setVisibility(View.VISIBLE);
                    _holderCall._uberBtn._txtTime.setText(Common.formatSecondsAsTime((int) (seconds - 300)));
                    _holderCall._uberBtn._txtInfo.setText(R.string.btn_free_to_no_show);
                    _holderCall._uberBtn._txtInfo.setTextColor(getColor(R.color.app_green));
                } else {
                    _holderCall._uberBtn._txtCancel.setText(R.string.btn_cancel_ride);
                    _holderCall._uberBtn._layoutInfo.setVisibility(View.VISIBLE);
                    _holderCall._uberBtn._txtTime.setText(Common.formatSecondsAsTime((int) (300 - seconds)));
                    _holderCall._uberBtn._txtInfo.setText(R.string.btn_waiting_for_pax);
                    _holderCall._uberBtn._txtInfo.setTextColor(Color.WHITE);
                }

                // Refresh every second:
                _handler.postDelayed(() -> updateUberCancelView(), 1000);
            } catch (Exception e) {
                Common.logError(e, "Main.updateUberCancelView");
            }
        }
    }

    /**
     * Safe to call from any thread, because the refresh always runs on the UI thread.
     */
    private void updateView() {
        runOnUiThread(new UpdateViewThread());
    }

	// ======================================= Nested classes ===========================================
	private enum Functions
	{
		/**
		 * Names double as labels: toString replaces underscores with spaces unless a constant has
		 * its own text, so Req_Talk shows "Req Talk". doFuncSend and getFuncInputDlgTitle switch
		 * on ordinals, and the grid follows this order, so inserting or moving a constant changes
		 * both.
		 */
		Show_Group_Trip, Hourly_Trip, Univ_Card, SV_Card, Post, Stand_Post, Zone_Post, Unpost, E_Post, C_Post,
		On_Site, Call_Out, Call_Pax, Call_Account, Pick_Up, Close_Call, Start_Trip, Scan_QR_Code,
		Req_Talk, Driver_Balance, E_Voucher, Price_A_Trip, Request_Route, Preview_Routed_Trips,
		Charge_Credit_Card, Uber_Cancel, No_Show, Flat_Rate, Estimate_Trip_Price, Text_Pax, ETA, Turn_Bids_OFF, Turn_Bids_ON,
		Manual_MJM_Card, Manual_Torrance, Price_Trip, Get_Signature, Restart_PIM, Credit_Card, Inquiry,
		Zone_Search, Send_Yes, Send_No, Break, Back_Seat, Backseat_Payments,
		Claren_PIM, Start_PIM_Payment, Cancel_PIM_Payment, Card_Reader, Veh_Info,
		ViVOtech, Swipe_Card, End_of_Trip, Account_Flag_Trip, Send_Account_Questions, Cash_Summary,
		Cash_Receipt, Payment_Summary, Flag, Square_Pay, Reprint_Receipt, Set_Dest, Add_Signature, Voucher_Photo, Take_Pickup_Photo,
		Sign_Out, Confirm_Cancel, For_Technicians, GPS_Info, Reshow_Meter, Uber_Terms,
		Show_Log, Test_Posted, Text_Pax_New, Text_Pax_Uber, Call_Pax_Uber, Payment_Summary_Uber, More;

		private static final String NAME_MORE = "More";
		private static final String TXT_MORE = "More...",
			TXT_MANUAL_MJM = "SCAN Health Card", TXT_MANUAL_TORRANCE = "Torrance Dial-A-Ride Card",
			TXT_E_VOUCHER = "Trip Code OR Uber PIN", TXT_REQ_ROUTE = "Request Route For Tmrw",
			TXT_UBER_CANCEL = "Cancel Ride", TXT_CALL_PAX = "Call Pax" , TXT_TEXT_PAX = "Text Pax";

		@Override
		public String toString()
		{
			// More is matched by name; the other labels are matched by constant.
			if (name().equals(NAME_MORE))
				return TXT_MORE;

			else if (this == Manual_MJM_Card)
				return TXT_MANUAL_MJM;

			else if (this == Manual_Torrance)
				return TXT_MANUAL_TORRANCE;

			else if (this == E_Voucher)
				return TXT_E_VOUCHER;

			else if (this == Request_Route)
				return TXT_REQ_ROUTE;

			else if (this == Uber_Cancel)
				return TXT_UBER_CANCEL;

			else if (this == Call_Pax_Uber)
				return TXT_CALL_PAX;

			else if (this == Text_Pax_New || this == Text_Pax_Uber)
				return TXT_TEXT_PAX;

			else
				return name().replace('_', ' ');
		}
	}

	/**
	 * Views of the call panel. Which fields are set depends on the orientation chosen in onCreate;
	 * landscape-only fields stay null in portrait.
	 */
	private static class CallViewHolder
	{
		static final int NBR_BTNS = 4;
		View _layoutCallInfo;
		TextView _name, _pkupTime, _pkupAddr, _dropAddr, _dropTime, _dueTime, _account, _callNbr,
			_type, _comments, _status, _callStatus, _pkupMap, _dropMap;
		ImageView _imgCallInfo, _imgTripDetails;
		TableLayout _tableCallInfo, _tableTripDetails;
		TableRow _rowDueTime, _rowPickUp, _rowDropOff, _rowAccount, _rowComment;
		Button _btnShowGroupTrip;
		/**
		 * The four call-panel buttons, filled only in landscape.
		 */
		Button[] _btns = new Button[NBR_BTNS];
		UberCancelBtn _uberBtn = null;
		InputView _inputView = null;
		View _btnCallAccount;
		View _btnCallPax;
		View _btnTakePuPhoto;
		View _btnTextPax;

		CallViewHolder()
		{
		}
	}


	/**
	 * The body of updateView, always run on the UI thread. It closes the input dialog while typing
	 * is blocked, opens a pending preview, fills the call panel for _callDbId, then calls
	 * updateStatus and populateFunctions. In landscape with the log showing it stops early.
	 */
	private class UpdateViewThread implements Runnable
	{
		@Override
		public void run()
		{
			CallInfo call;
			String dropAddr;
			TextView txt;
			Calendar dueDt;

			try
			{
				AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
				GlobalVariables.PostedStatus postedStatus = GlobalVariables.getPostedStatus(getApplicationContext());

				// Closes dialog 2 once it has ever been created, that is once _txtInput is set.
				if (AppModel.BLOCK_TYPING && _holderFuncs._txtInput != null)
					dismissDialog(2);

				if (_model.isPreviewPending())
					showDialog(12);

				// If we're on the log AND in landscape mode, don't bother continuing:
				if (_layoutLog.getVisibility() == View.VISIBLE && _bLandscape)
					return;

				// Portrait only; the button follows the group trip state.
				if (_holderCall._btnShowGroupTrip != null)
				{
					if (status.isOnGroupTrip())
						_holderCall._btnShowGroupTrip.setVisibility(View.VISIBLE);

					else
						_holderCall._btnShowGroupTrip.setVisibility(View.GONE);
				}

				if (_callDbId == -1)
				{ // No selected call, hide call info
					if (! _bLandscape)
						_holderCall._layoutCallInfo.setVisibility(View.GONE);
				}

				else
				{
					call = status.getCallByDbId(_callDbId);
					dropAddr = call.getDropAddr();
					_holderCall._callNbr.setText(call.getCallNbrText());
					_holderCall._callStatus.setText(call.getStatusText());
					_holderCall._name.setText(call.getPassengerName());
					_holderCall._pkupAddr.setText(call.getPickupAddr());
					_holderCall._dropAddr.setText(dropAddr);
					_holderCall._account.setText(call.getAccount());
					_holderCall._type.setText(call.getTypeText());
					_holderCall._comments.setText(call.getComments());

					dueDt = call.getDueDT();

					if (_bLandscape)
					{
						_holderCall._pkupTime.setText(call.getTripPickupTime());
						_holderCall._dropTime.setText(call.getTripDropTime());

						// Empty fields are blanked out with " "
						if (dueDt == null)
							_holderCall._dueTime.setText(" ");

						else
							_holderCall._dueTime.setText(Common.formatTime(dueDt));

						if (call.getPassengerName().length() == 0)
							_holderCall._name.setText(" ");

						if (call.getPickupAddr().length() == 0)
							_holderCall._pkupAddr.setText(" ");

						if (dropAddr.length() == 0)
							_holderCall._dropAddr.setText(" ");

						if (call.getAccount().length() == 0)
							_holderCall._account.setText(" ");

						if (call.getComments().length() == 0)
							_holderCall._comments.setText(" ");

						_holderCall._pkupMap.setText(call.getPickupMapInfo());
						_holderCall._dropMap.setText(call.getDropMapInfo());

						if (call.getPickupMapInfo().length() == 0)
							_holderCall._pkupMap.setVisibility(View.GONE);

						else
							_holderCall._pkupMap.setVisibility(View.VISIBLE);

						if (call.getDropMapInfo().length() == 0)
							_holderCall._dropMap.setVisibility(View.GONE);

						else
							_holderCall._dropMap.setVisibility(View.VISIBLE);

						txt = (TextView)findViewById(R.id.txtTripDate);
						txt.setText(Common.formatCustomDate(call.getTripDate()));

						// The active call hides its trip date and delete links; past calls show
						// them.
						if (status.IsOnCall && _callDbId == status.getLastCall().getDbID())
						{
							findViewById(R.id.lblTripDate).setVisibility(View.GONE);
							txt.setVisibility(View.GONE);
							findViewById(R.id.txtMainDeleteCall).setVisibility(View.INVISIBLE);
							findViewById(R.id.txtMainDeleteAllCalls).setVisibility(View.INVISIBLE);
						}

						else
						{
							findViewById(R.id.lblTripDate).setVisibility(View.VISIBLE);
							txt.setVisibility(View.VISIBLE);
							findViewById(R.id.txtMainDeleteCall).setVisibility(View.VISIBLE);
							findViewById(R.id.txtMainDeleteAllCalls).setVisibility(View.VISIBLE);
						}
					}

					else
					{
						// Portrait hides each table row whose value is empty instead of blanking
						// it.
						_holderCall._pkupTime.setText(Common.formatDateTime(call.getTripPickupDT()));
						_holderCall._dropTime.setText(Common.formatDateTime(call.getTripDropDT()));
						_holderCall._layoutCallInfo.setVisibility(View.VISIBLE);

						if (dueDt == null)
							_holderCall._rowDueTime.setVisibility(View.GONE);

						else
						{
							_holderCall._rowDueTime.setVisibility(View.VISIBLE);
							_holderCall._dueTime.setText(Common.formatDateTime(dueDt));
						}

						if (call.getPickupAddr().length() == 0)
							_holderCall._rowPickUp.setVisibility(View.GONE);

						else
							_holderCall._rowPickUp.setVisibility(View.VISIBLE);

						if (dropAddr.length() == 0)
							_holderCall._rowDropOff.setVisibility(View.GONE);

						else
							_holderCall._rowDropOff.setVisibility(View.VISIBLE);

						if (call.getAccount().length() == 0)
							_holderCall._rowAccount.setVisibility(View.GONE);

						else
							_holderCall._rowAccount.setVisibility(View.VISIBLE);

						if (call.getComments().length() == 0)
							_holderCall._rowComment.setVisibility(View.GONE);

						else
							_holderCall._rowComment.setVisibility(View.VISIBLE);
					}

					if (_btnSetDestAddr != null)
					{
						if (status.IsOnCall && _callDbId == status.getLastCall().getDbID() && ! _model.getSettings().getSite().isCaliforniaSite())
						{ // Only show if this is the active call
							// Show Set Destination button if we're on this call, no dropoff address is entered, and we're picked up - but not for California
							if (call.getDropAddr().length() == 0 && call.isPickedUp())
								_btnSetDestAddr.setVisibility(View.VISIBLE);

							else
								_btnSetDestAddr.setVisibility(View.GONE);
						}

						else
							_btnSetDestAddr.setVisibility(View.GONE);
					}
				}

				updateStatus();
				populateFunctions();

				if (_model.isTaxiPass() && ! status.IsOnCall && postedStatus.PostedZone == 0)
				{ // Taxipass driver not on a call and not posted: send a post message
					UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_POST);
					msg.setMessage("-1");
					UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
				}
			}

			catch (Exception ex)
			{
				Common.logError(ex, "Main.UpdateViewThread.run");
			}
		}
	}

	/** Charge the customer for the trip through the web service and show the payment summary or the error */
	private class EndOfTripTask extends AsyncTask<Void, Void, WsResp>
	{
		/**
		 * Filled with Locale.US, so decimals use a point; %f prints six places, so a fare of 12.5
		 * becomes fare=12.500000.
		 */
		private static final String WS_URL = "ChargeCustomerWithAirportFee?tripNbr=%s&fare=%f&toll=%f&airportFee=%f&lat=%f&lon=%f";

		/**
		 * The call being charged; a decline updates its count.
		 */
		private CallInfo _call;

		public EndOfTripTask(CallInfo call)
		{
			_call = call;
		}

		@Override
		protected void onPreExecute()
		{
			// Reuses the progress dialog if the meter fare step left it open, otherwise opens it.
			// A wake lock is held until onPostExecute.
			try
			{
				_okDlgMsg = "Connecting to server(" + _model.getSettings().getWSIP() + ")...";

				if (_pDlg == null)
					showDialog(10);

				else
					_pDlg.setMessage(_okDlgMsg);

				_model.acquireWakeLock();
			}

			catch (Exception ex)
			{
				Common.logError(ex, "Main.EndOfTripTask.onPreExecute");
			}
		}

		@Override
		protected WsResp doInBackground(Void... params)
		{
			// Sends the charge synchronously on the background thread. A missing location sends 0
			// for latitude and longitude, and any exception returns null.
			WsResp wsResp = null;

			try
			{
				Location loc = MyLocation.getInstance().getCurrentLocation();
				double lat, lon;

				if (loc != null)
				{
					lat = loc.getLatitude();
					lon = loc.getLongitude();
				}

				else
					lat = lon = 0;

				String url = String.format(Locale.US, WS_URL , _call.getCallNbrText(),
					_call.getMeterFare(), _call.getMeterToll(), _call.getAirportFee(), lat, lon);
				url = WSHelper.getBaseUrlBraintree() + url;
				Common.logMessage("End of Trip: " + url);
				wsResp = WsUtils.sendOkHttpSync(url);
			}

			catch (Exception ex)
			{
				Common.logError(ex, "Main.EndOfTripTask.doInBackground");
			}

			return wsResp;
		}

		@Override
		protected void onPostExecute(WsResp wsResp)
		{
			try
			{
				// Closes the progress dialog first. A successful charge with receipt data shows
				// the payment summary. An error containing "Charge failed:" counts as a decline
				// and is saved on the call, which doEndOfTrip checks next time. Empty error texts
				// fall back to the retry message.
				removeDialog(10);
				_pDlg = null;

				if (wsResp != null && wsResp.Success)
				{
					EndOfTripResp eotr = EndOfTripResp.parseResponse(wsResp.RespData);

					if (eotr.isSuccess())
					{
						if (eotr.getReceiptInfo() != null)
							_model.showPaymentSummary(eotr.getReceiptInfo(), _call);
					}

					else
					{
						_okDlgMsg = eotr.getErrorMessage();

						if (_okDlgMsg.contains("Charge failed:"))
						{ // Credit card charge failed
							_call.incrementCcDeclineCount(); // Increment credit card decline count for this call
							_model.updateCallInDB(_call); // Save credit card decline count for this call
							_appStatus = null; // Clear saved status
						}

						if (_okDlgMsg.trim().isEmpty())
							_okDlgMsg = "There was an error during submission, please press End of Trip button again to retry.";

						_okDlgTitle = Functions.End_of_Trip.toString();
						showDialog(3);
					}
				}

				else
				{
					if (wsResp != null)
						_okDlgMsg = wsResp.ErrorMessage;

					else
						_okDlgMsg = "Web service call failed.";

					if (_okDlgMsg.trim().isEmpty())
						_okDlgMsg = "There was an error during submission, please press End of Trip button again to retry.";

					_okDlgTitle = Functions.End_of_Trip.toString();
					showDialog(3);
				}

				_model.releaseWakeLock();
			}

			catch (Exception ex)
			{
				Common.logError(ex, "Main.EndOfTripTask.onPostExecute");
			}
		}
	}

}
