// Stand-in for AMap search's drive route step (com.amap.api.services.route.DriveStep).
package com.amap.api.services.route;

public class DriveStep extends RoadStep {

    DriveStep(String instruction, String road, float distance) {
        super(instruction, road, distance);
    }
}
