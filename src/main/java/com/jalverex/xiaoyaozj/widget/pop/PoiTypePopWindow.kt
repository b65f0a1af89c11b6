/*
 * Shows a full-width popup with a three-column grid of POI types, where tapping one makes it the
 * only selected type, reports the whole list back and closes the popup. The caller builds the
 * popup with a result callback, then calls setData. setData copies the given items into dataList,
 * builds a new adapter over that list and dims the host activity window to half opacity. The
 * adapter draws each item in its selected or unselected look from isSelected. Its click handler
 * rewrites the flags in dataList before calling onSelectSuccess.
 */
package com.jalverex.xiaoyaozj.widget.pop

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import app.utils.ScreenUtils2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.data.route.createrb.PoiTypeItemBean
import com.jalverex.xiaoyaozj.extend.lazyClick

class PoiTypePopWindow(
    private val context: Activity,
    private val mOnResultCallBack: OnResultCallBack?
) : PopupWindow(context) {

    /**
     * Rebuilt on every setData call; only the latest adapter is kept here.
     */
    private var mSearchItemAdapter: SearchItemAdapter? = null
    /**
     * Holds references to the caller's beans, so selection flags changed on click also change in
     * the objects passed to setData.
     */
    private var dataList = arrayListOf<PoiTypeItemBean>()

    init {
        initPopWindow()
    }

    private fun initPopWindow() {
        val layoutInflater = context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = layoutInflater.inflate(R.layout.pop_poi_type_layout, null)
        width = ScreenUtils2.getScreenWidth(context)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The color literal has a zero alpha byte, so this background is fully transparent.
        setBackgroundDrawable(ColorDrawable(0xffffff))
        isOutsideTouchable = true

    }


    /**
     * 设置背景透明度（0.0~1.0）
     * @param bgAlpha
     */
    fun backgroundAlpha(bgAlpha: Float) {
        // Changes the alpha of the whole activity window, not the popup's, and writes the
        // attributes back so the window applies them; setData passes 0.5f, which halves the
        // opacity behind the popup.
        val lp = context.window.attributes
        lp.alpha = bgAlpha
        context.window.attributes = lp
    }

    /**
     * 设置数据
     */
    fun setData(dts: ArrayList<PoiTypeItemBean>) {
        // Clearing and refilling keeps the same list object, which the click handler and the
        // callback both use.
        dataList.clear()
        dataList.addAll(dts)

        val recyclerView = contentView.findViewById<RecyclerView>(R.id.poiTypeRv)
        mSearchItemAdapter = SearchItemAdapter()
        mSearchItemAdapter?.setNewData(dataList)
        recyclerView.layoutManager = GridLayoutManager(context,3)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = mSearchItemAdapter

        backgroundAlpha(0.5f)
    }

    /**
     * POI类型列表适配器
     */
    inner class SearchItemAdapter :
        BaseQuickAdapter<PoiTypeItemBean, BaseViewHolder>(R.layout.item_poi_type_layout) {
        override fun convert(helper: BaseViewHolder, item: PoiTypeItemBean) {

            if(item.isSelected){
                helper.setVisible(R.id.poiTypeBorderIv,true)
                helper.setTextColor(R.id.itemPoiTypeTv, ContextCompat.getColor(context,R.color.system_common_green))
                helper.setImageResource(R.id.itemPoiTypeIv,item.selectImageRes)
            }else{
                helper.setVisible(R.id.poiTypeBorderIv,false)
                helper.setTextColor(R.id.itemPoiTypeTv, ContextCompat.getColor(context,R.color.black))
                helper.setImageResource(R.id.itemPoiTypeIv,item.unSelectImageRes)
            }
            helper.setText(R.id.itemPoiTypeTv,item.poiTypeName)

            val position = helper.adapterPosition
            // A holder not bound to any adapter position gets no click handler in this bind.
            if (position < 0) return

            // 显示点击，的同时其他item显示默认未点击,然后通知接口。
            val poiTypeItemRoot = helper.getView<ConstraintLayout>(R.id.poiTypeItemRoot)
            poiTypeItemRoot.lazyClick {
                // Clears every flag first, so after the toggle below exactly one item is selected;
                // e.g. tapping the second of three items leaves false, true, false.
                dataList.map { it.isSelected = false }
                // Reads the position at tap time instead of reusing the value read at bind time,
                // so the index follows the holder's current place.
                val selectItem = dataList.get(helper.adapterPosition)
                selectItem.isSelected = !selectItem.isSelected
                dataList.set(helper.adapterPosition,selectItem)

                // Hands over this popup's own list, not a copy; a later setData clears and refills
                // that same list.
                mOnResultCallBack?.onSelectSuccess(dataList)
                dismiss()
            }
        }
    }


    /**
     * 选择结果回调
     */
    interface OnResultCallBack {
        /**
         * 选择结果反馈
         */
        fun onSelectSuccess(dataList: ArrayList<PoiTypeItemBean>)
    }
}
