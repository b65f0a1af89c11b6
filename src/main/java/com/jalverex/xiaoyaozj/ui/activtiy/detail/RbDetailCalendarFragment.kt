/*
 * Shows a route as a row of day labels above a half-hour timetable. On first visibility the
 * fragment reads the host RbDetailActivity's routeMap and adds one "dayN" label per key. Tapping a
 * label passes that key's item list to setDayUi, which rebuilds the timetable and writes each
 * item's title on the rows matching its start or end time. Views are looked up by id on every use,
 * so these methods need the fragment's view to exist.
 */
package com.jalverex.xiaoyaozj.ui.activtiy.detail

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.base.BaseFragment
import com.jalverex.xiaoyaozj.data.route.RbBean

import com.jalverex.xiaoyaozj.extend.OnLazyClickListener

import app.utils.ScreenUtils2
import app.utils.Logger

//日历
class
RbDetailCalendarFragment : BaseFragment(), OnLazyClickListener {

    private var fActivity: RbDetailActivity? = null

    private fun setDayCalendarUI() {
        // Labels come from each key's position, not from its value, so the third key becomes
        // "day3".
        fActivity?.routeMap?.keys?.mapIndexed { index, day ->
            Logger.logInfo("newDayPosition:$index")
            val tvDay: TextView = TextView(activity).apply {
                text = ("day${index + 1}")
                textSize = ScreenUtils2.dp2px(activity, 6f).toFloat()
                setTextColor(ContextCompat.getColor(activity!!, R.color.system_common_green))
                setPadding(
                    ScreenUtils2.dp2px(activity, 12f),
                    ScreenUtils2.dp2px(activity, 4f),
                    ScreenUtils2.dp2px(activity, 12f),
                    ScreenUtils2.dp2px(activity, 4f)
                )
                setOnClickListener {
                    // The map is read again when the label is tapped, using the key this label was
                    // built from.
                    setDayUi(fActivity?.routeMap?.get(day))
                }
            }

            requireView().findViewById<LinearLayout>(R.id.calendarDayLl).addView(tvDay)
        }
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
        // This must run before setDayCalendarUI, which reads routeMap through this field; the cast
        // throws if the host is any other activity.
        fActivity = activity as RbDetailActivity

        setDayCalendarUI()
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_rb_detail_calendar
    }

    override fun onLazyClick(v: View) {
    }

    companion object {
        fun newInstance(): RbDetailCalendarFragment {
            return RbDetailCalendarFragment()
        }
    }

    private fun setDayUi(routeMapList: List<RbBean.DataBean.RbItemBean>?) {
        // A null or empty list returns before anything is cleared, so the previous day's timetable
        // stays on screen.
        if (routeMapList.isNullOrEmpty()) {
            return
        }
        // Without this clear, repeated taps would stack another 48 rows.
        requireView().findViewById<LinearLayout>(R.id.calendarContentLl).removeAllViews()
        // 生成每半小时一格的时间，存入列表
        val timeList = ArrayList<String>()
        // Builds 48 rows from "00:00" to "23:30", zero-padded below 10 so labels match "HH:mm"
        // text exactly.
        for (i in 0..23) {
            if (i < 10) {
                timeList.add("0$i:00")
                timeList.add("0$i:30")
            } else {
                timeList.add("$i:00")
                timeList.add("$i:30")
            }
        }
        // 第一层循环，为每个时间生成一行
        timeList.forEach { item ->
            val inflate =
                LayoutInflater.from(activity).inflate(R.layout.item_rb_detail_calendar, null, false)
            inflate.findViewById<TextView>(R.id.rbCalendarItemTv).text = item
            requireView().findViewById<LinearLayout>(R.id.calendarContentLl).addView(inflate)
        }
        // 第二层循环，按起止时间填充标题，停留点显示导航图标
        for (item in routeMapList) {
            // This takes the text after the first space, so a start of "X 09:30" gives "09:30". A
            // value with no space throws, and only times that fall exactly on :00 or :30 can match
            // a row.
            val itemStartTime = item.start.split(" ")[1]
            val itemEndTime = item.end.split(" ")[1]
            val itemCount = requireView().findViewById<LinearLayout>(R.id.calendarContentLl).childCount
            for (i in 0 until itemCount) {
                val child = requireView().findViewById<LinearLayout>(R.id.calendarContentLl).getChildAt(i)
                val rlItem = (child as RelativeLayout)
                val itemTime = rlItem.findViewById<TextView>(R.id.rbCalendarItemTv)
                val itemTv = rlItem.findViewById<TextView>(R.id.rbCalendarItemV)
                val naviImageView = rlItem.findViewById<ImageView>(R.id.ivStartNavi)
                // Rows are scanned from the top, so the start row is normally reached first. Only
                // the start and end rows get the title; the rows between them keep their inflated
                // defaults.
                if (itemStartTime == itemTime.text) {
                    itemTv.text = item.title
                    if (item.type == "stay") {
                        naviImageView.visibility = View.VISIBLE
                    }
                } else if (itemEndTime == itemTime.text) {
                    itemTv.text = item.title
                    if (item.type == "stay") {
                        naviImageView.visibility = View.VISIBLE
                    }
                    // Scanning stops at the end row, and the next item starts again from row 0.
                    break
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
