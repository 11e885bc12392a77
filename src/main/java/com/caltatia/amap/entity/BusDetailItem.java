/*
 * Plain mutable record for one segment of a bus route: the line type, the boarding and alighting
 * stations, the number of stops passed and a walking distance. Each field has a getter and setter
 * and nothing is checked. With the no-argument constructor the strings stay null and the counts
 * stay 0 until they are set.
 */
package com.caltatia.amap.entity;

public class BusDetailItem {

    /**
     * 乘车线路类型
     */
    private String busLineType;
    /**
     * 乘车下车站
     */
    private String arrivalBusStation;
    /**
     * 乘车上车站
     */
    private String departureBusStation;
    /**
     * 乘车站点数
     */
    private int passStationNum;
    /**
     * 乘车步长距离
     */
    private int walkDistance;

    public BusDetailItem() {
    }

    /**
     * The positional order is line type, then arrival station, then departure station, so callers
     * must not swap the two station arguments.
     */
    public BusDetailItem(String busLineType, String arrivalBusStation, String departureBusStation, int passStationNum, int walkDistance) {
        this.busLineType = busLineType;
        this.arrivalBusStation = arrivalBusStation;
        this.departureBusStation = departureBusStation;
        this.passStationNum = passStationNum;
        this.walkDistance = walkDistance;
    }

    public String getBusLineType() {
        return busLineType;
    }

    public void setBusLineType(String busLineType) {
        this.busLineType = busLineType;
    }

    public String getArrivalBusStation() {
        return arrivalBusStation;
    }

    public void setArrivalBusStation(String arrivalBusStation) {
        this.arrivalBusStation = arrivalBusStation;
    }

    public String getDepartureBusStation() {
        return departureBusStation;
    }

    public void setDepartureBusStation(String departureBusStation) {
        this.departureBusStation = departureBusStation;
    }

    public int getPassStationNum() {
        return passStationNum;
    }

    public void setPassStationNum(int passStationNum) {
        this.passStationNum = passStationNum;
    }

    public int getWalkDistance() {
        return walkDistance;
    }

    public void setWalkDistance(int walkDistance) {
        this.walkDistance = walkDistance;
    }

}
