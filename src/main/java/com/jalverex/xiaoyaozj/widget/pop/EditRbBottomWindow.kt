/*
 * A bottom sheet popup for editing a route book's title, description, start date, cover image and
 * tags, with the edits written into a RbDetailBean.DataBeanX that the host activity supplies. The
 * caller builds the popup and then calls showPop. showPop loads the tag list and the data object,
 * shows and dims the window, and then calls setUiLogic to fill the views and attach the click
 * handlers. Confirm checks the title, copies the edited fields and the selected tag ids into the
 * data object and passes it to OnItemClickListener. Close only reports a cancel. Tag changes come
 * back from a nested SelectTagsBottomWindow.
 */
package com.jalverex.xiaoyaozj.widget.pop

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import app.utils.DateUtils2
import app.utils.ImageLoader
import app.utils.Logger
import app.utils.ToastUtils
import app.utils.UploadPicUtils
import com.nex3z.flowlayout.FlowLayout
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.data.clock.ClockTagsBean
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailBean
import com.jalverex.xiaoyaozj.ui.activtiy.rbcreat.CreateJalveNorActivity
import com.jalverex.xiaoyaozj.extend.lazyClick

/**
 * The context is cast to CreateJalveNorActivity in showPop and to BaseActivity by the thumbnail
 * handler, so it must be an instance of both for those paths to work.
 */
class EditRbBottomWindow(
    private val context: RxAppCompatActivity,
    private val onItemClickListener: OnItemClickListener?
) : PopupWindow(context){


    private var clockFlowPublish: FlowLayout? = null
    private var editRbCloseIv: ImageView? = null
    private var editRbFinishTv: TextView? = null
    private var editRbTitleEt: EditText? = null
    private var editRbThumbIv: ImageView? = null
    private var editRbExplainEt: EditText? = null
    private var editExplainPopRootLayout: RelativeLayout? = null
    private var editRbStartTime: TextView? = null
    private var editRbTagIv: ImageView? = null

    /**
     * Holds every tag with its isSelected flag. showPop and the tag picker's confirm refill it,
     * and the confirm button reads it to build the tag id string.
     */
    private var tagList: ArrayList<ClockTagsBean.DataBean> = ArrayList()


    /**
     * Stays null until showPop assigns it. The handlers in setUiLogic write into it, so they
     * depend on showPop having run first.
     */
    private var resultData: RbDetailBean.DataBeanX? = null

    init {
        initPopWindow()
    }

    /**
     * Called once from init. It inflates the layout and caches the child views that setUiLogic
     * later fills.
     */
    private fun initPopWindow() {
        //设置contentView
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater.inflate(R.layout.pop_edit_rb_bottom, null)
        width = FrameLayout.LayoutParams.MATCH_PARENT
        height = FrameLayout.LayoutParams.WRAP_CONTENT
        //设置PopupWindow是否能响应外部点击事件
        //当弹窗监听到返回键按下的时候自动隐藏弹窗
        val drawable = ColorDrawable(0x00FFFFFF)
        animationStyle = R.style.AnimBottom
        setBackgroundDrawable(drawable)
        isOutsideTouchable = true
        isFocusable = true

        clockFlowPublish = contentView.findViewById<FlowLayout>(R.id.clockFlowPublish)
        editRbCloseIv = contentView.findViewById<ImageView>(R.id.editRbCloseIv)
        editRbFinishTv = contentView.findViewById<TextView>(R.id.editRbFinishTv)
        editRbTitleEt = contentView.findViewById<EditText>(R.id.editRbTitleEt)
        editRbThumbIv = contentView.findViewById<ImageView>(R.id.editRbThumbIv)
        editRbExplainEt = contentView.findViewById<EditText>(R.id.editRbExplainEt)
        editExplainPopRootLayout = contentView.findViewById<RelativeLayout>(R.id.editExplainPopRootLayout)
        editRbStartTime = contentView.findViewById<TextView>(R.id.editRbStartTime)
        editRbTagIv = contentView.findViewById<ImageView>(R.id.editRbTagIv)
    }


    /**
     * Runs on every showPop call, so it clears the old chips before adding new ones to keep
     * repeated opens from duplicating them.
     */
    @SuppressLint("SetTextI18n")
    private fun setUiLogic(data: ClockTagsBean?) {
        //初始化视图
        clockFlowPublish?.removeAllViews()

        // map is used only for its side effect; only tags flagged isSelected become chips.
        data?.data?.map { dataBean ->
            if (dataBean.isSelected) {
                val tvNameTag =
                    LayoutInflater.from(context).inflate(R.layout.item_flow_clock_tag_unselect, null) as TextView
                tvNameTag.text = dataBean.name
                clockFlowPublish?.addView(tvNameTag)
            }
        }

        // Fields missing from the data object fall back to default text and to today's date from
        // DateUtils2.
        editRbExplainEt?.setText(resultData?.remark ?: "无")
        editRbTitleEt?.setText(resultData?.name ?: "未命名路书")
        editRbStartTime?.text = resultData?.start_date ?: DateUtils2.instance.getDateyyyyMMdd()
        ImageLoader.getInstance().loadImageWithPlaceholder(
            editRbThumbIv!!,
            resultData?.img ?: "",
            R.drawable.clock_image_add
        )
        editRbFinishTv?.lazyClick {
            val routeTitle = editRbTitleEt?.text.toString()
            if (routeTitle.isEmpty()) {
                ToastUtils.showShort("路书标题不能为空")
                return@lazyClick
            }
            resultData?.name = routeTitle
            resultData?.remark = editRbExplainEt?.text.toString()
            // Joins the selected ids with commas and then drops the trailing one. For example,
            // selected ids 3 and 7 build "3,7," and end as "3,7".
            var tagStr = ""
            tagList.map {
                if (it.isSelected) {
                    tagStr += "${it.id},"
                }
            }
            // tag is overwritten only when at least one tag is selected.
            if (tagStr.isNotEmpty()) {
                tagStr = tagStr.substring(0, tagStr.length - 1)
                resultData?.tag = tagStr
            }
            onItemClickListener?.onConfirm(resultData)
            dismiss()
        }

        editRbCloseIv?.lazyClick {
            onItemClickListener?.onCancel()
            dismiss()
        }

        // The picker callback's receiver value is appended to a fixed base address. The result is
        // stored as img and shown in the thumbnail at once.
        editRbThumbIv?.lazyClick {
            UploadPicUtils.instance.selectLocalPicture(
                context as BaseActivity
            ) {
                val filePic = "http://images.example/$this"
                resultData?.img = filePic
                Logger.logInfo("llllll:22222222222" + this)
                ImageLoader.getInstance().loadImageWithPlaceholder(
                    editRbThumbIv!!, filePic, R.drawable.clock_image_add
                )
            }
        }

        // Opens the tag picker with the current tagList, anchored to a view looked up in the host
        // activity.
        editRbTagIv?.lazyClick {
            val pop =
                SelectTagsBottomWindow(context, object : SelectTagsBottomWindow.OnItemClickListener {
                    // Replaces tagList with the picker's list and rebuilds the chips from its
                    // selected entries. onCancel leaves both unchanged.
                    override fun onConfirm(tags: ArrayList<ClockTagsBean.DataBean>) {
                        clockFlowPublish?.removeAllViews()
                        tagList.clear()
                        tagList.addAll(tags)
                        tags.map {
                            if (it.isSelected) {
                                val tvNameTag =
                                    LayoutInflater.from(context).inflate(R.layout.item_flow_clock_tag_unselect, null) as TextView
                                tvNameTag.text = it.name
                                clockFlowPublish?.addView(tvNameTag)
                            }
                        }
                    }

                    override fun onCancel() {
                    }
                })
            pop.showPop(tagList, context.findViewById(R.id.rvCreateExplainRootView))
            pop.setOnDismissListener {
                pop.backgroundAlpha(1f)
            }
        }


    }


    /**
     * 设置背景透明度 改变悬浮状态
     *
     * @param bgAlpha 透明度
     */
    fun backgroundAlpha(bgAlpha: Float) {
        // Sets the alpha of the host activity's window, not the popup's. showPop passes 0.2f to
        // dim the screen behind the sheet.
        context.window.let {
            val lp = it.attributes
            lp.alpha = bgAlpha
            it.attributes = lp
        }
    }

    /**
     * 显示PopupWindow
     *
     * @param view 依附于控件View
     */
    fun showPop(mClockTagsBean: ClockTagsBean?, view: View) {
        // A null bean or a null data list keeps the previous tagList.
        mClockTagsBean?.data?.let {
            tagList.clear()
            tagList.addAll(it)
        }
        // Only works when the window is shown from CreateJalveNorActivity. A null result is
        // replaced with a new empty DataBeanX, so the edits below always have an object to write
        // into.
        resultData = (context as CreateJalveNorActivity).getResultData()
        resultData = if (resultData == null) {
            RbDetailBean.DataBeanX()
        } else {
            resultData
        }
        // This order matters: tagList and resultData must be set before setUiLogic attaches
        // handlers that read them.
        this.showAtLocation(view, Gravity.BOTTOM, 0, 0)
        backgroundAlpha(0.2f)
        setUiLogic(mClockTagsBean)
    }

    /**
     * onConfirm receives the edited data object only after the title check passes. onCancel fires
     * only from the close icon. The popup dismisses itself after either call.
     */
    interface OnItemClickListener {
        fun onConfirm(resultData: RbDetailBean.DataBeanX?)

        fun onCancel()
    }
}
