/*
 * Plain mutable record for one driving route plan: a road name, a duration, a distance and the
 * AMap DriveStep list behind it, read and written through getters and setters.
 */
package com.caltatia.amap.entity;

import com.amap.api.services.route.DriveStep;

import java.util.List;

public class DrivePathItem {
    private String roadName;
    private int duratation;
    private int distance;
    private List<DriveStep> driveStepList;

    public DrivePathItem() {
    }

    /**
     * The step list is stored by reference, so the caller and this object share the same list.
     */
    public DrivePathItem(String roadName, int duratation, int distance, List<DriveStep> driveStepList) {
        this.roadName = roadName;
        this.duratation = duratation;
        this.distance = distance;
        this.driveStepList = driveStepList;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public int getDuratation() {
        return duratation;
    }

    public void setDuratation(int duratation) {
        this.duratation = duratation;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public List<DriveStep> getDriveStepList() {
        return driveStepList;
    }

    public void setDriveStepList(List<DriveStep> driveStepList) {
        this.driveStepList = driveStepList;
    }
}
