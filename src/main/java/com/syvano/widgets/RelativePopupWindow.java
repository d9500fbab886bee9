package com.syvano.widgets;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow placed relative to an anchor view.
 */
public class RelativePopupWindow extends PopupWindow {
    public RelativePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * Shows the popup centred on (0), above (1) or below (2) the anchor (vertPos) and centred on
     * (0), left of (1) or right of (2) it (horizPos); fitInScreen keeps it inside the screen.
     */
    public void showOnAnchor(View anchor, int vertPos, int horizPos, boolean fitInScreen) {
        setClippingEnabled(fitInScreen);
        View content = getContentView();
        // Unspecified specs give the content's natural size, which the offsets below need before
        // the popup is shown.
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int x;
        int y;
        // Any horizPos other than 1 or 2 centres the popup.
        if (horizPos == 1) {
            // The popup's right edge meets the anchor's left edge.
            x = -width;
        } else if (horizPos == 2) {
            x = anchor.getWidth();
        } else {
            // For example, an anchor 100 wide and a popup 60 wide give x = 20.
            x = (anchor.getWidth() - width) / 2;
        }
        // showAsDropDown starts below the anchor.
        if (vertPos == 1) {
            y = -anchor.getHeight() - height;
        } else if (vertPos == 0) {
            // For example, an anchor 40 high and a popup 100 high give y = -70. The popup then
            // spans -30 to 70, centred on the anchor's centre at 20.
            y = -(anchor.getHeight() + height) / 2;
        } else {
            // Any vertPos other than 0 or 1 lands here: directly below the anchor.
            y = 0;
        }
        showAsDropDown(anchor, x, y);
    }
}
