package com.my.tv.startfmmobile;

import ae.admedia.qurankareem.R;

/**
 * Attribute sets of the app's own views.
 */
public final class StyleableAttrs {
    public static final int[] MaxHeightScrollView = R.styleable.MaxHeightScrollView;
}
