// Stand-in for Baidu location SDK's LocationClient (no Baidu service here): start() takes the device's
// last known fix from Android's LocationManager (network first, then GPS), fills the address with
// Android's Geocoder when asked, and reports it on the main thread, again every scanSpan ms when
// scanSpan >= 1000. Coordinates stay as the device gives them (WGS84); the mode and coordinate type
// options are not used.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        new Thread(this::locate).start();
    }

    private void locate() {
        BDLocation result = new BDLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            result.locType = BDLocation.TypeNetWorkLocation;
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                result.locType = BDLocation.TypeGpsLocation;
            }
            if (fix == null) {
                result.locType = BDLocation.TypeCriteriaException;
            } else {
                result.latitude = fix.getLatitude();
                result.longitude = fix.getLongitude();
                if (option.isNeedAddress && Geocoder.isPresent()) {
                    List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(result.latitude, result.longitude, 1);
                    if (found != null && !found.isEmpty()) {
                        Address address = found.get(0);
                        result.province = address.getAdminArea();
                        result.city = address.getLocality();
                        result.district = address.getSubLocality();
                        result.addrStr = address.getAddressLine(0);
                    }
                }
            }
        } catch (SecurityException | IOException e) {
            result.locType = BDLocation.TypeCriteriaException;
        }
        main.post(() -> {
            for (BDLocationListener listener : listeners) listener.onReceiveLocation(result);
        });
        if (option.scanSpan >= 1000) main.postDelayed(() -> new Thread(this::locate).start(), option.scanSpan);
    }
}
