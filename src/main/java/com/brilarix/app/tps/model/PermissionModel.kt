/*
 * Groups the app's runtime permissions into named sets and requests only those not yet granted
 * from the current activity. The object's init fills the arrays, the Permissions enum maps each
 * set to one array, and both requestPermission overloads filter the chosen set with
 * checkSelfPermission before either calling back at once or asking the system. The outcome of a
 * real request is delivered to the activity's onRequestPermissionsResult under the given
 * requestCode, not to this object.
 */
package com.brilarix.app.tps.model

import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import com.brilarix.app.tps.common.util.UiUtils

object PermissionModel{
    private val permissionsArray: Array<String>;
    private val permissionPhone: Array<String>
    private val permissionLocation: Array<String>
    private val permissionTakePhoto: Array<String>
    private val permissionReadPhoneState: Array<String>

    init {
        // Below Android M the full set omits REQUEST_INSTALL_PACKAGES; from M on it is included.
        permissionsArray = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            arrayOf(
                android.Manifest.permission.CALL_PHONE,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.CAMERA
            )
        } else {
            arrayOf(
                android.Manifest.permission.CALL_PHONE,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.REQUEST_INSTALL_PACKAGES
            )
        }
        permissionPhone = arrayOf(
            android.Manifest.permission.CALL_PHONE
        )
        permissionReadPhoneState = arrayOf(
            android.Manifest.permission.READ_PHONE_STATE
        )
        permissionLocation = arrayOf(
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
        )
        permissionTakePhoto = arrayOf(

            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA
        )
    }



    /**
     * Each entry reads a private array of PermissionModel, so the object's init has run and the
     * arrays are filled before any entry is built.
     */
    enum class Permissions constructor(val permissionsArray: Array<String>){
        ALL(PermissionModel.permissionsArray),PHONE(PermissionModel.permissionPhone),LOCATION(PermissionModel.permissionLocation),TAKE_PHOTO(PermissionModel.permissionTakePhoto),
        READ_PHONE_STATE(PermissionModel.permissionReadPhoneState)
    }



    /**
     * 请求模团申请权限
     * @param permissions 使用 Permissions 里的enum
     * @param requestCode 在页面获取权限结果的回调中用这个requestCode做标识要改此处也要在实现AppCompatActivity重写onRequestPermissionsResult
     * 里处理结果
     */
    fun requestPermission(permissions: Permissions = Permissions.ALL,requestCode:Int = 99,noNewPermission: ()->Unit= {}){
        // Collects only ungranted permissions; for LOCATION with fine location granted and coarse
        // not, only coarse is requested.
        val prePermission = ArrayList<String>()
        permissions.permissionsArray.forEach {
            if (ContextCompat.checkSelfPermission(UiUtils.getContext(), it) != PackageManager.PERMISSION_GRANTED) {
                prePermission.add(it)
            }
        }
        // With nothing missing, noNewPermission runs right away and no system dialog is shown; its
        // default does nothing.
        if (prePermission.isEmpty()){
            noNewPermission()
        }else{
            ActivityCompat.requestPermissions( UiUtils.getCurrentActivity(), prePermission.toTypedArray(),requestCode)
        }
    }

    /**
     * 请求模团申请权限
     * @param mListener 没有需要新申请的权限时回调
     * @param requestCode 在页面获取权限结果的回调中用这个requestCode做标识要改此处也要在实现AppCompatActivity重写onRequestPermissionsResult
     * 里处理结果
     */
    fun requestPermission(mListener:OnPermissionRequestListener?,requestCode:Int){
        // Always checks the full ALL set, whatever the caller needs; a null listener means nothing
        // happens when all are already granted.
        val prePermission = ArrayList<String>()
        PermissionModel.permissionsArray.forEach {
            if (ContextCompat.checkSelfPermission(UiUtils.getContext(), it) != PackageManager.PERMISSION_GRANTED) {
                prePermission.add(it)
            }
        }
        if (prePermission.isEmpty()){
            mListener?.noNewPermission()
        }else{
            // requestCode has no default here, so callers must pass the code their activity's
            // result handler expects.
            ActivityCompat.requestPermissions( UiUtils.getCurrentActivity(), prePermission.toTypedArray(),requestCode)
        }
    }




    public interface OnPermissionRequestListener{
       fun noNewPermission()
    }
}
