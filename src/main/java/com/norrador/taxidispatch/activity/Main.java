package com.norrador.taxidispatch.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.norrador.taxidispatch.custom.SwitchButton;
import com.norrador.taxidispatch.dialog.OnInputDialogDoneListener;
import com.norrador.taxidispatch.info.AddressInfo;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * One instance handles view clicks, input-dialog results and toggle changes, so each callback has
 * to tell its sources apart by view or id.
 */
public class Main extends BaseActivity implements View.OnClickListener, OnInputDialogDoneListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Request codes must stay distinct from each other so each result can be matched to its
	 * request.
	 */
	private final static int REQUEST_CODE_SPEACH = 2;
	private final static int REQUEST_PLACE_PICKER = 3;

	/**
	 * Dialog ids run 1 to 28 with no repeats; a new dialog needs an unused number. They are a
	 * separate id space from the request codes above, so overlapping values there do not clash.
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
	private static final int DIALOG_MSG = 23;
	private static final int DIALOG_CONFIRM_DELETE_PREVIEW = 24;
	private static final int DIALOG_UBER_TERMS = 25;
	private static final int DIALOG_UBER_CALL_PAX = 26;
	private static final int DIALOG_CONFIRM_UBER_CANCEL = 27;
	private static final int DIALOG_CONFIRM_UBER_NO_SHOW = 28;

	private static final String URL_ASC_HELP = "https://docs.google.com/document/d/1zcCN4hE2UCpLFixUp7P_rBQPGGHeh9wLGmUAh2NeI2M/mobilebasic";
	private static final String URL_SAN_HELP = "https://docs.google.com/document/d/11-EQt5-5anfMhQLZ21UAjqrREjjJWNuac3nYSzCwQ28/mobilebasic";
	private static final String URL_CYC_HELP = "https://docs.google.com/document/d/1erEnvaBPIozvLc1wgqYuH9tNn0sHNMV_H5fd6rXC-gc/mobilebasic";

	public static final String INTENT_EXTRA_DO_END_OF_TRIP = "com.norrador.taxidispatch.activity.main.end_of_trip";
	public static final String INTENT_EXTRA_DO_CLOSE_CALL = "com.norrador.taxidispatch.activity.main.close_call";
	public static final String INTENT_EXIT = "com.norrador.taxidispatch.activity.main.exit";

	/**
	 * Call-id value meaning no call.
	 */
	private static final long ID_NO_CALL = -1;

	private static final String TXT_DLG_TITLE_EXIT = "Exit Main";
	private static final String TXT_DLG_TITLE_REQ_TALK = "Request To Talk";
	private static final String TXT_DLG_MSG_REQ_TALK = "Are you sure you want to send a Request-To-Talk message to dispatch?";
	/**
	 * Arguments in order: allowed distance, stand number, actual distance. All three are %d, so
	 * they must be integer types; a double throws IllegalFormatConversionException.
	 */
	private static final String TXT_DLG_MSG_POST_PROX = "Post not allowed. You must be within %d feet of stand %d to post in to it. You are %d feet away.";
	/**
	 * Seconds must be passed as an integer type.
	 */
	private static final String TXT_DLG_MSG_FREQ = "Too frequent.  Try again in %d seconds.";
	private static final String TXT_DLG_MSG_EOT = "Are you sure you want to charge the passenger's stored credit card for this trip now?";

	/**
	 * %.2f shows two decimals, so 7.5 prints as "7.50".
	 */
	private static final String TXT_CONFIRM_FARE = "Is %.2f the correct fare amount?  Once set, it cannot be changed.";

	private static final String TXT_BTN_CALL_CANCELED = "Call Canceled. Tap to Close Call.";

	/**
	 * Queue position first, then zone: 3 and 12 give "#3 in zone 12".
	 */
	private static final String STATUS_POSTED = "#%d in zone %d";
	private static final String STATUS_NOT_POSTED = "Not Posted";
	/**
	 * %tM and %tS each take their own argument, so the time value has to be passed twice. A long
	 * counts as epoch milliseconds: 125000 gives "02:05". An hour or more wraps, because these are
	 * minutes of the hour in the default time zone.
	 */
	private static final String STATUS_ON_BREAK = "On Break %tM:%tS";
	private static final String STATUS_PICKED_UP = "Ride In Progress";
	private static final String STATUS_WAITING_FOR_NO_SHOW = "No Show sent, wait for approval...";
	private static final String STATUS_NOT_POSTED_BIDS_OFF = "Not Posted, Bids Off";
	private static final String STATUS_ON_TRIP = "On Trip";
	private static final String STATUS_METER_ON = "Meter On";

	private static final String TEXT_AUTO_POST = "-1";
	private static final String TEXT_ZERO = "0";
	private static final String TEXT_UPDATE_PSTAND = "59";
	private static final String TEXT_JOIN_PSTAND = "60";
	private static final String MSG_END_OF_TRIP_ERR = "There was an error during submission, please press End of Trip button again to retry.";
	private static final String MSG_END_OF_TRIP_DECLINED = "Credit card has already been declined. Please have the passenger pay in the cab.";
	private static final String TEXT_END_OF_TRIP_BTN = "End of Trip...\nProcess App Payment";

	private static final String URL_SAN_G_REQ_ROUTE = "https://docs.google.com/forms/d/e/1FAIpQLSeRsjKVJ54TGK1uPo_FVbbWcCtA_YDjmI5SCp1MDMgNdwbgPQ/viewform";
	private static final String URL_ASC_REQ_ROUTE = "https://docs.google.com/forms/d/e/1FAIpQLSdXk9iM41FIbrxcUtV9Br3w1hv1gnFKC0JPLqYaZDIf3wsvrg/viewform";
	private static final String URL_DEN_HELP = "https://docs.google.com/document/d/12cKUaOhcmPpHe4h4WhOb_HmjOTRyWcmInVAlYeo5Jqw/mobilebasic";
	private static final String URL_UBER_TERMS = "https://files.example/UberTerms.html";

	protected String _okDlgTitle;
	protected String _okDlgMsg;
	private Dialog _dlgWebView;

	protected long _callOnSiteTime;

	protected View _parentView;
	private PreviewHolder _holderPreview;
	private CallViewHolder _holderCall;
	private FuncViewHolder _holderFuncs;
	private TextView _txtOptions;
	private View _layoutLog;
	private TextView _txtCallLog;
	private View _layoutCallLog;
	private boolean _bMenuOpen;
	private Functions _funcClicked;
	private EnumSet<Functions> _currentFuncs;
	private int _pageIndex;
	private boolean _bShowingMore;
	private Button _btnSetDestAddr;
	private EditText _txtRate;
	private EditText _txtFare;
	private double _eotFare;
	private AddressInfo _pickedAddr;
	private boolean _bLandscape;
	private ArrayList<CallInfo> _previewList;
	private boolean _bDoCloseCall;
	private boolean _bShowTechOptions;
	private boolean _bShowUberTerms;
	private boolean _bExit;

	protected AppStatusInfo _appStatus;

	protected ProgressDialog _pDlg;
	protected long _callDbId;

	/**
	 * Static, so it is shared by every instance of this activity and outlives a single instance
	 * within the process.
	 */
	protected static boolean DO_END_TRIP = false;

	private final Runnable _exitTask = () -> doSignOut();

	private final Runnable _redrawScreenTask = new Runnable() {
		@Override
		public void run() {
			// The redraw can be posted before the parent view is assigned; it does nothing until
			// then.
			if (_parentView != null) {
				_parentView.invalidate();
			}
		}
	};

	private final Runnable _updateStatusTask = () -> updateStatus();

	private static class PreviewHolder {
		int _currentIndex;
		TextView _txtListNbr;
		TextView _txtCallNbr;
		TextView _txtType;
		TextView _txtName;
		TextView _txtDueTime;
		TextView _txtPickup;
		TextView _txtDest;
		TextView _txtAcct;
		TextView _txtNotes;
		TextView _txtStatus;
		ImageView _imgPrev;
		ImageView _imgNext;
		boolean _isVisible;
	}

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
		int _nbrBtns;
		Button[] _btns;
		ImageButton _btnPageLeft;
		ImageButton _btnPageRight;
		SwitchButton _sbUberTrips;

		/**
		 * Slots in the button array stay null until filled, and a negative count throws
		 * NegativeArraySizeException. The optional page buttons, other-buttons layout and switch
		 * start null, so any code using them must check for null first.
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

}
