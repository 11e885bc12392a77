// Stand-in for AMap's route overlay base (com.amap.api.maps.overlay.RouteOverlay): puts the route on the AMap; draws nothing.
package com.amap.api.maps.overlay;

import com.amap.api.maps.AMap;

public class RouteOverlay {

    private final AMap map;

    RouteOverlay(AMap map) {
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
