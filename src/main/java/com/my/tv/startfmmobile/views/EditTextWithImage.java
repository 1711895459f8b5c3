/*
 * A text field with an optional leading image. The layout is inflated in every constructor, so the
 * view works both from XML and when created in code. setLogoAndHint configures the image and hint
 * after construction.
 */
package com.my.tv.startfmmobile.views;

import ae.admedia.qurankareem.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.tv.startfmmobile.net.AppUtils;

public class EditTextWithImage extends RelativeLayout {
    private ImageView logoView;
    public TextView editField;

    public EditTextWithImage(Context context) {
        super(context);
        initView(context);
    }

    public EditTextWithImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditTextWithImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setLogoAndHint(int drawableId, String hint) {
        // Passing -1 hides the image with GONE, so it takes no space; any other value is shown as
        // a drawable resource.
        if(drawableId == -1){
            logoView.setVisibility(GONE);
        } else {
            logoView.setVisibility(VISIBLE);
            logoView.setImageResource(drawableId);
        }
        // A null or empty hint leaves the current hint unchanged.
        if(!TextUtils.isEmpty(hint))
            editField.setHint(hint);
    }

    public void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_et_with_image, this, false);
        logoView = view.findViewById(R.id.image_logo);
        editField = view.findViewById(R.id.et_field);

        // The anti-alias flags are applied once, at construction.
        AppUtils.setAntiAlias(editField);

        // Views are looked up before being added, so the fields are ready when the constructor
        // returns.
        addView(view);
    }
}
