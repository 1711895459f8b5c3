/*
 * Declares the queries over bookmark rows that the generated subclass implements; saveBookmark
 * logs a debug entry and then inserts.
 */
package com.my.tv.startfmmobile.database;

import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.model.BookmarkModel;

import java.util.List;

public abstract class PdfBookmarkDao {
    abstract List<BookmarkModel> getAll();

    abstract void deleteByUid(long uid);

    abstract void insertBookmark(BookmarkModel bookmarkModel);

    abstract void deleteBookmark(String id, String name, int currentlySelectedPage);

    abstract BookmarkModel getBookmark(String id, String name, int currentlySelectedPage);

    /**
     * The subclass overrides this method to run the log and the insert inside a transaction.
     */
    void saveBookmark(BookmarkModel bookmarkModel) {
        DebugLog.log("resumePdfDao123_insertPdfData", "insertPdfData");
        insertBookmark(bookmarkModel);
    }
}
