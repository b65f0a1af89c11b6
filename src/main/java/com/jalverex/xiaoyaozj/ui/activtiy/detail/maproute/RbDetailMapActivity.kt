/*
 * Shows a road book's itinerary on an AMap map view, with one tab for the whole trip and one tab
 * per day. After init reads the road-book id, the presenter loads the detail. The stop list is
 * parsed from JSON and grouped by day, and the filtered stay points are kept in allStayPoi.
 * Choosing a tab turns either all stay points or that day's route points into coordinates and
 * hands them to a new PathPlanControler for planning. The map view gets every activity lifecycle
 * call passed on to it.
 */
package com.jalverex.xiaoyaozj.ui.activtiy.detail.maproute

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.services.core.LatLonPoint
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailBean
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailDataBean
import com.jalverex.xiaoyaozj.extend.OnLazyClickListener
import com.jalverex.xiaoyaozj.ui.activtiy.detail.RbDetailPresenter
import app.ui.detail.RbDetailContract
import app.map.controler.PathPlanControler
import kotlinx.android.synthetic.main.activity_rb_detail_map.*
import app.map.RbUtils
import app.utils.BarUtils
import app.utils.ToastUtils

open class RbDetailMapActivity : BaseActivity(), OnLazyClickListener, RbDetailContract.View {

    /**
     * Set only through setPresenter; while it is null, getDetail's safe call skips the load
     * entirely.
     */
    private var presenter: RbDetailContract.Presenter? = null
    private var jalveNorId: String? = null
    
    private var mAMap: AMap? = null
    private var allStayPoi: List<RbDetailDataBean>? = null
    /**
     * Holds the controller for the most recently selected tab; it stays uninitialized until a tab
     * is chosen after a successful load.
     */
    private lateinit var mPathPlanControler: PathPlanControler

    override fun resLayout(): Int {
        return R.layout.activity_rb_detail_map
    }
    
    override fun init() {
        RbDetailPresenter(this)
        toolbarBackIv.setOnClickListener(this)
        toolbarTitleTv.text = "行程路线"

        jalveNorId = intent.getStringExtra("INTENT_ROAD_BOOK_ID")

        // 状态栏适配
        BarUtils.setStatusBarLightMode(window, false)

        getDetail()
    }

    @SuppressLint("SetTextI18n")
    private fun getDetail() {
        // Without the id extra there is no load, so no tabs are built and the map stays empty.
        val id = jalveNorId ?: return
        presenter?.loadRbDetail(id, object : RbDetailContract.RbDetailResponseListener<RbDetailBean> {
            override fun onSuccess(data: RbDetailBean) {
                val dataList = data.data
                // An empty response, like onFailure, ends quietly with no tabs.
                if (dataList.isNullOrEmpty()) return
                val itemBean = dataList[0]
                // The first item's data must be a JSON array string; the cast throws if it is
                // anything else.
                val stayList = Gson().fromJson<List<RbDetailDataBean>>(
                    itemBean.data as String,
                    object : TypeToken<List<RbDetailDataBean>>() {}.type
                )
                // 按天分组
                val dayMap = LinkedHashMap<String, MutableList<RbDetailDataBean>>()
                for (pi in stayList) {
                    // The key is the text before the first space of start, e.g. "X 08:30" gives
                    // "X". The LinkedHashMap keeps first-seen order, so day tabs follow the stop
                    // list's order.
                    val day = pi.start.split(" ")[0]
                    dayMap.getOrPut(day) { mutableListOf() }.add(pi)
                }

                // Assigned before setTabLayout because the tab listener reads it as soon as the
                // first tab is added.
                allStayPoi = RbUtils.filterStayPois(stayList)
                setTabLayout(dayMap)
            }

            override fun onFailure() {}
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rbDetailMapView.onCreate(savedInstanceState)
        
        // 初始化地图
        if (mAMap == null) {
            mAMap = rbDetailMapView.getMap()
        }

        // Hides the built-in compass and zoom buttons.
        mAMap?.getUiSettings()?.setCompassEnabled(false);
        mAMap?.getUiSettings()?.setZoomControlsEnabled(false);
    }

    override fun onDestroy() {
        super.onDestroy()
        rbDetailMapView?.onDestroy()
        // Guard needed because no controller exists if the load failed or no tab was ever
        // selected.
        if (::mPathPlanControler.isInitialized) {
            mPathPlanControler.onDestroyData()
        }
    }
    
    override fun onLazyClick(v: View) {
        if (v.id == R.id.toolbarBackIv) {
            finish()
        }
    }

    /**
     * The map view needs pause, resume, save and destroy passed on from the activity to manage its
     * own rendering and state.
     */
    override fun onPause() {
        super.onPause()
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
    
    override fun logic() {

    }

    override fun setPresenter(presenter: RbDetailContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * 设置 TabLayout
     */
    private fun setTabLayout(routeMap: Map<String, List<RbDetailDataBean>>) {
        // The listener is registered before any tab exists. Adding the first tab to an empty
        // TabLayout selects it, which already fires onTabSelected for "全部".
        rbDetailTabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                showLoading()
                val day = tab?.tag?.toString()
                if (day != "全部") {
                    // The tag holds the real day key from routeMap, not the "dayN" label.
                    val dayRoutes =  routeMap.get(day)
                    if(!dayRoutes.isNullOrEmpty()
                        && !allStayPoi.isNullOrEmpty()){
                        // Route points are drawn from that day's entries against the filtered stay
                        // points; the plan runs only when both lists are non-empty.
                        val routePois = RbUtils.collectRoutePois(dayRoutes.toList(), allStayPoi!!)
                        val locationList = ArrayList<LatLonPoint>()
                        // A stop that ends one drive and starts the next comes twice; it is one point.
                        routePois?.distinct()?.forEach { poi ->
                            locationList.add(LatLonPoint(poi.lat,poi.lng))
                        }
                        mPathPlanControler = PathPlanControler(this@RbDetailMapActivity, mAMap,locationList)
                        mPathPlanControler.startPlan()
                    }else{
                        ToastUtils.showToast("您今天还有安排驾驶事件")
                        hideLoading()
                    }
                }else{
                    val locationList = ArrayList<LatLonPoint>()
                    // Uses every filtered stay point in list order, with no de-duplication.
                    allStayPoi?.forEach {
                        locationList.add(LatLonPoint(it.lat,it.lng))
                    }
                    mPathPlanControler = PathPlanControler(this@RbDetailMapActivity, mAMap,locationList)
                    mPathPlanControler.startPlan()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        val newTab = rbDetailTabLayout.newTab()
        newTab.text = "全部"
        newTab.tag = "全部"
        rbDetailTabLayout.addTab(newTab)

        routeMap.keys.forEachIndexed { index, dayStr ->
            val tab = rbDetailTabLayout.newTab()
            tab.text = "day${index + 1}"
            tab.tag = dayStr
            // false keeps the day tabs from taking the selection while they are added.
            rbDetailTabLayout.addTab(tab, false)
        }

        // 默认选中第一个
        rbDetailTabLayout?.post {
            // Posted so it runs after layout; if the tab is already selected, this goes to
            // onTabReselected, which does nothing.
            rbDetailTabLayout.selectTab(newTab)
        }
    }

    override fun context(): RxAppCompatActivity {
        return this
    }
}
