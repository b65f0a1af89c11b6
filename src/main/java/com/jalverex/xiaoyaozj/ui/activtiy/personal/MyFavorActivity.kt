/*
 * Shows the signed-in user's favourites in a pull-to-refresh list and opens a detail screen when
 * an entry is tapped. The init method sets up the list and swipe layout, starts the spinner and
 * makes the first request. The logic method attaches the click and refresh listeners. Both the
 * first load and each pull-to-refresh go through getFavorList. That method fills the shared
 * adapter and stops the spinner on success or failure.
 */
package com.jalverex.xiaoyaozj.ui.activtiy.personal

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.adapter.HomeFavorAdapter
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.data.route.MyFavorListBean
import com.jalverex.xiaoyaozj.network.service.UserService
import com.jalverex.xiaoyaozj.ui.activtiy.detail.RbDetailActivity2
import app.network.callback.HttpOnNextListener
import app.network.ApiError
import app.network.HttpManager
import app.network.HttpConfig
import com.jalverex.xiaoyaozj.extend.AppHolder
import org.jetbrains.anko.startActivity
import app.utils.ToastUtils

class MyFavorActivity : BaseActivity(), View.OnClickListener{
    /**
     * Created in init, so logic's safe calls on it only attach the item listener if init has
     * already run.
     */
    private var favorAdapter: HomeFavorAdapter? = null
    private var pageNumber = 1


    override fun resLayout() = R.layout.activity_my_favor

    override fun init() {
        findViewById<TextView>(R.id.toolbarTitleTv).text = "我的收藏"
        favorAdapter = HomeFavorAdapter()
        findViewById<RecyclerView>(R.id.homeRvRecommendRoad).apply {
            layoutManager = LinearLayoutManager(this@MyFavorActivity)
            setHasFixedSize(true)
            adapter = favorAdapter
        }
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeColors(
            ContextCompat.getColor(
                this@MyFavorActivity,
                R.color.system_common_green
            )
        )
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setProgressBackgroundColorSchemeColor(
            Color.WHITE
        )
        // The spinner is started by hand here. getFavorList turns it off in both its success and
        // error callbacks, so every request path clears it.
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(true)
        getFavorList()
    }
    /**
     * 获取我的收藏列表
     */
    private fun getFavorList() {
        HttpManager.getInstance().apply {
            setOption(HttpConfig().apply {
                // The library's own loading dialog is turned off because the swipe spinner already
                // shows progress for this request.
                showLoading = false
            })
            doHttpDeal(
                this@MyFavorActivity,
                createService(UserService::class.java).myFavors,
                object : HttpOnNextListener() {
                    // The raw JSON is parsed with Gson into MyFavorListBean. The list is only
                    // replaced when the result is usable.
                    override fun onJsonResponse(json: String) {
                        val response = AppHolder.getGson()
                            .fromJson(json, MyFavorListBean::class.java)
                        val favorList = response.message
                        val refreshTipsLl =
                            findViewById<LinearLayout>(R.id.listActivityRefreshLl)
                        // For example, code "0" with an empty list goes to the else branch. So
                        // does any other code. Either way the tips view is shown and the list
                        // keeps whatever items it held before.
                        if (response.code == "0" && favorList?.isNotEmpty() == true) {
                            favorAdapter?.data?.clear()
                            favorAdapter?.setNewData(favorList)
                            // The whole list comes from one request, so the adapter is told there
                            // is nothing further to load.
                            favorAdapter?.loadMoreEnd()
                            refreshTipsLl.visibility = View.GONE
                        } else {
                            refreshTipsLl.visibility = View.VISIBLE
                        }
                        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(
                            false
                        )
                    }


                    // On failure the spinner is stopped and a toast is shown. The list and the
                    // tips view are left as they were.
                    override fun onError(code: Int, error: ApiError?) {
                        super.onError(code, error)
                        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(
                            false
                        )
                        ToastUtils.showShort("网络错误，请刷新试试")
                    }
                })
        }
    }
    override fun logic() {
        findViewById<ImageView>(R.id.toolbarBackIv).setOnClickListener(this)
        //列表内容点击监听
        favorAdapter?.setOnItemClickListener { _, _, position ->
            val itemBean = favorAdapter?.data!![position]
            val rbId = itemBean?.rbid
            // Missing counts become "0" before the Int conversion, so the detail screen always
            // receives numbers for likes, views and posts.
            val rbPost = (itemBean?.posts ?: "0").toInt()
            val rbReadNum = (itemBean?.views ?: "0").toInt()
            val rbFavorNum = (itemBean?.favorites?:"0").toInt()
            val rbTid = itemBean?.tid

            // An entry without an rbid does nothing when tapped.
            rbId?.let {
                this.startActivity<RbDetailActivity2>(
                    Pair("INTENT_ROAD_BOOK_ID", rbId),
                    Pair("INTENT_ROAD_BOOK_TID", rbTid),
                    Pair("INTENT_ROAD_BOOK_LIKE", rbFavorNum),
                    Pair("INTENT_ROAD_BOOK_VIEW", rbReadNum),
                    Pair("INTENT_ROAD_BOOK_POST", rbPost)
                )
            }

        }

        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener {
            // Pull-to-refresh reloads the full list through the same request as the first load.
            pageNumber = 1
            getFavorList()
        }
    }

    override fun onClick(v: View?) {
        // Only the toolbar back icon is handled, and it closes the screen.
        when(v?.id){
            R.id.toolbarBackIv->{
                finish()
            }
        }
    }

}
