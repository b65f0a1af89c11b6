/*
 * Tests the 我的 tab under Robolectric against the test back end. The class first seeds one user of
 * its own over raw HTTP: a registration, a login, two favourites and one comment. Each test then
 * starts the app, reaches 我的 through mine() or through the login screen, and checks the rows shown
 * and the intents that clicks start. rows() moves the main looper on before reading a list, so
 * items that have just arrived are laid out before they are counted. Feedback and SMS codes are
 * checked against what TestBackEnd.server recorded.
 */
package com.jalverex.xiaoyaozj.personal

import android.app.Activity
import android.os.Looper
import android.widget.CheckBox
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.clock.UserFragment
import app.fragment.LazyFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.TestBackEnd
import com.jalverex.xiaoyaozj.account.click
import com.jalverex.xiaoyaozj.account.opened
import com.jalverex.xiaoyaozj.account.text
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.logIn
import com.jalverex.xiaoyaozj.shownTexts
import com.jalverex.xiaoyaozj.startApp
import com.jalverex.xiaoyaozj.ui.MainActivity
import com.jalverex.xiaoyaozj.ui.activtiy.clock.detail.ClockDetailActivity
import com.jalverex.xiaoyaozj.ui.activtiy.detail.RbDetailActivity2
import com.jalverex.xiaoyaozj.ui.activtiy.login.LoginActivity
import com.jalverex.xiaoyaozj.ui.activtiy.personal.AboutActivity
import com.jalverex.xiaoyaozj.ui.activtiy.personal.FeedbackActivity
import com.jalverex.xiaoyaozj.ui.activtiy.personal.MyCommetsActivity
import com.jalverex.xiaoyaozj.ui.activtiy.personal.PolicyActivity
import com.jalverex.xiaoyaozj.ui.activtiy.personal.favor.MyFavorActivity
import com.jalverex.xiaoyaozj.waitFor
import com.jalverex.xiaoyaozj.webview.CommonWebActivity
import com.jalverex.xiaoyaozj.widget.webview.CommonWebView
import android.webkit.WebView
import bridge.JsBridge
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** 我的 from the app's start: favourites, my comments, feedback, about, agreement and policy. */
@RunWith(RobolectricTestRunner::class)
class PersonalTest {
    companion object {
        /**
         * This phone belongs to this class only, so the favourites and the comment seeded below
         * are the only ones its user has.
         */
        private const val PHONE = "13900000201"

        /** A user of this test's own, with the seed's 草原天路 road book (tid 2) and 天安门升旗 check-in (tid 6) favoured and a comment. */
        @BeforeClass
        @JvmStatic
        fun backEnd() {
            // The server must be up before any post, because post builds its URL from
            // TestBackEnd.server.url().
            TestBackEnd.start()
            // The sid is taken from the raw JSON with a regex; the !! fails the whole class setup
            // if the answer has none.
            val sid = Regex("\"sid\":\"(\\w+)\"").find(post("api/v1/user/sms_code", "mobile" to PHONE))!!.groupValues[1]
            post("api/v1/user/register", "mobile" to PHONE, "username" to "收藏小周", "code" to TestBackEnd.server.lastSmsCode(PHONE)!!,
                "bbs_sid" to sid, "password" to "e14fcd72fc01736928c70c08a0328de5")
            // The token from the login answer authorizes the favourite and comment calls below, so
            // those calls must come after the login.
            val token = Regex("\"token\":\"(\\w+)\"").find(post("api/v1/user/login", "username" to PHONE,
                "password" to "e14fcd72fc01736928c70c08a0328de5"))!!.groupValues[1]
            post("api/v1/bbs/favorite", "tid" to "2", token = token)
            post("api/v1/bbs/favorite", "tid" to "6", token = token)
            post("api/v1/bbs/post", "tid" to "2", "message" to "收藏小周到此一游", token = token)
        }

        /**
         * Sends the pairs as a form POST to the server URL plus path and returns the body as text;
         * the token header is sent even when it is empty, and use closes the response once the
         * body is read.
         */
        private fun post(path: String, vararg form: Pair<String, String>, token: String = ""): String {
            val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
            val request = Request.Builder().url(TestBackEnd.server.url() + path).header("token", token).post(body).build()
            return OkHttpClient().newCall(request).execute().use { it.body!!.string() }
        }
    }

    /** The app started, the user logged in (after a look at the 打卡 tab, which stores where the phone is) and on 我的. */
    private fun mine(): Pair<MainActivity, View> {
        val main = startApp()
        logIn(PHONE)
        val bar = main.findViewById<BottomNavigationView>(R.id.bottomNavigationBar)
        // The 打卡 tab is opened first, and waitFor polls until AccessManager.lat is no longer 0.0,
        // so a location is known before 我的 and the favourites are shown.
        bar.selectedItemId = R.id.main_clock
        waitFor("located") { AccessManager.lat != 0.0 }
        bar.selectedItemId = R.id.main_mine
        shadowOf(Looper.getMainLooper()).idle()
        // Returns the activity and the root view of the attached UserFragment; first throws if
        // that fragment is absent.
        return main to main.supportFragmentManager.fragments.first { it is UserFragment }.requireView()
    }

    /** The rows a list shows, after the frame that lays them out. */
    private fun rows(list: RecyclerView): List<List<String>> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // Each row is the list of texts shown inside one child view; only children that are laid
        // out count.
        return (0 until list.childCount).map { shownTexts(list.getChildAt(it)) }
    }

    /** On a phone that writes decimals with a comma ("de") the check-in's distance reads the same. */
    @Test
    @Config(qualifiers = "de")
    fun favouritesShowTheRoadBookAndTheCheckInInTheirTabsAndOpenThem() {
        val (main, mine) = mine()
        assertEquals(listOf("收藏小周", PHONE), listOf(text(mine, R.id.mineClickToLoginTv), text(mine, R.id.mineStartPhoneTv)))
        val favor = opened(main, MyFavorActivity::class.java) { click(mine, R.id.mineCenterMyFavoriteTv) }
        val tabs = favor.findViewById<TabLayout>(R.id.tbMyFavor)
        assertEquals(listOf("路书", "打卡"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val pages = favor.findViewById<ViewPager>(R.id.vpMyFavor)
        // The two lists come from the LazyFragment pages in fragment-manager order, which the
        // asserts below take to be 路书 and then 打卡.
        val lists = favor.supportFragmentManager.fragments.filter { it is LazyFragment }.map { it.requireView().findViewById<RecyclerView>(R.id.myFavorRv) }
        // The wait ends only when each list has exactly one row and the check-in row shows a
        // distance ending in " km", so the distance has loaded before it is read.
        waitFor("favourites") { lists.all { rows(it).size == 1 } && rows(lists[1])[0].any { it.endsWith(" km") } }

        assertTrue(rows(lists[0])[0].contains("草原天路三日自驾：八达岭—张家口—张北"))
        lists[0].getChildAt(0).performClick()
        // nextStartedActivity returns the intent the click started, without running that activity.
        var opened = shadowOf(favor).nextStartedActivity
        assertEquals(RbDetailActivity2::class.java.name, opened.component!!.className)
        // The seeded road book has both id and thread id "2".
        assertEquals(listOf("2", "2"), listOf(opened.getStringExtra("INTENT_ROAD_BOOK_ID"), opened.getStringExtra("INTENT_ROAD_BOOK_TID")))

        tabs.getTabAt(1)!!.select()
        assertEquals(1, pages.currentItem)
        val clock = rows(lists[1])[0]
        // "0.37 km" keeps a dot under the "de" locale, so the distance is not written with the
        // locale's decimal comma.
        assertTrue(clock.toString(), clock.containsAll(listOf("天安门升旗", "人文古迹", "摄影圣地", "0.37 km")))
        lists[1].getChildAt(0).performClick()
        opened = shadowOf(favor).nextStartedActivity
        assertEquals(ClockDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("6", opened.getStringExtra("INTENT_ROAD_BOOK_TID"))
    }

    @Test
    fun myCommentsListTheCommentAndOpenItsRoadBook() {
        val (main, mine) = mine()
        // minePersonCenterTv opens MyCommetsActivity, whose list uses the view id
        // homeRvRecommendRoad.
        val comments = opened(main, MyCommetsActivity::class.java) { click(mine, R.id.minePersonCenterTv) }
        val list = comments.findViewById<RecyclerView>(R.id.homeRvRecommendRoad)
        waitFor("comments") { rows(list).isNotEmpty() }
        val row = rows(list)[0]
        assertTrue(row.toString(), row.containsAll(listOf("我", "评论了", "收藏小周到此一游", "草原天路三日自驾：八达岭—张家口—张北")))
        // The click goes to itemCommentRoot inside the row, not to the row view itself.
        list.getChildAt(0).findViewById<View>(R.id.itemCommentRoot).performClick()
        val opened = shadowOf(comments).nextStartedActivity
        assertEquals(RbDetailActivity2::class.java.name, opened.component!!.className)
        assertEquals(listOf("2", "2"), listOf(opened.getStringExtra("INTENT_ROAD_BOOK_ID"), opened.getStringExtra("INTENT_ROAD_BOOK_TID")))
    }

    @Test
    fun feedbackIsSentAndAnEmptyTextIsRefused() {
        val (main, mine) = mine()
        val feedback = opened(main, FeedbackActivity::class.java) { click(mine, R.id.mineCenterUserFeed) }
        // Text made only of spaces and a newline is refused with the same toast an empty field
        // gets.
        feedback.findViewById<EditText>(R.id.xdtFeedBook).setText("  \n")
        feedback.findViewById<Button>(R.id.btnConfirm).performClick()
        assertEquals("您还没有填写意见或者建议", ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        feedback.findViewById<EditText>(R.id.xdtFeedBook).setText("收藏小周：路书能导出吗？")
        feedback.findViewById<Button>(R.id.btnConfirm).performClick()
        // A sent feedback closes the screen, and waitFor polls until it is finishing. After that,
        // both the latest toast and the feedback the server recorded must hold the text.
        waitFor("sent") { feedback.isFinishing }
        assertEquals("您的建议提交成功！", ShadowToast.getTextOfLatestToast())
        assertTrue(TestBackEnd.server.feedback().contains("收藏小周：路书能导出吗？"))
    }

    @Test
    fun agreementAndPolicyFromLoginAndFromMineAndAbout() {
        val main = startApp()
        val bar = main.findViewById<BottomNavigationView>(R.id.bottomNavigationBar)
        // Nobody is logged in yet, so selecting 我的 opens LoginActivity instead of the tab.
        val login = opened(main, LoginActivity::class.java) { bar.selectedItemId = R.id.main_mine }
        // The expected bodies are the app's own string resources, so the check holds whatever
        // those resources contain.
        val agreement = login.getString(R.string.string_user_rule)
        val policy = login.getString(R.string.string_policy)
        assertPolicies(login, login.window.decorView, R.id.loginRuleTv to agreement, R.id.loginPolicyTv to policy)

        login.findViewById<EditText>(R.id.loginAccountEt).setText(PHONE)
        login.findViewById<EditText>(R.id.loginPassWordEt).setText("123456")
        // The agreement box is ticked before the login button is tapped.
        login.findViewById<CheckBox>(R.id.loginRuleRb).isChecked = true
        click(login, R.id.loginBts)
        waitFor("login") { login.isFinishing }
        // Once the login screen is finishing, selecting 我的 again shows UserFragment.
        bar.selectedItemId = R.id.main_mine
        shadowOf(Looper.getMainLooper()).idle()
        val mine = main.supportFragmentManager.fragments.first { it is UserFragment }.requireView()
        assertPolicies(main, mine, R.id.mineCenterUserAgent to agreement, R.id.mineCenterPolicy to policy)

        val about = opened(main, AboutActivity::class.java) { click(mine, R.id.mineCenterMyAboutTv) }
        assertEquals("关于我们", text(about, R.id.toolbarTitleTv))
    }

    /** Each link opens PolicyActivity with its title and text; the back arrow closes it. */
    private fun assertPolicies(from: Activity, on: View, agreement: Pair<Int, String>, policy: Pair<Int, String>) {
        // Each entry is a link's view id, the expected title and the expected body; the titles are
        // fixed and the bodies come from the caller.
        for ((link, title, body) in listOf(Triple(agreement.first, "用户协议", agreement.second), Triple(policy.first, "隐私政策", policy.second))) {
            val page = opened(from, PolicyActivity::class.java) { click(on, link) }
            assertEquals(listOf(title, body), listOf(text(page, R.id.toolbarTitleTv), text(page, R.id.policyTv)))
            click(page, R.id.toolbarBackIv)
            // The back arrow must finish the policy page before the next link is tried.
            assertTrue(page.isFinishing)
        }
    }

    @Test
    fun webScreenShowsThePageItsIntentNames() {
        val main = startApp()
        // The page is a file served by the test back end.
        val url = TestBackEnd.server.url() + "files/about.html"
        val web = opened(main, CommonWebActivity::class.java) { CommonWebActivity.start(main, url, false) }
        // The CommonWebView's view is cast to WebView, so the Robolectric shadow can report the
        // last loaded URL and the registered JavaScript interfaces.
        val page = shadowOf(web.findViewById<CommonWebView>(R.id.wvCommon).view as WebView)
        assertEquals(url, page.lastLoadedUrl)
        // A JsBridge must be registered under the name "rich".
        assertTrue(page.getJavascriptInterface("rich") is JsBridge)
        // With false as the third argument of start, the toolbar is expected to be hidden.
        assertEquals(View.GONE, web.findViewById<View>(R.id.toolbar).visibility)
        web.onBackPressed()
        assertTrue(web.isFinishing)
    }
}
