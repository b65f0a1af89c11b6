/*
 * Shows a bottom sheet with two create actions and a close icon. Each action starts its activity
 * from the dialog's context and then dismisses the sheet, while the close icon only dismisses.
 * Clicks arrive through onLazyClick because the dialog registers itself as the listener in
 * initView.
 */
package com.jalverex.xiaoyaozj.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.extend.OnLazyClickListener
import com.jalverex.xiaoyaozj.ui.activtiy.clock.ClockPublishActivity
import com.jalverex.xiaoyaozj.ui.activtiy.rbcreat.CreateJalveNorActivity
import org.jetbrains.anko.intentFor

class NewBuildActionDialog(context: Context) : BaseDialog(context, true, true,
        R.style.ActionSheetDialogAnimation, Gravity.BOTTOM), OnLazyClickListener {

    override fun getLayoutId(): Int {
        return R.layout.dialog_new_build_action
    }

    /**
     * All three views use this dialog as their listener, so onLazyClick must handle each of their
     * ids.
     */
    override fun initView() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_clock).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_jalvenor).setOnClickListener(this)
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.iv_close -> dismiss()
            R.id.tv_clock -> {
                // The activity is launched before dismiss, while the dialog's context is still in
                // use.
                context.startActivity(context.intentFor<ClockPublishActivity>())
                dismiss()
            }
            R.id.tv_jalvenor -> {
                context.startActivity(context.intentFor<CreateJalveNorActivity>())
                dismiss()
            }
        }

    }
}
