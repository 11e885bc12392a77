// Stand-in for AMap's location client (com.amap.api.location.LocationManagerProxy): the position comes from settings, not from a device.
package com.amap.api.location;

import android.content.Context;
import android.location.Criteria;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * The fix is read from system properties, each with a default in Beijing: amap.latitude,
 * amap.longitude, amap.province, amap.city, amap.district, amap.adcode, amap.citycode and
 * amap.address (e.g. -Damap.latitude=31.2304 -Damap.longitude=121.4737 -Damap.city=上海市).
 * The setting does not move, so each request gets one fix, posted to the listener on the main
 * thread after the request has returned.
 */
public class LocationManagerProxy {

    /** The provider name of AMap's own network location. */
    public static final String LBS = "lbs";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    /** Every criteria is met by the one provider here. */
    public String getBestProvider(Criteria criteria, boolean enabledOnly) {
        return LBS;
    }

    public AMapLocation getLastKnownLocation(String provider) {
        return settingFix(provider);
    }

    public void requestLocationData(final String provider, long minTime, float minDistance,
                                    AMapLocationListener l) {
        listener = l;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(settingFix(provider));
                }
            }
        });
    }

    public void removeUpdates(AMapLocationListener l) {
        if (listener == l) {
            listener = null;
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    public void destroy() {
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private static AMapLocation settingFix(String provider) {
        AMapLocation fix = new AMapLocation(provider);
        fix.setLatitude(Double.parseDouble(System.getProperty("amap.latitude", "39.908823")));
        fix.setLongitude(Double.parseDouble(System.getProperty("amap.longitude", "116.397470")));
        fix.setAccuracy(30);
        fix.setTime(System.currentTimeMillis());
        fix.setProvince(System.getProperty("amap.province", "北京市"));
        fix.setCity(System.getProperty("amap.city", "北京市"));
        fix.setDistrict(System.getProperty("amap.district", "东城区"));
        fix.setAdCode(System.getProperty("amap.adcode", "110101"));
        fix.setAddress(System.getProperty("amap.address", "北京市东城区东长安街"));
        Bundle extras = new Bundle();
        extras.putString("citycode", System.getProperty("amap.citycode", "010"));
        extras.putString("desc", fix.getAddress());
        fix.setExtras(extras);
        return fix;
    }
}
