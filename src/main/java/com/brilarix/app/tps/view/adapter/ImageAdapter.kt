/*
 * Shows one image per URL in item_image, loading it with setImgFromApi and giving each cell a
 * click listener that receives its position and the whole URL list.
 */
package com.brilarix.app.tps.view.adapter

import android.support.v7.widget.RecyclerView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.model.setImgFromApi
import com.brilarix.app.tps.util.setImageListClickListener
import kotlinx.android.synthetic.main.item_image.view.*

class ImageAdapter(private val urls : List<String>) : BaseRecycleAdapter<String>() {

    override fun getLayoutId(): Int = R.layout.item_image

    override fun getItems(): List<String> = urls

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as BaseRecycleAdapter<String>.ViewHolder, position)
    }

    fun bindItem(holder: ViewHolder, position: Int){
        holder.itemView.apply {
            iv.setImgFromApi(getItems()[position])
            iv.setImageListClickListener(position, getItems(), null)
        }
    }
}
