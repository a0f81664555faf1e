/*
 * Feeds a list to BaseRecycleAdapter, taking the row layout from options.itemLayoutId and leaving
 * each row's binding to the callback passed in.
 */
package com.brilarix.app.tps.view.customview.chooser

import android.support.v7.widget.RecyclerView
import com.brilarix.app.tps.view.adapter.BaseRecycleAdapter

/*
 * Explicit constructor with 3 params
 */
class ChooseItemAdapter<T>(
    list: List<T>,
    options: ChooserOptions,
    onBindViewHolder: (viewHolder: RecyclerView.ViewHolder, position: Int) -> Unit
) : BaseRecycleAdapter<T>() {
    private val items = list
    private var bindCallback = onBindViewHolder
    private val itemLayoutId = options.itemLayoutId

    override fun getItems(): List<T> = items

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Assumes every holder was created by BaseRecycleAdapter as its inner ViewHolder.
        val viewHoder = holder as BaseRecycleAdapter<T>.ViewHolder
        bindItem(viewHoder, position)
    }


    override fun getLayoutId(): Int = itemLayoutId

    fun bindItem(holder: BaseRecycleAdapter<T>.ViewHolder, position: Int) {
        bindCallback(holder, position)
    }
}
