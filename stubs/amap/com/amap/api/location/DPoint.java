// Stand-in for AMap's DPoint: a latitude and a longitude in degrees (a fence's centre), equal when
// both are equal; Parcelable so it can travel in a fence broadcast.
package com.amap.api.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A mutable latitude/longitude pair. Equality and hashing use Double.compare on each value, so NaN
 * equals NaN and 0.0 differs from -0.0. It is parcelled as latitude, then longitude.
 */
public class DPoint implements Parcelable {
    private double latitude;
    private double longitude;

    public DPoint() {
    }

    public DPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DPoint)) return false;
        DPoint other = (DPoint) o;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(latitude);
        out.writeDouble(longitude);
    }

    public static final Creator<DPoint> CREATOR = new Creator<DPoint>() {
        @Override
        public DPoint createFromParcel(Parcel in) {
            return new DPoint(in.readDouble(), in.readDouble());
        }

        @Override
        public DPoint[] newArray(int size) {
            return new DPoint[size];
        }
    };
}
