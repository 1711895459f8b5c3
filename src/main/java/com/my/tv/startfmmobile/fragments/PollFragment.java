/*
 * Shows one poll passed in as a Parcelable argument, lists its questions through PollAdapter and
 * posts the chosen answers as a multipart form. onCreate reads the poll, then onCreateView binds
 * the views and lets setupContent choose between the question list and the "no data" error view.
 * Each option the adapter reports overwrites the answer stored for its question id in the shared
 * answers map. The submit button encodes that map to JSON and starts a FetchTask, whose listener,
 * submitCallback, builds the form body from the pollId and submittedData fields captured at click
 * time. A "yes" reply adds the poll id to the settings' submitted-poll set.
 */
package com.my.tv.startfmmobile.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.qurankareem.R;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.MyApplication;
import com.my.tv.startfmmobile.adapter.PollAdapter;
import com.my.tv.startfmmobile.config.AppConstants;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.model.Outline;
import com.my.tv.startfmmobile.net.AppUtils;
import com.my.tv.startfmmobile.net.FetchTask;
import com.my.tv.startfmmobile.net.SpacingItemDecoration;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollFragment extends Fragment {

    private PageTopView pageTopView;
    private PageBottomView pageBottomView;
    private MainActivity activity;

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private LinearLayout listContainer;
    private TextView competitionNameView;
    private ErrorView errorView;
    private TextView submitButton;
    private ProgressBar submitProgressBar;
    /**
     * Null when the fragment was created without arguments or without "param3"; setupContent then
     * shows the error view instead of questions.
     */
    private Outline poll;
    /**
     * Question id to chosen option id, one entry per answered question. Created only in
     * showPollQuestions, so it is null until questions are shown; encodeAnswers turns null into
     * "".
     */
    private HashMap<String, String> answers;

    private AsyncTask<Void, Void, Integer> submitTask;
    /**
     * Written by the click handler before the task starts and read back by
     * submitCallback.getRequestBody, so they must be set before execute() runs.
     */
    private String pollId = "", submittedData = "";

    /**
     * Stays null when the poll has no questions; onComplete checks for that before refreshing.
     */
    private PollAdapter adapter;

    public PollFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @param param3 Parameter 3, the poll to show.
     * @return A new instance of fragment PollFragment.
     */
    public static PollFragment newInstance(String param1, String param2, Parcelable param3) {
        // The poll travels in the arguments Bundle under "param3", and onCreate reads it back
        // under the same key.
        PollFragment fragment = new PollFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        args.putParcelable("param3", param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the host, so this fragment only works inside MainActivity; any other host throws
        // ClassCastException here.
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            String param1 = getArguments().getString("param1");
            String param2 = getArguments().getString("param2");
            // getParcelable gives null when "param3" is absent, which leads to the error branch in
            // setupContent.
            poll = getArguments().getParcelable("param3");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poll, container, false);
        // The views must be bound first, because setupContent reads every field that bindViews
        // fills.
        bindViews(view);
        setupContent();
        return view;
    }

    private void bindViews(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recycler_main);
        pageTopView = view.findViewById(R.id.page_top_view);
        pageBottomView = view.findViewById(R.id.page_bottom_view);
        listContainer = view.findViewById(R.id.ll_parent);
        competitionNameView = view.findViewById(R.id.text_competition_name);
        errorView = view.findViewById(R.id.error_view);
        submitButton = view.findViewById(R.id.btn_submit_poll);
        submitProgressBar = view.findViewById(R.id.progressBar_submit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pollId = poll.getPollId();
                // Snapshots the answers at click time; picks made after this do not reach the
                // request already started.
                submittedData = encodeAnswers(answers);
                // Nothing is sent when the title is empty or the answers encode to "", as an empty
                // answer map does.
                if (!TextUtils.isEmpty(pollId) && !TextUtils.isEmpty(submittedData)) {
                    String url = "https://admin.cdn.example/analytics/index.php/endpoint/poll/poll_submittion?key=" + AppConstants.urlKey + "&user_id=" + AppConstants.urlUserId;
                    // the key is kept out of the log
                    DebugLog.log("home123_url_PollSubmittion123", "https://admin.cdn.example/analytics/index.php/endpoint/poll/poll_submittion?key=***&user_id=" + AppConstants.urlUserId);
                    // Progress, errors and the reply are handled by submitCallback's methods, not
                    // here.
                    submitTask = new FetchTask(activity, 11111, url, null, submitCallback).execute();
                }
            }
        });
    }

    private void setupContent() {

        // Marks the "more" tab in the bottom bar and swaps the default header for the sub-page
        // header.
        pageBottomView.setSelected(pageBottomView.moreButton);
        pageTopView.defaultHeader.setVisibility(View.GONE);
        pageTopView.subPageHeader.setVisibility(View.VISIBLE);

        if (poll != null) {
            // A poll whose id AppUtils.isPollSubmitted reports gets no submit button; otherwise the
            // button is shown.
            if (AppUtils.isPollSubmitted(poll.getPollId())) {
                submitButton.setVisibility(View.GONE);
            } else {
                submitButton.setVisibility(View.VISIBLE);
            }
            competitionNameView.setText(poll.getName());
            // The poll's children are its questions; an empty or null list falls through to the
            // error view inside showPollQuestions.
            showPollQuestions(poll.getChildren());
        } else {
            // No poll at all: the list is hidden and a "no data" message is shown without a retry
            // button, since there is nothing to reload.
            errorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            errorView.messageView.setText(activity.getString(R.string.str_no_data_found));
            errorView.retryButton.setVisibility(View.GONE);
        }
    }

    private void showPollQuestions(List<Outline.OutlineSection> pollQuestions) {
        // The loading spinner is hidden in both branches, so the page never stays in its loading
        // state.
        progressBar.setVisibility(View.GONE);
        // A fresh map each time the questions are shown, so earlier picks are discarded.
        answers = Maps.newHashMap();
        if (pollQuestions != null && pollQuestions.size() > 0) {
            listContainer.setVisibility(View.VISIBLE);
            adapter = new PollAdapter(activity, pollQuestions, new PollAdapter.OnPollActionListener() {
                @Override
                public void onPollAction(PollAdapter.PollViewHolder holder, int position, Outline.OutlineSection section, Outline.OutlineLabel optionModel) {
                    DebugLog.log("answerArray123_optionModel", String.valueOf(optionModel));
                    if(optionModel != null){
                        // put replaces any earlier pick for the same question: choosing option 7
                        // and then option 9 for question 3 leaves {"3":"9"}. A null option model
                        // is ignored.
                        answers.put(optionModel.getQuestionId(), optionModel.getOptionId());
                    }
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.addItemDecoration(new SpacingItemDecoration(0, 50));
            recyclerView.setAdapter(adapter);
        } else {
            errorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            errorView.messageView.setText(activity.getString(R.string.str_no_data_found));
            errorView.retryButton.setVisibility(View.GONE);
        }
    }

    /**
     * Turns question-to-option pairs into a JSON array string, e.g. {"3":"7"} becomes
     * [{"question_id":"3","answer_id":"7"}]. Entry order follows HashMap iteration. A null or empty
     * map, or a JSONException, gives "".
     */
    private String encodeAnswers(HashMap<String, String> answers) {
        String answerArray = "";
        try {
            if (answers != null && !answers.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                // The keys are copied into a list so the loop can index them.
                List<String> keys = Lists.newArrayList(answers.keySet());
                for (int i = 0; i < keys.size(); i++) {
                    String key = keys.get(i);
                    String value = answers.get(key);
                    JSONObject objSave = new JSONObject();
                    objSave.put("question_id", key);
                    objSave.put("answer_id", value);
                    jsonArray.put(objSave);
                }
                // String.valueOf on a JSONArray gives its compact JSON text, the value sent as
                // "submitted_data".
                answerArray = String.valueOf(jsonArray);
                DebugLog.log("answerArray123_", String.valueOf(answerArray));
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return answerArray;
    }

    /**
     * Shared by every submit from this fragment. answer holds the reply's "success" string and
     * stays "" when the reply lacks that key or is not JSON, which onComplete treats as not
     * submitted.
     */
    private FetchTask.FetchListener submitCallback = new FetchTask.FetchListener() {
        String answer = "";

        @Override
        public void onLoadingStarted() {
            // The button is hidden while the request runs, so it cannot be pressed again until
            // onError or onComplete.
            submitProgressBar.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
        }

        @Override
        public void onError(String errorMessage) {
            // A failed request brings the button back so the user can try again, and shows the
            // error text as a toast.
            submitProgressBar.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onResponse(String response) {
            try {
                // Only parses here; all view changes for a reply happen in onComplete.
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("success")) {
                    answer = jsonObject.getString("success");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete() {
            submitProgressBar.setVisibility(View.GONE);
            // After a reply the button stays hidden either way; only a "yes" in any letter case
            // adds the toast and stores the id.
            submitButton.setVisibility(View.GONE);
            if(answer.equalsIgnoreCase("yes")){
                Toast.makeText(activity, activity.getString(R.string.str_submit_successfully), Toast.LENGTH_LONG).show();
                // Reads the stored set of submitted poll ids, adds this one and saves the whole
                // set back.
                Set<String> favouriteIds = MyApplication.getInstance().getSettings().getPollSubmitted();
                favouriteIds.add(pollId);
                MyApplication.getInstance().getSettings().savePollSubmitted(favouriteIds);
                if(adapter != null){
                    // Rebinds every row after the id has been stored.
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public HashMap<String, String> getHeaders() {
            // No extra request headers.
            return null;
        }

        @Override
        public RequestBody getRequestBody() {
            //needed params
            MultipartBody.Builder formBuilder = new MultipartBody.Builder();
            // FORM makes the body multipart/form-data, carrying the two fields below.
            formBuilder.setType(MultipartBody.FORM);
            formBuilder.addFormDataPart("poll_id", pollId);
            formBuilder.addFormDataPart("submitted_data", submittedData);
            return formBuilder.build();
        }
    };
}
