/*
 * Holds the virtual taximeter's rate table: drop charge, distance and time rates with their
 * increments, the speed cutoff, limits on extras and passengers, and a list of fees and specials.
 * It can be built from database entities, from web-service JSON, or from Android shared
 * preferences. saveInfo writes to preferences under the same keys as the JSON, and getStoredInfo
 * reads them back. Speeds are held in metres per second: JSON gives miles per hour and is
 * converted on parse, while preferences store the already converted value.
 */
package com.norrador.taxidispatch.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.roomdb.MeterFeeSpecialEntity;
import com.norrador.taxidispatch.roomdb.MeterRateEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VirtualMeterInfo {

    public static final int DEFAULT_MAX_NBR_PAX = 12;
    public static final float DEFAULT_EXTRA_INCREMENT = 0f;
    public static final float DEFAULT_MAX_EXTRA = 20f;

    private static final String JSON_DROP_CHARGE = "DropCharge";
    private static final String JSON_MILE_RATE = "MileRate";
    private static final String JSON_MILE_RATE_INC = "MileRateIncrement";
    private static final String JSON_TIME_RATE = "TimeRate";
    private static final String JSON_TIME_RATE_INC = "TimeRateIncrement";
    private static final String JSON_SPEED_CUTOFF = "SpeedCutoff";
    private static final String JSON_EXTRAS_INCREMENT = "ExtrasIncrement";
    private static final String JSON_INCLUDED_MILES = "IncludedMiles";
    private static final String JSON_AIRPORT_SURCHARGE = "AirportSurcharge";
    private static final String JSON_AIRPORT_MINIMUM = "AirportMinimum";
    private static final String JSON_MAX_EXTRA_AMT = "MaxExtraAmount";
    private static final String JSON_MAX_NBR_PAX = "MaxNbrPax";
    private static final String JSON_DIST_TIME_SETTING = "DistanceTimeSetting";
    private static final String JSON_FEES_SPECIALS = "FeesAndSpecials";

    private static final String PREF_ENABLED = "isEnabled";

    private static final String PREF_NAME = "com.norrador.taxidispatch.pref.virtualmeter";
    /**
     * Miles per hour in one metre per second; dividing by it converts mph to m/s.
     */
    private static final float MPS_TO_MPH = 2.237f;

    public boolean IsEnabled;
    public float DropCharge;
    public float MileRate;
    public float MileRateIncrement;
    public float TimeRate;
    public float TimeRateIncrement;
    public float SpeedCutoff;
    public float ExtrasIncrement = DEFAULT_EXTRA_INCREMENT;
    public float IncludedMiles;
    public float MaxExtraAmount;
    public int MaxNbrPax;
    public int DistTimeSetting;
    public ArrayList<VMFeeInfo> FeesSpecials;
    public boolean HasFeeSpecial;

    private VirtualMeterInfo() {}

    /**
     * Builds the rates from database rows. Both increments come from the single rate.Increment,
     * and the speed cutoff is fixed at 10 mph, which is about 4.47 m/s.
     */
    public VirtualMeterInfo(MeterRateEntity rate, List<MeterFeeSpecialEntity> feeSpecials) {
        this.IsEnabled = true;
        this.DropCharge = (float) rate.DropFare_Dist.toDouble();
        this.MileRate = (float) rate.DistRate.toDouble();
        this.TimeRateIncrement = this.MileRateIncrement = (float) rate.Increment.toDouble();
        this.TimeRate = (float) rate.TimeRate.toDouble();
        this.SpeedCutoff = ConvertMphToMps(10);

        if (rate.TollIncrement == null) {
            this.ExtrasIncrement = DEFAULT_EXTRA_INCREMENT;
        } else {
            this.ExtrasIncrement = (float) rate.TollIncrement.toDouble();
        }

        // A missing or zero toll maximum falls back to DEFAULT_MAX_EXTRA, which is 20.
        if (rate.TollMax == null || rate.TollMax.isZero()) {
            this.MaxExtraAmount = DEFAULT_MAX_EXTRA;
        } else {
            this.MaxExtraAmount = (float) rate.TollMax.toDouble();
        }

        this.IncludedMiles = (float) rate.DropDist;
        this.MaxNbrPax = DEFAULT_MAX_NBR_PAX;
        this.DistTimeSetting = 0;

        FeesSpecials = new ArrayList<>();
        HasFeeSpecial = false;
        // With no fee rows, the result keeps an empty list and HasFeeSpecial stays false.
        if(feeSpecials == null) {
            return;
        }

        String vehID = AppModel.getInstance().getVehId();
        VMFeeInfo fsInfo;
        // Unlike parseInfo, these rows are neither rounded nor dropped when their amounts are
        // zero.
        for (MeterFeeSpecialEntity fs : feeSpecials) {
            fsInfo = new VMFeeInfo();
            fsInfo.Description = fs.Name;
            fsInfo.FeeAmount = (float) fs.FeeAmt.toDouble();
            fsInfo.FlatRate = (float) fs.FlatRate.toDouble();
            fsInfo.MinAmount = (float) fs.MinimumRate.toDouble();
            fsInfo.IconType = (fs.IsAirport) ? 1 : 0;

            // A vehicle-specific row is kept only when its Vehicles value contains the current
            // vehicle id from AppModel; any other row is always kept.
            if (fs.IsVehicleSpecific) {
                if(fs.Vehicles.contains(vehID)) {
                    FeesSpecials.add(fsInfo);
                }

            } else {
                FeesSpecials.add(fsInfo);
            }
        }
        HasFeeSpecial = FeesSpecials.size() > 0;
    }

    /**
     * Throws JSONException only when data is not a JSON object. Missing fields become 0 or a
     * default.
     */
    public static VirtualMeterInfo parseInfo(String data) throws JSONException {
        VirtualMeterInfo vmRates = new VirtualMeterInfo();
        JSONObject jobj = new JSONObject(data);

        vmRates.IsEnabled = true;
        vmRates.DropCharge = (float) jobj.optDouble(JSON_DROP_CHARGE, 0);
        vmRates.MileRate = (float) jobj.optDouble(JSON_MILE_RATE, 0);
        vmRates.MileRateIncrement = (float) jobj.optDouble(JSON_MILE_RATE_INC, 0);
        vmRates.TimeRate = (float) jobj.optDouble(JSON_TIME_RATE, 0);
        vmRates.TimeRateIncrement = (float) jobj.optDouble(JSON_TIME_RATE_INC, 0);
        vmRates.SpeedCutoff = (float) jobj.optDouble(JSON_SPEED_CUTOFF, 0);
        // ExtrasIncrement arrives as whole cents and is turned into currency; for example, 25
        // becomes 0.25. Zero or a negative value falls back to DEFAULT_EXTRA_INCREMENT.
        int iExtra = jobj.optInt(JSON_EXTRAS_INCREMENT);
        if (iExtra > 0) {
            vmRates.ExtrasIncrement = (float) Common.roundMoney((double) iExtra / 100d);

        } else {
            vmRates.ExtrasIncrement = DEFAULT_EXTRA_INCREMENT;
        }

        vmRates.IncludedMiles = (float) jobj.optDouble(JSON_INCLUDED_MILES, 0);
        if (vmRates.IncludedMiles < 0) {
            vmRates.IncludedMiles = 0f;
        }

        // Both a missing key and an explicit 0 give 20. A negative value is kept.
        vmRates.MaxExtraAmount = (float) jobj.optDouble(JSON_MAX_EXTRA_AMT, DEFAULT_MAX_EXTRA);
        if (vmRates.MaxExtraAmount == 0) {
            vmRates.MaxExtraAmount = DEFAULT_MAX_EXTRA;
        }

        vmRates.MaxNbrPax = jobj.optInt(JSON_MAX_NBR_PAX, DEFAULT_MAX_NBR_PAX);
        if (vmRates.MaxNbrPax == 0) {
            vmRates.MaxNbrPax = DEFAULT_MAX_NBR_PAX;
        }

        vmRates.DistTimeSetting = jobj.optInt(JSON_DIST_TIME_SETTING);
        // The JSON cutoff is in mph; converting here means SpeedCutoff is always held in m/s.
        vmRates.SpeedCutoff = ConvertMphToMps(vmRates.SpeedCutoff);

        JSONArray jFeeSpecials = jobj.optJSONArray(JSON_FEES_SPECIALS);
        vmRates.FeesSpecials = new ArrayList<>();
        if (jFeeSpecials != null) {
            VMFeeInfo fsInfo;
            // The try surrounds the whole loop, so a bad element stops parsing there but keeps the
            // fees already added. Null results, which are all-zero fees, are skipped.
            try {
                for (int i = 0; i < jFeeSpecials.length(); i++) {
                    fsInfo = VMFeeInfo.parseInfo(jFeeSpecials.getJSONObject(i));
                    if (fsInfo != null) {
                        vmRates.FeesSpecials.add(fsInfo);
                    }
                }
            } catch (Exception ignore) { }
        }

        vmRates.HasFeeSpecial = vmRates.FeesSpecials.size() > 0;
        return vmRates;
    }

    /**
     * Reads back what saveInfo wrote. SpeedCutoff is not converted again because it was saved in
     * m/s. If nothing has been saved, IsEnabled is true and the rates are 0.
     */
    public static VirtualMeterInfo getStoredInfo(Context appContext) {
        VirtualMeterInfo vmRates = new VirtualMeterInfo();
        SharedPreferences pref = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        vmRates.IsEnabled = pref.getBoolean(PREF_ENABLED, true);
        vmRates.DropCharge = pref.getFloat(JSON_DROP_CHARGE, 0f);
        vmRates.MileRate = pref.getFloat(JSON_MILE_RATE, 0f);
        vmRates.MileRateIncrement = pref.getFloat(JSON_MILE_RATE_INC, 0f);
        vmRates.TimeRate = pref.getFloat(JSON_TIME_RATE, 0f);
        vmRates.TimeRateIncrement = pref.getFloat(JSON_TIME_RATE_INC, 0f);
        vmRates.SpeedCutoff = pref.getFloat(JSON_SPEED_CUTOFF, 0f);
        vmRates.ExtrasIncrement = pref.getFloat(JSON_EXTRAS_INCREMENT, 0f);
        vmRates.IncludedMiles = pref.getFloat(JSON_INCLUDED_MILES, 0f);
        vmRates.MaxExtraAmount = pref.getFloat(JSON_MAX_EXTRA_AMT, DEFAULT_MAX_EXTRA);
        vmRates.MaxNbrPax = pref.getInt(JSON_MAX_NBR_PAX, DEFAULT_MAX_NBR_PAX);
        vmRates.DistTimeSetting = pref.getInt(JSON_DIST_TIME_SETTING, 0);

        vmRates.FeesSpecials = new ArrayList<>();
        // The key is removed when saveInfo has no fees, so "" here means an empty list.
        String temp = pref.getString(JSON_FEES_SPECIALS, "");
        if (!temp.isEmpty()) {
            try {
                JSONArray jFees = new JSONArray(temp);

                VMFeeInfo fee;
                for (int i=0, j=jFees.length(); i < j; i++) {
                    fee = VMFeeInfo.parseInfo(jFees.getJSONObject(i));
                    vmRates.FeesSpecials.add(fee);
                }
            } catch (JSONException e) {
                Common.logError(e, "VirtualMeterInfo.getStoredInfo");
            }
        }

        vmRates.HasFeeSpecial = vmRates.FeesSpecials.size() > 0;
        return vmRates;
    }

    public static float ConvertMphToMps(float mph) {
        return mph / MPS_TO_MPH;
    }

    public static float ConvertMpsToMph(float mps) {
        return mps * MPS_TO_MPH;
    }

    // Returns the number of miles per drop.
    public float getInrementDistance() {
        if (MileRate == 0) {
            return 0;
        } else {
            return MileRateIncrement / MileRate;
        }
    }

    /**
     * Treats TimeRate as an amount per hour and returns the seconds needed to earn one increment,
     * rounded. For example, TimeRate 30 gives 30/3600 per second, and an increment of 0.25 then
     * gives 30 seconds.
     */
    public int getIncrementTime() {
        if (TimeRateIncrement == 0) {
            return 0;
        }

        float fMin_PerSecond = TimeRate / (60f * 60f);
        return Math.round(TimeRateIncrement / fMin_PerSecond);
    }

    public float getTimeRatePerMin() {
        return TimeRate / 60f;
    }

    /**
     * Writes every field under its JSON key. SpeedCutoff is written in m/s and fees are written as
     * a JSON array of toJSON objects. apply() saves in the background without waiting.
     */
    public void saveInfo(Context appContext) {
        if (appContext == null) {
            return;
        }

        SharedPreferences pref = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();

        edit.putBoolean(PREF_ENABLED, IsEnabled);
        edit.putFloat(JSON_DROP_CHARGE,DropCharge);
        edit.putFloat(JSON_MILE_RATE, MileRate);
        edit.putFloat(JSON_MILE_RATE_INC, MileRateIncrement);
        edit.putFloat(JSON_TIME_RATE, TimeRate);
        edit.putFloat(JSON_TIME_RATE_INC, TimeRateIncrement);
        edit.putFloat(JSON_SPEED_CUTOFF, SpeedCutoff);
        edit.putFloat(JSON_EXTRAS_INCREMENT, ExtrasIncrement);
        edit.putFloat(JSON_INCLUDED_MILES, IncludedMiles);
        edit.putFloat(JSON_MAX_EXTRA_AMT, MaxExtraAmount);
        edit.putInt(JSON_MAX_NBR_PAX, MaxNbrPax);
        edit.putInt(JSON_DIST_TIME_SETTING, DistTimeSetting);

        if (FeesSpecials != null && FeesSpecials.size() > 0) {
            JSONArray jFees = new JSONArray();
            for (VMFeeInfo fee : FeesSpecials) {
                jFees.put(fee.toJSON());
            }
            edit.putString(JSON_FEES_SPECIALS, jFees.toString());
        } else {
            edit.remove(JSON_FEES_SPECIALS);
        }

        edit.apply();
    }

}
