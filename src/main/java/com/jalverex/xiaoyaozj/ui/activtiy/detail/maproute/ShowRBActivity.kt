/*
 * Shows a route book as a map: stay points in order, the planned roads between them, the user's
 * position, and one selected target stop ahead of or behind the user that can be handed to
 * turn-by-turn navigation. init reads the id from the intent, and getDetail loads the stops into
 * allStayPoi and throughPoints, two lists kept in the same order so one index addresses both. It
 * then plans the whole chain, starts location and loads arrival signs. Each callback (route
 * segments, a target route, a location fix, signs) ends in updatePreNextStateAndDrawMap, which
 * clamps targetPositionIndexExtra and calls drawMap to clear and redraw everything. Geofences
 * added before navigation mark stops as arrived and report them through stayPointSign.
 */
package com.jalverex.xiaoyaozj.ui.activtiy.detail.maproute

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.util.putAll
import com.amap.api.fence.GeoFence
import com.amap.api.location.AMapLocation
import com.amap.api.location.DPoint
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Poi
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DriveRouteResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailBean
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailDataBean
import com.jalverex.xiaoyaozj.data.route.detail.StayPointSignBean
import com.jalverex.xiaoyaozj.data.route.detail.StayPointSignResultBean
import com.jalverex.xiaoyaozj.extend.OnLazyClickListener
import app.constant.MapConfig
import com.jalverex.xiaoyaozj.ui.activtiy.detail.RbDetailPresenter
import app.ui.detail.RbDetailContract
import com.jalverex.xiaoyaozj.utils.GeoFenceClientUtil
import app.map.controler.PathPlanner
import com.gyf.immersionbar.ImmersionBar
import app.map.LocationUtil
import app.map.RbUtils
import app.map.AMapUtil
import app.navi.RouteNavigator
import app.utils.MapHelper
import app.utils.ScreenUtils2
import app.utils.BarUtils
import app.utils.PhoneUtils
import java.text.DecimalFormat
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min

class ShowRBActivity : BaseActivity(), OnLazyClickListener, RbDetailContract.View {
    /**
     * Set when navigation is launched from tv_go, so onResume can tell a return from navigation
     * apart from an ordinary resume.
     */
    private var toNavigationGo = false
    private var jalveNorId: String? = null
    private var presenter: RbDetailContract.Presenter? = null
    private var btMarker: Bitmap? = null
    private var mAMap: AMap? = null
    private lateinit var mPathPlanner: PathPlanner

    /**
     * Index in throughPoints of the stop nearest the last location fix, as chosen by
     * locationCallBack; every target index is this value plus targetPositionIndexExtra.
     */
    private var curPositionIndex = 0

    /**
     * 地理围栏管理helper
     */
    private val geoFenceClient: GeoFenceClientUtil by lazy {
        // Fence events are matched to a stay point by exact equality of the fence centre with the
        // stop's lat and lng. A missing fence leaves lng null, which matches no stop. A matched
        // stop is marked arrived in memory and reported through stayPointSign; the map is not
        // redrawn here.
        GeoFenceClientUtil(this, { context, intent ->
            val bundle = intent.extras
            val status = bundle?.getInt("event")
            val customId = bundle?.getString("customId")
            val fence: GeoFence? = bundle?.getParcelable("fence")
            val lat = fence?.center?.latitude ?: 0.0
            val lng = fence?.center?.longitude
            val findOne = allStayPoi.firstOrNull { it.lat == lat && it.lng == lng }
            if (findOne != null) {
                findOne.arrived = true
                stayPointSign(findOne)
            }
        })
    }
    private var targetLatLonPoint: LatLonPoint? = null
    private var locationLatitude: Double? = null
    private var locationLongitude: Double? = null
    private var locationPoiName: String? = null
    /**
     * 路线规划目标点和当前位置点
     */
    private var naviPlanDriveRoute = HashMap<String, ArrayList<DriveRouteResult>>()
    /**
     * 途经点之间的路线规划
     */
    private var perPlanLatLngs = SparseArray<ArrayList<LatLng>>()
    /**
     * 经过的点
     */
    private val throughPoints = ArrayList<LatLonPoint>()
    /**
     * Plans a route from the current position to the target stop. Results are cached under
     * "from-to", built from the LatLonPoint strings of the query, and drawMap looks them up with a
     * key built the same way from pointA and pointB. A stored result is reused only when those
     * strings match.
     */
    private val targetPathPlan: PathPlanner by lazy {
        PathPlanner(this, { per, driveRouteResults ->
            val key = "${driveRouteResults[0].driveQuery.fromAndTo.from}-${driveRouteResults[0].driveQuery.fromAndTo.to}"
            naviPlanDriveRoute.put(key, driveRouteResults)
            updatePreNextStateAndDrawMap()
        })
    }
    /**
     * 相对当前定位点的目标点：
     * -1 上一个点  1 下一个点
     */
    private var targetPositionIndexExtra = 1
    /**
     * Each fix updates the stored position and name, recomputes curPositionIndex, and redraws.
     */
    private val locationCallBack = object : LocationUtil.ResultCallback {
        override fun onSuccess(location: AMapLocation?) {
            locationLatitude = location?.latitude
            locationLongitude = location?.longitude
            // The name falls back from the POI name to the street, then to an empty string; it is
            // only used as the start name for navigation.
            locationPoiName = if (location?.poiName != null) {
                location.poiName
            } else if (location?.street != null) {
                location.street
            } else {
                ""
            }
            // A missing coordinate becomes 0.0 here for distance purposes only; drawing still
            // checks the nullable fields.
            val latLng = LatLng(locationLatitude ?: 0.0, locationLongitude ?: 0.0)
            var min = Float.MAX_VALUE
            var index = 0
            // Walks the stay points in order while the distance keeps shrinking, and stops at the
            // first increase. Distances 5, 3, 4 leave index at 2 at the break, so curPositionIndex
            // becomes 1. If every distance shrinks, the last point is the current one.
            for (item in throughPoints) {
                val dis = AMapUtils.calculateLineDistance(
                    latLng,
                    LatLng(item.latitude, item.longitude)
                )
                if (dis < min) {
                    min = dis
                    curPositionIndex = index
                    index++
                } else {
                    curPositionIndex = index.minus(1)
                    break
                }
            }
            // After navigation, the offset is recomputed so the same stop stays the target
            // relative to the new current stop. Target index 4 with current 2 gives offset 2. A
            // target now behind the current stop gives a negative value, and the old offset is
            // kept.
            targetLatLonPoint?.let {
                var indexTarget = throughPoints.indexOf(it).minus(curPositionIndex)
                if (indexTarget >= 0) {
                    targetPositionIndexExtra = indexTarget
                }
            }
            updatePreNextStateAndDrawMap()
        }

        override fun onFailure() {
        }

    }

    /**
     * Same order and length as throughPoints, so allStayPoi[i] describes throughPoints[i].
     */
    private var allStayPoi: List<RbDetailDataBean> = mutableListOf()
    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.toolbarBackIv -> {
                finish()
            }
            R.id.iv_startLocation -> {
                //重新定位
                LocationUtil.getInstance().startLocation(this, false, locationCallBack)
            }
            // Does nothing until the stops have loaded.
            R.id.tv_go -> {
                if (throughPoints.size < 1)
                    return
                // Remembered so locationCallBack can keep this stop as the target once the user
                // returns from navigation.
                targetLatLonPoint = throughPoints[curPositionIndex + targetPositionIndexExtra]
                val rbDetailDataBean = allStayPoi[curPositionIndex + targetPositionIndexExtra]
                // Missing coordinates are sent to navigation as 0.0.
                val from =
                    Poi(locationPoiName, LatLng(locationLatitude ?: 0.0, locationLongitude ?: 0.0), "")
                val to = Poi(rbDetailDataBean.title, LatLng(rbDetailDataBean.lat, rbDetailDataBean.lng), "")
                toNavigationGo = true
                RouteNavigator(this, from, to).launch()

                // Fences cover every stop between the current stop and the target, inclusive and
                // in either direction. Current 2 with offset -2 gives stops 0 to 2. Stops already
                // marked arrived are skipped.
                val begin = min(curPositionIndex, curPositionIndex + targetPositionIndexExtra)
                val end = max(curPositionIndex, curPositionIndex + targetPositionIndexExtra)
                for (index in begin..end) {
                    val rbDetailDataBean = allStayPoi[index]
                    if (!rbDetailDataBean.arrived) {
                        geoFenceClient.addGeoFence(
                            DPoint(rbDetailDataBean.lat, rbDetailDataBean.lng),
                            1000f,
                            GeoFenceClientUtil.fenceIdNaviTarget
                        )
                    }
                }
            }
            // No bounds check here; updatePreNextStateAndDrawMap clamps the offset back onto the
            // list.
            R.id.tv_next -> {
                targetPositionIndexExtra++
                updatePreNextStateAndDrawMap()
            }
            R.id.tv_pre -> {
                targetPositionIndexExtra--
                updatePreNextStateAndDrawMap()
            }
            else -> {}
        }
    }

    override fun context(): RxAppCompatActivity {
        return this
    }

    override fun logic() {
    }

    override fun resLayout(): Int {
        return R.layout.activity_show_r_b
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The MapView lifecycle calls (onCreate, onResume, onPause, onSaveInstanceState,
        // onDestroy) are forwarded from the activity's own, as the AMap MapView expects.
        findViewById<MapView>(R.id.rbDetailMapView).onCreate(savedInstanceState)
        if (mAMap == null) {
            mAMap = (findViewById<MapView>(R.id.rbDetailMapView)).map
        }
        // Non-null is asserted here because the map was just taken from the MapView above.
        MapHelper.init(application, mAMap!!)
        mAMap?.uiSettings?.isCompassEnabled = false
        mAMap?.uiSettings?.isZoomControlsEnabled = false
        ImmersionBar.with(this).apply {
            fitsSystemWindows(true)
            statusBarColor(R.color.color_00BE88)
            navigationBarColor(R.color.color_00BE88)
        }.init()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.rbDetailMapView)?.onDestroy()
        // mPathPlanner is assigned only after the detail loads, so it may still be uninitialised
        // here.
        if (::mPathPlanner.isInitialized) {
            mPathPlanner.reset()
        }
        // Touching targetPathPlan here creates it if it was never used, since it is lazy;
        // geoFenceClient is lazy in the same way.
        targetPathPlan.reset()
        geoFenceClient.onDestroy()
        // btMarker holds only the most recently rendered marker bitmap.
        btMarker?.recycle()
        btMarker = null
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.rbDetailMapView).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.rbDetailMapView).onResume()
        // On return from navigation the fences are dropped and a fresh fix is taken, which
        // recomputes the current stop and redraws through locationCallBack.
        if (toNavigationGo) {
            geoFenceClient.removeGeoFence()
            toNavigationGo = false
            LocationUtil.getInstance().startLocation(this, false, locationCallBack)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.rbDetailMapView).onSaveInstanceState(outState)
    }

    /**
     * 绘制当前定位点
     */
    private fun drawLocation() {
        // Draws only when both coordinates are known.
        locationLatitude?.let { la ->
            locationLongitude?.let { lo ->
                mAMap?.addMarker(
                    MarkerOptions()
                        .position(LatLng(la, lo))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point))
                )
            }
        }
    }

    /**
     * Rebuilds the whole map from state on every call, because of mAMap.clear(), so callers never
     * add to what is already drawn.
     */
    private fun drawMap() {
        mAMap?.clear()
        // Grey segments come from the whole-chain plan in perPlanLatLngs. Start and end flags are
        // drawn only once a location is known and the user is not already at that end.
        if (throughPoints.size > 1) {
            for (j in 0 until perPlanLatLngs.size()) {
                val polylineOptions = PolylineOptions()
                polylineOptions.width(20f)
                polylineOptions.color(Color.parseColor("#B3C2BE"))
                polylineOptions.addAll(perPlanLatLngs.valueAt(j))
                mAMap?.addPolyline(polylineOptions)
            }
            locationLatitude?.let { la ->
                locationLongitude?.let { lo ->
                    //结束点图标绘制
                    if (curPositionIndex != allStayPoi.size - 1) {
                        mAMap?.addMarker(
                            MarkerOptions().anchor(0.5f, 1.0f).position(
                                LatLng(
                                    throughPoints.last().latitude,
                                    throughPoints.last().longitude
                                )
                            ).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_end))
                        )
                    }
                    if (curPositionIndex != 0) {
                        mAMap?.addMarker(
                            MarkerOptions().anchor(0.5f, 1.0f).position(
                                LatLng(
                                    throughPoints[0].latitude,
                                    throughPoints[0].longitude
                                )
                            ).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_start))
                        )
                    }
                }
            }
        }
        // With a known position and stops, shows the route from the user to the target stop. A
        // cached route is drawn and framed. Otherwise a plan is requested, whose callback redraws,
        // and meanwhile the map shows the position and fits all stops.
        locationLatitude?.takeIf { throughPoints.isNotEmpty() }?.let { la ->
            locationLongitude?.let { lo ->
                //如果有定位终点 -- 显示区域：当前点 +- 下一个点 +- 终点
                val pointA = LatLonPoint(la, lo)
                val pointB = throughPoints[curPositionIndex + targetPositionIndexExtra]
                val key = "${pointA}-${pointB}"
                val routeLists = naviPlanDriveRoute[key]
                if (routeLists != null) {
                    drawNavi(routeLists)
                    val boundsBuilder = LatLngBounds.Builder()
                    // For a negative offset this range is empty. Current 3 with offset -1 gives
                    // 3..2, so the frame comes from the first stop and the neighbours added below.
                    for (index in curPositionIndex..curPositionIndex + targetPositionIndexExtra) {
                        boundsBuilder.include(
                            AMapUtil.convertToLatLng(throughPoints[index])
                        )
                    }
                    // Adds the far end in the direction of travel: the last stop when looking
                    // ahead, the first stop otherwise.
                    if (targetPositionIndexExtra > 0) {
                        boundsBuilder.include(
                            AMapUtil.convertToLatLng(throughPoints.last())
                        )
                    } else {
                        boundsBuilder.include(
                            AMapUtil.convertToLatLng(throughPoints.first())
                        )
                    }
                    // Adds one stop on each side beyond the current and target stops when such
                    // stops exist, so the frame shows a little context.
                    if (curPositionIndex >= 1) {
                        boundsBuilder.include(
                            AMapUtil.convertToLatLng(throughPoints[curPositionIndex - 1])
                        )
                    }
                    if (curPositionIndex + targetPositionIndexExtra < throughPoints.size - 1) {
                        boundsBuilder.include(
                            AMapUtil.convertToLatLng(throughPoints[curPositionIndex + targetPositionIndexExtra + 1])
                        )
                    }
                    // Padding in order left, right, top, bottom: 40dp, 40dp, 80dp, and a bottom
                    // value that grows with screen height plus 46dp.
                    mAMap?.animateCamera(
                        CameraUpdateFactory.newLatLngBoundsRect(
                            boundsBuilder.build(),
                            ScreenUtils2.dp2px(this, 40f),
                            ScreenUtils2.dp2px(this, 40f),
                            ScreenUtils2.dp2px(this, 40f) + ScreenUtils2.dp2px(this, 40f),
                            (ScreenUtils2.getScreenHeight(this) / 3.74).toInt() + ScreenUtils2.dp2px(
                                this,
                                40f
                            ) + ScreenUtils2.dp2px(this, 6f)
                        )
                    )
                } else {
                    targetPathPlan.planRoutes(
                        arrayListOf(
                            pointA,
                            pointB
                        )
                    )
                    drawLocation()
                    zoomToSpan()
                }
            }
        } ?: run {
            zoomToSpan()
        }
        when (throughPoints.size) {
            0 -> Unit
            1 -> {
                // With a single stop, only its start flag is drawn, and only when curPositionIndex
                // is not 0.
                locationLatitude?.let { la ->
                    locationLongitude?.let { lo ->
                        if (curPositionIndex != 0) {
                            //起点
                            mAMap?.addMarker(
                                MarkerOptions().anchor(0.5f, 1.0f).position(
                                    LatLng(
                                        throughPoints[0].latitude,
                                        throughPoints[0].longitude
                                    )
                                ).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_start))
                            )
                        }
                    }
                }
            }
            else -> {
                try {
                    //途经点
                    val list: MutableList<LatLonPoint> = mutableListOf()
                    // Points equal to the first or last stop are skipped, so list holds the
                    // interior stops and list[i] lines up with allStayPoi[i + 1] as long as no
                    // interior stop repeats an end coordinate.
                    for (point in throughPoints) {
                        if (point == throughPoints[0]) {
                            continue
                        }
                        if (point == throughPoints.last()) {
                            continue
                        }
                        list.add(point)
                    }
                    // Interior stops get numbered markers, except the current stop and the target,
                    // which are skipped here.
                    for (index in 0 until list.size) {
                        if (index + 1 == curPositionIndex + targetPositionIndexExtra) {
                            continue
                        }
                        if (index + 1 == curPositionIndex) {
                            continue
                        }
                        val title = allStayPoi[index + 1].title
                        val latLng = AMapUtil.convertToLatLng(list[index])
                        setLatLngInfo(index + 1, title ?: "", latLng)
                    }
                    // The target is drawn last with its own marker style. Its list slot is one
                    // less than its stay index because the first stop was removed.
                    if (targetPositionIndexExtra != 0) {
                        val title = allStayPoi[curPositionIndex + targetPositionIndexExtra].title
                        val latLng =
                            AMapUtil.convertToLatLng(list[curPositionIndex + targetPositionIndexExtra - 1])
                        setLatLngInfo(
                            curPositionIndex + targetPositionIndexExtra,
                            title ?: "",
                            latLng
                        )
                    }
                } catch (e: Exception) {
                    // An exception in marker drawing is only logged, so the rest of the map stays
                    // drawn.
                    e.printStackTrace()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun getDetail() {
        // Nothing loads when the intent carried no id or no presenter has been set.
        jalveNorId?.let { id ->
            presenter?.loadRbDetail(id, object : RbDetailContract.RbDetailResponseListener<RbDetailBean> {
                override fun onSuccess(data: RbDetailBean) {
                    val datas = data.data
                    if (datas.isNullOrEmpty()) {
                        return
                    }
                    val first = datas.first()
                    // The first entry's data field is a JSON string holding the stop list, and it
                    // is parsed with Gson.
                    val rbDetailDatas = first?.data as String
                    val all = Gson().fromJson<List<RbDetailDataBean>>(
                        rbDetailDatas,
                        object : TypeToken<List<RbDetailDataBean>>() {}.type
                    )
                    // A null result from the filter becomes an empty list, which leaves
                    // throughPoints empty below.
                    allStayPoi = RbUtils.filterStayPois(all) ?: ArrayList()
                    val latLonPoints = ArrayList<LatLonPoint>()
                    for (rbDetailDataBean in allStayPoi) {
                        latLonPoints.add(LatLonPoint(rbDetailDataBean.lat, rbDetailDataBean.lng))
                    }
                    // Appended, not replaced; throughPoints is filled only here.
                    throughPoints.addAll(latLonPoints)
                    //路线规划
                    mPathPlanner = PathPlanner(this@ShowRBActivity, { per, driveRouteResult ->
                        perPlanLatLngs.putAll(per)
                        updatePreNextStateAndDrawMap()
                    })
                    // Planning, location and sign loading are all started here one after another,
                    // and whichever callback returns first triggers a redraw.
                    mPathPlanner.planRoutes(latLonPoints)
                    //定位
                    LocationUtil.getInstance().startLocation(
                        this@ShowRBActivity, false, locationCallBack
                    )
                    getStayPointSign(jalveNorId ?: "")
                }

                override fun onFailure() {
                }

            })
        }
    }

    /**
     * Keeps the target offset inside the list, updates the pre/next button states and the target
     * title, then redraws.
     */
    private fun updatePreNextStateAndDrawMap() {
        when {
            // With zero or one stop there is nowhere to step to: the offset is reset to 0 and both
            // buttons are deselected.
            throughPoints.size == 0 || throughPoints.size == 1 -> {
                targetPositionIndexExtra = 0
                findViewById<TextView>(R.id.tv_next).isSelected = false
                findViewById<TextView>(R.id.tv_pre).isSelected = false
                drawMap()
                if (throughPoints.size == 0) {
                    findViewById<TextView>(R.id.tv_target).text = "无"
                } else if (throughPoints.size == 1) {
                    findViewById<TextView>(R.id.tv_target).text = allStayPoi.first().title
                }
                return
            }
            // Offsets past either end are clamped. With 5 points, current 3 and offset 3, the
            // target 6 exceeds 4, so the offset becomes 1. The map is redrawn for the clamped
            // target, as the current point may have moved, and the title below uses it.
            curPositionIndex + targetPositionIndexExtra > throughPoints.size - 1 -> {
                targetPositionIndexExtra = throughPoints.size - 1 - curPositionIndex
                drawMap()
            }
            curPositionIndex + targetPositionIndexExtra < 0 -> {
                targetPositionIndexExtra = -curPositionIndex
                drawMap()
            }
            // At the last stop only next is deselected, and at the first stop only pre; the other
            // button's state is left as it was.
            curPositionIndex + targetPositionIndexExtra == throughPoints.size - 1 -> {
                findViewById<TextView>(R.id.tv_next).isSelected = false
                drawMap()
            }
            curPositionIndex + targetPositionIndexExtra == 0 -> {
                findViewById<TextView>(R.id.tv_pre).isSelected = false
                drawMap()
            }
            else -> {
                findViewById<TextView>(R.id.tv_next).isSelected = true
                findViewById<TextView>(R.id.tv_pre).isSelected = true
                drawMap()
            }
        }
        // A non-zero offset prefixes its size. Offset -2 with title T shows "2.T", and offset 0
        // shows only T.
        val absTarget = abs(targetPositionIndexExtra)
        findViewById<TextView>(R.id.tv_target).text =
            "${if (absTarget > 0) "${absTarget}." else ""}${allStayPoi[curPositionIndex + targetPositionIndexExtra].title}"
    }

    /**
     * Fits every stop plus the known position into view with the shared padding.
     */
    private fun zoomToSpan() {
        val boundsBuilder = LatLngBounds.builder()
        for (point in throughPoints) {
            boundsBuilder.include(AMapUtil.convertToLatLng(point))
        }
        locationLatitude?.let { la ->
            locationLongitude?.let { lo ->
                boundsBuilder.include(LatLng(la, lo))
            }
        }
        mAMap?.animateCamera(
            CameraUpdateFactory.newLatLngBounds(
                boundsBuilder.build(),
                MapConfig.BOUNDS_PADDING
            )
        )
    }

    override fun init() {
        findViewById<View>(R.id.rbdBar).setBackgroundColor(Color.parseColor("#00BE88"))
        // The constructed presenter is not kept here; the field is assigned through setPresenter.
        RbDetailPresenter(this)
        findViewById<ImageView>(R.id.toolbarBackIv).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pre).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_go).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_startLocation).setOnClickListener(this)
        findViewById<TextView>(R.id.toolbarTitleTv).text = "路书导航"
        findViewById<TextView>(R.id.toolbarTitleTv).setTextColor(Color.WHITE)
        findViewById<ImageView>(R.id.toolbarBackIv).setImageResource(R.drawable.ic_back_white)
        findViewById<ImageView>(R.id.toolbarBackIv).scaleX = 1.5f
        findViewById<ImageView>(R.id.toolbarBackIv).scaleY = 1.5f
        findViewById<View>(R.id.mineCenterLine).visibility = View.GONE
        // getDetail needs this id, so it must be read before the call below.
        jalveNorId = intent.getStringExtra("INTENT_ROAD_BOOK_ID")
        BarUtils.setStatusBarLightMode(window, false)
        getDetail()
        findViewById<TextView>(R.id.tv_pre).isSelected = true
        findViewById<TextView>(R.id.tv_next).isSelected = false
    }

    fun getStayPointSign(rb_id: String) {
        presenter?.loadStayPointSign(rb_id, AccessManager.userId,
            object : RbDetailContract.RbDetailResponseListener<StayPointSignBean> {
                override fun onSuccess(data: StayPointSignBean) {
                    // Only signs from the current user count. Each sign's xy, in "lng,lat" form,
                    // is compared as text against every stop, and the first stop it matches is
                    // marked arrived.
                    val leastSign = data.data.filter { it.user_id == AccessManager.userId }
                    leastSign.forEach { item ->
                        val xy = item.xy
                        //判断经纬度判断 地点
                        for (item2 in allStayPoi) {
                            // The match depends on the Double string form, so a coordinate stored
                            // with other digits does not match.
                            if (xy == "${item2.lng},${item2.lat}") {
                                item2.arrived = true
                                break
                            }
                        }
                    }
                    // Redraws only when at least one of the user's signs was returned.
                    if (leastSign.isNotEmpty()) {
                        updatePreNextStateAndDrawMap()
                    }
                }

                override fun onFailure() {
                }
            })
    }

    override fun setPresenter(presenter: RbDetailContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Draws the first path of the first result as a single blue line built from the polylines of
     * all its steps, then fills in the duration and distance texts.
     */
    private fun drawNavi(driveRouteResults: ArrayList<DriveRouteResult>) {
        val schemeRouteResult = driveRouteResults.get(0)
        val route = schemeRouteResult.paths.get(0)
        val drivePaths = route?.steps
        val naviLatLngList = ArrayList<LatLng>()
        drivePaths?.forEach {
            val polyline = it.polyline
            polyline.forEach {
                naviLatLngList.add(AMapUtil.convertToLatLng(it))
            }
        }
        val polylineOptions = PolylineOptions()
        polylineOptions.width(20f)
        polylineOptions.color(Color.parseColor("#0091FF"))
        polylineOptions.addAll(naviLatLngList)
        mAMap?.addPolyline(polylineOptions)

        if (naviLatLngList.size > 1) {
            // The arrow's heading is measured on screen from the user to the target. Screen y
            // grows downward, so dy is reversed before atan2. A target straight to the right gives
            // 0 degrees, and one straight up gives 90.
            val pointA = LatLonPoint(locationLatitude!!, locationLongitude!!)
            val pointB = throughPoints[curPositionIndex + targetPositionIndexExtra]
            val p1 = mAMap!!.projection.toScreenLocation(
                LatLng(
                    pointA.latitude, pointA.longitude
                )
            )
            val p2 = mAMap!!.projection.toScreenLocation(
                LatLng(
                    pointB.latitude, pointB.longitude
                )
            )
            val dx = p2.x - p1.x
            val dy = p1.y - p2.y
            // The 45 degrees subtracted is an offset for how the arrow icon is drawn. A target
            // straight up ends at 45.
            val rotateAngle = 360 * atan2(
                dy.toDouble(), dx.toDouble()
            ) / (Math.PI * 2) - 45
            mAMap?.addMarker(
                MarkerOptions().anchor(0.5f, 0.5f).rotateAngle(rotateAngle.toFloat())
                    .position(LatLng(locationLatitude!!, locationLongitude!!))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_rb_navi))
            )
        }

        val duration = route!!.duration
        // Duration is in seconds and split into days, hours and minutes, with leftover seconds
        // dropped. 90061 gives 1 day, 1 hour and 1 minute. Zero parts are left out, so anything
        // under 60 seconds shows an empty value.
        val day = duration / (24 * 60 * 60)
        val hours = (duration - day * 24 * 60 * 60) / (60 * 60)
        val minute = (duration - day * 24 * 60 * 60 - hours * 60 * 60) / 60
        val buffer = StringBuffer()
        if (day > 0) {
            buffer.append(day.toString() + "天")
        }
        if (hours > 0) {
            buffer.append(hours.toString() + "小时")
        }
        if (minute > 0) {
            buffer.append(minute.toString() + "分")
        }
        PhoneUtils.setHtmlText(findViewById<TextView>(R.id.tv_targetDuration), "预计时长：<font color='#00BE88'>${buffer}</font>")
        val distance = route.distance
        var distanceStr: String
        // Distance is in metres. Below 1000 it is shown as whole metres, for example 850米. Above
        // that it is shown in kilometres with two decimals, so 2500 shows 2.50公里.
        if (distance < 1000) {
            distanceStr = distance.toInt().toString() + "米"
        } else {
            distanceStr = DecimalFormat("#.00").format(distance / 1000)
            distanceStr = distanceStr + "公里"
        }
        PhoneUtils.setHtmlText(findViewById<TextView>(R.id.tv_targetDistance), "目的地距离：<font color='#00BE88'>${distanceStr}</font>")
    }

    /**
     * Renders a custom marker from a layout for one stop and places it on the map with its bottom
     * centre at mLatLng.
     */
    private fun setLatLngInfo(index: Int, name: String, mLatLng: LatLng) {
        val rbDetailDataBean = allStayPoi[index]
        // The layout is chosen in this order: the target, unless it is also the current stop; then
        // arrived stops; then all others.
        val markerLayout = when {
            index == curPositionIndex + targetPositionIndexExtra && index != curPositionIndex -> {
                R.layout.item_marker_rb_target
            }
            rbDetailDataBean.arrived -> {
                R.layout.item_marker_rb_arrive
            }
            else -> {
                R.layout.item_marker_rb_not_arrive
            }
        }
        val markerView = layoutInflater.inflate(markerLayout, null) as ViewGroup
        val tvMarker = markerView.findViewById<TextView>(R.id.tvMarker)
        val tvMarkerName = markerView.findViewById<TextView>(R.id.tv_name)
        val tv_tag = markerView.findViewById<ImageView>(R.id.iv_tag)
        val tv_tag_copy = markerView.findViewById<ImageView>(R.id.iv_tag_copy)
        val tv_name_copy = markerView.findViewById<TextView>(R.id.tv_name_copy)
        tvMarker.text = index.toString()
        tvMarkerName.text = name
        tv_name_copy.text = name
        val currentBean = allStayPoi[index]
        // Tags are white on the target and grey on stops not yet arrived. Arrived stops and
        // unknown poi_type values keep the layout's own tag state. Each copy view is invisible but
        // gets the same image, so it still takes up space in the layout.
        when {
            index == curPositionIndex + targetPositionIndexExtra && index != curPositionIndex -> {
                when (currentBean.poi_type) {
                    "1" -> {
                        tv_tag.visibility = View.VISIBLE
                        tv_tag.setImageResource(R.drawable.ic_tag_view_white)
                        tv_tag_copy.visibility = View.INVISIBLE
                        tv_tag_copy.setImageResource(R.drawable.ic_tag_view_white)
                    }
                    "2" -> {
                        tv_tag.visibility = View.VISIBLE
                        tv_tag.setImageResource(R.drawable.ic_tag_sleep_white)
                        tv_tag_copy.visibility = View.INVISIBLE
                        tv_tag_copy.setImageResource(R.drawable.ic_tag_sleep_white)
                    }
                    "3" -> {
                        tv_tag.visibility = View.VISIBLE
                        tv_tag.setImageResource(R.drawable.ic_tag_eat_white)
                        tv_tag_copy.visibility = View.INVISIBLE
                        tv_tag_copy.setImageResource(R.drawable.ic_tag_eat_white)
                    }
                }
            }
            !currentBean.arrived -> {
                when (currentBean.poi_type) {
                    "1" -> {
                        tv_tag.visibility = View.VISIBLE
                        tv_tag.setImageResource(R.drawable.ic_tag_view_gray)
                        tv_tag_copy.visibility = View.INVISIBLE
                        tv_tag_copy.setImageResource(R.drawable.ic_tag_view_gray)
                    }
                    "2" -> {
                        tv_tag.setImageResource(R.drawable.ic_tag_sleep_gray)
                        tv_tag.visibility = View.VISIBLE
                        tv_tag_copy.visibility = View.INVISIBLE
                        tv_tag_copy.setImageResource(R.drawable.ic_tag_sleep_gray)
                    }
                    "3" -> {
                        tv_tag.setImageResource(R.drawable.ic_tag_eat_gray)
                        tv_tag.visibility = View.VISIBLE
                        tv_tag_copy.visibility = View.INVISIBLE
                        tv_tag_copy.setImageResource(R.drawable.ic_tag_eat_gray)
                    }
                }
            }
        }
        // The view must be measured and laid out before drawing, which loadBtFromView does.
        btMarker = loadBtFromView(markerView)
        val markerOptions = MarkerOptions().anchor(0.5f, 1.0f)
            .position(mLatLng)
            .draggable(true)
        val bitmapDes = BitmapDescriptorFactory.fromBitmap(btMarker)
        markerOptions.icon(bitmapDes)
        mAMap?.addMarker(markerOptions)
    }

    fun loadBtFromView(v: View): Bitmap {
        //先测量并布局inflate出来的view，才能对view作图
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        //生成图片的宽高，在MeasureSpec.UNSPECIFIED这个模式下，measuredWidth和measuredHeightAndState是一样的。都等于所占空间的宽和高
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)

        // These sizes come from the layout call above; an unmeasured view would have zero size
        // here.
        val width = v.width
        val height = v.height
        val b = Bitmap.createBitmap(
            width, height,
            Bitmap.Config.ARGB_8888
        )
        val c = Canvas(b)
        // A transparent fill leaves the areas the view does not paint clear in the marker.
        c.drawColor(Color.TRANSPARENT)
        v.draw(c)
        return b
    }

    fun stayPointSign(rbDetailDataBean: RbDetailDataBean) {
        val stayPointId = rbDetailDataBean.id
        // Sent in the same "lng,lat" form that getStayPointSign compares against.
        val coordinate = "${rbDetailDataBean.lng},${rbDetailDataBean.lat}"
        val pointId = rbDetailDataBean.amap_id
        presenter?.signStayPoint(jalveNorId ?: "",
            AccessManager.userId,
            stayPointId,
            coordinate,
            pointId,
            object : RbDetailContract.RbDetailResponseListener<StayPointSignResultBean> {
                override fun onSuccess(data: StayPointSignResultBean) {
                    val errorCode = data.error_code
                    if (errorCode == "0") {
                    }
                }

                override fun onFailure() {
                }

            })
    }
}
