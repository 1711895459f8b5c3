package com.my.tv.startfmmobile.config;

import android.util.Log;

/**
 * The app's one logger and home of the small shared helpers.
 */
public class DebugLog {

    public static void log(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }
}
