/*
 * Obtains a single high-accuracy position fix from the AMap location client and passes it to a
 * caller's callback. It can also cache the province, city, district and coordinates through
 * SPUtils. One shared instance holds the most recent client and its listener. Each startLocation
 * call builds a new client that replaces them, and the listener releases that client once its
 * single result arrives. getSpecialAdCode separately turns adCodes with certain leading digits
 * into that prefix followed by four zeros.
 */
package app.map

import android.content.Context
import app.utils.SPUtils
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

class LocationUtil private constructor() {

    /**
     * Listener from the latest startLocation call; stopLocation unregisters it from client and
     * then clears it.
     */
    private var locationListener: AMapLocationListener? = null
    private var defaultLocationClientOption: AMapLocationClientOption? = null
    /**
     * Client from the latest startLocation call only; an earlier client still waiting for its fix
     * is not held here, so its own listener destroys it.
     */
    private var client: AMapLocationClient? = null

    /**
     * Built once and shared by every client: high-accuracy mode plus one-shot location, so each
     * client delivers a single result.
     */
    private fun getDefaultLocationClientOption(): AMapLocationClientOption {
        if (defaultLocationClientOption == null) {
            defaultLocationClientOption = AMapLocationClientOption()
            defaultLocationClientOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            defaultLocationClientOption!!.isOnceLocation = true
        }
        return defaultLocationClientOption!!
    }

    /**
     * Each call creates its own client and overwrites client and locationListener. isRefreshLoc
     * only decides whether a successful fix is written to SPUtils; the callback runs either way.
     */
    fun startLocation(context: Context, isRefreshLoc: Boolean, callback: ResultCallback?) {
        val startedClient = AMapLocationClient(context)
        locationListener = AMapLocationListener { amapLocation ->
            if (amapLocation != null) {
                // Only errorCode 0 counts as a usable fix; any other code goes to onFailure and
                // leaves the stored values untouched.
                if (amapLocation.errorCode == 0) {
                    //可在其中解析AMapLocation获取相应内容。
                    val latitude = amapLocation.latitude //获取纬度
                    val longitude = amapLocation.longitude //获取经度
                    val province = amapLocation.province //省信息
                    val city = amapLocation.city //城市信息
                    val district = amapLocation.district //区县信息

                    if (isRefreshLoc) {
                        SPUtils.setObject("PROVINCE_NAME", province)
                        SPUtils.setObject("CITY_NAME", city)
                        SPUtils.setObject("DISTRICT_NAME", district)
                        SPUtils.setObject("LOCATION_LAT", latitude)
                        SPUtils.setObject("LOCATION_LON", longitude)
                    }

                    callback?.onSuccess(amapLocation)
                } else {
                    callback?.onFailure()
                }
            } else {
                callback?.onFailure()
            }
            // Runs after every result, success or failure, so each start gives one callback and
            // then releases its own client, leaving a newer start's client running.
            if (client === startedClient) stopLocation() else startedClient.onDestroy()
        }

        // The option and listener are attached before startLocation so the single result reaches
        // this listener.
        client = startedClient
        client!!.setLocationOption(getDefaultLocationClientOption())
        client!!.setLocationListener(locationListener)
        client!!.startLocation()
    }

    /**
     * Stops and destroys the current client if one was started; the listener field is cleared in
     * every case.
     */
    fun stopLocation() {
        if (client != null) {
            client!!.unRegisterLocationListener(locationListener)
            client!!.stopLocation()
            client!!.onDestroy()
        }
        locationListener = null
    }

    /**
     * onSuccess gets a fix whose errorCode is 0; onFailure covers a null location or a nonzero
     * code and passes no detail on.
     */
    interface ResultCallback {
        fun onSuccess(amapLocation: AMapLocation?)

        fun onFailure()
    }

    private val specialAdCodeArray = arrayOf("11", "12", "31", "50", "81", "82")

    /**
     * Prefixes are checked in array order. For example, "110105" gives "110000" and "440300" is
     * returned unchanged.
     */
    fun getSpecialAdCode(adCode: String): String {
        for (i in specialAdCodeArray.indices) {
            if (adCode.startsWith(specialAdCodeArray[i])) {
                return specialAdCodeArray[i] + "0000"
            }
        }
        return adCode
    }

    companion object {
        /**
         * SYNCHRONIZED lazy lets concurrent first calls to getInstance share one instance.
         */
        private val locationUtil: LocationUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LocationUtil() }
        fun getInstance(): LocationUtil = locationUtil
    }
}
