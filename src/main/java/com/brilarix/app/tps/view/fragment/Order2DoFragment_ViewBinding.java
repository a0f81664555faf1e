/*
 * Connects a fragment's two area labels, list and swipe layout to views found under a root view,
 * and sends label taps to the fragment's click handlers. The constructor keeps both clickable
 * views so that unbind can detach their listeners. unbind may run only once, and it leaves the
 * fragment's bound fields null.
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

public class Order2DoFragment_ViewBinding implements Unbinder {
  private Order2DoFragment target;

  private View startAreaView;

  private View destAreaView;

  @UiThread
  public Order2DoFragment_ViewBinding(final Order2DoFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with this description if the view is missing or has the wrong type.
    // The view is then cast, stored and given a debounced listener that drops rapid repeat taps.
    view = Utils.findRequiredView(source, R.id.tv_start_area, "field 'tvStartArea' and method 'onStartAreaClicked'");
    target.tvStartArea = Utils.castView(view, R.id.tv_start_area, "field 'tvStartArea'", TextView.class);
    startAreaView = view;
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
    Order2DoFragment target = this.target;
    // target is cleared first, so a second unbind throws instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStartArea = null;
    target.tvDestArea = null;
    target.lv = null;
    target.srl = null;

    // Listeners are removed so the released views no longer call into the fragment.
    startAreaView.setOnClickListener(null);
    startAreaView = null;
    destAreaView.setOnClickListener(null);
    destAreaView = null;
  }
}
