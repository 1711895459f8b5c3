/*
 * Shows a paged two-column grid of items for either a Catalog or a Note, passed in as the param4
 * argument. initData sets the title and, for those two types only, asks for page 1. loadPage
 * builds the URL from parcelData, cancels a running load and starts a FetchTask with callback.
 * callback parses the reply by catalog type into the shared items list and sets hasMore from
 * whether a full page of 30 came back. Its onComplete either builds the adapter on page 1 or
 * refreshes it on later pages. A scroll listener asks for the next page near the bottom, and
 * onPause cancels a running load that onResume starts again.
 */
package com.my.tv.startfmmobile.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.qurankareem.R;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.MyApplication;
import com.my.tv.startfmmobile.adapter.HomeSubAdapter;
import com.my.tv.startfmmobile.config.AppConstants;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.config.ResponseParser;
import com.my.tv.startfmmobile.model.BaseModel;
import com.my.tv.startfmmobile.model.Catalog;
import com.my.tv.startfmmobile.model.Note;
import com.my.tv.startfmmobile.model.ReaderSettings;
import com.my.tv.startfmmobile.model.UserModel;
import com.my.tv.startfmmobile.net.FetchTask;
import com.my.tv.startfmmobile.net.GridSpacingDecoration;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

public class CategoryFragment extends Fragment implements View.OnClickListener {

    private NestedScrollView scrollView;
    private RecyclerView recyclerView;
    private LinearLayout parentLayout;
    private FrameLayout pagingProgress;
    private PageTopView pageTopView;
    private PageBottomView pageBottomView;
    private ProgressBar progressBar;
    private ErrorView errorView;
    private TextView titleView;
    private HomeSubAdapter adapter;
    private GridSpacingDecoration itemDecoration;
    private UserModel profile;
    /**
     * True only while a page after the first is loading. onComplete or onError clears it, and
     * while it is set the scroll listener starts no further request.
     */
    private boolean loadingMore = false;
    /**
     * Set from the size of the last parsed page: false below 30 items, true at exactly 30 or more.
     * It is reset to false when page 1 starts loading.
     */
    private boolean hasMore;
    private List<BaseModel> items;
    /**
     * The 1-based page currently requested. The scroll listener raises it before loadPage, and
     * onError lowers it again when a later page fails.
     */
    private int page = 1;
    /**
     * The value passed back into loadPage on retry, scroll and resume. For a Note, the value "All"
     * (in any case) is stored as an empty string.
     */
    private String genre = "All";
    /**
     * Filled from the Note's id in initData and sent as genre_id in the Note URL.
     */
    private String genreId = "";
    private int dataType;
    /**
     * The Catalog or Note this screen lists. It decides the URL in loadPage, the parser in
     * onResponse and the title in initData.
     */
    private Parcelable parcelData;

    /**
     * Holds the most recently started load, so loadPage and onPause can cancel it while it runs
     * and onResume can detect that it was cancelled.
     */
    private AsyncTask<Void, Void, Integer> loadTask;
    private MainActivity activity;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    public CategoryFragment() {
        // Required empty public constructor
    }

    /**
     * param3 becomes dataType, where 4 selects the programs button in the bottom bar. param4 must
     * be a Catalog or a Note for anything to load.
     */
    public static CategoryFragment newInstance(String param1, String param2, int dataType, Parcelable data) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        args.putInt("param3", dataType);
        args.putParcelable("param4", data);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the request URL, then starts the fetch. The limit of 30 in both URL forms matches the
     * 30-item threshold that onResponse uses to set hasMore.
     */
    private void loadPage(int page, String genreName) {
        this.page = page;
        String urlPath = "";
        if (parcelData instanceof Note) {
            if (genreName.equalsIgnoreCase("All")) {
                this.genre = "";
            } else {
                this.genre = genreName;
            }

            // The Note URL is built only when the activity's requestedFragment is 31. For any
            // other value urlPath stays an empty string, and that is what FetchTask receives.
            if (activity.requestedFragment == 31) {
                urlPath = "https://cdn.example/analytics/index.php/endpoint/genres/shows_by_genre?key=" +
                        AppConstants.urlKey +
                        "&user_id=" + AppConstants.urlUserId +
                        "&app_id=" + AppConstants.urlAppId +
                        "&genre_id=" + genreId +
                        "&p=" + page +
                        "&limit=" + 30 +
                        "&t=" + System.currentTimeMillis() +
                        "&channel_id=" + AppConstants.urlChannelId +
                        "&is_radio=" + 1 +
                        "&exclusive=no" +
                        "&need_video=no" +
                        "&order_new=no" +
                        "&ended=no" +
                        "&custom_order_new=yes";

            }
        } else if (parcelData instanceof Catalog) {
            // The catalog's endpoint is appended after the base path, followed by &p and &limit,
            // so the endpoint itself carries the start of the query string. Page 2, for example,
            // adds "&p=2&limit=30".
            urlPath = "https://cdn.example/analytics/index.php/" + ((Catalog) parcelData).getEndpoint() +
                    "&p=" + page +
                    "&limit=" + 30;

        }

        DebugLog.log("home123_url_program", urlPath);
        // Only a task in the RUNNING state is cancelled here. Then loadTask is replaced by the new
        // task, which is the one that onPause and onResume later check.
        if ((loadTask != null) && (loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
            loadTask.cancel(true);
        }

        loadTask = new FetchTask(activity, 11011, urlPath, null, callback).execute();
    }

    private FetchTask.FetchListener callback = new FetchTask.FetchListener() {
        @Override
        public void onLoadingStarted() {
            // Page 1 hides the grid, shows the main spinner, clears hasMore and starts a fresh
            // items list. Later pages keep the list and show the paging spinner instead.
            if (page == 1) {
                recyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                hasMore = false;
                items = new ArrayList<>();
            } else {
                pagingProgress.setVisibility(View.VISIBLE);
                loadingMore = true;
            }
        }

        @Override
        public void onResponse(String response) {
            // Every branch appends to the items list created for page 1, so the list grows across
            // pages. If getType() matches none of the listed values, nothing is appended and
            // hasMore keeps its previous value.
            if (parcelData instanceof Catalog) {
                Catalog catalog = (Catalog) parcelData;
                DebugLog.log("home123_url_getType", catalog.getType());
                // getType() must not be null, because equals is called on it.
                if (catalog.getType().equals("resume_watching")) {

                    // A short page ends paging. For example, 12 parsed items set hasMore to false,
                    // while 30 set it to true, so one more request follows even if that page then
                    // comes back empty.
                    if (ResponseParser.parseItemList(response).size() < 30) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }

                    items.addAll(ResponseParser.parseItemList(response));

                } else if (catalog.getType().equals("latest_episode")) {

                    if (ResponseParser.parseLatestEpisodes(response).size() < 30) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }

                    items.addAll(ResponseParser.parseLatestEpisodes(response));

                } else if (catalog.getType().equals("most_watched") ||
                        catalog.getType().equals("custom_carousel") || catalog.getType().equals("favorite_carousel") ||
                        catalog.getType().equals("films") || catalog.getType().equals("plays") ||
                        catalog.getType().equals("original_content") || catalog.getType().equals("most_in_country")) {
                    // Seven catalog types share the show parser, so they produce the same kind of
                    // item.
                    if (ResponseParser.parseShows(response).size() < 30) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }

                    DebugLog.log("home123_url_getType_featureJson", String.valueOf(ResponseParser.parseShows(response).size()));
                    items.addAll(ResponseParser.parseShows(response));
                } else if (catalog.getType().equals("categories") || catalog.getType().equals("custom_categories")) {
                    if (ResponseParser.parseCategories(response).size() < 30) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }

                    items.addAll(ResponseParser.parseCategories(response));
                } else if (catalog.getType().equals("live_channels")) {
                    if (ResponseParser.parseChannelList(response, false).size() < 30) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }

                    items.addAll(ResponseParser.parseChannelList(response, false));
                }
            } else {
                // Any parcelData that is not a Catalog, which here means a Note, is parsed as a
                // list of shows.
                DebugLog.log("data_size123_", ResponseParser.parseShows(response).size());
                if (ResponseParser.parseShows(response).size() < 30) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }

                items.addAll(ResponseParser.parseShows(response));
            }
        }

        @Override
        public RequestBody getRequestBody() {
            // All parameters travel in the URL, so no body and no extra headers are supplied.
            return null;
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        // On page 1 the error replaces the content and offers a retry that reloads page 1 with the
        // current genre. On later pages only the paging spinner, loadingMore and the page number are
        // reset, so the next scroll asks for the failed page again, and the loaded items stay.
        @Override
        public void onError(final String message) {
            if (page == 1) {
                progressBar.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                parentLayout.setVisibility(View.GONE);
                errorView.messageView.setText(message);
                errorView.retryButton.setVisibility(View.VISIBLE);
                errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadPage(1, genre);
                    }
                });
            } else {
                pagingProgress.setVisibility(View.GONE);


                page--;
                loadingMore = false;
            }

        }

        @Override
        public void onComplete() {
            // On page 1 the grid is built from the collected items. On later pages the new items
            // were appended to the same items list that was handed to HomeSubAdapter, so
            // notifyDataSetChanged redraws it.
            if (page == 1) {
                showItems(items);
            } else {
                if (adapter != null) {
                    pagingProgress.setVisibility(View.GONE);
                    loadingMore = false;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Builds a new adapter over the items list each time page 1 completes. A null or empty list
     * instead shows the no-data message with no retry button.
     */
    private void showItems(List<BaseModel> items) {
        progressBar.setVisibility(View.GONE);
        if (items != null && items.size() > 0) {
            parentLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            adapter = new HomeSubAdapter(activity, items, 2,
                    "", true, new HomeSubAdapter.OnItemActionListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder viewHolder, int position, BaseModel item) {
                    // A tap opens MainActivity with req_frag 10, the item's id as media_id and the
                    // activity's requestedFragment as data_type. Every tapped item must be a
                    // ReaderSettings, or the cast throws.
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("req_frag", 10);
                    intent.putExtra("media_id", ((ReaderSettings) item).getId());
                    intent.putExtra("data_type", activity.requestedFragment);
                    activity.startActivity(intent);
                }

                @Override
                public void onItemCancel(RecyclerView.ViewHolder viewHolder, int position, BaseModel item) {

                }
            });

            int spacingPixel = (int) activity.getResources().getDimension(R.dimen.grid_card_bottom_margin);

            // On a repeated page-1 load, the decoration added earlier is removed and one with zero
            // spacing is added. The spacing decoration below is then the only one that carries
            // spacingPixel.
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
                recyclerView.addItemDecoration(new GridSpacingDecoration(2,
                        0, false));
            }

            itemDecoration = new GridSpacingDecoration(2,
                    spacingPixel, false);
            recyclerView.addItemDecoration(itemDecoration);

            // The span of 2 here matches the two columns given to the adapter and to
            // GridSpacingDecoration.
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));

            if (parcelData instanceof Catalog) {
                ((Catalog) parcelData).getType();
            }

            recyclerView.setAdapter(adapter);


        } else {
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorView.messageView.setText(activity.getString(R.string.str_no_data_found));
            errorView.retryButton.setVisibility(View.GONE);
        }
    }

    private void bindViews(View rootView) {
        scrollView = (NestedScrollView) rootView.findViewById(R.id.nested_scroll_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_main);
        parentLayout = (LinearLayout) rootView.findViewById(R.id.ll_parent);
        RelativeLayout parentLayout1 = (RelativeLayout) rootView.findViewById(R.id.rl_parent);

        pagingProgress = (FrameLayout) rootView.findViewById(R.id.fl_paging_progress);
        pageTopView = (PageTopView) rootView.findViewById(R.id.page_top_view);
        pageBottomView = (PageBottomView) rootView.findViewById(R.id.page_bottom_view);
        titleView = (TextView) rootView.findViewById(R.id.text_title);
        TextView genreTitleView = (TextView) rootView.findViewById(R.id.text_genre_title);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        errorView = (ErrorView) rootView.findViewById(R.id.error_view);



        // This runs on every scroll change. A load starts only when items exists, hasMore is true
        // and no page is already loading. onDestroyView removes it from the window's observer.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The scroll view's last child holds all content, so its bottom edge is the full
                // content height measured from the top.
                View view = (View) scrollView.getChildAt(scrollView.getChildCount() - 1);
                if (view != null) {
                    DebugLog.log("pagging123_getChildCount", String.valueOf(view.getBottom()));
                    DebugLog.log("pagging123_getHeight", String.valueOf(scrollView.getHeight()));
                    DebugLog.log("pagging123_getScrollY", String.valueOf(scrollView.getScrollY()));
                    DebugLog.log("pagging123_getScrollY", hasMore + "___" + loadingMore);
                    if (items != null) {
                        if (hasMore) {
                            if (!loadingMore) {
                                // diff is how far the content bottom lies below the visible
                                // bottom. For example, bottom 2000, height 1200 and scrollY 750
                                // give 2000 - 1950 = 50, which is under 100, so the next page is
                                // requested.
                                int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
                                        .getScrollY()));
                                DebugLog.log("pagging123_diff", String.valueOf(diff));
                                // if diff is less than 100 then scroll to bottom, then load more items
                                if (diff < 100) {
                                    page++;
                                    loadPage(page, genre);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the stored user and sets the title from parcelData, then loads page 1. A Note clears
     * genre so that the first load sends no genre name.
     */
    private void initData() {
        profile = MyApplication.getInstance().getSettings().getUserInfo();
        DebugLog.log("fra123_parcelableModel", String.valueOf(parcelData));
        DebugLog.log("fra123_data_type", String.valueOf(dataType));
        // dataType 4 marks the programs button in the bottom bar. onResume repeats this because
        // the bar is refreshed there.
        if (dataType == 4) {
            pageBottomView.setSelected(pageBottomView.programsButton);
        }

        if (parcelData instanceof Catalog) {
            Catalog catalog = (Catalog) parcelData;
            titleView.setText(catalog.getNameAr());

        } else if (parcelData instanceof Note) {
            Note note = (Note) parcelData;
            // The Note's id is used as the genre_id query value, and its name is used as the
            // header text.
            genreId = note.getId();
            genre = "";
            titleView.setText(note.getName());
        } else {
            // Any other parcelData, including null, stops here, so no request is made and the grid
            // stays as the layout defines it.
            return;
        }

        loadPage(1, genre);
    }

    /**
     * A request cancelled here is started again by onResume.
     */
    @Override
    public void onPause() {
        if (pageBottomView != null) {
            pageBottomView.release();
        }
        if ((loadTask != null) && (loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
            loadTask.cancel(true);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();


        pageTopView.refresh();
        // A load cancelled in onPause is started again with the same page and genre, so a page-1
        // reload resets items while a later page appends.
        if ((loadTask != null) && loadTask.isCancelled()) {
            loadPage(page, genre);
        }


        if (pageBottomView != null) {
            pageBottomView.refresh();
        }


        if (dataType == 4) {
            pageBottomView.setSelected(pageBottomView.programsButton);
        }
    }

    @Override
    public void onDestroyView() {
        // Removing the listener from the observer stops scroll changes from calling loadPage after
        // the view is gone.
        scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_single_category, container, false);
        bindViews(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MainActivity, because loadPage reads its requestedFragment and the
        // item clicks start activities from it. dataType and parcelData come from param3 and
        // param4.
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
            dataType = getArguments().getInt("param3");
            parcelData = getArguments().getParcelable("param4");
        }
    }

    @Override
    public void onClick(View view) {

    }
}
