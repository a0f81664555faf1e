package com.brilarix.app.tps.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.app.tps.R;

/**
 * Wires the fragment's views and area click handlers. findRequiredView throws if the layout lacks
 * an id.
 */
public class OrderDoingFragment_ViewBinding implements Unbinder {
  private OrderDoingFragment target;

  /**
   * Kept only so unbind() can remove its click listener.
   */
  private View startAreaView;

  private View destAreaView;

  @UiThread
  public OrderDoingFragment_ViewBinding(final OrderDoingFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_start_area, "field 'tvStartArea' and method 'onStartAreaClicked'");
    target.tvStartArea = Utils.castView(view, R.id.tv_start_area, "field 'tvStartArea'", TextView.class);
    startAreaView = view;
    // The debounced listener ignores fast repeat taps, so only one popup opens per tap burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartAreaClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dest_area, "field 'tvDestArea' and method 'onEndAreaClicked'");
    target.tvDestArea = Utils.castView(view, R.id.tv_dest_area, "field 'tvDestArea'", TextView.class);
    destAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEndAreaClicked(v);
      }
    });
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDoingFragment target = this.target;
    // Calling unbind() twice throws, so a double release is not silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStartArea = null;
    target.tvDestArea = null;
    target.lv = null;
    target.srl = null;

    // The listeners reference the fragment, so they are removed before the views are dropped.
    // Otherwise a view that outlives the binding would keep the fragment alive.
    startAreaView.setOnClickListener(null);
    startAreaView = null;
    destAreaView.setOnClickListener(null);
    destAreaView = null;
  }
}
