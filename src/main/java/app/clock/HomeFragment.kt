/*
 * Home screen that lists recommended items from getHomeRoadBooks in a paged RecyclerView, with
 * pull-to-refresh and load-more. Each request is built from shared state (pageNumber,
 * startCityCode, time, order), and setData advances pageNumber only after a non-empty page
 * arrives. The start city comes from three places: location after a permission grant, the city
 * picker result for request 998, or the default code 110000 with the 北京 label. The filter popup,
 * the keyboard search and the cancel button change this state and then reload the list.
 * onFirstVisible must run first, because it creates the adapter and wires every listener the other
 * methods rely on.
 */
package app.clock

import android.Manifest
import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.map.LocationUtil
import app.network.HttpConfig
import app.network.HttpManager
import app.network.callback.HttpOnNextListener
import app.network.ApiError
import app.utils.ScreenUtils2
import com.amap.api.location.AMapLocation
import com.google.gson.Gson
import com.lljjcoder.style.citylist.CityListSelectActivity
import com.lljjcoder.style.citylist.bean.CityInfoBean
import com.tbruyelle.rxpermissions2.RxPermissions
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.adapter.HomeJalveNorAdapter
import com.jalverex.xiaoyaozj.base.BaseFragment3
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.data.eventbus.RunRbHomeEvent
import com.jalverex.xiaoyaozj.data.route.HomeRecommendRbListBean
import com.jalverex.xiaoyaozj.data.route.SubjectBean
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailBean
import com.jalverex.xiaoyaozj.extend.AppHolder
import com.jalverex.xiaoyaozj.extend.OnLazyClickListener
import com.jalverex.xiaoyaozj.network.service.JalveNorService
import com.jalverex.xiaoyaozj.ui.activtiy.detail.RbDetailActivity2
import com.jalverex.xiaoyaozj.widget.dialog.CommonDialog
import com.jalverex.xiaoyaozj.widget.divider.SpaceItemDecoration
import com.jalverex.xiaoyaozj.widget.pop.HomeScreenPopWindow
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals
import java.util.HashMap

/**
 * 首页
 */
class HomeFragment : BaseFragment3(), OnLazyClickListener {

    /**
     * Set to true only when a permission result reports granted. Item clicks and the run shortcut
     * check it before opening a detail screen; otherwise they request permission again.
     */
    private var isGotPermissions = false
    private var homeJalveNorAdapter: HomeJalveNorAdapter? = null
    /**
     * Marks that one retry has already been made after a plain denial. On the next denial with
     * rationale, the default city is applied instead of asking a third time.
     */
    private var isCheckLocationPermission = false

    /**
     * Created lazily on the first permission request and bound to this fragment.
     */
    private val rxPermissions: RxPermissions by lazy {
        RxPermissions(this)
    }

    /**
     * requestEach emits one result per permission, so this subscriber runs once for fine and once
     * for coarse location. If both are granted, location() runs twice. isGotPermissions ends up
     * reflecting whichever result arrived last.
     */
    @SuppressLint("CheckResult")
    private fun checkPermission() {
        rxPermissions
            .requestEach(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .subscribe { permission ->
                when {
                    permission.granted -> {
                        // 用户已经同意该权限
                        isGotPermissions = true
                        location()
                    }
                    // A denial without "never ask again" is re-requested once. The flag set below
                    // makes the next such denial fall back to the default start city.
                    permission.shouldShowRequestPermissionRationale -> {
                        // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,
                        // 那么下次再次启动时，还会提示请求权限的对话框
                        isGotPermissions = false
                        if (isCheckLocationPermission) {
                            tvStartCity.text = "北京"
                            startCityCode = "110000"
                        } else {
                            checkPermission()
                            isCheckLocationPermission = true
                        }
                    }
                    else -> {
                        // 用户拒绝了该权限，并且选中『不再询问』
                        isGotPermissions = false
                        // The dialog is built on the first permanent denial and reused afterwards.
                        // Its confirm button opens this app's system settings page so the user can
                        // grant location there.
                        if (mPermissionDialog == null) {
                            mPermissionDialog =
                                CommonDialog.Builder(requireActivity()).setTitle(resources.getString(R.string.text_not_get_permission))
                                    .setCancelBtn(
                                        "暂不开启",
                                        CancelClickListener())
                                    .setConfirmBtn("去开启", object : OnLazyClickListener {
                                        override fun onLazyClick(v: View) {
                                            val intent =
                                                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            // A "package:" URI carrying this app's package name
                                            // selects which app's details screen Settings opens.
                                            val uri =
                                                Uri.fromParts(
                                                    "package",
                                                    requireActivity().packageName,
                                                    null
                                                )
                                            intent.data = uri
                                            startActivity(intent)
                                        }
                                    })
                                    .build()
                        }
                        mPermissionDialog?.show()
                    }
                }
            }
    }

    private var mPermissionDialog: CommonDialog? = null
    /**
     * The page number that the next request will send. refreshListData resets it to 1, and setData
     * increments it after each non-empty page.
     */
    private var pageNumber = 1 //分页 ， 起始页
    /**
     * Sent as the "start" parameter. It is replaced by the located area code or the id chosen in
     * the city picker.
     */
    private var startCityCode = "110000" //默认北京

    /**
     * Records which filter popup is open, so that onItemClick stores the chosen value in time
     * (true) or in order (false).
     */
    private var isTime = true

    /**
     * An empty value means the "time" parameter is left out of the request entirely.
     */
    private var time = ""
    /**
     * Unlike time, this value is always sent.
     */
    private var order = "default"//默认排序

    /**
     * Public hook that re-evaluates whether the run shortcut should be shown.
     */
    fun userExit(){
        //判断是否跑过路书
        setIsHasRunRb()
    }

    private fun setIsHasRunRb(){
        // Returns early when the synthetic view reference is null, for example before the layout
        // exists.
        homeRunRl ?: return
        // The shortcut is visible only while stored run data is non-blank.
        homeRunRl.visibility = if (AccessManager.runRbData.isBlank()) View.GONE else View.VISIBLE
    }

    /**
     * One popup serves both filters. A chosen value is written to time or order depending on
     * isTime. Each map's entries are label-to-value pairs, and the entry whose value equals the
     * chosen item supplies the visible label. mapKeys is used only to walk the entries; its result
     * is discarded.
     */
    private val sortPop: HomeScreenPopWindow by lazy {
        HomeScreenPopWindow(requireActivity(), object :
            HomeScreenPopWindow.OnItemClickListener {
            override fun onItemClick(item: String) {
                //选择天数
                if (isTime) {
                    time = item
                    sortPop.timeMutableMap.mapKeys {
                        if (it.value == item) {
                            homeConditionDay.text = it.key
                            //更换UI
                            homeConditionDay
                                .setTextColor(ContextCompat.getColor(requireActivity(), R.color.system_common_green))
                            val drawable =
                                ContextCompat.getDrawable(requireActivity(), R.drawable.icon_drop_up_green)
                            //更换图片
                            homeConditionDay
                                .setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                            // Padding is given in pixels.
                            homeConditionDay.compoundDrawablePadding = 16
                        }
                    }

                } else {
                    order = item

                    sortPop.sortMutableMap.mapKeys {
                        if (it.value == item) {
                            homeConditionElse.text = it.key
                            //更换UI
                            homeConditionElse
                                .setTextColor(ContextCompat.getColor(requireActivity(), R.color.system_common_green))
                            val drawable =
                                ContextCompat.getDrawable(requireActivity(), R.drawable.icon_drop_up_green)
                            //更换图片
                            homeConditionElse
                                .setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                            homeConditionElse.compoundDrawablePadding = 16
                        }
                    }

                }
                // Any choice reloads from page 1, even if it equals the current value.
                refreshListData()
            }
        })
    }

    private var animationDrawable: AnimationDrawable? = null

    /**
     * Resetting to page 1 makes setData replace the adapter contents rather than append to them.
     */
    private fun refreshListData() {
        swipeLayout.isRefreshing = true
        pageNumber = 1
        getRecommendDataList()
    }

    /**
     * Load-more fetches whatever pageNumber currently holds, and pull-to-refresh restarts from
     * page 1. The spinner is shown at once because onFirstVisible fetches right after this call.
     */
    private fun setSwipeSetting() {
        swipeLayout
            .setColorSchemeColors(
                    ContextCompat.getColor(requireActivity(), R.color.system_common_green)
            )
        swipeLayout
            .setProgressBackgroundColorSchemeColor(Color.WHITE)

        swipeLayout.isRefreshing = true

        // This relies on the adapter already existing; the safe call silently skips attaching the
        // listener if it is still null.
        homeJalveNorAdapter?.setOnLoadMoreListener({
            getRecommendDataList()
        }, homeRvRecommendRoad)

        swipeLayout
            .setOnRefreshListener { refreshListData() }
    }

    @SuppressLint("CheckResult")
    private fun getRecommendDataList() {
        // Example: with page 2, start 110000, time empty and order "default", the map is {page=2,
        // start=110000, order=default}.
        val params = HashMap<String, String>()
        params["page"] = pageNumber.toString()
        params["start"] = startCityCode
        if (time.isNotEmpty()) {
            params["time"] = time
        }
        params["order"] = order

        val mHttpManager = HttpManager.getInstance()
        val config = HttpConfig()
        config.setShowLoading(false)

        // Options are set on the shared HttpManager instance just before each call, so the loading
        // indicator is switched off for this request.
        mHttpManager.setOption(config)
        mHttpManager.doHttpDeal(
            requireActivity(),
            mHttpManager.createService(JalveNorService::class.java).getHomeRoadBooks(params),
            object : HttpOnNextListener() {
                override fun onError(code: Int, apiError: ApiError?) {
                    super.onError(code, apiError)
                    swipeLayout.isRefreshing = false
                    // Marks load-more as failed so the adapter can let the user retry the same
                    // page.
                    homeJalveNorAdapter?.loadMoreFail()
                }

                override fun onJsonResponse(json: String) {
                    // params holds the values from when the request was made. If a refresh or a
                    // city change has since altered pageNumber or startCityCode, the response is
                    // dropped. Example: a page-2 request is in flight, the user pulls to refresh,
                    // pageNumber becomes 1, and the late page-2 result is ignored.
                    if (json.isEmpty() || params["page"] != "$pageNumber" || params["start"] != startCityCode) return
                    val type =
                        RecommendListTypeToken().type
                    val listRb = Gson().fromJson(json, type) as List<HomeRecommendRbListBean>?
                    setData(listRb)
                    swipeLayout.isRefreshing =
                        false
                }
            }
        )
    }

    /**
     * 定位权限
     * 获取定位的城市
     */
    private fun location() {
        // Both callbacks end in a refresh with the resolved city. A missing area code falls back
        // to 110000, and a missing city name falls back to 北京.
        LocationUtil.getInstance().startLocation(requireActivity(), false, object :
            LocationUtil.ResultCallback {
            override fun onSuccess(location: AMapLocation?) {
                val adCode = location?.adCode

                startCityCode = if (adCode.isNullOrEmpty()) {
                    "110000"
                } else {
                    LocationUtil.getInstance().getSpecialAdCode(adCode)
                }
                tvStartCity.text = location?.city ?: "北京"
                refreshListData()
            }

            override fun onFailure() {
                tvStartCity.text = "北京"
                startCityCode = "110000"
                refreshListData()
            }
        })
    }

    /**
     * 修复城市名称
     */
    private fun fixCityName(cityName: String): String {
        // Keeps at most the first three characters: a four-character name loses its last
        // character, and shorter names are returned unchanged.
        var cityName = cityName
        if (cityName.length > 3) cityName = cityName.substring(0, 3)
        return cityName
    }

    /**
     * Cross-fades two views over 500 ms. Visibility is swapped only when the fade-out ends, and
     * INVISIBLE keeps the hidden view's space so the layout does not shift.
     */
    private fun setSearchStatus(visibleView: View, inVisibleView: View) {
        visibleView.animate().alphaBy(0f).alpha(1f).apply {
            duration = 500L
        }
            .start()

        inVisibleView.animate().alphaBy(1f).alpha(0f).apply {
            duration = 500L
        }.setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                inVisibleView.visibility = View.INVISIBLE
                visibleView.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })
            .start()
    }

    /**
     * An empty first page shows the empty-state view. An empty later page hides it and tells the
     * adapter there is nothing more to load. A non-empty page replaces the list on page 1 or
     * appends otherwise. Example: page 1 returns 10 items, pageNumber becomes 2, the next load
     * returns nothing, and loadMoreEnd stops paging.
     */
    private fun setData(
        dataList: List<HomeRecommendRbListBean>?
    ) {
        when {
            dataList.isNullOrEmpty() -> {
                if (pageNumber == 1) {
                    listActivityRefreshLl.visibility =
                        View.VISIBLE
                    //没有数据
                    homeJalveNorAdapter?.loadMoreComplete()
                } else {
                    listActivityRefreshLl.visibility =
                        View.GONE
                    homeJalveNorAdapter?.loadMoreEnd()
                }
            }
            else -> {
                listActivityRefreshLl.visibility =
                    View.GONE
                if (pageNumber == 1) {
                    homeJalveNorAdapter?.setNewData(dataList)
                    homeJalveNorAdapter?.notifyDataSetChanged()
                } else {
                    homeJalveNorAdapter?.addData(dataList)
                }
                homeJalveNorAdapter?.loadMoreComplete()
                pageNumber++
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data ?: return
        // Only a successful result for the city picker's request code 998 is handled.
        if (resultCode != Activity.RESULT_OK || requestCode != 998) return
        val cityInfoBean = data.extras?.getParcelable<CityInfoBean>("cityinfo")
        // Picking the city that is already selected does not trigger a reload.
        if (cityInfoBean != null && cityInfoBean.id != startCityCode) {
            tvStartCity.text = cityInfoBean.name
            startCityCode = cityInfoBean.id
            refreshListData()
        }
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.homeIvRight -> {
                // runRbData holds the last run as JSON. isMine decides which shape it is parsed
                // as: the own shape yields only an id, while the other yields rbid and tid from
                // its message. Parse errors are caught and logged, so the click then does nothing.
                val lastRunRb = AccessManager.runRbData
                val isMine = AccessManager.isMineRb()

                if (!lastRunRb.isBlank()) {
                    try {
                        var tempId = ""
                        var tempTid = ""

                        if(isMine){
                            val tempData = AppHolder.getGson().fromJson(lastRunRb, RbDetailBean.DataBeanX::class.java)
                            tempId = tempData.id ?: ""
                        } else {
                            val tempData = AppHolder.getGson().fromJson(lastRunRb, SubjectBean::class.java)
                            tempId = tempData.message?.rbid ?: ""
                            tempTid = tempData.message?.tid ?: ""
                        }

                        //判断是否有定位权限
                        if (isGotPermissions) {
                            //有定位权限
                            startActivity(
                                activity?.let {
                                    // Builds the detail intent with the pairs as extras, including
                                    // a true run flag.
                                    AnkoInternals.createIntent(
                                        it,
                                        RbDetailActivity2::class.java,
                                        arrayOf(
                                            Pair("INTENT_ROAD_BOOK_ID", tempId),
                                            Pair("INTENT_ROAD_BOOK_TID", tempTid),
                                            Pair("INTENT_ROAD_BOOK_IS_RUN", true)
                                        )
                                    )
                                }
                            )
                        } else {
                            // Without permission the detail screen is not opened; the user has to
                            // tap again after granting.
                            checkPermission()
                        }
                    } catch (e:Exception){
                        e.printStackTrace()
                    }
                }
            }
            R.id.homeSearchIv -> {
                //搜索键
                setSearchStatus(homeSearchLl, homeScreenCondition)
            }
            R.id.homeConditionDay -> {
                //天数
                isTime = true
                sortPop.setData(time, isTime)
                sortPop.backgroundAlpha(0.5f)
                // The day popup drops down under the whole condition bar, while the sort popup
                // below drops down under its own label.
                sortPop.showAsDropDown(homeScreenCondition)
            }
            R.id.homeConditionElse -> {
                //排序
                isTime = false
                sortPop.setData(order, isTime)
                sortPop.backgroundAlpha(0.5f)
                sortPop.showAsDropDown(homeConditionElse)
            }
            // Search replaces the list, so cancelling restores the filter bar, clears the query
            // and reloads the recommendations from page 1.
            R.id.homeSearchCancel -> {
                //搜索取消时
                setSearchStatus(homeScreenCondition, homeSearchLl)
                homeSearchEt.setText("")
                refreshListData()
            }
            R.id.tvStartCity -> {
                //开始城市
                startActivityForResult(Intent(activity, CityListSelectActivity::class.java), 998)
            }
        }
    }

    /**
     * Runs on the main thread whenever a RunRbHomeEvent is posted, which is possible because
     * isRegisterEventBus returns true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RunRbHomeEvent) {
        setIsHasRunRb()
    }

    /**
     * Sends only the "search" parameter to the same endpoint. The adapter's contents are replaced
     * outright and load-more is ended, so search results never page. An empty result shows the
     * empty-state view. Unlike the list fetch, this response is not checked for staleness.
     */
    private fun multipleSearch(search: String) {
        val params = HashMap<String, String>()
        params["search"] = search

        val mHttpManager = HttpManager.getInstance()
        val config = HttpConfig()
        config.setShowLoading(false)
        mHttpManager.setOption(config)
        mHttpManager.doHttpDeal(
            requireActivity(),
            mHttpManager.createService(JalveNorService::class.java).getHomeRoadBooks(params),
            object : HttpOnNextListener() {
                override fun onError(code: Int, apiError: ApiError?) {
                    super.onError(code, apiError)
                    swipeLayout.isRefreshing = false
                }

                override fun onJsonResponse(json: String) {
                    if (json.isEmpty()) return
                    val type = SearchListTypeToken().type
                    val listRb = Gson().fromJson(json, type) as List<HomeRecommendRbListBean>?

                    if (null != listRb) {
                        // Clearing with an empty list before addData makes the results replace,
                        // not extend, the current rows.
                        homeJalveNorAdapter?.setNewData(ArrayList())
                        homeJalveNorAdapter?.addData(listRb)
                        homeJalveNorAdapter?.loadMoreEnd()
                        listActivityRefreshLl.visibility = if (listRb.isEmpty()) View.VISIBLE else View.GONE
                    }
                    swipeLayout.isRefreshing =
                        false
                }
            }
        )
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_home
    }

    companion object {
        /**
         * Plain factory; the fragment takes no arguments.
         */
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * The order matters. The adapter must exist before setSwipeSetting attaches load-more. The
     * first fetch runs with the default city before permission is known, and a granted location
     * later triggers a second refresh with the located city.
     */
    override fun onFirstVisible() {
        //初始化adapter
        homeJalveNorAdapter = HomeJalveNorAdapter()

        //创建适配器
        homeRvRecommendRoad.let {
            it.layoutManager = LinearLayoutManager(requireActivity())
            it.addItemDecoration(SpaceItemDecoration(ScreenUtils2.dp2px(requireActivity(), 8f)))
            it.setHasFixedSize(true)
            it.adapter = homeJalveNorAdapter
        }

        // Only the item's id is passed, as the TID extra, and items without an id are ignored.
        // Without permission, a click re-requests permission instead of navigating.
        homeJalveNorAdapter?.setOnItemClickListener { _, _, position ->
            //判断是否有定位权限
            if (isGotPermissions) {
                //有定位权限
                val record = homeJalveNorAdapter?.getData()!!.get(position)
                val tid = record?.getId()
                if (null != tid) {
                    startActivity(
                        activity?.let {
                            AnkoInternals.createIntent(
                                it,
                                RbDetailActivity2::class.java,
                                arrayOf(Pair("INTENT_ROAD_BOOK_TID", tid))
                            )
                        }
                    )
                }
            } else {
                checkPermission()
            }
        }
        //滑动加载
        setSwipeSetting()
        //获取推荐线列表
        getRecommendDataList()
        //检测定位
        checkPermission()

        setIsHasRunRb()

        //搜索路书
        homeSearchEt.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //关闭软键盘
                val imm =
                    requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(requireActivity().window.decorView.windowToken, 0)

                val searchContent = homeSearchEt?.text?.toString()
                if (!searchContent.isNullOrEmpty()) {
                    multipleSearch(searchContent)
                }
            }
            false
        }

        //设置监听
        tvStartCity.setOnClickListener(this)
        // The default label is shown until location or the city picker replaces it.
        tvStartCity.text = "北京"
        homeConditionDay.setOnClickListener(this)
        homeConditionElse.setOnClickListener(this)
        homeSearchIv.setOnClickListener(this)
        homeIvRight.setOnClickListener(this)
        homeSearchCancel.setOnClickListener(this)

    }

    override fun onInvisible() {
        super.onInvisible()
        // Simulating a cancel click makes leaving this screen reset any search and reload the
        // recommendations.
        homeSearchCancel.performClick()
    }
}
