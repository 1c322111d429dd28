/*
 * Shows the driver a list of dispatch zones built from a search report, lets them filter, sort,
 * star and select zones, view the pending call attributes of the selected zone, and send a C Post
 * for a zone. onCreate loads the saved SearchReportInfo into _searchReport, builds the views and
 * hands the report's zone list to a SearchRecyclerAdapter. onResume starts a one-second refresh
 * task that shows a countdown and, when the search frequency window is open, requests a new report
 * through WSHelper. The report is parsed into _searchReport and redrawn through
 * updateRecyclerView. _searchReport and the adapter are changed both on the UI thread and on
 * worker threads started by click handlers. Incoming UDP messages refresh the title and status
 * line, and onPause removes both repeating tasks.
 */
package com.norrador.taxidispatch.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.custom.GridSpaceDecoration;
import com.norrador.taxidispatch.custom.SearchRecyclerAdapter;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.SearchReportInfo;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.WSHelper;

import java.util.Calendar;
import java.util.Locale;

public class SearchScreen extends BaseActivity
        implements View.OnClickListener, SearchRecyclerAdapter.ItemClickListener {

    /**
     * Set to the current wall-clock time in milliseconds each time the screen resumes without
     * being closed for an auto sign out; it stays 0 until the first such resume and is public so
     * other code can read it.
     */
    public static long LAST_OPEN_TIME = 0;

    // constants
    private static final boolean MANUAL_REFRESH = false;
    /**
     * Filled in by doCPost with the seconds left from the C Post frequency check, e.g. 12 gives
     * "Too frequent.  Try again in 12 seconds.".
     */
    private static final String TXT_DLG_MSG_TOO_FREQ = "Too frequent.  Try again in %d seconds.";
    private static final String STATUS_NOT_POSTED = "Not Posted";
    private static final String STATUS_NOT_POSTED_BIDS_OFF = "Not Posted, Bids Off";
    /**
     * Takes the posted position first and the zone second, so position 3 in zone 14 reads "#3 in
     * zone 14".
     */
    private static final String STATUS_POSTED = "#%d in zone %d";
    private static final String STATUS_ON_TRIP = "On Trip";
    private static final String STATUS_PICKED_UP = "Ride In Progress";
    private static final String STATUS_METER_ON = "Meter On";
    /**
     * Both conversions read the same Calendar, which is passed twice, so a break Calendar holding
     * 7 minutes and 5 seconds shows "On Break 07:05".
     */
    private static final String STATUS_ON_BREAK = "On Break %tM:%tS";
    private static final String STATUS_WAITING_FOR_NO_SHOW = "No Show sent, wait for approval...";
    /**
     * Text of the refresh countdown, e.g. 9 seconds left shows "9 secs"; values below zero are
     * clamped to 0 before formatting.
     */
    private static final String FORMAT_REFRESH_TIME = "%d secs";

    // zone map pages, chosen by fleet and site
    private static final String URL_ZONE_MAP_ASC
            = "https://zone-maps.example/main.html";
    /**
     * The zone map pages below are picked in showZoneMap, where the fleet check comes before any
     * site check and the main page is the fallback.
     */
    private static final String URL_ZONE_MAP_D
            = "https://zone-maps.example/d.html";
    private static final String URL_ZONE_MAP_G
            = "https://zone-maps.example/g.html";
    private static final String URL_ZONE_MAP_O
            = "https://zone-maps.example/o.html";
    private static final String URL_ZONE_MAP_BNL_A
            = "https://zone-maps.example/a.html";
    private static final String URL_ZONE_MAP_BNL_J
            = "https://zone-maps.example/j.html";
    private static final String URL_ZONE_MAP_BNL_L
            = "https://zone-maps.example/l.html";
    private static final String URL_ZONE_MAP_BNL_M
            = "https://zone-maps.example/m.html";
    private static final String URL_ZONE_MAP_BNL_R
            = "https://zone-maps.example/r.html";
    private static final String URL_ZONE_MAP_BNL_T
            = "https://zone-maps.example/t.html";

    // global variables
    private SearchReportInfo _searchReport;
    /**
     * Time in milliseconds of the last search started by the countdown; starting at 0 lets the
     * first tick pass the 25 second gap test.
     */
    private long _lastSearchTime;
    private boolean _bGetReport;
    /**
     * Pixels per dp, used to turn the 4 dp gap between attribute chips into pixels.
     */
    private float _screenDensity;
    /**
     * Kept so that the close image inside the zone map view can dismiss the dialog from onClick.
     */
    private Dialog _zoneMapDlg;

    // UI variables
    private TextView _txtStatus;
    private TextView _txtRefresh;

    /**
     * The first header pair exists in both orientations; the second pair is found only in
     * landscape and is null in portrait, which setSortMilesViews checks before use.
     */
    private View _vHeaderImgDownArrow1;
    private View _vHeaderTxtMiles1;
    private View _vHeaderImgDownArrow2;
    private View _vHeaderTxtMiles2;

    private ImageView _imgFilterStar;
    private ImageView _imgFilterStarDist;
    private ImageView _imgFilterDist;
    private ImageView _imgFilterNone;
    private ImageView _imgRefresh;

    /**
     * Shows the number of the zone whose attributes are listed, and is hidden when no zone's
     * attributes are shown.
     */
    private TextView _txtAttrZoneNbr;
    private LinearLayout _layoutAttributes;

    /**
     * Built over the same zone list object that the report returns, so the positions passed to the
     * item callbacks index _searchReport.getZoneList().
     */
    private SearchRecyclerAdapter _adapter;
    private RecyclerView _recyclerView;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try
        {
            // Nothing is built when the shared model is not initialized; the screen is closed and
            // every view field stays null.
            _model = AppModel.getInstance();
            if(!_model.isInitialized()) {
                // model not initialized, close the screen
                finish();
            }
            else {
                LayoutInflater li;
                View v;
                TextView txt;

                // The layout picked by setContentView depends on this setting, and the landscape
                // layout carries two header rows for the two-column grid.
                boolean bLandscape = _model.getSettings().isLandscapeMode();
                if (bLandscape)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

                setContentView(R.layout.activity_search);

                txt = findViewById(R.id.txtTitle);
                txt.setText(R.string.title_search);
                txt.setOnClickListener(this);

                // special treatment for zone map
                boolean bHandled = false;
                // The zone map link in the title is shown only for these three site families;
                // bHandled records that so the portrait branch can shorten its text.
                if(_model.getSettings().getSite().isASCSite()
                        || _model.getSettings().getSite().isSANSite()
                        || _model.getSettings().getSite().isBNLSite()) {
                    txt = findViewById(R.id.txtTitleZoneMap);
                    txt.setVisibility(View.VISIBLE);
                    txt.setOnClickListener(this);

                    bHandled = true;
                }

                // In landscape each of the two headers gets its zone label wired to the sort
                // toggle, and setTitleLayoutParams adjusts the title row.
                if(bLandscape) {
                    setTitleLayoutParams();

                    v = findViewById(R.id.layoutSearchHeader1);
                    v.findViewById(R.id.txtHeaderZone).setOnClickListener(this);
                    _vHeaderImgDownArrow1 = v.findViewById(R.id.imgHeaderDownArrow);
                    _vHeaderTxtMiles1 = v.findViewById(R.id.txtHeaderZoneMiles);

                    v = findViewById(R.id.layoutSearchHeader2);
                    v.findViewById(R.id.txtHeaderZone).setOnClickListener(this);
                    _vHeaderImgDownArrow2 = v.findViewById(R.id.imgHeaderDownArrow);
                    _vHeaderTxtMiles2 = v.findViewById(R.id.txtHeaderZoneMiles);
                }
                else {
                    v = findViewById(R.id.layoutSearchHeader);
                    v.findViewById(R.id.txtHeaderZone).setOnClickListener(this);
                    _vHeaderImgDownArrow1 = v.findViewById(R.id.imgHeaderDownArrow);
                    _vHeaderTxtMiles1 = v.findViewById(R.id.txtHeaderZoneMiles);

                    _vHeaderImgDownArrow2 = null;
                    _vHeaderTxtMiles2 = null;

                    // special treatment for zone map
                    if(bHandled) {
                        // txt still refers to the zone map title view found above, since bHandled
                        // is true only when that branch ran.
                        txt.setText(R.string.txt_zone_map2);
                        txt.setTextSize(14f);
                    }
                }

                // status
                _txtStatus = findViewById(R.id.txtSearchStatus);

                // report section
                _txtRefresh = findViewById(R.id.txtRefresh);

                // query/filter options
                _imgFilterStar = findViewById(R.id.imgFilterStar);
                _imgFilterDist = findViewById(R.id.imgFilterDist);
                _imgFilterStarDist = findViewById(R.id.imgFilterStarDist);
                _imgFilterNone = findViewById(R.id.imgFilterNone);
                _imgRefresh = findViewById(R.id.imgRefresh);

                // attributes section
                _txtAttrZoneNbr = findViewById(R.id.txtZoneNbr);
                _layoutAttributes = findViewById(R.id.layoutAttributes);

                // event handlers
                findViewById(R.id.txtTitleGPS).setOnClickListener(this);
                findViewById(R.id.txtTitleStatus).setOnClickListener(this);
                findViewById(R.id.txtTitleOBD).setOnClickListener(this);
                findViewById(R.id.txtTitleMsgCount).setOnClickListener(this);
                findViewById(R.id.txtTitleEmergency).setOnClickListener(this);
                findViewById(R.id.lblSearchStatus).setOnClickListener(this);
                findViewById(R.id.btnCPost).setOnClickListener(this);
                _imgFilterStar.setOnClickListener(this);
                _imgFilterDist.setOnClickListener(this);
                _imgFilterStarDist.setOnClickListener(this);
                _imgFilterNone.setOnClickListener(this);
                _imgRefresh.setOnClickListener(this);

                // class variables
                _searchReport = SearchReportInfo.loadInfo(getApplicationContext());
                // Zero lets the first refresh tick start a search as soon as the search frequency
                // check allows it.
                _lastSearchTime = 0;
                _bGetReport = true;
                DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
                _screenDensity = displayMetrics.density;

                // update UI
                populateAttributes();
                // Filter images, sort headers and attribute chips are restored from the saved
                // report before the list is created.
                setFilterImages(_searchReport.getFilter());
                setSortMilesViews(_searchReport.isSortMilesSet());

                // zone list
                _recyclerView = findViewById(R.id.recyclerViewZones);
                // The second argument is true only when the saved filter is NONE; the same flag is
                // changed later through setAllZonesFilter when the filter changes.
                _adapter = new SearchRecyclerAdapter(
                        _searchReport.getZoneList(),
                        _searchReport.getFilter() == SearchReportInfo.SearchFilter.NONE);
                // set an event handler
                _adapter.setItemClickListener(this);
                // set the adapter
                _recyclerView.setAdapter(_adapter);
                // layout manager, and add a divider

                if(bLandscape) {
                    _recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

                    // need a divider
                    int spacing = Math.round(4 * getResources().getDisplayMetrics().density);
                    _recyclerView.addItemDecoration(new GridSpaceDecoration(spacing,2));
                }
                else
                    _recyclerView.setLayoutManager(new LinearLayoutManager(this));
            }
        }
        catch(Exception e) {
            // Any failure while building the screen is only logged, so the screen can stay open
            // with part of its views set up.
            Common.logError(e, "SearchScreen.onCreate");
        }
    }

    /**
     * Stops the refresh timer.
     */
    @Override
    public void onPause() {
        // Removing both tasks stops the one-second countdown and any break-time status ticks while
        // the screen is hidden; onResume posts the countdown again.
        try {
            // remove the runnable from the queue
            _handler.removeCallbacks(_updateRefreshTask);
            _handler.removeCallbacks(_updateStatusTask);
        }
        catch(Exception e) {
            Common.logError(e, "SearchScreen.onPause");
        }

        super.onPause();
    }

    /**
     * Closes the screen after an auto sign out, otherwise starts the refresh timer
     * and updates the status.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            // After an auto sign out the screen closes without starting the countdown or recording
            // the open time.
            if(AppModel.getAutoSignOut(getApplicationContext()))
                finish();
            else {
                // start the refresh countdown
                _handler.postDelayed(_updateRefreshTask, 200);

                // update the status bar
                updateStatus();

                LAST_OPEN_TIME = System.currentTimeMillis();
            }
        }
        catch(Exception e) {
            Common.logError(e, "SearchScreen.onResume");
        }
    }

    @Override
    public void handleMessage(UDPMsg msg) {
        try
        {
            UDPMsgData data = msg.getMsgData();
            if(data != null) {
                // Only the listed functions are handled; any other incoming message is ignored on
                // this screen.
                switch (data.getFunction()) {
                    case I_MESSAGE:
                    case I_DRIVER_MSG: {
                        updateTitle();
                        updateStatus();
                    }
                    break;

                    case I_INFO:
                    case I_POST: {
                        updateStatus();
                    }
                    break;

                    case I_C_POST: {
                        // A C Post reply that begins with two asterisks is treated as a text
                        // message: it is stored in the model and the message tabs are opened; any
                        // other C Post reply is ignored here.
                        if(data.getMessage().startsWith("**")) {
                            Intent intent;

                            _model.addMessage(data.getMessage());

                            intent = new Intent(this, MsgTabs.class);
                            startActivity(intent);
                        }
                    }
                    break;
                }
            }
        }
        catch(Exception e) {
            Common.logError(e, "SearchScreen.handleMessage");
        }
    }

    @Override
    public void messageACKed(boolean bSuccess, UDPMsg.MsgFunction msgFunction) {
        // nothing needed for now
    }

    /**
     * called when a view has been clicked.
     *
     * @param v the view that was clicked.
     */
    @Override
    public void onClick(View v) {
        try
        {
            Intent intent;
            GlobalVariables.SignedInStatus sis;

            switch(v.getId()) {
                // The close image lives in the zone map view, whose click listener showZoneMap
                // sets to this activity, so this case runs only while that dialog exists.
                case R.id.imgClose:
                    _zoneMapDlg.dismiss();
                    break;

                case R.id.txtTitleZoneMap:
                    showZoneMap();
                    break;

                case R.id.txtTitleGPS:
                    intent = new Intent(this, GPSInfo.class);
                    startActivity(intent);
                    break;

                case R.id.txtTitleStatus:
                case R.id.txtTitleOBD:
                    intent = new Intent(this, AppStatus.class);
                    startActivity(intent);
                    break;

                case R.id.txtTitleMsgCount:
                    intent = new Intent(this, MsgTabs.class);
                    startActivity(intent);
                    break;

                case R.id.txtTitleEmergency:
                    _model.doEmergClick(this);
                    break;

                // Tapping the title acts like the back button.
                case R.id.txtTitle:
                    //Backbutton simulator(go back in the view stack)
                    onBackPressed();
                    break;

                case R.id.lblSearchStatus: {
                    // if we've passed the info period, then send the periodic update
                    sis = GlobalVariables.getSignedInStatus(getApplicationContext());
                    int timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.INFO);
                    if (timeLeft < 0)
                        _model.sendUDPInfo(true);
                    break;
                }

                case R.id.btnCPost: {
                    // A selected zone that is also in the displayed list is posted at once; with
                    // no selection or a zone missing from the display (a negative index), the
                    // driver is asked to type a zone number.
                    int zoneNbr = _searchReport.getSelectedZoneNbr();
                    if(zoneNbr > 0 && _searchReport.getDisplayedZoneIndex(zoneNbr) >= 0)
                        doCPost(String.valueOf(zoneNbr));
                    else
                        showInputZoneDlg();
                    break;
                }

                case R.id.txtHeaderZone: {
                    // The new value is the inverse of the saved one, so each tap flips sorting on
                    // miles on and off.
                    final boolean bSortMiles = !_searchReport.isSortMilesSet();
                    setSortMilesViews(bSortMiles);
                    _searchReport.setSortMiles(bSortMiles);
                    // The header arrows and the setting are flipped right away on the UI thread.
                    // Saving happens on a worker thread, which posts the redraw back through
                    // updateRecyclerView.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            _searchReport.saveChanges(getApplicationContext());

                            updateRecyclerView(true, -1, -1);
                        }
                    }).start();
                    break;
                }

                // Each of the four filter buttons does nothing when its filter is already active;
                // otherwise the images change at once, while setting and saving the filter,
                // setting the adapter's all-zones flag and redrawing happen on a new thread.
                case R.id.imgFilterStar: {
                    if(_searchReport.getFilter() != SearchReportInfo.SearchFilter.STARRED) {
                        setFilterImages(SearchReportInfo.SearchFilter.STARRED);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                _searchReport.setFilter(SearchReportInfo.SearchFilter.STARRED);
                                _searchReport.saveChanges(getApplicationContext());
                                // Only the NONE filter turns the adapter's all-zones flag on; the
                                // three other filters turn it off.
                                _adapter.setAllZonesFilter(false);
                                updateRecyclerView(true, -1, -1);
                            }
                        }).start();
                    }
                    break;
                }

                case R.id.imgFilterDist: {
                    if(_searchReport.getFilter() != SearchReportInfo.SearchFilter.DISTANCE) {
                        setFilterImages(SearchReportInfo.SearchFilter.DISTANCE);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                _searchReport.setFilter(SearchReportInfo.SearchFilter.DISTANCE);
                                _searchReport.saveChanges(getApplicationContext());
                                _adapter.setAllZonesFilter(false);
                                updateRecyclerView(true, -1, -1);
                            }
                        }).start();
                    }
                    break;
                }

                case R.id.imgFilterStarDist: {
                    if(_searchReport.getFilter() != SearchReportInfo.SearchFilter.STAR_DIST) {
                        setFilterImages(SearchReportInfo.SearchFilter.STAR_DIST);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                _searchReport.setFilter(SearchReportInfo.SearchFilter.STAR_DIST);
                                _searchReport.saveChanges(getApplicationContext());
                                _adapter.setAllZonesFilter(false);
                                updateRecyclerView(true, -1, -1);
                            }
                        }).start();
                    }
                    break;
                }

                case R.id.imgFilterNone: {
                    if(_searchReport.getFilter() != SearchReportInfo.SearchFilter.NONE) {
                        setFilterImages(SearchReportInfo.SearchFilter.NONE);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                _searchReport.setFilter(SearchReportInfo.SearchFilter.NONE);
                                _searchReport.saveChanges(getApplicationContext());
                                _adapter.setAllZonesFilter(true);
                                updateRecyclerView(true, -1, -1);
                            }
                        }).start();
                    }
                    break;
                }

                // The manual refresh requests a report at once, without checking the search
                // frequency or the 25 second gap, and leaves _lastSearchTime unchanged.
                case R.id.imgRefresh: {
                    updateReport();
                    break;
                }
            }
        }
        catch(Exception e) {
            Common.logError(e, "SearchScreen.onClick");
        }
    }

    /**
     * Callback for when a star was clicked for one of the zones
     *
     * @param position
     */
    @Override
    public void onStarClicked(int position) {
        try
        {
            // position indexes the report's zone list, which is the same list the adapter
            // displays.
            SearchReportInfo.ZoneInfo zone = _searchReport.getZoneList().get(position);

            // Removing a favorite is always allowed, while adding one is allowed only while the
            // favorites count is below getMaxFav; e.g. with a limit of 5 and 5 favorites the
            // driver gets a toast and nothing changes.
            if(_searchReport.isFavZone(zone.ZoneNbr)) {
                _searchReport.removeFavZone(zone.ZoneNbr);
                _searchReport.saveChanges(getApplicationContext());

                // The row's own flag is set to match the saved favorites so only this one row
                // needs redrawing.
                zone.IsFav = false;
                updateRecyclerView(false, position, -1);
            }
            else if(_searchReport.getFavoriteZones().size() < _searchReport.getMaxFav()) {
                _searchReport.addFavZone(zone.ZoneNbr);
                _searchReport.saveChanges(getApplicationContext());

                zone.IsFav = true;
                updateRecyclerView(false, position, -1);
            }
            else
                Toast.makeText(this, R.string.msg_max_fav_limit, Toast.LENGTH_SHORT).show();
        }
        catch(Exception e) {
            Common.logError(e, "SearchScreen.onStarClicked");
        }
    }

    @Override
    public void onZoneBgClicked(int position) {
        try
        {
            int prevIndex;
            SearchReportInfo.ZoneInfo zone = _searchReport.getZoneList().get(position);

            // setSelectedZone returns the index of the previously selected zone, so both the old
            // and the new row are redrawn to move the highlight.
            prevIndex = _searchReport.setSelectedZone(zone.ZoneNbr);
            updateRecyclerView(false, prevIndex, position);
            // The attribute strip is rebuilt for the newly selected zone.
            populateAttributes();
        }
        catch(Exception e) {
            Common.logError(e, "SearchScreen.onZoneBgClicked");
        }
    }

    // private/protected methods

    /**
     * Adds one call attribute view to the attributes layout.
     *
     * @param li
     * @param id background drawable, or 0 to show the pending group instead
     * @param pendingGroup
     * @param attr
     */
    private void addAttributeToLayout(LayoutInflater li, int id, String pendingGroup, String attr) {
        View v;
        TextView txt;
        LinearLayout.LayoutParams lp;

        // Inflating with the parent but without attaching gives the view LinearLayout parameters,
        // which the margin step below casts and changes.
        v = li.inflate(R.layout.search_call_attr, _layoutAttributes, false);
        // A drawable id above 0 gives a coloured chip with the lightning bolt and hides the
        // pending group label; an id of 0 keeps the default background and shows pendingGroup
        // instead, such as "15", "30" or "45".
        if(id > 0) {
            v.setBackgroundResource(id);
            v.findViewById(R.id.imgLightningBolt).setVisibility(View.VISIBLE);
            v.findViewById(R.id.txtPendingGroup).setVisibility(View.INVISIBLE);
        }
        else {
            txt = v.findViewById(R.id.txtPendingGroup);
            txt.setText(pendingGroup);
        }

        txt = v.findViewById(R.id.txtCallAttrs);
        // Commas in the attribute list are shown as bullets, e.g. "WC,PET" becomes "WC•PET"; an
        // empty string leaves the chip without text.
        txt.setText(attr.length() > 0 ? attr.replace(',', '\u2022') : attr);

        // Only chips after the first get a left gap, rounded up to whole pixels, e.g. a density of
        // 2.625 gives ceil(10.5) = 11 pixels.
        if(_layoutAttributes.getChildCount() > 0) {
            lp = (LinearLayout.LayoutParams)v.getLayoutParams();
            lp.leftMargin = (int)Math.ceil(4 * _screenDensity);
            v.setLayoutParams(lp);
        }

        _layoutAttributes.addView(v);
    }

    /**
     * Sends a C Post for the zone, or shows an OK dialog when it isn't allowed.
     *
     * @param zoneNbr
     */
    private void doCPost(String zoneNbr) {
        int timeLeft, iZoneNbr;
        SearchReportInfo.ZoneInfo zone;
        UDPMsgData msg;
        GlobalVariables.SignedInStatus sis;

        // make sure we haven't posted too frequently
        sis = GlobalVariables.getSignedInStatus(getApplicationContext());
        // A negative value means the C Post frequency window has passed; a value of 0 or more is
        // the number of seconds still to wait and is shown in the dialog.
        timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.CPOST);
        if(timeLeft < 0) {
            // A zone text that is not a valid int throws NumberFormatException here, which the
            // input dialog catches; the button path always passes digits from an int.
            iZoneNbr = Integer.parseInt(zoneNbr);
            // Marks the zone as C Posted in the report and returns its info, which may be null; a
            // null result skips the stand check and the post goes ahead.
            zone = _searchReport.setCPosted(iZoneNbr);
            // For a stand the mark is undone and a dialog explains why; no message is sent and the
            // frequency time is not recorded, so the driver can try another zone at once.
            if(zone != null && zone.IsStand) {
                // C Post with stand type not allowed
                showOkDlg(getResources().getString(R.string.btn_cpost), "C Post not allowed for stands.");
                zone.IsCPosted = false;
                return;
            }
            else
                _searchReport.setCPostedForAllZones(iZoneNbr);

            // create the UDP message, and send it
            msg = new UDPMsgData(UDPMsg.MsgFunction.O_C_POST);
            msg.setMessage(zoneNbr);
            UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));

            // update and save the last message time
            sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.CPOST);
            sis.saveChanges(getApplicationContext());

            // refresh the UI
            updateRecyclerView(false, _searchReport.getDisplayedZoneIndex(iZoneNbr), -1);
        }
        else {
            String txt = String.format(Locale.US, TXT_DLG_MSG_TOO_FREQ, timeLeft);
            showOkDlg(getResources().getString(R.string.btn_cpost), txt);
        }
    }

    /**
     * Shows the call attributes of the selected zone.
     */
    private void populateAttributes() {
        try
        {
            LayoutInflater li;
            int iCount, zoneNbr = _searchReport.getSelectedZoneNbr();
            SearchReportInfo.ZoneInfo zone = null;

            _layoutAttributes.removeAllViews();

            // check if we're showing all zones
            if(zoneNbr > 0 && _searchReport.getFilter() != SearchReportInfo.SearchFilter.NONE)
                zone = _searchReport.getDisplayedZoneInfo(zoneNbr);

            if(zone == null)
                _txtAttrZoneNbr.setVisibility(View.INVISIBLE);
            else {
                _txtAttrZoneNbr.setText(String.valueOf(zoneNbr));
                _txtAttrZoneNbr.setVisibility(View.VISIBLE);

                // inflate child layout
                li = LayoutInflater.from(this);

                // add current call attributes
                if(zone.NbrCalls > 0) {
                    iCount = 0;
                    // Every attribute string is shown even if the list holds more strings than
                    // NbrCalls, since the loop runs over the list and not over the count.
                    for (String s : zone.CallsAttr) {
                        if (zone.NbrCalls == 1)
                            addAttributeToLayout(li, R.drawable.round_rect_orange_bg, "", s);
                        else
                            addAttributeToLayout(li, R.drawable.round_rect_red_bg, "", s);

                        iCount++;
                    }

                    // add remaining calls
                    for (int i = iCount; i < zone.NbrCalls; i++) {
                        if (zone.NbrCalls == 1)
                            addAttributeToLayout(li, R.drawable.round_rect_orange_bg, "", "");
                        else
                            addAttributeToLayout(li, R.drawable.round_rect_red_bg, "", "");
                    }
                }

                // add 15 minute calls
                if(zone.NbrCalls15 > 0) {
                    iCount = 0;
                    for (String s : zone.CallsAttr15) {
                        addAttributeToLayout(li, 0, "15", s);
                        iCount++;
                    }

                    // add remaining calls
                    for (int i = iCount; i < zone.NbrCalls15; i++) {
                        addAttributeToLayout(li, 0, "15", "");
                    }
                }

                // add 30 minute calls
                if(zone.NbrCalls30 > 0) {
                    iCount = 0;
                    for (String s : zone.CallsAttr30) {
                        addAttributeToLayout(li, 0, "30", s);
                        iCount++;
                    }

                    // add remaining calls
                    for (int i = iCount; i < zone.NbrCalls30; i++) {
                        addAttributeToLayout(li, 0, "30", "");
                    }
                }

                // add 45 minute calls
                if(zone.NbrCalls45 > 0) {
                    iCount = 0;
                    for (String s : zone.CallsAttr45) {
                        addAttributeToLayout(li, 0, "45", s);
                        iCount++;
                    }

                    // add remaining calls
                    for (int i = iCount; i < zone.NbrCalls45; i++) {
                        addAttributeToLayout(li, 0, "45", "");
                    }
                }
            }
        }
        catch(Exception e) {
            Common.logError(e, "SearchScreen.populateAttributes");
        }
    }

    /**
     * Highlights the image of the active filter.
     *
     * @param filter
     */
    private void setFilterImages(SearchReportInfo.SearchFilter filter) {
        try
        {
            // All four images are first set to their off state so that just the active filter's
            // image is on afterwards.
            _imgFilterStar.setImageResource(R.drawable.ic_star_off);
            _imgFilterDist.setImageResource(R.drawable.ic_target_off);
            _imgFilterStarDist.setImageResource(R.drawable.ic_star_rings_off);
            _imgFilterNone.setImageResource(R.drawable.ic_globe_off);

            switch(filter) {
                case STARRED:
                    _imgFilterStar.setImageResource(R.drawable.ic_star_on);
                    break;

                case DISTANCE:
                    _imgFilterDist.setImageResource(R.drawable.ic_target_on);
                    break;

                case STAR_DIST:
                    _imgFilterStarDist.setImageResource(R.drawable.ic_star_rings_on);
                    break;

                case NONE:
                    _imgFilterNone.setImageResource(R.drawable.ic_globe_on);
                    break;
            }
        }
        catch(Exception e) {
            Common.logError(e, "SearchScreen.setFilterImages");
        }
    }

    /**
     * Sets the state of the header views for sorting on miles.
     *
     * @param bSortMiles true if sorting on miles is enabled, false otherwise.
     */
    private void setSortMilesViews(boolean bSortMiles) {
        try
        {
            // Both views of each header are shown or hidden together; the second header is touched
            // only when it exists in landscape.
            if(bSortMiles) {
                _vHeaderImgDownArrow1.setVisibility(View.VISIBLE);
                _vHeaderTxtMiles1.setVisibility(View.VISIBLE);

                if(_vHeaderImgDownArrow2 != null) {
                    _vHeaderImgDownArrow2.setVisibility(View.VISIBLE);
                    _vHeaderTxtMiles2.setVisibility(View.VISIBLE);
                }
            }
            else {
                _vHeaderImgDownArrow1.setVisibility(View.INVISIBLE);
                _vHeaderTxtMiles1.setVisibility(View.INVISIBLE);

                if(_vHeaderImgDownArrow2 != null) {
                    _vHeaderImgDownArrow2.setVisibility(View.INVISIBLE);
                    _vHeaderTxtMiles2.setVisibility(View.INVISIBLE);
                }
            }
        }
        catch(Exception e) {
            Common.logError(e, "SearchScreen.setSortMilesViews");
        }
    }

    /**
     * shows the input zone dialog.
     */
    private void showInputZoneDlg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.dlg_title_cpost);

        // Set up the input
        final EditText input = new EditText(this);
        // The number keyboard limits input to digits, but a long entry such as 99999999999 still
        // overflows an int and is caught below as NumberFormatException.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint(R.string.dlg_input_hint_zone_nbr);
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton(R.string.btn_add_cpost, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = input.getText().toString();
                // An empty entry only shows a toast; the dialog closes and no post is sent.
                if(text.length() == 0)
                    Toast.makeText(SearchScreen.this, "Please specify a zone number.", Toast.LENGTH_SHORT).show();
                else {
                    try {
                        doCPost(text);
                    }
                    catch(NumberFormatException e) {
                        Toast.makeText(SearchScreen.this, "Please specify a zone number.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // A null listener means Cancel just closes the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);

        // show the dialog
        builder.show();
    }

    /**
     * Shows the zone map for the fleet or site in a full screen dialog.
     */
    private void showZoneMap() {
        Common.logMessage("++ Showing zone map...");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.activity_webview, null);
        WebView wv = v.findViewById(R.id.webView);
        v.findViewById(R.id.imgClose).setOnClickListener(this);

        // A scale of 1 together with overview mode and a wide viewport starts the page fully
        // zoomed out to fit the screen, and the built-in controls let the driver zoom in.
        wv.setInitialScale(1);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setUseWideViewPort(true);

        AppModel.Sites site = _model.getSettings().getSite();
        // Fleet "D" wins over any site, the sites are then tested one by one, and any other site
        // falls back to the main map page.
        if (_model.getFleetId().equals("D")) {
            wv.loadUrl(URL_ZONE_MAP_D);
        }
        else if (site == AppModel.Sites.SAN_G) {
            wv.loadUrl(URL_ZONE_MAP_G);
        }
        else if (site == AppModel.Sites.SAN_O) {
            wv.loadUrl(URL_ZONE_MAP_O);
        }
        else if (site == AppModel.Sites.BNL_A) {
            wv.loadUrl(URL_ZONE_MAP_BNL_A);
        }
        else if (site == AppModel.Sites.BNL_J) {
            wv.loadUrl(URL_ZONE_MAP_BNL_J);
        }
        else if (site == AppModel.Sites.BNL_L) {
            wv.loadUrl(URL_ZONE_MAP_BNL_L);
        }
        else if (site == AppModel.Sites.BNL_M) {
            wv.loadUrl(URL_ZONE_MAP_BNL_M);
        }
        else if (site == AppModel.Sites.BNL_R) {
            wv.loadUrl(URL_ZONE_MAP_BNL_R);
        }
        else if (site == AppModel.Sites.BNL_T) {
            wv.loadUrl(URL_ZONE_MAP_BNL_T);
        }
        else {
            wv.loadUrl(URL_ZONE_MAP_ASC);
        }

        builder.setView(v);

        // The dialog is stored before it is shown so the close image can dismiss it through
        // onClick.
        _zoneMapDlg = builder.create();
        _zoneMapDlg.show();

        // The window size is set after show so the map fills the screen; if the dialog has no
        // window it keeps its default size.
        Window w = _zoneMapDlg.getWindow();
        if (w != null)
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * updates the recycler list.
     *
     * @param bAllZones true if all zones have changed, false otherwise.
     * @param zonePos1
     * @param zonePos2
     */
    private void updateRecyclerView(boolean bAllZones, int zonePos1, int zonePos2) {
        // we must be on the UI thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // we must stop scrolling
                _recyclerView.stopScroll();

                // For a full change the adapter gets the report's current list, redraws every row
                // and rebuilds the attributes, since the selected zone's data may have changed.
                if(bAllZones) {
                    _adapter.updateZoneList(_searchReport.getZoneList());
                    _adapter.notifyDataSetChanged();
                    populateAttributes();
                }
                else {
                    // Negative positions are skipped, and when both positions are the same the row
                    // is notified only once.
                    if(zonePos1 >= 0)
                        _adapter.notifyItemChanged(zonePos1);

                    if(zonePos2 >= 0 && zonePos1 != zonePos2)
                        _adapter.notifyItemChanged(zonePos2);
                }
            }
        });
    }

    /**
     * Updates the refresh countdown, and runs the search when it is due.
     */
    private void updateRefreshTime() {
        try
        {
            GlobalVariables.SignedInStatus sis;
            long time = System.currentTimeMillis();
            int timeLeft = 0;

            sis = GlobalVariables.getSignedInStatus(getApplicationContext());
            // Seconds until the next search is allowed by the SEARCH frequency window; zero or
            // less means a search may run now.
            timeLeft = sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.SEARCH);

            // this is for automatic refresh of zone information
            // if the search time has passed without a check to the periodic time, then run the query
            if (timeLeft <= 0 && (time - _lastSearchTime) > 25000) {
                // pretend we're all set
                timeLeft = 0;
                // The time is stored before the request is sent, so a request that fails still
                // waits another 25 seconds before the next automatic try.
                _lastSearchTime = time;
                updateReport();
            }
            else if (timeLeft < 0)
                // zero it out
                timeLeft = 0;

            // update the text view
            _txtRefresh.setText(String.format(Locale.US, FORMAT_REFRESH_TIME, timeLeft));
        }
        catch(Exception e) {
            Common.logError(e, "SearchScreen.updateRefreshTime");
        }
    }

    /**
     * Requests the search report for the current location.
     */
    private void updateReport() {
        double lat, lon;
        Location loc = MyLocation.getInstance().getCurrentLocation();

        // Without a current location the report is requested for latitude and longitude 0.
        if(loc != null) {
            lat = loc.getLatitude();
            lon = loc.getLongitude();
        }
        else
            lat = lon = 0;

        WSHelper.getSearchReport(
                _model.getSettings(),
                lat,
                lon,
                _searchReport.shouldGetAllZones(),
                _searchReport.getFavoriteZones(),
                resp -> {
                    if(resp.Success) {
                        GlobalVariables.SignedInStatus sis;

                        // update and save the last message time
                        sis = GlobalVariables.getSignedInStatus(getApplicationContext());
                        sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.SEARCH);
                        sis.saveChanges(getApplicationContext());

                        _searchReport.parseReport(resp.RespData);
                        _searchReport.saveChanges(getApplicationContext());

                        updateRecyclerView(true, -1, -1);
                    }
                });
    }

    /**
     * Runs the status task through runOnUiThread so that the status text view is updated on the UI
     * thread whoever calls this.
     */
    private void updateStatus() {
        runOnUiThread(_updateStatusTask);
    }

    /**
     * Each run updates the countdown and posts itself again one second later, so it repeats until
     * onPause removes it from the handler.
     */
    private Runnable _updateRefreshTask = new Runnable() {
        @Override
        public void run() {
            // update the refresh countdown
            updateRefreshTime();

            // send another instance of the message to the queue
            _handler.postDelayed(this, 1000);     // update every second
        }
    };

    /**
     * runnable that is invoked to update the status.
     */
    private Runnable _updateStatusTask = new Runnable() {
        @Override
        public void run() {
            try
            {
                AppStatusInfo status;
                GlobalVariables.PostedStatus postStatus;
                Calendar cal;

                // The status is chosen in this order: on break, on a call, posted in a zone, bids
                // off, not posted.
                cal = _model.getBreakTime();
                status = AppStatusInfo.getStatus(getApplicationContext(), true);
                postStatus = GlobalVariables.getPostedStatus(getApplicationContext());

                // While on a break the task reposts itself every second to keep the break timer
                // moving; removing pending copies first keeps only one queued, and once the break
                // ends the task stops reposting.
                if(cal != null) {
                    // driver on a break
                    _txtStatus.setText(String.format(STATUS_ON_BREAK, cal, cal));
                    _handler.removeCallbacks(this);
                    _handler.postDelayed(this, 1000);
                }
                else {
                    if (status.IsOnCall) {
                        CallInfo call = status.getLastCall();

                        // On a call, a pending No Show takes precedence, then a picked-up ride,
                        // which reads differently for taxi pass drivers, and otherwise the trip is
                        // simply on.
                        if (call.isWaitingForNoShow())
                            _txtStatus.setText(STATUS_WAITING_FOR_NO_SHOW);
                        else if (call.isPickedUp()) {
                            // driver on trip
                            if (_model.isTaxiPass())
                                _txtStatus.setText(STATUS_PICKED_UP);
                            else
                                _txtStatus.setText(STATUS_METER_ON);
                        }
                        else
                            _txtStatus.setText(STATUS_ON_TRIP);
                    }
                    else if (postStatus.PostedZone > 0) {
                        // driver posted in zone
                        if(postStatus.PostedCabs.length() > 0)
                            _txtStatus.setText(getFormattedStatusText(postStatus));
                        else
                            _txtStatus.setText(String.format(Locale.US, STATUS_POSTED, postStatus.PostedPosition, postStatus.PostedZone));
                    }
                    else if(postStatus.IsBidsOff) {
                        // Bids being OFF superceeds not posted message
                        _txtStatus.setText(STATUS_NOT_POSTED_BIDS_OFF);
                    }
                    else
                        _txtStatus.setText(STATUS_NOT_POSTED);
                }
            }
            catch(Exception e) {
                Common.logError(e, "SearchScreen.updateStatusTask.run");
            }
        }
    };
}
