/*
 * Construct it with a DrivePath and optional endpoints, set the two switches, then call addToMap;
 * zoomToSpan and showRouteInfo work independently of drawing. Drawing and framing return at once
 * when the map is null, while showRouteInfo needs only the context. Route points go from the
 * search LatLonPoint to the map LatLng through AMapUtil. Each step of the path becomes its own
 * polyline, which is what lets the colourful mode give steps different colours.
 */
package app.map

import android.content.Context
import android.graphics.Color
import android.widget.Toast
import app.constant.MapConfig
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.jalverex.xiaoyaozj.R

/**
 * One planned drive route on a map: the path as a line (one colour, or a colour a step), markers at
 * its start, end and through points (and at each step when node icons are on), the map framed on it.
 */
class RouteOverlay(
    private val context: Context?,
    private val aMap: AMap?,
    private val drivePath: DrivePath,
    private val start: LatLonPoint?,
    private val end: LatLonPoint?,
    private val throughPoints: List<LatLonPoint>?
) {
    /**
     * Both switches are read when addToMap runs, so they must be set before it; changing them
     * afterwards does not redraw.
     */
    private var nodeIconVisible = true
    private var colorfulLine = false

    fun setNodeIconVisibility(visible: Boolean) {
        nodeIconVisible = visible
    }

    fun setColorfulLine(colorful: Boolean) {
        colorfulLine = colorful
    }

    fun addToMap() {
        val map = aMap ?: return
        drivePath.steps.forEachIndexed { index, step ->
            val points = step.polyline.map { AMapUtil.convertToLatLng(it) }
            // Colours cycle by step index: with three step colours, step 3 reuses step 0's colour
            // and step 4 reuses step 1's.
            val color = if (colorfulLine) STEP_COLORS[index % STEP_COLORS.size] else LINE_COLOR
            map.addPolyline(PolylineOptions().addAll(points).width(LINE_WIDTH).color(color))
            // A marker goes at each step's first point; a step with an empty polyline still gets a
            // line call but no marker.
            if (nodeIconVisible && points.isNotEmpty()) {
                map.addMarker(MarkerOptions().position(points[0]).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_bar)))
            }
        }
        // Through points, start and end are marked after the steps, each kind with its own icon;
        // null endpoints are left out.
        throughPoints?.forEach {
            map.addMarker(MarkerOptions().position(AMapUtil.convertToLatLng(it)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_bar)))
        }
        start?.let {
            map.addMarker(MarkerOptions().position(AMapUtil.convertToLatLng(it)).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_start)))
        }
        end?.let {
            map.addMarker(MarkerOptions().position(AMapUtil.convertToLatLng(it)).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_end)))
        }
    }

    /** Moves the map so that the whole route, its start and its end are in view. */
    fun zoomToSpan() {
        val map = aMap ?: return
        val points = ArrayList<LatLng>()
        start?.let { points.add(AMapUtil.convertToLatLng(it)) }
        end?.let { points.add(AMapUtil.convertToLatLng(it)) }
        // Through points are not added to the bounds; only start, end and the steps' polyline
        // points set the frame.
        drivePath.steps.forEach { step -> step.polyline.forEach { points.add(AMapUtil.convertToLatLng(it)) } }
        // With no points at all, the camera is left where it is.
        if (points.isEmpty()) return
        val bounds = LatLngBounds.builder()
        points.forEach { bounds.include(it) }
        // MapConfig.BOUNDS_PADDING is the margin kept between the bounds and the map's edges.
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), MapConfig.BOUNDS_PADDING))
    }

    /** Tells the route's length and drive time, e.g. "全程约12.5公里，预计1小时5分钟". */
    fun showRouteInfo() {
        // Integer division: a duration of 3,900 seconds gives 65 minutes, shown as 1小时5分钟, and
        // anything under 60 seconds shows 0分钟.
        val minutes = drivePath.duration / 60
        val time = if (minutes >= 60) "${minutes / 60}小时${minutes % 60}分钟" else "${minutes}分钟"
        // distance is divided by 1000 and printed with one decimal, so 12,500 becomes 12.5.
        val text = "全程约${"%.1f".format(drivePath.distance / 1000)}公里，预计$time"
        // With a null context, nothing is shown.
        context?.let { Toast.makeText(it, text, Toast.LENGTH_SHORT).show() }
    }

    companion object {
        private const val LINE_WIDTH = 18f
        private val LINE_COLOR = Color.parseColor("#0091FF")
        /**
         * The first step colour equals LINE_COLOR, so in colourful mode step 0 looks the same as
         * in plain mode.
         */
        private val STEP_COLORS = intArrayOf(
            Color.parseColor("#0091FF"), Color.parseColor("#00BE88"), Color.parseColor("#FF9F00")
        )
    }
}
