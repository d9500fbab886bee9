// Stand-in for the sticker library's DeleteIconEvent: tapping its icon removes the selected sticker.
package com.xiaopo.flying.sticker;

public class DeleteIconEvent {
    /** Runs when the icon is tapped. */
    void onTap(StickerView view) {
        view.removeCurrent();
    }
}
