// The views of layout activity_policy as kotlinx.android.synthetic gave them to PolicyActivity: each found by its id,
// typed as a platform type (through Views) so that the code may use it as non-null or nullable.
package kotlinx.android.synthetic.main.activity_policy

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.jalverex.xiaoyaozj.R
import kotlinx.android.synthetic.Views

val Activity.toolbarBackIv get() = Views.find<ImageView>(this, R.id.toolbarBackIv)
val Activity.toolbarTitleTv get() = Views.find<TextView>(this, R.id.toolbarTitleTv)
/**
 * Looked up anew on each read through the activity's content: null if no view there has this id,
 * and ClassCastException if the view with this id isn't a TextView.
 */
val Activity.policyTv get() = Views.find<TextView>(this, R.id.policyTv)
