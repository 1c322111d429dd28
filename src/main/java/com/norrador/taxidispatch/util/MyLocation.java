/*
 * Keeps one process-wide record of the device's best current GPS position and passes each accepted
 * position to registered listeners. startUpdates registers the inner LocUpdater with the system
 * LocationManager, and each reading goes through updateLoc. updateLoc drops readings while mock
 * locations are allowed and decides whether the new reading beats the stored one. It can swap in
 * test coordinates and then notifies listeners. Getters expose the stored location in feet,
 * microdegrees and mph. Once updates are registered, stopUpdates must run before startUpdates can
 * register again. A separate static helper reverse-geocodes a point on a background thread and
 * reports through a Handler.
 */
package com.norrador.taxidispatch.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.DispatchApplication;
import com.norrador.taxidispatch.info.TestLocInfo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Location recording class - GPS location.
 */
public final class MyLocation {
    /** Location info changed reason - Reverse geocoding done   **/ public static final int CALLBACK_REV_GEOCODE = 1;
    /**
     * NO_FIX before any accepted reading and after the provider is disabled; otherwise it is set
     * from the provider of the last accepted reading.
     */
    public enum LocationFix {NO_FIX, NETWORK_FIX, GPS_FIX};

    /**
     * Minimum time between GPS updates requested from LocationManager.
     */
    private static final int            UPDATE_FREQ = 1000; // milliseconds

    private static MyLocation           _instance;
    private final LocUpdater            _luGPS = new LocUpdater();
    private Location                    _currentLoc = null;
    private LocationFix                 _fix = LocationFix.NO_FIX;
    private LocationManager             _locManager;
    /**
     * Keeps startUpdates from registering twice; it is set true only after a GPS request succeeds
     * and is cleared by stopUpdates.
     */
    private boolean                     _bUpdatesStarted = false;
    /**
     * Starts true and is cleared when startUpdates hits a SecurityException; while it is false,
     * startUpdates does nothing until setHasPermission(true) is called.
     */
    private boolean                     _bHasPermission = true;
    /**
     * Time of the last updateLoc log line, used to log at most once per 4 seconds.
     */
    private long                        _timeLastLog;
    /**
     * Time the stored location was last set or seeded; updateLoc accepts any reading once this is
     * more than 60 seconds old.
     */
    private long                        _dtLastLoc;
    private final ArrayList<LocListener>_listeners = new ArrayList<>(3);
    private final TestLocInfo           _testInfo = TestLocInfo.getInstance();

    private MyLocation() {
    }

    public static MyLocation getInstance() {
        if (_instance == null)
            _instance = new MyLocation();
        return _instance;
    }

    /**
     * Counts GPS as on only in high-accuracy or sensors-only mode; battery-saving mode, location
     * off or a failed settings read all return false.
     */
    public static boolean isGPSEnabled(Context context) {
        boolean     bEnabled = false;

        try {
            int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            if (mode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY || mode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY)
                bEnabled = true;

        } catch (Exception e) {
            Common.logError(e, "MyLocation.isGPSEnabled");
        }

        return bEnabled;
    }

    public void addLocListener(LocListener listener) {
        try {
            if (_listeners.contains(listener) == false) {
                //  only one AppModel listener is kept; the previous one is replaced
                if (listener instanceof AppModel) {
                    for (LocListener tempLL: _listeners) {
                        if (tempLL instanceof AppModel)  {
                            ((AppModel)tempLL).clearInitialized();
                            _listeners.remove(tempLL);
                            // Iteration must stop right after the removal, because continuing a
                            // for-each over a list that was just changed would throw
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                }

                _listeners.add(listener);
            }
        } catch (Exception e) {
            Common.logError(e, "MyLocation.addLocListener");
        }
    }

    /**
     * Converts accuracy from meters to feet and truncates; 0 is also returned when there is no
     * location yet.
     */
    public int getCurrentAccuracy() {
        if (_currentLoc == null)
            return 0;
        else
            return (int)(_currentLoc.getAccuracy() * 3.28084f);
    }

    /**
     * Latitude in microdegrees, truncated toward zero: 45.1234567 becomes 45123456.
     */
    public int getCurrentLat() {
        if (_currentLoc == null)
            return 0;
        else
            return (int)(_currentLoc.getLatitude() * 1e6);
    }

    public int getCurrentLon() {
        if (_currentLoc == null)
            return 0;
        else
            return (int)(_currentLoc.getLongitude() * 1e6);
    }

    /**
     * Converts m/s to mph; 10 m/s reports as 22 mph.
     */
    public int getCurrentSpeed() {
        if (_currentLoc == null)
            return 0;
        else
            return (int)(_currentLoc.getSpeed() * 2.237f);
    }

    public Location getCurrentLocation() {
        return _currentLoc;
    }

    public LocationFix getLocationFix() {
        return _fix;
    }

    public long getLastLocationDt() {
        return _dtLastLoc;
    }

    public void setHasPermission(boolean bPermission) {
        _bHasPermission = bPermission;
    }

    /**
     * Runs the Geocoder lookup on a new thread so the caller is not blocked, and asks for at most
     * one address.
     */
    public static void getAddress(final Context context, final double lat, final double lon, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                Geocoder            geo;
                List<Address>       ls;
                Message             msg = Message.obtain();

                try {
                    Common.logMessage("Getting address for location...");
                    msg.what = CALLBACK_REV_GEOCODE;

                    geo = new Geocoder(context);
                    ls = geo.getFromLocation(lat, lon, 1);

                    if (ls != null && ls.size() > 0) {
                        msg.obj = ls.get(0);
                    }

                } catch (Exception e) {
                    Common.logError(e, "MyLocation.getAddress");

                } finally {
                    // The message is sent whether or not the lookup worked; obj holds the first
                    // Address, or stays null when none was found or the lookup threw, so the
                    // handler must check it.
                    if (handler != null) {
                        msg.setTarget(handler);
                        msg.sendToTarget();
                    }
                }
            }
        }.start();
    }

    public boolean isListening(LocListener listener) {
        try {
            if (_listeners.contains(listener))
                return true;

        } catch (Exception e) {
            Common.logError(e, "MyLocation.isListening");
        }

        return false;
    }

    public void removeLocListener(LocListener listener) {
        try {
            _listeners.remove(listener);

        } catch (Exception e) {
            Common.logError(e, "MyLocation.removeLocListener");
        }
    }

    /**
     * Runs only when updates are not already running and permission is not known to be missing.
     * The stored location and fix are cleared first, then seeded from the last known GPS location,
     * which may be null.
     */
    public void startUpdates(Context ctx) {
        try {
            if (_bUpdatesStarted == false && _bHasPermission) {
                _locManager = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
                _currentLoc = null;
                _fix = LocationFix.NO_FIX;

                // If GPS is off, nothing is registered and _bUpdatesStarted stays false, so a
                // later call tries again.
                if (_locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Common.logMessage("Starting GPS updates...");
                    // Asks for a reading every UPDATE_FREQ ms with a minimum distance of 0, so
                    // there is no distance filter.
                    _locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_FREQ, 0, _luGPS);
                    _bUpdatesStarted = true;
                    _currentLoc = _locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    // Seeding this timestamp makes a seeded location count as fresh for 60 seconds
                    // in updateLoc.
                    _dtLastLoc = System.currentTimeMillis();

                } else {
                    Common.logMessage("GPS not enabled...");
                }
            }

        } catch (Exception e) {
            Common.logError(e, "MyLocation.startUpdates");

            if (e instanceof SecurityException) {
                //  no permission to use the location services
                _bHasPermission = false;
            }
        }
    }

    public void stopUpdates() {
        try {
            if (_bUpdatesStarted) {
                // Removing the same LocUpdater instance that startUpdates registered lets
                // startUpdates register again later.
                _locManager.removeUpdates(_luGPS);
                _bUpdatesStarted = false;
            }

        } catch (Exception e) {
            Common.logError(e, "MyLocation.stopLocUpdates");
        }
    }

    /**
     * Called for each reading from LocUpdater; decides whether it replaces the stored location
     * and, if so, notifies every listener.
     */
    private void updateLoc(Location loc) {
        boolean     bReplace = false;
        long        currentTime;
        long        timeDiff;

        try {
            // While the mock-location setting is on, readings are logged and dropped without
            // touching stored state.
            if (isFakeLoc(loc)) {
                Common.logMessage(String.format("Mock location:%s, %s",
                        Location.convert(loc.getLatitude(), Location.FORMAT_DEGREES),
                        Location.convert(loc.getLongitude(), Location.FORMAT_DEGREES)));
                return;
            }

            currentTime = System.currentTimeMillis();
            // Age of the stored location, measured from when it was stored or seeded, not from the
            // reading's own time.
            timeDiff = currentTime - _dtLastLoc;

            if (_currentLoc == null) {
                bReplace = true;

            } else {
                // The tests run in order and the first match wins: stored fix over a minute old,
                // more accurate reading from the same provider, accuracy under 20 m, then apparent
                // movement. A reading that fails all four is ignored. For example, 25 m against a
                // stored 30 m gives an accuracyDiff of -5, which replaces the stored fix only when
                // both came from the same provider.
                float accur = loc.getAccuracy();
                float accuracyDiff = accur - _currentLoc.getAccuracy();
                boolean bSameProvider = loc.getProvider().equals(_currentLoc.getProvider());

                //  lets start with some basics
                if (timeDiff > 60000) {                        //  our best location is 1 minute old
                    bReplace = true;
                } else if (accuracyDiff < 0 && bSameProvider) {//  new reading is more accurate, and is from same location provider
                    bReplace = true;
                } else if (accur < 20) {                       //  from all appearances, its a fairly decent location
                    bReplace = true;
                } else if (driverMoved(_currentLoc, loc)) {    //  lets assume all of our readings are terrible, but if the
                    bReplace = true;                         //  driver is actually moving, show the updated location
                }
            }

            if (bReplace) {
                if ((currentTime - _timeLastLog) > 4000) {
                    //  only log every 4 seconds
                    _timeLastLog = currentTime;

                    Common.logMessage("updateLoc: " +
                            "Lat=" + Location.convert(loc.getLatitude(), Location.FORMAT_DEGREES) +
                            ", Lon=" + Location.convert(loc.getLongitude(), Location.FORMAT_DEGREES) +
                            ", accuracy=" + loc.getAccuracy() +
                            ", speed = " + (loc.getSpeed() * 2.237f));
                }

                // The fix type follows the accepted reading's provider, so anything not from GPS
                // counts as a network fix.
                if (loc.getProvider().equals(LocationManager.GPS_PROVIDER))
                    _fix = LocationFix.GPS_FIX;
                else
                    _fix = LocationFix.NETWORK_FIX;

                // With test locations allowed and both test coordinates non-zero, a copy of the
                // reading is stored with the test coordinates, so listeners see the test position
                // with the real reading's other values.
                if (DispatchApplication.ALLOW_TEST_LOC) {
                    if (_testInfo.getCurrentLat() != 0.0 && _testInfo.getCurrentLon() != 0.0) {
                        Location tempLoc = new Location(loc); //  create a copy so we don't modify the original
                        tempLoc.setLatitude(_testInfo.getCurrentLat());
                        tempLoc.setLongitude(_testInfo.getCurrentLon());
                        _currentLoc = tempLoc;
                        _dtLastLoc = currentTime;

                    } else {
                        _currentLoc = loc;
                        _dtLastLoc = currentTime;
                    }
                } else {
                    _currentLoc = loc;
                    _dtLastLoc = currentTime;
                }

                // Listeners receive the stored location, which may be the test copy rather than
                // the reading passed in.
                for (LocListener listener : _listeners) {
                    listener.onLocUpdated(_currentLoc);
                }
            }

        } catch (Exception e) {
            Common.logError(e, "MyLocation.updateLoc");
        }
    }

    /**
     * Counts a jump as movement only when the distance is large next to the combined error and the
     * reported speed is over 2 m/s (about 4.5 mph).
     */
    private boolean driverMoved(@Nonnull Location prevLoc, @Nonnull Location newLoc) {
        float               calc = 2 * (prevLoc.getAccuracy() + newLoc.getAccuracy());
        float               dist = prevLoc.distanceTo(newLoc);
        boolean             bMoved = false;

        // Ratio of distance to twice the summed accuracies: accuracies of 50 m and 50 m give 200,
        // and a 180 m jump gives 0.9, which passes 0.8. When both accuracies are 0, calc stays 0
        // and the reading never counts as movement.
        if (calc > 0)
            calc = dist / calc;

        if (calc > 0.8) {

            //  this looks like an anomaly...
            //  if speed is slow, then we may have an outright bad position
            if (newLoc.getSpeed() > 2) {
                //  this looks like an anomaly, and the speed is up - so the accuracy is messed up -- but we must have moved
                Common.logMessage("Dist between locs = " + dist);
                bMoved = true;
            }
        }

        return bMoved;
    }

    /**
     * Reads the device's allow-mock-location setting, not anything in loc. Any value other than
     * "0" counts as fake. If the lookup throws, including when getString returns null for a
     * missing setting, the reading is treated as real.
     */
    private boolean isFakeLoc(Location loc) {
        boolean bFake = false;

        try {
            final Context ctx = AppModel.getInstance().getAppContext();
            //  check for mock location
            bFake = !Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("0");

        } catch (Exception e) {
            Common.logError(e, "MyLocation.isFakeLoc");
        }

        return bFake;
    }

    //  =============================================================================================
    //  IMPLEMENTATION OF INTERFACES
    //  =============================================================================================
    /**
     * Location listener class
     */
    private class LocUpdater implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            updateLoc(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            Common.logMessage(provider + " location service enabled...");
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Clears the fix and sends the unchanged stored location again, so listeners can see
            // the NO_FIX state.
            Common.logMessage(provider + " location service disabled...");
            _fix = LocationFix.NO_FIX;

            for (LocListener listener : _listeners) {
                listener.onLocUpdated(_currentLoc);
            }
        }
    }
}
