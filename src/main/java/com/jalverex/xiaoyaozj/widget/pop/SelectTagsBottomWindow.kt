/*
 * A bottom popup that shows clock tags as tappable chips in a flow layout and reports the user's
 * choice through the listener. showPop calls showAtLocation, which shows the window, dims the host
 * activity to half alpha and then loads tags. The tags are either the list passed in or, when that
 * list is null or empty, the ones AccountApi.getClockTags returns. setClockUI snapshots each
 * bean's isSelected and builds one chip per bean. Taps flip the flags on the shared beans, confirm
 * passes the list on, and cancel writes the snapshot back.
 */
package com.jalverex.xiaoyaozj.widget.pop

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import app.constant.AccountApi
import androidx.core.content.ContextCompat
import com.nex3z.flowlayout.FlowLayout
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.data.clock.ClockTagsBean
import com.jalverex.xiaoyaozj.extend.lazyClick

//弹窗
class SelectTagsBottomWindow //构造方法
    (//上下文
    private val context: RxAppCompatActivity,
    private val onItemClickListener: OnItemClickListener?
) : PopupWindow(context) {
    // Holds references to the caller's bean objects rather than copies, so the toggles change the
    // caller's beans too. It is cleared and refilled on every setClockUI.
    private var tagDataList = arrayListOf<ClockTagsBean.DataBean>()
    // Their selection when shown, put back on 取消, as the taps change the beans themselves.
    private var selectedWhenShown = listOf<Boolean>()
    /**
     * 弹窗子类项按钮监听事件
     */
    interface OnItemClickListener {
        fun onCancel()
        // Receives the popup's own list, which the next setClockUI clears and refills, so a caller
        // that keeps it must copy it.
        fun onConfirm(tags: ArrayList<ClockTagsBean.DataBean>)
    }

    private var popCancelTv: TextView? = null
    private var popConfirmTv: TextView? = null
    private var clockFlowTags: FlowLayout? = null

    // After the view fields, whose initializers would otherwise clear what it finds.
    init {
        initPopWindow()
    }

    /**
     * 初始化PopWindow
     */
    private fun initPopWindow() {
        val inflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView: View =
            inflater.inflate(R.layout.pop_select_tags_bottom, null)
        //设置弹窗的View
        this.contentView = contentView
        //设置弹窗的宽
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        //设置弹窗的高
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        //设置弹窗动画
        this.animationStyle = R.style.Animation_Bottom_Dialog
        this.setBackgroundDrawable(ColorDrawable(0xffffff))
        //设置弹窗外部可点击
        this.isOutsideTouchable = true
        popCancelTv = contentView.findViewById(R.id.popCancelTv)
        popConfirmTv = contentView.findViewById(R.id.popConfirmTv)
        clockFlowTags = contentView.findViewById(R.id.clockFlowTags)
        //设置两个按钮监听
        popConfirmTv?.let {
            it.lazyClick {
                onItemClickListener?.onConfirm(tagDataList)
                dismiss()
            }
        }
        popCancelTv?.let {
            it.lazyClick {
                // The snapshot is matched by index to tagDataList because both come from the same
                // setClockUI call. If the fetched tags have not arrived yet, both lists are empty
                // and nothing is restored.
                tagDataList.forEachIndexed { index, bean -> bean.isSelected = selectedWhenShown[index] }
                onItemClickListener?.onCancel()
                dismiss()
            }
        }
    }

    private fun setClockUI(allTags: List<ClockTagsBean.DataBean>) {
        clockFlowTags?.removeAllViews()
        tagDataList.clear()
        tagDataList.addAll(allTags)
        // The snapshot is taken before any chip exists, so it reflects the selection at show time.
        selectedWhenShown = allTags.map { it.isSelected }
        tagDataList.forEachIndexed { index, bean ->
            //标签项
            val clockItemT =
                LayoutInflater.from(context).inflate(R.layout.item_flow_clock_tag_unselect, null)
            clockItemT as TextView
            clockItemT.text = bean.name
            // The chip's initial style reflects the bean's current flag, which may still be set
            // from an earlier confirm.
            if (bean.isSelected) {//增加绿色标签背景
                clockItemT.setBackgroundResource(R.drawable.border_green_radius_50)
                clockItemT.setTextColor(ContextCompat.getColor(context, R.color.system_common_green))
            } else {
                clockItemT.setBackgroundResource(R.drawable.border_dddddd_radius_50)
                clockItemT.setTextColor(ContextCompat.getColor(context, R.color.text_color_middle))
            }
            clockFlowTags?.addView(clockItemT)
            clockItemT.setOnClickListener {
                //选择状态变化
                if (!bean.isSelected) {//增加绿色标签背景
                    clockItemT.setBackgroundResource(R.drawable.border_green_radius_50)
                    clockItemT.setTextColor(ContextCompat.getColor(context, R.color.system_common_green))
                } else {
                    clockItemT.setBackgroundResource(R.drawable.border_dddddd_radius_50)
                    clockItemT.setTextColor(ContextCompat.getColor(context, R.color.text_color_middle))
                }
                //更新tag
                bean.isSelected = !bean.isSelected
                tagDataList[index] = bean

                // The count is rebuilt from every bean on each tap. For example, with 3 of 5 beans
                // selected the label becomes 确定(3个), and with none selected it becomes 确定. The
                // label changes only here, not when the chips are built.
                var selectTagSize = 0
                tagDataList.forEach {
                    if (it.isSelected) selectTagSize++
                }
                popConfirmTv?.text = if (selectTagSize > 0) "确定(" + selectTagSize + "个)" else "确定"
            }
        }
    }

    private fun setTagData(allTags: List<ClockTagsBean.DataBean>?) {
        // On success, chips are built only if the response carries data. onError does nothing, so
        // the chips stay as they were.
        if (allTags.isNullOrEmpty()) {
            AccountApi.getClockTags(context,
                object : AccountApi.ApiBeanSuccessListener<ClockTagsBean> {
                    override fun onSuccess(info: ClockTagsBean) {
                        info.data?.let {
                            setClockUI(it)
                        }
                    }

                    override fun onError(info: String?) {

                    }
                })
        } else {
            setClockUI(allTags)
        }
    }

    fun backgroundAlpha(bgAlpha: Float) {
        val lp: WindowManager.LayoutParams = context.window.attributes
        // This dims the entire activity window behind the popup, not only the popup.
        lp.alpha = bgAlpha //0.0-1.0
        context.window.attributes = lp
    }

    fun showAtLocation(
        allTags: ArrayList<ClockTagsBean.DataBean>? = null,
        parent: View?,
        gravity: Int,
        x: Int,
        y: Int
    ) {
        // The window is shown before the tags are set, so with a remote fetch the chips appear
        // once the callback runs.
        super.showAtLocation(parent, gravity, x, y)
        backgroundAlpha(0.5f)
        setTagData(allTags)
    }

    fun showPop(
        allTags: ArrayList<ClockTagsBean.DataBean>? = null,
        view: View
    ) {
        // This places the popup at the bottom of the window that holds the view, with no offset.
        showAtLocation(allTags, view, Gravity.BOTTOM, 0, 0)
    }
}
