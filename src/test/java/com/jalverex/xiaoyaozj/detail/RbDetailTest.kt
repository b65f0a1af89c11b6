/*
 * Follows a road book from Home into its detail and the screens it leads to, under Robolectric
 * against TestBackEnd. logInAndSeed logs in and, on its first run, adds the books and comments
 * through RoadBookData and the API. Each test then runs inside inLhasa or RoadBookData.at, so the
 * device position is set before the screens load. It opens the book from Home with openFromHome
 * and follows each tap by building the started activity from its intent. Waiting goes through
 * waitFor, and the main looper clock is moved on to pass the double-tap guards and to draw frames.
 */
package com.jalverex.xiaoyaozj.detail

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AmapNaviPage
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.TestBackEnd
import com.jalverex.xiaoyaozj.detail.RoadBookData.Stop
import com.jalverex.xiaoyaozj.network.service.UserService
import com.jalverex.xiaoyaozj.shownTexts
import com.jalverex.xiaoyaozj.startApp
import com.jalverex.xiaoyaozj.ui.MainActivity
import com.jalverex.xiaoyaozj.ui.activtiy.detail.RbDetailActivity2
import com.jalverex.xiaoyaozj.ui.activtiy.detail.comment.CommetsActivity
import com.jalverex.xiaoyaozj.ui.activtiy.detail.dayroute.RbDayDetailActivity
import com.jalverex.xiaoyaozj.ui.activtiy.detail.maproute.RbDetailMapActivity
import com.jalverex.xiaoyaozj.ui.activtiy.detail.maproute.ShowRBActivity
import com.jalverex.xiaoyaozj.ui.activtiy.detail.poi.PoiDetailActivity
import com.jalverex.xiaoyaozj.waitFor
import com.jalverex.xiaoyaozj.wxapi.wechat.WXAPISingleton
import app.network.HttpManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy
import java.time.Duration

/** A road book opened from Home: its detail, comments, favourite, share, days, route map, stops, running and navigation. */
@RunWith(RobolectricTestRunner::class)
class RbDetailTest {
    companion object {
        private const val BOOK = "拉萨环线六日"
        /**
         * Seven stops over six days: day 1 has two stops, the other days one each. Legs, markers,
         * numbering and sign-in ids all follow this order, and the first stop's coordinates are
         * where inLhasa places the device.
         */
        private val stops = listOf(
            Stop("布达拉宫", 1, 29.6578, 91.1169), Stop("大昭寺", 1, 29.6531, 91.1318), Stop("纳木错", 2, 30.70, 90.60),
            Stop("羊卓雍错", 3, 29.00, 90.70), Stop("日喀则", 4, 29.27, 88.88), Stop("珠峰大本营", 5, 28.14, 86.85),
            Stop("拉萨站", 6, 29.62, 91.07))
        /**
         * Empty means the books have not been added yet; once it is set, logInAndSeed skips adding
         * them again.
         */
        private var rbId = ""
        /**
         * Holds the main book's thread id, used for its comments, the favourite check and the
         * share link.
         */
        private var tid = ""

        @BeforeClass
        @JvmStatic
        fun backEnd() = TestBackEnd.start()
    }

    /** Logs in this class's user; the first time also adds its road books (one with 16 comments) in Lhasa. */
    private fun logInAndSeed() {
        // Logs in on every call, even when the books already exist.
        RoadBookData.logInAs("13900000031", "拉萨行者")
        if (rbId.isNotEmpty()) return
        // Adds the main book with all seven stops, in the same area code that inLhasa uses.
        rbId = RoadBookData.add(BOOK, "540102", stops, "六天拉萨环线")
        tid = RoadBookData.tid(rbId)
        // Adds one comment, so the main book's detail has a first comment to show and to answer.
        comment(tid, "第一天别太累 慢慢适应")
        // Adds a second book with the first two stops and 16 comments, one more than the 15 the
        // detail lists.
        val busyTid = RoadBookData.tid(RoadBookData.add("八廓街半日", "540102", stops.take(2)))
        repeat(16) { comment(busyTid, "评论$it") }
    }

    /**
     * Posts straight through the API and blocks until the back end answers.
     */
    private fun comment(tid: String, text: String) = RoadBookData.api()
        .createComment(mapOf("tid" to tid, "message" to text, "doctype" to "0", "quotepid" to "0")).blockingFirst()

    /**
     * Runs the block with RoadBookData.at placing the device at the first stop's coordinates, in
     * the seeded books' area.
     */
    private fun <T> inLhasa(block: () -> T): T = RoadBookData.at(29.6578, 91.1169, "拉萨市", "540102", block)

    private fun <A : Activity> open(cls: Class<A>, intent: Intent): A {
        // Checks that the intent targets the expected screen before building it.
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The app from its start, then the road book [title] tapped on Home. */
    private fun openFromHome(title: String = BOOK): Pair<MainActivity, RbDetailActivity2> {
        logInAndSeed()
        val main = startApp()
        val list = main.findViewById<RecyclerView>(R.id.homeRvRecommendRoad)
        fun row() = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.homeTvTitle).text == title }
        // While the row is not laid out, each poll scrolls Home down 200 px and reports false, so
        // the wait goes on until the row appears or waitFor gives up.
        waitFor("$title on Home") { row() != null || list.scrollBy(0, 200).let { false } } // scrolling down to it
        row()!!.performClick()
        val detail = open(RbDetailActivity2::class.java, shadowOf(main).nextStartedActivity)
        // The title is filled in once the detail has loaded.
        waitFor("the detail") { detail.findViewById<TextView>(R.id.rbDetailTitleTv).text == title }
        return main to detail
    }

    /**
     * Returns the comment texts in the detail's list, from top to bottom.
     */
    private fun comments(detail: Activity): List<String> = detail.findViewById<LinearLayout>(R.id.detailCommentLl).let { ll ->
        (0 until ll.childCount).map { ll.getChildAt(it).findViewById<TextView>(R.id.itemCommentContentTv).text.toString() }
    }

    /**
     * Skips rows without the id, and hidden views as well, so collapsed or unshown items do not
     * count.
     */
    private fun rows(list: RecyclerView, id: Int): List<TextView> =
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView?>(id) }.filter { it.isShown }

    /** Types [text] in the comment dialog and sends it, a while after any earlier tap. */
    private fun send(text: String) {
        // One second on the looper clock passes the guard left by the tap that opened the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.messageEt).setText(text)
        dialog.findViewById<View>(R.id.confrimBtn).performClick()
    }

    /** A second of frames: the host draws none by itself, and a smooth scroll moves only as frames are drawn. */
    private fun frames(activity: Activity) = repeat(60) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17))
        // Drawing the decor view into a 1×1 bitmap runs one frame, and 60 rounds of 17 ms cover
        // about one second.
        activity.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
    }

    /**
     * Gives the resource id that the view's current drawable was made from, which tells the two
     * icon states apart.
     */
    private fun drawable(view: View, id: Int) = shadowOf((view.findViewById<ImageView>(id)).drawable).createdFromResId

    @Test
    fun homeOpensARoadBookWithItsHeaderFirstDaysRouteAndComments() = inLhasa {
        val (_, detail) = openFromHome()
        waitFor("the comments") { comments(detail).isNotEmpty() }
        assertEquals("121 小时   120 公里", detail.findViewById<TextView>(R.id.rbTimeAndDistanceTv).text)
        assertEquals("六天拉萨环线", detail.findViewById<TextView>(R.id.detailMapDescTv).text)
        assertEquals("0", detail.findViewById<TextView>(R.id.rbDetailLikeTv).text)
        val days = detail.findViewById<RecyclerView>(R.id.detailScheduleRv)
        // The detail lists only the first five days, while the link below counts all six.
        assertEquals((1..5).map { "第${it}天" }, rows(days, R.id.itemRouteDayTv).map { it.text })
        assertEquals("查看全部日程 (6天)", detail.findViewById<TextView>(R.id.detailScheduleRightTv).text)
        assertEquals("第一天别太累 慢慢适应", comments(detail).first())
        // The 评论 tab's label carries the number of comments shown.
        assertEquals("评论(${comments(detail).size})", detail.findViewById<TabLayout>(R.id.tlyDetail).getTabAt(2)!!.text)
        // single() requires the preview to draw exactly one polyline.
        val route = detail.findViewById<MapView>(R.id.detailMapView).map.polylines.single().points
        assertEquals(LatLng(stops.first().lat, stops.first().lng), route.first())
        assertEquals("the preview drives to the last stop", LatLng(stops.last().lat, stops.last().lng), route.last())

        val page = detail.findViewById<NestedScrollView>(R.id.nesDetail)
        val tabs = detail.findViewById<TabLayout>(R.id.tlyDetail)
        tabs.getTabAt(2)!!.select()
        // Selecting the tab asks for a smooth scroll, which moves only as frames are drawn.
        frames(detail)
        assertTrue("评论 scrolls down to the comments", page.scrollY > 0)
        tabs.getTabAt(0)!!.select()
        frames(detail)
        // Selecting the first tab scrolls all the way back to the top.
        assertEquals(0, page.scrollY)
    }

    @Test
    fun aUserPostsRepliesAndLikesComments() = inLhasa {
        val (_, detail) = openFromHome()
        waitFor("the comments") { comments(detail).isNotEmpty() }
        // Counted before posting, to check that the tab label grows by exactly one.
        val before = comments(detail).size
        detail.findViewById<View>(R.id.detailCommentEt).performClick()
        send("Nice route, 走起")
        waitFor("my comment") { comments(detail).contains("Nice route, 走起") }
        assertEquals("评论(${before + 1})", detail.findViewById<TabLayout>(R.id.tlyDetail).getTabAt(2)!!.text)

        // The first row is the seeded comment, posted as this class's user, so the reply dialog
        // names that user.
        val row = detail.findViewById<LinearLayout>(R.id.detailCommentLl).getChildAt(0)
        row.findViewById<View>(R.id.itemCommentIv).performClick()
        assertEquals("回复: 拉萨行者", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.returnTv).text)
        send("谢谢提醒")
        waitFor("my reply") { comments(detail).contains("谢谢提醒") }

        // The first row is looked up again after the reply, as the list may have been redrawn.
        val first = detail.findViewById<LinearLayout>(R.id.detailCommentLl).getChildAt(0)
        val likes = first.findViewById<TextView>(R.id.itemCommentLikeTv)
        first.findViewById<View>(R.id.itemCommentLikedIv).performClick()
        waitFor("the like") { likes.text == "1" }
        // The icon switches to the liked drawable along with the count.
        assertEquals(R.drawable.icon_liked, drawable(first, R.id.itemCommentLikedIv))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the icon's double-tap guard
        first.findViewById<View>(R.id.itemCommentLikedIv).performClick()
        waitFor("the like taken back") { likes.text == "0" }
        assertEquals(R.drawable.icon_like, drawable(first, R.id.itemCommentLikedIv))
    }

    @Test
    fun favouriteAndUnfavourite() = inLhasa {
        val (_, detail) = openFromHome()
        val favor = detail.findViewById<View>(R.id.rbDetailFavorIv)
        // Asks the back end directly whether the main book's thread is among the user's
        // favourites.
        fun favoured() = HttpManager.getInstance().createService(UserService::class.java).getMyFavors().blockingFirst()
            .let { JsonParser.parseString(it).asJsonObject["message"].asJsonArray.any { f -> f.asJsonObject["tid"].asString == tid } }
        // Waits for the not-favoured icon before tapping, so the tap acts on a loaded state.
        waitFor("the favourite state") { drawable(detail.window.decorView, R.id.rbDetailFavorIv) == R.drawable.icon_favor_detail }
        favor.performClick()
        waitFor("favoured") { drawable(detail.window.decorView, R.id.rbDetailFavorIv) == R.drawable.icon_favored_detail }
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())
        assertTrue(favoured())
        // Passes the favourite icon's double-tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        favor.performClick()
        waitFor("not favoured") { drawable(detail.window.decorView, R.id.rbDetailFavorIv) == R.drawable.icon_favor_detail }
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast())
        assertTrue(!favoured())
    }

    @Test
    fun shareSendsALinkRequestToWeChat() = inLhasa {
        val (_, detail) = openFromHome()
        val sent = mutableListOf<BaseReq>()
        // Replaces the app's WeChat API object with a proxy that records every request passed to
        // sendReq. Methods returning boolean answer true, and all others return null.
        WXAPISingleton.WXAPI_INSTANCE = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IWXAPI::class.java)) { _, m, args ->
            if (m.name == "sendReq") sent += args[0] as BaseReq
            if (m.returnType == Boolean::class.javaPrimitiveType) true else null
        } as IWXAPI
        // Waits for the days, which show that the detail has loaded, before sharing.
        waitFor("the days") { rows(detail.findViewById(R.id.detailScheduleRv), R.id.itemRouteDayTv).isNotEmpty() }
        detail.findViewById<View>(R.id.rbDetailShareIv).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.llWx).performClick()
        // Exactly one request reached the API, and it is a message send.
        val req = sent.single() as SendMessageToWX.Req
        // The message goes to a chat, the session scene.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        assertEquals(BOOK, req.message.title)
        // The shared page's address is built from the thread id.
        assertEquals("https://forum.example/thread-$tid.htm", (req.message.mediaObject as WXWebpageObject).webpageUrl)
    }

    @Test
    @Config(qualifiers = "h3000dp") // every day and stop on screen
    fun allDaysAndAStopsDetails() = inLhasa {
        val (_, detail) = openFromHome()
        val all = detail.findViewById<View>(R.id.detailScheduleRightTv)
        // The link to all days shows only once the days have loaded.
        waitFor("the link to all days") { all.isShown }
        all.performClick()
        val days = open(RbDayDetailActivity::class.java, shadowOf(detail).nextStartedActivity)
        val list = days.findViewById<RecyclerView>(R.id.dayRouteRv)
        waitFor("six days") { rows(list, R.id.itemRouteDayTv).size == 6 }
        // Tapping day 2's row lists its stops below it.
        list.findContainingItemView(rows(list, R.id.itemRouteDayTv)[1])!!.performClick()
        waitFor("day 2's stop") { rows(list, R.id.itemRouteDayPoiTv).any { it.text == "纳木错" } }
        rows(list, R.id.itemRouteDayPoiTv).first { it.text == "纳木错" }.performClick()
        val poi = open(PoiDetailActivity::class.java, shadowOf(days).nextStartedActivity)
        // The stop's screen shows its title, name, address, visit time and description, in that
        // order.
        assertEquals(listOf("地点详情", "纳木错", "纳木错路1号", "2025-06-02 09:00 至 2025-06-02 10:00", "纳木错的介绍"),
            shownTexts(poi.window.decorView))
    }

    @Test
    fun theRouteMapOfAllDaysAndOfOneDay() = inLhasa {
        val (_, detail) = openFromHome()
        waitFor("the days") { rows(detail.findViewById(R.id.detailScheduleRv), R.id.itemRouteDayTv).isNotEmpty() }
        detail.findViewById<View>(R.id.vMap).performClick()
        val map = open(RbDetailMapActivity::class.java, shadowOf(detail).nextStartedActivity)
        val tabs = map.findViewById<TabLayout>(R.id.rbDetailTabLayout)
        val amap = map.findViewById<MapView>(R.id.rbDetailMapView).map
        // The whole route is ready when all seven tabs exist and two polylines are drawn.
        waitFor("the whole route") { tabs.tabCount == 7 && amap.polylines.size == 2 }
        // The tabs are one for all days, then one for each day.
        assertEquals(listOf("全部") + (1..6).map { "day$it" }, (0 until 7).map { tabs.getTabAt(it)!!.text })
        // The whole route shows one marker per stop.
        assertEquals(stops.size, amap.markers.size)
        assertTrue("no spinner left", ShadowDialog.getLatestDialog()?.isShowing != true)

        tabs.getTabAt(1)!!.select() // 大昭寺 ends one leg and starts the next: one marker, numbered 1
        waitFor("day 1's route") { ShadowDialog.getLatestDialog()?.isShowing != true }
        // Day 1's markers are its start, then day 2's first stop where the drive ends, then 大昭寺.
        assertEquals(listOf(LatLng(29.6578, 91.1169), LatLng(30.70, 90.60), LatLng(29.6531, 91.1318)), amap.markers.map { it.position })
        tabs.getTabAt(2)!!.select()
        // Day 2 drives a single leg, from 纳木错 to 羊卓雍错.
        waitFor("day 2's route") { amap.polylines.size == 1 }
        assertEquals(listOf(LatLng(30.70, 90.60), LatLng(29.00, 90.70)), amap.markers.map { it.position })
        tabs.getTabAt(6)!!.select()
        // Day 6 has a single stop, so there is nothing to drive: the map has no markers and a
        // toast shows.
        waitFor("no drive on day 6") { amap.markers.isEmpty() }
        assertEquals("当天没有驾驶规划哦！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun navigatingToAStopMarksTheBookRunningAndHomeReopensIt() = inLhasa {
        val (main, detail) = openFromHome()
        val days = detail.findViewById<RecyclerView>(R.id.detailScheduleRv)
        waitFor("the days") { rows(days, R.id.itemRouteDayTv).isNotEmpty() }
        // Tapping day 1's row lists its stops under it.
        days.findContainingItemView(rows(days, R.id.itemRouteDayTv)[0])!!.performClick()
        // More than five children means the stops were added under the days.
        waitFor("day 1's stops") { days.childCount > 5 }
        val stop = (0 until days.childCount).map { days.getChildAt(it) }
            .first { it.findViewById<TextView?>(R.id.itemRouteDayPoiTv)?.text == "大昭寺" }
        stop.findViewById<View>(R.id.itemRouteDayNaviIv).performClick()
        // Navigation targets the stop by its address as the name and by its coordinates.
        waitFor("the navigation") { AmapNaviPage.getInstance().lastParams?.end?.name == "大昭寺路1号" }
        assertEquals(LatLng(29.6531, 91.1318), AmapNaviPage.getInstance().lastParams.end.coordinate)

        val running = main.findViewById<View>(R.id.homeRunRl)
        // Starting navigation marks the book as running, and Home shows the running bar.
        assertEquals(View.VISIBLE, running.visibility)
        // Home's right icon reopens the running book.
        main.findViewById<View>(R.id.homeIvRight).performClick()
        val again = open(RbDetailActivity2::class.java, shadowOf(main).nextStartedActivity)
        waitFor("the running road book") { again.findViewById<TextView>(R.id.rbDetailTitleTv).text == BOOK }
        // The reopened detail shows that the book is running.
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.detailIsRunTv).visibility)
    }

    @Test
    @Config(qualifiers = "h3000dp")
    fun allCommentsPageByPage() = inLhasa {
        val (_, detail) = openFromHome("八廓街半日")
        // The detail shows the first 15 of the 16 comments.
        waitFor("the first page of comments") { comments(detail).size == 15 }
        val more = detail.findViewById<TextView>(R.id.detailCommentRightTv)
        assertEquals("查看全部(16条)", more.text)
        more.performClick()
        val all = open(CommetsActivity::class.java, shadowOf(detail).nextStartedActivity)
        val list = all.findViewById<RecyclerView>(R.id.commentsRv)
        // The comments screen loads both pages, and the tall screen shows all 16 rows at once.
        waitFor("both pages") { rows(list, R.id.itemCommentContentTv).size == 16 }
        // The comments come oldest first, in the order they were posted.
        assertEquals((0..15).map { "评论$it" }, rows(list, R.id.itemCommentContentTv).map { it.text.toString() })
    }

    /**
     * Places the device at 29.60, 90.90, the coordinates of the book's last stop 西站, in area
     * 540104 rather than inLhasa's area.
     */
    @Test
    fun showRbAtTheLastStopTargetsItAndWithNoStopsHasNoTarget() = RoadBookData.at(29.60, 90.90, "拉萨市", "540104") {
        logInAndSeed()
        // Opens the route screen straight from an intent that carries the book id.
        fun show(id: String) = open(ShowRBActivity::class.java,
            Intent(org.robolectric.RuntimeEnvironment.getApplication(), ShowRBActivity::class.java).putExtra("INTENT_ROAD_BOOK_ID", id))
        // each stop nearer the position than the one before, and the position at the last
        val west = show(RoadBookData.add("一路向西", "540104",
            listOf(Stop("东站", 1, 29.60, 91.10), Stop("中站", 1, 29.60, 91.00), Stop("西站", 1, 29.60, 90.90))))
        val westMap = west.findViewById<MapView>(R.id.rbDetailMapView).map
        // Two grey legs are drawn: 东站 to 中站, then 中站 to 西站.
        waitFor("both legs, and the position after them") { westMap.polylines.count { it.color == Color.parseColor("#B3C2BE") } == 2 }
        // With the device at the last stop, the target is that stop.
        assertEquals("西站", west.findViewById<TextView>(R.id.tv_target).text)
        assertTrue("the map redrawn for the position: the start's marker", westMap.markers.any { it.position == LatLng(29.60, 91.10) })

        // Adds a book with no stops at all.
        val none = show(RoadBookData.add("还没有站", "540104", listOf()))
        waitFor("no target, once the position is known") { none.findViewById<TextView>(R.id.tv_target).text == "无" }
    }

    @Test
    fun showRbSignsInTheStopsWhoseFenceThePositionEnters() = inLhasa {
        logInAndSeed()
        // the intent that the 路书 tab's "出发" builds (app.clock.JalveNorFragment)
        val show = open(ShowRBActivity::class.java,
            Intent(org.robolectric.RuntimeEnvironment.getApplication(), ShowRBActivity::class.java).putExtra("INTENT_ROAD_BOOK_ID", rbId))
        val target = show.findViewById<TextView>(R.id.tv_target)
        val map = show.findViewById<MapView>(R.id.rbDetailMapView).map
        fun drawn(color: String) = map.polylines.filter { it.color == Color.parseColor(color) }
        // Seven stops make six grey legs, and the blue line leads from the position to the next
        // stop.
        waitFor("every leg and the way to the next stop") { drawn("#B3C2BE").size == 6 && drawn("#0091FF").isNotEmpty() }
        // The device stands at stop 0, so the target is stop 1, shown with its number.
        assertEquals("1.大昭寺", target.text)
        assertEquals(LatLng(29.6531, 91.1318), drawn("#0091FF").single().points.last())
        assertTrue(show.findViewById<TextView>(R.id.tv_targetDistance).text.startsWith("目的地距离："))
        // Next and previous step through the stops, and go navigates to the current target by
        // name.
        show.findViewById<View>(R.id.tv_next).performClick()
        assertEquals("2.纳木错", target.text)
        show.findViewById<View>(R.id.tv_pre).performClick()
        assertEquals("1.大昭寺", target.text)
        show.findViewById<View>(R.id.tv_go).performClick()
        assertEquals("大昭寺", AmapNaviPage.getInstance().lastParams.end.name)

        // Reads the book's stay-point sign-ins as a set of event ids, each made of the book title,
        // "#" and the stop's index.
        fun signed() = JsonParser.parseString(RoadBookData.api().getStayPointSign(rbId, "").blockingFirst()).asJsonObject["data"]
            .asJsonArray.map { it.asJsonObject["event_id"].asString }.toSet()
        // Standing at the first stop signs in stop 0.
        waitFor("the start signed in") { signed() == setOf("$BOOK#0") }
        System.setProperty("amap.location.latitude", "29.6531")
        System.setProperty("amap.location.longitude", "91.1318")
        // Moves the position to 大昭寺's coordinates; two seconds on the looper clock let the next
        // location update arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Entering 大昭寺's fence signs in stop 1 as well.
        waitFor("the stop signed in") { signed() == setOf("$BOOK#0", "$BOOK#1") }
    }
}
