// Stand-in for the sticker library's DrawableSticker (`d`): an image sticker.
package com.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;

public class d extends g {
    private final Drawable drawable;

    public d(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable e() {
        return drawable;
    }

    @Override
    public int f() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int g() {
        return drawable.getIntrinsicHeight();
    }
}
