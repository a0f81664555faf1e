/*
 * Subclasses fill each item row in convert, while the footer is a plain TextView built in code at
 * position data.size(). The loading flag gates load-more requests. Binding the footer sets it and
 * posts onLoadMore, and the observer registered in the constructor clears it on any notify call,
 * so the next footer bind can ask again. setNoMore stops both the automatic requests and
 * tap-to-reload, and changes the footer text.
 */
package com.brilarix.app.tps.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * RecyclerView adapter over the caller's list, one row layout for all items. With load-more
 * enabled a footer row follows the items: when it comes into view the next page is asked for, and
 * tapping it while a load hangs asks again. Any data change ends the pending load.
 */
public abstract class XRecyclerViewAdapter<T> extends RecyclerView.Adapter<XViewHolder> {

    /**
     * Any value other than the item view type 0 works; the footer is the only other type.
     */
    private static final int TYPE_FOOTER = -1;

    private final RecyclerView recyclerView;
    private final List<T> data;
    private final int layoutId;
    private OnItemClickListener onItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled;
    private boolean noMore;
    private boolean loading;

    public XRecyclerViewAdapter(RecyclerView recyclerView, List<T> data, int layoutId) {
        this.recyclerView = recyclerView;
        this.data = data;
        this.layoutId = layoutId;
        // Every notify call clears the flag, including the one from setLoadMoreEnabled; without
        // this the footer would never request a second page.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loading = false;
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                loading = false;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                loading = false;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                loading = false;
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                loading = false;
            }
        });
    }

    public abstract void convert(XViewHolder holder, T item, int position);

    public T getItem(int position) {
        return data.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        notifyDataSetChanged();
    }

    public void setNoMore() {
        noMore = true;
        loading = false;
        // Refreshes only the footer, whose position equals the item count, so its text switches to
        // the no-more message; that notification also clears loading through the observer.
        if (loadMoreEnabled) notifyItemChanged(data.size());
    }

    @Override
    public int getItemCount() {
        // Example: 10 items with load-more on gives 11 rows, the last being the footer.
        return data.size() + (loadMoreEnabled ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return loadMoreEnabled && position == data.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public XViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setGravity(Gravity.CENTER);
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(padding, padding, padding, padding);
            return new XViewHolder(footer);
        }
        return new XViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final XViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((TextView) holder.itemView).setText(noMore ? "没有更多了" : "正在加载...");
            // A tap reloads while more pages remain, even if a load is pending, and sets loading
            // so the following bind does not ask a second time.
            holder.itemView.setOnClickListener(v -> {
                if (!noMore && onLoadMoreListener != null) {
                    loading = true;
                    onLoadMoreListener.onReload();
                }
            });
            if (!noMore && !loading && onLoadMoreListener != null) {
                loading = true;
                // Posted instead of called directly, so the listener runs after the current bind
                // and layout pass and may then notify changes.
                recyclerView.post(() -> onLoadMoreListener.onLoadMore());
            }
            return;
        }
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at click time, so it stays right after insertions or
                // removals; it is NO_POSITION (-1) while the row is being removed.
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        convert(holder, data.get(position), position);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();

        void onReload();
    }
}
