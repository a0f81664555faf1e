// Stand-in for chanven CommonPullToRefresh SwipeRefreshHelper: pull-to-refresh through the wrapped
// SwipeRefreshLayout's listener, and load-more when its ListView/RecyclerView child is scrolled to the end.
package com.chanven.lib.cptr.loadmore;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;

public class SwipeRefreshHelper {
    private final SwipeRefreshLayout layout;
    private OnSwipeRefreshListener onSwipeRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnable;
    private boolean loadingMore;
    private boolean hasMore = true;

    public SwipeRefreshHelper(SwipeRefreshLayout layout) {
        this.layout = layout;
        layout.setOnRefreshListener(() -> {
            if (onSwipeRefreshListener != null) onSwipeRefreshListener.onfresh();
        });
        // Only direct ListView or RecyclerView children get end-of-list detection, and no
        // load-more footer view is added, unlike the library, which shows one while loading.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof AbsListView) {
                ((AbsListView) child).setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int state) {
                        if (state == SCROLL_STATE_IDLE && view.getLastVisiblePosition() + 1 >= view.getCount()) loadMore();
                    }

                    @Override
                    public void onScroll(AbsListView view, int first, int visible, int total) {
                    }
                });
            } else if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView view, int state) {
                        if (state == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(1)) loadMore();
                    }
                });
            }
        }
    }

    private void loadMore() {
        if (loadMoreEnable && hasMore && !loadingMore && !layout.isRefreshing() && onLoadMoreListener != null) {
            loadingMore = true;
            onLoadMoreListener.loadMore();
        }
    }

    public void setOnSwipeRefreshListener(OnSwipeRefreshListener listener) {
        onSwipeRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void autoRefresh() {
        layout.setRefreshing(true);
        if (onSwipeRefreshListener != null) onSwipeRefreshListener.onfresh();
    }

    public void refreshComplete() {
        layout.setRefreshing(false);
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * Until this or setNoMoreData is called, loadingMore stays true and blocks every further
     * load-more call.
     */
    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        this.hasMore = hasMore;
    }

    public void setNoMoreData() {
        loadingMore = false;
        hasMore = false;
    }

    public interface OnSwipeRefreshListener {
        void onfresh();
    }
}
