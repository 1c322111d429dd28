/*
 * Room database holding the meterRates and meterFeesAndSpecials tables, with Converters handling
 * money and string-list columns. It is exposed as a single instance built on first request.
 */
package com.norrador.taxidispatch.roomdb;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

@Database(entities = {MeterRateEntity.class,MeterFeeSpecialEntity.class},
          version = 1,
          exportSchema = false)
@TypeConverters({Converters.class})
public abstract class MeterRatesDB extends RoomDatabase
{
    private static MeterRatesDB _instance = null;

    // Synchronized so that concurrent first calls build only one instance; later calls return it
    // and ignore appContext.
    public static synchronized MeterRatesDB getInstance(Context appContext)
    {
        if (_instance == null)
        {
            _instance = Room.databaseBuilder(appContext, MeterRatesDB.class, "MeterRatesDb")
                            .build();
        }
        return _instance;
    }
    public static void cleanUp()
    {
        if (_instance != null)
            _instance = null;
    }
    public abstract MeterRatesDao ratesDao();
    public abstract MeterFeesSpecialsDao feesSpecialsDao();
}
