/*
 * Shared helpers for the app's Robolectric tests. `TestBackEnd` lazily starts one local server and
 * publishes its address as system properties; test classes touch it in `@BeforeClass` so the
 * settings exist before the app reads them. `waitFor` pumps the main looper while back-end answers
 * arrive. `startApp` and `logIn` drive the real splash and login screens, and `shownTexts`
 * flattens what is visible into a list of strings for assertions.
 */
package com.jalverex.xiaoyaozj

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.jalverex.xiaoyaozj.ui.MainActivity
import com.jalverex.xiaoyaozj.ui.SplashActivity
import com.jalverex.xiaoyaozj.ui.activtiy.login.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.Server
import java.time.Duration

/**
 * The stubs/server back end for the app's tests: one per test JVM, on a free port of this machine,
 * with the app's settings pointed at it before the app starts.
 */
object TestBackEnd {
    /**
     * Port 0 lets the server pick a free port; the properties are set inside the lazy block, so
     * they are written exactly once, on first access.
     */
    val server: Server by lazy {
        Server.start(0).also {
            System.setProperty("xiaoyaozj.server", it.url())
            System.setProperty("xiaoyaozj.upload", it.url().removePrefix("http://").trimEnd('/'))
        }
    }

    /** Call from a test class's @BeforeClass, so DriverApp reads the settings at start. */
    fun start() {
        // Reading the property forces the lazy start; later calls find it already running and do
        // nothing.
        server
    }
}

/** Runs the main looper until [done] holds, letting the back end's answers arrive (at most 10 s). */
fun waitFor(what: String = "condition", done: () -> Boolean) {
    // The deadline is wall-clock time because back-end replies come from real threads, not from
    // the looper's simulated clock.
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        // Idling first means a condition that is already true returns without any sleep.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // Past 10 s, `check` throws an IllegalStateException naming [what].
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(20)
    }
}

/** The texts a user sees under [view], in screen order. */
fun shownTexts(view: View): List<String> = when {
    // A GONE or INVISIBLE view hides its whole subtree; blank texts are dropped, and views that
    // are neither text nor groups add nothing.
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    // Children are walked depth-first in index order, which gives the screen order the assertions
    // expect.
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The app from its launcher: the splash, its agreement accepted and its countdown run, then MainActivity on Home. */
fun startApp(): MainActivity {
    // Location is granted before the splash starts, so no permission prompt interrupts the flow.
    shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btCommonPrizeRight).performClick()
    // Four simulated seconds run out the splash countdown, after which the splash has started
    // MainActivity; that intent is reused to build it.
    repeat(4) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
    return Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
}

/** Logs in on the login screen with account and password, as a user does; the seed users' password is "123456". */
fun logIn(account: String = "13800000001", password: String = "123456") {
    // The rule checkbox is ticked because login is refused without it; the wait ends when the
    // login screen finishes itself on success.
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    login.findViewById<EditText>(R.id.loginAccountEt).setText(account)
    login.findViewById<EditText>(R.id.loginPassWordEt).setText(password)
    login.findViewById<CheckBox>(R.id.loginRuleRb).isChecked = true
    login.findViewById<Button>(R.id.loginBts).performClick()
    waitFor("login") { login.isFinishing }
}
