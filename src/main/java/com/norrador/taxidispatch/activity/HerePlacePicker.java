/*
 * Lets the user type a search, shows place suggestions near a location and returns the chosen
 * place to the caller as an AddressInfo result. Each text edit starts a HerePlacesAPI suggestion
 * request. Its callback hands the response to the UI thread, where processResults fills the list
 * only if the response still matches the typed text. Tapping a suggestion either returns its
 * address at once or first fetches details through getPlaceDetails. Callers build the launch
 * intent with IntentBuilder and read the result with getResults. When the caller asks for it, the
 * activity binds FloatingMeterService to hide its window while the picker is open and shows it
 * again in onDestroy.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.custom.PlaceSuggestionAdapter;
import com.norrador.taxidispatch.info.AddressInfo;
import com.norrador.taxidispatch.info.GeoLocation;
import com.norrador.taxidispatch.service.FloatingMeterService;
import com.norrador.taxidispatch.util.CallbackFunction;
import com.norrador.taxidispatch.util.HereConsts;
import com.norrador.taxidispatch.util.HerePlacesAPI;

import java.util.ArrayList;

public class HerePlacePicker extends Activity
        implements View.OnClickListener,  TextWatcher, PlaceSuggestionAdapter.ItemClickListener
{
    /**
     * These extra keys are written by IntentBuilder and read back in onCreate.
     * INTENT_EXTRA_SUGGESTION is the only result key and is read by getResults.
     */
    private static final String INTENT_EXTRA_LATITUDE = "com.nts.heremaps.latitude";
    private static final String INTENT_EXTRA_LONGITUDE = "com.nts.heremaps.longitude";
    private static final String INTENT_EXTRA_RADIUS = "com.nts.heremaps.radius";
    private static final String INTENT_EXTRA_SUGGESTION = "com.nts.heremaps.suggestion";
    private static final String INTENT_EXTRA_HIDE_METER = "com.nts.heremaps.hide_meter";
    private static final String INTENT_EXTRA_IS_PICKUP = "com.nts.heremaps.is_pickup";

    private PlaceSuggestionAdapter _adapter;
    /**
     * This is the same list instance handed to the adapter in onCreate. It is always changed in
     * place and followed by notifyDataSetChanged, never reassigned.
     */
    private ArrayList<HerePlacesAPI.PlaceSuggestion> _suggestions;
    private double _lat;
    private double _lon;
    /**
     * -1 means no radius limit. onCreate turns a missing, zero or fallback-location radius into
     * -1.
     */
    private int _radius;
    private EditText _txtInput;
    private View _imgDelete;
    private View _progress;
    /**
     * Set only from _connection once the service is bound. It stays null when the meter is not
     * being hidden or before the connection arrives.
     */
    FloatingMeterService _fmService;

    /**
     * Reads the picked address from a result intent. getParcelableExtra returns null when the
     * extra is absent.
     */
    public static AddressInfo getResults(Intent intent)
    {
        AddressInfo suggestion = intent.getParcelableExtra(INTENT_EXTRA_SUGGESTION);
        return suggestion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            if(AppModel.getInstance().getSettings().isLandscapeMode())
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            setContentView(R.layout.activity_here_place_picker);
            _suggestions = new ArrayList<>();

            Intent intent = getIntent();
            _lat = intent.getDoubleExtra(INTENT_EXTRA_LATITUDE, 0);
            _lon = intent.getDoubleExtra(INTENT_EXTRA_LONGITUDE, 0);
            _radius = intent.getIntExtra(INTENT_EXTRA_RADIUS, -1);
            boolean bPickup = intent.getBooleanExtra(INTENT_EXTRA_IS_PICKUP, false);
            boolean bHideMeter = intent.getBooleanExtra(INTENT_EXTRA_HIDE_METER, false);

            // A coordinate of exactly 0 counts as missing. For example, setBounds(45.5, 0, 2000)
            // falls back to the current location, and the radius drops to -1 so the search is not
            // limited around that point.
            if(_lat == 0 || _lon == 0) {
                GeoLocation geo = AppModel.getInstance().getCurrentLocation();
                _lat = geo.Latitude;
                _lon = geo.Longitude;
                _radius = -1;
            }

            // A zero radius is also treated as unlimited.
            if(_radius == 0) _radius = -1;

            _txtInput = (EditText)findViewById(R.id.txtInput);
            _imgDelete = findViewById(R.id.imgDeleteText);
            _progress = findViewById(R.id.layoutProgress);

            findViewById(R.id.imgBack).setOnClickListener(this);
            findViewById(R.id.imgDeleteText).setOnClickListener(this);
            // Registering a click listener makes the progress overlay clickable, so taps while
            // details load are absorbed instead of reaching the list underneath. onClick ignores
            // this view's id.
            _progress.setOnClickListener(this);
            _txtInput.addTextChangedListener(this);

            if(bPickup)
                _txtInput.setHint(R.string.hint_search_pickup);

            RecyclerView rv = (RecyclerView)findViewById(R.id.recyclerViewSuggestions);
            _adapter = new PlaceSuggestionAdapter(_suggestions);
            _adapter.setItemClickListener(this);
            rv.setAdapter(_adapter);
            rv.setLayoutManager(new LinearLayoutManager(this));

            _fmService = null;
            // The meter service is bound only when the caller asked to hide the meter; onDestroy
            // unbinds it on the same condition. Otherwise _fmService stays null.
            if(bHideMeter)
            {
                Intent serviceIntent = new Intent(this, FloatingMeterService.class);
                bindService(serviceIntent, _connection, Context.BIND_AUTO_CREATE);
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "HerePlacePicker.onCreate");
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            // Restores the floating meter window that onServiceConnected hid.
            if(_fmService != null)
                _fmService.showWindow(false);
            _txtInput.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if(imm != null)
                imm.hideSoftInputFromWindow(_txtInput.getWindowToken(),0);
            // The unbind uses the same launch-intent flag as the bind in onCreate, so
            // unbindService runs only when bindService was called.
            if(getIntent().getBooleanExtra(INTENT_EXTRA_HIDE_METER, false))
                unbindService(_connection);
        }
        catch (Exception e2) {}
    }

    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            // Focus and keyboard are requested on every resume so the user can type straight away.
            _txtInput.requestFocus();
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(_txtInput, 0);
        }
        catch (Exception e2) {}
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imgBack:
                finish();
                break;

            case R.id.imgDeleteText:
                // The delete icon is INVISIBLE while the text is empty, so a tap on it then does
                // nothing.
                if(_imgDelete.getVisibility() == View.VISIBLE)
                    _txtInput.setText("");
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        String txt = s.toString();
        // Every non-empty edit starts its own request. Responses may overlap, and processResults
        // discards those whose query no longer matches the text.
        if(txt.length() > 0)
        {
            _imgDelete.setVisibility(View.VISIBLE);
            getPlaceSuggestions(txt);
        }
        else
        {
            // Clearing the text empties the list at once, without a request.
            _imgDelete.setVisibility(View.INVISIBLE);
            _suggestions.clear();
            _adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onItemClicked(int position)
    {
        // A suggestion that already carries an Address is returned directly. One without an
        // Address only has a Tag, which needs a detail lookup before it can be returned.
        AddressInfo suggestion = _suggestions.get(position).Address;
        if(suggestion == null)
        {
            // The overlay is hidden again only on failure, because success finishes the activity.
            _progress.setVisibility(View.VISIBLE);
            getPlaceDetails(_suggestions.get(position).Tag);
        }
        else
        {
            Intent intent = new Intent();
            intent.putExtra(INTENT_EXTRA_SUGGESTION, suggestion);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void getPlaceDetails(String tag)
    {
        HerePlacesAPI.getDetails(tag, new CallbackFunction<HerePlacesAPI.DetailResults>()
        {
            @Override
            public void callback(HerePlacesAPI.DetailResults results)
            {
                // A null response or any non-OK status keeps the user on the picker with a toast.
                // The overlay is hidden so another suggestion can be tried.
                if(results == null
                        || results.Status != HereConsts.HereResultStatus.OK)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            _progress.setVisibility(View.GONE);
                            Toast.makeText(HerePlacePicker.this,"Failed to get details for the selected place, please try again.", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                else
                {
                    Intent intent = new Intent();
                    // The detail response is converted to the same AddressInfo type that direct
                    // suggestions carry, so callers handle both paths alike.
                    AddressInfo suggestion = AddressInfo.fromHerePlace(results);
                    intent.putExtra(INTENT_EXTRA_SUGGESTION, suggestion);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void getPlaceSuggestions(String query)
    {
        HerePlacesAPI.getSuggestions(_lat, _lon, _radius, query, 5, new CallbackFunction<HerePlacesAPI.SuggestionResults>()
        {
            @Override
            public void callback(HerePlacesAPI.SuggestionResults results)
            {
                // Failed or null responses are dropped silently, and the previous list stays
                // shown. Successful ones are moved to the UI thread before the adapter is touched.
                if(results != null
                        && results.Status == HereConsts.HereResultStatus.OK)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            processResults(results);
                        }});
                }
            }
        });
    }

    private void processResults(HerePlacesAPI.SuggestionResults results)
    {
        try
        {
            String txt = _txtInput.getText().toString();
            // Stale responses are dropped. For example, if the user types "ma" and then "mai", a
            // late response for "ma" no longer equals the text and is ignored.
            if(results.Query.equals(txt))
            {
                _suggestions.clear();
                _suggestions.addAll(results.Suggestions);
                _adapter.notifyDataSetChanged();
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "HerePlacePicker.processResults");
        }
    }

    /**
     * onServiceConnected hides the meter window as soon as the binding completes.
     * onServiceDisconnected clears the reference so onDestroy skips showWindow.
     */
    private ServiceConnection _connection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            FloatingMeterService.FloatingMeterBinder binder = (FloatingMeterService.FloatingMeterBinder)service;
            _fmService = binder.getService();
            _fmService.hideWindow();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            _fmService = null;
        }
    };

    /**
     * Chained builder for the launch intent, for example new IntentBuilder().setBounds(lat, lon,
     * 5000).setUsePickupHint().build(this). Each setter only adds an extra, and build then sets
     * the target class.
     */
    public static class IntentBuilder
    {
        private Intent _intent;

        public IntentBuilder()
        {
            _intent = new Intent();
        }

        /**
         * A zero coordinate or zero radius passed here is normalised by onCreate as described
         * there.
         */
        public IntentBuilder setBounds(double latitude, double longitude, int radius)
        {
            _intent.putExtra(INTENT_EXTRA_LATITUDE, latitude);
            _intent.putExtra(INTENT_EXTRA_LONGITUDE, longitude);
            _intent.putExtra(INTENT_EXTRA_RADIUS, radius);
            return this;
        }

        public IntentBuilder hideFloatingMeter()
        {
            _intent.putExtra(INTENT_EXTRA_HIDE_METER, true);
            return this;
        }

        public IntentBuilder setUsePickupHint()
        {
            _intent.putExtra(INTENT_EXTRA_IS_PICKUP, true);
            return this;
        }

        public Intent build(Activity activity)
        {
            _intent.setClass(activity, HerePlacePicker.class);
            return _intent;
        }
    }
}
