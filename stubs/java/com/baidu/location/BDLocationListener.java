// Stand-in for Baidu location SDK (LocSDK 6): the listener LocationClient reports fixes to.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
