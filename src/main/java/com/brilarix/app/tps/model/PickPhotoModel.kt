/*
 * Launches the system camera or gallery for an image and records, in shared object state, where
 * and how the result is to be saved. pickPhoto shows a two-item chooser and routes to takePhoto or
 * selectPhoto, while takeOrderPhotoSystem is a separate camera path with its own request code.
 * Each launcher first writes savePath and onResult, attaches the single PhotoResultFragment to the
 * current activity, then asks for the TAKE_PHOTO permission and starts the activity inside the
 * grant callback. Because this state lives in one object, a later request overwrites the values of
 * an earlier one that has not finished.
 */
package com.brilarix.app.tps.model

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.provider.MediaStore
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.FileProvider
import android.view.Gravity
import android.widget.TextView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.util.FilePathHelper
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.model.BitmapCompressModel.QUALITY
import com.brilarix.app.tps.view.fragment.PhotoResultFragment
import java.io.File

object PickPhotoModel {

    /**
     * Request codes passed to startActivityForResult: 100 and 102 mark camera captures and 101 a
     * gallery pick.
     */
    const val REQUEST_CODE_TAKE_PHOTO = 100
    const val REQUEST_CODE_PICK_PHOTO = 101

    private const val REQUEST_CODE_TAKE_PHOTO_WAYBILL = 102

    const val REQUEST_CODE_PICK_ORDER = 200

    /**
     * One fragment instance for the whole process; addResultFragment checks for this exact
     * instance before adding it.
     */
    private val fragment = PhotoResultFragment()

    /**
     * Target path built by each launcher before its activity starts; getMediaFileUri reads it to
     * build mediaFile.
     */
    var savePath = ""

    var quality = QUALITY.HIGH

    /**
     * Callback of the latest request, replaced by takePhoto, selectPhoto and takeOrderPhotoSystem,
     * so only the most recent caller's lambda is kept.
     */
    var onResult: (bitmap: Bitmap, path: String) -> Unit = { _, _ -> }

    var onFileSaved: (path: String) -> Unit = {}

    fun setOnFileSavedListener(onFileSaved: (path: String) -> Unit) {
        this.onFileSaved = onFileSaved
    }

    /**
     * Assigned only inside getMediaFileUri; reading it before that has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mediaFile: File

    private fun addResultFragment() {
        // The manager is taken from whichever activity is current when a launcher runs, so the
        // fragment attaches to that activity.
        val transaction = (UiUtils.getCurrentActivity() as FragmentActivity).supportFragmentManager.beginTransaction()
        val fragmentManager = (UiUtils.getCurrentActivity() as FragmentActivity).supportFragmentManager
        // Adding only when absent keeps repeated launches from adding the same instance twice,
        // which FragmentManager rejects with an exception.
        if (fragmentManager.fragments.indexOf(fragment) == -1) {
            transaction.add(fragment, "PhotoResultFragment")
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            transaction.commit()
        }
    }

    /**
     * save to /FilePathHelper.getCachePath()
     * @param quality 图片质量
     */
    fun pickPhoto(
        saveName: String? = null,
        quality: QUALITY = QUALITY.HIGH,
        onResult: (bitmap: Bitmap, path: String) -> Unit
    ) {
        // Index 0 is the camera entry and index 1 the gallery entry; the click handler below
        // depends on this order.
        val data = listOf("拍照", "从相册中选择")

        ChooserModel.choose(data = data, cancelable = true) { holder, position, dismiss ->
            val itemView = holder.itemView
            itemView.findViewById<TextView>(R.id.tvItem).text = data[position]
            itemView.findViewById<TextView>(R.id.tvItem).gravity = Gravity.CENTER
            itemView.setOnClickListener {
                dismiss()
                if (position != 0)
                    selectPhoto(saveName, quality, onResult)
                else
                    takePhoto(saveName, quality, onResult)
            }
        }


    }

    /**
     * save to /FilePathHelper.getCachePath()
     * @param quality 图片质量
     */
    internal fun takePhoto(
        name: String? = null,
        quality: QUALITY = QUALITY.HIGH,
        onResult: (bitmap: Bitmap, path: String) -> Unit
    ) {
        // With name "scan" the path is the cache path plus "scan.png"; with no name it falls back
        // to RDS_ plus the current thread's time in milliseconds, e.g. RDS_1234.png.
        savePath = if (name != null)
            FilePathHelper.getCachePath() + "$name.png"
        else
            FilePathHelper.getCachePath() + "RDS_${SystemClock.currentThreadTimeMillis()}.png"
        this.quality = quality
        this.onResult = onResult

        // The fragment is attached before the permission request, so it is already present when
        // the camera activity starts.
        addResultFragment()

        PermissionModel.requestPermission(
            PermissionModel.Permissions.TAKE_PHOTO
        ) {
            // capture into the media file
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // EXTRA_OUTPUT makes the camera write the full image to mediaFile instead of returning
            // only a thumbnail in the result Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getMediaFileUri())
            UiUtils.getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO)
        }
    }

    /**
     * save to /FilePathHelper.getCachePath()
     * @param quality 图片质量
     */
    internal fun selectPhoto(
        name: String? = null,
        quality: QUALITY = QUALITY.HIGH,
        onResult: (bitmap: Bitmap, path: String) -> Unit
    ) {
        // Same naming rule as takePhoto, written with the elvis operator; only the path is
        // prepared here, nothing is copied.
        savePath = FilePathHelper.getCachePath() +
                "${name ?: "RDS_${SystemClock.currentThreadTimeMillis()}"}.png"
        this.quality = quality
        this.onResult = onResult

        addResultFragment()

        PermissionModel.requestPermission(
            PermissionModel.Permissions.TAKE_PHOTO
        ) {
            // create intent with PICK action
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            // launch the gallery picker
            UiUtils.getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO)
        }
    }

    /**
     * 拍摄运单照片
     *
     * @param name 照片名称
     * @param onResult 返回Bitmap和当前文件路径
     */
    fun takeOrderPhotoSystem(
        name: String? = null,
        onResult: (bitmap: Bitmap, path: String) -> Unit
    ) {
        // quality is not assigned on this path, so the capture keeps whatever value the previous
        // launcher left (HIGH initially).
        savePath = if (name != null)
            FilePathHelper.getCachePath() + "$name.png"
        else
            FilePathHelper.getCachePath() + "RDS_${SystemClock.currentThreadTimeMillis()}.png"
        this.onResult = onResult

        addResultFragment()

        PermissionModel.requestPermission(
            PermissionModel.Permissions.TAKE_PHOTO
        ) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val uri = getMediaFileUri()
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            UiUtils.getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO_WAYBILL)
        }
    }

    /** Create the File at savePath and return its Uri */
    internal fun getMediaFileUri(): Uri {
        // Only a File object is built; nothing is written to disk here, the camera app fills the
        // file through EXTRA_OUTPUT.
        mediaFile = File(savePath)
        // support SDK 24
        val PhotoUri = if (Build.VERSION.SDK_INT >= 24) {
            FileProvider.getUriForFile(
                UiUtils.getCurrentActivity(),
                UiUtils.getContext().packageName + ".fileprovider",
                mediaFile
            )
        } else {
            Uri.fromFile(mediaFile)
        }
        return PhotoUri
    }
}
