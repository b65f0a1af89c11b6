// Stand-in for AMap's WalkRouteResult: never made here (only driving routes are planned); present because
// RouteSearch.OnRouteSearchListener names it.
package com.amap.api.services.route;

public class WalkRouteResult {
    private WalkRouteResult() {
    }
}
