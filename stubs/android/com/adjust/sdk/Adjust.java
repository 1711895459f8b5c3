// Stand-in for com.adjust.sdk.Adjust (Adjust SDK 4.x). The Adjust SDK is not served by the
// package registries here and sends attribution/session data to Adjust's servers, which this
// build must not do. The calls are kept in memory so they can be checked: whether the app is in
// the foreground (onResume/onPause), and every event tracked after onCreate.
package com.adjust.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Adjust {

    private static final String TAG = "Adjust";

    private static AdjustConfig config;
    private static boolean resumed;
    private static final List<String> trackedEvents = Collections.synchronizedList(new ArrayList<>());

    private Adjust() {
    }

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    /** The SDK is enabled unless the app turns it off, which this app never does. */
    public static boolean isEnabled() {
        return true;
    }

    public static synchronized void onResume() {
        resumed = true;
    }

    public static synchronized void onPause() {
        resumed = false;
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.e(TAG, "Adjust not initialized, event not tracked");
            return;
        }
        trackedEvents.add(event.eventToken);
    }

    /** Stand-in only: true between onResume and onPause. */
    public static synchronized boolean isResumed() {
        return resumed;
    }

    /** Stand-in only: the event tokens tracked in this process, oldest first. */
    public static List<String> getTrackedEvents() {
        synchronized (trackedEvents) {
            return new ArrayList<>(trackedEvents);
        }
    }
}
