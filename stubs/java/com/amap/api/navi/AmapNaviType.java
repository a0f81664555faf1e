// Stand-in for AMap navigation SDK's AmapNaviType: the travel mode of a route.
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER
}
