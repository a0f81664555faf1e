// Stand-in for AMap navigation SDK's AMapNaviLocation: the location type of INaviInfoCallback.onLocationChange.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
