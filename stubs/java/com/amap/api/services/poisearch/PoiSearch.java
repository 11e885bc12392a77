// Stand-in for AMap's place search (com.amap.api.services.poisearch.PoiSearch): builds the places from the query, with no map data or network.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/**
 * A query matches 45 places named after its keyword ("附近地点" for an empty one): the n-th is
 * called "<keyword><n>" and lies n x 100 m from the bound's centre (the location setting of
 * LocationManagerProxy without a bound), each one turned by the golden angle from the one
 * before. They come a page at a time (pages counted from 0); a page past the last is empty.
 * The answer reaches the listener on the main thread with code 0, after the call has returned.
 */
public class PoiSearch {

    private static final int MATCHES = 45;
    private static final double EARTH_RADIUS = 6371000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener l) {
        listener = l;
    }

    public void searchPOIAsyn() {
        AMapLocation here = LocationManagerProxy.getInstance(context).getLastKnownLocation(LocationManagerProxy.LBS);
        LatLonPoint centre = bound != null ? bound.centre : new LatLonPoint(here.getLatitude(), here.getLongitude());
        String city = TextUtils.isEmpty(query.city) ? here.getCity() : query.city;
        String name = TextUtils.isEmpty(query.keyword) ? "附近地点" : query.keyword;
        final ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
        for (int i = query.pageNum * query.pageSize; i < Math.min(MATCHES, (query.pageNum + 1) * query.pageSize); i++) {
            double angle = Math.toRadians(i * 137.5);
            double metres = (i + 1) * 100;
            double lat = centre.getLatitude() + Math.toDegrees(metres * Math.cos(angle) / EARTH_RADIUS);
            double lng = centre.getLongitude() + Math.toDegrees(metres * Math.sin(angle)
                    / (EARTH_RADIUS * Math.cos(Math.toRadians(centre.getLatitude()))));
            String title = name + (i + 1);
            PoiItem poi = new PoiItem(String.format("%08X", (name + "#" + city + "#" + i).hashCode()),
                    new LatLonPoint(lat, lng), title, city + title);
            poi.setCityName(city);
            pois.add(poi);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(pois), 0);
                }
            }
        });
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        /** category narrows the kind of place; the stand-in's places have none. */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Counted from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint centre;

        /** radius in metres; the stand-in's places all lie within 4.5 km of centre. */
        public SearchBound(LatLonPoint centre, int radius) {
            this.centre = centre;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);
    }
}
