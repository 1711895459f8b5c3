/*
 * Binds catch-up schedule items to cards in a RecyclerView. onBindViewHolder reads title, image,
 * time range and optional media and season ids from each item, normalizes the image URL and loads
 * it with Glide. A tap on the card goes to the OnCatchupClickListener given to the constructor. A
 * tap on the browse button opens MainActivity directly with the stored ids. Items are read from
 * the list passed in, so the caller owns it and must notify the adapter after changing it.
 */
package com.my.tv.startfmmobile.adapter;

import ae.admedia.qurankareem.R;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.MyApplication;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.model.BaseModel;
import com.my.tv.startfmmobile.model.DocumentInfo;
import com.my.tv.startfmmobile.model.PageInfo;
import com.my.tv.startfmmobile.net.AppUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for catch-up schedule cards built from DocumentInfo or PageInfo. Any other BaseModel
 * binds with empty strings, so its time line is hidden.
 */
public class CatchupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference; getItemCount and binding read it directly.
     */
    private List<BaseModel> items;
    private LayoutInflater inflater;
    /**
     * May be null; card taps are then ignored.
     */
    private OnCatchupClickListener listener;

    public CatchupAdapter(Context context, List<BaseModel> items, boolean is_landscape,
                          OnCatchupClickListener listener) {
        this.context = context;

        this.items = items;
        this.listener = listener;

        inflater = LayoutInflater.from(this.context);
        new SimpleDateFormat("HH:mm", Locale.US);
    }

    /**
     * Ids equal positions, so an item's id changes when items are inserted or removed above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every position reports type 2, which onCreateViewHolder maps to the schedule card layout.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);

        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Type 2 inflates the schedule card; any other type inflates the progress layout, whose
        // holder binds nothing.
        if (viewType == 2) {
            View view = inflater.inflate(R.layout.cardview_catchup_schedule, viewGroup, false);

            viewHolder = new CatchupViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.cardview_progressbar, viewGroup, false);

            viewHolder = new CatchupProgressViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only schedule holders are filled; a progress holder is left as inflated.
        if (viewHolder instanceof CatchupViewHolder) {
            CatchupViewHolder catchupViewHolder = (CatchupViewHolder) viewHolder;

            BaseModel item = items.get(position);

            // With these "" defaults, an item of neither known type shows an empty title, no time
            // line and a browse button carrying empty ids.
            String title = "", image_url = "", startTime = "", endTime = "", mediaId = "", season_id = "";

            if (item instanceof DocumentInfo) {
                final DocumentInfo documentInfo = (DocumentInfo) item;

                // The thumbnail wins unless it is null, empty or "null"; otherwise getImageUrl is
                // used, even if it is empty too.
                if (documentInfo.getThumbnail() != null && !documentInfo.getThumbnail()
                        .equals("") && !documentInfo.getThumbnail()
                        .equals("null"))
                    image_url = documentInfo.getThumbnail();
                else
                    image_url = documentInfo.getImageUrl();

                title = documentInfo.getTitle().trim();

                // Browse is offered only when both ids are non-empty and not "null". Otherwise
                // mediaId and season_id stay "" and the button is gone.
                if (!TextUtils.isEmpty(documentInfo.getMediaId()) && !documentInfo.getMediaId()
                        .equals("null") && !"null".equals(documentInfo.getSeasonId())
                        && !TextUtils.isEmpty(documentInfo.getSeasonId())) {
                    catchupViewHolder.button.setVisibility(View.VISIBLE);

                    mediaId = documentInfo.getMediaId();
                    season_id = documentInfo.getSeasonId();
                } else
                    catchupViewHolder.button.setVisibility(View.GONE);

                if (documentInfo.getCategory() != null && !documentInfo.getCategory()
                        .equals("") && !documentInfo.getCategory()
                        .equals("null"))
                    documentInfo.getCategory();

                startTime = documentInfo.getStartTime();
                endTime = documentInfo.getEndTime();
            } else if (item instanceof PageInfo) {
                PageInfo pageInfo = (PageInfo) item;
                catchupViewHolder.button.setVisibility(View.GONE);

                image_url = pageInfo.getImage();

                // For PageInfo the title comes from getTitleEn when the app language is "EN",
                // otherwise from getTitleAr.
                title = MyApplication.getInstance()
                        .getSettings()
                        .getLanguageSelection()
                        .equals("EN") ?
                        pageInfo.getTitleEn().trim() : pageInfo.getTitleAr().trim();

                startTime = pageInfo.getStartTime();
                endTime = pageInfo.getEndTime();
            }

            // Relative image paths are resolved against the CDN and forced to https
            if (image_url != null && !image_url.contains("http"))
                image_url = "https://static.cdn.example/analytics/" + image_url;

            if (image_url != null && !image_url.contains("https") && image_url.contains("http"))
                image_url = image_url.replace("http", "https");

            DebugLog.log("image123_url", "image_url");
            Glide.with(context)
                    .load(image_url)
                    .apply(DebugLog.getImageOptions())
                    .into(catchupViewHolder.image);

            catchupViewHolder.title.setText(title);

            // The line is hidden when either time is empty. Otherwise each time goes through
            // DebugLog.convertTime with input pattern HH:mm:ss and output pattern HH:mm, and the
            // two results are joined by " - " and followed by " UAE".
            if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime))
                catchupViewHolder.time.setVisibility(View.GONE);
            else {
                catchupViewHolder.time.setVisibility(View.VISIBLE);
                catchupViewHolder.time.setText(String.format("%s - %s UAE",
                        DebugLog.convertTime(startTime, "HH:mm:ss", "HH:mm"),
                        DebugLog.convertTime(endTime, "HH:mm:ss", "HH:mm")));
            }

            // The listener is replaced on each bind and captures the bind-time position and item,
            // so the callback reports where the card was when last bound.
            catchupViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(catchupViewHolder, position, item);
                    }
                }
            });

            // mediaId and season_id are reassigned above, so final copies are needed for the
            // anonymous listener to capture them.
            final String finalMediaId = mediaId;
            final String finalSeason_id = season_id;
            // Set even when the button is gone. It sends req_frag 10 and data_type 7, and it does
            // not pass through the adapter's listener.
            catchupViewHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.putExtra("req_frag", 10);
                    mainIntent.putExtra("media_id", finalMediaId);
                    mainIntent.putExtra("season_id", finalSeason_id);
                    mainIntent.putExtra("data_type", 7);
                    context.startActivity(mainIntent);
                }
            });
        }
    }

    /**
     * Holder for schedule cards. Title, browse button and time get anti-aliased once, when the
     * holder is created.
     */
    public class CatchupViewHolder extends RecyclerView.ViewHolder {

        private final ImageView image;
        private final TextView button;
        public final TextView title;
        public final TextView time;

        public CatchupViewHolder(View view) {
            super(view);

            image = (ImageView) view.findViewById(R.id.sub_image1);
            title = (TextView) view.findViewById(R.id.program_name);
            button = (TextView) view.findViewById(R.id.btn_browse_program);
            time = (TextView) view.findViewById(R.id.media_time);

            AppUtils.setAntiAlias(title);
            AppUtils.setAntiAlias(button);
            AppUtils.setAntiAlias(time);
        }
    }

    /**
     * Holder for the progress layout; nothing is bound to it.
     */
    public class CatchupProgressViewHolder extends RecyclerView.ViewHolder {

        public CatchupProgressViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Receives the bound holder, its bind-time position and the item when a card is tapped.
     */
    public interface OnCatchupClickListener {

        void onItemClick(CatchupAdapter.CatchupViewHolder viewHolder,
                         int position,
                         BaseModel item);
    }
}
