package com.brilarix.app.tps.view.adapter

import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.brilarix.app.tps.R

/**
 * Photo slots of an abnormal sign-off: the first slots show the given bitmaps, and a tap on any
 * slot hands its ImageView to the listener, which puts the new photo into it.
 */
class UnusualPhotoAdapter(private val photos: List<Bitmap>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(v: View, pos: Int)
    }

    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_photo_feedback, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val imageView = holder.itemView.findViewById<ImageView>(R.id.iv_upload_photo)
        if (position < photos.size) imageView.setImageBitmap(photos[position])
        imageView.setOnClickListener { onItemClickListener?.onItemClick(it, holder.adapterPosition) }
    }

    // Five slots, one per attachment the sign-off can carry.
    override fun getItemCount(): Int = 5
}
