/*
 * An error panel with a message and a retry control. Its child layout is inflated in
 * onFinishInflate, so messageView and retryButton stay null when the view is created in code
 * rather than from XML.
 */
package com.my.tv.startfmmobile.views;

import ae.admedia.qurankareem.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.tv.startfmmobile.net.AppUtils;

public class ErrorView extends RelativeLayout {
    public TextView messageView;
    public TextView retryButton;

    public ErrorView(Context context) {
        super(context);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without attaching and added at the end, after both texts are found and styled.
        View view = inflater.inflate(R.layout.layout_error_view, this, false);
        messageView = view.findViewById(R.id.tv_error_msg);
        retryButton = view.findViewById(R.id.btn_error_retry);
        // Both texts get the anti-alias flags, including the retry button.
        AppUtils.setAntiAlias(messageView);
        AppUtils.setAntiAlias(retryButton);
        addView(view);
    }
}
