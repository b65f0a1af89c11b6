// Stand-in for AMap's GeoFenceClient: round fences tested against the device's position from
// LocationSetting. A position change is noticed by a main-looper tick: right after each
// addGeoFence, then every 2 seconds while any fence exists (removeGeoFence stops it). When the
// device comes inside a fence (GEOFENCE_IN) or leaves one it was inside (GEOFENCE_OUT), and the
// activate action asks for that, the client sends the broadcast named by createPendingIntent, in
// the app's package, with the extras GeoFence.BUNDLE_KEY_FENCESTATUS (int status),
// BUNDLE_KEY_CUSTOMID, BUNDLE_KEY_FENCEID and BUNDLE_KEY_FENCE (the GeoFence). A fix that fails
// (errorCode not 0) changes nothing. The listener hears of each added fence on the main looper.
package com.amap.api.fence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.DPoint;
import com.amap.api.location.LocationSetting;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoFenceClient {
    public static final int GEOFENCE_IN = 1;
    /**
     * No stayed action is defined or reported here, unlike the AMap SDK, whose GeoFenceClient also
     * offers GEOFENCE_STAYED for a device that stays inside a fence.
     */
    public static final int GEOFENCE_OUT = 2;

    private static final long CHECK_INTERVAL_MS = 2000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<GeoFence> fences = new ArrayList<>();
    private final Runnable tick = this::tick;
    private int activateAction = GEOFENCE_IN;
    private GeoFenceListener geoFenceListener;
    private String broadcastAction;
    private int lastFenceId;

    public GeoFenceClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public int getActivateAction() {
        return activateAction;
    }

    /** GEOFENCE_IN, GEOFENCE_OUT or both or-ed together. */
    public void setActivateAction(int activateAction) {
        this.activateAction = activateAction;
    }

    public GeoFenceListener getGeoFenceListener() {
        return geoFenceListener;
    }

    public void setGeoFenceListener(GeoFenceListener listener) {
        this.geoFenceListener = listener;
    }

    /** Fence events go out as broadcasts with this action. */
    public PendingIntent createPendingIntent(String action) {
        broadcastAction = action;
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void addGeoFence(DPoint center, float radius, String customId) {
        GeoFence fence = new GeoFence(String.valueOf(++lastFenceId), customId, center, radius, GeoFence.STATUS_UNKNOWN);
        fences.add(fence);
        mainHandler.post(() -> {
            if (geoFenceListener != null) {
                geoFenceListener.onGeoFenceCreateFinished(Collections.singletonList(fence),
                        GeoFence.ADDGEOFENCE_SUCCESS, customId);
            }
        });
        mainHandler.removeCallbacks(tick);
        mainHandler.post(tick);
    }

    /** Removes every fence. */
    public void removeGeoFence() {
        fences.clear();
        mainHandler.removeCallbacks(tick);
    }

    /** The fences added and not removed. */
    public List<GeoFence> getAllGeoFence() {
        return new ArrayList<>(fences);
    }

    private void tick() {
        if (fences.isEmpty()) return;
        AMapLocation location = LocationSetting.read();
        if (location.getErrorCode() == 0) {
            LatLng device = new LatLng(location.getLatitude(), location.getLongitude());
            for (GeoFence fence : new ArrayList<>(fences)) {
                LatLng centre = new LatLng(fence.getCenter().getLatitude(), fence.getCenter().getLongitude());
                boolean inside = AMapUtils.calculateLineDistance(device, centre) <= fence.getRadius();
                if (inside && fence.getStatus() != GeoFence.STATUS_IN) {
                    fence.setStatus(GeoFence.STATUS_IN);
                    if ((activateAction & GEOFENCE_IN) != 0) report(fence);
                } else if (!inside && fence.getStatus() != GeoFence.STATUS_OUT) {
                    boolean left = fence.getStatus() == GeoFence.STATUS_IN;
                    fence.setStatus(GeoFence.STATUS_OUT);
                    if (left && (activateAction & GEOFENCE_OUT) != 0) report(fence);
                }
            }
        }
        mainHandler.postDelayed(tick, CHECK_INTERVAL_MS);
    }

    private void report(GeoFence fence) {
        if (broadcastAction == null) return;
        Bundle extras = new Bundle();
        extras.putInt(GeoFence.BUNDLE_KEY_FENCESTATUS, fence.getStatus());
        extras.putString(GeoFence.BUNDLE_KEY_CUSTOMID, fence.getCustomId());
        extras.putString(GeoFence.BUNDLE_KEY_FENCEID, fence.getFenceId());
        GeoFence snapshot = new GeoFence(fence.getFenceId(), fence.getCustomId(), fence.getCenter(),
                fence.getRadius(), fence.getStatus());
        extras.putParcelable(GeoFence.BUNDLE_KEY_FENCE, snapshot);
        context.sendBroadcast(new Intent(broadcastAction).setPackage(context.getPackageName()).putExtras(extras));
    }
}
