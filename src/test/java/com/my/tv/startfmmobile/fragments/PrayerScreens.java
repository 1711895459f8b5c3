package com.my.tv.startfmmobile.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.qurankareem.R;

import com.my.tv.startfmmobile.MainActivity;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stubbackend.StubBackend;

/** What the prayer, mosque and Quran tests share: following an intent, waiting for a state, rows. */
public final class PrayerScreens {
    private PrayerScreens() {}

    /** Starts the MainActivity an intent of the app names, as Android does. */
    public static MainActivity follow(Intent intent) {
        StubBackend.start();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Runs the main looper, with short sleeps for the real background threads, until the state holds (10 s at most). */
    public static void until(String what, BooleanSupplier state) {
        for (int i = 0; i < 200 && !state.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting for: " + what, state.getAsBoolean());
    }

    /** The prayer screen's list, once its seven rows are there. */
    public static RecyclerView prayerList(MainActivity main) {
        RecyclerView list = main.currentFragment.getView().findViewById(R.id.recycler_main);
        until("the prayer times", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);
        return list;
    }

    /** Waits until no AsyncTask is running or waiting. */
    public static void settled() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        until("the background work", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** The row view at a position of a list on screen (laid out by the activity's setup). */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }
}
