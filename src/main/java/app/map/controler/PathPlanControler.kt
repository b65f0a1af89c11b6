/*
 * Plans a driving route through an ordered list of points on an AMap map, draws each returned
 * segment as a green polyline and labels the points with numbered markers. startPlan splits the
 * points into consecutive segments and sends one asynchronous drive query per segment. It also
 * places the markers right away. Each query's answer arrives in routeSearchListener, which draws
 * that segment, refits the camera and hides the loading indicator. onDestroyData drops the search
 * and result state that the plan built.
 */
package app.map.controler

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.FrameLayout
import android.widget.TextView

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
import com.jalverex.xiaoyaozj.base.BaseActivity

import app.constant.MapConfig
import app.map.AMapUtil
import app.utils.ToastUtils
import app.map.RbUtils

/**
 * 路线规划 Controler
 */
class PathPlanControler(
    private val activity: BaseActivity?
    , private val aMap: AMap?
    , private val throughPointList: ArrayList<LatLonPoint>
) {
    /**
     * Created anew on every startPlan call, so each call gets its own listener registration.
     */
    private var routeSearch: RouteSearch? = null
    /**
     * Overwritten by each successful callback, so it holds whichever segment result arrived last.
     */
    private var driveRouteResult: DriveRouteResult? = null
    /**
     * Holds only the most recently rendered marker bitmap, which is the one onDestroyData
     * recycles.
     */
    private var btMarker: Bitmap? = null
    private val planMarkerList = ArrayList<MarkerOptions>()

    /**
     * 标记地图
     */
    private fun setMarker() {
        // A single point starts no route query, so the loading indicator must be hidden here or it
        // would never be dismissed.
        if (throughPointList.size == 1) {
            setLatLngInfo("起", AMapUtil.convertToLatLng(throughPointList[0]))
            activity?.hideLoading()
            return
        }

        setLatLngInfo("起", AMapUtil.convertToLatLng(throughPointList[0]))
        setLatLngInfo("终", AMapUtil.convertToLatLng(throughPointList.last()))

        // Filtering compares by equality, so an inner point equal to the start or end gets no
        // numbered marker, and the remaining points are numbered from 1.
        val filterList = throughPointList.filter { latLonPoint ->
            latLonPoint != throughPointList[0] && latLonPoint != throughPointList.last()
        }
        /**
         * 打点
         */
        filterList.mapIndexed { index, latLonPoint ->
            setLatLngInfo(index.plus(1).toString(), AMapUtil.convertToLatLng(latLonPoint))
        }
    }

    /**
     * 地图缩放
     */
    private fun zoomToSpan() {
        val latLngBounds = LatLngBounds.builder()
        // Bounds cover every input point, not the drawn polyline, and this runs once per returned
        // segment.
        throughPointList.map { latLonPoint ->
            latLngBounds.include(AMapUtil.convertToLatLng(latLonPoint))
        }

        aMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), MapConfig.BOUNDS_PADDING))
    }

    fun startPlan() {

        // Removes markers and polylines from any earlier plan before drawing new ones.
        aMap?.clear()

        if (throughPointList.isNullOrEmpty()) {
            ToastUtils.instance.showShort("当天没有驾驶规划哦！")
            activity?.hideLoading()
            return
        }

        routeSearch = RouteSearch(activity)
        routeSearch?.setRouteSearchListener(routeSearchListener)
        activity?.showLoading("路径规划中...")

        // If RbUtils.chunk yields groups of five, 11 points become [0..4], [5..9] and [10].
        val chunkedLatLang = RbUtils.chunk(throughPointList, 5)

        /**
         * 每 5 个连续点为一条线，下一个 chunked list 的第一个点作为上一个 chunked list 的终点
         */
        chunkedLatLang.mapIndexed { index, item ->
            val chunkList = ArrayList<LatLonPoint>()
            chunkList.addAll(item)

            // A one-point chunk is skipped, but its point has already been appended as the end of
            // the previous chunk. In the 11-point example, [10] is skipped, yet segment [5..9]
            // ends at 10.
            if (chunkList.size > 1) {
                /**
                 * 添加链接点
                 */
                if (index.plus(1) < chunkedLatLang.size) {
                    // Appending the next chunk's first point makes consecutive segments share an
                    // endpoint, so the drawn lines join up.
                    chunkList.add(chunkedLatLang[index.plus(1)].first())
                }

                val fromPoint = chunkList[0]
                val toPoint = chunkList.last()

                // Only the inner points become waypoints. Any point equal to either endpoint is
                // also removed.
                val throughPoint = chunkList.filter { latLonPoint ->
                    !(latLonPoint == chunkList[0] || latLonPoint == chunkList.last())
                }

                pathPlaning(fromPoint, toPoint, throughPoint)
            }

        }

        // Markers are placed synchronously, before any route callback arrives.
        setMarker()
    }

    /**
     * 设置覆盖物图标和显示的内容
     */
    @SuppressLint("InflateParams")
    private fun setLatLngInfo(count: String, latLng: LatLng) {
        /**
         * 设置覆盖物图标和显示的内容
         */
        val bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.rb_create_point_map)
        // The null-safe call chain still ends in a cast, which throws if activity is null.
        val view =
            (activity?.layoutInflater?.inflate(R.layout.item_marker_layout, null) as FrameLayout)
        val tvMarker: TextView = view.findViewById(R.id.tvMarker)
        tvMarker.text = count

        // The resource descriptor is used only for its width and height, so every label bitmap
        // matches the default pin size.
        btMarker = RbUtils.viewToBitmap(
            tvMarker
            , bitmapDescriptor.width
            , bitmapDescriptor.height
        )

        /**
         * 设置marker
         */
        val markerOptions = MarkerOptions()
            .position(latLng).draggable(true)
            .icon(BitmapDescriptorFactory.fromBitmap(btMarker))
        planMarkerList.add(markerOptions)
        aMap?.addMarker(markerOptions)
    }

    /**
     * 路径规划
     * 起始点
     * 终点
     * 途经点
     */
    private fun pathPlaning(from: LatLonPoint, to: LatLonPoint, through: List<LatLonPoint>) {
        /**
         * 增加驾车起始点
         */
        val fromAndTo =
            RouteSearch.FromAndTo(from, to)
        /**
         * 计算驾车模式路径
         */
        val driveRouteQuery =
            RouteSearch.DriveRouteQuery(
                fromAndTo,
                RouteSearch.DRIVING_SINGLE_DEFAULT,
                through,
                null,  //避让区域设置
                ""
            )                                   //避让道路设置

        // Each call starts an independent query, and the results may return in any order.
        routeSearch?.calculateDriveRouteAsyn(driveRouteQuery)
    }

    private val routeSearchListener = object : RouteSearch.OnRouteSearchListener {
        override fun onBusRouteSearched(result: BusRouteResult, rCode: Int) {
        }

        override fun onRideRouteSearched(result: RideRouteResult?, rCode: Int) {
        }

        // Called once per segment query. Whichever callback arrives first hides the loading
        // indicator, even if other segments are still pending.
        override fun onDriveRouteSearched(result: DriveRouteResult?, rCode: Int) {
            when (rCode) {
                AMapException.CODE_AMAP_SUCCESS -> {
                    if (null != result) {
                        if (null != result.paths) {
                            if (result.paths.size > 0) {
                                driveRouteResult = result
                                // Only the first path is drawn. All of its step polylines are
                                // joined into one line.
                                driveRouteResult?.paths?.get(0)?.let { item ->
                                    val polyOptions = PolylineOptions()
                                    // The line is drawn 20 px wide in a fixed green.
                                    polyOptions.color(Color.parseColor("#64AC5C")).width(20f)
                                    for (step in item.steps) {
                                        for (latlonPoint in step.polyline) {
                                            polyOptions.add(AMapUtil.convertToLatLng(latlonPoint))
                                        }
                                    }

                                    aMap?.addPolyline(polyOptions)

                                    // Refits the camera to all input points after each segment is
                                    // drawn.
                                    zoomToSpan()

                                    activity?.hideLoading()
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
                else -> {
                    activity?.hideLoading()
                }
            }
        }

        // Bus, ride and walk callbacks are left empty because only drive queries are issued.
        override fun onWalkRouteSearched(result: WalkRouteResult, rCode: Int) {
        }
    }

    /**
     * 释放路线搜索、规划结果、标记图片和标记列表
     */
    fun onDestroyData() {
        routeSearch = null
        driveRouteResult = null
        // Frees the native pixels of the last marker bitmap. Markers already added to the map keep
        // their own descriptors.
        btMarker?.recycle()
        btMarker = null
        planMarkerList.clear()
    }

}
