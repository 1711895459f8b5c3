/*
 * Fetches the list of Quran parts from a remote JSON endpoint and shows it in a RecyclerView.
 * onCreateView binds the views and wires the top action button, then setupViews calls loadParts,
 * which cancels a running FetchTask and starts a new one with loadCallback. The callback rebuilds
 * the parts field in onResponse and hands it to showParts in onComplete, or shows the error view
 * with a retry that calls loadParts again. Tapping a part opens MainActivity with that item as an
 * extra.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.qurankareem.R;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.adapter.PdfListAdapter;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.model.BaseModel;
import com.my.tv.startfmmobile.model.BookmarkItem;
import com.my.tv.startfmmobile.net.FetchTask;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.RequestBody;

public class QuranPartsFragment extends Fragment {
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private PageTopView pageTopView;
    private PageBottomView pageBottomView;
    private MainActivity activity;
    private LinearLayout llParent;
    private ErrorView errorView;

    /**
     * Written by onResponse and read by onComplete; it is null until the first response, which
     * showParts treats as no data.
     */
    private List<BaseModel> parts;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public static QuranPartsFragment newInstance(String param1, String param2) {
        QuranPartsFragment fragment = new QuranPartsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A new adapter is built on each call, replacing the previous one.
     */
    private void showParts(List<BaseModel> parts) {
        progressBar.setVisibility(View.GONE);
        if (parts != null && parts.size() > 0) {
            llParent.setVisibility(View.VISIBLE);
            PdfListAdapter pdfListAdapter = new PdfListAdapter(activity , parts, new PdfListAdapter.OnPdfClickListener() {
                @Override
                public void onPdfClick(PdfListAdapter.PdfViewHolder holder, int position, BaseModel pdfModel) {
                    // onResponse only adds BookmarkItem objects, so every row passes this check;
                    // unlike the bookmark list, the current activity is not finished and no
                    // media_id is sent.
                    if (pdfModel instanceof BookmarkItem) {
                        BookmarkItem pdfItem = (BookmarkItem) pdfModel;
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("req_frag", 18);
                        intent.putExtra("parcebleModel", pdfItem);
                        activity.startActivity(intent);
                    }
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(pdfListAdapter);
        } else {
            llParent.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // This branch leaves the retry button as it is, including any listener set by onError.
            errorView.messageView.setText(activity.getString(R.string.str_no_data_found));
        }
    }

    private void bindViews(View rootView) {
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.recycler_main);
        pageTopView = rootView.findViewById(R.id.page_top_view);
        pageBottomView = rootView.findViewById(R.id.page_bottom_view);
        llParent = rootView.findViewById(R.id.ll_parent);
        errorView = rootView.findViewById(R.id.error_view);
        // Shows the top action button, which opens MainActivity with req_frag 30.
        pageTopView.actionButton.setVisibility(View.VISIBLE);
        pageTopView.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("req_frag", 30);
                activity.startActivity(intent);
            }
        });

    }

    /**
     * Holds the last fetch so loadParts can cancel it before starting another.
     */
    private AsyncTask<Void, Void, Integer> loadTask;
    private FetchTask.FetchListener loadCallback = new FetchTask.FetchListener() {
        @Override
        public void onLoadingStarted() {
            llParent.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(String response) {
            DebugLog.log("prayer1234_ss", String.valueOf(response));
            // parts is replaced on each response, and keys missing from an object leave that
            // BookmarkItem field unset. On a JSONException the items parsed so far stay: if
            // element three of five is not an object, parts holds two. A body that is not an array
            // leaves parts empty.
            parts = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    BookmarkItem bookmarkItem = new BookmarkItem();
                    if (jsonObject.has("id")) {
                        bookmarkItem.setId(jsonObject.getString("id"));
                    }
                    if (jsonObject.has("name")) {
                        bookmarkItem.setName(jsonObject.getString("name"));
                    }
                    if (jsonObject.has("url")) {
                        bookmarkItem.setUrl(jsonObject.getString("url"));
                    }
                    parts.add(bookmarkItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String errMessage) {
            llParent.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            errorView.messageView.setText(errMessage);
            // The listener is set again on each error; retrying calls loadParts, which goes
            // through onLoadingStarted again.
            errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadParts();
                }
            });
        }

        @Override
        public void onComplete() {
            showParts(parts);
        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }
    };

    private void setupViews() {
        pageBottomView.setSelected(pageBottomView.prayerButton);
        loadParts();
    }

    private void loadParts() {
        DebugLog.log("prayer123_", "https://content.example/api/get-quran-parts");
        // Only a RUNNING task is cancelled; a PENDING one is left alone.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        // The new task reports through the shared loadCallback, so results from any run update the
        // same parts field.
        loadTask = new FetchTask(activity, 11011, "https://content.example/api/get-quran-parts", null, loadCallback).execute();
    }

    @Override
    public void onPause() {
        pageBottomView.release();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        pageBottomView.refresh();
        pageBottomView.setSelected(pageBottomView.prayerButton);
    }

    public QuranPartsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pdf_list, container, false);
        bindViews(rootView);
        setupViews();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is not a MainActivity; the callbacks use
        // this field for intents and strings.
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            // The argument values are read but not stored.
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }
}
