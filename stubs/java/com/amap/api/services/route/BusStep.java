// Stand-in for AMap search's bus route step (com.amap.api.services.route.BusStep): a walk, then a ride.
package com.amap.api.services.route;

public class BusStep {

    private final RouteBusWalkItem walk;
    private final RouteBusLineItem busLine;

    BusStep(RouteBusWalkItem walk, RouteBusLineItem busLine) {
        this.walk = walk;
        this.busLine = busLine;
    }

    /** The walk to the departure stop, or null. */
    public RouteBusWalkItem getWalk() {
        return walk;
    }

    /** The ride, or null for a walk-only step. */
    public RouteBusLineItem getBusLine() {
        return busLine;
    }
}
