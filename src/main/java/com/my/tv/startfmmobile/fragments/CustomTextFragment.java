/*
 * Loads the station info texts once the view is built and shows either the terms or the privacy
 * text, chosen by the first fragment argument. setupPage starts a FetchTask with apiCallback and
 * keeps it in loadTask; onResponse stores the terms and privacy strings from the data object, and
 * onComplete hides the progress bar and renders the matching string as HTML. contentType is
 * compared with the menu_terms_condition and menu_privacy_policy labels, so newInstance must
 * receive one of those label strings for any text to appear. onPause cancels a running load and
 * onResume starts it again when it had been cancelled.
 */
package com.my.tv.startfmmobile.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ae.admedia.qurankareem.R;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.net.FetchTask;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CustomTextFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CustomTextFragment extends Fragment {

    private MainActivity activity;
    private PageTopView pageTopView;
    private PageBottomView pageBottomView;
    private TextView infoText;
    private ProgressBar progressBar;
    private LinearLayout container;
    /**
     * The menu label from the first argument; onComplete uses it to pick which text to show.
     */
    private String contentType;

    /**
     * The last load started by setupPage, checked by onPause and onResume.
     */
    private AsyncTask<Void, Void, Integer> loadTask;

    public CustomTextFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CustomTextFragment.
     */
    public static CustomTextFragment newInstance(String param1, String param2) {
        // param1 becomes contentType in onCreate and must equal one of the two menu label strings
        // for a text to show.
        CustomTextFragment fragment = new CustomTextFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View v) {
        // Wraps the page content; hidden while a load is running.
        container = v.findViewById(R.id.ll_parent);
        infoText = v.findViewById(R.id.text_info);
        TextView titleLabel = v.findViewById(R.id.text_label);
        progressBar = v.findViewById(R.id.progressBar);
        pageTopView = v.findViewById(R.id.page_top_view);
        pageBottomView = v.findViewById(R.id.page_bottom_view);
    }

    /**
     * Runs from onCreateView and again from onResume after a cancelled load, so each call starts a
     * fresh request on the same callback.
     */
    private void setupPage() {
        pageBottomView.setSelected(pageBottomView.moreButton);
        pageTopView.refresh();

        String url = "https://station.example/" + activity.getString(R.string.channel_alias) + "/getInfo";
        DebugLog.log("home123_url_info", String.valueOf(url));
        loadTask = new FetchTask(activity, 11011, url, null, apiCallback)
                .execute();
    }

    private FetchTask.FetchListener apiCallback = new FetchTask.FetchListener() {

        // These persist across loads, so a response missing a key keeps the text from an earlier
        // load, or the empty string on the first.
        String terms="", privacy="";
        @Override
        public void onLoadingStarted() {
            progressBar.setVisibility(View.VISIBLE);
            // Hides the content while loading so stale text is not shown.
            container.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(String payload) {
            try {
                JSONObject jsonObject = new JSONObject(payload);
                // Only keys under data are read; a missing key leaves the stored string unchanged.
                if (jsonObject.has("data")) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    if (dataObject.has("about_text")) {
                        dataObject.getString("about_text");
                    }
                    if (dataObject.has("terms_text")) {
                         terms = dataObject.getString("terms_text");
                    }
                    if (dataObject.has("privacy_text")) {
                        privacy = dataObject.getString("privacy_text");
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onError(String errString) {

        }

        @Override
        public void onComplete() {
            // Shows the content again, whether or not a text was found.
            progressBar.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);

            // The compare uses labels from the current resources, so contentType must come from
            // the same locale; if it matches neither, infoText keeps its layout text.
            if (contentType.equals(activity.getString(R.string.menu_terms_condition))) {
                // Html.fromHtml turns the markup in the text into styled spans.
                infoText.setText((Html.fromHtml(terms)));
            } else if (contentType.equals(activity.getString(R.string.menu_privacy_policy))) {
                infoText.setText((Html.fromHtml(privacy)));
            }
        }

        @Override
        public RequestBody getRequestBody() {
            // A plain request with no body and no extra headers.
            return null;
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }
    };

    @Override
    public void onPause() {
        // Only a task still running is cancelled; onResume checks isCancelled to restart it.
        if ((loadTask != null) && (loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
            loadTask.cancel(true);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the bottom bar each time the page returns to the front.
        pageBottomView.refresh();
        // A load that onPause cancelled starts again.
        if (loadTask != null && loadTask.isCancelled()) setupPage();
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View contentView =  inflater.inflate(R.layout.fragment_custom_text, container, false);
        // bindViews must run before setupPage, since the load and its callback use the views it
        // assigns.
        bindViews(contentView);
        setupPage();

        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            // Read in onCreate so contentType is set before onCreateView starts the load.
            contentType = getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }
}
