/*
 * Opens GeocoderActivity for a destination, passing latitude, longitude and the title in a nested
 * Bundle stored under the bundle extra key.
 */
package com.caltatia.amap.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.caltatia.amap.activity.GeocoderActivity;

public class MapRouteUtil {
    /**
     * 执行地图路径规划
     */
    public static void mapRoute(Context context, double Longitude, double Latitude, String title) {
        if (context != null) {
            Intent intent = new Intent(context, GeocoderActivity.class);
            // The NEW_TASK flag lets a non-Activity context, such as the application context,
            // start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putDouble("latitude", Latitude);
            bundle.putDouble("longitude", Longitude);
            bundle.putString("shopname", title);
            intent.putExtra("bundle", bundle);
            context.startActivity(intent);
        }

    }
}
