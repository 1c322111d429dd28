/*
 * Provides the concrete Room database for the meterRates and meterFeesAndSpecials tables at schema
 * version 1. createOpenHelper builds a RoomOpenHelper delegate that creates, drops, validates and
 * opens the schema. createInvalidationTracker registers the same two tables for change
 * notification. Each DAO is built on its first request and cached in a volatile field, so all
 * callers of one database instance share it. clearAllTables empties both tables in one transaction
 * and then compacts the file.
 */
package com.norrador.taxidispatch.roomdb;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MeterRatesDB_Impl extends MeterRatesDB {
  // Cached DAO. It is volatile so that a reference published inside the synchronized block in
  // ratesDao is visible to threads that read it on the unlocked fast path.
  private volatile MeterRatesDao _meterRatesDao;

  private volatile MeterFeesSpecialsDao _meterFeesSpecialsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 given to the delegate is the schema version. The two strings after the delegate are
    // the identity hash and legacy hash that RoomOpenHelper compares with the value stored in
    // room_master_table to decide whether the on-disk schema matches this one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // The primary key is the composite (RateId, RateNbr), so one RateId can own several
        // numbered rate rows. The money columns are nullable INTEGER, while DropTime and DropDist
        // are NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `meterRates` (`RateId` TEXT NOT NULL, `RateNbr` INTEGER NOT NULL, `DropTime` INTEGER NOT NULL, `DropDist` REAL NOT NULL, `DropFare_Dist` INTEGER, `DropFare_Time` INTEGER, `DistRate` INTEGER, `TimeRate` INTEGER, `Increment` INTEGER, `MaxFare` INTEGER, `MinFare` INTEGER, `TollIncrement` INTEGER, `TollMax` INTEGER, PRIMARY KEY(`RateId`, `RateNbr`))");
        // The key is (SiteFleet, Id) with SiteFleet first. This matches primary-key positions 1
        // and 2 declared for these columns in onValidateSchema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `meterFeesAndSpecials` (`FeeAmt` INTEGER, `MinimumRate` INTEGER, `FlatRate` INTEGER, `Id` INTEGER NOT NULL, `IsAirport` INTEGER NOT NULL, `IsVehicleSpecific` INTEGER NOT NULL, `Name` TEXT, `SiteFleet` TEXT NOT NULL, `Vehicles` TEXT, PRIMARY KEY(`SiteFleet`, `Id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash that RoomOpenHelper reads on later opens. INSERT OR REPLACE
        // keeps this as a single row even if creation runs again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0aaf6731d4d1df8f690b89ff4cffa297')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the two entity tables are dropped, and room_master_table stays. Registered
        // callbacks are then told that a destructive migration happened.
        db.execSQL("DROP TABLE IF EXISTS `meterRates`");
        db.execSQL("DROP TABLE IF EXISTS `meterFeesAndSpecials`");
        // mCallbacks is null when no callbacks were added to the database builder, hence the guard
        // here and in onCreate and onOpen.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The connection is stored and the invalidation tracker is initialised on it before user
        // callbacks run. This way callbacks see a database that is already fully set up.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Clears full-text sync triggers before migration steps run. onPostMigrate has nothing to
        // do because neither table is full-text.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Builds the expected meterRates columns. Each Column takes the name, type affinity,
        // not-null flag, primary-key position (0 when outside the key) and default value. For
        // example, RateId at position 1 and RateNbr at 2 give the (RateId, RateNbr) key.
        final HashMap<String, TableInfo.Column> _columnsMeterRates = new HashMap<String, TableInfo.Column>(13);
        _columnsMeterRates.put("RateId", new TableInfo.Column("RateId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeterRates.put("RateNbr", new TableInfo.Column("RateNbr", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeterRates.put("DropTime", new TableInfo.Column("DropTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeterRates.put("DropDist", new TableInfo.Column("DropDist", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeterRates.put("DropFare_Dist", new TableInfo.Column("DropFare_Dist", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeterRates.put("DropFare_Time", new TableInfo.Column("DropFare_Time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeterRates.put("DistRate", new TableInfo.Column("DistRate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeterRates.put("TimeRate", new TableInfo.Column("TimeRate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeterRates.put("Increment", new TableInfo.Column("Increment", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeterRates.put("MaxFare", new TableInfo.Column("MaxFare", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeterRates.put("MinFare", new TableInfo.Column("MinFare", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeterRates.put("TollIncrement", new TableInfo.Column("TollIncrement", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeterRates.put("TollMax", new TableInfo.Column("TollMax", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMeterRates = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMeterRates = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMeterRates = new TableInfo("meterRates", _columnsMeterRates, _foreignKeysMeterRates, _indicesMeterRates);
        final TableInfo _existingMeterRates = TableInfo.read(db, "meterRates");
        // TableInfo.equals compares columns, foreign keys and indices. Any difference returns an
        // invalid result whose message shows the expected and found table, and RoomOpenHelper
        // treats that as a schema mismatch.
        if (! _infoMeterRates.equals(_existingMeterRates)) {
          return new RoomOpenHelper.ValidationResult(false, "meterRates(com.norrador.taxidispatch.roomdb.MeterRateEntity).\n"
                  + " Expected:\n" + _infoMeterRates + "\n"
                  + " Found:\n" + _existingMeterRates);
        }
        // The same check for meterFeesAndSpecials runs only after meterRates passed, so at most
        // one table's mismatch is reported per validation.
        final HashMap<String, TableInfo.Column> _columnsMeterFeesAndSpecials = new HashMap<String, TableInfo.Column>(9);
        _columnsMeterFeesAndSpecials.put("FeeAmt", new TableInfo.Column("FeeAmt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeterFeesAndSpecials.put("MinimumRate", new TableInfo.Column("MinimumRate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeterFeesAndSpecials.put("FlatRate", new TableInfo.Column("FlatRate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeterFeesAndSpecials.put("Id", new TableInfo.Column("Id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeterFeesAndSpecials.put("IsAirport", new TableInfo.Column("IsAirport", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeterFeesAndSpecials.put("IsVehicleSpecific", new TableInfo.Column("IsVehicleSpecific", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeterFeesAndSpecials.put("Name", new TableInfo.Column("Name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeterFeesAndSpecials.put("SiteFleet", new TableInfo.Column("SiteFleet", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeterFeesAndSpecials.put("Vehicles", new TableInfo.Column("Vehicles", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMeterFeesAndSpecials = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMeterFeesAndSpecials = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMeterFeesAndSpecials = new TableInfo("meterFeesAndSpecials", _columnsMeterFeesAndSpecials, _foreignKeysMeterFeesAndSpecials, _indicesMeterFeesAndSpecials);
        final TableInfo _existingMeterFeesAndSpecials = TableInfo.read(db, "meterFeesAndSpecials");
        if (! _infoMeterFeesAndSpecials.equals(_existingMeterFeesAndSpecials)) {
          return new RoomOpenHelper.ValidationResult(false, "meterFeesAndSpecials(com.norrador.taxidispatch.roomdb.MeterFeeSpecialEntity).\n"
                  + " Expected:\n" + _infoMeterFeesAndSpecials + "\n"
                  + " Found:\n" + _existingMeterFeesAndSpecials);
        }
        // Both tables matched their entity definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0aaf6731d4d1df8f690b89ff4cffa297", "31151e9601c16c65b9edc32bce79a419");
    // The callback and the configured database name are passed to the factory from the
    // configuration. That factory decides which SQLite helper actually opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no full-text shadow tables and no views. Only the two
    // entity tables are observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "meterRates","meterFeesAndSpecials");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread because it deletes, checkpoints and vacuums synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs share one transaction, so if the second fails the first is rolled back as
      // well.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `meterRates`");
      _db.execSQL("DELETE FROM `meterFeesAndSpecials`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a FULL WAL checkpoint writes the changes into the main file.
      // VACUUM is skipped while an outer transaction is still open, because SQLite rejects VACUUM
      // inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MeterRatesDao ratesDao() {
    // Double-checked lazy creation. The unlocked read returns an existing DAO, and the second null
    // check under the lock stops two racing threads from each building one.
    if (_meterRatesDao != null) {
      return _meterRatesDao;
    } else {
      synchronized(this) {
        if(_meterRatesDao == null) {
          _meterRatesDao = new MeterRatesDao_Impl(this);
        }
        return _meterRatesDao;
      }
    }
  }

  @Override
  public MeterFeesSpecialsDao feesSpecialsDao() {
    // Same double-checked pattern as ratesDao, locking on the same database instance.
    if (_meterFeesSpecialsDao != null) {
      return _meterFeesSpecialsDao;
    } else {
      synchronized(this) {
        if(_meterFeesSpecialsDao == null) {
          _meterFeesSpecialsDao = new MeterFeesSpecialsDao_Impl(this);
        }
        return _meterFeesSpecialsDao;
      }
    }
  }
}
