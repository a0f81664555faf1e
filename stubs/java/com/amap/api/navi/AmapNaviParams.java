// Stand-in for AMap navigation SDK's AmapNaviParams: start, way points, end, travel mode and voice choice of a route.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {
    private final Poi start;
    private final List<Poi> ways;
    private final Poi end;
    private final AmapNaviType naviType;
    private boolean useInnerVoice;

    public AmapNaviParams(Poi end) {
        this(null, null, end, AmapNaviType.DRIVER);
    }

    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType naviType) {
        this.start = start;
        this.ways = ways;
        this.end = end;
        this.naviType = naviType;
    }

    /**
     * Only stored and shown by toString here; no voice plays, since no navigation runs.
     */
    public AmapNaviParams setUseInnerVoice(boolean useInnerVoice) {
        this.useInnerVoice = useInnerVoice;
        return this;
    }

    @Override
    public String toString() {
        return naviType + " from " + start + " via " + ways + " to " + end + (useInnerVoice ? ", inner voice" : "");
    }
}
