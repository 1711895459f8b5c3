/*
 * Declares PDF row queries; replacePdf logs, deletes rows with the model's id and then inserts the
 * model, so its result depends on those two calls running in that order.
 */
package com.my.tv.startfmmobile.database;

import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.model.BookmarkItem;

public abstract class PdfDao {
    abstract void deleteById(String id);

    abstract void insertPdf(BookmarkItem pdfModel);

    abstract BookmarkItem getPdf(String id, String name);

    void replacePdf(BookmarkItem pdfModel) {
        DebugLog.log("resumePdfDao123_insertPdfData", "insertPdfData");
        deleteById(pdfModel.getId());
        insertPdf(pdfModel);
    }
}
