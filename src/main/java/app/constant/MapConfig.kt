/*
 * Holds map settings shared across the app: an app id, a bounds padding, a type tag, a global
 * polyline list and the list of point-of-interest types with their two icons each.
 */
package app.constant

import com.amap.api.maps.model.Polyline
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.data.route.createrb.PoiTypeItemBean

object MapConfig {

    const val WX_APP_ID = "YOUR_WX_APP_ID"

    /**
     * Global and mutable, so polylines added here are shared by every caller for the life of the
     * process.
     */
    val polylines = ArrayList<Polyline>() //有轨迹线类型数组

    /**
     * Used by PathPlanTool.zoomToSpan as the padding around the fitted camera bounds.
     */
    const val BOUNDS_PADDING = 100

    const val RICH_TYPE = "rich"

    val poiTypeItems =  arrayListOf(
        PoiTypeItemBean(
            "景点",
            R.drawable.icon_poptype_jingdian_select,
            R.drawable.icon_poptype_jingdian
        ),
        PoiTypeItemBean(
            "住宿",
            R.drawable.icon_poptype_zhusu_select,
            R.drawable.icon_poptype_zhusu
        ),
        PoiTypeItemBean(
            "加油站",
            R.drawable.icon_poptype_jiayouzhan_select,
            R.drawable.icon_poptype_jiayouzhan
        )
    )
}
