// Stand-in for AMap's RouteSearch: plans a drive with no road network, as the straight legs from the
// start through each passed-by point to the end: one DriveStep a leg, its great-circle length and
// its time at StraightLine's average speed. The mode, avoided areas and roads are kept only.
// calculateDriveRouteAsyn answers on the main looper; calculateDriveRoute answers at once. A point
// off the globe gets CODE_AMAP_CLIENT_INVALID_PARAMETER (thrown as AMapException when synchronous).
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StraightLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class RouteSearch {
    public static final int DRIVING_SINGLE_DEFAULT = 0;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof FromAndTo)) return false;
            FromAndTo other = (FromAndTo) o;
            return Objects.equals(from, other.from) && Objects.equals(to, other.to);
        }

        @Override
        public int hashCode() {
            return Objects.hash(from, to);
        }

        @Override
        public String toString() {
            return from + "->" + to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;
        private final List<List<LatLonPoint>> avoidpolygons;
        private final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints == null
                    ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(passedByPoints));
            this.avoidpolygons = avoidpolygons;
            this.avoidRoad = avoidRoad;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }

        public List<LatLonPoint> getPassedByPoints() {
            return passedByPoints;
        }

        public List<List<LatLonPoint>> getAvoidpolygons() {
            return avoidpolygons;
        }

        public String getAvoidRoad() {
            return avoidRoad;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    /**
     * The context is ignored in this stub, unlike AMap's RouteSearch, which plans routes through
     * AMap's web service.
     */
    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The route is planned on the calling thread, and only the answer is posted, unlike AMap,
     * which returns at once and plans off that thread.
     */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        DriveRouteResult result;
        int code;
        try {
            result = calculateDriveRoute(query);
            code = AMapException.CODE_AMAP_SUCCESS;
        } catch (AMapException e) {
            result = null;
            code = e.getErrorCode();
        }
        DriveRouteResult answer = result;
        int answerCode = code;
        mainHandler.post(() -> {
            if (listener != null) listener.onDriveRouteSearched(answer, answerCode);
        });
    }

    public DriveRouteResult calculateDriveRoute(DriveRouteQuery query) throws AMapException {
        if (query == null || query.getFromAndTo() == null) {
            throw new AMapException("no query", AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
        }
        List<LatLonPoint> points = new ArrayList<>();
        points.add(query.getFromAndTo().getFrom());
        points.addAll(query.getPassedByPoints());
        points.add(query.getFromAndTo().getTo());
        for (LatLonPoint point : points) {
            if (!StraightLine.isValid(point)) {
                throw new AMapException("invalid point " + point, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
            }
        }
        List<DriveStep> steps = new ArrayList<>();
        for (int i = 0; i + 1 < points.size(); i++) {
            float metres = StraightLine.metres(points.get(i), points.get(i + 1));
            steps.add(new DriveStep(Collections.unmodifiableList(Arrays.asList(points.get(i), points.get(i + 1))),
                    metres, StraightLine.seconds(metres)));
        }
        DrivePath path = new DrivePath(Collections.unmodifiableList(steps));
        return new DriveRouteResult(query, Collections.singletonList(path));
    }
}
