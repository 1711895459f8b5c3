/*
 * Lists key/value string pairs from a map, one card per key with the key as its title and the
 * value in the time field, on alternating background colors. Row order follows a key list copied
 * from the map in the constructor. A tap reports the row holder, position and key to
 * FrequencyClickListener.
 */
package com.my.tv.startfmmobile.adapter;

import ae.admedia.qurankareem.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.Lists;
import com.my.tv.startfmmobile.net.AppUtils;

import java.util.HashMap;
import java.util.List;

public class FrequencyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private HashMap<String, String> items;
    private Context context;
    private FrequencyClickListener listener;
    private LayoutInflater inflater;

    public interface FrequencyClickListener {
        /**
         * item receives the map key of the tapped row, not its value.
         */
        void onFrequencyClick(FrequencyViewHolder holder, int position,
                              String item);
    }

    public class FrequencyViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        private final TextView timeView;
        private final RelativeLayout layout;

        public FrequencyViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.frequency_name);
            timeView = (TextView) itemView.findViewById(R.id.frequency_time);
            layout = (RelativeLayout) itemView.findViewById(R.id.item_frequency_card);
            AppUtils.setAntiAlias(titleView);
            AppUtils.setAntiAlias(timeView);
        }
    }


    /**
     * Snapshot of the map's keys in its iteration order at construction; position p shows keys[p].
     */
    private List<String> keys ;

    public FrequencyAdapter(Context context, HashMap<String, String> items, FrequencyClickListener listener){
        this.context = context;
        this.items = items;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        keys = Lists.newArrayList(items.keySet());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_frequency, parent, false);
        final FrequencyViewHolder holder = new FrequencyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof FrequencyViewHolder){
            final FrequencyViewHolder viewer = (FrequencyViewHolder) holder;
            final String key =  String.valueOf(keys.get(position));
            String item = items.get(key);
            viewer.titleView.setText(key);
            viewer.timeView.setText(item);

            // Even positions (0, 2, 4) get the even color and odd ones get the odd color, so
            // neighbouring rows always differ.
            if(position%2==0)
                viewer.layout.setBackgroundColor(context.getResources().getColor(R.color.frequency_color_even));
            else
                viewer.layout.setBackgroundColor(context.getResources().getColor(R.color.frequency_color_odd));

            // The listener gets the position captured at bind time, along with the key.
            viewer.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onFrequencyClick(viewer, position, key);
                }
            });
        }
    }
}
