/*
 * Shows messages through one shared Toast, so a new message replaces the visible text instead of
 * queueing another Toast.
 */
package app.utils

import android.widget.Toast
import com.jalverex.xiaoyaozj.extend.AppHolder

/**
 * 用于重复显示Toast的问题
 * 连续点击，内容将会直接修改为最后一个
 */
object ToastUtils {
    val instance: ToastUtils
        get() = this

    private var currentToast: Toast? = null

    fun show(msg: String) {
        ToastUtils.showShort(msg)
    }

    /**
     * 长时间显示Toast
     */
    fun showLong(msg: String) {
        // The duration is fixed when the Toast is created, and later calls only change its text.
        // So showLong after showShort still shows for the short time until cancel clears the
        // Toast.
        if (currentToast == null) {
            currentToast = Toast.makeText(AppHolder.context, msg, Toast.LENGTH_LONG)
        } else {
            currentToast?.setText(msg)
        }

        currentToast?.show()
    }

    /**
     * 显示 Toast
     */
    fun showShort(msg: String) {
        if (currentToast == null) {
            currentToast = Toast.makeText(AppHolder.context, msg, Toast.LENGTH_SHORT)
        } else {
            currentToast?.setText(msg)
        }

        currentToast?.show()
    }

    /**
     * 短时间显示Toast
     */
    fun showToast(msg: String) {
        ToastUtils.showShort(msg)
    }

    fun cancel() {
        if (currentToast != null) {
            currentToast?.cancel()
            currentToast = null
        }
    }
}
