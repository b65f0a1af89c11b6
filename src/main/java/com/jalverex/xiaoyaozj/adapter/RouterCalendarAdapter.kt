/*
 * Renders a route itinerary in which each adapter row is one day, given as a list of stations.
 * convert inflates a separate view for every station and appends it to the row's LinearLayout.
 * Each station view shows its title, start time, distance from the previous stop, driving and stay
 * durations, image and remark. The first station of each day instead acts as the day header, with
 * totals for that day. Time, edit-icon and background clicks go to the optional listener along
 * with the row position and the station bean.
 */
package com.jalverex.xiaoyaozj.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.utils.DateUtils2
import app.utils.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailDataBean
import com.jalverex.xiaoyaozj.extend.lazyClick

/**
 * Each item is one day's stations; the row layout only supplies the container that convert fills.
 */
class RouterCalendarAdapter(private val activity: Activity, private val mOnEventCallBackListener: OnEventCallBackListener?
) : BaseQuickAdapter<List<RbDetailDataBean>, BaseViewHolder>(R.layout.item_rb_create_calendar_rv) {

     /**
      * Every callback receives the row's layout position at click time and the clicked station.
      */
     interface OnEventCallBackListener {
         fun onTimeClick(adapterPosition: Int, bean: RbDetailDataBean)
         fun onEditIconClick(adapterPosition: Int, bean: RbDetailDataBean)
         fun onEditBgClick(adapterPosition: Int, bean: RbDetailDataBean)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, data: List<RbDetailDataBean>?) {
        val ll = holder.getView<LinearLayout>(R.id.rbCreateCalendarLl)
        // Rows are recycled, so the previous day's station views must be cleared, or stations
        // would pile up across binds.
        ll.removeAllViews()
        data?.mapIndexed { itemIndex, bean ->
            val view = activity.layoutInflater.inflate(R.layout.item_rb_create_calendar, null) as ConstraintLayout
            val itemRouteCalendarDayTv = view.findViewById<TextView>(R.id.itemRouteCalendarDayTv)//day1

            val itemRouteCalendarStayTv = view.findViewById<TextView>(R.id.itemRouteCalendarStayTv)//站点名称
            itemRouteCalendarStayTv.text = bean.title ?: ""
            val itemRouteCalendarEditIv = view.findViewById<ImageView>(R.id.itemRouteCalendarEditIv)// edit 图标
            val itemRouteCalendarTimeTv = view.findViewById<TextView>(R.id.itemRouteCalendarTimeTv) //11:00
            // Takes the part after the first space, then its first five characters, e.g.
            // "yyyy-MM-dd HH:mm:ss" gives "HH:mm". This throws if start has no space or the time
            // part is shorter than five characters.
            itemRouteCalendarTimeTv.text = bean.start.split(Regex(" "))[1].subSequence(0, 5)

            // Only row 0, index 0 gets a clickable time and a hidden edit icon. Every other
            // station gets the edit icon instead, and its time view has no click handler.
            if (holder.layoutPosition == 0 && itemIndex == 0) {//第一天的第一站：点击时间，不显示编辑图标
                itemRouteCalendarEditIv.visibility = View.INVISIBLE
                // layoutPosition is read when the click happens, so it follows the row if it moves
                // after binding.
                itemRouteCalendarTimeTv.lazyClick { mOnEventCallBackListener?.onTimeClick(holder.layoutPosition, bean)
                }
            } else {
                itemRouteCalendarEditIv.visibility = View.VISIBLE
                itemRouteCalendarEditIv.lazyClick { mOnEventCallBackListener?.onEditIconClick(holder.layoutPosition, bean)
                }
            }


            val itemRouteCalendarStartStayTv = view.findViewById<TextView>(R.id.itemRouteCalendarStartStayTv) //出发站
            val itemRouteCalendarDsToLastStayTv = view.findViewById<TextView>(R.id.itemRouteCalendarDsToLastStayTv) //距离上一站
            // The distance is divided by 1000 and shown with two decimals, e.g. 1500 becomes
            // "1.50".
            val a = bean.distance / 1000.0
            val f = String.format("%.2f",a)
            itemRouteCalendarDsToLastStayTv.text = "距离上一站:${f}km"

            val itemRouteCalendarDriveTimeTv = view.findViewById<TextView>(R.id.itemRouteCalendarDriveTimeTv) //行驶时长
            val dateUtils = DateUtils2.instance
            // drive_time is multiplied by 1000L before being passed to getHMTime, and the Long
            // keeps large values from overflowing Int.
            itemRouteCalendarDriveTimeTv.text = "行驶时长:${dateUtils.getHMTime(bean.drive_time * 1000L)}"
            val itemRouteCalendarStayTimeTv = view.findViewById<TextView>(R.id.itemRouteCalendarStayTimeTv)//停留时长
            val cst = dateUtils.parseTimeMillis(bean.start, "yyyy-MM-dd HH:mm")
            val ced = dateUtils.parseTimeMillis(bean.end, "yyyy-MM-dd HH:mm")
            // Stay duration is end minus start, both parsed with the same pattern, so a station
            // whose end equals its start shows zero.
            itemRouteCalendarStayTimeTv.text = "停留时长:${dateUtils.getDhmsTime(ced - cst, false)}"
            val itemRouteCalendarStayIv = view.findViewById<ImageView>(R.id.itemRouteCalendarStayIv) //当前停留站图片
            val imgLoad = ImageLoader.getInstance()
            imgLoad.loadImageWithPlaceholder(itemRouteCalendarStayIv, bean.pic_url, R.drawable.rb_create_default_img)
            // When the remark is empty, the freshly inflated EditText keeps its layout default
            // text.
            if (bean.remark.isNotEmpty()) {
                val itemRouteCalendarRemarkTv = view.findViewById<EditText>(R.id.itemRouteCalendarRemarkTv) //备注信息
                itemRouteCalendarRemarkTv.setText(bean.remark)
            }
            val itemRouteCalendarEditBgTv = view.findViewById<TextView>(R.id.itemRouteCalendarEditBgTv)//更换背景
            itemRouteCalendarEditBgTv.lazyClick { mOnEventCallBackListener?.onEditBgClick(holder.layoutPosition, bean)
            }
            val itemRouteCalendarStartAndEndTv = view.findViewById<TextView>(R.id.itemRouteCalendarStartAndEndTv)
            val itemRouteCalendarTimeAndDistanceTv = view.findViewById<TextView>(R.id.itemRouteCalendarTimeAndDistanceTv)
            // For the first station of a day, the per-leg fields are hidden and the day summary is
            // shown: start-end names, day distance and drive time, and station count.
            if (itemIndex == 0) {
                itemRouteCalendarStartAndEndTv.text = "${bean.startPoi}-${bean.endPoi}"
                val s2 = dateUtils.getHMTime(bean.dayDriveTime * 1000L)
                val b = bean.dayDriveDistance / 1000.0
                val formatDaySumDriveDistance = String.format("%.2f",b)
                itemRouteCalendarTimeAndDistanceTv.text = "全程${formatDaySumDriveDistance}km,$s2 途中共${bean.poiNumber}个站点"
                itemRouteCalendarStartStayTv.visibility = View.VISIBLE
                itemRouteCalendarDsToLastStayTv.visibility = View.GONE
                itemRouteCalendarDriveTimeTv.visibility = View.GONE
                itemRouteCalendarStayTimeTv.visibility = View.GONE
                itemRouteCalendarStartAndEndTv.visibility = View.VISIBLE
                itemRouteCalendarTimeAndDistanceTv.visibility = View.VISIBLE
                // adapterPosition is zero-based, so the first row reads "Day1".
                itemRouteCalendarDayTv.text = "Day${holder.adapterPosition + 1}"
                itemRouteCalendarDayTv.visibility = View.VISIBLE
            } else {
                itemRouteCalendarStartStayTv.visibility = View.GONE
                itemRouteCalendarDsToLastStayTv.visibility = View.VISIBLE
                itemRouteCalendarDriveTimeTv.visibility = View.VISIBLE
                itemRouteCalendarStayTimeTv.visibility = View.VISIBLE
                itemRouteCalendarStartAndEndTv.visibility = View.GONE
                itemRouteCalendarTimeAndDistanceTv.visibility = View.GONE
                itemRouteCalendarDayTv.visibility = View.GONE
            }
            // Stations are appended in list order, so the view order matches the data order.
            ll.addView(view)
        }
    }
}
