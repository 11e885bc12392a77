// Stand-in for AMap's route search (com.amap.api.services.route.RouteSearch): answers each query from its two points, with no map data or network.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every answer is one path of one step, straight from start to end: its distance is the
 * great-circle distance of the two points and its duration that distance at the mode's speed
 * (walking 1.2 m/s, bus 5 m/s, car 10 m/s). A bus route starts with a walk to the stop of a tenth
 * of the way (300 m at most); under 1 km or over 100 km there is no bus, and the answer has no
 * path. The stand-in knows no roads, so road names are empty. Answers reach the listener on the
 * main thread with code 0, after the call has returned.
 */
public class RouteSearch {

    private static final double EARTH_RADIUS = 6371000;
    private static final double WALK_SPEED = 1.2;
    private static final double BUS_SPEED = 5;
    private static final double DRIVE_SPEED = 10;
    private static final double BUS_MIN = 1000;
    private static final double BUS_MAX = 100000;
    private static final double STOP_SPACING = 800;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener l) {
        listener = l;
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        FromAndTo ft = query.fromAndTo;
        double distance = distance(ft.from, ft.to);
        List<BusPath> paths = new ArrayList<BusPath>();
        if (distance >= BUS_MIN && distance <= BUS_MAX) {
            double walk = Math.min(300, distance / 10);
            double ride = distance - walk;
            BusStationItem departure = new BusStationItem("起点附近站");
            BusStationItem arrival = new BusStationItem("终点附近站");
            int passed = Math.max(0, (int) (ride / STOP_SPACING) - 1);
            RouteBusLineItem line = new RouteBusLineItem("1路(" + departure.getBusStationName() + "--"
                    + arrival.getBusStationName() + ")", "普通公交线路", departure, arrival, passed);
            BusStep step = new BusStep(new RouteBusWalkItem((float) walk), line);
            paths.add(new BusPath((float) distance, (long) (walk / WALK_SPEED + ride / BUS_SPEED),
                    (float) walk, Collections.singletonList(step)));
        }
        answer(new BusRouteResult(ft.from, ft.to, paths));
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        FromAndTo ft = query.fromAndTo;
        float distance = (float) distance(ft.from, ft.to);
        DriveStep step = new DriveStep(instruction("行驶", ft, distance), "", distance);
        answer(new DriveRouteResult(ft.from, ft.to, Collections.singletonList(
                new DrivePath(distance, (long) (distance / DRIVE_SPEED), Collections.singletonList(step)))));
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        FromAndTo ft = query.fromAndTo;
        float distance = (float) distance(ft.from, ft.to);
        WalkStep step = new WalkStep(instruction("步行", ft, distance), "", distance);
        answer(new WalkRouteResult(ft.from, ft.to, Collections.singletonList(
                new WalkPath(distance, (long) (distance / WALK_SPEED), Collections.singletonList(step)))));
    }

    /** Hands the result to the listener's callback of its mode, with code 0. */
    private void answer(final RouteResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (result instanceof BusRouteResult) {
                    listener.onBusRouteSearched((BusRouteResult) result, 0);
                } else if (result instanceof DriveRouteResult) {
                    listener.onDriveRouteSearched((DriveRouteResult) result, 0);
                } else {
                    listener.onWalkRouteSearched((WalkRouteResult) result, 0);
                }
            }
        });
    }

    /** E.g. "向东北步行1234米到达终点". */
    private static String instruction(String verb, FromAndTo ft, float distance) {
        return "向" + heading(ft.from, ft.to) + verb + (int) distance + "米到达终点";
    }

    /** Metres along the great circle. */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** The compass point, of eight, from a towards b. */
    private static String heading(LatLonPoint a, LatLonPoint b) {
        double north = b.getLatitude() - a.getLatitude();
        double east = (b.getLongitude() - a.getLongitude()) * Math.cos(Math.toRadians(a.getLatitude()));
        double degrees = (Math.toDegrees(Math.atan2(east, north)) + 360) % 360;
        String[] points = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
        return points[(int) Math.round(degrees / 45) % 8];
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    /** mode: the bus plan's preference; city: where the ride is; nightFlag 1 counts night lines. */
    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
        }
    }

    /** The points passed by, the areas and the road avoided shape no answer here. */
    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);
    }
}
