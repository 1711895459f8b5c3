/*
 * Lists program genres with their shows. onCreateView binds the views, and setupBottomBar marks
 * the Programs button and starts loadGenres, which runs a FetchTask against the genre endpoint.
 * The listener parses the reply in onResponse and hands it to showGenres in onComplete, or shows
 * an error with a retry button. loadTask is cancelled before a new one starts and in onPause, and
 * onResume restarts it when it was cancelled. Tapping an item relaunches MainActivity with the
 * chosen entry's id.
 */
package com.my.tv.startfmmobile.fragments;

import android.content.Intent;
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
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.adapter.HomeCategoryAdapter;
import com.my.tv.startfmmobile.config.AppConstants;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.config.ResponseParser;
import com.my.tv.startfmmobile.model.BaseModel;
import com.my.tv.startfmmobile.model.ReaderSettings;
import com.my.tv.startfmmobile.net.FetchTask;
import com.my.tv.startfmmobile.net.SpacingItemDecoration;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ProgramsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ProgramsFragment extends Fragment {

    /**
     * Both values are stored under "param1" and "param2", the same keys read back in onCreate().
     */
    public static ProgramsFragment newInstance(String param1, String param2) {
        ProgramsFragment fragment = new ProgramsFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    private MainActivity mainActivity;
    private PageBottomView bottomBar;

    private RecyclerView recyclerView;
    private TextView titleView;

    /**
     * Keeps only the recycler, bottom bar, title, progress bar and error view; the top bar and
     * parent layout are looked up but not stored.
     */
    private void bindViews(View parentView) {
        recyclerView = (RecyclerView) parentView.findViewById(R.id.recycler_main);
        PageTopView topBar = (PageTopView) parentView.findViewById(R.id.page_top_view);
        bottomBar = (PageBottomView) parentView.findViewById(R.id.page_bottom_view);
        LinearLayout llParent = (LinearLayout) parentView.findViewById(R.id.ll_parent);
        titleView = (TextView) parentView.findViewById(R.id.recycler_title);
        progressBar = (ProgressBar) parentView.findViewById(R.id.progressBar);
        errorView = (ErrorView) parentView.findViewById(R.id.error_view);
    }

    /**
     * Besides selecting the Programs button and setting the title, this starts the first genre
     * load, so the request begins as soon as the view is created.
     */
    private void setupBottomBar() {
        bottomBar.setSelected(bottomBar.programsButton);
        titleView.setText(mainActivity.getString(R.string.bottom_bar_programs));
        loadGenres();
    }

    /**
     * genres is written by onResponse and read by onComplete. loadTask keeps the latest fetch so
     * it can be cancelled or restarted. The progress bar and error view are shared by the listener
     * and showGenres.
     */
    private List<BaseModel> genres;
    private HomeCategoryAdapter adapter;
    private AsyncTask<Void, Void, Integer> loadTask;
    private ProgressBar progressBar;
    private ErrorView errorView;

    private void loadGenres() {
        // The query carries the key, user, app and channel ids from AppConstants, plus fixed
        // paging and ordering flags.
        String url = "https://admin.example/analytics/index.php/endpoint/genres/genre_with_shows?key="
                + AppConstants.urlKey + "&user_id=" + AppConstants.urlUserId + "&app_id="
                + AppConstants.urlAppId + "&p=1&limit=10&channel_id=" + AppConstants.urlChannelId
                + "&is_radio=1&custom_order_new=yes&genre_order_new=yes";
        DebugLog.log("home123_url_character", String.valueOf(url));
        // A fetch that is still running is cancelled first, so only the newest request is left
        // running.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }

        // AsyncTask.execute returns the task itself, which is kept in loadTask for the checks
        // here, in onPause and in onResume.
        loadTask = new FetchTask(mainActivity, 11011, url, null, fetchCallback).execute();
    }

    private FetchTask.FetchListener fetchCallback = new FetchTask.FetchListener() {
        @Override
        public void onLoadingStarted() {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(String response) {
            // showGenres shows a null result as no data, and the count logged for it is 0.
            genres = ResponseParser.parseGenres(response);
            DebugLog.log("home123_url_mHashList123", String.valueOf(genres != null ? genres.size() : 0));
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String error) {
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorView.messageView.setText(error);
            // The retry button is made visible here because showGenres hides it in the no-data
            // case. Retry repeats the same request.
            errorView.retryButton.setVisibility(View.VISIBLE);
            errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadGenres();
                }
            });
        }

        @Override
        public void onComplete() {
            showGenres(genres);
        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }
    };

    private HomeCategoryAdapter.HomeCategoryClickListener mHomeCategoryClickListener = new HomeCategoryAdapter.HomeCategoryClickListener() {
        @Override
        public void onItemCancel(HomeCategoryAdapter.HomeCategoryViewHolder viewHolder,
                      RecyclerView.ViewHolder subHolder,
                      int subHolderType, int position, BaseModel model) {
            //Nothing to do
        }

        @Override
        public void onItemClick(HomeCategoryAdapter.HomeCategoryViewHolder viewHolder,
                      RecyclerView.ViewHolder subHolder,
                      int subHolderType, int position, BaseModel model) {
            // Relaunches MainActivity with request code 10, the tapped entry's id, and the
            // activity's current requestedFragment as "data_type". Because of the cast, a clicked
            // model that is not a ReaderSettings throws ClassCastException.
            Intent intent = new Intent(mainActivity, MainActivity.class);
            intent.putExtra("req_frag", 10);
            intent.putExtra("media_id", ((ReaderSettings) model).getId());
            intent.putExtra("data_type", mainActivity.requestedFragment);
            mainActivity.startActivity(intent);
        }
    };

    private void showGenres(List<BaseModel> mHashList) {
        progressBar.setVisibility(View.GONE);
        // A null list shows the no-data message without retry, while an empty but non-null list
        // shows an empty, visible recycler. Each call sets up a new adapter, layout manager and
        // spacing decoration of 0 and 30.
        if (mHashList != null) {
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new HomeCategoryAdapter(mainActivity, mHashList,
                    false, mHomeCategoryClickListener);
            recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
            recyclerView.addItemDecoration(new SpacingItemDecoration(0, 30));
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            errorView.messageView.setText(mainActivity.getString(R.string.str_no_data_found));
            errorView.retryButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any genre fetch still in flight is cancelled before the bottom bar is released, so its
        // callbacks are not left touching this fragment's views; onResume starts it again.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        bottomBar.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        bottomBar.refresh();
        // A reload happens only for a task cancelled in onPause or in loadGenres. A task that
        // finished or failed is left alone, so the list already shown stays.
        if (loadTask != null && loadTask.isCancelled()) {
            loadGenres();
        }
        bottomBar.setSelected(bottomBar.programsButton);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_genre, container, false);
        bindViews(view);
        setupBottomBar();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here because bindViews, setupBottomBar and both listeners go through
        // mainActivity.
        mainActivity = (MainActivity) getActivity();
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }
}
