// Stand-in for AMap search's walk route (com.amap.api.services.route.WalkPath).
package com.amap.api.services.route;

import java.util.List;

/**
 * Here it holds one straight-line step, not AMap's road-by-road steps.
 */
public class WalkPath extends Path {

    private final List<WalkStep> steps;

    WalkPath(float distance, long duration, List<WalkStep> steps) {
        super(distance, duration);
        this.steps = steps;
    }

    public List<WalkStep> getSteps() {
        return steps;
    }
}
