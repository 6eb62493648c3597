/*
 * Registered both as a scroll listener and as a refresh listener: a refresh is passed straight
 * through, and the next page is requested only when scrolling comes to rest with the last item on
 * screen.
 */
package com.pridatra.catchtoy.widget.playershow;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Turns a pull-to-refresh into onRefresh, and a scroll that stops on the last item into onLoadMore
 * (not while a page is loading).
 */
public class LoadDataScrollController extends RecyclerView.OnScrollListener implements SwipeRefreshLayout.OnRefreshListener {

    public interface PagingListener {
        void onRefresh();

        void onLoadMore();
    }

    private final PagingListener listener;
    /**
     * The owner sets this around a page request; while it is true, scroll stops are ignored so the
     * same page is not requested twice.
     */
    private boolean loading;

    public LoadDataScrollController(PagingListener listener) {
        this.listener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onRefresh() {
        listener.onRefresh();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || loading) return;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Grids qualify too, since GridLayoutManager extends LinearLayoutManager; any other
        // manager never triggers loading.
        if (!(manager instanceof LinearLayoutManager)) return;
        int itemCount = manager.getItemCount();
        // With 20 items, loading fires when position 19 is visible; an empty list never fires.
        if (itemCount > 0 && ((LinearLayoutManager) manager).findLastVisibleItemPosition() == itemCount - 1) {
            listener.onLoadMore();
        }
    }
}
