/*
 * Builds, caches and shows PopupWindows keyed by an integer style, one window per style.
 * getPopupWindow inflates the layout for a style on first use, applies shared settings and stores
 * the window in mPopupWindowMap, and later calls reuse it. The IPopupModel set by a showPopup
 * overload gets initPopupView once when a window is created and initPopupData on every fetch, so
 * it is assigned before getPopupWindow runs. One showPopup places the window beside an anchor
 * using screen coordinates; the other shows it as a drop-down or at the bottom and can dim the
 * activity behind it.
 */
package com.brilarix.app.tps.model

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.utils.DrawableUtils
import com.brilarix.app.tps.common.util.UiUtils

/**
 * PopupWindow Manager
 */
object PopupModel {

    interface IPopupModel {
        // init the inflated view
        fun initPopupView(popupView: View)
        // set data
        fun initPopupData(popupView: View)
    }

    /**
     * Style keys for mPopupWindowMap and for the layout choice in getPopupWindow.
     */
    val SIGN_FOR = 0
    val SELECT_ADDRESS = 1
    val SELECT_PHOTO_UPLOAD = 2
    val SPECIAL_INFO_UPLOAD = 3
    val SELECT_PROPERTY = 4
    val SELECT_INPUT_DRIVER_INFO = 5

    private var mIPopupModel: IPopupModel? = null

    /**
     * Reused buffer for getLocationOnScreen: x at index 0, y at index 1.
     */
    private val mAnchorViewLocation = IntArray(2)

    @SuppressLint("UseSparseArrays")
    private val mPopupWindowMap = HashMap<Int, PopupWindow>()

    private fun getPopupWindow(popupStyle: Int): PopupWindow {
        var popupWindow = mPopupWindowMap[popupStyle]
        var view: View? = null
        // Cache miss: window settings and initPopupView run once per style, never again for a
        // cached window.
        if (popupWindow == null) {
            if (popupStyle == SIGN_FOR) {
                view = UiUtils.inflate(R.layout.popup_sign_for)
                popupWindow = createPopupWindow(view)
            } else if (popupStyle == SELECT_ADDRESS) {
                view = UiUtils.inflate(R.layout.popup_select_address)
                popupWindow = createPopupWindow(view)
            } else if (popupStyle == SELECT_PHOTO_UPLOAD) {
                view = UiUtils.inflate(R.layout.popop_select_photo_upload)
                popupWindow = createPopupWindow(view)
            } else if (popupStyle == SPECIAL_INFO_UPLOAD) {
                view = UiUtils.inflate(R.layout.popup_special)
                popupWindow = createPopupWindow(view)
            } else if (popupStyle == SELECT_PROPERTY) {
                view = UiUtils.inflate(R.layout.popup_select_property)
                popupWindow = createPopupWindow(view)
            } else if (popupStyle == SELECT_INPUT_DRIVER_INFO) {
                view = UiUtils.inflate(R.layout.popup_select_input_driver_info)
                popupWindow = createPopupWindow(view)
            }

            // A style outside the six constants leaves popupWindow null, and this !! then throws a
            // NullPointerException.
            popupWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            popupWindow.setBackgroundDrawable(DrawableUtils.createDrawable(0, 0, 0))
            popupWindow.isOutsideTouchable = true

            // SIGN_FOR keeps the measured size from createPopupWindow and never gets
            // initPopupView; the other styles stretch to full width.
            if (popupStyle == SIGN_FOR) {
                popupWindow.animationStyle = R.style.pop_anim
            } else if (popupStyle == SELECT_PROPERTY) {
                popupWindow.animationStyle = R.style.pop_anim
                popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
                popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
                mIPopupModel?.initPopupView(view!!)
            } else {
                popupWindow.animationStyle = R.style.pop_anim_bottom
                popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
                mIPopupModel?.initPopupView(view!!)
            }

            mPopupWindowMap[popupStyle] = popupWindow
        }
        // Runs for cached and new windows alike, so content data is refreshed on every show.
        mIPopupModel?.initPopupData(popupWindow.contentView)
        return popupWindow
    }

    /**
     * @param parent 目标View
     * @param popupStyle 样式表
     * @param arrowVisibleRatio 箭头在弹框宽度的比例
     */
    fun showPopup(parent: View, popupStyle: Int, arrowVisibleRatio: Float): PopupWindow {
        // Clearing the listener means this overload never triggers initPopupView or initPopupData,
        // even when the window is first created.
        mIPopupModel = null
        val popupWindow = getPopupWindow(popupStyle)
        parent.getLocationOnScreen(mAnchorViewLocation)
        // 1. calculate left
        var left = mAnchorViewLocation[0] - (popupWindow.width * (arrowVisibleRatio + 0.47f) - parent.width * 0.5f).toInt()
        // 2. calculate top
        var top = mAnchorViewLocation[1] + parent.height
        // 3. calculate if overlay bottom
        val bottomLimited = UiUtils.getScreenSize()[1] - mAnchorViewLocation[1] - parent.height - popupWindow.height
        // 4. fixed top
        top += if (bottomLimited <= 0) bottomLimited else 0
        // 5. show popup
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, left, top)
        return popupWindow
    }

    fun showPopup(parent: View, popupStyle: Int, iPopupModel: IPopupModel?,
                  isDropDown: Boolean = false,
                  withShadow: Boolean = true): PopupWindow {
        mIPopupModel = iPopupModel
        val popupWindow = getPopupWindow(popupStyle)
        if (withShadow)
            setPopupOutShadow(popupWindow)
        if (isDropDown) {
            popupWindow.showAsDropDown(parent)
        } else {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0)
        }
        return popupWindow
    }


    /**
     * Does nothing for a style never shown; the dismissed window stays cached for reuse.
     */
    fun hidePopup(popupStyle: Int) {
        val popupWindow = mPopupWindowMap[popupStyle]
        if (popupWindow != null) {
            popupWindow.dismiss()
        }
    }


    private fun setPopupOutShadow(popupWindow: PopupWindow) {
        val foregroundActivity = UiUtils.getCurrentActivity()
        // Shadow outside mPopupWindow
        val lp = foregroundActivity.window.attributes
        lp.alpha = 0.6f            // alpha: 0.0 ~ 1.0 mean: transparent ~ opaque
        foregroundActivity.window.attributes = lp
        // Replaces any earlier dismiss listener on the cached window and restores full opacity on
        // the activity that was current when the popup was shown.
        popupWindow.setOnDismissListener {
            val lp2 = foregroundActivity.window.attributes
            lp2.alpha = 1f
            foregroundActivity.window.attributes = lp2
        }
    }


    private fun createPopupWindow(popupView: View): PopupWindow {
        // focusable = true
        val size = UiUtils.measureView(popupView)
        // The fourth argument makes the window focusable so it can take keyboard input and the
        // back key.
        return PopupWindow(popupView, size[0], size[1], true)
    }



}
