/*
 * Shows one card per catalog, with the catalog's name as heading and its models in a nested
 * HomeSubAdapter list. Every element of the list must be a Catalog, as each bind casts it, and
 * catalogs with no models collapse their card. In grid mode the models go into a two-column grid
 * with spacing, and in requestedFragment 6 the card turns compact with no more link. In list mode
 * they go into a horizontal strip with a more link that starts a new MainActivity for the catalog.
 * Nested taps reach HomeCategoryClickListener with the card holder and card position.
 */
package com.my.tv.startfmmobile.adapter;

import ae.admedia.qurankareem.R;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.MyApplication;
import com.my.tv.startfmmobile.model.BaseModel;
import com.my.tv.startfmmobile.model.Catalog;
import com.my.tv.startfmmobile.model.Note;
import com.my.tv.startfmmobile.net.AppUtils;
import com.my.tv.startfmmobile.net.GridSpacingDecoration;

import java.util.List;

/**
 * Recycler view adapter for cardview item holder category archive
 * This adapter contains another recycler view adapter {@link HomeSubAdapter }
 */
public class HomeCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * items holds the catalogs; cachedItems is shared by all cards and keeps the model list of the
     * grid card bound last.
     */
    private List<BaseModel> items, cachedItems;
    private Context context;
    private HomeCategoryClickListener listener;
    private LayoutInflater inflater;
    /**
     * compact becomes true on the first bind in requestedFragment 6 and is never reset; gridMode
     * is fixed by the constructor.
     */
    private boolean compact =false, gridMode =false;

    public interface HomeCategoryClickListener {
        /**
         * pos is the index in the nested list and adapterPos is the card position captured at bind
         * time.
         */
        void onItemClick(HomeCategoryViewHolder listHolder, RecyclerView.ViewHolder itemHolder, int pos, int adapterPos, BaseModel item);

        void onItemCancel(HomeCategoryViewHolder listHolder, RecyclerView.ViewHolder itemHolder, int pos, int adapterPos, BaseModel item);
    }


    /**
     * Ignores key and always returns 2: eachItemLength 2 is truncated to int and widened back to
     * 2.0f.
     */
    private float getSpanCount(String key){
        float eachItemLength, spanCount;

        eachItemLength = 2;
        spanCount = (int) eachItemLength;

        return spanCount;
    }
    /**
     * Only called with a non-empty list; a null or empty one leaves the holder untouched. It
     * builds a new nested adapter on each bind, passing true for its mode flag.
     */
    private void bindItems(final HomeCategoryViewHolder holder, final String key, final List<BaseModel> items, final int position) {
        if (items != null && items.size() > 0) {
            holder.recycler.setVisibility(View.VISIBLE);

            float spanCount =  getSpanCount(key);
            HomeSubAdapter adapter = new HomeSubAdapter(context, items, spanCount, key, true, new HomeSubAdapter.OnItemActionListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder2, int position2, BaseModel item) {
                    if (listener != null)
                        listener.onItemClick(holder, holder2, position2, position, item);
                }

                @Override
                public void onItemCancel(RecyclerView.ViewHolder holder2, int position2, BaseModel item) {
                    if (listener != null)
                        listener.onItemCancel(holder, holder2, position2, position, item);
                }
            });
            // A recycled holder keeps its decorations, so spacing is added only when none is
            // present. Without this check every rebind would stack another gap.
            if (holder.recycler.getItemDecorationCount() < 1) {
                int spacing = (int) context.getResources().getDimension(R.dimen.grid_card_bottom_margin);
                holder.recycler.addItemDecoration(new GridSpacingDecoration((int) spanCount, spacing, false));
            }
            // The span count of 2 matches the column count given to the spacing decoration.
            holder.recycler.setLayoutManager(new GridLayoutManager(context, (int) spanCount));
            holder.recycler.setAdapter(adapter);
        }
    }

    public HomeCategoryAdapter(Context context, List<BaseModel> items, boolean gridModeEnabled, HomeCategoryClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.gridMode =gridModeEnabled;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public int getItemViewType(int position) {
            // Always 2, so every card uses one view type and one layout.
            return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view ;
            view= inflater.inflate(R.layout.cardview_home_main, parent, false);
        return new HomeCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,final int position) {
        Catalog thisItem = (Catalog) items.get(position);
        // The heading is the Arabic name, or the English one if the language is "EN" in any letter
        // case. A null heading counts as empty below, so the title is hidden.
        String key = thisItem.getNameAr();
        if(MyApplication.getInstance().getSettings().getLanguageSelection().equalsIgnoreCase("EN")) {
            key = thisItem.getNameEn();
        }

        // These are the catalog's models, which shadow the adapter's list of catalogs inside this
        // method.
        final List<BaseModel> items = thisItem.getItems();

        if (holder instanceof HomeCategoryViewHolder) {
            final HomeCategoryViewHolder viewer = (HomeCategoryViewHolder) holder;

            if (items != null && items.size() > 0) {
                viewer.parent.setVisibility(View.VISIBLE);
                viewer.recycler.setVisibility(View.VISIBLE);

                if(!TextUtils.isEmpty(key)){
                    viewer.titleView.setVisibility(View.VISIBLE);
                    viewer.titleView.setText(key);
                }else
                    viewer.titleView.setVisibility(View.GONE);

                if (context instanceof MainActivity) {

                    // Compact screens drop the more link and show the count view, which the grid
                    // branch below may hide again.
                    if (((MainActivity) context).requestedFragment == 6) {
                        compact = true;
                        viewer.moreLayout.setVisibility(View.GONE);
                        viewer.countView.setVisibility(View.VISIBLE);

                    }

                }

                if(gridMode){
                    if(compact) {
                        this.cachedItems =items;
                        viewer.titleView.setTextColor(context.getResources().getColor(R.color.white));

                        // The count is always empty, so the else branch runs and the count view
                        // ends hidden.
                        String count = "";
                        if (!TextUtils.isEmpty(count)) {
                            viewer.countView.setVisibility(View.VISIBLE);
                            viewer.countView.setText(String.format("%s " + context.getString(R.string.str_result_found), count));

                        } else {
                            viewer.countView.setVisibility(View.GONE);
                        }

                    }else{
                        this.cachedItems =items;
                    }
                    // Grid cards never show the more link, whether compact or not.
                    viewer.moreLayout.setVisibility(View.GONE);
                    bindItems(viewer, key, cachedItems, position);
                } else {
                    if(!TextUtils.isEmpty(thisItem.getIsbn())){
                        thisItem.getIsbn().equals("1");
                    }

                    viewer.moreLayout.setVisibility(View.VISIBLE);
                    // A tap opens a new MainActivity with req_frag 31. data_type carries the
                    // current requestedFragment, and the note carries the genre id plus the
                    // heading shown in titleView. This cast and the one below need context to be a
                    // MainActivity in list mode.
                    viewer.moreLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Note note = new Note();
                            note.setId(thisItem.getId());
                            note.setName(viewer.titleView.getText().toString());
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.putExtra("media_id", "");
                            intent.putExtra("req_frag", 31);
                            intent.putExtra("data_type", ((MainActivity) context).requestedFragment);
                            intent.putExtra("parcebleModel", note);
                            context.startActivity(intent);
                        }
                    });
                    // The nested heading always uses the Arabic name, whatever the language
                    // setting, and is blanked when requestedFragment is 4.
                    String label = thisItem.getNameAr();
                    String title = label;
                    if(((MainActivity) context).requestedFragment == 4) {
                        title = "";
                    } else {
                        title = label;
                    }
                    // Passes width factor 2.0f and gridMode, which is false in this branch, to the
                    // nested adapter.
                    HomeSubAdapter adapter = new HomeSubAdapter(context, items, 2.0f, title, gridMode, new HomeSubAdapter.OnItemActionListener() {
                        @Override
                        public void onItemClick(RecyclerView.ViewHolder holder2, int position2, BaseModel item) {
                            if (listener != null)
                                listener.onItemClick(viewer, holder2, position2, position, item);
                        }

                        @Override
                        public void onItemCancel(RecyclerView.ViewHolder holder2, int position2, BaseModel item) {
                            if (listener != null)
                                listener.onItemCancel(viewer, holder2, position2, position, item);
                        }
                    });

                    // A horizontal strip of all the catalog's models, with no paging.
                    viewer.recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    viewer.recycler.setAdapter(adapter);
                }
            }else{
                // Cards for catalogs without models collapse by hiding the parent layout; a
                // recycled holder gets it back at the top of the non-empty branch.
                viewer.parent.setVisibility(View.GONE);

            }
        }

    }

    public class HomeCategoryViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final RecyclerView recycler;
        private final TextView moreView;
        private final RelativeLayout parent;
        private final TextView countView;
        private final LinearLayout moreLayout;

        /**
         * Looks up the card views once per inflated layout. The count view and the tv_more text
         * start hidden, and the tv_more text is never shown again in this adapter.
         */
        public HomeCategoryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.category_title);
            recycler = (RecyclerView) itemView.findViewById(R.id.category_recycler);
            parent = (RelativeLayout) itemView.findViewById(R.id.rl_parent);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.ll_more);
            moreView = (TextView) itemView.findViewById(R.id.tv_more);
            countView = itemView.findViewById(R.id.category_episode_count);
            countView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
            AppUtils.setAntiAlias(titleView);
            AppUtils.setAntiAlias(moreView);
            AppUtils.setAntiAlias(countView);
        }
    }

}
