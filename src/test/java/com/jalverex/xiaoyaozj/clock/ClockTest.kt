/*
 * Drives the check-in screens end to end under Robolectric against TestBackEnd. Each test starts
 * MainActivity, then logs in or registers, and moves through the screens by tapping views. Every
 * screen a tap starts is built from the intent that the previous screen launched. The helpers
 * chain in one order: pickPhotos and pickPlace fill the publish form, publish sends it and waits
 * for the screen to close, timeLine waits for the new row at the top of the feed, and openDetail
 * opens a row. The app's tap throttles are met by moving the main looper's clock (passThrottle,
 * waitWithClock), except the picker's wall-clock guard, which is met by sleeping.
 */
package com.jalverex.xiaoyaozj.clock

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.clock.ClockFragment
import app.network.HttpConfig
import com.lljjcoder.style.citylist.CityListSelectActivity
import com.amap.api.maps.MapView
import com.amap.api.navi.AmapNaviPage
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.TestBackEnd
import com.jalverex.xiaoyaozj.logIn
import com.jalverex.xiaoyaozj.shownTexts
import com.jalverex.xiaoyaozj.startApp
import com.jalverex.xiaoyaozj.ui.MainActivity
import com.jalverex.xiaoyaozj.ui.activtiy.clock.ClockPublishActivity
import com.jalverex.xiaoyaozj.ui.activtiy.clock.ClockSearchActivity
import com.jalverex.xiaoyaozj.ui.activtiy.clock.detail.ClockDetailActivity
import com.jalverex.xiaoyaozj.ui.activtiy.common.SearchLocationActivity
import com.jalverex.xiaoyaozj.ui.activtiy.detail.comment.CommetsActivity
import com.jalverex.xiaoyaozj.ui.activtiy.login.LoginActivity
import com.jalverex.xiaoyaozj.ui.activtiy.login.RegisterActivity
import com.jalverex.xiaoyaozj.ui.activtiy.personal.MyClockActivity
import com.jalverex.xiaoyaozj.waitFor
import com.jalverex.xiaoyaozj.widget.EmptyView
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.time.Duration

/** A logged-in user's check-ins: publish, the 打卡 feed, the detail, search and 我的打卡. */
@RunWith(RobolectricTestRunner::class)
class ClockTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backEnd() = TestBackEnd.start()

        /** A seed user; the check-ins made here carry titles no other test uses. */
        const val USER = "13800000002"

        /** 颐和园 from the AMap stand-in's default position, Tiananmen, as the straight line the app shows. */
        const val DISTANCE = "14.52 km"
    }

    /**
     * Read fresh on each use, because Robolectric sets up a new application for every test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every MainActivity a test starts is kept here, so that endApp can unregister it and its
     * fragments afterwards.
     */
    private val started = mutableListOf<MainActivity>()

    /**
     * Tests start the app only through this helper and never call startApp directly, so nothing
     * started escapes the cleanup.
     */
    private fun start(): MainActivity = startApp().also { started += it }

    /** The app ends with the test: its screens leave the process-wide EventBus. */
    @After
    fun endApp() = started.flatMap { listOf(it) + it.supportFragmentManager.fragments }
        .filter { EventBus.getDefault().isRegistered(it) }.forEach { EventBus.getDefault().unregister(it) }

    /**
     * Runs every task already due on the main looper without moving its clock, so delayed posts
     * stay pending.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Like waitFor, with the main looper's clock running too (50 ms a round), for the code's own delays. */
    private fun waitWithClock(what: String, done: () -> Boolean) = waitFor(what) {
        // Each poll moves the main looper's clock by 50 ms before checking, so a delay of d ms is
        // reached after about d/50 polls; for example, a 500 ms post runs after 10 polls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        done()
    }

    /** Lets the clicked views' 500 ms guard against double taps pass. */
    private fun passThrottle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    /**
     * Returns the children the list has laid out now, not the adapter's items.
     */
    private fun rows(list: ViewGroup): List<View> {
        // Idling first lets pending layout and adapter updates land before the children are read.
        idle()
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * If the view has no TextView with that id, the null result makes this throw, so callers pass
     * ids that each row carries.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** Photos as the picker hands them back: small files in the app's cache, compressed pictures. */
    private fun photos(count: Int): MutableList<LocalMedia> = (1..count).map {
        // The file is rewritten on every call, so asking for photo 1 again recreates
        // clock_photo_1.png even after a test has deleted it.
        val file = File(app.cacheDir, "clock_photo_$it.png")
        // Writes 64 bytes whose values depend on the index, so each photo's content differs; for
        // example, photo 1 holds the bytes 0 to 63.
        file.writeBytes(ByteArray(64) { b -> (b * it).toByte() })
        LocalMedia().apply {
            // Both path and compressPath point to the same file, so whichever one the screen
            // uploads, it reads the bytes written above.
            path = file.path
            compressPath = file.path
            isCompressed = true
            mimeType = "image/png"
        }
    }.toMutableList()

    /** The centre item's publish screen, its tags loaded. */
    private fun openPublish(main: MainActivity): ClockPublishActivity {
        // Selecting the centre item launches the publish screen, so the intent is taken from the
        // started activities and not from a tab.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationBar).selectedItemId = R.id.main_to_clock
        return publishScreen(shadowOf(main).nextStartedActivity)
    }

    private fun publishScreen(intent: Intent): ClockPublishActivity {
        // setup() takes the activity through create, start, resume and visible, so its layout
        // exists before the wait below.
        val publish = Robolectric.buildActivity(ClockPublishActivity::class.java, intent).setup().get()
        // The tag chips come from the back end, and the helpers tap one, so the form is only
        // usable once at least one chip is there.
        waitFor("tags") { publish.findViewById<ViewGroup>(R.id.clockFlowPublish).childCount > 0 }
        return publish
    }

    /**
     * The picker ignores an opening within 800 ms of its last one by the wall clock (DoubleUtils). Each
     * test is a new process, where there is no last one; within a test the user waits that long.
     */
    @Before
    fun newProcessForThePicker() =
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)

    /**
     * Holds the wall-clock time of the last picker opening in this test; its starting value 0
     * means the first pick does not sleep.
     */
    private var lastPick = 0L

    /** The grid's "+" opens the picker, which hands its selection to the listener the screen gave it. */
    private fun pickPhotos(publish: ClockPublishActivity, count: Int) {
        // Sleeps until 850 ms after the last opening, 50 ms past the picker's 800 ms; for example,
        // a second pick 300 ms after the first sleeps 550 ms, and a negative wait becomes 0.
        Thread.sleep(maxOf(0, lastPick + 850 - System.currentTimeMillis()))
        // The add cell comes after the chosen photos, so it is the last laid-out row of the grid.
        rows(publish.findViewById(R.id.clockImageRv)).last().findViewById<View>(R.id.fiv).performClick()
        lastPick = System.currentTimeMillis()
        // The picker activity is only launched, never built; its selection is delivered by calling
        // the listener that the screen registered.
        assertEquals(PictureSelectorWeChatStyleActivity::class.java.name, shadowOf(publish).nextStartedActivity.component!!.className)
        // Each result replaces the selection: picking 1 after 2 leaves one photo, which the next
        // line checks as count + 1 rows (the photos and the add cell).
        PictureSelectionConfig.listener.onResult(photos(count))
        assertEquals(count + 1, rows(publish.findViewById(R.id.clockImageRv)).size)
    }

    /** The place: a keyword on the search screen, the first result, 确定. */
    private fun pickPlace(publish: ClockPublishActivity, keyword: String) {
        publish.findViewById<View>(R.id.clockLocationTv).performClick()
        // Kept so that receiveResult can hand the answer back against the request the screen made.
        val request = shadowOf(publish).nextStartedActivity
        val search = Robolectric.buildActivity(SearchLocationActivity::class.java, request).setup().get()
        search.findViewById<EditText>(R.id.et_search).setText(keyword)
        // Typing the keyword starts the search, and its results show in a popup window, not in the
        // activity's own layout.
        waitFor("places") { shadowOf(app).latestPopupWindow?.isShowing == true }
        rows(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.searchRv)).first().performClick()
        search.findViewById<View>(R.id.tv_confirm).performClick()
        // Confirming sets the result and finishes the search screen, but Robolectric does not
        // deliver that result on its own, hence the explicit receiveResult below.
        assertTrue(search.isFinishing)
        shadowOf(publish).receiveResult(request, shadowOf(search).resultCode, shadowOf(search).resultIntent)
    }

    /**
     * Tag chips are TextViews in the flow layout; first throws if no chip has that name.
     */
    private fun chip(group: ViewGroup, name: String) = rows(group).first { (it as TextView).text == name }

    /** Fills the form (two photos, 颐和园, 自然风光) and publishes; the screen closes on success. */
    private fun publish(publish: ClockPublishActivity, title: String) {
        pickPhotos(publish, 2)
        pickPlace(publish, "颐和园")
        // The place text shows the chosen result's address, which proves the search result reached
        // the form.
        assertEquals("北京市新建宫门路19号颐和园", text(publish.window.decorView, R.id.clockLocationTv))
        publish.findViewById<EditText>(R.id.clockTitleEt).setText(title)
        publish.findViewById<EditText>(R.id.clockDescEt).setText("十七孔桥边的日出")
        chip(publish.findViewById(R.id.clockFlowPublish), "自然风光").performClick()
        publish.findViewById<View>(R.id.clockPublishTv).performClick()
        // Publishing runs asynchronously and closes the screen only when the post succeeds, so the
        // wait is on isFinishing.
        waitFor("publish") { publish.isFinishing }
        assertEquals("发布打卡成功", ShadowToast.getTextOfLatestToast())
    }

    /** After a publish MainActivity shows 打卡 on 时间线; its rows once the newest one is [title]. */
    private fun timeLine(main: MainActivity, title: String): RecyclerView {
        // Finds the fragment by its type among MainActivity's fragments, not by tag or position.
        val clock = main.supportFragmentManager.fragments.first { it is ClockFragment }
        val feed = clock.requireView().findViewById<RecyclerView>(R.id.clockRvRecommendRoad)
        // Uses waitWithClock rather than waitFor, so any delayed work behind the switch to 打卡 can
        // run.
        waitWithClock("time line") {
            // All three conditions must hold at once: the fragment is shown, the 时间线 marker is
            // visible, and the newest row has the given title. Older rows that loaded first
            // therefore do not end the wait.
            clock.isVisible && clock.requireView().findViewById<View>(R.id.homeRoadTimeV).visibility == View.VISIBLE &&
                rows(feed).firstOrNull()?.let { text(it, R.id.clockTitleTv) } == title
        }
        return feed
    }

    private fun publishFromMain(title: String): Pair<MainActivity, RecyclerView> {
        val main = start()
        logIn(USER)
        publish(openPublish(main), title)
        return main to timeLine(main, title)
    }

    private fun openDetail(main: MainActivity, row: View): ClockDetailActivity {
        row.performClick()
        val detail = Robolectric.buildActivity(ClockDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The title is filled from a request, so an empty title means the detail has not loaded
        // yet.
        waitFor("detail") { text(detail.window.decorView, R.id.clockDetailTvTitle).isNotEmpty() }
        return detail
    }

    /** On a phone that writes decimals with a comma ("de") the distance reads the same. */
    @Test
    @Config(qualifiers = "de")
    fun publishedCheckInShowsFirstInTheTimeLineWithItsDistance() {
        // Only the feed is needed here; the MainActivity is dropped.
        val (_, feed) = publishFromMain("D 昆明湖晨跑")
        // The distance is filled in after the row appears, so it is awaited before the row's texts
        // are read.
        waitFor("distance") { text(rows(feed).first(), R.id.clockDistanceTv).isNotEmpty() }
        val row = shownTexts(rows(feed).first())
        // The row's first shown text is the publisher's name.
        assertEquals("小鹿自驾", row.first())
        // containsAll ignores order, and the row's full text list serves as the failure message.
        assertTrue(row.toString(), row.containsAll(listOf("D 昆明湖晨跑", "自然风光", DISTANCE)))
    }

    /** 打卡 whose tags can't be had stops spinning and a pull loads it; its city label opens the city list. */
    @Test
    fun clockTabLoadsByAPullAfterAFailureAndItsCityLabelOpensTheCityList() {
        val main = start()
        // The current URL is kept to restore later; changing HttpConfig.serverUrl redirects the
        // requests the app makes from now on.
        val server = HttpConfig.serverUrl
        // Appending a path to the URL makes the tab's loads fail.
        HttpConfig.serverUrl = server + "unreachable/"
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationBar).selectedItemId = R.id.main_clock
        idle()
        val clock = main.supportFragmentManager.fragments.first { it is ClockFragment }.requireView()
        val swipe = clock.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
        // finally restores the URL even when the wait times out, so the later pull and the
        // following requests reach the back end.
        try {
            waitFor("spinner stopped") { !swipe.isRefreshing }
        } finally {
            HttpConfig.serverUrl = server
        }
        // After the failed load the spinner has stopped and the feed is empty.
        assertTrue(rows(clock.findViewById(R.id.clockRvRecommendRoad)).isEmpty())
        // Robolectric cannot perform the pull gesture, so the listener that SwipeRefreshLayout
        // keeps in its private mListener field is called directly, as a pull would call it.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(swipe, "mListener").onRefresh()
        waitFor("check-ins") { rows(clock.findViewById(R.id.clockRvRecommendRoad)).isNotEmpty() }

        clock.findViewById<View>(R.id.homeTvLocation).performClick()
        // Only the start of the city list is checked; that activity is not built.
        assertEquals(CityListSelectActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** Location denied once, not for good: 打卡 does not put the prompt up again at once. */
    @Test
    fun aPlainLocationDenialIsNotAskedAgainAtOnce() {
        val main = start()
        val location = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app).denyPermissions(*location)
        // With the rationale flag true, Android treats the denial as one the user may still be
        // asked about again; false after a denial would mean the user chose not to be asked again.
        location.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationBar).selectedItemId = R.id.main_clock
        idle()
        // This is the request the 打卡 tab made when it opened.
        val asked = shadowOf(main).lastRequestedPermission
        // Delivers a denial for every permission that was asked, as the system dialog would.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(location.size) { PackageManager.PERMISSION_DENIED })
        idle()
        // assertSame shows that the last request is still the same object, so the denial did not
        // start a new request.
        assertSame(asked, shadowOf(main).lastRequestedPermission)
    }

    @Test
    fun timeLinePagesThroughEveryCheckInEachOnceWithItsDistance() {
        val main = start()
        logIn(USER)
        repeat(4) { publish(openPublish(main), "D 翻页 $it") } // with the seed's 7, more than a page of 10
        val feed = timeLine(main, "D 翻页 3")
        // Reads the back end's thread count for the feed's forum from its JSON with a regex; this
        // is the number of rows the feed must end with.
        val total = Regex("\"threads\":\"(\\d+)\"").find(URL(TestBackEnd.server.url() + "api/v1/bbs/forum-2-1").readText())!!.groupValues[1].toInt()
        val titles = mutableListOf<String>()
        // Reads one row per loop, in adapter order, until every thread has been read.
        while (titles.size < total) {
            waitFor("row ${titles.size}") {
                feed.scrollToPosition(titles.size) // the rows after the last wait for the next page
                // A position past the loaded page has no row until the next page arrives, so the
                // wait polls until that position is laid out.
                rows(feed).any { feed.getChildAdapterPosition(it) == titles.size }
            }
            val row = rows(feed).first { feed.getChildAdapterPosition(it) == titles.size }
            assertTrue(text(row, R.id.clockDistanceTv).endsWith(" km"))
            titles += text(row, R.id.clockTitleTv)
        }
        // The adapter holds exactly total items: the last page added no copies and nothing was
        // left unloaded.
        assertEquals(total, feed.adapter!!.itemCount)
        // No title appears twice, so the pages did not overlap.
        assertEquals(titles.distinct(), titles)
        // The feed is newest first, so the four check-ins published here lead, in reverse order of
        // publishing.
        assertEquals(listOf("D 翻页 3", "D 翻页 2", "D 翻页 1", "D 翻页 0"), titles.take(4))
    }

    @Test
    fun publishingRefusesAMissingPhotoDescriptionOrTag() {
        val main = start()
        logIn(USER)
        val publish = openPublish(main)
        val send = publish.findViewById<View>(R.id.clockPublishTv)
        // The checks run in a fixed order (photo, then description, then tag), and each tap
        // reports only the first one that fails.
        send.performClick()
        assertEquals("至少添加一张图片哦!", ShadowToast.getTextOfLatestToast())
        pickPhotos(publish, 1)
        // Each retry first waits out the publish button's double-tap guard; otherwise the tap
        // would be ignored and the old toast would remain.
        passThrottle()
        send.performClick()
        assertEquals("描述不能为空", ShadowToast.getTextOfLatestToast())
        publish.findViewById<EditText>(R.id.clockDescEt).setText("只有描述")
        passThrottle()
        send.performClick()
        assertEquals("请您至少选一个打卡标签!", ShadowToast.getTextOfLatestToast())
        // Idling lets any pending work run, and the screen still stays open.
        idle()
        assertFalse(publish.isFinishing)
    }

    @Test
    fun publishingAgainUploadsThePhotosNowPickedAndPostsOnlyWithAllOfThem() {
        val main = start()
        logIn(USER)
        val publish = openPublish(main)
        // Counts the shown dialogs whose loading text is the upload message; the count grows by
        // one each time an upload starts.
        fun uploads() = ShadowDialog.getShownDialogs().count { it.findViewById<TextView>(R.id.loadingTv)?.text == "正在上传,请稍后..." }
        fun send() { // taps publish and waits till the upload it starts has ended
            val before = uploads()
            passThrottle()
            publish.findViewById<View>(R.id.clockPublishTv).performClick()
            // The upload is over once a new upload dialog has appeared and the screen's
            // lifecycleScope has no child coroutine left.
            waitFor("upload") { uploads() > before && publish.lifecycleScope.coroutineContext.job.children.none() }
        }
        pickPhotos(publish, 2)
        publish.findViewById<EditText>(R.id.clockTitleEt).setText("D 换照片".padEnd(61, '长')) // over 60: refused
        publish.findViewById<EditText>(R.id.clockDescEt).setText("换过的照片")
        chip(publish.findViewById(R.id.clockFlowPublish), "自然风光").performClick()
        // An upload dialog appears, but nothing is posted under this title, as the single post
        // found at the end shows.
        send()
        publish.findViewById<EditText>(R.id.clockTitleEt).setText("D 换照片")
        // Picking again replaces the selection with one photo, clock_photo_1.png.
        pickPhotos(publish, 1)
        File(app.cacheDir, "clock_photo_1.png").delete() // gone from the phone before the upload
        send()
        // The upload of the missing file fails: the toast ends with the retry message and the
        // screen stays open.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("上传失败，请重试"))
        assertFalse(publish.isFinishing)
        // Picking the one photo again rewrites its file, so this send can upload it and post.
        pickPhotos(publish, 1)
        send()
        waitFor("publish") { publish.isFinishing }
        // Reads the forum's posts straight from the back end to see what was stored.
        val feed = JSONObject(URL(TestBackEnd.server.url() + "api/v1/bbs/forum-2-1").readText()).getJSONArray("message")
        // Exactly one post has this title, and its images field reads "1".
        assertEquals(listOf("1"), (0 until feed.length()).map { feed.getJSONObject(it) }.filter { it.getString("subject") == "D 换照片" }.map { it.getString("images") })
    }

    /** Under "de", where decimals are written with a comma, the distance reads the same. */
    @Test
    @Config(qualifiers = "de")
    fun detailShowsPhotosPlaceDistanceAndNavigates() {
        val (main, feed) = publishFromMain("D 佛香阁远眺")
        val detail = openDetail(main, rows(feed).first())
        val page = detail.window.decorView
        val tags = detail.findViewById<ViewGroup>(R.id.clockDetailFlow)
        waitFor("distance, place and tags") {
            text(page, R.id.detailDistanceTv).isNotEmpty() && text(page, R.id.detailLocationTv).isNotEmpty() && tags.childCount > 0
        }
        // Shows the same digits as DISTANCE in the 距您…km form, with no space, and the decimal
        // point stays a dot under "de".
        assertEquals("距您14.52km", text(page, R.id.detailDistanceTv))
        assertEquals("北京市海淀区新建宫门路19号附近", text(page, R.id.detailLocationTv))
        assertEquals("小鹿自驾", text(page, R.id.clockDetailUserNameTv))
        assertEquals("十七孔桥边的日出", text(page, R.id.detailMapDescTv))
        assertEquals(listOf("自然风光"), shownTexts(tags))
        // single() fails unless the map holds exactly one marker, the check-in's place.
        val marker = detail.findViewById<MapView>(R.id.detailMapView).map.markers.single().position
        assertEquals(39.999982, marker.latitude, 1e-6)
        assertEquals(116.275461, marker.longitude, 1e-6)

        // the banner's second photo opens full screen at that photo
        val pages = detail.findViewById<ViewGroup>(R.id.clockDetailBanner).getChildAt(0) as ViewGroup
        // The banner's first child holds the pages, and that child's first child is the
        // RecyclerView that pages through them.
        val pager = pages.getChildAt(0) as RecyclerView
        // There are two pages, one for each published photo.
        assertEquals(2, pager.adapter!!.itemCount)
        pager.scrollToPosition(1)
        // After scrolling to position 1, the last laid-out row is the second photo.
        rows(pager).last().performClick()
        val preview = shadowOf(detail).nextStartedActivity
        // The preview starts at index 1, the photo that was tapped, and both photos are passed to
        // it.
        assertEquals(1, preview.getIntExtra("cc.shinichi.library.INDEX", -1))
        assertEquals(2, preview.getStringArrayListExtra("cc.shinichi.library.IMAGES")!!.size)

        detail.findViewById<View>(R.id.detailNaviIv).performClick()
        // LatLng compares by value, so the navigation end matches the marker's coordinates.
        waitFor("navigation") { AmapNaviPage.getInstance().lastParams?.end?.coordinate == marker }

        detail.findViewById<View>(R.id.rbDetailShareIv).performClick()
        val share = ShadowDialog.getLatestDialog()
        assertTrue(share.isShowing)
        share.findViewById<View>(R.id.llWx).performClick()
        assertFalse(share.isShowing)
    }

    /** Sends [text] from the comment box that is open. */
    private fun send(text: String) {
        // The tap that opened the dialog came just before, so the confirm button's guard is waited
        // out first.
        passThrottle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.messageEt).setText(text)
        dialog.findViewById<View>(R.id.confrimBtn).performClick()
        // The dialog closes once the comment is posted, and the looper clock runs meanwhile for
        // any delay before that.
        waitWithClock("comment") { !dialog.isShowing }
        assertEquals("发布成功，心动不如行动哟～", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun overFifteenCommentsOfferThemAll() {
        val (main, feed) = publishFromMain("D 西堤桃花")
        val detail = openDetail(main, rows(feed).first())
        // Posts sixteen comments, one more than the 15 the detail lists at first.
        repeat(16) {
            detail.findViewById<View>(R.id.detailCommentEt).performClick()
            send("第${it + 1}条")
        }
        // Reopening loads the detail afresh, with all 16 comments on the back end.
        detail.finish()
        val again = openDetail(main, rows(feed).first())
        val all = again.findViewById<TextView>(R.id.detailCommentRightTv)
        assertEquals("查看全部(16条)", all.text.toString())
        waitFor("the first 15 comments") { again.findViewById<ViewGroup>(R.id.detailCommentLl).childCount == 15 } // their own request
        all.performClick()
        val comments = shadowOf(again).nextStartedActivity
        assertEquals(CommetsActivity::class.java.name, comments.component!!.className)
        // The comments screen receives the same thread id that the detail was opened with.
        assertEquals(again.intent.getStringExtra("INTENT_ROAD_BOOK_TID")!!, comments.getStringExtra("INTENT_ROAD_BOOK_TID"))
    }

    @Test
    fun commentsRepliesLikesAndFavourite() {
        val (main, feed) = publishFromMain("D 长廊写生")
        val detail = openDetail(main, rows(feed).first())
        val comments = detail.findViewById<ViewGroup>(R.id.detailCommentLl)
        val page = detail.window.decorView

        // With no comments the 查看全部 link is hidden but keeps its space: INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, page.findViewById<View>(R.id.detailCommentRightTv).visibility)
        page.findViewById<View>(R.id.detailCommentEt).performClick()
        send("画得真好")
        waitFor("comment shown") { comments.childCount == 1 }
        assertEquals("1", text(page, R.id.clockDetailTvCommentNum))
        rows(comments)[0].findViewById<View>(R.id.itemCommentLikedIv).performClick()
        waitFor("like") { text(rows(comments)[0], R.id.itemCommentLikeTv) == "1" }
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast())

        rows(comments)[0].findViewById<View>(R.id.itemCommentIv).performClick()
        // The reply dialog names the author of the comment being answered.
        assertEquals("回复: 小鹿自驾", text(ShadowDialog.getLatestDialog().window!!.decorView, R.id.returnTv))
        send("谢谢")
        waitFor("reply shown") { comments.childCount == 2 }
        // The reply row shows the quoted comment and the reply on separate lines; blank lines are
        // dropped before comparing.
        assertEquals(listOf("@小鹿自驾：画得真好", "谢谢"), text(rows(comments)[1], R.id.itemCommentContentTv).lines().filter { it.isNotBlank() })
        assertEquals("the first comment keeps its like", "1", text(rows(comments)[0], R.id.itemCommentLikeTv))

        val favour = page.findViewById<TextView>(R.id.clockDetailTvFavor)
        favour.performClick()
        waitFor("favourite") { favour.text == "1" }
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())
        // Waits out the favourite view's guard before the second tap.
        passThrottle()
        favour.performClick()
        waitFor("favourite taken back") { favour.text == "0" }
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun searchFindsTheCheckInByTitleAndOpensIt() {
        val (main, _) = publishFromMain("D 铜牛戏水")
        // The clock tab's right icon starts the search screen.
        main.findViewById<View>(R.id.clockRightIv).performClick()
        val search = Robolectric.buildActivity(ClockSearchActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val results = search.findViewById<RecyclerView>(R.id.clockSearchRv)
        search.findViewById<EditText>(R.id.clockSearchEt).setText("铜牛")
        search.findViewById<View>(R.id.clockSearchTv).performClick()
        waitFor("results") { rows(results).isNotEmpty() }
        // Only the one check-in with 铜牛 in its title comes back.
        assertEquals(listOf("D 铜牛戏水"), rows(results).map { text(it, R.id.clockTitleTv) })
        rows(results).first().performClick()
        // Opening a result only starts the detail; the detail is not built here.
        assertEquals(ClockDetailActivity::class.java.name, shadowOf(search).nextStartedActivity.component!!.className)

        search.findViewById<EditText>(R.id.clockSearchEt).setText("没有这个打卡")
        // Passes the search button's guard before searching again.
        passThrottle()
        search.findViewById<View>(R.id.clockSearchTv).performClick()
        waitFor("no result") { search.findViewById<View>(R.id.clockSearchEmptyTv).visibility == View.VISIBLE }
        // A search with no match shows the empty text and also clears the earlier results.
        assertTrue(rows(results).isEmpty())
    }

    private fun openMyCheckIns(main: MainActivity): MyClockActivity {
        // While a user is logged in, 我的 shows in place, so idling is enough before tapping 我的打卡;
        // register below relies on the logged-out case opening the login screen instead.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationBar).selectedItemId = R.id.main_mine
        idle()
        main.findViewById<View>(R.id.mineCenterMyClockTv).performClick()
        return Robolectric.buildActivity(MyClockActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun delete(mine: MyClockActivity, row: View) {
        // The row's menu opens a popup window that holds the delete entry.
        row.findViewById<View>(R.id.clockThreeDian).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.popDeleteTv).performClick()
        // The helper waits only for the toast; callers wait for their list to reload themselves.
        waitFor("deleted") { ShadowToast.getTextOfLatestToast() == "删除成功" }
    }

    /** Under "de", where decimals are written with a comma, the distance reads the same. */
    @Test
    @Config(qualifiers = "de")
    fun myCheckInsListsItWithTagsAndDistanceAndDeletesIt() {
        val (main, _) = publishFromMain("D 苏州街夜游")
        val mine = openMyCheckIns(main)
        val list = mine.findViewById<RecyclerView>(R.id.myClockRv)
        // Rows appear before their distance, so both are awaited.
        waitFor("my check-ins") { rows(list).isNotEmpty() && text(rows(list).first(), R.id.clockDistanceTv).isNotEmpty() }
        val row = shownTexts(rows(list).first())
        assertTrue(row.toString(), row.containsAll(listOf("D 苏州街夜游", "自然风光", "小鹿自驾", DISTANCE)))

        delete(mine, rows(list).first())
        // After deletion the list no longer holds this title, whatever other rows remain.
        waitFor("list reloaded") { rows(list).none { text(it, R.id.clockTitleTv) == "D 苏州街夜游" } }
    }

    /** A new user, registered on the app's screens, so the list starts empty. */
    private fun register(main: MainActivity, phone: String, name: String) {
        // While logged out, selecting 我的 starts the login screen.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationBar).selectedItemId = R.id.main_mine
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        login.findViewById<View>(R.id.loginRegisterTv).performClick()
        val register = Robolectric.buildActivity(RegisterActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        register.findViewById<EditText>(R.id.loginAccountEt).setText(phone)
        register.findViewById<View>(R.id.loginVerifyTv).performClick()
        // After a code is sent, the verify button counts down and its text ends with "s", which
        // marks the request as done.
        waitFor("sms code") { text(register.window.decorView, R.id.loginVerifyTv).endsWith("s") }
        // The code is read from the back end, which keeps the last code sent to each phone.
        register.findViewById<EditText>(R.id.loginVerifyEt).setText(TestBackEnd.server.lastSmsCode(phone))
        register.findViewById<EditText>(R.id.loginNikeNameEt).setText(name)
        register.findViewById<EditText>(R.id.loginPasswordEt).setText("123456")
        // The rules box must be ticked before registering.
        register.findViewById<CheckBox>(R.id.loginRuleRb).isChecked = true
        register.findViewById<View>(R.id.loginBts).performClick()
        waitFor("registered") { register.isFinishing }
        logIn(phone)
    }

    @Test
    fun emptyMyCheckInsLeadsToPublishAndTheListFollows() {
        val main = start()
        // A freshly registered user starts with no check-ins.
        register(main, "13900000404", "D 空列表")
        val mine = openMyCheckIns(main)
        val empty = mine.findViewById<EmptyView>(R.id.vEmptyView)
        waitFor("empty view") { empty.visibility == View.VISIBLE }
        assertTrue(shownTexts(empty).contains("去发布一个打卡吧"))

        // Tapping the empty view opens the publish screen for a result.
        empty.performClick()
        val request = shadowOf(mine).nextStartedActivity
        val publish = publishScreen(request)
        publish(publish, "D 第一个打卡")
        // The result goes back with no data, so the resultCode alone makes the list reload.
        shadowOf(mine).receiveResult(request, shadowOf(publish).resultCode, null)
        val list = mine.findViewById<RecyclerView>(R.id.myClockRv)
        waitFor("listed") { rows(list).size == 1 }
        assertEquals("D 第一个打卡", text(rows(list).first(), R.id.clockTitleTv))
        assertEquals("the list, not the empty view", View.GONE, empty.visibility)

        delete(mine, rows(list).first())
        // Deleting the only check-in brings the empty view back.
        waitFor("empty again") { empty.visibility == View.VISIBLE }
        assertTrue(rows(list).isEmpty())
    }
}
