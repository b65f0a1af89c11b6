/*
 * Plans and draws a driving route on an AMap map from a list of detail beans. planRoute groups the
 * beans by type, turns the "stay" entries into start, end and through points and moves the camera;
 * searchRoute then starts an asynchronous drive query. The listener draws the first returned path
 * as one polyline and hides the activity's loading state. The point fields are set by planRoute
 * and read later by searchRoute and addStartMarker, so planRoute must run first; clear releases
 * the marker bitmap.
 */
package app.map.controler

import android.graphics.Bitmap
import android.graphics.Color
import android.widget.FrameLayout
import android.widget.TextView
import app.map.RbUtils
import app.map.AMapUtil
import app.utils.ScreenUtils2
import app.utils.ToastUtils
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.RouteSearch.DriveRouteQuery
import com.amap.api.services.route.RouteSearch.FromAndTo
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener
import com.amap.api.services.route.WalkRouteResult
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailDataBean
import com.jalverex.xiaoyaozj.ui.activtiy.detail.RbDetailActivity2

class MapController(private val activity: RbDetailActivity2?, private var aMap: AMap?, private val routeBeans: List<RbDetailDataBean>?) {
    private var driveRouteResult: DriveRouteResult? = null//驾车模式查询结果。
    private var startPoint: LatLonPoint? = null//开始的定位
    private var endPoint: LatLonPoint? = null//结束点
    private val throughPoints = ArrayList<LatLonPoint>()//必经点
    private var markerBitmap: Bitmap?=null
    fun planRoute() {
        if (routeBeans == null) return
        // Groups beans by their type, keeping input order within each group.
        val mapList = mutableMapOf<String, MutableList<RbDetailDataBean>>()
        for (path in routeBeans) {
            val curList = mapList[path.type] ?: mutableListOf()
            curList.add(path)
            mapList[path.type] = curList
        }
        val stayList = mapList["stay"]
        // Called before the empty check; zoomToFirstStop itself ignores a null or single-stop
        // list.
        zoomToFirstStop(stayList)
        if (stayList == null || stayList.isEmpty()) {
            return
        }

        //一个停留点时从当前位置出发；三个及以上时首尾之间的作为途经点
        when (stayList.size) {
            1 -> {
                // With one stop the route starts at the location held by AccessManager.
                startPoint = LatLonPoint(AccessManager.lat, AccessManager.lng)
                endPoint = LatLonPoint(stayList.first().lat, stayList.first().lng)
            }
            2 -> {
                startPoint = LatLonPoint(stayList[0].lat, stayList[0].lng)
                endPoint = LatLonPoint(stayList[1].lat, stayList[1].lng)
            }
            else -> {
                startPoint = LatLonPoint(stayList[0].lat, stayList[0].lng)
                endPoint = LatLonPoint(stayList.last().lat, stayList.last().lng)
                // For four stops, subList(1, 3) adds stops 1 and 2 as through points, while stop 0
                // is the start and stop 3 the end.
                stayList.subList(1, stayList.size - 1).forEach { throughPoints.add(LatLonPoint(it.lat, it.lng)) }
            }
        }
        searchRoute(startPoint, endPoint)
    }
  private val routeSearchListener=object : OnRouteSearchListener{
    override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
        // Once the activity is gone the result is dropped, and hideLoading is not called.
        if (activity == null || activity.isDestroyed || activity.isFinishing) return
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result?.paths != null) {
                if (result.paths.size > 0) {
                    val path = result.paths ?: return
                    val drivePath = path[0] ?: return
                    val carRouteOverlay = PolylineOptions()
                    carRouteOverlay.color(Color.parseColor("#64AC5C"))
                    carRouteOverlay.width(20f)
                    drivePath.steps.forEach { dep ->
                        dep.polyline.forEach {
                            carRouteOverlay.add(AMapUtil.convertToLatLng(it))
                        }
                    }
                    aMap?.addPolyline(carRouteOverlay)

                } else if (result.paths == null) {
                    ToastUtils.instance.show(activity.resources.getString(R.string.no_result))
                }
            } else {
                ToastUtils.instance.show(activity.resources.getString(R.string.no_result))
            }
        } else {
            ToastUtils.instance.show(activity.resources.getString(R.string.no_result))
        }
        // Runs after success and after every failure branch, ending the loading state that
        // searchRoute showed.
        activity.hideLoading()
    }

    override fun onBusRouteSearched(result: BusRouteResult, errorCode: Int) {}

    override fun onWalkRouteSearched(result: WalkRouteResult, errorCode: Int) {}

    override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {}
}


    /**
     * 首个停留点位置，相机移动到该位置。
     */
    private fun zoomToFirstStop(stayList: MutableList<RbDetailDataBean>?) {
        // The camera moves only with two or more stops, centring the first one at zoom 12.
        if (stayList == null || stayList.size <= 1) {
            return
        }
        aMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(stayList[0].lat, stayList[0].lng), 12f))
    }

    //搜索规划路线
    private fun searchRoute(startPoint: LatLonPoint?, endPoint: LatLonPoint?) {
        // Each missing point shows its own toast, and no query is sent.
        if (startPoint == null) {
            ToastUtils.instance.showToast("获取起点位置失败，请刷新后重试！")
            return
        }
        if (endPoint == null) {
            ToastUtils.instance.showToast("获取终点位置失败，请刷新后重试！")
            return
        }
        val fromAndTo = FromAndTo(startPoint, endPoint)
        val query = DriveRouteQuery(fromAndTo, 1, throughPoints, null, "")//第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点,第四个参数表示避让区域，第五个参数表示避让道路
        // A new RouteSearch is built on each call and gets the shared listener, so its result
        // reaches onDriveRouteSearched.
        val routeSearch = RouteSearch(activity)
        routeSearch.setRouteSearchListener(routeSearchListener)
        routeSearch.calculateDriveRouteAsyn(query)//开始算路
        // Loading is shown after the async query starts; the listener hides it.
        activity?.showLoading()
        addStartMarker()
    }

    private fun addStartMarker() {
        // Reads the startPoint field, which planRoute sets before it calls searchRoute.
        val start = AMapUtil.convertToLatLng(startPoint)
        addTextMarker("起", start)
    }

    private fun addTextMarker(content: String, position: LatLng) {
        // The layout's root must be a FrameLayout, or this cast throws.
        val markerView = activity?.layoutInflater?.inflate(R.layout.item_marker_layout, null) as FrameLayout
        val tvMarker = markerView.findViewById<TextView>(R.id.tvMarker)
        tvMarker.text = content
        // The label is rendered to a 40 dp square bitmap, kept in a field so that clear can
        // recycle it.
        markerBitmap = RbUtils.viewToBitmap(tvMarker, ScreenUtils2.dp2px(activity, 40f), ScreenUtils2.dp2px(activity, 40f))
        aMap?.addMarker(MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromBitmap(markerBitmap)))
    }

    fun clear() {
        // Recycles the bitmap from the most recent addTextMarker call and drops the stored drive
        // result.
        markerBitmap?.recycle()
        markerBitmap = null
        driveRouteResult = null
    }
}
