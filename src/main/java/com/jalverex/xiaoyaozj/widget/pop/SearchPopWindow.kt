/*
 * Shows a full-width popup, half the screen tall, that lists map search results. Each title has
 * the searched text highlighted, with a province, city and snippet line below it. setData stores
 * the search text, builds a new adapter over the given PoiItem list and wires row taps so the
 * tapped item goes to onItemClick. The adapter binds each row in convert, which reads the stored
 * search text. convert also registers the row root as the view whose taps reach that listener.
 */
package com.jalverex.xiaoyaozj.widget.pop

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.utils.PhoneUtils
import app.utils.ScreenUtils2
import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalverex.xiaoyaozj.R

class SearchPopWindow(
    private val context: Activity,
    private val onItemClickListener: OnItemClickListener?
) : PopupWindow(context) {

    private var searchText: String? = null

    init {
        initPopWindow()
    }

    private fun initPopWindow() {
        val layoutInflater = context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = layoutInflater.inflate(R.layout.pop_search_layout, null)
        width = ScreenUtils2.getScreenWidth(context)
        // Fixed at half the screen height, whatever the number of results.
        height = ScreenUtils2.getScreenHeight(context) / 2
        animationStyle = R.style.PopupWindowAnimStyle
        setBackgroundDrawable(ColorDrawable(0xffffff))
        isOutsideTouchable = true

    }


    /**
     * 设置背景透明度（0.0~1.0）
     * @param bgAlpha
     */
    fun backgroundAlpha(bgAlpha: Float) {
        val lp = context.window.attributes
        lp.alpha = bgAlpha
        context.window.attributes = lp
    }

    /**
     * 设置数据
     */
    fun setData(dataList: ArrayList<PoiItem>, searchText: String) {

        // Stored before the adapter is attached because convert reads it while binding each row.
        this.searchText = searchText
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.searchRv)
        val mSearchItemAdapter = SearchItemAdapter()
        mSearchItemAdapter.setNewData(dataList)
        // position indexes the same list given to setNewData, so the reported item is the one
        // shown in that row; the popup is not dismissed here.
        mSearchItemAdapter.setOnItemChildClickListener { adapter, view, position ->
            onItemClickListener?.onItemClick(dataList[position])
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = mSearchItemAdapter
    }

    /**
     * 搜索结果列表适配器
     */
    inner class SearchItemAdapter :
        BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.item_select_search_result) {
        override fun convert(helper: BaseViewHolder, item: PoiItem) {

            // With a null or empty search text, this bind leaves the title view untouched.
            if (!searchText.isNullOrEmpty()) {
                val findStr = item.title
                // Example: title "Xabc" with searchText "ab" splits to ["X", "c"] and is rebuilt
                // as "X", the highlighted "ab", then "c"; a second match is highlighted the same
                // way. split keeps empty ends, so a title without
                // searchText (a place found by its address) gives one part and is shown as it is.
                val splitList = findStr.split(searchText!!)
                val str = if (splitList.size < 2) {
                    item.title
                } else if (splitList.size == 1) {
                    "${splitList[0]}<font color='#e3388ff'>$searchText</font>"
                } else {
                    splitList.joinToString("<font color='#e3388ff'>$searchText</font>")
                }
                PhoneUtils.setHtmlText(helper.getView(R.id.itemSearchAddress), str)
            }

            val find = item.cityName
            helper.setText(
                R.id.itemSearchAddressDetail, if (find.contains(item.provinceName)) {
                    item.cityName + item.snippet
                } else {
                    item.provinceName + item.cityName + item.snippet
                }
            )

            // Registers the row root for child clicks so the listener set in setData fires for
            // taps anywhere on the row.
            helper.addOnClickListener(R.id.searchItemRoot)
        }
    }


    /**
     * 搜索结果返回
     */
    interface OnItemClickListener {
        /**
         * 选择结果反馈
         */
        fun onItemClick(poiItem: PoiItem)
    }
}
