/*
 * Checks the prayer screen that StartApp.open(11, ...) shows against what the repository stores.
 * Each of the seven rows must show the Arabic name of AppConstants.prayerNames[i] and today's
 * stored time. A record for tomorrow's Fajr must also exist. The header must show the first prayer
 * later than the current clock time. Rows are read through PrayerScreens.prayerList and row, which
 * wait for seven items and lay the list out before a row is fetched.
 */
package com.my.tv.startfmmobile.fragments;

import static com.my.tv.startfmmobile.StartApp.day;
import static com.my.tv.startfmmobile.fragments.PrayerScreens.prayerList;
import static com.my.tv.startfmmobile.fragments.PrayerScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.qurankareem.R;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.StartApp;
import com.my.tv.startfmmobile.config.AppConstants;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.database.AppRepository;
import com.my.tv.startfmmobile.net.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Prayer times (11) from the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class PrayerJobsTest {

    /**
     * The same repository instance the app writes to, so the times read here are the ones the
     * screen loaded.
     */
    private final AppRepository repository = AppRepository.getInstance(RuntimeEnvironment.getApplication());

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysTimingsAreListedInTheirOrderStoredAndTheNextPrayerShown() {
        MainActivity main = StartApp.open(11, null, null, -1);
        RecyclerView list = prayerList(main);

        // The current time as zero-padded 24-hour text, so compareTo orders times correctly: for
        // example, "05:10" sorts before "12:30".
        String now = DebugLog.formatMillis(System.currentTimeMillis(), "HH:mm");
        String nextName = null, nextTime = null;
        for (int i = 0; i < 7; i++) {
            String name = AppConstants.prayerNames[i];
            String time = text(row(list, i), R.id.frequency_time);
            assertEquals(AppUtils.getPrayerNameArabic(name), text(row(list, i), R.id.frequency_name));
            assertEquals(time, repository.getPrayer(day(0), name).getPrayerTime());
            // The first row whose time is after now is the next prayer; later rows don't replace
            // it because nextName is already set.
            if (nextName == null && time.compareTo(now) > 0) {
                nextName = name;
                nextTime = time;
            }
        }
        assertNotNull(repository.getPrayer(day(1), "Fajr"));
        View shownTime = main.findViewById(R.id.text_prayer_time);
        // No time left today: the header time view must not be VISIBLE, so both GONE and INVISIBLE
        // pass.
        if (nextName == null) { // after Isha
            assertNotEquals(View.VISIBLE, shownTime.getVisibility());
        } else {
            // Read from the decor view, so the header views are found anywhere in the window, not
            // only inside the fragment.
            assertEquals(nextTime, text(main.getWindow().getDecorView(), R.id.text_prayer_time));
            assertEquals(AppUtils.getPrayerNameArabic(nextName), text(main.getWindow().getDecorView(), R.id.text_prayer_age));
        }
    }
}
