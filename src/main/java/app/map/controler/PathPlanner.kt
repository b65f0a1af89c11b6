/*
 * Splits an ordered list of waypoints into consecutive legs, sends one asynchronous AMap
 * drive-route query per leg, and collects the replies into one LatLng polyline per leg. planRoutes
 * clears the three shared collections, stores each leg's FromAndTo under its leg number, then
 * sends the queries. The listener matches each reply back to its leg by comparing query pairs.
 * Once every leg has a polyline, the callback receives copies of the polylines keyed by leg and of
 * the raw results. reset clears the same state, so late replies are ignored.
 */
package app.map.controler

import android.util.SparseArray
import app.utils.ToastUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.DriveStep
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.jalverex.xiaoyaozj.base.BaseActivity
import androidx.core.util.putAll
import app.map.AMapUtil

/**
 * 路径规划类
 *
 */
class PathPlanner(private val activity: BaseActivity?,
                  private val callBack: (SparseArray<java.util.ArrayList<LatLng>>, ArrayList<DriveRouteResult>) -> Unit = { _, _ -> }) {



    //路径规划的工具类
    private var routeSearch: RouteSearch? = null

    //路径规划结果
    private var planLatLngs: SparseArray<java.util.ArrayList<LatLng>> = SparseArray()
    //路径规划查询参数列表
    private var fromAndTos: SparseArray<RouteSearch.FromAndTo> = SparseArray()
    // Holds each accepted drive result in the order the replies arrive, which need not follow leg
    // order.
    private var driveResults: java.util.ArrayList<DriveRouteResult> = ArrayList()



    /**
     * 规划途经点路径
     */
    public fun planRoutes(throughPointList: ArrayList<LatLonPoint>) {
        //重置查询参数相关参数
        planLatLngs.clear()
        fromAndTos.clear()
        driveResults.clear()

        // A list of fewer than two points starts no searches and shows no progress.
        if (throughPointList.size < 2) {
            ToastUtils.instance.showShort("路书路线为空！")
            activity?.hideLoading()
            return
        }
        routeSearch = RouteSearch(activity)
        routeSearch?.setRouteSearchListener(routeSearchListener)
        activity?.showLoading("路径加载中...")
        // The pre-increment below makes toPoint the next waypoint and leaves index-1 as the leg
        // number; three waypoints give legs 0 and 1 and two queries.
        var index = 0;
        while (index < throughPointList.size - 1) {
                val fromPoint = throughPointList[index]
                val toPoint = throughPointList[++index]
                fromAndTos.put(index - 1, RouteSearch.FromAndTo(fromPoint, toPoint))
                requestDriveRoute(fromPoint, toPoint)
        }
    }

    private fun requestDriveRoute(fromPoint: LatLonPoint, toPoint: LatLonPoint) {
        val fromAndTo = RouteSearch.FromAndTo(fromPoint, toPoint)
        val query = RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT, null, null, "")// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        routeSearch?.calculateDriveRouteAsyn(query)// 异步路径规划驾车模式查询
    }


    // Only drive replies are handled; error codes, null results and empty path lists just hide the
    // loading indicator and never reach the callback.
    private val routeSearchListener: RouteSearch.OnRouteSearchListener = object : RouteSearch.OnRouteSearchListener {

        override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {

            if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                if (result != null && result.paths != null) {
                    if (result.paths.size > 0) {
                        // A reply to an earlier plan's query matches no stored pair and is dropped.
                        if ((0 until fromAndTos.size()).none { fromAndTos.valueAt(it) == result.driveQuery.fromAndTo }) return
                        // Loading is hidden as soon as the first matched reply arrives, before the
                        // remaining legs have come back.
                        activity?.hideLoading()
                        // Only the first suggested path is used; its steps' polylines are joined
                        // in step order into one point list for the leg.
                        val drivePath = result.paths[0] ?: return
                        driveResults.add(result)
                        val points = ArrayList<LatLng>()
                        drivePath.steps.forEach {
                            driveStep: DriveStep ->
                            driveStep.polyline.forEach {
                                latLonPoint ->
                                points.add(AMapUtil.convertToLatLng(latLonPoint))
                            }
                        }
                        // A position in fromAndTos equals its key here because planRoutes stores
                        // keys 0 to n-2 with no gaps.
                        var index = 0
                        // Replies can arrive in any order, so the reply's query pair is matched
                        // against the stored pairs to find its segment key. If several match, the
                        // last one wins.
                        for (i in 0 until fromAndTos.size()) {
                            val fromAndTo = fromAndTos.valueAt(i)
                            if (result.driveQuery.fromAndTo == fromAndTo) {
                                index = i
                            }
                        }
                        planLatLngs.put(index, points)
                        // With four waypoints there are three legs, so the callback fires once the
                        // third distinct leg is stored; the copies keep later clears from changing
                        // what the callback received.
                        if (planLatLngs.size() == fromAndTos.size()) {
                            val latLngSparseArray = SparseArray<ArrayList<LatLng>>()
                            latLngSparseArray.putAll(planLatLngs)
                            callBack(latLngSparseArray, ArrayList(driveResults))
                        }
                    } else {
                        activity?.hideLoading()
                    }
                } else {
                    activity?.hideLoading()
                }
            } else {
                activity?.hideLoading()
            }
        }

        override fun onBusRouteSearched(result: BusRouteResult, errorCode: Int) {}
        override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {}
        override fun onWalkRouteSearched(result: WalkRouteResult, errorCode: Int) {}
    }

    public fun reset(){
        // The listener stays attached to the dropped RouteSearch; replies arriving after this find
        // fromAndTos empty and are discarded by the match check.
        routeSearch = null
        planLatLngs.clear()
        fromAndTos.clear()
        driveResults.clear()
    }
}
