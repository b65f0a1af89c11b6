// Stand-in for AMap's DistanceSearch: measures from each origin to the destination on the main
// looper, the great-circle distance in metres and its time at StraightLine's average speed. With no
// road network, TYPE_DRIVING_DISTANCE measures the same straight line as TYPE_DISTANCE. A missing
// destination or origins, or a point off the globe, is answered with
// CODE_AMAP_CLIENT_INVALID_PARAMETER and no result.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StraightLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DistanceSearch {
    public static final int TYPE_DISTANCE = 0;
    public static final int TYPE_DRIVING_DISTANCE = 1;

    public interface OnDistanceSearchListener {
        void onDistanceSearched(DistanceResult result, int errorCode);
    }

    public static class DistanceQuery {
        private List<LatLonPoint> origins = new ArrayList<>();
        private LatLonPoint destination;
        private int type = TYPE_DRIVING_DISTANCE;

        public List<LatLonPoint> getOrigins() {
            return origins;
        }

        public void setOrigins(List<LatLonPoint> origins) {
            this.origins = origins;
        }

        public LatLonPoint getDestination() {
            return destination;
        }

        public void setDestination(LatLonPoint destination) {
            this.destination = destination;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnDistanceSearchListener listener;

    /**
     * The context is ignored in this stub, unlike AMap's DistanceSearch, which uses it to reach
     * AMap's web service.
     */
    public DistanceSearch(Context context) {
    }

    public void setDistanceSearchListener(OnDistanceSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The distances are measured on the calling thread, and only the answer is posted, unlike
     * AMap, which returns at once and does the work off that thread.
     */
    public void calculateRouteDistanceAsyn(DistanceQuery query) {
        DistanceResult result = measure(query);
        int code = result == null ? AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER : AMapException.CODE_AMAP_SUCCESS;
        mainHandler.post(() -> {
            if (listener != null) listener.onDistanceSearched(result, code);
        });
    }

    private static DistanceResult measure(DistanceQuery query) {
        if (query == null || query.getOrigins() == null || query.getOrigins().isEmpty()
                || !StraightLine.isValid(query.getDestination())) return null;
        List<DistanceItem> items = new ArrayList<>();
        for (int i = 0; i < query.getOrigins().size(); i++) {
            LatLonPoint origin = query.getOrigins().get(i);
            if (!StraightLine.isValid(origin)) return null;
            float metres = StraightLine.metres(origin, query.getDestination());
            items.add(new DistanceItem(i + 1, 1, metres, StraightLine.seconds(metres)));
        }
        return new DistanceResult(query, Collections.unmodifiableList(items));
    }
}
