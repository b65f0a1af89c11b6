// Stand-in for AMap's Projection: converts between screen pixels of the map view and latitude /
// longitude, with a Web Mercator world of 256 * 2^zoom pixels centred on the camera's target
// (tilt and bearing are not drawn, so they are left out).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {
    private static final double MAX_LATITUDE = 85.05112878;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize(camera.zoom);
        double x = x(camera.target.longitude, size) + point.x - width / 2.0;
        double y = y(camera.target.latitude, size) + point.y - height / 2.0;
        return new LatLng(latitude(y, size), longitude(x, size));
    }

    public Point toScreenLocation(LatLng latLng) {
        double size = worldSize(camera.zoom);
        double x = x(latLng.longitude, size) - x(camera.target.longitude, size) + width / 2.0;
        double y = y(latLng.latitude, size) - y(camera.target.latitude, size) + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    static double worldSize(double zoom) {
        return 256 * Math.pow(2, zoom);
    }

    static double x(double longitude, double size) {
        return (longitude + 180) / 360 * size;
    }

    static double y(double latitude, double size) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    static double longitude(double x, double size) {
        return x / size * 360 - 180;
    }

    static double latitude(double y, double size) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
    }
}
