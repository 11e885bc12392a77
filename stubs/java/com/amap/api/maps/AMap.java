// Stand-in for AMap's map controller (com.amap.api.maps.AMap): keeps the overlays put on it; draws nothing.
package com.amap.api.maps;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    private final List<Object> overlays = new ArrayList<Object>();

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
