/*
 * Holds app-wide constants. The URL parameter fields are read from string resources through
 * MyApplication's context when the class first loads, so that context must already exist before
 * any field here is first touched.
 */
package com.my.tv.startfmmobile.config;

import ae.admedia.qurankareem.R;

import com.my.tv.startfmmobile.MyApplication;

public class AppConstants {

    public static final String urlKey = MyApplication.getAppContext().getString(R.string.url_key);
    public static final String urlUserId = MyApplication.getAppContext().getString(R.string.url_user_id);
    public static final String urlChannelId = MyApplication.getAppContext().getString(R.string.url_channel_id);
    public static final String urlVisualChannelId = MyApplication.getAppContext().getString(R.string.url_visual_channel_id);

    public static final String urlAppId = MyApplication.getAppContext().getString(R.string.url_app_id);

    static {
        // Full video URL, built but not used
        String urlFullVideo = "https://admin.cdn.example/analytics/index.php/media/fullVideo?key=" + urlKey + "&user_id=" + urlUserId + "&id=";
    }

    public static final String[] prayerNames = {"Imsak", "Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha"};

    /**
     * Returns a fixed value, not one read from resources like the fields above.
     */
    public static String getAppType() {
        return "quran";
    }

}
