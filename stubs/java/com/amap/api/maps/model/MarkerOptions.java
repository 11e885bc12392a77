// Stand-in for AMap's marker description (com.amap.api.maps.model.MarkerOptions): where a marker stands.
package com.amap.api.maps.model;

public class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
