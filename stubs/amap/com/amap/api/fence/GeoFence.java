// Stand-in for AMap's GeoFence: a round fence (centre, radius in metres, custom id) and whether the
// device was last found inside it; Parcelable, as it travels in the fence broadcast under
// BUNDLE_KEY_FENCE beside BUNDLE_KEY_FENCESTATUS, BUNDLE_KEY_CUSTOMID and BUNDLE_KEY_FENCEID.
package com.amap.api.fence;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.location.DPoint;

/**
 * Only a round fence is modelled here: two ids, a centre, a radius and a status. writeToParcel
 * stores them as fenceId, customId, centre, radius, status, and createFromParcel reads them back
 * in that same order, so both methods must change together. The status is the only field that can
 * change after construction.
 */
public class GeoFence implements Parcelable {
    public static final int ADDGEOFENCE_SUCCESS = 0;

    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_IN = 1;
    public static final int STATUS_OUT = 2;

    public static final String BUNDLE_KEY_FENCEID = "fenceid";
    public static final String BUNDLE_KEY_CUSTOMID = "customId";
    public static final String BUNDLE_KEY_FENCESTATUS = "event";
    public static final String BUNDLE_KEY_FENCE = "fence";

    private final String fenceId;
    private final String customId;
    private final DPoint center;
    private final float radius;
    private int status;

    GeoFence(String fenceId, String customId, DPoint center, float radius, int status) {
        this.fenceId = fenceId;
        this.customId = customId;
        this.center = center;
        this.radius = radius;
        this.status = status;
    }

    public String getFenceId() {
        return fenceId;
    }

    public String getCustomId() {
        return customId;
    }

    public DPoint getCenter() {
        return center;
    }

    public float getRadius() {
        return radius;
    }

    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "fenceId=" + fenceId + ", customId=" + customId + ", center=" + center + ", radius=" + radius
                + ", status=" + status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(fenceId);
        out.writeString(customId);
        out.writeParcelable(center, flags);
        out.writeFloat(radius);
        out.writeInt(status);
    }

    public static final Creator<GeoFence> CREATOR = new Creator<GeoFence>() {
        @Override
        public GeoFence createFromParcel(Parcel in) {
            return new GeoFence(in.readString(), in.readString(),
                    in.readParcelable(DPoint.class.getClassLoader(), DPoint.class), in.readFloat(), in.readInt());
        }

        @Override
        public GeoFence[] newArray(int size) {
            return new GeoFence[size];
        }
    };
}
