/*
 * Shows count photo slots (4 by default) for a feedback form. A slot whose index holds a non-null
 * bitmap displays it through Glide and opens it in an image dialog when tapped; with upload
 * enabled, other slots open the photo-source popup. A tap stores that slot's ImageView in the
 * shared previewView, the popup buttons start taking or picking a photo, and displayBitmap later
 * loads the result into the stored view, so a slot must be tapped before displayBitmap runs.
 */
package com.brilarix.app.tps.view.adapter

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.controller.PhotoCtrl
import com.brilarix.app.tps.model.PopupModel
import com.brilarix.app.tps.util.showImageDialog
import kotlinx.android.synthetic.main.item_photo_feedback.view.*

class FeedbackPhotoAdapter(
        private val bitmaps: List<Bitmap?>,
        private var count: Int = 4,
        private var enableUpload: Boolean = true) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), PopupModel.IPopupModel {


    fun setCount(count: Int) {
        this.count = count
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createItemViewHolder(parent, viewType)

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = UiUtils.inflate(R.layout.item_photo_feedback)
        return ViewHolder(view)
    }

    fun bindViewHolder(holder: ViewHolder, position: Int) {
        val bitmapSize = bitmaps.size
        holder.itemView.apply {
            if (enableUpload) {
                // Set before the bitmap check so empty slots keep it; for a filled slot the
                // preview listener below replaces it.
                iv_upload_photo.setOnClickListener { v ->
                    previewView = v as ImageView
                    PopupModel.showPopup(v, PopupModel.SELECT_PHOTO_UPLOAD, this@FeedbackPhotoAdapter)
                }
            }
            // Example: count 4 with two bitmaps puts photos in slots 0 and 1, while slots 2 and 3
            // keep the layout's own image and, if upload is enabled, open the popup.
            when (bitmapSize > position) {
                true -> {
                    // apply is inline, so this return leaves bindViewHolder: a null entry leaves
                    // the slot without a photo and with the upload listener.
                    val bitmap = bitmaps[position] ?: return
                    Glide.with(UiUtils.getContext()).load(bitmap)
                            .thumbnail(0.5f)
                            .apply(RequestOptions().centerCrop())
                            .into(iv_upload_photo)
                    iv_upload_photo.setOnClickListener{
                        showImageDialog(bitmap)
                    }
                }
                false -> {}
            }
        }

    }

    // Living in the companion object, previewView is shared by all instances, so the latest tap in
    // any adapter decides where displayBitmap draws.
    companion object {
        // Image view that receives the photo picked from the popup
        @SuppressLint("StaticFieldLeak")
        private var previewView: ImageView? = null
    }

    override fun initPopupData(rootView: View) {
    }

    override fun initPopupView(rootView: View) {
        rootView.apply {
            findViewById<Button>(R.id.btn_take_photo).setOnClickListener{
                PhotoCtrl.startTakePhotoActivityForResult()
                PopupModel.hidePopup(PopupModel.SELECT_PHOTO_UPLOAD)
            }
            findViewById<Button>(R.id.btn_select_photo).setOnClickListener{
                PhotoCtrl.startSelectPhotoActivityForResult()
                PopupModel.hidePopup(PopupModel.SELECT_PHOTO_UPLOAD)
            }
        }
    }


    override fun getItemCount(): Int = this.count

    // previewView is set only by the upload click listener, so the !! throws a
    // NullPointerException if no slot has been tapped yet.
    fun displayBitmap(compressedBitmap: Bitmap) {
        Glide.with(UiUtils.getContext())
                .load(compressedBitmap)
                .into(previewView!!)
    }

    inner class ViewHolder(contentView: View) : RecyclerView.ViewHolder(contentView)
}
