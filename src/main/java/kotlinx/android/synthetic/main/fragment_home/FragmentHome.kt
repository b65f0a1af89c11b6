// The views of layout fragment_home as kotlinx.android.synthetic gave them to app.clock.HomeFragment: each found by its id,
// typed as a platform type (through Views) so that the code may use it as non-null or nullable.
package kotlinx.android.synthetic.main.fragment_home

import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalverex.xiaoyaozj.R
import kotlinx.android.synthetic.Views

/**
 * Each read searches fragment.getView() anew; before onCreateView returns or after onDestroyView,
 * every property here gives null.
 */
val Fragment.tvStartCity get() = Views.find<TextView>(this, R.id.tvStartCity)
val Fragment.homeRunRl get() = Views.find<RelativeLayout>(this, R.id.homeRunRl)
val Fragment.homeConditionDay get() = Views.find<TextView>(this, R.id.homeConditionDay)
val Fragment.homeConditionElse get() = Views.find<TextView>(this, R.id.homeConditionElse)
/**
 * swipeLayout and listActivityRefreshLl are also declared with a Fragment receiver in
 * fragment_clock; star-importing both packages makes these names ambiguous.
 */
val Fragment.swipeLayout get() = Views.find<SwipeRefreshLayout>(this, R.id.swipeLayout)
val Fragment.homeRvRecommendRoad get() = Views.find<RecyclerView>(this, R.id.homeRvRecommendRoad)
val Fragment.listActivityRefreshLl get() = Views.find<LinearLayout>(this, R.id.listActivityRefreshLl)
val Fragment.homeSearchLl get() = Views.find<LinearLayout>(this, R.id.homeSearchLl)
val Fragment.homeScreenCondition get() = Views.find<LinearLayout>(this, R.id.homeScreenCondition)
/**
 * Typed EditText; a view with this id of another class makes the read throw ClassCastException
 * from Kotlin's cast after the call.
 */
val Fragment.homeSearchEt get() = Views.find<EditText>(this, R.id.homeSearchEt)
val Fragment.homeSearchIv get() = Views.find<ImageView>(this, R.id.homeSearchIv)
val Fragment.homeIvRight get() = Views.find<ImageView>(this, R.id.homeIvRight)
/**
 * Searched again on each read, like every property here; keep a local when one handler touches it
 * several times.
 */
val Fragment.homeSearchCancel get() = Views.find<TextView>(this, R.id.homeSearchCancel)
