// Stand-in for AMap's GeocodeSearch: names a point after the nearest place of Places
// (amap-places.tsv) within 50 km, answering on the main looper: its province, city, district,
// codes, and formatAddress = province + city (when it differs) + district + the place's address.
// Farther from every place the address is empty; a point off the globe is answered with
// CODE_AMAP_CLIENT_INVALID_PARAMETER and no result.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.StraightLine;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    private static final float NEAREST_WITHIN_M = 50_000f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        RegeocodeResult result = regeocode(query);
        int code = result == null ? AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER : AMapException.CODE_AMAP_SUCCESS;
        mainHandler.post(() -> {
            if (listener != null) listener.onRegeocodeSearched(result, code);
        });
    }

    private static RegeocodeResult regeocode(RegeocodeQuery query) {
        if (query == null || !StraightLine.isValid(query.getPoint())) return null;
        Places.Place nearest = null;
        float nearestMetres = NEAREST_WITHIN_M;
        for (Places.Place place : Places.all()) {
            float metres = StraightLine.metres(query.getPoint(), place.point);
            if (metres <= nearestMetres) {
                nearest = place;
                nearestMetres = metres;
            }
        }
        if (nearest == null) return new RegeocodeResult(query, new RegeocodeAddress("", "", "", "", "", ""));
        String city = nearest.city.equals(nearest.province) ? "" : nearest.city;
        String formatAddress = nearest.province + city + nearest.district + nearest.address;
        return new RegeocodeResult(query, new RegeocodeAddress(formatAddress, nearest.province, nearest.city,
                nearest.cityCode, nearest.district, nearest.adCode));
    }
}
