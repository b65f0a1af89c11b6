/*
 * Plans a driving route through an ordered list of road-book stops on an AMap map and posts the
 * stops back to the creating activity. pathPlaning copies the stops into a working list, pairs
 * each stop with the next one, starts requestRoutes, and then at once draws the stop markers and
 * fits the camera. requestRoutes runs later: it asks for each leg in order, draws its polyline and
 * inserts a drive item after the leg's start. routeSearch is nulled by reset, which stops any
 * pending result from being posted.
 */
package app.map.controler

import android.graphics.Bitmap
import android.graphics.Color
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.RouteSearch
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailDataBean
import com.jalverex.xiaoyaozj.ui.activtiy.rbcreat.CreateJalveNorActivity
import app.constant.MapConfig
import app.map.RbUtils
import app.map.AMapUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RoutePathPlanner(
    private val activity: BaseActivity?,
    private val aMap: AMap?
) {
    /**
     * Created per plan and nulled by reset; non-null here also means the current plan's results
     * may still be posted.
     */
    private var routeSearch: RouteSearch? = null
    /**
     * getAllPlanMarker returns this same list, so callers see markers added later; null entries
     * are kept when aMap is null.
     */
    private val planMarkerList = arrayListOf<Marker?>()
    /**
     * Holds only stops whose attribute.location is set, so it can be shorter than
     * throughPointList.
     */
    private val stayLatLonPointList = arrayListOf<LatLonPoint>()
    /**
     * Working copy that requestRoutes grows by inserting a drive item after each leg's start stop.
     */
    private var throughPointList = arrayListOf<RbDetailDataBean>()
    /**
     * Overwritten by each addTextMarker call, so it holds only the bitmap of the last marker
     * drawn.
     */
    private var markerBitmap: Bitmap? = null
    private var isZoomPan = true

    private fun addStayMarkers() {
        // The first point gets "起" and the last gets "终". The points between are numbered from 1:
        // for A, B, C, D, B is "1" and C is "2". A middle point equal to either end is filtered
        // out and gets no number.
        stayLatLonPointList.takeIf { it.isNotEmpty() }?.run {
            addTextMarker("起", AMapUtil.convertToLatLng(this[0]))
            addTextMarker("终", AMapUtil.convertToLatLng(this.last()))
            filter { it != this[0] && it != this.last() }
                .forEachIndexed { index, latLonPoint ->
                    addTextMarker((index + 1).toString(), AMapUtil.convertToLatLng(latLonPoint))

                }
        }
    }

    fun reset() {
        this.routeSearch = null
        // Removes only this class's references; markers already placed on aMap stay until the map
        // is cleared.
        this.markerBitmap?.recycle()
        this.markerBitmap = null
        throughPointList.clear()
        planMarkerList.clear()
        MapConfig.polylines.clear()
    }

    fun getAllPlanMarker(): ArrayList<Marker?> = planMarkerList

    /**
     * 负责规划的方法
     * @param isClearMap 是否需要清地图
     */
    fun pathPlaning(
        startPoint: RbDetailDataBean?,
        throughPointList: ArrayList<RbDetailDataBean>,
        isClearMap: Boolean = true,
        isZoomPan: Boolean = true
    ) {
        this.isZoomPan = isZoomPan
        // The caller's list is copied, so inserting drive items later does not change it.
        this.throughPointList.clear()
        this.throughPointList.addAll(throughPointList)
        stayLatLonPointList.clear()
        if (isClearMap)
            aMap?.clear()

        // With no stop, or one, there is no leg to plan: the stops are saved as they are.
        if (this.throughPointList.isEmpty()) {
            (activity as CreateJalveNorActivity).postRoadBookWhenEventChanged(this.throughPointList)
            activity?.hideLoading()
            return
        }
        this.routeSearch = RouteSearch(activity)
        // The map markers come from attribute.location, while requestRoutes uses each bean's own
        // lat and lng.
        this.throughPointList.forEach {
            it.attribute?.location?.run {
                stayLatLonPointList.add(LatLonPoint(lat!!, lng!!))
            }
        }

        // A single stop gets only the start marker, if it has a location, and no route request.
        if (this.throughPointList.size == 1) {
            stayLatLonPointList.firstOrNull()?.let { addTextMarker("起", AMapUtil.convertToLatLng(it)) }
            (activity as CreateJalveNorActivity).postRoadBookWhenEventChanged(this.throughPointList)
            activity?.hideLoading()
            return
        } else {
            activity?.showLoading("路径规划中...")
        }

        // Pairs consecutive stops: A, B, C gives [A, B] and [B, C], so n stops give n - 1 legs.
        val stayPointList = arrayListOf<ArrayList<RbDetailDataBean>>()

        //两两组装起点与终点
        this.throughPointList.forEachIndexed { index, rbDetailDataBean ->
            if (index < this.throughPointList.size - 1)
                stayPointList.add(arrayListOf(rbDetailDataBean, this.throughPointList[index + 1]))
        }

        // requestRoutes returns as soon as its coroutine is launched, so the markers and zoom come
        // before any polyline.
        requestRoutes(startPoint, stayPointList)
        addStayMarkers()
        zoomToSpan(stayLatLonPointList)
    }

    /**
     * The resource icon is used only for its width and height; the label TextView is drawn into a
     * bitmap of that size. The label is also stored as the marker's object.
     */
    private fun addTextMarker(num: String, latLon: LatLng) {
        val iconBitmap = BitmapDescriptorFactory.fromResource(
            R.drawable.rb_create_point_map
        )
        val bitmapView = activity?.layoutInflater?.inflate(R.layout.item_marker_layout, null)
        val tvNum = (bitmapView as FrameLayout).findViewById<TextView>(R.id.tvMarker)
        tvNum.text = num
        markerBitmap = RbUtils.viewToBitmap(
            tvNum,
            iconBitmap.width,
            iconBitmap.height
        )

        val markerOption = MarkerOptions()
            .position(latLon).draggable(true)
            .icon(
                BitmapDescriptorFactory.fromBitmap(
                    markerBitmap
                )
            )
        val marker = aMap?.addMarker(markerOption)
        marker?.apply {
            setObject(num)
        }
        planMarkerList.add(marker)
    }


    private fun requestRoutes(
        startPoint: RbDetailDataBean?,
        stayPointList: ArrayList<ArrayList<RbDetailDataBean>>
    ) {
        activity?.lifecycleScope?.launch(Dispatchers.Main) {
            try {
                // Legs run one after another on the main dispatcher, and each blocking search runs
                // on IO. A leg that returns no path adds nothing, and the loop goes on to the next
                // leg.
                stayPointList.forEach { points ->
                    val start = points[0]
                    val end = points[1]
                    val fromAndTo = RouteSearch.FromAndTo(
                        LatLonPoint(start.lat, start.lng),
                        LatLonPoint(end.lat, end.lng)
                    )
                    val query = RouteSearch.DriveRouteQuery(
                        fromAndTo,
                        RouteSearch.DRIVING_SINGLE_DEFAULT,
                        null,
                        null,
                        ""
                    )
                    var poly: PolylineOptions? = null

                    withContext(Dispatchers.IO) {
                        routeSearch?.calculateDriveRoute(query)?.run {
                            if (this != null && !paths.isNullOrEmpty() && routeSearch != null) {
                                // Only the first path is used. Its steps' points are joined into a
                                // single polyline, and their distances and durations are summed
                                // for the drive item.
                                val driverPath = paths[0]
                                poly = PolylineOptions()
                                poly?.color(Color.parseColor("#64AC5C"))
                                poly?.width(20f)
                                var dis = 0f
                                var dur = 0f
                                driverPath.steps.forEach {
                                    it.polyline.forEach { latPoint ->
                                        poly?.add(AMapUtil.convertToLatLng(latPoint))
                                    }
                                    dur += it.duration
                                    dis += it.distance
                                }
                                aMap?.addPolyline(poly)?.apply {
                                    MapConfig.polylines.add(this)
                                }
                                val createDriveRoute = RbUtils.createDriveRoute(
                                    throughPointList,
                                    start,
                                    end,
                                    dis,
                                    dur
                                )
                                // 驾车路段插入到起点之后
                                throughPointList.add(
                                    throughPointList.indexOf(start) + 1,
                                    createDriveRoute
                                )
                            }
                        }
                    }

                    // The stops are posted only when end is the last element, which is true only
                    // for the final leg (C at index 4 of 5 above). The check is skipped if reset
                    // has run.
                    if (throughPointList.indexOf(end) == throughPointList.size - 1 && routeSearch != null
                    ) {
                        (activity as CreateJalveNorActivity).apply {
                            postRoadBookWhenEventChanged(throughPointList)
                            hideLoading()
                        }
                    }
                }
            } catch (e: AMapException) {
                e.printStackTrace()
                // The stops are still posted, with the legs found before the failure.
                if (routeSearch != null) (activity as CreateJalveNorActivity).apply {
                    postRoadBookWhenEventChanged(throughPointList)
                    hideLoading()
                }
            }
        }
    }

    /**
     * 缩放地图，使其可以展示到所有点
     */
    private fun zoomToSpan(pointList: ArrayList<LatLonPoint>) {
        // The camera is fitted to every point with a location, with MapConfig.BOUNDS_PADDING
        // around them, unless the caller passed isZoomPan false.
        if (isZoomPan) {
            val boundsBuilder = LatLngBounds.builder()
            pointList.forEach {
                boundsBuilder.include(AMapUtil.convertToLatLng(it))
            }
            aMap?.animateCamera(
                CameraUpdateFactory.newLatLngBounds(
                    boundsBuilder.build(),
                    MapConfig.BOUNDS_PADDING
                )
            )
        }
    }
}
