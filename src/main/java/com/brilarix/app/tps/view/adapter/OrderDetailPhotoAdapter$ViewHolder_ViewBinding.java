/*
 * Connects an OrderDetailPhotoAdapter.ViewHolder to its item view. The photo ImageView and the
 * description TextView are found and stored in the holder, and a tap on the photo calls
 * onIvUploadPhotoClick with the tapped view. unbind clears both fields and the photo's listener,
 * and it may run only once.
 */
package com.brilarix.app.tps.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.app.tps.R;

public class OrderDetailPhotoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderDetailPhotoAdapter.ViewHolder target;

  private View viewIvUploadPhoto;

  @UiThread
  public OrderDetailPhotoAdapter$ViewHolder_ViewBinding(
      final OrderDetailPhotoAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_upload_photo, "field 'ivUploadPhoto' and method 'onIvUploadPhotoClick'");
    target.ivUploadPhoto = Utils.castView(view, R.id.iv_upload_photo, "field 'ivUploadPhoto'", ImageView.class);
    viewIvUploadPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam checks that the tapped view is an ImageView before passing it on. The handler
        // then reads the slot position from that view's tag.
        target.onIvUploadPhotoClick(Utils.castParam(v, "doClick", 0, "onIvUploadPhotoClick", 0, ImageView.class));
      }
    });
    // The description has no click handler, so only its field is set, and unbind has no listener
    // to remove for it.
    target.tvUploadPhotoDesc = Utils.findRequiredViewAsType(source, R.id.tv_upload_photo_desc, "field 'tvUploadPhotoDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailPhotoAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUploadPhoto = null;
    target.tvUploadPhotoDesc = null;

    viewIvUploadPhoto.setOnClickListener(null);
    viewIvUploadPhoto = null;
  }
}
