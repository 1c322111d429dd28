package com.norrador.taxidispatch.util;

/**
 * Records & calculates OBD data
 */
public class OBDDataManager {
    /** 1 km = this many miles **/ private static final double KILOMETERS_TO_MILES = 0.621371192;
    private static final int            MAX_DISTANCE = 65535;   //  kilometers
    /**
     * 3,600,000 ms per hour.
     */
    private static final int            MILLIS_TO_HOURS = 1000 * 60 * 60;
    public boolean                      POLL_OBD = false;       //  should we be periodically asking the OBD for data?
    public boolean                      NO_RESPONSE = true;      //  did OBD respond to our API query for data?

    private static OBDDataManager       _instance = null;
    private int                         _startDist;             //  trip START - distance from OBD device
    private int                         _currentDist;           //  current distance from OBD device
    private int                         _lastSpeed;             //  last speed read from OBD device
    private int                         _currentSpeed;          //  current speed reading from OBD device
    private long                        _lastSpeedTime;         //  last recorded speed update - by milliseconds
    private double                      _calcDist;              //  calculated distance (miles covered between 1-shot updates from OBD)
    private double                      _incDist;               //  incremental distance (miles covered between 1-shot updates from OBD)
    /**
     * Negative _startDist and _lastSpeed mean no reading has arrived since resetData().
     */
    private double                      _firstIncDist;          //  distance over which we covered incremental distance when the 1st OBD UPDATE was sent

    private OBDDataManager() {
        resetData();
    }

    public static OBDDataManager getInstance() {
        if (_instance == null) {
            _instance = new OBDDataManager();
        }

        return _instance;
    }

    public double getCurrentSpeed() {
        double              mph = 0;

        // _currentSpeed stays 0 until the second speed reading.
        if (_lastSpeed >= 0) {
            //  init state for uninitialized SPEED does not allow for scaling
            mph = _currentSpeed * KILOMETERS_TO_MILES;
        }

        return mph;
    }

    //  return OBD distance last updated, in miles
    public double getOBDDistance() {
        double      d = 0;
        double      n;

        if (_startDist >= 0 && _startDist != _currentDist) {
            //  distance ALWAYS recorded as integer KM
            if (_currentDist < _startDist) {
                //  we rolled
                n = MAX_DISTANCE - _startDist + 1 + _currentDist;

            } else {
                n = _currentDist - _startDist;
            }

            //  recalc the miles travelled, account for ONE increment that occured between
            //  trip start and INITIAL OBD DIST RECORD
            d = (n - (1 - _firstIncDist)) * KILOMETERS_TO_MILES;
        }

        return (d + _incDist);
    }

    //  return calculated distance, in miles
    public double getCalcDistance() {
        return _calcDist + _incDist;
    }

    //  capture the DISTANCE UPDATE from the OBD device
    public void setCurrentDistance(int km) {
        if (_startDist < 0) {
            _startDist = km;
            _currentDist = km;

        } else if (km != _currentDist) {
            // Set only when the first tick is exactly one km past the start; a jump of two or more
            // leaves it at 0.
            if (km == _startDist + 1) {
                //  this is the 1st incremental distance
                _firstIncDist = (_incDist / KILOMETERS_TO_MILES);
            }

            // Moves the integrated miles into _calcDist, so getCalcDistance() is unchanged by a
            // tick. Readings that don't change the km are ignored.
            _calcDist += _incDist;
            _incDist = 0;
            _currentDist = km;
        }
    }

    //  called when we receive speed update from OBD device
    public void setCurrentSpeed(int speed) {
        long            currentTime;
        double          avg;
        double          dist;

        currentTime = System.currentTimeMillis();

        // The first reading only sets the baseline; no distance is added.
        if (_lastSpeed < 0) {
            _lastSpeed = speed;
            _lastSpeedTime = currentTime;

        } else {
            _currentSpeed = speed;
            // Averages the two speeds: 50 and 70 km/h over 3600 ms give 60 × 0.001 h = 0.06 km,
            // which adds about 0.037 miles.
            avg = (_lastSpeed + speed) / 2.0;

            //  speed is in km/h, so multiply by the elapsed time in hours
            dist = (avg * (currentTime - _lastSpeedTime)) / (double)MILLIS_TO_HOURS;

            //  convert km to miles
            _incDist += (dist * KILOMETERS_TO_MILES);

            _lastSpeed = speed;
            _lastSpeedTime = currentTime;
        }
    }

    //  reset ALL the data
    public void resetData() {
        _startDist = -1;
        _currentDist = 0;
        _lastSpeed = -1;
        _currentSpeed = 0;
        _incDist = 0;
        _calcDist = 0;
        _firstIncDist = 0;
        _lastSpeedTime = 0;
    }
}
