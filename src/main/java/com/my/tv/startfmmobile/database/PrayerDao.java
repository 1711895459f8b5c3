/*
 * Declares prayer row queries; replaceAll calls deleteAll, logs, and then inserts the given list,
 * with the delete first so that it cannot remove the new rows.
 */
package com.my.tv.startfmmobile.database;

import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.model.PrayerModel;

import java.util.List;

public abstract class PrayerDao {
    abstract void insertAll(List<PrayerModel> prayerModels);

    abstract void deleteAll();

    abstract List<PrayerModel> getAll();

    abstract PrayerModel getPrayer(String date, String name);

    void replaceAll(List<PrayerModel> prayerModels) {
        deleteAll();
        DebugLog.log("database123_prayer", "updateVodList");
        insertAll(prayerModels);
    }
}
