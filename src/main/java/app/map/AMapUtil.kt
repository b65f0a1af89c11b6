/*
 * Both converters copy latitude and longitude unchanged; a null argument throws
 * NullPointerException at the !!.
 */
package app.map

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint

/**
 * Converts between the map's LatLng and the search services' LatLonPoint.
 */
object AMapUtil {

    fun convertToLatLng(latLonPoint: LatLonPoint?): LatLng {
        return LatLng(latLonPoint!!.latitude, latLonPoint.longitude)
    }

    fun convertToLatLonPoint(latLng: LatLng?): LatLonPoint {
        return LatLonPoint(latLng!!.latitude, latLng.longitude)
    }
}
