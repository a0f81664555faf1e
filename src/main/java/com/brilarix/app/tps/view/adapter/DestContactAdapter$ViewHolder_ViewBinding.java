/*
 * Attaches a DestContactAdapter.ViewHolder to its row view. The constructor looks up the two
 * address TextViews by id and stores them in the holder, and unbind clears them again.
 */
package com.brilarix.app.tps.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilarix.app.tps.R;

public class DestContactAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DestContactAdapter.ViewHolder target;

  @UiThread
  public DestContactAdapter$ViewHolder_ViewBinding(DestContactAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvDestAddress = Utils.findRequiredViewAsType(source, R.id.tv_dest_address, "field 'tvDestAddress'", TextView.class);
    target.tvDestDetailAddress = Utils.findRequiredViewAsType(source, R.id.tv_dest_detail_address, "field 'tvDestDetailAddress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DestContactAdapter.ViewHolder target = this.target;
    // unbind may run only once per binding. A second call finds target already null and throws
    // rather than touching a released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDestAddress = null;
    target.tvDestDetailAddress = null;
  }
}
