// The views of layout activity_my_comment as kotlinx.android.synthetic gave them to MyCommetsActivity: each found by its id,
// typed as a platform type (through Views) so that the code may use it as non-null or nullable.
package kotlinx.android.synthetic.main.activity_my_comment

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalverex.xiaoyaozj.R
import kotlinx.android.synthetic.Views

/**
 * Same name, receiver and id as in other layout packages here, so the result doesn't depend on
 * which is imported, but importing two makes the name ambiguous.
 */
val Activity.toolbarBackIv get() = Views.find<ImageView>(this, R.id.toolbarBackIv)
val Activity.toolbarTitleTv get() = Views.find<TextView>(this, R.id.toolbarTitleTv)
val Activity.swipeLayout get() = Views.find<SwipeRefreshLayout>(this, R.id.swipeLayout)
/**
 * Not tied to activity_my_comment: on any Activity it returns the RecyclerView with this id, or
 * null; homeRvRecommendRoad has a Fragment-receiver twin in fragment_home.
 */
val Activity.homeRvRecommendRoad get() = Views.find<RecyclerView>(this, R.id.homeRvRecommendRoad)
val Activity.listActivityRefreshLl get() = Views.find<LinearLayout>(this, R.id.listActivityRefreshLl)
