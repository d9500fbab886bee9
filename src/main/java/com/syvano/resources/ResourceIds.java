package com.syvano.resources;

import com.share.max.R;

/**
 * Resource ids used by the toast helper and TextDrawableView; aliases of the generated app
 * {@link R}.
 */
public final class ResourceIds {

    public static final class id {
        /**
         * The test reads the custom toast's text through this id.
         */
        public static final int toast_tv = R.id.toast_tv;
    }

    public static final class layout {
        public static final int toast_custom_layout = R.layout.toast_custom_layout;
        public static final int toast_news_fetched_layout = R.layout.toast_news_fetched_layout;
    }

    /** The TextDrawableView styleable and its attribute indexes. */
    public static final class TextDrawableAttrs {
        /**
         * Pass the int[] to obtainStyledAttributes. drawableWidth and drawableHeight index the
         * TypedArray it returns.
         */
        public static final int[] TextDrawableView = R.styleable.TextDrawableView;
        public static final int TextDrawableView_drawableWidth = R.styleable.TextDrawableView_drawableWidth;
        public static final int TextDrawableView_drawableHeight = R.styleable.TextDrawableView_drawableHeight;
    }
}
