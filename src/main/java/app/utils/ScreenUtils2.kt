/*
 * Every helper that takes a nullable Context falls back instead of failing: density 1 for
 * conversions and 0 for screen sizes.
 */
package app.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * dp/px conversion, screen size, the soft keyboard and the window's dim.
 */
object ScreenUtils2 {
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; at density 2.75, 1dp gives 3.25
     * and so 3px, and 4dp at density 3 gives 12.5 and so 12.
     */
    fun dp2px(context: Context?, dp: Float): Int =
        (dp * density(context) + 0.5f).toInt()

    fun px2dp(context: Context?, px: Float): Float = px / density(context)

    private fun density(context: Context?) = context?.resources?.displayMetrics?.density ?: 1f

    fun getScreenWidth(context: Context?): Int = context?.resources?.displayMetrics?.widthPixels ?: 0

    fun getScreenHeight(context: Context?): Int = context?.resources?.displayMetrics?.heightPixels ?: 0

    fun showKeyboard(view: View) {
        // The view takes focus first, because the input method only accepts a showSoftInput
        // request from the focused view.
        view.requestFocus()
        inputMethodManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard(view: View) {
        inputMethodManager(view).hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun inputMethodManager(view: View) =
        view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /** 1.0 is clear; less dims the screen behind a popup. */
    fun setWindowAlpha(activity: Activity, alpha: Float) {
        val params = activity.window.attributes
        params.alpha = alpha
        // Assigning the attributes back is what applies the new alpha to the window.
        activity.window.attributes = params
    }
}
