/*
 * Shows the signed-in user's own comments in a pull-to-refresh list and opens the detail screen
 * for a tapped comment. init builds the adapter and list, turns on the spinner and makes the first
 * request. logic wires the back arrow and pull-to-refresh, which repeats the same request.
 * getCommentList parses the JSON reply into CommentListBean and replaces the whole list, or shows
 * listActivityRefreshLl as the empty view.
 */
package com.jalverex.xiaoyaozj.ui.activtiy.personal

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.network.callback.HttpOnNextListener
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.adapter.MyCommentsAdapter
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.data.route.comment.CommentListBean
import com.jalverex.xiaoyaozj.network.service.UserService
import com.jalverex.xiaoyaozj.ui.activtiy.detail.RbDetailActivity2
import androidx.core.content.ContextCompat
import app.network.ApiError
import com.jalverex.xiaoyaozj.extend.AppHolder
import org.jetbrains.anko.internals.AnkoInternals
import kotlinx.android.synthetic.main.activity_my_comment.*
import app.network.HttpConfig
import app.network.HttpManager
import app.utils.BarUtils
import app.utils.ToastUtils

class MyCommetsActivity : BaseActivity(), View.OnClickListener {

    private var pageNumber = 1

    private var rCommentsAdapter: MyCommentsAdapter? = null

    override fun resLayout(): Int = R.layout.activity_my_comment

    override fun logic() {
        toolbarBackIv.setOnClickListener(this)
        // Pull-to-refresh resets pageNumber to 1 and reissues the same request, so every refresh
        // reloads the full list.
        swipeLayout.setOnRefreshListener {
            pageNumber = 1
            getCommentList()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.toolbarBackIv -> {
                finish()
            }
        }
    }

    override fun init() {

        toolbarTitleTv.text = "我的评论"

        // A row reports two ids. The detail screen opens only when both are non-blank, with them
        // passed as the extras INTENT_ROAD_BOOK_ID and INTENT_ROAD_BOOK_TID; otherwise the tap
        // does nothing.
        rCommentsAdapter = MyCommentsAdapter(object : MyCommentsAdapter.OnViewClickCallBack {
            override fun onViewClick(rID: String?, tID: String?) {
                if (!rID.isNullOrBlank() && !tID.isNullOrBlank()) {
                    startActivity(
                            AnkoInternals.createIntent(this@MyCommetsActivity,
                                    RbDetailActivity2::class.java, arrayOf("INTENT_ROAD_BOOK_ID" to rID, "INTENT_ROAD_BOOK_TID" to tID)
                            )
                    )

                }
            }
        })

        homeRvRecommendRoad.run {
            layoutManager = LinearLayoutManager(this@MyCommetsActivity)
            setHasFixedSize(true)
            adapter = rCommentsAdapter
        }

        swipeLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.system_common_green))
        swipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE)
        //开始请求
        swipeLayout.isRefreshing = true
        getCommentList()

        BarUtils.setStatusBarLightMode(window, false)

    }

    private fun getCommentList() {

        HttpManager.getInstance().run {
            // The request's own loading display is turned off, so the swipe spinner is the only
            // progress indicator.
            setOption(HttpConfig().also {
                it.showLoading = false
            })
            doHttpDeal(
                    this@MyCommetsActivity,
                    createService(UserService::class.java).getMyComments(),
                    object : HttpOnNextListener() {
                        override fun onJsonResponse(json: String) {
                            val result = AppHolder.getGson().fromJson(json, CommentListBean::class.java)

                            // Only the string code "0" counts as success. A success with an empty
                            // message list, or any other code, shows the empty view and leaves the
                            // old rows in place.
                            if (result.code == "0") {
                                if (result.message.isNotEmpty()) {

                                    // Clearing and then calling setNewData replaces the rows
                                    // instead of appending them; loadMoreEnd marks that no further
                                    // page follows.
                                    rCommentsAdapter?.data?.clear()
                                    rCommentsAdapter?.setNewData(result.message)
                                    rCommentsAdapter?.loadMoreEnd()


                                    listActivityRefreshLl.visibility = View.GONE
                                } else {
                                    listActivityRefreshLl.visibility = View.VISIBLE
                                }

                            } else {
                                listActivityRefreshLl.visibility = View.VISIBLE
                            }
                            // Reached after every parsed response, whether it succeeded or not.
                            swipeLayout.isRefreshing = false


                        }

                        // A failed request keeps whatever rows are already shown, stops the
                        // spinner and shows a toast asking the user to refresh.
                        override fun onError(errorCode: Int, error: ApiError?) {
                            super.onError(errorCode, error)
                            swipeLayout.isRefreshing = false
                            ToastUtils.showToast("网络错误，请刷新试试")
                        }
                    }

            )
        }


    }
}
