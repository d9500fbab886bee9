// Stand-in for the support library's android.support.v7.widget.RecyclerView. It creates and binds one holder
// per adapter item (no recycling) as soon as the adapter is set or reports a change, lays the items out in
// rows or columns as its LinearLayoutManager / GridLayoutManager says, scrolls by touch (drag and fling) or
// scrollTo/scrollToPosition, and keeps as children only the items within the visible range plus the layout
// manager's extra space, reporting each attach and detach to OnChildAttachStateChangeListeners.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Scrolling here moves the View's own scroll offset along one axis, so getScrollX or getScrollY
 * changes while items keep their laid-out positions. The support library instead keeps its scroll
 * offset at zero and moves the children. Holders, layout bounds, attached children and scroll
 * listeners all hang off the measure, layout and scroll passes below.
 */
public class RecyclerView extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    /**
     * Private here, while the support library makes SCROLL_STATE_DRAGGING and
     * SCROLL_STATE_SETTLING public, so outside code cannot name these states.
     */
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;

    private Adapter adapter;
    private LayoutManager layout;
    private final State state = new State();
    private final Recycler recycler = new Recycler();
    /** holders[i] shows adapter position i */
    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    /** main-axis bounds of each item from the last layout, in content coordinates */
    private int[] starts = new int[0], ends = new int[0];
    private int contentEnd, pendingPosition = -1, scrollState, lastTouch;
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    private final ArrayList<OnChildAttachStateChangeListener> attachListeners = new ArrayList<>();
    private final OverScroller scroller;
    private VelocityTracker velocity;
    private final int touchSlop, minFling, maxFling;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            bind(0, Integer.MAX_VALUE);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            bind(positionStart, positionStart + itemCount);
        }
    };

    /** Ends a scroll that no touch or fling drives (scrollTo, scrollToPosition) once it has happened. */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (scrollState == SCROLL_STATE_SETTLING && scroller.isFinished()) setScrollState(SCROLL_STATE_IDLE);
        }
    };

    /** Moves a fling on, frame by frame. */
    private final Runnable fling = new Runnable() {
        @Override
        public void run() {
            if (!scroller.computeScrollOffset()) return;
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            if (scroller.isFinished()) setScrollState(SCROLL_STATE_IDLE);
            else postOnAnimation(this);
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFling = config.getScaledMinimumFlingVelocity();
        maxFling = config.getScaledMaximumFlingVelocity();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.unregisterAdapterDataObserver(observer);
        for (ViewHolder holder : holders) drop(holder);
        holders.clear();
        this.adapter = adapter;
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        bind(0, Integer.MAX_VALUE);
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        // There is no check that the manager already belongs to another RecyclerView, which the
        // support library rejects with IllegalArgumentException.
        if (layout != null) layout.recyclerView = this;
        requestLayout();
    }

    /** Item animations are not shown here. */
    public void setItemAnimator(ItemAnimator animator) {
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void addOnChildAttachStateChangeListener(OnChildAttachStateChangeListener listener) {
        attachListeners.add(listener);
    }

    public void removeOnChildAttachStateChangeListener(OnChildAttachStateChangeListener listener) {
        attachListeners.remove(listener);
    }

    /** The holder whose itemView is the given child, or null */
    public ViewHolder getChildViewHolder(View child) {
        // A view whose parent is another ViewGroup gives null here, where the support library
        // throws IllegalArgumentException.
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) return holder;
        }
        return null;
    }

    /** Scrolls as little as needed to show the item whole (its start first when it is larger than the list). */
    public void scrollToPosition(int position) {
        if (position < starts.length && position < holders.size() && !isLayoutRequested()) {
            scrollToOffset(offsetShowing(position));
        } else {
            pendingPosition = position;
            requestLayout();
        }
    }

    /** Creates (when missing or of another view type) and binds the holders of positions from..to-1. */
    private void bind(int from, int to) {
        int count = adapter == null ? 0 : adapter.getItemCount();
        while (holders.size() > count) drop(holders.remove(holders.size() - 1));
        for (int i = Math.min(from, holders.size()); i < Math.min(to, count); i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = i < holders.size() ? holders.get(i) : null;
            if (holder == null || holder.viewType != type) {
                ViewHolder created = adapter.onCreateViewHolder(this, type);
                created.viewType = type;
                LayoutParams lp = created.itemView.getLayoutParams();
                if (!checkLayoutParams(lp)) {
                    created.itemView.setLayoutParams(lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp));
                }
                if (holder == null) {
                    holders.add(created);
                } else {
                    drop(holder);
                    holders.set(i, created);
                }
                holder = created;
            }
            holder.position = i;
            adapter.onBindViewHolder(holder, i, Collections.emptyList());
        }
        requestLayout();
    }

    private void drop(ViewHolder holder) {
        holder.position = -1;
        if (holder.itemView.getParent() == this) detach(holder.itemView);
    }

    private void detach(View child) {
        removeViewInLayout(child);
        for (OnChildAttachStateChangeListener l : new ArrayList<>(attachListeners)) l.onChildViewDetachedFromWindow(child);
    }

    private boolean vertical() {
        return layout == null || layout.vertical();
    }

    private int spans() {
        return layout == null ? 1 : layout.spans();
    }

    private int scrollOffset() {
        return vertical() ? getScrollY() : getScrollX();
    }

    private int extent() {
        return vertical() ? getHeight() : getWidth();
    }

    private int maxScroll() {
        return Math.max(0, contentEnd - extent());
    }

    private void scrollToOffset(int offset) {
        scrollTo(offset, offset);
    }

    private int offsetShowing(int position) {
        boolean v = vertical();
        int padStart = v ? getPaddingTop() : getPaddingLeft(), padEnd = v ? getPaddingBottom() : getPaddingRight();
        int offset = scrollOffset(), space = extent() - padStart - padEnd;
        if (starts[position] - padStart < offset || ends[position] - starts[position] > space) return starts[position] - padStart;
        if (ends[position] + padEnd > offset + extent()) return ends[position] + padEnd - extent();
        return offset;
    }

    /** The first (or last) position whose item shows in the list, -1 if none. */
    int visiblePosition(boolean first) {
        int from = scrollOffset(), to = from + extent(), found = -1;
        for (int i = 0; i < Math.min(starts.length, holders.size()); i++) {
            if (ends[i] > from && starts[i] < to) {
                if (first) return i;
                found = i;
            }
        }
        return found;
    }

    /** Keeps exactly the items within the visible range plus the extra layout space attached as children. */
    private void updateAttached() {
        int extra = layout == null ? 0 : layout.extra(state);
        int from = scrollOffset() - extra, to = scrollOffset() + extent() + extra;
        for (int i = 0; i < holders.size(); i++) {
            View child = holders.get(i).itemView;
            boolean inRange = i < starts.length && ends[i] > from && starts[i] < to;
            if (inRange && child.getParent() == null) {
                addViewInLayout(child, -1, child.getLayoutParams(), true);
                for (OnChildAttachStateChangeListener l : new ArrayList<>(attachListeners)) l.onChildViewAttachedToWindow(child);
                if (child.isLayoutRequested() && !isInLayout()) requestLayout();
            } else if (!inRange && child.getParent() == this) {
                detach(child);
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean v = vertical();
        int span = spans();
        int crossSpec = v ? widthSpec : heightSpec;
        int crossPad = v ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mainPad = v ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int cellSpec = MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(crossSpec) - crossPad) / span,
                MeasureSpec.getMode(crossSpec));
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int main = 0, cross = 0, rowMain = 0, rowCross = 0;
        for (int i = 0; i < holders.size(); i++) {
            View child = holders.get(i).itemView;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int hMargins = lp.leftMargin + lp.rightMargin, vMargins = lp.topMargin + lp.bottomMargin;
            child.measure(getChildMeasureSpec(v ? cellSpec : unbounded, hMargins, lp.width),
                    getChildMeasureSpec(v ? unbounded : cellSpec, vMargins, lp.height));
            if (i % span == 0) {
                main += rowMain;
                cross = Math.max(cross, rowCross);
                rowMain = rowCross = 0;
            }
            rowMain = Math.max(rowMain, v ? child.getMeasuredHeight() + vMargins : child.getMeasuredWidth() + hMargins);
            rowCross += v ? child.getMeasuredWidth() + hMargins : child.getMeasuredHeight() + vMargins;
        }
        main += rowMain + mainPad;
        cross = Math.max(cross, rowCross) + crossPad;
        setMeasuredDimension(resolveSize(v ? cross : main, widthSpec), resolveSize(v ? main : cross, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With no layout manager the stub still measures and places the items as one vertical
        // column, while the support library skips layout when none is set.
        if (layout != null) layout.onLayoutChildren(recycler, state);
        else layoutItems();
    }

    /** Places every item, keeps the scroll position within the content and attaches the items in range. */
    void layoutItems() {
        boolean v = vertical();
        int span = spans(), count = holders.size();
        boolean atEnd = scrollOffset() >= maxScroll();
        int crossStart = v ? getPaddingLeft() : getPaddingTop();
        int cell = (v ? getWidth() - getPaddingLeft() - getPaddingRight() : getHeight() - getPaddingTop() - getPaddingBottom()) / span;
        int pos = v ? getPaddingTop() : getPaddingLeft();
        starts = new int[count];
        ends = new int[count];
        for (int i = 0; i < count; i += span) {
            int row = 0;
            for (int j = i; j < Math.min(count, i + span); j++) {
                View child = holders.get(j).itemView;
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                row = Math.max(row, v ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                        : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            }
            for (int j = i; j < Math.min(count, i + span); j++) {
                starts[j] = pos;
                ends[j] = pos + row;
            }
            pos += row;
        }
        contentEnd = pos + (v ? getPaddingBottom() : getPaddingRight());
        // Stacked from the end, a short list sits at the end of the view.
        int shift = layout != null && layout.fromEnd() ? Math.max(0, extent() - contentEnd) : 0;
        contentEnd += shift;
        for (int i = 0; i < count; i++) {
            starts[i] += shift;
            ends[i] += shift;
            View child = holders.get(i).itemView;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int crossPos = crossStart + (i % span) * cell;
            int x = (v ? crossPos : starts[i]) + lp.leftMargin, y = (v ? starts[i] : crossPos) + lp.topMargin;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
        int offset = scrollOffset();
        if (pendingPosition >= 0 && pendingPosition < count) {
            offset = offsetShowing(pendingPosition);
        } else if (atEnd && layout != null && layout.fromEnd()) {
            offset = maxScroll();
        }
        pendingPosition = -1;
        scrollToOffset(offset);
        updateAttached();
    }

    /** Scrolls along the layout's axis only, within the content. */
    @Override
    public void scrollTo(int x, int y) {
        // The support library's scrollTo only logs a warning and leaves the list where it is. Here
        // every scroll goes through it (scrollToPosition, drags, flings), clamped to 0..maxScroll.
        int offset = Math.max(0, Math.min(vertical() ? y : x, maxScroll()));
        super.scrollTo(vertical() ? 0 : offset, vertical() ? offset : 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateAttached();
        if (scrollState == SCROLL_STATE_IDLE) setScrollState(SCROLL_STATE_SETTLING);
        removeCallbacks(settle);
        post(settle);
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) listener.onScrolled(this, l - oldl, t - oldt);
    }

    private void setScrollState(int newState) {
        if (newState == scrollState) return;
        scrollState = newState;
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) listener.onScrollStateChanged(this, newState);
    }

    @Override
    protected int computeVerticalScrollRange() {
        return vertical() ? contentEnd : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return vertical() ? super.computeHorizontalScrollRange() : contentEnd;
    }

    private int coordinate(MotionEvent e) {
        return (int) (vertical() ? e.getY() : e.getX());
    }

    private void startDrag(int at) {
        lastTouch = at;
        setScrollState(SCROLL_STATE_DRAGGING);
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
    }

    /** A touch stops a fling and takes over the scroll. */
    private void touchDown(int at) {
        lastTouch = at;
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            startDrag(at);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int at = coordinate(e);
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDown(at);
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && scrollState != SCROLL_STATE_DRAGGING
                && maxScroll() > 0 && Math.abs(at - lastTouch) > touchSlop) {
            startDrag(at);
        }
        return scrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (velocity == null) velocity = VelocityTracker.obtain();
        velocity.addMovement(e);
        int at = coordinate(e);
        // Only the first pointer's coordinate is read, and ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP are not handled. The support library follows the active pointer as
        // fingers change.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(at);
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollState != SCROLL_STATE_DRAGGING && maxScroll() > 0 && Math.abs(at - lastTouch) > touchSlop) {
                    startDrag(at);
                }
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    scrollToOffset(scrollOffset() + lastTouch - at);
                    lastTouch = at;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocity.computeCurrentVelocity(1000, maxFling);
                int speed = (int) -(vertical() ? velocity.getYVelocity() : velocity.getXVelocity());
                velocity.recycle();
                velocity = null;
                if (scrollState == SCROLL_STATE_DRAGGING && e.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(speed) > minFling) {
                    boolean v = vertical();
                    scroller.fling(getScrollX(), getScrollY(), v ? 0 : speed, v ? speed : 0,
                            0, v ? 0 : maxScroll(), 0, v ? maxScroll() : 0);
                    setScrollState(SCROLL_STATE_SETTLING);
                    postOnAnimation(fling);
                } else {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                break;
        }
        // Every touch is consumed here, even with no layout manager, where the support library's
        // onTouchEvent returns false.
        return true;
    }


    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * Of the support library's notify calls only notifyDataSetChanged and notifyItemChanged(int)
     * exist here. There are no insert, remove, move or range notifications, no stable ids and no
     * recycling callbacks.
     */
    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<AdapterDataObserver> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        /** Binds with the payloads of a partial change; the list is empty for a full bind. */
        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) observer.onChanged();
        }

        public final void notifyItemChanged(int position) {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) observer.onItemRangeChanged(position, 1);
        }
    }

    /** Told of an adapter's data changes (a RecyclerView is one). */
    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }
    }

    /**
     * Only getAdapterPosition of the support library's ViewHolder accessors exists here, so calls
     * such as getLayoutPosition or getItemViewType are unavailable.
     */
    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;
        int viewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The position last bound, -1 once the item has left the list */
        public final int getAdapterPosition() {
            return position;
        }
    }

    /** Places the items; LinearLayoutManager and GridLayoutManager say how. */
    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        public void onLayoutChildren(Recycler recycler, State state) {
            recyclerView.layoutItems();
        }

        boolean vertical() {
            return true;
        }

        int spans() {
            return 1;
        }

        /** pixels beyond each end of the view within which items are attached */
        int extra(State state) {
            return 0;
        }

        boolean fromEnd() {
            return false;
        }
    }

    /** Handed to layout managers; nothing is recycled here. */
    public static class Recycler {
    }

    /** Layout state handed to layout managers. */
    public static class State {
    }

    /** Item animations are not shown here. */
    public abstract static class ItemAnimator {
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public interface OnChildAttachStateChangeListener {
        void onChildViewAttachedToWindow(View view);

        void onChildViewDetachedFromWindow(View view);
    }
}
