/*
 * Records when the device entered airplane mode and where it was, keeps this in shared preferences
 * across restarts, and reports it through UDPManager once IsOn is false. getInstance creates the
 * single instance lazily and loads the saved time and position, so AppModel's application context
 * must be ready by then. setModeOn stamps the time and location once per on-period. checkSendMsg,
 * called while the mode is off, schedules the report at most once a minute, until clearTurnedOnDt
 * sets the saved time to zero.
 */
package com.norrador.taxidispatch.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.MyLocation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AirplaneMode {

    private static final String SETTINGS_NAME = "airplane.mode";

    private static final String PREF_TURNED_ON_DT    = "lastOnDt";
    private static final String PREF_TURNED_ON_LAT   = "lastLat";
    private static final String PREF_TURNED_ON_LON   = "lastLon";


    private static AirplaneMode _instance = null;

    /**
     * _turnedOnDt is in epoch milliseconds, and 0 means there is nothing to report. The position
     * is stored as the ints MyLocation returns.
     */
    protected long _turnedOnDt;
    protected int _turnedOnLat;
    protected int _turnedOnLon;

    /**
     * _lastSendDt is not saved, so after a restart the first checkSendMsg schedules a report
     * immediately.
     */
    protected long _lastSendDt;

    /**
     * IsOn is not saved and starts false, so an on-time saved in an earlier run is reported after
     * a restart.
     */
    public boolean IsOn = false;

    private AirplaneMode() {
        /* nothing */
    }

    public static AirplaneMode getInstance() {

        if (_instance == null) {
            _instance = new AirplaneMode();
            _instance.loadPrefs();
        }

        return _instance;
    }

    public void clearTurnedOnDt() {

        _turnedOnDt = 0;
        savePrefs();
    }

    public void checkSendMsg() {

        // For example, a call at t=0 schedules a send for t=15 s, calls before t=60 s do nothing,
        // and a call at t=61 s schedules another. The task reads the fields when it runs, not when
        // it is scheduled.
        if ((_turnedOnDt > 0) && !IsOn) {

            long currentDt = System.currentTimeMillis();
            if ((currentDt - _lastSendDt) > 60000L) {
                _lastSendDt = currentDt;
                AppModel.getInstance().postDelayedTask(_sendMsgTask, 15000);
            }
        }
    }

    private Runnable _sendMsgTask = new Runnable() {

        @Override
        public void run() {

            UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_AIRPLANE_MODE_ON);
            // The message text is the on-time formatted as MM/dd/yyyy_HH:mm:ss in the device's
            // time zone, followed by the latitude and longitude, separated by spaces.
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy_HH:mm:ss", Locale.US);
            Date date = new Date(_turnedOnDt);
            msg.setMessage(String.format(Locale.US, "%s %d %d", df.format(date), _turnedOnLat, _turnedOnLon));
            UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));
        }
    };

    public void setModeOn() {

        // Repeated calls while the mode is on keep the first time and position.
        if (!IsOn) {

            IsOn = true;
            _turnedOnDt = System.currentTimeMillis();

            MyLocation loc = MyLocation.getInstance();
            _turnedOnLat = loc.getCurrentLat();
            _turnedOnLon = loc.getCurrentLon();

            savePrefs();
        }
    }

    private void loadPrefs() {

        Context appContext = AppModel.getInstance().getAppContext();

        try {

            SharedPreferences pref = appContext.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);

            // Missing keys read as 0, which checkSendMsg treats as nothing to report.
            _turnedOnDt  = pref.getLong(PREF_TURNED_ON_DT, 0);
            _turnedOnLat = pref.getInt(PREF_TURNED_ON_LAT, 0);
            _turnedOnLon = pref.getInt(PREF_TURNED_ON_LON, 0);
        }
        catch (Exception e) {
            Common.logError(e, "AirplaneMode.loadPrefs");
        }
    }

    private void savePrefs() {

        Context appContext = AppModel.getInstance().getAppContext();

        try {

            SharedPreferences pref = appContext.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();

            edit.putLong(PREF_TURNED_ON_DT, _turnedOnDt);
            edit.putInt(PREF_TURNED_ON_LAT, _turnedOnLat);
            edit.putInt(PREF_TURNED_ON_LON, _turnedOnLon);

            // commit writes to storage before it returns, on the calling thread.
            edit.commit();
        }
        catch (Exception e) {
            Common.logError(e, "AirplaneMode.savePrefs");
        }
    }

}
