/*
 * Gives the tests of app.jalvenor and app.map one set of user steps run on the main looper.
 * roadBooksTab starts the app logged in on the 路书 tab. newRoadBook opens the editor, runs
 * writeExplain, then runs addStop for each keyword. The 日程 helpers work on the schedule. Every
 * step that changes the road book ends in waitSaved or waitPlanned, which poll the back end over
 * HTTP until it holds what getResultData holds, so a later step sees the saved state. Popups are
 * reached through latestPopup and lists through layOut, because rows exist only once a list is
 * measured and laid out.
 */
package app.jalvenor

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.clock.JalveNorFragment
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.TestBackEnd
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailBean
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailDataBean
import com.jalverex.xiaoyaozj.logIn
import com.jalverex.xiaoyaozj.shownTexts
import com.jalverex.xiaoyaozj.startApp
import com.jalverex.xiaoyaozj.ui.MainActivity
import com.jalverex.xiaoyaozj.ui.activtiy.rbcreat.CreateJalveNorActivity
import com.jalverex.xiaoyaozj.waitFor
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.scrollerlib.StringScrollPicker
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File
import java.net.URL
import java.time.Duration

// The road-book editor and my road books as a user goes through them, for the tests of
// app.jalvenor and app.map.

/** The seed user whose road books these tests make; the names they give are their own. */
const val ROAD_BOOK_USER = "13800000003"

/**
 * Runs the tasks the main looper has due now without moving its clock; settle also moves the
 * clock.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Lets a second pass on the main looper's clock, for sheets and animations to come to rest. */
fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

/**
 * The popup the application showed last, so callers fetch it right after the tap that opens theirs
 * and keep the reference before another popup opens.
 */
fun latestPopup(): PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

/** Lays [view] out at a phone screen's size, as showing it does. */
fun layOut(view: View) {
    // The view is exactly 1080 px wide and at most 1920 px high; a RecyclerView binds only the
    // rows that fit, so helpers see only a long list's first rows.
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
    view.layout(0, 0, 1080, view.measuredHeight)
}

/** The app from its start, the user logged in, on the 路书 tab with the list loaded. */
fun roadBooksTab(user: String = ROAD_BOOK_USER): Pair<MainActivity, JalveNorFragment> {
    // Logging in comes after start, then the bottom bar switches tabs; idle lets the fragment
    // attach before it is looked up.
    val main = startApp()
    logIn(user)
    main.findViewById<BottomNavigationView>(R.id.bottomNavigationBar).selectedItemId = R.id.main_road_book
    idle()
    // first throws if no JalveNorFragment is attached.
    val tab = main.supportFragmentManager.fragments.first { it is JalveNorFragment } as JalveNorFragment
    tab.waitLoaded()
    return main to tab
}

fun JalveNorFragment.waitLoaded() =
    waitFor("my road books") { !requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayoutMyRb).isRefreshing }

/**
 * Lays the list out first so its rows exist; null means no laid-out row has that title, which
 * tests use to prove a book is gone.
 */
fun JalveNorFragment.rowTitled(title: String): View? {
    val list = requireView().findViewById<RecyclerView>(R.id.myRbRecyclerView)
    layOut(list)
    return (0 until list.childCount).map { list.getChildAt(it) }
        .firstOrNull { it.findViewById<TextView>(R.id.myTvTitle).text == title }
}

/** The screen [from] started last, up and running. */
fun <T : Activity> startedBy(from: Activity, type: Class<T>): T =
    Robolectric.buildActivity(type, shadowOf(from).nextStartedActivity).setup().get()

/** MainActivity in front again, as when the screen it started closes. */
fun MainActivity.comeBack() {
    // Calls Activity's hidden performPause and performResume by reflection, the pair that runs
    // when another screen covers and then uncovers this one, so the pause and resume code runs.
    ReflectionHelpers.callInstanceMethod<Any>(Activity::class.java, this, "performPause")
    ReflectionHelpers.callInstanceMethod<Any>(Activity::class.java, this, "performResume",
        ClassParameter.from(Boolean::class.javaPrimitiveType, false), ClassParameter.from(String::class.java, "back"))
    idle()
}

fun CreateJalveNorActivity.tab(index: Int) {
    // !! fails at once on a wrong index; the tests use 0 for 解说, 1 for 地图 and 2 for 日程.
    findViewById<TabLayout>(R.id.rbCreateTbl).getTabAt(index)!!.select()
    idle()
}

val CreateJalveNorActivity.map: AMap get() = findViewById<MapView>(R.id.rbCreateMapView).map

/** The road book [id] as the back end keeps it. */
fun storedRoadBook(id: String): RbDetailBean.DataBeanX? =
    Gson().fromJson(URL("${TestBackEnd.server.url()}api/v1/jalvenor/jalvenor?id=$id&token=${AccessManager.token}").readText(),
        RbDetailBean::class.java).data?.firstOrNull()

/** What of a road book the editor shows: its name and, for each stop and leg, its title, times and photo. */
private fun RbDetailBean.DataBeanX.shown(): List<String> = listOf(name.orEmpty()) +
    Gson().fromJson(data ?: "[]", Array<RbDetailDataBean>::class.java).map { "${it.title} ${it.start} ${it.end} ${it.pic_url}" }

/** Waits until the back end keeps the road book as the editor holds it. */
fun CreateJalveNorActivity.waitSaved() = waitFor("road book saved") {
    // Nothing counts as saved before the editor holds an id; after that the stored copy is
    // compared only on the name and on each item's title, times and photo, so other fields may
    // differ.
    val held = getResultData()
    held?.id != null && storedRoadBook(held.id!!)?.shown() == held.shown()
}

/** In the 解说 tab's editor window (opened by 编辑, or by itself for a new road book): title, remark and tags, then 完成. */
fun CreateJalveNorActivity.writeExplain(title: String, remark: String, vararg tags: String) {
    // Kept before the tag popup opens, because latestPopup then returns the tag popup while 完成 is
    // still in this window.
    val window = latestPopup().contentView
    window.findViewById<EditText>(R.id.editRbTitleEt).setText(title)
    window.findViewById<EditText>(R.id.editRbExplainEt).setText(remark)
    if (tags.isNotEmpty()) {
        window.findViewById<View>(R.id.editRbTagIv).performClick()
        val chips = latestPopup().contentView
        val flow = chips.findViewById<ViewGroup>(R.id.clockFlowTags)
        // Chips load asynchronously; once they are present they are matched by text, and a name
        // with no chip is skipped without error.
        waitFor("tags") { flow.childCount > 0 }
        (0 until flow.childCount).map { flow.getChildAt(it) as TextView }.filter { it.text in tags }.forEach { it.performClick() }
        chips.findViewById<View>(R.id.popConfirmTv).performClick()
    }
    window.findViewById<View>(R.id.editRbFinishTv).performClick()
    waitSaved()
}

/** In the 地图 tab: types [keyword], picks the first place found and taps its marker twice. */
fun CreateJalveNorActivity.addStop(keyword: String) {
    // Typing alone starts the search; idle lets the results popup come up.
    findViewById<EditText>(R.id.rbCreateSearchEt).setText(keyword)
    idle()
    val results = latestPopup().contentView.findViewById<RecyclerView>(R.id.searchRv)
    layOut(results)
    // Takes the first result; getChildAt returns null when nothing was found, and this call then
    // throws.
    results.getChildAt(0).findViewById<View>(R.id.searchItemRoot).performClick()
    idle()
    // The picked place's marker is the newest one; two taps on it add it as a stop, while one tap
    // is enough only when a stop is being edited (see addStopAfterEdited).
    val place = map.markers.last()
    map.performMarkerClick(place)
    map.performMarkerClick(place)
    idle()
    waitPlanned()
}

/** Waits until the drive legs between the stops in the list are planned, and the road book saved with them. */
fun CreateJalveNorActivity.waitPlanned() {
    val stops = findViewById<RecyclerView>(R.id.rbCreateImageRv).adapter!!.itemCount
    // n stops need n-1 drive legs, so 3 stops wait for 2; with 0 or 1 stop nothing is planned and
    // only the save is awaited.
    if (stops > 1) waitFor("route planned") { savedStops().count { it.type == "drive" } == stops - 1 }
    waitSaved()
}

/** A new road book made in the editor from the 路书 tab: a title, then a stop for each keyword. */
fun JalveNorFragment.newRoadBook(title: String, vararg keywords: String): CreateJalveNorActivity {
    requireView().findViewById<View>(R.id.myRbAddIv).performClick()
    val editor = startedBy(requireActivity(), CreateJalveNorActivity::class.java)
    // For a new road book the explain window opens by itself on tab 0, so writeExplain finds it as
    // the latest popup and saves the title before any stop.
    editor.tab(0)
    editor.writeExplain(title, "")
    editor.tab(1)
    keywords.forEach { editor.addStop(it) }
    return editor
}

/** Hands the picture picker's answer back the way the library does: one compressed photo. */
fun pickPhoto() {
    // path and compressPath point at the same temporary file, deleted when the JVM exits; the
    // listener exists only after the picker was asked for, which callers do first.
    val photo = File.createTempFile("photo", ".jpg").apply { writeBytes(ByteArray(64) { it.toByte() }); deleteOnExit() }
    PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { path = photo.path; compressPath = photo.path }))
}

/** The stops of day [day] in the 日程 tab, each as the texts its card shows. */
fun CreateJalveNorActivity.dayCards(day: Int): List<List<String>> {
    layOut(findViewById(R.id.rbCreateCalendarRoot))
    // Day rows are in order, so index 0 is Day1; laying out first makes each row's cards exist.
    val cards = findViewById<RecyclerView>(R.id.dayScheduleRv).getChildAt(day).findViewById<ViewGroup>(R.id.rbCreateCalendarLl)
    return (0 until cards.childCount).map { shownTexts(cards.getChildAt(it)) }
}

/** The card of the stop named [title] in the 日程 tab, whichever day it is on. */
fun CreateJalveNorActivity.card(title: String): View {
    layOut(findViewById(R.id.rbCreateCalendarRoot))
    val days = findViewById<RecyclerView>(R.id.dayScheduleRv)
    // Searches every laid-out day; first throws if no card has that title.
    return (0 until days.childCount).map { days.getChildAt(it).findViewById<ViewGroup>(R.id.rbCreateCalendarLl) }
        .flatMap { cards -> (0 until cards.childCount).map { cards.getChildAt(it) } }
        .first { it.findViewById<TextView>(R.id.itemRouteCalendarStayTv).text == title }
}

/** In the 日程 tab: sets out on 1 May next year at [time], by the first stop's time; the year picked. */
fun CreateJalveNorActivity.departAt(time: String): String {
    (findViewById<RecyclerView>(R.id.dayScheduleRv).getChildAt(0) as ViewGroup).findViewById<View>(R.id.itemRouteCalendarTimeTv).performClick()
    val picker = latestPopup().contentView
    // Position 1 of the year wheel is next year, returned so that callers can build the expected
    // date; month position 4 is May and day position 0 is the 1st.
    val year = picker.findViewById<StringScrollPicker>(R.id.viewYear).run { setSelectedPosition(1); selectedItem.toString() }
    picker.findViewById<StringScrollPicker>(R.id.viewMonth).setSelectedPosition(4)
    picker.findViewById<StringScrollPicker>(R.id.viewDay).setSelectedPosition(0)
    picker.findViewById<StringScrollPicker>(R.id.viewHour).run { setSelectedPosition(data.indexOf(time)) }
    // 确定 applies the time; the schedule is recomputed and saved, hence the wait.
    picker.findViewById<View>(R.id.tv_success).performClick()
    idle()
    waitSaved()
    return year
}

/** In the 日程 tab: picks a new stay length for the stop named [title]. */
fun CreateJalveNorActivity.changeStay(title: String, to: String) {
    card(title).findViewById<View>(R.id.itemRouteCalendarEditIv).performClick()
    // The stay picker reuses the viewHour wheel; the value is found by its text, such as "3小时" or
    // "1天".
    val picker = latestPopup().contentView.findViewById<StringScrollPicker>(R.id.viewHour)
    picker.setSelectedPosition(picker.data.indexOf(to))
    latestPopup().contentView.findViewById<View>(R.id.tv_success).performClick()
    idle()
    waitSaved()
}

/** The stops and legs of the road book as the editor holds and saves them, in order. */
fun CreateJalveNorActivity.savedStops(): List<RbDetailDataBean> =
    Gson().fromJson(getResultData()!!.data!!, Array<RbDetailDataBean>::class.java).toList()

/**
 * Legs are titled "from-to", for example 故宫博物院-天坛公园; !! requires every item to have a title.
 */
fun CreateJalveNorActivity.savedItems(): List<String> = savedStops().map { it.title!! }
