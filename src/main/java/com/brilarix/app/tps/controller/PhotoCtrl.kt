/*
 * Launches camera or gallery capture of a single photo, turns the activity result into a
 * compressed Bitmap, and uploads it as base64 against an order. This singleton's state links the
 * steps: the camera launches store photoPath, and getCompressBitmap reads it back when the caller
 * passes in its onActivityResult arguments. submitPhoto then sends the bitmap and shows it in the
 * tapped ImageView.
 */
package com.brilarix.app.tps.controller

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import com.brilarix.common.utils.Logger
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.brilarix.app.tps.common.util.BitmapUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.common.util.FilePathHelper
import com.brilarix.app.tps.model.BitmapCompressModel
import com.brilarix.app.tps.model.GsonRequest
import com.brilarix.app.tps.model.PermissionModel
import com.brilarix.app.tps.view.activity.CameraActivity
import com.lidroid.xutils.exception.HttpException
import me.nereo.multi_image_selector.MultiImageSelectorActivity
import java.io.File

object PhotoCtrl : BaseController() {
    /**
     * REQUEST_PERMISSIONS tags the runtime permission request, while CODE_SELECT_IMAGE and
     * CODE_TAKE_PHOTO are the activity request codes that getCompressBitmap matches on.
     */
    private const val REQUEST_PERMISSIONS = 1
    private const val CODE_SELECT_IMAGE = 2
    val CODE_TAKE_PHOTO = 1
    /**
     * Only the most recent path is kept, so a second camera launch before the first result is
     * handled changes which file gets decoded.
     */
    var photoPath = ""
    /**
     * takePhoto sets this and leaves it for later code to consume; nothing in this object invokes
     * it.
     */
    var onResult: ((Bitmap) -> Unit)? = null


    /**
     * Below Android M it returns true at once. Otherwise it collects whichever of storage and
     * camera are not yet granted; if any are missing, it requests them and returns false, so
     * callers stop and must be started again once permission is granted.
     */
    private fun isPermissionGranted(): Boolean {
        val permissions = Array(2) { "" }
        permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE
        permissions[1] = Manifest.permission.CAMERA

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }

        val requestPermission = ArrayList<String>()
        permissions.forEach {
            if (ContextCompat.checkSelfPermission(UiUtils.getContext(), it) != PackageManager.PERMISSION_GRANTED) {
                requestPermission.add(it)
            }
        }

        if (requestPermission.isEmpty()) {
            return true
        }
        ActivityCompat.requestPermissions(UiUtils.getCurrentActivity(), requestPermission.toTypedArray(), REQUEST_PERMISSIONS)
        return false

    }

    fun takePhoto(photoName: String = "temp.png", onResult: (Bitmap) -> Unit) {
        PermissionModel.requestPermission(PermissionModel.Permissions.TAKE_PHOTO) {
            photoPath = FilePathHelper.getCachePath()!! + photoName
            PhotoCtrl.onResult = onResult
            UiUtils.startActivity(CameraActivity::class.java)
        }
    }

    fun startTakePhotoActivityForResult() {
        PermissionModel.requestPermission(PermissionModel.Permissions.TAKE_PHOTO) {
            val intent = Intent(UiUtils.getCurrentActivity(), CameraActivity::class.java)
            photoPath = FilePathHelper.getCachePath()!! + "temp.png"
            // The same path goes to CameraActivity as the "file" extra, so the camera and
            // getCompressBitmap agree on one file.
            intent.putExtra("file", photoPath)
            UiUtils.getCurrentActivity().startActivityForResult(intent, CODE_TAKE_PHOTO)
        }


    }

    @Suppress("DEPRECATION")
    fun startSelectPhotoActivityForResult() {
        if (!isPermissionGranted()) {
            return
        }
        val intent = Intent(UiUtils.getContext(), MultiImageSelectorActivity::class.java)
        // 是否显示调用相机拍照
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false)
        // 最大图片选择数量
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1)
        // 设置模式 (支持 单选/MultiImageSelectorActivity.MODE_SINGLE 或者多选/MultiImageSelectorActivity.MODE_MULTI)
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE)
        // 选择图片地址
        UiUtils.getCurrentActivity().startActivityForResult(intent, CODE_SELECT_IMAGE)

    }
    fun startSelectPhotoActivityForResult2(index:Int) {
        if (!isPermissionGranted()) {
            return
        }
        val intent = Intent(UiUtils.getContext(), MultiImageSelectorActivity::class.java)
        // 是否显示调用相机拍照
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false)
        // 最大图片选择数量
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1)
        // 设置模式 (支持 单选/MultiImageSelectorActivity.MODE_SINGLE 或者多选/MultiImageSelectorActivity.MODE_MULTI)
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE)
        // This is the only difference from startSelectPhotoActivityForResult; the request code is
        // still CODE_SELECT_IMAGE, so both variants reach the same getCompressBitmap branch.
        intent.putExtra("photo_index", index)
        // 选择图片地址
        UiUtils.getCurrentActivity().startActivityForResult(intent, CODE_SELECT_IMAGE)

    }

    /**
     * Returns null unless the request code matches one of the launches here with RESULT_OK. A
     * gallery pick compresses the first path in the selector's result list. A camera shot ignores
     * data and compresses the file at photoPath, with the same helper settings in both cases.
     */
    fun getCompressBitmap(requestCode: Int, resultCode: Int, data: Intent?): Bitmap? {
        return BitmapCompressModel.instance().run {

            if (data != null && requestCode == CODE_SELECT_IMAGE && resultCode == Activity.RESULT_OK) {
                //选择图片结果
                data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT)[0].let {
                    getCompressHelper(720, 960, 80).run {
                        compressToBitmap(File(it))
                    }
                }
            } else if (requestCode == CODE_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
                getCompressHelper(720, 960, 80).run {
                    compressToBitmap(File(photoPath))
                }
            } else {
                null
            }
        }
    }

    /**
     * Shows loading on the UI thread, then posts the base64 image with ".jpg" appended to
     * bitmapName whatever the source format. On success, Glide loads the uploaded bitmap into
     * ivClicked before onSubmitSuccess runs; on failure, the reason text goes to onSubmitFailure.
     */
    fun submitPhoto(orderCode: String, bitmap: Bitmap, bitmapName: String, ivClicked: ImageView, listener: OnSubmitPhotoListener) {
        UiUtils.runOnUiThread(Runnable { UiUtils.showLoading(null, true) })
        val base64str = BitmapUtils.bitmapToBase64(bitmap)
        val param = JSONObject().apply {
            Logger.e(bitmapName)
            put("orderCode", orderCode)
            put("attachName", "$bitmapName" + ".jpg")
            put("attachStr", base64str)
        }

        GsonRequest.post("MOBILE_USERUPDATEEXPRESSBILL_TPS", param, object : GsonRequest.GsonCallBack<Any> {
            override fun onSuccess(requestType: String, beans: MutableList<Any>) {
                Glide.with(UiUtils.getContext()).load(bitmap).into(ivClicked)
                listener.onSubmitSuccess()
            }

            override fun onFailure(requestType: String, exception: HttpException, failureReasons: String) {
                listener.onSubmitFailure(failureReasons)
            }

            override fun onResult(requestType: String, result: String): Boolean {
                return false
            }

        }, false)
    }

    interface OnSubmitPhotoListener {
        fun onSubmitSuccess()
        fun onSubmitFailure(message: String)
    }
}
