/*
 * Exercises the editor's 地图 tab through the EditorSteps helpers. The first test picks the 住宿 type,
 * checks the hotel markers, and checks that a marker tapped twice becomes a stop. The second
 * builds a two-stop road book, then inserts, deletes and replaces stops through the bottom sheet
 * that a tapped stop marker expands. Stop markers are told apart by their object tag (起 for the
 * first, 终 for the last, "1" for the middle one here), and search markers have a null tag.
 * addStopAfterEdited is the one-tap form of addStop, used while a stop is being edited.
 */
package app.jalvenor

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.model.LatLng
import com.bumptech.glide.request.Request
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.TestBackEnd
import com.jalverex.xiaoyaozj.shownTexts
import com.jalverex.xiaoyaozj.ui.activtiy.rbcreat.CreateJalveNorActivity
import com.jalverex.xiaoyaozj.waitFor
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The editor's 地图 tab: places by type in view, and a tapped stop edited, deleted or followed by a new one. */
@RunWith(RobolectricTestRunner::class)
class MapTabTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backEnd() = TestBackEnd.start()
    }

    @Test
    fun typeSearchMarksThePlacesOfThatTypeInViewAndOneTappedTwiceBecomesAStop() {
        val (main, tab) = roadBooksTab()
        tab.requireView().findViewById<View>(R.id.myRbAddIv).performClick()
        val editor = startedBy(main, CreateJalveNorActivity::class.java)

        editor.findViewById<View>(R.id.rbCreatePoiTypeIv).performClick()
        val types = latestPopup().contentView.findViewById<RecyclerView>(R.id.poiTypeRv)
        layOut(types)
        assertEquals(listOf("景点", "住宿", "加油站"), shownTexts(types))
        // The second type row, 住宿.
        types.getChildAt(1).performClick() // 住宿
        idle()
        // the hotels of the places file within the screen around Tiananmen
        val hotels = listOf(LatLng(39.908647, 116.410218), LatLng(39.907, 116.429), LatLng(39.967, 116.323))
        // Markers are compared in order, so a missing, extra or reordered marker fails.
        assertEquals(hotels, editor.map.markers.map { it.position })

        // The second hotel, tapped twice, becomes the only stop.
        val hotel = editor.map.markers[1]
        editor.map.performMarkerClick(hotel)
        editor.map.performMarkerClick(hotel)
        idle()
        val stops = editor.findViewById<RecyclerView>(R.id.rbCreateImageRv)
        layOut(stops)
        assertEquals(listOf("北京国际饭店"), shownTexts(stops))
    }

    @Test
    fun aTappedStopCanGetAStopAfterItOrBeDeleted() {
        val (_, tab) = roadBooksTab()
        val editor = tab.newRoadBook("插入和删除", "故宫", "天坛")
        // The sheet that a tapped stop marker expands; its state is read after settle lets the
        // animation end.
        val sheet = BottomSheetBehavior.from(editor.findViewById<View>(R.id.rbCreateBottomSheet))

        editor.map.performMarkerClick(editor.map.markers.first { it.`object` == "起" })
        settle()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)
        assertEquals("故宫博物院", shownTexts(editor.findViewById(R.id.rbCreateBottomSheet))[0])
        // with no photo, the stop's default picture, not the cover window's add-photo one
        val cover = editor.findViewById<ImageView>(R.id.rbCreatePopCover)
        // Waits for Glide's request on the cover to stop running, so that the drawable checked is
        // the final one.
        waitFor("the photo load ended") { (cover.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as Request).isRunning.not() }
        assertEquals(R.drawable.rb_create_default_img, shadowOf(cover.drawable).createdFromResId)
        // while 故宫 is being edited, a place found and tapped goes right after it
        editor.addStopAfterEdited("颐和园")
        // 颐和园 goes right after 故宫 and the route is replanned through it, giving two legs.
        assertEquals(listOf("故宫博物院", "故宫博物院-颐和园", "颐和园", "颐和园-天坛公园", "天坛公园"), editor.savedItems())

        // The marker tagged "1", which here is the middle stop 颐和园; last() is used in case several
        // markers carry the tag.
        editor.map.performMarkerClick(editor.map.markers.last { it.`object` == "1" })
        settle()
        assertEquals("颐和园", shownTexts(editor.findViewById(R.id.rbCreateBottomSheet))[0])
        // Deleting the middle stop leaves one leg, from 故宫 to 天坛, so one polyline remains.
        editor.findViewById<View>(R.id.rbCreatePopDelete).performClick()
        idle()
        editor.waitPlanned()
        assertEquals(listOf("故宫博物院", "故宫博物院-天坛公园", "天坛公园"), editor.savedItems())
        assertEquals(1, editor.map.polylines.size)

        // a place found now takes the place of 颐和园's search marker, redrawn with the route
        editor.findViewById<android.widget.EditText>(R.id.rbCreateSearchEt).setText("北京饭店")
        idle()
        latestPopup().contentView.findViewById<RecyclerView>(R.id.searchRv).let { layOut(it); it.getChildAt(0) }
            .findViewById<View>(R.id.searchItemRoot).performClick()
        idle()
        // Only one untagged marker is left: the new search result took the place of 颐和园's marker
        // rather than joining it.
        assertEquals(listOf(LatLng(39.908647, 116.410218)), editor.map.markers.filter { it.`object` == null }.map { it.position })

        // down to one stop, then none: each deletion is saved
        for ((stop, left) in listOf("终" to listOf("故宫博物院"), "起" to listOf())) {
            // Deletes 终 and then 起, checking the saved items after each; waitPlanned with one stop
            // or none waits only for the save.
            editor.map.performMarkerClick(editor.map.markers.last { it.`object` == stop })
            settle()
            editor.findViewById<View>(R.id.rbCreatePopDelete).performClick()
            idle()
            editor.waitPlanned()
            assertEquals(left, editor.savedItems())
        }
    }
}

/** Types [keyword], picks the first place found and taps its marker once, as after tapping a stop. */
fun CreateJalveNorActivity.addStopAfterEdited(keyword: String) {
    findViewById<android.widget.EditText>(R.id.rbCreateSearchEt).setText(keyword)
    idle()
    val results = latestPopup().contentView.findViewById<RecyclerView>(R.id.searchRv)
    layOut(results)
    results.getChildAt(0).findViewById<View>(R.id.searchItemRoot).performClick()
    idle()
    // One tap only: while a stop is being edited, that tap adds the place after it.
    map.performMarkerClick(map.markers.last())
    idle()
    waitPlanned()
}
