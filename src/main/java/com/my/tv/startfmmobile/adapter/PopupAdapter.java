/*
 * Binds a mixed list of Note, DocumentInfo and String items to one text row each, inflated from
 * cardview_popup_layout. The adapter keeps the list it was given and reads it by position, so the
 * caller must call the RecyclerView notify methods after changing it. A row tap goes to the
 * optional PopupItemListener with the holder and the position the row was bound at.
 */
package com.my.tv.startfmmobile.adapter;

import ae.admedia.qurankareem.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.tv.startfmmobile.model.DocumentInfo;
import com.my.tv.startfmmobile.model.Note;
import com.my.tv.startfmmobile.net.AppUtils;

import java.util.List;

/**
 * Shows a mixed list as one anti-aliased text label per row: Note and DocumentInfo show their name,
 * a String shows itself, and any other type shows an empty label.
 */
public class PopupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<Object> items;
    LayoutInflater inflater;
    PopupItemListener listener;


    //Pass in the items and context
    public PopupAdapter(Context context, List<Object> items, PopupItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is
        // passed only so the layout params resolve.
        View view = inflater.inflate(R.layout.cardview_popup_layout,parent,false);
        return new PopupViewHolder(view);
    }

    @Override
    @SuppressLint("CheckResult")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PopupViewHolder) {
            PopupViewHolder mainItemHolder = (PopupViewHolder) holder;
            Object item = items.get(position);

            // Starts empty so an item of another type, or a null item, clears text left over from
            // a recycled row.
            String name = "";

            if (item instanceof Note) {
                Note pop = ((Note) item);
                name = pop.getName();
            } else if (item instanceof DocumentInfo) {
                DocumentInfo pop = ((DocumentInfo) item);
                name = pop.getName();
            } else if (item instanceof String) {
                name = (String) item;
                // today's date is shown with a "today" label instead
                if (name.equals(AppUtils.convertToGmtFour("yyyy-MM-dd"))) {
                    name = context.getString(R.string.day_today);
                }
            }

            mainItemHolder.label.setText(name);

            // Each bind replaces the previous listener, and the position passed on is the one
            // captured at bind time; with a null listener a tap does nothing.
            mainItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(mainItemHolder, position);
                    }
                }
            });

        }
    }

    public class PopupViewHolder extends RecyclerView.ViewHolder {

        private final TextView label;

        public PopupViewHolder(View v) {
            super(v);

            label = v.findViewById(R.id.text_popup_item);
            AppUtils.setAntiAlias(label);

        }
    }

    /**
     * Receives the tapped row's holder and its bound position.
     */
    public interface PopupItemListener {
        void onItemClick(PopupViewHolder item, int position);
    }

}
