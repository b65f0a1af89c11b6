// The views of layout fragment_rb_detail_map as kotlinx.android.synthetic gave them to RbDetailMapFragment: each found by its id,
// typed as a platform type (through Views) so that the code may use it as non-null or nullable.
package kotlinx.android.synthetic.main.fragment_rb_detail_map

import androidx.fragment.app.Fragment
import com.amap.api.maps.MapView
import com.google.android.material.tabs.TabLayout
import com.jalverex.xiaoyaozj.R
import kotlinx.android.synthetic.Views

/**
 * Tabs are chosen by index through getTabAt(index), which returns null for an index past the last
 * tab.
 */
val Fragment.rbDetailTabLayout get() = Views.find<TabLayout>(this, R.id.rbDetailTabLayout)
/**
 * An AMap MapView; its map property gives the AMap that markers and polylines are drawn on.
 */
val Fragment.rbDetailMapView get() = Views.find<MapView>(this, R.id.rbDetailMapView)
