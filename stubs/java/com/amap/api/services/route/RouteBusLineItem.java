// Stand-in for AMap search's bus ride of a route step (com.amap.api.services.route.RouteBusLineItem).
package com.amap.api.services.route;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;

/**
 * Stops carry only their names; RouteSearch never passes a negative stop count.
 */
public class RouteBusLineItem extends BusLineItem {

    private final BusStationItem departureBusStation;
    private final BusStationItem arrivalBusStation;
    private final int passStationNum;

    RouteBusLineItem(String busLineName, String busLineType, BusStationItem departureBusStation,
                     BusStationItem arrivalBusStation, int passStationNum) {
        super(busLineName, busLineType);
        this.departureBusStation = departureBusStation;
        this.arrivalBusStation = arrivalBusStation;
        this.passStationNum = passStationNum;
    }

    public BusStationItem getDepartureBusStation() {
        return departureBusStation;
    }

    public BusStationItem getArrivalBusStation() {
        return arrivalBusStation;
    }

    /** Stops passed between departure and arrival, neither counted. */
    public int getPassStationNum() {
        return passStationNum;
    }
}
