// Stand-in for AMap's AMapLocation: one position fix, with the place it lies in. errorCode 0 is a
// good fix; any other code comes with errorInfo and no position. Made by LocationSetting.
package com.amap.api.location;

public class AMapLocation {
    double latitude;
    double longitude;
    String province = "";
    String city = "";
    String cityCode = "";
    String district = "";
    String adCode = "";
    String address = "";
    String street = "";
    String poiName = "";
    int errorCode;
    String errorInfo = "success";

    AMapLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getStreet() {
        return street;
    }

    public String getPoiName() {
        return poiName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    @Override
    public String toString() {
        return errorCode == 0
                ? "latitude=" + latitude + ", longitude=" + longitude + ", address=" + address + ", adCode=" + adCode
                : "errorCode=" + errorCode + ", errorInfo=" + errorInfo;
    }
}
