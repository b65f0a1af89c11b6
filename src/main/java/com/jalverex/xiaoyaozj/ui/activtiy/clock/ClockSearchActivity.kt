/*
 * Walks the feed one request at a time. search() resets the state and starts page 1, and each
 * answer either adds its matches, asks at once for the next page, or ends the list. searchNumber
 * tags each request with the search that made it, so answers that arrive after a new search are
 * dropped. The tag list is loaded once and handed to the adapter so rows can name their tags.
 */
package com.jalverex.xiaoyaozj.ui.activtiy.clock

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.constant.AccountApi
import app.network.ApiError
import app.network.HttpConfig
import app.network.HttpManager
import app.network.callback.HttpOnNextListener
import app.utils.ScreenUtils2
import app.utils.ToastUtils
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.adapter.ClockAdapter
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.data.clock.ClockListBean
import com.jalverex.xiaoyaozj.data.clock.ClockTagsBean
import com.jalverex.xiaoyaozj.extend.AppHolder
import com.jalverex.xiaoyaozj.extend.OnLazyClickListener
import com.jalverex.xiaoyaozj.network.service.ClockService
import com.jalverex.xiaoyaozj.ui.activtiy.clock.detail.ClockDetailActivity
import org.jetbrains.anko.intentFor

/**
 * 搜索打卡: a keyword box and the check-ins whose title or author holds the keyword; a result opens
 * its detail. The back end offers no check-in search, so the screen reads the 时间线 feed
 * (ClockService.getClockList) page after page and keeps the matching entries. A page without a
 * match asks for the next one at once; an empty page ends the search.
 */
class ClockSearchActivity : BaseActivity(), OnLazyClickListener {

    /**
     * The newest-first feed path, so results come newest first.
     */
    private val timeLinePath = "forum-2-1"
    private val clockAdapter = ClockAdapter()
    private lateinit var searchEt: EditText
    private lateinit var emptyTv: TextView
    private var keyword = ""
    /**
     * The next page to request. It only advances after a non-empty page arrives.
     */
    private var pageNumber = 1
    // Answers of an earlier search are dropped once a new one has started.
    private var searchNumber = 0

    override fun resLayout(): Int = R.layout.activity_clock_search

    override fun init() {
        searchEt = findViewById(R.id.clockSearchEt)
        emptyTv = findViewById(R.id.clockSearchEmptyTv)
        findViewById<View>(R.id.clockSearchBackIv).setOnClickListener(this)
        findViewById<View>(R.id.clockSearchTv).setOnClickListener(this)
        // Returns true only for the search action, so the IME consumes that action and lets the
        // others fall through to default handling.
        searchEt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search()
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        val resultRv = findViewById<RecyclerView>(R.id.clockSearchRv)
        resultRv.layoutManager = LinearLayoutManager(this)
        resultRv.adapter = clockAdapter
        // Load-more asks for the current pageNumber under the current searchNumber.
        clockAdapter.setOnLoadMoreListener({ loadPage() }, resultRv)
        clockAdapter.setOnItemClickListener { _, _, position ->
            clockAdapter.getItem(position)?.tid?.let {
                startActivity(intentFor<ClockDetailActivity>("INTENT_ROAD_BOOK_TID" to it))
            }
        }
    }

    override fun logic() {
        // The rows name their tags through the tag list.
        AccountApi.getClockTags(this, object : AccountApi.ApiBeanSuccessListener<ClockTagsBean> {
            override fun onSuccess(data: ClockTagsBean) {
                clockAdapter.setTags(data)
                clockAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.clockSearchBackIv -> finish()
            R.id.clockSearchTv -> search()
        }
    }

    private fun search() {
        val text = searchEt.text.toString().trim()
        if (text.isEmpty()) {
            ToastUtils.showShort(getString(R.string.clock_search_no_keyword))
            return
        }
        ScreenUtils2.hideKeyboard(searchEt)
        keyword = text
        pageNumber = 1
        // Any request still in flight now carries an old number, so its answer is ignored.
        searchNumber++
        emptyTv.visibility = View.GONE
        // Clears the earlier results before page 1 is requested.
        clockAdapter.setNewData(null)
        loadPage()
    }

    private fun loadPage() {
        // Captured before the request, so the callback can tell whether a newer search has started
        // since.
        val number = searchNumber
        val httpManager = HttpManager.getInstance()
        // The loading dialog shows for the first page only.
        httpManager.setOption(HttpConfig().apply { showLoading = pageNumber == 1 })
        httpManager.doHttpDeal(
            this,
            httpManager.createService(ClockService::class.java).getClockList(timeLinePath, pageNumber),
            object : HttpOnNextListener() {
                override fun onJsonResponse(json: String) {
                    if (number != searchNumber) return
                    val clockListBean = AppHolder.getGson().fromJson(json, ClockListBean::class.java)
                    val page = clockListBean.message
                    // A non-zero code or an empty page ends the search. The empty label only shows
                    // when no page matched at all.
                    if (clockListBean.code != 0 || page.isNullOrEmpty()) {
                        clockAdapter.loadMoreEnd()
                        emptyTv.visibility = if (clockAdapter.data.isEmpty()) View.VISIBLE else View.GONE
                        return
                    }
                    // Advanced before filtering, so the recursive call below asks for the next
                    // page.
                    pageNumber++
                    val found = page.filter {
                        // Case-insensitive contains. A null subject or username counts as no
                        // match.
                        it.subject?.contains(keyword, true) == true || it.username?.contains(keyword, true) == true
                    }
                    // Example: pages 1 and 2 have no match and page 3 has two. Requests 1, 2 and 3
                    // run back to back, the two rows are added, and pageNumber ends at 4.
                    if (found.isEmpty()) {
                        loadPage()
                        return
                    }
                    clockAdapter.addData(found)
                    clockAdapter.loadMoreComplete()
                }

                override fun onError(code: Int, error: ApiError?) {
                    super.onError(code, error)
                    // pageNumber was not advanced, so retrying the load asks for the same page
                    // again.
                    if (number == searchNumber) clockAdapter.loadMoreFail()
                }
            }
        )
    }
}
