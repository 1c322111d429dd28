/*
 * Shows a fare meter as overlay windows from a foreground service: a collapsed meter, an expanded
 * meter with switchable bottom screens, and a draggable launcher icon. Local broadcasts and start
 * commands show, hide or refresh them. updateViews refreshes both windows from the current call
 * and from either the OBD meter or VirtualMeterManager, as chosen by _bUseGalsarenOBD. Driver
 * actions open dialogs whose answers come back by DLG_ID through onDialogAction and
 * onInputDialogDone. A stop or destination change passes through doPickAddress, doGetMiles,
 * doGetRate, a confirm dialog, doUpdateTrip and finishUpdateTrip, sharing _tripChange, _rateResp
 * and PickedAddress, while WebServiceTask makes the server calls.
 */
package com.norrador.taxidispatch.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.location.Location;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.InvisibleActivity;
import com.norrador.taxidispatch.activity.PaymentSummary;
import com.norrador.taxidispatch.activity.SpeedsterPhoto;
import com.kyleduo.switchbutton.SwitchButton;
import com.norrador.taxidispatch.dialog.DlgAgreeAddStop;
import com.norrador.taxidispatch.dialog.DlgCustomRounded;
import com.norrador.taxidispatch.dialog.DlgEndOfTrip;
import com.norrador.taxidispatch.dialog.DlgEndTripPay;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.dialog.OnInputDialogDoneListener;
import com.norrador.taxidispatch.info.AddressInfo;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.PaymentInfo;
import com.norrador.taxidispatch.info.PersistentMsg;
import com.norrador.taxidispatch.info.PremiumReceiptInfo;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.info.VMFeeInfo;
import com.norrador.taxidispatch.info.VirtualMeterInfo;
import com.norrador.taxidispatch.info.WSGenericResp;
import com.norrador.taxidispatch.serial.GalsarenOBDManager;
import com.norrador.taxidispatch.serial.NtsPimPacket;
import com.norrador.taxidispatch.udp.EndOfTripResp;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.AppSyncManager;
import com.norrador.taxidispatch.util.DBAdapter;
import com.norrador.taxidispatch.util.HereRouteAPI;
import com.norrador.taxidispatch.util.MoneyAmt;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.Sound;
import com.norrador.taxidispatch.util.VirtualMeterManager;
import com.norrador.taxidispatch.util.WSHelper;
import com.norrador.taxidispatch.webservice.WsResp;
import com.norrador.taxidispatch.webservice.WsUtils;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Overlay service that shows the fare meter as a floating window above other apps. The meter has a
 * collapsed and an expanded layout, and there is a separate floating app icon. Fare data comes
 * from the OBD meter when _bUseGalsarenOBD is set and from VirtualMeterManager otherwise. Most
 * handlers branch on that flag, so a change to one path usually needs a matching change in the
 * other.
 */
public class FloatingMeterService extends Service implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        OnDialogActionListener, OnInputDialogDoneListener,
        View.OnLongClickListener, Transition.TransitionListener {

    // Broadcast actions for other app components
    public static final String ACTION_SHOW = "intent.action.show_floating_meter";
    /**
     * Each action here is registered in onCreate and handled by _bcReceiver. ACTION_HIDE clears
     * the window state, while ACTION_HIDE_WINDOW keeps it so that ACTION_SHOW_WINDOW can bring
     * back the same layout, collapsed or expanded.
     */
    public static final String ACTION_HIDE = "intent.action.hide_floating_meter";
    public static final String ACTION_SHOW_WINDOW = "intent.action.show_floating_meter_window";
    public static final String ACTION_HIDE_WINDOW = "intent.action.hide_floating_meter_window";
    public static final String ACTION_SHOW_ICON_WINDOW = "intent.action.show_floating_icon_window";
    public static final String ACTION_HIDE_ICON_WINDOW = "intent.action.hide_floating_icon_window";
    /**
     * On ACTION_INFO_CHANGED the receiver re-reads the OBD setting. It opens the meter only when
     * nothing is shown and the OBD meter is in use; in every other case it just refreshes the
     * views.
     */
    public static final String ACTION_INFO_CHANGED = "intent.action.meter_info_changed";
    public static final String ACTION_RATE_SET = "intent.action.meter_rate_set";
    /**
     * On ACTION_ADDR_PICKED the receiver starts pricing a stop or destination change through
     * doGetMiles, which reads the static PickedAddress set from outside this class.
     */
    public static final String ACTION_ADDR_PICKED = "intent.action.addr_picked";
    public static final String ACTION_SHOW_ERROR = "intent.action.show_error";
    public static final String ACTION_PIM_STATUS = "intent.action.pim_status";

    // Picked address from invisible activity
    public static AddressInfo PickedAddress = null;

    // State for windows (collapsed vs expanded, or not visible)
    enum WindowState {
        /**
         * hideMeter(false) removes the attached view but leaves COLLAPSED or EXPANDED in place, so
         * showWindow can add the same layout back. Only hideMeter(true) sets NOT_VISIBLE, and
         * isWindowVisible reports visible for any other value.
         */
        NOT_VISIBLE,
        COLLAPSED,
        EXPANDED
    }

    // Layout animation duration
    private static final int ANIMATION_DURATION = 200;

    // Trip state flags
    private static final int TRIP_STATE_APP = 0x01;
    /**
     * updateViews ORs these bits together from the current call. For example, a premium app trip
     * with a guaranteed rate gives 0x01 | 0x02 | 0x08 = 0x0B. doPayment asks for confirmation only
     * when both 0x02 and 0x08 are set.
     */
    private static final int TRIP_STATE_PAY_BY_APP = 0x02;
    private static final int TRIP_STATE_PAY_IN_CAB = 0x04;
    private static final int TRIP_STATE_UPFRONT_PRICED = 0x08;
    private static final int TRIP_STATE_FLAT_RATE = 0x10;

    // Collapsed/expanded window views
    private View _viewCollapsed;
    /**
     * Both meter layouts are inflated once in initWindows and then added to or removed from the
     * window manager as the state changes; they are never re-inflated.
     */
    private View _viewExpanded;
    // App Icon
    private View _vFloatingIcon;

    // ViewHolder pattern for speed
    private ViewHolder _collapsedViews;
    /**
     * Both holders use one class, but each is filled with a different subset of controls, so a
     * field its layout lacks stays null and must not be used for that window.
     */
    private ViewHolder _expandedViews;
    // Window state
    private WindowState _windowState;

    // Main window manager
    private WindowManager _windowManager;
    // Layout params for collapsed/expanded views
    private WindowManager.LayoutParams _paramsCollapsed;
    /**
     * _paramsExpanded copies its x from _paramsCollapsed in showExpanded, so the expanded window
     * opens at the same horizontal offset from the right edge as the collapsed one.
     */
    private WindowManager.LayoutParams _paramsExpanded;
    /**
     * _paramsIcon is changed by the icon's touch listener. Its snapped position is saved under the
     * icon preference keys and restored in initWindows.
     */
    private WindowManager.LayoutParams _paramsIcon;

    // Virtual meter manager
    private VirtualMeterManager _manager;
    // Selected and clicked fees
    private VMFeeInfo _selectedFee;
    /**
     * _clickedFee holds the fee row the driver tapped while its confirm dialog is open. It becomes
     * _selectedFee only when DLG_ID_CONFIRM_FEE is confirmed. updateViews reloads _selectedFee
     * from the call or the manager on every refresh.
     */
    private VMFeeInfo _clickedFee;
    // OBD usage flag
    private boolean _bUseGalsarenOBD;

    // Dialogs
    private DlgCustomRounded _dlgProgress;
    /**
     * Each showProgressDlg call replaces _dlgProgress, and the error and confirm paths dismiss it,
     * so they depend on a progress dialog having been shown first. _dlgEndOfTrip is kept so that
     * the charge result can update the same dialog later.
     */
    private DlgEndOfTrip _dlgEndOfTrip;

    // Bottom screen type for expanded view
    enum BottomScreenType {
        TRIP_SETTINGS,
        FARE_DETAILS,
        ADD_FARE;
    }

    /**
     * The screen chosen for the lower part of the expanded window. It starts as ADD_FARE, is
     * switched by the label taps and toggleSwitchViews, and is applied by showBottomScreen.
     */
    private BottomScreenType _bottomScreen;

    // Controls for expanded views
    private RelativeLayout _layoutParent;
    /**
     * _layoutSwitch is the two-way tab strip whose slider view is moved through _constraintSet.
     */
    private ConstraintLayout _layoutSwitch;
    /**
     * animateBottomView re-anchors _layoutScroll either below the total row or at the top of
     * _layoutParent.
     */
    private ScrollView _layoutScroll;

    /**
     * The rotation of _imgBottomResize also records the state of the bottom panel: 180 means it is
     * folded below the total, and 0 means it is stretched to the top.
     */
    private ImageView _imgBottomResize;

    /**
     * Cloned from _layoutSwitch in initWindows. toggleSwitchViews edits this copy and applies it
     * back, so it has to keep matching the layout's current constraints.
     */
    private ConstraintSet _constraintSet;

    /**
     * _autoTrans animates the slider in _layoutSwitch and _autoTrans2 animates the bottom panel
     * resize. Both last ANIMATION_DURATION milliseconds.
     */
    private AutoTransition _autoTrans;
    private AutoTransition _autoTrans2;

    // Handler for running stuff on UI thread
    private Handler _handler;
    // Flag to indicate we are updating views, so event handlers should ignore
    private boolean _bUpdatingViews;
    // Flag for cancelled progress dialog
    private boolean _bProgressCancelled;

    // Current trip state (see TRIP_STATE_* flags above)
    private int _tripState;

    // Rate response from WS call for getting new rate and updating trip
    private RateResponse _rateResp;

    // Miles/time estimates from Here API call and drop location used for
    // rate requests
    private double _milesEst;
    /**
     * Set from the route result in doGetMiles and reset by initTripChange. These values go out
     * with the rate request and, once the change is accepted, become the call's upfront miles and
     * minutes.
     */
    private double _timeEst;
    /**
     * Drop coordinates are plain degrees. They are the picked address for a destination change,
     * and otherwise the call's drop point divided by 1E6.
     */
    private double _dropLat;
    private double _dropLon;

    // Enumeration to keep track of current trip change
    private enum TripChange {
        ADD_STOP,
        CHANGE_DEST,
        REMOVE_STOP
    }
    // Current trip change
    private TripChange _tripChange;
    /**
     * A one-based index into the call's added stops. doGetMiles, showConfirmRateDlg and
     * finishUpdateTrip subtract 1 before using it, so the value 1 means the first stop.
     */
    private int _stopToRemove;

    // Flag to track if extended time is on
    private boolean _bExtendedTimeOn;

    /**
     * Set when the OBD meter must report time off before the charge can start. The first
     * updateViews that sees time off clears the flag and runs doPayment(false).
     */
    private boolean _bDoPayment;

    /**
     * The start of the expanded window's 10-second idle period. The value -1 pauses auto-collapse
     * while a dialog or the address picker is open, and the dialog handlers set it back to the
     * current time when the driver backs out.
     */
    private long _bottomExpandedTime;

    // For network debugging, below variables will track Rx/Tx Bytes
    private long _lastRx;
    /**
     * Counters from the previous _logNetworkStats run. A _lastRx of 0 marks the first run, which
     * only records _origTotal as the baseline.
     */
    private long _lastTx;
    private long _origTotal;

    // For Speedster
    private boolean _bTakePhoto;

    /**
     * Non-null while an ExtendedTimeTask is scheduled. updateViews creates one only when this is
     * null, and setting it to null makes the next run of the task stop.
     */
    private ExtendedTimeTask _extendedTimeTask;

    /**
     * A periodic updater for the wait-time charge. It holds the service through a WeakReference so
     * that a queued run does not keep a destroyed service alive. It checks _extendedTimeTask on
     * each run so that onDestroy can stop it.
     */
    private static class ExtendedTimeTask implements Runnable {
        private final WeakReference<FloatingMeterService> _ref;

        ExtendedTimeTask(FloatingMeterService ref) {
            _ref = new WeakReference<>(ref);
        }

        @Override
        public void run() {
            try {
                FloatingMeterService ref = _ref.get();
                // The task stops when the service has been collected or onDestroy has cleared the
                // field. In both cases it does not post itself again.
                if (ref == null || ref._extendedTimeTask == null) return;

                CallInfo call = AppStatusInfo.getStatus(ref.getApplicationContext(), true).getLastCall(true);
                // With no current call the task ends and clears the field, so the next updateViews
                // for a guaranteed-rate call can start a new one.
                if (call == null) {
                    ref._extendedTimeTask = null;
                    return;
                }
                // While the call is in extended time, the fee is refreshed every 2 seconds.
                // Otherwise the task only polls every 10 seconds for extended time to begin.
                if (call.isInExtendedTime(true)) {
                    // If the wait row is already visible, only its text is updated. If the row is
                    // hidden, for example because the expanded window is attached, updateViews
                    // decides whether the row appears and how its switch is set.
                    if (ref._collapsedViews.layoutWait.isShown()) {
                        int minutes = call.getExtendedTimeMinutes(true);
                        // The fee is whole minutes times the per-minute setting. For example, 7
                        // minutes at 0.50 gives 3.50, which is shown, stored on the call and
                        // written to the database.
                        double amt = (double) minutes * AppModel.getInstance().getSettings().getExtendedTimeFee();
                        ref._collapsedViews.txtWait.setText(Common.formatMoney(amt));
                        call.setExtendedTimeFee(amt);
                        AppModel.getInstance().updateCallInDB(call);
                    } else {
                        ref.updateViews();
                    }
                    ref._handler.postDelayed(this, 2000);
                } else {
                    ref._handler.postDelayed(this, 10000);
                }
            } catch (Exception ex) {
                Common.logError(ex, "FloatingMeterService.ExtendedTimeTask.run");
            }
        }
    }

    private final Runnable _logNetworkStats = new Runnable() {
        @Override
        public void run() {
            // onDestroy sets _windowManager to null, so this check ends the logging loop once the
            // service is destroyed.
            if (_windowManager == null) return;
            try {
                // TrafficStats counts are cumulative per app UID, so each log line reports the
                // difference from the previous sample.
                final int uid = android.os.Process.myUid();
                long rx = TrafficStats.getUidRxBytes(uid);
                long tx = TrafficStats.getUidTxBytes(uid);
                long total = rx + tx;
                // The first sample only sets the baseline. For example, rx 1000 and tx 500 give
                // _origTotal 1500. A later sample of 1300 and 600 logs deltas of 300 and 100 and a
                // running total of 400.
                if (_lastRx == 0) {
                    _origTotal = total;
                } else {
                    Common.logMessage(String.format(Locale.US, "+++ Delta Rx = %d, Delta Tx = %d",
                            rx - _lastRx, tx - _lastTx));
                    Common.logMessage(String.format(Locale.US, "+++ Total Bytes = %d", total - _origTotal));
                }
                _lastRx = rx;
                _lastTx = tx;
                // Reposts itself once a minute on the main-thread handler. onDestroy also removes
                // it from the queue.
                _handler.postDelayed(this, 60000);
            } catch (Exception ex) {
                Common.logError(ex, "FloatingMeterService.logNetworkStats");
            }
        }
    };

    /**
     * Auto-collapse for the expanded window. It is first posted 10 seconds after btnExpand and
     * then checks once a second. It stops once the window is collapsed and waits while
     * _bottomExpandedTime is -1. Otherwise it collapses once more than 10000 ms have passed, for
     * example at a check 10.5 seconds after the last tap.
     */
    private final Runnable _hideExpandedViewTask = () -> {
        // Hide expanded view after 10 seconds
        if (_windowState == WindowState.COLLAPSED) {
            return;
        }
        long now = System.currentTimeMillis();
        if (_bottomExpandedTime != -1) {
            long diff = now - _bottomExpandedTime;
            if (diff > 10000) {
                checkCollapsedShowing();
                return;
            }
        }
        // Reschedules itself until one of the exits above is taken; btnMinimize also removes it
        // from the handler.
        _handler.postDelayed(this._hideExpandedViewTask, 1000);
    };

    /**
     * Folds the bottom panel back below the total once more than 10 seconds have passed since
     * _bottomExpandedTime. animateBottomView posts this task when it stretches the panel and
     * removes it when it folds the panel.
     */
    private final Runnable _checkCollapseBottomTask = () -> {
        long now = System.currentTimeMillis();
        long diff = now - _bottomExpandedTime;
        if (diff > 10000) {
            animateBottomView(true);
        } else {
            _handler.postDelayed(this._checkCollapseBottomTask, 1000);
        }
    };

    // Receives actions from other app components to show/hide/update meter
    private final BroadcastReceiver _bcReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // LocalBroadcastManager delivers on the main thread, so the view work below needs no
            // handler post. Any exception is logged and the broadcast is otherwise dropped.
            try {
                if (ACTION_SHOW.equals(intent.getAction())) {
                    // The reshow extra makes showMeter remove and re-add the collapsed window even
                    // when a window is already visible.
                    showMeter(intent.getBooleanExtra("com.norrador.taxidispatch.reshow", false));
                } else if (ACTION_HIDE.equals(intent.getAction())) {
                    hideMeter(true);
                } else if (ACTION_HIDE_WINDOW.equals(intent.getAction())) {
                    hideMeter(false);
                } else if (ACTION_SHOW_WINDOW.equals(intent.getAction())) {
                    showWindow(false);
                } else if (ACTION_HIDE_ICON_WINDOW.equals(intent.getAction())) {
                    setIconWindowVisible(false);
                } else if (ACTION_SHOW_ICON_WINDOW.equals(intent.getAction())) {
                    setIconWindowVisible(true);
                } else if (ACTION_INFO_CHANGED.equals(intent.getAction())) {
                    // The OBD flag is read again here because the settings may have changed since
                    // the last refresh.
                    _bUseGalsarenOBD = AppModel.getInstance().getSettings().isGalsarenOBD();
                    if (_windowState == WindowState.NOT_VISIBLE && _bUseGalsarenOBD) {
                        showMeter(false);
                    } else {
                        updateViews();
                    }
                } else if (ACTION_RATE_SET.equals(intent.getAction())) {
                    updateBottomView();
                } else if (ACTION_ADDR_PICKED.equals(intent.getAction())) {
                    doGetMiles();
                } else if (ACTION_PIM_STATUS.equals(intent.getAction())) {
                    updateViews();
                } else if (ACTION_SHOW_ERROR.equals(intent.getAction())) {
                    // The dialog opens only for a non-null message; an error action without the
                    // extra is ignored.
                    String err = intent.getStringExtra("com.norrador.taxidispatch.err_msg");
                    if (err != null) {
                        showMessageDlg(err);
                    }
                }
            } catch (Exception ex) {
                Common.logError(ex, "FloatingMeterService.bcReceiver.onReceive");
            }
        }
    };

    // Shared preferences for saved window positions
    private static final String PREF_NAME = "com.norrador.taxidispatch.pref.floatingmeter";
    /**
     * These keys hold the saved x and y of the collapsed meter and of the icon. A value of -1 in
     * either coordinate means nothing was saved; see getPrefXY.
     */
    private static final String PREF_X = "windowX";
    private static final String PREF_Y = "windowY";
    private static final String PREF_X_ICON = "iconWindowX";
    private static final String PREF_Y_ICON = "iconWindowY";

    /**
     * Ids passed to the dialogs and returned in onDialogAction or onInputDialogDone to tell which
     * dialog answered. Each one must stay unique within this list.
     */
    private static final int DLG_ID_END_TRIP = 1;
    private static final int DLG_ID_SET_TOLL = 2;
    private static final int DLG_ID_CONFIRM_FEE = 3;
    private static final int DLG_ID_REMOVE_FEE = 4;
    private static final int DLG_ID_REMOVE_TOLL = 5;
    private static final int DLG_ID_MESSAGE = 6;
    private static final int DLG_ID_PROGRESS = 7;
    private static final int DLG_ID_TRY_AGAIN_GET_ESTIMATE = 8;
    private static final int DLG_ID_TRY_AGAIN_GET_RATE = 9;
    private static final int DLG_ID_TRY_AGAIN_UPDATE_TRIP = 10;
    private static final int DLG_ID_CONFIRM_RATE = 11;
    private static final int DLG_ID_END_OF_TRIP_DLG = 12;
    private static final int DLG_ID_END_OF_TRIP_ERROR = 13;
    private static final int DLG_ID_TOO_MANY_DECLINES = 14;
    private static final int DLG_ID_END_TRIP_PAY = 15;
    private static final int DLG_ID_COPAY = 16;
    private static final int DLG_ID_FLAT_RATE = 17;
    private static final int DLG_ID_SHORT_METER = 18;
    private static final int DLG_ID_REMOVE_FLAT_RATE = 19;
    private static final int DLG_ID_SHORT_METER_PAY = 20;
    private static final int DLG_ID_REMOVE_STOP = 21;
    private static final int DLG_ID_SHORT_METER_UBER = 22;
    private static final int DLG_ID_FEES_TOTAL = 23;

    /**
     * Ids assigned to the rows built in populateFeesAndSpecials. onClick matches them in the same
     * switch as the layout's R.id values.
     */
    private static final int VIEW_ID_ADD_TOLL = 1;
    private static final int VIEW_ID_ADD_STOP = 2;
    private static final int VIEW_ID_ENTER_COPAY = 3;
    private static final int VIEW_ID_FLAT_RATE = 4;
    private static final int VIEW_ID_CHANGE_DEST = 5;
    private static final int VIEW_ID_REMOVE_STOP = 6;
    private static final int VIEW_ID_FEES_TOTAL = 7;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding clients get FloatingMeterBinder, whose getService returns this instance for
        // direct calls such as isWindowVisible, hideWindow and showWindow.
        return _binder;
    }

    public class FloatingMeterBinder extends Binder {
        public FloatingMeterService getService() {
            return FloatingMeterService.this;
        }
    }

    private final IBinder _binder = new FloatingMeterBinder();

    @Override
    public void onCreate() {
        super.onCreate();

        Common.logMessage("FloatingMeterService.onCreate...");
        // The service starts with no window attached; showMeter adds the collapsed window later.
        _windowState = WindowState.NOT_VISIBLE;
        _bUpdatingViews = false;
        _bProgressCancelled = false;
        _bUseGalsarenOBD = false;
        _bExtendedTimeOn = true;
        _bDoPayment = false;

        _viewCollapsed = null;
        _viewExpanded = null;
        _windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        _collapsedViews = new ViewHolder();
        _expandedViews = new ViewHolder();
        _bottomScreen = BottomScreenType.ADD_FARE;
        _manager = VirtualMeterManager.getInstance();
        _selectedFee = null;
        _clickedFee = null;
        _dlgProgress = null;
        _dlgEndOfTrip = null;
        _tripState = 0;
        _lastRx = 0;
        _lastTx = 0;
        _origTotal = 0;
        _bottomExpandedTime = 0;
        _extendedTimeTask = null;

        // All posted tasks, route callbacks and view changes run on the main looper, the same
        // thread that owns the overlay views.
        _handler = new Handler(Looper.getMainLooper());

        // The views are inflated before the receiver is registered below, so a broadcast arriving
        // right away does not find empty holders.
        initWindows();

        IntentFilter filters = new IntentFilter(ACTION_SHOW);
        filters.addAction(ACTION_HIDE);
        filters.addAction(ACTION_SHOW_WINDOW);
        filters.addAction(ACTION_HIDE_WINDOW);
        filters.addAction(ACTION_SHOW_ICON_WINDOW);
        filters.addAction(ACTION_HIDE_ICON_WINDOW);
        filters.addAction(ACTION_INFO_CHANGED);
        filters.addAction(ACTION_RATE_SET);
        filters.addAction(ACTION_ADDR_PICKED);
        filters.addAction(ACTION_SHOW_ERROR);
        filters.addAction(ACTION_PIM_STATUS);

        // Register broadcast receiver for receiving actions from other app
        // components to show/hide/update meter
        LocalBroadcastManager.getInstance(this).registerReceiver(_bcReceiver, filters);

        try {
            // Tapping the notification opens the sign-in activity in a new task with the
            // appservice extra. FLAG_IMMUTABLE gives the PendingIntent the fixed mutability that
            // newer Android versions require.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(ComponentName.unflattenFromString("com.norrador.taxidispatch/.activity.SignIn"));
            intent.putExtra("com.norrador.taxidispatch.appservice", true);
            PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new NotificationCompat.Builder(this, "ForegroundServiceChannel")
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.txt_app_running))
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentIntent(pi)
                    .build();
            // Running in the foreground with this notification keeps the overlay alive while the
            // app is in the background. The ForegroundServiceChannel channel id has to exist on
            // Android O and later.
            startForeground(1337, notification);

            // Network logging starts one second after creation and then repeats every minute.
            _handler.postDelayed(_logNetworkStats, 1000);
        } catch (Exception ex) {
            Common.logError(ex, "FloatingMeterService.onCreate");
        }
    }

    @Override
    public void onDestroy() {
        Common.logMessage("FloatingMeterService.onDestroy...");

        // hideMeter(true) detaches whichever meter view the state names. The icon is removed
        // separately and only when attached, because removing a view that is not attached makes
        // the window manager throw.
        hideMeter(true);
        if (_vFloatingIcon != null && _vFloatingIcon.getParent() != null && _windowManager != null) {
            _windowManager.removeView(_vFloatingIcon);
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(_bcReceiver);

        _viewCollapsed = null;
        _viewExpanded = null;
        _windowManager = null;
        _paramsCollapsed = null;
        _paramsExpanded = null;

        // Pending runnables are removed from the handler. _logNetworkStats would also stop by
        // itself now that _windowManager is null.
        _handler.removeCallbacks(_logNetworkStats);

        if (_extendedTimeTask != null) {
            _handler.removeCallbacks(_extendedTimeTask);
            _extendedTimeTask = null;
        }

        _lastRx = 0;
        _lastTx = 0;
        _origTotal = 0;

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Common.logMessage("FloatingMeterService.onStartCommand...");

        // START_STICKY lets the system restart the service with a null intent, hence this check.
        // Such a restart only re-creates the service and shows nothing until a broadcast or a new
        // command arrives.
        if (intent != null) {
            try {
                _bUseGalsarenOBD = AppModel.getInstance().getSettings().isGalsarenOBD();
                if (ACTION_SHOW.equals(intent.getAction())) {
                    showMeter(false);
                } else if (ACTION_INFO_CHANGED.equals(intent.getAction())) {
                    // Unlike the broadcast path, this opens the meter whenever nothing is shown
                    // and the payment summary screen is not visible, whether or not the OBD meter
                    // is in use.
                    if (_windowState == WindowState.NOT_VISIBLE && !PaymentSummary.VISIBLE) {
                        showMeter(false);
                    } else {
                        updateViews();
                    }
                }
            } catch (Exception ex) {
                Common.logError(ex, "FloatingMeterService.onStartCommand");
            }
        }

        return Service.START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            // When the app's task is swiped away, a signed-in driver is signed out: the flag is
            // cleared, the driver id is cleared and the status is saved.
            Common.logMessage("FloatingMeterService.onTaskRemoved...");
            Context context = getApplicationContext();
            if (context == null) {
                Common.logMessage("...  application context is null.");
            } else {
                GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(context);
                if (sis.IsSignedIn) {
                    sis.IsSignedIn = false;
                    sis.DriverInfo.clearDriverID();
                    sis.saveChanges(context);
                }
            }
        } catch (Exception ex) {
            Common.logError(ex, "FloatingMeterService.onTaskRemoved");
        }

        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onClick(View v) {
        // One click handler serves both windows and the rows built in populateFeesAndSpecials.
        // Layout controls match by R.id, generated rows by VIEW_ID, and fee rows fall to the
        // default branch, where they are recognized by their VMFeeInfo tag.
        CallInfo call;
        int id = v.getId();

        switch (id) {
            case R.id.btnEndTrip:
                // Passes true for both flags, so a short eligible trip first asks whether to
                // cancel; see doEndTrip.
                doEndTrip(true, true);
                break;
            case R.id.imgUnsealed:
            case R.id.imgSealed:
                showOBDMeterInfo();
                break;
            case R.id.txtPimStatus:
                showPimStatusDesc();
                break;
            case R.id.btnExpand:
                // The fee list is rebuilt before the expanded view is added. The idle period then
                // starts from now, and the first auto-collapse check runs 10 seconds later.
                populateFeesAndSpecials();
                _bottomExpandedTime = System.currentTimeMillis();
                hideMeter(true);
                showExpanded();
                _handler.postDelayed(_hideExpandedViewTask, 10000);
                break;
            case R.id.txtFees1:
                // Tapping the toll amount opens the toll dialog only when a toll already exists
                // and fees are not locked by blockFeeChange. Otherwise the tap does nothing.
                double extraToll;
                call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall(true);
                if (_bUseGalsarenOBD) {
                    extraToll = (call != null) ? call.getMeterToll() : 0.0;
                } else {
                    extraToll = _manager.getExtras();
                }
                if (extraToll > 0.0) {
                    if (!blockFeeChange(call)) {
                        showAddTollDlg();
                    }
                }
                break;
            case R.id.btnMinimize:
                hideMeter(true);
                // Minimizing also cancels the pending auto-collapse check, which is meant only for
                // the expanded window.
                showCollapsed();
                _handler.removeCallbacks(_hideExpandedViewTask);
                break;
            case R.id.imgBottomResize:
                animateBottomView(false);
                break;
            case R.id.lblFare:
                // Tapping the label of the screen already shown in the expanded window does
                // nothing. From the collapsed window, the label first opens the expanded window
                // and then selects its screen.
                if (_bottomScreen == BottomScreenType.FARE_DETAILS &&
                    _windowState != WindowState.COLLAPSED) {
                    break;
                }
                if (_windowState == WindowState.COLLAPSED) {
                    hideMeter(true);
                    showExpanded();
                }
                _bottomScreen = BottomScreenType.FARE_DETAILS;
                showBottomScreen();
                break;
            case R.id.lblFees:
                if (_bottomScreen == BottomScreenType.ADD_FARE &&
                    _windowState != WindowState.COLLAPSED) {
                    break;
                }
                if (_windowState == WindowState.COLLAPSED) {
                    hideMeter(true);
                    showExpanded();
                }
                _bottomScreen = BottomScreenType.ADD_FARE;
                showBottomScreen();
                break;
            case R.id.layoutSwitch:
                // Switching tabs counts as activity, so the idle period starts again.
                _bottomExpandedTime = System.currentTimeMillis();
                toggleSwitchViews();
                break;
            case R.id.btnMinusPax:
                // On the OBD meter the passenger count is stored on the call and kept between 1
                // and the manager's maximum, so a count of 1 cannot go lower. The virtual meter
                // keeps and limits its own count.
                if (_bUseGalsarenOBD) {
                    call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall(true);
                    if (call != null) {
                        int nbrPax = call.getNbrPax();
                        if (nbrPax > 1) {
                            nbrPax--;
                            call.setNbrPax(nbrPax);
                            AppModel.getInstance().updateCallInDB(call);
                            updateViews();
                        }
                    }
                } else {
                    _manager.decrementNbrPax();
                }
                break;
            case R.id.btnAddPax:
                if (_bUseGalsarenOBD) {
                    call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall(true);
                    if (call != null) {
                        int nbrPax = call.getNbrPax();
                        if (nbrPax < _manager.getMaxNbrPax()) {
                            nbrPax++;
                            call.setNbrPax(nbrPax);
                            AppModel.getInstance().updateCallInDB(call);
                            updateViews();
                        }
                    }
                } else {
                    _manager.incrementNbrPax();
                }
                break;
            case R.id.layoutTakePhoto:
                // Opens the photo screen. updateViews shows this control instead of End Trip for a
                // Speedster trip whose drop photo has not been taken.
                Intent intent = new Intent(this, SpeedsterPhoto.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case VIEW_ID_ADD_TOLL:
                call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall(true);
                if (!blockFeeChange(call)) {
                    // The value -1 pauses auto-collapse while the toll dialog is open.
                    // DLG_ID_SET_TOLL either collapses the window or restarts the timer.
                    _bottomExpandedTime = -1;
                    showAddTollDlg();
                }
                break;
            case VIEW_ID_ADD_STOP:
                // _tripChange must be set before doPickAddress, which words its blocked message
                // from it. It also decides how PickedAddress is used once ACTION_ADDR_PICKED
                // arrives.
                _tripChange = TripChange.ADD_STOP;
                if (doPickAddress()) {
                    initTripChange();
                    _bottomExpandedTime = -1;
                } else {
                    _bottomExpandedTime = System.currentTimeMillis();
                }
                break;
            case VIEW_ID_REMOVE_STOP:
                _tripChange = TripChange.REMOVE_STOP;
                // With one stop there is nothing to choose, so stop 1 is removed and pricing
                // starts at once. With several stops, the answer to the dialog shown by
                // doRemoveStop sets _stopToRemove. With no stops, the idle timer resumes.
                int nbrStops = doRemoveStop();
                if (nbrStops > 0) {
                    initTripChange();
                    _bottomExpandedTime = -1;
                    if (nbrStops == 1) {
                        _stopToRemove = 1;
                        doGetMiles();
                    }
                } else {
                    _bottomExpandedTime = System.currentTimeMillis();
                }
                break;
            case VIEW_ID_ENTER_COPAY:
                _bottomExpandedTime = -1;
                showEnterCopayDlg();
                break;
            case VIEW_ID_CHANGE_DEST:
                _tripChange = TripChange.CHANGE_DEST;
                if (doPickAddress()) {
                    initTripChange();
                    _bottomExpandedTime = -1;
                } else {
                    _bottomExpandedTime = System.currentTimeMillis();
                }
                break;
            case VIEW_ID_FLAT_RATE:
                call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall(true);
                if (!blockFeeChange(call)) {
                    _bottomExpandedTime = -1;
                    showEnterFlatRate();
                }
                break;
            case VIEW_ID_FEES_TOTAL:
                call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall(true);
                if (!blockFeeChange(call)) {
                    _bottomExpandedTime = -1;
                    showEnterFeesTotal();
                }
                break;
            default:
                // Fee rows carry their VMFeeInfo as the tag. Any other view without a matching id
                // falls through here and is ignored.
                Object tag = v.getTag();
                if (tag instanceof VMFeeInfo) {
                    call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall(true);
                    // On an ASC site a call with a guaranteed rate cannot change its fee, so the
                    // tap is ignored before _clickedFee is changed.
                    if (AppModel.getInstance().getSettings().getSite().isASCSite()) {
                        if (call != null) {
                            if (call.getGuaranteedRate() > 0.0) {
                                break; // Do not allow fee change on ASC site if guaranteed rate exists on call
                            }
                        }
                    }
                    _clickedFee = (VMFeeInfo)tag;
                    if (!blockFeeChange(call)) {
                        _bottomExpandedTime = -1;
                        showConfirmFeeDlg();
                    }
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // updateViews calls setChecked on these switches. This flag makes those calls skip the
        // handlers, so a refresh is not treated as a driver action.
        if (_bUpdatingViews) {
            return;
        }

        switch (buttonView.getId()) {
            case R.id.sbExtendedTime:
                setExtendedTime(isChecked, null);
                break;
            case R.id.sbTime:
            case R.id.sbTime2:
                Common.logMessage("Time checked changed...");
                // Turning time off may first need a confirmation dialog. When doPayment returns
                // true, the switch stays off on screen and the dialog's answer decides whether to
                // pay or to switch time back on.
                if (!isChecked) {
                    if (doPayment(true)) {
                        break; // Confirmation dialog is showing
                    }
                }
                // A checked switch means time is running, so the time-off argument is the inverse
                // of isChecked.
                doTimeChange(!isChecked);
                break;
            case R.id.sbDist:
            case R.id.sbMile:
                Common.logMessage("Mile checked changed...");
                if (_bUseGalsarenOBD) {
                    // On the OBD meter each miles switch mirrors the other. updateViews later sets
                    // both from the flat-rate state and keeps them disabled.
                    if (buttonView == _collapsedViews.sbMile) {
                        _expandedViews.sbMile.setChecked(isChecked);
                    } else if (buttonView == _expandedViews.sbMile) {
                        _collapsedViews.sbMile.setChecked(isChecked);
                    }
                } else {
                    // A checked switch means miles are counted, so miles-off is its inverse.
                    _manager.setMilesOff(!isChecked);
                }
                break;
        }
    }

    @Override
    public void onDialogAction(int id, int action, int option) {
        // These dialogs report 0 as the confirming action, and any other action is handled as a
        // cancel. The option value carries extra data, such as whether the agree box was checked
        // or which stop was chosen.
        switch (id) {
            case DLG_ID_END_TRIP:
            case DLG_ID_END_TRIP_PAY:
                if (action == 0) {
                    // Time is turned off before paying. The OBD meter applies this change later,
                    // so payment waits in _bDoPayment until updateViews sees time off. The virtual
                    // meter pays at once.
                    doTimeChange(true);
                    if (_bUseGalsarenOBD) {
                        _bDoPayment = true;
                    } else {
                        doPayment(false);
                    }
                } else {
                    // Readjust time switch
                    _bUpdatingViews = true;
                    // The switch is turned back on while the updating flag is set, so
                    // onCheckedChanged does not read it as the driver resuming time.
                    _collapsedViews.sbTime.setChecked(true);
                    _bUpdatingViews = false;
                }
                break;
            case DLG_ID_SHORT_METER:
                if (action == 0) {
                    // Passing false skips the short-trip check and closes the call, since the
                    // driver has already confirmed.
                    doEndTrip(false, false);
                }
                break;
            case DLG_ID_SHORT_METER_PAY:
                if (action == 0) {
                    if (!_bUseGalsarenOBD) {
                        // The virtual meter's time is stopped and the views refreshed before
                        // closing; on the OBD meter, doEndTrip turns the meter off itself.
                        _manager.setTimeOff(true, true);
                        updateViews();
                    }
                    doEndTrip(false, false);
                } else {
                    // Readjust time switch
                    _bUpdatingViews = true;
                    _collapsedViews.sbTime.setChecked(true);
                    _bUpdatingViews = false;
                }
                break;
            case DLG_ID_SHORT_METER_UBER:
                if (action == 0) {
                    // A confirmed cancel of an offer-id trip sends a cancel message instead of
                    // closing the call.
                    doUberCancel();
                }
                break;
            case DLG_ID_TOO_MANY_DECLINES:
            case DLG_ID_END_OF_TRIP_ERROR:
                // Both dialogs offer to close the trip without payment, and confirming closes the
                // call directly.
                if (action == 0) {
                    doEndTrip(false, false);
                }
                break;
            case DLG_ID_SET_TOLL:
                if (action == 0) {
                    // After the toll is set, the expanded window is closed and the amounts are
                    // refreshed. Cancelling restarts the idle timer.
                    checkCollapsedShowing();
                    updateViews();
                } else {
                    _bottomExpandedTime = System.currentTimeMillis();
                }
                break;
            case DLG_ID_CONFIRM_FEE:
                if (action == 0) {
                    checkCollapsedShowing();
                    // The tapped fee is committed only at this point.
                    _selectedFee = _clickedFee;
                    doSetFee();
                } else {
                    _bottomExpandedTime = System.currentTimeMillis();
                }
                break;
            case DLG_ID_CONFIRM_RATE:
                if (action == 0) {
                    checkCollapsedShowing();
                    // Option 1 means the driver accepted the added-stop fee. doUpdateTrip uses it
                    // only for ADD_STOP.
                    boolean bAgree = (option == 1) ? true : false;
                    doUpdateTrip(bAgree, null);
                } else {
                    _bottomExpandedTime = System.currentTimeMillis();
                }
                break;
            case DLG_ID_REMOVE_FEE:
                if (action == 0) {
                    doRemoveFee();
                }
                break;
            case DLG_ID_REMOVE_TOLL:
                if (action == 0) {
                    // OBD tolls are stored on the call, so the fare is recomputed, saved, shown
                    // and sent to the server. The virtual meter just sets its extras to zero.
                    if (_bUseGalsarenOBD) {
                        CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall(true);
                        if (call != null) {
                            call.setMeterToll(0.0);
                            call.updateGalsarenFare();
                            AppModel.getInstance().updateCallInDB(call);
                            updateViews();
                            AppSyncManager.getInstance().updateTrip(null, call, 0, null);
                        }
                    } else {
                        _manager.setExtras(0.0f);
                    }
                }
                break;
            case DLG_ID_MESSAGE:
                // A message shown while the idle timer was paused restarts it. Otherwise the timer
                // keeps its current start time.
                if (_bottomExpandedTime == -1) {
                    _bottomExpandedTime = System.currentTimeMillis();
                }
                break;
            case DLG_ID_PROGRESS:
                if (action == 0) {
                    // The progress dialog's only button is Cancel, placed as its positive button,
                    // so action 0 marks the pending request as cancelled. doGetMiles and
                    // WebServiceTask then drop their results.
                    _bProgressCancelled = true;
                }
                break;
            case DLG_ID_TRY_AGAIN_GET_RATE:
                if (action == 0) {
                    // A retry shows a new progress dialog and clears the previous rate response
                    // before asking again.
                    doGetRate(true);
                } else {
                    _bottomExpandedTime = System.currentTimeMillis();
                }
                break;
            case DLG_ID_TRY_AGAIN_GET_ESTIMATE:
                if (action == 0) {
                    doGetMiles();
                } else {
                    _bottomExpandedTime = System.currentTimeMillis();
                }
                break;
            case DLG_ID_TRY_AGAIN_UPDATE_TRIP:
                if (action == 0) {
                    checkCollapsedShowing();
                    boolean bAgree = (option == 1) ? true : false;
                    doUpdateTrip(bAgree, null);
                } else {
                    _bottomExpandedTime = System.currentTimeMillis();
                }
                break;
            case DLG_ID_REMOVE_FLAT_RATE:
                if (action == 0) {
                    CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall(true);
                    // If the call no longer has a meter flat rate, the selected fee is removed
                    // instead.
                    if (call != null && call.isMeterFlatRate()) {
                        call.setFlatRate(0.0);
                        call.setMeterFlatRate(false);
                        if (_bUseGalsarenOBD) {
                            call.updateGalsarenFare();
                            AppModel.getInstance().updateCallInDB(call);
                            updateViews();
                            AppSyncManager.getInstance().updateTrip(null, call, 0, null);
                        } else {
                            AppModel.getInstance().updateCallInDB(call);
                            // Once the flat rate is gone, the virtual meter counts miles again.
                            _manager.setFlatRate(0.0f);
                            _manager.setMilesOff(false);
                            _manager.updateCallInfo();
                        }
                    } else {
                        doRemoveFee();
                    }
                }
                break;
            case DLG_ID_REMOVE_STOP:
                if (action == 0) {
                    // The stop dialog lists at most three stops, and any option outside 1 to 3
                    // falls back to the first stop.
                    if (option >= 1 && option <= 3) {
                        _stopToRemove = option;
                    } else {
                        _stopToRemove = 1;
                    }
                    doGetMiles();
                } else {
                    _bottomExpandedTime = System.currentTimeMillis();
                }
                break;
        }
    }

    @Override
    public void onInputDialogDone(int id, String txt) {
        // Entries are parsed as integers and converted with MoneyAmt.from. Empty text or an
        // unhandled id just restarts the idle timer.
        if (id == DLG_ID_COPAY && !txt.isEmpty()) {
            checkCollapsedShowing();
            try {
                int value = Integer.parseInt(txt);
                MoneyAmt amt = MoneyAmt.from(value);
                CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall(true);
                // Copay and PIM pay amount are set to the same value. populateFeesAndSpecials
                // shows the amount on the Co-Pay row only while the two values match.
                call.setCopay(amt.toDouble());
                call.setPimPayAmt(amt.toDouble());
                AppModel.getInstance().updateCallInDB(call);
                AppSyncManager.getInstance().updateTrip(null, call, 0, null);
                // The fee rows are rebuilt so that the Co-Pay label shows the new amount.
                populateFeesAndSpecials();
            } catch (Exception ex) {
                Common.logError(ex, "FloatingMeterService.onInputDialogDone");
            }
        } else if (id == DLG_ID_FLAT_RATE && !txt.isEmpty()) {
            checkCollapsedShowing();
            int value = Integer.parseInt(txt);
            MoneyAmt amt = MoneyAmt.from(value);
            CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall(true);
            call.setFlatRate(amt.toDouble());
            // Marks the rate as entered by the driver, which lets onLongClick on the fare offer to
            // remove it.
            call.setMeterFlatRate(true);
            if (_bUseGalsarenOBD) {
                call.updateGalsarenFare();
                AppModel.getInstance().updateCallInDB(call);
                updateViews();
                AppSyncManager.getInstance().updateTrip(null, call, 0, null);
            } else {
                // This path writes the call through its own DBAdapter and closes it, then passes
                // the rate to the virtual meter, which stops counting miles.
                DBAdapter db = new DBAdapter(getApplicationContext());
                db.updateCall(call);
                db.closeDB();
                _manager.setFlatRate((float)amt.toDouble());
                _manager.setMilesOff(true);
                _manager.updateCallInfo();
            }
        } else if (id == DLG_ID_FEES_TOTAL && !txt.isEmpty()) {
            checkCollapsedShowing();
            int value = Integer.parseInt(txt);
            MoneyAmt amt = MoneyAmt.from(value);
            // A one-off fee with no flat rate and no minimum. It goes through the same doSetFee
            // path as a fee chosen from the list.
            _selectedFee = new VMFeeInfo();
            _selectedFee.Description = "Fees Total";
            _selectedFee.FeeAmount = (float)amt.toDouble();
            _selectedFee.FlatRate = 0.0f;
            _selectedFee.IconType = 0;
            _selectedFee.MinAmount = 0.0f;
            doSetFee();
        } else {
            _bottomExpandedTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onInputDialogCancel(int id) {
        Common.logMessage("Input dialog canceled...");
        // Cancelling any input dialog restarts the idle timer.
        _bottomExpandedTime = System.currentTimeMillis();
    }

    @Override
    public boolean onLongClick(View v) {
        double extraToll = 0.0;

        // A long press offers to remove the toll, the selected fee or a meter flat rate. Returning
        // true consumes the press so no click follows. A blocked fee change returns false before
        // any dialog opens.
        CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall(true);
        boolean bIgnore = false;
        // bIgnore keeps fee removal away from an ASC site call with a guaranteed rate, but a toll
        // can still be removed.
        if (AppModel.getInstance().getSettings().getSite().isASCSite()) {
            if (call != null) {
                if (call.getGuaranteedRate() > 0.0) {
                    bIgnore = true; // Do not allow fee change on ASC site if guaranteed rate exists on call
                }
            }
        }

        if (blockFeeChange(call)) {
            return false;
        }

        switch (v.getId()) {
            case R.id.txtFare:
                // A flat rate entered by the driver is removed through its own dialog. Any other
                // long press on the fare offers to remove the selected fee.
                if (call != null && call.isMeterFlatRate()) {
                    DlgCustomRounded dlg = DlgCustomRounded.getInstance(DLG_ID_REMOVE_FLAT_RATE);
                    dlg.setTitle(R.string.dlg_title_remove_flat_rate);
                    dlg.showFeeInfo("Flat Rate", Common.formatMoneyWithSign(call.getFlatRate()));
                    dlg.setPositiveBtnText(R.string.btn_remove);
                    dlg.setActionListener(this);
                    dlg.showAsSystemAlert(this, true);
                    break;
                }
                showRemoveFeeDlg(false, 0.0);
                return false;
            case R.id.txtFees1:
                if (_bUseGalsarenOBD) {
                    // If a toll exists, the toll is offered for removal. Only when there is no
                    // toll does the fee removal dialog appear.
                    extraToll = (call != null) ? call.getMeterToll() : 0.0;
                } else {
                    extraToll = _manager.getExtras();
                }
                if (extraToll > 0.0) {
                    showRemoveFeeDlg(true, extraToll);
                } else if (!bIgnore) {
                    showRemoveFeeDlg(false, extraToll);
                }
                return true;
            case R.id.txtFees2:
                if (!bIgnore) {
                    showRemoveFeeDlg(false, extraToll);
                }
                return true;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onTransitionStart(Transition transition) {

    }

    @Override
    public void onTransitionEnd(Transition transition) {
        Common.logMessage("--- transition ended...");
        // After an animated layout change, the bottom screen for the current _bottomScreen is
        // shown and filled again.
        showBottomScreen();
    }

    @Override
    public void onTransitionCancel(Transition transition) {

    }

    @Override
    public void onTransitionPause(Transition transition) {

    }

    @Override
    public void onTransitionResume(Transition transition) {

    }

    // Returns if floating meter window is visible
    public boolean isWindowVisible() {
        return (_windowState != WindowState.NOT_VISIBLE);
    }

    // Hides window without clearing the window state
    public void hideWindow() {
        hideMeter(false);
    }

    // Shows window for the current window state
    public void showWindow(boolean bDoUpdate) {
        // In the NOT_VISIBLE state nothing is added, but the update still runs when requested.
        switch (_windowState) {
            case COLLAPSED:
                showCollapsed();
                break;
            case EXPANDED:
                showExpanded();
                break;
        }

        if (bDoUpdate) {
            updateViews();
        }
    }

    /**
     * Hides the meter, either collapsed or expanded.
     *
     * @param clearWindowState
     */
    protected void hideMeter(boolean clearWindowState) {
        // Remove any currently added views
        switch (_windowState) {
            // Only the view that matches the current state is removed. The null checks cover an
            // initWindows failure and the cleared window manager after onDestroy.
            case COLLAPSED:
                if (_viewCollapsed != null && _windowManager != null) {
                    _windowManager.removeView(_viewCollapsed);
                }
                break;
            case EXPANDED:
                if (_viewExpanded != null && _windowManager != null) {
                    _windowManager.removeView(_viewExpanded);
                }
                break;
        }

        // Keeping the state lets showWindow add the same layout back later.
        if (clearWindowState) {
            _windowState = WindowState.NOT_VISIBLE;
        }
    }

    /**
     * Shows the floating meter, collapsed by default.
     *
     * @param bReshow
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void showMeter(boolean bReshow) {
        // Remove any currently added views
        if (bReshow)

        {
            Common.logMessage("--- Reshowing floating meter...");
            // Forcing NOT_VISIBLE makes the block below add the collapsed view again.
            hideMeter(true);
        }

        if (_windowState == WindowState.NOT_VISIBLE)

        {
            // When a window is already visible nothing happens. Otherwise the manager is fetched
            // again, OBD meter info is requested if the OBD meter is in use, and the collapsed
            // window is added and filled.
            _manager = VirtualMeterManager.getInstance();
            if (_bUseGalsarenOBD) {
                _manager.getVMInfo();
            }
            showCollapsed();
            updateViews();
        }
    }

    /**
     * Show/hide floating icon.
     *
     * @param bVisible
     */
    protected void setIconWindowVisible(boolean bVisible) {
        // Show and hide calls must alternate. Adding a view that is already attached, or removing
        // one that is not, makes the window manager throw.
        if (bVisible) {
            if (_vFloatingIcon != null && _windowManager != null) {
                _windowManager.addView(_vFloatingIcon, _paramsIcon);
            }
        } else {
            if (_vFloatingIcon != null && _windowManager != null) {
                _windowManager.removeView(_vFloatingIcon);
            }
        }
    }

    private void animateBottomView(boolean checkCollapsed) {
        try {
            // The idle task passes true, so a panel that is already folded is left alone. The
            // resize icon passes false, which always toggles.
            if (checkCollapsed) {
                if (_imgBottomResize.getRotation() == 180f) {
                    return;
                }
            }

            // The transition records the current layout, so the rule changes below are animated.
            TransitionManager.beginDelayedTransition(_layoutParent, _autoTrans2);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) _layoutScroll.getLayoutParams();
            if (_imgBottomResize.getRotation() == 180f) {
                // Expand view up to top
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.removeRule(RelativeLayout.BELOW);
                _imgBottomResize.setRotation(0);
                // Stretching the panel starts a 10-second idle period, after which
                // _checkCollapseBottomTask folds it again.
                _bottomExpandedTime = System.currentTimeMillis();
                _handler.postDelayed(_checkCollapseBottomTask, 10000);
            } else {
                // Collapse view below total
                params.addRule(RelativeLayout.BELOW, R.id.layoutTotal);
                params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                _imgBottomResize.setRotation(180);
                // Folding cancels any fold check that is still pending.
                _handler.removeCallbacks(_checkCollapseBottomTask);
            }

            _layoutScroll.setLayoutParams(params);
        } catch (Exception ex) {
            Common.logError(ex, "FloatingMeterService.animateBottomView");
        }
    }

    /**
     * Fees are locked once the call has a payment, or when the PIM is connected and reports a
     * payment selected for this trip id. The trip id is null when there is no call.
     */
    private boolean blockFeeChange(CallInfo call) {
        if (call != null && call.isPaymentSet()) {
            return true;
        }

        if (AppModel.getInstance().getSettings().isNtsPimConnected()) {
            String tripId = (call != null) ? call.getTripId() : null;
            if (NtsPimPacket.PIM_STATUS.isPaymentSelected(tripId)) {
                return true;
            }
        }

        return false;
    }

    // Checks to see if collapsed view is showing.  If not, shows it.
    private void checkCollapsedShowing() {
        // Used after a dialog confirms a change, so the driver sees the result in the small
        // window.
        if (_windowState == WindowState.EXPANDED) {
            hideMeter(true);
            showCollapsed();
        }
    }

    /**
     * Re-attaches or unhides the window that the current state says should be visible. In either
     * state, a detached view or one without a window token is added back as the collapsed window.
     * An attached view that is only hidden is made visible again.
     */
    private void checkViewVisible() {
        try {
            if (_windowManager == null) {
                return;
            }

            Common.logMessage("--- Checking meter visible...");

            if (_windowState == WindowState.COLLAPSED) {
                if (_viewCollapsed == null) {
                    Common.logMessage(" --- collapsed view is null...");
                    return;
                }
                if (_viewCollapsed.getParent() == null) {
                    Common.logMessage(" --- collapsed view's parent was null, showing view...");
                    showCollapsed();
                } else if (_viewCollapsed.getWindowToken() == null) {
                    Common.logMessage(" --- collapsed view's window token was null, showing view...");
                    showCollapsed();
                } else if (!_viewCollapsed.isShown()) {
                    Common.logMessage(" --- collapsed view not visible, showing view...");
                    _viewCollapsed.setVisibility(View.VISIBLE);
                }
            } else if (_windowState == WindowState.EXPANDED) {
                if (_viewExpanded == null) {
                    Common.logMessage(" --- expanded view is null...");
                    return;
                }
                if (_viewExpanded.getParent() == null) {
                    Common.logMessage(" --- expanded view's parent was null, showing view...");
                    showCollapsed();
                } else if (_viewExpanded.getWindowToken() == null) {
                    Common.logMessage(" --- expanded view's window token was null, showing view...");
                    showCollapsed();
                } else if (!_viewExpanded.isShown()) {
                    Common.logMessage(" --- expanded view not visible, showing view...");
                    _viewExpanded.setVisibility(View.VISIBLE);
                }
            } else {
                Common.logMessage(" --- window state is not visible, doing nothing...");
            }
        } catch (Exception ex) {
            Common.logError(ex, "FloatingMeterService.checkViewVisible");
        }
    }

    // Ends the call and sends call close message to server.
    // |bCheckForEndOfTrip| indicates if end of trip or short meter dialogs
    // should be shown.
    private void doEndTrip(boolean bCheckForEndOfTrip, boolean bConfirm) {
        CallInfo call = null;

        try {
            // Only the End Trip button passes true. On every other path call stays null, which the
            // virtual meter branch below relies on.
            if (bCheckForEndOfTrip) {
                call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall();
                // Eligible trips and offer-id trips get the short-trip check. A short trip shows a
                // cancel prompt, and its dialog id decides between closing the call and cancelling
                // the offer.
                boolean bEndOfTrip = (call != null && (call.isEndOfTripEligible() || !call.getUberOfferId().isEmpty()));
                if (bEndOfTrip && bConfirm) {
                    if (call.isShortMeter()) {
                        if (call.getUberOfferId().isEmpty()) {
                            DlgCustomRounded dlg = DlgCustomRounded.getInstance(DLG_ID_SHORT_METER);
                            dlg.setTitle("Uh oh! You're ending the trip too soon.");
                            dlg.setTitleColor(getResources().getColor(R.color.txt_red));
                            dlg.setMessage("Cancel Trip?");
                            dlg.setCancelBtnText(R.string.btn_no);
                            dlg.setPositiveBtnText(R.string.btn_yes_cancel);
                            dlg.setPositiveBtnTextColor(R.color.btn_text_red);
                            dlg.setActionListener(this);
                            dlg.showAsSystemAlert(this, true);
                        } else {
                            DlgCustomRounded dlg = DlgCustomRounded.getInstance(DLG_ID_SHORT_METER_UBER);
                            dlg.setTitle("Uh oh! You're ending the trip too soon.");
                            dlg.setTitleColor(getResources().getColor(R.color.txt_red));
                            dlg.setMessage("Cancel Trip?");
                            dlg.setCancelBtnText(R.string.btn_no);
                            dlg.setPositiveBtnText(R.string.btn_yes_cancel);
                            dlg.setPositiveBtnTextColor(R.color.btn_text_red);
                            dlg.setActionListener(this);
                            dlg.showAsSystemAlert(this, true);
                        }
                        return;
                    }
                }
            }

            // With no short trip to confirm, the OBD meter is turned off. The virtual meter stops
            // itself when the button was pressed with no call, and otherwise the call close is
            // sent. For example, doEndTrip(false, false) from a dialog leaves call null and
            // bConfirm false, so sendCallClose runs.
            if (_bUseGalsarenOBD) {
                GalsarenOBDManager.getInstance().goMeterOff();
            } else {
                if (bConfirm && call == null) {
                    if (_manager.isStarted()) {
                        _manager.stopMeter(false);
                    }
                } else {
                    AppModel.getInstance().sendCallClose();
                }
            }
        } catch (Exception ex) {
            Common.logError(ex, "FloatingMeterService.doEndTrip");
        }
    }

    // Check if stop can be removed, 0 if not
    private int doRemoveStop() {
        // Returns the stop count so that onClick can tell three cases apart: none, one (removed
        // directly) and several (this method shows a dialog to choose from).
        int nbrStops = 0;
        try {
            CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall(true);
            if (call != null) {
                nbrStops = call.getAddedStops().size();
                if (nbrStops > 1) { // Show dialog listing stops if > 1
                    DlgCustomRounded dlg = DlgCustomRounded.getInstance(DLG_ID_REMOVE_STOP);
                    dlg.setTitle(R.string.dlg_title_remove_stop);
                    dlg.showOptions(call.getAddedStopAddresses());
                    dlg.setPositiveBtnText(R.string.btn_remove);
                    dlg.setActionListener(this);
                    dlg.showAsSystemAlert(this, true);
                }
            }
        } catch (Exception ex) {
            Common.logError(ex, "FloatingMeterService.doRemoveStop");
        }

        return nbrStops;
    }

    private boolean doPickAddress() {
        boolean bShown = false;
        try {
            // While typing is blocked, the picker is not opened and false is returned, so the
            // caller restarts the idle timer.
            if (AppModel.BLOCK_TYPING) {
                if (_tripChange == TripChange.ADD_STOP) {
                    showMessageDlg("Adding a stop is not allowed while driving.  Please pull over and try again.");
                } else if (_tripChange == TripChange.CHANGE_DEST) {
                    showMessageDlg("Changing destination is not allowed while driving.  Please pull over and try again.");
                }
                return bShown;
            }

            // Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK. The change is
            // priced later, when the receiver gets ACTION_ADDR_PICKED and doGetMiles reads
            // PickedAddress.
            Intent intent = new Intent(this, InvisibleActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            bShown = true;
        } catch (Exception ex) {
            Common.logError(ex, "FloatingMeterService.doPickAddress");
        }

        return bShown;
    }

    // Sends cancel message to mobile server for trip
    private void doUberCancel() {
        try {
            AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
            CallInfo call = status.getActiveCall();
            UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_UBER_CANCEL);
            // The message text is the full call number followed by |C. It is sent once over UDP
            // through UDPManager.
            msg.setMessage(String.format("%s|C", call.getFullCallNbr()));

            UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
        } catch (Exception ex) {
            Common.logError(ex, "FloatingMeterService.doUberCancel");
        }
    }

    // Initialize data members for trip change
    private void initTripChange()
    {
        // Clears the rate response and estimates from an earlier change so they cannot leak into
        // this one.
        _rateResp = null;
        _milesEst = 0.0;
        _timeEst = 0.0;
    }

    // Checks rate for a trip change by geo coding to miles and/or sending
    // rate increase message to web service if warranted
    private void doGetMiles() {
        // Prices a trip change. It routes the new stop list, and on success doGetRate asks the
        // server for a quote, which showConfirmRateDlg puts before the driver.
        CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall();

        // No rate set for trip, not much we can do
        if (call.getGuaranteedRate() == 0.0) {
            // Without a guaranteed rate there is nothing to reprice, so the change is applied
            // straight away and _rateResp stays null on this path.
            doUpdateTrip(false, call);
            return;
        }

        showProgressDlg(getString(R.string.txt_getting_new_rate));

        HereRouteAPI api = new HereRouteAPI();
        // The call stores coordinates as integers scaled by one million, so 40712776 becomes
        // 40.712776 degrees. Picked addresses are already in degrees.
        api.setOrigin(call.getPickupLat()/1E6, call.getPickupLon()/1E6);

        // Copy current stops so we can add more if need be
        ArrayList<AddressInfo> stops = new ArrayList<>(call.getAddedStops());
        // The copy leaves the call's own list unchanged until the driver confirms. A destination
        // change keeps the stops and replaces the drop point. The other changes keep the drop
        // point and edit the copy, removing the stop at the one-based _stopToRemove.
        if (_tripChange == TripChange.CHANGE_DEST) {
            _dropLat = PickedAddress.Latitude;
            _dropLon = PickedAddress.Longitude;
        } else {
            if (_tripChange == TripChange.ADD_STOP) {
                stops.add(PickedAddress);
            } else if (_tripChange == TripChange.REMOVE_STOP) {
                stops.remove(_stopToRemove - 1);
            }
            _dropLat = call.getDropLat()/1E6;
            _dropLon = call.getDropLon()/1E6;
        }

        for (AddressInfo addr : stops) {
            api.addWaypoint(addr.Latitude, addr.Longitude);
        }

        api.setDestination(_dropLat, _dropLon);
        api.setOptionalParams(false, true);
        // Once the driver cancels progress, the result is ignored. Otherwise the handling is
        // posted to the main-thread handler before it touches dialogs or starts the rate request.
        api.getResults((Object obj) -> {
            if (_bProgressCancelled) {
                return;
            }

            _handler.post(() -> {
                if (api.hasValidResults()) {
                    _milesEst = api.getLastResults().getDistanceInMiles();
                    _timeEst = api.getLastResults().getTimeInMinutes();
                    doGetRate(false);
                } else {
                    // Was not able to get miles, try again later?
                    _dlgProgress.dismissDlg();
                    // On failure the progress dialog closes and a retry dialog offers to run
                    // doGetMiles again.
                    showTryAgainDlg(DLG_ID_TRY_AGAIN_GET_ESTIMATE, getString(R.string.dlg_msg_try_again_get_est));
                }
            });
        });
    }

    // Gets rate via web service
    private void doGetRate(boolean bShowProgress) {
        // The retry path passes true and clears any earlier response. The first call, from
        // doGetMiles, reuses the progress dialog that is already showing.
        if (bShowProgress) {
            _rateResp = null;
            showProgressDlg(getString(R.string.txt_getting_new_rate));
        }

        CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall();
        // The request uses the estimates and drop point stored by doGetMiles.
        // WebServiceTask.onPostExecute handles the response and opens the confirm dialog.
        WebServiceTask task = new WebServiceTask(this, WebServiceTask.WS_TASK_GET_RATE, call);
        task._miles = _milesEst;
        task._timeEst = _timeEst;
        task._dropLat = _dropLat;
        task._dropLon = _dropLon;
        task.execute();
    }

    // Updates trip with new stops/destination/rate
    private void doUpdateTrip(boolean bAgreeAddStopFee, CallInfo call) {
        boolean bDoSave = false;

        if (call == null) {
            call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall();
        }
        // The agreement is set on the call only for ADD_STOP. It is saved below, or by
        // finishUpdateTrip when the call has no server number.
        if (bAgreeAddStopFee) {
            if (_tripChange == TripChange.ADD_STOP) {
                call.setAgreeAddStopFee(true);
                bDoSave = true;
            }
        }
        // A call without a server number cannot be updated remotely, so the change is applied
        // locally.
        if (call.getCallNbr() <= 0) {
            finishUpdateTrip(false, call);
            return;
        }

        if (bDoSave) {
            AppModel.getInstance().updateCallInDB(call);
        }

        WebServiceTask task = null;
        // A destination change always goes to the server. An added stop is sent only when the
        // quote is above the current guaranteed rate. A removed stop is sent only when the quote
        // differs, compared as MoneyAmt values. In all other cases the change is applied locally.
        if (_tripChange == TripChange.CHANGE_DEST) { // Driver changed destination, need to do WS call
            task = new WebServiceTask(this, WebServiceTask.WS_TASK_CHANGE_DEST, call);
        } else if (_rateResp != null) { // If rate response is valid, check against value returned from update call
            if (_tripChange == TripChange.ADD_STOP) {
                if (_rateResp.Rate > call.getGuaranteedRate()) {
                    task = new WebServiceTask(this, WebServiceTask.WS_TASK_UPDATE_TRIP, call);
                }
            } else {
                MoneyAmt newRate = MoneyAmt.from(_rateResp.Rate);
                MoneyAmt currRate = MoneyAmt.from(call.getGuaranteedRate());
                if (!newRate.isEqual(currRate)) {
                    task = new WebServiceTask(this, WebServiceTask.WS_TASK_UPDATE_TRIP, call);
                }
            }
        }
        if (task != null) {
            showProgressDlg(getString(R.string.txt_updating_trip));
            if (_rateResp != null) {
                task._miles = _milesEst;
                task._timeEst = _timeEst;
                // The server receives the quoted rate plus its fee as the new rate, for example
                // 30.00 plus 5.00 sent as 35.00, and the fee is also sent on its own.
                task._newRate = _rateResp.Rate + _rateResp.RateFee;
                task._rateFee = _rateResp.RateFee;
                task._processFee = _rateResp.ProcessFee;
                task._fleetId = _rateResp.FleetId;
            }
            task.execute();
        } else {
            finishUpdateTrip(false, call);
        }
    }

    // Called when WS updateTrip or changeDest call is sent (or could have been
    // sent).
    private void finishUpdateTrip(boolean bHideProgress, CallInfo call) {
        // Applies the confirmed change to the call and, where warranted, the new rate. It runs
        // after a server success, with bHideProgress true, or directly when no request was needed.
        AppModel model = AppModel.getInstance();

        if (call == null) {
            call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall();
        }

        if (bHideProgress) {
            _dlgProgress.dismissDlg();
        }

        // The picked address or the removal of _stopToRemove is applied to the call only now,
        // after the rate step.
        if (_tripChange == TripChange.CHANGE_DEST) {
            call.setDestAddress(PickedAddress);
            call.setDestChanged(true);
        } else if (_tripChange == TripChange.ADD_STOP) {
            call.getAddedStops().add(PickedAddress);
        } else if (_tripChange == TripChange.REMOVE_STOP) {
            call.getAddedStops().remove(_stopToRemove - 1);
        }

        // A call without a guaranteed rate only saves its new stops or destination and tells
        // listeners about the update.
        if (call.getGuaranteedRate() == 0.0) {
            model.updateCallInDB(call);
            model.relayStateChange(AppModel.StateChange.CALL_UPDATE);
        } else {
            boolean bSetRate = false;
            // After a server success the new rate is always taken. For a call with no server
            // number, it is taken only when it moved the way the change allows. For example,
            // removing a stop that drops the rate from 25.00 to 22.00 sets 22.00.
            if (bHideProgress) {
                bSetRate = true;
            } else if (call.getCallNbr() <= 0) {
                if (_tripChange == TripChange.CHANGE_DEST) {
                    bSetRate = true;
                } else if (_tripChange == TripChange.ADD_STOP) {
                    if (_rateResp.Rate > call.getGuaranteedRate()) {
                        bSetRate = true;
                    }
                } else if (_tripChange == TripChange.REMOVE_STOP) {
                    if (_rateResp.Rate < call.getGuaranteedRate()) {
                        bSetRate = true;
                    }
                }
            }
            if (bSetRate) {
                // Only Rate becomes the guaranteed rate, and RateFee is stored as the airport fee.
                // The time estimate is rounded to whole minutes.
                call.setGuaranteedRate(_rateResp.Rate);
                call.setAirportFee(_rateResp.RateFee);
                call.setUpfrontPriceMiles(_milesEst);
                call.setUpfrontPriceTime((int) Math.round(_timeEst));

                // The OBD path recomputes the call's fare before saving and then syncs the trip.
                // The virtual meter instead receives the rate as its flat rate and the fee as its
                // airport fee.
                if (_bUseGalsarenOBD) {
                    call.updateGalsarenFare();
                }

                model.updateCallInDB(call);
                model.relayStateChange(AppModel.StateChange.CALL_UPDATE);

                if (_bUseGalsarenOBD) {
                    updateViews();
                    AppSyncManager.getInstance().updateTrip(null, call, 0, null);
                } else {
                    _manager.setFlatRate((float)_rateResp.Rate);
                    _manager.setAirportFee((float)_rateResp.RateFee);
                    _manager.updateCallInfo();
                }
            } else {
                model.updateCallInDB(call);
                model.relayStateChange(AppModel.StateChange.CALL_UPDATE);
            }
        }
    }

    // Kick off process to perform charging of credit card
    //
    // |bConfirm| should be set to true if a confirm dialog should be displayed
    // to user prior to payment. If they press okay, doPayment(false) will be
    // called.
    private boolean doPayment(boolean bConfirm) {
        // Returns true only when a dialog is now waiting for the driver, which tells
        // onCheckedChanged to leave the time switch alone.
        try {
            final CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall();
            boolean bEndOfTrip = (call != null && call.isEndOfTripEligible());
            // When confirmation is requested, a short eligible trip first asks about cancelling.
            if (bEndOfTrip && bConfirm) {
                if (call.isShortMeter()) {
                    DlgCustomRounded dlg = DlgCustomRounded.getInstance(DLG_ID_SHORT_METER_PAY);
                    dlg.setTitle("Uh oh! You're ending the trip too soon.");
                    dlg.setTitleColor(getResources().getColor(R.color.txt_red));
                    dlg.setMessage("Cancel Trip?");
                    dlg.setCancelBtnText(R.string.btn_no);
                    dlg.setPositiveBtnText(R.string.btn_yes_cancel);
                    dlg.setPositiveBtnTextColor(R.color.btn_text_red);
                    dlg.setActionListener(this);
                    dlg.showAsSystemAlert(this, true);
                    return true;
                }
            }

            // An upfront-priced trip paid by app asks whether to settle the app payment. Its
            // positive answer, through DLG_ID_END_TRIP, comes back here as doPayment(false) or as
            // the _bDoPayment flag.
            if (bConfirm && (_tripState & TRIP_STATE_UPFRONT_PRICED) != 0 &&
                    (_tripState & TRIP_STATE_PAY_BY_APP) != 0) {
                // If trip is upfront priced, show confirm dialog
                showEndTripDlg();
                return true;
            } else {
                // Only end-of-trip eligible calls are charged here. A call with two or more
                // recorded declines gets a message instead of another charge.
                if (bEndOfTrip) {
                    if (call.getCcDeclineCount() > 1) { // Credit card was already declined
                        showMessageDlg("Credit card has already been declined. Please have the passenger pay in the cab.");
                    } else {
                        // End Trip stays disabled while the charge runs. The result handling
                        // enables it again on success and on failure.
                        disableEndTripBtn();
                        showEndOfTripDlg();
                        // WebServiceTask runs the charge, and its result updates the dialog opened
                        // just above.
                        WebServiceTask task = new WebServiceTask(this, WebServiceTask.WS_TASK_END_OF_TRIP, call);
                        task.execute();
                    }
                }
            }
        } catch (Exception ex) {
            Common.logError(ex, "FloatingMeterService.doPayment");
        }
        return false;
    }

    /**
     * The OBD path stores the cleared fee on the call and syncs it. The virtual path clears the
     * fee in the manager and drops the flat rate only when no guaranteed rate is using it.
     */
    private void doRemoveFee() {
        try {
            CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall(true);
            _selectedFee = null;
            if (_bUseGalsarenOBD) {
                if (call != null) {
                    call.setSelectedFee(null);
                    AppModel.getInstance().updateCallInDB(call);
                    AppSyncManager.getInstance().updateTrip(null, call, 0, null);
                    updateViews();
                }
            } else {
                _manager.setSelectedFee(null);
                // The manager also holds a guaranteed rate as its flat rate (see
                // finishUpdateTrip), so in that case the flat rate is kept.
                if (call != null && call.getGuaranteedRate() == 0.0) {
                    _manager.setFlatRate(0.0f);
                    _manager.setMilesOff(false);
                }
                _manager.setFeeMinimum(0.0f);
                _manager.setAirportFee(0.0f);
            }
        } catch (Exception ex) {
            Common.logError(ex, "FloatingMeterService.doRemoveFee");
        }
    }

    /**
     * Applies _selectedFee to the call on the OBD meter, or to the virtual meter. On the virtual
     * path _selectedFee must not be null.
     */
    private void doSetFee() {
        try {
            CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall(true);
            if (_bUseGalsarenOBD) {
                if (call != null) {
                    call.setSelectedFee(_selectedFee);
                    AppModel.getInstance().updateCallInDB(call);
                    AppSyncManager.getInstance().updateTrip(null, call, 0, null);
                    updateViews();
                }
            } else {
                _manager.setSelectedFee(_selectedFee);
                // The fee's flat rate is not allowed to replace a guaranteed rate. Miles are then
                // turned off whenever any flat rate is in force.
                if (call.getGuaranteedRate() == 0.0) {
                    _manager.setFlatRate(_selectedFee.FlatRate);
                }
                if (_manager.isFlatRateSet()) {
                    _manager.setMilesOff(true);
                } else {
                    _manager.setMilesOff(false);
                }
                _manager.setFeeMinimum(_selectedFee.MinAmount);
                _manager.setAirportFee(_selectedFee.FeeAmount);
            }
        } catch (Exception ex) {
            Common.logError(ex, "FloatingMeterService.doSetFee");
        }
    }

    private void doTimeChange(boolean bTimeOff) {
        try {
            if (_bUseGalsarenOBD) {
                // Only a real change is sent: METER_TIME_OFF to pause time and METER_ON to resume
                // it. On this path the views are not refreshed here.
                boolean bApiMeterOff = AppModel.getInstance().isMeterTimeOff();
                if (bTimeOff != bApiMeterOff) {
                    if (bTimeOff) {
                        GalsarenOBDManager.getInstance().sendCommand(GalsarenOBDManager.Command.METER_TIME_OFF, 0);
                    } else {
                        GalsarenOBDManager.getInstance().sendCommand(GalsarenOBDManager.Command.METER_ON, 0);
                    }
                }
            } else {
                // The virtual meter changes at once, so the views are refreshed right away.
                _manager.setTimeOff(bTimeOff, true);
                updateViews();
            }
        } catch (Exception ex) {
            Common.logError(ex, "FloatingMeterService.doTimeChange");
        }
    }

    private void disableEndTripBtn() {
        _collapsedViews.btnEndTrip.setEnabled(false);
    }

    private void enableEndTripBtn() {
        _collapsedViews.btnEndTrip.setEnabled(true);
    }

    /**
     * Inflates the icon and both meter layouts once, builds their window parameters, restores
     * saved positions and wires the listeners. A failure is logged and leaves the remaining fields
     * unset; the show and hide methods check for that.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initWindows() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) {
                return;
            }

            // Common parameter needed to set width on both views
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Both meter windows are 340 dp wide, which is 680 px at a density of 2.0.
            int width = (int)(340 * dm.density);

            // Get initial window coordinates saved in shared prefs
            Point p = new Point();

            // For debugging, log screen width
            Common.logMessage(">>> Screen width=" + dm.widthPixels);

            _vFloatingIcon = inflater.inflate(R.layout.floating_icon, null);
            // TYPE_APPLICATION_OVERLAY is the overlay window type from Android O on, and earlier
            // versions use TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input with the app behind the
            // overlay.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                _paramsIcon = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        PixelFormat.TRANSLUCENT
                );
            } else {
                _paramsIcon = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        PixelFormat.TRANSLUCENT
                );
            }

            // The icon position is restored only when both saved coordinates exist.
            if (getPrefXY(p, true)) {
                _paramsIcon.x = p.x;
                _paramsIcon.y = p.y;
            }
            // START gravity makes x the distance from the left edge, so dragging right increases
            // x.
            _paramsIcon.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            _vFloatingIcon.setOnTouchListener(new View.OnTouchListener() {
                int vx;
                int vy;
                float downX;
                float downY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            vx = _paramsIcon.x;
                            vy = _paramsIcon.y;
                            downX = event.getRawX();
                            downY = event.getRawY();
                            Common.logMessage(String.format(Locale.US, "Floating icon touch down: %d, %d, %f, %f", vx, vy, downX, downY));
                            break;
                        // A release within 7 px of the starting position on both axes counts as a
                        // tap and opens the app's launch activity.
                        case MotionEvent.ACTION_UP:
                            if (Math.abs(vx - _paramsIcon.x) < 7 && Math.abs(vy - _paramsIcon.y) < 7) {
                                Intent intent = getPackageManager().getLaunchIntentForPackage("com.norrador.taxidispatch");
                                if (intent != null) {
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                            // Move the icon to the closest side
                            if (_paramsIcon.x + 30 > dm.widthPixels / 2) {
                                // The icon snaps to the nearer side, judged by a point 30 px in
                                // from its left edge. On a 1080 px screen, x 520 gives 550 > 540
                                // and moves to 1020, while x 400 moves to 0. The snapped position
                                // is then saved.
                                _paramsIcon.x = dm.widthPixels - 60;
                            } else {
                                _paramsIcon.x = 0;
                            }
                            _windowManager.updateViewLayout(_vFloatingIcon, _paramsIcon);
                            setPrefXY(_paramsIcon.x, _paramsIcon.y, true);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // The new position is the position at touch down plus the finger's
                            // travel in raw screen coordinates.
                            _paramsIcon.x = vx + (int) (event.getRawX() - downX);
                            _paramsIcon.y = vy + (int) (event.getRawY() - downY);
                            _windowManager.updateViewLayout(_vFloatingIcon, _paramsIcon);
                            break;
                    }
                    // Returning false leaves the event unconsumed.
                    return false;
                }
            });

            _viewCollapsed = inflater.inflate(R.layout.floating_meter, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                _paramsCollapsed = new WindowManager.LayoutParams(
                        width,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        PixelFormat.TRANSLUCENT);
            } else {
                _paramsCollapsed = new WindowManager.LayoutParams(
                        width,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        PixelFormat.TRANSLUCENT);
            }
            // p is reused, so after this call it holds the collapsed meter's saved position, or -1
            // values, which the expanded window reads further down.
            if (getPrefXY(p, false)) {
                _paramsCollapsed.x = p.x;
                _paramsCollapsed.y = p.y;
            }
            // TOP | END gravity makes x the distance from the right edge of the screen.
            _paramsCollapsed.gravity = Gravity.TOP | Gravity.END;

            // Collapsed view controls
            _collapsedViews.txtStatus = (TextView) _viewCollapsed.findViewById(R.id.txtStatus);

            _collapsedViews.layoutPromo = _viewCollapsed.findViewById(R.id.layoutPromo);
            _collapsedViews.imgCC = (ImageView) _viewCollapsed.findViewById(R.id.imgCC);
            _collapsedViews.txtPimStatus = (TextView) _viewCollapsed.findViewById(R.id.txtPimStatus);
            _collapsedViews.txtObdRate = (TextView) _viewCollapsed.findViewById(R.id.txtObdRate);
            _collapsedViews.txtMinRate = (TextView) _viewCollapsed.findViewById(R.id.txtMinRate);
            _collapsedViews.txtFare = (TextView) _viewCollapsed.findViewById(R.id.txtFare);
            _collapsedViews.txtPromoFare = (TextView) _viewCollapsed.findViewById(R.id.txtPromoFare);
            _collapsedViews.txtFees1 = (TextView) _viewCollapsed.findViewById(R.id.txtFees1);
            _collapsedViews.txtPromoFee1 = (TextView) _viewCollapsed.findViewById(R.id.txtPromoFee1);
            _collapsedViews.spacePromoFee1 = _viewCollapsed.findViewById(R.id.spaceFee1);
            _collapsedViews.txtFees2 = (TextView) _viewCollapsed.findViewById(R.id.txtFees2);
            _collapsedViews.txtPromoFee2 = (TextView) _viewCollapsed.findViewById(R.id.txtPromoFee2);
            _collapsedViews.spacePromoFee2 = _viewCollapsed.findViewById(R.id.spaceFee2);
            _collapsedViews.txtWait = (TextView) _viewCollapsed.findViewById(R.id.txtWait);
            _collapsedViews.txtPromoWait = (TextView) _viewCollapsed.findViewById(R.id.txtPromoWait);
            _collapsedViews.spacePromoWait = _viewCollapsed.findViewById(R.id.spaceWait);
            _collapsedViews.imgFee1 = (ImageView) _viewCollapsed.findViewById(R.id.imgFee1);
            _collapsedViews.imgFee2 = (ImageView) _viewCollapsed.findViewById(R.id.imgFee2);
            _collapsedViews.txtFeeType1 = (TextView) _viewCollapsed.findViewById(R.id.txtFeeType1);
            _collapsedViews.txtFeeType2 = (TextView) _viewCollapsed.findViewById(R.id.txtFeeType2);
            _collapsedViews.imgWait = (ImageView) _viewCollapsed.findViewById(R.id.imgWait);
            _collapsedViews.imgSealed = (ImageView) _viewCollapsed.findViewById(R.id.imgSealed);
            _collapsedViews.imgUnsealed = (ImageView) _viewCollapsed.findViewById(R.id.imgUnsealed);

            _collapsedViews.layoutTopInfo = _viewCollapsed.findViewById(R.id.layoutTopInfo);
            _collapsedViews.layoutFare = _viewCollapsed.findViewById(R.id.layoutFare);
            _collapsedViews.layoutFees1 = _viewCollapsed.findViewById(R.id.layoutFees1);
            _collapsedViews.layoutFees2 = _viewCollapsed.findViewById(R.id.layoutFees2);
            _collapsedViews.layoutFeeIcon1 = _viewCollapsed.findViewById(R.id.layoutFeeIcon1);
            _collapsedViews.layoutFeeIcon1Fuel = _viewCollapsed.findViewById(R.id.layoutFeeIcon1Fuel);
            _collapsedViews.layoutFeeIcon2 = _viewCollapsed.findViewById(R.id.layoutFeeIcon2);
            _collapsedViews.layoutFeeIcon2Fuel = _viewCollapsed.findViewById(R.id.layoutFeeIcon2Fuel);
            _collapsedViews.layoutWait = _viewCollapsed.findViewById(R.id.layoutWait);
            _collapsedViews.layoutDiscount = _viewCollapsed.findViewById(R.id.layoutDiscount);
            _collapsedViews.txtDiscountLbl = (TextView) _viewCollapsed.findViewById(R.id.lblDiscount);
            _collapsedViews.txtDiscountAmt = (TextView) _viewCollapsed.findViewById(R.id.txtDiscount);
            _collapsedViews.layoutTotal = _viewCollapsed.findViewById(R.id.layoutTotal);
            _collapsedViews.txtTotal = (TextView) _viewCollapsed.findViewById(R.id.txtTotal);
            _collapsedViews.txtPromoTotal = (TextView) _viewCollapsed.findViewById(R.id.txtPromoTotal);
            _collapsedViews.sbTime = (SwitchButton) _viewCollapsed.findViewById(R.id.sbTime);
            _collapsedViews.sbMile = (SwitchButton) _viewCollapsed.findViewById(R.id.sbDist);
            _collapsedViews.sbExtendedTime = (SwitchButton) _viewCollapsed.findViewById(R.id.sbExtendedTime);
            _collapsedViews.btnEndTrip = (Button) _viewCollapsed.findViewById(R.id.btnEndTrip);
            _collapsedViews.layoutTakePhoto = _viewCollapsed.findViewById(R.id.layoutTakePhoto);

            // The collapsed window wires its own controls here. setFees1Clickable sets or clears
            // the txtFees1 listeners, and setFareClickable sets or clears the long-press listener
            // on txtFare.
            _collapsedViews.sbTime.setOnCheckedChangeListener(this);
            _collapsedViews.sbMile.setOnCheckedChangeListener(this);
            _collapsedViews.sbExtendedTime.setOnCheckedChangeListener(this);
            _collapsedViews.imgSealed.setOnClickListener(this);
            _collapsedViews.imgUnsealed.setOnClickListener(this);
            _viewCollapsed.findViewById(R.id.btnExpand).setOnClickListener(this);
            _collapsedViews.txtPimStatus.setOnClickListener(this);
            _collapsedViews.txtFees2.setOnClickListener(this);
            _collapsedViews.txtFees2.setOnLongClickListener(this);
            _collapsedViews.btnEndTrip.setOnClickListener(this);
            _collapsedViews.layoutTakePhoto.setOnClickListener(this);

            _viewCollapsed.setOnTouchListener(new View.OnTouchListener() {
                int vx;
                int vy;
                float tx;
                float ty;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Common.logMessage("Floating view touch down...");
                            vx = _paramsCollapsed.x;
                            vy = _paramsCollapsed.y;
                            tx = event.getRawX();
                            ty = event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            // Save coordinates after movement
                            setPrefXY(_paramsCollapsed.x, _paramsCollapsed.y, false);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // With END gravity, a move to the right must reduce x, hence the
                            // subtraction. y grows downward as usual.
                            _paramsCollapsed.x = vx - (int) (event.getRawX() - tx);
                            _paramsCollapsed.y = vy + (int) (event.getRawY() - ty);
                            _windowManager.updateViewLayout(_viewCollapsed, _paramsCollapsed);
                            break;
                    }

                    return false;
                }
            });

            _viewExpanded = inflater.inflate(R.layout.floating_meter_expanded, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The expanded window keeps the same width but spans the full height and is
                // opaque.
                _paramsExpanded = new WindowManager.LayoutParams(
                        width,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.OPAQUE);
            } else {
                _paramsExpanded = new WindowManager.LayoutParams(
                        width,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.OPAQUE);
            }
            // p.x is the collapsed meter's saved x, and -1 means nothing was saved.
            if (p.x != -1) {
                _paramsExpanded.x = p.x;
            }
            _paramsExpanded.gravity = Gravity.END;

            _expandedViews.txtStatus = (TextView) _viewExpanded.findViewById(R.id.txtStatus);
            _expandedViews.layoutPromo = _viewExpanded.findViewById(R.id.layoutPromo);
            _expandedViews.imgCC = (ImageView) _viewExpanded.findViewById(R.id.imgCC);
            _expandedViews.txtPimStatus = (TextView) _viewExpanded.findViewById(R.id.txtPimStatus);
            _expandedViews.txtObdRate = (TextView) _viewExpanded.findViewById(R.id.txtObdRate);
            _expandedViews.txtFare = (TextView) _viewExpanded.findViewById(R.id.txtFare);
            _expandedViews.txtPromoFare = (TextView) _viewExpanded.findViewById(R.id.txtPromoFare);
            _expandedViews.txtFees1 = (TextView) _viewExpanded.findViewById(R.id.txtFees1);
            _expandedViews.txtPromoFee1 = (TextView) _viewExpanded.findViewById(R.id.txtPromoFee1);
            _expandedViews.spacePromoFee1 = _viewExpanded.findViewById(R.id.spaceFee1);
            _expandedViews.txtFees2 = (TextView) _viewExpanded.findViewById(R.id.txtFees2);
            _expandedViews.txtPromoFee2 = (TextView) _viewExpanded.findViewById(R.id.txtPromoFee2);
            _expandedViews.spacePromoFee2 = _viewExpanded.findViewById(R.id.spaceFee2);
            _expandedViews.txtWait = (TextView) _viewExpanded.findViewById(R.id.txtWait);
            _expandedViews.txtPromoWait = (TextView) _viewExpanded.findViewById(R.id.txtPromoWait);
            _expandedViews.spacePromoWait = _viewExpanded.findViewById(R.id.spaceWait);
            _expandedViews.imgFee1 = (ImageView) _viewExpanded.findViewById(R.id.imgFee1);
            _expandedViews.imgFee2 = (ImageView) _viewExpanded.findViewById(R.id.imgFee2);
            _expandedViews.imgWait = (ImageView) _viewExpanded.findViewById(R.id.imgWait);
            _expandedViews.imgSealed = (ImageView) _viewExpanded.findViewById(R.id.imgSealed);
            _expandedViews.imgUnsealed = (ImageView) _viewExpanded.findViewById(R.id.imgUnsealed);

            _expandedViews.layoutTopInfo = _viewExpanded.findViewById(R.id.layoutTopInfo);
            _expandedViews.layoutFees2 = _viewExpanded.findViewById(R.id.layoutFees2);
            _expandedViews.layoutWait = _viewExpanded.findViewById(R.id.layoutWait);
            _expandedViews.layoutDiscount = _viewExpanded.findViewById(R.id.layoutDiscount);
            _expandedViews.txtDiscountLbl = (TextView) _viewExpanded.findViewById(R.id.lblDiscount);
            _expandedViews.txtDiscountAmt = (TextView) _viewExpanded.findViewById(R.id.txtDiscount);

            // These controls exist only in the expanded layout: the tab strip, elapsed time and
            // miles, the add-stop text, the passenger count, the second time switch and the three
            // bottom screens.
            _expandedViews.viewSlider = _viewExpanded.findViewById(R.id.viewSlider);
            _expandedViews.txtFareDetails = (TextView) _viewExpanded.findViewById(R.id.txtFareDetails);
            _expandedViews.txtAddFare = (TextView) _viewExpanded.findViewById(R.id.txtAddFare);

            _expandedViews.sbTime = (SwitchButton) _viewExpanded.findViewById(R.id.sbTime);
            _expandedViews.txtTotal = (TextView) _viewExpanded.findViewById(R.id.txtTotal);
            _expandedViews.txtPromoTotal = (TextView) _viewExpanded.findViewById(R.id.txtPromoTotal);
            _expandedViews.txtTime = (TextView) _viewExpanded.findViewById(R.id.txtElapsedTime);
            _expandedViews.txtMiles = (TextView) _viewExpanded.findViewById(R.id.txtElapsedMiles);
            _expandedViews.txtAddStopPlus = (TextView) _viewExpanded.findViewById(R.id.txtAddStopPlus);
            _expandedViews.txtAddStop = (TextView) _viewExpanded.findViewById(R.id.txtAddStop);
            _expandedViews.txtNbrPax = (TextView) _viewExpanded.findViewById(R.id.txtNbrPax);
            _expandedViews.sbTime2 = (SwitchButton) _viewExpanded.findViewById(R.id.sbTime2);
            _expandedViews.sbMile = (SwitchButton) _viewExpanded.findViewById(R.id.sbDist);

            // Trip details view to populate
            _expandedViews.viewTripSettings = _viewExpanded.findViewById(R.id.layoutTripSettings);
            // Fare summary view to populate
            _expandedViews.viewFareSummary = _viewExpanded.findViewById(R.id.layoutFareSummary);
            // Add fare view to populate
            _expandedViews.layoutFeesAndSpecials = (LinearLayout) _viewExpanded.findViewById(R.id.layoutFeesSpecials);

            _expandedViews.sbTime.setOnCheckedChangeListener(this);
            _expandedViews.sbTime2.setOnCheckedChangeListener(this);
            _expandedViews.sbMile.setOnCheckedChangeListener(this);
            _expandedViews.imgSealed.setOnClickListener(this);
            _expandedViews.imgUnsealed.setOnClickListener(this);
            _expandedViews.txtPimStatus.setOnClickListener(this);
            _expandedViews.txtFees2.setOnClickListener(this);
            _expandedViews.txtFees2.setOnLongClickListener(this);

            _viewExpanded.findViewById(R.id.btnMinimize).setOnClickListener(this);
            _layoutSwitch = (ConstraintLayout) _viewExpanded.findViewById(R.id.layoutSwitch);
            _layoutSwitch.setOnClickListener(this);
            _viewExpanded.findViewById(R.id.btnMinusPax).setOnClickListener(this);
            _viewExpanded.findViewById(R.id.btnAddPax).setOnClickListener(this);

            // Controls for animating views
            _layoutParent = (RelativeLayout) _viewExpanded.findViewById(R.id.layoutParent);
            _layoutScroll = (ScrollView) _viewExpanded.findViewById(R.id.layoutScroll);
            _imgBottomResize = (ImageView) _viewExpanded.findViewById(R.id.imgBottomResize);
            _imgBottomResize.setOnClickListener(this);

            // The constraint copy starts from the layout as inflated, with the slider at its
            // initial side.
            _constraintSet = new ConstraintSet();
            _constraintSet.clone(_layoutSwitch);

            _autoTrans = new AutoTransition();
            _autoTrans.setDuration(ANIMATION_DURATION);

            _autoTrans2 = new AutoTransition();
            _autoTrans2.setDuration(ANIMATION_DURATION);
        } catch (Exception ex) {
            Common.logError(ex, "FloatingMeterService.initWindows");
        }
    }

    /**
     * Colors the leading firstPart aqua green and the rest white. For example, '12.30' inside
     * '12.30/25.00' colors 5 characters green and 6 white. An empty firstPart, as on the OBD path,
     * leaves all text white. firstPart must not be longer than wholeText.
     */
    @SuppressWarnings("NullableProblems")
    private Spannable getColoredText(String firstPart, String wholeText) {
        Spannable span = new SpannableString(wholeText);

        int len1 = firstPart.length();
        int color1 = getResources().getColor(R.color.aqua_green);
        int color2 = getResources().getColor(R.color.white);

        if (len1 > 0) {
            span.setSpan(new ForegroundColorSpan(color1), 0, len1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        span.setSpan(new ForegroundColorSpan(color2), len1, wholeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return span;
    }

    /**
     * Fills p from the collapsed-meter or icon keys, using -1 for a missing value, and returns
     * true only when both coordinates were saved. p is changed either way.
     */
    private boolean getPrefXY(Point p, boolean bIcon) {
        boolean bFound = false;
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        if (bIcon) {
            p.x = prefs.getInt(PREF_X_ICON, -1);
            p.y = prefs.getInt(PREF_Y_ICON, -1);
        } else {
            p.x = prefs.getInt(PREF_X, -1);
            p.y = prefs.getInt(PREF_Y, -1);
        }
        if (p.x != -1 && p.y != -1) {
            bFound = true;
        }

        return bFound;
    }

    private void setPrefXY(int x, int y, boolean bIcon) {
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        if (bIcon) {
            edit.putInt(PREF_X_ICON, x);
            edit.putInt(PREF_Y_ICON, y);
        } else {
            edit.putInt(PREF_X, x);
            edit.putInt(PREF_Y, y);
        }
        // apply() writes in the background, so the touch handler that calls this does not wait on
        // storage.
        edit.apply();
    }

    // Populate's the fare summary view in bottom of expanded window
    private void populateFareSummary() {
        // Shows the drop charge, mile rate and time-increment charge from the OBD meter or the
        // virtual meter info. Without virtual meter info, all three show 0 and the label reads Per
        // 0 Secs.
        try {
            float dropFee = 0, milesFee = 0, timeFee = 0;
            int timeRateInc = 0;

            if (_bUseGalsarenOBD) {
                GalsarenOBDManager mgr = GalsarenOBDManager.getInstance();
                dropFee = mgr.getDropCharge();
                milesFee = mgr.getMileRate();
                timeFee = mgr.getTimeRateInc();
                timeRateInc = mgr.getIncrementTime();
            } else {
                VirtualMeterInfo info = _manager.getVirtualMeterInfo();
                if (info != null) {
                    dropFee = info.DropCharge;
                    milesFee = info.MileRate;
                    timeFee = info.TimeRateIncrement;
                    timeRateInc = info.getIncrementTime();
                }
            }

            TextView txt = (TextView) _viewExpanded.findViewById(R.id.txtBaseFee);
            txt.setText(Common.formatMoneyWithSign(dropFee));

            txt = (TextView) _viewExpanded.findViewById(R.id.txtMileRate);
            txt.setText(Common.formatMoneyWithSign(milesFee));

            txt = (TextView) _viewExpanded.findViewById(R.id.txtTimeRate);
            txt.setText(Common.formatMoneyWithSign(timeFee));

            txt = (TextView) _viewExpanded.findViewById(R.id.lblTimeRate);
            txt.setText(String.format(Locale.US, "Wait Time (Per %d Secs)", timeRateInc));
        } catch (Exception ex) {
            Common.logError(ex, "FloatingMeterService.populateFareSummary");
        }
    }

    // Populate's the fees and specials view in bottom of expanded window
    private void populateFeesAndSpecials() {
        try {
            // Child 0 is the header and stays. All rows below it are rebuilt on each call, so
            // repeated calls do not duplicate rows.
            int n = _expandedViews.layoutFeesAndSpecials.getChildCount();
            if (n > 1) { // We want to leave the first view, because it is Add Fare header
                _expandedViews.layoutFeesAndSpecials.removeViews(1, n - 1);
            }

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) {
                return;
            }

            // With no call, a Speedster trip or a trip with an offer id, only the header is left.
            CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall(true);
            if (call == null) {
                return;
            }
            boolean bIsSpeedster = call.isSpeedster();
            if (bIsSpeedster) {
                return;
            }
            boolean bIsUber = !call.getUberOfferId().isEmpty();
            if (bIsUber) { // Can't add anything to Uber ride
                return;
            }

            View view;
            LinearLayout.LayoutParams lp;

            // Check for adding stops
            int nbrStops = call.getAddedStops().size();
            // updateViews enables txtAddStop only when the call has a guaranteed rate, and at most
            // three stops can be added.
            if (_expandedViews.txtAddStop.isEnabled()) {
                if (nbrStops < 3) {
                    view = inflater.inflate(R.layout.li_floating_meter_add_toll, _expandedViews.layoutFeesAndSpecials, false);
                    lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                    // Each row is 50 dp high, which is 150 px at a density of 3.0.
                    lp.height = (int) (50 * getResources().getDisplayMetrics().density);
                    view.setLayoutParams(lp);
                    view.setId(VIEW_ID_ADD_STOP);
                    view.setOnClickListener(this);

                    TextView txt = (TextView) view.findViewById(R.id.txtFeeDesc);
                    txt.setText(R.string.btn_add_stop);

                    _expandedViews.layoutFeesAndSpecials.addView(view);
                }
            }

            // Check for removing stops
            if (nbrStops > 0) {
                view = inflater.inflate(R.layout.li_floating_meter_remove_stop, _expandedViews.layoutFeesAndSpecials, false);
                lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                lp.height = (int) (50 * getResources().getDisplayMetrics().density);
                view.setLayoutParams(lp);
                view.setId(VIEW_ID_REMOVE_STOP);
                view.setOnClickListener(this);
                _expandedViews.layoutFeesAndSpecials.addView(view);
            }

            AppModel model = AppModel.getInstance();
            String fleetId = model.getFleetId();
            // Flat rate entry
            if (model.getSettings().getSite() != AppModel.Sites.BNL_A) {
                // The flat rate entry is hidden on the BNL_A site, when a minimum amount or an
                // account is set, or when a rate other than a driver-entered flat rate is already
                // set.
                boolean disableFlatRate = call.isMinAmountSet();
                disableFlatRate = disableFlatRate || !call.getAccount().isEmpty();
                disableFlatRate = disableFlatRate || (call.isRateSet() && !call.isMeterFlatRate());
                if (!disableFlatRate) {
                    view = inflater.inflate(R.layout.li_floating_meter_add_toll, _expandedViews.layoutFeesAndSpecials, false);
                    lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                    lp.height = (int) (50 * getResources().getDisplayMetrics().density);
                    view.setLayoutParams(lp);
                    view.setId(VIEW_ID_FLAT_RATE);
                    view.setOnClickListener(this);

                    TextView txt = (TextView) view.findViewById(R.id.txtFeeDesc);
                    txt.setText(R.string.txt_flat_rate);

                    _expandedViews.layoutFeesAndSpecials.addView(view);
                }
            }

            // Show fees total only for fleet "D"
            if (fleetId.equals("D")) {
                view = inflater.inflate(R.layout.li_floating_meter_add_toll, _expandedViews.layoutFeesAndSpecials, false);
                lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                lp.height = (int) (50 * getResources().getDisplayMetrics().density);
                view.setLayoutParams(lp);
                view.setId(VIEW_ID_FEES_TOTAL);
                view.setOnClickListener(this);

                TextView txt = (TextView) view.findViewById(R.id.txtFeeDesc);
                txt.setText(R.string.txt_fees_total);

                _expandedViews.layoutFeesAndSpecials.addView(view);
            }

            // The toll entry appears when the virtual meter has a toll increment and the call is
            // not a prepriced account call.
            if (_manager.getExtrasIncrement() > 0.0f && !call.isPrepricedAccountCall()) {
                view = inflater.inflate(R.layout.li_floating_meter_add_toll, _expandedViews.layoutFeesAndSpecials, false);
                lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                lp.height = (int) (50 * getResources().getDisplayMetrics().density);
                view.setLayoutParams(lp);
                view.setId(VIEW_ID_ADD_TOLL);
                view.setOnClickListener(this);

                _expandedViews.layoutFeesAndSpecials.addView(view);
            }

            // Check for copay
            if (call.isPrepricedAccountCall() && model.getSettings().isNtsPimConnected()) {
                view = inflater.inflate(R.layout.li_floating_meter_add_toll, _expandedViews.layoutFeesAndSpecials, false);
                lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                lp.height = (int) (50 * getResources().getDisplayMetrics().density);
                view.setLayoutParams(lp);
                view.setId(VIEW_ID_ENTER_COPAY);
                view.setOnClickListener(this);

                TextView txt = (TextView) view.findViewById(R.id.txtFeeDesc);
                // The amount is shown only while copay and PIM pay amount match, which is the case
                // after an entry in onInputDialogDone.
                if (call.getCopay() == call.getPimPayAmt()) {
                    txt.setText(String.format(Locale.US, "Enter Co-Pay (%.2f)", call.getCopay()));
                } else {
                    txt.setText(R.string.btn_enter_copay);
                }

                _expandedViews.layoutFeesAndSpecials.addView(view);
            }

            // Check for change destination
            if (call.getDropAddrShort().length() > 0 && call.getGuaranteedRate() > 0.0) {
                // Change destination needs a known drop address and a guaranteed rate to reprice
                // against.
                view = inflater.inflate(R.layout.li_floating_meter_add_toll, _expandedViews.layoutFeesAndSpecials, false);
                lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                lp.height = (int) (50 * getResources().getDisplayMetrics().density);
                view.setLayoutParams(lp);
                view.setId(VIEW_ID_CHANGE_DEST);
                view.setOnClickListener(this);

                TextView txt = (TextView) view.findViewById(R.id.txtFeeDesc);
                txt.setText(R.string.txt_change_dest);

                _expandedViews.layoutFeesAndSpecials.addView(view);
            }

            if (call.isPrepricedAccountCall()) {
                // This is app trip under account, cannot add stuff below this
                return;
            }

            // Populate rest with fees and specials
            ArrayList<VMFeeInfo> fees = _manager.getFeesAndSpecials();
            // Fee rows are listed only when no rate is set. Each row keeps its fee in the tag for
            // the default branch of onClick.
            if (fees != null) {
                if (!call.isRateSet()) {
                    TextView txt;
                    for (VMFeeInfo fee : fees) {
                        view = inflater.inflate(R.layout.li_floating_meter_fee_desc, _expandedViews.layoutFeesAndSpecials, false);
                        lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                        lp.height = (int)(50 * getResources().getDisplayMetrics().density);
                        view.setLayoutParams(lp);
                        view.setOnClickListener(this);
                        view.setTag(fee);

                        txt = (TextView) view.findViewById(R.id.txtFeeDesc);
                        txt.setText(fee.Description);

                        txt = (TextView) view.findViewById(R.id.txtFee);
                        txt.setText(fee.getFeeText());

                        _expandedViews.layoutFeesAndSpecials.addView(view);
                    }
                }
            }
        } catch (Exception ex) {
            Common.logError(ex, "FloatingMeterService.populateFeesAndSpecials");
            Common.logStackTrace(ex);
        }
    }

    /**
     * Queues a one-time persistent message whose URL confirms a partial payment for the call
     * number. Here the message is only stored and saved, not sent.
     */
    private void sendPartialPaymentConfirm(CallInfo call) {
        try {
            GlobalVariables.PersistentMessages msgs = GlobalVariables.getPersistentMsgs(getApplicationContext());

            PersistentMsg msg = new PersistentMsg();
            msg.URL = WSHelper.getBaseUrlBraintree() + String.format("ConfirmPartialPayment?tripNbr=%s", call.getCallNbrText());
            msg.TimeStamp = System.currentTimeMillis();
            msg.SendOneTime = true;
            msgs.Msgs.add(msg);
            msgs.saveChanges(getApplicationContext());
        } catch (Exception ex) {
            Common.logError(ex, "FloatingMeterService.sendPartialPaymentConfirm");
        }
    }

    /**
     * Only the collapsed fare can be long-pressed. The color selector signals that a long press is
     * available, and the sub-total color signals that it is not.
     */
    private void setFareClickable(boolean bClickable) {
        if (bClickable) {
            _collapsedViews.txtFare.setTextColor(getResources().getColorStateList(R.color.meter_text_selector));
            _collapsedViews.txtFare.setOnLongClickListener(this);
        } else {
            _collapsedViews.txtFare.setTextColor(getResources().getColor(R.color.fare_sub_total));
            _collapsedViews.txtFare.setOnLongClickListener(null);
        }
    }

    /**
     * Applies to both windows, since both show the first fee line.
     */
    private void setFees1Clickable(boolean bClickable) {
        if (bClickable) {
            _collapsedViews.txtFees1.setTextColor(getResources().getColorStateList(R.color.meter_text_selector));
            _expandedViews.txtFees1.setTextColor(getResources().getColorStateList(R.color.meter_text_selector));
            _collapsedViews.txtFees1.setOnClickListener(this);
            _collapsedViews.txtFees1.setOnLongClickListener(this);
            _expandedViews.txtFees1.setOnClickListener(this);
            _expandedViews.txtFees1.setOnLongClickListener(this);
        } else {
            _collapsedViews.txtFees1.setTextColor(getResources().getColor(R.color.fare_sub_total));
            _expandedViews.txtFees1.setTextColor(getResources().getColor(R.color.fare_sub_total));
            _collapsedViews.txtFees1.setOnClickListener(null);
            _collapsedViews.txtFees1.setOnLongClickListener(null);
            _expandedViews.txtFees1.setOnClickListener(null);
            _expandedViews.txtFees1.setOnLongClickListener(null);
        }
    }

    private void setFeesIcon(boolean bBothIcons, MoneyAmt extras) {
        boolean bAirport = false;
        boolean bFuel = false;
        boolean bSetFee1 = false;

        // All four icon areas are hidden first, so an icon left from the previous refresh does not
        // stay on screen.
        _collapsedViews.layoutFeeIcon1.setVisibility(View.INVISIBLE);
        _collapsedViews.layoutFeeIcon2.setVisibility(View.INVISIBLE);
        _collapsedViews.layoutFeeIcon1Fuel.setVisibility(View.INVISIBLE);
        _collapsedViews.layoutFeeIcon2Fuel.setVisibility(View.INVISIBLE);

        if (bBothIcons) {
            _collapsedViews.imgFee1.setImageResource(R.drawable.icon_toll);
            _collapsedViews.txtFeeType1.setText(R.string.txt_toll);
            _collapsedViews.layoutFeeIcon1.setVisibility(View.VISIBLE);
        } else {
            if (_selectedFee != null) {
                bSetFee1 = true;
            } else {
                if (extras.isGreaterThanZero()) {
                    _collapsedViews.imgFee1.setImageResource(R.drawable.icon_toll);
                    _collapsedViews.txtFeeType1.setText(R.string.txt_toll);
                    _collapsedViews.layoutFeeIcon1.setVisibility(View.VISIBLE);
                }
                return;
            }
        }

        // Check for special case, airport AND fuel lower case on fee description
        if (_selectedFee.IconType == 1) {
            // Only IconType 1 fees get an icon, picked from the lower-cased description. For
            // example, 'Airport Fuel Surcharge' shows the airport icon plus the fuel badge, 'Fuel
            // Fee' shows the fuel icon, and any other text shows the airport icon.
            String temp = _selectedFee.Description.toLowerCase(Locale.US);
            if (temp.contains("fuel") && temp.contains("airport")) {
                bAirport = true;
                bFuel = true;
            } else if (temp.contains("fuel")) {
                bFuel = true;
            } else {
                bAirport = true;
            }

            if (bSetFee1) {
                if (bAirport && bFuel) {
                    _collapsedViews.imgFee1.setImageResource(R.drawable.icon_airport);
                    _collapsedViews.txtFeeType1.setText(R.string.txt_airport);
                    _collapsedViews.layoutFeeIcon1.setVisibility(View.VISIBLE);
                    _collapsedViews.layoutFeeIcon1Fuel.setVisibility(View.VISIBLE);
                } else if (bFuel) {
                    _collapsedViews.imgFee1.setImageResource(R.drawable.icon_fuel);
                    _collapsedViews.txtFeeType1.setText(R.string.txt_fuel);
                    _collapsedViews.layoutFeeIcon1.setVisibility(View.VISIBLE);
                } else {
                    _collapsedViews.imgFee1.setImageResource(R.drawable.icon_airport);
                    _collapsedViews.txtFeeType1.setText(R.string.txt_airport);
                    _collapsedViews.layoutFeeIcon1.setVisibility(View.VISIBLE);
                }
            } else {
                if (bAirport && bFuel) {
                    _collapsedViews.imgFee2.setImageResource(R.drawable.icon_airport);
                    _collapsedViews.txtFeeType2.setText(R.string.txt_airport);
                    _collapsedViews.layoutFeeIcon2.setVisibility(View.VISIBLE);
                    _collapsedViews.layoutFeeIcon2Fuel.setVisibility(View.VISIBLE);
                } else if (bFuel) {
                    _collapsedViews.imgFee2.setImageResource(R.drawable.icon_fuel);
                    _collapsedViews.txtFeeType2.setText(R.string.txt_fuel);
                    _collapsedViews.layoutFeeIcon2.setVisibility(View.VISIBLE);
                } else {
                    _collapsedViews.imgFee2.setImageResource(R.drawable.icon_airport);
                    _collapsedViews.txtFeeType2.setText(R.string.txt_airport);
                    _collapsedViews.layoutFeeIcon2.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Stores the wait-time switch on the call, saves it and plays the toggle sound. If null is
     * passed, the current call is looked up.
     */
    private void setExtendedTime(boolean bOn, CallInfo call) {
        try {
            Common.logMessage(String.format("Extended time checked changed: %b", bOn));
            if (call == null) {
                call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall(true);
            }
            if (call != null) {
                call.setExtendedTimeOn(bOn);
                AppModel.getInstance().updateCallInDB(call);
                if (bOn) {
                    Sound.playSound(getApplicationContext(), Sound.Sounds.TOGGLE_ON);
                } else {
                    Sound.playSound(getApplicationContext(), Sound.Sounds.TOGGLE_OFF);
                }
            }
        } catch (Exception ex) {
            Common.logError(ex, "FloatingMeterService.setExtendedTime");
        }
    }

    /**
     * The dialog receives the OBD flag, and its answer arrives as DLG_ID_SET_TOLL, which refreshes
     * the views.
     */
    private void showAddTollDlg() {
        DlgCustomRounded dlg = DlgCustomRounded.getInstance(DLG_ID_SET_TOLL);
        dlg.setTitle(R.string.dlg_title_set_amount_for);
        dlg.showSetToll(_bUseGalsarenOBD);
        dlg.setPositiveBtnText(R.string.btn_set);
        dlg.setActionListener(this);
        dlg.showAsSystemAlert(this, true);
    }

    /**
     * A server error text is shown as it is. An empty one offers a retry, which runs doUpdateTrip
     * again.
     */
    private void showChangeDestError(String errorMsg) {
        _dlgProgress.dismissDlg();
        if (errorMsg.length() > 0) {
            showMessageDlg(errorMsg);
        } else {
            showTryAgainDlg(DLG_ID_TRY_AGAIN_UPDATE_TRIP,
                    getString(R.string.dlg_msg_try_again_change_dest));
        }
    }

    private void showConfirmFeeDlg() {
        DlgCustomRounded dlg = DlgCustomRounded.getInstance(DLG_ID_CONFIRM_FEE);
        dlg.setTitle(R.string.dlg_title_confirm_fee);
        dlg.showFeeInfo(_clickedFee.Description, _clickedFee.getFeeText());
        dlg.setPositiveBtnText(R.string.btn_confirm);
        dlg.setActionListener(this);
        dlg.showAsSystemAlert(this, true);
    }

    /**
     * Closes the progress dialog and asks the driver to accept the quoted rate for the change. The
     * answer arrives as DLG_ID_CONFIRM_RATE.
     */
    private void showConfirmRateDlg() {
        try {
            _dlgProgress.dismissDlg();
            CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall();
            DlgAgreeAddStop dlg = DlgAgreeAddStop.getInstance(DLG_ID_CONFIRM_RATE);

            if (_tripChange == TripChange.REMOVE_STOP) {
                AddressInfo addr = call.getAddedStops().get(_stopToRemove - 1);
                dlg.setAddress(addr.getNameCity());
                // If the destination was not changed, removing the last stop, or any quote below
                // the original guaranteed rate, resets the quote to the original split. For
                // example, an original 40.00 with fee 5.00 and a quote of 30.00 + 5.00 gives Rate
                // 35.00 and RateFee 5.00, so the total shown stays 40.00.
                if (!call.isDestChanged()) {
                    MoneyAmt newRate = MoneyAmt.from(_rateResp.Rate + _rateResp.RateFee);
                    MoneyAmt origRate = MoneyAmt.from(call.getOrigGuaranteedRate());
                    if ((call.getAddedStops().size() == 1) || (newRate.isLesserThan(origRate))) {
                        _rateResp.Rate = call.getOrigGuaranteedRate() - call.getOrigGuaranteedRateFee();
                        _rateResp.RateFee = call.getOrigGuaranteedRateFee();
                    }
                }
            } else {
                dlg.setAddress(PickedAddress.getNameCity());
            }
            // The dialog shows the total of rate and fee.
            dlg.setNewRate(_rateResp.Rate + _rateResp.RateFee);

            if (_tripChange == TripChange.CHANGE_DEST) {
                dlg.setTitle(getResources().getString(R.string.title_agree_change_dest));
                dlg.setAddressLabel(getResources().getString(R.string.txt_new_destination));
                dlg.setOkButtonText(getResources().getString(R.string.btn_change));
            } else if (_tripChange == TripChange.REMOVE_STOP) {
                dlg.setTitle(getResources().getString(R.string.title_agree_remove_stop));
                dlg.setAddressLabel(getResources().getString(R.string.txt_remove_stop_at));
                dlg.setOkButtonText(getResources().getString(R.string.btn_remove));
            } else {
                // For an added stop, the old total and the per-minute extended time fee are shown
                // as well.
                dlg.setOldRate(call.getGuaranteedRate() + call.getAirportFee());
                dlg.setPerMinuteRate(AppModel.getInstance().getSettings().getExtendedTimeFee());
            }

            dlg.setActionListener(this);
            dlg.showAsSystemAlert(this, false);
        } catch (Exception ex) {
            Common.logError(ex, "FloatingMeterService.showConfirmRateDlg");
        }
    }

    /**
     * Shows the settling dialog with a progress bar and no OK button until a result arrives. It is
     * kept in _dlgEndOfTrip so that onPostExecute can update it.
     */
    private void showEndOfTripDlg() {
        _dlgEndOfTrip = DlgEndOfTrip.getInstance(DLG_ID_END_OF_TRIP_DLG);
        _dlgEndOfTrip.setProgressFillTime(36);
        _dlgEndOfTrip.setShowProgress(true);
        _dlgEndOfTrip.setShowOkBtn(false);
        _dlgEndOfTrip.setActionListener(this);
        _dlgEndOfTrip.setTitle(R.string.dlg_title_settling_payment);
        _dlgEndOfTrip.showAsSystemAlert(this, false);
    }

    private void showEndOfTripError(String errorMsg, CallInfo call, String url) {
        enableEndTripBtn();

        // A premium trip with a guaranteed rate stores the charge URL as a one-time persistent
        // message and tells the driver the fare is guaranteed, keeping the dialog open with an OK
        // button. Other trips close the dialog and offer either to press End Trip again or to
        // continue without payment.
        if (call.isPremium() && call.getGuaranteedRate() > 0.0) {
            GlobalVariables.PersistentMessages msgs = GlobalVariables.getPersistentMsgs(getApplicationContext());

            PersistentMsg msg = new PersistentMsg();
            msg.URL = url;
            msg.TimeStamp = System.currentTimeMillis();
            msg.SendOneTime = true;
            msgs.Msgs.add(msg);
            msgs.saveChanges(getApplicationContext());

            _dlgEndOfTrip.hideProgressBar();
            _dlgEndOfTrip.updateTitle(getResources().getString(R.string.title_payment_in_progress));
            _dlgEndOfTrip.updateTitleTextColor(getResources().getColor(R.color.btn_blue));

            String strMsg = String.format(Locale.US, "Driver guaranteed full fare ($%.2f) by company. PAX may now leave.\n\nEmail receipt will be sent.",
                    call.getMeterFare());
            // The email sentence, from 'Email' to the end, is drawn at an absolute size of 16 px.
            int i = strMsg.indexOf("Email");
            SpannableString ss = new SpannableString(strMsg);
            ss.setSpan(new AbsoluteSizeSpan(16), i, strMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            _dlgEndOfTrip.updateMessage(ss);
            _dlgEndOfTrip.showOkButton();
        } else {
            _dlgEndOfTrip.dismissDlg();
            if (errorMsg.length() == 0) {
                errorMsg = "There was an error communicating with server, press End Trip to try again.";
            }
            // The positive answer arrives as DLG_ID_END_OF_TRIP_ERROR, which closes the call
            // without payment.
            errorMsg = errorMsg + "\n\nTo ignore this error and continue to turn off meter, press 'Continue Without Payment'.";
            DlgCustomRounded dlg = DlgCustomRounded.getInstance(DLG_ID_END_OF_TRIP_ERROR);
            dlg.setTitle("End of Trip");
            dlg.setMessage(errorMsg);
            dlg.setCancelBtnText(android.R.string.ok);
            dlg.setPositiveBtnText(R.string.btn_continue_without_payment);
            dlg.setActionListener(this);
            dlg.showAsSystemAlert(this, true);
        }
    }

    private void showEndTripDlg() {
        DlgCustomRounded dlg = DlgCustomRounded.getInstance(DLG_ID_END_TRIP);
        dlg.setMessage("Ready to settle app payment?");
        dlg.setCancelBtnText(R.string.btn_no);
        dlg.setPositiveBtnText(R.string.btn_yes);
        dlg.setActionListener(this);
        dlg.showAsSystemAlert(this, true);
    }

    /**
     * On the OBD meter, a call with added stops has its time fare taken off the fare line, and the
     * time fare is passed separately.
     */
    private void showEndTripPayDlg() {
        DlgEndTripPay dlg = DlgEndTripPay.getInstance(DLG_ID_END_TRIP_PAY);
        CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall();
        if (_bUseGalsarenOBD) {
            MoneyAmt fare = call.getGalsarenOBDFare();
            if (call.getAddedStops().size() > 0) {
                fare = fare.minus(call.getTimeFare());
            }
            double dTotal = call.getMeterFare();
            dlg.setAmounts(dTotal,
                           fare.toDouble(),
                           call.getMeterToll(),
                           call.getAirportFee(),
                           call.getTimeFare());
        } else {
            // The virtual meter supplies fare, total, extras, airport fee and time charge from its
            // own state.
            MoneyAmt fare = MoneyAmt.from(_manager.getFare());
            double dTotal = _manager.getTotal();

            dlg.setAmounts(dTotal,
                           fare.toDouble(),
                           _manager.getExtras(),
                           _manager.getAirportFee(),
                           _manager.getTimeCharge());
        }
        dlg.setActionListener(this);
        dlg.showAsSystemAlert(this, false);
    }

    /**
     * The entered amount comes back in onInputDialogDone under DLG_ID_COPAY.
     */
    private void showEnterCopayDlg() {
        CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall(true);
        DlgCustomRounded dlg = DlgCustomRounded.getInstance(DLG_ID_COPAY);
        dlg.setTitle(R.string.btn_enter_copay);
        dlg.setMessage(R.string.dlg_msg_enter_copay);
        dlg.setPositiveBtnText(R.string.btn_set);
        dlg.showEnterTxt(this, call.getCopay(), 100.0);
        dlg.setActionListener(this);
        dlg.showAsSystemAlert(this, true);
    }

    private void showEnterFlatRate() {
        DlgCustomRounded dlg = DlgCustomRounded.getInstance(DLG_ID_FLAT_RATE);
        dlg.setTitle(R.string.dlg_title_enter_flat_rate);
        dlg.setPositiveBtnText(R.string.btn_set);
        dlg.showEnterTxt(this, 0.0, 1000.0);
        dlg.setActionListener(this);
        dlg.showAsSystemAlert(this, true);
    }

    private void showEnterFeesTotal() {
        DlgCustomRounded dlg = DlgCustomRounded.getInstance(DLG_ID_FEES_TOTAL);
        dlg.setTitle(R.string.dlg_title_enter_fees_total);
        dlg.setPositiveBtnText(R.string.btn_set);
        dlg.showEnterTxt(this, 0.0, 10.0);
        dlg.setActionListener(this);
        dlg.showAsSystemAlert(this, true);
    }

    private void showGetRateError() {
        _dlgProgress.dismissDlg();
        // A server message in the rate response is shown as it is. With no response or no message,
        // the driver can retry through DLG_ID_TRY_AGAIN_GET_RATE.
        if (_rateResp != null && _rateResp.ErrorMsg.length() > 0) {
            showMessageDlg(_rateResp.ErrorMsg);
        } else {
            showTryAgainDlg(DLG_ID_TRY_AGAIN_GET_RATE, getString(R.string.dlg_msg_try_again_get_rate));
        }
    }

    private void showMessageDlg(String msg) {
        // A single-button message. Its answer only restarts a paused idle timer; see
        // DLG_ID_MESSAGE in onDialogAction.
        DlgCustomRounded dlg = DlgCustomRounded.getInstance(DLG_ID_MESSAGE);
        dlg.setMessage(msg);
        dlg.hideCancelBtn();
        dlg.setActionListener(this);
        dlg.showAsSystemAlert(this, true);
    }

    private void showOBDMeterInfo() {
        // Builds the meter information text from fixed lines plus the OBD manager's serial number
        // and firmware version.
        GalsarenOBDManager obd = GalsarenOBDManager.getInstance();
        String version = "3.9";
        String msg = String.format(Locale.US,
                "CC #: 10-051A1\nModel: Galsaren S700\nSerial #: %d\nAPI Version: %s\nFirmware Version: %s",
                obd.getSerialNbr(), version, obd.getFirmwareVersion());
        showMessageDlg(msg);
    }

    private void showPaymentSummaryScreen() {
        try {
            Intent intent = new Intent(this, PaymentSummary.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.norrador.taxidispatch.calldbid", -1);
            startActivity(intent);
        } catch (Exception ex) {
            Common.logError(ex, "FloatingMeterService.showPaymentSummaryScreen");
        }
    }

    private void showPimStatusDesc() {
        try {
            Toast.makeText(this, NtsPimPacket.PIM_STATUS.getDescription(), Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            Common.logError(ex, "FloatingMeterService.showPimStatusDesc");
        }
    }

    private void showProgressDlg(String msg) {
        // Resets the cancel flag for the new request. The Cancel label goes on the positive button
        // and the normal cancel button is hidden, so action 0 from DLG_ID_PROGRESS means the
        // driver cancelled.
        _bProgressCancelled = false;
        _dlgProgress = DlgCustomRounded.getInstance(DLG_ID_PROGRESS);
        _dlgProgress.setTitle(msg);
        _dlgProgress.showProgress();
        _dlgProgress.setCancelable(false);
        _dlgProgress.hideCancelBtn();
        _dlgProgress.setPositiveBtnText(android.R.string.cancel);
        _dlgProgress.setPositiveBtnTextColor(R.color.btn_text_black);
        _dlgProgress.setActionListener(this);
        _dlgProgress.showAsSystemAlert(this, false);
    }

    /**
     * Shows either the toll with the given amount or the currently selected fee. On the fee path
     * _selectedFee must not be null.
     */
    private void showRemoveFeeDlg(boolean bRemoveToll, double extraToll) {
        DlgCustomRounded dlg;

        if (bRemoveToll) {
            dlg = DlgCustomRounded.getInstance(DLG_ID_REMOVE_TOLL);
            dlg.setTitle(R.string.dlg_title_remove_toll);
            dlg.showFeeInfo("Toll", Common.formatMoneyWithSign(extraToll));
        } else {
            dlg = DlgCustomRounded.getInstance(DLG_ID_REMOVE_FEE);
            dlg.setTitle(R.string.dlg_title_remove_fee);
            dlg.showFeeInfo(_selectedFee.Description, _selectedFee.getFeeText());
        }
        dlg.setPositiveBtnText(R.string.btn_remove);
        dlg.setActionListener(this);
        dlg.showAsSystemAlert(this, true);
    }

    private void showTryAgainDlg(int dlgId, String msg) {
        DlgCustomRounded dlg = DlgCustomRounded.getInstance(dlgId);
        dlg.setMessage(msg);
        dlg.setPositiveBtnText(R.string.btn_try_again);
        dlg.setActionListener(this);
        dlg.showAsSystemAlert(this, false);
    }

    /**
     * An error text from the server is shown as it is. An empty one offers a retry through
     * DLG_ID_TRY_AGAIN_UPDATE_TRIP.
     */
    private void showUpdateTripError(String errorMsg) {
        _dlgProgress.dismissDlg();
        if (errorMsg.length() > 0) {
            showMessageDlg(errorMsg);
        } else {
            showTryAgainDlg(DLG_ID_TRY_AGAIN_UPDATE_TRIP,
                    getString(R.string.dlg_msg_try_again_update_trip));
        }
    }

    private void showBottomScreen() {
        // Hides all three screens, then shows and fills the chosen one. The trip settings screen
        // has nothing to fill.
        try {
            _expandedViews.viewFareSummary.setVisibility(View.GONE);
            _expandedViews.layoutFeesAndSpecials.setVisibility(View.GONE);
            _expandedViews.viewTripSettings.setVisibility(View.GONE);
            switch (_bottomScreen) {
                case FARE_DETAILS:
                    _expandedViews.viewFareSummary.setVisibility(View.VISIBLE);
                    populateFareSummary();
                    break;
                case ADD_FARE:
                    _expandedViews.layoutFeesAndSpecials.setVisibility(View.VISIBLE);
                    populateFeesAndSpecials();
                    break;
                case TRIP_SETTINGS:
                    _expandedViews.viewTripSettings.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception ex) {
            Common.logError(ex, "FloatingMeterService.showBottomScreen");
        }
    }

    private void showCollapsed() {
        // The state becomes COLLAPSED whether or not a view was added.
        if (_viewCollapsed != null && _windowManager != null)
            _windowManager.addView(_viewCollapsed, _paramsCollapsed);
        _windowState = WindowState.COLLAPSED;
    }

    private void showExpanded() {
        if (_viewExpanded != null && _windowManager != null) {
            // The expanded window opens at the collapsed window's horizontal offset.
            _paramsExpanded.x = _paramsCollapsed.x;
            _windowManager.addView(_viewExpanded, _paramsExpanded);
        }
        _windowState = WindowState.EXPANDED;
    }

    private void toggleSwitchViews() {
        // Slides the tab marker to the other side, colors the active label dark and switches
        // _bottomScreen. The screen content follows after 160 ms, before the 200 ms animation has
        // finished.
        TransitionManager.beginDelayedTransition(_layoutSwitch, _autoTrans);

        if (_bottomScreen == BottomScreenType.FARE_DETAILS) {
            // Switch to add fare
            _constraintSet.clear(R.id.viewSlider, ConstraintSet.END);
            _constraintSet.connect(R.id.viewSlider, ConstraintSet.START, R.id.layoutSwitch, ConstraintSet.START);
            _expandedViews.txtFareDetails.setTextColor(getResources().getColor(R.color.txt_light_gray));
            _expandedViews.txtAddFare.setTextColor(getResources().getColor(R.color.dark_gray));
            _bottomScreen = BottomScreenType.ADD_FARE;
        } else {
            // Switch to fare details
            _constraintSet.clear(R.id.viewSlider, ConstraintSet.START);
            _constraintSet.connect(R.id.viewSlider, ConstraintSet.END, R.id.layoutSwitch, ConstraintSet.END);
            _expandedViews.txtFareDetails.setTextColor(getResources().getColor(R.color.dark_gray));
            _expandedViews.txtAddFare.setTextColor(getResources().getColor(R.color.txt_light_gray));
            _bottomScreen = BottomScreenType.FARE_DETAILS;
        }

        _constraintSet.applyTo(_layoutSwitch);

        _handler.postDelayed(() -> showBottomScreen(), 160);
    }

    /**
     * Refills the current bottom screen without changing visibility. TRIP_SETTINGS needs no
     * refill.
     */
    private void updateBottomView() {
        if (_bottomScreen == BottomScreenType.FARE_DETAILS) {
            populateFareSummary();
        } else if (_bottomScreen == BottomScreenType.ADD_FARE) {
            populateFeesAndSpecials();
        }
    }

    /**
     * The central refresh for both windows. It reads the current call and the meter source,
     * rebuilds the trip state, and sets every amount, switch and visibility. The updating flag
     * stays set for the whole refresh and is cleared after the catch, so an exception does not
     * leave the switch handlers muted.
     */
    private void updateViews() {
        _bUpdatingViews = true;
        try {
            MoneyAmt gRate;
            MoneyAmt meterFare;
            CallInfo call;

            boolean bTimeOff, bFlatRate = false;
            boolean bPimPayment = false;
            int iRateNbr = 0, iNbrPax = 0;
            String txtTime1 = "", txtTime2 = "", txtMiles1 = "", txtMiles2 = "";
            GalsarenOBDManager obdManager = null;

            call = AppStatusInfo.getStatus(getApplicationContext(), true)
                    .getLastCall(true);

            PaymentInfo payInfo;
            boolean bUberTrip;
            // Without a call, an empty PaymentInfo supplies the amounts and the trip is not
            // treated as an offer-id trip.
            if (call != null) {
                payInfo = call.getPaymentInfo();
                bUberTrip = !call.getUberOfferId().isEmpty();
            } else {
                payInfo = new PaymentInfo();
                bUberTrip = false;
            }
            boolean bPaymentMade = (call != null && call.isPaymentSet());
            boolean bLongPowerFail;
            boolean bMeterFlatRate = (call != null && call.isMeterFlatRate());

            // For Speedster
            _bTakePhoto = (call != null && call.isSpeedster() && !call.isSpeedsterDropPhotoTaken());

            // The OBD flag is read on every refresh, so both windows follow the current setting.
            _bUseGalsarenOBD = AppModel.getInstance().getSettings().isGalsarenOBD();
            if (_bUseGalsarenOBD) {
                obdManager = GalsarenOBDManager.getInstance();

                // On the OBD path the call supplies the rate, fare, fee and passenger count. The
                // meter's own state supplies time off, long power failure and the rate number.
                if (call != null) {
                    gRate = MoneyAmt.from(call.getGuaranteedRate());
                    meterFare = MoneyAmt.from(call.getActualOBDFare());
                    _selectedFee = call.getSelectedFee();
                    iNbrPax = call.getNbrPax();
                } else {
                    gRate = MoneyAmt.ZERO();
                    meterFare = MoneyAmt.ZERO();
                    _selectedFee = null;
                }
                bFlatRate = (call != null && call.isRateSet());
                bTimeOff = AppModel.getInstance().isMeterTimeOff();
                bLongPowerFail = obdManager.isMeterLongPowerFail();
                iRateNbr = obdManager.getCurrentRateNbr();

                // A long power failure is shown as time off, and the checks below also disable the
                // time switches.
                if (bLongPowerFail) {
                    bTimeOff = true;
                }

                txtTime2 = (call != null) ? Common.formatSecondsAsTime(call.getTripTime()) : "";
                txtMiles2 = (call != null) ? String.format(Locale.US, "%.2f", call.getTripDistance()) : "";
            } else {
                bLongPowerFail = false;
                iNbrPax = _manager.getNbrPax();
                gRate = (call != null) ? MoneyAmt.from(call.getGuaranteedRate()) : MoneyAmt.ZERO();
                meterFare = MoneyAmt.from(_manager.getMeterFare());
                bFlatRate = _manager.isFlatRateSet();
                bTimeOff = _manager.isTimeOff();
                _selectedFee = _manager.getSelectedFee();

                // The virtual meter's texts read used/max, for example 3.40/10.00 miles.
                // getColoredText colors the used part separately.
                txtTime1 = Common.formatSecondsAsTime(_manager.getTotalTime());
                txtTime2 = String.format("%s/%s", txtTime1,
                        Common.formatSecondsAsTime(_manager.getTimeMax()));
                txtMiles1 = String.format(Locale.US, "%.2f", _manager.getTotalDist());
                txtMiles2 = String.format(Locale.US, "%.2f", _manager.getDistMax());
                txtMiles2 = String.format("%s/%s", txtMiles1, txtMiles2);
            }

            double extTimeFee = AppModel.getInstance().getSettings().getExtendedTimeFee();
            // Starts at most one wait-time task, and only for a guaranteed-rate call when an
            // extended time fee is set. Its first run comes a minute later.
            if (_extendedTimeTask == null) {
                if (gRate.isGreaterThanZero()) {
                    if (extTimeFee > 0) {
                        Common.logMessage("Starting up ExtendedTimeTask...");
                        _extendedTimeTask = new ExtendedTimeTask(this);
                        _handler.postDelayed(_extendedTimeTask, 60000);
                    }
                }
            }

            // The PIM status and the payment-selected state come from NtsPimPacket.PIM_STATUS for
            // this trip id.
            if (AppModel.getInstance().getSettings().isNtsPimConnected()) {
                _collapsedViews.layoutTopInfo.setVisibility(View.VISIBLE);
                _expandedViews.layoutTopInfo.setVisibility(View.VISIBLE);
                String tripId = (call != null) ? call.getTripId() : null;
                bPimPayment = NtsPimPacket.PIM_STATUS.isPaymentSelected(tripId);
                String status = NtsPimPacket.PIM_STATUS.getStatus();

                _collapsedViews.imgCC.setVisibility(View.VISIBLE);
                _collapsedViews.txtPimStatus.setVisibility(View.VISIBLE);
                _collapsedViews.txtPimStatus.setText(status);

                _expandedViews.imgCC.setVisibility(View.VISIBLE);
                _expandedViews.txtPimStatus.setVisibility(View.VISIBLE);
                _expandedViews.txtPimStatus.setText(status);
            } else {
                _collapsedViews.imgCC.setVisibility(View.GONE);
                _collapsedViews.txtPimStatus.setVisibility(View.GONE);
                _expandedViews.imgCC.setVisibility(View.GONE);
                _expandedViews.txtPimStatus.setVisibility(View.GONE);
            }

            // Only the OBD path sets a rate number, so the rate label is hidden for the virtual
            // meter.
            if (iRateNbr > 0) {
                _collapsedViews.layoutTopInfo.setVisibility(View.VISIBLE);
                _expandedViews.layoutTopInfo.setVisibility(View.VISIBLE);
                _collapsedViews.txtObdRate.setVisibility(View.VISIBLE);
                _expandedViews.txtObdRate.setVisibility(View.VISIBLE);
                _collapsedViews.txtObdRate.setText(String.format(Locale.US, "Rate %d", iRateNbr));
                _expandedViews.txtObdRate.setText(String.format(Locale.US, "Rate %d", iRateNbr));
            } else {
                _collapsedViews.txtObdRate.setVisibility(View.GONE);
                _expandedViews.txtObdRate.setVisibility(View.GONE);
            }

            if (bUberTrip) {
                _collapsedViews.layoutFare.setVisibility(View.GONE);
            } else {
                _collapsedViews.layoutFare.setVisibility(View.VISIBLE);
            }

            // The trip state is rebuilt from scratch on every refresh.
            _tripState = 0;
            if (call != null) {
                if (call.isAppTrip()) {
                    _tripState |= TRIP_STATE_APP;
                }
                if (call.isPremium()) {
                    _tripState |= TRIP_STATE_PAY_BY_APP;
                } else {
                    _tripState |= TRIP_STATE_PAY_IN_CAB;
                }
                if (gRate.isGreaterThanZero()) {
                    _tripState |= TRIP_STATE_UPFRONT_PRICED;
                }
                if (bFlatRate) {
                    _tripState |= TRIP_STATE_FLAT_RATE;
                }
            }

            // A fee recorded in the payment info but not selected locally is shown through a
            // synthetic IconType 1 fee, which the fee lines and icons treat like a chosen fee.
            if (payInfo.ActualFee.isGreaterThanZero() && _selectedFee == null) {
                _selectedFee = new VMFeeInfo();
                _selectedFee.FeeAmount = (float)payInfo.ActualFee.toDouble();
                _selectedFee.IconType = 1;
            }

            // Main layout
            if (bTimeOff) {
                // With time off, the total and End Trip are shown, or the photo button for a
                // Speedster trip still waiting for its photo. With time running, they are hidden.
                // Offer-id trips never show the total.
                _collapsedViews.sbTime.setChecked(false); // Time switch
                if (_bTakePhoto) { // Show take photo button if this is a speedster trip
                    _collapsedViews.layoutTakePhoto.setVisibility(View.VISIBLE);
                    _collapsedViews.btnEndTrip.setVisibility(View.GONE); // End trip button
                } else {
                    _collapsedViews.layoutTakePhoto.setVisibility(View.GONE);
                    _collapsedViews.btnEndTrip.setVisibility(View.VISIBLE); // End trip button
                    _collapsedViews.btnEndTrip.setEnabled(true);
                }
                if (bUberTrip) {
                    _collapsedViews.layoutTotal.setVisibility(View.GONE);
                } else {
                    _collapsedViews.layoutTotal.setVisibility(View.VISIBLE);
                    _collapsedViews.txtTotal.setText(payInfo.DiscountedTotal.toDollar());
                }
            } else {
                _collapsedViews.sbTime.setChecked(true);
                _collapsedViews.layoutTakePhoto.setVisibility(View.GONE);
                _collapsedViews.btnEndTrip.setVisibility(View.INVISIBLE);
                _collapsedViews.layoutTotal.setVisibility(View.GONE);
            }

            // Left top info
            // Status
            if (!bPaymentMade && !bLongPowerFail) {
                // The time switch is locked once payment is made, during a long power failure, or
                // while the PIM has a payment selected.
                if (bPimPayment) {
                    _collapsedViews.sbTime.setEnabled(false);
                } else {
                    if (bFlatRate) {
                        if (_bUseGalsarenOBD) {
                            _collapsedViews.txtStatus.setVisibility(View.VISIBLE);
                        } else {
                            _collapsedViews.txtStatus.setVisibility(View.GONE);
                        }
                        _collapsedViews.sbTime.setEnabled(true);
                    } else {
                        _collapsedViews.txtStatus.setVisibility(View.VISIBLE);
                        _collapsedViews.sbTime.setEnabled(true);
                    }
                }
            } else {
                _collapsedViews.txtStatus.setVisibility(View.GONE);
                _collapsedViews.sbTime.setEnabled(false);
            }

            // Start/Stop Time
            if (bFlatRate) {
                // With a flat rate, the switch labels are blanked with spaces.
                _collapsedViews.sbTime.setText("         ", "         ");
            } else {
                String timeTxt = getResources().getString(R.string.txt_time_caps);
                _collapsedViews.sbTime.setText(timeTxt, timeTxt);
            }

            // Discount
            if (payInfo.HasDiscount) {
                _collapsedViews.layoutDiscount.setVisibility(View.VISIBLE);
                _expandedViews.layoutDiscount.setVisibility(View.VISIBLE);
                String temp;
                // PromoPercent is a fraction, so 0.15 shows '15% OFF'. A fixed promo of 5 shows
                // '$5 OFF'.
                if (payInfo.PromoPercent > 0) {
                    temp = String.format(Locale.US, "%.0f%% OFF", 100 * payInfo.PromoPercent);
                } else if (payInfo.PromoAmt.isGreaterThanZero()) {
                    temp = String.format(Locale.US, "$%.0f OFF", payInfo.PromoAmt.toDouble());
                } else { // Need to display PROMO in case promo was $0, so driver knows
                    temp = "PROMO";
                }
                _collapsedViews.txtDiscountLbl.setText(temp);
                _expandedViews.txtDiscountLbl.setText(temp);
                temp = String.format(Locale.US, "-%.2f", payInfo.Discount.toDouble());
                _collapsedViews.txtDiscountAmt.setText(temp);
                _expandedViews.txtDiscountAmt.setText(temp);
            } else {
                _collapsedViews.layoutDiscount.setVisibility(View.GONE);
                _expandedViews.layoutDiscount.setVisibility(View.GONE);
            }

            // Fare info
            // Fare
            if (_selectedFee != null && _selectedFee.MinAmount > 0) {
                // Minimum rate (even if time turned off, need to show actual because it may be > minimum)
                if (bTimeOff) {
                    _collapsedViews.txtFare.setText(payInfo.ActualFare.toDollar());
                } else {
                    _collapsedViews.txtFare.setText(meterFare.toDollar());
                }
                // The minimum note shows when the metered fare is below the actual fare, meaning
                // the minimum applies. For example, a metered 6.20 against an actual 10.00 shows
                // '$10.00 Minimum'.
                if (meterFare.isLesserThan(payInfo.ActualFare)) {
                    _collapsedViews.txtMinRate.setVisibility(View.VISIBLE);
                    _collapsedViews.txtMinRate.setText(String.format(Locale.US, "$%.2f Minimum", _selectedFee.MinAmount));
                } else {
                    _collapsedViews.txtMinRate.setVisibility(View.GONE);
                }
            } else {
                _collapsedViews.txtFare.setText(payInfo.ActualFare.toDollar());
                _collapsedViews.txtMinRate.setVisibility(View.GONE);
            }

            // Fees
            if (_selectedFee != null && payInfo.ActualToll.isGreaterThanZero()) {
                _collapsedViews.txtFees1.setText(payInfo.ActualToll.toDollar()); // Toll on fee1
                _collapsedViews.txtFees2.setText(payInfo.ActualFee.toDollar()); // Selected fee on fee2
                setFeesIcon(true, payInfo.ActualToll);
                setFees1Clickable(true);
                // Fare is clickable only for flat rate, minimum rate or meter flat rate
                setFareClickable(_selectedFee.FlatRate > 0.0f || _selectedFee.MinAmount > 0.0f || bMeterFlatRate);
                _collapsedViews.layoutFees1.setVisibility(View.VISIBLE);
                _collapsedViews.layoutFees2.setVisibility(View.VISIBLE);
            } else if (payInfo.ActualToll.isGreaterThanZero()) {
                _collapsedViews.txtFees1.setText(payInfo.ActualToll.toDollar()); // Toll on fee1
                setFeesIcon(false, payInfo.ActualToll);
                setFees1Clickable(true);
                setFareClickable(bMeterFlatRate); // See comment above
                _collapsedViews.layoutFees1.setVisibility(View.VISIBLE);
                _collapsedViews.layoutFees2.setVisibility(View.GONE);
            } else if (_selectedFee != null) {
                _collapsedViews.txtFees1.setText(payInfo.ActualFee.toDollar()); // Selected fee on fee1
                setFeesIcon(false, payInfo.ActualToll);
                setFees1Clickable(true);
                setFareClickable(_selectedFee.FlatRate > 0.0f || _selectedFee.MinAmount > 0.0f || bMeterFlatRate);
                if (payInfo.ActualFee.isGreaterThanZero()) {
                    _collapsedViews.layoutFees1.setVisibility(View.VISIBLE);
                } else {
                    _collapsedViews.layoutFees1.setVisibility(View.GONE);
                }
                _collapsedViews.layoutFees2.setVisibility(View.GONE);
            } else {
                _collapsedViews.txtFees1.setText(Common.formatMoney(0.0));
                setFeesIcon(false, payInfo.ActualToll);
                setFees1Clickable(false);
                setFareClickable(bMeterFlatRate);
                _collapsedViews.layoutFees1.setVisibility(View.GONE);
                _collapsedViews.layoutFees2.setVisibility(View.GONE);
            }

            // Middle section
            if (bTimeOff) {
                _expandedViews.sbTime.setChecked(false);
                _expandedViews.sbTime2.setChecked(false);
            } else {
                _expandedViews.sbTime.setChecked(true);
                _expandedViews.sbTime2.setChecked(true);
            }

            // In both modes the miles switches show mileage as running unless a flat rate applies,
            // and they are display-only. The seal icons show the OBD meter's electronic seal state
            // and are removed for the virtual meter.
            if (_bUseGalsarenOBD) {
                // Miles switch
                _collapsedViews.sbMile.setChecked(!bFlatRate);
                _collapsedViews.sbMile.setEnabled(false);
                _expandedViews.sbMile.setChecked(!bFlatRate);
                _expandedViews.sbMile.setEnabled(false);

                if (obdManager != null && obdManager.isElectronicSealed()) {
                    _collapsedViews.imgSealed.setVisibility(View.VISIBLE);
                    _collapsedViews.imgUnsealed.setVisibility(View.INVISIBLE);
                    _expandedViews.imgSealed.setVisibility(View.VISIBLE);
                    _expandedViews.imgUnsealed.setVisibility(View.INVISIBLE);
                } else {
                    _collapsedViews.imgSealed.setVisibility(View.INVISIBLE);
                    _collapsedViews.imgUnsealed.setVisibility(View.VISIBLE);
                    _expandedViews.imgSealed.setVisibility(View.INVISIBLE);
                    _expandedViews.imgUnsealed.setVisibility(View.VISIBLE);
                }
            } else {
                // Miles switch
                _collapsedViews.sbMile.setChecked(!bFlatRate);
                _collapsedViews.sbMile.setEnabled(false);
                _expandedViews.sbMile.setChecked(!bFlatRate);
                _expandedViews.sbMile.setEnabled(false);

                _collapsedViews.imgSealed.setVisibility(View.GONE);
                _collapsedViews.imgUnsealed.setVisibility(View.GONE);
                _expandedViews.imgSealed.setVisibility(View.GONE);
                _expandedViews.imgUnsealed.setVisibility(View.GONE);
            }

            if (!bPaymentMade && !bLongPowerFail) {
                if (bPimPayment) {
                    _expandedViews.sbTime.setEnabled(false);
                    _expandedViews.sbTime2.setEnabled(false);
                } else {
                    // In the expanded window, a flat rate leaves the time switches' enabled state
                    // unchanged.
                    if (bFlatRate) {
                        if (_bUseGalsarenOBD) {
                            _expandedViews.txtStatus.setVisibility(View.VISIBLE);
                        } else {
                            _expandedViews.txtStatus.setVisibility(View.GONE);
                        }
                    } else {
                        _expandedViews.txtStatus.setVisibility(View.VISIBLE);
                        _expandedViews.sbTime.setEnabled(true);
                        _expandedViews.sbTime2.setEnabled(true);
                    }
                }
            } else {
                _expandedViews.txtStatus.setVisibility(View.GONE);
                _expandedViews.sbTime.setEnabled(false);
                _expandedViews.sbTime2.setEnabled(false);
            }

            // The wait row appears only for a call in extended time when an extended time fee is
            // set.
            if (call != null && extTimeFee != 0 && call.isInExtendedTime(false)) {
                boolean bExtendedTimeOn = call.isExtendedTimeOn();

                if (!_collapsedViews.layoutWait.isShown()) {
                    _collapsedViews.layoutWait.setVisibility(View.VISIBLE);
                    // Make sure switch is on when wait layout is first shown
                    if (!_collapsedViews.sbExtendedTime.isChecked()) {
                        if (!bTimeOff) {
                            _collapsedViews.sbExtendedTime.setChecked(true);
                            setExtendedTime(true, call);
                        }
                    }
                }

                // Turn off wait time while time is off, and restore it when time is turned back on
                if (bTimeOff) {
                    // The enabled state of the wait switch records whether time-off handling has
                    // already run. Turning time off saves the call's wait setting in
                    // _bExtendedTimeOn, turns wait time off and disables the switch. Turning time
                    // back on re-enables the switch and restores wait time if it had been on.
                    if (_collapsedViews.sbExtendedTime.isEnabled()) {
                        _bExtendedTimeOn = bExtendedTimeOn;
                        if (bExtendedTimeOn) {
                            setExtendedTime(false, call);
                        }
                        _collapsedViews.sbExtendedTime.setEnabled(false);
                    }
                } else {
                    if (!_collapsedViews.sbExtendedTime.isEnabled()) {
                        _collapsedViews.sbExtendedTime.setEnabled(true);
                        if (_bExtendedTimeOn) {
                            setExtendedTime(true, call);
                        }
                    }
                }
                // The switch is set from the call after any change made above.
                bExtendedTimeOn = call.isExtendedTimeOn();
                _collapsedViews.sbExtendedTime.setChecked(bExtendedTimeOn);
            } else {
                _collapsedViews.layoutWait.setVisibility(View.GONE);
            }

            // Right total info
            _expandedViews.txtFare.setText(payInfo.ActualFare.toDollar()); // Actual Fee (either fare if no OBD, or fare from OBD)

            if (_selectedFee != null && payInfo.ActualToll.isGreaterThanZero()) {
                _expandedViews.txtFees1.setText(payInfo.ActualToll.toDollar());
                _expandedViews.txtFees2.setText(payInfo.ActualFee.toDollar());
                _expandedViews.layoutFees2.setVisibility(View.VISIBLE);
            } else if (payInfo.ActualToll.isGreaterThanZero()) {
                _expandedViews.txtFees1.setText(payInfo.ActualToll.toDollar());
                _expandedViews.layoutFees2.setVisibility(View.GONE);
            } else if (_selectedFee != null) {
                _expandedViews.txtFees1.setText(payInfo.ActualFee.toDollar());
                _expandedViews.layoutFees2.setVisibility(View.GONE);
            } else {
                _expandedViews.txtFees1.setText(Common.formatMoney(0.0));
                _expandedViews.layoutFees2.setVisibility(View.GONE);
            }
            _expandedViews.txtTotal.setText(payInfo.DiscountedTotal.toDollar());
            if (txtTime2.length() > 0) {
                // Only the used part is colored. The OBD path passes an empty used part, so its
                // text is all white.
                _expandedViews.txtTime.setText(getColoredText(txtTime1, txtTime2));
            } else {
                _expandedViews.txtTime.setText("");
            }
            if (txtMiles2.length() > 0) {
                _expandedViews.txtMiles.setText(getColoredText(txtMiles1, txtMiles2));
            } else {
                _expandedViews.txtMiles.setText("");
            }
            // Add stop is offered only with a guaranteed rate. populateFeesAndSpecials reads this
            // from the enabled state of txtAddStop.
            if (gRate.isGreaterThanZero()) {
                _expandedViews.txtAddStopPlus.setEnabled(true);
                _expandedViews.txtAddStop.setEnabled(true);
            } else {
                _expandedViews.txtAddStopPlus.setEnabled(false);
                _expandedViews.txtAddStop.setEnabled(false);
            }
            _expandedViews.txtNbrPax.setText(String.format(Locale.US, "%d", iNbrPax));

            // Complete a pending payment once time has been turned off
            if (_bDoPayment && bTimeOff) {
                _bDoPayment = false;
                doPayment(false);
            }
        } catch (Exception ex) {
            Common.logError(ex, "FloatingMeterService.updateViews");
        }
        _bUpdatingViews = false;
    }

    /**
     * Runs one web service request off the main thread and passes the result back to the service.
     * The class is static and holds the service weakly. The caller sets the fields its task needs
     * before execute, because buildURL reads them in the background.
     */
    @SuppressWarnings("WeakerAccess")
    private static class WebServiceTask extends AsyncTask<Void, Void, WsResp> {
        private static final int WS_TASK_GET_RATE = 1;
        private static final int WS_TASK_UPDATE_TRIP = 2;
        private static final int WS_TASK_END_OF_TRIP = 3;
        private static final int WS_TASK_CHANGE_DEST = 4;

        /**
         * Endpoint paths take the URL-encoded JSON as their single query value. The first three
         * are appended to the main base URL and the charge to the payment base URL.
         */
        private static final String WS_URL_GET_UPFRONT_PRICE = "GetUpfrontPriceWithMiles?data=%s";
        private static final String WS_URL_UPDATE_TRIP = "UpdateTrip?jsonData=%s";
        private static final String WS_URL_CHANGE_DEST = "ChangeDestination?jsonData=%s";
        private static final String WS_URL_CHARGE_CUST = "ChargeCustomerWithData?input=%s";

        private static final String JSON_TRIP_NBR = "TripNbr";
        private static final String JSON_RFID = "RFID";
        private static final String JSON_VEH_NBR = "VehicleNbr";
        private static final String JSON_VEH_ID = "VehId";
        private static final String JSON_TRIP_ID = "TripId";
        private static final String JSON_FLEET_NBR = "FleetNbr";
        private static final String JSON_MILES = "Miles";
        private static final String JSON_TIME_EST = "TimeEst";
        private static final String JSON_PICKUP_LAT = "PickupLat";
        private static final String JSON_PICKUP_LON = "PickupLon";
        private static final String JSON_FLEET_ID = "FleetId";
        private static final String JSON_GUARANTEED_RATE = "GuaranteedRate";
        private static final String JSON_RATE_FEE = "RateFee";
        private static final String JSON_PROCESS_FEE = "ProcessFee";
        private static final String JSON_UPFRONT_PRICE = "UpfrontPrice";
        private static final String JSON_UPFRONT_PRICE_FEE = "UpfrontPriceFee";
        private static final String JSON_LAT = "Latitude";
        private static final String JSON_LON = "Longitude";
        private static final String JSON_DROP_LAT = "DropLat";
        private static final String JSON_DROP_LON = "DropLon";
        private static final String JSON_DROP_LOC_NAME = "DropLocName";
        private static final String JSON_DROP_STREET_NBR = "DropStreetNbr";
        private static final String JSON_DROP_STREET_NAME = "DropStreetName";
        private static final String JSON_DROP_CITY = "DropCity";
        private static final String JSON_DROP_STATE = "DropState";
        private static final String JSON_DROP_ZIP = "DropZip";
        private static final String JSON_FARE = "Fare";
        private static final String JSON_TOLL = "Toll";
        private static final String JSON_AIRPORT_FEE = "AirportFee"; // Not used in change destination call

        private final WeakReference<FloatingMeterService> _ref;
        private final int _task;
        private String _url;
        private double _miles;
        private double _timeEst;
        private double _dropLat;
        private double _dropLon;
        private final CallInfo _call;
        /**
         * _newRate already includes the rate fee, and _rateFee is also sent on its own.
         */
        private double _newRate;
        private double _rateFee;
        private double _processFee;
        private String _fleetId;

        WebServiceTask(FloatingMeterService ref,
                       int task,
                       CallInfo call) {
            _ref = new WeakReference<>(ref);
            _task = task;
            _call = call;
            _url = null;
        }

        @Override
        protected WsResp doInBackground(Void... voids) {
            WsResp resp = null;
            try {
                SettingInfo info = AppModel.getInstance().getSettings();

                // Build the URL
                _url = buildURL(info);
                if (_url != null) {
                    // The charge retries while the response reports a timeout. It stops at the
                    // first response that did not time out, or once 25 seconds have passed since
                    // the first attempt. Other tasks try only once.
                    if (_task == WS_TASK_END_OF_TRIP) {
                        long timeOut = 25;
                        long now = System.currentTimeMillis();
                        long endTime = now;
                        while(now - endTime < (timeOut * 1000)) {
                            resp = WsUtils.sendOkHttpSync(_url);
                            if (resp.TimedOut) {
                                now = System.currentTimeMillis();
                            } else {
                                break;
                            }
                        }
                    } else {
                        resp = WsUtils.sendOkHttpSync(_url);
                    }
                }
            } catch (Exception ex) {
                Common.logError(ex, "FloatingMeterService.WebServiceTask.doInBackground");
            }

            // The result is null when no URL was built or an exception occurred, and onPostExecute
            // treats that as a failure.
            return resp;
        }

        @Override
        protected void onPostExecute(WsResp resp) {
            FloatingMeterService ref;
            boolean bSuccess = false;
            String errMsg = "";

            try {
                ref = _ref.get();
                // A destroyed service, or a cancelled progress for requests other than the
                // end-of-trip charge, drops the result.
                if (ref == null || (ref._bProgressCancelled && _task != WS_TASK_END_OF_TRIP)) {
                    return;
                }

                // A missing or unsuccessful response goes straight to the failure handling below
                // with an empty message.
                if (resp == null || !resp.Success)
                {
                    // Failure case
                } else {
                    switch (_task) {
                        // A parsed rate opens the confirm dialog only when the body reports
                        // Success. Otherwise showGetRateError uses the message in _rateResp.
                        case WS_TASK_GET_RATE:
                            ref._rateResp = new RateResponse();
                            ref._rateResp.parseWebResp(resp.RespData);
                            if (ref._rateResp.Success) {
                                bSuccess = true;
                                ref.showConfirmRateDlg();
                            }
                            break;
                        case WS_TASK_UPDATE_TRIP:
                            UpdateTripResp tripResp = new UpdateTripResp();
                            tripResp.parseWebResp(resp.RespData);
                            if (tripResp.Success) {
                                bSuccess = true;
                                ref.finishUpdateTrip(true, null);
                            } else {
                                errMsg = tripResp.ErrorMsg;
                            }
                            break;
                        case WS_TASK_CHANGE_DEST:
                            WSGenericResp wsResp = WSGenericResp.parseResp(resp.RespData);
                            if (wsResp.Success) {
                                bSuccess = true;
                                ref.finishUpdateTrip(true, null);
                            } else {
                                errMsg = wsResp.ErrorMessage;
                            }
                            break;
                        case WS_TASK_END_OF_TRIP:
                            EndOfTripResp eotr = EndOfTripResp.parseResponse(resp.RespData);
                            if (eotr.isSuccess()) {
                                PremiumReceiptInfo receiptInfo;
                                receiptInfo = eotr.getReceiptInfo();

                                // Success requires receipt info. The dialog's progress is filled,
                                // End Trip is enabled again, and the summary screen opens if
                                // AppModel did not open it.
                                if (receiptInfo != null) {
                                    bSuccess = true;
                                    ref._dlgEndOfTrip.updatePrgressToMax();
                                    ref.enableEndTripBtn();
                                    // Show screen with payment details if it wasn't shown by app model
                                    boolean bShown = AppModel.getInstance().showPaymentSummary(receiptInfo, _call);
                                    if (!bShown) {
                                        ref.showPaymentSummaryScreen();
                                    }
                                    // A paid amount above zero also queues the partial payment
                                    // confirmation.
                                    if (receiptInfo.getPaidAmount() > 0) {
                                        ref.sendPartialPaymentConfirm(_call);
                                    }
                                }
                            } else {
                                errMsg = eotr.getErrorMessage();

                                // A decline is recognized by this text in the error and counted on
                                // the call, and doPayment checks that count before charging again.
                                if (errMsg.contains("Charge failed:")) {
                                    _call.incrementCcDeclineCount();
                                    AppModel.getInstance().updateCallInDB(_call);
                                }
                            }
                            break;
                    }
                }

                // Every unsuccessful task reaches the matching error method, which closes the
                // progress or charge dialog and shows a message or a retry.
                if (!bSuccess) {
                    switch (_task) {
                        case WS_TASK_GET_RATE:
                            ref.showGetRateError();
                            break;
                        case WS_TASK_UPDATE_TRIP:
                            ref.showUpdateTripError(errMsg);
                            break;
                        case WS_TASK_CHANGE_DEST:
                            ref.showChangeDestError(errMsg);
                            break;
                        case WS_TASK_END_OF_TRIP:
                            ref.showEndOfTripError(errMsg, _call, _url);
                            break;
                    }
                }
            } catch (Exception ex) {
                Common.logError(ex, "FloatingMeterService.WebServiceTask.onPostExecute");
            }
        }

        private String buildURL(SettingInfo info) throws Exception
        {
            String url = null;

            switch (_task) {
                case WS_TASK_GET_RATE: {
                    JSONObject obj = new JSONObject();

                    // Trips without a call number yet pass vehicle info instead
                    if (_call.getCallNbr() > 0) {
                        obj.put(JSON_TRIP_NBR, _call.getCallNbr());
                    } else {
                        // RFID alone is sent when UDP is enabled; otherwise the fleet number is
                        // sent with an empty RFID. The vehicle number is added in both cases.
                        if (info.isUDPEnabled())
                        {
                            obj.put(JSON_RFID, info.getRFID());
                        }
                        else
                        {
                            obj.put(JSON_FLEET_NBR, info.getFleetNbr());
                            obj.put(JSON_RFID, "");
                        }
                        obj.put(JSON_VEH_NBR, info.getVehicleNbr());
                    }

                    obj.put(JSON_MILES, _miles);
                    obj.put(JSON_TIME_EST, _timeEst);
                    // Pickup coordinates are converted from scaled integers to degrees, while the
                    // drop point is already in degrees.
                    obj.put(JSON_PICKUP_LAT, _call.getPickupLat()/1E6);
                    obj.put(JSON_PICKUP_LON, _call.getPickupLon()/1E6);
                    obj.put(JSON_DROP_LAT, _dropLat);
                    obj.put(JSON_DROP_LON, _dropLon);
                    String data = obj.toString();
                    // The JSON is URL-encoded as UTF-8 so it can travel as one query value.
                    data = URLEncoder.encode(data, "UTF-8");

                    url = String.format(WS_URL_GET_UPFRONT_PRICE, data);
                    url = WSHelper.getBaseUrl() + url;
                    break;
                }
                case WS_TASK_UPDATE_TRIP: {
                    JSONObject obj = new JSONObject();

                    obj.put(JSON_TRIP_NBR, _call.getCallNbr());
                    obj.put(JSON_FLEET_ID, _fleetId);
                    obj.put(JSON_GUARANTEED_RATE, _newRate);
                    obj.put(JSON_RATE_FEE, _rateFee);
                    obj.put(JSON_PROCESS_FEE, _processFee);
                    obj.put(JSON_MILES, _miles);
                    obj.put(JSON_TIME_EST, _timeEst);
                    String data = obj.toString();
                    data = URLEncoder.encode(data, "UTF-8");

                    url = String.format(WS_URL_UPDATE_TRIP, data);
                    url = WSHelper.getBaseUrl() + url;
                    break;
                }
                case WS_TASK_CHANGE_DEST: {
                    JSONObject obj = new JSONObject();

                    obj.put(JSON_TRIP_NBR, _call.getCallNbr());
                    // The new destination is read from the static PickedAddress when the request
                    // is built.
                    obj.put(JSON_DROP_LAT, PickedAddress.Latitude);
                    obj.put(JSON_DROP_LON, PickedAddress.Longitude);
                    obj.put(JSON_DROP_LOC_NAME, PickedAddress.LocationName);
                    obj.put(JSON_DROP_STREET_NBR, PickedAddress.StreetNbr);
                    obj.put(JSON_DROP_STREET_NAME, PickedAddress.StreetName);
                    obj.put(JSON_DROP_CITY, PickedAddress.City);
                    obj.put(JSON_DROP_STATE, PickedAddress.State);
                    obj.put(JSON_DROP_ZIP, PickedAddress.Zip);
                    obj.put(JSON_UPFRONT_PRICE, _newRate);
                    obj.put(JSON_UPFRONT_PRICE_FEE, _rateFee);
                    obj.put(JSON_PROCESS_FEE, _processFee);
                    obj.put(JSON_MILES, _miles);
                    obj.put(JSON_TIME_EST, _timeEst);
                    String data = obj.toString();
                    data = URLEncoder.encode(data, "UTF-8");

                    url = String.format(WS_URL_CHANGE_DEST, data);
                    url = WSHelper.getBaseUrl() + url;
                    break;
                }
                case WS_TASK_END_OF_TRIP: {
                    // The current location is sent with the charge, and with no fix both
                    // coordinates are 0.
                    Location loc = MyLocation.getInstance().getCurrentLocation();
                    double lat = 0;
                    double lon = 0;
                    if (loc != null) {
                        lat = loc.getLatitude();
                        lon = loc.getLongitude();
                    }

                    JSONObject obj = new JSONObject();

                    obj.put(JSON_TRIP_NBR, _call.getCallNbrText());
                    // Premium trips also send the trip id and the vehicle id.
                    if (_call.isPremium()) {
                        obj.put(JSON_TRIP_ID, _call.getTripId());
                        AppModel model = AppModel.getInstance();
                        obj.put(JSON_VEH_ID, model.getVehId());
                    }
                    obj.put(JSON_FARE, _call.getMeterFare());
                    obj.put(JSON_TOLL, _call.getMeterToll());
                    obj.put(JSON_AIRPORT_FEE, _call.getAirportFee());
                    obj.put(JSON_LAT, lat);
                    obj.put(JSON_LON, lon);
                    String data = obj.toString();
                    data = URLEncoder.encode(data, "UTF-8");

                    url = String.format(Locale.US, WS_URL_CHARGE_CUST, data);
                    url = WSHelper.getBaseUrlBraintree() + url;
                    break;
                }
            }

            return url;
        }
    }

    /**
     * Reads Success and ErrorMsg from the JSON body. Missing keys give false and an empty string,
     * and a parse error keeps the defaults, so the update counts as failed.
     */
    private static class UpdateTripResp {
        private static final String JSON_SUCCESS = "Success";
        private static final String JSON_ERROR_MSG = "ErrorMsg";

        boolean Success = false;
        String ErrorMsg = "";

        UpdateTripResp() {

        }

        void parseWebResp(String resp) {
            try {
                JSONObject obj = new JSONObject(resp);
                Success = obj.optBoolean(JSON_SUCCESS);
                ErrorMsg = obj.optString(JSON_ERROR_MSG);
            } catch (Exception ex) {
                Common.logError(ex, "FloatingMeterService.UpdateTripResp.parseWebResp");
            }
        }
    }

    /**
     * Parsed the same way as UpdateTripResp. The rates default to 0 when absent, and ErrorMsg
     * feeds showGetRateError.
     */
    private static class RateResponse {
        private static final String JSON_SUCCESS = "Success";
        private static final String JSON_ERROR_MSG = "ErrorMsg";
        private static final String JSON_FLEET_ID = "FleetId";
        private static final String JSON_RATE = "Rate";
        private static final String JSON_RATE_FEE = "RateFee";
        private static final String JSON_PROCESS_FEE = "ProcessFee";

        String ErrorMsg = "";
        String FleetId = "";
        double Rate;
        double RateFee;
        double ProcessFee;
        boolean Success = false;

        RateResponse() {

        }

        void parseWebResp(String resp) {
            try {
                JSONObject obj = new JSONObject(resp);
                Success = obj.optBoolean(JSON_SUCCESS);
                ErrorMsg = obj.optString(JSON_ERROR_MSG);
                FleetId = obj.optString(JSON_FLEET_ID);
                Rate = obj.optDouble(JSON_RATE, 0);
                RateFee = obj.optDouble(JSON_RATE_FEE, 0);
                ProcessFee = obj.optDouble(JSON_PROCESS_FEE, 0);
            } catch (Exception ex) {
                Common.logError(ex, "FloatingMeterService.RateResponse.parseWebResp");
            }
        }
    }

    /**
     * One class holds the controls of both windows. The collapsed window fills fields such as
     * btnEndTrip, sbExtendedTime and the fee icons, the expanded one fills txtTime, txtMiles,
     * sbTime2 and the bottom screens, and fields missing from a layout stay null.
     */
    private static class ViewHolder {
        ImageView imgCC;
        ImageView imgSealed;
        ImageView imgUnsealed;
        ImageView imgWait;
        LinearLayout layoutFeesAndSpecials;
        TextView txtAddFare;
        TextView txtFareDetails;
        View viewFareSummary;
        View viewSlider;
        View viewTripSettings;
        TextView txtStatus = null;
        TextView txtFare = null;
        TextView txtPromoFare = null;
        TextView txtFees1 = null;
        TextView txtPromoFee1 = null;
        TextView txtFees2 = null;
        TextView txtPromoFee2 = null;
        TextView txtWait = null;
        TextView txtPromoWait = null;
        TextView txtDiscountLbl = null;
        TextView txtDiscountAmt = null;
        TextView txtPimStatus = null;
        TextView txtObdRate = null;
        TextView txtMinRate = null;
        TextView txtFeeType1 = null;
        TextView txtFeeType2 = null;
        SwitchButton sbTime = null;
        View layoutTopInfo = null;
        View layoutPromo = null;
        View layoutFare = null;
        View layoutFees1 = null;
        View layoutFees2 = null;
        View layoutFeeIcon1 = null;
        View layoutFeeIcon1Fuel = null;
        View layoutFeeIcon2 = null;
        View layoutFeeIcon2Fuel = null;
        View layoutWait = null;
        View layoutDiscount = null;
        View layoutTotal = null;
        View layoutTakePhoto = null;
        View spacePromoFee1 = null;
        View spacePromoFee2 = null;
        View spacePromoWait = null;
        Button btnEndTrip = null;
        TextView txtTotal = null;
        TextView txtPromoTotal = null;
        TextView txtTime = null;
        TextView txtMiles = null;
        TextView txtAddStopPlus = null;
        TextView txtAddStop = null;
        TextView txtNbrPax = null;
        SwitchButton sbTime2 = null;
        SwitchButton sbMile = null;
        SwitchButton sbExtendedTime = null;
        ImageView imgFee1 = null;
        ImageView imgFee2 = null;

        ViewHolder() {

        }
    }
}
