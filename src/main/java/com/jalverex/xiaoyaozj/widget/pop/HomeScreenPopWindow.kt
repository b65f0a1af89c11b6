/*
 * A screen-width filter popup lists either time-range labels or sort-order labels in a
 * three-column grid and reports the chosen option's code to a listener. setData must run after
 * construction and before the popup is shown: it records the current code, fills a fresh adapter
 * from one map's keys and wires item clicks. The adapter highlights the label whose mapped code
 * equals the recorded code. Picking an item calls the listener and then dismisses the popup, and
 * the dismiss listener restores the host window's full opacity.
 */
package com.jalverex.xiaoyaozj.widget.pop

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalverex.xiaoyaozj.R
import app.utils.ScreenUtils2

class HomeScreenPopWindow(private val context: Activity, private val onItemClickListener: OnItemClickListener?) :
    PopupWindow(context) {

    /**
     * Holds the code of the active option, set by setData and compared against map values each
     * time a row is bound.
     */
    private var selectText: String? = null

    /**
     * 时间筛选
     */
    val timeMutableMap = mutableMapOf(
        "全部" to "",
        "1-3天" to "3",
        "3-5天" to "5",
        "5-7天" to "7",
        "7天以上" to "x"
    )

    /**
     * 综合、最新、评论排序方式
     */
    val sortMutableMap = mutableMapOf(
        "综合排序" to "default",
        "最新发布" to "time",
        "评论最多" to "posts"
    )

    init {
        initPopWindow()
    }

    private fun initPopWindow() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater.inflate(R.layout.pop_home_screen_layout, null)
        width = ScreenUtils2.getScreenWidth(context)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        animationStyle = R.style.PopupWindowAnimStyle
        setBackgroundDrawable(ColorDrawable(0x00ffffff))
        isOutsideTouchable = true
        // The popup is focusable so it takes touches and back presses while it is open.
        isFocusable = true
        setOnDismissListener {
            backgroundAlpha(1f)
        }
    }

    fun backgroundAlpha(bgAlpha: Float) {
        val lp = context.window.attributes
        lp.alpha = bgAlpha
        context.window.attributes = lp
    }

    /**
     * isTime picks the map for both the labels shown and the code looked up on click, and each
     * call replaces the adapter.
     */
    fun setData(selectText: String, isTime: Boolean) {
        this.selectText = selectText
        val homeScreenFblt = contentView.findViewById<RecyclerView>(R.id.homeScreenFblt)
        val adapter = SearchItemAdapter()
        adapter.setNewData(
            if (isTime) {
                timeMutableMap.keys.toMutableList()
            } else {
                sortMutableMap.keys.toMutableList()
            }
        )
        adapter.setOnItemChildClickListener { quickAdapter, _, position ->
            onItemClickListener?.onItemClick(
                if (isTime) {
                    // The labels come from this map's own keys, so the lookup finds a value:
                    // tapping "3-5天" passes "5".
                    timeMutableMap[quickAdapter.data[position]].toString()
                } else {
                    sortMutableMap[quickAdapter.data[position]].toString()
                }
            )
            // Dismissing after the callback also fires the dismiss listener, which resets the
            // window alpha to 1.
            dismiss()
        }
        homeScreenFblt.layoutManager = GridLayoutManager(context, 3)
        homeScreenFblt.setHasFixedSize(true)
        homeScreenFblt.adapter = adapter
    }

    inner class SearchItemAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_screen_layout) {
        override fun convert(helper: BaseViewHolder, item: String) {
            // Each label is checked against both maps, so the recorded code can highlight a row in
            // either list: selectText "time" highlights "最新发布".
            if (selectText != timeMutableMap[item] && selectText != sortMutableMap[item]) {
                helper.setTextColor(R.id.homeScreenItemTv, ContextCompat.getColor(mContext, R.color.text_color_light))
                helper.setBackgroundRes(R.id.homeScreenItemTv, R.drawable.backgroud_white_radius_20)
            } else {
                helper.setTextColor(R.id.homeScreenItemTv, ContextCompat.getColor(mContext, R.color.white))
                helper.setBackgroundRes(R.id.homeScreenItemTv, R.drawable.shape_radius_008e88_30)
            }
            helper.setText(R.id.homeScreenItemTv, item)
            helper.addOnClickListener(R.id.homeScreenItemTv)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(item: String)
    }
}
