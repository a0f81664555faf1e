/*
 * Shows a full-screen camera preview on a SurfaceView and lets the user focus, take a JPEG photo,
 * switch between front and rear cameras and toggle the torch. The photo is saved to
 * PhotoCtrl.photoPath with an EXIF orientation tag, and the activity then finishes with RESULT_OK.
 * The camera is opened in onResume and released in onPause or when the surface is destroyed, and
 * the surface callbacks restart the preview on the camera currently held. openCamera sets
 * facingMode and cameraId, which applyDisplayOrientation reads to compute displayOrientation.
 * writeExifOrientation later reuses that value, so a preview must have started before a shot is
 * saved.
 */
package com.brilarix.app.tps.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.ImageFormat
import android.hardware.Camera
import android.media.ExifInterface
import android.os.Build
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import com.brilarix.common.utils.Logger
import com.brilarix.app.tps.R
import com.brilarix.app.tps.controller.PhotoCtrl
import com.brilarix.app.tps.view.customview.DebounceClickListener
import kotlinx.android.synthetic.main.activity_camera.*
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * Registers itself as the SurfaceHolder callback in initViews, so the surface lifecycle drives
 * when the preview starts and stops.
 */
class CameraActivity : BaseActivity(), SurfaceHolder.Callback {
    private var photoFile: File? = null
    private var camera: Camera? = null
    private lateinit var mHolder: SurfaceHolder
    private var cameraId: Int = 0
    /**
     * Set true once a preview starts and cleared when a picture is requested, so a second
     * autofocus result cannot start another capture.
     */
    private var previewing: Boolean = false
    private var displayOrientation = 0
    /**
     * frontFacing (1) and backFacing (2) are this class's own codes, not Camera.CameraInfo
     * constants; facingMode stays -1 until openCamera is first called.
     */
    private val frontFacing = 1
    private val backFacing = 2
    private var facingMode = -1

    /**
     * Receives the JPEG bytes from takePicture, writes them to photoFile and then tags the same
     * path with its orientation.
     */
    private val pictureCallback = Camera.PictureCallback { data, _ ->
        try {
            val fos = FileOutputStream(photoFile!!)
            fos.write(data)
            fos.close()
            // Runs after the stream is closed, so ExifInterface reads the complete JPEG.
            writeExifOrientation(PhotoCtrl.photoPath)
            setResult(Activity.RESULT_OK, intent)
            previewing = true
            finish()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun initViews() {
        window.setBackgroundDrawable(null)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            window.statusBarColor = Color.TRANSPARENT
        }
        photoFile = File(PhotoCtrl.photoPath)

        mHolder = svPreview.holder
        mHolder.addCallback(this)

        svPreview.setOnClickListener { camera?.autoFocus(null) }
        ivTakePhoto.setOnClickListener {
            configureParameters()
            // The shot is taken only when focus succeeds and a preview is running; a failed focus
            // leaves the preview up so the user can tap again.
            camera?.autoFocus { success, _ ->
                if (success && previewing) {
                    camera?.takePicture(null, null, pictureCallback)
                    previewing = false
                }
            }
        }

        ivRotateCamera.setOnClickListener(DebounceClickListener { switchCamera() })
        toggleBtn.setOnClickListener { toggleFlashMode() }
    }

    /**
     * Only switches between OFF and TORCH; any other flash mode, or a null parameters object when
     * no camera is open, does nothing.
     */
    private fun toggleFlashMode() {
        val parameters = camera?.parameters
        if (parameters != null) {
            if (Camera.Parameters.FLASH_MODE_OFF == parameters.getFlashMode()) {
                //开启闪光灯
                enableTorch(parameters)
            } else if (Camera.Parameters.FLASH_MODE_TORCH == parameters.getFlashMode()) {
                //关闭闪光灯
                disableTorch(parameters)
            }
        }
    }

    private fun enableTorch(parameters: Camera.Parameters) {
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH)
        camera?.setParameters(parameters)
    }

    private fun disableTorch(parameters: Camera.Parameters) {
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF)
        camera?.setParameters(parameters)
    }


    /**
     * Scans every camera and keeps the last index seen for each facing, then opens the match. For
     * example, with back at index 0 and front at index 1, facing 1 opens index 1. facingMode is
     * recorded even when no match exists and null is returned.
     */
    @SuppressLint("NewApi")
    private fun openCamera(facing: Int): Camera? {
        val numberOfCameras = Camera.getNumberOfCameras()
        val info = Camera.CameraInfo()
        var frontIndex = -1
        var backIndex = -1
        for (index in 0 until numberOfCameras) {
            Camera.getCameraInfo(index, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontIndex = index
            } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backIndex = index
            }
        }

        facingMode = facing
        // 摄像头朝前
        if (facing == frontFacing && frontIndex != -1) {
            cameraId = frontIndex
            return Camera.open(frontIndex)
        }
        // 摄像头朝后
        if (facing == backFacing && backIndex != -1) {
            cameraId = backIndex
            return Camera.open(backIndex)
        }
        return null
    }

    /**
     * 切换摄像头
     */
    private fun switchCamera() {
        // Camera.open fails while this process still holds a camera, so the old one is released
        // first.
        releaseCamera()
        // With facingMode still -1 neither branch runs, camera stays null and startPreview returns
        // at once.
        if (facingMode == frontFacing) {
            camera = openCamera(backFacing)
        } else if (facingMode == backFacing) {
            camera = openCamera(frontFacing)
        }
        startPreview(camera, mHolder)
    }

    override fun onResume() {
        super.onResume()
        // Reopens with the facing used before a pause; a failed open leaves camera null.
        if (camera == null) {
            // Open the rear facing camera unless a facing was chosen before.
            camera = openCamera(if (facingMode == -1) backFacing else facingMode)
            startPreview(camera, mHolder)
        }
    }

    override fun onPause() {
        super.onPause()
        releaseCamera()
    }

    private fun startPreview(camera: Camera?, surfaceHolder: SurfaceHolder) {
        // Does nothing when no camera is open.
        if (camera == null) return
        try {
            camera.setPreviewDisplay(surfaceHolder)
            applyDisplayOrientation(camera)
            camera.startPreview()
            previewing = true
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * Determine the current display orientation and rotate the camera preview according to this.
     *
     * @param camera The default camera.
     */
    private fun applyDisplayOrientation(camera: Camera) {
        val cameraInfo = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, cameraInfo)
        // Example for the front camera: a sensor orientation of 270 at ROTATION_90 gives
        // (270+90)%360 = 0, and the mirror step gives (360-0)%360 = 0. Example for the back
        // camera: an orientation of 90 at ROTATION_0 gives (90-0+360)%360 = 90, where the +360
        // keeps the result non-negative.
        val rotation = windowManager.defaultDisplay.rotation
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }

        // 摄像机的角度也不相同
        if (facingMode != backFacing) {
            // 前置摄像机
            displayOrientation = (cameraInfo.orientation + degrees) % 360
            // 翻转
            displayOrientation = (360 - displayOrientation) % 360
        } else {
            // 后置摄像机
            displayOrientation = (cameraInfo.orientation - degrees + 360) % 360
        }
        camera.setDisplayOrientation(displayOrientation)
    }


    @SuppressLint("ExifInterface")
    private fun writeExifOrientation(path: String) {
        try {
            val exif = ExifInterface(path)
            val valueOrientation: String?
            val degree = (if (facingMode == backFacing) displayOrientation else displayOrientation + 180) % 360
            when (degree) {
                90 -> valueOrientation = ExifInterface.ORIENTATION_ROTATE_90.toString()
                180 -> valueOrientation = ExifInterface.ORIENTATION_ROTATE_180.toString()
                270 -> valueOrientation = ExifInterface.ORIENTATION_ROTATE_270.toString()
                else -> valueOrientation = null
            }

            if (valueOrientation != null) {
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, valueOrientation)
                exif.saveAttributes()
            }
        } catch (e: IOException) {
            Logger.e(e)
        }

    }

    /**
     * onPause and surfaceDestroyed may both call this, and once camera is null a later call does
     * nothing.
     */
    private fun releaseCamera() {
        if (camera != null) {
            camera?.setPreviewCallback(null)
            camera?.stopPreview()
            camera?.release()
            camera = null
        }
    }

    private fun configureParameters() {
        // The format, preview size and focus mode are set on the Parameters object that this call
        // reads from the camera.
        val parameters = camera?.parameters
        parameters?.pictureFormat = ImageFormat.JPEG
        parameters?.setPreviewSize(800, 400)
        // 设置对焦方式，自动
        parameters?.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        startPreview(camera, holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Stops the preview so startPreview can attach the changed surface and recompute rotation.
        camera?.stopPreview()
        startPreview(camera, holder)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Releases the camera when the surface goes away; onResume opens it again when camera is
        // null.
        releaseCamera()
    }

    override fun getTitleText(): String? {
        return null
    }

    override fun getBackButtonId(): Int {
        return R.id.tvBack
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_camera
    }
}
