// Stand-in for AMap search's drive route step (com.amap.api.services.route.DriveStep).
package com.amap.api.services.route;

public class DriveStep {

    private final String instruction;
    private final String road;
    private final float distance;

    DriveStep(String instruction, String road, float distance) {
        this.instruction = instruction;
        this.road = road;
        this.distance = distance;
    }

    public String getInstruction() {
        return instruction;
    }

    /** The road's name, "" where it has none. */
    public String getRoad() {
        return road;
    }

    /** Metres. */
    public float getDistance() {
        return distance;
    }
}
