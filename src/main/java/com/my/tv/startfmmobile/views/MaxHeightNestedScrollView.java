/*
 * A NestedScrollView that caps its height at maxHeight pixels. The limit is read from the styled
 * attribute at construction, or set later in pixels or dp. The dp helpers convert with the display
 * density and truncate toward zero.
 */
package com.my.tv.startfmmobile.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.core.widget.NestedScrollView;

import com.my.tv.startfmmobile.StyleableAttrs;

public class MaxHeightNestedScrollView extends NestedScrollView {
    private int maxHeight;

    public MaxHeightNestedScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        readAttributes(context, attrs);
    }

    public MaxHeightNestedScrollView(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
    }


    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics =
                context.getResources().getDisplayMetrics();
        // At density 2.0, 100 dp gives 200 px.
        return (int) (dp * displayMetrics.density);
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null)
            return;

        TypedArray arr =
                context.obtainStyledAttributes(
                        attrs,
                        StyleableAttrs.MaxHeightScrollView);

        try {
            // Index 0 of the styleable array holds the maximum height; when it is absent, 200
            // pixels is used.
            setMaxHeight(arr.getDimensionPixelSize(0, 200));
        } finally {
            // Recycled in finally, so the TypedArray is returned even if reading fails.
            arr.recycle();
        }
    }

    public static int pxToDp(Context context, int px) {
        DisplayMetrics displayMetrics =
                context.getResources().getDisplayMetrics();
        // Truncates: 301 px at density 2.0 gives 150 dp.
        return (int) (px / displayMetrics.density);
    }


    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxHeightDp() {
        return pxToDp(getContext(), maxHeight);
    }

    // Limits the measured height to maxHeight.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is replaced, so the parent's height limit is ignored. maxHeight
        // stays 0 when no attributes are given and no setter is called.
        super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxHeightDp(int maxHeight) {
        this.maxHeight = dpToPx(getContext(), maxHeight);
    }
}
