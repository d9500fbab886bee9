// Stand-in for the sticker library's DeleteIconEvent (`c_2`): tapping its icon removes the selected sticker.
package com.xiaopo.flying.sticker;

public class c_2 {
    /** Runs when the icon is tapped. */
    void onTap(StickerView view) {
        view.removeCurrent();
    }
}
