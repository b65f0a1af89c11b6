/*
 * Wraps an AMap GeoFenceClient so callers can add circular fences and receive fence events through
 * callbacks. The constructor sets up everything: it sets the trigger action, reports fence
 * creation success or failure, and routes fence events to onStateChange through a
 * runtime-registered broadcast receiver. Callers then add fences with addGeoFence and call
 * onDestroy once at the end to remove the fences and unregister the receiver.
 */
package com.jalverex.xiaoyaozj.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

import com.amap.api.fence.GeoFence
import com.amap.api.fence.GeoFenceClient
import com.amap.api.fence.GeoFenceListener
import com.amap.api.location.DPoint

/**
 * 高德围栏工具类
 */
class GeoFenceClientUtil(
    private val context: Context,
    private val onStateChange: (context: Context?, intent: Intent) -> Unit,
    activateAction: Int = GeoFenceClient.GEOFENCE_IN,
    private val onGeoFenceCreateSucc: () -> Unit = {},
    private val onGeoFenceCreateFail: () -> Unit = {}
) {
    companion object {
        const val fenceIdNaviTarget = "FENCE_ID_RBSHOW_NAVI_TARGET"

        var broadcastAction = "com.location.apis.geofencedemo.broadcast"
            private set
    }

    private val mGeoFenceReceiver: BroadcastReceiver
    var mGeoFenceClient: GeoFenceClient

    init {
        mGeoFenceReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                // The filter also lets connectivity-change broadcasts reach this receiver, but
                // they are dropped here, so onStateChange only ever sees fence broadcasts.
                if (intent.action.equals(broadcastAction)) {
                    onStateChange(context, intent)
                }
            }
        }

        val client = GeoFenceClient(context)
        client.activateAction = activateAction
        client.geoFenceListener = object : GeoFenceListener {
            override fun onGeoFenceCreateFinished(geoFenceList: List<GeoFence>?, errorCode: Int, customID: String?) {
                // The returned fence list is ignored, and any error code other than
                // ADDGEOFENCE_SUCCESS goes to the failure callback.
                if (errorCode == GeoFence.ADDGEOFENCE_SUCCESS) onGeoFenceCreateSucc() else onGeoFenceCreateFail()
            }
        }
        // The client delivers fence events as broadcasts with broadcastAction, so the receiver
        // registered below must listen for this same action.
        client.createPendingIntent(broadcastAction);
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.addAction(broadcastAction)
        context.registerReceiver(mGeoFenceReceiver, filter)
        mGeoFenceClient = client
    }

    fun removeGeoFence() {
        mGeoFenceClient.removeGeoFence()
    }

    /** Removes the fences and stops the receiver; the utility is not used after this. */
    fun onDestroy() {
        mGeoFenceClient.removeGeoFence()
        // Android throws on unregistering a receiver that is no longer registered, so this method
        // must run only once per instance.
        context.unregisterReceiver(mGeoFenceReceiver)
    }

    fun addGeoFence(point: DPoint, radius: Float, customId: String) {
        mGeoFenceClient.addGeoFence(point, radius, customId)
    }
}
