// Stand-in for AMap search's bus line (com.amap.api.services.busline.BusLineItem).
package com.amap.api.services.busline;

public class BusLineItem {

    private final String busLineName;
    private final String busLineType;

    /** busLineName reads "<line>(<first stop>--<last stop>)"; busLineType e.g. "普通公交线路". */
    public BusLineItem(String busLineName, String busLineType) {
        this.busLineName = busLineName;
        this.busLineType = busLineType;
    }

    public String getBusLineName() {
        return busLineName;
    }

    public String getBusLineType() {
        return busLineType;
    }
}
