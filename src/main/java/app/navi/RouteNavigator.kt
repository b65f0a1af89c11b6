/*
 * Hands two POIs to AMap's navigation page in driving mode. Either POI may be null, and no
 * callback is passed for the page's events.
 */
package app.navi

import android.content.Context
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType

/**
 * Opens AMap's driving navigation screen from one place to another, with no way points.
 */
class RouteNavigator(private val context: Context, private val from: Poi?, private val to: Poi?) {

    fun launch() {
        AmapNaviPage.getInstance().showRouteActivity(context, AmapNaviParams(from, null, to, AmapNaviType.DRIVER), null)
    }
}
