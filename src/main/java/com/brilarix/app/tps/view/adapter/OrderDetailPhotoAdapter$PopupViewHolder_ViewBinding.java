/*
 * Binds the two popup buttons to a PopupViewHolder. The constructor looks up each button in the
 * popup view, stores it in the holder's field and sends its clicks to the matching holder method.
 * unbind undoes all of this. The bound views are also kept here, so unbind can still remove their
 * listeners after it has cleared the holder's fields.
 */
package com.brilarix.app.tps.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.app.tps.R;

public class OrderDetailPhotoAdapter$PopupViewHolder_ViewBinding implements Unbinder {
  private OrderDetailPhotoAdapter.PopupViewHolder target;

  private View viewBtnTakePhoto;

  private View viewBtnSelectPhoto;

  @UiThread
  public OrderDetailPhotoAdapter$PopupViewHolder_ViewBinding(
      final OrderDetailPhotoAdapter.PopupViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the popup view lacks this id, and castView throws if the view
    // found is not a Button. The popup layout must therefore contain both buttons.
    view = Utils.findRequiredView(source, R.id.btn_take_photo, "field 'btnTakePhoto' and method 'onBtnTakePhotoClicked'");
    target.btnTakePhoto = Utils.castView(view, R.id.btn_take_photo, "field 'btnTakePhoto'", Button.class);
    viewBtnTakePhoto = view;
    // The debouncing listener drops a tap that comes right after the previous one, so a quick
    // double tap does not start the picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnTakePhotoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_select_photo, "field 'btnSelectPhoto' and method 'onBtnSelectPhotoClicked'");
    target.btnSelectPhoto = Utils.castView(view, R.id.btn_select_photo, "field 'btnSelectPhoto'", Button.class);
    viewBtnSelectPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnSelectPhotoClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailPhotoAdapter.PopupViewHolder target = this.target;
    // A second unbind throws here, before it reaches the views that the first call already set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnTakePhoto = null;
    target.btnSelectPhoto = null;

    // Removing the listeners stops the buttons from calling into the holder once it is released.
    viewBtnTakePhoto.setOnClickListener(null);
    viewBtnTakePhoto = null;
    viewBtnSelectPhoto.setOnClickListener(null);
    viewBtnSelectPhoto = null;
  }
}
