/*
 * Shows a day-by-day schedule. On view creation it requests the schedule once and parses the reply
 * into a map from date string to items. It then lists the entries whose key equals the current
 * yyyy-MM-dd string. Tapping the day row opens a dropdown of the map's sorted keys, and picking
 * one relabels the row and redisplays that day's items from the same map without a new request.
 * The network listener, the day row and the popup all share scheduleByDay, so the day row does
 * nothing until a parse yields a non-null map. Fetch errors replace the list with an ErrorView
 * whose retry button repeats the request.
 */
package com.my.tv.startfmmobile.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.Lists;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.adapter.CatchupAdapter;
import com.my.tv.startfmmobile.adapter.PopupAdapter;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.config.AppConstants;
import com.my.tv.startfmmobile.config.ResponseParser;
import com.my.tv.startfmmobile.model.BaseModel;
import com.my.tv.startfmmobile.net.AppUtils;
import com.my.tv.startfmmobile.net.FetchTask;
import com.my.tv.startfmmobile.net.SpacingItemDecoration;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import ae.admedia.qurankareem.R;
import okhttp3.RequestBody;

public class ScheduleFragment extends Fragment {

    private MainActivity activity;
    private ProgressBar progressBar;
    private RecyclerView recyclerMain;
    private PageTopView pageTopView;
    private PageBottomView pageBottomView;
    private PopupWindow popupWindow;
    /**
     * Keys are date strings: they are compared with yyyy-MM-dd output and sorted with
     * AppUtils.dateComparator. The map is null until onResponse stores a parsed result, and it
     * stays null if the parser returns null.
     */
    private HashMap<String, List<BaseModel>> scheduleByDay;
    private RelativeLayout daysLayout;
    private TextView dayText;
    private LinearLayout llParent;
    private ErrorView errorView;

    public static ScheduleFragment newInstance(String param1, String param2) {
        ScheduleFragment fragment = new ScheduleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * days holds the sorted date keys widened to List<Object> because PopupAdapter takes that
     * type. Each entry must be a String, since the click handler casts it back.
     */
    private void showDayPopup(final View popUpView, final List<Object> days) {
        // 1. Clean up any existing popup
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        // 2. Inflate the content view
        LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.layout_popup, null);
        RecyclerView recyclerPopup = customView.findViewById(R.id.recycler_popup);

        // 3. Setup RecyclerView and Adapter
        recyclerPopup.setLayoutManager(new LinearLayoutManager(activity));
        // The width matches the anchor row, -2 is the WRAP_CONTENT height, and true makes the
        // popup focusable.
        popupWindow = new PopupWindow(customView, popUpView.getWidth(), -2, true);

        PopupAdapter adapter = new PopupAdapter(activity, days, new PopupAdapter.PopupItemListener() {
            @Override
            public void onItemClick(PopupAdapter.PopupViewHolder holder, int position) {
                // A pick only re-reads the cached map and sends no request. For example, a key
                // equal to the current convertToGmtFour("yyyy-MM-dd") value shows the day_today
                // label, and any other key is shown as written.
                String clickText = (String) days.get(position);
                DebugLog.log("selected123_clickText", String.valueOf(clickText));

                if (clickText != null) {
                    if (clickText.equals(AppUtils.convertToGmtFour("yyyy-MM-dd"))) {
                        dayText.setText(activity.getString(R.string.day_today));
                    } else {
                        dayText.setText(clickText);
                    }

                    // Load data
                    if (scheduleByDay != null) {
                        // A key with no list, or with an empty list, ends in showSchedule's
                        // no-data branch.
                        List<BaseModel> liveCatchUps = scheduleByDay.get(clickText);
                        showSchedule(liveCatchUps);
                    }
                }
                // The popup is dismissed even when the picked entry is null.
                popupWindow.dismiss();
            }
        });

        recyclerPopup.setAdapter(adapter);

        // 4. Show the popup if we have a valid anchor
        if (popupWindow != null && popUpView != null) {
            popupWindow.showAsDropDown(popUpView, 0, 0);
        }
    }

    /**
     * onComplete reads the map that onResponse stored. A null parse result therefore reaches
     * onComplete's no-data branch with the retry button hidden, not onError.
     */
    private FetchTask.FetchListener loadListener = new FetchTask.FetchListener() {

        @Override
        public void onLoadingStarted() {
            // fetchSchedule has already shown the progress bar, so this only hides the content and
            // error views.
            llParent.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(String response) {
            scheduleByDay = ResponseParser.parseSchedule(response);
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }
        @Override
        public void onError(String message) {
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            recyclerMain.setVisibility(View.GONE);
            errorView.messageView.setText(message);
            errorView.retryButton.setVisibility(View.VISIBLE);
            errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry calls only fetchSchedule. The tab selection done in loadContent is not
                    // repeated.
                    fetchSchedule();
                }
            });
        }

        @Override
        public void onComplete() {

            if (scheduleByDay != null) {
                DebugLog.log("hash123_mHashList", String.valueOf(scheduleByDay));

                Date date = new Date();
                // The initial list is the one whose key equals this string. If no key matches,
                // showSchedule receives null and shows the no-data message.
                String selectedDate = AppUtils.convertToGmtFour("yyyy-MM-dd");
                DebugLog.log("hash123_date", String.valueOf(selectedDate));
                List<BaseModel> liveCatchUps = scheduleByDay.get(selectedDate);
                showSchedule(liveCatchUps);
            } else {
                progressBar.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                recyclerMain.setVisibility(View.GONE);
                errorView.messageView.setText(activity.getString(R.string.str_no_data_found));
                errorView.retryButton.setVisibility(View.GONE);
            }
        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }

    };

    /**
     * Used by onComplete and by popup picks. Each call builds a new adapter and layout manager. A
     * null or empty list hides the RecyclerView and shows the no-data text with no retry button.
     */
    private void showSchedule(List<BaseModel> liveCatchUps) {
        progressBar.setVisibility(View.GONE);
        if (liveCatchUps != null && liveCatchUps.size() > 0) {
            llParent.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            recyclerMain.setVisibility(View.VISIBLE);

            // The click listener is empty, so schedule rows only display data.
            CatchupAdapter adapter = new CatchupAdapter(activity, liveCatchUps, false, new CatchupAdapter.OnCatchupClickListener() {
                @Override
                public void onItemClick(CatchupAdapter.CatchupViewHolder holder, int position, BaseModel liveCatchUp) {
                }
            });
            recyclerMain.setLayoutManager(new LinearLayoutManager(activity));
            recyclerMain.setAdapter(adapter);
        } else {
            errorView.setVisibility(View.VISIBLE);
            recyclerMain.setVisibility(View.GONE);
            errorView.messageView.setText(activity.getString(R.string.str_no_data_found));
            errorView.retryButton.setVisibility(View.GONE);
        }
    }

    private void bindViews(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        recyclerMain = view.findViewById(R.id.recycler_main);
        pageTopView = view.findViewById(R.id.page_top_view);
        pageBottomView = view.findViewById(R.id.page_bottom_view);
        daysLayout = view.findViewById(R.id.rl_days);
        dayText = view.findViewById(R.id.text_day);
        llParent = view.findViewById(R.id.ll_parent);
        errorView = view.findViewById(R.id.error_view);
        // The decoration is added while binding, so each inflated RecyclerView gets exactly one.
        recyclerMain.addItemDecoration(new SpacingItemDecoration(0, 50));

        daysLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a schedule is parsed, taps are ignored. The keys are copied into a list,
                // sorted with AppUtils.dateComparator, and then widened to List<Object> for
                // PopupAdapter.
                if (scheduleByDay != null) {
                    Set<String> keys = scheduleByDay.keySet();
                    DebugLog.log("key123_", String.valueOf(keys));
                    ArrayList<String> stringList = Lists.newArrayList(keys);
                    DebugLog.log("key123_stringList", String.valueOf(stringList));
                    Collections.sort(stringList, AppUtils.dateComparator);
                    DebugLog.log("key123_stringList2222", String.valueOf(stringList));
                    List<Object> list = new ArrayList<>();
                    list.addAll(stringList);
                    showDayPopup(v, list);
                }
            }
        });
    }

    /**
     * Marks the schedule tab as selected and clears the bottom-bar selection before the first
     * request. onResume repeats the two selection calls but does not fetch.
     */
    private void loadContent() {
        pageTopView.scheduleTab.setSelected(true);
        pageBottomView.setSelected(null);
        fetchSchedule();
    }

    private void fetchSchedule() {
        DebugLog.log("home123_url_getHomeData", "getHomeData");
        progressBar.setVisibility(View.VISIBLE);

        String url = "https://api.media.example/analytics/index.php/nand?key=" + AppConstants.urlKey
                + "&user_id=" + AppConstants.urlUserId + "&scope=audio&action=get_schedule"
                + "&dcm_info=yes" + "&channel_id=" + AppConstants.urlChannelId
                + "&app_id=" + AppConstants.urlAppId;
        DebugLog.log("home123_url_most_viewed123", url);
        DebugLog.log("home123_url_featured123", url);

        // The task reference is not stored. Its results arrive only through loadListener.
        new FetchTask(activity, 11011, url,
                null, loadListener).execute();
    }

    @Override
    public void onPause() {
        // release runs before super here, and refresh runs after super in onResume, so the two
        // calls bracket the time the fragment is visible.
        pageBottomView.release();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        pageBottomView.refresh();
        pageTopView.scheduleTab.setSelected(true);
        pageBottomView.setSelected(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_schedule, container, false);
        bindViews(v);
        // bindViews must run first, because loadContent and loadListener use the views it assigns.
        loadContent();
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be MainActivity. activity supplies the context, strings
        // and adapter host for everything in this class.
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
}
