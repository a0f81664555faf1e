/*
 * Connects FinanceListFragment's annotated fields and click handlers to the views of a given
 * layout, and undoes this in unbind. The constructor looks up each view by id, failing if it is
 * missing or of the wrong type, and assigns it to the fragment. For the two area labels it also
 * installs debouncing click listeners that forward to onStartAreaClicked and onEndAreaClicked.
 * unbind clears the fragment's fields and the listeners, and can run only once.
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

public class FinanceListFragment_ViewBinding implements Unbinder {
  private FinanceListFragment target;

  /**
   * Kept so unbind can remove the listener from the start-area view after the fragment's field has
   * been cleared.
   */
  private View viewStartArea;

  private View viewDestArea;

  @UiThread
  public FinanceListFragment_ViewBinding(final FinanceListFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_start_area, "field 'tvStartArea' and method 'onStartAreaClicked'");
    target.tvStartArea = Utils.castView(view, R.id.tv_start_area, "field 'tvStartArea'", TextView.class);
    viewStartArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onStartAreaClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dest_area, "field 'tvDestArea' and method 'onEndAreaClicked'");
    target.tvDestArea = Utils.castView(view, R.id.tv_dest_area, "field 'tvDestArea'", TextView.class);
    viewDestArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onEndAreaClicked(clicked);
      }
    });
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinanceListFragment target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStartArea = null;
    target.tvDestArea = null;
    target.lv = null;
    target.srl = null;

    // Removing the listeners drops their captured references to the fragment.
    viewStartArea.setOnClickListener(null);
    viewStartArea = null;
    viewDestArea.setOnClickListener(null);
    viewDestArea = null;
  }
}
