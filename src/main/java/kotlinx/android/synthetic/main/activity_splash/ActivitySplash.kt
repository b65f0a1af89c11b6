// The views of layout activity_splash as kotlinx.android.synthetic gave them to SplashActivity: each found by its id,
// typed as a platform type (through Views) so that the code may use it as non-null or nullable.
package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import android.widget.TextView
import com.jalverex.xiaoyaozj.R
import kotlinx.android.synthetic.Views

/**
 * Searched on every read; null when the activity's content has no view with this id,
 * ClassCastException when that view isn't a TextView.
 */
val Activity.tvSkip get() = Views.find<TextView>(this, R.id.tvSkip)
