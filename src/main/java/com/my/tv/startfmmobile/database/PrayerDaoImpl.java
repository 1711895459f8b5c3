/*
 * Stores and reads prayer entries in the PrayerModel table through a RoomDatabase, converting each
 * row to a PrayerModel and back. The insert adapter and the delete-all statement are built once in
 * the constructor and reused. The two read methods acquire a query per call and release it in
 * finally. Booleans cross the boundary as integers: isNotificationOn is written as 1 or 0 and read
 * back as true for any nonzero value. Every write opens its own transaction, and replaceAll wraps
 * PrayerDao's own logic so a whole batch commits or rolls back together.
 */
package com.my.tv.startfmmobile.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.my.tv.startfmmobile.model.PrayerModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PrayerDaoImpl extends PrayerDao {
  private final RoomDatabase __db;

  // Compiled once and reused for every insertAll call.
  private final EntityInsertionAdapter<PrayerModel> __insertionAdapterOfPrayerModel;

  private final SharedSQLiteStatement __deleteAllStatement;

  public PrayerDaoImpl(RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfPrayerModel = new EntityInsertionAdapter<PrayerModel>(database) {
      @Override
      public String createQuery() {
        // The id is bound through nullif, so a PrayerModel whose prayer id is still 0 inserts NULL
        // there. A constraint conflict aborts the insert and throws.
        return "INSERT OR ABORT INTO `PrayerModel`(`id`,`prayer_name`,`prayer_date`,`prayer_time`,`prayer_alarm_time`,`is_notification_on`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrayerModel value) {
        stmt.bindLong(1, value.getPrayerId());
        if (value.getPrayerName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPrayerName());
        }
        if (value.getPrayerDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPrayerDate());
        }
        if (value.getPrayerTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPrayerTime());
        }
        if (value.getAlarmTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAlarmTime());
        }
        final int _tmp;
        // SQLite has no boolean storage class, so the flag is stored as 1 for true and 0 for
        // false.
        _tmp = value.isNotificationOn() ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    // Statement for deleting a single prayer; created but never kept in a field
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE From PrayerModel WHERE prayer_date =? AND prayer_name = ?";
      }
    };
    this.__deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so executing it empties the whole table.
        return "DELETE From PrayerModel";
      }
    };
  }

  @Override
  PrayerModel getPrayer(final String prayerDate, final String prayerName) {
    final String _sql = "SELECT * From PrayerModel WHERE prayer_date = ? AND prayer_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Null arguments bind NULL, which never equals anything in SQL, so a null date or name finds
    // no row and the method returns null.
    if (prayerDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, prayerDate);
    }
    _argIndex = 2;
    if (prayerName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, prayerName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPrayerName = _cursor.getColumnIndexOrThrow("prayer_name");
      final int _cursorIndexOfPrayerDate = _cursor.getColumnIndexOrThrow("prayer_date");
      final int _cursorIndexOfPrayerTime = _cursor.getColumnIndexOrThrow("prayer_time");
      final int _cursorIndexOfPrayerAlarmTime = _cursor.getColumnIndexOrThrow("prayer_alarm_time");
      final int _cursorIndexOfIsNotificationOn = _cursor.getColumnIndexOrThrow("is_notification_on");
      final PrayerModel _result;
      // Only the first matching row is used, so a date and name pair stored twice still returns
      // one prayer.
      if(_cursor.moveToFirst()) {
        _result = new PrayerModel();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setPrayerId(_tmpId);
        final String _tmpPrayerName;
        _tmpPrayerName = _cursor.getString(_cursorIndexOfPrayerName);
        _result.setPrayerName(_tmpPrayerName);
        final String _tmpPrayerDate;
        _tmpPrayerDate = _cursor.getString(_cursorIndexOfPrayerDate);
        _result.setPrayerDate(_tmpPrayerDate);
        final String _tmpPrayerTime;
        _tmpPrayerTime = _cursor.getString(_cursorIndexOfPrayerTime);
        _result.setPrayerTime(_tmpPrayerTime);
        final String _tmpPrayerAlarmTime;
        _tmpPrayerAlarmTime = _cursor.getString(_cursorIndexOfPrayerAlarmTime);
        _result.setAlarmTime(_tmpPrayerAlarmTime);
        final boolean _tmpIsNotificationOn;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNotificationOn);
        // Any nonzero value reads as true: 1 gives true, 0 gives false, and a stray 2 would also
        // give true.
        _tmpIsNotificationOn = _tmp != 0;
        _result.setNotificationOn(_tmpIsNotificationOn);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  void deleteAll() {
    // The statement is acquired before the transaction and released in finally, so it is free for
    // the next call even if the delete throws.
    final SupportSQLiteStatement _stmt = __deleteAllStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteAllStatement.release(_stmt);
    }
  }

  @Override
  void insertAll(final List<PrayerModel> prayerModels) {
    __db.beginTransaction();
    try {
      // All items are inserted in this one transaction. If any row aborts on a constraint, the
      // exception skips setTransactionSuccessful and none of the list is kept.
      __insertionAdapterOfPrayerModel.insert(prayerModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  List<PrayerModel> getAll() {
    final String _sql = "SELECT * From PrayerModel";
    // The query takes no arguments, hence a count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPrayerName = _cursor.getColumnIndexOrThrow("prayer_name");
      final int _cursorIndexOfPrayerDate = _cursor.getColumnIndexOrThrow("prayer_date");
      final int _cursorIndexOfPrayerTime = _cursor.getColumnIndexOrThrow("prayer_time");
      final int _cursorIndexOfPrayerAlarmTime = _cursor.getColumnIndexOrThrow("prayer_alarm_time");
      final int _cursorIndexOfIsNotificationOn = _cursor.getColumnIndexOrThrow("is_notification_on");
      // Sized to the row count up front. An empty table yields an empty list, never null.
      final List<PrayerModel> _result = new ArrayList<PrayerModel>(_cursor.getCount());
      // moveToNext starts before the first row, so this loop visits each row once, in the order
      // the database returns them.
      while (_cursor.moveToNext()) {
        final PrayerModel _item;
        _item = new PrayerModel();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setPrayerId(_tmpId);
        final String _tmpPrayerName;
        _tmpPrayerName = _cursor.getString(_cursorIndexOfPrayerName);
        _item.setPrayerName(_tmpPrayerName);
        final String _tmpPrayerDate;
        _tmpPrayerDate = _cursor.getString(_cursorIndexOfPrayerDate);
        _item.setPrayerDate(_tmpPrayerDate);
        final String _tmpPrayerTime;
        _tmpPrayerTime = _cursor.getString(_cursorIndexOfPrayerTime);
        _item.setPrayerTime(_tmpPrayerTime);
        final String _tmpPrayerAlarmTime;
        _tmpPrayerAlarmTime = _cursor.getString(_cursorIndexOfPrayerAlarmTime);
        _item.setAlarmTime(_tmpPrayerAlarmTime);
        final boolean _tmpIsNotificationOn;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNotificationOn);
        _tmpIsNotificationOn = _tmp != 0;
        _item.setNotificationOn(_tmpIsNotificationOn);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  void replaceAll(List<PrayerModel> prayerModels) {
    __db.beginTransaction();
    try {
      // PrayerDao.replaceAll runs within this transaction, so all of its steps land together or
      // are all rolled back.
      super.replaceAll(prayerModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
