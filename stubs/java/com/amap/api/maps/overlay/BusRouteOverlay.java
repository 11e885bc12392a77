// Stand-in for AMap's bus route overlay (com.amap.api.maps.overlay.BusRouteOverlay): puts the path on the AMap; draws nothing.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;

public class BusRouteOverlay {

    private final AMap map;

    public BusRouteOverlay(Context context, AMap map, BusPath path, LatLonPoint start, LatLonPoint end) {
        this.map = map;
    }

    public void addToMap() {
        map.addOverlay(this);
    }

    public void removeFromMap() {
        map.removeOverlay(this);
    }

    /** Would move the camera to show start and end; the blank map has no camera. */
    public void zoomToSpan() {
    }
}
