/*
 * No-op camera animation callback: both the finish and the cancel events are ignored.
 */
package app.jalvenor.map

import com.amap.api.maps.AMap

class CameraCancelCallback:AMap.CancelableCallback {
    override fun onFinish() {
    }

    override fun onCancel() {
    }
}
