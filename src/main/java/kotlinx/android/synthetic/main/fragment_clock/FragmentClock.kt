// The views of layout fragment_clock as kotlinx.android.synthetic gave them to ClockFragment: each found by its id,
// typed as a platform type (through Views) so that the code may use it as non-null or nullable.
package kotlinx.android.synthetic.main.fragment_clock

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalverex.xiaoyaozj.R
import kotlinx.android.synthetic.Views

/**
 * Goes through fragment.getView(), so before onCreateView returns or after onDestroyView every
 * property here yields null instead of throwing.
 */
val Fragment.swipeLayout get() = Views.find<SwipeRefreshLayout>(this, R.id.swipeLayout)
val Fragment.homeTvLocation get() = Views.find<TextView>(this, R.id.homeTvLocation)
/**
 * Each read searches the fragment's view again.
 */
val Fragment.clockRvRecommendRoad get() = Views.find<RecyclerView>(this, R.id.clockRvRecommendRoad)
val Fragment.homeTvRecommend get() = Views.find<TextView>(this, R.id.homeTvRecommend)
val Fragment.homeTvRoadTime get() = Views.find<TextView>(this, R.id.homeTvRoadTime)
val Fragment.clockRightIv get() = Views.find<ImageView>(this, R.id.clockRightIv)
/**
 * Typed plain View, so only View members are available without a cast; homeRoadTimeV below
 * likewise.
 */
val Fragment.homeRecommendV get() = Views.find<View>(this, R.id.homeRecommendV)
val Fragment.homeRoadTimeV get() = Views.find<View>(this, R.id.homeRoadTimeV)
/**
 * swipeLayout and listActivityRefreshLl are also declared for Fragment in fragment_home;
 * star-importing both packages makes these names ambiguous.
 */
val Fragment.listActivityRefreshLl get() = Views.find<LinearLayout>(this, R.id.listActivityRefreshLl)
