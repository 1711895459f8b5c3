/*
 * A focusable tab item showing a title and an icon. Its child layout is inflated and attached only
 * once XML inflation finishes.
 */
package com.my.tv.startfmmobile.views;

import ae.admedia.qurankareem.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BottomBarSingleView extends RelativeLayout {

    public TextView titleView;
    private ImageView iconView;

    public BottomBarSingleView(Context context) {
        super(context);
    }

    public BottomBarSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBarSingleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Call only after onFinishInflate; before that, or when the view is built in code, titleView
     * and iconView are null.
     */
    public void setTextAndIcon(String title, int rawId) {
        titleView.setText(title);
        iconView.setImageResource(rawId);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot false and added afterwards, so layout params are generated
        // from this parent without attaching twice.
        View view = inflater.inflate(R.layout.layout_bottom_bar_single_view, this, false);
        titleView = view.findViewById(R.id.text_bottom_bar);
        iconView = view.findViewById(R.id.image_bottom_bar);
        this.setFocusable(true);
        addView(view);
    }
}
