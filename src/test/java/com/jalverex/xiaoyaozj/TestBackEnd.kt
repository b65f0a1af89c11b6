package com.jalverex.xiaoyaozj

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import server.Server

/**
 * The stubs/server back end for the app's tests: one per test JVM, on a free port of this machine,
 * with the app's settings pointed at it before the app starts.
 */
object TestBackEnd {
    val server: Server by lazy {
        Server.start(0).also {
            System.setProperty("xiaoyaozj.server", it.url())
            System.setProperty("xiaoyaozj.upload", it.url().removePrefix("http://").trimEnd('/'))
        }
    }

    /** Call from a test class's @BeforeClass, so DriverApp reads the settings at start. */
    fun start() {
        server
    }
}

/** Runs the main looper until [done] holds, letting the back end's answers arrive (at most 10 s). */
fun waitFor(what: String = "condition", done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(20)
    }
}

/** The texts a user sees under [view], in screen order. */
fun shownTexts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}
