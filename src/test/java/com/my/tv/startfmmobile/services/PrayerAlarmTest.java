/*
 * Tests the prayer alarms handled by LocalNotificationPublisher: scheduling from a row's clock
 * icon, what a fired alarm shows, and how it is set again. Before each test, the default time zone
 * is shifted so that it is midday now, and restored afterwards. Times are built relative to now
 * with time(), and at() turns them into millis. alarmMinutes() reads the shadow AlarmManager and
 * cuts each trigger to the minute, so comparisons ignore seconds. Rows for tomorrow are stored
 * through the app's repository, because the next day's alarm takes its time from there.
 */
package com.my.tv.startfmmobile.services;

import static com.my.tv.startfmmobile.StartApp.day;
import static com.my.tv.startfmmobile.StartApp.follow;
import static com.my.tv.startfmmobile.StartApp.until;
import static com.my.tv.startfmmobile.fragments.PrayerScreens.prayerList;
import static com.my.tv.startfmmobile.fragments.PrayerScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.qurankareem.R;

import com.my.tv.startfmmobile.MyApplication;
import com.my.tv.startfmmobile.StartApp;
import com.my.tv.startfmmobile.adapter.PrayerAdapter;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.database.AppRepository;
import com.my.tv.startfmmobile.fragments.PrayerFragment;
import com.my.tv.startfmmobile.model.PrayerModel;

import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A prayer's alarm firing, and the rules the alarms rest on. */
@RunWith(RobolectricTestRunner.class)
public class PrayerAlarmTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = context.getSystemService(AlarmManager.class);
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);
    /**
     * This is the same repository the app reads tomorrow's stored rows from.
     */
    private final AppRepository repository = AppRepository.getInstance(context);

    private TimeZone zone;

    /**
     * The tests' times are taken relative to now, in a time zone where it is now midday on
     * today's date, so that none of them falls on another day whatever the hour.
     */
    @Before
    public void midday() {
        // The original zone is kept so restoreZone can put it back.
        zone = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        // Local minute of the day: the current millis plus the zone offset, in minutes, mod 1440.
        // For example, local 15:00 gives 900.
        int minuteOfDay = (int) ((now + zone.getOffset(now)) / 60000 % 1440);
        // The new offset is the old offset plus (720 − minuteOfDay) minutes. With 900 that is −180
        // minutes, so the local clock reads 12:00. Times up to thirty minutes either side then
        // stay on today's date.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(zone.getOffset(now) / 1000 + (720 - minuteOfDay) * 60)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The time of day, minutes from now, as the app stores it (HH:mm). */
    private static String time(int minutesFromNow) {
        // The 60000L keeps the product in long before it is added to the current millis.
        return DebugLog.formatMillis(System.currentTimeMillis() + minutesFromNow * 60000L, "HH:mm");
    }

    private static long at(String date, String time) {
        // The date comes from day(n), so it must be in dd-MM-yyyy form to match the pattern.
        return DebugLog.parseDateMillis(date + " " + time, "dd-MM-yyyy HH:mm");
    }

    /** The scheduled alarms' times, to the minute, earliest first. */
    private List<Long> alarmMinutes() {
        // The triggers are cut to minutes because stored times are HH:mm. They are sorted so that
        // the order of scheduling does not matter.
        return shadowOf(alarms).getScheduledAlarms().stream().map(a -> a.triggerAtTime / 60000).sorted().collect(Collectors.toList());
    }

    /**
     * Only the date, name and time are set, which is all these tests store.
     */
    private static PrayerModel prayer(String date, String name, String time) {
        PrayerModel prayer = new PrayerModel();
        prayer.setPrayerDate(date);
        prayer.setPrayerName(name);
        prayer.setPrayerTime(time);
        return prayer;
    }

    @Test
    public void theAlarmOfAPrayerThatIsOnNotifiesWithTheRingtoneAndSetsTheNextDay() {
        // A phone's alarm sound (a minute long) and its ringer volume up.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        context.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        RecyclerView list = prayerList(StartApp.open(11, null, null, -1));
        row(list, 6).findViewById(R.id.image_prayer_clock).performClick(); // Isha
        // until polls, so the scheduling after the click need not finish at once.
        until("the alarm", () -> shadowOf(alarms).getScheduledAlarms().size() == 1);

        // The single scheduled alarm is fired directly, as the system would do.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).getScheduledAlarms().get(0));
        // The wait holds until both the notification is posted and the static ringtone is playing.
        until("the notification and its ringtone", () -> shadowOf(notifications).size() == 1
                && LocalNotificationPublisher.currentRingtone != null && LocalNotificationPublisher.currentRingtone.isPlaying());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // The notification text carries the prayer's Arabic name.
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("العشاء"));
        // The next alarm must be exactly tomorrow's stored Isha time, so the alarm that has just
        // fired is not left scheduled.
        long next = at(day(1), repository.getPrayer(day(1), "Isha").getPrayerTime());
        until("the next day's alarm", () -> alarmMinutes().equals(Collections.singletonList(next / 60000)));

        // Sending the delete intent acts as a swipe-away of the notification, which must stop the
        // ringtone.
        context.sendBroadcast(shadowOf(shown.deleteIntent).getSavedIntent());
        // Idling the main looper delivers the broadcast before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LocalNotificationPublisher.currentRingtone.isPlaying());
        // The content intent must lead to the prayer screen.
        assertEquals(PrayerFragment.class, follow(shadowOf(shown.contentIntent).getSavedIntent()).currentFragment.getClass());
    }

    /**
     * Today's time while it is ahead, else tomorrow's stored row (its time also in the
     * notification), else none; off cancels a prayer's alarm, on again sets it anew.
     */
    @Test
    public void theAlarmIsSetForTodayOrFromTomorrowsStoredRow() {
        // Tomorrow's Fajr is stored at time(-20), unlike today's time(-30), so the alarm set for
        // Fajr can only have come from this row.
        repository.insertPrayers(Collections.singletonList(prayer(day(1), "Fajr", time(-20))));
        LinkedHashMap<String, String> timings = new LinkedHashMap<>();
        timings.put("Fajr", time(-30));
        timings.put("Asr", time(-10)); // passed, and no row for tomorrow
        timings.put("Isha", time(30));
        // LinkedHashMap keeps insertion order, so positions 0, 1 and 2 are Fajr, Asr and Isha.
        PrayerAdapter adapter = new PrayerAdapter(context, timings, null);
        PrayerAdapter.PrayerViewHolder[] rows = new PrayerAdapter.PrayerViewHolder[3];
        for (int i = 0; i < 3; i++) {
            // Each holder is created and bound by hand, and each click turns that prayer on.
            rows[i] = (PrayerAdapter.PrayerViewHolder) adapter.onCreateViewHolder(new FrameLayout(context), 0);
            adapter.onBindViewHolder(rows[i], i);
            rows[i].itemView.findViewById(R.id.image_prayer_clock).performClick();
        }
        // At 12:00 this expects Isha at 12:30 today and Fajr at 11:40 tomorrow. Asr has passed and
        // has no row for tomorrow, so it gets no alarm.
        List<Long> expected = Arrays.asList(at(day(0), time(30)) / 60000, at(day(1), time(-20)) / 60000);
        until("two alarms", () -> alarmMinutes().equals(expected));

        ImageView isha = rows[2].itemView.findViewById(R.id.image_prayer_clock);
        // Turning a prayer off is checked at once, without until: it leaves the settings list, its
        // icon returns to the plain clock, and only Fajr's alarm remains.
        isha.performClick(); // off
        assertFalse(MyApplication.getInstance().getSettings().getPrayerList().contains("Isha"));
        assertEquals(R.drawable.ic_prayer_clock_svg, shadowOf(isha.getDrawable()).getCreatedFromResId());
        assertEquals(expected.subList(1, 2), alarmMinutes());
        isha.performClick(); // and on again
        until("the alarm set again", () -> alarmMinutes().equals(expected));
        // Fajr's pending intent is found by its minute. Its extra holds tomorrow's stored time,
        // not today's.
        Intent fajr = shadowOf(shadowOf(alarms).getScheduledAlarms().stream()
                .filter(a -> a.triggerAtTime / 60000 == expected.get(1)).findFirst().get().operation).getSavedIntent();
        assertEquals(time(-20), fajr.getStringExtra(LocalNotificationPublisher.prayerTimeKey));
    }

    /**
     * Only an alarm that names a prayer that is on, with its time, notifies and is set again, with
     * the next day's time.
     */
    @Test
    public void onlyAPrayerThatIsOnIsNotified() {
        // Only Fajr is on.
        MyApplication.getInstance().getSettings().savePrayerList(Collections.singleton("Fajr"));
        repository.insertPrayers(Arrays.asList(prayer(day(1), "Fajr", "05:30"), prayer(day(1), "Asr", "15:40")));
        Intent alarm = new Intent(context, LocalNotificationPublisher.class);

        // Asr is off, so it is not notified even with a time; Fajr without a time is not notified
        // either. Both broadcasts are sent before the looper is idled.
        context.sendBroadcast(new Intent(alarm).putExtra(LocalNotificationPublisher.prayerNameKey, "Asr")
                .putExtra(LocalNotificationPublisher.prayerTimeKey, "15:39"));
        context.sendBroadcast(new Intent(alarm).putExtra(LocalNotificationPublisher.prayerNameKey, "Fajr"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());

        // Fajr, on and with a time, notifies. It is set again from tomorrow's stored 05:30, not
        // from the 05:29 it carried.
        context.sendBroadcast(new Intent(alarm).putExtra(LocalNotificationPublisher.prayerNameKey, "Fajr")
                .putExtra(LocalNotificationPublisher.prayerTimeKey, "05:29"));
        until("the notification", () -> shadowOf(notifications).size() == 1);
        until("Fajr's next alarm", () -> alarmMinutes().equals(Collections.singletonList(at(day(1), "05:30") / 60000)));
        assertEquals("05:30", shadowOf(shadowOf(alarms).getScheduledAlarms().get(0).operation).getSavedIntent()
                .getStringExtra(LocalNotificationPublisher.prayerTimeKey));
    }
}
