// Stand-in for chanven CommonPullToRefresh: the load-more listener SwipeRefreshHelper calls.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
