/*
 * Holds one chooser's settings with defaults. activity and rootView come from AppContextHolder's
 * current activity at construction, so options must be created while the target activity is
 * current; rootView is that activity's decor view, which receives the overlay.
 */
package com.brilarix.app.tps.view.customview.chooser

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.util.AppContextHolder

class ChooserOptions {
    enum class LayoutType {
        LINEAR
    }

    val activity: FragmentActivity = AppContextHolder.getCurrentActivity()
    /**
     * A blank title hides the title bar in ListChooser.
     */
    var title: String = "选择"
    var items: MutableList<Any> = arrayListOf()
    var cancelVisible = false
    var wrapContent = false
    var dataLoader: (((List<Any>) -> Unit) -> Unit)? = null
    var alphaAnim = false
    val pickerLayoutId = R.layout.view_base_picker
    val itemsLayoutId = R.layout.view_choose_item
    var itemLayoutId = R.layout.item_choose
    val rootView: ViewGroup
    private var layoutType = LayoutType.LINEAR
    /**
     * Always true, so touching outside the panel always dismisses it.
     */
    val fillWindow = true
    var bindCallback: (viewHolder: RecyclerView.ViewHolder, position: Int, dismissAction: () -> Unit) -> Unit =
            { _, _, _ -> }

    init {
        rootView = AppContextHolder.getCurrentActivity().window.decorView as ViewGroup
    }

    /**
     * Returns a new vertical LinearLayoutManager on each call, LINEAR being the only type.
     */
    fun getLayoutManager(): LinearLayoutManager {
        when (layoutType) {
            LayoutType.LINEAR -> {
                return LinearLayoutManager(AppContextHolder.getCurrentActivity()).apply { orientation = LinearLayoutManager.VERTICAL }
            }
        }
    }
}
