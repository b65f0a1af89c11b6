// The views of layout activity_rb_detail2 as kotlinx.android.synthetic gave them to RbDetailActivity2: each found by its id,
// typed as a platform type (through Views) so that the code may use it as non-null or nullable.
package kotlinx.android.synthetic.main.activity_rb_detail2

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.MapView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.jalverex.xiaoyaozj.R
import kotlinx.android.synthetic.Views

/**
 * Each property re-runs Activity.findViewById on every read and keeps nothing, so repeated use
 * within one method searches the content tree each time.
 */
val Activity.appBar get() = Views.find<AppBarLayout>(this, R.id.appBar)
val Activity.tlyDetail get() = Views.find<TabLayout>(this, R.id.tlyDetail)
val Activity.nesDetail get() = Views.find<NestedScrollView>(this, R.id.nesDetail)
val Activity.detailTopIv get() = Views.find<ImageView>(this, R.id.detailTopIv)
val Activity.rbDetailBackIv get() = Views.find<ImageView>(this, R.id.rbDetailBackIv)
val Activity.rbDetailTitleTv get() = Views.find<TextView>(this, R.id.rbDetailTitleTv)
val Activity.detailIsRunTv get() = Views.find<TextView>(this, R.id.detailIsRunTv)
val Activity.rbTimeAndDistanceTv get() = Views.find<TextView>(this, R.id.rbTimeAndDistanceTv)
val Activity.rbDetailLookNumTv get() = Views.find<TextView>(this, R.id.rbDetailLookNumTv)
val Activity.rbDetailLikeTv get() = Views.find<TextView>(this, R.id.rbDetailLikeTv)
/**
 * Comes back as the MapView found, or null before setContentView; the type argument is enforced
 * only by Kotlin's cast after the call.
 */
val Activity.detailMapView get() = Views.find<MapView>(this, R.id.detailMapView)
/**
 * Typed plain View, so only View members are reachable without a cast.
 */
val Activity.vMap get() = Views.find<View>(this, R.id.vMap)
val Activity.detailMapDescTv get() = Views.find<TextView>(this, R.id.detailMapDescTv)
val Activity.detailScheduleLeftTv get() = Views.find<TextView>(this, R.id.detailScheduleLeftTv)
val Activity.detailScheduleRightTv get() = Views.find<TextView>(this, R.id.detailScheduleRightTv)
val Activity.detailScheduleRv get() = Views.find<RecyclerView>(this, R.id.detailScheduleRv)
val Activity.detailCommentTipTv get() = Views.find<TextView>(this, R.id.detailCommentTipTv)
val Activity.detailCommentRightTv get() = Views.find<TextView>(this, R.id.detailCommentRightTv)
val Activity.detailCommentLl get() = Views.find<LinearLayout>(this, R.id.detailCommentLl)
/**
 * Typed LinearLayout like detailCommentLl; a view with this id of another class makes the read
 * throw ClassCastException.
 */
val Activity.rbDetailComment get() = Views.find<LinearLayout>(this, R.id.rbDetailComment)
val Activity.detailCommentHeaderIv get() = Views.find<ImageView>(this, R.id.detailCommentHeaderIv)
/**
 * Typed TextView, so any view with this id that is a TextView or a subclass of it passes the cast.
 */
val Activity.detailCommentEt get() = Views.find<TextView>(this, R.id.detailCommentEt)
val Activity.rbDetailFavorIv get() = Views.find<ImageView>(this, R.id.rbDetailFavorIv)
val Activity.rbDetailShareIv get() = Views.find<ImageView>(this, R.id.rbDetailShareIv)
