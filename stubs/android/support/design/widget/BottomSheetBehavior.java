// Stand-in for the design library's android.support.design.widget.BottomSheetBehavior, without a
// CoordinatorLayout and without dragging: the sheet is either expanded (fully shown) or collapsed (moved down
// with translationY so that only its peek height, the sheet's android:minHeight, stays in view).
package android.support.design.widget;

import android.view.View;

public class BottomSheetBehavior<V extends View> {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;

    private final V sheet;
    private int state = STATE_COLLAPSED;
    private BottomSheetCallback callback;

    private BottomSheetBehavior(V sheet) {
        this.sheet = sheet;
        // The collapsed offset depends on the sheet's height, so it is set again after each layout.
        sheet.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                place();
            }
        });
        place();
    }

    /** A new behavior for the sheet, starting collapsed; the caller keeps it. */
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        // Each call makes a new behavior. The library instead returns the view's CoordinatorLayout
        // behavior and throws if there is none.
        return new BottomSheetBehavior<>(view);
    }

    public void setBottomSheetCallback(BottomSheetCallback callback) {
        this.callback = callback;
    }

    public int getState() {
        return state;
    }

    /** Expanded or collapsed: moves the sheet, then reports the slide offset and the new state */
    public void setState(int newState) {
        if (newState == state) return;
        state = newState;
        place();
        if (callback != null) {
            callback.onSlide(sheet, state == STATE_EXPANDED ? 1f : 0f);
            callback.onStateChanged(sheet, state);
        }
    }

    private void place() {
        sheet.setTranslationY(state == STATE_EXPANDED ? 0 : Math.max(0, sheet.getHeight() - sheet.getMinimumHeight()));
    }

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }
}
