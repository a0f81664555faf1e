/*
 * Receives activity results for photo picking and turns them into a compressed bitmap for
 * PickPhotoModel's callbacks. Both handled request codes share one flow: find the source file and
 * compress it at PickPhotoModel.quality. Then pass the bitmap and savePath to onResult at once,
 * write the bitmap to savePath on a new thread and call onFileSaved from that thread. Results that
 * are not RESULT_OK, and any other request code, are ignored.
 */
package com.brilarix.app.tps.view.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.util.FilePathHelper
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.model.BitmapCompressModel
import com.brilarix.app.tps.model.PickPhotoModel
import java.io.File
import kotlin.concurrent.thread

class PhotoResultFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        //配置横竖屏旋转不会重新执行 Fragment 的 onCreate()、onDestroy() 方法
        retainInstance = true
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_result, container, false)
    }

    /**
     * onResult runs before the file is written, so a callback that opens savePath right away may
     * not find it until onFileSaved fires.
     */
    @SuppressLint("Recycle")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            resultCode == Activity.RESULT_OK -> when (requestCode) {
                100 -> {
                    // Code 100 reads the file already held in PickPhotoModel.mediaFile, so the
                    // returned data intent is not used.
                    val compressedBitmap = BitmapCompressModel.instance()
                        .getCompressHelper(PickPhotoModel.quality)
                        .compressToBitmap(PickPhotoModel.mediaFile)
                    PickPhotoModel.onResult.invoke(
                        compressedBitmap,
                        PickPhotoModel.savePath
                    )
                    thread {
                        FilePathHelper.saveBitmapAndGetPath(compressedBitmap, PickPhotoModel.savePath)
                        // This runs on the worker thread, so onFileSaved stays off the main thread
                        // unless it switches threads itself.
                        PickPhotoModel.onFileSaved(PickPhotoModel.savePath)
                    }
                }
                101 -> {
                    if (data == null) return
                    // Code 101 resolves the returned content Uri to a filesystem path through the
                    // MediaStore DATA column.
                    val selectedImage = data.data ?: return
                    val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                    val cursor = UiUtils.getCurrentActivity().contentResolver
                        .query(selectedImage, filePathColumn, null, null, null)
                        ?: return
                    // Every exit after the query closes the cursor first. An empty cursor, a
                    // missing column or a null path ends without calling either callback.
                    if (!cursor.moveToFirst()) {
                        cursor.close()
                        return
                    }
                    val columnIndex: Int = cursor.getColumnIndex(filePathColumn[0])
                    val picturePath: String? = if (columnIndex >= 0) cursor.getString(columnIndex) else null
                    cursor.close()
                    if (picturePath == null) return
                    val compressedBitmap = BitmapCompressModel.instance()
                        .getCompressHelper(PickPhotoModel.quality)
                        .compressToBitmap(File(picturePath))
                    PickPhotoModel.onResult.invoke(
                        compressedBitmap,
                        PickPhotoModel.savePath
                    )
                    thread {
                        FilePathHelper.saveBitmapAndGetPath(compressedBitmap, PickPhotoModel.savePath)
                        PickPhotoModel.onFileSaved(PickPhotoModel.savePath)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
