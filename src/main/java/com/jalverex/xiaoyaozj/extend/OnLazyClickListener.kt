/*
 * Clicks pass through onClick, which forwards to onLazyClick only when acceptClick allows it. The
 * last accepted time of each view is kept in one WeakHashMap shared by every listener, so a view's
 * entry is dropped once the view is collected.
 */
package com.jalverex.xiaoyaozj.extend

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

/**
 * A click listener that ignores a second click on the same view within [LAZY_CLICK_MS].
 */
interface OnLazyClickListener : View.OnClickListener {
    fun onLazyClick(v: View)

    override fun onClick(v: View) {
        if (acceptClick(v)) onLazyClick(v)
    }
}

const val LAZY_CLICK_MS = 500L

private val lastClicks = WeakHashMap<View, Long>()

/**
 * Example: clicks at 1000 and 1300 ms are 300 apart, under 500, so the second is dropped. A click
 * at 1600 is 600 after the last accepted one and passes. A dropped click does not update the
 * stored time.
 */
private fun acceptClick(v: View): Boolean {
    // Uptime is not affected by wall-clock changes, so the gap cannot go negative when the clock
    // is set back.
    val now = SystemClock.uptimeMillis()
    val last = lastClicks[v]
    if (last != null && now - last < LAZY_CLICK_MS) return false
    lastClicks[v] = now
    return true
}

/**
 * Sets [block] as the view's click listener, with the same guard against repeated clicks.
 */
fun View.lazyClick(block: (View) -> Unit) {
    setOnClickListener(object : OnLazyClickListener {
        override fun onLazyClick(v: View) = block(v)
    })
}
