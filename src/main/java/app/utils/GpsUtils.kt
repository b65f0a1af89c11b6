/*
 * Reports whether the GPS provider is on; a null context or a missing location service gives
 * false.
 */
package app.utils

import android.content.Context
import android.location.LocationManager

object GpsUtils {
    fun isGpsEnabled(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }
}
