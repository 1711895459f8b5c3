/*
 * Stores URL entries in the UrlModel table through a RoomDatabase, where each row keeps a url, a
 * response string and a last-updated time as a long. getUrl looks up one entry by url and maps it
 * to a UrlModel. Each write method runs in its own transaction, using the shared insert adapter or
 * delete statement built in the constructor.
 */
package com.my.tv.startfmmobile.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.my.tv.startfmmobile.model.UrlModel;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UrlDaoImpl extends UrlDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UrlModel> __insertionAdapterOfUrlModel;

  private final SharedSQLiteStatement __deleteStatement;

  public UrlDaoImpl(RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfUrlModel = new EntityInsertionAdapter<UrlModel>(database) {
      @Override
      public String createQuery() {
        // nullif turns a uid of 0 into NULL, so unsaved models do not insert the literal 0. A
        // constraint conflict aborts the insert with an exception.
        return "INSERT OR ABORT INTO `UrlModel`(`uid`,`url`,`response`,`last_updated_time`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UrlModel value) {
        stmt.bindLong(1, value.getUid());
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        if (value.getResponse() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getResponse());
        }
        // Bound as a plain long and read back with getLong in getUrl, so the value round-trips
        // unchanged.
        stmt.bindLong(4, value.getLastUpdatedTime());
      }
    };
    this.__deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Deletes every row whose url matches exactly. A null url binds NULL and removes nothing.
        return "DELETE From UrlModel WHERE url =?";
      }
    };
  }

  @Override
  void replaceUrl(UrlModel urlModel) {
    __db.beginTransaction();
    try {
      // UrlDao.replaceUrl runs inside this transaction, so its steps commit together, or roll back
      // together if it throws.
      super.replaceUrl(urlModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  void deleteByUrl(final String url) {
    // Acquired before the transaction and released in finally, so the shared statement is freed
    // for the next call even on failure.
    final SupportSQLiteStatement _stmt = __deleteStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (url == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, url);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteStatement.release(_stmt);
    }
  }

  @Override
  void insertUrls(final UrlModel... urlModels) {
    __db.beginTransaction();
    try {
      // All models in the varargs array go in under one transaction. An empty array inserts
      // nothing but still commits.
      __insertionAdapterOfUrlModel.insert(urlModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  UrlModel getUrl(final String url) {
    final String _sql = "SELECT * From UrlModel WHERE url = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfResponse = _cursor.getColumnIndexOrThrow("response");
      final int _cursorIndexOfLastUpdatedTime = _cursor.getColumnIndexOrThrow("last_updated_time");
      final UrlModel _result;
      // Only the first row with this url is returned, and no matching row gives null.
      if(_cursor.moveToFirst()) {
        _result = new UrlModel();
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _result.setUrl(_tmpUrl);
        final String _tmpResponse;
        _tmpResponse = _cursor.getString(_cursorIndexOfResponse);
        _result.setResponse(_tmpResponse);
        final long _tmpLastUpdatedTime;
        _tmpLastUpdatedTime = _cursor.getLong(_cursorIndexOfLastUpdatedTime);
        _result.setLastUpdatedTime(_tmpLastUpdatedTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
