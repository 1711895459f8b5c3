/*
 * Shows one card per map key, each with a title and a nested list of that key's models built by
 * HomeSubAdapter. Row order comes from a key list copied from the map once in the constructor. The
 * row at position p is keys[p], and its models are looked up in the map on every bind. In archive
 * mode a row shows a two-column grid that starts with up to four models and grows by four per tap
 * on the more button, rebuilding the nested adapter each time; otherwise it shows a horizontal
 * list of all models. Taps in a nested list reach CategoryClickListener with both the row holder
 * and the row position.
 */
package com.my.tv.startfmmobile.adapter;

import ae.admedia.qurankareem.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.Lists;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.model.BaseModel;
import com.my.tv.startfmmobile.net.AppUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Recycler view adapter for cardview item holder category archive
 * This adapter contains another recycler view adapter {@link HomeSubAdapter }
 */

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Maps each row title to its models; its key set fixes the rows and its size is the item
     * count.
     */
    private HashMap<String, List<BaseModel>> items;
    private Context context;
    private CategoryClickListener listener;
    /**
     * Starts from the constructor flag. In requestedFragment 10, each bind resets it by comparing
     * the key with the episodes string, and the new value stays for later rows.
     */
    private boolean episodeMode;
    private LayoutInflater inflater;

    /**
     * Shared by all rows: it holds whatever slice of a row's list was bound last, as a subList
     * view of the map's list rather than a copy.
     */
    List<BaseModel> visibleItems;


    /**
     * mainPosition is the row position captured when the row was bound; position is the index
     * inside the nested list.
     */
    public interface CategoryClickListener {
        void onItemClick(CategoryViewHolder mainHolder,RecyclerView.ViewHolder holder,int position, int mainPosition, BaseModel item);
        void onItemCancel(CategoryViewHolder mainHolder,RecyclerView.ViewHolder holder,int position, int mainPosition, BaseModel item);
    }

    /**
     * Keys in the map's iteration order at construction; later changes to the map are not
     * reflected here.
     */
    private List<String> keys;

    /**
     * With a non-empty list it builds a fresh HomeSubAdapter, passing true for its mode flag, on a
     * two-column grid, and forwards nested taps with this row's holder and position. With null or
     * empty it hides the list and the more button and shows the empty view. Both onBindViewHolder
     * and the more button call it.
     */
    private void bindItems(final CategoryViewHolder holder, final String key, final List<BaseModel> items, final int position) {
        if (items != null && items.size() > 0) {
            holder.recycler.setVisibility(View.VISIBLE);
            holder.emptyView.setVisibility(View.GONE);
            HomeSubAdapter adapter = new HomeSubAdapter(context, items, 2.5f, key, true, new HomeSubAdapter.OnItemActionListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder2, int position2, BaseModel item) {
                    if (listener != null) listener.onItemClick(holder,holder2,position2, position, item);

                }

                @Override
                public void onItemCancel(RecyclerView.ViewHolder holder2, int position2, BaseModel item) {
                    if (listener != null) listener.onItemCancel(holder,holder2, position2, position, item);

                }
            });
            holder.recycler.setLayoutManager(new GridLayoutManager(context, 2));
            holder.recycler.setAdapter(adapter);
        }else{
            holder.recycler.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.GONE);
            holder.emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Once set true by requestedFragment 10 or 21 it is never reset, so the count stays hidden for
     * every row bound afterwards.
     */
    private boolean hideCount =false;

    public CategoryAdapter(Context context, HashMap<String, List<BaseModel>> items, boolean isArchiveList, CategoryClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        episodeMode = isArchiveList;
        inflater = LayoutInflater.from(context);
        keys = Lists.newArrayList(items.keySet());
        DebugLog.log("numberOfColumn123_size_main", String.valueOf(items.size()));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_home_main, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CategoryViewHolder) {
            final CategoryViewHolder viewer = (CategoryViewHolder) holder;

            // The position indexes the key snapshot, so the keys and the map must stay in step
            // with getItemCount.
            final String key = String.valueOf(keys.get(position));
            final List<BaseModel> items = this.items.get(key);

            viewer.titleView.setText(key);
            // Per-screen styling comes from MainActivity.requestedFragment: 5 tints the card, 10
            // picks episode or related mode per key and hides the count, and 21 only hides the
            // count.
            if (context instanceof MainActivity) {
                if (((MainActivity) context).requestedFragment == 5) {
                    viewer.parent.setBackgroundColor(context.getResources().getColor(R.color.white_opacity_ten));
                } else if (((MainActivity) context).requestedFragment == 10) {
                    hideCount =true;
                    if (key.equals(context.getString(R.string.str_episodes))) {
                        episodeMode = true;
                        viewer.parent.setBackgroundColor(context.getResources().getColor(R.color.transparent));

                    } else {
                        episodeMode = false;
                        viewer.parent.setBackgroundColor(context.getResources().getColor(R.color.related_list_bg_color));

                    }

                }else if (((MainActivity) context).requestedFragment == 21) {
                    hideCount =true; }


            }


            // The list for the key must be non-null in this branch, since its size is read before
            // any null check.
            if (episodeMode) { //for archives
                if(!hideCount)
                    viewer.countView.setVisibility(View.VISIBLE);
                else
                    viewer.countView.setVisibility(View.GONE);

                viewer.countView.setText(String.format("%s " + context.getString(R.string.str_result_found), items.size()));
                // Example: 10 models show the first 4 and the more button; 3 models show all 3
                // with no button.
                if (items.size() > 4) { // show the first 4 items with a more option
                    visibleItems =items.subList(0,4);
                    viewer.moreButton.setVisibility(View.VISIBLE);

                } else {
                    viewer.moreButton.setVisibility(View.GONE);
                    visibleItems =items;

                }
                viewer.recycler.setLayoutManager(new GridLayoutManager(context, 2));

                bindItems(viewer,key, visibleItems,position);
            } else {

                /* for related list */
                viewer.countView.setVisibility(View.GONE);
                // Related rows show every model at once, so there is no count and no more button.
                viewer.moreButton.setVisibility(View.GONE);
                viewer.recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                if (items != null && items.size() > 0) {
                    viewer.recycler.setVisibility(View.VISIBLE);
                    viewer.emptyView.setVisibility(View.GONE);
                    // Here episodeMode is false, so the nested adapter gets false for its mode
                    // flag, unlike in bindItems.
                    HomeSubAdapter adapter = new HomeSubAdapter(context, items, 2.5f, key, episodeMode, new HomeSubAdapter.OnItemActionListener() {
                        @Override
                        public void onItemClick(RecyclerView.ViewHolder holder2, int position2, BaseModel item) {
                            if (listener != null) listener.onItemClick(viewer,holder2,position2,position, item);

                        }

                        @Override
                        public void onItemCancel(RecyclerView.ViewHolder holder2, int position2, BaseModel item) {
                            if (listener != null) listener.onItemCancel(viewer,holder2,position2,position, item);

                        }
                    });
                    viewer.recycler.setAdapter(adapter);
                }else{
                    viewer.recycler.setVisibility(View.GONE);
                    viewer.moreButton.setVisibility(View.GONE);
                    viewer.emptyView.setVisibility(View.VISIBLE);
                }
            }

            // The listener is attached in both modes, though related rows keep the button hidden.
            // Each tap grows the shown prefix by four from the nested adapter's current count,
            // caps it at the full size and hides the button then. Example with 10 models: 4 are
            // shown, 4+4=8<10 shows 8, and the next tap 8+4=12>=10 shows all 10 and hides the
            // button.
            viewer.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (items != null) {
                        int listSize;
                        // Needs the recycler to already hold an adapter, which bindItems set when
                        // the row was bound with models.
                        if (viewer.recycler.getAdapter().getItemCount()+4>=items.size()) {
                            listSize = items.size();
                            viewer.moreButton.setVisibility(View.GONE);
                        } else {
                            listSize = viewer.recycler.getAdapter().getItemCount() + 4;
                            viewer.moreButton.setVisibility(View.VISIBLE);
                        }
                        visibleItems = items.subList(0, listSize);
                        bindItems(viewer,key, visibleItems,position);
                    }
                }
            });
        }

    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final RecyclerView recycler;
        private final TextView moreButton;
        private final RelativeLayout parent;
        private final TextView emptyView;
        private final TextView countView;

        /**
         * Looks up the card views once per inflated layout and applies AppUtils.setAntiAlias to
         * the four text views.
         */
        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.category_title);
            recycler = (RecyclerView) itemView.findViewById(R.id.category_recycler);
            parent = (RelativeLayout) itemView.findViewById(R.id.rl_parent);
            moreButton = (TextView) itemView.findViewById(R.id.tv_more);
            countView =  itemView.findViewById(R.id.category_episode_count);
            emptyView =  itemView.findViewById(R.id.text_episodes_not_found);
            AppUtils.setAntiAlias(titleView);
            AppUtils.setAntiAlias(moreButton);
            AppUtils.setAntiAlias(countView);
            AppUtils.setAntiAlias(emptyView);
        }
    }
}
