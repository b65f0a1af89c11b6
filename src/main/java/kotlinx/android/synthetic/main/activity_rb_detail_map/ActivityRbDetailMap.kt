// The views of layout activity_rb_detail_map as kotlinx.android.synthetic gave them to RbDetailMapActivity: each found by its id,
// typed as a platform type (through Views) so that the code may use it as non-null or nullable.
package kotlinx.android.synthetic.main.activity_rb_detail_map

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.MapView
import com.google.android.material.tabs.TabLayout
import com.jalverex.xiaoyaozj.R
import kotlinx.android.synthetic.Views

val Activity.toolbarBackIv get() = Views.find<ImageView>(this, R.id.toolbarBackIv)
val Activity.toolbarTitleTv get() = Views.find<TextView>(this, R.id.toolbarTitleTv)
/**
 * Searched anew on each read; null if the activity's content has no view with this id.
 */
val Activity.rbDetailTabLayout get() = Views.find<TabLayout>(this, R.id.rbDetailTabLayout)
/**
 * A view with this id that isn't a MapView makes the read throw ClassCastException from the cast
 * Kotlin inserts after the call.
 */
val Activity.rbDetailMapView get() = Views.find<MapView>(this, R.id.rbDetailMapView)
