/*
 * Shows a centred alert with an optional title, message, close icon and up to two buttons. The
 * Builder gathers texts, colours, backgrounds and listeners. build then creates the dialog through
 * the one constructor that inflates dialog_simple and finds its views, hides every part left
 * without text and wires the clicks. Both buttons run their listener and then close the dialog,
 * while the close icon only closes it. The dialog comes back unshown, so the caller still has to
 * show it.
 */
package com.jalverex.xiaoyaozj.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.utils.ScreenUtils2
import com.jalverex.xiaoyaozj.R

/**
 * 弹出框
 */
open class CommonDialog : Dialog {

    /**
     * Only this constructor calls init(); dialogs made with the other constructors have no content
     * view, and their view fields stay null, so the Builder depends on this one.
     */
    constructor(context: Context) : super(context, R.style.SystemDialog) {
        init()
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId)
    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    private var mOnBackListener: OnBackListener? = null

    /**
     * These views are null until init fills them from dialog_simple, and build relies on them
     * being set.
     */
    private var btCommonPrizeRight: Button? = null
    private var btCommonPrizeLeft: Button? = null
    private var tvCommonPrizeTitle: TextView? = null
    private var ivDialogClose: ImageView? = null
    private var tvCommonPrizeDescCenter: TextView? = null

    /**
     * 初始化：通用的一些弹出框样式，只显示通用的设置。其他根据传递的参数转换
     */
    private fun init() {
        // A dialog's window exists from construction; inside run, this is the Window, so the
        // dialog's own setContentView and context are reached through this@CommonDialog.
        window!!.run {
            // The no-title feature must be requested before the content view is set, or Android
            // throws at runtime.
            requestFeature(Window.FEATURE_NO_TITLE)
            this@CommonDialog.setContentView(R.layout.dialog_simple)
            setGravity(Gravity.CENTER)
            // The window background is made transparent, so only the layout's own background
            // shows.
            setBackgroundDrawableResource(R.color.transparent)
            val lp = attributes
            // The width is 80% of the screen width, truncated; for example, a 1080 px screen gives
            // 864 px. The height follows the content.
            lp.width = (ScreenUtils2.getScreenWidth(this@CommonDialog.context) * 0.8).toInt()
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = lp
        }
        // These lookups work only because the content view was set just above.
        btCommonPrizeRight = findViewById(R.id.btCommonPrizeRight)
        btCommonPrizeLeft = findViewById(R.id.btCommonPrizeLeft)
        tvCommonPrizeTitle = findViewById(R.id.tvCommonPrizeTitle)
        ivDialogClose = findViewById(R.id.ivDialogClose)
        tvCommonPrizeDescCenter = findViewById(R.id.tvCommonPrizeDescCenter)
    }

    /**
     * The listener runs on every back press before the default handling, even when the dialog is
     * not cancelable and so stays open.
     */
    override fun onBackPressed() {
        // Nothing is called when no listener is held.
        val onBackListener = mOnBackListener
        onBackListener?.back()
        super.onBackPressed()
    }

    /**
     * 点击弹框中的返回按钮触发
     */
    interface OnBackListener {
        fun back()
    }

    /**
     * 主要是根据传递的参数显示不同的弹出框样式
     */
    class Builder(private val context: Context) {
        private var view: View? = null
        /**
         * Every text defaults to empty, which build treats as not set.
         */
        private var title: String = ""
        private var centerDescMessage: String = ""
        private var leftBtnText: String = ""
        private var rightBtnText: String = ""
        /**
         * When false, the close icon keeps whatever visibility the layout gives it.
         */
        private var ivDialogCloseIsShow: Boolean = false
        private var leftListener: View.OnClickListener? = null
        private var rightListener: View.OnClickListener? = null
        /**
         * The dialog is cancelable unless setCancelAble(false) is called.
         */
        private var cancelable: Boolean = true
        /**
         * Colours and backgrounds default to 0, which build reads as keeping the layout's own.
         */
        private var rightBtnTextColor: Int = 0
        private var leftBtnTextColor: Int = 0
        private var rightBtnBg: Int = 0
        private var leftBtnBg: Int = 0
        /**
         * Assigned by build, and as lateinit it throws if read before the first build.
         */
        private lateinit var systemDialog: CommonDialog

        /**
         * Every setter returns this Builder through apply, so calls can be chained; an empty title
         * leaves the title view hidden.
         */
        fun setTitle(text: String) = apply {
            this.title = text
        }

        /**
         * 居中显示的desc描述
         * @param text String
         * @return Builder
         */
        fun setCenterDescMessage(text: String) = apply {
            this.centerDescMessage = text
        }

        /**
         * 设置弹出框中间的内容布局（仅保存，构建时未使用）
         * @param view View
         */
        fun setView(view: View) = apply {
            this.view = view
        }

        /**
         * 设置左边按钮点击监听事件
         * @param text String
         * @param leftListener OnClickListener
         */
        fun setCancelBtn(text: String, leftListener: View.OnClickListener?) = apply {
            this.leftBtnText = text
            this.leftListener = leftListener
        }

        /**
         * 设置右边按钮点击监听事件
         * @param text String
         * @param rightListener OnClickListener
         */
        fun setConfirmBtn(text: String, rightListener: View.OnClickListener?) = apply {
            this.rightBtnText = text
            this.rightListener = rightListener
        }

        /**
         * 设置弹出框是否可以取消
         * @param cancelable Boolean 默认可以取消
         */
        fun setCancelAble(cancelable: Boolean) = apply {
            this.cancelable = cancelable
        }

        /**
         * 设置关闭按钮是否显示，默认不显示
         * @param ivDialogCloseIsShow Boolean
         * @return Builder
         */
        fun setDialogCloseIsShow(ivDialogCloseIsShow: Boolean) = apply {
            this.ivDialogCloseIsShow = ivDialogCloseIsShow
        }

        /**
         * 右侧按钮的文字颜色，为0时使用默认颜色
         * @param rightBtnTextColor Int
         * @return Builder
         */
        fun setRightBtnTextColor(rightBtnTextColor: Int) = apply {
            this.rightBtnTextColor = rightBtnTextColor
        }

        /**
         * 左侧按钮的文字颜色，为0时使用默认颜色
         * @param leftBtnTextColor Int
         * @return Builder
         */
        fun setLeftBtnTextColor(leftBtnTextColor: Int) = apply {
            this.leftBtnTextColor = leftBtnTextColor
        }

        /**
         * 右侧按钮的背景，为0时使用默认背景
         * @param rightBtnBg Int
         * @return Builder
         */
        fun setRightBtnBg(rightBtnBg: Int) = apply {
            this.rightBtnBg = rightBtnBg
        }

        /**
         * 左侧按钮的背景，为0时使用默认背景
         * @param leftBtnBg Int
         * @return Builder
         */
        fun setLeftBtnBg(leftBtnBg: Int) = apply {
            this.leftBtnBg = leftBtnBg
        }

        /**
         * Each call creates a new dialog. The click handlers read the listener fields when
         * clicked, not when built.
         */
        fun build(): CommonDialog {
            systemDialog = CommonDialog(context)

            //如果参数不传递，不需要显示
            if (TextUtils.isEmpty(title)) {
                // An empty string counts as not set. Since every text defaults to "", any part
                // whose text is never set is hidden.
                systemDialog.tvCommonPrizeTitle!!.visibility = View.GONE
            }
            if (TextUtils.isEmpty(centerDescMessage)) {
                systemDialog.tvCommonPrizeDescCenter!!.visibility = View.GONE
            }
            //是否显示关闭按钮
            if (ivDialogCloseIsShow) {
                // This is the only place the close icon is made visible.
                systemDialog.ivDialogClose!!.visibility = View.VISIBLE
            }
            if (TextUtils.isEmpty(centerDescMessage)) {
                systemDialog.tvCommonPrizeDescCenter!!.visibility = View.GONE
            }
            //控制左右按钮的背景与文字颜色
            if (leftBtnTextColor != 0) {
                // setTextColor takes a colour value, while the background setters below take a
                // drawable resource id.
                systemDialog.btCommonPrizeLeft!!.setTextColor(leftBtnTextColor)
            }
            if (rightBtnTextColor != 0) {
                systemDialog.btCommonPrizeRight!!.setTextColor(rightBtnTextColor)
            }
            if (leftBtnBg != 0) {
                systemDialog.btCommonPrizeLeft!!.setBackgroundResource(leftBtnBg)
            }
            if (rightBtnBg != 0) {
                systemDialog.btCommonPrizeRight!!.setBackgroundResource(rightBtnBg)
            }

            //是否需要设置按钮
            if (TextUtils.isEmpty(leftBtnText)) {
                // A button with no text is hidden, so its listener can never fire.
                systemDialog.btCommonPrizeLeft!!.visibility = View.GONE
            }
            // With both button texts empty the dialog has no buttons, and it closes only by the
            // close icon or by cancelling, when cancelable allows it.
            if (TextUtils.isEmpty(rightBtnText)) {
                systemDialog.btCommonPrizeRight!!.visibility = View.GONE
            }

            //默认关闭按钮点击关闭弹框
            systemDialog.ivDialogClose!!.setOnClickListener {
                // The close icon dismisses without calling either button listener.
                systemDialog.dismiss()
            }

            //最基本的参数设置
            systemDialog.tvCommonPrizeTitle!!.text = title
            // Texts are written even into hidden views, and since they are empty those views stay
            // blank and hidden.
            systemDialog.tvCommonPrizeDescCenter!!.text = centerDescMessage
            systemDialog.btCommonPrizeLeft!!.text = leftBtnText
            systemDialog.btCommonPrizeRight!!.text = rightBtnText

            //弹出框是否可以取消
            systemDialog.setCancelable(cancelable)

            //点击按钮监听
            systemDialog.btCommonPrizeRight!!.setOnClickListener {
                // The caller's listener runs first. The dialog is then always dismissed, even when
                // no listener was given.
                if (rightListener != null) {
                    rightListener!!.onClick(it)
                }
                systemDialog.dismiss()
            }
            systemDialog.btCommonPrizeLeft!!.setOnClickListener {
                // The left button works the same way: its listener first, if any, then dismiss.
                if (leftListener != null) {
                    leftListener!!.onClick(it)
                }
                systemDialog.dismiss()
            }
            return systemDialog
        }
    }

}
