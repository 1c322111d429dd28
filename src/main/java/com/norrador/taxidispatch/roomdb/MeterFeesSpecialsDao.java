/*
 * Room access to meterFeesAndSpecials, scoped by SiteFleet: replace a single row, delete all of a
 * fleet's rows, or read them in Id order.
 */
package com.norrador.taxidispatch.roomdb;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface MeterFeesSpecialsDao
{
    /**
     * A row with an existing (SiteFleet, Id) key replaces the whole stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFeeSpecial(MeterFeeSpecialEntity fee);

    @Query("DELETE FROM meterFeesAndSpecials WHERE SiteFleet = :siteFleet")
    void deleteAllFeesSpecials(String siteFleet);

    @Query("SELECT * FROM meterFeesAndSpecials WHERE SiteFleet = :siteFleet ORDER BY Id")
    List<MeterFeeSpecialEntity> getFeesAndSpecials(String siteFleet);
}
