/*
 * Shows a list of polls fetched from a remote endpoint, with a progress bar, an error view with a
 * retry button, and a bottom bar with its "more" entry selected. onCreateView binds the views and
 * then calls setupBottomView, which starts loadPolls. loadPolls runs a FetchTask with
 * requestCallback. That callback hides the content when loading starts, parses the response into
 * pollItems, and passes them to showPolls in onComplete. On failure, onError shows the message and
 * wires the retry button back to loadPolls. Tapping a poll relaunches MainActivity with the chosen
 * Outline as an extra.
 */
package com.my.tv.startfmmobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.qurankareem.R;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.adapter.CompetitionAdapter;
import com.my.tv.startfmmobile.config.AppConstants;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.config.ResponseParser;
import com.my.tv.startfmmobile.model.BaseModel;
import com.my.tv.startfmmobile.model.Outline;
import com.my.tv.startfmmobile.net.FetchTask;
import com.my.tv.startfmmobile.net.SpacingItemDecoration;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

public class CompetitionFragment extends Fragment {
    /**
     * Set in onCreate and then used as the context for the adapter, the fetch task, the string
     * lookups and the intents, so it must be assigned before onCreateView runs, which the fragment
     * lifecycle ensures.
     */
    private MainActivity mainActivity;
    private PageBottomView pageBottomView;

    //Views
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private LinearLayout containerLayout;
    private ErrorView errorView;

    public CompetitionFragment() {
    }

    /**
     * Both strings go into the arguments bundle under "param1" and "param2", where onCreate reads
     * them back.
     */
    public static CompetitionFragment newInstance(String param1, String param2) {
        CompetitionFragment fragment = new CompetitionFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from onComplete with whatever onResponse parsed. A null or empty list shows the "no
     * data" message with the retry button hidden, instead of the list.
     */
    private void showPolls(List<BaseModel> polls) {
        progressBar.setVisibility(View.GONE);
        if (polls != null && polls.size() > 0) {
            containerLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            CompetitionAdapter competitionAdapter = new CompetitionAdapter(mainActivity,
                    polls, true,
                    new CompetitionAdapter.OnCompetitionClickListener() {
                        @Override
                        public void onItemClick(CompetitionAdapter.CompetitionViewHolder holder,
                                                int position, BaseModel item) {
                            // The item is taken from polls by position rather than from the item
                            // parameter, and cast to Outline, so every element the parser returns
                            // must be an Outline or the tap throws ClassCastException.
                            Outline outline = (Outline) polls.get(position);
                            Intent intent = new Intent(mainActivity, MainActivity.class);
                            // The relaunched activity receives 9 under "req_frag" and the Outline
                            // under "parcebleModel". The Outline must be Parcelable or
                            // Serializable for putExtra to accept it.
                            intent.putExtra("req_frag", 9);
                            intent.putExtra("parcebleModel", outline);
                            mainActivity.startActivity(intent);
                        }
                    });

            recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
            recyclerView.addItemDecoration(new SpacingItemDecoration(0, 50));
            recyclerView.setAdapter(competitionAdapter);
        } else {
            errorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            errorView.messageView.setText(mainActivity.getString(R.string.str_no_data_found));
            errorView.retryButton.setVisibility(View.GONE);
        }
    }

    private void bindViews(View rootView) {
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.recycler_main);

        PageTopView pageTopView = rootView.findViewById(R.id.page_top_view);

        pageBottomView = rootView.findViewById(R.id.page_bottom_view);
        containerLayout = rootView.findViewById(R.id.ll_parent);
        errorView = rootView.findViewById(R.id.error_view);
    }

    /**
     * Selects the "more" button and starts the first load, so the polls are fetched again each
     * time the view is recreated.
     */
    private void setupBottomView() {
        pageBottomView.setSelected(pageBottomView.moreButton);
        loadPolls();
    }

    private void loadPolls() {
        DebugLog.log("home123_url_getHomeData", "getPollData");
        // Shown here and hidden again by either showPolls or onError, whichever path the request
        // takes.
        progressBar.setVisibility(View.VISIBLE);
        String requestUrl = "https://stats.example/analytics/index.php/endpoint/poll/poll_modal_all?key="+ AppConstants.urlKey
                +"&user_id="+ AppConstants.urlUserId+"&type=home&&app_id="+ AppConstants.urlAppId+""
                +"&channel_id="+ AppConstants.urlChannelId+"";
        DebugLog.log("home123_url_PollData123", requestUrl);
        // The fourth argument is null here, and this callback's getHeaders and getRequestBody also
        // both return null.
        FetchTask fetchTask = new FetchTask(mainActivity, 11011,
                requestUrl,
                null, requestCallback);
        fetchTask.execute();
    }

    @Override
    public void onPause() {
        // release here is paired with refresh in onResume, so the bottom bar is refreshed each
        // time the fragment returns to the foreground.
        pageBottomView.release();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        pageBottomView.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_competition, container, false);
        bindViews(rootView);
        setupBottomView();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();

        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    /**
     * Shared by every load of this fragment. onResponse stores the parsed list in pollItems, and
     * onComplete hands it to showPolls. If onComplete runs without a new onResponse, showPolls
     * gets the earlier list or null, and null shows the no-data state.
     */
    private FetchTask.FetchListener requestCallback = new FetchTask.FetchListener() {
        List<BaseModel> pollItems;

        @Override
        public void onLoadingStarted() {
            // Hides any previous list or error while a load is running, including a load started
            // from the retry button.
            containerLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(String s) {
            pollItems = ResponseParser.parsePolls(s);
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String s) {
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // The message is the string FetchTask reports, shown as it is; unlike the no-data
            // case, retry is visible here.
            errorView.messageView.setText(s);
            errorView.retryButton.setVisibility(View.VISIBLE);

            // The listener is set again on every error. A retry goes back through loadPolls and
            // onLoadingStarted, which hide this error view again.
            errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadPolls();
                }
            });
        }

        @Override
        public void onComplete() {
            showPolls(pollItems);
        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }
    };
}
