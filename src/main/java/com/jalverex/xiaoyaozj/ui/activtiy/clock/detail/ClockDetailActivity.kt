/*
 * Shows the detail screen of one check-in point: an image banner, a map marker with its looked-up
 * address and its distance from the stored user position, favorite and like counts, tags, and the
 * first page of comments with reply and like actions. logic reads the tid extra and, when it is
 * present, asks the presenter (received through setPresenter) for the comment list and the detail.
 * The detail callback stores subjectBean, and from it drives the distance query, the marker, the
 * counters and the tags lookup. Clicks go through onLazyClick, and the shared pid field decides
 * whether the next comment sent from the input dialog is a reply. The map view is forwarded
 * onCreate, onResume, onPause, onSaveInstanceState and onDestroy.
 */
package com.jalverex.xiaoyaozj.ui.activtiy.clock.detail

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import app.constant.AccountApi
import app.map.LocationUtil
import app.utils.Logger
import app.navi.RouteNavigator
import app.utils.ImageLoader
import app.utils.ToastUtils
import app.clock.detail.ClockDetailContract
import app.clock.detail.ClockDetailPresenter
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Poi
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.route.DistanceResult
import com.amap.api.services.route.DistanceSearch
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.zhpan.bannerview.BannerViewPager
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.data.OnlyDataBean
import com.jalverex.xiaoyaozj.data.clock.ClockDetailBean
import com.jalverex.xiaoyaozj.data.clock.ClockTagsBean
import com.jalverex.xiaoyaozj.data.route.comment.CommentBean
import com.jalverex.xiaoyaozj.data.route.comment.CommentListBean
import com.jalverex.xiaoyaozj.data.route.comment.LikeBean
import com.jalverex.xiaoyaozj.extend.OnLazyClickListener
import com.jalverex.xiaoyaozj.extend.lazyClick
import com.jalverex.xiaoyaozj.ui.activtiy.detail.comment.CommetsActivity
import com.jalverex.xiaoyaozj.ui.activtiy.login.LoginActivity
import com.jalverex.xiaoyaozj.widget.dialog.InputTextMsgDialog
import com.jalverex.xiaoyaozj.widget.dialog.ShareDialog
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.android.synthetic.main.activity_clock_detail.*
import org.jetbrains.anko.intentFor
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter
import org.sufficientlysecure.htmltextview.HtmlTextView
import cc.shinichi.library.ImagePreview
import com.zhpan.bannerview.BaseBannerAdapter

/**
 * Acts as the View of ClockDetailContract: each network result arrives through a
 * ClockDetailResponseListener callback and is applied directly to the synthetic views of
 * activity_clock_detail.
 */
class ClockDetailActivity : BaseActivity(), OnLazyClickListener, ClockDetailContract.View {

    /**
     * Filled only by setPresenter. Every request goes through a safe call, so nothing is sent
     * while it is still null.
     */
    private var presenter: ClockDetailContract.Presenter? = null
    /**
     * Id of the shown post. It is read from the INTENT_ROAD_BOOK_TID extra in logic and passed to
     * the detail, comment and favorite requests.
     */
    private var tid: String? = null
    /**
     * Created lazily by whichever runs first: setCommDialog, the comment field click or a row's
     * reply icon. The send and dismiss listeners are attached only in setCommDialog.
     */
    private var mInputTextMsgDialog: InputTextMsgDialog? = null
    /**
     * quotepid for the next comment. It is "0" when writing on the post itself, set to a comment's
     * pid by that row's reply icon, and put back to "0" when the dialog is dismissed or the
     * comment field is tapped.
     */
    private var pid: String? = "0"
    private var shareBitmap: Bitmap? = null


    private lateinit var distanceSearch: DistanceSearch
    /**
     * Last loaded detail; it stays null until getDetail succeeds, which the share action checks.
     * Its favorite and posts values are changed locally after favor and comment actions.
     */
    private var subjectBean: ClockDetailBean? = null
    private var geocoderSearch: GeocodeSearch? = null


    /**
     * Taken from detailMapView in onCreate. setMapMarker draws on it through safe calls.
     */
    private var mAMap: AMap? = null

    /**
     * RxAppCompatActivity is the lifecycle-aware activity base from rxlifecycle2, handed to the
     * presenter.
     */
    override fun context(): RxAppCompatActivity {
        return this
    }

    override fun resLayout(): Int {
        return R.layout.activity_clock_detail
    }

    /**
     * Wires the click listeners to this activity's onLazyClick and attaches the comment dialog
     * listeners once, before any data is loaded.
     */
    override fun init() {
        clockDetailTvFavor.setOnClickListener(this)
        rbDetailShareIv.setOnClickListener(this)
        detailCommentEt.setOnClickListener(this)
        detailCommentRightTv.setOnClickListener(this)
        rbDetailBackIv.setOnClickListener(this)
        setCommDialog()
    }

    /**
     * ClockDetailPresenter is not kept here; the presenter field is filled only through
     * setPresenter. With a blank or missing tid no request is made, and the screen keeps its
     * layout defaults.
     */
    override fun logic() {
        ClockDetailPresenter(this)
        ImageLoader.getInstance().loadImageCircleCrop(detailCommentHeaderIv, AccessManager.userAvatar)
        tid = intent.getStringExtra("INTENT_ROAD_BOOK_TID")
        if (!tid.isNullOrBlank()) {
            getCommentList()
            getDetail()
        }
        // Assigned after both requests have been started. getDistance uses it and is reached only
        // from the detail response.
        distanceSearch = DistanceSearch(this)
    }


    /**
     * Sets up the banner for the given image urls: dp-based indicator sizes and colors, autoplay,
     * a page logger, and a tap handler that opens the full-screen preview at the tapped index over
     * the same list. create() runs after the settings, and setImageData then supplies the pages
     * with refreshData.
     */
    private fun setupViewPager(imgList: List<String>) {
        mViewPager = findViewById(R.id.clockDetailBanner)
        mViewPager.apply {
            setAdapter(ImageBannerAdapter())
            setAutoPlay(true)
            setIndicatorStyle(4)
            setIndicatorSliderGap(resources.getDimensionPixelOffset(R.dimen.dp_4))
            setIndicatorMargin(
                0,
                0,
                0,
                resources.getDimension(R.dimen.dp_10).toInt()
            )
            setIndicatorSlideMode(2)
            setIndicatorSliderRadius(
                resources.getDimension(R.dimen.dp_3).toInt(),
                resources.getDimension(R.dimen.dp_4_5).toInt()
            )
            setIndicatorSliderColor(
                ContextCompat.getColor(this@ClockDetailActivity, R.color.white),
                ContextCompat.getColor(this@ClockDetailActivity, R.color.system_common_green)
            )
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    Logger.logInfo("position:$position")
                }
            })
            setOnPageClickListener(object : BannerViewPager.OnPageClickListener {
                override fun onPageClick(position: Int) {
                    // opens the full-screen preview at the tapped image
                    ImagePreview.getInstance()
                        .setContext(this@ClockDetailActivity)
                        .setIndex(position)
                        .setImageList(imgList)
                        .start()
                }
            })
            create()
        }
    }


    override fun setPresenter(presenter: ClockDetailContract.Presenter) {
        this.presenter = presenter
    }


    /**
     * The map view is destroyed before the activity's own teardown.
     */
    override fun onDestroy() {
        detailMapView.onDestroy()
        super.onDestroy()
    }


    /**
     * Places the point on the map from the loaded subjectBean, so it must run after subjectBean is
     * set. x is used as longitude and y as latitude, and a missing value becomes 0.0. It also
     * starts an address lookup and binds the navigate icon.
     */
    private fun setMapMarker() {

        // Each call makes a new GeocodeSearch with its own listener.
        geocoderSearch = GeocodeSearch(this)

        geocoderSearch?.setOnGeocodeSearchListener(object: GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                // Shows the formatted address of the point followed by a fixed suffix.
                detailLocationTv.text = result?.regeocodeAddress?.formatAddress + "附近"
            }

            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
            }
        })

        val latLonPoint = LatLonPoint(subjectBean?.message?.data?.y ?: 0.0,subjectBean?.message?.data?.x ?: 0.0)

        // Reverse-geocodes within 200 metres of the point in the AMap coordinate system. The
        // answer arrives in onRegeocodeSearched.
        val regeocodeQuery = RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP)

        geocoderSearch?.getFromLocationAsyn(regeocodeQuery)

        val latLng = LatLng(subjectBean?.message?.data?.y ?: 0.0, subjectBean?.message?.data?.x ?: 0.0)

        val markerOption = MarkerOptions()
        markerOption.position(latLng)
        markerOption.draggable(false)
        markerOption.icon(
            BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(resources, R.drawable.clock_position_green)
            )
        )
        markerOption.setFlat(true)//设置marker平贴地图效果
        mAMap?.addMarker(markerOption)

        // Centres the camera on the marker at zoom level 16.
        mAMap?.animateCamera(
            CameraUpdateFactory.newLatLngZoom(latLng, 16f)
        )

        // Navigation needs the live position, so each tap starts a new location request. The login
        // check runs only after a fix arrives, and a logged-out user is sent to login instead of
        // the navigator.
        detailNaviIv?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                LocationUtil.getInstance().startLocation(
                    this@ClockDetailActivity,
                    true,
                    object: LocationUtil.ResultCallback {
                        override fun onSuccess(aMapLocation: AMapLocation?) {
                            if (!AccessManager.userId.isBlank()) {
                                // The route runs from the current fix (its address as the name,
                                // missing coordinates as 0.0) to the marker's position, which has
                                // an empty name.
                                RouteNavigator(
                                    this@ClockDetailActivity,
                                    Poi(
                                        aMapLocation?.address,
                                        LatLng(aMapLocation?.latitude ?: 0.0, aMapLocation?.longitude ?: 0.0),
                                        ""
                                    ),
                                    Poi(
                                        "",
                                        latLng,
                                        ""
                                    )
                                )
                                    .launch()
                            } else {
                                startActivity(
                                    intentFor<LoginActivity>()
                                )
                            }
                        }
                        // A failed fix only shows a toast; tapping the icon again repeats the
                        // request.
                        override fun onFailure() {
                            Toast.makeText(
                                this@ClockDetailActivity,
                                "获取当前位置失败了，请点击重试",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                )
            }
        })
    }

    /**
     * Single dispatch for every view registered in init; ids not listed are ignored.
     */
    override fun onLazyClick(v: View) {
        when(v.id) {

            R.id.rbDetailBackIv -> {
                finish()
            }

            R.id.detailCommentEt -> {
                if (AccessManager.userId.isBlank()) {
                    startActivity(intentFor<LoginActivity>())
                    return
                }
                // Tapping the comment field always writes on the post itself, so any reply target
                // left over is cleared before the dialog opens.
                this.pid = "0"
                if (mInputTextMsgDialog == null){
                    mInputTextMsgDialog = InputTextMsgDialog(this, R.style.dialog_bottom_full)
                }
                mInputTextMsgDialog?.setUserName("作者")
                mInputTextMsgDialog?.show()
            }

            R.id.detailCommentRightTv -> {
                if (AccessManager.userId.isBlank()) {
                    startActivity(intentFor<LoginActivity>())
                    return
                }
                // The full comment list screen gets the same tid extra key that this screen was
                // opened with.
                tid?.let {
                    startActivity(
                        intentFor<CommetsActivity>(
                            "INTENT_ROAD_BOOK_TID" to it
                        )
                    )
                }
            }

            // Both checks must pass: subjectBean supplies the url, title and description, and tid
            // must be present.
            R.id.rbDetailShareIv -> {
                if (subjectBean == null) {
                    ToastUtils.showToast("网络错误，请重试一下！")
                    return
                }
                if (tid.isNullOrBlank()) {
                    ToastUtils.showToast("抱歉，没有获取到帖子相关信息！")
                    return
                }
                // The share link is the site base joined to the post's relative url. The launcher
                // icon serves as the thumbnail, and the title falls back to a fixed default.
                val url = "https://app.example/" + subjectBean?.message?.url
                shareBitmap = BitmapFactory.decodeResource(this.resources, R.mipmap.icon_launcher_round)
                val shareDialog = ShareDialog(this)
                shareDialog.setShareContentType(2)
                shareDialog.setUrlData(
                    url,
                    subjectBean?.message?.data?.title ?: "老司机的打卡",
                    subjectBean?.message?.data?.description ?: "",
                    "1",
                    shareBitmap
                )
                shareDialog.show()
            }

            // Toggles favorite by the loaded flag: "1" means already favored, so it calls
            // disFavorJalveNor, and anything else calls favorJalveNor. A blank flag means the
            // detail has not loaded, so nothing is sent.
            R.id.clockDetailTvFavor -> {
                if (subjectBean?.message?.favorite.isNullOrBlank()) { return }
                val threadId = tid ?: return
                if (threadId.isBlank()) { return }
                if (subjectBean?.message?.favorite == "1") {
                    presenter?.disFavorJalveNor(threadId, object: ClockDetailContract.ClockDetailResponseListener<OnlyDataBean> {
                        override fun onSuccess(data: OnlyDataBean) {
                            // Only code "0" counts as success. The icon, the local flag and the
                            // shown count then change together without a refetch, e.g. 12 becomes
                            // 11.
                            if (data.code == "0") {
                                ToastUtils.showToast((data.message ?: "").toString())
                                val d = ContextCompat.getDrawable(this@ClockDetailActivity, R.drawable.icon_favor_list)
                                setLeftDrawable(d!!, clockDetailTvFavor)
                                subjectBean?.message?.favorite = "0"
                                clockDetailTvFavor.text = (clockDetailTvFavor.text.toString().toInt() - 1).toString()
                            }
                        }
                        override fun onError() {
                        }
                    })
                } else {
                    presenter?.favorJalveNor(threadId, object: ClockDetailContract.ClockDetailResponseListener<OnlyDataBean> {
                        override fun onSuccess(data: OnlyDataBean) {
                            // On code "0" the same three updates run the other way, e.g. a shown
                            // count of 12 becomes 13.
                            if (data.code == "0") {
                                ToastUtils.showToast((data.message ?: "").toString())
                                val d = ContextCompat.getDrawable(this@ClockDetailActivity, R.drawable.icon_favored_list)
                                setLeftDrawable(d!!, clockDetailTvFavor)
                                subjectBean?.message?.favorite = "1"
                                clockDetailTvFavor.text = (clockDetailTvFavor.text.toString().toInt() + 1).toString()
                            }
                        }

                        override fun onError() {
                        }
                    })
                }
            }
        }
    }

    /**
     * AMap's MapView has to receive the activity lifecycle calls. Resume and pause are forwarded
     * after super.
     */
    override fun onResume() {
        super.onResume()
        detailMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        detailMapView.onPause()
    }

    /**
     * Lets the map view store its state in the same bundle it reads back in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        detailMapView.onSaveInstanceState(outState)
    }

    /**
     * The map view is created with the saved bundle, and the AMap instance is taken only once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        detailMapView.onCreate(savedInstanceState)
        if (null == mAMap) {
            mAMap = detailMapView.map
        }
    }

    /**
     * Loads the post and fills the whole header from it. All view updates run in the success
     * callback, and onError leaves the screen as laid out. tid must be non-null here, which logic
     * checks before calling.
     */
    @SuppressLint("SetTextI18n")
    private fun getDetail() {
        presenter?.getSubjectDetail(tid!!, object : ClockDetailContract.ClockDetailResponseListener<ClockDetailBean> {
            override fun onSuccess(data: ClockDetailBean) {

                subjectBean = data

                getDistance(
                    data.message.data.x,
                    data.message.data.y,
                    detailDistanceTv
                )

                setMapMarker()

                // posts arrives as text, and a null value counts as 0. More than 15 comments shows
                // the see-all link with the count, e.g. 20 shows it with 20. With 15 or fewer the
                // link is hidden with INVISIBLE, which keeps its space.
                val posts = (data.message?.posts ?: "0").toInt()

                if (posts > 15) {
                    detailCommentRightTv.visibility = View.VISIBLE
                    detailCommentRightTv.text = "查看全部(" + posts + "条)"
                } else {
                    detailCommentRightTv.visibility = View.INVISIBLE
                }

                clockDetailTvFavor.text = data.message?.favorites.toString()
                clockDetailTvLike.text = data.message?.likes.toString()
                clockDetailTvCommentNum.text = posts.toString()

                // favorite is compared with the text "1", while like below is compared with the
                // number 1.
                if (subjectBean?.message?.favorite == "1") {
                    setLeftDrawable(
                        leftDrawable = ContextCompat.getDrawable(this@ClockDetailActivity, R.drawable.icon_favored_list)!!,
                        textView = clockDetailTvFavor
                    )
                } else {
                    setLeftDrawable(
                        leftDrawable = ContextCompat.getDrawable(this@ClockDetailActivity, R.drawable.icon_favor_list)!!,
                        textView = clockDetailTvFavor
                    )
                }

                if (subjectBean?.message?.like == 1) {
                    setLeftDrawable(
                        leftDrawable = ContextCompat.getDrawable(this@ClockDetailActivity, R.drawable.icon_liked)!!,
                        textView = clockDetailTvLike
                    )
                } else {
                    setLeftDrawable(
                        leftDrawable = ContextCompat.getDrawable(this@ClockDetailActivity, R.drawable.icon_like)!!,
                        textView = clockDetailTvLike
                    )
                }

                detailMapDescTv.text = subjectBean?.message?.data?.description ?: "作者没有留下任何关于打卡点的描述～"

                ImageLoader.getInstance().loadImageCircleCrop(
                    clockDetailUserHeaderIv,
                    "https://app.example/" + subjectBean?.message?.user_avatar_url
                )

                clockDetailUserNameTv.text = subjectBean?.message?.username ?: "作者"

                clockDateTv.text = subjectBean?.message?.create_date_fmt

                clockDetailPublishTimeLongTv.text = subjectBean?.message?.create_date_fmt

                clockDetailTvTitle.text = subjectBean?.message?.data?.title

                // imgs is one ';'-separated string: "a.jpg;;b.jpg" splits into three parts,
                // setImageData drops the empty one, and the banner gets two pages. A blank string
                // builds no banner.
                subjectBean?.message?.data?.imgs?.run {
                    if (!this.isBlank()) {
                        val split = this.split(";")
                        setImageData(split)
                    }
                }

                // tags holds tag ids; their names come from a separate getClockTags call.
                val selectedTags = subjectBean?.message?.data?.tags

                // Cleared before the lookup so that a reload does not add the tags twice.
                clockDetailFlow.removeAllViews()
                if (!selectedTags.isNullOrEmpty()) {
                    AccountApi.getClockTags(this@ClockDetailActivity, object : AccountApi.ApiBeanSuccessListener<ClockTagsBean> {
                        override fun onSuccess(data: ClockTagsBean) {
                            // For each selected id, in the post's order, the first tag list entry
                            // with that id becomes one chip. Null ids and ids missing from the
                            // list add nothing, and a repeated id adds a repeated chip.
                            selectedTags.forEach {
                                for (i in 0 until data.data.size) {
                                    val t = data.data[i]
                                    if (it != null && it == t.id) {
                                        val tag = LayoutInflater.from(this@ClockDetailActivity).inflate(R.layout.item_flow_clock_tag_unselect, null) as TextView
                                        tag.text = t.name
                                        clockDetailFlow.addView(tag)
                                        break
                                    }
                                }
                            }
                        }
                        override fun onError(message: String?) {
                        }
                    })
                }
            }

            override fun onError() {
            }
        })
    }

    /**
     * Always requests page 1 and hands the result to setCommentUi, which replaces the whole
     * comment block.
     */
    private fun getCommentList() {
        presenter?.getCommentDataApi(tid, 1, object : ClockDetailContract.ClockDetailResponseListener<CommentListBean> {
            override fun onSuccess(data: CommentListBean) {
                setCommentUi(data)
            }

            override fun onError() {
            }
        })
    }

    /**
     * Reports whether logic has assigned distanceSearch yet.
     */
    private fun isDistanceSearchInit() = ::distanceSearch.isInitialized

    /**
     * Binds the send and dismiss listeners of the shared input dialog. Sending rejects blank text
     * and a missing tid with a toast; otherwise it posts with the current pid, so the same dialog
     * serves new comments and replies.
     */
    private fun setCommDialog() {
        if (mInputTextMsgDialog == null){
            mInputTextMsgDialog = InputTextMsgDialog(this, R.style.dialog_bottom_full)
        }
        mInputTextMsgDialog?.setOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener{
            override fun onTextSend(msg: String) {
                if (msg.isBlank()) {
                    ToastUtils.showShort("评论信息不能是空的哦～")
                } else {
                    if (tid.isNullOrBlank()) {
                        ToastUtils.showShort("当前路书暂时不能发表评论哦～")
                    } else {
                        createComment(tid!!, msg, pid)
                    }
                }
            }
        })
        mInputTextMsgDialog?.setOnDismissListener(object:  DialogInterface.OnDismissListener{
            override fun onDismiss(dialog: DialogInterface?) {
                // Resetting on dismiss keeps a cancelled reply from turning the next comment into
                // a reply.
                pid = "0"
            }
        })
    }

    /**
     * Asks AMap for the straight-line distance from the stored user position to the point (x as
     * longitude, y as latitude) and writes it to clockDistance in km.
     */
    private fun getDistance(x: Double, y: Double, clockDistance: TextView) {
        distanceSearch.setDistanceSearchListener(object: DistanceSearch.OnDistanceSearchListener {
            override fun onDistanceSearched(result: DistanceResult?, errorCode: Int) {
                result?.distanceResults?.let {
                    if (it.isNotEmpty()) {
                        // Converts metres to km with two decimals: 2500 gives 2.5, formatted as
                        // "2.50", and the toFloat round trip shows 2.5. Locale.US keeps '.' as the
                        // separator so that toFloat can parse it.
                        val distance: Float = result?.distanceResults?.get(0)?.distance ?: 0f
                        val f = distance / 1000
                        val df = DecimalFormat("##0.00", DecimalFormatSymbols(Locale.US)).format(f)
                        clockDistance.text = "距您" + df.toFloat() + "km"
                    }

                }
            }
        })
        // AccessManager.lat and lng are the stored user position; no new fix is requested here.
        val startPoint: LatLonPoint = LatLonPoint(AccessManager.lat, AccessManager.lng)
        val startPoints = ArrayList<LatLonPoint>()
        startPoints.add(startPoint)
        val endPoint = LatLonPoint(y, x)
        val distanceQuery = DistanceSearch.DistanceQuery()
        //设置起点
        distanceQuery.origins = startPoints
        //设置终点
        distanceQuery.destination = endPoint
        //设置测量方式，支持直线和驾车
        distanceQuery.type = DistanceSearch.TYPE_DISTANCE
        distanceSearch.calculateRouteDistanceAsyn(distanceQuery)
    }

    /**
     * Assigned in setupViewPager, which setImageData always calls before using it.
     */
    private lateinit var mViewPager: BannerViewPager<String, NetViewHolder>

    /**
     * Empty urls are removed before the banner is built, so the page count and the preview list
     * both match the real images.
     */
    private fun setImageData(imgList: List<String>) {
        val imgArray = imgList.toMutableList()
        imgArray.removeAll { it.isEmpty() }
        setupViewPager(imgArray)
        mViewPager.refreshData(imgArray)
    }

    /**
     * setCompoundDrawables draws nothing unless bounds are set, so the drawable's minimum size
     * becomes its bounds before it is placed on the left.
     */
    private fun setLeftDrawable(
        leftDrawable: Drawable,
        textView: TextView
    ) {
        leftDrawable.setBounds(0, 0, leftDrawable.minimumWidth, leftDrawable.minimumHeight)
        textView.setCompoundDrawables(leftDrawable, null, null, null)
    }

    /**
     * Posts a comment on tid, with quotepid carrying pid (null is sent as "0"). doctype is fixed
     * to "0", and the session token goes with the request.
     */
    private fun createComment(tid: String, message: String, pid: String?) {
        val params = hashMapOf<String, String>()
        params.put("tid", tid)
        params.put("message", message)
        params.put("doctype", "0")
        params.put("quotepid", pid ?: "0")
        params.put("bbs_token", AccessManager.token)
        presenter?.createCommentApi(
            params,
            object : ClockDetailContract.ClockDetailResponseListener<CommentBean> {
                override fun onError() { ToastUtils.showShort("发布失败，请稍后重试！") }
                override fun onSuccess(data: CommentBean) {
                    ToastUtils.showShort("发布成功，心动不如行动哟～")
                    // The list is fetched again from page 1. The loaded posts value and the header
                    // count go up by one rather than being refetched.
                    getCommentList()
                    val posts = ((subjectBean?.message?.posts ?: "0").toInt() + 1).toString()
                    subjectBean?.message?.posts = posts
                    clockDetailTvCommentNum.text = posts
                    mInputTextMsgDialog?.dismiss()
                }
            }
        )
    }


    /**
     * Rebuilds the comment block from scratch: each message inflates one item_comments row with
     * avatar, name, time, HTML body, a reply icon and a like control. A null message list leaves
     * the block empty.
     */
    private fun setCommentUi(resultData: CommentListBean) {
        detailCommentLl.removeAllViews()
        resultData.message?.forEachIndexed { index: Int, messageBean: CommentListBean.MessageBean ->

            val ly = layoutInflater.inflate(R.layout.item_comments, null)
            ImageLoader.getInstance().loadImageCircleCrop(
                ly.findViewById<ImageView>(R.id.itemCommentHeaderIv),
                "https://app.example/" + messageBean.user_avatar_url
            )
            ly.findViewById<TextView>(R.id.itemCommentNameIv).text = messageBean.username
            // For a logged-in user, the reply icon opens the dialog titled with this comment's
            // author and sets pid to its pid, so the sent text quotes it.
            ly.findViewById<ImageView>(R.id.itemCommentIv).lazyClick {
                if (AccessManager.userId.isBlank()) { startActivity(intentFor<LoginActivity>()) } else {
                    pid = messageBean.pid ?: "0"
                    if (mInputTextMsgDialog == null){
                        mInputTextMsgDialog = InputTextMsgDialog(this@ClockDetailActivity, R.style.dialog_bottom_full)
                    }
                    mInputTextMsgDialog?.setUserName(messageBean.username)
                    mInputTextMsgDialog?.show()
                }
            }

            // likeTv and likeIv belong to this row only, so the callback below changes just this
            // comment's count and icon.
            val likeTv = ly.findViewById<TextView>(R.id.itemCommentLikeTv)
            val likeIv = ly.findViewById<ImageView>(R.id.itemCommentLikedIv)
            likeTv.text = messageBean.likes
            likeIv.setImageResource(if (messageBean.like == "1") R.drawable.icon_liked else R.drawable.icon_like)
            likeIv.lazyClick {
                presenter?.run {
                    this.deleteLikeApi(
                        AccessManager.token,
                        messageBean.pid,
                        object: ClockDetailContract.ClockDetailResponseListener<LikeBean> {
                            override fun onSuccess(data: LikeBean) {
                                // Code "1" means the like was recorded, so the count goes up by
                                // one. An empty count is read as 0, so it then shows "1". Code "0"
                                // means the like was taken back, so the count goes down by one.
                                if (data.code == "1") {
                                    ToastUtils.showShort("点赞成功")
                                    val text = likeTv.text
                                    var likeNum = 0
                                    if (!text.isNullOrBlank()) {
                                        likeNum = likeTv.text.toString().toInt()
                                    }
                                    likeTv.setText((likeNum + 1).toString())
                                    likeIv.setImageResource(R.drawable.icon_liked)
                                }
                                if (data.code == "0") {
                                    ToastUtils.showShort("已取消点赞")
                                    likeTv.setText(((likeTv.text.toString().toIntOrNull() ?: 1) - 1).toString())
                                    likeIv.setImageResource(R.drawable.icon_like)
                                }
                            }
                            override fun onError() {}
                        }
                    )
                }
            }
            ly.findViewById<TextView>(R.id.itemCommentTimeTv).text = messageBean.create_date_fmt
            // HtmlHttpImageGetter fetches the images inside the HTML into this same view.
            ly.findViewById<HtmlTextView>(R.id.itemCommentContentTv).apply {
                setHtml(messageBean.message_fmt, HtmlHttpImageGetter(this))
            }
            detailCommentLl.addView(ly)
        }
    }

    /**
     * Makes one banner page per url from item_clock_image_layout; pages are bound through
     * NetViewHolder.
     */
    class ImageBannerAdapter : BaseBannerAdapter<String, NetViewHolder>() {

        override fun createViewHolder(itemView: View?, viewType: Int): NetViewHolder {
            return NetViewHolder(itemView!!)
        }

        override fun onBind(holder: NetViewHolder?, data: String?, position: Int, pageSize: Int) {
            holder?.bindData(data, position, pageSize)
        }

        override fun getLayoutId(viewType: Int): Int {
            return R.layout.item_clock_image_layout
        }
    }

    class NetViewHolder(itemView: View) : com.zhpan.bannerview.BaseViewHolder<String>(itemView) {

        /**
         * Loads the url into banner_image; a null url is passed as an empty string.
         */
        override fun bindData(data: String?, position: Int, pageSize: Int) {
            val imageView = itemView.findViewById<ImageView>(R.id.banner_image)
            ImageLoader.getInstance().loadImageDefaultTransition(imageView, data ?: "")
        }

    }


}
