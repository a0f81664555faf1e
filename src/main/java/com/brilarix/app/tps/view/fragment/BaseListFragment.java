/*
 * Template for paged list fragments with pull-down refresh and pull-up load-more. onCreate calls
 * initArguments, and onCreateView inflates getLayoutId, binds views and then calls initViews, so
 * arguments are read before views are set up. A subclass calls setupLoadMore from initViews to
 * wire its ListView and SwipeRefreshLayout. A refresh resets pageIndex to zero, loadMore
 * increments it, and both end in the subclass's loadData, which reads pageIndex and pageSize. The
 * subclass calls resetLoadMore once a response arrives.
 */
package com.brilarix.app.tps.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.brilarix.app.tps.view.adapter.BaseListAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * 上拉加载下拉刷新模板
 */
public abstract class BaseListFragment extends BaseFragment implements OnLoadMoreListener {
    /**
     * Binding made in onCreateView and released in onDestroyView, so bound views are not held past
     * the view's lifetime.
     */
    Unbinder unbinder;
    /**
     * Zero-based page that loadData requests; zero marks a refresh, so a subclass replaces its
     * rows rather than appending.
     */
    protected int pageIndex = 0;
    protected int pageSize = 10;
    /**
     * Request parameters reused across loads; a subclass's loadData overwrites its keys on each
     * call.
     */
    protected JSONObject params = new JSONObject();

    abstract protected void loadData();

    abstract protected void initArguments();

    abstract protected int getLayoutId();

    abstract protected void initViews();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        // Registered once the first views exist, so a sticky event is delivered after
        // initArguments and initViews; unregistered in onDestroy, so events still arrive while the
        // view is destroyed but the fragment lives.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    protected SwipeRefreshHelper setupLoadMore(ListView listView, BaseListAdapter adapter,
                                       SwipeRefreshLayout swipeRefreshLayout) {
        listView.setAdapter(adapter);
        styleRefreshLayout(swipeRefreshLayout);

        // 上拉加载
        SwipeRefreshHelper loadMoreHandler = new SwipeRefreshHelper(swipeRefreshLayout);
        loadMoreHandler.setLoadMoreEnable(true);
        loadMoreHandler.setOnLoadMoreListener(this);
        loadMoreHandler.setOnSwipeRefreshListener(() -> {
            // Load-more is switched off while page zero reloads so a pull-up cannot run alongside
            // the refresh; FinanceListFragment switches it back on in onSuccess.
            loadMoreHandler.setLoadMoreEnable(false);
            pageIndex = 0;
            loadData();
        });

        return loadMoreHandler;
    }

    protected void styleRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    protected void resetLoadMore(SwipeRefreshHelper loadMoreHandler) {
        // Ends both the load-more state and the refresh spinner, whichever of them started the
        // load.
        loadMoreHandler.loadMoreComplete(true);
        loadMoreHandler.refreshComplete();
    }

    // 上拉加载
    @Override
    public void loadMore() {
        // Moves to the next page before loading, so the response is appended to what is already
        // shown; each subclass's onFailure steps back so a failed page is asked again.
        pageIndex++;
        loadData();
    }


}
