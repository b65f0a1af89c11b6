/*
 * Checks the road-book editor's map from the user's side. Stops become tagged markers joined by
 * one polyline per leg. Leg distances on the list tab come from the same map library, and keyword
 * search fills a popup list; picking a result moves the camera and expands a bottom sheet. Every
 * test drives real screens against the shared test back end, so waits on the main looper come
 * between an action and its assertions.
 */
package app.map

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.jalvenor.comeBack
import app.jalvenor.card
import app.jalvenor.idle
import app.jalvenor.latestPopup
import app.jalvenor.layOut
import app.jalvenor.map
import app.jalvenor.newRoadBook
import app.jalvenor.roadBooksTab
import app.jalvenor.settle
import app.jalvenor.rowTitled
import app.jalvenor.addStop
import app.jalvenor.savedItems
import app.jalvenor.waitPlanned
import app.jalvenor.startedBy
import app.jalvenor.tab
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.TestBackEnd
import com.jalverex.xiaoyaozj.detail.RoadBookData
import com.jalverex.xiaoyaozj.detail.RoadBookData.Stop
import com.jalverex.xiaoyaozj.shownTexts
import com.jalverex.xiaoyaozj.ui.activtiy.rbcreat.CreateJalveNorActivity
import com.jalverex.xiaoyaozj.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The map, its distances and its place search, in the road-book editor. */
@RunWith(RobolectricTestRunner::class)
class MapTest {
    /**
     * The fixed coordinates are compared for exact equality with marker and polyline positions, so
     * they must match the back end's place data digit for digit.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun backEnd() = TestBackEnd.start()

        // as in the places file
        val palace = LatLng(39.918058, 116.397026)
        val temple = LatLng(39.881913, 116.410829)
        val summerPalace = LatLng(39.999982, 116.275461)
    }

    /**
     * Three stops give two legs: palace→temple and temple→summer palace.
     */
    @Test
    fun mapOfARoadBookOpenedFromTheListShowsItsStopsAndLegs() {
        // The road book is created first and the editor is closed, so the reopening below goes
        // through the list row, not the creation flow.
        val (main, tab) = roadBooksTab()
        tab.newRoadBook("地图上的三站", "故宫", "天坛", "颐和园").finish()
        main.comeBack()
        // The row appears only after the back end answers, hence the wait rather than a direct
        // lookup.
        waitFor("listed") { tab.rowTitled("地图上的三站") != null }

        tab.rowTitled("地图上的三站")!!.performClick()
        val editor = startedBy(main, CreateJalveNorActivity::class.java)
        // Polylines are drawn asynchronously, so their count of two is what signals the map is
        // ready.
        waitFor("legs drawn") { editor.map.polylines.size == 2 }
        // Marker tags mark the first stop "起", the middle stop "1" and the last "终"; comparing as
        // a map ignores marker order.
        assertEquals(mapOf(palace to "起", temple to "1", summerPalace to "终"),
            editor.map.markers.associate { it.position to it.`object` })
        // Each leg is checked only by its end points, in stop order.
        assertEquals(listOf(palace to temple, temple to summerPalace),
            editor.map.polylines.map { it.points.first() to it.points.last() })
    }

    /**
     * Stops are added straight to the data with bare coordinates, so the editor opens a road book
     * that has no place records behind its stops.
     */
    @Test
    fun aStopAddedToARoadBookWhoseStopsCarryNoPlaceRecordCanBeDeletedAgain() {
        RoadBookData.logInAs("13900000071", "地图上的旅人")
        RoadBookData.add("只有坐标", "110108", listOf(Stop("故宫", 1, palace.latitude, palace.longitude),
            Stop("天坛", 1, temple.latitude, temple.longitude)))
        val (main, tab) = roadBooksTab("13900000071")
        tab.rowTitled("只有坐标")!!.performClick()
        val editor = startedBy(main, CreateJalveNorActivity::class.java)
        // Two stops give exactly one leg, which is the cue that loading finished.
        waitFor("the leg drawn") { editor.map.polylines.size == 1 }
        editor.addStop("颐和园")
        // After adding 颐和园 it is the last stop, so the "终" marker is the one just added; deleting
        // it must restore the original two stops.
        editor.map.performMarkerClick(editor.map.markers.first { it.`object` == "终" })
        settle()
        editor.findViewById<View>(R.id.rbCreatePopDelete).performClick()
        idle()
        editor.waitPlanned()
        // The saved items interleave stops and legs as "from-to", so two stops save as three
        // items.
        assertEquals(listOf("故宫", "故宫-天坛", "天坛"), editor.savedItems())
    }

    /**
     * The third tab's card for the second stop shows its distance from the previous stop.
     */
    @Test
    fun aLegIsAsLongAsTheDistanceBetweenItsTwoStops() {
        val (_, tab) = roadBooksTab()
        val editor = tab.newRoadBook("量一量", "故宫", "天坛")
        editor.tab(2)
        // The library gives metres, which are divided by 1000 and printed with two decimals; for
        // example, 4123.4 m becomes "4.12".
        val km = "%.2f".format(AMapUtils.calculateLineDistance(palace, temple) / 1000.0)
        assertEquals("距离上一站:${km}km", shownTexts(editor.card("天坛公园"))[2])
    }

    /**
     * Search results show a name line then an address line per place, so each result adds two
     * texts.
     */
    @Test
    fun keywordSearchListsTheMatchingPlacesAndShowsThePickedOne() {
        val (main, tab) = roadBooksTab()
        // The add button opens a fresh editor, which starts on the map tab.
        tab.requireView().findViewById<View>(R.id.myRbAddIv).performClick()
        val editor = startedBy(main, CreateJalveNorActivity::class.java) // opens on 地图
        val search = editor.findViewById<EditText>(R.id.rbCreateSearchEt)

        search.setText("饭店")
        idle()
        // The result list lives in a popup window, which needs an explicit layout before its texts
        // can be read.
        val results = latestPopup()
        layOut(results.contentView)
        assertEquals(listOf("北京饭店", "北京市东长安街33号", "北京国际饭店", "北京市建国门内大街9号",
            "杭州香格里拉饭店", "浙江省杭州市北山路78号"), shownTexts(results.contentView))

        // a place whose address holds the word is listed under its own name
        search.setText("东长安街")
        idle()
        layOut(results.contentView)
        assertEquals(listOf("天安门广场", "北京市东长安街", "北京饭店", "北京市东长安街33号"), shownTexts(results.contentView))

        // a name that holds the word twice is shown whole
        search.setText("楼")
        idle()
        layOut(results.contentView)
        assertEquals(listOf("楼外楼(孤山路店)", "浙江省杭州市孤山路30号"), shownTexts(results.contentView))

        // A word with no match hides the popup instead of showing an empty list.
        search.setText("月球")
        idle()
        assertFalse(results.isShowing)

        search.setText("北京饭店")
        idle()
        // The popup is looked up again because the no-match step hid the earlier one.
        val list = latestPopup().contentView.findViewById<RecyclerView>(R.id.searchRv)
        layOut(list)
        list.getChildAt(0).findViewById<View>(R.id.searchItemRoot).performClick()
        idle()
        val hotel = LatLng(39.908647, 116.410218)
        // Picking a result leaves a single marker at the place, and the camera centres on it.
        assertEquals(listOf(hotel), editor.map.markers.map { it.position })
        assertEquals(hotel, editor.map.cameraPosition.target)

        // Tapping that marker expands the bottom sheet with the place's name, district, contact
        // line and opening hours.
        editor.map.performMarkerClick(editor.map.markers[0])
        settle()
        val sheet = editor.findViewById<View>(R.id.rbCreateBottomSheet)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).state)
        assertEquals(listOf("北京饭店", "北京市东城区", "暂无联系方式", "24小时"), shownTexts(sheet))
    }
}
