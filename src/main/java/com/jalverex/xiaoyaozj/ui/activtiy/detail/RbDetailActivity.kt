/*
 * Shows a detail screen for one item, identified by an id passed in the intent. It fetches the
 * detail JSON, parses the nested per-day item list and groups it into routeMap, then shows an
 * empty state or tells the route fragment to load its data. Three fragments share one frame. The
 * route fragment is placed first, the two title-bar icons switch to the calendar or map fragment
 * by hiding and showing, and the back icon or back key returns to the route fragment before it
 * closes the screen.
 */
package com.jalverex.xiaoyaozj.ui.activtiy.detail

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.base.BaseFragment
import com.jalverex.xiaoyaozj.data.route.RbBean
import com.jalverex.xiaoyaozj.network.service.JalveNorService
import com.jalverex.xiaoyaozj.ui.activtiy.detail.dayroute.RbDetailRouteFragment
import com.jalverex.xiaoyaozj.ui.activtiy.detail.maproute.RbDetailMapFragment
import com.jalverex.xiaoyaozj.widget.EmptyView
import app.network.callback.HttpOnNextListener
import app.network.ApiError
import app.network.HttpConfig
import app.network.HttpManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalverex.xiaoyaozj.extend.AppHolder
import com.jalverex.xiaoyaozj.extend.OnLazyClickListener

@Suppress("DEPRECATION")
class RbDetailActivity : BaseActivity(), OnLazyClickListener {
    @Suppress("PrivatePropertyName")

    private var rbDetailRouteFragment: RbDetailRouteFragment ?= null
    private var rbDetailMapFragment: RbDetailMapFragment ?= null
    private var rbDetailCalendarFragment: RbDetailCalendarFragment ?= null

    private var lastFragment: BaseFragment?= null

    var jalveNorId: String ?= null
    var jalveNorTitle: String ?= null

    /**
     * Keys are the first space-separated word of each item's start, so "D1 08:00" groups under
     * "D1". An item with a null start groups under "null", because toString is called on the null
     * result.
     */
    var routeMap: Map<String, List<RbBean.DataBean.RbItemBean>>?= null

    /**
     * The request reads the id straight from the intent, so starting it before jalveNorId is
     * assigned does not change the URL.
     */
    override fun logic() {
        getRbDetail()
        jalveNorId = intent.getStringExtra("INTENT_ROAD_BOOK_ID")
        jalveNorTitle = intent.getStringExtra("INTENT_ROAD_BOOK_TITLE")

        findViewById<ImageView>(R.id.ivBack).setImageResource(R.drawable.icon_bars_back)
        findViewById<TextView>(R.id.tvTitle).text = jalveNorTitle

        findViewById<ImageView>(R.id.ivRight).setImageResource(R.drawable.icon_rb_date)
        findViewById<ImageView>(R.id.ivRight).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.ivRight2).setImageResource(R.drawable.icon_rb_navi)
        findViewById<ImageView>(R.id.ivRight2).visibility = View.VISIBLE

        setFragmentList()
    }

    /**
     * All three fragments are created now but only the route fragment is attached; showFragment
     * adds the others the first time they are shown.
     */
    private fun setFragmentList()  {
        rbDetailRouteFragment = RbDetailRouteFragment.newInstance()
        rbDetailMapFragment = RbDetailMapFragment.newInstance()
        rbDetailCalendarFragment = RbDetailCalendarFragment.newInstance()
        supportFragmentManager.beginTransaction().replace(R.id.rbMainFrame,rbDetailRouteFragment!!)
            .show(rbDetailRouteFragment!!).commit()
        // Recorded so that the first switch hides the route fragment and the back handling knows
        // the route view is current.
        lastFragment = rbDetailRouteFragment
    }

    override fun init() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivRight).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivRight2).setOnClickListener(this)
    }


    override fun resLayout(): Int {
        return R.layout.activity_rb_detail
    }

    /**
     * Loading display is set on the shared manager through setOption before the service is
     * created.
     */
    fun getRbDetail() {
        val manager = HttpManager.getInstance()
        val config = HttpConfig()
        config.showLoading = true
        manager.setOption(config)
        val service = manager.createService(JalveNorService::class.java)
        service.getDetail("http://api.example/api/v1/jalvenor/jalvenor?id=" + intent.getStringExtra("INTENT_ROAD_BOOK_ID"))
            .apply {
            manager.doHttpDeal(this@RbDetailActivity,this, object : HttpOnNextListener() {
                override fun onJsonResponse(json: String) {
                    val rbBean = AppHolder.getGson().fromJson(json, RbBean::class.java)
                    //解析json特殊格式 拿到每日具体安排的集合list
                    val dailyItemJson = rbBean.data?.firstOrNull()?.data
                    val rbItemListTypeToken = object : TypeToken<List<RbBean.DataBean.RbItemBean>>() {}.type
                    val dailyItemList: List<RbBean.DataBean.RbItemBean> = Gson().fromJson(dailyItemJson, rbItemListTypeToken) ?: emptyList()

                    // groupBy keeps the order in which dates first appear in the list.
                    routeMap = dailyItemList.groupBy { item ->
                       item.start?.split(" ")?.get(0).toString()
                    }

                    // An empty item list gives an empty map, so the empty-state view is shown
                    // instead of loading the route fragment.
                    if (routeMap.isNullOrEmpty()) {
                        findViewById<EmptyView>(R.id.emRbDetail).setView(EmptyView.TYPE.EMPTY)
                        findViewById<EmptyView>(R.id.emRbDetail).setErrorImg(R.drawable.cashcard_list_blank)
                        findViewById<EmptyView>(R.id.emRbDetail).setErrorMsg("抱歉，相关行程信息为空")
                    } else {
                        rbDetailRouteFragment?.initData()
                    }


                }

                // A failed request shows the same empty view with a network message in place of
                // the content.
                override fun onError(code: Int, error: ApiError?) {
                    super.onError(code, error)
                    findViewById<EmptyView>(R.id.emRbDetail).setView(EmptyView.TYPE.EMPTY)
                    findViewById<EmptyView>(R.id.emRbDetail).setErrorImg(R.drawable.cashcard_list_blank)
                    findViewById<EmptyView>(R.id.emRbDetail).setErrorMsg("获取数据异常，请检查您的网络后重试")
                }

            })
        }

    }

    override fun onLazyClick(v: View) {
        when(v.id) {
            R.id.ivBack -> {
                // From the route fragment the back icon closes the screen; from the calendar or
                // map fragment it returns to the route fragment.
                if (lastFragment == rbDetailRouteFragment) {
                    finish()
                } else {
                    showFragment(rbDetailRouteFragment)
                }
            }
            R.id.ivRight -> showFragment(rbDetailCalendarFragment)
            R.id.ivRight2 -> showFragment(rbDetailMapFragment)
        }
    }

    /**
     * In one transaction it hides the current fragment, adds the target if it is not yet attached,
     * and shows it. commitAllowingStateLoss avoids an exception when this runs after the state is
     * saved. With a null target nothing is committed and lastFragment keeps its value.
     */
    private fun showFragment(fragment: BaseFragment?) {
        val transaction = supportFragmentManager.beginTransaction()
        lastFragment?.let {
            transaction.hide(it)
        }
        fragment?.let {
            if (!it.isAdded) {
                transaction.add(R.id.rbMainFrame, it)
            }
            transaction.show(it).commitAllowingStateLoss()
            lastFragment = it
        }
    }


    /**
     * Same rule as the back icon: the key only leaves the screen while the route fragment is
     * current.
     */
    override fun onBackPressed() {
        if (lastFragment == rbDetailRouteFragment) {
            super.onBackPressed()
        }else {
            showFragment(rbDetailRouteFragment)
        }
    }
}
