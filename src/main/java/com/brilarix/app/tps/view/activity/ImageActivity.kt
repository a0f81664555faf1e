/*
 * Shows the drawable held in ImageCtrl; tapping the image or the close view ends the screen with a
 * fade. The take-photo view is hidden when ImageCtrl.l is null; otherwise that value becomes its
 * click listener.
 */
package com.brilarix.app.tps.view.activity

import android.content.Intent
import android.view.View

import com.brilarix.app.tps.R
import com.brilarix.app.tps.controller.ImageCtrl

import kotlinx.android.synthetic.main.activity_image.*

class ImageActivity :BaseActivity(){

    override fun initViews() {

        iv.setImageDrawable(ImageCtrl.drawable)
        iv.setOnClickListener {  finish()}
        ivFinish.setOnClickListener { finish() }
        if(ImageCtrl.l == null){
            ivTakePhoto.visibility = View.GONE
        }else{
            ivTakePhoto.setOnClickListener(ImageCtrl.l)
        }

    }

    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // This activity is removed from actiStack and fActi is set to the new last entry before
        // super handles the result. The stack must still hold an earlier activity, since last()
        // throws on an empty list.
        BaseActivity.actiStack.remove(this)//去掉当前的activity的返回栈
        BaseActivity.fActi = BaseActivity.actiStack.last()//顶部设置为前一个
        super.onActivityResult(requestCode, resultCode, data)
        finish()
    }

    override fun getBackButtonId(): Int {
        return 0;
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_image
    }

    override fun getTitleText(): String? {
        return null
    }
}
