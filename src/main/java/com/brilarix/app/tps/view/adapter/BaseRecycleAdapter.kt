/*
 * Base RecyclerView adapter whose subclasses supply only a layout id and an item list. Every
 * holder is inflated from getLayoutId() into the plain inner ViewHolder, the item count is the
 * list size, and onBindViewHolder is left to the subclass.
 */
package com.brilarix.app.tps.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.brilarix.app.tps.common.util.UiUtils

abstract class BaseRecycleAdapter<out T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createItemViewHolder(parent, viewType)

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = UiUtils.inflate(getLayoutId(), parent)

        return ViewHolder(view)
    }

    abstract fun getLayoutId(): Int
    abstract fun getItems(): List<T>

    override fun getItemCount(): Int = getItems().size

    inner class ViewHolder(contentView: View) : RecyclerView.ViewHolder(contentView)
}
