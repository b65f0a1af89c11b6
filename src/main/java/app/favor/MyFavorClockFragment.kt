/*
 * Loads the user's favored clocks into a lazily initialised list and fills in each item's distance
 * from the user's position. onLazyLoad builds the distance search, the adapter and the
 * RecyclerView, then calls loadClockFavors. If no tags are held yet, loadClockFavors first calls
 * loadClockTags, which hands the tags to the adapter and calls loadClockFavors again. The favor
 * response fills the adapter and starts startDistanceSearch, which walks the list one item at a
 * time using distanceNumber as its shared cursor.
 */
package app.favor

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.constant.AccountApi
import app.fragment.LazyFragment
import app.network.HttpConfig
import app.network.HttpManager
import app.network.callback.HttpOnNextListener
import app.network.ApiError
import app.utils.ToastUtils
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DistanceResult
import com.amap.api.services.route.DistanceSearch
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.adapter.MyFavorClockAdapter
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.data.clock.ClockTagsBean
import com.jalverex.xiaoyaozj.data.clock.MyFavorClockBean
import com.jalverex.xiaoyaozj.network.service.UserService
import com.jalverex.xiaoyaozj.ui.activtiy.clock.detail.ClockDetailActivity
import com.jalverex.xiaoyaozj.widget.divider.SpaceItemDecoration
import org.jetbrains.anko.internals.AnkoInternals
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class MyFavorClockFragment : LazyFragment() {
    companion object {
        fun create(): MyFavorClockFragment {
            return MyFavorClockFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_my_favor

    /**
     * Null until onLazyLoad creates it; every use goes through a safe call, so a call made before
     * then does nothing.
     */
    private var clockAdapter: MyFavorClockAdapter? = null

    /**
     * Null means the tags are not loaded yet; loadClockFavors takes that as its cue to fetch them
     * before the favors.
     */
    private var clockTags: ClockTagsBean? = null

    private lateinit var distanceSearch: DistanceSearch
    /**
     * Index of the item whose distance is requested next; it only moves forward after a non-empty
     * result.
     */
    private var distanceNumber = 0

    private fun loadClockFavors() {
        if (clockTags == null) {
            loadClockTags()
            return
        }
        val httpManager = HttpManager.getInstance()
        httpManager.setOption(HttpConfig().apply { showLoading = false })
        httpManager.doHttpDeal(requireActivity(), httpManager.createService(UserService::class.java).myClockFavors, object : HttpOnNextListener() {
            override fun onError(code: Int, e: ApiError?) {
                super.onError(code, e)
                ToastUtils.instance.showToast("网络错误，请刷新试试")
            }

            override fun onJsonResponse(json: String) {
                // A non-blank body is parsed as a bare JSON array of MyFavorClockBean, not wrapped
                // in a code/message object; a blank body shows the refresh layout instead.
                if (!json.isBlank()) {
                    val listBean = Gson().fromJson<List<MyFavorClockBean>>(json, object : TypeToken<List<MyFavorClockBean>>() {}.type)
                    clockAdapter?.data?.clear()
                    clockAdapter?.setNewData(listBean)
                    clockAdapter?.loadMoreEnd()
                    // Runs after setNewData, so the distance chain reads the newly loaded list.
                    startDistanceSearch()
                    requireView().findViewById<LinearLayout>(R.id.listActivityRefreshLl).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.listActivityRefreshLl).visibility = View.VISIBLE
                }
            }
        })
    }

    private fun loadClockTags() {
        AccountApi.getClockTags(requireActivity() as RxAppCompatActivity, object : AccountApi.ApiBeanSuccessListener<ClockTagsBean> {
            override fun onSuccess(data: ClockTagsBean) {
                clockTags = data
                // The tags reach the adapter before the favor request is sent; the call below now
                // passes the null check and loads the favors.
                clockAdapter?.setTags(clockTags!!)
                loadClockFavors()
            }

            override fun onError(s: String?) {
                // As when the favors request fails, so the page is not left blank without a word.
                ToastUtils.instance.showToast("网络错误，请刷新试试")
            }
        })
    }

    override fun onLazyLoad() {
        // Created before loadClockFavors runs, so startDistanceSearch, triggered by the response,
        // finds it initialised.
        distanceSearch = DistanceSearch(requireActivity())
        clockAdapter = MyFavorClockAdapter()
        requireView().findViewById<RecyclerView>(R.id.myFavorRv).run {
            layoutManager = LinearLayoutManager(requireActivity())
            addItemDecoration(SpaceItemDecoration(8))
            setHasFixedSize(true)
            adapter = clockAdapter
        }
        loadClockFavors()
        clockAdapter?.setOnItemClickListener { _, _, position ->
            val tid = clockAdapter?.data!![position]?.tid.toString()
            requireActivity().startActivity(
                    AnkoInternals.createIntent(
                            requireActivity(),
                            ClockDetailActivity::class.java,
                            arrayOf("INTENT_ROAD_BOOK_TID" to tid)
                    )
            )
        }
    }

    // Distances are queried one item at a time; each result starts the query for the next item.
    private fun startDistanceSearch() {
        val clockList = clockAdapter?.data
        if (hasDistanceSearch() && clockList != null && clockList.isNotEmpty()) {
            distanceSearch.setDistanceSearchListener(object : DistanceSearch.OnDistanceSearchListener {
                override fun onDistanceSearched(result: DistanceResult?, errorCode: Int) {
                    if (!result?.distanceResults.isNullOrEmpty()) {
                        // A missing first distance counts as 0, which shows as "0.0 km".
                        val distance = result?.distanceResults?.get(0)?.distance ?: 0f
                        // Locale.US keeps a dot as the decimal separator, so the toFloat on the
                        // next line can parse the text.
                        val df = DecimalFormat("##0.00", DecimalFormatSymbols(Locale.US))
                        // Metres become kilometres rounded to two decimals: 12345.6 gives "12.35",
                        // shown as "12.35 km"; 3000 gives "3.00", whose float prints as "3.0 km".
                        val format = df.format(distance / 1000).toFloat()
                        clockList[distanceNumber].clockDistance = format.toString() + " km"
                        clockAdapter?.notifyItemChanged(distanceNumber)
                        // The cursor advances only here, so an empty result stops the chain at the
                        // current item.
                        distanceNumber++
                        if (distanceNumber < clockList.size) {
                            startDistanceSearch()
                        }
                    }
                }
            })
            val points = ArrayList<LatLonPoint>()
            points.add(LatLonPoint(AccessManager.lat, AccessManager.lng))
            val query = DistanceSearch.DistanceQuery()
            query.origins = points
            // Y is passed as latitude and x as longitude, matching the (lat, lng) order of the
            // origin point.
            query.destination = LatLonPoint(clockList[distanceNumber].y, clockList[distanceNumber].x)
            query.type = DistanceSearch.TYPE_DISTANCE
            distanceSearch.calculateRouteDistanceAsyn(query)
        }
    }

    private fun hasDistanceSearch(): Boolean {
        // Guards against startDistanceSearch running before onLazyLoad has created the search
        // object.
        return ::distanceSearch.isInitialized
    }
}
