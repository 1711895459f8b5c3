/*
 * When an alarm broadcast carries a prayer name and time, and that name is in the settings prayer
 * list, onReceive posts a high-priority notification, plays the default ringtone for at most 60
 * seconds and starts PrayerAlarmTask. The task looks up the same prayer for tomorrow in
 * AppRepository on a background thread. It then schedules an alarm that sends this receiver the
 * next broadcast, so each prayer's alarms form a daily chain. The playing ringtone is kept in a
 * static field, which LocalNotificationDelete reads to stop it when the notification is cleared.
 */
package com.my.tv.startfmmobile.services;

import ae.admedia.qurankareem.R;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.MyApplication;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.database.AppRepository;
import com.my.tv.startfmmobile.model.PrayerModel;
import com.my.tv.startfmmobile.net.AppUtils;

import java.util.Calendar;

public class LocalNotificationPublisher extends BroadcastReceiver {

    /**
     * Extra keys shared by scheduleAlarm, which writes them, and onReceive, which reads them;
     * renaming one breaks the chain.
     */
    public static String notificationIdKey = "notification-id";
    public static String prayerNameKey = "notification_prayer_name";
    public static String prayerTimeKey = "notification_prayer_time";

    /**
     * Static so that LocalNotificationDelete and the delayed stop below reach the same instance;
     * it holds only the most recent ringtone, since each notification overwrites it.
     */
    public static Ringtone currentRingtone;

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.log("onReceive123_ww", "onReceivewwwwww");
        String prayerName = intent.getStringExtra(prayerNameKey);
        String prayerTime = intent.getStringExtra(prayerTimeKey);

        DebugLog.log("onReceive123_prayer_name", String.valueOf(prayerName));
        DebugLog.log("onReceive123_prayer_time", String.valueOf(prayerTime));

        // Without both extras, nothing is shown or rescheduled.
        if (prayerName != null && prayerTime != null) {

            // Only prayers in the settings list are announced; for any other prayer the task is
            // not started either, so no further alarm is set for it here.
            if (MyApplication.getInstance().getSettings().getPrayerList().contains(prayerName)) {

                DebugLog.log("onReceive123_ifff","ifff");

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {

                    String channelId = context.getString(R.string.default_notification_channel_id);

                    Intent prayerScreenIntent = new Intent(context, MainActivity.class);
                    // CLEAR_TOP brings an existing MainActivity forward and removes the activities
                    // above it; the activity is launched with req_frag 11 as an extra.
                    prayerScreenIntent.putExtra("req_frag", 11);
                    prayerScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // Request code 0 with UPDATE_CURRENT means every prayer notification shares
                    // this one PendingIntent, updated in place with the newest extras.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, prayerScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    Intent deleteIntent = new Intent(context, LocalNotificationDelete.class);


                    // Sent when the user clears the notification, which lets
                    // LocalNotificationDelete stop the ringtone early.
                    PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
                    builder.setSmallIcon(R.drawable.ic_icon_notification);
                    builder.setContentTitle(context.getString(R.string.app_name));
                    // The text is the common string, the Arabic prayer name and the time,
                    // separated by spaces; for "Fajr" at "05:12" it ends with Fajr's Arabic name
                    // followed by "05:12".
                    builder.setContentText(context.getString(R.string.str_notification_common_text) + " " + AppUtils.getPrayerNameArabic(prayerName) + " " + prayerTime);

                    builder.setAutoCancel(true);
                    builder.setContentIntent(pendingIntent);
                    builder.setDeleteIntent(deletePendingIntent);
                    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    builder.setAutoCancel(true);
                    // Channels exist only from Android O onward; creating one with an existing id
                    // does not duplicate it, so this can run on every broadcast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                        channel.setBypassDnd(true);
                        notificationManager.createNotificationChannel(channel);
                    }
                    // A random id, unlike the fixed id in MyFirebaseMessagingService, means a new
                    // prayer notification usually sits beside earlier ones instead of replacing
                    // them.
                    notificationManager.notify(AppUtils.randomInt(), builder.build());

                    currentRingtone = AppUtils.getDefaultRingtone(context);
                    // Play the ringtone if one is available
                    if (currentRingtone != null) {
                        currentRingtone.play();
                        // Stop the ringtone after 60 seconds
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                currentRingtone.stop();
                            }
                        }, 60000); // 60 seconds in milliseconds

                    }


                }


                // Runs after the notification on AsyncTask's background executor, so onReceive
                // returns without waiting for the database.
                new PrayerAlarmTask(context, prayerTime, prayerName).execute();


            }


        }

    }


    /**
     * Silences lint's warning about an AsyncTask inner class holding a Context.
     */
    @SuppressLint("StaticFieldLeak")
    private class PrayerAlarmTask extends AsyncTask<Void, Void, Void> {

        Context context;
        String prayerTime;
        String prayerName;

        /**
         * -1 marks that no next time was found.
         */
        long notificationMillis = -1;

        public PrayerAlarmTask(Context context, String prayerTime, String prayerName) {
            this.context = context;
            this.prayerTime = prayerTime;
            this.prayerName = prayerName;
        }

        /**
         * Turns "HH:mm" into today's time in milliseconds, keeping the current seconds and
         * milliseconds; for "05:12" it gives today at 05:12 plus the present second. A string that
         * does not split into exactly two parts gives -1, and non-numeric parts throw
         * NumberFormatException.
         */
        private long parseTimeToMillis(String timeStr) {
            // Extract hours and minutes from the time string

            DebugLog.log("cal12121_prayer_time", String.valueOf(timeStr));

            if (timeStr != null && timeStr.contains(":")) {
                String[] parts = timeStr.trim().split(":");
                if (parts.length == 2) {
                    DebugLog.log("cal12121_hour", String.valueOf(parts[0]));
                    DebugLog.log("cal12121_minute", String.valueOf(parts[1]));
                    int hour = Integer.parseInt(parts[0]);
                    int minute = Integer.parseInt(parts[1]);
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    long milliTime = calendar.getTimeInMillis();
                    DebugLog.log("cal12121_milliTime", String.valueOf(milliTime));
                    return milliTime;
                }
            }
            return -1;
        }

        /**
         * The request code is the prayer's own, the same as PrayerAdapter's. PendingIntent
         * matching ignores extras, so each prayer has one alarm, which the next one replaces.
         */
        private void scheduleAlarm(String name, String time, long futureInMillis) {

            Intent alarmIntent = new Intent(context, LocalNotificationPublisher.class);
            alarmIntent.putExtra(notificationIdKey, AppUtils.randomInt());
            alarmIntent.putExtra(prayerNameKey, name);
            alarmIntent.putExtra(prayerTimeKey, time);

            PendingIntent mAlarmSender = PendingIntent.getBroadcast(context, name.hashCode(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            DebugLog.log("onReceive123_futureInMillis", String.valueOf(futureInMillis));
            DebugLog.log("onReceive123_futureInMillis", String.valueOf(DebugLog.formatMillis(futureInMillis, "HH:mm")));

            // From API 22 the alarm is set as an alarm clock with no show intent, and from M it is
            // also set with setExactAndAllowWhileIdle so that it can fire during Doze; both calls
            // use the same PendingIntent.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                AlarmManager.AlarmClockInfo alarmInfo = new AlarmManager.AlarmClockInfo(futureInMillis, null);
                AlarmManager alarm = (AlarmManager) (context.getSystemService(Context.ALARM_SERVICE));

                if (alarm != null) {

                    alarm.setAlarmClock(alarmInfo, mAlarmSender);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, futureInMillis, mAlarmSender);
                    }

                }
            } else {
                AlarmManager am;

                am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                if (am != null) {
                    // API 20 and 21 use setExact; API 19 and below use plain set.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        am.setExact(AlarmManager.RTC_WAKEUP, futureInMillis, mAlarmSender);

                    }else
                        am.set(AlarmManager.RTC_WAKEUP, futureInMillis, mAlarmSender);
                }


            }


        }


        @Override
        protected Void doInBackground(Void... voids) {


            long selectedTimeMilliLong = parseTimeToMillis(prayerTime);
            DebugLog.log("noti11121_selectedTimeMilliLong", String.valueOf(selectedTimeMilliLong));

            // Today's date in "dd-MM-yyyy" form, moved one day ahead by addDaysToDate so the
            // lookup finds tomorrow's row.
            String currentDate = DebugLog.formatMillis(System.currentTimeMillis(), "dd-MM-yyyy");
            DebugLog.log("noti11121_currentDate", String.valueOf(currentDate));

            String nextDate = AppUtils.addDaysToDate(currentDate, 1);
            DebugLog.log("noti11121_nextDate", String.valueOf(nextDate));

            // Runs on the task's background thread, off the main thread that onReceive uses.
            PrayerModel nextDayPrayerModel = AppRepository.getInstance(context).getPrayer(nextDate, prayerName);


            DebugLog.log("noti11121_prayer_name", String.valueOf(prayerName));
            DebugLog.log("noti11121_nextDayPrayerModel", String.valueOf(nextDayPrayerModel));


            if (nextDayPrayerModel != null) {

                String totalTime = nextDayPrayerModel.getPrayerDate() + " " + nextDayPrayerModel.getPrayerTime();

                DebugLog.log("noti11121_totalTime", String.valueOf(totalTime));
                // The row's date and time are joined as "dd-MM-yyyy HH:mm" and parsed into the
                // next alarm's epoch milliseconds.
                notificationMillis = DebugLog.parseDateMillis(totalTime, "dd-MM-yyyy HH:mm");
                // The next notification shows the next day's time.
                prayerTime = nextDayPrayerModel.getPrayerTime();

            }


            DebugLog.log("noti11121_notificationTime", String.valueOf(notificationMillis));
            // If tomorrow has no stored row, no alarm is set, and this prayer's chain stops until
            // something else schedules it.
            if (notificationMillis != -1) {
                scheduleAlarm(prayerName, prayerTime, notificationMillis);
            }


            return null;
        }

    }


}
