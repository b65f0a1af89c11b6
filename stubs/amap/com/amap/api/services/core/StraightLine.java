// Stand-in only, not in AMap's SDK: the services' measure of a trip with no road network, the
// great-circle distance in metres (AMapUtils.calculateLineDistance) and the time it takes at a
// plain average driving speed of 60 km/h.
package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

public final class StraightLine {
    public static final double AVERAGE_SPEED_KMH = 60;

    private StraightLine() {
    }

    /** Whether the point lies on the globe: latitude within ±90, longitude within ±180. */
    public static boolean isValid(LatLonPoint point) {
        return point != null && Math.abs(point.getLatitude()) <= 90 && Math.abs(point.getLongitude()) <= 180;
    }

    public static float metres(LatLonPoint from, LatLonPoint to) {
        return AMapUtils.calculateLineDistance(new LatLng(from.getLatitude(), from.getLongitude()),
                new LatLng(to.getLatitude(), to.getLongitude()));
    }

    public static float seconds(float metres) {
        return (float) (metres / (AVERAGE_SPEED_KMH / 3.6));
    }
}
