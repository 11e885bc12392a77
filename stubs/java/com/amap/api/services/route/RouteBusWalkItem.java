// Stand-in for AMap search's walk of a bus route step (com.amap.api.services.route.RouteBusWalkItem).
package com.amap.api.services.route;

public class RouteBusWalkItem {

    private final float distance;

    RouteBusWalkItem(float distance) {
        this.distance = distance;
    }

    /** Metres. */
    public float getDistance() {
        return distance;
    }
}
