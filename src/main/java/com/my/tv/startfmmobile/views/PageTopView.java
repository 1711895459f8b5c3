/*
 * Top bar view that inflates its own layout once XML inflation finishes and wires the back button
 * and the search and schedule tabs to itself. Each constructor casts the context to MainActivity,
 * so any other host throws at construction. Back is forwarded to the activity, while a tab opens a
 * new MainActivity with req_frag 6 for search or 7 for schedule. The public fields stay null until
 * onFinishInflate, so code must reach them after inflation.
 */
package com.my.tv.startfmmobile.views;

import ae.admedia.qurankareem.R;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.tv.startfmmobile.MainActivity;

/**
 * Top bar: the header, a back button, the search and schedule tabs and one action button that a
 * screen may show. The hosting context must be MainActivity.
 */
public class PageTopView extends RelativeLayout implements View.OnClickListener {
    public View defaultHeader;
    public View subPageHeader;
    public View mainActionView;
    public View secondaryActionView;
    public ImageView backButton;
    public ImageView actionButton;
    public TextView searchTab;
    public TextView scheduleTab;

    /**
     * Set in every constructor and used by onClick for back, starting the tab screen and finishing
     * the current one.
     */
    private MainActivity activity;

    public PageTopView(Context context) {
        super(context);
        activity = (MainActivity) context;
    }

    public PageTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (MainActivity) context;
    }

    public PageTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (MainActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_top_view, this, false);
        defaultHeader = view.findViewById(R.id.default_header);
        subPageHeader = view.findViewById(R.id.sub_page_header);
        mainActionView = view.findViewById(R.id.main_action_view);
        secondaryActionView = view.findViewById(R.id.secondary_action_view);
        backButton = view.findViewById(R.id.btn_top_back);
        actionButton = view.findViewById(R.id.btn_top_action);
        searchTab = view.findViewById(R.id.tab_search);
        scheduleTab = view.findViewById(R.id.tab_schedule);

        backButton.setOnClickListener(this);
        searchTab.setOnClickListener(this);
        scheduleTab.setOnClickListener(this);
        addView(view);
    }

    /**
     * Clears the tabs' selection; the screen then marks its own tab.
     */
    public void refresh() {
        searchTab.setSelected(false);
        scheduleTab.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            activity.onBackPressed();
            return;
        }
        // Only the two tabs and the back button have this listener, so any view that is not
        // searchTab here is scheduleTab.
        int type = v == searchTab ? 6 : 7;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("req_frag", type);
        activity.startActivity(intent);
        // Example: tapping search while this activity already shows code 6 starts a new search
        // screen and finishes this one, so the same screen does not stack; tapping it from code 7
        // leaves the schedule screen underneath.
        if (activity.requestedFragment == type) activity.finish();
    }
}
