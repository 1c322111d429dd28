/*
 * Implements MeterFeesSpecialsDao on a RoomDatabase. Inserts bind each entity field to an INSERT
 * OR REPLACE statement through Converters, and deletes reuse one shared prepared statement. Reads
 * map each cursor row back into a new MeterFeeSpecialEntity using the inverse conversions. Writes
 * run inside a transaction that commits only when the statement completes. The insert's column
 * order, the bind indices and the column names read back must stay in step with the entity's
 * fields.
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

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MeterFeesSpecialsDao_Impl implements MeterFeesSpecialsDao
{
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MeterFeeSpecialEntity> __insertionAdapterOfMeterFeeSpecialEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFeesSpecials;

  public MeterFeesSpecialsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Built once and reused for every insert; the placeholder order in its query fixes the indices
    // that bind uses.
    this.__insertionAdapterOfMeterFeeSpecialEntity = new EntityInsertionAdapter<MeterFeeSpecialEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `meterFeesAndSpecials` (`FeeAmt`,`MinimumRate`,`FlatRate`,`Id`,`IsAirport`,`IsVehicleSpecific`,`Name`,`SiteFleet`,`Vehicles`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MeterFeeSpecialEntity value) {
        // Money fields are bound as cents, and a null amount is written as -1.
        final int _tmp;
        _tmp = Converters.moneyToInt(value.FeeAmt);
        stmt.bindLong(1, _tmp);
        final int _tmp_1;
        _tmp_1 = Converters.moneyToInt(value.MinimumRate);
        stmt.bindLong(2, _tmp_1);
        final int _tmp_2;
        _tmp_2 = Converters.moneyToInt(value.FlatRate);
        stmt.bindLong(3, _tmp_2);
        stmt.bindLong(4, value.Id);
        final int _tmp_3;
        // Booleans are stored as 1 or 0 and read back as true for any nonzero value.
        _tmp_3 = value.IsAirport ? 1 : 0;
        stmt.bindLong(5, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.IsVehicleSpecific ? 1 : 0;
        stmt.bindLong(6, _tmp_4);
        if (value.Name == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.Name);
        }
        if (value.SiteFleet == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.SiteFleet);
        }
        final String _tmp_5;
        // Vehicles becomes JSON array text, or NULL when the list is null.
        _tmp_5 = Converters.stringListToString(value.Vehicles);
        if (_tmp_5 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_5);
        }
      }
    };
    // Acquired and released on each call, so repeated deletes reuse one compiled statement.
    this.__preparedStmtOfDeleteAllFeesSpecials = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM meterFeesAndSpecials WHERE SiteFleet = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertFeeSpecial(MeterFeeSpecialEntity fee) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMeterFeeSpecialEntity.insert(fee);
      // Without this call, endTransaction in the finally block rolls the insert back, which is
      // what happens when insert throws.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllFeesSpecials(String siteFleet) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFeesSpecials.acquire();
    int _argIndex = 1;
    // A null siteFleet binds NULL, and because SQL equality with NULL is never true, nothing is
    // deleted.
    if (siteFleet == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, siteFleet);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends so the statement stays reusable even if the delete
      // threw.
      __preparedStmtOfDeleteAllFeesSpecials.release(_stmt);
    }
  }

  @Override
  public List<MeterFeeSpecialEntity> getFeesAndSpecials(String siteFleet) {
    final String _sql = "SELECT * FROM meterFeesAndSpecials WHERE SiteFleet = ? ORDER BY Id";
    // Takes a pooled query with one argument slot; the finally block returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As with delete, a null siteFleet matches no rows and yields an empty list.
    if (siteFleet == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, siteFleet);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // rather than reading the wrong data.
      final int _cursorIndexOfFeeAmt = CursorUtil.getColumnIndexOrThrow(_cursor, "FeeAmt");
      final int _cursorIndexOfMinimumRate = CursorUtil.getColumnIndexOrThrow(_cursor, "MinimumRate");
      final int _cursorIndexOfFlatRate = CursorUtil.getColumnIndexOrThrow(_cursor, "FlatRate");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfIsAirport = CursorUtil.getColumnIndexOrThrow(_cursor, "IsAirport");
      final int _cursorIndexOfIsVehicleSpecific = CursorUtil.getColumnIndexOrThrow(_cursor, "IsVehicleSpecific");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final int _cursorIndexOfSiteFleet = CursorUtil.getColumnIndexOrThrow(_cursor, "SiteFleet");
      final int _cursorIndexOfVehicles = CursorUtil.getColumnIndexOrThrow(_cursor, "Vehicles");
      final List<MeterFeeSpecialEntity> _result = new ArrayList<MeterFeeSpecialEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MeterFeeSpecialEntity _item;
        _item = new MeterFeeSpecialEntity();
        final int _tmp;
        // An amount stored as -1 becomes null again through intToMoney.
        _tmp = _cursor.getInt(_cursorIndexOfFeeAmt);
        _item.FeeAmt = Converters.intToMoney(_tmp);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMinimumRate);
        _item.MinimumRate = Converters.intToMoney(_tmp_1);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfFlatRate);
        _item.FlatRate = Converters.intToMoney(_tmp_2);
        _item.Id = _cursor.getInt(_cursorIndexOfId);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsAirport);
        _item.IsAirport = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsVehicleSpecific);
        _item.IsVehicleSpecific = _tmp_4 != 0;
        _item.Name = _cursor.getString(_cursorIndexOfName);
        _item.SiteFleet = _cursor.getString(_cursorIndexOfSiteFleet);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfVehicles);
        // A NULL or malformed Vehicles column becomes an empty list rather than null.
        _item.Vehicles = Converters.stringToStringList(_tmp_5);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if a column lookup throws, so the cursor is always closed and the query
      // returned.
      _cursor.close();
      _statement.release();
    }
  }
}
