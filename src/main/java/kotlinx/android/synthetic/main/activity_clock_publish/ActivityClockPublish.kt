// The views of layout activity_clock_publish as kotlinx.android.synthetic gave them to ClockPublishActivity: each found by its id,
// typed as a platform type (through Views) so that the code may use it as non-null or nullable.
package kotlinx.android.synthetic.main.activity_clock_publish

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nex3z.flowlayout.FlowLayout
import com.jalverex.xiaoyaozj.R
import kotlinx.android.synthetic.Views

/**
 * Looked up on each read through Activity.findViewById; null when the activity's content holds no
 * view with this id.
 */
val Activity.clockDeleteTv get() = Views.find<TextView>(this, R.id.clockDeleteTv)
val Activity.clockPublishTv get() = Views.find<TextView>(this, R.id.clockPublishTv)
/**
 * Typed EditText: if the view with this id is of another class, the read fails with
 * ClassCastException from the cast after the generic call.
 */
val Activity.clockTitleEt get() = Views.find<EditText>(this, R.id.clockTitleEt)
val Activity.clockDescEt get() = Views.find<EditText>(this, R.id.clockDescEt)
val Activity.clockImageRv get() = Views.find<RecyclerView>(this, R.id.clockImageRv)
val Activity.clockFlowPublish get() = Views.find<FlowLayout>(this, R.id.clockFlowPublish)
/**
 * Returns the current view each time, so after setContentView swaps the layout it reflects the new
 * content.
 */
val Activity.clockLocationTv get() = Views.find<TextView>(this, R.id.clockLocationTv)
