package com.caltatia.amap.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.caltatia.amap.util.DistanceUtil;
import com.caltatia.amap.util.LocationManager;

/**
 * Opened by MapRouteUtil with the shop's "latitude", "longitude" and "shopname" in the extra
 * "bundle". Locates the user, then opens RoutePlanActivity on the tab the distance suggests: on
 * foot under 1 km, by car beyond 30 km, by bus between; and closes.
 */
public class GeocoderActivity extends Activity {

    private static final double WALK_DISTANCE = 1000;
    private static final double FAR_DISTANCE = 30000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle shop = getIntent().getBundleExtra("bundle");
        if (shop != null) {
            LocationManager.getInstance().start(this);
            double[] myPos = LocationManager.getInstance().getMyPos();
            double shopLatitude = shop.getDouble("latitude");
            double shopLongitude = shop.getDouble("longitude");
            double distance = DistanceUtil.distanceByLngLat(myPos[1], myPos[0], shopLongitude, shopLatitude);
            boolean isFar = distance > FAR_DISTANCE;
            boolean isHaveBus = distance >= WALK_DISTANCE && !isFar;
            Bundle bundle = new Bundle();
            bundle.putInt("tabwhich", isHaveBus ? 0 : isFar ? 1 : 2);
            bundle.putDouble("locallatitude", myPos[0]);
            bundle.putDouble("locallongitude", myPos[1]);
            bundle.putDouble("shoplatitude", shopLatitude);
            bundle.putDouble("shoplongitude", shopLongitude);
            bundle.putString("shopname", shop.getString("shopname"));
            bundle.putBoolean("isFar", isFar);
            bundle.putBoolean("isHaveBus", isHaveBus);
            Intent intent = new Intent(this, RoutePlanActivity.class);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }
        finish();
    }
}
