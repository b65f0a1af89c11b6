/*
 * Runs AMap POI searches and reverse geocoding for one map and forwards marker clicks to an
 * optional listener. The constructor installs the marker click handler and builds a single POI
 * listener that every search reuses. Each search method stores its callback in resultCallback,
 * then builds a new PoiSearch and starts it asynchronously, so a later search redirects any
 * pending results to the newer callback. getScreenBounds turns the visible screen corners into a
 * polygon that searchInBounds can take. reset drops the shared listener, and nothing in the class
 * rebuilds it.
 */
package app.map.controler

import android.graphics.Point

import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import app.utils.BarUtils
import app.utils.Logger
import app.utils.ScreenUtils2

import app.map.AMapUtil

import java.util.ArrayList

class PoiSearchController(
  private val activity: RxAppCompatActivity?,
  private val map: AMap?) {

  /**
   * Replaced on every search call, so these hold only the most recent request.
   */
  private var poiSearch: PoiSearch? = null
  private var query: PoiSearch.Query? = null
  private var poiSearchListener: PoiSearch.OnPoiSearchListener? = null
  private var geocoderSearch: GeocodeSearch? = null

  private var resultCallback: PoiResultCallback? = null
  private var markerListener: MarkerListener? = null

  init {
    // The constructor throws if map is null; returning false does not mark the click as consumed.
    map!!.setOnMarkerClickListener { marker ->
      Logger.instance.logInfo("-----点击" + marker.options.position.latitude +
        " " + marker.options.position.longitude)
      markerListener?.onMarkerSelected(marker)
      false
    }


    poiSearchListener = object : PoiSearch.OnPoiSearchListener {
      override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {
        // Only searchById results arrive here; the keyword and bounds searches report through
        // onPoiSearched.
        resultCallback?.onItemFound(item)
      }

      override fun onPoiSearched(result: PoiResult?, rCode: Int) {

        resultCallback?.onResultFound(result)
        Logger.instance.logStackTrace("----------------")
      }

    }
  }


  fun reset() {
    resultCallback = null
    poiSearch = null
    query = null
    poiSearchListener = null
    geocoderSearch = null
  }

  fun reverseGeocode(point: LatLonPoint?, callback: GeocodeSearch.OnGeocodeSearchListener?) {
    // A fresh GeocodeSearch is built per call; the query searches within 20 meters of the point
    // using AMap coordinates.
    geocoderSearch = GeocodeSearch(activity)
    geocoderSearch?.setOnGeocodeSearchListener(callback)
    //把经纬度传入 RegeocodeQuery 对象
    val query = RegeocodeQuery(point, 20f, GeocodeSearch.AMAP)
    //开始异步查询地址，调用玩这个方法，会回调 OnGeocodeSearchListener 的 onRegeocodeSearched
    geocoderSearch?.getFromLocationAsyn(query)
  }

  fun searchById(poiId: String, callback: PoiResultCallback?) {
    resultCallback = callback
    poiSearch = PoiSearch(activity, null)
    poiSearch?.setOnPoiSearchListener(poiSearchListener)
    poiSearch?.searchPOIIdAsyn(poiId)
  }

  fun searchByKeyword(keyWord: String, poiTypes: String?, cityCode: String?, callback: PoiResultCallback?) {
    resultCallback = callback
    query = PoiSearch.Query(keyWord, poiTypes, cityCode)// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
    query?.pageSize = 8// 设置每页最多返回多少条poi item
    query?.pageNum = 1// 设置查第一页
    // The city code only biases results here; places outside that city can still be returned.
    query?.setCityLimit(false)
    poiSearch = PoiSearch(activity, query)
    poiSearch?.setOnPoiSearchListener(poiSearchListener)
    poiSearch?.searchPOIAsyn()
  }

  fun searchInBounds(boundList: ArrayList<LatLonPoint>, poiType: String, callback: PoiResultCallback?) {
    resultCallback = callback
    // With no keyword or city, only the type filter and the polygon bound set below narrow the
    // results, up to 30 on the first page.
    query = PoiSearch.Query("", poiType, "")// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
    query!!.pageSize = 30 //设置每页最多返回多少条poi item

    poiSearch = PoiSearch(activity, query)
    poiSearch?.setBound(PoiSearch.SearchBound(boundList))//设置周边搜索的范围
    poiSearch?.setOnPoiSearchListener(poiSearchListener)
    poiSearch?.searchPOIAsyn()//异步搜索
  }

  /**
   * Maps screen corners to coordinates, inset 10 px below the status bar and above the nav bar; on
   * a 1080x2340 screen with bars of 60 and 120, y runs from 70 to 2210.
   */
  fun getScreenBounds(): ArrayList<LatLonPoint> {
    val mapWidth = ScreenUtils2.getScreenWidth(activity)
    val mapHeight = ScreenUtils2.getScreenHeight(activity)
    val navBarHeight = BarUtils.getNavBarHeight(activity)
    val statusBarHeight = BarUtils.getStatusBarHeight(activity)

    val latLngLT = map?.getProjection()?.fromScreenLocation(Point(0, statusBarHeight + 10))
    val geoPointLT = AMapUtil.convertToLatLonPoint(latLngLT)

    val latLngLB = map?.getProjection()?.fromScreenLocation(Point(0, mapHeight - navBarHeight - 10))
    val geoPointLB = AMapUtil.convertToLatLonPoint(latLngLB)

    val latLngRT = map?.getProjection()?.fromScreenLocation(Point(mapWidth, statusBarHeight + 10))
    val geoPointRT = AMapUtil.convertToLatLonPoint(latLngRT)

    val latLngRB = map?.getProjection()?.fromScreenLocation(Point(mapWidth, mapHeight - navBarHeight - 10))
    val geoPointRB = AMapUtil.convertToLatLonPoint(latLngRB)

    val boundList = arrayListOf<LatLonPoint>()
    // Corners are added in a ring (left-bottom, left-top, right-top, right-bottom) so the list
    // traces the rectangle's edge in order for SearchBound.
    boundList.add(geoPointLB)
    boundList.add(geoPointLT)
    boundList.add(geoPointRT)
    boundList.add(geoPointRB)
    return boundList
  }

  fun setMarkerListener(l: MarkerListener?) {
    markerListener = l
  }

  interface PoiResultCallback {
    fun onItemFound(item: PoiItem?)
    fun onResultFound(result: PoiResult?)
  }

  interface MarkerListener {
    fun onMarkerSelected(marker: Marker?)
  }

}
