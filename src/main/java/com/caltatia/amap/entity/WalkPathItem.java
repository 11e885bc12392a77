/*
 * A plain data holder: the setters store values without checks, so an unset duration or distance
 * reads as 0 and an unset road name as null.
 */
package com.caltatia.amap.entity;

/**
 * Holds one walking plan.
 */
public class WalkPathItem {
    private String roadName;
    /**
     * 花费时间，单位：秒
     */
    private int duration;
    /**
     * 路线长度，单位：米
     */
    private int distance;

    public WalkPathItem() {
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
