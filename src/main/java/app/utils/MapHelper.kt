/*
 * Holds one setup step for the road-book board's AMap; init must run on each new AMap instance,
 * since the listener belongs to that map.
 */
package app.utils

import android.app.Application
import com.amap.api.maps.AMap

/**
 * Prepares the map of the road-book navigation board.
 */
object MapHelper {
    /**
     * The board frames its stops and the chosen target itself: a tap on a stop's marker is taken
     * here, so the map neither opens an info window nor moves the camera to the marker.
     */
    fun init(application: Application, aMap: AMap) {
        aMap.setOnMarkerClickListener { true }
    }
}
