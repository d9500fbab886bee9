// Stand-in for the sticker library's resource class R (R.drawable: its drawables); the close icon is
// the framework's.
package com.xiaopo.flying.sticker;

public final class R {
    public static final class drawable {
        public static final int sticker_ic_close_white_18dp = android.R.drawable.ic_menu_close_clear_cancel;
    }
}
