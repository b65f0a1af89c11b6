// Stand-in for AMap's GeoFenceListener: told when fences added by one addGeoFence call are made.
package com.amap.api.fence;

import java.util.List;

public interface GeoFenceListener {
    void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId);
}
