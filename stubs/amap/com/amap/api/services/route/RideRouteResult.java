// Stand-in for AMap's RideRouteResult: never made here (only driving routes are planned); present because
// RouteSearch.OnRouteSearchListener names it.
package com.amap.api.services.route;

public class RideRouteResult {
    private RideRouteResult() {
    }
}
