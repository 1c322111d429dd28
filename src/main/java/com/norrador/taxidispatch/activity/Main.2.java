package com.norrador.taxidispatch.activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.custom.SwitchButton;
import com.norrador.taxidispatch.dialog.OnInputDialogDoneListener;
import com.norrador.taxidispatch.info.AddressInfo;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.util.NetworkStateListener;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Silences nullness warnings on the many unchecked findViewById casts.
 */
@SuppressWarnings("ConstantConditions")
public class Main extends BaseActivity implements View.OnClickListener, OnInputDialogDoneListener,
        CompoundButton.OnCheckedChangeListener
{
    /**
     * Static, so all instances share it, and every onCreate overwrites it from the launching
     * intent's extra.
     */
    protected static boolean DO_END_TRIP = false;

    private static class FuncViewHolder
    {
        View _layoutMainBtns;
        Button _btnStandPost;
        Button _btnZonePost;
        Button _btnSearch;

        int _nbrBtns;
        SwitchButton _sbUberTrips;
        Button _mainFunc;
        Button[] _btns;
        EditText _txtInput;
        TextView _txtMsg;
        View _layoutOtherBtns;
        ImageButton _btnPageLeft;
        ImageButton _btnPageRight;
        Button _btnFuncSend;

        /**
         * The size of _btns is fixed here: 4 for TaxiPass, 8 for landscape, 10 for portrait. Slots
         * stay null until a view is stored in them.
         */
        FuncViewHolder(int nbrBtns) {
            _nbrBtns = nbrBtns;
            _sbUberTrips = null;
            _btns = new Button[nbrBtns];
            _layoutOtherBtns = null;
            _btnPageLeft = null;
            _btnPageRight = null;
        }
    }

    private static class InputView
    {
        View _layout;
        TextView _label;
        EditText _text;
    }

    private static class UberCancelBtn
    {
        View _layoutBtn;
        TextView _txtCancel;
        View _layoutInfo;
        TextView _txtTime;
        TextView _txtInfo;
    }

    private FuncViewHolder _holderFuncs;
    private CallViewHolder _holderCall;
    private int _pageIndex;
    private EnumSet<Functions> _currentFuncs;
    private ArrayList<CallInfo> _previewList;
    private boolean _bLandscape;
    private TextView _txtCallLog;
    private TextView _txtOptions;
    private View _layoutCallLog;
    private View _layoutLog;
    private Button _btnSetDestAddr;
    private AddressInfo _pickedAddr;
    protected AppStatusInfo _appStatus;
    protected long _callDbId;
    private boolean _bExit;
    private boolean _bMenuOpen;
    private boolean _bShowingMore;
    private boolean _bShowTechOptions;
    private boolean _bDoCloseCall;
    private boolean _bShowUberTerms;
    protected String _okDlgMsg;
    protected String _okDlgTitle;
    protected View _parentView;
    protected ProgressDialog _pDlg;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // If any step throws, the rest of the setup is skipped and the exception is only logged.
        // Fields assigned after the failing step keep their defaults, such as null holders or
        // buttons without listeners.
        try {
            _callDbId = -1;
            _bExit = false;
            _bMenuOpen = false;
            _bShowingMore = false;
            _bShowTechOptions = false;
            _bShowUberTerms = false;
            _okDlgMsg = "Message";
            _okDlgTitle = "Title";
            _pDlg = null;
            // Starts empty, so no function counts as current until one is added.
            _currentFuncs = EnumSet.noneOf(Functions.class);
            // 5 is only the starting capacity; the list can grow past it.
            _previewList = new ArrayList<>(5);
            _appStatus = null;
            _txtCallLog = null;
            _txtOptions = null;
            _pickedAddr = null;
            // Check whether the app crashed and what the caller asked for
            android.content.Intent intent = getIntent();
            // Missing extras default to false, so a plain launch means no crash message, no end of
            // trip and no close-call request.
            boolean bAppCrashed = intent.getBooleanExtra("com.norrador.taxidispatch.appcrashed", false);
            DO_END_TRIP = intent.getBooleanExtra("com.norrador.taxidispatch.activity.main.end_of_trip", false);
            _bDoCloseCall = intent.getBooleanExtra("com.norrador.taxidispatch.activity.main.close_call", false);
            _model = AppModel.getInstance();
            checkModelInitialized(true);
            SettingInfo settings = _model.getSettings();
            // The layout chosen here decides which view ids exist. Every findViewById below
            // depends on it, so this must come first.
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
            _parentView = (View)findViewById(R.id.parentLayout); // parent view of the page
            _logView = (TextView)findViewById(R.id.txtLog);
            // Defaults the log container to the log text view. Landscape replaces it with the
            // separate log view further down.
            _layoutLog = _logView;

            TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
            txtTitle.setOnClickListener(this);
            // TaxiPass swaps the title text for an image and hides the emergency title. It uses
            // four function buttons, the TaxiPass layout blocks are shown and the single function
            // button is hidden.
            if(_model.isTaxiPass()) {
                txtTitle.setVisibility(View.GONE);
                findViewById(R.id.imgTaxiPass).setOnClickListener(this);
                findViewById(R.id.imgTaxiPass).setVisibility(View.VISIBLE);
                findViewById(R.id.txtTitleEmergency).setVisibility(View.GONE);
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
                // Landscape holds eight function buttons, matching btnMainFunc1 to btnMainFunc8
                // below.
                if (_bLandscape)
                    _holderFuncs = new FuncViewHolder(8);
                else {
                    _holderFuncs = new FuncViewHolder(10);
                    findViewById(R.id.layoutFuncBtn).setVisibility(View.VISIBLE);
                    findViewById(R.id.layoutFunctions).setVisibility(View.GONE);
                    Button btnFuncMain = (Button)findViewById(R.id.btnFuncMain);
                    // Portrait starts with the main button preset to close a canceled call. Its
                    // tag carries the function, separate from its label.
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
            _holderFuncs._sbUberTrips = (SwitchButton)findViewById(R.id.sbUberTrips);
            _holderFuncs._sbUberTrips.setOnCheckedChangeListener(this);
            // Uber cancel button initialization
            _holderCall._uberBtn = new UberCancelBtn();
            _holderCall._uberBtn._layoutBtn = findViewById(R.id.layoutUberCancel);
            // The view's tag stores the Functions value this control stands for.
            _holderCall._uberBtn._layoutBtn.setTag(Functions.Uber_Cancel);
            _holderCall._uberBtn._txtCancel = (TextView)findViewById(R.id.txtUberCancel);
            _holderCall._uberBtn._layoutInfo = findViewById(R.id.layoutUberCancelInner);
            _holderCall._uberBtn._txtTime = (TextView)findViewById(R.id.txtUberCancelTime);
            _holderCall._uberBtn._txtInfo = (TextView)findViewById(R.id.txtUberCancelInfo);
            if(_bLandscape) {
                // Call info
                _holderCall._comments.setMovementMethod(android.text.method.ScrollingMovementMethod.getInstance());
                _holderCall._pkupMap = (TextView)findViewById(R.id.txtMainCallPMap);
                _holderCall._dropMap = (TextView)findViewById(R.id.txtMainCallDMap);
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
                // While AppModel.BLOCK_TYPING is set, every edit is wiped after it lands and a
                // toast explains why. The field stays editable; only its content is discarded.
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
                // In landscape the log container is the wrapping view, not the text view alone.
                _layoutLog = (View)findViewById(R.id.logView);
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
                // In portrait the sign-out tag sits on the whole layout. In landscape it sits on
                // the text view.
                findViewById(R.id.layoutMainSignOut).setTag(Functions.Sign_Out);
                // Top Menu Gui
                findViewById(R.id.txtTitleMenu).setVisibility(View.VISIBLE);
                findViewById(R.id.txtTitleMenu).setOnClickListener(this);
            }

            // Null when the current layout has no such button, so the listener is attached only if
            // it exists.
            _btnSetDestAddr = (Button)findViewById(R.id.btnMainSetDestAddr);
            if (_btnSetDestAddr != null)
                _btnSetDestAddr.setOnClickListener(this);
            // Autodetect Google Map links, only if GoogleMap app allowed
            if (!settings.isBlockAppsEnabled() && settings.isGoogleMapEnabled())
            {
                // The auto-link mask takes effect when text is next set on these views. Text
                // already shown is not relinked.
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
            // The hide-log button exists only in the landscape layout.
            if(_bLandscape)
                findViewById(R.id.btnHideLog).setOnClickListener(this);
            // The help entry in the title bar appears only for California sites.
            if (settings.getSite().isCaliforniaSite()) {
                View txtTitle_Help = findViewById(R.id.txtTitleHelp);
                txtTitle_Help.setVisibility(View.VISIBLE);
                txtTitle_Help.setOnClickListener(this);
            }

            _holderCall._pkupAddr.setOnClickListener(this);
            _holderCall._dropAddr.setOnClickListener(this);
            _holderCall._comments.setOnClickListener(this);

            TextView txtVirtualMeter = (TextView)findViewById(R.id.txtVirtualMeter);
            // The virtual meter view is optional in the layout, so it is only wired when present.
            if(txtVirtualMeter != null) txtVirtualMeter.setOnClickListener(this);

            // Check the connections when sign-in is required and VeriFone is connected
            if (settings.isMustSignInOn() && settings.isVeriFoneConnected())
                _model.checkConnections();

            // If the app crashed show a message
            if(bAppCrashed)
                setFeedbackText("The app crashed but has been restarted...");

            // If the driver is an Uber driver who can accept the Uber terms then
            // flag the Uber terms to be shown
            final GlobalVariables.SignedInStatus status = GlobalVariables.getSignedInStatus(getApplicationContext());
            // Only sets a flag here; nothing in this method shows the terms. Both the Uber
            // attribute and the ability to accept are required.
            if (status.DriverInfo.hasUberAttribute() && status.canAcceptUberTerms()) {
                _bShowUberTerms = true;
            }
        }
        catch(Exception e) {
            Common.logError(e, "Main.onCreate");
        }
    }

    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        // Only logs. The new intent's extras are not read and setIntent is not called, so
        // DO_END_TRIP, the close-call flag and getIntent() keep the values from onCreate.
        Common.logMessage("Main.onNewIntent");
    }

    /**
     * Back never closes this screen, because the base handler is not called. In landscape each
     * check below takes the press and stops, in this order: input panel, technician options, page
     * back, other functions, then doNextCall(false). If none of them takes it, or in portrait, the
     * press only shows dialog 5 when there is no data connection.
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
            // Leaving technician options rebuilds the function buttons and takes the press.
            if (_bShowTechOptions) {
                _bShowTechOptions = false;
                populateFunctions();
                return;
            }
            // Each press steps back one function page until page 0. Only after that does back fall
            // through to hiding other functions.
            if (_pageIndex > 0) {
                _pageIndex--;
                populateFunctions();
                return;
            }
            if (_holderFuncs._layoutOtherBtns.getVisibility() == View.VISIBLE) {
                showOtherFunctions(false);
                return;
            }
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
        // Returning true makes the inflated menu show.
        return true;
    }
}
