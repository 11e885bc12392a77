// Part of the AMap search stand-in: what a drive step and a walk step have in common.
package com.amap.api.services.route;

class RoadStep {

    private final String instruction;
    private final String road;
    private final float distance;

    RoadStep(String instruction, String road, float distance) {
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
