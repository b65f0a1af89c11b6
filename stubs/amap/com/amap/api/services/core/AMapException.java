// Stand-in for AMap's search AMapException: a failed search, with its code. The listeners of the
// asynchronous searches get CODE_AMAP_SUCCESS, or CODE_AMAP_CLIENT_INVALID_PARAMETER for a query
// they cannot answer (a missing query, coordinates off the globe, an unknown POI id).
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;

    private final int errorCode;

    public AMapException(String errorMessage, int errorCode) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
