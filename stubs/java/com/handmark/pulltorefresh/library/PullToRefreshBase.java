// Stand-in for handmark PullToRefresh PullToRefreshBase: wraps the refreshable view in a SwipeRefreshLayout
// (pull down = onPullDownToRefresh); subclasses report the end of their list (pull up = onPullUpToRefresh).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private final SwipeRefreshLayout swipeLayout;
    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        swipeLayout = new SwipeRefreshLayout(context);
        swipeLayout.addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(swipeLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        swipeLayout.setOnRefreshListener(() -> {
            refreshing = true;
            if (listener != null) listener.onPullDownToRefresh(this);
        });
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** Called by subclasses when the refreshable view has been scrolled to its end. */
    protected void onReachedEnd() {
        // This fires as soon as the list reaches its end, while the library needs a further pull
        // past the end.
        if (!refreshing && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && listener != null) {
            refreshing = true;
            listener.onPullUpToRefresh(this);
        }
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
        swipeLayout.setEnabled(mode == Mode.PULL_FROM_START || mode == Mode.BOTH);
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        swipeLayout.setRefreshing(false);
    }

    public enum Mode {
        /**
         * The library's Mode also has MANUAL_REFRESH_ONLY, which is absent here.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
