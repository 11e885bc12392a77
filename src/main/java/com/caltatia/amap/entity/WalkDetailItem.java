package com.caltatia.amap.entity;

/**
 * One step of a walking or driving route as the detail list shows it.
 */
public class WalkDetailItem {
    /**
     * 步长距离，单位：米
     */
    private int distance;
    /**
     * 步行或驾车说明
     */
    private String instruction;

    public WalkDetailItem() {
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }
}
