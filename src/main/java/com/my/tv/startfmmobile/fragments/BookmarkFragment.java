/*
 * Shows the user's stored bookmarks in a RecyclerView and lets them open or delete each one.
 * onCreate stores the host activity and the optional filter argument. onCreateView binds the
 * views, then setupViews starts LoadBookmarksTask, which reads the bookmarks on a background
 * thread and passes them to showBookmarks on the main thread. showBookmarks either builds a
 * PdfBookmarkAdapter whose callbacks reopen MainActivity or delete the bookmark, or shows the
 * error view with a no-data message.
 */
package com.my.tv.startfmmobile.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.my.tv.startfmmobile.adapter.PdfBookmarkAdapter;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.database.AppRepository;
import com.my.tv.startfmmobile.model.BookmarkItem;
import com.my.tv.startfmmobile.model.BookmarkModel;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.ArrayList;
import java.util.List;

public class BookmarkFragment extends Fragment {
    /**
     * Read from ARG_PARAM1 in onCreate; when it is non-empty the task skips the repository and
     * returns an empty list, so the no-data view shows.
     */
    private String filter;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private PdfBookmarkAdapter adapter;
    private PageTopView pageTopView;
    private PageBottomView pageBottomView;
    private MainActivity mainActivity;
    private LinearLayout llParent;
    private ErrorView errorView;


    /**
     * Both strings go into the arguments bundle, but only param1 is kept by onCreate, as the
     * filter.
     */
    public static BookmarkFragment newInstance(String param1, String param2) {
        BookmarkFragment fragment = new BookmarkFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null or empty list goes to the error branch; otherwise a new adapter replaces any earlier
     * one.
     */
    private void showBookmarks(List<BookmarkModel> bookmarks) {
        progressBar.setVisibility(View.GONE);
        if (bookmarks != null && bookmarks.size() > 0) {
            llParent.setVisibility(View.VISIBLE);
            // The adapter is stored in the field so the remove callback can notify it after
            // changing the list it captured.
            adapter = new PdfBookmarkAdapter(mainActivity, bookmarks, new PdfBookmarkAdapter.OnBookmarkActionListener() {
                @Override
                public void onBookmarkClick(PdfBookmarkAdapter.BookmarkViewHolder holder, int position, BookmarkModel pdfBookmarkModel) {
                    // Copies id, name, url and selected page into a BookmarkItem that travels as
                    // the "parcebleModel" extra; the uid is not copied.
                    BookmarkItem bookmarkItem = new BookmarkItem();
                    bookmarkItem.setId(pdfBookmarkModel.getId());
                    bookmarkItem.setName(pdfBookmarkModel.getName());
                    bookmarkItem.setUrl(pdfBookmarkModel.getUrl());
                    bookmarkItem.setCurrentlySelectedPage(pdfBookmarkModel.getCurrentlySelectedPage());
                    DebugLog.log("bookmark123_pdfBookmarkModel_onClick", pdfBookmarkModel);
                    Intent intent = new Intent(mainActivity, MainActivity.class);
                    intent.putExtra("req_frag", 18);
                    intent.putExtra("media_id", "from_bookmark");
                    intent.putExtra("parcebleModel", bookmarkItem);
                    // Starts a new MainActivity with req_frag 18 and media_id "from_bookmark",
                    // then finishes the current one so it leaves the back stack.
                    mainActivity.startActivity(intent);
                    mainActivity.finish();
                }

                @Override
                public void onBookmarkRemove(PdfBookmarkAdapter.BookmarkViewHolder holder, int position, BookmarkModel pdfBookmarkModel) {
                    if (adapter != null) {
                        DebugLog.log("bookmark123_pdfBookmarkModel", pdfBookmarkModel);
                        // Deletes by uid rather than id, then removes the same model from the
                        // local list and redraws the whole list.
                        AppRepository.getInstance(mainActivity).deleteBookmarkByUid(pdfBookmarkModel.getUid());
                        if (adapter != null) {
                            bookmarks.remove(pdfBookmarkModel);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
            recyclerView.setAdapter(adapter);
        } else {
            // The no-data branch also hides the retry button.
            llParent.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            errorView.messageView.setText(mainActivity.getString(R.string.str_no_data_found));
            errorView.retryButton.setVisibility(View.GONE);
        }

    }

    /**
     * Must run before setupViews, which uses these fields straight away.
     */
    private void bindViews(View rootView) {
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.recycler_main);
        pageTopView = rootView.findViewById(R.id.page_top_view);
        pageBottomView = rootView.findViewById(R.id.page_bottom_view);
        llParent = rootView.findViewById(R.id.ll_parent);
        errorView = rootView.findViewById(R.id.error_view);

    }

    /**
     * Selects moreButton here, but onResume runs after onCreateView and selects prayerButton after
     * its refresh.
     */
    private void setupViews() {
        pageTopView.refresh();
        pageBottomView.setSelected(pageBottomView.moreButton);
        loadBookmarks();
    }

    /**
     * Each call starts a new task; an earlier task is not cancelled.
     */
    private void loadBookmarks() {
        new LoadBookmarksTask().execute();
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
        pageBottomView.setSelected(pageBottomView.prayerButton);
    }

    /**
     * doInBackground fills the bookmarks field, and onPostExecute reads it back on the main
     * thread.
     */
    private class LoadBookmarksTask extends AsyncTask<Void, Void, Void> {
        private List<BookmarkModel> bookmarks;

        @Override
        protected Void doInBackground(Void... voids) {
            // Starting from an empty list means a non-empty filter yields an empty list, not null.
            bookmarks = new ArrayList<>();
            // Stored bookmarks are only loaded when no filter was passed
            if (TextUtils.isEmpty(filter)) {
                bookmarks = AppRepository.getInstance(mainActivity).getAllBookmarks();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            showBookmarks(bookmarks);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the spinner and hides the list until showBookmarks decides what to show.
            progressBar.setVisibility(View.VISIBLE);
            llParent.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pdf_bookmark_list, container, false);
        bindViews(rootView);
        setupViews();
        return rootView;
    }

    public BookmarkFragment() {
        // Required empty public constructor
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is not a MainActivity; every callback and
        // the task depend on this field.
        mainActivity = (MainActivity) getActivity();
        if (getArguments() != null) {
            filter = getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

}
