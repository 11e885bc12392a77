package com.caltatia.amap.util;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Searches places around the current position, in the located city, a page of 20 at a time.
 */
public final class SearchManager {

    private static final int PAGE_SIZE = 20;
    private static final int RADIUS = 5000;

    private final ArrayList<OnPoiSearchListener> listeners = new ArrayList<OnPoiSearchListener>();

    private SearchManager() {
    }

    public static SearchManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The listener gets the answers of every doSearch(Context, String).
     */
    public void addSearchListener(OnPoiSearchListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The listener no longer gets the answers of doSearch(Context, String).
     */
    public void removeSearchListener(OnPoiSearchListener listener) {
        listeners.remove(listener);
    }

    /**
     * Searches the first page; the answer goes to the listeners added with addSearchListener.
     */
    public void doSearch(Context context, String keyWord) {
        doSearch(context, keyWord, 0, null);
    }

    /**
     * Searches page (counted from 0); the answer goes to listener only.
     */
    public void doSearch(Context context, String keyWord, final int page, final OnPoiSearchListener listener) {
        LocationManager locationManager = LocationManager.getInstance();
        locationManager.start(context);
        double[] pos = locationManager.getMyPos();
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", locationManager.getLocCity());
        query.setPageSize(PAGE_SIZE);
        query.setPageNum(page);
        PoiSearch poiSearch = new PoiSearch(context, query);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(pos[0], pos[1]), RADIUS));
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                List<OnPoiSearchListener> targets = listener != null ? Collections.singletonList(listener)
                        : new ArrayList<OnPoiSearchListener>(listeners);
                for (OnPoiSearchListener target : targets) {
                    if (rCode == 0 && result != null && result.getPois() != null) {
                        // Each listener gets its own list: the callers keep and extend it.
                        target.onPoiList(page, new ArrayList<PoiItem>(result.getPois()));
                    } else {
                        target.onError();
                    }
                }
            }
        });
        poiSearch.searchPOIAsyn();
    }

    public interface OnPoiSearchListener {
        /**
         * page is the page the places belong to, counted from 0.
         */
        void onPoiList(int page, List<PoiItem> poiList);

        void onError();
    }

    private static class InstanceHolder {
        private static final SearchManager INSTANCE = new SearchManager();
    }
}
