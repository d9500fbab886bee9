// Stand-in for the sticker library's BitmapStickerIcon: an icon drawn at one corner of the
// selected sticker that runs its event when tapped.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapStickerIcon {
    final Drawable drawable;
    /** Corner: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. */
    final int gravity;
    DeleteIconEvent event;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    /** The event run when the icon is tapped. */
    public void setIconEvent(DeleteIconEvent event) {
        this.event = event;
    }

    void draw(Canvas canvas, float cx, float cy) {
        int hw = drawable.getIntrinsicWidth() / 2, hh = drawable.getIntrinsicHeight() / 2;
        drawable.setBounds((int) cx - hw, (int) cy - hh, (int) cx + hw, (int) cy + hh);
        drawable.draw(canvas);
    }

    /** Whether (px, py) is on the icon when it is drawn at (cx, cy). */
    boolean hit(float px, float py, float cx, float cy) {
        float r = Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()) / 2f + 8;
        return Math.abs(px - cx) <= r && Math.abs(py - cy) <= r;
    }
}
