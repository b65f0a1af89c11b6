/*
 * Home screen that lists road books page by page from a network service, switches between two list
 * paths, filters by a picked city and opens a road book's detail screen. onFirstVisible wires up
 * the adapter, pull-to-refresh, load-more and click listeners, then starts the first fetch and the
 * location-permission request. getRecommendDataList sends the shared path, pageNumber and cityCode
 * fields as they are at call time. setData either replaces or appends the results and advances
 * pageNumber, so refresh, tab switch and city pick each reset pageNumber to 1 before fetching.
 * Opening a detail screen requires isGotPermissions, which only checkPermission sets; EventBus
 * events and userExit start or stop the run-button animation based on AccessManager.runRbData.
 */
package com.jalverex.xiaoyaozj.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.network.ApiError
import app.network.callback.HttpOnNextListener
import com.amap.api.location.AMapLocation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lljjcoder.style.citylist.CityListSelectActivity
import com.lljjcoder.style.citylist.bean.CityInfoBean
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.adapter.HomeJalveNorAdapter
import com.jalverex.xiaoyaozj.base.BaseFragment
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
import app.network.HttpManager
import app.network.HttpConfig
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.intentFor
import app.utils.ScreenUtils2
import app.map.LocationUtil

class HomeFragment : BaseFragment(), OnLazyClickListener {

    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    /**
     * Kept so that setIsHasRunRb can skip restarting an animation that is already running and can
     * stop it later.
     */
    private var animationDrawable: AnimationDrawable? = null

    /**
     * Built on the first permanent denial and reused when later denials show it again.
     */
    private var mPermissionDialog: CommonDialog? = null
    /**
     * Stays false until a permission emission reports granted; item clicks and the run button read
     * it before opening a detail screen.
     */
    private var isGotPermissions = false
    override fun layoutResId(): Int {
        return R.layout.fragment_home
    }

    private var homeJalveNorAdapter: HomeJalveNorAdapter? = null

    /**
     * Sent as the first argument of getRecommendRbList; the recommend tab selects this value and
     * the road-time tab selects DEFAULT_NEW_PATH.
     */
    private val DEFAULT_RECOMMEND_PATH = "index-1-1"
    private val DEFAULT_NEW_PATH = "index"

    private var path: String = DEFAULT_RECOMMEND_PATH

    @SuppressLint("CheckResult")
    private fun checkPermission() {
        // requestEach emits once per permission, so accept runs for fine and for coarse location.
        // isGotPermissions ends up holding the result of the last emission. A plain denial is
        // asked again on the user's next tap that needs location, not at once.
        rxPermissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(object : Consumer<Permission> {
                    // Three outcomes: granted starts locating; denied with a rationale only clears
                    // the flag; denied without a rationale counts as permanent and offers the
                    // settings dialog.
                    override fun accept(permission: Permission) {
                        if (permission.granted) {
                            isGotPermissions = true
                            // Runs once per granted emission, so granting both permissions can
                            // call location() twice.
                            location()
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            isGotPermissions = false
                        } else {
                            isGotPermissions = false
                            if (null == mPermissionDialog) {
                                mPermissionDialog = CommonDialog.Builder(requireActivity())
                                        .setTitle(resources.getString(R.string.text_not_get_permission))
                                        .setCancelBtn("暂不开启", object : OnLazyClickListener {
                                            // The cancel button has no action of its own.
                                            override fun onLazyClick(v: View) {

                                            }

                                        })
                                        .setConfirmBtn("去开启", object : OnLazyClickListener {
                                            override fun onLazyClick(v: View) {
                                                // Opens this app's system details page through a
                                                // "package" scheme URI, where location access can be
                                                // turned on by hand.
                                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                val activity = requireActivity()
                                                val uri = Uri.fromParts("package", activity.packageName, null)
                                                intent.data = uri
                                                startActivity(intent)
                                            }

                                        })
                                        .build()
                            }
                            mPermissionDialog?.show()
                        }
                    }
                })
    }


    /**
     * Next page to request; 1 means the first page, and setData advances it only after a page that
     * is not empty.
     */
    private var pageNumber = 1

    /**
     * Default city code until the city picker returns a CityInfoBean; location results never
     * change it.
     */
    private var cityCode = "110000"

    @SuppressLint("CheckResult")
    private fun getRecommendDataList() {
        val manager = HttpManager.getInstance()
        val requestParams = HttpConfig()
        // The loading option is turned off for these requests; the swipe layout's spinner is set
        // and cleared around them instead.
        requestParams.showLoading = false
        manager.setOption(requestParams)
        manager.doHttpDeal(requireActivity(), manager.createService(JalveNorService::class.java).getRecommendRbList(path, pageNumber, cityCode), object : HttpOnNextListener() {
            override fun onJsonResponse(json: String) {
                // An empty body returns early and leaves the spinner and load-more state as they
                // were.
                if (json.isEmpty()) {
                    return
                }
                // The page's items are read from getMessage(), a list of the same bean type.
                val bean = AppHolder.getGson().fromJson(json, HomeRecommendRbListBean::class.java)
                // A code other than "0" leaves the list unchanged and lets load-more be tried again.
                if ("0" == bean.code) {
                    setData(bean.getMessage())
                } else {
                    homeJalveNorAdapter?.loadMoreFail()
                }
                // The spinner is stopped for either response code, so a refresh never stays stuck
                // spinning after a parsed reply.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)
            }

            override fun onError(code: Int, error: ApiError?) {
                super.onError(code, error)
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)
                // Marks the load-more footer as failed, so the user can try the same pageNumber
                // again.
                homeJalveNorAdapter?.loadMoreFail()
            }
        })
    }

    /**
     * Starts a location lookup and shows a city label when it ends.
     */
    private fun location() {
        LocationUtil.getInstance().startLocation(requireActivity(), true, object : LocationUtil.ResultCallback {
            override fun onSuccess(aMapLocation: AMapLocation?) {
                // Shows AccessManager.cityName instead of any field read from aMapLocation;
                // cityCode stays as it was.
                requireView().findViewById<TextView>(R.id.homeTvLocation).text = AccessManager.cityName

            }

            override fun onFailure() {
                // On failure a fixed city name is shown.
                requireView().findViewById<TextView>(R.id.homeTvLocation).text = "北京市"
            }

        })
    }


    /**
     * Shows the picked city and reloads from page 1; setData then replaces the list rather than
     * appending to it.
     */
    private fun updateSelectCityInfo(mCityInfoBean: CityInfoBean) {
        requireView().findViewById<TextView>(R.id.homeTvLocation).text = mCityInfoBean.name

        pageNumber = 1
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = true
        getRecommendDataList()
    }

    /**
     * Lazy, so RxPermissions is created only on the first permission request.
     */
    private val rxPermissions: RxPermissions by lazy {
        RxPermissions(this@HomeFragment)
    }

    /**
     * Example: pageNumber 1 with 10 items replaces the list and moves to page 2; a later empty
     * page 2 calls loadMoreEnd and leaves pageNumber at 2.
     */
    private fun setData(dataList: List<HomeRecommendRbListBean>?) {
        if (null == dataList || dataList.isEmpty()) {
            if (pageNumber == 1) {
                // The adapter is not cleared here, so after a refresh or city change that returns
                // nothing, earlier items stay and the empty view stays hidden.
                val size = homeJalveNorAdapter?.data?.size ?: 0
                requireView().findViewById<LinearLayout>(R.id.listActivityRefreshLl).visibility = if (size > 0) View.GONE else View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.listActivityRefreshLl).visibility = View.GONE
                homeJalveNorAdapter?.loadMoreEnd()
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.listActivityRefreshLl).visibility = View.GONE
            if (pageNumber == 1) {
                // Clearing before setNewData drops the previous page-1 items before the new list
                // is shown.
                homeJalveNorAdapter?.data?.clear()
                homeJalveNorAdapter?.setNewData(dataList)
            } else {
                homeJalveNorAdapter?.addData(dataList)
            }
            homeJalveNorAdapter?.loadMoreComplete()
            pageNumber++
        }
    }

    /**
     * Clears the list at once so the previous tab's items are not shown while the new path loads.
     */
    private fun setChangeCheck() {
        pageNumber = 1
        homeJalveNorAdapter?.data?.clear()
        homeJalveNorAdapter?.notifyDataSetChanged()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(true)
        getRecommendDataList()
    }

    // Animates the run button while a road book is being run
    private fun setIsHasRunRb() {
        // view can be null when the event or userExit arrives before the view exists or after it
        // is gone, so the method returns early.
        if (null == view?.findViewById<RelativeLayout>(R.id.homeRunRl)) {
            return
        }
        // A non-blank runRbData means a road book run is active.
        if (!AccessManager.runRbData.isBlank()) {
            if (null != animationDrawable && animationDrawable!!.isRunning) {
                return
            }
            // The image's background must be an AnimationDrawable, otherwise this cast throws.
            animationDrawable = requireView().findViewById<ImageView>(R.id.homeIvRight).background as AnimationDrawable
            animationDrawable?.start()
        } else {
            animationDrawable?.stop()
        }
    }

    /**
     * Public hook for callers outside this fragment to refresh the run-button animation.
     */
    fun userExit() {
        setIsHasRunRb()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 12340 is the request code passed when the city picker opens, and the picked city comes
        // back under the "cityinfo" extra.
        if (requestCode == 12340 && resultCode == Activity.RESULT_OK) {
            if (null == data) return
            val bundle = data.extras
            val cityInfoBean = bundle?.getParcelable<CityInfoBean>("cityinfo")
            if (null != cityInfoBean) {
                // cityCode is set before updateSelectCityInfo so that its fetch uses the new code.
                cityCode = cityInfoBean.id
                updateSelectCityInfo(cityInfoBean)
            }
        }
    }

    override fun onLazyClick(v: View) {
        when (v.getId()) {
            R.id.homeTvLocation -> startActivityForResult(Intent(activity, CityListSelectActivity::class.java), 12340)
            R.id.homeIvRight -> {
                // runRbData is parsed as RbDetailBean.DataBeanX when isMineRb is true, which gives
                // only an id and leaves tid empty; otherwise it is parsed as SubjectBean, whose
                // message gives both rbid and tid.
                val runData = AccessManager.runRbData
                val isMine = AccessManager.isMineRb()
                if (!runData.isBlank()) {
                    var id: String = ""
                    var tid: String = ""
                    // A parse failure is printed and nothing is opened.
                    try {

                        if (isMine) {
                            val bean = AppHolder.getGson().fromJson<RbDetailBean.DataBeanX>(runData, RbDetailBean.DataBeanX::class.java)
                            id = bean.getId() ?: ""
                        } else {
                            val bean = AppHolder.getGson().fromJson<SubjectBean>(runData, SubjectBean::class.java)
                            id = bean.getMessage()?.getRbid() ?: ""
                            tid = bean.getMessage()?.getTid() ?: ""
                        }
                        // Without permission this asks again instead of navigating; the user has
                        // to tap again after granting.
                        if (isGotPermissions) {
                            // Unlike the item-click path, this adds INTENT_ROAD_BOOK_IS_RUN set to
                            // true.
                            startActivity(activity?.intentFor<RbDetailActivity2>("INTENT_ROAD_BOOK_ID" to id, "INTENT_ROAD_BOOK_TID" to tid, "INTENT_ROAD_BOOK_IS_RUN" to true))
                        } else {
                            checkPermission()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

            // Switching tabs sets path before setChangeCheck, because that method's fetch reads
            // path; the label colors and underline follow.
            R.id.homeTvRecommend -> {
                path = DEFAULT_RECOMMEND_PATH
                setChangeCheck()
                requireView().findViewById<TextView>(R.id.homeTvRecommend).setTextColor(ContextCompat.getColor(requireActivity(), R.color.system_common_green))
                requireView().findViewById<TextView>(R.id.homeTvRoadTime).setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_color_light))

                requireView().findViewById<View>(R.id.homeRecommendV).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.homeRoadTimeV).visibility = View.INVISIBLE
            }
            R.id.homeTvRoadTime -> {
                path = DEFAULT_NEW_PATH
                setChangeCheck()
                requireView().findViewById<TextView>(R.id.homeTvRecommend).setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_color_light))
                requireView().findViewById<TextView>(R.id.homeTvRoadTime).setTextColor(ContextCompat.getColor(requireActivity(), R.color.system_common_green))

                requireView().findViewById<View>(R.id.homeRecommendV).visibility = View.INVISIBLE
                requireView().findViewById<View>(R.id.homeRoadTimeV).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Delivered on the main thread because setIsHasRunRb touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RunRbHomeEvent) {
        setIsHasRunRb()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Order matters: the adapter is created before setSwipeSetting attaches its load-more
     * listener, and the first fetch runs after the listeners are in place.
     */
    override fun onFirstVisible() {
        homeJalveNorAdapter = HomeJalveNorAdapter()
        requireView().findViewById<RecyclerView>(R.id.homeRvRecommendRoad).layoutManager = LinearLayoutManager(requireActivity())

        requireView().findViewById<RecyclerView>(R.id.homeRvRecommendRoad).addItemDecoration(SpaceItemDecoration(ScreenUtils2.dp2px(requireActivity(), 8f)))
        requireView().findViewById<RecyclerView>(R.id.homeRvRecommendRoad).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.homeRvRecommendRoad).adapter = homeJalveNorAdapter
        homeJalveNorAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (isGotPermissions) {
                    // The row's rbid and tid are read by position; a null id opens nothing, and
                    // tid is passed even when it is null.
                    val id = homeJalveNorAdapter?.data!![position]?.getRbid()
                    val tid = homeJalveNorAdapter?.data!![position]?.tid
                    if (null != id) {
                        startActivity(activity?.intentFor<RbDetailActivity2>("INTENT_ROAD_BOOK_ID" to id, "INTENT_ROAD_BOOK_TID" to tid))
                    }
                } else {
                    checkPermission()
                }

            }
        })
        // Must follow adapter creation; with a null adapter the load-more listener would be
        // skipped without any error.
        setSwipeSetting()
        getRecommendDataList()
        requireView().findViewById<TextView>(R.id.homeTvSearch).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.homeTvRecommend).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.homeTvRoadTime).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.homeTvLocation).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.homeIvRight).setOnClickListener(this)

        // Asked on first visit; location starts from the grant callback, not from here.
        checkPermission()
        setIsHasRunRb()

    }

    private fun setSwipeSetting() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeColors(ContextCompat.getColor(requireActivity(), R.color.system_common_green))
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setProgressBackgroundColorSchemeColor(Color.WHITE)
        // The spinner is turned on here because getRecommendDataList runs right after setup.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = true
        homeJalveNorAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Requests whatever pageNumber setData left, which is the next page after the last
                // non-empty one.
                getRecommendDataList()
            }
        }, requireView().findViewById<RecyclerView>(R.id.homeRvRecommendRoad))
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resets to page 1 without clearing the list, so the old items stay until setData
                // replaces them.
                pageNumber = 1

                getRecommendDataList()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
