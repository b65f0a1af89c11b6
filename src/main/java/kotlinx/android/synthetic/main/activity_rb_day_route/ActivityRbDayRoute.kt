// The views of layout activity_rb_day_route as kotlinx.android.synthetic gave them to RbDayDetailActivity: each found by its id,
// typed as a platform type (through Views) so that the code may use it as non-null or nullable.
package kotlinx.android.synthetic.main.activity_rb_day_route

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalverex.xiaoyaozj.R
import kotlinx.android.synthetic.Views

/**
 * Identical to the toolbarBackIv of other activity_* packages here; using the name with two such
 * packages star-imported is ambiguous.
 */
val Activity.toolbarBackIv get() = Views.find<ImageView>(this, R.id.toolbarBackIv)
val Activity.toolbarTitleTv get() = Views.find<TextView>(this, R.id.toolbarTitleTv)
/**
 * Every read re-runs findViewById on the activity; keep the result in a local when setting up the
 * list in several steps.
 */
val Activity.dayRouteRv get() = Views.find<RecyclerView>(this, R.id.dayRouteRv)
