// Stand-in for AMap's DistanceResult: one DistanceItem per origin of the query, in its order.
package com.amap.api.services.route;

import java.util.List;

public class DistanceResult {
    private final DistanceSearch.DistanceQuery distanceQuery;
    private final List<DistanceItem> distanceResults;

    DistanceResult(DistanceSearch.DistanceQuery distanceQuery, List<DistanceItem> distanceResults) {
        this.distanceQuery = distanceQuery;
        this.distanceResults = distanceResults;
    }

    public DistanceSearch.DistanceQuery getDistanceQuery() {
        return distanceQuery;
    }

    public List<DistanceItem> getDistanceResults() {
        return distanceResults;
    }
}
