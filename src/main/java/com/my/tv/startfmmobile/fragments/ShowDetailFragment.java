/*
 * Shows the detail screen for one show. It fetches the show by id, fills in the name, description,
 * average rating, image and favorite label, and lists episodes and related shows in a sectioned
 * list. newInstance stores the id and data type as arguments, and onCreate reads them.
 * onCreateView then binds the views, and initView starts the load, whose listener parses the reply
 * into the show field and passes it to populateShow. Rating, favorite toggling and sharing each
 * post a form request for that loaded show, and each does nothing while show is null. The detail
 * load and the share request share currentTask, so starting either one cancels the other if it is
 * still running.
 */
package com.my.tv.startfmmobile.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.qurankareem.R;

import com.bumptech.glide.Glide;
import com.google.common.collect.Maps;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.MyApplication;
import com.my.tv.startfmmobile.adapter.CategoryAdapter;
import com.my.tv.startfmmobile.config.AppConstants;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.config.ResponseParser;
import com.my.tv.startfmmobile.model.BaseModel;
import com.my.tv.startfmmobile.model.ContentModel;
import com.my.tv.startfmmobile.model.ReaderSettings;
import com.my.tv.startfmmobile.model.UserModel;
import com.my.tv.startfmmobile.net.AppUtils;
import com.my.tv.startfmmobile.net.DialogUtils;
import com.my.tv.startfmmobile.net.FetchTask;
import com.my.tv.startfmmobile.services.SongService;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the share button and the add-to-list text, and onClick tells them
 * apart by view id.
 */
public class ShowDetailFragment extends Fragment implements View.OnClickListener {
    private ProgressBar progressBar;
    private RecyclerView episodesRecycler;
    private PageTopView pageTopView;
    private PageBottomView pageBottomView;
    /**
     * Holds the detail load or the share request, whichever started last; rating and favorite
     * requests are never stored here, so they are never cancelled.
     */
    private AsyncTask<Void, Void, Integer> currentTask;
    private LinearLayout contentLayout;
    /**
     * Rebuilt empty on each populateShow call and filled with at most two sections, keyed by
     * localized titles.
     */
    private HashMap<String, List<BaseModel>> sectionMap;
    private ErrorView errorView;
    private ImageView showImage;
    private TextView nameText, descriptionText;
    private RatingBar ratingBar;
    // The rating the server last showed or took; a rating that fails goes back to it.
    private float savedRating;
    private TextView addToListText;
    private ImageView  shareButton;
    /**
     * Stays null until the detail reply has been parsed; rating, favorite and share all read it.
     */
    private ContentModel show;
    private String showId = "";
    private MainActivity mainActivity;
    /**
     * Stays empty unless the loaded show has at least one section, and then holds that first
     * section's label for analytics screen names.
     */
    private String categoryName  = "";
    /**
     * Filled in initView from the signed-in user, before the first load, so the load URL can carry
     * it; it stays empty when no user is stored.
     */
    private String userId = "";
    /**
     * Chooses the highlighted navigation tab in initView and onResume, and is forwarded when a
     * ReaderSettings item is opened.
     */
    private int dataType;

    /**
     * The argument keys written here must match the keys onCreate reads back.
     */
    public static ShowDetailFragment newInstance(String showId, int dataType) {

        ShowDetailFragment fragment = new ShowDetailFragment();

        Bundle args = new Bundle();

        args.putString("show_id", showId);
        args.putInt("data_type", dataType);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Listener for the detail load that loadEpisodes starts. It swaps the spinner, content and
     * error views, and keeps the parsed show in the show field.
     */
    private FetchTask.FetchListener detailCallback = new FetchTask.FetchListener() {
        @Override
        public RequestBody getRequestBody() {
            return null;
        }

        @Override
        public void onLoadingStarted() {
            // While loading, only the spinner is visible, so stale content and an old error
            // message are hidden.
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(String url) {

            DebugLog.log("show21211_ssss", String.valueOf(url));
            // The reply text arrives in the parameter named url and is parsed straight into the
            // show field, replacing any earlier show.
            show = ResponseParser.parseShowDetails(url);


        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String msg) {
            // On failure, the error view shows the message and its retry button reloads from page
            // 1 with the default season.
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorView.messageView.setText(msg);
            errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadEpisodes(1, "", showId);
                }
            });
        }

        @Override
        public void onComplete() {
            DebugLog.log("showdetail123_onSuccess", "onSuccess");
            // Renders whatever onResponse stored; populateShow does nothing when that is null.
            populateShow(show);
        }
    };

    /**
     * Builds the show-details query and starts it through detailCallback, cancelling a detail or
     * share request that is still running. For example, page 1 with an empty season asks for p=1,
     * season=0 and up to 1000 items.
     */
    private void loadEpisodes(int pageCount, String seasonNumber, String showId) {
        String pageUrl = "";
        DebugLog.log("home123_url_shows_category_id", String.valueOf(showId));
        // An empty or null season becomes "0", so the query always carries a season value.
        if (TextUtils.isEmpty(seasonNumber)) {
            seasonNumber = "0";
        }
         // Without a show id no request is sent, and the views stay as they were.
         if (TextUtils.isEmpty(showId)) {
            return;
        }
        pageUrl = "https://admin.mediahost.example/analytics/index.php/nand" +
                "?key=" + AppConstants.urlKey +
                "&user_id=" + AppConstants.urlUserId +
                "&app_id=" + AppConstants.urlAppId +
                "&scope=audio" +
                "&action=show" +
                "&cast=yes" +
                "&need_ordered_audios=yes" +
                "&show_id=" + showId +
                "&season=" + seasonNumber +
                "&p=" + pageCount +
                "&limit=1000" +
                "&cast=1"+
                "&times=yes" +
                "&need_ordered_audios=yes" +
                "&channel_userid="+userId+
                "&need_avg_rating=yes"+
                "&all_fav_types_in_show_audios=yes";
        DebugLog.log("showdetail123_url", String.valueOf(pageUrl));
        // Only a task that is still RUNNING is cancelled; a finished task is just replaced.
        if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
            currentTask.cancel(true);
        }
        if (pageUrl != null) {
            currentTask = new FetchTask(mainActivity,11011, pageUrl, null, detailCallback).execute();
        }
    }

    /**
     * Opens a tapped list entry. A ReaderSettings item starts a new MainActivity with req_frag 10
     * and the item's id, while a content item starts SongService and logs an analytics view. Any
     * other type is ignored.
     */
    private void openItem(BaseModel item) {
        if (item instanceof ReaderSettings) {
            Intent intent = new Intent(mainActivity, MainActivity.class);
            intent.putExtra("req_frag", 10);
            intent.putExtra("media_id", ((ReaderSettings) item).getId());
            intent.putExtra("data_type", dataType);


            mainActivity.startActivity(intent);

        } else if (item instanceof ContentModel.ContentItem) {
            ContentModel.ContentItem contentItem = (ContentModel.ContentItem) item;
            Intent intent = new Intent(mainActivity,  SongService.class);
            // The title goes to the service through a static field, and only the id goes in the
            // intent.
            SongService.currentSongTitle = contentItem.getTitle();
            intent.putExtra("song_id", contentItem.getId());
            mainActivity.startService(intent);

            // Joins four parts with " - ": app type, item type, categoryName and title. For
            // example, type "audio" with an empty categoryName and title "Ep 1" yields "<app type>
            // - audio - " followed by " - Ep 1".
            String screenName = AppConstants.getAppType() + " - " + contentItem.getType() + " - " + categoryName + " - " + contentItem.getTitle();
            DebugLog.log("screen1234_video", String.valueOf(screenName));
            FirebaseAnalytics.getInstance(mainActivity).setCurrentScreen(mainActivity, screenName, null);
            Bundle params = new Bundle();
            params.putString("item_category", "screen");
            params.putString("item_name", screenName);
            FirebaseAnalytics.getInstance(mainActivity).logEvent("view_item", params);
        }
    }
    /**
     * Posts the bar's current value as the signed-in user's rating for the show. With no stored
     * user it only shows the sign-in dialog.
     */
    private void rateShow(ContentModel show) {

        if(show==null){return;}

        UserModel userModel = MyApplication.getInstance().getSettings().getUserInfo();
        if(userModel != null){
            String token = userModel.getToken();
            String videoId = show.getId();
            // The rating is read from the bar once, here, so later bar changes do not affect this
            // request. For example, 4.0f is sent as "4.0", and onComplete parses it back to 4.0f.
            String rating = String.valueOf(ratingBar.getRating());

            String audioPageUrl = "https://admin.mediahost.example/analytics/index.php/endpoint/channel_users/rate" +
                    "?key=" + AppConstants.urlKey +
                    "&user_id=" + AppConstants.urlUserId+
                    "&app_id=" + AppConstants.urlAppId;

            DebugLog.log("rate123_token", token != null ? "***" : "null");
            DebugLog.log("rate123_video_id", String.valueOf(videoId));
            DebugLog.log("rate123_rating", String.valueOf(rating));

            // The listener's flags are set in onResponse and read in onComplete to pick between
            // success, sign-out and failure.
            FetchTask fetchTask = new FetchTask(mainActivity,11111, audioPageUrl, null,  new FetchTask.FetchListener() {

                boolean hasError = false;
                boolean unreadable = false;

                @Override
                public RequestBody getRequestBody() {

                    // The token, show id and rating travel as multipart form fields, and rate_type
                    // is always "1".
                    MultipartBody.Builder formBuilder = new MultipartBody.Builder();
                    formBuilder.setType(MultipartBody.FORM);
                    formBuilder.addFormDataPart("key", AppConstants.urlKey);
                    formBuilder.addFormDataPart("user_id", AppConstants.urlUserId);
                    formBuilder.addFormDataPart("X-API-KEY", token);
                    formBuilder.addFormDataPart("rated_id", videoId);
                    formBuilder.addFormDataPart("rate_value", rating);
                    formBuilder.addFormDataPart("rate_type", "1");
                    return formBuilder.build();
                }

                @Override
                public void onLoadingStarted() {

                }

                @Override
                public void onResponse(String url) {

                    DebugLog.log("rate123_", String.valueOf(url));

                    try {
                        JSONObject jsonObject = new JSONObject(url);
                        // An "error" key takes precedence; a "success" key is read but does not
                        // change the outcome.
                        if(jsonObject.has("error")){
                            hasError = true;
                        }else  if(jsonObject.has("success")){
                            String success = jsonObject.getString("success");
                        }
                    } catch (JSONException e) {
                        // A reply that cannot be read is a failure.
                        e.printStackTrace();
                        unreadable = true;
                    }
                }

                @Override
                public HashMap<String, String> getHeaders() {
                    return null;
                }

                @Override
                public void onError(String msg) {
                    // The rating was not saved, so the bar goes back to the saved one.
                    ratingBar.setRating(savedRating);
                    Toast.makeText(mainActivity, msg, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onComplete() {

                    // An unreadable reply is handled as a failure through onError, which puts the
                    // bar back to savedRating and shows a generic error.
                    if (unreadable) {
                        onError(mainActivity.getString(R.string.str_error_unknown));
                        return;
                    }
                    // Only a reply without an "error" key advances savedRating, so a later failure
                    // reverts the bar to this value.
                    if (!hasError)
                        savedRating = Float.parseFloat(rating);
                    // an error response means the session is no longer valid: drop the user and ask to sign in again
                    if(hasError){
                        MyApplication.getInstance().getSettings().saveUserInfo(new UserModel());
                        DialogUtils.showSignInDialog(mainActivity);
                    }

                }
            });
            fetchTask.execute();

        }else{
            // The bar has already moved by this point; only the sign-in dialog is shown.
            DialogUtils.showSignInDialog(mainActivity);
        }
    }

    /**
     * Shows the sections when the map has any entry. Otherwise it replaces the list with a no-data
     * message and hides retry, because reloading the same show would give the same result.
     */
    private void showSections(HashMap<String, List<BaseModel>> categories) {
        if (categories != null && categories.size() > 0) {
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            // Each tap on a child item goes to openItem with that item's model.
            CategoryAdapter categoryAdapter = new CategoryAdapter(mainActivity, categories, true, new CategoryAdapter.CategoryClickListener() {
                @Override
                public void onItemCancel(CategoryAdapter.CategoryViewHolder viewHolder, RecyclerView.ViewHolder itemHolder, int groupPosition, int childPosition, BaseModel content) {

                }

                @Override
                public void onItemClick(CategoryAdapter.CategoryViewHolder viewHolder, RecyclerView.ViewHolder itemHolder, int groupPosition, int childPosition, BaseModel content) {
                    openItem(content);
                }
            });

            episodesRecycler.setLayoutManager(new LinearLayoutManager(mainActivity));
            episodesRecycler.setAdapter(categoryAdapter);
        } else {
            // Only the error view is shown in this branch.
            episodesRecycler.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorView.messageView.setText(mainActivity.getString(R.string.str_no_data_found));
            errorView.retryButton.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view from the inflated layout and attaches the click, rating and back
     * handlers. It must run before initView or populateShow touch these fields.
     */
    private void bindViews(View v) {
        progressBar = v.findViewById(R.id.progressBar);
        episodesRecycler = v.findViewById(R.id.recycler_main);
        pageTopView = v.findViewById(R.id.page_top_view);
        pageBottomView = v.findViewById(R.id.page_bottom_view);
        contentLayout = v.findViewById(R.id.ll_parent);
        errorView = v.findViewById(R.id.error_view);
        showImage = v.findViewById(R.id.show_detain_image);
        nameText = v.findViewById(R.id.text_name);
        descriptionText = v.findViewById(R.id.text_description);
        ratingBar = v.findViewById(R.id.rating_bar);
        addToListText = v.findViewById(R.id.text_add_to_list);
        shareButton = v.findViewById(R.id.btn_share);


        addToListText.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // setRating from code, as in populateShow and the rating revert, reports fromUser
                // as false, so only a user's touch sends a rating.
                if (!fromUser) {
                    return;
                }
                DebugLog.log("rate123_1111", String.valueOf(rating));
                rateShow(show);
            }
        });

        pageTopView.backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // When the screen was opened from a notification, a fresh MainActivity with
                // req_frag 3 is started before this activity finishes; otherwise the activity
                // simply finishes.
                if(mainActivity.fromNotification){
                    Intent intent = new Intent(mainActivity, MainActivity.class);
                    intent.putExtra("req_frag", 3);
                    mainActivity.startActivity(intent);
                }
                mainActivity.finish();
            }
        });


    }

    /**
     * The label is switched before the request is sent, and the show's state is flipped with it,
     * so the next tap toggles back.
     */
    private void toggleFavorite(ContentModel show) {

        if(show==null){
            return;
        }

        UserModel userModel = MyApplication.getInstance().getSettings().getUserInfo();
        if(userModel != null){
            String token = userModel.getToken();
            String videoId = show.getId();

            // The local state flips first, so the label reflects the tap at once. For example,
            // isFav "0" becomes "1" and the label changes to remove; a null or any other value
            // counts as not a favorite.
            if(show.getIsFav() != null && show.getIsFav().equals("1")){
                addToListText.setText(mainActivity.getString(R.string.str_add_to_my_list));
                show.setIsFav("0");
            }else{
                addToListText.setText(mainActivity.getString(R.string.str_remove_from_my_list));
                show.setIsFav("1");
            }

            String audioPageUrl = "https://admin.mediahost.example/analytics/index.php/endpoint/channel_users/favorite_shows" +
                    "?key=" + AppConstants.urlKey +
                    "&user_id=" + AppConstants.urlUserId+
                    "&app_id=" + AppConstants.urlAppId;

            FetchTask fetchTask = new FetchTask(mainActivity,11111, audioPageUrl, null,  new FetchTask.FetchListener() {

                boolean hasError = false;
                boolean unreadable = false;

                @Override
                public RequestBody getRequestBody() {

                    MultipartBody.Builder formBuilder = new MultipartBody.Builder();
                    formBuilder.setType(MultipartBody.FORM);
                    formBuilder.addFormDataPart("key", AppConstants.urlKey);
                    formBuilder.addFormDataPart("user_id", AppConstants.urlUserId);
                    formBuilder.addFormDataPart("X-API-KEY", token);
                    // The show id is sent in the category_id field with fav_type "1".
                    formBuilder.addFormDataPart("category_id", videoId);
                    formBuilder.addFormDataPart("fav_type", "1");
                    return formBuilder.build();
                }

                @Override
                public void onLoadingStarted() {

                }

                @Override
                public void onResponse(String url) {

                    DebugLog.log("rate123_", String.valueOf(url));

                    try {
                        JSONObject jsonObject = new JSONObject(url);
                        if(jsonObject.has("error")){
                            hasError = true;
                        }else  if(jsonObject.has("success")){
                            String success = jsonObject.getString("success");
                        }
                    } catch (JSONException e) {
                        // A reply that cannot be read is a failure.
                        e.printStackTrace();
                        unreadable = true;
                    }
                }

                @Override
                public HashMap<String, String> getHeaders() {
                    return null;
                }

                @Override
                public void onError(String msg) {
                    // The request failed, so the label and the show's state go back.
                    show.setIsFav("1".equals(show.getIsFav()) ? "0" : "1");
                    addToListText.setText(mainActivity.getString("1".equals(show.getIsFav()) ? R.string.str_remove_from_my_list : R.string.str_add_to_my_list));
                    Toast.makeText(mainActivity, msg, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onComplete() {

                    // An unreadable reply goes through onError, which flips isFav and the label
                    // back. An "error" key instead keeps the flipped state and signs the user out.
                    if (unreadable) {
                        onError(mainActivity.getString(R.string.str_error_unknown));
                        return;
                    }
                    // an error response means the session is no longer valid: drop the user and ask to sign in again
                    if(hasError){
                        MyApplication.getInstance().getSettings().saveUserInfo(new UserModel());
                        DialogUtils.showSignInDialog(mainActivity);
                    }

                }
            });
            fetchTask.execute();

        }else{
            DialogUtils.showSignInDialog(mainActivity);
        }
    }


    /**
     * bindViews must come before initView, because initView uses the bound views and starts the
     * load whose callbacks update them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_show_detail, container, false);
        bindViews(v);
        initView();

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a MainActivity, otherwise this cast throws. The stored
        // reference is used for every intent, toast and request.
        mainActivity = (MainActivity)getActivity();

        if (getArguments() != null) {
            showId = (String) getArguments().getString("show_id");
            dataType = getArguments().getInt("data_type");

        }
    }

    /**
     * The language picks the fields. AR uses getTitleAr for the name and getDescriptionAr for the
     * description. EN uses getTitleEn and getDescriptionEn. Any other language leaves both texts
     * unchanged.
     */
    private void populateShow(ContentModel show) {
        // Fills every view from a parsed show, builds the episode and related sections, sets the
        // favorite label and logs an analytics screen view.
        if(show!=null){
            sectionMap = Maps.newHashMap();
            String lang = MyApplication.getInstance().getSettings().getLanguageSelection();

            // Language is compared without regard to case, so "ar" and "Ar" both pick the Arabic
            // fields.
            if (show.getTitleAr() != null && lang.equalsIgnoreCase("AR")) {
                nameText.setText(show.getTitleAr());
            } else if (show.getTitleEn() != null && lang.equalsIgnoreCase("EN")) {
                nameText.setText(show.getTitleEn());
            }

            // For example, "3.5" sets 3.5 stars, "abc" falls back to 0, and a null value or the
            // literal text "null" leaves the bar as it is.
            if (show.getAvgRating() != null && !show.getAvgRating().equalsIgnoreCase("null")) {
                try {

                    ratingBar.setRating(Float.parseFloat(show.getAvgRating()));
                } catch (Exception e){
                    ratingBar.setRating(0);
                }
            }
            // Taken after the bar is set, so it matches what the user sees and gives the value a
            // failed rating reverts to.
            savedRating = ratingBar.getRating();

            if (show.getDescriptionAr() != null && lang.equalsIgnoreCase("AR")) {
                descriptionText.setText(show.getDescriptionAr());
            } else if (show.getDescriptionEn() != null && lang.equalsIgnoreCase("EN")) {
                descriptionText.setText(show.getDescriptionEn());
            }

            // The image source is the first of image, cover and thumbnail that is neither empty nor
            // "null". If none qualifies, url stays "" and becomes the bare static base.
            String url = "";
            if(show.getImage() != null && !show.getImage().equals("") && !show.getImage().equals("null")) {
                url = show.getImage();
            }else if(show.getCover() != null && !show.getCover().equals("") && !show.getCover().equals("null")){
                url = show.getCover();
            }else if(show.getThumbnail() != null && !show.getThumbnail().equals("") && !show.getThumbnail().equals("null")){
                url = show.getThumbnail();
            }

            // relative image paths are served from the static host
            if(!url.contains("http")) {
                url = "https://static.mediahost.example/analytics/" + url;
            }

            if(url != null && !url.contains("https") && url.contains("http")){
                url = url.replace("http", "https");
            }


               // Glide loads into showImage with the shared image options, and the final URL is
               // used even when no image field was usable.
               Glide.with(mainActivity)
                    .load(url)
                    .apply(DebugLog.getImageOptions())
                    .into(showImage);

            // A non-null episode list makes a section even when it is empty, so the screen then
            // shows an empty Episodes section rather than the no-data message.
            if (show.getItems() != null) {
                List<BaseModel> episodesList = new ArrayList<>();
                episodesList.addAll(show.getItems());
                sectionMap.put(mainActivity.getString(R.string.str_episodes),episodesList);
            }

            // Unlike episodes, related shows get a section only when the list has at least one
            // entry.
            if(show.getRelatedRefs() != null && show.getRelatedRefs().size() > 0){
                List<BaseModel> relatedList = new ArrayList<>();
                relatedList.addAll(show.getRelatedRefs());
                sectionMap.put(mainActivity.getString(R.string.str_related_shows),relatedList);
            }



            // An isFav of "1" means the show is already in the user's list.
            if(show.getIsFav() != null && show.getIsFav().equals("1")){
                addToListText.setText(mainActivity.getString(R.string.str_remove_from_my_list));
            }else{
                addToListText.setText(mainActivity.getString(R.string.str_add_to_my_list));
            }

            showSections(sectionMap);

            String screenName ;
            if(show.getSections() != null && show.getSections().size() > 0) {
                categoryName = show.getSections().get(0).getLabel();
            }
            // The screen name always uses the Arabic title, whatever the selected language,
            // followed by categoryName, which may be empty.
            screenName = AppConstants.getAppType() + " - " + show.getTitleAr() + " - " + categoryName;
            FirebaseAnalytics.getInstance(mainActivity).setCurrentScreen(mainActivity, screenName, null);
            DebugLog.log("screen1234_show", String.valueOf(screenName));

            Bundle params = new Bundle();
            params.putString("item_category", "screen");
            params.putString("item_name", screenName);
            FirebaseAnalytics.getInstance(mainActivity).logEvent("view_item", params);
        }
    }


    /**
     * Selects the navigation state for the data type, records the user id for the load URL, and
     * then requests page 1 of the show.
     */
    private void initView() {
        DebugLog.log("showdetail123_show_id", String.valueOf(showId));
        DebugLog.log("showdetail123_data_type", String.valueOf(dataType));


        pageTopView.backButton.setVisibility(View.VISIBLE);
        pageTopView.refresh();

        UserModel userModel = MyApplication.getInstance().getSettings().getUserInfo();
        if(userModel != null){
            userId = userModel.getUserId();
        }

        // Data types 3, 4 and 6 each select a different tab, and any other value selects none
        // here; onResume applies the same choice.
        if (dataType == 3) {

            pageBottomView.setSelected(pageBottomView.liveButton);

        } else if (dataType == 4) {

            pageBottomView.setSelected(pageBottomView.moreButton);

        } else if (dataType == 6) {
            pageTopView.searchTab.setSelected(true);
            pageBottomView.setSelected(null);
        }



        // The season is left empty, which loadEpisodes turns into "0".
        loadEpisodes(1, "", showId);
    }

    /**
     * Listener for the share request. Its fields carry the built URL from onLoadingStarted into
     * getRequestBody, and the parsed success flag and short link from onResponse into onComplete.
     */
    private FetchTask.FetchListener shareCallback = new FetchTask.FetchListener() {

        String success = "";
        String slug;
        String shortLink = "";
        String shareUrl = "";
        String baseUrl = "https://sharelinks.example/";
        String channelAlias = "";
        String sharePostFix = "";
        String showId = "";
        private ProgressDialog progressDialog;


        @Override
        public void onLoadingStarted() {
            // Both resources are read when each share starts, so the link always uses the current
            // resource values.
            channelAlias = mainActivity.getString(R.string.channel_alias);
            sharePostFix = mainActivity.getString(R.string.share_post_fix);
            // shareShow starts this listener only while show is non-null, so show can be read
            // here.
            showId = show.getId();
            slug = show.getTitleAr();

            // turn the title into a URL-friendly slug
            if(slug != null) {
                slug = slug.trim();
                // The order matters: a double quote first becomes an apostrophe, then a space, and
                // finally a hyphen with the other spaces.
                slug = slug.replace('\\', '-');
                slug = slug.replace('"', '\'');
                slug = slug.replace('%', ' ');
                slug = slug.replace('\'', ' ');
                slug = slug.replace('/', ' ');
                slug = slug.replace('!', ' ');
                slug = slug.replace('(', ' ');
                slug = slug.replace(')', ' ');
                slug = slug.replace('.', '-');
                slug = slug.replace('#', ' ');
                slug = slug.replace('*', ' ');
                slug = slug.replace('&', '-');
                slug = slug.replace('$', ' ');
                slug = slug.replace('+', '-');
                slug = slug.replace('=', ' ');
                slug = slug.replace(';', ' ');
                slug = slug.replace(':', ' ');
                slug = slug.replace('?', ' ');
                slug = slug.replace(',', ' ');
                slug = slug.replace('<', ' ');
                slug = slug.replace('>', ' ');
                // For example, " Night & Day: Part 1 " is trimmed, then the ampersand becomes a
                // hyphen, the colon a space, and every space a hyphen, giving
                // "Night---Day--Part-1".
                slug = slug.replace(' ', '-');
            }
            // The long URL is the base, the channel alias, the post fix, the show id and the slug,
            // joined by slashes; a null title adds the text "null" as the slug.
            shareUrl = baseUrl + channelAlias + "/" + sharePostFix + "/" + show.getId() + "/" + slug;


            DebugLog.log("share123_", String.valueOf(shareUrl));

            // The dialog blocks the screen until onError or onComplete dismisses it.
            progressDialog = new ProgressDialog(mainActivity);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("تحميل");
            progressDialog.show();

        }

        @Override
        public RequestBody getRequestBody() {
            MultipartBody.Builder formBuilder = new MultipartBody.Builder();
            formBuilder.setType(MultipartBody.FORM);

            // The server is asked to shorten the long URL, tagged with the show id and an Android
            // app origin.
            formBuilder.addFormDataPart("full_url", shareUrl);
            formBuilder.addFormDataPart("show_id", showId);
            formBuilder.addFormDataPart("device", "Android");
            formBuilder.addFormDataPart("platform", "App");



            return formBuilder.build();
        }

        @Override
        public void onResponse(String url) {

            DebugLog.log("share123_ssss", String.valueOf(url));

            try {

                // A reply that cannot be parsed leaves success and shortLink unchanged, so
                // onComplete then shows the generic error unless they were set earlier.
                JSONObject jsonObject = new JSONObject(url);
                if (jsonObject.has("success")) {
                    success = jsonObject.getString("success");
                }

                if(jsonObject.has("data")){
                    JSONObject data = jsonObject.getJSONObject("data");

                    if(data.has("full_shorten_link")){
                        shortLink = data.getString("full_shorten_link");
                    }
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
        public void onError(String msg) {

            if(progressDialog != null){
                progressDialog.dismiss();
            }
            Toast.makeText(mainActivity, msg, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onComplete() {
            if(progressDialog != null){
                progressDialog.dismiss();
            }

            // Sharing needs both a success value of exactly "yes" and a non-empty short link.
            if (success.equals("yes") && !TextUtils.isEmpty(shortLink)) {

                // The shared text is the Arabic title, a newline and the short link.
                AppUtils.shareText(mainActivity, "", show.getTitleAr()+"\n" +shortLink);

            } else {
                Toast.makeText(mainActivity, mainActivity.getString(R.string.str_error_unknown), Toast.LENGTH_LONG).show();
            }
        }

    };

    /**
     * Posts the shorten request for the loaded show through shareCallback, and does nothing before
     * the show is loaded.
     */
    private void shareShow() {

        if(show != null){
            String pageUrl = "https://admin.mediahost.example/analytics/index.php/endpoint/shorten_url/generate?" +
                    "key=" + AppConstants.urlKey +
                    "&user_id=" + AppConstants.urlUserId +
                    "&app_id=" + AppConstants.urlAppId;

            // Cancelling here can stop a detail load that is still running, because both use
            // currentTask.
            if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                currentTask.cancel(true);
            }

            DebugLog.log("share123_", String.valueOf(pageUrl));
            currentTask = new FetchTask(mainActivity,11111, pageUrl, null, shareCallback).execute();

        }
    }

    /**
     * Share starts the link request, and add-to-list toggles the loaded show's favorite state.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_share) {
            shareShow();
        } else if (id == R.id.text_add_to_list) {
            toggleFavorite(show);
        }
    }

    /**
     * The bottom bar is refreshed and the data-type selection is applied again each time the
     * screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        pageBottomView.refresh();
        if (dataType == 3) {

            pageBottomView.setSelected(pageBottomView.liveButton);

        } else if (dataType == 4) {

            pageBottomView.setSelected(pageBottomView.moreButton);

        } else if (dataType == 6) {
            pageTopView.searchTab.setSelected(true);
            pageBottomView.setSelected(null);
        }
    }

    @Override
    public void onPause() {
        // The bottom bar is released before the fragment pauses, and onResume refreshes it again.
        pageBottomView.release();
        super.onPause();
    }
}
