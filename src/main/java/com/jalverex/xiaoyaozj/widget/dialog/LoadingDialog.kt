/*
 * Keeps a single app-wide loading dialog: show builds a new dialog from the progress layout, with
 * an optional message and a running frame animation, and dismiss closes it and stops that
 * animation. Both fields live in this object and are shared by every caller, so a second show
 * replaces the first dialog instead of stacking another one.
 */
package com.jalverex.xiaoyaozj.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jalverex.xiaoyaozj.R

/**
 * 加载中对话框
 */
object LoadingDialog {
    /**
     * Holds the latest dialog until dismiss sets it back to null.
     */
    private var dialog: Dialog? = null
    private var animationDrawable: AnimationDrawable? = null

    fun show(context: Context, msg: String) {
        // A dialog that exists but is no longer showing is not dismissed here, only overwritten at
        // the next assignment.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
            dialog = null
        }

        dialog = createLoadingDialog(context, msg)
        dialog!!.show()
    }

    private fun createLoadingDialog(context: Context, msg: String): Dialog {
        val v = LayoutInflater.from(context).inflate(R.layout.base_dialog_progress, null)// 得到加载view

        val layout = v.findViewById(R.id.dialog_view) as FrameLayout// 加载布局
        // 提示内容
        val tipTextView = v.findViewById(R.id.loadingTv) as TextView
        // An empty message hides the tip text instead of leaving a blank line under the animation.
        if (TextUtils.isEmpty(msg)) {
            tipTextView.visibility = View.GONE
        } else {
            tipTextView.text = msg// 设置加载信息
        }
        val spaceshipImage = v.findViewById(R.id.loadingIv) as ImageView

        // 加载动画
        // The animation held is the latest dialog's: an earlier one, still running after a back
        // key or a second show, is stopped. The cast throws if the image background is not an
        // AnimationDrawable.
        animationDrawable?.stop()
        animationDrawable = spaceshipImage.background as AnimationDrawable
        animationDrawable?.start()

        val loadingDialog = Dialog(context, R.style.loading_dialog)// 创建自定义样式dialog

        // Only the dialog_view subtree is set as content, stretched to fill the dialog window.
        loadingDialog.setContentView(layout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))// 设置布局
        loadingDialog.setCanceledOnTouchOutside(false)// 点击外部不可取消

        return loadingDialog
    }

    fun dismiss() {
        // Both branches drop the reference, so a dialog already closed by other means is simply
        // forgotten.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
            dialog = null
        } else if (dialog != null) {
            dialog = null
        }

        // Repeated dismiss calls find both fields null and do nothing more.
        animationDrawable?.stop()

        animationDrawable = null
    }
}
