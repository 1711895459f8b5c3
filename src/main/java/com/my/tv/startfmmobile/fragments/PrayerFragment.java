/*
 * Fetches the prayer timetable once the view is created and drives the page from the FetchTask
 * listener loadCallback. onResponse parses the reply into timingsByDate and todayTimings and
 * writes one PrayerModel per stored prayer through AppRepository. onComplete then lists
 * todayTimings with showTimings and calls highlightNextPrayer, which reads the same map. A failed
 * request shows ErrorView, and its retry button calls loadPrayerTimes again. onPause and onResume
 * release and refresh the bottom bar.
 */
package com.my.tv.startfmmobile.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.qurankareem.R;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.adapter.PrayerAdapter;
import com.my.tv.startfmmobile.config.AppConstants;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.database.AppRepository;
import com.my.tv.startfmmobile.model.PrayerModel;
import com.my.tv.startfmmobile.net.AppUtils;
import com.my.tv.startfmmobile.net.FetchTask;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the prayer timetable, stores its days' entries through AppRepository, lists today's, and
 * shows the next prayer whose time is after the current time.
 */
public class PrayerFragment extends Fragment {

    private PageBottomView pageBottomView;
    private MainActivity activity;

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private LinearLayout container;
    private ErrorView errorView;
    private TextView nextNameView, timeView;
    private AsyncTask<Void, Void, Integer> loadTask;

    /**
     * Date string as sent in the reply, mapped to that day's prayer name to time map. It holds
     * only days that had a "timings" object.
     */
    private HashMap<String, HashMap<String, String>> timingsByDate;
    /**
     * Today's prayer name to time map, a LinkedHashMap filled in AppConstants.prayerNames order;
     * highlightNextPrayer relies on that order.
     */
    private HashMap<String, String> todayTimings;

    public PrayerFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PrayerFragment.
     */
    public static PrayerFragment newInstance(String param1, String param2) {
        PrayerFragment fragment = new PrayerFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties this fragment to MainActivity as its host.
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            String param1 = getArguments().getString("param1");
            String param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prayer, container, false);
        // Views are bound before setupContent starts the load, because the load's callbacks use
        // them.
        bindViews(view);
        setupContent();
        return view;
    }

    private void bindViews(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recycler_main);
        PageTopView pageTopView = view.findViewById(R.id.page_top_view);
        pageBottomView = view.findViewById(R.id.page_bottom_view);
        this.container = view.findViewById(R.id.ll_parent);
        errorView = view.findViewById(R.id.error_view);
        TextView titleView = view.findViewById(R.id.text_prayer_name);
        nextNameView = view.findViewById(R.id.text_prayer_age);
        timeView = view.findViewById(R.id.text_prayer_time);
    }

    private void setupContent() {
        // Highlights the prayer tab, then starts the network load right away.
        pageBottomView.setSelected(pageBottomView.prayerButton);

        loadPrayerTimes();
    }

    /**
     * Called from onComplete with todayTimings; a null map, as after a failed first parse, or an
     * empty one shows the "no data" message instead of the list.
     */
    private void showTimings(HashMap<String, String> timings) {
        progressBar.setVisibility(View.GONE);
        if (timings != null && timings.size() > 0) {
            container.setVisibility(View.VISIBLE);
            PrayerAdapter adapter = new PrayerAdapter(activity, timings, new PrayerAdapter.PrayerClickListener() {
                @Override
                public void onPrayerToggle(PrayerAdapter.PrayerViewHolder view, int position, String prayerName) {
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            // The adapter is rebuilt on each load, so a retry replaces the previous list.
            recyclerView.setAdapter(adapter);
        } else {
            container.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            errorView.messageView.setText(activity.getString(R.string.str_no_data_found));
        }
    }

    @Override
    public void onPause() {
        // release here pairs with refresh in onResume.
        pageBottomView.release();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        pageBottomView.refresh();
        // The prayer tab is selected again on every resume, after refresh().
        pageBottomView.setSelected(pageBottomView.prayerButton);
    }

    private void loadPrayerTimes() {
        DebugLog.log("prayer123_", "https://radio.example/api/prayertime");
        // Only a task in the RUNNING state is cancelled before the new one starts; a pending or
        // finished task is left as it is.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = new FetchTask(activity, 11011, "https://radio.example/api/prayertime", null, loadCallback).execute();
    }

    private FetchTask.FetchListener loadCallback = new FetchTask.FetchListener() {
        @Override
        public void onLoadingStarted() {
            // Loading state: the list and the error view are hidden and only the spinner shows.
            container.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }

        @Override
        public void onError(String errorMessage) {
            container.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            errorView.messageView.setText(errorMessage);
            // The retry listener is set on every error and starts a whole new load.
            errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPrayerTimes();
                }
            });
        }

        @Override
        public void onResponse(String response) {
            DebugLog.log("prayer1234_ss", String.valueOf(response));
            // Replaced on every response, so only the latest response's dates are kept.
            timingsByDate = Maps.newHashMap();
            try {
                JSONObject jObj = new JSONObject(response);
                if (jObj.has("data")) {
                    // The payload is nested twice under "data", the inner one a list of days from
                    // today on: {"data":{"data":[{"date":{"date":...},"timings":{...}}, ...]}}. A
                    // missing level makes getJSONObject/getJSONArray throw, and the catch below
                    // swallows it.
                    jObj = jObj.getJSONObject("data");
                    JSONArray days = jObj.getJSONArray("data");

                    // A flat list over all days, one model per kept prayer. For example, three
                    // days with five known names each give 15 models.
                    List<PrayerModel> prayerModelList = new ArrayList<>();
                    for (int d = 0; d < days.length(); d++) {
                        jObj = days.getJSONObject(d);
                        if (jObj.has("date")) {
                            JSONObject dateobj = jObj.getJSONObject("date");
                            if (jObj.has("date")) {
                                // The inner "date" value is used unchanged as the key of
                                // timingsByDate and as each model's date.
                                String currentDate = dateobj.getString("date");
                                // The first day is today's and is the one listed; the days after
                                // it are only stored, for the alarms of the next days.
                                // todayTimings is only replaced here. If parsing stops earlier, it
                                // keeps the value of the previous load (null on the first one),
                                // and onComplete shows that.
                                HashMap<String, String> dayTimings = Maps.newLinkedHashMap();
                                if (d == 0) {
                                    todayTimings = dayTimings;
                                }

                                if (jObj.has("timings")) {
                                    JSONObject currentDatePrayerTiming = jObj.getJSONObject("timings");
                                    // Only names listed in AppConstants.prayerNames and present
                                    // in the response are kept, in prayerNames order, the order of
                                    // the day.
                                    for (int i = 0; i < AppConstants.prayerNames.length; i++) {
                                        if (currentDatePrayerTiming.has(AppConstants.prayerNames[i])) {
                                            PrayerModel prayerModel = new PrayerModel();
                                            prayerModel.setPrayerDate(currentDate);
                                            dayTimings.put(AppConstants.prayerNames[i], currentDatePrayerTiming.getString(AppConstants.prayerNames[i]));
                                            prayerModel.setPrayerName(AppConstants.prayerNames[i]);
                                            prayerModel.setPrayerTime(currentDatePrayerTiming.getString(AppConstants.prayerNames[i]));
                                            prayerModelList.add(prayerModel);
                                        }
                                    }
                                    DebugLog.log("prayer1234_currentDatePrayerTimingList111", String.valueOf(dayTimings));
                                    // A day without "timings" is not stored here. If that day is
                                    // the first, todayTimings is still set to its empty map, and
                                    // showTimings then shows "no data".
                                    timingsByDate.put(currentDate, dayTimings);
                                }
                            }
                        }
                    }
                    DebugLog.log("prayerlist1234_1111", String.valueOf(prayerModelList.size()));
                    // The models are written once, after the loop. An exception earlier in parsing
                    // skips the write, and the list read back is only logged.
                    AppRepository.getInstance(activity).insertPrayers(prayerModelList);
                    List<PrayerModel> storedPrayers = AppRepository.getInstance(activity).getAllPrayers();
                    DebugLog.log("prayerlist1234_22222", String.valueOf(storedPrayers));
                    DebugLog.log("prayerlist1234_2222", String.valueOf(storedPrayers.size()));
                }
            } catch (Exception e) {
                DebugLog.log("prayer1234_ee", String.valueOf(e));
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete() {
            // The list is built first and the next-prayer header after it; both read todayTimings.
            showTimings(todayTimings);
            highlightNextPrayer();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public RequestBody getRequestBody() {
            // No request body is supplied.
            return null;
        }
    };

    /**
     * Shows the first prayer, in the order of the day, whose time AppUtils.isTimeAfter places
     * after now. If none qualify, e.g. after the last prayer of the day, both views keep their
     * previous state.
     */
    private void highlightNextPrayer() {
        DebugLog.log("prayer1234_currentDatePrayerTimingList", String.valueOf(todayTimings));
        if (todayTimings != null && todayTimings.size() > 0) {
            // Keys come out in insertion order because todayTimings is a LinkedHashMap, so the
            // first match below is the earliest prayer of the day.
            List<String> keys = Lists.newArrayList(todayTimings.keySet());
            // Current time as 24-hour "HH:mm", e.g. "13:00", in the same shape as the prayer times
            // it is compared with.
            String currentTime = DebugLog.formatMillis(System.currentTimeMillis(), "HH:mm");
            DebugLog.log("prayer1234_local_time", String.valueOf(currentTime));

            for (int i = 0; i < keys.size(); i++) {
                String currentPrayerName = keys.get(i);
                String currentPrayerTime = todayTimings.get(keys.get(i));
                DebugLog.log("prayer1234_frequency_time", String.valueOf(currentPrayerTime));
                // With times 05:00, 12:20 and 15:40 and now 13:00, the loop passes the first two
                // and stops at 15:40 once isTimeAfter reports it as later.
                if (AppUtils.isTimeAfter(currentPrayerTime, currentTime)) {
                    timeView.setVisibility(View.VISIBLE);
                    nextNameView.setVisibility(View.VISIBLE);
                    timeView.setText(currentPrayerTime);
                    // The stored English key is turned into its Arabic display name only for this
                    // view.
                    nextNameView.setText(AppUtils.getPrayerNameArabic(currentPrayerName));
                    // Stops at the first later prayer, so only one prayer is shown.
                    return;
                }
            }
        }
    }
}
