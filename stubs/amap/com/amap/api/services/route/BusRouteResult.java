// Stand-in for AMap's BusRouteResult: never made here (only driving routes are planned); present because
// RouteSearch.OnRouteSearchListener names it.
package com.amap.api.services.route;

public class BusRouteResult {
    private BusRouteResult() {
    }
}
