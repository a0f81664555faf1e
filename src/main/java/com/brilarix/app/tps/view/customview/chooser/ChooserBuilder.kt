/*
 * Fluent builder over the inherited ChooserOptions: each setter writes one field and returns this,
 * and build() passes the options to a ListChooser, whose constructor binds the views at once.
 */
package com.brilarix.app.tps.view.customview.chooser

import android.support.v7.widget.RecyclerView

class ChooserBuilder : OptionsHolder() {
    fun setTitle(title: String): ChooserBuilder {
        options.title = title
        return this
    }

    fun setBindCallback(onBindViewHolder: (RecyclerView.ViewHolder, Int, () -> Unit) -> Unit) : ChooserBuilder {
        options.bindCallback = onBindViewHolder
        return this
    }

    fun setItemLayoutId(itemLayoutId: Int): ChooserBuilder {
        options.itemLayoutId = itemLayoutId
        return this
    }

    fun <T> setItems(list: List<T>): ChooserBuilder {
        // The cast keeps the same list object, which ListChooser clears and refills when a data
        // loader delivers.
        options.items = list as MutableList<Any>
        return this
    }

    fun setCancelVisible(cancelVisible: Boolean): ChooserBuilder {
        options.cancelVisible = cancelVisible
        return this
    }

    fun setWrapContent(wrapContent: Boolean): ChooserBuilder {
        options.wrapContent = wrapContent
        return this
    }

    /**
     * The loader receives a callback to call with the loaded items.
     */
    fun <T> setDataLoader(loader: (((List<T>) -> Unit) -> Unit)?): ChooserBuilder {
        options.dataLoader = loader as (((List<Any>) -> Unit) -> Unit)?
        return this
    }

    fun build() = ListChooser(options)
}
