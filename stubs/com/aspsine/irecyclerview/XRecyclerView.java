// Stand-in for the pull-to-refresh list library's XRecyclerView: a RecyclerView whose first row is the
// refresh header (collapsed unless pulled or refreshing) and whose last row is the load-more footer
// (shown while loading more). Pulling down at the top far enough, or setRefreshing(true), starts a
// refresh; scrolling to the end starts loading more.
package com.aspsine.irecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aspsine.irecyclerview.header.RefreshTrigger;

import java.util.List;

public class XRecyclerView extends RecyclerView {
    private static final int HEADER_TYPE = Integer.MIN_VALUE, FOOTER_TYPE = Integer.MIN_VALUE + 1;
    private static final int PULL_STATUS = 1, RELEASE_STATUS = 2;
    private final FrameLayout headerRow, footerRow;
    private final Rows rows = new Rows();
    private final int touchSlop;
    private Adapter inner;
    private View headerView, footerView;
    /** the header view as the refresh trigger it is */
    private RefreshTrigger trigger;
    private boolean refreshEnabled = true, loadMoreEnabled = true, refreshing, loadingMore, pulling;
    private float downY;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    /**
     * Only full and range-changed notices reach the rows here, unlike the library, which also
     * forwards inserts, removals and moves.
     */
    private final AdapterDataObserver forward = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            rows.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            for (int i = 0; i < itemCount; i++) rows.notifyItemChanged(positionStart + 1 + i);
        }
    };

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerRow = new FrameLayout(context);
        headerRow.setLayoutParams(new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        footerRow = new FrameLayout(context);
        footerRow.setLayoutParams(new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        super.setAdapter(rows);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !canScrollVertically(1)) startLoadingMore();
            }
        });
    }

    /** The data adapter; its rows follow the header row. */
    @Override
    public void setAdapter(Adapter adapter) {
        inner = adapter;
        adapter.registerAdapterDataObserver(forward);
        super.setAdapter(rows);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setRefreshHeaderView(View view) {
        headerView = view;
        trigger = (RefreshTrigger) view;
        headerRow.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setLoadMoreFooterView(View view) {
        footerView = view;
        footerRow.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setVisibility(GONE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** true: opens the header and calls the refresh listener (once per refresh); false: closes it. */
    public void setRefreshing(boolean refresh) {
        if (refresh == refreshing) return;
        refreshing = refresh;
        if (refresh) {
            trigger.onRefresh();
        } else {
            trigger.onComplete();
            trigger.onReset();
        }
        setHeaderHeight(refresh ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
        if (refresh) refreshListener.onRefresh();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Loading more is over; hides the footer. */
    public void finishLoading() {
        loadingMore = false;
        footerView.setVisibility(GONE);
        requestLayout();
    }

    private void startLoadingMore() {
        if (!loadMoreEnabled || loadingMore || refreshing || inner == null || inner.getItemCount() == 0) return;
        loadingMore = true;
        footerView.setVisibility(VISIBLE);
        requestLayout();
        loadMoreListener.onLoadMore();
    }

    private void setHeaderHeight(int height) {
        headerRow.getLayoutParams().height = height;
        headerRow.requestLayout();
        requestLayout();
    }

    private int headerFullHeight() {
        headerView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, getWidth()), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return headerView.getMeasuredHeight();
    }

    /** Follows a downward pull at the top of the list; true while the event belongs to the pull. */
    private boolean pull(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                pulling = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float distance = (e.getY() - downY) / 2;
                if (!pulling) {
                    // A RecyclerView keeps scrollY at 0 while its rows scroll, so this test passes
                    // at any offset; the library starts a pull only at the top.
                    if (!refreshEnabled || refreshing || getScrollY() > 0 || distance * 2 <= touchSlop) {
                        return false;
                    }
                    pulling = true;
                    trigger.onStart(true, PULL_STATUS, headerFullHeight());
                }
                int full = Math.max(1, headerFullHeight());
                setHeaderHeight((int) Math.max(0, distance));
                trigger.onMove(true, false, distance >= full ? RELEASE_STATUS : PULL_STATUS, Math.max(0, Math.min(1, distance / full)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pulling) return false;
                pulling = false;
                boolean far = (e.getY() - downY) / 2 >= headerFullHeight();
                if (far && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    trigger.onRelease();
                    setRefreshing(true);
                } else {
                    trigger.onCancel();
                    trigger.onMove(false, false, 0, 0f);
                    setHeaderHeight(0);
                }
                return true;
        }
        return pulling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return pull(e) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return pull(e) || super.onTouchEvent(e);
    }

    /** The rows shown: the header row, the data adapter's rows, the footer row. */
    private class Rows extends Adapter<ViewHolder> {
        private int dataCount() {
            return inner == null ? 0 : inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return dataCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return HEADER_TYPE;
            if (position > dataCount()) return FOOTER_TYPE;
            return inner.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == HEADER_TYPE || viewType == FOOTER_TYPE) {
                View row = viewType == HEADER_TYPE ? headerRow : footerRow;
                if (row.getParent() instanceof ViewGroup) ((ViewGroup) row.getParent()).removeView(row);
                return new ViewHolder(row) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            onBindViewHolder(holder, position, java.util.Collections.emptyList());
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (position > 0 && position <= dataCount()) inner.onBindViewHolder(holder, position - 1, payloads);
        }
    }
}
