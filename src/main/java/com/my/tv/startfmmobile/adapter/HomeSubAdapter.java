/*
 * Binds a list of mixed models into image cards, choosing each card's image, title and date from
 * the model's runtime class. Every position reports view type 2, so onCreateViewHolder inflates an
 * item card, with the grid or list layout picked by the constructor's mode flag. Taps on a card go
 * to OnItemActionListener.onItemClick. When MainActivity's requestedFragment is 21, a cancel
 * button replaces the favourite button and reports onItemCancel. For content items, the favourite
 * button calls toggleFavorite, which flips the item's isFav field and its icon, posts the change
 * through FetchTask, and flips both back if the request fails.
 */
package com.my.tv.startfmmobile.adapter;

import ae.admedia.qurankareem.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.MyApplication;
import com.my.tv.startfmmobile.config.AppConstants;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.model.Annotation;
import com.my.tv.startfmmobile.model.BaseModel;
import com.my.tv.startfmmobile.model.ContentModel;
import com.my.tv.startfmmobile.model.DocumentInfo;
import com.my.tv.startfmmobile.model.ReaderSettings;
import com.my.tv.startfmmobile.model.Selection;
import com.my.tv.startfmmobile.model.UserModel;
import com.my.tv.startfmmobile.net.AppUtils;
import com.my.tv.startfmmobile.net.DialogUtils;
import com.my.tv.startfmmobile.net.FetchTask;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeSubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null; every click handler checks it before calling, so a null listener turns taps
     * into no-ops.
     */
    private OnItemActionListener listener;
    /**
     * Held by reference, not copied, so getItemCount and binding always read the caller's current
     * list.
     */
    private List<BaseModel> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Picks the grid layout in onCreateViewHolder and makes each ItemViewHolder resize its card
     * into a square.
     */
    private boolean gridMode;

    public interface OnItemActionListener {

        void onItemClick(RecyclerView.ViewHolder viewHolder, int position, BaseModel item);

        void onItemCancel(RecyclerView.ViewHolder viewHolder, int position, BaseModel item);
    }

    /**
     * Only the context, list, listener and mode are kept; numberOfColumn and screenTitle are not
     * stored.
     */
    public HomeSubAdapter(android.content.Context context, List<BaseModel> items,
                          float numberOfColumn, String screenTitle, boolean mode, OnItemActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        gridMode = mode;
        inflater = LayoutInflater.from(context);

        DebugLog.log("numberOfColumn123_", "HomeSubAdapter");
        DebugLog.log("numberOfColumn123_size", String.valueOf(items.size()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The available width is the screen width minus the converted padding, divided by the column
     * count and truncated, then used for both width and height. For example, a 1080 px screen and
     * 85 px of padding give 995 / 2 = 497.5, which is cut to 497. A divisor of 0 yields Infinity,
     * which the int cast turns into Integer.MAX_VALUE.
     */
    public void resizeItem(View view, float numberOfRowsInGrid, int paddingInDP) {
        int combinedPadding = (int) DebugLog.dpToPx(context, paddingInDP);
        int screenWidth = DebugLog.getScreenWidth(context);
        int width = (screenWidth - combinedPadding);
        int final_width = (int) (width / numberOfRowsInGrid);
        view.getLayoutParams().width = final_width;
        view.getLayoutParams().height = final_width;
        DebugLog.log("numberOfColumn123_final_width", String.valueOf(final_width));
    }

    @Override
    public int getItemViewType(final int position) {
        // The type is 2 for every position, whatever the item is.
        final int type = 2;
        final BaseModel item = items.get(position);
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Type 2 gets an item card; any other type would get the progress-bar card.
        if (viewType == 2) {
            final View view = gridMode ? inflater.inflate(R.layout.cardview_home_sub_grid, parent, false) : inflater.inflate(R.layout.cardview_home_sub, parent, false);
            return new ItemViewHolder(view);
        } else {
            final View view = inflater.inflate(R.layout.cardview_progressbar, parent, false);
            return new ProgressViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Only item holders are filled; a progress holder is left as inflated.
        if (viewHolder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) viewHolder;
            final BaseModel item = items.get(position);
            // Holders are recycled, so both buttons are hidden first and only the content-item
            // branch and the screen-21 check below show one again.
            itemHolder.favouriteButton.setVisibility(View.GONE);
            itemHolder.cancelButton.setVisibility(View.GONE);

            // A model that matches none of the classes below keeps an empty thumbnail, which the
            // prefix step later turns into the bare base URL.
            String thumbnail = "";
            String title = "";
            String subtitle = "";
            if (item instanceof ReaderSettings) {
                ReaderSettings model = ((ReaderSettings) item);
                // An image of null, empty or the text "null" counts as missing, and then the
                // cover is used as the image path.
                thumbnail = (model.getImage() == null || model.getImage().equals("") || model.getImage().equals("null")) ? model.getCover() : model.getImage();
                title = model.getTitle();
                subtitle = model.getDate();
                model.getDate();
            } else if (item instanceof Annotation) {
                Annotation model = ((Annotation) item);
                thumbnail = model.getImage();
                title = model.getTitle();
                subtitle = model.getDate();
                model.getDate();
            } else if (item instanceof DocumentInfo) {
                DocumentInfo model = ((DocumentInfo) item);
                thumbnail = model.getImageUrl();
                title = model.getTitle();
                DebugLog.log("title123_", title);
                subtitle = model.getDate();
                model.getDuration();
            } else if (item instanceof Selection) {
                Selection model = ((Selection) item);
                // For a Selection, the end offset is used as the image path, falling back to the
                // start offset when it is null, empty or "null"; the title comes from the page and
                // there is no subtitle.
                thumbnail = (model.getEndOffset() == null || model.getEndOffset().equals("") || model.getEndOffset().equals("null")) ? model.getStartOffset() : model.getEndOffset();
                title = model.getPage();
                subtitle = "";
            } else if (item instanceof ContentModel.ContentItem) {
                ContentModel.ContentItem model = ((ContentModel.ContentItem) item);
                // Image first, then cover, then thumbnail. Each is skipped when null, empty or
                // "null". If all three are skipped, the thumbnail stays empty.
                if (model.getImage() != null && !model.getImage().equals("") && !model.getImage().equals("null")) {
                    thumbnail = model.getImage();
                } else if (model.getCover() != null && !model.getCover().equals("") && !model.getCover().equals("null")) {
                    thumbnail = model.getCover();
                } else if (model.getThumbnail() != null && !model.getThumbnail().equals("") && !model.getThumbnail().equals("null")) {
                    thumbnail = model.getThumbnail();
                }
                title = model.getTitle();
                subtitle = model.getDate();
                itemHolder.favouriteButton.setVisibility(View.VISIBLE);
                itemHolder.cancelButton.setVisibility(View.GONE);

                // An isFav value of "1" marks the item as a favourite and picks the filled icon.
                if (model.getIsFav() != null && model.getIsFav().equals("1")) {
                    itemHolder.favouriteButton.setImageResource(R.drawable.ic_favourite_selected);
                } else {
                    itemHolder.favouriteButton.setImageResource(R.drawable.ic_favorite_normal);
                }
                // Set on every bind and captures this bind's model and holder, so a recycled
                // holder toggles the item it now shows.
                itemHolder.favouriteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleFavorite(model, itemHolder);
                    }
                });
            }

            // requestedFragment holds the id of the screen currently shown in MainActivity
            if (context instanceof MainActivity && ((MainActivity) context).requestedFragment == 21) {
                itemHolder.favouriteButton.setVisibility(View.GONE);
                itemHolder.cancelButton.setVisibility(View.VISIBLE);
                // Reports the position and item captured when this row was bound.
                itemHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) listener.onItemCancel(itemHolder, position, item);
                    }
                });
            } else {
                itemHolder.cancelButton.setVisibility(View.GONE);
            }
            // Any non-null value without "http" in it is treated as a relative path and appended
            // to the CDN base. For example, "covers/a.jpg" becomes the base URL followed by
            // "covers/a.jpg".
            if (thumbnail != null && !thumbnail.contains("http")) {
                thumbnail = "https://statres.cdn.media.example/analytics/" + thumbnail;
            }

            if (thumbnail != null && !thumbnail.contains("https") && thumbnail.contains("http")) {
                String secureURL = thumbnail.replace("http", "https");
                thumbnail = secureURL;
            }
            DebugLog.log("image123_url", "image_url");
            Glide.with(context)
                    .load(thumbnail)
                    .apply(DebugLog.getImageOptions())
                    .into(itemHolder.thumbnail);

            // The raw subtitle is set first; a non-empty one is then overwritten below with its
            // reformatted text.
            itemHolder.titleText.setText(title);
            itemHolder.dateText.setText(subtitle);
            if (TextUtils.isEmpty(subtitle)) {
                itemHolder.dateText.setVisibility(View.GONE);
            } else {
                itemHolder.dateText.setVisibility(View.VISIBLE);
                // Reformats from the yyyy-MM-dd pattern to dd.MM.yyyy, so year-month-day becomes
                // day.month.year.
                itemHolder.dateText.setText(DebugLog.convertTime(subtitle, "yyyy-MM-dd", "dd.MM.yyyy"));
            }

            // This overrides the visibility chosen just above. ReaderSettings cards never show the
            // date, and every other type shows the date view even when the subtitle was empty.
            if (item instanceof ReaderSettings) {
                itemHolder.titleText.setVisibility(View.VISIBLE);
                itemHolder.dateText.setVisibility(View.GONE);
            } else {
                itemHolder.titleText.setVisibility(View.VISIBLE);
                itemHolder.dateText.setVisibility(View.VISIBLE);
            }

            // On screens 4 and 31 the title is hidden after the step above made it visible.
            if (context instanceof MainActivity && (((MainActivity) context).requestedFragment == 4 || ((MainActivity) context).requestedFragment == 31)) {
                itemHolder.titleText.setVisibility(View.GONE);
            }
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onItemClick(itemHolder, position, item);
                }
            });
        }
    }

    /**
     * Flips the favourite icon and the item's own isFav field at once, before the server answers,
     * and then posts the change.
     */
    private void toggleFavorite(ContentModel.ContentItem item, ItemViewHolder itemHolder) {
        // The item arrives from a bound ContentItem; a null item leaves the icon and state
        // untouched.
        if (item == null) return;

        UserModel user = MyApplication.getInstance().getSettings().getUserInfo();
        // With no stored user, the sign-in dialog is shown and nothing is flipped or sent.
        if (user == null) {
            DialogUtils.showSignInDialog(context);
            return;
        }

        // The token and id are read before the flip and captured by getRequestBody below.
        String token = user.getToken();
        String video_id = item.getId();
        if (item.getIsFav() != null && item.getIsFav().equals("1")) {
            itemHolder.favouriteButton.setImageResource(R.drawable.ic_favorite_normal);
            item.setIsFav("0");
        } else {
            itemHolder.favouriteButton.setImageResource(R.drawable.ic_favourite_selected);
            item.setIsFav("1");
        }

        // Key, user id and app id from AppConstants go in the query string; the key and user id
        // are also repeated in the form body.
        String API_URL = "https://admin.media.example/analytics/index.php/endpoint/channel_users/favorite_audios?key=" + AppConstants.urlKey + "&user_id=" + AppConstants.urlUserId + "&app_id=" + AppConstants.urlAppId;
        DebugLog.log("favaa123_finalFav_type", "1");
        DebugLog.log("favaa123_video_id", String.valueOf(video_id));
        // execute() starts the request; the anonymous listener supplies the body and handles the
        // response, completion and error.
        new FetchTask(context, 11111, API_URL, null, new FetchTask.FetchListener() {
            @Override
            public void onLoadingStarted() {

            }

            @Override
            public void onResponse(String response) {
                DebugLog.log("rate123_", String.valueOf(response));
                try {
                    // JSON string to JSON object
                    JSONObject object = new JSONObject(response);
                    // A response with an "error" key sets hasError. The flipped icon and field
                    // stay as they are, and onComplete then clears the stored user.
                    if (object.has("error")) {
                        hasError = true;
                        return;
                    }
                    if (object.has("success")) {
                        object.getString("success");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
                // hasError is set only in onResponse, so this branch runs only after a parsed
                // response that had an "error" key.
                if (hasError) {
                    // clear the stored user after an error response
                    MyApplication.getInstance().getSettings().saveUserInfo(new UserModel());

                    DialogUtils.showSignInDialog(context);
                }
            }

            @Override
            public void onError(String error) {
                // The request failed, so the item's state and its icon go back.
                item.setIsFav("1".equals(item.getIsFav()) ? "0" : "1");
                itemHolder.favouriteButton.setImageResource("1".equals(item.getIsFav()) ? R.drawable.ic_favourite_selected : R.drawable.ic_favorite_normal);
            }

            @Override
            public RequestBody getRequestBody() {
                // The token travels as the X-API-KEY form field. fav_type is "1" whether the item
                // was just added or removed, so the body itself does not say which way it flipped.
                final MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                builder.addFormDataPart("key", AppConstants.urlKey);
                builder.addFormDataPart("user_id", AppConstants.urlUserId);
                builder.addFormDataPart("X-API-KEY", token);
                builder.addFormDataPart("audio_id", video_id);
                builder.addFormDataPart("fav_type", "1");
                builder.addFormDataPart("ignore_editing", "yes");
                return builder.build();
            }

            // Belongs to this request's listener object and starts false, so one request's error
            // does not carry over to the next.
            private boolean hasError;

            @Override
            public HashMap<String, String> getHeaders() {
                // No extra headers are supplied.
                return null;
            }
        }).execute();
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Looks up its views once, and applies the grid resize and screen-based styling when the
     * holder is created rather than on each bind.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;
        public final TextView titleText;
        private final TextView dateText;
        public final TextView durationText;
        private final androidx.cardview.widget.CardView cardView;
        private final ImageView favouriteButton;
        private final ImageView cancelButton;

        public ItemViewHolder(View v) {
            super(v);

            thumbnail = v.findViewById(R.id.sub_image1);
            titleText = v.findViewById(R.id.media_name);
            dateText = v.findViewById(R.id.media_date);
            durationText = v.findViewById(R.id.media_time);
            cardView = v.findViewById(R.id.cardview_image);
            favouriteButton = v.findViewById(R.id.image_favourite);
            cancelButton = v.findViewById(R.id.image_cancel);

            // In grid mode each card becomes a square half the screen width, less 30 dp of
            // padding.
            if (gridMode) {
                resizeItem((View) cardView, 2, 30);
            }

            // The duration view is always hidden; no bind step shows it.
            durationText.setVisibility(View.GONE);
            AppUtils.setAntiAlias(titleText);

            // On screens 5 and 7 the card gets square corners. This is checked only when the
            // holder is created, so an existing holder keeps the radius it got then.
            if (context instanceof MainActivity && (((MainActivity) context).requestedFragment == 5 || ((MainActivity) context).requestedFragment == 7)) {
                cardView.setRadius(0f);
            }
        }
    }
}
