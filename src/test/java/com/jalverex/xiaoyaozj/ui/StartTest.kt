/*
 * Follows a new user from SplashActivity to MainActivity, then checks MainActivity's bottom bar
 * and back handling, under Robolectric with the test back end started once. The splash test moves
 * the main looper's clock in one-second steps to follow the three-second countdown. It reads the
 * started intent instead of letting that activity launch, then builds MainActivity from it. The
 * other tests begin from startApp and check which fragment or activity each bar item and each back
 * press leads to.
 */
package com.jalverex.xiaoyaozj.ui

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.TestBackEnd
import com.jalverex.xiaoyaozj.startApp
import com.jalverex.xiaoyaozj.ui.activtiy.clock.ClockPublishActivity
import com.jalverex.xiaoyaozj.ui.activtiy.login.LoginActivity
import app.clock.ClockFragment
import app.clock.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** A new user's start: splash, agreement, countdown, MainActivity and its bottom bar. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        /**
         * Runs once before any test in the class, so every test shares one back end.
         */
        @BeforeClass
        @JvmStatic
        fun backEnd() = TestBackEnd.start()
    }

    @Test
    fun newUserAgreesSeesTheCountdownAndReachesHome() {
        // setup() takes the activity to the resumed state, so the agreement dialog is already
        // showing when the next line reads it.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val agreement = ShadowDialog.getLatestDialog()
        assertTrue(agreement.isShowing)
        assertEquals("用户协议和隐私政策", agreement.findViewById<TextView>(R.id.tvCommonPrizeTitle).text)

        // Agreeing starts the countdown, and idle() runs the work it posts, so the first label
        // reads three seconds.
        agreement.findViewById<Button>(R.id.btCommonPrizeRight).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("跳过 3秒", splash.findViewById<TextView>(R.id.tvSkip).text)
        // Each one-second step moves the label down by one: 3, 2, 1. After two steps no activity
        // has started yet, and the third step starts MainActivity and finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("跳过 2秒", splash.findViewById<TextView>(R.id.tvSkip).text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("跳过 1秒", splash.findViewById<TextView>(R.id.tvSkip).text)
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        // MainActivity is built from the splash's own intent, so it gets whatever extras that
        // intent carries.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.mainFrame) is HomeFragment)
        // The latest dialog is either the agreement, now dismissed, or a new one, and neither may
        // be showing.
        assertFalse("agreed once, not asked again", ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun bottomBarSwitchesTabsAndSendsLoggedOutUsersToLogin() {
        val main = startApp()
        val bar = main.findViewById<BottomNavigationView>(R.id.bottomNavigationBar)

        // The 打卡 tab opens without a login.
        bar.selectedItemId = R.id.main_clock
        shadowOf(Looper.getMainLooper()).idle()
        val clock = main.supportFragmentManager.fragments.first { it is ClockFragment }
        assertTrue(clock.isVisible)

        // main_to_clock does not change the tab; it only starts ClockPublishActivity.
        bar.selectedItemId = R.id.main_to_clock
        assertEquals(ClockPublishActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // For a logged-out user, both items start LoginActivity and leave the bar on 打卡, the last
        // tab that was really shown.
        for (item in listOf(R.id.main_road_book, R.id.main_mine)) {
            bar.selectedItemId = item
            assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
            assertEquals(R.id.main_clock, bar.selectedItemId)
        }

        // 首页 stays reachable after the refused items.
        bar.selectedItemId = R.id.main_home
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.supportFragmentManager.fragments.first { it is HomeFragment }.isVisible)
    }

    @Test
    fun secondBackWithin800msLeaves() {
        // The 900 ms wait is longer than the 800 ms window, so the first press only shows the
        // toast and does not close the app.
        val main = startApp()
        Thread.sleep(900) // the activity times back presses by the wall clock
        main.onBackPressed()
        assertFalse(main.isFinishing)
        assertEquals("再按一次返回键退出APP！", ShadowToast.getTextOfLatestToast())
        // The second press comes at once, inside the 800 ms window, so the activity finishes.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
