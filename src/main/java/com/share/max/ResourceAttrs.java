package com.share.max;

/**
 * Styleables read by NewsActionButton and ExtraImageView; aliases of the generated {@link R}.
 * Those views read attributes by index, in the order declared in res/values/attrs.xml.
 */
public final class ResourceAttrs {

    public static final class Styleables {
        /**
         * These are the same array objects as in R, so R's attribute index constants apply
         * unchanged.
         */
        public static final int[] NewsActionButton = R.styleable.NewsActionButton;
        public static final int[] ExtraImageView = R.styleable.ExtraImageView;
    }
}
