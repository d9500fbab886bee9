// Stand-in for the sticker library's resource class (`f`, with `f.a_2` = its drawables); the close
// icon is the framework's.
package com.xiaopo.flying.sticker;

public final class f {
    public static final class a_2 {
        public static final int sticker_ic_close_white_18dp = android.R.drawable.ic_menu_close_clear_cancel;
    }
}
