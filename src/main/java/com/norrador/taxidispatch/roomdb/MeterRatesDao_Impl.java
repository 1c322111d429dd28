/*
 * Implements the rate DAO on a Room database. Inserts go through an insertion adapter that binds
 * every entity field into an INSERT OR REPLACE. Deletes reuse one shared prepared statement.
 * Lookups bind a pooled query, read at most one row and map it back into an entity. Money fields
 * are written through Converters.moneyToInt and read back through Converters.intToMoney. All three
 * methods assert that no suspending transaction is active, and both writes run inside a
 * transaction.
 */
package com.norrador.taxidispatch.roomdb;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MeterRatesDao_Impl implements MeterRatesDao {
  private final RoomDatabase __db;

  // Created once per DAO and reused for every insertRate call.
  private final EntityInsertionAdapter<MeterRateEntity> __insertionAdapterOfMeterRateEntity;

  // Shared statement for deleteAllRates. Each acquire must be paired with a release so that later
  // calls can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRates;

  public MeterRatesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMeterRateEntity = new EntityInsertionAdapter<MeterRateEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indices 1 to 13 in bind below. Changing one without the
        // other would shift values into the wrong columns.
        return "INSERT OR REPLACE INTO `meterRates` (`RateId`,`RateNbr`,`DropTime`,`DropDist`,`DropFare_Dist`,`DropFare_Time`,`DistRate`,`TimeRate`,`Increment`,`MaxFare`,`MinFare`,`TollIncrement`,`TollMax`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MeterRateEntity value) {
        // RateId is a NOT NULL key column with no default, so a null here fails the constraint
        // instead of storing a row.
        if (value.RateId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.RateId);
        }
        stmt.bindLong(2, value.RateNbr);
        stmt.bindLong(3, value.DropTime);
        stmt.bindDouble(4, value.DropDist);
        // Each money field is bound with bindLong as the integer that Converters.moneyToInt
        // returns for it.
        stmt.bindLong(5, Converters.moneyToInt(value.DropFare_Dist));
        stmt.bindLong(6, Converters.moneyToInt(value.DropFare_Time));
        stmt.bindLong(7, Converters.moneyToInt(value.DistRate));
        stmt.bindLong(8, Converters.moneyToInt(value.TimeRate));
        stmt.bindLong(9, Converters.moneyToInt(value.Increment));
        stmt.bindLong(10, Converters.moneyToInt(value.MaxFare));
        stmt.bindLong(11, Converters.moneyToInt(value.MinFare));
        stmt.bindLong(12, Converters.moneyToInt(value.TollIncrement));
        stmt.bindLong(13, Converters.moneyToInt(value.TollMax));
      }
    };
    this.__preparedStmtOfDeleteAllRates = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches every row with this RateId, whatever its RateNbr.
        final String _query = "DELETE FROM meterRates WHERE RateId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertRate(MeterRateEntity meterRatesData) {
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction. Because of REPLACE, an existing row with the same
    // (RateId, RateNbr) is removed and the new one is written in its place.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMeterRateEntity.insert(meterRatesData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllRates(String rateId) {
    __db.assertNotSuspendingTransaction();
    // The argument is bound before the transaction opens. The finally block ends the transaction
    // first and then returns the statement for reuse. A null rateId binds NULL, and RateId = NULL
    // is never true in SQL, so nothing is deleted.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRates.acquire();
    int _argIndex = 1;
    if (rateId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, rateId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllRates.release(_stmt);
    }
  }

  @Override
  public MeterRateEntity getRate(String inRateID, int inRateNbr) {
    final String _sql = "SELECT * FROM meterRates WHERE RateId = ? AND RateNbr = ?";
    // Takes a pooled query sized for two arguments. It is released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null inRateID binds NULL, which matches no row, so the method returns null.
    if (inRateID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, inRateID);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, inRateNbr);
    __db.assertNotSuspendingTransaction();
    // Columns are located by name, so a missing column throws instead of reading the wrong field.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRateId = CursorUtil.getColumnIndexOrThrow(_cursor, "RateId");
      final int _cursorIndexOfRateNbr = CursorUtil.getColumnIndexOrThrow(_cursor, "RateNbr");
      final int _cursorIndexOfDropTime = CursorUtil.getColumnIndexOrThrow(_cursor, "DropTime");
      final int _cursorIndexOfDropDist = CursorUtil.getColumnIndexOrThrow(_cursor, "DropDist");
      final int _cursorIndexOfDropFareDist = CursorUtil.getColumnIndexOrThrow(_cursor, "DropFare_Dist");
      final int _cursorIndexOfDropFareTime = CursorUtil.getColumnIndexOrThrow(_cursor, "DropFare_Time");
      final int _cursorIndexOfDistRate = CursorUtil.getColumnIndexOrThrow(_cursor, "DistRate");
      final int _cursorIndexOfTimeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "TimeRate");
      final int _cursorIndexOfIncrement = CursorUtil.getColumnIndexOrThrow(_cursor, "Increment");
      final int _cursorIndexOfMaxFare = CursorUtil.getColumnIndexOrThrow(_cursor, "MaxFare");
      final int _cursorIndexOfMinFare = CursorUtil.getColumnIndexOrThrow(_cursor, "MinFare");
      final int _cursorIndexOfTollIncrement = CursorUtil.getColumnIndexOrThrow(_cursor, "TollIncrement");
      final int _cursorIndexOfTollMax = CursorUtil.getColumnIndexOrThrow(_cursor, "TollMax");
      final MeterRateEntity _result;
      // Only the first row is read, and the composite key allows at most one match. When there is
      // no row the result is null, so callers must handle a missing rate.
      if(_cursor.moveToFirst()) {
        _result = new MeterRateEntity();
        _result.RateId = _cursor.getString(_cursorIndexOfRateId);
        _result.RateNbr = _cursor.getInt(_cursorIndexOfRateNbr);
        _result.DropTime = _cursor.getInt(_cursorIndexOfDropTime);
        _result.DropDist = _cursor.getDouble(_cursorIndexOfDropDist);
        final int _tmp;
        // Each money column is read with getInt and turned into the entity's money value by
        // Converters.intToMoney.
        _tmp = _cursor.getInt(_cursorIndexOfDropFareDist);
        _result.DropFare_Dist = Converters.intToMoney(_tmp);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDropFareTime);
        _result.DropFare_Time = Converters.intToMoney(_tmp_1);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfDistRate);
        _result.DistRate = Converters.intToMoney(_tmp_2);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfTimeRate);
        _result.TimeRate = Converters.intToMoney(_tmp_3);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIncrement);
        _result.Increment = Converters.intToMoney(_tmp_4);
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfMaxFare);
        _result.MaxFare = Converters.intToMoney(_tmp_5);
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfMinFare);
        _result.MinFare = Converters.intToMoney(_tmp_6);
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfTollIncrement);
        _result.TollIncrement = Converters.intToMoney(_tmp_7);
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfTollMax);
        _result.TollMax = Converters.intToMoney(_tmp_8);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are both freed even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
