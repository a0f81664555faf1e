/*
 * Pages full screen through ImageCtrl's image list, starting at ImageCtrl.currentIndex, with a
 * "position / total" label kept up to date as pages change. The pager adapter gets initDrawable
 * and ImageViewList from ImageCtrl, and initDrawable is cleared when this screen is destroyed.
 */
package com.brilarix.app.tps.view.activity

import android.graphics.Color
import android.os.Build
import android.support.v4.view.ViewPager
import android.view.View

import com.brilarix.app.tps.R
import com.brilarix.app.tps.controller.ImageCtrl
import com.brilarix.app.tps.util.setTextViewValue
import com.brilarix.app.tps.view.adapter.ImagePageAdapter

import kotlinx.android.synthetic.main.activity_image_page.*

class ImagePageActivity : BaseActivity(){

    override fun initViews() {

        //全屏显示，状态栏设为黑色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView;
            // Setting only the fullscreen flag replaces any flags set before; below Lollipop this
            // whole block is skipped.
            val option = View.SYSTEM_UI_FLAG_FULLSCREEN
            decorView.systemUiVisibility = option
            window.statusBarColor = Color.BLACK
        }
        vpImage.adapter = ImagePageAdapter(ImageCtrl.initDrawable, ImageCtrl.ImageViewList,this)
        // The starting page is set before the label is written, so the first label matches it; for
        // example, currentIndex 2 with five images shows "3 / 5".
        vpImage.currentItem = ImageCtrl.currentIndex
        tvIndex.setTextViewValue("${vpImage.currentItem +1} / ${ImageCtrl.ImageViewList.size}")
        vpImage.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // position is zero-based, so the first page shows "1 / n".
                tvIndex.setTextViewValue("${position +1} / ${ImageCtrl.ImageViewList.size}")
            }
        })
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun getBackButtonId(): Int {
        return 0;
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_image_page
    }

    override fun getTitleText(): String? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the drawable reference that ImageCtrl holds once this screen is gone.
        ImageCtrl.initDrawable = null
    }
}
