/*
 * Binds OrderCompleteFragment's two area texts, its list and its refresh layout, and routes clicks
 * on the two area texts to the fragment's handlers. The constructor looks each view up in source
 * and writes it straight into the fragment's fields, so the fragment's fields must exist with
 * these names and types. unbind reverses this once: it nulls the fields and removes the two click
 * listeners.
 */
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
 * Wires views and area clicks for OrderCompleteFragment. A missing id throws at bind time.
 */
public class OrderCompleteFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a second unbind finds it null and throws.
   */
  private OrderCompleteFragment target;

  /**
   * Kept only so unbind can remove the listener from this view.
   */
  private View startAreaView;

  private View destAreaView;

  @UiThread
  public OrderCompleteFragment_ViewBinding(final OrderCompleteFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_start_area, "field 'tvStartArea' and method 'onStartAreaClicked'");
    target.tvStartArea = Utils.castView(view, R.id.tv_start_area, "field 'tvStartArea'", TextView.class);
    startAreaView = view;
    // ButterKnife's debouncing listener drops further clicks until a post on the main thread
    // re-enables it.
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
    OrderCompleteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStartArea = null;
    target.tvDestArea = null;
    target.lv = null;
    target.srl = null;

    // Removing the listeners drops their references to the fragment.
    startAreaView.setOnClickListener(null);
    startAreaView = null;
    destAreaView.setOnClickListener(null);
    destAreaView = null;
  }
}
