// The views of layout activity_clock_detail as kotlinx.android.synthetic gave them to ClockDetailActivity: each found by its id,
// typed as a platform type (through Views) so that the code may use it as non-null or nullable.
package kotlinx.android.synthetic.main.activity_clock_detail

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps.MapView
import com.nex3z.flowlayout.FlowLayout
import com.jalverex.xiaoyaozj.R
import kotlinx.android.synthetic.Views

/**
 * Each read calls findViewById again and walks the content tree; nothing is cached, so code that
 * touches a view repeatedly can keep it in a local.
 */
val Activity.rbDetailBackIv get() = Views.find<ImageView>(this, R.id.rbDetailBackIv)
/**
 * Not tied to activity_clock_detail: on any Activity this returns the view with this id in its
 * content, or null when there is none or setContentView hasn't run.
 */
val Activity.clockDetailUserHeaderIv get() = Views.find<ImageView>(this, R.id.clockDetailUserHeaderIv)
val Activity.clockDetailUserNameTv get() = Views.find<TextView>(this, R.id.clockDetailUserNameTv)
val Activity.rbDetailShareIv get() = Views.find<ImageView>(this, R.id.rbDetailShareIv)
val Activity.clockDetailTvTitle get() = Views.find<TextView>(this, R.id.clockDetailTvTitle)
val Activity.clockDateTv get() = Views.find<TextView>(this, R.id.clockDateTv)
/**
 * The type argument is checked only by the cast Kotlin inserts after the call, so if the view with
 * this id is not a FlowLayout, the read throws ClassCastException.
 */
val Activity.clockDetailFlow get() = Views.find<FlowLayout>(this, R.id.clockDetailFlow)
val Activity.detailMapDescTv get() = Views.find<TextView>(this, R.id.detailMapDescTv)
val Activity.clockDetailPublishTimeLongTv get() = Views.find<TextView>(this, R.id.clockDetailPublishTimeLongTv)
val Activity.detailMapView get() = Views.find<MapView>(this, R.id.detailMapView)
val Activity.detailLocationTv get() = Views.find<TextView>(this, R.id.detailLocationTv)
val Activity.detailDistanceTv get() = Views.find<TextView>(this, R.id.detailDistanceTv)
val Activity.detailNaviIv get() = Views.find<ImageView>(this, R.id.detailNaviIv)
/**
 * detailCommentRightTv, detailMapDescTv, detailMapView, rbDetailBackIv and rbDetailShareIv are
 * also declared with an Activity receiver in activity_rb_detail2; star-importing both packages
 * makes these names ambiguous.
 */
val Activity.detailCommentRightTv get() = Views.find<TextView>(this, R.id.detailCommentRightTv)
val Activity.detailCommentLl get() = Views.find<LinearLayout>(this, R.id.detailCommentLl)
val Activity.detailCommentHeaderIv get() = Views.find<ImageView>(this, R.id.detailCommentHeaderIv)
/**
 * Typed TextView, so only TextView members are reachable here without a further cast.
 */
val Activity.detailCommentEt get() = Views.find<TextView>(this, R.id.detailCommentEt)
val Activity.clockDetailTvLike get() = Views.find<TextView>(this, R.id.clockDetailTvLike)
val Activity.clockDetailTvFavor get() = Views.find<TextView>(this, R.id.clockDetailTvFavor)
val Activity.clockDetailTvCommentNum get() = Views.find<TextView>(this, R.id.clockDetailTvCommentNum)
