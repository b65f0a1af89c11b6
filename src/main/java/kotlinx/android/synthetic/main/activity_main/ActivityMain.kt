// The views of layout activity_main as kotlinx.android.synthetic gave them to MainActivity: each found by its id,
// typed as a platform type (through Views) so that the code may use it as non-null or nullable.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalverex.xiaoyaozj.R
import kotlinx.android.synthetic.Views

/**
 * A fresh search of the activity's content on every read; null before setContentView or when
 * nothing has this id.
 */
val Activity.bottomNavigationBar get() = Views.find<BottomNavigationView>(this, R.id.bottomNavigationBar)
val Activity.iv_newBuild get() = Views.find<ImageView>(this, R.id.iv_newBuild)
/**
 * A view with this id that isn't a TextView makes the read throw ClassCastException rather than
 * return null.
 */
val Activity.mainCreateJalveNorTv get() = Views.find<TextView>(this, R.id.mainCreateJalveNorTv)
