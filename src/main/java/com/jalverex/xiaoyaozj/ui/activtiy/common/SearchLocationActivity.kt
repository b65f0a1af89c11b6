/*
 * Lets the user pick a place on an AMap map and hands it back to the calling screen as an activity
 * result. At start the device location centres the map. After that, every non-blank edit of the
 * search field starts an asynchronous POI keyword search, and its results appear in a popup placed
 * under the field. Tapping a result stores address, adCode and latLonPoint, moves the marker and
 * camera there, and shows the confirm button. Focus changes on the field switch the layout between
 * a search arrangement and a map arrangement. The MapView lifecycle is forwarded from the
 * activity's own callbacks.
 */
package com.jalverex.xiaoyaozj.ui.activtiy.common

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.extend.OnLazyClickListener
import com.jalverex.xiaoyaozj.widget.pop.SearchPopWindow
import app.map.LocationUtil
import app.utils.Logger
import app.utils.ScreenUtils2.dp2px
import app.utils.ScreenUtils2.hideKeyboard
import app.utils.ScreenUtils2.showKeyboard

class SearchLocationActivity : BaseActivity(), OnLazyClickListener {

    /**
     * Set once in onCreate; animateCameraClock uses it without checking, so it has to be set
     * before any location or search result arrives.
     */
    private lateinit var mAMap: AMap
    /**
     * Built on the first non-empty result while no popup is showing, then reused as long as it
     * stays visible.
     */
    private var searchResultPop: SearchPopWindow? = null

    private var query: PoiSearch.Query? = null // 搜索条件
    private var poiSearch: PoiSearch? = null // POI搜索

    /**
     * Set by a location fix or by a tapped search item; confirm reads it only after address is
     * filled, which happens in the same tap handler.
     */
    private lateinit var latLonPoint: LatLonPoint
    private var address = ""
    /**
     * The tapped item's adCode replaces this before confirm can return it, because a result is
     * only set once address is non-empty.
     */
    private var adCode: String? = "110000"

    override fun resLayout(): Int {
        return R.layout.activity_search_location
    }

    override fun init() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)

        // On gaining focus the field moves up to a 12dp top margin and iv_loc is pinned under
        // tv_title. On losing focus both go back, with a 36dp margin and iv_loc pinned to the
        // parent bottom, and the keyboard follows the focus state.
        findViewById<EditText>(R.id.et_search).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    // Called before the margin and constraint changes so the transition records
                    // the starting layout and animates both changes.
                    TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.cl_root))
                    val params =
                        findViewById<EditText>(R.id.et_search).layoutParams as ConstraintLayout.LayoutParams
                    params.topMargin = dp2px(this@SearchLocationActivity, 12F)
                    findViewById<EditText>(R.id.et_search).layoutParams = params
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(findViewById<ConstraintLayout>(R.id.cl_root))
                    constraintSet.connect(
                        R.id.iv_loc,
                        ConstraintSet.TOP,
                        R.id.tv_title,
                        ConstraintSet.BOTTOM
                    )
                    // The old bottom anchor is removed so that iv_loc is held only by its new top
                    // link and not stretched between two anchors.
                    constraintSet.clear(R.id.iv_loc, ConstraintSet.BOTTOM)
                    constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.cl_root))
                    showKeyboard(findViewById<EditText>(R.id.et_search))
                } else {
                    TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.cl_root))
                    val params =
                        findViewById<EditText>(R.id.et_search).layoutParams as ConstraintLayout.LayoutParams
                    params.topMargin = dp2px(this@SearchLocationActivity, 36F)
                    findViewById<EditText>(R.id.et_search).layoutParams = params
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(findViewById<ConstraintLayout>(R.id.cl_root))
                    constraintSet.connect(
                        R.id.iv_loc,
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM
                    )
                    // Mirror of the focused branch: dropping the top link leaves iv_loc anchored
                    // only to the parent bottom.
                    constraintSet.clear(R.id.iv_loc, ConstraintSet.TOP)
                    constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.cl_root))
                    hideKeyboard(findViewById<EditText>(R.id.et_search))
                }
            }

        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Whitespace-only text such as "  " trims to empty, which closes the popup and skips
            // the search; a null Editable still goes on to search.
            override fun afterTextChanged(s: Editable?) {
                if (null != s) {
                    val key = s.trim()
                    if (key.isEmpty()) {
                        searchResultPop?.dismiss()
                        return
                    }
                }
                doSearchQuery()
            }
        })

    }

    override fun logic() {
        location()
    }

    /**
     * Each call builds a new query and a new PoiSearch from the current trimmed text and asks for
     * only the first page of up to 10 items.
     */
    private fun doSearchQuery() {
        val key = findViewById<EditText>(R.id.et_search).text.toString().trim()
        query = PoiSearch.Query(key, "")
        // 通过调整extension实现是否返回POI的扩展信息：ALL 返回；BASE不返回
        query?.extensions = "all"
        query?.pageSize = 10// 设置每页最多返回多少条poiitem
        query?.pageNum = 1// 设置查询页码
        poiSearch = PoiSearch(this, query)

        poiSearch?.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {
                Logger.logInfo("poiItem:---" + poiItem?.title)

            }

            // A null or empty list closes the popup. A popup that is already showing only gets new
            // data. Otherwise a new popup is created and shown.
            override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
                // The result can arrive after the screen has closed, when no popup can be shown.
                if (isFinishing || isDestroyed) {
                    return
                }
                val results = poiResult?.pois
                if (null == results || results.isEmpty()) {
                    searchResultPop?.dismiss()
                    return
                }

                // The popup is refreshed in place while it is visible, so typing does not rebuild
                // it on every result.
                if (null != searchResultPop && searchResultPop!!.isShowing) {
                    searchResultPop?.setData(
                        results,
                        findViewById<EditText>(R.id.et_search).text.toString().trim()
                    )
                    return
                }
                // A new instance replaces any earlier popup that has been dismissed.
                searchResultPop =
                    SearchPopWindow(this@SearchLocationActivity, object : SearchPopWindow.OnItemClickListener {
                        override fun onItemClick(poiItem: PoiItem) {
                            // An item at 0.0/0.0 counts as having no position: the tap is ignored
                            // and the popup stays open.
                            if (poiItem.latLonPoint.latitude == 0.0 && poiItem.latLonPoint.longitude == 0.0) {
                                return
                            }

                            // If provinceName is "X" and cityName is also "X", the result is "X" +
                            // snippet + title, so the province does not appear twice. Otherwise
                            // the province is put in front of the city.
                            address = if (poiItem.cityName.contains(poiItem.provinceName)) {
                                poiItem.cityName + poiItem.snippet + poiItem.title
                            } else {
                                poiItem.provinceName + poiItem.cityName + poiItem.snippet + poiItem.title
                            }
                            adCode = poiItem.adCode
                            latLonPoint = poiItem.latLonPoint
                            // Clearing focus runs the focus listener's else branch, which restores
                            // the map layout and hides the keyboard.
                            findViewById<EditText>(R.id.et_search).clearFocus()
                            searchResultPop?.dismiss()
                            animateCameraClock()
                            findViewById<TextView>(R.id.tv_confirm).visibility = View.VISIBLE
                        }
                    })
                searchResultPop?.setData(
                    results,
                    findViewById<EditText>(R.id.et_search).text.toString().trim()
                )

                // Screen coordinates of the field. With a top of 200 and a height of 120, the
                // popup's y is 200 + 10 + 120 = 330 px; the 10 is in pixels, not dp.
                val editLocation = IntArray(2)
                findViewById<EditText>(R.id.et_search).getLocationOnScreen(editLocation)

                // 弹窗显示在输入框正下方
                searchResultPop?.showAtLocation(
                    findViewById<EditText>(R.id.et_search),
                    Gravity.NO_GRAVITY,
                    editLocation[0],// 取输入框当前的左上角的X坐标
                    editLocation[1] + 10 + findViewById<EditText>(R.id.et_search).height
                )
            }
        })
        // Returns at once; the listener above runs when the search completes.
        poiSearch?.searchPOIAsyn()
    }

    /**
     * A successful fix only centres the map and moves the marker; it leaves address empty, so
     * confirming without picking a search item returns no result. Failure is ignored.
     */
    private fun location() {
        LocationUtil.getInstance().startLocation(this, false, object : LocationUtil.ResultCallback {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(aMapLocation: AMapLocation?) {
                if (!(isFinishing || isDestroyed)) {
                    if (null != aMapLocation) {
                        latLonPoint = LatLonPoint(aMapLocation.latitude, aMapLocation.longitude)
                        animateCameraClock()
                    }
                }
            }

            override fun onFailure() {}
        })
    }

    /**
     * Passes the click to the inherited onClick; handling by view id is in onLazyClick.
     */
    override fun onClick(v: View) {
        super.onClick(v)
    }

    /**
     * A no-op callback that is passed to animateCamera; neither the end nor the cancellation of
     * the animation triggers anything.
     */
    class AnimateCallback : AMap.CancelableCallback {
        override fun onFinish() {

        }

        override fun onCancel() {

        }
    }

    /**
     * The MapView has to receive savedInstanceState here before its map is used; the isInitialized
     * check keeps the first AMap instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MapView>(R.id.searchMap).onCreate(savedInstanceState)
        if (!::mAMap.isInitialized) {
            mAMap = findViewById<MapView>(R.id.searchMap).map
        }
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.searchMap).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.searchMap).onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.searchMap).onSaveInstanceState(outState)
    }

    /**
     * The MapView is destroyed and the popup dismissed before super.onDestroy, so the popup does
     * not outlive the activity window.
     */
    override fun onDestroy() {
        findViewById<MapView>(R.id.searchMap).onDestroy()
        searchResultPop?.dismiss()
        super.onDestroy()
    }

    /**
     * clear() removes the previous marker, so only the latest position is marked; the camera zooms
     * to level 11 on that point.
     */
    private fun animateCameraClock() {
        mAMap.clear()
        mAMap.addMarker(
            MarkerOptions()
                .position(LatLng(latLonPoint.latitude, latLonPoint.longitude))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.clock_position_red))
        )
        mAMap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(latLonPoint.latitude, latLonPoint.longitude), 11F
            ),
            AnimateCallback()
        )
    }

    /**
     * Back always returns RESULT_CANCELED. Confirm returns RESULT_OK with the four extras only
     * when a search item has filled address.
     */
    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                setResult(RESULT_CANCELED)
                finish()
            }
            R.id.tv_confirm -> {
                // An empty address means no search item was chosen, so the screen closes without
                // setting a result.
                if (address.isEmpty()) {
                    finish()
                } else {
                    setResult(RESULT_OK, Intent().apply {
                        putExtra("INTENT_ADD_DES", address)
                        putExtra("INTENT_ADD_CODE", adCode)
                        putExtra("INTENT_LATITUDE", latLonPoint.latitude)
                        putExtra("INTENT_LONGITUDE", latLonPoint.longitude)
                    })
                    finish()
                }
            }
        }
    }
}
