/*
 * Keeps one process-wide record of the device position and city, fed by the AMap location service.
 * start opens a LocationManagerProxy, asks for periodic updates and seeds the fields from the last
 * known location. It then schedules stop three seconds later, which removes updates and destroys
 * the proxy. Each successful fix reaches onLocationChanged, which notifies the listeners and then
 * updates the shared point, city and city code that the getters return. The proxy field is read
 * and replaced only under lock.
 */
package com.caltatia.amap.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.util.ArrayList;

public final class LocationManager implements AMapLocationListener {

    private static final int DESTROY_TIME = 3 * 1000;
    /**
     * Index 0 is latitude and index 1 is longitude; these defaults are returned until a location
     * is found.
     */
    private double[] myPoint = new double[]{36.342424, 133.244244};
    private String cityCode = "beijing";
    /**
     * 定位到的城市
     */
    private String locCity = "北京市";
    private Object lock = new Object();
    /**
     * The handler is created with the singleton, so it binds to the Looper of the thread that
     * first calls getInstance, and that thread needs a Looper.
     */
    private Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };
    private ArrayList<LocationListener> mLocListeners;
    private LocationManagerProxy aMapLocManager;
    private AMapLocation aMapLocation;

    private LocationManager() {
        mLocListeners = new ArrayList<LocationManager.LocationListener>();
        aMapLocManager = null;
    }

    public static final LocationManager getInstance() {
        return IntanceHolder.INSTANCE;
    }

    /**
     * Duplicates are allowed, and a listener added twice is called twice per fix.
     */
    public void addListener(LocationListener listener) {
        mLocListeners.add(listener);
    }

    public void removeListener(LocationListener listener) {
        if (mLocListeners.contains(listener)) {
            mLocListeners.remove(listener);
        }
    }

    public void start(Context context) {
        synchronized (lock) {
            aMapLocManager = LocationManagerProxy.getInstance(context);
            // Requests lbs updates at most every five minutes (5 * 60 * 1000 ms), with a
            // minimum-distance argument of 15, delivered to this object.
            aMapLocManager.requestLocationData("lbs", 5 * 60 * 1000, 15, this);
            // This call runs while already holding lock; Java monitors are reentrant, so the
            // nested synchronized block in getPosition does not block.
            aMapLocation = getPosition();
            if (aMapLocation != null) {
                myPoint[0] = aMapLocation.getLatitude();
                myPoint[1] = aMapLocation.getLongitude();
                if (!TextUtils.isEmpty(aMapLocation.getCity())) {
                    locCity = aMapLocation.getCity();
                }
            }
        }
        // Removing the pending stop first means repeated start calls push shutdown back to three
        // seconds after the latest call, instead of stacking several stops.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, DESTROY_TIME);
    }

    /**
     * 获取最佳定位源的最后已知位置
     */
    private AMapLocation getPosition() {

        AMapLocation aMapLocation = null;
        try {
            Criteria criteria = new Criteria();
            // Asks for a free, coarse provider; the true flag makes getBestProvider consider only
            // enabled providers.
            criteria.setCostAllowed(false);
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            synchronized (lock) {
                if (null != aMapLocManager) {
                    String provider = aMapLocManager.getBestProvider(criteria, true);
                    if (null != provider) {
                        aMapLocation = aMapLocManager.getLastKnownLocation(provider);
                    } else {
                        Log.d("PositionUtil", "经纬度获取失败，请检查网络");
                    }
                }
            }
        } catch (SecurityException securityException) {
            // A missing location permission is only logged, and the method returns null.
            Log.e("LocationTool", "没有获取到lbs权限");
        }
        return aMapLocation;
    }

    public void stop() {
        synchronized (lock) {
            if (aMapLocManager != null) {
                aMapLocManager.removeUpdates(this);
                aMapLocManager.destroy();
            }
            aMapLocManager = null;
        }
    }

    @Override
    public void onLocationChanged(Location arg0) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes with a non-zero error code are ignored and leave every field unchanged.
        if (amapLocation != null
                && amapLocation.getAMapException().getErrorCode() == 0) {
            if (!mLocListeners.isEmpty()) {
                // Listeners run before the fields below are updated, so a listener that calls
                // getMyPos sees the previous point. Listeners must not add or remove listeners
                // here, because the list is iterated directly.
                for (LocationListener listener : mLocListeners) {
                    listener.onLocationChanged(amapLocation);
                }
            }
            aMapLocation = amapLocation;
            Double geoLat = amapLocation.getLatitude();
            Double geoLng = amapLocation.getLongitude();
            myPoint[0] = geoLat;
            myPoint[1] = geoLng;
            if (!TextUtils.isEmpty(amapLocation.getCity())) {
                locCity = amapLocation.getCity();
            }
            String cityCode = "";
            String desc = "";
            Bundle locBundle = amapLocation.getExtras();
            if (locBundle != null) {
                cityCode = locBundle.getString("citycode");
                // An empty or missing citycode keeps the previous value.
                if (!TextUtils.isEmpty(cityCode)) {
                    this.cityCode = cityCode;
                }
                desc = locBundle.getString("desc");
            }
            String str = "定位成功:(" + geoLng + "," + geoLat + ")"
                    + "\n精    度    :" + amapLocation.getAccuracy() + "米"
                    + "\n定位方式:" + amapLocation.getProvider() + "\n定位时间:"
                    + "AMapUtil.convertToTime(location.getTime()) \n城市编码:"
                    + cityCode + "\n位置描述:" + desc + "\n省:"
                    + amapLocation.getProvince() + "\n市:" + amapLocation.getCity()
                    + "\n区(县):" + amapLocation.getDistrict() + "\n区域编码:"
                    + amapLocation.getAdCode();
        }
    }

    public double[] getMyPos() {
        // Returns the live array rather than a copy, so writes by the caller change the stored
        // position.
        return myPoint;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getLocCity() {
        return locCity;
    }

    public static interface LocationListener {
        public void onLocationChanged(AMapLocation aMapLocation);
    }

    private static class IntanceHolder {
        private static final LocationManager INSTANCE = new LocationManager();
    }

}
