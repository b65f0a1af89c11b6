/*
 * Shows the user's own check-in list and lets them open, delete or publish entries. init builds
 * the adapter and pull-to-refresh, then getData fetches the tags first and only then the list, so
 * the adapter always gets its tags before its rows. After the list arrives, setDistance works out
 * each row's distance from the stored location with one async query at a time, in list order.
 * Deleting goes through a bottom window and then reloads everything. The empty view retries on
 * error or opens publishing when the list is empty.
 */
package com.jalverex.xiaoyaozj.ui.activtiy.personal

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.constant.AccountApi
import com.jalverex.xiaoyaozj.extend.AppHolder
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DistanceResult
import com.amap.api.services.route.DistanceSearch
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.adapter.MyClockAdapter
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.data.clock.ClockTagsBean
import com.jalverex.xiaoyaozj.data.clock.MyClockBean
import com.jalverex.xiaoyaozj.network.service.ClockService
import com.jalverex.xiaoyaozj.network.service.UserService
import com.jalverex.xiaoyaozj.ui.activtiy.clock.ClockPublishActivity
import com.jalverex.xiaoyaozj.ui.activtiy.clock.detail.ClockDetailActivity
import com.jalverex.xiaoyaozj.widget.EmptyView.TYPE
import com.jalverex.xiaoyaozj.widget.pop.DeleteBottomWindow
import app.network.ApiError
import app.network.HttpConfig
import app.network.HttpManager
import kotlinx.android.synthetic.main.activity_my_clock.*
import app.network.callback.HttpOnNextListener
import org.jetbrains.anko.intentFor
import app.utils.BarUtils
import app.utils.ToastUtils
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.ArrayList

/**
 * @Description:我的打卡
 */

class MyClockActivity : BaseActivity() {
    /**
     * The spinner is turned off as soon as the tags arrive. getMyClockList turns it off again when
     * the list answers. A tag failure shows the error view, and no list request is made.
     */
    private fun getData() {
        AccountApi.getClockTags(this,object: AccountApi.ApiBeanSuccessListener<ClockTagsBean>{
            override fun onSuccess(data: ClockTagsBean) {
                getMyClockList(data)
                swipeLayout.isRefreshing = false
            }

            override fun onError(s: String?) {
                setEmptyInfo(TYPE.ERROR)
                swipeLayout.isRefreshing = false
            }

        })
    }

    private var mMyClcokAdapter: MyClockAdapter? = null
    override fun resLayout() = R.layout.activity_my_clock

    /**
     * distanceSearch must exist before the first list arrives, because setDistance uses it through
     * safe calls and computes nothing while it is null.
     */
    override fun init() {
        distanceSearch = DistanceSearch(this)
        toolbarTitleTv.text = "我的打卡"
        toolbarBackIv.setOnClickListener { finish() }
        mMyClcokAdapter = MyClockAdapter()
        myClockRv.run {
            layoutManager = LinearLayoutManager(this@MyClockActivity)
            setHasFixedSize(true)
            adapter = mMyClcokAdapter
        }
        swipeLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.system_common_green))
        swipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE)
        // Shows the spinner for the first load, since getData itself never turns it on.
        swipeLayout.isRefreshing = true
        getData()

        BarUtils.setStatusBarLightMode(window, false)
    }

    override fun logic() {
        toolbarBackIv.setOnClickListener { finish() }
        swipeLayout.setOnRefreshListener {
            getData()
        }

        // Opens the detail page with the tid as a string extra. A row without a tid does nothing.
        mMyClcokAdapter?.setOnItemClickListener{ _, _, position ->
            val tid = mMyClcokAdapter?.data?.get(position)?.tid
            tid?.let {
                startActivity(
                        intentFor<ClockDetailActivity>(
                                "INTENT_ROAD_BOOK_TID" to it.toString()
                        )
                )
            }
        }

        // Only the row's clockThreeDian view reacts. A new window is built on every tap and kept
        // in the field so onCancel and deleteClock can dismiss it.
        mMyClcokAdapter?.setOnItemChildClickListener{ _, view, position ->
            if (view.id == R.id.clockThreeDian) {
                val tid = mMyClcokAdapter?.data?.get(position)?.tid
                val rid = tid.toString()
                mDeleteBottomWindow = DeleteBottomWindow(this, object : DeleteBottomWindow.OnItemClickListener {
                    override fun onDelete() {
                        deleteClock(rid)
                    }

                    override fun onCancel() {
                        mDeleteBottomWindow?.dismiss()
                    }
                })
                // Calls backgroundAlpha(1f) on the window whenever it closes, whether by cancel,
                // delete or outside touch.
                mDeleteBottomWindow?.setOnDismissListener { mDeleteBottomWindow!!.backgroundAlpha(1f) }
                // Guards against calling showPop on a window that is already open.
                if (mDeleteBottomWindow?.isShowing == false) {
                    mDeleteBottomWindow?.showPop(myClockRootCl)
                }
            }
        }
    }

    /**
     * Reloads on result code 1002 whatever the request code was, including a return from the
     * publish page opened with 1001.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1002) {
            getData()
        }
    }

    /**
     * 获取我的打卡列表
     */
    private fun getMyClockList(mClockTagsBean: ClockTagsBean) {
        // The loading dialog is off because the swipe spinner already shows progress. A null or
        // empty children list clears the adapter and shows the EMPTY state.
        HttpManager.getInstance().run {
            setOption(HttpConfig().apply { showLoading = false })
            doHttpDeal(this@MyClockActivity, createService(UserService::class.java).getMyClock(), object : HttpOnNextListener() {
                override fun onJsonResponse(json: String) {
                    val myClockBean = AppHolder.getGson().fromJson(json, MyClockBean::class.java)
                    val clockList = myClockBean.children
                    if (clockList.isNullOrEmpty()) {
                        mMyClcokAdapter?.setNewData(null)
                        setEmptyInfo(TYPE.EMPTY)
                    } else {
                        vEmptyView.visibility = View.GONE
                        // Tags are set before the rows so the rows are bound with their tags.
                        mMyClcokAdapter?.setTags(mClockTagsBean)
                        mMyClcokAdapter?.setNewData(myClockBean.children)
                        // Resetting is required because setDistance reads data[distanceNumber].
                        // After a reload to a shorter list, an old index could run past its end.
                        distanceNumber = 0
                        setDistance()
                    }
                    swipeLayout.isRefreshing = false
                }
                override fun onError(type: Int, e: ApiError?) {
                    super.onError(type, e)
                    swipeLayout.isRefreshing = false
                    setEmptyInfo(TYPE.ERROR)
                }
            })
        }
    }
    private var mDeleteBottomWindow:DeleteBottomWindow? = null

    /**
     * A blank tid only closes the window. On success a toast is shown, the window closes and the
     * whole list reloads. No onError is overridden, so on failure the window stays open and the
     * listener's default handling applies.
     */
    private fun deleteClock(tid:String?){
        if (tid.isNullOrBlank()){
            mDeleteBottomWindow?.dismiss()
            return
        }
        HttpManager.getInstance().run {
            setOption(HttpConfig().apply { showLoading = true })
            doHttpDeal(this@MyClockActivity, createService(ClockService::class.java).deleteClock(tid), object:HttpOnNextListener(){
                override fun onJsonResponse(json: String) {
                    ToastUtils.showShort("删除成功")
                    mDeleteBottomWindow?.dismiss()
                    getData()
                }
            })
        }
    }
    /**
     * The click handler acts on the type the view reports. ERROR calls getData again, and EMPTY
     * opens publishing with request code 1001. The retry text is set only for EMPTY.
     */
    private fun setEmptyInfo(type: TYPE) {
        vEmptyView.visibility = View.VISIBLE
        vEmptyView.setOnClickEmpty {
            when (it) {
                TYPE.ERROR -> {
                    getData();
                }
                TYPE.EMPTY -> {
                    startActivityForResult(intentFor<ClockPublishActivity>(), 1001)
                }
                else -> {

                }
            }
        }
        if (type == TYPE.EMPTY) {
            vEmptyView.setRetryMsg("去发布一个打卡吧")
        }
        vEmptyView.setView(type)
    }

    /**
     * Index of the row whose distance is being asked for. It goes up by one per accepted answer.
     */
    private var distanceNumber = 0
    private var distanceSearch: DistanceSearch? = null
    private var distanceQuery: DistanceSearch.DistanceQuery? = null// the query in flight; only its answer is taken

    // 依次计算列表中每条打卡与当前位置的距离
    private fun setDistance() {
        val data = mMyClcokAdapter?.data
        if (data.isNullOrEmpty()) return
        // The listener is replaced on every call. Each accepted answer starts the query for the
        // next row, so no two queries for one list run at once.
        distanceSearch?.setDistanceSearchListener(object : DistanceSearch.OnDistanceSearchListener {

            override fun onDistanceSearched(result: DistanceResult?, errorCode: Int) {
                // An answer to a query of a list that a reload replaced is dropped. An empty
                // result ends the chain, and later items keep no distance.
                if (result?.distanceQuery !== distanceQuery || result?.distanceResults == null || result.distanceResults.isEmpty()) {
                    return
                }
                // Falls back to 0 metres if the first entry is null, so that row shows "0.0 km".
                val distance = if (result != null && result.distanceResults != null &&
                        result.distanceResults[0] != null) {
                    result.distanceResults[0].distance
                } else {
                    0f
                }
                // Worked example: 1500 m gives 1.5, which is formatted as "1.50" and parsed back
                // to 1.5, so the row reads "1.5 km".
                val kilometres = distance / 1000
                // Locale.US keeps the dot as the decimal sign. Without it, a comma locale would
                // produce text that parseFloat cannot read.
                val distanceStr = DecimalFormat("##0.00", DecimalFormatSymbols(Locale.US)).format(kilometres.toDouble())
                val roundedKilometres = java.lang.Float.parseFloat(distanceStr)
                // Writes into the row object at the current index and refreshes only that row.
                data[distanceNumber].clockDistance = "$roundedKilometres km"
                mMyClcokAdapter?.notifyItemChanged(distanceNumber)
                distanceNumber++
                if (distanceNumber < data.size) {
                    setDistance()
                }
            }
        })
        val from = ArrayList<LatLonPoint>()
        // The origin is the location held in AccessManager. For the destination, the row's y is
        // used as latitude and its x as longitude.
        from.add(LatLonPoint(AccessManager.lat, AccessManager.lng))
        val mDistanceQuery = DistanceSearch.DistanceQuery()
        mDistanceQuery.origins = from
        mDistanceQuery.destination = LatLonPoint(data[distanceNumber].y, data[distanceNumber].x)
        mDistanceQuery.type = DistanceSearch.TYPE_DISTANCE // 设置路径计算的方式
        // Stored before the request is sent, so the listener can tell this query's answer from one
        // sent for a list that has since been replaced.
        distanceQuery = mDistanceQuery
        distanceSearch?.calculateRouteDistanceAsyn(mDistanceQuery)
    }

}
