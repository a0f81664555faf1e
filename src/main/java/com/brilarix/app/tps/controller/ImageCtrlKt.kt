/*
 * Opens image screens from an ImageView by copying its drawable and extras into ImageCtrl, then
 * starting the screen with a fade; JvmName names the Java class ImageCtrlKt, not ImageCtrlKtKt.
 */
@file:JvmName("ImageCtrlKt")

package com.brilarix.app.tps.controller

import android.view.View
import android.widget.ImageView
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.view.activity.ImageActivity
import com.brilarix.app.tps.view.activity.ImagePageActivity

fun ImageView.showImage(listener: View.OnClickListener?) {
    ImageCtrl.l = listener
    ImageCtrl.drawable = this.drawable
    UiUtils.startActivity(ImageActivity::class.java)
    UiUtils.getCurrentActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
}

fun ImageView.showImages(index: Int, ImageViewList: List<String>) {
    // The list is copied into the shared one, so later changes to the caller's list are not seen.
    ImageCtrl.ImageViewList.clear()
    ImageCtrl.ImageViewList.addAll(ImageViewList)
    ImageCtrl.initDrawable = this.drawable
    ImageCtrl.currentIndex = index
    UiUtils.startActivity(ImagePageActivity::class.java)
    UiUtils.getCurrentActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
}
