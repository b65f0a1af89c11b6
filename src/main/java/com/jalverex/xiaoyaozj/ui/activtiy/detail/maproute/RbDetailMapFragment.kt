/*
 * Shows one day's driving route of an RbDetailActivity itinerary on an AMap map, with one tab per
 * day. When the fragment first becomes visible, setTabLayout builds tabs from the activity's
 * routeMap keys. Selecting a tab hands that day's items to drawRouteLines, which picks start, end
 * and through points from the "stay" items and calls searchRouteResult. That method places two
 * markers and starts an asynchronous drive query whose answer arrives in routeSearchListener,
 * which draws the route. onViewCreated must run before any search, since it creates mAMap and
 * mRouteSearch.
 */
package com.jalverex.xiaoyaozj.ui.activtiy.detail.maproute

import android.os.Bundle
import android.view.View

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.google.android.material.tabs.TabLayout
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.base.BaseFragment
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.data.route.RbBean
import com.jalverex.xiaoyaozj.extend.OnLazyClickListener
import com.jalverex.xiaoyaozj.ui.activtiy.detail.RbDetailActivity
import kotlinx.android.synthetic.main.fragment_rb_detail_map.*
import app.map.RouteOverlay
import app.map.AMapUtil
import app.utils.ToastUtils

class RbDetailMapFragment : BaseFragment(), OnLazyClickListener {

    private var fActivity: RbDetailActivity? = null

    private var allRbList: ArrayList<RbBean.DataBean.RbItemBean>? = null

    private var mAMap: AMap? = null

    private var mRouteSearch: RouteSearch? = null
    private var mDriveRouteResult: DriveRouteResult? = null

    private var startPoi: LatLonPoint? = null
    private var endPoi: LatLonPoint? = null
    /**
     * Shared state: drawRouteLines refills it for each day, then both the drive query and the
     * RouteOverlay read it.
     */
    private val throughPointList = ArrayList<LatLonPoint>()
    /**
     * Drive is the only route type searchRouteResult acts on; any other value sends no query.
     */
    private val ROUTE_TYPE_DRIVE = 2

    override fun layoutResId(): Int {
        return R.layout.fragment_rb_detail_map
    }

    companion object {
        fun newInstance() =
            RbDetailMapFragment()
    }


    private val routeSearchListener: RouteSearch.OnRouteSearchListener = object: RouteSearch.OnRouteSearchListener {
        override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
            (activity as RbDetailActivity).hideLoading()
            // clear removes every overlay, including the previous day's route and the two markers
            // searchRouteResult placed just before this query.
            mAMap?.clear() // 清理地图上的所有覆盖物
            if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                if (result != null && result.paths != null) {
                    if (result.paths.size > 0) {
                        mDriveRouteResult = result
                        mDriveRouteResult?.run {
                            paths?.let {
                                // Only the first path is drawn; any other paths in the result are
                                // ignored.
                                val drivePath = it[0]
                                if (drivePath != null) {
                                    // Start, target and through points are passed so the overlay
                                    // has the waypoints along with the path geometry.
                                    val drivingRouteOverlay = RouteOverlay(activity, mAMap, drivePath,
                                        mDriveRouteResult?.startPos,
                                        mDriveRouteResult?.targetPos, throughPointList
                                    )
                                    drivingRouteOverlay.setNodeIconVisibility(false) // 隐藏转弯渐变点
                                    drivingRouteOverlay.setColorfulLine(true) // 开启彩虹线
                                    drivingRouteOverlay.addToMap()
                                    drivingRouteOverlay.zoomToSpan()
                                    drivingRouteOverlay.showRouteInfo()
                                }
                            }
                        }
                    } else if (result.paths == null) {
                        ToastUtils.showToast(resources.getString(R.string.no_result))
                    }
                } else {
                    ToastUtils.showToast(resources.getString(R.string.no_result))
                }
            } else {
                ToastUtils.showToast(resources.getString(R.string.no_result))
            }
        }

        override fun onBusRouteSearched(result: BusRouteResult, errorCode: Int) {

        }

        override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {
        }

        override fun onWalkRouteSearched(result: WalkRouteResult, errorCode: Int) {
        }

    }

    private fun setTabLayout() {
        val keys = fActivity?.routeMap?.keys
        // Labels follow the keys' iteration order, so three keys give day1, day2 and day3; the key
        // itself goes in the tag so a selection can look up its items.
        keys?.forEachIndexed{ i, key ->
            val tab = rbDetailTabLayout.newTab()
            tab.text = "day${i + 1}"
            tab.tag = key
            // Passing false adds each tab unselected, so no selection happens before the listener
            // below exists.
            rbDetailTabLayout.addTab(tab, false)
        }
        rbDetailTabLayout?.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val key = tab?.tag?.toString()
                key?.let {
                    val newItems = ArrayList<RbBean.DataBean.RbItemBean>()
                    // getValue throws if the key is absent; the tags come from the same map's
                    // keys, so a lookup fails only if routeMap changed after the tabs were built.
                    val arrayList = fActivity?.routeMap!!.getValue(key)
                    // The day's items are copied into a new list before drawing, so drawRouteLines
                    // never works on the activity's own list.
                    newItems.addAll(arrayList)
                    drawRouteLines(newItems)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        });
        // Selected once the listener is there, so the first day's route is drawn.
        rbDetailTabLayout.getTabAt(0)?.select()
    }

    override fun onFirstVisible() {
        // Must be set before setTabLayout, which reads routeMap through it.
        fActivity = activity as RbDetailActivity
        setTabLayout()
    }


    override fun onLazyClick(v: View) {

    }

    override fun onDestroy() {
        super.onDestroy()
        allRbList?.clear()
    }

    override fun onPause() {
        super.onPause()
        // MapView needs each lifecycle call forwarded to it, or the map keeps rendering while
        // paused.
        rbDetailMapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        rbDetailMapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        rbDetailMapView.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The MapView must receive onCreate with the saved state before its map is read on the
        // next line.
        rbDetailMapView.onCreate(savedInstanceState) // 此方法必须重写
        if (mAMap == null) {
            // The AMap is fetched only once and kept for the fragment's lifetime.
            mAMap = rbDetailMapView.map
        }
        // The listener is attached here, so every drive result comes back through
        // routeSearchListener.
        mRouteSearch = RouteSearch(activity)
        mRouteSearch?.setRouteSearchListener(routeSearchListener)

    }


    /**
     * 开始搜索路径规划方案
     */
    private fun searchRouteResult(routeType: Int, mode: Int, mStartPoint: LatLonPoint?, mEndPoint: LatLonPoint?) {
        // A missing end point stops the search before any marker is placed or query is sent.
        if (mStartPoint == null) {
            ToastUtils.showToast("获取起点位置失败，请刷新后重试！")
            return
        }
        if (mEndPoint == null) {
            ToastUtils.showToast("获取终点位置失败，请刷新后重试！")
            return
        }

        mAMap?.addMarker(MarkerOptions().position(AMapUtil.convertToLatLng(mStartPoint)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_bar)))
        mAMap?.addMarker(MarkerOptions().position(AMapUtil.convertToLatLng(mEndPoint)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_bar)))

        val fromAndTo = RouteSearch.FromAndTo(mStartPoint, mEndPoint)

        if (routeType == ROUTE_TYPE_DRIVE) { // 驾车路径规划
            // Arguments are the from/to pair, the driving mode, the through points as waypoints,
            // no avoid areas and an empty avoid-road name.
            val query = RouteSearch.DriveRouteQuery(fromAndTo, mode, throughPointList, null, "")
            mRouteSearch?.calculateDriveRouteAsyn(query)

        }



    }

    private fun drawRouteLines(routeBean: ArrayList<RbBean.DataBean.RbItemBean>?) {
        routeBean?.let {
            // Only items whose type is "stay" take part in the route; items of every other type
            // are dropped.
            val map = it.groupBy { it.type }
            val dataList = map["stay"]

            // With no stays the method returns before touching the map, so the previously drawn
            // day stays visible.
            if (dataList.isNullOrEmpty()) return

            // Cleared first so through points from the previous day do not carry over.
            throughPointList.clear()
            // A single stay gets a route from AccessManager's lat and lng to that stay, with no
            // through points.
            if (dataList.size == 1) {
                startPoi = LatLonPoint(AccessManager.lat, AccessManager.lng)
                endPoi = LatLonPoint(dataList.first().lat, dataList.first().lng)
            } else if (dataList.size == 2) {
                startPoi = LatLonPoint(dataList[0].lat, dataList[0].lng)
                endPoi = LatLonPoint(dataList[1].lat, dataList[1].lng)
            } else {
                // The first and last stays start and end the route; those between are through points.
                startPoi = LatLonPoint(dataList[0].lat, dataList[0].lng)
                endPoi = LatLonPoint(dataList.last().lat, dataList.last().lng)
                // Example: stays A, B, C and D give start A and end D, and indices 1 and 2 add B
                // and C as through points.
                for (index in 1 until dataList.size - 1) {
                    throughPointList.add(LatLonPoint(dataList[index].lat, dataList[index].lng))
                }
            }
            searchRouteResult(ROUTE_TYPE_DRIVE, RouteSearch.DRIVING_SINGLE_DEFAULT, startPoi, endPoi)
        }
    }

    override fun onDestroyView() {
        // The map view is released while the fragment's view can still be found.
        rbDetailMapView?.onDestroy()
        super.onDestroyView()
    }


}
