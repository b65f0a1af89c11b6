/*
 * Turns a map of per-day route entries into day groups and binds them to a RecyclerView through
 * RouteListAdapter. setDataUi builds one RouteLevel0Bean per map value and attaches that value's
 * RbDetailDataBean entries as its sub-items. It then wires child clicks to either start navigation
 * from the current location or open the POI detail screen. dataList is shared by the builder, the
 * adapter and the click handlers. Calling setDataUi again without clearInfo first appends a second
 * copy of every day.
 */
package app.map.controler

import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.adapter.RouteListAdapter
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.data.eventbus.RunRbEvent
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailDataBean
import com.jalverex.xiaoyaozj.data.route.detail.RouteLevel0Bean
import com.jalverex.xiaoyaozj.ui.activtiy.detail.poi.PoiDetailActivity
import com.jalverex.xiaoyaozj.ui.activtiy.login.LoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import app.map.LocationUtil
import app.navi.RouteNavigator
import org.greenrobot.eventbus.EventBus

class RouterControler(private val activity:BaseActivity?, private val routeMap:Map<String,List<RbDetailDataBean>>?, private val detailScheduleRv:RecyclerView,private val isShowAll:Boolean){

    //规划行程
    private var mRouteListAdapter: RouteListAdapter? = null
    /**
     * Holds the day groups that setDataUi builds and is passed to the adapter as its data; the
     * click handlers read clicked entries from it by adapter position.
     */
    private var dataList= ArrayList<MultiItemEntity>()

    /**
     * Does nothing while the activity is null, finishing or destroyed, and then the adapter stays
     * null. A null routeMap still binds an adapter over the current dataList.
     */
    fun setDataUi(){
        if(activity!=null && !activity.isFinishing && !activity.isDestroyed){
            routeMap?.let {
                var index=0
                for(item in it.values){
                    // index counts the days already added, so without isShowAll only the first
                    // five map values become days: the loop breaks when index reaches 5.
                    if (!isShowAll && index>4){
                        break
                    }
                    val route=RouteLevel0Bean()
                    var startCity=""
                    var endCity=""
                    var distances=0L
                    var times=0L
                    var stayNumber=0
                    // This lambda's index shadows the day counter and is the entry's position
                    // within the day; an empty day keeps blank cities and zero totals.
                    item.forEachIndexed{ index,rb ->
                        if (index==0){
                            startCity = if (rb.type=="stay"){
                                rb.title ?: activity.resources.getString(R.string.unknowLocation)
                            }else{
                                // Non-stay titles are read as "from-to" segments: "A - B" gives
                                // start "A". split never returns an empty list, so the
                                // unknown-location text appears only for a null title.
                                val spStr = rb.title?.split("-")
                                if (spStr.isNullOrEmpty()){
                                    activity.resources.getString(R.string.unknowLocation)
                                }else{
                                    spStr[0].trim()
                                }
                            }
                        }

                        if (index==item.size-1){
                            endCity = if (rb.type=="stay"){
                                rb.title ?: activity.resources.getString(R.string.unknowLocation)
                            }else{
                                val spStr = rb.title?.split("-")
                                if (spStr.isNullOrEmpty()){
                                    activity.resources.getString(R.string.unknowLocation)
                                }else{
                                    // A title with no "-" uses its only segment as the end city,
                                    // so a one-entry day can have the same start and end.
                                    spStr.getOrElse(1) { spStr[0] }.trim()
                                }
                            }
                        }

                        distances+=rb.distance
                        times += rb.drive_time
                        // Stay numbers restart at 1 for each day; a day with two stays among four
                        // entries gets poiNumber 1 and 2 and nodes = 2.
                        if (rb.type=="stay"){
                            stayNumber++
                            rb.poiNumber=stayNumber
                        }
                        route.addSubItem(rb)
                    }
                    // The pre-increment both advances the counter and gives a one-based label, so
                    // the first day is "1".
                    route.dayNumber = (++index).toString()
                    route.startCity = startCity
                    route.endCity = endCity
                    route.distances = distances
                    route.times = times
                    route.nodes = stayNumber
                    dataList.add(route)
                }
            }
            mRouteListAdapter = RouteListAdapter(dataList,activity)
            mRouteListAdapter?.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    val id = view.id
                    if(id== R.id.itemRouteDayNaviIv){
                        LocationUtil.getInstance().startLocation(activity, true, object :
                            LocationUtil.ResultCallback{
                            override fun onSuccess(location: AMapLocation?) {
                                // Navigation needs a non-blank AccessManager.userId; otherwise the
                                // login screen opens instead.
                                if (!AccessManager.userId.isBlank()){
                                    // Relies on the clicked position in dataList holding an
                                    // RbDetailDataBean; a RouteLevel0Bean there would throw
                                    // ClassCastException.
                                    val rb = dataList[position] as RbDetailDataBean
                                    // A null location falls back to coordinates 0.0, 0.0 as the
                                    // start point.
                                    val poiStart = Poi(location?.address, LatLng(location?.latitude ?:0.0,location?.longitude ?:0.0), "")
                                    val poiEnd = Poi(rb.address, LatLng(rb.lat,rb.lng), "")
                                    val navi = RouteNavigator(activity, poiStart,poiEnd)
                                    navi.launch()
                                    // RunRbEvent is posted on the default EventBus right after
                                    // navigation is launched.
                                    EventBus.getDefault().post(RunRbEvent())
                                }else{
                                    activity.startActivity(AnkoInternals.createIntent(activity, LoginActivity::class.java, arrayOf()))
                                }
                            }

                            override fun onFailure() {
                                Toast.makeText(activity,"获取当前位置失败了，请点击重试",Toast.LENGTH_SHORT).show()
                            }

                        })
                    }else if (id == R.id.itemRouteDayPoiTv){
                        // The clicked entry is passed to PoiDetailActivity under the extra key
                        // "INTENT_POI_DETAIL".
                        val rb = dataList[position] as RbDetailDataBean
                        activity.startActivity(AnkoInternals.createIntent(activity,
                            PoiDetailActivity::class.java, arrayOf("INTENT_POI_DETAIL" to rb)))

                    }



                }

            })
            // The adapter is attached last, after its click listener is set.
            detailScheduleRv.layoutManager = LinearLayoutManager(activity)
            detailScheduleRv.setHasFixedSize(true)
            detailScheduleRv.adapter = mRouteListAdapter
        }

    }

    /**
     * Returns null before setDataUi has bound anything, when the activity was unusable, or after
     * clearInfo.
     */
    fun getAdapter(): RouteListAdapter? {
        return mRouteListAdapter
    }

    /**
     * Empties dataList, which the adapter still shares, and drops only this reference to the
     * adapter. The RecyclerView keeps whatever adapter was set on it.
     */
    fun clearInfo(){
        this.dataList.clear()
        this.mRouteListAdapter = null
    }
}
