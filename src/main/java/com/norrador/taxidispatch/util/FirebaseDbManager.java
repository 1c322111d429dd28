/*
 * Publishes the vehicle's latest location to a Firebase Realtime Database node keyed by site,
 * fleet id and vehicle number. One shared instance holds that node path. setPath or startReporting
 * set the path and stopReporting clears it. updateInfo writes a location only while a path is set.
 */
package com.norrador.taxidispatch.util;

import android.location.Location;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.FirebaseVehObj;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.SettingInfo;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Locale;

public class FirebaseDbManager {
    private static FirebaseDbManager _instance = null;
    private static final String DB_PATH = "%s/%s/%d"; // <site>/<fleet ID>/<vehicle nbr>
    /**
     * Null means reporting is off; updateInfo checks it on every call.
     */
    private String _dbPath = null;

    public static FirebaseDbManager getInstance() {
        if ( _instance == null ) {
            _instance = new FirebaseDbManager();
        }
        return(_instance);
    }

    private FirebaseDbManager() {
    }

    /**
     * Builds the path from the signed-in fleet and the stored settings; with an empty fleet id the
     * previous path, possibly null, is kept.
     */
    public void setPath ()
    {
        try {
            AppModel model = AppModel.getInstance();
            GlobalVariables.SignedInStatus sis =
                    GlobalVariables.getSignedInStatus(model.getAppContext());
            if (sis.FleetId.length() > 0)
            {
                String site = getSite(model.getSettings());
                int veh = model.getSettings().getVehicleNbr();
                _dbPath = String.format(Locale.US, DB_PATH,
                        site, sis.FleetId, veh);
            }
        } catch (Exception e) {
            Common.logError(e, "FirebaseDbManager.setPath");
        }
    }

    public void startReporting(CallInfo call, String fleetId, SettingInfo info) {
        // Reporting starts only for app trips with a non-empty fleet id; otherwise the current
        // path is left as it is.
        if ( (call.isAppTrip()) && (fleetId.length() > 0) ) {
            String site = getSite(info);
            int veh = info.getVehicleNbr();
            _dbPath = String.format(Locale.US, DB_PATH,
                                site, fleetId, veh);
        }
    }

    public void stopReporting() {
        _dbPath = null;
    }

    public void updateInfo(Location loc) {
        if ( _dbPath != null) {
            FirebaseVehObj obj = new FirebaseVehObj();
            obj.latitude = loc.getLatitude();
            obj.longitude = loc.getLongitude();
            // getTime is the fix time in milliseconds since the epoch, in UTC.
            obj.utc_time = loc.getTime();
            updateValues(_dbPath, obj);
        }
    }

    /**
     * BNL is checked first, and any site that is neither BNL nor TGI maps to "ccsi".
     */
    private String getSite(SettingInfo info) {
        String site = "ccsi";
        AppModel.Sites sites = info.getSite();
        if ( sites.isBNLSite() )
            site = "bnl";
        else if ( sites.isTGISite() )
            site = "tgi";
        return(site);
    }

    private void updateValues(String dbPath, FirebaseVehObj info) {
        final String msg = "FirebaseDbManager.updateValues";
        try {
            FirebaseDatabase db = FirebaseDatabase.getInstance();
            DatabaseReference ref = db.getReference(dbPath);
            // setValue replaces the whole node, so each update overwrites the previous position
            // instead of adding to a history.
            ref.setValue(info);
        } catch (Exception e) {
            Common.logError(e, msg);
        }
    }
}
