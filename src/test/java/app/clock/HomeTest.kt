/*
 * Drives the home screen under Robolectric against the test back end. seed() adds the road books
 * once, and inYinchuan runs each test with the device in 银川市. startAndList then starts the app and
 * waits for the expected row count. Helpers act as a user would: they tap a days chip in the
 * filter popup, search through the keyboard's search action, or pick a city in
 * CityListSelectActivity and hand its result back. titles() reads the rows for the assertions. The
 * last test sets a location error property instead and checks that the default city is listed only
 * once.
 */
package app.clock

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import app.network.OkHttpClientUtil
import androidx.recyclerview.widget.RecyclerView
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.TestBackEnd
import com.jalverex.xiaoyaozj.detail.RoadBookData
import com.jalverex.xiaoyaozj.detail.RoadBookData.Stop
import com.jalverex.xiaoyaozj.startApp
import com.jalverex.xiaoyaozj.ui.MainActivity
import com.jalverex.xiaoyaozj.waitFor
import com.lljjcoder.style.citylist.CityListSelectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Home: the road books of the start city (located or picked), filtered by days, searched, page after page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h5000dp") // every row on screen at once
class HomeTest {
    /**
     * JUnit makes a new HomeTest for each test, so the seed titles and the once-only flag live
     * here and are shared.
     */
    companion object {
        /**
         * Eleven one-day titles, numbered 0 to 10; with the four-day book they make Yinchuan's
         * twelve rows.
         */
        private val oneDay = (0..10).map { "银川一日游$it" }
        /**
         * Set by the first seed(), so later tests reuse the books the back end already holds
         * instead of adding a second copy, which would double every title.
         */
        private var seeded = false

        @BeforeClass
        @JvmStatic
        fun backEnd() = TestBackEnd.start()
    }

    /** Twelve road books from Yinchuan (ten a page), one of them four days long, and one from Xining. */
    private fun seed() {
        if (seeded) return
        RoadBookData.logInAs("13900000021", "首页测试员")
        // Each one-day book has a single stop on day 1; the four-day book's last stop is on day 4,
        // which puts it alone in the 3-5天 filter.
        oneDay.forEach { RoadBookData.add(it, "640104", listOf(Stop("鼓楼", 1, 38.47, 106.28))) }
        RoadBookData.add("银川四日环线", "640104", listOf(Stop("鼓楼", 1, 38.47, 106.28), Stop("沙湖", 4, 38.82, 106.35)))
        // A book in a second city, so that picking that city must change both the list and
        // tvStartCity.
        RoadBookData.add("西宁青海湖二日", "630102", listOf(Stop("塔尔寺", 1, 36.49, 101.57), Stop("青海湖", 2, 36.89, 100.14)))
        seeded = true
    }

    /**
     * Runs [block] with the device placed in Yinchuan; the first test asserts that tvStartCity
     * then reads 银川市.
     */
    private fun <T> inYinchuan(block: () -> T): T = RoadBookData.at(38.4872, 106.2309, "银川市", "640104", block)

    private fun titles(main: MainActivity): List<String> {
        val rv = main.findViewById<RecyclerView>(R.id.homeRvRecommendRoad)
        // Reads only attached children; the 5000dp-high screen set by @Config keeps every row
        // attached, so 12 books give 12 titles.
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.homeTvTitle).text.toString() }
    }

    private fun startAndList(count: Int): MainActivity {
        seed()
        // The app starts after seeding; waiting for the exact count (12, at ten a page) means the
        // second page has also arrived before any assertion runs.
        return startApp().also { main -> waitFor("the list") { titles(main).size == count } }
    }

    @Test
    fun listsTheLocatedCitysRoadBooksPageAfterPage() = inYinchuan {
        val main = startAndList(12)
        assertEquals("银川市", main.findViewById<TextView>(R.id.tvStartCity).text)
        // Both sides are sorted, so only which books show matters, not their order; Xining's book
        // is left out.
        assertEquals((oneDay + "银川四日环线").sorted(), titles(main).sorted())
        assertEquals("nothing running yet", View.GONE, main.findViewById<View>(R.id.homeRunRl).visibility)
    }

    @Test
    fun aDaysFilterNarrowsTheList() = inYinchuan {
        val main = startAndList(12)
        // Only the four-day book falls within 3-5 days; the chip's label also replaces the
        // filter's title.
        filterDays(main, "3-5天")
        waitFor("the filtered list") { titles(main) == listOf("银川四日环线") }
        assertEquals("3-5天", main.findViewById<TextView>(R.id.homeConditionDay).text)
    }

    @Test
    fun aSearchNarrowsTheListAnEmptyOneShowsTheEmptyStateAndCancelGoesBack() = inYinchuan {
        val main = startAndList(12)
        main.findViewById<View>(R.id.homeSearchIv).performClick()
        val search = main.findViewById<EditText>(R.id.homeSearchEt)
        // The search runs on the keyboard's search action, not on typing, so setText alone changes
        // nothing.
        search.setText("银川四日")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor("the search result") { titles(main) == listOf("银川四日环线") }

        search.setText("没有这样的路书")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor("the empty result") { titles(main).isEmpty() }
        // With no rows the empty-state view listActivityRefreshLl shows; cancelling restores all
        // 12 rows and hides it again.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.listActivityRefreshLl).visibility)

        main.findViewById<View>(R.id.homeSearchCancel).performClick()
        waitFor("the list again") { titles(main).size == 12 }
        assertEquals(View.GONE, main.findViewById<View>(R.id.listActivityRefreshLl).visibility)
    }

    @Test
    fun aPickedCityChangesTheList() = inYinchuan {
        val main = startAndList(12)
        // The picked city replaces the located one in tvStartCity, and the list reloads with
        // Xining's only book.
        pickCity(main, "西宁")
        waitFor("Xining's road books") { titles(main) == listOf("西宁青海湖二日") }
        assertEquals("西宁", main.findViewById<TextView>(R.id.tvStartCity).text)
    }

    /** A chip of the 天数 filter picked. */
    private fun filterDays(main: MainActivity, chip: String) {
        main.findViewById<View>(R.id.homeConditionDay).performClick()
        // The chip popup is the last PopupWindow the application showed; a RecyclerView binds its
        // chips, hence the wait for all five.
        val chips = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            .findViewById<RecyclerView>(R.id.homeScreenFblt)
        waitFor("the chips") { chips.childCount == 5 }
        (0 until 5).map { chips.getChildAt(it).findViewById<TextView>(R.id.homeScreenItemTv) }
            .first { it.text == chip }.performClick()
    }

    /** A city picked in the city list that the start city opens. */
    private fun pickCity(main: MainActivity, city: String) {
        main.findViewById<View>(R.id.tvStartCity).performClick()
        // Robolectric records the started activity instead of running it, so the picker is built
        // here from the same intent and its result is handed back by hand.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(CityListSelectActivity::class.java.name, request.intent.component!!.className)
        val picker = Robolectric.buildActivity(CityListSelectActivity::class.java, request.intent).setup().get()
        // The city list is found by walking the picker's view tree; !! fails at once if it holds
        // no ListView.
        val cities = findList(picker.window.decorView)!!
        // Matching uses contains, so an item whose text holds more than the city name still
        // matches; first() throws if no item matches.
        val at = (0 until cities.count).first { cities.getItemAtPosition(it).toString().contains(city) }
        cities.performItemClick(null, at, 0)
        // Delivers the picker's own result code and data to MainActivity, as onActivityResult
        // would receive them.
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    @Test
    fun aPickedCityWithNothingToShowLeavesNoEarlierRowToOpen() = inYinchuan {
        val main = startAndList(12)
        filterDays(main, "3-5天")
        waitFor("the filtered list") { titles(main) == listOf("银川四日环线") }
        // The row's window position is kept so that the same spot can be tapped once the list is
        // empty.
        val row = main.findViewById<RecyclerView>(R.id.homeRvRecommendRoad).getChildAt(0)
        val at = IntArray(2).also { row.getLocationInWindow(it) }

        pickCity(main, "西宁") // its one road book is two days long
        val empty = main.findViewById<View>(R.id.listActivityRefreshLl)
        waitFor("the empty state") { empty.visibility == View.VISIBLE }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // laid out
        // Drops anything started earlier, so the check below sees only what the tap starts.
        shadowOf(main).clearNextStartedActivities()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // A down and an up 10 px inside the old row's corner, sent to the whole window as a
            // real tap would be.
            main.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, at[0] + 10f, at[1] + 10f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
        // If nothing opened, the emptied list kept no stale row under that spot.
        assertNull("the earlier row opened", shadowOf(main).nextStartedActivity)
    }

    /**
     * Depth-first search that returns the first ListView in tree order, or null when the tree has
     * none.
     */
    private fun findList(v: View): ListView? =
        v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findList(g.getChildAt(it)) } }

    @Test
    fun withoutAFixTheDefaultCitysListShowsOnce() {
        seed()
        // Set before startApp so that the app's location start-up reads it; the finally block
        // clears it so that later tests locate normally.
        System.setProperty("amap.location.errorcode", "12")
        try {
            val main = startApp()
            val http = OkHttpClientUtil.instance.dispatcher
            // Waits for rows and for the OkHttp dispatcher to have no call in flight, so both
            // requests have been answered.
            waitFor("both requests answered") { titles(main).isNotEmpty() && http.runningCallsCount() == 0 }
            var idles = 0
            // The condition turns true only on its sixth check, so whatever waitFor does between
            // checks happens at least five times, letting answers posted to the main thread reach
            // the list.
            waitFor("their answers delivered") { ++idles > 5 }
            assertEquals("北京", main.findViewById<TextView>(R.id.tvStartCity).text)
            // No title shows twice, so the two answers did not both add their rows.
            assertEquals(titles(main).distinct(), titles(main))
        } finally {
            System.clearProperty("amap.location.errorcode")
        }
    }
}
