/*
 * Plain mutable record summarising one bus route plan: a name, a duration, walking and bus
 * distances, and the AMap BusStep list the plan is made of. Values are only stored and returned;
 * nothing here computes or checks them.
 */
package com.caltatia.amap.entity;

import com.amap.api.services.route.BusStep;

import java.util.List;

public class BusPathItem {
    /**
     * 方案名称
     */
    private String busLineName;
    /**
     * 方案花费时间
     */
    private int duratation;
    /*
     *行走距离
     */
    private int walkDistance;
    /**
     * 公交距离
     */
    private int distance;
    private List<BusStep> busStepList;

    public BusPathItem() {
    }

    /**
     * The step list is kept as the same reference that is passed in, so later changes to that list
     * show through getBusStepList.
     */
    public BusPathItem(String busLineName, int duratation, int walkDistance, int distance, List<BusStep> busStepList) {
        this.busLineName = busLineName;
        this.duratation = duratation;
        this.walkDistance = walkDistance;
        this.distance = distance;
        this.busStepList = busStepList;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getBusLineName() {
        return busLineName;
    }

    public void setBusLineName(String busLineName) {
        this.busLineName = busLineName;
    }

    public int getDuratation() {
        return duratation;
    }

    public void setDuratation(int duratation) {
        this.duratation = duratation;
    }

    public int getWalkDistance() {
        return walkDistance;
    }

    public void setWalkDistance(int walkDistance) {
        this.walkDistance = walkDistance;
    }

    public List<BusStep> getBusStepList() {
        return busStepList;
    }

    public void setBusStepList(List<BusStep> busStepList) {
        this.busStepList = busStepList;
    }
}
