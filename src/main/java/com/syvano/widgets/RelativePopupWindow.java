package com.syvano.widgets;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow placed relative to an anchor view.
 */
public class RelativePopupWindow extends PopupWindow {
    public static final int VERTICAL_CENTER = 0;
    public static final int VERTICAL_ABOVE = 1;
    public static final int VERTICAL_BELOW = 2;
    public static final int HORIZONTAL_CENTER = 0;
    public static final int HORIZONTAL_LEFT = 1;
    public static final int HORIZONTAL_RIGHT = 2;

    public RelativePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * Shows the popup above, below or centred on the anchor (vertPos) and left of, right of or
     * centred on it (horizPos); fitInScreen keeps it inside the screen.
     */
    public void showOnAnchor(View anchor, int vertPos, int horizPos, boolean fitInScreen) {
        setClippingEnabled(fitInScreen);
        View content = getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int x;
        int y;
        if (horizPos == HORIZONTAL_LEFT) {
            x = -width;
        } else if (horizPos == HORIZONTAL_RIGHT) {
            x = anchor.getWidth();
        } else {
            x = (anchor.getWidth() - width) / 2;
        }
        // showAsDropDown starts below the anchor.
        if (vertPos == VERTICAL_ABOVE) {
            y = -anchor.getHeight() - height;
        } else if (vertPos == VERTICAL_CENTER) {
            y = -(anchor.getHeight() + height) / 2;
        } else {
            y = 0;
        }
        showAsDropDown(anchor, x, y);
    }
}
