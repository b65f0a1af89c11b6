// Stand-in for AMap's CameraUpdateFactory: camera moves to a point and zoom, or to the zoom and
// target that fit a LatLngBounds inside the map view less padding (the bounds' centre goes to the
// centre of the padded rectangle). Zoom stays within AMap's 3..20.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Each move is worked out only when it is applied against the starting camera and the view size,
 * and it keeps that camera's tilt and bearing. Fitting bounds picks the largest zoom at which the
 * bounds' Mercator span fits the padded box, then clamps that zoom to 3..20. Null bounds or a null
 * southwest corner leave the camera unchanged. A padded box that is zero or negative in size
 * counts as one pixel.
 */
public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((from, width, height) ->
                new CameraPosition(target, clampZoom(zoom), from.tilt, from.bearing));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int paddingLeft, int paddingRight,
                                                   int paddingTop, int paddingBottom) {
        return new CameraUpdate((from, width, height) -> {
            if (bounds == null || bounds.southwest == null) return from;
            double boxWidth = Math.max(1, width - paddingLeft - paddingRight);
            double boxHeight = Math.max(1, height - paddingTop - paddingBottom);
            double unit = Projection.worldSize(0);
            LatLng sw = bounds.southwest;
            LatLng ne = bounds.northeast;
            double spanX = Projection.x(ne.longitude, unit) - Projection.x(sw.longitude, unit);
            double spanY = Projection.y(sw.latitude, unit) - Projection.y(ne.latitude, unit);
            double zoom = MAX_ZOOM;
            if (spanX > 0) zoom = Math.min(zoom, log2(boxWidth / spanX));
            if (spanY > 0) zoom = Math.min(zoom, log2(boxHeight / spanY));
            float fitted = clampZoom((float) zoom);
            double size = Projection.worldSize(fitted);
            double centreX = (Projection.x(sw.longitude, size) + Projection.x(ne.longitude, size)) / 2;
            double centreY = (Projection.y(sw.latitude, size) + Projection.y(ne.latitude, size)) / 2;
            // The view's centre lies this far from the padded rectangle's centre.
            double cameraX = centreX - (paddingLeft + boxWidth / 2 - width / 2.0);
            double cameraY = centreY - (paddingTop + boxHeight / 2 - height / 2.0);
            LatLng target = new LatLng(Projection.latitude(cameraY, size), Projection.longitude(cameraX, size));
            return new CameraPosition(target, fitted, from.tilt, from.bearing);
        });
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
