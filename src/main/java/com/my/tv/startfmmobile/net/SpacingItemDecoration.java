/*
 * Gives every RecyclerView item the same left and bottom offsets, in pixels, as passed to the
 * constructor; top and right keep whatever the superclass call set.
 */
package com.my.tv.startfmmobile.net;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int bottomSpace;
    private int leftSpace;

    public SpacingItemDecoration(int left, int bottom) {
        bottomSpace = bottom;
        leftSpace = left;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.bottom = bottomSpace;
        outRect.left = leftSpace;
    }
}
