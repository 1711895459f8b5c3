/*
 * Maps rows of the PdfModel table to BookmarkItem objects and back through a RoomDatabase. The
 * constructor prepares an insert adapter and a delete statement that are compiled once and reused.
 * getPdf instead acquires a fresh query on each call, binds its two arguments and copies the first
 * row into a new BookmarkItem. Each write method opens its own transaction and marks it successful
 * only after the work returns, so an exception leaves endTransaction to roll it back.
 */
package com.my.tv.startfmmobile.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.my.tv.startfmmobile.model.BookmarkItem;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PdfDaoImpl extends PdfDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BookmarkItem> __insertionAdapterOfBookmarkItem;

  private final SharedSQLiteStatement __deleteStatement;

  public PdfDaoImpl(RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfBookmarkItem = new EntityInsertionAdapter<BookmarkItem>(database) {
      @Override
      public String createQuery() {
        // nullif turns a bound uid of 0 into NULL, so an item not yet saved does not insert the
        // literal 0. OR ABORT makes any constraint conflict throw instead of replacing the row.
        return "INSERT OR ABORT INTO `PdfModel`(`uid`,`id`,`name`,`url`,`currentlySelectedPage`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookmarkItem value) {
        stmt.bindLong(1, value.getUid());
        // Null strings go through bindNull so the column stores SQL NULL. The fields are bound in
        // the same order as the column list.
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl());
        }
        stmt.bindLong(5, value.getCurrentlySelectedPage());
      }
    };
    this.__deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Matches on id alone, so every row with that id is deleted, whatever its name.
        return "DELETE From PdfModel WHERE id = ?";
      }
    };
  }

  @Override
  BookmarkItem getPdf(final String itemId, final String pdfName) {
    final String _sql = "SELECT * From PdfModel WHERE id =? AND name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument binds NULL, and id = NULL is never true in SQL, so a null id or name always
    // yields a null result.
    if (itemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemId);
    }
    _argIndex = 2;
    if (pdfName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pdfName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfCurrentlySelectedPage = _cursor.getColumnIndexOrThrow("currentlySelectedPage");
      final BookmarkItem _result;
      // Only the first row is read. If several rows share the id and name, the rest are ignored,
      // and no row at all returns null.
      if(_cursor.moveToFirst()) {
        _result = new BookmarkItem();
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _result.setUrl(_tmpUrl);
        final int _tmpCurrentlySelectedPage;
        _tmpCurrentlySelectedPage = _cursor.getInt(_cursorIndexOfCurrentlySelectedPage);
        _result.setCurrentlySelectedPage(_tmpCurrentlySelectedPage);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on success and on error. release hands the query object back to Room's pool, so it
      // must not be used afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  void insertPdf(final BookmarkItem pdfModel) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfBookmarkItem.insert(pdfModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  void deleteById(final String id) {
    // The shared statement is acquired before the transaction and released in finally, so it goes
    // back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __deleteStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteStatement.release(_stmt);
    }
  }

  @Override
  void replacePdf(BookmarkItem model) {
    __db.beginTransaction();
    try {
      // Whatever PdfDao.replacePdf does runs inside this one transaction, so its steps commit
      // together or are rolled back together.
      super.replacePdf(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
