// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics). The SDK is not served
// by the package registries here and needs Google Play services / a Firebase project to run, so
// this keeps the calls the app makes and records them in memory: every logged event and every
// current-screen call can be read back (loggedEvents(), screens()).
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    /** Parameter names, as the real SDK defines them. */
    public static final class Param {
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_NAME = "item_name";

        private Param() {
        }
    }

    /** One logEvent call: the event name and a copy of its parameters. */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private static FirebaseAnalytics instance;
    private static final List<LoggedEvent> events = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> screens = Collections.synchronizedList(new ArrayList<>());

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new LoggedEvent(name, params == null ? new Bundle() : new Bundle(params)));
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        screens.add(screenName);
    }

    /** Stand-in only: the events logged in this process, oldest first. */
    public static List<LoggedEvent> loggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** Stand-in only: the screen names passed to setCurrentScreen, oldest first. */
    public static List<String> screens() {
        synchronized (screens) {
            return new ArrayList<>(screens);
        }
    }
}
