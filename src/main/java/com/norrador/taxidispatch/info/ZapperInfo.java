/*
 * Collects location fixes during a trip and, once the trip ends, compares the meter's distance and
 * fare against values rebuilt from those fixes. When they differ by more than the tolerances in
 * SettingInfo, it sends an O_METER_ZAP_MSG through UDPManager. Callers add fixes with
 * addLocToList, may flag GPS tampering, then call checkMeterZapping. The list and the flag stay
 * until reset, so fixes from an earlier trip remain in the sums unless reset runs between trips.
 * The inner ZapperObj measures each leg two ways: by speed times elapsed time, and by great-circle
 * distance between points.
 */
package com.norrador.taxidispatch.info;

import android.location.Location;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;

import java.util.ArrayList;
import java.util.Locale;

public class ZapperInfo
{
    /**
     * Fixes in the order they were added; checkMeterZapping pairs each entry with the one before
     * it to measure legs.
     */
    private ArrayList<ZapperObj> _list = new ArrayList<>(100);
    /**
     * Picks the longer code-2 alert over code 1; only setGPSTampered sets it and only reset clears
     * it.
     */
    private boolean _bGPSTampered;

    public ZapperInfo()
    {
    }
    public void addLocToList(Location loc)
    {
        try
        {
            ZapperObj obj = new ZapperObj(loc);
            _list.add(obj);
        }
        catch (Exception e)
        {
            Common.logError(e, "ZapperInfo.addLocToList");
        }
    }
    /**
     * A distance alert returns before the fare check, so one call sends at most one message.
     * Exceptions, such as a null settings, driver or trip timestamp, are logged and swallowed.
     */
    public void checkMeterZapping(CallInfo call, SettingInfo settings, DriverInfo driver)
    {
        if (call == null)
            return;
        try
        {
            double  dTripOdometer = call.getMeterFare(),
                    dTripDist = call.getTripDistance(),				    // Trip distance in miles
                    dLocDistBySpeed =0.0,
                    dLocDistByFix = 0.0,
                    dOdDistAccuracy = settings.getZapperDistAccuracy(),	// Percent Accuracy Log Dist different from Odometer Dist before alerting
                    dFareAccuracy = settings.getZapperFareAccuracy(),	// Percent Accuracy difference of calculated fare from Odometer Fare before alerting
                    dMeterFarePerMile = settings.getZapperFarePerMile(),
                    dMeterStartFee = settings.getZapperFareStart();
            // Whole seconds between pickup and drop; only the code-2 message sends it.
            int nTripTime = (int)((call.getTripDropDT().getTimeInMillis() - call.getTripPickupDT().getTimeInMillis()) / 1000), // Trip Time in seconds
                nLocListSize = _list.size();

            if (nLocListSize > 0)
            {
                // The first leg runs from pickup to the first fix. Pickup coordinates are divided
                // by one million so they compare as degrees with the fix's latitude and longitude.
                dLocDistBySpeed = _list.get(0).getDistBySpeed(call.getTripPickupDT().getTimeInMillis());
                dLocDistByFix = _list.get(0).getStraightLineDist(call.getTripPickupLat() / 1000000.0, call.getTripPickupLon() / 1000000.0);
                for (int i = 1; i < nLocListSize; i++)
                {
                    ZapperObj obj = _list.get(i-1);
                    // Each later fix covers the gap from the fix before it, so both sums total the
                    // whole recorded path.
                    dLocDistBySpeed += _list.get(i).getDistBySpeed(obj._dt);
                    dLocDistByFix += _list.get(i).getStraightLineDist(obj._lat, obj._lon);
                }
                ZapperObj obj = _list.get(nLocListSize-1);
                // Only the straight-line sum gets a closing leg to the drop point; the speed sum
                // ends at the last fix.
                dLocDistByFix += obj.getStraightLineDist(call.getTripDropLat() / 1000000.0, call.getTripDropLon() / 1000000.0);
            }
            // Direct pickup-to-drop distance, divided by 5280 so it compares in miles with
            // dTripDist.
            double dTriangulatedDistance = driver.calcDistance(call.getTripPickupLat(), call.getTripPickupLon(), call.getTripDropLat(), call.getTripDropLon()) / 5280.0;

            if (dTripDist > 0)
            {
                // Short trips (<= 2 miles) get twice the distance tolerance
                if (dTripDist <= 2)
                    dOdDistAccuracy *= 2;

                // Log Dist Check
                double dLocDistDiffBySpeed = (dTripDist - dLocDistBySpeed) / dTripDist,
                        dLocDistDiffByFix = (dTripDist - dLocDistByFix) / dTripDist,
                        dOdDistDiffTriangulatedDist = (dTripDist - dTriangulatedDistance) / dTripDist;

                // Alerts only when all three estimates fall short of the meter distance by more
                // than the tolerance. Example: dTripDist 3 and tolerance 0.1, with dLocDistBySpeed
                // 2.5, gives 0.167 > 0.1, but a straight-line sum of 2.9 gives 0.033 and blocks
                // the alert. Estimates longer than the meter give negative ratios and never alert.
                if (dLocDistDiffBySpeed > dOdDistAccuracy && dLocDistDiffByFix > dOdDistAccuracy && dOdDistDiffTriangulatedDist > dOdDistAccuracy)
                {
                    // Distances are sent in feet; code 2 adds trip seconds and the fix count,
                    // while code 1 carries only the two distances.
                    if (_bGPSTampered)
                    {
                        UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_METER_ZAP_MSG);
                        msg.setMessage(String.format(Locale.US, "2 %d %d %d %d",
                                (int)(dTripDist * 5280.0),
                                (int)(dLocDistBySpeed * 5280.0),
                                nTripTime,
                                nLocListSize));
                        UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));
                    }
                    else
                    {
                        UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_METER_ZAP_MSG);
                        msg.setMessage(String.format(Locale.US, "1 %d %d",
                                (int)(dTripDist * 5280.0),
                                (int)(dLocDistBySpeed * 5280.0)));
                        UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));
                    }
                    // Skips the fare check so a trip raises at most one alert.
                    return;
                }
            }
            if (dTripOdometer > 0.0)
            {
                // Calculate Fare by mileage * fare per mile
                dLocDistBySpeed = dMeterStartFee + (dMeterFarePerMile * dTripDist);

                // Fare Accuracy Check
                double dFareDiff = (dTripOdometer - dLocDistBySpeed) / dTripOdometer;
                // Unlike the distance check, this fires in either direction. A meter fare of 15.00
                // against 13.00 gives 0.133; with tolerance 0.1 it sends "4 21120 1300 1500", with
                // fares in cents.
                if (Math.abs(dFareDiff) > dFareAccuracy)
                {
                    UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_METER_ZAP_MSG);
                    msg.setMessage(String.format(Locale.US, "4 %d %d %d",
                            (int)(dTripDist * 5280.0),
                            (int)(dLocDistBySpeed * 100.0),
                            (int)(dTripOdometer * 100.0)));
                    UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));
                }
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "ZapperInfo.checkMeterZapping");
        }
    }
    public void sendMissedMsg(int dist)
    {
        // dist is in tenths of a mile, converted to feet: 25 becomes 2.5 miles and is sent as "1
        // 13200".
        double d = dist/10.0 * 5280.0;
        try
        {
            UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_METER_ZAP_MSG);
            msg.setMessage(String.format(Locale.US, "1 %d", (int)d));
            UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));
        }
        catch (Exception e)
        {
            Common.logError(e, "ZapperInfo.sendMissedMsg");
        }
    }
    /**
     * Call between trips, because checkMeterZapping sums every fix still in the list.
     */
    public void reset()
    {
        _list.clear();
        _bGPSTampered = false;
    }
    public void setGPSTampered()
    {
        _bGPSTampered = true;
    }
    /**
     * Snapshot of one fix. _dt is the time the snapshot was built, not the fix's own timestamp, so
     * leg durations follow when addLocToList was called.
     */
    private class ZapperObj
    {
        /**
         * Dividing degrees by this value converts them to radians.
         */
        private static final double DEG_TO_RAD = 57.29578;
        protected double _lat, _lon;
        protected float _speed;
        protected long _dt;

        public ZapperObj(Location loc)
        {
            try
            {
                _lat = loc.getLatitude();
                _lon = loc.getLongitude();
                _speed = loc.getSpeed();
                _dt = System.currentTimeMillis();
            }
            catch (Exception e)
            {
                Common.logError(e, "ZapperInfo.ZapperObj");
            }
        }
        public double getDistBySpeed(long dtPreviousLoc)
        {
            double dRet = 0.0;
            try
            {
                // Integer division drops partial seconds, so 2999 ms counts as 2 s. For example,
                // 10 m/s over 30 s is 300 m, about 0.186 miles.
                long dtDiff = (_dt - dtPreviousLoc) / 1000; // Find the difference in miliseconds and convert to seconds
                dRet = (_speed * dtDiff) / 1609.343994140625; // _speed is in m/sec; convert result to miles
            }
            catch (Exception e)
            {
                Common.logError(e, "ZappedInfo.ZappedObj.getDistBySpeed");
            }
            return dRet;
        }
        public double getStraightLineDist(double lat, double lon)
        {
            double dRet = 0.0,
                   dLat1Rad = lat / DEG_TO_RAD,
                   dLon1Rad = lon / DEG_TO_RAD;
            try
            {
                double dLat2Rad = _lat / DEG_TO_RAD,
                       dLon2Rad = _lon / DEG_TO_RAD,
                       dRadius = 3958.75586; // mean earth radius in miles
                // Spherical law of cosines; Math.min stops rounding error above 1 from making acos
                // return NaN.
                dRet = Math.acos(Math.min(1.0, Math.sin(dLat1Rad) * Math.sin(dLat2Rad) + Math.cos(dLat1Rad) * Math.cos(dLat2Rad) * Math.cos(Math.abs(dLon1Rad - dLon2Rad)))) * dRadius;
            }
            catch (Exception e)
            {
                Common.logError(e, "ZapperInfo.ZapperObj.getStraightLineDist");
            }
            return dRet;
        }
    }
}
