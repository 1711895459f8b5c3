/*
 * Shows the signed-in user's favourites as grouped lists and lets the user open or remove entries.
 * init reads the stored user's token into apiKey, then loadFavouriteShows fetches favourite shows.
 * showsCallback stores them in favoritesMap and, on completion, starts the favourite audios fetch;
 * audiosCallback stores those under a second title and renders the whole map through
 * showFavourites. Both list requests reuse the loadTask field, so a still-running fetch is
 * cancelled before a new one starts. Removing an entry edits favoritesMap in place and posts the
 * change through toggleFavorite, which redraws the list on success or sends the user to sign in
 * when the server reports an error.
 */
package com.my.tv.startfmmobile.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.qurankareem.R;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.MyApplication;
import com.my.tv.startfmmobile.adapter.CategoryAdapter;
import com.my.tv.startfmmobile.config.AppConstants;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.config.ResponseParser;
import com.my.tv.startfmmobile.model.BaseModel;
import com.my.tv.startfmmobile.model.DocumentInfo;
import com.my.tv.startfmmobile.model.ReaderSettings;
import com.my.tv.startfmmobile.model.UserModel;
import com.my.tv.startfmmobile.net.AppUtils;
import com.my.tv.startfmmobile.net.DialogUtils;
import com.my.tv.startfmmobile.net.FetchTask;
import com.my.tv.startfmmobile.net.SpacingItemDecoration;
import com.my.tv.startfmmobile.services.SongService;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteFragment extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private PageTopView pageTopView;
    private MainActivity activity;
    private PageBottomView pageBottomView;
    /**
     * Maps a group title to its entries and is filled by the two fetch callbacks, then handed to
     * the adapter. A fetch that parses to null or an empty list adds no key, so the map holds
     * zero, one or two groups.
     */
    private HashMap<String, List<BaseModel>> favoritesMap;
    private CategoryAdapter favouriteAdapter;
    /**
     * Token of the stored user, sent as the X-API-KEY query value. It stays empty when no user is
     * stored, and the list requests are still made with it.
     */
    private String apiKey = "";
    private LinearLayout contentLayout;
    private ErrorView errorView;

    /**
     * Latest list fetch, kept so that the next fetch can cancel it while its status is still
     * RUNNING.
     */
    private AsyncTask<Void, Void, Integer> loadTask;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FavouriteFragment.
     */
    public static FavouriteFragment newInstance(String param1, String param2) {
        // The two strings go into the arguments bundle; onCreate reads them back but keeps
        // neither.
        FavouriteFragment fragment = new FavouriteFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * First stage. Its onComplete starts the audios request, and audiosCallback's onComplete does
     * the rendering.
     */
    private FetchTask.FetchListener showsCallback = new FetchTask.FetchListener() {
        @Override
        public void onLoadingStarted() {
            // Hides the content and any earlier error while the request runs.
            contentLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResponse(String response) {
            // A null or empty parse leaves favoritesMap without the my_list group, so the audios
            // stage can still render audios alone.
            List<BaseModel> list = ResponseParser.parseShows(response);

            DebugLog.log("home123_url_latestPodcast", String.valueOf(list));

            if (list != null && list.size() > 0) {
                DebugLog.log("home123_url_ifff", "iffff");
                favoritesMap.put(activity.getString(R.string.my_list), list);
            }
        }


        @Override
        public void onError(String error) {
            // The audios request is only started from onComplete; retry restarts the whole chain
            // from the shows request.
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            errorView.messageView.setText(error);
            errorView.retryButton.setVisibility(View.VISIBLE);
            errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadFavouriteShows();
                }
            });
        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onComplete() {

            // Second stage: the same query parameters as the shows request, sent to the favourite
            // audios endpoint.
            String url = "https://admin.backend.example/analytics/index.php/endpoint/channel_users/favorite_audios"
                    + "?key="
                    + AppConstants.urlKey
                    + "&user_id="
                    + AppConstants.urlUserId
                    + "&app_id="
                    + AppConstants.urlAppId
                    + "&X-API-KEY="
                    + apiKey
                    + "&channel_id="
                    + AppConstants.urlChannelId
                    + "&fav_type=1"
                    + "&need_filter_by_type=yes"
                    + "&is_radio=1"
                    + "&show_time=yes";
            // the user's API key is left out of the log
            DebugLog.log("home123_url_most_viewed123", url.substring(0, url.indexOf("&X-API-KEY=")));
            if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {

                loadTask.cancel(true);
            }
            // loadTask now refers to the audios task, so a retry or a later load cancels this one
            // instead. The request code 11011 is the same one the shows request uses.
            loadTask = new FetchTask(activity, 11011, url, null, audiosCallback).execute();

        }
    };

    private FetchTask.FetchListener audiosCallback = new FetchTask.FetchListener() {
        @Override
        public void onLoadingStarted() {
            contentLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResponse(String response) {
            // Audios go under the str_my_favourite title; as with shows, an empty parse adds
            // nothing.
            List<BaseModel> list = ResponseParser.parseAudios(response);

            if (list != null && list.size() > 0) {

                favoritesMap.put(activity.getString(R.string.str_my_favourite), list);
            }
        }

        @Override
        public void onError(String error) {
            // favoritesMap is not cleared here; a retry that succeeds overwrites each group by its
            // title key.
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            errorView.messageView.setText(error);
            errorView.retryButton.setVisibility(View.VISIBLE);
            errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadFavouriteShows();
                }
            });
        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onComplete() {
            // Renders whatever groups were collected; if both lists came back empty, the map is
            // empty and the no-data message is shown.
            showFavourites(favoritesMap);
        }
    };

    /**
     * Sends a favourite change for one entry to the server and reacts to the reply. ReaderSettings
     * entries go to the shows endpoint with a category_id, and DocumentInfo entries go to the
     * audios endpoint with an audio_id. With no stored user, nothing is sent and the sign-in
     * dialog is shown instead.
     */
    private void toggleFavorite(BaseModel baseModel) {
        if (baseModel != null) {

            String mediaId = "", favType = "0";
            String endPoint = "audio_id", idTag = "audio_id";

            if (baseModel instanceof ReaderSettings) {
                mediaId = ((ReaderSettings) baseModel).getId();
                idTag = "category_id";
                endPoint = "favorite_shows";
                favType = "1";
            } else if (baseModel instanceof DocumentInfo) {
                mediaId = ((DocumentInfo) baseModel).getId();
                endPoint = "favorite_audios";
                idTag = "audio_id";
                favType = "1";
            }

            // The user is read fresh here rather than taken from apiKey, so a token saved after
            // init is the one that gets used.
            UserModel userModel = MyApplication.getInstance().getSettings().getUserInfo();

            if (userModel != null) {
                String token = userModel.getToken();
                // These copies are effectively final, so the anonymous listener below can capture
                // them; idTag, mediaId and favType are reassigned above and cannot be captured
                // directly.
                String idTag_ = idTag;
                String mediaId_ = mediaId;
                String favType_ = favType;
                new FetchTask(activity, 11111, "https://admin.backend.example/analytics/index.php/endpoint/channel_users/" + endPoint
                        + "?key="
                        + AppConstants.urlKey
                        + "&user_id="
                        + AppConstants.urlUserId
                        + "&app_id="
                        + AppConstants.urlAppId,
                        null,
                        new FetchTask.FetchListener() {
                            // onResponse records the outcome here and onComplete acts on it, after
                            // the progress dialog is dismissed.
                            boolean hasError;
                            String successValue;
                            private ProgressDialog progressDialog;
                            @Override
                            public void onLoadingStarted() {
                                // An indeterminate dialog is shown for the request's duration;
                                // onComplete cancels it.
                                progressDialog = new ProgressDialog(activity);
                                progressDialog.setMessage(activity.getString(R.string.loading));
                                progressDialog.setIndeterminate(true);
                                progressDialog.show();
                            }

                            @Override
                            public void onResponse(String response) {
                                DebugLog.log("rate123_", String.valueOf(response));
                                JSONObject jsonObject = null;
                                try {
                                    // The reply is classified by key. An error key marks a
                                    // failure, otherwise a success string is kept. Malformed JSON
                                    // sets neither, and onComplete then shows the unknown-error
                                    // toast.
                                    jsonObject = new JSONObject(response);
                                    if (jsonObject.has("error")) {
                                        hasError = true;
                                    } else if (jsonObject.has("success")) {
                                        successValue = jsonObject.getString("success");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(String error) {

                            }

                            @Override
                            public RequestBody getRequestBody() {
                                // Multipart form: the token is sent as X-API-KEY, and the id is
                                // sent under the tag chosen above with its fav_type, plus
                                // ignore_editing=yes.
                                MultipartBody.Builder builder = new MultipartBody.Builder();
                                builder.setType(MultipartBody.FORM);
                                builder.addFormDataPart("key", AppConstants.urlKey);
                                builder.addFormDataPart("user_id", AppConstants.urlUserId);
                                builder.addFormDataPart("X-API-KEY", token);
                                builder.addFormDataPart(idTag_, mediaId_);
                                builder.addFormDataPart("fav_type", favType_);
                                builder.addFormDataPart("ignore_editing", "yes");
                                return builder.build();
                            }

                            @Override
                            public HashMap<String, String> getHeaders() {
                                return null;
                            }

                            @Override
                            public void onComplete() {
                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                }
                                // An error reply clears the stored user by saving an empty
                                // UserModel, then asks the user to sign in again.
                                if (hasError) {
                                    MyApplication.getInstance().getSettings().saveUserInfo(new UserModel());
                                    DialogUtils.showSignInDialog(activity);
                                } else if (successValue != null && successValue.equals("true")) {
                                    // Only the literal string true counts as success. onItemCancel
                                    // has already removed the entry from the map, so this step
                                    // only redraws.
                                    favouriteAdapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(activity, activity.getString(R.string.str_error_unknown), Toast.LENGTH_LONG).show();
                                }
                            }
                        }).execute();
            } else {
                DialogUtils.showSignInDialog(activity);
            }
        }
    }

    /**
     * Binds the collected groups to a new CategoryAdapter, or shows the no-data message with no
     * retry button when the map is null or empty.
     */
    private void showFavourites(HashMap<String, List<BaseModel>> stringListHashMap) {
        progressBar.setVisibility(View.GONE);
        if (stringListHashMap != null && stringListHashMap.size() > 0) {
            contentLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            favouriteAdapter = new CategoryAdapter(activity, stringListHashMap, true,
                    new CategoryAdapter.CategoryClickListener() {
                        @Override
                        public void onItemCancel(CategoryAdapter.CategoryViewHolder holder, RecyclerView.ViewHolder groupViewHolder, int position, int layoutPosition, BaseModel baseModel) {

                            // The group is found by indexing the map's keys with layoutPosition.
                            // This relies on the key list's order matching the order in which the
                            // adapter shows the groups.
                            List<String> list = Lists.newArrayList(stringListHashMap.keySet());

                            if (list != null) {

                                String key = list.get(layoutPosition);

                                List<BaseModel> models = stringListHashMap.get(key);

                                // Removes the tapped entry from its group before the server call;
                                // position is the entry's index inside that group.
                                models.remove(position);
                            }
                            toggleFavorite(baseModel);
                        }

                        @Override
                        public void onItemClick(CategoryAdapter.CategoryViewHolder holder, RecyclerView.ViewHolder cViewHolder, int position, int layoutPosition, BaseModel baseModel) {
                            // Shows open a screen and audios start playing; see openItem.
                            openItem(baseModel);
                        }
                    });
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.addItemDecoration(new SpacingItemDecoration(0, 50));
            recyclerView.setAdapter(favouriteAdapter);
        } else {
            errorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            errorView.messageView.setText(activity.getString(R.string.str_no_data_found));
            errorView.retryButton.setVisibility(View.GONE);
        }
    }

    private void bindViews(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recycler_main);
        pageTopView = view.findViewById(R.id.page_top_view);
        pageBottomView = view.findViewById(R.id.page_bottom_view);
        contentLayout = view.findViewById(R.id.ll_parent);
        errorView = view.findViewById(R.id.error_view);
    }

    /**
     * A show opens a new MainActivity with req_frag 10, the show id and the activity's
     * requestedFragment. An audio is played by setting SongService's static title, starting the
     * service with the song id, and logging a screen view. Any other type does nothing.
     */
    private void openItem(BaseModel item) {
        if (item instanceof ReaderSettings) {
            Intent i = new Intent(activity, MainActivity.class);
            i.putExtra("req_frag", 10);
            i.putExtra("media_id", ((ReaderSettings) item).getId());
            i.putExtra("data_type", activity.requestedFragment);
            activity.startActivity(i);
        } else if (item instanceof DocumentInfo) {
            DocumentInfo documentInfo = (DocumentInfo) item;
            Intent i = new Intent(activity, SongService.class);
            SongService.currentSongTitle = documentInfo.getTitle();
            i.putExtra("song_id", documentInfo.getId());
            activity.startService(i);
            AppUtils.logScreenView(activity, item);
        }
    }

    private void init() {
        // Marks the profile tab as selected and refreshes the top bar before loading.
        pageBottomView.setSelected(pageBottomView.profileButton);
        pageTopView.refresh();
        // A fresh map is made each time the view is created, so groups from an earlier view do not
        // carry over.
        favoritesMap = Maps.newHashMap();

        UserModel userModel = MyApplication.getInstance().getSettings().getUserInfo();

        if (userModel != null) {
            apiKey = userModel.getToken();
        }

        // The shows fetch starts the chain; audios follow from its onComplete.
        loadFavouriteShows();
    }

    private void loadFavouriteShows() {
        String url = "https://admin.backend.example/analytics/index.php/endpoint/channel_users/favorite_shows"
                + "?key="
                + AppConstants.urlKey
                + "&user_id="
                + AppConstants.urlUserId
                + "&app_id="
                + AppConstants.urlAppId
                + "&X-API-KEY="
                + apiKey
                + "&channel_id="
                + AppConstants.urlChannelId
                + "&fav_type=1"
                + "&need_filter_by_type=yes"
                + "&is_radio=1"
                + "&show_time=yes";
        // the user's API key is left out of the log
        DebugLog.log("home123_url_favorite_shows", url.substring(0, url.indexOf("&X-API-KEY=")));
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {

            loadTask.cancel(true);
        }
        // Replaces loadTask, so a later call can cancel this fetch while it runs.
        loadTask = new FetchTask(activity, 11011, url, null, showsCallback).execute();
    }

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favourite, container, false);

        // Views must be bound before init, because init and the callbacks it starts use these
        // fields.
        bindViews(view);
        init();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be MainActivity, since openItem reads its
        // requestedFragment. Any other host throws ClassCastException here.
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            // Both arguments are read and discarded.
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }
}
