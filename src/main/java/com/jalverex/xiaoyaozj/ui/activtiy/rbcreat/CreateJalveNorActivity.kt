/*
 * Runs a three-tab screen for creating or editing a road book, and saves the book to the server.
 * Tab text is matched to an index into fragments, and switchFragment hides and shows fragments,
 * with lastFragment recording the visible one. postRoadBookWhenEventChanged puts the route list as
 * JSON into resultData and calls addRoadBook. addRoadBook creates the book when resultData has no
 * id and updates it otherwise. After a create, getJalveNor reloads the book, and setResultData
 * stores it and refreshes the toolbar title.
 */
package com.jalverex.xiaoyaozj.ui.activtiy.rbcreat

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import app.jalvenor.map.RbCreateCalendarFragment
import app.jalvenor.map.RbCreateExplainFragment
import app.jalvenor.map.RbCreateMapFragment

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.data.route.detail.RbAddBean
import com.jalverex.xiaoyaozj.data.route.detail.RbAddCallBackBean
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailBean
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailDataBean
import com.jalverex.xiaoyaozj.network.service.JalveNorService

import app.network.HttpConfig
import app.network.HttpManager
import app.network.callback.HttpOnNextListener
import app.utils.BarUtils
import app.utils.Logger

import com.jalverex.xiaoyaozj.extend.AppHolder
import com.jalverex.xiaoyaozj.extend.OnLazyClickListener
import com.jalverex.xiaoyaozj.extend.lazyClick

import app.network.ApiError

import org.json.JSONObject

/**
 * Holds the road book being edited in resultData and its server id in jalveNorId; both are read by
 * callers through the public getters.
 */
class CreateJalveNorActivity : BaseActivity(), OnLazyClickListener {


    /**
     * The listener is registered before the fragments are built, so the closing
     * getTabAt(1)?.select() reaches onTabSelected. Because lastFragment is already 1 by then, no
     * switch happens, and that call only collapses the app bar.
     */
    private fun setFragmentList() {
        findViewById<TabLayout>(R.id.rbCreateTbl)?.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val name = tab?.text
                // Tabs are told apart by their text, not their position, so each tab label has to
                // equal one of these three string resources exactly. A tab with any other text is
                // ignored.
                if (name == resources.getString(R.string.string_rb_create_explain)) {
                    if (lastFragment != 0) {
                        //解说
                        switchFragment(lastFragment, 0)
                        lastFragment = 0
                    }
                    // The explain tab expands the app bar and the map tab collapses it. The
                    // calendar tab leaves the app bar as it is.
                    findViewById<AppBarLayout>(R.id.rbCreateAppBar).setExpanded(true)
                } else if (name == resources.getString(R.string.string_rb_create_map)) {
                    if (lastFragment != 1) {
                        //地图
                        switchFragment(lastFragment, 1)
                        lastFragment = 1
                    }
                    expandState = 0
                    findViewById<AppBarLayout>(R.id.rbCreateAppBar).setExpanded(false)
                } else if (name == resources.getString(R.string.string_rb_create_schedule)) {
                    if (lastFragment != 2) {
                        //日历
                        switchFragment(lastFragment, 2)
                        lastFragment = 2
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        if (fragments.isEmpty()) {
            fragments.clear()
            mRbCreateMapFragment = RbCreateMapFragment.newInstance()
            mRbCreateExplainFragment = RbCreateExplainFragment.create()
            mRbCreateCalendarFragment = RbCreateCalendarFragment.newInstance()
            // The add order fixes the indexes: 0 explain, 1 map, 2 calendar. The tab listener and
            // the default selection below both rely on this order.
            fragments.add(mRbCreateExplainFragment)
            fragments.add(mRbCreateMapFragment)
            fragments.add(mRbCreateCalendarFragment)
            // Only the map fragment is attached here. The other two are attached by switchFragment
            // the first time their tab is chosen.
            supportFragmentManager.beginTransaction()
                .replace(R.id.rbCreateFrame, fragments[1])
                .commit()
            // This is set before the tab is selected, so the listener sees index 1 as already
            // shown and does not run a switch onto the same fragment.
            lastFragment = 1
            //默认选中地图
            findViewById<TabLayout>(R.id.rbCreateTbl).getTabAt(1)?.select()
        }
    }

    private lateinit var mRbCreateMapFragment: RbCreateMapFragment
    private lateinit var mRbCreateExplainFragment: RbCreateExplainFragment
    private lateinit var mRbCreateCalendarFragment: RbCreateCalendarFragment
    private val fragments = arrayListOf<Fragment>()
    //记录上一次选中的fragment
    private var lastFragment = 0
    private var expandState = 1

    /**
     * Starts as the id passed in the intent and is replaced by the server id after a create. It
     * stays null when no extra was given.
     */
    private var jalveNorId: String? = null

    private var resultData: RbDetailBean.DataBeanX? = null

    override fun init() {
        BarUtils.setStatusBarLightMode(window, false)
        // A missing extra leaves jalveNorId null.
        jalveNorId = intent.getStringExtra("INTENT_ROAD_BOOK_ID")
    }

    override fun logic() {
        setFragmentList()
        findViewById<View>(R.id.mineCenterLine).visibility=View.GONE
        with(findViewById<ImageView>(R.id.toolbarBackIv)){
            setImageResource(R.drawable.icon_bars_back)
            lazyClick {
                finish()
            }
        }
    }

    override fun resLayout() = R.layout.activity_create_road_book

    fun getResultData(): RbDetailBean.DataBeanX? = resultData

    fun getJalveNorId(): String? = jalveNorId

    fun setResultData(resultData: RbDetailBean.DataBeanX?) {
        this.resultData = resultData
        // resultData is stored even when the name is null or empty, but the toolbar title changes
        // only for a non-empty name. In the other cases the title keeps its earlier text.
        if (resultData?.name == null || resultData.name!!.isEmpty()) {
            return
        }
        with(findViewById<TextView>(R.id.toolbarTitleTv)){
            text=resultData.name?:""
        }
    }

    //地点/时间更改时，拼接地点信息
    fun postRoadBookWhenEventChanged(updateDateArrayList: ArrayList<RbDetailDataBean>) {
        // The whole list is sent as one JSON string in the data field, so every change sends all
        // the places again, not only the changed one.
        val routeJson = AppHolder.getGson().toJson(updateDateArrayList)
        if (resultData == null) {
            resultData = RbDetailBean.DataBeanX()
        }
        resultData!!.data = routeJson
        // A null name becomes the default label and an empty name stays empty. So a book named ""
        // keeps the old toolbar title, because setResultData skips empty names.
        if (resultData!!.name.isNullOrEmpty()) {
            resultData!!.name = if (resultData!!.name == null) "未命名路书" else ("")
        }
        Logger.logInfo("routeJson: $routeJson")
        setResultData(resultData)
        // It is called with no callback, so the outcome of the save is not reported back to the
        // caller.
        addRoadBook()
    }

    /**
     * Hiding and showing, rather than replacing, keeps each fragment alive with its state.
     * Fragments that were already added are only shown again.
     */
    private fun switchFragment(from: Int, to: Int) {
        val ft = supportFragmentManager.beginTransaction()
        ft.hide(fragments[from])
        if (!fragments[to].isAdded) {
            ft.add(R.id.rbCreateFrame, fragments[to])
        }
        ft.show(fragments[to]).commit()
    }

    //没有 id 时新建路书，否则更新
    fun addRoadBook(onDone: (Boolean.() -> Unit)? = null) {
        // With no data, nothing is sent and onDone is never called.
        if (resultData == null) {
            return
        }
        // With no id the book is created. The bean goes through a JSON round trip to drop the id
        // key, and Gson then copies the fields whose names match into RbAddBean.
        if (resultData?.id == null) {
            val rbJson = AppHolder.getGson().toJson(resultData)
            val jsonObject = JSONObject(rbJson)
            jsonObject.remove("id")
            val rbJsonWithoutId = jsonObject.toString()
            var rbAddBean = AppHolder.getGson().fromJson(rbJsonWithoutId, RbAddBean::class.java)
            rbAddBean.user_id = AccessManager.userId
            // The loading option is set on the shared HttpManager before each request, so it
            // applies to the call that follows.
            HttpManager.getInstance().apply {
                val options = HttpConfig()
                options.setShowLoading(true)
                setOption(options)
            }
            val service = HttpManager.getInstance().createService(JalveNorService::class.java)
            HttpManager.getInstance().doHttpDeal(this, service.addRoadBook(rbAddBean), object :
                HttpOnNextListener() {
                override fun onError(nCode: Int, e: ApiError?) {
                    super.onError(nCode, e)
                    onDone?.invoke(false)
                }

                override fun onJsonResponse(json: String) {
                    val result = AppHolder.getGson().fromJson(json, RbAddCallBackBean::class.java)
                    // On success the new id is kept, and the book is fetched again so resultData
                    // carries the server copy. onDone(true) waits for that fetch. If the response
                    // has no id, onDone is never called.
                    if (result.error_code == "0") {
                        // The new id is stored before the reload. If the response has no data,
                        // jalveNorId becomes null.
                        jalveNorId = result.data?.id
                        result.data?.id?.let {
                            getJalveNor(it) {
                                onDone?.invoke(true)
                            }
                        }
                    } else {
                        onDone?.invoke(false)
                    }
                }
            })
        } else {
            HttpManager.getInstance().apply {
                val options = HttpConfig()
                options.setShowLoading(true)
                setOption(options)
            }
            val service = HttpManager.getInstance().createService(JalveNorService::class.java)
            // An update sends resultData as it is, id included.
            HttpManager.getInstance().doHttpDeal(
                this,
                service.updateRoadBook(resultData!!),
                object : HttpOnNextListener() {
                    override fun onError(nCode: Int, e: ApiError?) {
                        super.onError(nCode, e)
                        onDone?.invoke(false)
                    }

                    override fun onJsonResponse(json: String) {
                        // Only error_code "0" counts as saved, as for a new road book.
                        onDone?.invoke(AppHolder.getGson().fromJson(json, RbAddCallBackBean::class.java).error_code == "0")
                    }
                })
        }
    }

    /**
     * This loads the book by id and replaces resultData with the first entry returned.
     * setResultData also updates the toolbar title when that entry has a name.
     */
    private fun getJalveNor(routeId: String, onDone: Boolean.() -> Unit) {
        HttpManager.getInstance().apply {
            val options = HttpConfig()
            options.setShowLoading(true)
            setOption(options)
        }
        val service = HttpManager.getInstance().createService(JalveNorService::class.java)
        HttpManager.getInstance().doHttpDeal(this, service.getJalveNorList(routeId), object :
            HttpOnNextListener() {
            override fun onError(nCode: Int, e: ApiError?) {
                super.onError(nCode, e)
                // A network or API error reports false, so a create that succeeded but could not
                // be reloaded still ends with onDone(false).
                onDone.invoke(false)
            }

            override fun onJsonResponse(json: String) {
                val rbDetailBean = AppHolder.getGson().fromJson(json, RbDetailBean::class.java)
                val data = rbDetailBean.data
                // Only the first entry is used. An empty list keeps the current data, and
                // onDone(true) is still called.
                if (data != null && data.isNotEmpty()) { //通知页面
                    val dataBeanX = rbDetailBean.data!![0]
                    setResultData(dataBeanX)
                }
                onDone.invoke(true)
            }
        })
    }

    override fun onLazyClick(v: View) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both fields are cleared on destroy. This way a late response handler calling
        // getJalveNorId or getResultData sees null.
        jalveNorId = null
        resultData = null
    }
}
