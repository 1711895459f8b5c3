/*
 * Runs the bookmark table's SQL through the shared database. The prepared insert and delete
 * statements are built once in the constructor and reused, while each query acquires a pooled
 * RoomSQLiteQuery per call. Every write runs between begin, successful and end transaction calls.
 * Every read maps cursor rows to BookmarkModel by looking up column indices by name, then closes
 * the cursor and releases the query in a finally block.
 */
package com.my.tv.startfmmobile.database;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.my.tv.startfmmobile.model.BookmarkModel;

import java.util.ArrayList;
import java.util.List;

public final class PdfBookmarkDaoImpl extends PdfBookmarkDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<BookmarkModel> insertAdapter;
    /**
     * Each SharedSQLiteStatement hands out a compiled statement on acquire; each call below
     * releases it in finally so that the next call can reuse it.
     */
    private final SharedSQLiteStatement deleteByUidStatement;
    private final SharedSQLiteStatement deleteByKeyStatement;

    public PdfBookmarkDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<BookmarkModel>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a uid of 0 into NULL so that AUTOINCREMENT assigns the next
                // key. A model with uid 7 is inserted as row 7, and OR ABORT makes that insert
                // fail if row 7 already exists.
                return "INSERT OR ABORT INTO `PdfBookmarkModel`(`uid`,`id`,`name`,`url`,`currentlySelectedPage`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, BookmarkModel value) {
                statement.bindLong(1, value.getUid());
                // A nullable text field binds SQL NULL when its getter returns null; uid and page
                // are bound as numbers with no null check.
                if (value.getId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getId());
                }
                if (value.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getName());
                }
                if (value.getUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getUrl());
                }
                statement.bindLong(5, value.getCurrentlySelectedPage());
            }
        };
        this.deleteByUidStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE From PdfBookmarkModel WHERE uid = ?";
            }
        };
        this.deleteByKeyStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Rows are matched on id, name and page together; uid plays no part here.
                return "DELETE From PdfBookmarkModel WHERE id =? AND name = ? AND currentlySelectedPage = ?";
            }
        };
    }

    @Override
    List<BookmarkModel> getAll() {
        final String _sql = "SELECT * From PdfBookmarkModel";
        // The query takes zero bind arguments. The pooled query object must be released, which the
        // finally block does after closing the cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            // Indices are looked up by column name, so the mapping still works if the columns are
            // reordered; a missing column throws before any row is read.
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfCurrentlySelectedPage = _cursor.getColumnIndexOrThrow("currentlySelectedPage");
            // The row count sizes the list; an empty table yields an empty list, not null.
            final List<BookmarkModel> _result = new ArrayList<BookmarkModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BookmarkModel _item;
                _item = new BookmarkModel();
                final long _tmpUid;
                _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                _item.setUid(_tmpUid);
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _item.setUrl(_tmpUrl);
                final int _tmpCurrentlySelectedPage;
                _tmpCurrentlySelectedPage = _cursor.getInt(_cursorIndexOfCurrentlySelectedPage);
                _item.setCurrentlySelectedPage(_tmpCurrentlySelectedPage);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    void deleteByUid(long uid) {
        final SupportSQLiteStatement _stmt = deleteByUidStatement.acquire();
        // setTransactionSuccessful is reached only if the update did not throw. endTransaction
        // runs in every case.
        database.beginTransaction();
        try {
            int _argIndex = 1;
            // Deleting a uid that matches no row changes nothing and raises no error.
            _stmt.bindLong(_argIndex, uid);
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // release runs after endTransaction in the finally block, so the statement goes back
            // to its holder even when the delete throws.
            deleteByUidStatement.release(_stmt);
        }
    }

    @Override
    void insertBookmark(BookmarkModel bookmarkModel) {
        database.beginTransaction();
        try {
            // The insert adapter throws on a uid conflict, which skips setTransactionSuccessful,
            // so endTransaction rolls the insert back.
            insertAdapter.insert(bookmarkModel);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    void deleteBookmark(String id, String name,
                        int currentlySelectedPage) {
        final SupportSQLiteStatement _stmt = deleteByKeyStatement.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            // A null id or name binds SQL NULL, and a comparison with NULL is never true, so such
            // a call deletes nothing; rows are found only when both strings are non-null.
            if (id == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, id);
            }
            _argIndex = 2;
            if (name == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, name);
            }
            _argIndex = 3;
            // Every row sharing this id, name and page is removed, not just one.
            _stmt.bindLong(_argIndex, currentlySelectedPage);
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByKeyStatement.release(_stmt);
        }
    }

    @Override
    BookmarkModel getBookmark(String id, String name,
                              int currentlySelectedPage) {
        // Uses the same three-key match as deleteBookmark, including the rule that a null id or
        // name matches no row.
        final String _sql = "SELECT * From PdfBookmarkModel WHERE id =? AND name = ? AND currentlySelectedPage = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        _argIndex = 2;
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        _argIndex = 3;
        _statement.bindLong(_argIndex, currentlySelectedPage);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfCurrentlySelectedPage = _cursor.getColumnIndexOrThrow("currentlySelectedPage");
            final BookmarkModel _result;
            // Only the first matching row is mapped; with no match the method returns null, so
            // callers must check before use. For example, if two rows share the same id, name and
            // page, the method returns whichever one the cursor yields first.
            if(_cursor.moveToFirst()) {
                _result = new BookmarkModel();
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
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Runs the logging and the insert between beginTransaction and endTransaction. insertBookmark
     * makes its own begin/successful/end calls, so they nest inside these.
     */
    @Override
    void saveBookmark(BookmarkModel bookmarkModel) {
        database.beginTransaction();
        try {
            super.saveBookmark(bookmarkModel);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
