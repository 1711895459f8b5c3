/*
 * Binds Outline items to competition cards and keeps one tapped card highlighted. onBindViewHolder
 * sets the image, the name and a blank description, then restores the highlight from
 * selectedPosition and selectedHolder. Tapping a card's subscribe button moves the highlight to
 * that card and then reports it to the OnCompetitionClickListener. The highlight is the image
 * view's selected state, so the two fields must keep pointing at the card that carries it.
 */
package com.my.tv.startfmmobile.adapter;

import ae.admedia.qurankareem.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.model.BaseModel;
import com.my.tv.startfmmobile.model.Outline;
import com.my.tv.startfmmobile.net.AppUtils;

import java.util.List;

public class CompetitionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<BaseModel> items;
    private LayoutInflater inflater;
    /**
     * Null until the first tap. While it is null no card is highlighted, not even position 0,
     * because the bind test needs it non-null.
     */
    private CompetitionViewHolder selectedHolder;
    /**
     * Starts at 0 and changes only on a subscribe tap.
     */
    private int selectedPosition;
    /**
     * May be null; taps then only move the highlight.
     */
    private OnCompetitionClickListener listener;

    public CompetitionAdapter(Context context, List<BaseModel> items, boolean is_landscape,
                              OnCompetitionClickListener listener) {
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
     * Every position reports type 2, the competition card layout.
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
            View view = inflater.inflate(R.layout.cardview_competition, viewGroup, false);

            viewHolder = new CompetitionViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.cardview_progressbar, viewGroup, false);

            viewHolder = new CompetitionProgressViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof CompetitionViewHolder) {

            CompetitionViewHolder competitionViewHolder = (CompetitionViewHolder) viewHolder;

            BaseModel item = items.get(position);

            // Every item must be an Outline; any other BaseModel makes this cast throw
            // ClassCastException.
            Outline outline = (Outline) item;

            String image_url = "";
            // The image path comes from getImage. An empty value, null or "null" leaves image_url
            // empty, and it then receives the prefix alone.
            if (outline.getImage() != null && !outline.getImage().equals("") && !outline.getImage()
                    .equals("null"))
                image_url = outline.getImage();

            // Relative image paths are resolved against the CDN and forced to https
            if (image_url != null && !image_url.contains("http"))
                image_url = "https://static.cdn.example/analytics/" + image_url;

            if (image_url != null && !image_url.contains("https") && image_url.contains("http"))
                image_url = image_url.replace("http", "https");

            DebugLog.log("image123_url", "image_url");
            Glide.with(context)
                    .load(image_url)
                    .apply(DebugLog.getImageOptions())
                    .into(competitionViewHolder.image);

            competitionViewHolder.name.setText(outline.getName());
            // The description is always blanked, so a reused holder never keeps old text.
            competitionViewHolder.description.setText("");
            // A reused holder shows the highlight only when it now holds the selected card.
            competitionViewHolder.image.setSelected(position == selectedPosition && selectedHolder != null);
            // Re-points the selection at the holder now showing the selected position, so the next
            // tap clears the highlight on the view that actually shows it.
            if (position == selectedPosition && selectedHolder != null) selectedHolder = competitionViewHolder;

            // After tapping card 2 and then card 5, card 2's image is deselected, selectedPosition
            // becomes 5 and card 5's image is selected before the listener is called.
            competitionViewHolder.subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedHolder != null)
                        selectedHolder.image.setSelected(false);

                    selectedPosition = position;
                    selectedHolder = competitionViewHolder;
                    selectedHolder.image.setSelected(true);

                    if (listener != null)
                        listener.onItemClick(competitionViewHolder, position, item);
                }
            });
        }
    }

    public class CompetitionViewHolder extends RecyclerView.ViewHolder {

        private final ImageView image;
        private final TextView description;
        public final TextView subscribeButton;
        public final TextView name;

        public CompetitionViewHolder(View view) {
            super(view);

            image = (ImageView) view.findViewById(R.id.sub_image1);
            name = (TextView) view.findViewById(R.id.competition_name);
            description = (TextView) view.findViewById(R.id.competition_description);
            subscribeButton = (TextView) view.findViewById(R.id.btn_subscribe_now);

            AppUtils.setAntiAlias(name);
            AppUtils.setAntiAlias(description);
            AppUtils.setAntiAlias(subscribeButton);
        }
    }

    public class CompetitionProgressViewHolder extends RecyclerView.ViewHolder {

        public CompetitionProgressViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Called after the highlight has moved, with the tapped holder, its bind-time position and the
     * item.
     */
    public interface OnCompetitionClickListener {

        void onItemClick(CompetitionAdapter.CompetitionViewHolder viewHolder,
                         int position,
                         BaseModel item);
    }
}
