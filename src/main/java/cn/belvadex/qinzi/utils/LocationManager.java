/*
 * Shared latitude and longitude, both zero until some code sets them.
 */
package cn.belvadex.qinzi.utils;

public class LocationManager {
    public static Double LATITUDE = 0.0; //纬度
    public static Double LONGITUDE = 0.0; //经度
}
