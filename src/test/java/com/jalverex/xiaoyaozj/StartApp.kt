/*
 * Walks through the app as a new user and prints each screen's visible texts instead of asserting
 * anything. It first starts the shared back end, grants location, and accepts the splash
 * agreement. It lets the countdown run and then opens MainActivity from the splash's started
 * intent. It then visits each bottom tab before and after a login, printing also any activity a
 * tab starts.
 */
package com.jalverex.xiaoyaozj

import android.app.Activity
import android.os.Looper
import android.widget.Button
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalverex.xiaoyaozj.ui.MainActivity
import com.jalverex.xiaoyaozj.ui.SplashActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The README's start: the app from its launcher, SplashActivity, in Robolectric (the host) against
 * stubs/server, printing what each screen shows as a new user goes through it. Not one of the tests
 * (run it with -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backEnd() = TestBackEnd.start()
    }

    /**
     * Each screen prints as a bracketed heading followed by its texts, one per indented line.
     */
    private fun show(screen: String, texts: List<String>) = println("\n[$screen]\n  " + texts.joinToString("\n  "))

    private fun show(activity: Activity) = show(activity.javaClass.simpleName, shownTexts(activity.window.decorView))

    /**
     * Advances the main looper's simulated clock, running every task due within that time.
     */
    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun run() {
        println("back end: ${TestBackEnd.server.url()}")
        println("the user allows location when asked")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show(splash)
        val agreement = ShadowDialog.getLatestDialog()
        show("agreement dialog", shownTexts(agreement.window!!.decorView))
        agreement.findViewById<Button>(R.id.btCommonPrizeRight).performClick()
        // Three printed seconds plus one silent one make the same four seconds `startApp` uses to
        // finish the splash countdown.
        repeat(3) { idle(); show(splash) }
        idle()

        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val bar = main.findViewById<BottomNavigationView>(R.id.bottomNavigationBar)
        // Selects a tab, lets three seconds pass, prints the main frame, then reports any activity
        // the tab started; reading `nextStartedActivity` consumes it, so each tab reports only its
        // own.
        fun tab(id: Int, name: String) {
            bar.selectedItemId = id
            repeat(3) { idle() }
            show("MainActivity: $name", shownTexts(main.findViewById(R.id.mainFrame)))
            shadowOf(main).nextStartedActivity?.let { println("  -> opens ${it.component?.shortClassName}") }
        }
        tab(R.id.main_home, "首页")
        tab(R.id.main_clock, "打卡")
        // Logged out, the road-book tab is expected to open another screen, which the
        // started-activity line reveals.
        tab(R.id.main_road_book, "路书 (logged out)")

        println("\nlogging in as 13800000001 on the login screen")
        // Login runs on its own LoginActivity; the tabs visited afterwards show the session it
        // stored.
        logIn()
        tab(R.id.main_road_book, "路书")
        tab(R.id.main_mine, "我的")
    }
}
