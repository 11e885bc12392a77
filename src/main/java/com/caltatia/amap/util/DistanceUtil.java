/*
 * Formats distances for display and computes the distance between two coordinates; both are static
 * helpers with no shared state.
 */
package com.caltatia.amap.util;

import android.content.Context;

public class DistanceUtil {

    public static String calculate(Context context, double distance) {
        // The default is whole meters, truncated, so 345.8 becomes 345 plus the meter text.
        // Exactly 1000 also stays here, because 1000 / 1000 is not above 1.
        String results = (int) distance + context.getResources().getString(R.string.meter_text);
        if (distance <= 0) {
            results = "";
        } else if (distance / 1000 > 1) {
            // Only multiples of a million meters take this whole-kilometre branch; for example,
            // 1000000 gives 1000. A value of 1500 instead passes 1.5 to the RegValidatorUtils
            // helpers.
            if ((distance / 1000) % 1000 == 0) {
                results = (int) (distance / 1000) + context.getResources().getString(R.string.kilometre_text);
            } else {
                results = RegValidatorUtils.subZeroAndDot(RegValidatorUtils.subPointOne(distance / 1000)) + context.getResources().getString(R.string.kilometre_text);
            }
        } else if (distance < 50) {
            results = "<50" + context.getResources().getString(R.string.meter_text);
        }
        return results;
    }

    /***
     * 根据两点经纬度算距离
     * @return result单位m
     */
    public static double distanceByLngLat(double lng_1, double lat_1, double lng_2, double lat_2) {
        double EARTH_RADIUS = 6378137.0;
        double radLat1 = (lat_1 * Math.PI / 180.0);
        double radLat2 = (lat_2 * Math.PI / 180.0);
        double a = radLat1 - radLat2;
        double b = (lng_1 * Math.PI / 180.0) - (lng_2 * Math.PI / 180.0);
        // Uses the haversine formula on radians, with the equatorial earth radius in meters; note
        // that arguments come longitude first. The result is rounded to four decimal places.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }
}
