/*
 * Shows a road book's schedule grouped by day and lets the user move the departure time, change
 * how long a stop lasts, or replace a stop's picture. The whole itinerary is kept by the host
 * CreateJalveNorActivity as a JSON string in getResultData().data. Each edit parses a fresh list
 * from that string with Gson and rewrites times or the picture. It then regroups the entries by
 * the date part of start, passes the groups to updateDayLists and posts the edited list back to
 * the activity. onLazyLoad has to run first, because it sets the activity reference and the
 * adapter that the edits and loads use.
 */
package app.jalvenor.map

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.util.Log
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalverex.xiaoyaozj.extend.AppHolder
import app.constant.AccountApi
import app.fragment.LazyFragment
import app.network.HttpConfig
import app.network.HttpManager
import app.network.callback.HttpOnNextListener
import app.network.ApiError
import androidx.core.content.ContextCompat
import app.utils.DateUtils2
import app.utils.ScreenUtils2
import app.utils.ToastUtils
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import app.utils.uploadZone
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.adapter.RouterCalendarAdapter
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailBean
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailDataBean
import com.jalverex.xiaoyaozj.network.service.JalveNorService
import com.jalverex.xiaoyaozj.ui.activtiy.rbcreat.CreateJalveNorActivity
import com.jalverex.xiaoyaozj.widget.GlideEngine
import com.jalverex.xiaoyaozj.widget.dialog.LoadingDialog
import com.jalverex.xiaoyaozj.widget.pop.PickerDatePopWindow
import com.jalverex.xiaoyaozj.widget.pop.StayTimePopWindow
import kotlinx.android.synthetic.main.fragment_create_road_book_schedule.*
import org.json.JSONObject
import java.io.File

/**
 * Nothing is set up at construction; the fields below are filled in onLazyLoad, and pictures,
 * loads and edits all read them.
 */
class RbCreateCalendarFragment : LazyFragment() {

    companion object {
        /**
         * Takes no arguments, because all schedule data comes from the host activity.
         */
        fun newInstance() = RbCreateCalendarFragment()
    }

    /**
     * Host activity, set in onLazyLoad and cleared in onDestroy. It holds the road book id and the
     * cached result data that every edit reads and writes back.
     */
    private var jalveNorActivity: CreateJalveNorActivity? = null
    private var routeAdapter: RouterCalendarAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Created on the first picture upload and reused after that, so every later upload runs with
     * the configuration built on that first upload.
     */
    private var uploadManager: UploadManager? = null

    /**
     * Index of the highlighted child in the tab row dayScheduleLl. Tab clicks and the scroll
     * listener keep it in step, and renderDayTabs resets it to 0.
     */
    private var selectedDayIndex = 0 //当前选择的天数
    /**
     * One list per day, holding only that day's "stay" entries. updateDayLists rebuilds it and
     * passes it to the adapter, so adapter position n is tab n and label Day(n+1).
     */
    private var dayStayLists = ArrayList<List<RbDetailDataBean>>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_create_road_book_schedule
    }

    /**
     * Builds the adapter with its three edit callbacks, wires the list and a scroll listener to
     * the tab row, loads the schedule once, and lets pull-to-refresh run the same load again.
     */
    override fun onLazyLoad() {
        super.onLazyLoad()

        jalveNorActivity = requireActivity() as CreateJalveNorActivity
        routeAdapter =
            RouterCalendarAdapter(jalveNorActivity!!, object : RouterCalendarAdapter.OnEventCallBackListener {
                // Changing the departure time shifts every entry by the same amount, so the length
                // of each entry and the gaps between entries stay the same.
                override fun onTimeClick(nPosition: Int, mRbDetailDataBean: RbDetailDataBean) {
                    PickerDatePopWindow.getInstance().makePopupWindow(jalveNorActivity, object :
                        PickerDatePopWindow.OnEventListener {
                        override fun onSuccess(year: String?, month: String?, day: String?, times: String?) {

                            // Builds the new start text from the picker values and stores the same
                            // text as start_date on the activity's result data before the shift is
                            // worked out.
                            val startDate = "$year-$month-$day $times:00"
                            jalveNorActivity?.getResultData()?.start_date = "$year-$month-$day $times:00"

                            val startMillSeconds = DateUtils2.instance.parseTimeMillis(
                                startDate,
                                "yyyy-MM-dd HH:mm"
                            )
                            val existingMillSeconds = DateUtils2.instance.parseTimeMillis(
                                mRbDetailDataBean.start,
                                "yyyy-MM-dd HH:mm"
                            )

                            // Offset between the chosen start and the tapped entry's start. For
                            // example, moving 08:00 to 09:30 gives 5,400,000 ms, which is added to
                            // every start and end below; an earlier time gives a negative offset.
                            val gapTimes = startMillSeconds - existingMillSeconds

                            val dataBean = jalveNorActivity?.getResultData()
                            if (null != dataBean) {
                                val data = dataBean.data
                                if (null != data) {
                                    val listType = object :
                                        com.google.gson.reflect.TypeToken<ArrayList<RbDetailDataBean>>() {}.type
                                    val results = Gson().fromJson<ArrayList<RbDetailDataBean>>(data, listType)

                                    // Gson builds new objects here, so these edits reach the
                                    // activity only through postRoadBookWhenEventChanged below.
                                    results.forEach {

                                        val newStartMillSeconds =
                                            DateUtils2.instance.parseTimeMillis(it.start, "yyyy-MM-dd HH:mm") + gapTimes
                                        val newEndMillSeconds =
                                            DateUtils2.instance.parseTimeMillis(it.end, "yyyy-MM-dd HH:mm") + gapTimes

                                        it.start =
                                            DateUtils2.instance.formatMillis(newStartMillSeconds, "yyyy-MM-dd HH:mm")
                                        it.end = DateUtils2.instance.formatMillis(newEndMillSeconds, "yyyy-MM-dd HH:mm")

                                    }

                                    // A LinkedHashMap keeps days in the order they first appear in
                                    // the list, and that order becomes the tab and adapter order;
                                    // the key is the text before the first space in start.
                                    val dayHashMap = LinkedHashMap<String, ArrayList<RbDetailDataBean>>()
                                    results?.forEach { element ->
                                        val elements = element.start
                                        val dayName = elements.split(" ")[0]
                                        dayHashMap.getOrPut(dayName) { arrayListOf() }.add(element)
                                    }

                                    // Tabs and day lists are redrawn from the shifted data before
                                    // the list is pushed back to the activity.
                                    updateDayLists(dayHashMap)
                                    jalveNorActivity?.postRoadBookWhenEventChanged(updateDateArrayList = results)

                                    ToastUtils.instance.showLong("出发时间已经更改为：$startDate")

                                }

                            }

                        }
                    }).showPop(rbCreateCalendarRoot)
                }

                override fun onEditIconClick(nPosition: Int, mRbDetailDataBean: RbDetailDataBean) {
                    showStayTimePicker(nPosition, mRbDetailDataBean)
                }

                override fun onEditBgClick(nPosition: Int, mRbDetailDataBean: RbDetailDataBean) {
                    pickAndUploadPicture(nPosition, mRbDetailDataBean)
                }

            })

        layoutManager = LinearLayoutManager(jalveNorActivity)
        dayScheduleRv.layoutManager = layoutManager
        // setHasFixedSize tells RecyclerView that adapter content changes don't alter its own
        // size, so it can skip a full relayout on item changes.
        dayScheduleRv.setHasFixedSize(true)
        dayScheduleRv.adapter = routeAdapter

        if (dayScheduleRv != null) {
            // Keeps the tab row in step with the list. When scrolling stops, the old tab is reset
            // and the tab whose index equals the first visible adapter position is highlighted;
            // since each adapter item is one day, position and tab index match.
            dayScheduleRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val schedule = dayScheduleLl
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && null != schedule) {
                        if (schedule.childCount > 0) {
                            val firstVisibleItem = layoutManager?.findFirstVisibleItemPosition()
                            val tab = schedule.getChildAt(selectedDayIndex) as TextView
                            tab.setTextColor(ContextCompat.getColor(jalveNorActivity!!, R.color.text_color_dark))
                            // A null position from the layout manager falls back to the first day.
                            selectedDayIndex = firstVisibleItem ?: 0
                            val tabSelected = schedule.getChildAt(selectedDayIndex) as TextView
                            tabSelected.setTextColor(
                                ContextCompat.getColor(
                                    jalveNorActivity!!,
                                    R.color.system_common_green
                                )
                            )
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                }
            })
        }


        // First load; the swipe listener below repeats this same call on every pull.
        loadJalveNorList()

        dayScheduleSwipeRefreshLayout.setOnRefreshListener { loadJalveNorList() }

    }

    /**
     * 加载路书行程安排列表，已缓存数据时直接使用缓存，否则请求后缓存这一份数据
     */
    private fun loadJalveNorList() {
        // Without an id the schedule can't be requested, so the user is asked to fill in the
        // description and stops first and nothing is loaded.
        val jalvenor_id: String? = jalveNorActivity?.getJalveNorId()
        if (jalvenor_id.isNullOrEmpty()) {
            ToastUtils.instance.showLong("请您先编辑路书说明和路书停留点")
            return
        }

        // Posted to the view's message queue, so the block runs on the main thread after the work
        // already queued there.
        dayScheduleRv?.post {
            // Only fetches from the server when the activity has no cached result. Otherwise the
            // cached data is regrouped, so a refresh after a successful load makes no request.
            if (jalveNorActivity?.getResultData() == null) {
                dayScheduleSwipeRefreshLayout.isRefreshing = true

                val httpManager = HttpManager.getInstance()
                val option = HttpConfig()
                // Sets the option on the shared HttpManager instance before the service is created
                // and the request is made.
                option.setShowLoading(true)
                httpManager.setOption(option)

                val jalveNorService = httpManager.createService(JalveNorService::class.java)
                val observable = jalveNorService.getJalveNorList(jalvenor_id)
                httpManager.doHttpDeal(requireActivity(), observable, object : HttpOnNextListener() {
                    override fun onJsonResponse(resultJson: String) {
                        dayScheduleSwipeRefreshLayout.isRefreshing = false
                        // Only the first DataBeanX in the response is used. It becomes the
                        // activity's cached result before it is grouped, so later loads and edits
                        // read this copy.
                        val result = AppHolder.getGson().fromJson(resultJson, RbDetailBean::class.java)
                        if (null != result.data) {
                            val data = result.data
                            if (null != data && data.isNotEmpty()) {
                                jalveNorActivity?.setResultData(data[0])
                                val mRbDetailBeanDataInfo = data[0]
                                //1- 遍历行程列表项，进行分类
                                groupRoutesByDay(mRbDetailBeanDataInfo)
                            }
                        }

                    }

                    // Stops the refresh spinner; the cached data and the views are left as they
                    // were.
                    override fun onError(resultCode: Int, error: ApiError?) {
                        super.onError(resultCode, error)
                        dayScheduleSwipeRefreshLayout.isRefreshing = false
                    }
                })

            } else {
                jalveNorActivity?.getResultData().let {
                    groupRoutesByDay(it!!)
                    dayScheduleSwipeRefreshLayout.isRefreshing = false
                }
            }
        }

    }

    /**
     * Drops the activity reference when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        jalveNorActivity = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 行程安排编辑点击出来的控制细节
     */
    private fun showStayTimePicker(nPosition: Int, mRbDetailDataBean: RbDetailDataBean) {
        // Changing a stay length sets the tapped entry's new end and moves every later entry in
        // list order by the same difference. Days don't limit this, so entries on later days shift
        // too.
        StayTimePopWindow.getInstance().makePopupWindow(jalveNorActivity, object : StayTimePopWindow.OnEventListener {
            override fun onSuccess(times: String?) {
                //更新时间的时候，传递过来的是编辑点击的行程，那么你要去后续的所有进行处理；列表包括1- 全局列表, 2- 天数列表 3- 点停留时间 4- 视图更新
                val gapTimes: Long

                // The picked text is read as the number before "小时" (hours) or "天" (days). For
                // example, "1.5小时" gives 1.5 × 3600 × 1000 = 5,400,000 ms and "2天" gives
                // 172,800,000 ms; any other text counts as one hour.
                gapTimes = when {
                    times!!.contains("小时") -> {
                        val hourSeconds = times.split("小时")[0].toFloat() * 3600
                        (hourSeconds * 1000).toLong()
                    }
                    times.contains("天") -> {
                        val daySeconds = times.split("天")[0].toFloat() * 24 * 3600
                        (daySeconds * 1000).toLong()
                    }
                    else -> {
                        60 * 60 * 1000L
                    }
                }

                val startMillSeconds = DateUtils2.instance.parseTimeMillis(
                    mRbDetailDataBean.start,
                    "yyyy-MM-dd HH:mm"
                )
                val existingMillSeconds = DateUtils2.instance.parseTimeMillis(
                    mRbDetailDataBean.end,
                    "yyyy-MM-dd HH:mm"
                )
                // Difference between the new and old length. For example, an old stay of 10:00 to
                // 11:00 changed to 2 hours gives 7,200,000 − 3,600,000 = 3,600,000 ms, so the end
                // moves to 12:00 and later entries move by one hour; a shorter stay gives a
                // negative shift.
                val lastGapTimes = gapTimes - (existingMillSeconds - startMillSeconds)
                val newEndMillSeconds = existingMillSeconds + lastGapTimes
                val newEndTime =
                    DateUtils2.instance.formatMillis(newEndMillSeconds, "yyyy-MM-dd HH:mm")

                val dataBean = jalveNorActivity?.getResultData()
                if (null != dataBean) {
                    val data = dataBean.data
                    if (null != data) {
                        val listType = object :
                            com.google.gson.reflect.TypeToken<ArrayList<RbDetailDataBean>>() {}.type
                        val results = Gson().fromJson<ArrayList<RbDetailDataBean>>(data, listType)

                        // Entries are matched by id because results holds new objects parsed by
                        // Gson, not the instances the adapter shows.
                        val seletedPos = results.indexOfFirst { it.id == mRbDetailDataBean.id }
                        if (seletedPos != -1) {
                            //更新时间
                            results[seletedPos].end = newEndTime
                        }

                        // If the id isn't found, no entry changes, but the list is still regrouped
                        // and posted back.
                        val lastPos = if (seletedPos != -1) seletedPos + 1 else -1
                        if (lastPos != -1 && lastPos < results.size) {
                            for (index in lastPos until results.size) {
                                val newStartMillSeconds =
                                    DateUtils2.instance.parseTimeMillis(
                                        results[index].start,
                                        "yyyy-MM-dd HH:mm"
                                    ) + lastGapTimes
                                val newEndMillSeconds =
                                    DateUtils2.instance.parseTimeMillis(
                                        results[index].end,
                                        "yyyy-MM-dd HH:mm"
                                    ) + lastGapTimes

                                results[index].start =
                                    DateUtils2.instance.formatMillis(
                                        newStartMillSeconds,
                                        "yyyy-MM-dd HH:mm"
                                    )
                                results[index].end =
                                    DateUtils2.instance.formatMillis(newEndMillSeconds, "yyyy-MM-dd HH:mm")
                            }
                        }

                        // Regrouping after the shift lets an entry pushed past midnight move into
                        // the next date's group, which can add a day tab.
                        val dayHashMap = LinkedHashMap<String, ArrayList<RbDetailDataBean>>()
                        results?.forEach { element ->
                            val elements = element.start
                            val dayName = elements.split(" ")[0]
                            dayHashMap.getOrPut(dayName) { arrayListOf() }.add(element)
                        }

                        updateDayLists(dayHashMap)

                        ToastUtils.instance.showLong("当前点停留时间更改成功")
                        jalveNorActivity?.postRoadBookWhenEventChanged(updateDateArrayList = results)
                        LoadingDialog.dismiss()

                    }

                }

            }
        }).showPop(rbCreateCalendarRoot)
    }


    //停留点编辑：点击选择图片并上传，替换停留点的图片
    @Suppress("UNUSED_ANONYMOUS_PARAMETER")
    private fun pickAndUploadPicture(nPosition: Int, mRbDetailDataBean: RbDetailDataBean) {
        // Opens a single-image gallery picker with compression. The compressed file is then
        // uploaded to Qiniu with a token from AccountApi, and when the upload succeeds the stop's
        // pic_url is replaced.
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .theme(R.style.picture_default_style)
            .isWithVideoImage(false)
            .isMaxSelectEnabledMask(true)
            .maxSelectNum(1)
            .minSelectNum(1)
            .imageSpanCount(4)
            .selectionMode(PictureConfig.SINGLE)
            .isReturnEmpty(false)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .compress(true)
            .compressQuality(80)
            .synOrAsy(true)
            .openClickSound(false)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    if (result != null && result.isNotEmpty()) {
                        // A new upload token is requested for each picked image; it arrives as
                        // data and is passed to put below.
                        AccountApi.getUploadToken(jalveNorActivity!!, object : AccountApi.ApiBeanSuccessListener<String> {
                            override fun onSuccess(data: String) {
                                LoadingDialog.show(jalveNorActivity!!, "图片正在更换,请稍后...")
                                val config = Configuration.Builder()
                                    .connectTimeout(10)// 链接超时
                                    .zone(uploadZone())
                                    .responseTimeout(60)// 服务器响应超时
                                    .build()

                                if (null == uploadManager) {
                                    uploadManager = UploadManager(config, 3)
                                }
                                // Only the progress handler is set, and it just logs the percent.
                                val uploadOptions = UploadOptions(
                                    null, null, true,
                                    UpProgressHandler { key, percent -> Log.i("qiniutest", "percent:$percent") },
                                    null
                                )

                                // compressPath is used because compress(true) was asked for above,
                                // so the picker returns a compressed copy.
                                val path = result[0].compressPath
                                val uploadFile = File(path)
                                // The object key joins a random number below 100,000,000 with the
                                // current time in milliseconds, so two uploads are unlikely to
                                // share a key.
                                val type_flag: String =
                                    "xy_stay_" + (0 until 100000000).random() + "_" + System.currentTimeMillis()

                                uploadManager?.put(uploadFile, type_flag, data, object :
                                    UpCompletionHandler {
                                    override fun complete(key: String?, info: ResponseInfo?, response: JSONObject?) {
                                        // The upload has ended, whatever its outcome. The stored
                                        // data is changed only when the upload response is OK.
                                        LoadingDialog.dismiss()
                                        if (info != null && info.isOK) {
                                            val dataBean = jalveNorActivity?.getResultData()
                                            if (null != dataBean) {
                                                val data = dataBean.data
                                                if (null != data) {
                                                    val listType = object :
                                                        com.google.gson.reflect.TypeToken<ArrayList<RbDetailDataBean>>() {}.type
                                                    val results =
                                                        Gson().fromJson<ArrayList<RbDetailDataBean>>(data, listType)
                                                    for (index in results.indices) {
                                                        // Only the first entry with the stop's id is
                                                        // changed; the loop stops after that entry is
                                                        // regrouped and posted.
                                                        if (mRbDetailDataBean.id == results[index].id) {
                                                            // The new picture address is built from the key that
                                                            // the upload response returns.
                                                            val qiniu_path =
                                                                "http://images.example/" + info.response["key"]
                                                            results[index].pic_url = qiniu_path

                                                            val dayHashMap =
                                                                LinkedHashMap<String, ArrayList<RbDetailDataBean>>()
                                                            results?.forEach { element ->
                                                                val elements = element.start
                                                                val dayName = elements.split(" ")[0]
                                                                dayHashMap.getOrPut(dayName) { arrayListOf() }.add(element)
                                                            }

                                                            updateDayLists(dayHashMap)
                                                            ToastUtils.instance.showToast("图片更换成功")
                                                            jalveNorActivity?.postRoadBookWhenEventChanged(updateDateArrayList = results)
                                                            LoadingDialog.dismiss()
                                                            break
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }, uploadOptions)

                            }

                            override fun onError(msg: String?) {

                            }
                        })

                    }
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * 渲染所有天数tab列表
     */
    @SuppressLint("SetTextI18n")
    private fun renderDayTabs(dataList: List<List<RbDetailDataBean>>?) {
        // Old tabs are removed first, so the tab count equals the number of day lists; a null or
        // empty list leaves no tabs.
        dayScheduleLl.removeAllViews()
        dataList?.forEachIndexed { position, _ ->
            val tabView = TextView(activity)
            // Tabs are labelled by position (Day1, Day2, …), not by date.
            tabView.text = "Day" + (position + 1)
            // The dp value converted to pixels is given to textSize, which takes sp, so the result
            // grows with screen density.
            tabView.textSize = ScreenUtils2.dp2px(activity, 7.toFloat()).toFloat()
            // The first tab starts highlighted, and each render puts selectedDayIndex back to 0.
            if (position == 0) {
                selectedDayIndex = position
                tabView.setTextColor(ContextCompat.getColor(jalveNorActivity!!, R.color.system_common_green))
            } else {
                tabView.setTextColor(ContextCompat.getColor(jalveNorActivity!!, R.color.text_color_dark))
            }
            tabView.setPadding(
                ScreenUtils2.dp2px(activity, 10.toFloat()),
                ScreenUtils2.dp2px(activity, 8.toFloat()),
                ScreenUtils2.dp2px(activity, 10.toFloat()),
                ScreenUtils2.dp2px(activity, 8.toFloat())
            )
            // A click moves the highlight to this tab and scrolls so that the day's item sits at
            // the top of the list.
            tabView.setOnClickListener {
                //1-control tab useful
                val lastTab = dayScheduleLl.getChildAt(selectedDayIndex) as TextView
                lastTab.setTextColor(ContextCompat.getColor(jalveNorActivity!!, R.color.text_color_dark))
                selectedDayIndex = position
                val currentTab = dayScheduleLl.getChildAt(selectedDayIndex) as TextView
                currentTab.setTextColor(ContextCompat.getColor(jalveNorActivity!!, R.color.system_common_green))
                //2- move to line
                dayScheduleRv.scrollToPosition(position)
                val layoutManager = dayScheduleRv.layoutManager
                (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
            }
            dayScheduleLl.addView(tabView)
        }
    }

    /**
     * Turns date groups into per-day stay lists for the adapter. Non-stay entries, such as driving
     * legs, are not shown; they only add their distance and drive time to the day totals. The
     * day's summary fields are written on its first stay entry alone.
     */
    private fun updateDayLists(dayHashMap: Map<String, List<RbDetailDataBean>>?) {
        val dayLists = dayHashMap?.values?.toList()
        renderDayTabs(dayLists)
        dayStayLists.clear()
        dayLists?.forEach { list1 ->
            val tempList = ArrayList<RbDetailDataBean>()
            var startPoi = ""
            var endPoi = ""
            var dayDriveTime: Long = 0
            var dayDriveDistance: Long = 0
            var dayInnerPoiNum = 0
            list1.forEachIndexed { index, rbDetailDataBean ->
                if (index == 0) {
                    val firstPoint = rbDetailDataBean
                    // Day start name: a stay entry gives its city followed by its title.
                    startPoi = if (firstPoint.type == "stay") {
                        firstPoint.city + firstPoint.title
                    } else {
                        // For a non-stay entry, the title is split on "-". The day start uses the
                        // left part, so "A - B" gives "A". The day end below uses the right part,
                        // "B", or the whole title when it has no "-".
                        val startPoiName = firstPoint.title?.split("-")
                        if (startPoiName.isNullOrEmpty()) jalveNorActivity!!.resources.getString(
                            R.string.unknowLocation
                        ) else startPoiName[0].trim()
                    }
                }

                // A day with a single entry uses that entry for both the start and the end name.
                if (index == list1.size - 1) {
                    val lastPoint = rbDetailDataBean
                    endPoi = if (lastPoint.type == "stay") {
                        lastPoint.city + lastPoint.title
                    } else {
                        val endPoiName = lastPoint.title?.split("-")
                        if (endPoiName.isNullOrEmpty()) jalveNorActivity!!.resources.getString(
                            R.string.unknowLocation
                        ) else endPoiName.getOrElse(1) { endPoiName[0] }.trim()
                    }
                }

                // Each stay counts toward the day's stop number and copies drive_time and distance
                // from the entry just before it in the same day, so it shows the leg that leads to
                // it. A stay that opens the day keeps its own values.
                if (rbDetailDataBean.type == "stay") {
                    dayInnerPoiNum++
                    val lastPos = index - 1
                    if (lastPos >= 0) {
                        rbDetailDataBean.drive_time = list1[lastPos].drive_time
                        rbDetailDataBean.distance = list1[lastPos].distance
                    }
                    tempList.add(rbDetailDataBean)
                } else {
                    dayDriveDistance += rbDetailDataBean.distance
                    dayDriveTime += rbDetailDataBean.drive_time
                }

            }

            // A day with no stay entries still adds an empty list, which keeps adapter positions
            // in line with the tabs.
            if (tempList.size > 0) {
                tempList[0].dayDriveTime = dayDriveTime
                tempList[0].dayDriveDistance = dayDriveDistance
                tempList[0].poiNumber = dayInnerPoiNum
                tempList[0].startPoi = startPoi
                tempList[0].endPoi = endPoi
            }

            dayStayLists.add(tempList)

        }
        // The adapter gets the same dayStayLists instance each time, cleared and refilled above.
        routeAdapter?.setNewData(dayStayLists)
    }

    /**
     * Parses the cached JSON itinerary and groups it by date. A null data string returns early and
     * leaves the views as they were.
     */
    private fun groupRoutesByDay(mDataBean: RbDetailBean.DataBeanX) {
        /**
         * 按照天数对数据进行整理
         *     {
        "yyyy-MM-dd": [],
        ...
        }
         */
        val data = mDataBean.data
        if (null == data) {
            return
        }

        // Gson keeps the JSON order, so entries stay in that order within each day.
        val listType = object : com.google.gson.reflect.TypeToken<List<RbDetailDataBean>>() {}.type
        val resultList = Gson().fromJson<List<RbDetailDataBean>>(data, listType)

        val dayHashMap = LinkedHashMap<String, ArrayList<RbDetailDataBean>>()
        //对dayMap进行数据划分
        resultList?.forEach { element ->
            val elements = element.start
            val dayName = elements.split(" ")[0]
            dayHashMap.getOrPut(dayName) { arrayListOf() }.add(element)
        }

        updateDayLists(dayHashMap)

    }

}
