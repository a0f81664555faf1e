package com.brilarix.app.tps.model

import android.support.v7.widget.RecyclerView
import com.brilarix.app.tps.view.customview.chooser.ChooserBuilder

/**
 * Bottom list choosers built on view.customview.chooser. bindItem fills row `position` of the
 * caller's own list and gets the action that closes the chooser.
 */
object ChooserModel {

    /**
     * Rows for the given data; cancelable shows the close button. A blank title hides the title
     * row.
     */
    fun choose(title: String = "", data: List<Any>, cancelable: Boolean = false,
               bindItem: (holder: RecyclerView.ViewHolder, position: Int, dismiss: () -> Unit) -> Unit) {
        ChooserBuilder()
                .setTitle(title)
                .setItems(data.toMutableList())
                .setCancelVisible(cancelable)
                .setBindCallback(bindItem)
                .build()
                .show()
    }

    /**
     * Opens empty with a loading mark; loadData fetches the rows and hands them to its argument.
     */
    fun chooseFromService(title: String, loadData: ((List<Any>) -> Unit) -> Unit,
                          bindItem: (holder: RecyclerView.ViewHolder, position: Int, dismiss: () -> Unit) -> Unit) {
        ChooserBuilder()
                .setTitle(title)
                .setItems(mutableListOf<Any>())
                .setDataLoader<Any>(loadData)
                .setBindCallback(bindItem)
                .build()
                .show()
    }
}
