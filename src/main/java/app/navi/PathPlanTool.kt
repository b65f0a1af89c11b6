/*
 * Plans a driving route through an ordered list of points on an AMap, draws the results as green
 * polylines and labels the start, the end and the waypoints with text markers. startPlan stores
 * the activity, map and points, splits the points into chunks and sends one asynchronous drive
 * query per chunk, each extended by the next chunk's first point so segments join. Markers are
 * added at once, while each route result arrives later in routeSearchListener, which draws it and
 * refits the camera. After onDestroyData the map is null, so late results draw nothing.
 */
package app.navi

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.FrameLayout
import android.widget.TextView
import app.constant.MapConfig
import app.map.AMapUtil
import app.map.RbUtils
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.jalverex.xiaoyaozj.R

/**
 * Process-wide singleton, so it holds state between calls, including the last Activity and AMap
 * passed in, until onDestroyData lets them go.
 */
class PathPlanTool private constructor() {


    /**
     * Set by startPlan and read by setMarker and zoomToSpan; both index [0] and last(), so an
     * empty list throws there.
     */
    private lateinit var throughPoints: ArrayList<LatLonPoint>//途径点

    private var activity: Activity? = null
    private var aMap: AMap? = null
    private var routeSearch: RouteSearch? = null
    /**
     * Each successful chunk result replaces the one before, so only the latest is kept.
     */
    private var driveRouteResult: DriveRouteResult? = null//规划线路
    /**
     * Replaced on every marker, so only the most recent marker bitmap is held and recycled.
     */
    private var btMarker: Bitmap? = null

    companion object {
        fun getInstance(): PathPlanTool {
            return instance.value
        }

        /**
         * Kotlin's default lazy is synchronized, so the one instance is created on the first
         * getInstance call.
         */
        private val instance: Lazy<PathPlanTool> = lazy { PathPlanTool() }
    }


    /**
     * Leaves throughPoints and driveRouteResult set; only the bitmap, activity, map and search are
     * released.
     */
    fun onDestroyData(){
        btMarker?.recycle()
        btMarker = null
        activity = null
        aMap = null
        routeSearch = null
    }

    fun startPlan(activity: Activity, aMap: AMap?, throughPointList: ArrayList<LatLonPoint>) {
        this.activity = activity
        throughPoints = throughPointList
        this.aMap = aMap
        //初始化routeSearch 对象
        routeSearch = RouteSearch(activity)
        //设置监听
        routeSearch?.setRouteSearchListener(routeSearchListener)
        // 每段最多16个点，相邻段首尾相接
        val chunks = RbUtils.chunk(throughPointList, 16)
        // Example with chunks of 16, 16 and 8 points: chunk 0 gets point 16 appended, so it runs
        // from point 0 to 16, and chunk 1 ends on point 32, where chunk 2 begins.
        chunks.forEachIndexed { index, list ->
            val pointList: ArrayList<LatLonPoint> = arrayListOf()

            pointList.addAll(list)
            // Checked before the next chunk's first point is appended, so any one-point chunk
            // sends no query.
            if (pointList.size > 1) {
                if ((index + 1) < chunks.size) {
                    pointList.add(chunks[index + 1].first())
                }
                // The first and last points become origin and destination, and the rest, in order,
                // become via points.
                pathPlaning(pointList.first(), pointList.last(), pointList.filter {
                    it != pointList.first() && it != pointList.last()
                })
            }
        }
        // Markers are placed now, before any route result comes back, because the queries run
        // asynchronously.
        setMarker()
    }

    /**
     * 设置起点/终点/途径点信息
     * */
    private fun setLatLngInfo(pointName: String, latLng: LatLng) {
        // If activity is null, the safe call yields null and the cast to FrameLayout throws, so
        // startPlan must have set it.
        val markerView = activity?.layoutInflater?.inflate(R.layout.item_marker_layout, null)
                as FrameLayout
        val tvMarker = markerView.findViewById<TextView>(R.id.tvMarker)
        tvMarker.text = pointName
        // Each call overwrites btMarker, so earlier marker bitmaps are no longer referenced here.
        btMarker = RbUtils.viewToBitmap(tvMarker, tvMarker.width, tvMarker.height)
        aMap?.addMarker(
            MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(btMarker))
        )
    }

    //设置标记
    private fun setMarker() {

        // With a single point, the start and end labels land on the same spot.
        AMapUtil.convertToLatLng(throughPoints[0]).apply {
            setLatLngInfo("起", this)
        }
        AMapUtil.convertToLatLng(throughPoints.last()).apply {
            setLatLngInfo("终", this)
        }
        //过滤出途经点，因为起点和终点都已标记了
        throughPoints.filter {
            it != throughPoints[0] && it != throughPoints.last()
        }.forEachIndexed { index, latLonPoint ->
            AMapUtil.convertToLatLng(latLonPoint).apply {
                // Waypoints are numbered from 1 in list order; five points give the labels 起, 终,
                // 1, 2 and 3.
                setLatLngInfo((index + 1).toString(), this)
            }
        }
    }

    /**
     * Builds the drive query for one segment and starts it; the route comes back later through
     * routeSearchListener, not from this call.
     */
    private fun pathPlaning(
        start: LatLonPoint,
        end: LatLonPoint,
        throughPointList: List<LatLonPoint>
    ) {

        //初始化DriveRouteQuery对象
        val fromAndTo = RouteSearch.FromAndTo(start, end)
        /**
         *  mode - 驾车算路策略 ，SINGLE_DEFAULT，系统默认；SINGLE_AVOID_CONGESTION，躲避拥堵；SINGLE_NO_FREEWAY，不走高速；SINGLE_SHORTEST，最短路；SINGLE_NO_EXPRESSWAYS，不走快速路
         *  passedByPoints - 途经点
         *  avoidpolygons - 避让区域
         *  avoidRoad - 避让道路
         * */
        val driveRouteQuery = RouteSearch.DriveRouteQuery(
        fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT, throughPointList, null, ""
        )

        driveRouteQuery.apply {
            //异步路径规划驾车模式查询
            routeSearch?.calculateDriveRouteAsyn(this)
        }
    }

    //路线规划监听
    private val routeSearchListener = object : RouteSearch.OnRouteSearchListener {
        // Called once per chunk query; only a success code with at least one path draws anything,
        // and failures are dropped without notice.
        override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
            if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                if (result?.paths != null) {
                    if (result.paths.size > 0) {
                        driveRouteResult = result
                        // Only the first path is drawn, with the polyline points of all its steps
                        // joined into one line in step order.
                        driveRouteResult?.paths?.get(0)?.apply {
                            val polylineOptions = PolylineOptions()
                            polylineOptions.color(Color.parseColor("#64AC5C"))
                            polylineOptions.width(20f)
                            steps.forEach { step ->
                                val polyline: List<LatLonPoint> = step.polyline
                                polyline.forEach {
                                    // 向线段的可画点串增加一个点
                                    polylineOptions.add(AMapUtil.convertToLatLng(it))
                                }
                            }
                            //添加轨迹线到路书
                            aMap?.addPolyline(polylineOptions)
                            // Runs after every segment, but always frames the first and last of
                            // all points, so the camera target is the same each time.
                            zoomToSpan()
                        }

                    }
                }
            }
        }

        // Only drive queries are sent, so these callbacks are left empty.
        override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {}
        override fun onBusRouteSearched(result: BusRouteResult, errorCode: Int) {}
        override fun onWalkRouteSearched(result: WalkRouteResult, errorCode: Int) {}
    }

    /**
     * 移动镜头到当前的视角。
     */
    private fun zoomToSpan() {
        val builder = LatLngBounds.builder()

        AMapUtil.convertToLatLng(throughPoints[0]).apply {
            builder.include(this)
        }
        AMapUtil.convertToLatLng(throughPoints.last()).apply {
            builder.include(this)
        }
        // BOUNDS_PADDING keeps the two end points that far inside the map edges.
        aMap?.animateCamera(
            CameraUpdateFactory.newLatLngBounds(
                builder.build(),
                MapConfig.BOUNDS_PADDING
            )
        )
    }
}
