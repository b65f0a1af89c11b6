/*
 * Lets the user build a route of stay points on an AMap map, and loads an existing route's "stay"
 * entries when the host activity supplies an id. routePoints is the ordered list of chosen stops.
 * The drag list adapter is built on it, and marker taps and bottom-sheet buttons add, insert or
 * remove entries. Every change ends in startRoute, which redraws the path and refreshes the list.
 * Search results are kept in a POI list and a marker list, and a tapped marker is matched to its
 * POI by exact coordinates. Tapping a route marker enters an edit state, during which tapping a
 * search marker inserts that POI right after the selected stop.
 */
package app.jalvenor.map

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.callback.HttpOnNextListener
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.adapter.jalvenor.ItemDragAdapter
import com.jalverex.xiaoyaozj.data.route.createrb.PoiTypeItemBean
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailBean
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailDataBean
import com.jalverex.xiaoyaozj.network.service.JalveNorService
import com.jalverex.xiaoyaozj.ui.activtiy.rbcreat.CreateJalveNorActivity
import com.jalverex.xiaoyaozj.widget.animator.CustomAnimatorUtils
import com.jalverex.xiaoyaozj.widget.pop.PoiTypePopWindow
import com.jalverex.xiaoyaozj.widget.pop.SearchPopWindow
import com.jalverex.xiaoyaozj.widget.recyclerview.divider.RecyclerSpace
import app.constant.MapConfig
import app.map.controler.PoiSearchController
import app.map.controler.RoutePathPlanner
import app.network.ApiError
import com.jalverex.xiaoyaozj.extend.AppHolder
import com.jalverex.xiaoyaozj.extend.lazyClick
import com.jalverex.xiaoyaozj.extend.OnLazyClickListener
import app.fragment.LazyFragment
import kotlinx.android.synthetic.main.fragment_create_road_book_map.*
import app.map.LocationUtil
import app.map.RbUtils
import app.network.HttpConfig
import app.network.HttpManager
import app.utils.ImageLoader
import app.utils.Logger
import app.utils.ScreenUtils2
import app.utils.ToastUtils

/**
 * @Describe 创建路书点位坐标
 */

class RbCreateMapFragment : LazyFragment(), OnLazyClickListener {

   /**
    * Map taken from rbCreateMapView in onViewCreated; every map call goes through the safe-call
    * operator.
    */
   private var mAMap:AMap?=null
   /**
    * Controls the bottom sheet that shows a tapped point's details; it starts hidden and only the
    * two setBottomPoiInfo overloads expand it.
    */
   private lateinit var behavior:BottomSheetBehavior<View>
   private lateinit var mAdapter: ItemDragAdapter
   /**
    * Keyword result dropdown, created on the first non-empty result and then refreshed in place
    * while it is still showing.
    */
   private var searchResultPop:SearchPopWindow ?=null
    private var mPoiTypePopWindow:PoiTypePopWindow ?=null
   private lateinit var mPoiControler:PoiSearchController
   /**
    * Assigned only inside startRoute, which builds a new planner on each call, so onDestroyView
    * checks isInitialized before resetting it.
    */
   private lateinit var mPathPlanControler:RoutePathPlanner

   private var startMarker:Marker?=null
   /**
    * Route marker selected for editing; it is set together with clickMarkerPosition, and
    * resetClickMarkerState clears both.
    */
   private var clickMarker: Marker? = null
   /**
    * Last bitmap rendered for an edited marker's icon, held so that onDestroyView can recycle it.
    */
   private var btMarker: Bitmap?=null

   private var rbActivity:CreateJalveNorActivity?=null
   //点击的marker在当前列表中的位置
   private var clickMarkerPosition=-1//默认为-1
   //这里维护四个集合：点位类型、附近可选点的点位信息、附近可选点的marker、路线中已选的点位
   private val poiTypeBeanList=ArrayList<PoiTypeItemBean>()//标注点的选择类型列表
   /**
    * POIs from the latest keyword pick or screen search; a tapped marker is mapped back to its POI
    * by comparing coordinates.
    */
   private val allSearchPoiItemList=ArrayList<PoiItem>()
   /**
    * Markers drawn for those search results; clearScreenMarker destroys them and empties both
    * lists, and startRoute swaps in re-added copies after a map clear.
    */
   private val allSearchMarkerList=ArrayList<Marker>()
   /**
    * Ordered stay points of the route; this list is handed to the drag adapter, and its order is
    * the order passed to the path planner.
    */
   private val routePoints=ArrayList<RbDetailDataBean>()

    companion object{
        fun newInstance():RbCreateMapFragment{
            return RbCreateMapFragment()
        }
    }

    /**
     * Position where the current drag began, or -1 when no drag is in progress; it is compared
     * with the drop position so that a drag that did not move the item is ignored.
     */
    private var itemDragStart=-1
    override fun getLayoutId(): Int {
        return R.layout.fragment_create_road_book_map
    }

    /**
     * Wires up the map, the draggable stop list, the click handlers, the bottom sheet and the
     * search field, then loads an existing route if the activity has an id. The map view's
     * onCreate must run before rbCreateMapView.map is read, and mPoiControler must exist before
     * controlMapLogic registers its marker listener.
     */
    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rbCreateMapView.onCreate(savedInstanceState)
        rbActivity=requireActivity() as CreateJalveNorActivity

        mAMap=rbCreateMapView.map
        mPoiControler=PoiSearchController(rbActivity,mAMap)
        mAdapter= ItemDragAdapter(routePoints)
        rbCreateImageRv.layoutManager= LinearLayoutManager(requireActivity())
        rbCreateImageRv.addItemDecoration(RecyclerSpace(1))
       // The drag callback wraps the adapter, and the touch helper is attached to the list and
       // enabled on the adapter, so dragging reorders the items.
       val callback = ItemDragAndSwipeCallback(mAdapter)
       val touchHelper = ItemTouchHelper(callback)
       touchHelper.attachToRecyclerView(rbCreateImageRv)
       mAdapter.enableDragItem(touchHelper)
       mAdapter.setOnItemDragListener(onItemDragListener)
       rbCreateImageRv.adapter=mAdapter

        rbCreateSearchLl.setOnClickListener(this)
        rbCreatePopPullIv.setOnClickListener(this)
        rbCreatePopDelete.setOnClickListener(this)
        rbCreateBoxIv.setOnClickListener(this)
        rbCreatePoiTypeIv.setOnClickListener(this)
        setBottomSheetLogic()
        controlMapLogic()


        // Any edit first hides the bottom sheet; after the edit, blank text dismisses the result
        // dropdown and any other text runs a new keyword search.
        rbCreateSearchEt.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
              behavior.state=BottomSheetBehavior.STATE_HIDDEN
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                    if (s!=null&&s.trim().isEmpty()){//将查询到的pop隐藏
                        searchResultPop?.dismiss()
                    }else{
                        doSearchQuery()
                    }
            }
        })

        // Point types are reset to the MapConfig defaults each time the view is created; the type
        // popup later replaces this list with the user's choices.
        poiTypeBeanList.clear()
        poiTypeBeanList.addAll(MapConfig.poiTypeItems)

       val jalveNorId = rbActivity?.getJalveNorId()//路书的id
        // A null or empty id skips loading, so a new route starts with an empty list.
        if (!jalveNorId.isNullOrEmpty()){
            getRbDetail(jalveNorId)
        }


    }

    //根据路书id 请求路书列表接口，
    private fun getRbDetail(rbid:String ){

        // The network is used only when the activity holds no detail yet; a fetched result is
        // stored back into the activity, so a later call reuses it without a request.
        if (rbActivity?.getResultData()==null){
            HttpManager.getInstance().apply {
                val httpConfig = HttpConfig()
                //开启缓存请求
                httpConfig.setShowLoading(true)
                setOption(httpConfig)
                val client = createService(JalveNorService::class.java)
                doHttpDeal(requireActivity(),client.getJalveNorList(rbid), object : HttpOnNextListener() {
                    override fun onJsonResponse(json: String) {
                        val bean =  AppHolder.getGson().fromJson(json, RbDetailBean::class.java)
                        // Only the first entry of the response is used; null or empty data leaves
                        // the map and the route unchanged.
                        if (bean.data!=null&&!bean.data!!.isEmpty()){
                            rbActivity?.setResultData(bean.data!![0])
                            dealNetRbDataLogic(bean.data!![0])
                        }
                    }

                    override fun onError(errorCode: Int, error: ApiError?) {
                        super.onError(errorCode, error)
                    }
                })
            }
        }else{
            dealNetRbDataLogic(rbActivity?.getResultData()!!)
            Logger.logInfo("RbCreateMapFragment11111111")
        }

    }

    /**
     * Rebuilds the route from a detail record. The map is cleared, the JSON string in rbBean.data
     * is parsed with DetailListType, and only entries whose type is "stay" become routePoints. For
     * example, two "stay" entries and one of another type keep just the two stays, in their
     * original order. If there are no stays, the route becomes empty. If rbBean.data is null, the
     * map is still cleared but routePoints is left as it was.
     */
    private  fun dealNetRbDataLogic(rbBean:RbDetailBean.DataBeanX){
        mAMap?.clear()
        rbBean.data?.let {
            val type = DetailListType().getType()
            val gson = Gson()
            val list= gson.fromJson<List<RbDetailDataBean>>(it, type)
            //进行一波分类集合，将type相同的集合分开
            val groupList = list.groupBy { detailBean -> detailBean.type }
            val stayList = groupList["stay"]
            routePoints.clear()
            if (stayList != null) {
                routePoints.addAll(stayList)
            }
            // isZoomPan is passed as true only here, when a loaded route is first drawn.
            startRoute(isZoomPan = true)
        }
    }

    /**
     * Reorders the route after a drag: the start callback records the source position and the end
     * callback compares it with the drop position.
     */
    private  val onItemDragListener=object :OnItemDragListener{
        override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {
            Log.d("CreateJalveNorActivity", "move from: ${source?.adapterPosition} to: ${target?.adapterPosition}")
        }

        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            Log.d("CreateJalveNorActivity", "onItemDragStart: $pos")
            itemDragStart=pos
        }

        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            Log.d("CreateJalveNorActivity", "onItemDragEnd: $pos")
            //排除未移动的情况，
            if (pos!=-1&&pos!=itemDragStart){
              //按拖动后的顺序更新点位，重新绘制路线
                val data = mAdapter.getData()
                // Copies the adapter's order back into routePoints index by index. For example,
                // moving item 0 to 2 in [A, B, C] gives [B, C, A], and startRoute then clears the
                // map and redraws the path in that order.
                data.forEachIndexed { index, any ->
                    routePoints[index]= any
                }
                startRoute(isResetMarker = true)
            }
            itemDragStart=-1
        }
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.rbCreateSearchLl -> {
                val childLayoutParams = rbCreateSearchLl.layoutParams as ConstraintLayout.LayoutParams
                // The bar counts as already expanded once it is wider than 100 dp, so a second tap
                // does nothing.
                if (childLayoutParams.width > ScreenUtils2.dp2px(requireContext(), 100f)) {
                    return
                }
                // Widens the bar from 32 to 60% of the screen width over 300 ms, with the target
                // converted to dp. For example, a 1080 px screen at density 3 gives 648 px, or 216
                // dp.
                CustomAnimatorUtils.setChangeWidthAnim(
                    rbCreateSearchLl,
                    32f,
                    ScreenUtils2.px2dp(
                        requireActivity(),
                        (ScreenUtils2.getScreenWidth(requireActivity()) * 0.6).toFloat()
                    ),
                    300
                )
                //设置焦点
                rbCreateSearchEt.requestFocus()
            }
            // The pull handle ends edit mode: it restores the selected marker's icon and hides the
            // sheet.
            R.id.rbCreatePopPullIv -> exitEditChangeMarkerIcon()
            R.id.rbCreateBoxIv -> {
                // Toggles the stop list. A visible list is folded and shows the fold icon, a
                // hidden one is expanded; both are animated over 300 ms with 90 dp passed as the
                // size.
                if (rbCreateImageRv.visibility == View.VISIBLE) {
                    rbCreateBoxIv.setImageResource(R.drawable.rb_create_box_fold)
                    CustomAnimatorUtils.scaleXToSmall(rbCreateImageRv, 300, ScreenUtils2.dp2px(requireActivity(),90f))
                } else {
                    rbCreateBoxIv.setImageResource(R.drawable.rb_create_box_expand)
                    CustomAnimatorUtils.scaleXToExpand(rbCreateImageRv, 300, ScreenUtils2.dp2px(requireActivity(),90f))
                }
            }
            R.id.rbCreatePoiTypeIv -> {//选择点位类型弹窗，获取周边附近的点位
                doSelectPoiType()
            }
        }
    }

    /**
     * Opens the point-type popup, or only refreshes its data if it is already open; confirming a
     * choice triggers a search of the visible map for those types.
     */
    private fun doSelectPoiType() {
        if (mPoiTypePopWindow?.isShowing == true) {
            mPoiTypePopWindow?.setData(poiTypeBeanList)
        } else {
            mPoiTypePopWindow = PoiTypePopWindow(requireActivity(),
                object : PoiTypePopWindow.OnResultCallBack {
                    override fun onSelectSuccess(dataList: ArrayList<PoiTypeItemBean>) {
                        // The popup's result replaces the stored types, so the next opening shows
                        // the user's last choice.
                        poiTypeBeanList.clear()
                        poiTypeBeanList.addAll(dataList)
                        // Selected type names are joined with "|". For example, selected items 0
                        // and 2 named A and C give "A|C", which is passed as the type filter.
                        var types = ""
                        poiTypeBeanList.forEachIndexed { index, poiTypeItemBean ->
                            if (poiTypeItemBean.isSelected) {
                                if (index == 0) {
                                    types += (poiTypeItemBean.poiTypeName)
                                } else {
                                    types += ("|" + poiTypeItemBean.poiTypeName)
                                }
                            }
                        }
                        searchInScreen(types)
                    }
                })
            mPoiTypePopWindow?.setData(poiTypeBeanList)
            mPoiTypePopWindow?.showAtLocation(
                fcrbRoot,
                Gravity.CENTER,
                0,
                0)
        }
        // The dismiss listener is set on every call and restores the window background alpha to 1
        // when the popup closes.
        mPoiTypePopWindow?.setOnDismissListener(object :PopupWindow.OnDismissListener{
            override fun onDismiss() {
                mPoiTypePopWindow?.backgroundAlpha(1f)
            }
        })
    }


    /**
     * The MapView has to receive the host's lifecycle calls, so pause, resume, save state and
     * destroy are forwarded to it here.
     */
    override fun onPause() {
        super.onPause()
        rbCreateMapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        rbCreateMapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        rbCreateMapView.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both controllers are lateinit, and mPathPlanControler exists only after a first
        // startRoute, hence the isInitialized checks.
        if (::mPoiControler.isInitialized){
            mPoiControler.reset()
        }
        if (::mPathPlanControler.isInitialized){
            mPathPlanControler.reset()
        }
        rbCreateMapView?.onDestroy()
        resetClickMarkerState()
        // Recycles the last rendered marker bitmap, then drops the activity reference; edit state
        // has already been cleared above.
        btMarker?.recycle()
        btMarker = null
        rbActivity = null
    }

    /**
     * Installs the map touch handler, which collapses the search bar, and the marker tap handler,
     * which selects, inserts and appends stops.
     */
    private fun controlMapLogic() {
        mAMap?.setOnMapTouchListener {
            if (it.action==MotionEvent.ACTION_UP){
                val childLayoutParams = rbCreateSearchLl.layoutParams as ConstraintLayout.LayoutParams
                // Reacts only on ACTION_UP. A bar 100 wide or less is treated as collapsed and
                // left alone; otherwise it shrinks from 200 to 32 over 300 ms.
                if (childLayoutParams.width<=100f){
                    return@setOnMapTouchListener
                }
                CustomAnimatorUtils.setChangeWidthAnim(rbCreateSearchLl,200f,32f,300)
            }
        }

        mPoiControler.setMarkerListener(object :PoiSearchController.MarkerListener{
            override fun onMarkerSelected(marker: Marker?) {
                // The marker position as a LatLonPoint, compared by equality with each POI's
                // latLonPoint to find which search result was tapped.
                val latLonPoint = LatLonPoint(marker!!.position.latitude, marker.position.longitude)
                //如果marker是和自己添加的点位相同，获取该点位在集合中的位置
                val dataBean =
                    routePoints.filter { item -> marker.position.latitude == item.lat && marker.position.longitude == item.lng }
                // Case 1: the tapped marker sits exactly on a route stop, with coordinates
                // compared by ==. indexOf returns the first stop equal to the match.
                if (dataBean.isNotEmpty()){

                    //如果该点已是点击点，再次点击，则退出编辑状态
                    if (clickMarkerPosition == routePoints.indexOf(dataBean[0])) {
                        //当前为编辑状态
                        exitEditChangeMarkerIcon()
                        return
                    }

                    //先退出之前的编辑状态
                    exitEditChangeMarkerIcon()

                    clickMarker = marker
                    // Enters edit state: the marker turns red, and the sheet shows the stop with a
                    // delete button.
                    clickMarkerPosition = routePoints.indexOf(dataBean[0])//当前点的位置在集合中的下标
                    clickMarker?.setIcon(
                        BitmapDescriptorFactory.fromResource(
                            R.drawable.icon_location_bar_red
                        )
                    )
                    setBottomPoiInfo(routePoints[clickMarkerPosition])
                    return
                }
                // Case 2: a stop is being edited, so the tapped search marker's POI is inserted
                // right after it. For example, with stop 1 selected, the new stop becomes index 2
                // and the later stops shift down. If no POI matches, nothing is inserted, but the
                // route is still redrawn.
                if (clickMarker != null && clickMarkerPosition != -1) {//当前被点击处在编辑状态，点击之后增加对应的item
                    //遍历搜索到的集合，找到与marker位置相同的点位，插入到点击点之后
                    for (poiItem in allSearchPoiItemList) {
                        if (poiItem.latLonPoint == latLonPoint) {
                            val itemRbDetailBean = RbUtils.createStayFromPoi(poiItem)
                            routePoints.add(clickMarkerPosition+1,itemRbDetailBean)
                            break
                        }
                    }
                    //重置编辑点位
                    resetClickMarkerState()
                   // isResetMarker clears the old path and redraws the remaining search markers
                   // after the insertion.
                   startRoute(isResetMarker = true)
                    setBottomSheetHide()
                    return
                }


                //编辑状态已经退出，点击其他点为浏览waypoint
                if (marker.`object` == "click_marker") {
                    //获取marker对应的poi:通过经纬度进行对比
                    for (poiItem in allSearchPoiItemList) {
                        // Case 3a: a second tap on an already highlighted search marker appends
                        // its POI as the last stop and destroys the marker, since the route draws
                        // that stop itself.
                        if (poiItem.latLonPoint == latLonPoint) {
                            //将在当前位置停留的点位信息添加进集合类,开始绘制对应的图标
                            val dataBean=RbUtils.createStayFromPoi(poiItem)
                            routePoints.add(dataBean)
                            startRoute()
                            marker.destroy()
                            return
                        }
                    }

                } else {
                    // Case 3b: the first tap on a search marker. Any other highlighted marker goes
                    // back to the default icon and loses its tag, so at most one marker carries
                    // "click_marker". This marker gets the blue add icon and the tag, and its POI
                    // fills the sheet.
                    allSearchMarkerList.forEach {
                        if (it.`object` == "click_marker"){
                            it.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.rb_create_point_map))
                            it.`object`=null
                        }
                    }
                    marker.setIcon(
                        BitmapDescriptorFactory.fromResource(
                            R.drawable.rb_create_blue_add
                        )
                    )
                    marker.`object` = "click_marker"
                    //展示底部弹窗
                    for (poiItem in allSearchPoiItemList) {
                        if (poiItem.latLonPoint == latLonPoint) {
                            //底部弹窗点位信息
                            setBottomPoiInfo(marker,poiItem)
                            break
                        }
                    }
                }
            }
        })
    }

    /**
     * Runs a keyword search with an empty type and the city "beijing"; the results feed a dropdown
     * under the search field.
     */
    private fun doSearchQuery() {
        val keyword = rbCreateSearchEt.text.toString().trim()
        mPoiControler.searchByKeyword(keyword,"","beijing",
            object :PoiSearchController.PoiResultCallback{
                override fun onResultFound(result: PoiResult?) {
                    // With no results, any open dropdown is dismissed; an open dropdown is
                    // refreshed in place rather than recreated.
                    if (result?.pois==null||result.pois.isEmpty()){
                        searchResultPop?.dismiss()
                        return
                    }
                    if (searchResultPop!=null&&searchResultPop!!.isShowing){
                        searchResultPop?.setData(result.pois,rbCreateSearchEt.text.toString().trim())
                        return
                    }
                    searchResultPop=SearchPopWindow(requireActivity(),object :SearchPopWindow.OnItemClickListener{
                        override fun onItemClick(item: PoiItem) {
                            // A POI at exactly (0, 0) is ignored, and the dropdown stays open.
                            if (item.latLonPoint.latitude==0.0&&item.latLonPoint.longitude==0.0){
                                return
                            }
                            val latitude=item.latLonPoint.latitude
                            val longitude=item.latLonPoint.longitude
                            val latLng=LatLng(latitude,longitude)

                            val addMarker = mAMap?.addMarker(MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.
                            fromResource(R.drawable.clock_position_red)))
                            if (addMarker != null) {
                                // The new marker is added before clearScreenMarker runs, so the
                                // clear removes only the older search markers. The picked POI
                                // becomes the single search result, shown in red.
                                clearScreenMarker()
                                allSearchPoiItemList.add(item)
                                allSearchMarkerList.add(addMarker)
                                // The camera animates to the picked point at zoom level 10;
                                // CameraCancelCallback ignores the outcome.
                                mAMap?.animateCamera(
                                    CameraUpdateFactory.newLatLngZoom(
                                        LatLng(
                                            latitude,
                                            longitude
                                        ), 10f
                                    ),CameraCancelCallback()
                                )
                            }
                            ScreenUtils2.hideKeyboard(rbCreateSearchEt)
                            searchResultPop?.dismiss()
                        }
                    })
                    searchResultPop?.setData(result.pois,rbCreateSearchEt.text.toString().trim())
                    val location = IntArray(2)
                    rbCreateSearchEt.getLocationOnScreen(location)
                    // Placed at the field's screen position, 10 pixels below its bottom edge.
                    searchResultPop?.showAtLocation(
                        rbCreateSearchEt,
                        Gravity.NO_GRAVITY,
                        location[0],
                        location[1] + 10+rbCreateSearchEt.height
                    )
                }
                override fun onItemFound(item: PoiItem?) {
                }
            }
        )
    }

    /**
     * Destroys every search marker on the map and empties both search lists; route stops are left
     * alone.
     */
    private fun clearScreenMarker(){
        allSearchMarkerList.forEach {
            it.destroy()
        }
        allSearchMarkerList.clear()
        allSearchPoiItemList.clear()
    }

    /**
     * The sheet starts hidden; only the setBottomPoiInfo overloads expand it later.
     */
    private fun setBottomSheetLogic() {
        behavior = BottomSheetBehavior.from(rbCreateBottomSheet)
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    //退出编辑状态，
    private fun exitEditChangeMarkerIcon() {
        //编辑状态，变更之前的编辑按钮，样式--重新加载一次即可，
        if (clickMarker?.`object`.toString().isEmpty()){
            // An empty object text aborts with a toast and leaves the edit state as it was.
            ToastUtils.showLong("出现异常情况，建议您退出当前页面重新编辑")
            return
        }
        // The selected marker's icon becomes a bitmap of a text view showing the marker's object
        // text, sized to match the default point icon; the bitmap is kept in btMarker.
        val descriptorFactory =BitmapDescriptorFactory.fromResource(R.drawable.rb_create_point_map)
        val markerView = activity?.layoutInflater?.inflate(R.layout.item_marker_layout,null) as FrameLayout
        markerView.findViewById<TextView>(R.id.tvMarker).text=clickMarker?.`object`.toString()
        btMarker=RbUtils.viewToBitmap(markerView.findViewById(R.id.tvMarker), descriptorFactory.width, descriptorFactory.height)
       // The marker's options are read back, given the new icon and applied again to the same
       // marker.
       val changeOption = clickMarker?.getOptions()
        changeOption?.icon(BitmapDescriptorFactory.fromBitmap(btMarker))
        clickMarker?.setMarkerOptions(changeOption)
        setBottomSheetHide()
        resetClickMarkerState()
    }

    fun setBottomSheetHide(){
        behavior.state= BottomSheetBehavior.STATE_HIDDEN
    }
    /**
     * Leaves edit state; the marker listener tests clickMarkerPosition -1 to mean that no stop is
     * being edited.
     */
    fun resetClickMarkerState(){
        clickMarker=null
        clickMarkerPosition=-1
    }

    //在当前屏幕名圈内搜索对应的点位
    private fun searchInScreen ( poiType: String) {
        // Searches the visible map bounds for the given "|"-joined types and replaces all search
        // markers with the new results.
        mPoiControler.searchInBounds(mPoiControler.getScreenBounds(),poiType,object :PoiSearchController.PoiResultCallback{
            override fun onResultFound(result: PoiResult?) {
                clearScreenMarker()
                if (result?.pois!=null&& result.pois.isNotEmpty()){
                    result.pois.forEach {
                        // POIs lying exactly on a route stop are skipped, so a stop is not offered
                        // twice. return@forEach only ends the current inner iteration, but
                        // isAddPoi stays false.
                        var isAddPoi=true
                        //排除已添加的点位
                        routePoints.forEach {  item ->
                            if (item.lat==it.latLonPoint.latitude&&item.lng==it.latLonPoint.longitude) {
                                isAddPoi=false
                                return@forEach
                            }
                        }
                        if (isAddPoi){
                            //展示到地图
                            val addMarker = mAMap?.addMarker(
                                MarkerOptions().position(
                                    LatLng(
                                        it.latLonPoint.latitude,
                                        it.latLonPoint.longitude
                                    )
                                )
                                    .icon(
                                        BitmapDescriptorFactory.fromResource(
                                            R.drawable.rb_create_point_map
                                        )
                                    )
                            )
                            if (addMarker != null) {
                                allSearchMarkerList.add(addMarker)
                            }
                            allSearchPoiItemList.add(it)
                        }

                    }
                }
            }

            override fun onItemFound(item: PoiItem?) {
            }
        })
    }

    /**
     * Fills the sheet from a search POI and turns its button into an add action.
     */
    @SuppressLint("SetTextI18n")
    private fun setBottomPoiInfo(marker: Marker,poiItem: PoiItem) {
        // Uses the first photo URL if there is one; otherwise an empty string is passed along with
        // the default image resource.
        var tempUrl=""
        if (poiItem.photos!=null&&poiItem.photos.isNotEmpty()){
            tempUrl=poiItem.photos[0].url
        }
        ImageLoader.getInstance().loadRoundedImage(
            rbCreatePopCover!!,
            tempUrl,
            R.drawable.rb_create_default_img,
            4
        )
        poiItem.title?.let {
            rbCreatePopPoiName.text =
                it
        }
        // The city name directly followed by adName, with no separator.
        rbCreatePopPoiAddress.text =
            poiItem.cityName+ poiItem.adName
        // A missing phone number or opening time shows fixed placeholder text instead.
        if (poiItem.tel.isNullOrBlank()){
            rbCreatePopPoiPhoneTv.text =
                "暂无联系方式"
        }else{
            rbCreatePopPoiPhoneTv.text =
                poiItem.tel
        }
        if (poiItem.poiExtension?.opentime.isNullOrBlank()){
            rbCreatePopPoiTimeTv.text =
                "暂无营业时间"
        }else{
            rbCreatePopPoiTimeTv.text =
                poiItem.poiExtension.opentime
        }

        rbCreatePopDelete.setImageResource(R.drawable.rb_create_green_add)
        // Adding appends the POI as the last stop, redraws the route and destroys the search
        // marker, since the route now draws that point.
        rbCreatePopDelete.lazyClick {
            //将在当前位置停留的点位信息添加进集合类,开始绘制对应的图标
            val dataBean= RbUtils.createStayFromPoi(poiItem)
            routePoints.add(dataBean)
            startRoute()
            marker.destroy()
            setBottomSheetHide()
        }
        behavior.state=BottomSheetBehavior.STATE_EXPANDED
    }

    //加载底部弹窗数据
    @SuppressLint("SetTextI18n")
    private fun setBottomPoiInfo(data:RbDetailDataBean) {
        // Fills the sheet from a route stop: its picture, title, and city plus address. Phone and
        // opening time are always set to the placeholders.
        ImageLoader.getInstance().loadRoundedImage(
            rbCreatePopCover!!,
            data.pic_url,
            R.drawable.rb_create_default_img,
            4
        )
        data.title?.let {
            rbCreatePopPoiName.text =
                it
        }
        rbCreatePopPoiAddress.text =
            data.city+data.address
        rbCreatePopPoiTimeTv.text = "暂无营业时间"
        rbCreatePopPoiPhoneTv.text = "暂无联系方式"

        // The button becomes a delete action: the first equal stop is removed, the sheet is
        // hidden, the route and search markers are redrawn, and the edit state is cleared.
        rbCreatePopDelete.setImageResource(R.drawable.rb_create_poi_delete)
        rbCreatePopDelete.lazyClick {
            //将该点位从集合中移除，重新绘制路线
            routePoints.remove(data)
            setBottomSheetHide()
            startRoute(isResetMarker = true)
            resetClickMarkerState()
        }
        behavior.state=BottomSheetBehavior.STATE_EXPANDED
    }

    private fun setCurrentMarker() {//添加起始点
        if (startMarker!=null){
            mAMap?.addMarker(startMarker!!.options)
            return
        }
        LocationUtil.getInstance().startLocation(requireActivity(),false,object :LocationUtil.ResultCallback{
            @SuppressLint("SetTextI18n")
            override fun onSuccess(location: AMapLocation?) {
                //更改UI变量里的值
                startMarker = mAMap?.addMarker(
                    MarkerOptions().position(
                        LatLng(
                            location?.latitude ?: 0.0,
                            location?.longitude ?: 0.0
                        )
                    )
                        .icon(
                            BitmapDescriptorFactory.fromResource(
                                R.drawable.icon_location_bar_red
                            )
                        )
                )
            }
            override fun onFailure() {
            }
        })
    }

    /**
     * needRouteStayIndex -1 means no anchor. Index 0 uses itself; any other index uses the stop
     * before it. isResetMarker clears the map and redraws the search markers from their options,
     * keeping the redrawn ones in the list.
     */
    private fun startRoute(needRouteStayIndex:Int=-1,isResetMarker:Boolean=false,isClearMap:Boolean=false,isZoomPan:Boolean=false) {
        // For example, needRouteStayIndex 3 takes routePoints[2] as the anchor. Every call in this
        // class uses the default -1, so the planner receives null.
        var needRouteStayInfo:RbDetailDataBean?=null
        if (needRouteStayIndex!=-1){//增加锚点
            if (needRouteStayIndex==0){
                needRouteStayInfo=routePoints[needRouteStayIndex]
            }else{
                needRouteStayInfo=routePoints[needRouteStayIndex-1]
            }
        }
        if (isResetMarker){
            mAMap?.clear()
            allSearchMarkerList.forEachIndexed { index, it ->
                if (it.position != null) {
                    // Each marker is re-added from its own options, and the returned Marker
                    // replaces the old entry, so later destroy or setIcon calls reach the copy now
                    // on the map.
                    mAMap?.addMarker(it.options)?.let { marker -> allSearchMarkerList[index] = marker }
                }
            }
        }
        // A fresh planner is built for each redraw with the current map; isClearMap is passed
        // through unchanged.
        mPathPlanControler=RoutePathPlanner(rbActivity,mAMap)
        mPathPlanControler.pathPlaning(needRouteStayInfo, routePoints, isClearMap, isZoomPan)
        // The list is refreshed after every route change, because routePoints is edited directly
        // rather than through the adapter.
        if (::mAdapter.isInitialized) {
            mAdapter.notifyDataSetChanged()
        }
    }
}
