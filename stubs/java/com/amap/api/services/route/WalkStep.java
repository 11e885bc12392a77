// Stand-in for AMap search's walk route step (com.amap.api.services.route.WalkStep).
package com.amap.api.services.route;

public class WalkStep extends RoadStep {

    WalkStep(String instruction, String road, float distance) {
        super(instruction, road, distance);
    }
}
