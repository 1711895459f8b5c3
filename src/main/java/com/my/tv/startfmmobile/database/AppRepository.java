/*
 * Puts the app's local storage behind one class. The constructor fetches the database from
 * AppDatabase.getInstance. Each public method then picks the matching DAO from it (pdf, bookmark,
 * url or prayer) and forwards its arguments unchanged. Results come straight back from the DAO,
 * except the page lookup, which turns a missing row into page 0. Some calls also write a DebugLog
 * entry before delegating.
 */
package com.my.tv.startfmmobile.database;

import android.content.Context;

import com.my.tv.startfmmobile.config.DebugLog;

import com.my.tv.startfmmobile.model.BookmarkItem;
import com.my.tv.startfmmobile.model.BookmarkModel;
import com.my.tv.startfmmobile.model.PrayerModel;
import com.my.tv.startfmmobile.model.UrlModel;

import java.util.List;

public class AppRepository {
    private static AppRepository instance;
    /**
     * Set once in the constructor and used by every method. It is package-private, so other
     * classes in this package can reach it too.
     */
    AppDatabase database;

    private AppRepository(Context context) {
        database = AppDatabase.getInstance(context);
    }

    public static AppRepository getInstance(Context context) {
        instance = new AppRepository(context);
        return instance;
    }

    /**
     * Looks up the row that matches both pdfId and pdfName. With no row the result is 0, and with
     * a stored page of 7 it is 7, so a stored 0 and a missing row look the same to the caller.
     */
    public int getCurrentlySelectedPdfPageNumber(String pdfId, String pdfName) {
        BookmarkItem pdfModel = database.pdfDao().getPdf(pdfId, pdfName);
        DebugLog.log("download123_getCurrentlySelectedPdfPageNumber_pdfModel", String.valueOf(pdfModel));
        int page_no = 0;
        if (pdfModel != null) {
            page_no = pdfModel.getCurrentlySelectedPage();
            DebugLog.log("download123_getCurrentlySelectedPdfPageNumber_page_no", String.valueOf(page_no));
        }

        return page_no;
    }

    public UrlModel getUrlModel(String url) {
        return database.urlDao().getUrl(url);
    }

    public List<BookmarkModel> getAllBookmarks() {
        return database.pdfBookmarkDao().getAll();
    }

    public void deleteBookmarkByUid(long uid) {
        database.pdfBookmarkDao().deleteByUid(uid);
    }

    public void saveBookmark(BookmarkModel bookmarkModel) {
        DebugLog.log("download123_updatePdfData_pdfModel", String.valueOf(bookmarkModel));
        database.pdfBookmarkDao().saveBookmark(bookmarkModel);
    }

    public void updatePdfModel(BookmarkItem bookmarkItem) {
        DebugLog.log("download123_updatePdfData_pdfModel", String.valueOf(bookmarkItem));
        database.pdfDao().replacePdf(bookmarkItem);
    }

    public void insertUrlModel(UrlModel urlModel) {
        database.urlDao().replaceUrl(urlModel);
    }

    public void deleteBookmark(String bookmarkId, String bookmarkName, int page_no) {
        database.pdfBookmarkDao().deleteBookmark(bookmarkId, bookmarkName, page_no);
    }

    /**
     * PrayerDaoImpl runs replaceAll in one transaction, so the list is written as a whole or not
     * at all.
     */
    public void insertPrayers(List<PrayerModel> prayerModels) {
        database.prayerDao().replaceAll(prayerModels);
    }

    public BookmarkModel getBookmark(String bookmarkId, String bookmarkName, int currentPage) {
        return database.pdfBookmarkDao().getBookmark(bookmarkId, bookmarkName, currentPage);
    }

    public PrayerModel getPrayer(String prayerDate, String prayerName) {
        return database.prayerDao().getPrayer(prayerDate, prayerName);
    }

    public List<PrayerModel> getAllPrayers() {
        return database.prayerDao().getAll();
    }
}
