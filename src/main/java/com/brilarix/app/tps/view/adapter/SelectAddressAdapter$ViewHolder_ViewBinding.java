/*
 * Binds the address TextView of a SelectAddressAdapter.ViewHolder and sends its clicks to the
 * holder's onClick, with the tapped view cast to a TextView. unbind clears the field and the
 * listener, and it throws if run a second time.
 */
package com.brilarix.app.tps.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.app.tps.R;

public class SelectAddressAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectAddressAdapter.ViewHolder target;

  private View viewTvAddress;

  @UiThread
  public SelectAddressAdapter$ViewHolder_ViewBinding(
      final SelectAddressAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // The item layout must contain this id. A missing view, or one that is not a TextView, throws
    // while the holder is being built.
    view = Utils.findRequiredView(source, R.id.tv_address, "field 'tvAddress' and method 'onClick'");
    target.tvAddress = Utils.castView(view, R.id.tv_address, "field 'tvAddress'", TextView.class);
    viewTvAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(Utils.castParam(v, "doClick", 0, "onClick", 0, TextView.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectAddressAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAddress = null;

    // Removing the listener means the view no longer calls into the released holder.
    viewTvAddress.setOnClickListener(null);
    viewTvAddress = null;
  }
}
