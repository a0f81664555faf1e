/*
 * Wraps one shared AMap location client and turns its results into a callback. getLocation sets
 * the client up for a single fix or for periodic fixes, stores the callback, starts locating, then
 * checks whether any location provider is on and may prompt the user to enable one. Each result
 * reaches onLocationChanged, which passes on either the location or null.
 */
package com.brilarix.app.tps.model

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import com.brilarix.common.utils.Logger
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.brilarix.app.tps.common.util.UiUtils

class LocationModel : AMapLocationListener {
    private constructor()

    //声明mlocationClient对象
    var mLocationClient: AMapLocationClient
    //声明mLocationOption对象
    var mLocationOption: AMapLocationClientOption
    /**
     * Only one callback is kept, so each getLocation call replaces the one from any earlier call.
     */
    private var onLocate: ((AMapLocation?) -> Unit)? = null
    init {
        mLocationClient = AMapLocationClient(UiUtils.getContext())
        mLocationOption = AMapLocationClientOption();

    }

    /**
     * With the private constructor, every caller shares this one client, so UiUtils must be able
     * to supply a context when the class is first used.
     */
    companion object {
        private val instance = LocationModel()
        fun getInstance() = instance
    }


    fun getLocation(locatedInterval: Int = 0, needToOpenGPS:Boolean = false, onLocate: (AMapLocation?) -> Unit) {
        // A nonzero interval is taken in seconds and asks for repeated fixes, e.g. 5 gives 5000
        // ms; 0 asks for a single fix.
        if (locatedInterval != 0) {
            mLocationOption.setNeedAddress(true)
            mLocationOption.setOnceLocation(false)
            // 定位间隔，单位毫秒
            mLocationOption.interval=locatedInterval * 1000L
        } else {
            // 设置是否返回地址信息（默认返回地址信息）
            mLocationOption.setNeedAddress(true)
            mLocationOption.setOnceLocation(true)
        }

        // 启用定位缓存
        mLocationOption.setLocationCacheEnable(true)
        mLocationClient.setLocationListener(this)

        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        this.onLocate = onLocate

        mLocationClient.startLocation();

        // Called after startLocation, so the provider check never stops locating from starting.
        openGPS(needToOpenGPS)
    }

    override fun onLocationChanged(location: AMapLocation?) {

        // A null location and a nonzero error code both reach the callback as null; only the
        // error-code case is logged.
        location?.run {
            // 错误码为0表示定位成功
            if (errorCode == 0) {
                onLocate?.invoke(location)
            } else {
                onLocate?.invoke(null)
                Logger.e(errorCode)
                Logger.e(errorInfo)
            }
        } ?: onLocate?.invoke(null)
    }

    /**
     * 是否开启了GPS
     * GPS:gps provider  网络 network provider
     */
    private fun isGPSOPend(): Boolean {
        var lm = UiUtils.getContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var isOpenNetwork = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        var isOpenGps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpenGps || isOpenNetwork
    }

    /*提示打开位置服务*/
    private fun openGPS(isForce: Boolean) {
        if (isGPSOPend()) {
            return
        }
        // With isForce false a disabled provider is ignored; otherwise a dialog is posted to the
        // UI thread, and its confirm action opens the system location settings.
        if (isForce) {
            UiUtils.runOnUiThread( Runnable { DialogModel.showSelectDialog("\u53bb\u6253\u5f00\u5b9a\u4f4d\u670d\u52a1") {
                var intent = Intent()
                intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                UiUtils.startActivity(intent)
            }})
        }


    }


}
