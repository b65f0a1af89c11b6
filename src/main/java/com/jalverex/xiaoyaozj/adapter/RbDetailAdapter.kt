/*
 * Renders a route plan as a list of days, where each outer row hosts its own nested RecyclerView
 * that lists that day's stops as a timeline. The outer convert records the row's layout position
 * in currentDayNumber and then hands the day's list to a new inner adapter. The inner adapter
 * reads that shared field when it labels the day header. Each inner row styles itself by its
 * position (header on the first row, bottom background on the last) and by its type. Stay stops
 * also get a button that locates the user and starts navigation to the stop.
 */
package com.jalverex.xiaoyaozj.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.data.route.RbBean
import androidx.core.content.ContextCompat
import app.map.LocationUtil
import app.navi.RouteNavigator

class RbDetailAdapter : BaseQuickAdapter<List<RbBean.DataBean.RbItemBean>, BaseViewHolder>(R.layout.item_rb_detail_day) {
    override fun convert(
        holder: BaseViewHolder,
        data: List<RbBean.DataBean.RbItemBean>
    ) {
        // The inner adapter reads this field while binding, so it must be set before setNewData
        // below hands over the day's items.
        currentDayNumber = holder.layoutPosition

        val recyclerView = holder.getView<RecyclerView>(R.id.rvRbDetailDay)
        // A fresh inner adapter is built on every bind, so a recycled row never keeps the previous
        // day's stops.
        val rbDetailTimeLineAdapter = RbDetailTimeLineAdapter()
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = rbDetailTimeLineAdapter
        rbDetailTimeLineAdapter.setNewData(data)
    }

    inner class RbDetailTimeLineAdapter : BaseQuickAdapter<RbBean.DataBean.RbItemBean, BaseViewHolder>(R.layout.item_rb_detail_timeline) {
        override fun convert(
            holder: BaseViewHolder,
            data: RbBean.DataBean.RbItemBean
        ) {
            val rbDetailLlTop = holder.getView<LinearLayout>(R.id.rbDetailLlTop)
            val rbDetailV = holder.getView<View>(R.id.rbDetailV)

            // Only the first stop of a day shows the top block that holds the day label, so the
            // label appears once per day.
            if (holder.layoutPosition == 0) {
                rbDetailV.visibility = View.VISIBLE
                rbDetailLlTop.visibility = View.VISIBLE
            } else {
                rbDetailLlTop.visibility = View.GONE
                rbDetailV.visibility = View.GONE
            }

            val centerDetailRl = holder.getView<RelativeLayout>(R.id.centerDetailRl)
            // this.data is the inner adapter's list, not the bound item; only the last stop gets
            // the bottom-shaped background that closes the day's card.
            if (holder.layoutPosition == this.data.size-1) {
                centerDetailRl.setBackgroundResource(R.drawable.shape_rb_detail_item_bottom)
            } else {
                centerDetailRl.setBackgroundResource(R.color.white)
            }

            holder.setText(R.id.homeTvTitle, data.title)

            // Keeps the part after the first space, e.g. a start of "x 08:30" yields "08:30"; a
            // null start gives an empty string, and a non-null start must contain a space because
            // get(1) throws otherwise.
            val time = data.start?.split(" ")?.get(1) ?: ""
            holder.setText(R.id.rbDetailTimeLineTvTime, time)

            val rbDetailTimeLineTvContent = holder.getView<TextView>(R.id.rbDetailTimeLineTvContent)
            val rbDetailTimeLineVLine = holder.getView<View>(R.id.rbDetailTimeLineVLine)
            val rbDetailTimeLineLlContent = holder.getView<LinearLayout>(R.id.rbDetailTimeLineLlContent)

            if (data.remark.isNullOrEmpty()) {
                rbDetailTimeLineTvContent.visibility = View.GONE
            } else {
                rbDetailTimeLineTvContent.text = data.remark
                holder.setVisible(R.id.rbDetailTimeLineTvContent, true)
            }
            // Stretch the timeline line to the content's height once it is laid out
            rbDetailTimeLineLlContent.post(LineHeightRunnable(rbDetailTimeLineLlContent, rbDetailTimeLineVLine))

            val rbDetailTimeLineTvTimeAndDistance = holder.getView<TextView>(R.id.rbDetailTimeLineTvTimeAndDistance)

            // drive_time is treated as seconds and distance as metres, both parsed from strings
            // and truncated to whole units. E.g. 5400 and 1500.0 show "1小时" and "1公里"; below 3600
            // seconds shows "<1小时", and 1000 metres or less shows "<1公里".
            if (data.drive_time != null && data.distance != null) {
                val time1 =
                    if ((data.drive_time ?: "0").toInt() / 3600 == 0) "<1小时  " else (((data.drive_time ?: "0").toInt() / 3600).toString() + "小时  ")
                val distance1 = if (((data.distance ?: "0.0").toDouble() / 1000) <= 1) "<1公里" else (((data.distance ?: "0.0").toDouble() / 1000).toInt().toString() + "公里")

                holder.setText(R.id.rbDetailTimeLineTvTimeAndDistance, time1 + " " + distance1)
                rbDetailTimeLineTvTimeAndDistance.visibility = View.VISIBLE
            } else {
                rbDetailTimeLineTvTimeAndDistance.visibility = View.GONE
            }
            holder.setText(R.id.rbDetailTimeLineTvAddress, data.title)

            // Uses whatever value currentDayNumber holds at bind time, which is the layout
            // position last recorded by the outer adapter.
            holder.setText(R.id.rbDetailTvDay, "第" + (currentDayNumber).toString() + "天")

            val rbDetailTimeLineStayTv = holder.getView<TextView>(R.id.rbDetailTimeLineStayTv)
            val rbDetailTimeLineDriveTv = holder.getView<TextView>(R.id.rbDetailTimeLineDriveTv)
            val rbDetailTimeLineIvNavi = holder.getView<ImageView>(R.id.rbDetailTimeLineIvNavi)
            // Stay stops get the stay badge and the navigation icon, numbered from 1 by position.
            // Every other type gets the white-text drive badge and a hidden icon, so the click
            // listener below can only be triggered on stay stops.
            if (data.type == "stay") {
                rbDetailTimeLineStayTv.visibility = View.VISIBLE
                rbDetailTimeLineDriveTv.visibility = View.GONE

                holder.setText(R.id.rbDetailTimeLineStayTv, (holder.layoutPosition + 1).toString())

                rbDetailTimeLineIvNavi.visibility = View.VISIBLE
            } else {
                rbDetailTimeLineStayTv.visibility = View.GONE
                rbDetailTimeLineDriveTv.visibility = View.VISIBLE

                rbDetailTimeLineDriveTv.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                holder.setText(R.id.rbDetailTimeLineDriveTv, (holder.layoutPosition + 1).toString())

                rbDetailTimeLineIvNavi.visibility = View.GONE
            }

            /**
             * 打点导航
             */
            rbDetailTimeLineIvNavi.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Navigation needs the current position first, so the route is launched only
                    // from the success callback; on failure the user just sees a retry toast.
                    LocationUtil.getInstance().startLocation(mContext!!, false, object : LocationUtil.ResultCallback {
                        override fun onSuccess(aMapLocation: AMapLocation?) {
                            val currentAddress = aMapLocation?.address
                            // Missing location values fall back to 0.0 coordinates rather than
                            // stopping the navigation.
                            val currentLat = aMapLocation?.latitude ?: 0.0
                            val currentLng = aMapLocation?.longitude ?: 0.0
                            val currentPoi = Poi(currentAddress, LatLng(currentLat, currentLng), "")

                            // The destination is built from the tapped stop's own address and
                            // coordinates, not from its title.
                            val clickAddress = data.address
                            val clickLat = data.lat
                            val clickLng = data.lng
                            val clickPoi = Poi(clickAddress, LatLng(clickLat, clickLng), "")

                            RouteNavigator(mContext, currentPoi, clickPoi)
                                .launch()
                        }

                        override fun onFailure() {
                            Toast.makeText(
                                mContext,
                                "获取当前位置失败了，请点击重试",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    })
                }
            })
        }

        /**
         * Posted from convert so that run() executes after the content has been laid out, when
         * getHeight() returns its real size.
         */
        inner class LineHeightRunnable(
            private val rbDetailTimeLineLlContent: LinearLayout,
            private val rbDetailTimeLineVLine: View
        ) :
            Runnable {
            override fun run() {
                val measuredHeight = rbDetailTimeLineLlContent.getHeight()
                // These new params replace any existing ones: the width is fixed at 1 pixel and
                // the height matches the content, e.g. content 240 px tall gives a 1×240 line.
                val layoutParams = LinearLayout.LayoutParams(1, measuredHeight)
                rbDetailTimeLineVLine.setLayoutParams(layoutParams)
            }
        }
    }

    /**
     * Shared between the outer adapter and every inner adapter; it starts at 1 and is overwritten
     * with each outer row's layout position on bind.
     */
    var currentDayNumber = 1
}
