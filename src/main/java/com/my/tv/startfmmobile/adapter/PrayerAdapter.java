/*
 * Shows one row per key of a prayer-time map: the Arabic name from AppUtils.getPrayerNameArabic,
 * the time text and a clock icon. The icon's state comes from the prayer set stored in the app
 * settings. Tapping the icon flips the key in that set, saves the set, and then either cancels the
 * key's alarm or starts an AlarmScheduler task. AlarmScheduler turns the HH:mm text into today's
 * epoch time, uses the next day's repository row when that time has passed, and registers a
 * broadcast to LocalNotificationPublisher. Both scheduling and cancelling use the key's hashCode
 * as the request code, which is what ties them together.
 */
package com.my.tv.startfmmobile.adapter;

import ae.admedia.qurankareem.R;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.Lists;

import com.my.tv.startfmmobile.MyApplication;
import com.my.tv.startfmmobile.database.AppRepository;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.model.PrayerModel;
import com.my.tv.startfmmobile.services.LocalNotificationPublisher;
import com.my.tv.startfmmobile.net.AppUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Lists prayers from a key-to-time map, one row per key. Tapping the clock icon toggles the key in
 * the stored submitted set; adding a key schedules an alarm, removing it cancels that alarm.
 */
public class PrayerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private PrayerClickListener listener;
    /**
     * Maps each prayer key to its time text; the row text and the alarm time both come from here.
     */
    private HashMap<String, String> prayerTimes;
    /**
     * Snapshot of the map's keys, taken once in the constructor. Rows follow this list's order,
     * which is the HashMap's iteration order and not time order.
     */
    private List<String> keys;


    //Pass in the items and context
    public PrayerAdapter(Context context, HashMap<String, String> prayerTimes, PrayerClickListener listener) {
        this.context = context;
        this.prayerTimes = prayerTimes;
        this.listener = listener;
        inflater     = LayoutInflater.from(context);
        keys = Lists.newArrayList(prayerTimes.keySet());
    }


    @Override
    public int getItemCount() {
        return prayerTimes.size();
    }


    /**
     * The position is returned as the id; RecyclerView uses it only if setHasStableIds(true) is
     * set.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_prayer, parent, false);
        return new PrayerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PrayerViewHolder) {
            PrayerViewHolder viewHolder = (PrayerViewHolder) holder;
            // The key, not the display name, is what gets stored in settings and hashed into alarm
            // request codes.
            String prayerKey = keys.get(position);
            String prayerName = AppUtils.getPrayerNameArabic(keys.get(position));
            String prayerTime = prayerTimes.get(keys.get(position));

            viewHolder.nameView.setText(prayerName);
            viewHolder.timeView.setText(prayerTime);

            // The set is read on every bind so that a recycled row shows this key's saved state
            // rather than the icon of its previous row.
            Set<String> submittedList = MyApplication.getInstance().getSettings().getPrayerList();
            DebugLog.log("submitt123_111", String.valueOf(submittedList));

            if (submittedList.contains(prayerKey)) {
                viewHolder.clockView.setImageResource(R.drawable.ic_prayer_clock_svg_selected);

            } else {
                viewHolder.clockView.setImageResource(R.drawable.ic_prayer_clock_svg);

            }

            // A tap elsewhere on the row only reports to the listener; the settings set and the
            // alarms change only through the clock icon.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onPrayerToggle(viewHolder, position, prayerKey);

                }
            });

            viewHolder.clockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Lets set alarmnotification here and also change image of clocks
                    Set<String> submittedList = MyApplication.getInstance().getSettings().getPrayerList();
                    DebugLog.log("submitt123_", String.valueOf(submittedList.size()));
                    // The set is read again at click time, so the toggle acts on the saved state
                    // rather than the one seen at bind. The icon is changed directly, without
                    // rebinding the row.
                    if (submittedList.contains(prayerKey)) {
                        viewHolder.clockView.setImageResource(R.drawable.ic_prayer_clock_svg);
                        submittedList.remove(String.valueOf(prayerKey));
                        MyApplication.getInstance().getSettings().savePrayerList(submittedList);
                        // The prayer's alarm is under its own request code, so turning it off
                        // cancels that alarm.
                        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(context,
                                prayerKey.hashCode(), new Intent(context, LocalNotificationPublisher.class), PendingIntent.FLAG_UPDATE_CURRENT));
                    } else {
                        DebugLog.log("submitt123_", "elseee");
                        viewHolder.clockView.setImageResource(R.drawable.ic_prayer_clock_svg_selected);
                        DebugLog.log("submitt123_", String.valueOf(prayerKey));
                        // The key is added and saved before the alarm task runs, so the selected
                        // state is kept even when no alarm ends up scheduled.
                        submittedList.add(String.valueOf(prayerKey));
                        DebugLog.log("submitt123_submittedList11111", String.valueOf(submittedList.size()));
                        MyApplication.getInstance().getSettings().savePrayerList(submittedList);

                        // Scheduling runs in an AsyncTask because a time that has already passed
                        // needs a repository lookup of the next day's row.
                        new AlarmScheduler(position, prayerTime, prayerKey).execute();
                    }
                }
            });
        }
    }


    /**
     * Computes the trigger time off the main thread and registers the alarm. prayerName holds the
     * prayer key passed from the row. timeText may be replaced with the next day's time before the
     * notification extras are built.
     */
    private class AlarmScheduler extends AsyncTask<Void, Void, Void> {
        String timeText, prayerName;
        /**
         * -1 means there is no usable time, and nothing is scheduled then.
         */
        long triggerTime = -1;

        public AlarmScheduler(int index, String time, String prayerName) {
            this.timeText = time;
            this.prayerName = prayerName;
        }


        /**
         * Builds today's epoch millis for an H:mm text using the default Calendar, keeping the
         * current seconds and milliseconds. For example, "05:30" splits into "05" and "30" and
         * sets today at 05:30. Null, text without a colon, or "05:30:00" (three parts) gives -1. A
         * part that is not an integer makes Integer.parseInt throw.
         */
        private long parseTimeMillis(String time) {
            DebugLog.log("cal12121_prayer_time", String.valueOf(time));
            if (time == null) return -1;
            time = time.trim();
            if (!time.contains(":")) return -1;

            String[] split = time.split(":");
            if (split.length != 2) return -1;

            DebugLog.log("cal12121_hour", String.valueOf(split[0]));
            DebugLog.log("cal12121_minute", String.valueOf(split[1]));
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(split[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(split[1]));

            long milliTime = calendar.getTimeInMillis();
            DebugLog.log("cal12121_milliTime", String.valueOf(milliTime));

            return milliTime;
        }


        /**
         * Registers a wake-up alarm at futureInMillis that broadcasts to
         * LocalNotificationPublisher with a random notification id, the prayer key and the time
         * text.
         */
        private void scheduleNotification(String prayerName, String prayerTime, long futureInMillis) {
            Intent alarmIntent = new Intent(context, LocalNotificationPublisher.class);
            // The request code is the prayer's own, so each prayer has one PendingIntent: turning
            // a prayer on again replaces its earlier alarm instead of adding a second one, and
            // FLAG_UPDATE_CURRENT refreshes the extras.
            alarmIntent.putExtra(LocalNotificationPublisher.notificationIdKey, AppUtils.randomInt());
            alarmIntent.putExtra(LocalNotificationPublisher.prayerNameKey, prayerName);
            alarmIntent.putExtra(LocalNotificationPublisher.prayerTimeKey, prayerTime);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, prayerName.hashCode(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            DebugLog.log("onReceive123_futureInMillis", String.valueOf(futureInMillis));
            DebugLog.log("onReceive123_futureInMillis", String.valueOf(DebugLog.formatMillis(futureInMillis, "HH:mm")));
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Versions newer than Lollipop use setAlarmClock, which fires at the exact time and is
            // shown as an upcoming alarm. Versions newer than KitKat use setExact with RTC_WAKEUP,
            // and older ones fall back to plain set.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(futureInMillis, null), pendingIntent);

            else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
            else
                alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A -1 from parsing is always below the current time, so an unparseable time also
            // takes the next-day lookup below.
            long selectedTimeMilli = parseTimeMillis(timeText);
            DebugLog.log("noti11121_selectedTimeMilliLong",String.valueOf(selectedTimeMilli));


            // The current date is formatted as dd-MM-yyyy, the same format used for the next-day
            // date passed to the repository and for parsing totalTime.
            String currentTimeFormat = DebugLog.formatMillis(System.currentTimeMillis(), "dd-MM-yyyy");
            DebugLog.log("noti11121_currentDate", String.valueOf(currentTimeFormat));
            // Example: the text "05:30" checked at 13:00 is in the past. The alarm then comes from
            // the next day's stored row, parsed from "<date> <time>" with the pattern dd-MM-yyyy
            // HH:mm. If no row exists, the time stays -1 and no alarm is set.
            if (System.currentTimeMillis() > selectedTimeMilli) {
                //this prayer time had passed we should add alarm for this prayer from tomorrow selected date
                selectedTimeMilli = -1;
                String nextDate = AppUtils.addDaysToDate(currentTimeFormat, 1);
                DebugLog.log("noti11121_nextDate", String.valueOf(nextDate));
                PrayerModel nextDayPrayerModel = AppRepository.getInstance(context).getPrayer(nextDate, this.prayerName);
                DebugLog.log("noti11121_prayer_name", String.valueOf(this.prayerName));
                DebugLog.log("noti11121_nextDayPrayerModel", String.valueOf(nextDayPrayerModel));
                if (nextDayPrayerModel != null) {
                    String nextDayPrayerDate = nextDayPrayerModel.getPrayerDate();
                    String nextDayPrayerTime = nextDayPrayerModel.getPrayerTime();

                    String totalTime = nextDayPrayerDate + " " + nextDayPrayerTime;
                    DebugLog.log("noti11121_totalTime", String.valueOf(totalTime));
                    selectedTimeMilli = DebugLog.parseDateMillis(totalTime, "dd-MM-yyyy HH:mm");
                    // timeText is replaced so the notification shows the next day's time, which
                    // can differ from today's.
                    timeText = nextDayPrayerTime;


                }

            }
            triggerTime = selectedTimeMilli;
            DebugLog.log("noti11121_notificationTime",  String.valueOf(triggerTime));
            // Here -1 means that today's time had passed, or could not be parsed, and no next-day
            // row was found.
            if (triggerTime != -1) {
                // The notification carries the time of the day the alarm is set for.
                scheduleNotification(prayerName, timeText, triggerTime);

            }
            return null;
        }


    }



    //stores and recycles views as they are scrolled off screen
    public class PrayerViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        private final TextView timeView;
        private final ImageView clockView;


        public PrayerViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.frequency_name);
            timeView = itemView.findViewById(R.id.frequency_time);
            RelativeLayout lyt_card = itemView.findViewById(R.id.item_frequency_card);
            clockView = itemView.findViewById(R.id.image_prayer_clock);

            // Anti-aliasing is set once per holder, not on every bind, because holders are reused
            // across rows.
            AppUtils.setAntiAlias(nameView);
            AppUtils.setAntiAlias(timeView);

        }
    }


    /**
     * Receives the row's holder, its bound position and the prayer key, which is passed as
     * prayerName.
     */
    public interface PrayerClickListener {
        void onPrayerToggle(PrayerViewHolder item, int position, String prayerName);
    }

}
