// Stand-in for AMap navigation SDK's AmapNaviPage: the navigation engine is not rebuilt here, so
// showRouteActivity only logs the route it was asked for.
package com.amap.api.navi;

import android.content.Context;
import android.util.Log;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        Log.i("AmapNaviPage", "route requested: " + params);
    }
}
