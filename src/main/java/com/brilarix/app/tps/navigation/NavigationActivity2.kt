/*
 * Opens the AMap navigation route page with parameters left for it under its class name, then
 * closes itself. The activity registers itself as the page's INaviInfoCallback. Every event
 * callback has an empty body, and each custom view hook returns a blank View made from the
 * application context.
 */
package com.brilarix.app.tps.navigation

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.INaviInfoCallback
import com.amap.api.navi.model.AMapNaviLocation
import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.util.AppContextHolder

class NavigationActivity2 : AppCompatActivity(), INaviInfoCallback {
    lateinit var naviParams: AmapNaviParams

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // remove takes the stored entry out, so a later launch cannot pick it up again. A missing
        // entry, or one of another type, gives AmapNaviParams(null) instead.
        naviParams = ValueStore.getValues().remove(NavigationActivity2::class.java.name) as? AmapNaviParams ?: AmapNaviParams(null)
        AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), naviParams, this);
        // finish is called right after the route page is requested, so this activity leaves the
        // back stack instead of staying under the navigation page.
        finish()
        setContentView(R.layout.activity_second)
    }

    override fun onInitNaviFailure() {
    }

    /**
     * A plain empty View is returned here, as in the other custom view hooks, rather than null.
     */
    override fun getCustomMiddleView(): View? {
        return View(AppContextHolder.getAppContext())
    }

    override fun onGetNavigationText(s: String) {
    }

    override fun onLocationChange(aMapNaviLocation: AMapNaviLocation) {
    }

    override fun onArrivedWayPoint(p0: Int) {
    }

    override fun onMapTypeChanged(p0: Int) {
    }

    override fun getCustomNaviBottomView(): View? {
        return View(AppContextHolder.getAppContext())
    }

    override fun onNaviDirectionChanged(p0: Int) {
    }

    override fun onDayAndNightModeChanged(p0: Int) {
    }

    override fun onCalculateRouteSuccess(ints: IntArray) {
    }

    override fun onStopSpeaking() {
    }

    override fun onBroadcastModeChanged(p0: Int) {
    }

    override fun onReCalculateRoute(p0: Int) {
    }

    override fun onArriveDestination(p0: Boolean) {
    }

    override fun onStartNavi(p0: Int) {
    }
    override fun getCustomNaviView(): View? {
        return  View(AppContextHolder.getAppContext())
    }
    override fun onCalculateRouteFailure(p0: Int) {
    }

    override fun onScaleAutoChanged(p0: Boolean) {
    }

    override fun onExitPage(p0: Int) {
    }

    override fun onStrategyChanged(p0: Int) {
    }
}
