/*
 * Runs the 路书 tab and the road-book editor end to end against the test back end; each test starts
 * with roadBooksTab and, where it needs stops, newRoadBook. Changes are checked on both sides. In
 * the editor they are read through getResultData and savedStops after waitSaved. In the list they
 * are read from its rows after the editor finishes and comeBack brings MainActivity to the front
 * again. Some tests seed a user and a single book through RoadBookData before logging in, so that
 * the list holds exactly that book.
 */
package app.jalvenor

import android.Manifest
import android.content.pm.PackageManager
import android.location.LocationManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.TestBackEnd
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailBean
import com.jalverex.xiaoyaozj.detail.RoadBookData
import com.jalverex.xiaoyaozj.detail.RoadBookData.Stop
import com.jalverex.xiaoyaozj.logIn
import com.jalverex.xiaoyaozj.shownTexts
import com.jalverex.xiaoyaozj.ui.activtiy.detail.maproute.ShowRBActivity
import com.jalverex.xiaoyaozj.ui.activtiy.rbcreat.CreateJalveNorActivity
import com.jalverex.xiaoyaozj.waitFor
import com.scrollerlib.StringScrollPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.time.YearMonth

/** My road books (路书) and the road-book editor: create, plan, schedule, find, edit, delete, go. */
@RunWith(RobolectricTestRunner::class)
class RoadBookTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backEnd() = TestBackEnd.start()
    }

    @Test
    fun createsARoadBookWithTitleTagsCoverAndThreeStopsFoundBySearch() {
        val (main, _) = roadBooksTab()
        // mainCreateJalveNorTv on MainActivity also opens the editor, besides the tab's add icon.
        main.findViewById<View>(R.id.mainCreateJalveNorTv).performClick()
        val editor = startedBy(main, CreateJalveNorActivity::class.java)

        editor.tab(0) // a new road book: the explain window opens by itself
        val window = latestPopup()
        window.contentView.findViewById<View>(R.id.editRbThumbIv).performClick()
        // The cover icon starts the picture library's selector activity, which is recorded but not
        // run; pickPhoto answers in its place.
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", shadowOf(editor).nextStartedActivity.component!!.className)
        pickPhoto()
        // the new cover shows as a picture from the image host, which is not reachable here: wait for its address
        waitFor("cover uploaded") { ReflectionHelpers.getField<RbDetailBean.DataBeanX>(window, "resultData").img != null }
        editor.writeExplain("京城三景一日", "故宫、天坛、颐和园", "自然风光", "特色美食")
        // Drops the last text block, the totals; 编辑 comes first, then the title, the remark and
        // the tags in order.
        assertEquals(listOf("编辑", "京城三景一日", "故宫、天坛、颐和园", "自然风光", "特色美食"),
            shownTexts(editor.findViewById(R.id.rvCreateExplainRootView)).dropLast(1))
        val saved = editor.getResultData()!! // as the back end answers it
        // The back end returns the two picked tags as "1,3".
        assertEquals("1,3", saved.tag)
        assertTrue(saved.img!!.startsWith("http://images.example/xy_stay_"))
        // a tag tapped in the picker and then 取消 is not saved
        settle()
        // Reopens through 编辑; a tag picked and then cancelled must leave the saved tags unchanged.
        editor.findViewById<View>(R.id.rvCreateExplainEditorTv).performClick()
        val explain = latestPopup().contentView
        explain.findViewById<View>(R.id.editRbTagIv).performClick()
        val chips = latestPopup().contentView.findViewById<ViewGroup>(R.id.clockFlowTags)
        (0 until chips.childCount).map { chips.getChildAt(it) as TextView }.first { it.text == "人文古迹" }.performClick()
        latestPopup().contentView.findViewById<View>(R.id.popCancelTv).performClick()
        explain.findViewById<View>(R.id.editRbFinishTv).performClick()
        editor.waitSaved()
        assertEquals("1,3", editor.getResultData()!!.tag)

        editor.tab(1)
        listOf("故宫", "天坛", "颐和园").forEach { editor.addStop(it) }
        val stops = editor.findViewById<RecyclerView>(R.id.rbCreateImageRv)
        layOut(stops)
        // Stops show the places' full names, so 故宫 becomes 故宫博物院.
        assertEquals(listOf("故宫博物院", "天坛公园", "颐和园"), shownTexts(stops))
        // planned: a drive leg between each two stops, saved with them
        assertEquals(listOf("故宫博物院", "故宫博物院-天坛公园", "天坛公园", "天坛公园-颐和园", "颐和园"), editor.savedItems())
    }

    @Test
    fun scheduleShowsTheDaysAndADepartureOrAStayLengthMovesTheStops() {
        val (_, tab) = roadBooksTab()
        val editor = tab.newRoadBook("日程三站", "故宫", "天坛", "颐和园")
        editor.tab(2)
        val year = editor.departAt("08:00")
        assertEquals("出发时间已经更改为：$year-05-01 08:00:00", ShadowToast.getTextOfLatestToast())
        // Everything fits in one day, so there is a single Day1 row.
        assertEquals(listOf("Day1"), shownTexts(editor.findViewById(R.id.dayScheduleLl)))
        // an hour's stay at each stop, and the drive between
        assertEquals(listOf(
            listOf("Day1", "北京市故宫博物院-北京市颐和园", "全程21.67km,21m 途中共3个站点", "08:00", "故宫博物院", "更换背景"),
            listOf("09:04", "天坛公园", "距离上一站:4.19km", "行驶时长:4m", "停留时长:1小时", "更换背景"),
            listOf("10:21", "颐和园", "距离上一站:17.48km", "行驶时长:17m", "停留时长:1小时", "更换背景")), editor.dayCards(0))

        // With one-hour stays: leave 故宫 at 09:00 and drive 4m to reach 天坛 at 09:04, then leave at
        // 10:04 and drive 17m to reach 颐和园 at 10:21. A 3-hour stay at 天坛 makes that 12:04 + 17m =
        // 12:21.
        editor.changeStay("天坛公园", to = "3小时")
        assertEquals("当前点停留时间更改成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("09:04", "天坛公园", "停留时长:3小时"), shownTexts(editor.card("天坛公园")).slice(listOf(0, 1, 4)))
        assertEquals("12:21", shownTexts(editor.card("颐和园"))[0])

        // a stay of a day moves the last stop to the next day: a second row
        editor.changeStay("天坛公园", to = "1天")
        assertEquals(listOf("Day1", "Day2"), shownTexts(editor.findViewById(R.id.dayScheduleLl)))
        assertEquals("停留时长:1天", shownTexts(editor.card("天坛公园"))[4])
        // Day2's header runs from 天坛, with one stop on that day.
        assertEquals(listOf("Day2", "天坛公园-北京市颐和园", "全程17.48km,17m 途中共1个站点", "09:21", "颐和园"), editor.dayCards(1)[0].take(5))
        editor.waitSaved()
        assertEquals("$year-05-02 09:21", editor.savedStops().last().start)
    }

    @Test
    fun aDepartureOnTheThirtyFirstMovedToFebruaryTakesFebruarysLastDay() {
        val editor = roadBooksTab().second.newRoadBook("二月出发", "故宫", "天坛")
        editor.tab(2)
        (editor.findViewById<RecyclerView>(R.id.dayScheduleRv).getChildAt(0) as ViewGroup).findViewById<View>(R.id.itemRouteCalendarTimeTv).performClick()
        val picker = latestPopup().contentView
        val year = picker.findViewById<StringScrollPicker>(R.id.viewYear).run { setSelectedPosition(1); selectedItem.toString() }
        val month = picker.findViewById<StringScrollPicker>(R.id.viewMonth)
        // January first, so that day position 30, the 31st, exists; February, which has no 31st,
        // is chosen afterwards.
        month.setSelectedPosition(0)
        picker.findViewById<StringScrollPicker>(R.id.viewDay).setSelectedPosition(30)
        month.setSelectedPosition(1)
        picker.findViewById<View>(R.id.tv_success).performClick()
        idle()
        // The expected day is February's length in that year, 28 or 29, from YearMonth; the hour
        // stays at 08:00.
        assertEquals("出发时间已经更改为：$year-02-${YearMonth.of(year.toInt(), 2).lengthOfMonth()} 08:00:00", ShadowToast.getTextOfLatestToast())
        editor.waitSaved()
    }

    @Test
    fun aStopsPhotoIsReplacedByAnUploadedOne() {
        val (_, tab) = roadBooksTab()
        val editor = tab.newRoadBook("换张照片", "故宫", "天坛")
        editor.tab(2)
        // Only 天坛's card gets a new background.
        editor.card("天坛公园").findViewById<View>(R.id.itemRouteCalendarEditBgTv).performClick()
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", shadowOf(editor).nextStartedActivity.component!!.className)
        pickPhoto()
        waitFor("uploaded") { ShadowToast.getTextOfLatestToast() == "图片更换成功" }
        editor.waitSaved()
        val photos = editor.savedStops().filter { it.type == "stay" }.associate { it.title to it.pic_url }
        // 故宫's photo stays the empty string, and 天坛's becomes the uploaded address.
        assertEquals("", photos["故宫博物院"])
        assertTrue(photos["天坛公园"]!!.startsWith("http://images.example/xy_stay_"))
    }

    @Test
    fun findsANewRoadBookUnderMyRoadBooksAndEditsIt() {
        val (main, tab) = roadBooksTab()
        // The editor finishes, then comeBack resumes MainActivity as after the editor closes, and
        // the list shows the new book.
        tab.newRoadBook("待改的路书", "故宫", "天坛").finish()
        main.comeBack()
        waitFor("listed") { tab.rowTitled("待改的路书") != null }
        val row = tab.rowTitled("待改的路书")!!
        // 4.19 km of driving shows as 4 公里.
        assertEquals(listOf("待改的路书", "驾驶时长：2 小时   ", "里程：4 公里"), shownTexts(row).take(3))

        row.performClick()
        val editor = startedBy(main, CreateJalveNorActivity::class.java)
        // A loaded road book draws its route, so a polyline shows that the load is done.
        waitFor("road book loaded") { editor.map.polylines.isNotEmpty() }
        assertEquals("待改的路书", editor.findViewById<TextView>(R.id.toolbarTitleTv).text)
        editor.tab(0)
        val totals = shownTexts(editor.findViewById(R.id.rvCreateExplainRootView)).last().lines()
        // 2小时4分 is the two one-hour stays plus the 4-minute drive.
        assertEquals(listOf("总时间:　2小时4分", "行驶距离: 4 公里", "行驶时间: 4分"), totals.take(3))
        editor.findViewById<View>(R.id.rvCreateExplainEditorTv).performClick()
        editor.writeExplain("改好的路书", "加了颐和园")
        editor.tab(1)
        editor.addStop("颐和园")
        editor.finish()
        main.comeBack()
        waitFor("listed") { tab.rowTitled("改好的路书") != null }
        // Editing replaces the book: the old title is gone, not kept beside the new one.
        assertNull(tab.rowTitled("待改的路书"))
        // Adding 颐和园 makes 4.19 + 17.48 = 21.67 km, shown as 21 公里.
        assertEquals(listOf("改好的路书", "驾驶时长：3 小时   ", "里程：21 公里"), shownTexts(tab.rowTitled("改好的路书")!!).take(3))
    }

    @Test
    fun pullingTheListDownShowsARoadBookMadeMeanwhileAndBackToTopScrollsUp() {
        val (main, tab) = roadBooksTab()
        main.findViewById<View>(R.id.mainCreateJalveNorTv).performClick()
        startedBy(main, CreateJalveNorActivity::class.java).apply { tab(0); writeExplain("下拉才见", ""); finish() }
        main.comeBack()
        // Coming back alone does not list this title-only book; only the pull below does.
        assertNull(tab.rowTitled("下拉才见"))

        val swipe = tab.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayoutMyRb)
        layOut(tab.requireView())
        // A drag from y 100 to y 900 inside the layout, far enough to start a refresh.
        listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 140f, MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f)
            .forEach { (action, y) -> swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 500f, y, 0)) }
        assertTrue(swipe.isRefreshing)
        // the widget tells the list once its spinner has come down on screen, which takes drawing
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(swipe, "mListener").onRefresh()
        waitFor("reloaded") { tab.rowTitled("下拉才见") != null }

        val rows = tab.requireView().findViewById<RecyclerView>(R.id.myRbRecyclerView)
        // Lays the list out 500 px high, so that it is shorter than its rows and can scroll.
        val aRowAndAHalfHigh = { rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY)); rows.layout(0, 0, 1080, 500) }
        aRowAndAHalfHigh()
        // Scrolls as far as the list goes, which brings up the back-to-top button.
        rows.scrollBy(0, 10_000)
        val top = tab.requireView().findViewById<View>(R.id.ivStick)
        assertEquals(View.VISIBLE, top.visibility)
        top.performClick()
        // Lays the list out again so that the jump to the top takes effect before the first
        // visible row is read.
        aRowAndAHalfHigh()
        assertEquals(0, (rows.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        assertEquals(View.GONE, top.visibility)
    }

    @Test
    fun deletesARoadBookOnlyWhenConfirmed() {
        val (main, tab) = roadBooksTab()
        tab.newRoadBook("要删的路书", "故宫", "天坛").finish()
        main.comeBack()
        waitFor("listed") { tab.rowTitled("要删的路书") != null }

        tab.rowTitled("要删的路书")!!.performLongClick()
        val ask = ShadowDialog.getLatestDialog()
        assertEquals("确定要删除当前路书吗", ask.findViewById<TextView>(R.id.tvCommonPrizeTitle).text)
        // 取消 closes the dialog without deleting.
        ask.findViewById<View>(R.id.btCommonPrizeLeft).performClick() // 取消
        assertTrue(tab.rowTitled("要删的路书") != null)

        tab.rowTitled("要删的路书")!!.performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btCommonPrizeRight).performClick() // 确定
        waitFor("deleted") { ShadowToast.getTextOfLatestToast() == "删除成功" }
        // After 删除成功 the list reloads; the row is checked only once that reload ends.
        tab.waitLoaded()
        assertNull(tab.rowTitled("要删的路书"))
    }

    @Test
    fun deletingTheLastRoadBookLeavesNoRow() {
        // A fresh user with exactly one book, so deleting it empties the list.
        RoadBookData.logInAs("13900000061", "一本路书")
        RoadBookData.add("唯一的路书", "110101", listOf(Stop("故宫", 1, 39.9163, 116.3972)))
        val (_, tab) = roadBooksTab("13900000061")
        tab.rowTitled("唯一的路书")!!.performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btCommonPrizeRight).performClick() // 确定
        waitFor("deleted") { ShadowToast.getTextOfLatestToast() == "删除成功" }
        tab.waitLoaded()
        assertNull(tab.rowTitled("唯一的路书"))
    }

    /** 路书 shows an edit made from its row, and the list again after a logout and a login, with no pull. */
    @Test
    fun myRoadBooksFollowAnEditAndALogoutAndLogin() {
        RoadBookData.logInAs("13900000062", "改名的人")
        RoadBookData.add("改名之前", "110101", listOf(Stop("故宫", 1, 39.9163, 116.3972)))
        val (main, tab) = roadBooksTab("13900000062")
        tab.rowTitled("改名之前")!!.performClick()
        val editor = startedBy(main, CreateJalveNorActivity::class.java)
        // Waits until the editor holds the stored book, not just until its screen is up.
        waitFor("road book loaded") { editor.getResultData()?.name == "改名之前" }
        editor.tab(0)
        editor.findViewById<View>(R.id.rvCreateExplainEditorTv).performClick()
        editor.writeExplain("改名之后", "只改了名字")
        editor.finish()
        main.comeBack()
        waitFor("renamed") { tab.rowTitled("改名之后") != null }

        val bar = main.findViewById<BottomNavigationView>(R.id.bottomNavigationBar)
        // Logs out from the mine tab and confirms, then logs the same user in again and returns to
        // 路书.
        bar.selectedItemId = R.id.main_mine
        idle()
        main.findViewById<View>(R.id.mineCenterExitLogin).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btCommonPrizeRight).performClick() // 确定
        idle()
        logIn("13900000062")
        bar.selectedItemId = R.id.main_road_book
        idle()
        // The list comes back with the renamed book, without a pull.
        waitFor("listed again") { tab.rowTitled("改名之后") != null }
    }

    @Test
    fun goOpensTheNavigationBoardOnceAndAsksForGpsWhenItIsOff() {
        val (main, tab) = roadBooksTab()
        tab.newRoadBook("出发的路书", "故宫", "天坛").finish()
        main.comeBack()
        waitFor("listed") { tab.rowTitled("出发的路书") != null }
        // location denied once, not for good: no board, and the prompt is not put up again at once
        val location = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Location is denied with the rationale flag set, that is, denied once but not for good.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(*location)
        location.forEach { shadowOf(main.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        tab.rowTitled("出发的路书")!!.findViewById<View>(R.id.myItemTvGo).performClick()
        idle()
        val asked = shadowOf(main).lastRequestedPermission
        // Answers the permission request as denied.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(location.size) { PackageManager.PERMISSION_DENIED })
        idle()
        // No second request was made after the denial.
        assertSame(asked, shadowOf(main).lastRequestedPermission)
        // The only activity started was the permission request itself, not the board.
        assertEquals(listOf(PackageManager.ACTION_REQUEST_PERMISSIONS), generateSequence { shadowOf(main).nextStartedActivity }.map { it.action }.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*location)

        val gps = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))

        // With GPS off, a dialog asks to turn it on and nothing is started.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        tab.rowTitled("出发的路书")!!.findViewById<View>(R.id.myItemTvGo).performClick()
        assertEquals("开启 GPS", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvCommonPrizeTitle).text)
        assertNull(shadowOf(main).nextStartedActivity)

        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        tab.rowTitled("出发的路书")!!.findViewById<View>(R.id.myItemTvGo).performClick()
        // With GPS on, ShowRBActivity starts, carrying the road book's id.
        val go = shadowOf(main).nextStartedActivity
        assertEquals(ShowRBActivity::class.java.name, go.component!!.className)
        assertFalse(go.getStringExtra("INTENT_ROAD_BOOK_ID").isNullOrEmpty())
        // The one tap started exactly one board.
        assertNull("one tap, one board", shadowOf(main).nextStartedActivity)
    }
}
