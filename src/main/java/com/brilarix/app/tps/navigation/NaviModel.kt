/*
 * Turns a departure address, a destination address and an order's waypoint list into a launch of
 * AMap driving navigation. Each public navigate method shows a loading dialog and searches the
 * departure address through PoiSearchHelper. Inside that callback it searches the destination
 * address, hides the dialog and keeps the first match of each search, or an empty RouteLocation
 * when a search finds nothing. navigate and navigate1 then pass both locations and the waypoints
 * to inLineNavigate or inLineNavigate1. Those build start, end and waypoint Poi objects into
 * AmapNaviParams and hand them to AppContextHolder.navigateTo for NavigationActivity2.
 */
package com.brilarix.app.tps.navigation

import com.brilarix.common.utils.Logger
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.brilarix.app.tps.bean.OrderBean
import com.brilarix.app.tps.bean.OrderDetailBean
import com.brilarix.app.tps.common.util.AppContextHolder
import com.brilarix.app.tps.common.util.ToastUtils
import com.brilarix.app.tps.common.util.UiUtils

object NaviModel {

    /**
     * The second search is started inside the first one's callback, so the destination is looked
     * up only after the departure result arrives. The loading dialog is hidden only in that inner
     * callback, so it stays up until both searches have answered.
     */
    fun navigate(departureAddress: String, destinationAddress: String, queryRightLonLatList: List<OrderBean.QueryRightLonLatListBean>) {
        UiUtils.showLoading("加载中...", false)
        PoiSearchHelper.searchPoi(departureAddress) { departureLocations ->
            val departureLocation = if (departureLocations.isNotEmpty()) departureLocations.first() else RouteLocation()
            PoiSearchHelper.searchPoi(destinationAddress) { destinationLocations ->
                UiUtils.hideLoading()
                val destinationLocation = if (destinationLocations.isNotEmpty()) destinationLocations.first() else RouteLocation()
                inLineNavigate(departureAddress, destinationAddress, departureLocation, destinationLocation, queryRightLonLatList)
            }
        }
    }

    /**
     * Same two-step search as navigate, but for waypoints typed as
     * OrderDetailBean.QueryRightLonLatListBean, and the result goes to inLineNavigate1.
     */
    fun navigate1(departureAddress: String, destinationAddress: String, queryRightLonLatList: List<OrderDetailBean.QueryRightLonLatListBean>) {
        UiUtils.showLoading("加载中...", false)
        PoiSearchHelper.searchPoi(departureAddress) { departureLocations ->
            val departureLocation = if (departureLocations.isNotEmpty()) departureLocations.first() else RouteLocation()
            PoiSearchHelper.searchPoi(destinationAddress) { destinationLocations ->
                UiUtils.hideLoading()
                val destinationLocation = if (destinationLocations.isNotEmpty()) destinationLocations.first() else RouteLocation()
                inLineNavigate1(departureAddress, destinationAddress, departureLocation, destinationLocation, queryRightLonLatList)
            }
        }
    }

    /**
     * Runs the same loading dialog and the same two searches as navigate, for a list of
     * ArteryTrunkEntity items.
     */
    fun navigate2(departureAddress: String, destinationAddress: String, list: List<OrderDetailBean.ArteryTrunkEntity>) {
        UiUtils.showLoading("加载中...", false)
        PoiSearchHelper.searchPoi(departureAddress) { departureLocations ->
            val departureLocation = if (departureLocations.isNotEmpty()) departureLocations.first() else RouteLocation()
            PoiSearchHelper.searchPoi(destinationAddress) { destinationLocations ->
                UiUtils.hideLoading()
                val destinationLocation = if (destinationLocations.isNotEmpty()) destinationLocations.first() else RouteLocation()

            }
        }
    }

    /**
     * 线内路径规划
     */
    private fun inLineNavigate(departureAddress: String?, destinationAddress: String?,
                               departureLocation: RouteLocation, destinationLocation: RouteLocation,
                               queryRightLonLatList: List<OrderBean.QueryRightLonLatListBean>) {
        val startPoi: Poi
        // A LatLng is built only when both coordinates are non-null. Otherwise the user sees a
        // toast, but the Poi is still created with a null position and the launch below still goes
        // ahead.
        if (departureLocation.latitude != null && departureLocation.longitude != null) {
            startPoi = Poi(departureAddress, LatLng(departureLocation.latitude!!, departureLocation.longitude!!), "")
        } else {
            ToastUtils.show("目标地址有误,请输入目的地")
            startPoi = Poi(departureAddress, null, "")
        }
        val endPoi: Poi
        // The end point follows the same rule as the start point: a toast when a coordinate is
        // missing, and a Poi with a null position.
        if (destinationLocation.latitude != null && destinationLocation.longitude != null) {
            endPoi = Poi(destinationAddress, LatLng(destinationLocation.latitude!!, destinationLocation.longitude!!), "")
        } else {
            ToastUtils.show("目标地址有误,请输入目的地")
            endPoi = Poi(destinationAddress, null, "")
        }
        //途径点
        val wayList = ArrayList<Poi>()
        // Only lists of exactly one, two or three entries become waypoints, added in list order;
        // an empty list or one with four or more entries leaves wayList empty. If reading or
        // converting an entry throws, the exception is logged and the waypoints already added
        // stay. For example, with two entries where the second one fails, wayList ends up with one
        // Poi.
        try {
            if (queryRightLonLatList.size == 1) {
                wayList.add(Poi(queryRightLonLatList[0].rightAddress, com.amap.api.maps.model.LatLng(queryRightLonLatList[0].rightLat.toDouble(), queryRightLonLatList[0].rightLon.toDouble()), ""))
            } else if (queryRightLonLatList.size == 2) {
                wayList.add(Poi(queryRightLonLatList[0].rightAddress, com.amap.api.maps.model.LatLng(queryRightLonLatList[0].rightLat.toDouble(), queryRightLonLatList[0].rightLon.toDouble()), ""))
                wayList.add(Poi(queryRightLonLatList[1].rightAddress, com.amap.api.maps.model.LatLng(queryRightLonLatList[1].rightLat.toDouble(), queryRightLonLatList[1].rightLon.toDouble()), ""))
            } else if (queryRightLonLatList.size == 3) {
                wayList.add(Poi(queryRightLonLatList[0].rightAddress, com.amap.api.maps.model.LatLng(queryRightLonLatList[0].rightLat.toDouble(), queryRightLonLatList[0].rightLon.toDouble()), ""))
                wayList.add(Poi(queryRightLonLatList[1].rightAddress, com.amap.api.maps.model.LatLng(queryRightLonLatList[1].rightLat.toDouble(), queryRightLonLatList[1].rightLon.toDouble()), ""))
                wayList.add(Poi(queryRightLonLatList[2].rightAddress, com.amap.api.maps.model.LatLng(queryRightLonLatList[2].rightLat.toDouble(), queryRightLonLatList[2].rightLon.toDouble()), ""))
            }
        } catch (e: Exception) {
            Logger.d("@@@LonLat$e")
        } finally {

        }
        // The isNotEmpty check keeps the log of the first entry from indexing into an empty list.
        if (queryRightLonLatList.isNotEmpty()) {
            Logger.d("@@@LonLat" + queryRightLonLatList[0].rightLat)
            Logger.d("@@@LonLat" + queryRightLonLatList[0].rightLon)
        }
        Logger.d("@@@LonLat" + queryRightLonLatList.size)
        // DRIVER selects car navigation. In onCreate, NavigationActivity2 reads its params from
        // ValueStore under its own class name and falls back to empty params when none are stored
        // there.
        val params = AmapNaviParams(startPoi, wayList, endPoi, AmapNaviType.DRIVER)
        // 传入参数为true 使用sdk内部tts朗读  传入参数false 使用外部的tts朗读 开发者需要实现NaviListener中的onGetNavigationText回调  在里面处理tts朗读
        params.setUseInnerVoice(true)
        //启动组件
        AppContextHolder.navigateTo(NavigationActivity2::class.java, params)
    }

    /**
     * Same steps as inLineNavigate, reading rightAddress, rightLat and rightLon from
     * OrderDetailBean entries instead of OrderBean entries.
     */
    private fun inLineNavigate1(departureAddress: String?, destinationAddress: String?,
                                departureLocation: RouteLocation, destinationLocation: RouteLocation,
                                queryRightLonLatList: List<OrderDetailBean.QueryRightLonLatListBean>) {
        val startPoi: Poi
        if (departureLocation.latitude != null && departureLocation.longitude != null) {
            startPoi = Poi(departureAddress, LatLng(departureLocation.latitude!!, departureLocation.longitude!!), "")
        } else {
            ToastUtils.show("目标地址有误,请输入目的地")
            startPoi = Poi(departureAddress, null, "")
        }
        val endPoi: Poi
        if (destinationLocation.latitude != null && destinationLocation.longitude != null) {
            endPoi = Poi(destinationAddress, LatLng(destinationLocation.latitude!!, destinationLocation.longitude!!), "")
        } else {
            ToastUtils.show("目标地址有误,请输入目的地")
            endPoi = Poi(destinationAddress, null, "")
        }
        //途径点
        val wayList = ArrayList<Poi>()
        // Same rule as in inLineNavigate: only one to three entries become waypoints, and a
        // partial list is kept when an exception is caught.
        try {
            if (queryRightLonLatList.size == 1) {
                wayList.add(Poi(queryRightLonLatList[0].rightAddress, com.amap.api.maps.model.LatLng(queryRightLonLatList[0].rightLat.toDouble(), queryRightLonLatList[0].rightLon.toDouble()), ""))
            } else if (queryRightLonLatList.size == 2) {
                wayList.add(Poi(queryRightLonLatList[0].rightAddress, com.amap.api.maps.model.LatLng(queryRightLonLatList[0].rightLat.toDouble(), queryRightLonLatList[0].rightLon.toDouble()), ""))
                wayList.add(Poi(queryRightLonLatList[1].rightAddress, com.amap.api.maps.model.LatLng(queryRightLonLatList[1].rightLat.toDouble(), queryRightLonLatList[1].rightLon.toDouble()), ""))
            } else if (queryRightLonLatList.size == 3) {
                wayList.add(Poi(queryRightLonLatList[0].rightAddress, com.amap.api.maps.model.LatLng(queryRightLonLatList[0].rightLat.toDouble(), queryRightLonLatList[0].rightLon.toDouble()), ""))
                wayList.add(Poi(queryRightLonLatList[1].rightAddress, com.amap.api.maps.model.LatLng(queryRightLonLatList[1].rightLat.toDouble(), queryRightLonLatList[1].rightLon.toDouble()), ""))
                wayList.add(Poi(queryRightLonLatList[2].rightAddress, com.amap.api.maps.model.LatLng(queryRightLonLatList[2].rightLat.toDouble(), queryRightLonLatList[2].rightLon.toDouble()), ""))
            }
        } catch (e: Exception) {
            Logger.d("@@@LonLat$e")
        } finally {

        }
        if (queryRightLonLatList.isNotEmpty()) {
            Logger.d("@@@LonLat" + queryRightLonLatList[0].rightLat)
            Logger.d("@@@LonLat" + queryRightLonLatList[0].rightLon)
        }
        Logger.d("@@@LonLat" + queryRightLonLatList.size)
        // The params are built even when the start or end Poi has no position, and the launch
        // below still takes place.
        val params = AmapNaviParams(startPoi, wayList, endPoi, AmapNaviType.DRIVER)
        // 传入参数为true 使用sdk内部tts朗读  传入参数false 使用外部的tts朗读 开发者需要实现NaviListener中的onGetNavigationText回调  在里面处理tts朗读
        params.setUseInnerVoice(true)
        //启动组件
        AppContextHolder.navigateTo(NavigationActivity2::class.java, params)
    }
}
