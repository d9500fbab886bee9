/*
 * Base list fragment that builds an XRecyclerView with pull-to-refresh and load-more, and lets
 * subclasses supply the adapter and react to refresh, load-more and data-ready events.
 * onCreateView runs the steps in a fixed order: beforeInitViews, view setup, adapter binding, then
 * afterViewInit. This means recyclerView and adapter exist only after the middle steps. Results
 * arrive through ListDisplay. When they leave the adapter empty, a main-thread runnable polls
 * every 100 ms and calls onDataReady once items appear, and onDestroyView stops that polling.
 */
package com.syvano.list;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.aspsine.irecyclerview.XRecyclerView;
import com.share.max.util.CollectionUtils;
import com.syvano.recycler.R;
import com.syvano.list.adapter.BaseMediaAdapter;
import com.syvano.list.footerview.BelvaLinFooter;
import com.syvano.list.layoutmanager.FixedLinearLayoutManager;
import com.syvano.list.refreshview.BelvaLinHeaderView;

import java.util.List;

public abstract class RefreshFragment<D> extends Fragment implements ListDisplay<D> {

    protected XRecyclerView recyclerView;
    protected View rootView;
    protected LinearLayoutManager layoutManager;
    protected BaseMediaAdapter adapter;
    /**
     * Bound to the main looper, so the polling runnable reads the adapter on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    // Polls until the adapter has items, then reports the data as ready
    Runnable waitForDataTask = new Runnable() {
        @Override
        public void run() {
            if (adapter.getItemCount() > 0) {
                onDataReady();
            } else {
                // Retries every 100 ms while the adapter stays empty, until the view is destroyed.
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutRes(), container, false);
        beforeInitViews();
        initRecyclerView(rootView);
        bindAdapter();
        afterViewInit();
        return rootView;
    }

    /**
     * Runs after initRecyclerView, which sets recyclerView. Each call creates a new adapter and
     * replaces the field.
     */
    protected void bindAdapter() {
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
    }

    protected void beforeInitViews() {

    }

    protected int getLayoutRes() {
        return R.layout.fragment_recyclerview;
    }

    protected void initRecyclerView(View view) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.recycler_view);
        // The 300 pixels of extra layout space make the manager lay out rows beyond the visible
        // area, so nearby rows are ready before they scroll in.
        layoutManager = new FixedLinearLayoutManager(getActivity().getApplicationContext()) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State
                                                      state) {
                return 300;
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        // With no item animator, rebinding rows runs without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= 21) {
            recyclerView.setElevation(0f);
        }
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);

        recyclerView.setRefreshHeaderView(new BelvaLinHeaderView(getActivity()));
        recyclerView.setLoadMoreFooterView(new BelvaLinFooter(getActivity()));
        // Both listeners forward to the overridable hooks below, which do nothing by default.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                RefreshFragment.this.onRefresh();
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                RefreshFragment.this.onLoadMore();
            }
        });
    }

    protected abstract BaseMediaAdapter createAdapter();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the polling for data, which would otherwise go on for a list left empty.
        handler.removeCallbacks(waitForDataTask);
    }

    /**
     * Calling this while a check is still pending queues a second copy of the same runnable.
     * removeCallbacks in onDestroyView clears every copy.
     */
    protected void scheduleDataCheck() {
        handler.postDelayed(waitForDataTask, 100);
    }

    protected void onDataReady() {

    }

    protected void onRefresh() {

    }

    protected void onLoadMore() {

    }

    protected void afterViewInit() {

    }

    @Override
    public void showData(List<D> dataList, boolean reachEndPage) {
        // Polls only when both the new page and the adapter are empty. For example, an empty
        // load-more page with 20 rows already shown calls onDataReady right away. This method only
        // decides readiness and does not add dataList to the adapter.
        if (CollectionUtils.isEmpty(dataList) && adapter.getItemCount() == 0) {
            scheduleDataCheck();
        } else {
            onDataReady();
        }
        // Stops both the refresh header and the load-more footer, whichever request returned.
        recyclerView.setRefreshing(false);
        recyclerView.finishLoading();
    }

    @Override
    public void showEmpty() {
        // Only schedules a poll. onDataReady is not called here even when the adapter already has
        // items.
        if (adapter.getItemCount() == 0) {
            scheduleDataCheck();
        }
        recyclerView.setRefreshing(false);
        recyclerView.finishLoading();
    }
}
