/*
 * Declares rate access: insert or replace one rate row, delete every row under a RateId, and fetch
 * the single row for a RateId and RateNbr.
 */
package com.norrador.taxidispatch.roomdb;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface MeterRatesDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertRate(MeterRateEntity meterRatesData);

    @Query("DELETE FROM meterRates WHERE RateId = :rateId")
    void deleteAllRates(String rateId );

    @Query("SELECT * FROM meterRates WHERE RateId = :inRateID AND RateNbr = :inRateNbr")
    MeterRateEntity getRate(String inRateID, int inRateNbr);
}
