// Stand-in for AMap's AMap: no rendering; keeps the map's state: its markers and lines, the camera
// position and UI settings, and the listeners the app sets. animateCamera moves the camera at once
// and posts the callback's onFinish to the main looper; a move before that cancels it (onCancel).
// The touch listener gets every touch on the MapView; a marker click reaches the marker click
// listener when a tap on the MapView hits a marker's picture, or through performMarkerClick.
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMap {
    public interface OnMarkerClickListener {
        /** True when the click is handled; false lets the map show the marker's info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    /** Where a new map looks: Tiananmen, Beijing, at city zoom. */
    private static final CameraPosition DEFAULT_CAMERA =
            new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);

    private final View view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = DEFAULT_CAMERA;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapTouchListener onMapTouchListener;
    private CancelableCallback runningAnimation;
    private final Runnable finishAnimation = () -> {
        CancelableCallback callback = runningAnimation;
        runningAnimation = null;
        if (callback != null) callback.onFinish();
    };

    AMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        if (options == null) return null;
        Marker marker = new Marker(options, markers::remove);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        if (options == null) return null;
        Polyline polyline = new Polyline(options, polylines::remove);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and line. */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        CancelableCallback cancelled = runningAnimation;
        runningAnimation = null;
        mainHandler.removeCallbacks(finishAnimation);
        if (cancelled != null) cancelled.onCancel();
        // The camera jumps to its end position here, so getCameraPosition already shows it before
        // onFinish runs; in the AMap SDK the camera moves there over the animation's duration.
        camera = update.apply(camera, width(), height());
        if (callback != null) {
            runningAnimation = callback;
            mainHandler.post(finishAnimation);
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(camera, width(), height());
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        onMapTouchListener = listener;
    }

    /**
     * Stand-in only: clicks the marker as a tap on it would, and returns what the click listener
     * answered. Unhandled, a marker with a title shows its info window.
     */
    public boolean performMarkerClick(Marker marker) {
        boolean handled = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
        if (!handled && marker.getTitle() != null) marker.showInfoWindow();
        return handled;
    }

    /** Stand-in only: the markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** Stand-in only: the lines on the map, oldest first. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    void onTouch(MotionEvent event) {
        if (onMapTouchListener != null) onMapTouchListener.onTouch(event);
    }

    /** A tap at view pixel (x, y) clicks the topmost marker whose picture covers it. */
    void onTap(float x, float y) {
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            MarkerOptions options = marker.getOptions();
            BitmapDescriptor icon = options.getIcon();
            if (options.getPosition() == null || icon == null) continue;
            Point anchor = projection.toScreenLocation(options.getPosition());
            float left = anchor.x - options.getAnchorU() * icon.getWidth();
            float top = anchor.y - options.getAnchorV() * icon.getHeight();
            if (x >= left && x < left + icon.getWidth() && y >= top && y < top + icon.getHeight()) {
                performMarkerClick(marker);
                return;
            }
        }
    }

    double[] saveCamera() {
        return new double[]{camera.target.latitude, camera.target.longitude, camera.zoom, camera.tilt, camera.bearing};
    }

    void restoreCamera(double[] saved) {
        LatLng target = new LatLng(saved[0], saved[1]);
        camera = new CameraPosition(target, (float) saved[2], (float) saved[3], (float) saved[4]);
    }

    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }
}
