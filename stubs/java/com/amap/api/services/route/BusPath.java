// Stand-in for AMap search's bus route (com.amap.api.services.route.BusPath).
package com.amap.api.services.route;

import java.util.List;

public class BusPath extends Path {

    private final float walkDistance;
    private final List<BusStep> steps;

    BusPath(float distance, long duration, float walkDistance, List<BusStep> steps) {
        super(distance, duration);
        this.walkDistance = walkDistance;
        this.steps = steps;
    }

    /** Metres walked on the way. */
    public float getWalkDistance() {
        return walkDistance;
    }

    public List<BusStep> getSteps() {
        return steps;
    }
}
