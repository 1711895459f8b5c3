package com.my.tv.startfmmobile.fragments;

import static com.my.tv.startfmmobile.StartApp.until;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.qurankareem.R;

import com.my.tv.startfmmobile.MainActivity;

/** What the prayer and Quran tests share: the prayer list, a row on screen. */
public final class PrayerScreens {
    private PrayerScreens() {}

    /** The prayer screen's list, once its seven rows are there. */
    public static RecyclerView prayerList(MainActivity main) {
        RecyclerView list = main.currentFragment.getView().findViewById(R.id.recycler_main);
        until("the prayer times", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);
        return list;
    }

    /** The row view at a position of a list on screen (laid out by the activity's setup). */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }
}
