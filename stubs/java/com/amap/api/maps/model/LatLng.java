// Stand-in for AMap's map point (com.amap.api.maps.model.LatLng): a latitude and a longitude.
package com.amap.api.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
