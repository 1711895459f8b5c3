/*
 * Searches audio content by typed text within a chosen category. On view creation it loads the
 * category list, puts an All entry first and reveals the search section. Each later edit of the
 * search box requests results for the current text and category, and cancels a still-running
 * request first. Results come back as a map of item lists shown through CategoryAdapter. Tapping
 * an item either reopens MainActivity for a media id or starts SongService for a song. query,
 * categoryId and searchTask are shared by the text watcher, the category popup and both retry
 * buttons, so every path repeats the latest filter.
 */
package com.my.tv.startfmmobile.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.Maps;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.adapter.CategoryAdapter;
import com.my.tv.startfmmobile.adapter.PopupAdapter;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.config.AppConstants;
import com.my.tv.startfmmobile.config.ResponseParser;
import com.my.tv.startfmmobile.model.BaseModel;
import com.my.tv.startfmmobile.model.DocumentInfo;
import com.my.tv.startfmmobile.model.Note;
import com.my.tv.startfmmobile.model.ReaderSettings;
import com.my.tv.startfmmobile.net.FetchTask;
import com.my.tv.startfmmobile.net.SpacingItemDecoration;
import com.my.tv.startfmmobile.services.SongService;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ae.admedia.qurankareem.R;
import okhttp3.RequestBody;

public class SearchFragment extends Fragment {

    private MainActivity activity;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private PageTopView pageTopView;
    private PageBottomView pageBottomView;
    private PopupWindow popupWindow;
    /**
     * Holds the category fetch first and then the latest search. loadSearchResults cancels it only
     * while it is RUNNING, and clearing the text cancels it unconditionally.
     */
    private AsyncTask<Void, Void, Integer> searchTask;
    private LinearLayout liveSection;
    private HashMap<String, List<BaseModel>> searchResults;
    private RelativeLayout categoryLayout;
    private TextView categoryText;

    private EditText searchInput;
    private TextView queryText;
    /**
     * An empty string means no category filter. Choosing All also maps to an empty string here.
     */
    private String categoryId = "";
    /**
     * Updated only by the text watcher. loadSearchResults sends nothing while it is empty.
     */
    private String query = "";
    private ErrorView errorView;
    /**
     * Stays null until the category response arrives. After that it holds Note entries with All
     * first, or it is empty when no categories were parsed.
     */
    private List<Object> categories;

    public static SearchFragment newInstance(String param1, String param2) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every entry in items must be a Note, because the click handler casts it.
     */
    private void showCategoryPopup(View view, List<Object> items) {
        // 1. Dismiss any existing popup
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        // 2. Inflate the popup layout
        LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.layout_popup, null);
        RecyclerView recyclerPopup = customView.findViewById(R.id.recycler_popup);

        // 3. Setup RecyclerView
        recyclerPopup.setLayoutManager(new LinearLayoutManager(activity));

        // 4. Create the PopupWindow
        popupWindow = new PopupWindow(customView, view.getWidth(), -2, true);

        // 5. Setup the adapter
        PopupAdapter adapter = new PopupAdapter(activity, items, new PopupAdapter.PopupItemListener() {
            @Override
            public void onItemClick(PopupAdapter.PopupViewHolder holder, int position) {
                // Every item must be a Note. The id is used as the category id and the name
                // as the visible label.
                Note category = (Note) items.get(position);

                if (category != null) {
                    DebugLog.log("selected123_clickText", String.valueOf(category.getId()));
                    categoryText.setText(category.getName());
                    // The stored query is passed, so picking a category reruns the current search.
                    // With empty text the label still changes but no request is sent.
                    loadSearchResults(1, category.getId(), query);
                }
                popupWindow.dismiss();
            }
        });

        recyclerPopup.setAdapter(adapter);

        // 6. Show the popup safely
        if (popupWindow != null && view != null) {
            popupWindow.showAsDropDown(view, 0, 0);
        }
    }

    private FetchTask.FetchListener homeListener = new FetchTask.FetchListener() {

        @Override
        public void onLoadingStarted() {
            liveSection.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(String response) {
            // A new list is built on each response. If no categories were parsed, it stays empty
            // and no All entry is added.
            categories = new ArrayList<Object>();
            List<BaseModel> categoryList = ResponseParser.parseCategories(response);

            if (categoryList != null && categoryList.size() > 0) {
                Note allCategory = new Note();
                allCategory.setId("All");
                allCategory.setNameEn(activity.getString(R.string.str_category_all));
                allCategory.setName(activity.getString(R.string.str_category_all));
                allCategory.setNameAr(activity.getString(R.string.str_category_all));

                // "All" goes first. Its id is what loadSearchResults maps to an empty cat_id.
                categoryList.add(0, allCategory);

                categories.addAll(categoryList);
            }
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String message) {
            liveSection.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorView.messageView.setText(message);
            errorView.retryButton.setVisibility(View.VISIBLE);
            errorView.retryButton.requestFocus();
            errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry reruns loadContent, which reselects the tabs, resets searchResults and
                    // fetches the categories again.
                    loadContent();
                }
            });
        }

        @Override
        public void onComplete() {
            // The search section is revealed once the category request completes, however many
            // categories were found.
            DebugLog.handleKeyboard(activity, searchInput);
            progressBar.setVisibility(View.GONE);
            liveSection.setVisibility(View.VISIBLE);
        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }

    };

    /**
     * Every caller passes page 1, and the request asks for up to 1000 items. Example: catId "All"
     * with query "abc" becomes cat_id empty, and the query is passed through Uri.encode. Note that
     * contains is used, so any id with "All" in it is also treated as no filter.
     */
    private void loadSearchResults(int page, String catId, String query) {
        DebugLog.log("home123_url_shows_category_id", String.valueOf(catId));
        if (catId.contains("All")) {
            catId = "";
        }
        // The id is stored after that mapping so retry and typing repeat the same filter.
        this.categoryId = catId;
        // This tests the field while the URL uses the parameter. Every caller passes the field
        // query, so the two agree.
        if (!TextUtils.isEmpty(this.query)) {
            String url = "https://api.media.example/analytics/index.php/nand?key=" + AppConstants.urlKey +
                    "&user_id=" + AppConstants.urlUserId + "&app_id=" + AppConstants.urlAppId
                    + "&scope=audio&action=search_result&query=" + Uri.encode(query) + "&channel_id=" + AppConstants.urlChannelId
                    + "&cat_id=" + catId + "&p=" + page + "&limit=1000";
            DebugLog.log("home123_url_search", String.valueOf(url));
            // Only a RUNNING task is cancelled, with interruption allowed. A task in any other
            // state is left alone before being replaced.
            if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
                searchTask.cancel(true);
            }
            if (url != null) {
                searchTask = new FetchTask(activity, 11011, url,
                        null, searchListener).execute();
            }
        }
    }

    private FetchTask.FetchListener searchListener = new FetchTask.FetchListener() {

        @Override
        public void onLoadingStarted() {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);

        }

        @Override
        public void onResponse(String response) {
            // The map is replaced on each response. A null or empty result reaches showResults'
            // no-data branch.
            searchResults = ResponseParser.parseSearchResults(activity, response);
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String message) {
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorView.messageView.setText(message);
            errorView.retryButton.setVisibility(View.VISIBLE);
            errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry reuses the stored categoryId, which is already mapped from All to
                    // empty, together with the current query.
                    loadSearchResults(1, categoryId, query);
                }
            });
        }

        @Override
        public void onComplete() {
            showResults(searchResults);
        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }

    };

    /**
     * A ReaderSettings item reopens MainActivity with req_frag 10 and its id as media_id. A
     * DocumentInfo item starts SongService with its song id and title. Any other type is ignored.
     */
    private void openItem(BaseModel item) {
        if(item instanceof ReaderSettings){
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("req_frag", 10);
            intent.putExtra("media_id", ((ReaderSettings) item).getId());
            // data_type passes on the activity's current requestedFragment value.
            intent.putExtra("data_type", activity.requestedFragment);
            activity.startActivity(intent);

        } else if (item instanceof DocumentInfo) {
            DocumentInfo docInfo = (DocumentInfo) item;

            Intent intent = new Intent(activity, SongService.class);
            intent.putExtra("song_id", docInfo.getSongId());
            // The title goes through a static field on SongService, not the intent, and it is set
            // before the service is started.
            SongService.currentSongTitle = docInfo.getTitle();
            activity.startService(intent);
        }
    }

    /**
     * The parameter shadows the field of the same name. onComplete passes the field in.
     */
    private void showResults(HashMap<String, List<BaseModel>> searchResults) {
        progressBar.setVisibility(View.GONE);
        if (searchResults != null && searchResults.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);

            CategoryAdapter adapter = new CategoryAdapter(activity, searchResults, true, new CategoryAdapter.CategoryClickListener() {
                @Override
                public void onItemClick(CategoryAdapter.CategoryViewHolder viewHolder1, RecyclerView.ViewHolder viewHolder, int groupPosition, int childPosition, BaseModel catchUp) {
                    // Item taps go to openItem, which ignores any type other than ReaderSettings
                    // and DocumentInfo.
                    openItem(catchUp);
                }

                @Override
                public void onItemCancel(CategoryAdapter.CategoryViewHolder viewHolder1, RecyclerView.ViewHolder viewHolder, int groupPosition, int childPosition, BaseModel catchUp) {

                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorView.messageView.setText(activity.getString(R.string.str_no_data_found));
            errorView.retryButton.setVisibility(View.GONE);
        }
    }

    private void bindViews(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recycler_main);
        pageTopView = view.findViewById(R.id.page_top_view);
        pageBottomView = view.findViewById(R.id.page_bottom_view);
        liveSection = view.findViewById(R.id.ll_live_section);
        errorView = view.findViewById(R.id.error_view);
        searchInput = view.findViewById(R.id.tv_search);
        categoryLayout = view.findViewById(R.id.rl_category);
        categoryText = view.findViewById(R.id.text_category);
        queryText = view.findViewById(R.id.tv_search_query);
        // Long-press is turned off and any click listener is cleared, so the field only takes
        // typed input.
        searchInput.setLongClickable(false);
        searchInput.setOnClickListener(null);
        recyclerView.addItemDecoration(new SpacingItemDecoration(0, 50));


        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the shared categories list, which homeListener fills once the category
                // response arrives.
                showCategoryPopup(v, categories);
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {

            // Nested onTextChanged calls that arrive while one is being handled are ignored.
            boolean isBusy = false;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                DebugLog.log("ontextChanged123_", "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                DebugLog.log("ontextChanged123_", "onTextChanged");
                DebugLog.log("ontextChanged123_", charSequence.toString());
                if (!isBusy) {
                    isBusy = true;
                    // The text is read from the field itself rather than from charSequence, and it
                    // is stored in query for the retry button and the category popup.
                    query = searchInput.getText().toString();
                    queryText.setText(TextUtils.isEmpty(query) ? activity.getString(R.string.str_search) : query);
                    if (query.length() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        // Each edit restarts the search within the selected category.
                        loadSearchResults(1, categoryId, query);
                    } else {
                        // Empty text hides the results, cancels a running search and sends no request.
                        recyclerView.setVisibility(View.GONE);
                        if (searchTask != null) searchTask.cancel(true);
                    }
                    isBusy = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                DebugLog.log("ontextChanged123_", "afterTextChanged");
            }
        });
    }

    private void loadContent() {
        pageTopView.searchTab.setSelected(true);
        pageBottomView.setSelected(null);
        fetchCategories();
    }

    private void fetchCategories() {
        DebugLog.log("home123_url_getHomeData", "getHomeData");
        progressBar.setVisibility(View.VISIBLE);
        // searchResults is reset to an empty map before the category request. The task is stored
        // in searchTask so that a search started meanwhile can cancel it while it is RUNNING.
        searchResults = Maps.newHashMap();

        String url = "https://api.media.example/analytics/index.php/plus/categories?key=" + AppConstants.urlKey + "&user_id=" + AppConstants.urlUserId + "&channel_id=" + AppConstants.urlChannelId + "&is_radio=1";
        DebugLog.log("home123_url_category_url", url);
        searchTask = new FetchTask(activity, 11011, url,
                null, homeListener).execute();
    }

    @Override
    public void onPause() {
        // release runs before super here, and refresh runs after super in onResume, so the two
        // calls bracket the visible period.
        pageBottomView.release();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        pageBottomView.refresh();
        pageTopView.searchTab.setSelected(true);
        pageBottomView.setSelected(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search, container, false);
        bindViews(v);
        // bindViews must run first, because loadContent and both listeners use the views it
        // assigns.
        loadContent();
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be MainActivity. openItem also reads its requestedFragment
        // field.
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
}
