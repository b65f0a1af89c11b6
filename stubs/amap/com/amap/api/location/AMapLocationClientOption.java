// Stand-in for AMap's AMapLocationClientOption: how a client locates. The mode is kept only; once
// location makes startLocation give a single fix.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation;

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        // The mode changes no fix in this stub, which reads every fix from LocationSetting; in the
        // AMap SDK Battery_Saving locates by network only, Device_Sensors by GPS only and
        // Hight_Accuracy by both.
        this.locationMode = locationMode;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }
}
