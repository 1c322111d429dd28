/*
 * Keeps local copies of taxi meter rates and fees/specials in step with AppSync and reads them
 * back to build a VirtualMeterInfo. The two download methods throttle repeat calls, query
 * AppSyncManager, convert each record to a database entity and write the batch on a new thread.
 * Each reports a DownloadResult through its callback. Reads are filtered by the site fleet from
 * AppModel, and fee reads also by vehicle id. Database calls need the application context, held
 * weakly and refreshed by isRefSet. cleanUp drops both the singleton and the database, so the next
 * getInstance captures the context again.
 */
package com.norrador.taxidispatch.util;

import android.content.Context;

import com.amazonaws.amplify.generated.graphql.GetFeesAndSpecialsQuery;
import com.amazonaws.amplify.generated.graphql.GetMeterRatesQuery;
import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.info.VMFeeInfo;
import com.norrador.taxidispatch.info.VirtualMeterInfo;
import com.norrador.taxidispatch.roomdb.MeterFeeSpecialEntity;
import com.norrador.taxidispatch.roomdb.MeterRateEntity;
import com.norrador.taxidispatch.roomdb.MeterRatesDB;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class MeterRateManager {
    /**
     * FAILED covers a missing context, a request failure or a database error. NO_DATA covers an
     * empty or rejected response. TOO_FREQUENT means the throttle skipped the request.
     */
    public enum DownloadResult { FAILED, SUCCESS, NO_DATA, TOO_FREQUENT }

    /**
     * Created lazily by getInstance and cleared by cleanUp.
     */
    private static MeterRateManager _instance = null;

    /**
     * Held weakly so the manager does not keep the context alive; null when AppModel was not
     * initialized at the last check.
     */
    private WeakReference<Context> _wrContext;
    /**
     * Milliseconds of the last started download of each kind; zero until then, so the first call
     * always passes the throttle.
     */
    private long _lastFeesDownload;
    private long _lastRateDownload;

    public static MeterRateManager getInstance() {
        if (_instance == null) {
            _instance = new MeterRateManager();
        }
        return(_instance);
    }

    /**
     * Also calls MeterRatesDB.cleanUp and drops the context, so a later getInstance builds a new
     * manager that reads the context from AppModel again.
     */
    public static void cleanUp() {
        if (_instance != null) {
            MeterRatesDB.cleanUp();
            _instance._wrContext = null;
            _instance = null;
        }
    }

    /*
     * Download Meter Fees & Specials from AWS AppSync.
     *
     * Prevents Fees downloading being done more than once every 12 seconds
     * if bPreventFreqDownloads is true.
     */
    public void downloadFeesFromAWS(boolean bPreventFreqDownloads, @Nonnull final CallbackFunction<DownloadResult> cb) {
        // Each path ends in exactly one callback, which may run on the calling thread, on
        // AppSyncManager's callback or on the save thread.
        if (!isRefSet()) {
            cb.callback(DownloadResult.FAILED);
            return;
        }

        final long time = System.currentTimeMillis();
        // With bPreventFreqDownloads set, a request 8000 ms after the last one gets TOO_FREQUENT,
        // while one 12000 ms or more after it goes ahead.
        if (bPreventFreqDownloads && (time - _lastFeesDownload < 12000)) {
            cb.callback(DownloadResult.TOO_FREQUENT);
            return;
        }
        // Stamped before the request is sent, so a failed or empty download still starts a new
        // 12-second window.
        _lastFeesDownload = time;

        AppSyncManager.getInstance().getMeterFeesSpecials(new AppSyncManager.MyAppSyncCallback_GetFeesSpecials() {
            @Override
            public void appSync_onGetFeesSpecials(List<GetFeesAndSpecialsQuery.GetFeesAndSpecial> feesSpecials) {
                // A non-null but empty list is still saved, which deletes the site fleet's stored
                // fees and stores none.
                if (feesSpecials != null) {
                    MeterRateManager.this.saveFeesSpecials(feesSpecials, cb);
                }
                else { //Error in AWS response.
                    cb.callback(DownloadResult.NO_DATA);
                }
            }
            @Override
            public void appSync_onFailure(String msg) {
                cb.callback(DownloadResult.FAILED);
            }
        });
    }

    /**
     * Works like downloadFeesFromAWS with its own throttle timestamp and passes rateNbr to the
     * rate query. The response may hold several rates, and all of them are handed to saveRatesAWS.
     */
    public void downloadRateFromAWS(final int rateNbr, boolean bPreventFreqDownloads, @Nonnull final CallbackFunction<DownloadResult> cb) {
        if (!isRefSet()) {
            cb.callback(DownloadResult.FAILED);
            return;
        }

        final long time = System.currentTimeMillis();
        if (bPreventFreqDownloads && (time - _lastRateDownload < 12000)) {
            cb.callback(DownloadResult.TOO_FREQUENT);
            return;
        }
        _lastRateDownload = time;

        AppSyncManager.getInstance().getMeterRates(new AppSyncManager.MyAppSyncCallback_GetRates() {
            @Override
            public void appSync_onGetRates(List<GetMeterRatesQuery.GetMeterRate> rates) {
                // Unlike fees, an empty list counts as NO_DATA and is not passed on, so stored
                // rates are left untouched.
                if (rates != null && rates.size() > 0) {
                    MeterRateManager.this.saveRatesAWS(rates, cb);
                }
                else { //Error in AWS response.
                    cb.callback(DownloadResult.NO_DATA);
                }
            }
            @Override
            public void appSync_onFailure(String msg) {
                cb.callback(DownloadResult.FAILED);
            }
        }, rateNbr, null);
    }

    /*
     * Return a list of all stored Meter Fees & Specials for the
     * current site fleet.
     */
    public void getFeesSpecials(@Nonnull final CallbackFunction<List<MeterFeeSpecialEntity>> cb) {
        // Runs the query on a new thread for each call and delivers the result on that thread. The
        // callback gets null when there is no context, when the query fails or when the DAO
        // returns null. Otherwise it gets a filtered list, which may be empty.
        if (isRefSet()) {
            (new Thread(() -> {
                List<MeterFeeSpecialEntity> cfList = null;
                try {
                    final String siteFleet = AppModel.getInstance().getSiteFleet();
                    List<MeterFeeSpecialEntity> cfTempList = MeterRatesDB.getInstance(_wrContext.get()).feesSpecialsDao().getFeesAndSpecials(siteFleet);
                    if (cfTempList != null) {
                        final String vehId = AppModel.getInstance().getVehId();
                        cfList = new ArrayList<>();
                        for (MeterFeeSpecialEntity cfEntity : cfTempList) {
                            // A vehicle-specific fee is kept only if its Vehicles list contains
                            // this vehicle's id; every other fee is kept.
                            if (cfEntity.IsVehicleSpecific) {
                                if (cfEntity.Vehicles.contains(vehId)) {
                                    cfList.add(cfEntity);
                                }
                            }
                            else {
                                cfList.add(cfEntity);
                            }
                        }
                    }
                }
                catch (Exception e) {
                    Common.logError(e, "MeterRateManager.getFeesSpecials");
                }
                cb.callback(cfList);
            })).start();
        }
        else {
            cb.callback(null);
        }
    }

    /*
     * Returns the meter information for the specified rate number.
     */
    public VirtualMeterInfo getMeterInfo(final int rateNbr) {
        // Queries on the calling thread, unlike getRate and getFeesSpecials. Returns null without
        // a context, when the rate is missing, when its drop charge is zero, or on any error.
        VirtualMeterInfo vmInfo = null;
        if (isRefSet()) {
            try {
                final String siteFleet = AppModel.getInstance().getSiteFleet();
                MeterRatesDB db = MeterRatesDB.getInstance(_wrContext.get());
                MeterRateEntity rate = db.ratesDao().getRate(siteFleet, rateNbr);
                if (rate != null) {
                    // All fees for the site fleet are passed in without the vehicle filter that
                    // getFeesSpecials applies.
                    List<MeterFeeSpecialEntity> fees = db.feesSpecialsDao().getFeesAndSpecials(siteFleet);
                    vmInfo = new VirtualMeterInfo(rate, fees);
                    if (vmInfo.DropCharge == 0) {
                        vmInfo = null; //The rate must have a dropcharge to be valid.
                    }
                    else {
                        //Extras are kept as a global setting.
                        final SettingInfo info = AppModel.getInstance().getSettings();
                        // A toll increment of -1 or lower leaves the extras values that
                        // VirtualMeterInfo produced; otherwise both the increment and the maximum
                        // come from settings.
                        if (info.getTollInc() > -1) {
                            vmInfo.ExtrasIncrement = (float) info.getTollInc();
                            vmInfo.MaxExtraAmount = (float) info.getTollMax();
                        }
                    }
                }
            }
            catch (Exception e) {
                Common.logError(e, "MeterRateManager.getMeterInfo");
            }
        }
        return(vmInfo);
    }

    /*
     * Returns the MeterRateEntity object for the given rate number.
     * If the rate entry doesn't exist or if an error occurs, null is returned.
     *
     * Accepts a callback function to ensure running on a worker thread.
     */
    public void getRate(final int rateNbr, @Nonnull final CallbackFunction<MeterRateEntity> cb) {
        // The callback runs on the new thread, or at once on the caller's thread with null when
        // there is no context.
        if (isRefSet()) {
            (new Thread(() -> {
                MeterRateEntity rate = null;
                try {
                    final String siteFleet = AppModel.getInstance().getSiteFleet();
                    rate = MeterRatesDB.getInstance(_wrContext.get()).ratesDao().getRate(siteFleet, rateNbr);
                }
                catch (Exception e) {
                    Common.logError(e, "MeterRateManager.getRate");
                }
                cb.callback(rate);
            })).start();
        }
        else {
            cb.callback(null);
        }
    }

    /*
     * Save the specified VirtualMeterInfo object to the local Meter Rates/Fees DB.
     *
     * Should run this method on a worker thread.
     */
    public void saveMeterInfo(VirtualMeterInfo vmInfo, boolean bFeesOnly) {
        // Writes the meter back as rate number 1 keyed by the current site fleet, with each fee's
        // list index as its Id. With bFeesOnly set, the rate row is skipped but the fees and toll
        // values are still saved. Stored fees are not deleted first, unlike in saveFeesSpecials.
        if (isRefSet()) {
            try {
                final AppModel model = AppModel.getInstance();
                MeterRateEntity rate = new MeterRateEntity();
                rate.RateId = model.getSiteFleet();
                rate.RateNbr = 1;
                rate.DropDist = vmInfo.IncludedMiles;
                rate.DropFare_Dist = MoneyAmt.from(vmInfo.DropCharge);
                rate.DistRate = MoneyAmt.from(vmInfo.MileRate);
                rate.TimeRate = MoneyAmt.from(vmInfo.TimeRate);
                rate.Increment = MoneyAmt.from(vmInfo.MileRateIncrement);

                List<MeterFeeSpecialEntity> fees = new ArrayList<>();
                final String vehId = model.getVehId();
                final int n = vmInfo.FeesSpecials.size();
                for (int i = 0; i < n; i++) {
                    VMFeeInfo fee = vmInfo.FeesSpecials.get(i);
                    MeterFeeSpecialEntity obj = new MeterFeeSpecialEntity();
                    obj.Name = fee.Description;
                    obj.SiteFleet = rate.RateId;
                    obj.Id = i;
                    obj.FeeAmt = MoneyAmt.from(fee.FeeAmount);
                    obj.MinimumRate = MoneyAmt.from(fee.MinAmount);
                    obj.FlatRate = MoneyAmt.from(fee.FlatRate);
                    obj.IsAirport = (fee.IconType == 1); //Icon type 1 marks an airport fee.
                    // For the two listed site fleets, airport fees are marked specific to the
                    // current vehicle, so getFeesSpecials on another vehicle leaves them out.
                    if (obj.IsAirport && (obj.SiteFleet.equals("ccsi_G") || obj.SiteFleet.equals("ccsi_O"))) {
                        obj.IsVehicleSpecific = true;
                        obj.Vehicles.add(vehId);
                    }
                    fees.add(obj);
                }

                MeterRatesDB db = MeterRatesDB.getInstance(_wrContext.get());
                if (!bFeesOnly) { db.ratesDao().insertRate(rate); }
                for (MeterFeeSpecialEntity entity : fees) {
                    db.feesSpecialsDao().insertFeeSpecial(entity);
                }

                // The extras increment and maximum go to AppModel instead of the database; this
                // runs only if every insert before it succeeded.
                AppModel.getInstance().setTollValues(vmInfo.ExtrasIncrement, vmInfo.MaxExtraAmount);
            }
            catch(Exception e) {
                Common.logError(e, "MeterRateManager.saveMeterInfo");
            }
        }
    }

    /*
     * Save meter rates from AWS to the database.
     *
     * Passed list is expected to return one or more rates to be stored.
     */
    public void saveRatesAWS(final List<GetMeterRatesQuery.GetMeterRate> rates, final CallbackFunction<DownloadResult> cb) {
        // Converts all rates on the calling thread, then inserts them on a new thread; cb may be
        // null. One rate number outside 1 to 2 rejects the whole batch. With rates 1 and 3, rate 1
        // is converted, rate 3 triggers NO_DATA, and nothing is written.
        List<MeterRateEntity> rateList = new ArrayList<>();
        for (GetMeterRatesQuery.GetMeterRate rateObj : rates) {
            double dTemp;
            int iTemp = Parser.castToInt(rateObj.rateNbr());
            if (iTemp >= 1 && iTemp <= 2) { //Only rates 1 and 2 are stored.
                MeterRateEntity rate = new MeterRateEntity();

                rate.RateNbr = iTemp;
                String sTemp = rateObj.rateId();
                // A null rateId leaves the entity's default RateId in place.
                if (sTemp != null) { rate.RateId = sTemp; }
                iTemp = Parser.castToInt(rateObj.dropTime());
                rate.DropTime = iTemp;
                dTemp = Parser.castToDouble(rateObj.dropDist());
                rate.DropDist = dTemp;
                rate.DropFare_Dist = MoneyAmt.from(Parser.castToDouble(rateObj.distDropFare()));
                rate.DropFare_Time = MoneyAmt.from(Parser.castToDouble(rateObj.timeDropFare()));
                rate.DistRate = MoneyAmt.from(Parser.castToDouble(rateObj.distRate()));
                rate.TimeRate = MoneyAmt.from(Parser.castToDouble(rateObj.timeRate()));
                rate.Increment = MoneyAmt.from(Parser.castToDouble(rateObj.increment()));
                rate.MaxFare = MoneyAmt.from(Parser.castToDouble(rateObj.maxFare()));
                rate.MinFare = MoneyAmt.from(Parser.castToDouble(rateObj.minFare()));
                rateList.add(rate);
            }
            else {
                if (cb != null) { cb.callback(DownloadResult.NO_DATA); }
                return; //Invalid data returned from AWS.
            }
        }

        (new Thread(() -> {
            try {
                // Rates are inserted one at a time, so an error part-way keeps the earlier inserts
                // and reports FAILED.
                MeterRatesDB db = MeterRatesDB.getInstance(_wrContext.get());
                for (MeterRateEntity entity: rateList) {
                    db.ratesDao().insertRate(entity);
                }
            }
            catch(Exception e) {
                Common.logError(e, "MeterRateManager.saveRate");
                if (cb != null) { cb.callback(DownloadResult.FAILED); }
                return;
            }

            if (cb != null) { cb.callback(DownloadResult.SUCCESS); }
        })).start();
    }

    private MeterRateManager() {
        // Captures the context if AppModel is ready; otherwise isRefSet tries again on first use.
        initContext();
        _lastFeesDownload = 0;
        _lastRateDownload = 0;
    }

    private void initContext() {
        final AppModel model = AppModel.getInstance();
        if (model.isInitialized()) {
            _wrContext = new WeakReference<>(model.getAppContext());
        }
        else {
            _wrContext = null;
        }
    }

    /**
     * Reports whether a context reference is available. It tries to build one when there is none
     * and rebuilds it when the old context was collected.
     */
    private boolean isRefSet() {
        boolean bReturn = false;
        if (_wrContext == null) {
            initContext();
            if (_wrContext != null) { bReturn = true; }
        }
        else {
            final Context context = _wrContext.get();
            if (context == null) {
                _wrContext = null;
                // Recursion goes at most one level deeper, since _wrContext is now null and that
                // branch does not recurse.
                bReturn = isRefSet(); //Recursive call.
            }
            else {
                bReturn = true;
            }
        }
        return(bReturn);
    }

    /*
     * Save all stored Meter Fees & Specials to the local database. Typically from AWS.
     */
    private void saveFeesSpecials(List<GetFeesAndSpecialsQuery.GetFeesAndSpecial> feesSpecials, final CallbackFunction<DownloadResult> cb) {
        //Save new fees.
        List<MeterFeeSpecialEntity> feeList = new ArrayList<>();
        // Converts fees on the calling thread. A fee with a null or blank site fleet is dropped,
        // and other null fields leave the entity defaults.
        for (GetFeesAndSpecialsQuery.GetFeesAndSpecial fee : feesSpecials) {
            MeterFeeSpecialEntity obj = new MeterFeeSpecialEntity();
            double dTemp = Parser.castToDouble(fee.feeAmt());
            obj.FeeAmt = MoneyAmt.from(dTemp);
            obj.FlatRate = MoneyAmt.from(Parser.castToDouble(fee.flatRate()));
            int iTemp = Parser.castToInt(fee.recId());
            obj.Id = iTemp;
            Boolean bTemp = fee.isAirport();
            if (bTemp != null) { obj.IsAirport = bTemp; }
            bTemp = fee.isVehicleSpecific();
            if (bTemp != null) { obj.IsVehicleSpecific = bTemp; }
            obj.MinimumRate = MoneyAmt.from(Parser.castToDouble(fee.minRate()));
            String sTemp = fee.name();
            if (sTemp != null) { obj.Name = sTemp; }
            sTemp = fee.siteFleet();
            if (sTemp != null && sTemp.trim().length() != 0) {
                obj.SiteFleet = sTemp;
            }
            else {
                //Error in AWS data. Ignore fee.
                continue;
            }
            List<String> tempList = fee.vehicles();
            if (tempList != null) {
                obj.Vehicles.addAll(tempList);
            }
            feeList.add(obj);
        }

        (new Thread(()-> {
            try {
                // The delete covers only AppModel's current site fleet, while each incoming fee
                // keeps its own SiteFleet; deleting first removes fees the server no longer
                // returns. An error after the delete leaves the old fees gone and only some new
                // ones stored, and reports FAILED.
                MeterRatesDB db = MeterRatesDB.getInstance(_wrContext.get());

                //Delete all existing ones.
                db.feesSpecialsDao().deleteAllFeesSpecials(AppModel.getInstance().getSiteFleet());

                //Save the new record.
                for (MeterFeeSpecialEntity entity : feeList) {
                    db.feesSpecialsDao().insertFeeSpecial(entity);
                }
            }
            catch (Exception e) {
                Common.logError(e, "MeterRateManager.saveFeesSpecials");
                if (cb != null) { cb.callback(DownloadResult.FAILED); }
                return;
            }

            // SUCCESS is reported only after the delete and every insert have finished.
            if (cb != null) { cb.callback(DownloadResult.SUCCESS); }
        })).start();
    }
}
