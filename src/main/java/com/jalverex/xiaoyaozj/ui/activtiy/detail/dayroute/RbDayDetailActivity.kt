/*
 * Shows a road book's daily itinerary: it reads the book id from the intent, asks the presenter
 * for the detail, decodes the stop list and groups it by day before handing it to RouterControler
 * for the RecyclerView. The presenter must be assigned through setPresenter before getDetail runs,
 * or no request is sent. The controller built here is cleared in onDestroy.
 */
package com.jalverex.xiaoyaozj.ui.activtiy.detail.dayroute

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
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
import app.map.controler.RouterControler
import app.utils.BarUtils
import kotlinx.android.synthetic.main.activity_rb_day_route.*

/**
 * @ClassName RbDayDetailActivity
 * @Description 路书的日行程
 */
class RbDayDetailActivity : BaseActivity(),
    OnLazyClickListener, RbDetailContract.View {

    override fun resLayout(): Int {
        return R.layout.activity_rb_day_route
    }


    override fun context(): RxAppCompatActivity {
        return this
    }

    // Assigned only through setPresenter; while null, getDetail sends no request.
    private var presenter: RbDetailContract.Presenter? = null

    private var jalveNorId: String? = null
    private var mRouterControler: RouterControler? = null

    @SuppressLint("SetTextI18n")
    private fun getDetail() {
        jalveNorId?.let {
            presenter?.loadRbDetail(it, object : RbDetailContract.RbDetailResponseListener<RbDetailBean> {
                override fun onSuccess(data: RbDetailBean) {
                    // A null or empty list returns quietly, so the screen stays empty and no error
                    // is shown.
                    if (data.data.isNullOrEmpty()) {
                        return
                    }
                    // The stops arrive as a JSON string inside the first element's data field; the
                    // cast throws if that field is not a String.
                    val stops = Gson().fromJson<List<RbDetailDataBean>>(
                        data.data?.get(0)?.data as String,
                        object : TypeToken<List<RbDetailDataBean>>() {}.type
                    )
                    //按时间分组
                    val rbLists = stops.groupBy {
                        // The key is the text before the first space, so a start of "d1 09:00"
                        // groups under "d1". A value with no space becomes its own key. groupBy
                        // keeps the keys in the order each first appears.
                        val splitTimeData = it.start.split(" ")
                        splitTimeData[0]
                    }
                    setRbList(rbLists)
                }

                override fun onFailure() {

                }

            })

        }


    }

    override fun logic() {
        // The presenter is not stored here. The field is set only if this constructor calls
        // setPresenter, which must happen before getDetail below.
        RbDetailPresenter(this)
        // Without this extra, jalveNorId is null and getDetail skips the request.
        jalveNorId = intent.getStringExtra("INTENT_ROAD_BOOK_ID")
        getDetail()

        BarUtils.setStatusBarLightMode(window, false)
    }

    override fun init() {
        toolbarBackIv.setOnClickListener(this)
        toolbarTitleTv.text = "全部日程"
    }


    override fun onDestroy() {
        super.onDestroy()
        // Calls clearInfo before the reference is dropped.
        mRouterControler?.clearInfo()
        mRouterControler = null
    }

    // Only the toolbar back button is handled; other ids are ignored.
    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.toolbarBackIv -> {
                finish()
            }
        }
    }

    override fun setPresenter(presenter: RbDetailContract.Presenter) {
        this.presenter = presenter
    }

    private fun setRbList(rbLists: Map<String, List<RbDetailDataBean>>?) {
        val recyclerView: RecyclerView = dayRouteRv
        // Each successful load creates a new controller, which replaces any earlier one without
        // clearing it.
        mRouterControler = RouterControler(
            this,
            rbLists,
            recyclerView,
            isShowAll = true
        )
        mRouterControler?.setDataUi()
    }


}
