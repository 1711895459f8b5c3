/*
 * Shows catch-up audio for three days in a list. loadCatchupData builds the channel_catchup
 * request and hands it to FetchTask with loadCallback. Its onResponse parses the reply into
 * catchupByDay under the keys today_catch, yesterday and b4yesterday, and onComplete then shows
 * today's list. The day selector opens a popup whose clicks look up the chosen day's list in the
 * same map and pass it to showCatchupList. Tapping a PageInfo row starts SongService with that
 * row's audio id. The fragment must be hosted by MainActivity, since onCreate casts the host and
 * every later step uses that reference.
 */
package com.my.tv.startfmmobile.fragments;

import android.content.Context;
import android.content.Intent;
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

import ae.admedia.qurankareem.R;

import com.google.common.collect.Maps;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.adapter.CatchupAdapter;
import com.my.tv.startfmmobile.adapter.PopupAdapter;
import com.my.tv.startfmmobile.config.AppConstants;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.config.ResponseParser;
import com.my.tv.startfmmobile.model.BaseModel;
import com.my.tv.startfmmobile.model.PageInfo;
import com.my.tv.startfmmobile.net.FetchTask;
import com.my.tv.startfmmobile.net.SpacingItemDecoration;
import com.my.tv.startfmmobile.services.SongService;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

public class CatchupFragment extends Fragment {


    private MainActivity activity;

    private ProgressBar progressBar;
    private RecyclerView recyclerView;

    private PopupWindow dayPopup;
    private TextView dayText;
    private RelativeLayout daysLayout;
    private PageTopView topView;
    private PageBottomView bottomView;

    /**
     * Filled only in onResponse, so it stays null until the first reply arrives; that is why popup
     * clicks check it before use.
     */
    private HashMap<String, List<BaseModel>> catchupByDay;
    private LinearLayout contentLayout;
    private ErrorView errorView;


    public CatchupFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the fragment arguments under param1 and param2, so they survive the
     * fragment being recreated by the framework.
     */
    public static CatchupFragment newInstance(String param1, String param2) {
        CatchupFragment fragment = new CatchupFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Builds a fresh dropdown on each call, closing any earlier one first so two popups never
     * stack. The popup is as wide as the anchor and is focusable. A click maps the chosen label
     * back to a map key by comparing it with the same string resources used to build the list, so
     * changing one side without the other stops selection working.
     */
    private void showDayPopup(View anchorView, final List<Object> popupList) {

        if (dayPopup != null) {
            dayPopup.dismiss();
        }
        LayoutInflater layoutInflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.layout_popup, null);
        RecyclerView popupRecycler = customView.findViewById(R.id.recycler_popup);

        popupRecycler.setLayoutManager(new LinearLayoutManager(activity));

        dayPopup = new PopupWindow(customView, anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        PopupAdapter adapter = new PopupAdapter(activity, popupList, new PopupAdapter.PopupItemListener() {
            @Override
            public void onItemClick(PopupAdapter.PopupViewHolder item, int position) {

                // Labels are Strings, so this cast holds for the list built in initViews. For
                // example, choosing the yesterday label sets dayText and shows
                // catchupByDay.get("yesterday"). Before any data has loaded the map is null, so
                // only the popup closes.
                String clickText = (String) popupList.get(position);
                DebugLog.log("selected123_clickText", String.valueOf(clickText));
                if (clickText != null) {
                    dayText.setText(clickText);
                    List<BaseModel> pageInfoList;

                    if (clickText.equals(activity.getString(R.string.day_today))) {
                        if (catchupByDay != null) {
                            pageInfoList = catchupByDay.get("today_catch");
                            showCatchupList(pageInfoList);
                        }
                    } else if (clickText.equals(activity.getString(R.string.day_yesterday))) {
                        if (catchupByDay != null) {
                            pageInfoList = catchupByDay.get("yesterday");
                            DebugLog.log("list123_yesterday", String.valueOf(catchupByDay.get("yesterday")));
                            showCatchupList(pageInfoList);
                        } else {
                            dayPopup.dismiss();
                        }
                    } else if (clickText.equals(activity.getString(R.string.day_before_yesterday))) {
                        if (catchupByDay != null) {
                            pageInfoList = catchupByDay.get("b4yesterday");
                            DebugLog.log("list123_b4yesterday", String.valueOf(catchupByDay.get("b4yesterday")));
                            showCatchupList(pageInfoList);
                        } else {
                            dayPopup.dismiss();
                        }
                    } else {
                        dayPopup.dismiss();
                    }
                }

                // Runs after every click whatever branch was taken, so the popup always closes on
                // selection.
                dayPopup.dismiss();
            }
        });
        popupRecycler.setAdapter(adapter);
        if (dayPopup != null && anchorView != null) {
            dayPopup.showAsDropDown(anchorView, 0, 0);

        }
    }

    /**
     * Hides the spinner, then takes one of two paths. A non-empty list gets a new adapter and
     * layout manager on each call. A null or empty list shows the error view with the no-data
     * message and hides the retry button.
     */
    private void showCatchupList(final List<BaseModel> catchupList) {
        progressBar.setVisibility(View.GONE);
        if (catchupList != null && catchupList.size() > 0) {
            contentLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);

            CatchupAdapter adapter = new CatchupAdapter(activity, catchupList, true, new CatchupAdapter.OnCatchupClickListener() {
                @Override
                public void onItemClick(CatchupAdapter.CatchupViewHolder holder, int position, BaseModel item) {

                    // Only PageInfo rows play. The title is written to a static field on
                    // SongService rather than into the intent; only the audio id travels, as the
                    // song_id extra.
                    if (item instanceof PageInfo) {
                        PageInfo info = (PageInfo) item;
                        Intent intent = new Intent(activity, SongService.class);
                        SongService.currentSongTitle = info.getTitleAr();
                        intent.putExtra("song_id", info.getAudioId());
                        activity.startService(intent);
                    }
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(adapter);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            errorView.messageView.setText(activity.getString(R.string.str_no_data_found));
            errorView.retryButton.setVisibility(View.GONE);
        }
    }

    /**
     * Created along with the fragment, so one listener instance serves every reload. Its three
     * list fields hold the latest parse and are read by onComplete, which therefore depends on
     * onResponse having run first for the same request.
     */
    private FetchTask.FetchListener loadCallback = new FetchTask.FetchListener() {
        List<BaseModel> todayList, yesterdayList, beforeYesterdayList;

        @Override
        public void onLoadingStarted() {
            // INVISIBLE rather than GONE keeps the content's space in the layout while the spinner
            // shows.
            contentLayout.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);

        }

        @Override
        public void onResponse(String response) {

            // Each reply replaces the whole map, so a popup choice after a reload sees only the
            // new data.
            catchupByDay = Maps.newHashMap();
            todayList = ResponseParser.parseCatchupList(response, "today_catch");
            yesterdayList = ResponseParser.parseCatchupList(response, "yesterday");
            beforeYesterdayList = ResponseParser.parseCatchupList(response, "b4yesterday");

            catchupByDay.put("today_catch", todayList);
            catchupByDay.put("yesterday", yesterdayList);
            catchupByDay.put("b4yesterday", beforeYesterdayList);
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String errorMessage) {
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorView.messageView.setText(errorMessage);
            errorView.retryButton.setVisibility(View.VISIBLE);
            // The retry button repeats the whole request through loadCatchupData, which reuses
            // this same listener.
            errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadCatchupData();
                }
            });
        }

        @Override
        public void onComplete() {
            progressBar.setVisibility(View.GONE);
            DebugLog.log("list123_onSuccess", String.valueOf("onSuccess"));

            // parseCatchupList must return non-null lists for all three keys, or these
            // size() calls throw.
            DebugLog.log("list123_today_list", String.valueOf(todayList.size()));
            DebugLog.log("list123_yesterday_list", String.valueOf(yesterdayList.size()));
            DebugLog.log("list123_before_yesterday_list", String.valueOf(beforeYesterdayList.size()));
            // Today's list is shown after every load, whatever day the popup last selected;
            // dayText is left as it was.
            showCatchupList(todayList);

        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }
    };

    private void initViews(View view) {

        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recycler_main);
        topView = view.findViewById(R.id.page_top_view);
        bottomView = view.findViewById(R.id.page_bottom_view);
        daysLayout = view.findViewById(R.id.rl_days);
        dayText = view.findViewById(R.id.text_day);
        contentLayout = view.findViewById(R.id.ll_parent);
        errorView = view.findViewById(R.id.error_view);

        recyclerView.addItemDecoration(new SpacingItemDecoration(0, 50));

        // The popup list is rebuilt on each tap from string resources, in today, yesterday,
        // day-before-yesterday order, and showDayPopup compares clicks against exactly these
        // strings.
        daysLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> PopupObjectList = new ArrayList<>();
                PopupObjectList.add(activity.getString(R.string.day_today));
                PopupObjectList.add(activity.getString(R.string.day_yesterday));
                PopupObjectList.add(activity.getString(R.string.day_before_yesterday));
                showDayPopup(v, PopupObjectList);
            }
        });


    }

    /**
     * Runs on every onCreateView, so a recreated view always triggers a fresh fetch.
     */
    private void setupViews() {
        bottomView.setSelected(bottomView.moreButton);
        topView.refresh();

       loadCatchupData();

    }

    private void loadCatchupData() {
        String strLiveUrl;
        DebugLog.log("home123_url_getCatchup", String.valueOf("getHomeData"));
        progressBar.setVisibility(View.VISIBLE);
        // The t parameter is the current time in whole seconds; for example, 1,700,000,000,123 ms
        // becomes 1700000000, so each request URL differs from one made a second earlier. The key,
        // user, app and channel ids all come from AppConstants.
        strLiveUrl = "https://backend.example/analytics/index.php/nand?key=" + AppConstants.urlKey + "&user_id=" + AppConstants.urlUserId + "&app_id=" + AppConstants.urlAppId
                    + "&channel_id=" + AppConstants.urlChannelId + "&scope=audio&action=channel_catchup&"
                    + "&custom_icon=yes&t=" + System.currentTimeMillis() / 1000;

        DebugLog.log("home123_url_getCatchup", String.valueOf(strLiveUrl));
        // No body is passed here, and loadCallback's getRequestBody also returns null.
        new FetchTask(activity, 11011, strLiveUrl, null, loadCallback).execute();
    }

    @Override
    public void onPause() {
        // release here and refresh in onResume are paired across the pause and resume cycle.
        bottomView.release();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        bottomView.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_catchup, container, false);
        initViews(view);
        setupViews();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for all later steps, including initViews and every callback; a host that is not
        // MainActivity fails this cast.
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }

    }


}
