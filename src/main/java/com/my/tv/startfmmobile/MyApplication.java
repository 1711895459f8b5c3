/*
 * Sets up the Adjust attribution SDK when the process starts, and gives global access to the
 * application, its context and settings that are built on first use. onCreate stores the instance
 * before anything else, so static access works from then on.
 */
package com.my.tv.startfmmobile;

import ae.admedia.qurankareem.R;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;

import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.net.SettingsPrefs;

/**
 * Holds a static instance for global access and forwards activity pause and resume to Adjust.
 */
public class MyApplication extends MultiDexApplication {

    /**
     * Null until onCreate runs, so getAppContext, getInstance and getSettings through it need
     * onCreate to have run first.
     */
    private static MyApplication instance;
    private SettingsPrefs settings;

    public static Context getAppContext() {
        // Falls back to the application object, itself a Context, when getApplicationContext
        // returns null.
        return instance.getApplicationContext() != null ?
                instance.getApplicationContext() :
                instance;
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public SettingsPrefs getSettings() {
        // Built on first use and then reused, so every caller shares the same SettingsPrefs.
        if (settings == null) {
            settings = new SettingsPrefs(this);
        }
        return settings;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        String appToken = instance.getString(R.string.adjust_app_token);
        String environment = "production";
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        // Verbose logging is on, events may be sent while the app is in the background, and the
        // production environment marks the tracking as live app data.
        config.setLogLevel(LogLevel.VERBOSE);
        config.setSendInBackground(true);
        Adjust.onCreate(config);
        // Registered after Adjust.onCreate, so the forwarded pause and resume calls reach an SDK
        // that is already configured.
        registerActivityLifecycleCallbacks(new ActivityTracker());

        DebugLog.log("Adjust_1111", String.valueOf(Adjust.isEnabled()));
    }

    @Override
    public void onTerminate() {
        // onTerminate is only called in emulated process environments; on real devices the process
        // is killed without calling it.
        super.onTerminate();
        DebugLog.log("errorooo123_", "onTerminate");
    }

    /**
     * Registered once in onCreate, so every activity's pause and resume reaches Adjust without code
     * in each activity.
     */
    private static final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }


}
