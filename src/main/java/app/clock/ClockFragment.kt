/*
 * Shows a paged list of check-in entries loaded from one of two list paths, and fills in each
 * entry's distance from the user's position one entry at a time. On first showing it builds the
 * distance search and adapter, wires pull-to-refresh and load-more, and starts the first load. A
 * list load fetches the tags first if they are missing, then calls itself again. Each page answer
 * replaces or appends rows, points distanceNumber at the page's first row and starts a chain of
 * distance queries, where each answer starts the next. loadNumber and distanceQuery mark the
 * newest list request and distance query, so answers to older ones are dropped.
 */
package app.clock

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.location.AMapLocation
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DistanceResult
import com.amap.api.services.route.DistanceSearch
import com.lljjcoder.style.citylist.CityListSelectActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.adapter.ClockAdapter
import com.jalverex.xiaoyaozj.base.BaseFragment3
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.data.clock.ClockListBean
import com.jalverex.xiaoyaozj.data.clock.ClockTagsBean
import com.jalverex.xiaoyaozj.data.eventbus.ClockSuccessRefreshEvent
import com.jalverex.xiaoyaozj.extend.OnLazyClickListener
import com.jalverex.xiaoyaozj.network.service.ClockService
import com.jalverex.xiaoyaozj.ui.activtiy.clock.ClockSearchActivity
import com.jalverex.xiaoyaozj.ui.activtiy.clock.detail.ClockDetailActivity
import com.jalverex.xiaoyaozj.widget.dialog.CommonDialog
import com.jalverex.xiaoyaozj.widget.divider.SpaceItemDecoration
import app.constant.AccountApi
import app.map.LocationUtil
import app.network.ApiError
import app.network.HttpConfig
import app.network.HttpManager
import app.network.callback.HttpOnNextListener
import com.jalverex.xiaoyaozj.extend.AppHolder
import org.jetbrains.anko.internals.AnkoInternals
import app.utils.ScreenUtils2
import kotlinx.android.synthetic.main.fragment_clock.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class ClockFragment : BaseFragment3(), OnLazyClickListener {

    companion object {
        fun create() = ClockFragment()
    }

    private val rxPermissions by lazy { RxPermissions(this) }
    /**
     * Built on the first denial with "never ask again" and reused on later ones.
     */
    private var permissionDialog: CommonDialog? = null
    private var clockTagsBean: ClockTagsBean? = null// 打卡 标签

    /**
     * Set by every permission answer. Item clicks open the detail page only while it is true.
     */
    private var gotPermissions = false // 是否获得定位权限

    /**
     * Assigned in onFirstVisible. calculateDistances checks isDistanceSearchInit before using it.
     */
    private lateinit var distanceSearch: DistanceSearch
    private lateinit var clockAdapter: ClockAdapter
    /**
     * Index into clockAdapter.data of the row whose distance is being measured.
     */
    private var distanceNumber = 0
    private var distanceQuery: DistanceSearch.DistanceQuery? = null// the query in flight; only its answer is taken

    private val recommendPath: String = "forum-2"
    private val roadTimePath: String = "forum-2-1"
    private var currentPath = recommendPath// 当前 接口地址
    /**
     * Next page to request. It is advanced only after a non-empty page, so an empty or failed
     * answer leaves it unchanged for a retry.
     */
    private var pageNumber = 1// 页码
    private var loadNumber = 0// the newest list request; answers to older ones are dropped

    /**
     * 请求 定位权限
     */
    @SuppressLint("CheckResult")
    private fun requestLocationPermission() {
        // requestEach emits one result per permission, so this block runs for each of the two
        // permissions. gotPermissions keeps whichever answer comes last, and startLocation can run
        // once for each granted permission.
        rxPermissions.requestEach(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
            .subscribe { permission ->
                if (permission.granted) { // 用户已经同意该权限
                    gotPermissions = true
                    startLocation()
                } else if (permission.shouldShowRequestPermissionRationale) { // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）
                    // Denied without "never ask again": asked again the next time the tab is shown
                    // or a check-in is tapped, not at once, which would loop the prompt.
                    gotPermissions = false
                } else { // 用户拒绝了该权限，并且选中『不再询问』
                    gotPermissions = false
                    if (permissionDialog == null) {
                        permissionDialog = CommonDialog.Builder(requireActivity())
                            .setTitle(resources.getString(R.string.text_not_get_permission))
                            .setCancelBtn("暂不开启", object : OnLazyClickListener {
                                override fun onLazyClick(v: View) {
                                }
                            })
                            .setConfirmBtn("去开启", object : OnLazyClickListener {
                                override fun onLazyClick(v: View) {
                                    // Opens this app's own page in system settings, the only place
                                    // left to grant location after "never ask again".
                                    val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    val uri = Uri.fromParts("package", requireActivity().packageName, null)
                                    intent.data = uri
                                    startActivity(intent)
                                }
                            })
                            .build()
                    }
                    permissionDialog?.show()
                }
            }
    }

    /**
     * 加载 攻略列表
     */
    @SuppressLint("CheckResult")
    private fun loadClockList() {
        // Without tags no list request is sent. loadClockTags stores them and calls back here. If
        // the tags fail, nothing loads until the next refresh or load-more.
        if (clockTagsBean == null) {
            loadClockTags()
            return
        }

        // Example: page 2 is sent as request 3, then a tab switch sends request 4. When request 3
        // answers, 3 != 4, so that answer is ignored.
        val number = ++loadNumber
        val httpManager = HttpManager.getInstance()
        // Turns off HttpManager's own loading indicator for this request; the swipe spinner is
        // stopped in the callbacks instead.
        httpManager.setOption(HttpConfig().apply { showLoading = false })
        httpManager.doHttpDeal(
            requireActivity(),
            httpManager.createService(ClockService::class.java).getClockList(currentPath, pageNumber),
            object : HttpOnNextListener() {
                override fun onJsonResponse(json: String) {
                    // A stale answer also leaves the spinner as it is, since the newer request
                    // will stop it.
                    if (json.isEmpty() || number != loadNumber) return

                    // 攻略列表 数据
                    val clockListBean = AppHolder.getGson().fromJson(json, ClockListBean::class.java)
                    // Only code 0 counts as success. Any other code marks load-more as failed, so
                    // the adapter can ask for the same page again.
                    if (clockListBean.code == 0) {
                        updateClockList(clockListBean.message)
                    } else {
                        clockAdapter.loadMoreFail()
                    }

                    // loading 框消失
                    swipeLayout.isRefreshing = false
                }

                override fun onError(code: Int, error: ApiError?) {
                    super.onError(code, error)
                    // A failed page can be asked for again.
                    clockAdapter.loadMoreFail()
                    swipeLayout.isRefreshing = false
                }
            }
        )
    }

    private fun loadClockTags() {
        AccountApi.getClockTags(requireActivity() as RxAppCompatActivity, object : AccountApi.ApiBeanSuccessListener<ClockTagsBean> {
            override fun onSuccess(data: ClockTagsBean) {
                clockTagsBean = data

                // The tags go to the adapter before the list is requested again.
                clockAdapter.setTags(clockTagsBean!!)

                loadClockList()
            }

            override fun onError(error: String?) {
                // Stops the spinner, so a pull to refresh can ask for the tags again.
                swipeLayout.isRefreshing = false
            }

        })
    }

    /**
     * Callbacks check this so they don't touch the lateinit adapter before onFirstVisible assigns
     * it.
     */
    private fun isClockAdapterInit(): Boolean {
        return ::clockAdapter.isInitialized
    }

    private fun isDistanceSearchInit(): Boolean {
        return ::distanceSearch.isInitialized
    }

    /**
     * 开始定位
     */
    private fun startLocation() {
        // Read before locating. A latitude and longitude of exactly zero mean no position has been
        // stored yet.
        val hadNoPosition = AccessManager.lat == 0.0 && AccessManager.lng == 0.0
        LocationUtil.getInstance().startLocation(
            requireActivity(),
            true,
            object : LocationUtil.ResultCallback {
                override fun onSuccess(t: AMapLocation?) {
                    homeTvLocation.text = AccessManager.cityName
                    // Distances shown before a first fix were measured from no position; they are
                    // measured again from this one. Later fixes, on each showing, leave them be.
                    if (hadNoPosition && isClockAdapterInit()) {
                        distanceNumber = 0
                        calculateDistances()
                    }
                }

                override fun onFailure() {
                    // Only the label falls back here. The stored coordinates are left as they are,
                    // so distances keep their old origin.
                    homeTvLocation.text = "北京市"
                }
            }
        )
    }

    /**
     * 触发刷新
     */
    private fun refreshList() {
        distanceNumber = 0
        pageNumber = 1
        // With the list empty, distanceNumber 0 is not below data.size 0, so a distance answer
        // that arrives now fails the check in the listener.
        clockAdapter.data.clear()
        clockAdapter.notifyDataSetChanged()
        swipeLayout.isRefreshing = true
        loadClockList()
    }

    /**
     * 计算 数据距离
     */
    private fun calculateDistances() {
        // This is the adapter's live list, captured by the listener below. The query reads
        // data[distanceNumber], so callers must leave distanceNumber below data.size.
        val data = clockAdapter.data
        if (!isDistanceSearchInit() || data.isEmpty()) return

        // Replaces any earlier listener, so only this call's listener, with this call's data,
        // receives answers.
        distanceSearch.setDistanceSearchListener(object : DistanceSearch.OnDistanceSearchListener {
            override fun onDistanceSearched(distanceResult: DistanceResult?, code: Int) {
                // An answer to a query of an earlier chain, which a refresh, a tab switch or a new
                // page replaced, and one that comes after a refresh cleared the list, are dropped.
                if (distanceResult?.distanceQuery !== distanceQuery || distanceNumber >= data.size) return
                // An empty or null result ends the chain at this row. The rows after it keep no
                // distance until a later chain reaches them.
                if (!distanceResult?.distanceResults.isNullOrEmpty()) {
                    // Worked example: 12345.6 becomes 12.3456 after dividing by 1000, which
                    // formats to "12.35" and shows as "12.35 km". The float round-trip drops
                    // trailing zeros, so 2500 shows as "2.5 km". Locale.US keeps the decimal point
                    // a dot, so toFloat can parse the text.
                    val distance = distanceResult?.distanceResults?.get(0)?.distance ?: 0f

                    // 距离 处理
                    val df = DecimalFormat("##0.00", DecimalFormatSymbols(Locale.US))
                    distance.div(1000).apply {
                        val tmpVal = df.format(this).toFloat()
                        data[distanceNumber].clockDistance = "$tmpVal km"
                        clockAdapter.notifyItemChanged(distanceNumber)
                    }

                    // 依次计算下一条
                    distanceNumber++
                    if (distanceNumber < data.size) calculateDistances()
                }
            }
        })

        val list = java.util.ArrayList<LatLonPoint>()
        // The origin is the stored position. Each row's y is used as latitude and x as longitude.
        list.add(LatLonPoint(AccessManager.lat, AccessManager.lng))
        val query = DistanceSearch.DistanceQuery()
        query.origins = list
        query.destination = LatLonPoint(
            data[distanceNumber].y,
            data[distanceNumber].x
        )
        query.type = DistanceSearch.TYPE_DISTANCE
        // Kept so the listener can recognise this query's answer by identity.
        distanceQuery = query
        distanceSearch.calculateRouteDistanceAsyn(query)
    }

    private fun setupSwipeRefresh() {
        swipeLayout.apply {
            setColorSchemeColors(ContextCompat.getColor(requireActivity(), R.color.system_common_green))
            setProgressBackgroundColorSchemeColor(Color.WHITE)
            // Turned on here because onFirstVisible starts a load right after this setup.
            isRefreshing = true
        }
        // Asks for pageNumber, which updateClockList has already advanced past the last page
        // shown.
        clockAdapter.setOnLoadMoreListener({
            loadClockList()
        }, clockRvRecommendRoad)
        swipeLayout.setOnRefreshListener {
            // Unlike refreshList, this keeps the old rows on screen until page 1 replaces them.
            pageNumber = 1
            distanceNumber = 0
            loadClockList()
        }
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_clock
    }

    override fun onFirstVisible() {
        // The distance search and adapter must exist before setupSwipeRefresh and loadClockList
        // use them.
        distanceSearch = DistanceSearch(requireActivity())

        // 攻略 适配器
        clockAdapter = ClockAdapter()
        clockRvRecommendRoad.apply {
            layoutManager = LinearLayoutManager(requireActivity())
            addItemDecoration(
                SpaceItemDecoration(
                    ScreenUtils2.dp2px(
                        requireActivity(),
                        8f
                    )
                )
            )
            setHasFixedSize(true)
            adapter = clockAdapter
        }

        // 攻略 点击事件
        clockAdapter.setOnItemClickListener { _, _, position ->
            if (gotPermissions) {
                // The tid is passed as the only extra, even when it is null.
                val messageBean: ClockListBean.MessageBean? = clockAdapter.data[position]
                startActivity(
                    activity?.let {
                        AnkoInternals.createIntent(
                            it, ClockDetailActivity::class.java,
                            arrayOf("INTENT_ROAD_BOOK_TID" to messageBean?.tid)
                        )
                    }
                )
            } else {
                requestLocationPermission()
            }
        }

        // 刷新 控件
        setupSwipeRefresh()

        // 攻略 正式数据
        loadClockList()

        // 头部 点击事件
        homeTvRecommend.setOnClickListener(this)
        homeTvRoadTime.setOnClickListener(this)
        clockRightIv.setOnClickListener(this)
        homeTvLocation.setOnClickListener(this)
    }

    override fun onVisible() {
        super.onVisible()
        // Asks on every showing. A grant calls startLocation, which re-measures distances only
        // after a first fix.
        requestLocationPermission()
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            // 搜索
            R.id.clockRightIv -> {
                startActivity(
                    AnkoInternals.createIntent(
                        requireActivity(), ClockSearchActivity::class.java, arrayOf()
                    )
                )
            }
            // 定位
            R.id.homeTvLocation -> {
                val clockActivityIntent = Intent(activity, CityListSelectActivity::class.java)
                startActivityForResult(clockActivityIntent, 0x3034)
            }
            // 推荐
            R.id.homeTvRecommend -> {
                // The path is set before refreshList, so the reload uses the chosen tab.
                currentPath = recommendPath
                refreshList()
                homeTvRecommend.setTextColor(ContextCompat.getColor(requireActivity(), R.color.system_common_green))
                homeTvRoadTime.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_color_light))
                homeRecommendV.visibility = View.VISIBLE
                homeRoadTimeV.visibility = View.INVISIBLE
            }
            // 时间线
            R.id.homeTvRoadTime -> {
                currentPath = roadTimePath
                refreshList()
                homeTvRecommend.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_color_light))
                homeTvRoadTime.setTextColor(ContextCompat.getColor(requireActivity(), R.color.system_common_green))
                homeRecommendV.visibility = View.INVISIBLE
                homeRoadTimeV.visibility = View.VISIBLE
            }
        }
    }

    /**
     * As a sticky subscriber, this also receives an event posted before registration. After 100 ms
     * it acts as a tap on the road-time tab, which switches to that list and reloads it. The ?.
     * skips the tap when the view lookup returns null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: ClockSuccessRefreshEvent) {
        Handler().postDelayed({
            homeTvRoadTime?.performClick()
        }, 100)
    }

    /**
     * 更新 攻略列表 数据
     */
    private fun updateClockList(messageList: List<ClockListBean.MessageBean>) {
        // Answers can arrive before onFirstVisible has built the adapter.
        if (!isClockAdapterInit()) return

        // For page 1, the empty-state layout shows only when no rows are listed. For a later page,
        // an empty answer ends load-more. In both cases pageNumber is not advanced.
        if (messageList.isNullOrEmpty()) {
            if (pageNumber == 1) {
                if (clockAdapter.data.size > 0) {
                    listActivityRefreshLl.visibility = View.GONE
                }else{
                    listActivityRefreshLl.visibility = View.VISIBLE
                }
            } else {
                listActivityRefreshLl.visibility = View.GONE
                clockAdapter.loadMoreEnd()
            }
            return
        } else {
            listActivityRefreshLl.visibility = View.GONE
        }

        // Page 1 replaces the rows and later pages append to them.
        if (pageNumber == 1) {
            clockAdapter.data.clear()
            clockAdapter.setNewData(messageList)
        } else {
            clockAdapter.addData(messageList)
        }
        clockAdapter.loadMoreComplete()

        // Counts ten rows per page. When page 2 arrives this gives 10, so measuring starts at the
        // eleventh row and earlier rows keep their distances.
        distanceNumber = (pageNumber - 1) * 10
        calculateDistances()
        // Advanced after use, so the next load-more asks for the following page.
        pageNumber++
    }

    /**
     * Returning true opts this fragment into event delivery, which onMessageEvent needs.
     */
    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
