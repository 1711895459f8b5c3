/*
 * A menu row with a single title, inflated from its own layout in onFinishInflate. textView is
 * null until then, so setTitle works only on instances inflated from XML.
 */
package com.my.tv.startfmmobile.views;

import ae.admedia.qurankareem.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MenuItemProfileView extends RelativeLayout {
    public TextView textView;

    public MenuItemProfileView(Context context) {
        super(context);
    }

    public MenuItemProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuItemProfileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without attaching, then added as this view's only child.
        View view = inflater.inflate(R.layout.layout_menu_profile_view, this, false);
        textView = view.findViewById(R.id.text_menu_bar);
        addView(view);
    }

    public void setTitle(String title) {
        textView.setText(title);
    }
}
