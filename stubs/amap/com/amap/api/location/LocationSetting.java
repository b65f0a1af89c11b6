// Stand-in only, not in AMap's SDK: the device's position, which AMapLocationClient reports and
// GeoFenceClient tests fences against. Each key of the class-path file amap-location.properties
// (from stubs/amap/data) can be overridden by a Java system property of the same name, and both
// are read again at every fix, so a test moves the device with System.setProperty between fixes.
package com.amap.api.location;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class LocationSetting {
    public static final String FILE = "amap-location.properties";
    public static final String LATITUDE = "amap.location.latitude";
    public static final String LONGITUDE = "amap.location.longitude";
    public static final String PROVINCE = "amap.location.province";
    public static final String CITY = "amap.location.city";
    public static final String CITY_CODE = "amap.location.citycode";
    public static final String DISTRICT = "amap.location.district";
    public static final String AD_CODE = "amap.location.adcode";
    public static final String ADDRESS = "amap.location.address";
    public static final String STREET = "amap.location.street";
    public static final String POI_NAME = "amap.location.poiname";
    /** 0 for a good fix; another code makes the fix fail with errorInfo. */
    public static final String ERROR_CODE = "amap.location.errorcode";
    public static final String ERROR_INFO = "amap.location.errorinfo";

    private LocationSetting() {
    }

    /** The device's position now. */
    public static AMapLocation read() {
        Properties file = new Properties();
        try (InputStream in = LocationSetting.class.getClassLoader().getResourceAsStream(FILE)) {
            if (in != null) file.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        AMapLocation location = new AMapLocation();
        location.errorCode = Integer.parseInt(value(file, ERROR_CODE, "0").trim());
        if (location.errorCode != 0) {
            location.errorInfo = value(file, ERROR_INFO, "location failed");
            return location;
        }
        location.latitude = Double.parseDouble(value(file, LATITUDE, "0").trim());
        location.longitude = Double.parseDouble(value(file, LONGITUDE, "0").trim());
        location.province = value(file, PROVINCE, "");
        location.city = value(file, CITY, "");
        location.cityCode = value(file, CITY_CODE, "");
        location.district = value(file, DISTRICT, "");
        location.adCode = value(file, AD_CODE, "");
        location.address = value(file, ADDRESS, "");
        location.street = value(file, STREET, "");
        location.poiName = value(file, POI_NAME, "");
        return location;
    }

    private static String value(Properties file, String key, String fallback) {
        return System.getProperty(key, file.getProperty(key, fallback));
    }
}
