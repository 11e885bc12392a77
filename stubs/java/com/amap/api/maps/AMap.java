// Stand-in for AMap's map controller (com.amap.api.maps.AMap): keeps the overlays put on it; draws nothing.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    private final List<Object> overlays = new ArrayList<Object>();
    /** The point the map is centred on; null until a camera move. */
    private LatLng center;

    public void moveCamera(CameraUpdate update) {
        center = update.target;
    }

    /** A marker is kept as one more overlay. */
    public void addMarker(MarkerOptions options) {
        addOverlay(options);
    }

    /** Removes every overlay from the map. */
    public void clear() {
        overlays.clear();
    }

    /** Used by the route overlays of com.amap.api.maps.overlay. */
    public void addOverlay(Object overlay) {
        if (!overlays.contains(overlay)) {
            overlays.add(overlay);
        }
    }

    public void removeOverlay(Object overlay) {
        overlays.remove(overlay);
    }
}
