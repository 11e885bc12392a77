// Stand-in for AMap search's bus stop (com.amap.api.services.busline.BusStationItem).
package com.amap.api.services.busline;

public class BusStationItem {

    private final String busStationName;

    public BusStationItem(String busStationName) {
        this.busStationName = busStationName;
    }

    public String getBusStationName() {
        return busStationName;
    }
}
