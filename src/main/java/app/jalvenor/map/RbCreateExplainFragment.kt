/*
 * Shows a route book's explanation screen inside CreateJalveNorActivity: title, remark, tag chips
 * and a summary of total, driving and stopping time. On first visibility it either opens the edit
 * bottom window at once, when the activity has no id yet, or loads details through getRbDetail.
 * getRbDetail reuses the activity's cached result data before going to the network. Both paths end
 * in dealNetRbDataLogic, which fills the text views and calls getClockTags to draw the matching
 * tags. Confirming the edit window stores the edited bean on the activity, redraws the screen,
 * then calls addRoadBook and runs getRbDetail again when that succeeds.
 */
package app.jalvenor.map

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.constant.AccountApi
import com.jalverex.xiaoyaozj.extend.AppHolder
import com.jalverex.xiaoyaozj.extend.OnLazyClickListener
import com.jalverex.xiaoyaozj.base.BaseFragment
import app.network.HttpConfig
import app.network.HttpManager
import app.network.callback.HttpOnNextListener
import app.network.ApiError
import app.utils.DateUtils2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nex3z.flowlayout.FlowLayout
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.data.clock.ClockTagsBean
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailBean
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailDataBean
import com.jalverex.xiaoyaozj.network.service.JalveNorService
import com.jalverex.xiaoyaozj.ui.activtiy.rbcreat.CreateJalveNorActivity
import com.jalverex.xiaoyaozj.widget.pop.EditRbBottomWindow

class RbCreateExplainFragment : BaseFragment(), OnLazyClickListener {
    override fun layoutResId(): Int {
        return R.layout.fragment_create_road_book_explain
    }

    /**
     * Assigned in onFirstVisible; every later method reaches the host activity through this field.
     */
    private var rbActivity: CreateJalveNorActivity? = null
    /**
     * Set only when the tag request returns non-empty data, with isSelected flags marked by
     * getClockTags; it is handed to showPop so the edit window sees those selections, and is null
     * if tags never loaded.
     */
    private var mClockTagsBean: ClockTagsBean? = null
    private var mEditRbBottomWindow: EditRbBottomWindow? = null

    companion object {
        fun create(): RbCreateExplainFragment {
            return RbCreateExplainFragment()
        }
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
        // The host must be CreateJalveNorActivity; any other activity fails this cast.
        rbActivity = requireActivity() as CreateJalveNorActivity
        requireView().findViewById<TextView>(R.id.rvCreateExplainEditorTv).setOnClickListener(this)
        val rbId = rbActivity?.getJalveNorId()

        if (rbId.isNullOrEmpty()) {
            // Posting defers the click until the view's message queue runs, so a new route book
            // with no id opens straight into the edit window once the view is attached.
            requireView().findViewById<TextView>(R.id.rvCreateExplainEditorTv).post {
                requireView().findViewById<TextView>(R.id.rvCreateExplainEditorTv).performClick()
            }
        } else {
            getRbDetail(rbId)
        }
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.rvCreateExplainEditorTv -> {
                mEditRbBottomWindow = EditRbBottomWindow(rbActivity as RxAppCompatActivity, object : EditRbBottomWindow.OnItemClickListener {
                    // A null bean is ignored, so nothing is stored or redrawn.
                    override fun onConfirm(dataBeanX: RbDetailBean.DataBeanX?) {
                        dataBeanX?.let {
                            this@RbCreateExplainFragment.rbActivity?.setResultData(it)
                            dealNetRbDataLogic(it)
                            // The trailing lambda gets a Boolean as this; the detail is reloaded
                            // only when it is true and the activity then reports an id.
                            rbActivity?.addRoadBook() {
                                if (this) {
                                    rbActivity?.getJalveNorId()?.let {
                                        getRbDetail(it)
                                    }
                                }
                            }
                        }
                    }

                    override fun onCancel() {
                    }
                })
                // Resets the window background alpha to fully opaque whenever the pop closes,
                // however it was closed.
                mEditRbBottomWindow?.setOnDismissListener {
                    mEditRbBottomWindow?.backgroundAlpha(1.0f)
                }
                mEditRbBottomWindow?.showPop(mClockTagsBean, requireView().findViewById<NestedScrollView>(R.id.rvCreateExplainRootView))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun getRbDetail(rbId: String) {
        // Cached result data on the activity short-circuits the request, so after an edit the
        // screen redraws from the stored bean.
        if (rbActivity?.getResultData() == null) {
            HttpManager.getInstance().also {
                it.setOption(HttpConfig().apply { setShowLoading(true) })
                it.doHttpDeal(
                        requireActivity(), it.createService(JalveNorService::class.java).getJalveNorList(rbId),
                            object : HttpOnNextListener() {
                                override fun onJsonResponse(json: String) {
                                    // Only the first element of data is used; a null or empty list
                                    // leaves the views as they were.
                                    val rbDetailBean = AppHolder.getGson().fromJson(json, RbDetailBean::class.java)
                                    rbDetailBean.data?.let {
                                        if (it.isNotEmpty()) {
                                            rbActivity?.setResultData(it[0])
                                            dealNetRbDataLogic(it[0])
                                        }
                                    }
                                }

                                override fun onError(code: Int, e: ApiError?) {
                                    super.onError(code, e)
                                }
                            }
                        )
                    }


        }else{
            val dataBean = rbActivity?.getResultData()
            dealNetRbDataLogic(dataBean!!)
        }
    }

    private fun dealNetRbDataLogic(dataBeanX: RbDetailBean.DataBeanX) {
        getClockTags(dataBeanX.tag)
        requireView().findViewById<TextView>(R.id.rvCreateExplainTitleTv).text = dataBeanX.name
        // A null remark is shown as "无".
        requireView().findViewById<TextView>(R.id.rvCreateExplainContentTv).text = if (dataBeanX.remark != null) dataBeanX.remark else "无"
        // Integer division truncates: a mileage of 999 gives 0 and the "less than 1 km" text,
        // while 2500 gives "2 公里".
        val distance = if (dataBeanX.mileage / 1000 == 0L) "小于1公里" else
            (dataBeanX.mileage / 1000).toString() + " 公里"

        var time = ""
        if (!dataBeanX.data.isNullOrEmpty()) {
            // The bean's data field holds a JSON array of segments, which is parsed and grouped by
            // each segment's type.
            val dataList = Gson().fromJson<List<RbDetailDataBean>>(dataBeanX.data as String, object : TypeToken<List<RbDetailDataBean>>() {}.type)
            val dataMap = dataList.groupBy { it.type }
            // times is treated as minutes: 90 becomes 5,400,000 ms.
            val totalTimeMillis = dataBeanX.times * 60 * 1000L
            val totalTime = DateUtils2.instance.getDhmsTime(totalTimeMillis,false)
            var driveTimeSeconds = 0L
            // Only segments of type "drive" count, and their drive_time is summed as seconds.
            dataMap["drive"]?.forEach {
                driveTimeSeconds = driveTimeSeconds + it.drive_time.toLong()
            }
            val driveTime = DateUtils2.instance.getDhmsTime(driveTimeSeconds * 1000,false)
            // Stop time is whatever remains of the total: times 90 (5400 s) with 4000 s of driving
            // gives 1400 s.
            val stopTimeSeconds = dataBeanX.times * 60L - driveTimeSeconds
            val stopTime = DateUtils2.instance.getDhmsTime(stopTimeSeconds * 1000,false)

            time = "总时间:　$totalTime\n" +
                    "行驶距离: $distance\n" +
                    "行驶时间: $driveTime\n" +
                    "停留时间: $stopTime"
        } else {
            // Without segment data every figure is shown as 0.
            time = "总时间:　0\n" +
                    "行驶距离: 0\n" +
                    "行驶时间: 0\n" +
                    "停留时间: 0"
        }
        requireView().findViewById<TextView>(R.id.rvCreateExplainContentDetailTv).text = time
    }

    private fun getClockTags(tag: String?) {
        // A null or empty tag skips the request, leaving the current chips and mClockTagsBean
        // unchanged.
        if (tag.isNullOrEmpty()) return
        AccountApi.getClockTags(rbActivity!!, object : AccountApi.ApiBeanSuccessListener<ClockTagsBean> {
            override fun onSuccess(datas: ClockTagsBean) {
                if (datas.data.isNullOrEmpty()) return
                mClockTagsBean = datas
                // Clearing first keeps repeated calls from adding the same chips twice.
                view?.findViewById<FlowLayout?>(R.id.rvCreateExplainTagFl)?.removeAllViews()
                // Tag ids are compared as strings with each tag's id.toString(); "3,7" adds chips
                // for ids 3 and 7 in that order, and ids with no match are skipped.
                val tagList = tag?.split(",")
                tagList?.forEach forEach1@{
                    for (index in 0 until mClockTagsBean!!.data.size) {
                        if (it != mClockTagsBean!!.data[index].id.toString()) {
                            continue
                        }
                        val editTagView: TextView = LayoutInflater.from(context).inflate(R.layout.item_flow_clock_tag_unselect, null) as TextView
                        editTagView.text = mClockTagsBean!!.data[index].name
                        // Marks the tag in the shared bean so the edit window opens with it
                        // preselected.
                        mClockTagsBean!!.data[index].isSelected = true
                        view?.findViewById<FlowLayout?>(R.id.rvCreateExplainTagFl)?.addView(editTagView)
                        // Stops at the first match, so each listed id adds at most one chip.
                        return@forEach1
                    }
                }
            }

            // Failures are ignored; the chips stay as they were.
            override fun onError(msg: String?) {
            }

        })
    }
}
