// Stand-in for AMap search's drive route (com.amap.api.services.route.DrivePath).
package com.amap.api.services.route;

import java.util.List;

/**
 * Keeps the given step list as it is.
 */
public class DrivePath extends Path {

    private final List<DriveStep> steps;

    DrivePath(float distance, long duration, List<DriveStep> steps) {
        super(distance, duration);
        this.steps = steps;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }
}
