/*
 * Shows an app update prompt that the user cannot cancel. Its width is four fifths of the screen.
 * The update button opens the bean's apkUrl through an ACTION_VIEW intent. The "next time" button
 * only dismisses the dialog, and it is hidden when the update is forced.
 */
package com.jalverex.xiaoyaozj.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import app.utils.ScreenUtils2
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.data.update.AppUpdateBean
import kotlinx.android.synthetic.main.app_update_dialog.*

/**
 * 应用升级对话框
 */
class AppUpdateDialog(private val mContext: Context, private val appUpdateBean: AppUpdateBean) : Dialog(mContext, R.style.Theme_AppCompat_Dialog) {

    private fun setUpdateButtonClick() {
        tvUpdate.setOnClickListener {
            val content_url = Uri.parse(appUpdateBean.apkUrl)
            val intent = Intent(Intent.ACTION_VIEW, content_url)
            mContext.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_update_dialog)
        // Back presses and outside taps are ignored, so tvNextTime is the only way to close the
        // dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window!!.also { window ->
            window.setGravity(Gravity.CENTER)
            window.setBackgroundDrawableResource(R.color.transparent)
            window.attributes = window.attributes.also {
                // Integer division happens first: a 1080-pixel screen gives 1080 / 5 = 216, then
                // 216 * 4 = 864.
                it.width = (ScreenUtils2.getScreenWidth(mContext) / 5) * 4
                it.height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }

        // The dialog opens with the progress and install views hidden and only the button row
        // visible.
        llUpdateProgress.visibility = View.GONE

        tvInstall.visibility = View.GONE

        llUpdateBtn.visibility = View.VISIBLE
        // A null flag counts as "0", so only an exact "1" forces the update and leaves the user no
        // way to close the dialog.
        if ((appUpdateBean.isForce() ?: "0") == "1") {
            tvNextTime.visibility = View.GONE
            setUpdateButtonClick()
            tvUpdate.setBackgroundResource(R.drawable.backgroud_e74723_bottom_right_and_left_radius_6)
        } else {
            tvNextTime.visibility = View.VISIBLE
            setUpdateButtonClick()
        }
        tvNextTime.setOnClickListener {
            dismiss()
        }
        tvUpdateInfo.text = appUpdateBean.descApp
    }
}
