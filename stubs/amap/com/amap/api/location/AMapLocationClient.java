// Stand-in for AMap's AMapLocationClient: no device; startLocation posts a fix read from
// LocationSetting to the main looper, to every registered listener. With once location that is the
// only fix; otherwise another follows every 2 seconds until stopLocation or onDestroy.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private static final long INTERVAL_MS = 2000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private final Runnable fix = this::deliverFix;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    /**
     * The context is ignored and the client is made at once; the AMap SDK's constructor can throw
     * unless the app has first reported privacy consent.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        mainHandler.removeCallbacks(fix);
        started = true;
        mainHandler.post(fix);
    }

    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacks(fix);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    private void deliverFix() {
        if (!started) return;
        if (option.isOnceLocation()) {
            started = false;
        } else {
            mainHandler.postDelayed(fix, INTERVAL_MS);
        }
        AMapLocation location = LocationSetting.read();
        for (AMapLocationListener listener : new ArrayList<>(listeners)) {
            listener.onLocationChanged(location);
        }
    }
}
