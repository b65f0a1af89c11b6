/*
 * Sizes are looked up as the platform's own dimen resources, so they need no window or insets.
 */
package app.utils

import android.content.Context
import android.view.View
import android.view.Window

/**
 * Status and navigation bar sizes, and the status bar's icon colour.
 */
object BarUtils {
    fun getStatusBarHeight(context: Context?): Int = dimension(context, "status_bar_height")

    fun getNavBarHeight(context: Context?): Int = dimension(context, "navigation_bar_height")

    private fun dimension(context: Context?, name: String): Int {
        // A null context or a resource the platform lacks gives 0, since getIdentifier returns 0
        // when nothing matches.
        val res = context?.resources ?: return 0
        val id = res.getIdentifier(name, "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /** dark = true gives dark icons for a light status bar. */
    fun setStatusBarLightMode(window: Window, dark: Boolean) {
        val flags = window.decorView.systemUiVisibility
        // OR sets and AND-NOT clears only the light-status flag, leaving the decor view's other
        // system UI flags as they were.
        window.decorView.systemUiVisibility = if (dark) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
