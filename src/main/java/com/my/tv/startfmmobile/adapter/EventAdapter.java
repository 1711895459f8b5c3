/*
 * Binds mixed items to event cards. onBindViewHolder reads image, title, date and description from
 * whichever of four model types the item is. It shows the date only when one is known, normalizes
 * the image URL for Glide and renders the description as HTML. Only the play button reports taps,
 * through the OnEventClickListener, and for DocumentInfo items that button is shown only when a
 * play id exists. Each card holds a nested scroll view that keeps its touches from being taken by
 * the list.
 */
package com.my.tv.startfmmobile.adapter;

import ae.admedia.qurankareem.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.model.Annotation;
import com.my.tv.startfmmobile.model.BaseModel;
import com.my.tv.startfmmobile.model.DocumentInfo;
import com.my.tv.startfmmobile.model.ReaderSettings;
import com.my.tv.startfmmobile.model.Selection;
import com.my.tv.startfmmobile.net.AppUtils;
import com.my.tv.startfmmobile.views.MaxHeightNestedScrollView;

import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<BaseModel> items;
    private LayoutInflater inflater;
    /**
     * May be null; play button taps are then ignored.
     */
    private OnEventClickListener listener;

    public EventAdapter(Context context, List<BaseModel> items, boolean is_landscape,
                        OnEventClickListener listener) {
        this.context = context;

        this.items = items;
        this.listener = listener;

        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every position reports type 2, the event card layout.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);

        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == 2) {
            View view = inflater.inflate(R.layout.cardview_event, viewGroup, false);

            viewHolder = new EventViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.cardview_progressbar, viewGroup, false);

            viewHolder = new EventProgressViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof EventViewHolder) {
            final EventViewHolder eventViewHolder = (EventViewHolder) viewHolder;

            final BaseModel item = items.get(position);

            // An item of none of the four types keeps these "" values, so it shows no date and an
            // empty title and description.
            String title = "", description = "", date = "", image_url = "";

            // For ReaderSettings the image comes from getImage, unless it is empty, null or
            // "null", then from getCover. Title is getTitle, date is getDate,
            // description is getDescription.
            if (item instanceof ReaderSettings) {
                ReaderSettings settings = (ReaderSettings) item;

                if (settings.getImage() != null && !settings.getImage()
                        .equals("") && !settings.getImage()
                        .equals("null"))
                    image_url = settings.getImage();
                else
                    image_url = settings.getCover();

                title = settings.getTitle();

                date = settings.getDate();

                settings.getDate();

                description = settings.getDescription();
            } else if (item instanceof Annotation) {
                // Annotation supplies no separate description; its id fills the description field.
                Annotation annotation = (Annotation) item;

                image_url = annotation.getImage();

                title = annotation.getTitle();

                date = annotation.getDate();

                annotation.getDate();

                description = annotation.getId();
            } else if (item instanceof DocumentInfo) {
                DocumentInfo documentInfo = (DocumentInfo) item;

                image_url = documentInfo.getImageUrl();

                title = documentInfo.getTitle();

                // The stored date is converted twice from pattern yyyy-MM-dd HH:mm:ss: once to the
                // bare month name, and once to day, month and year.
                String _date = documentInfo.getDate();

                String month = DebugLog.convertTime(_date,
                        "yyyy-MM-dd HH:mm:ss",
                        "MMMM");

                date = DebugLog.convertTime(_date,
                        "yyyy-MM-dd HH:mm:ss",
                        "dd MMMM yyyy");

                // Replace the month name with its localized form
                if (date != null
                        && date.contains(month))
                    date = date.replace(month, AppUtils.getArabicMonthName(month));

                documentInfo.getStartTime();

                description = documentInfo.getDescription();

                // The play button appears only when getPlayId is non-empty and is neither "null"
                // nor "0".
                if (TextUtils.isEmpty(documentInfo.getPlayId())
                        || documentInfo.getPlayId()
                        .equals("null")
                        || documentInfo.getPlayId()
                        .equals("0"))
                    eventViewHolder.playButton.setVisibility(View.GONE);
                else
                    eventViewHolder.playButton.setVisibility(View.VISIBLE);
            } else if (item instanceof Selection) {
                // Selection fills the image from getEndOffset when it is non-empty and not "null",
                // else from getStartOffset. Its page becomes the title, its text becomes the
                // description, and no date is set.
                Selection selection = (Selection) item;

                image_url = selection.getEndOffset() != null && !selection.getEndOffset()
                        .equals("") && !selection.getEndOffset()
                        .equals("null") ?
                        selection.getEndOffset() :
                        selection.getStartOffset();

                title = selection.getPage();

                description = selection.getText();
            }

            // Both an empty value and the text "null" hide the date view.
            if (TextUtils.isEmpty(date) || date.equals("null"))
                eventViewHolder.date.setVisibility(View.GONE);
            else {
                eventViewHolder.date.setVisibility(View.VISIBLE);
                eventViewHolder.date.setText(date);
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
                    .into(eventViewHolder.image);

            eventViewHolder.name.setText(title);
            // The description is parsed as HTML, so tags in it are rendered, not shown as text.
            eventViewHolder.description.setText(Html.fromHtml(description));

            // The listener captures the bind-time position and item; taps elsewhere on the card
            // report nothing.
            eventViewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onItemClick(eventViewHolder, position, item);
                }
            });
        }
    }

    public class EventViewHolder extends RecyclerView.ViewHolder {

        private final ImageView image, playButton;
        private final TextView date, description;
        public final TextView name;
        /**
         * Its touch listener is set once here, not on each bind.
         */
        private final MaxHeightNestedScrollView scrollView;

        @SuppressLint("ClickableViewAccessibility")
        public EventViewHolder(View view) {
            super(view);

            image = (ImageView) view.findViewById(R.id.sub_image1);
            name = (TextView) view.findViewById(R.id.event_name);
            date = (TextView) view.findViewById(R.id.event_date);
            playButton = (ImageView) view.findViewById(R.id.btn_play);
            description = (TextView) view.findViewById(R.id.event_description);
            scrollView = (MaxHeightNestedScrollView) view.findViewById(R.id.nested_scroll_view);

            AppUtils.setAntiAlias(name);
            AppUtils.setAntiAlias(date);
            AppUtils.setAntiAlias(description);

            // Let the inner scroll view scroll without the list intercepting the touch
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View view, MotionEvent event) {
                    // Stops the parent and its ancestors from intercepting the rest of this
                    // gesture, so the inner content scrolls instead of the list.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    view.onTouchEvent(event);

                    // Returning false lets the view's normal touch dispatch continue after this
                    // listener.
                    return false;
                }
            });
        }
    }

    /**
     * Holder for the progress layout; nothing is bound to it.
     */
    public class EventProgressViewHolder extends RecyclerView.ViewHolder {

        public EventProgressViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Receives the holder, its bind-time position and the item when a play button is tapped.
     */
    public interface OnEventClickListener {

        void onItemClick(EventAdapter.EventViewHolder viewHolder,
                         int position,
                         BaseModel item);
    }
}
