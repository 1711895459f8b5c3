/*
 * Declares cached-response queries keyed by URL; replaceUrl deletes the entries for the model's
 * URL before inserting it, so that delete cannot catch the new entry.
 */
package com.my.tv.startfmmobile.database;

import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.model.UrlModel;

public abstract class UrlDao {
    void replaceUrl(UrlModel urlModel) {
        deleteByUrl(urlModel.getUrl());
        DebugLog.log("MovieSeriesActivity123_vod_list123_", "updateVodList");
        insertUrls(urlModel);
    }

    abstract void deleteByUrl(String url);

    abstract void insertUrls(UrlModel... urlModels);

    abstract UrlModel getUrl(String url);
}
