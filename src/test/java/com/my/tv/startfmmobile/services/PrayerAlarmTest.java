package com.my.tv.startfmmobile.services;

import static com.my.tv.startfmmobile.fragments.PrayerScreens.follow;
import static com.my.tv.startfmmobile.fragments.PrayerScreens.prayerList;
import static com.my.tv.startfmmobile.fragments.PrayerScreens.row;
import static com.my.tv.startfmmobile.fragments.PrayerScreens.settled;
import static com.my.tv.startfmmobile.fragments.PrayerScreens.until;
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

import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.qurankareem.R;

import com.my.tv.startfmmobile.MyApplication;
import com.my.tv.startfmmobile.StartApp;
import com.my.tv.startfmmobile.adapter.PrayerAdapter;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.database.AppRepository;
import com.my.tv.startfmmobile.fragments.PrayerFragment;
import com.my.tv.startfmmobile.model.PrayerModel;
import com.my.tv.startfmmobile.net.AppUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Issue 7: a prayer's alarm firing, and the rules the alarms rest on. */
@RunWith(RobolectricTestRunner.class)
public class PrayerAlarmTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = context.getSystemService(AlarmManager.class);
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);
    private final AppRepository repository = AppRepository.getInstance(context);

    private static String day(int fromToday) {
        return AppUtils.addDaysToDate(DebugLog.formatMillis(System.currentTimeMillis(), "dd-MM-yyyy"), fromToday);
    }

    private static long at(String date, String time) {
        return DebugLog.parseDateMillis(date + " " + time, "dd-MM-yyyy HH:mm");
    }

    /** The scheduled alarms' times, to the minute, earliest first. */
    private List<Long> alarmMinutes() {
        return shadowOf(alarms).getScheduledAlarms().stream().map(a -> a.triggerAtTime / 60000).sorted().collect(Collectors.toList());
    }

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
        until("the alarm", () -> shadowOf(alarms).getScheduledAlarms().size() == 1);

        shadowOf(alarms).fireAlarm(shadowOf(alarms).getScheduledAlarms().get(0));
        until("the notification", () -> shadowOf(notifications).size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("العشاء"));
        assertTrue(LocalNotificationPublisher.currentRingtone.isPlaying());
        long next = at(day(1), repository.getPrayer(day(1), "Isha").getPrayerTime());
        until("the next day's alarm", () -> alarmMinutes().equals(Collections.singletonList(next / 60000)));

        context.sendBroadcast(shadowOf(shown.deleteIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LocalNotificationPublisher.currentRingtone.isPlaying());
        assertEquals(PrayerFragment.class, follow(shadowOf(shown.contentIntent).getSavedIntent()).currentFragment.getClass());
    }

    /**
     * Today's time while it is ahead, else tomorrow's stored row (its time also in the
     * notification), else none; turning a prayer on again replaces its alarm.
     */
    @Test
    public void theAlarmIsSetForTodayOrFromTomorrowsStoredRow() {
        repository.insertPrayers(Collections.singletonList(prayer(day(1), "Fajr", "00:03")));
        LinkedHashMap<String, String> timings = new LinkedHashMap<>();
        timings.put("Fajr", "00:00");
        timings.put("Asr", "00:01"); // passed, and no row for tomorrow
        timings.put("Isha", "23:59");
        PrayerAdapter adapter = new PrayerAdapter(context, timings, null);
        PrayerAdapter.PrayerViewHolder[] rows = new PrayerAdapter.PrayerViewHolder[3];
        for (int i = 0; i < 3; i++) {
            rows[i] = (PrayerAdapter.PrayerViewHolder) adapter.onCreateViewHolder(new FrameLayout(context), 0);
            adapter.onBindViewHolder(rows[i], i);
            rows[i].itemView.findViewById(R.id.image_prayer_clock).performClick();
        }
        List<Long> expected = Arrays.asList(at(day(0), "23:59") / 60000, at(day(1), "00:03") / 60000);
        until("two alarms", () -> alarmMinutes().equals(expected));

        rows[2].itemView.findViewById(R.id.image_prayer_clock).performClick(); // Isha off
        rows[2].itemView.findViewById(R.id.image_prayer_clock).performClick(); // and on again
        settled();
        assertEquals(expected, alarmMinutes());
        Intent fajr = shadowOf(shadowOf(alarms).getScheduledAlarms().stream()
                .filter(a -> a.triggerAtTime / 60000 == expected.get(1)).findFirst().get().operation).getSavedIntent();
        assertEquals("00:03", fajr.getStringExtra(LocalNotificationPublisher.prayerTimeKey));
    }

    /** Only an alarm that names a prayer that is on, with its time, notifies and is set again. */
    @Test
    public void onlyAPrayerThatIsOnIsNotified() {
        MyApplication.getInstance().getAppComponent().savePrayerList(Collections.singleton("Fajr"));
        repository.insertPrayers(Arrays.asList(prayer(day(1), "Fajr", "05:30"), prayer(day(1), "Asr", "15:40")));
        Intent alarm = new Intent(context, LocalNotificationPublisher.class);

        context.sendBroadcast(new Intent(alarm).putExtra(LocalNotificationPublisher.prayerNameKey, "Asr")
                .putExtra(LocalNotificationPublisher.prayerTimeKey, "15:39"));
        context.sendBroadcast(new Intent(alarm).putExtra(LocalNotificationPublisher.prayerNameKey, "Fajr"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());

        context.sendBroadcast(new Intent(alarm).putExtra(LocalNotificationPublisher.prayerNameKey, "Fajr")
                .putExtra(LocalNotificationPublisher.prayerTimeKey, "05:29"));
        until("the notification", () -> shadowOf(notifications).size() == 1);
        until("Fajr's next alarm", () -> alarmMinutes().equals(Collections.singletonList(at(day(1), "05:30") / 60000)));
    }
}
