/*
 * Loads a list of posts, treats each one as a day entry, and shows one entry at a time in a list
 * with a drop-down to pick another. loadHomeData starts a FetchTask with apiCallback; onResponse
 * parses the payload into days, and onComplete selects index 0. selectDay puts the chosen entry's
 * title in the filter label and hands a one-item list to showSongs, which builds the adapter;
 * tapping that item starts SongService with its play id. On error the error view shows the
 * message, and its retry button runs loadHomeData again.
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

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.adapter.EventAdapter;
import com.my.tv.startfmmobile.adapter.PopupAdapter;
import com.my.tv.startfmmobile.config.AppConstants;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.config.ResponseParser;
import com.my.tv.startfmmobile.model.BaseModel;
import com.my.tv.startfmmobile.model.DocumentInfo;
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

/**
 * Expects to be hosted by MainActivity: onCreate casts the host to it, and adapters, strings and
 * the service start all go through that reference.
 */
public class EventFragment extends Fragment {

    private MainActivity activity;

    private PageTopView pageTopView;
    private PageBottomView pageBottomView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ErrorView errorView;
    private LinearLayout contentLayout;

    private RelativeLayout dayFilter;
    private TextView dayText;
    private PopupWindow dayPopup;
    /**
     * Parsed items from the last response; null until the first response, and the day drop-down
     * stays closed while it is null.
     */
    List<BaseModel> days;

    public EventFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment EventFragment.
     */
    public static EventFragment newInstance(String param1, String param2) {
        EventFragment fragment = new EventFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same drop-down as the category picker: any open popup is dismissed first, and the new one
     * matches the anchor's width and opens below it.
     */
    private void showDayPopup(final View anchorView, final List<Object> items) {
        if (dayPopup != null) {
            dayPopup.dismiss();
        }
        LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popView = inflater.inflate(R.layout.layout_popup, null);
        RecyclerView recyclerView = (RecyclerView) popView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        dayPopup = new PopupWindow(popView, anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        PopupAdapter popupAdapter = new PopupAdapter(activity, items, new PopupAdapter.PopupItemListener() {
            @Override
            public void onItemClick(PopupAdapter.PopupViewHolder holder, int position) {
                // Only DocumentInfo entries select a day, and a tap on anything else just closes
                // the popup. position also indexes days, because the popup list is a copy of days
                // in the same order.
                if (items.get(position) instanceof  DocumentInfo) {
                    selectDay(position);
                }
                dayPopup.dismiss();
            }
        });
        recyclerView.setAdapter(popupAdapter);

        if (dayPopup != null && anchorView != null) {
            dayPopup.showAsDropDown(anchorView, 0, 0);
        }
    }

    /**
     * Gets the one-entry list built by selectDay; a null or empty list shows the no-data message
     * with the retry button hidden.
     */
    private void showSongs(List<BaseModel> songs) {
        progressBar.setVisibility(View.GONE);
        if ((songs != null) && (songs.size() > 0)) {
            contentLayout.setVisibility(View.VISIBLE);
            EventAdapter itemAdapter = new EventAdapter(activity, songs, true, new EventAdapter.OnEventClickListener() {
                @Override
                public void onItemClick(EventAdapter.EventViewHolder holder, int position, BaseModel item) {
                    if (item instanceof DocumentInfo) {
                        DocumentInfo album = (DocumentInfo) item;
                        // The play id goes in the song_id extra, while the title is set on the
                        // static SongService.currentSongTitle before the service starts.
                        Intent intent = new Intent(activity, SongService.class);
                        intent.putExtra("song_id", album.getPlayId());
                        SongService.currentSongTitle = album.getTitle();
                        activity.startService(intent);
                    }
                }
            });
            // The layout manager and adapter are replaced on each call, so switching days rebuilds
            // the list.
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            // Adds 50 of vertical spacing between list items, once for the list.
            if (recyclerView.getItemDecorationCount() < 1) recyclerView.addItemDecoration(new SpacingItemDecoration(0, 50));
            recyclerView.setAdapter(itemAdapter);
        } else {
           // selectDay hides the error view before calling here, so only this branch shows it.
           contentLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorView.messageView.setText(activity.getString(R.string.str_no_data_found));
            errorView.retryButton.setVisibility(View.GONE);
        }
    }

    private void bindViews(View v) {
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_main);
        pageTopView = (PageTopView) v.findViewById(R.id.page_top_view);
        pageBottomView = (PageBottomView) v.findViewById(R.id.page_bottom_view);
        contentLayout = (LinearLayout) v.findViewById(R.id.ll_parent);
        errorView = (ErrorView) v.findViewById(R.id.error_view);

        dayFilter = (RelativeLayout) v.findViewById(R.id.rl_days);
        dayText = (TextView) v.findViewById(R.id.text_day);

        dayFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap does nothing until the first response has set days.
                if (days != null) {
                    List<Object> dayObjects = new ArrayList<>();
                    // Copied into a List<Object> because the popup adapter takes Objects; the
                    // order matches days, so popup positions line up with it.
                    dayObjects.addAll(days);
                    showDayPopup(view, dayObjects);
                }
            }
        });
    }

    /**
     * type is an index into days: onComplete passes 0 to show the first entry, and the popup
     * passes the tapped position. An entry that is not a DocumentInfo leaves the list and label as
     * they were.
     */
    private void selectDay(int type) {
        progressBar.setVisibility(View.GONE);
        if ((days != null) && (days.size() > 0)) {
            contentLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            dayFilter.setVisibility(View.VISIBLE);
            List<BaseModel> filteredList = new ArrayList<>();
            BaseModel baseItem = days.get(type);
            if (baseItem instanceof DocumentInfo) {
                DocumentInfo dayItem = (DocumentInfo) baseItem;
                dayText.setText(dayItem.getTitle());
                filteredList.add(dayItem);
                showSongs(filteredList);
            }
        } else {
            // With no days, the filter and list are hidden and the no-data message shows with
            // retry hidden.
            dayFilter.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorView.messageView.setText(activity.getString(R.string.str_no_data_found));
            errorView.retryButton.setVisibility(View.GONE);
        }
    }

    /**
     * Highlights the more button, refreshes the top bar and starts the first load; the views must
     * already be set by bindViews.
     */
    private void setupPage() {
        pageBottomView.setSelected(pageBottomView.moreButton);
        pageTopView.refresh();

        loadHomeData();
    }

    /**
     * Also run by the retry button, so it shows the progress bar itself at once.
     */
    private void loadHomeData() {
        DebugLog.log("home123_url_getHomeData", "getHomeData");
        progressBar.setVisibility(View.VISIBLE);
        // Query values come from AppConstants; page=1 with limit=1000 asks for up to 1000 posts in
        // one page, and category_id is fixed.
        String url = "https://cms.example/analytics/index.php/nand?key="+AppConstants.urlKey+"&user_id="
                +AppConstants.urlUserId+"&scope=mango_cms&action=posts&page=1&limit=1000"
                +"&need_audio_playback=yes&all=yes&channel_id="+AppConstants.urlChannelId
                +"&app_id="+AppConstants.urlAppId+"&category_id=158";
        DebugLog.log("home123_url_featured123", String.valueOf(url));

        new FetchTask(activity, 11011, url, null, apiCallback)
                .execute();
    }

    private FetchTask.FetchListener apiCallback = new FetchTask.FetchListener() {

        @Override
        public void onLoadingStarted() {
            // Hides content and any earlier error while the request runs.
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(String payload) {
            // days is replaced on every response, so an empty result clears the previous list and
            // selectDay then shows no data.
            List<BaseModel> items = ResponseParser.parseItemList(payload);
            days = items;
        }

        @Override
        public void onError(String errString) {
            contentLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            errorView.messageView.setText(errString);
            // A new listener replaces the old one on each error, so retry always reruns
            // loadHomeData.
            errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadHomeData();
                }
            });
        }

        @Override
        public void onComplete() {
            // Shows the first entry after each load, so a reload resets the chosen day.
            selectDay(0);
        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }
    };

    @Override
    public void onPause() {
        // Releases the bottom bar on pause; onResume refreshes it again.
        pageBottomView.release();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        pageBottomView.refresh();
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View contentView = inflater.inflate(R.layout.fragment_event, container, false);
        // bindViews must run before setupPage, since the load and its callbacks use the views it
        // assigns.
        bindViews(contentView);
        setupPage();

        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before onCreateView, so the views and callbacks can use it.
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }
}
