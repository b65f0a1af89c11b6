/*
 * Shows a full-screen popup that slides in from the bottom, lists tag names in a scroll picker and
 * reports the chosen tag through OnEventListener. The constructor only inflates the layout and
 * finds the views. Call showPop with the tag list: it fills the picker, selects the first entry,
 * wires both buttons and then shows the popup. Confirming dismisses the popup and passes the tag
 * at the picker's selected index to onSuccess.
 */
package com.jalverex.xiaoyaozj.widget.pop

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.scrollerlib.StringScrollPicker
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.data.clock.ClockTagsBean
import com.jalverex.xiaoyaozj.extend.lazyClick

class TagSelectPopWindow(mContext: Activity, private var onEventListener: OnEventListener) : PopupWindow(mContext) {
    private var tagScrollView: StringScrollPicker? = null
    private var tvSuccess: TextView? = null
    private var tvCancel: TextView? = null

    interface OnEventListener {
        fun onSuccess(tagBean: ClockTagsBean.DataBean)
    }

    init {
        // 设置视图
        val pop = LayoutInflater.from(mContext).inflate(R.layout.pop_scroll_tags, null)
        contentView = pop
        // 设置宽高
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // 设置可获取焦点
        isFocusable = true
        // 设置弹窗背景
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // 设置外部可点击
        isOutsideTouchable = true
        // 设置可触摸
        isTouchable = true
        // 外部点击事件
        setOutsideTouchable(true)
        animationStyle = R.style.AnimBottom
        tagScrollView = pop.findViewById(R.id.tagScrollView)
        tvSuccess = pop.findViewById(R.id.tvSuccess)
        tvCancel = pop.findViewById(R.id.tvCancel)
    }

    /**
     * Names are added in list order, so the picker's selected index points straight back to the
     * same element of list in the confirm handler.
     */
    private fun init(list: List<ClockTagsBean.DataBean>) {
        tagScrollView!!.setData(mutableListOf<String>().apply {
            list.forEach {
                add(it.name)
            }
        })
        // Selection resets to the first tag on every show, so an earlier choice does not carry
        // over.
        tagScrollView!!.selectedPosition = 0
        tvSuccess?.lazyClick {
            dismiss()
            onEventListener.onSuccess(list[tagScrollView?.selectedPosition!!])
        }
        tvCancel?.lazyClick {
            dismiss()
        }
    }

    fun showPop(view: View, tags: List<ClockTagsBean.DataBean>) {

        init(tags)

        // 出现在底部
        showAtLocation(view, Gravity.BOTTOM, 0, 0)


    }


}
