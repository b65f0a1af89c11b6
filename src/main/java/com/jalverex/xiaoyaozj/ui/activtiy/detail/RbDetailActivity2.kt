/*
 * Shows one route book screen: the intent supplies a thread id (tid) and a running flag. A present
 * tid starts two presenter loads: the comment list and the thread subject. The subject's success
 * then triggers the route detail load, because the route id comes from the loaded subject. The
 * detail response is grouped by day for the schedule list and passed flat to the map controller
 * for route planning. Comments are sent through one shared input dialog whose reply target lives
 * in pid. An EventBus RunRbEvent stores the current data as JSON in AccessManager and then
 * broadcasts RunRbHomeEvent.
 */
package com.jalverex.xiaoyaozj.ui.activtiy.detail

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.AMap
import com.google.android.material.tabs.TabLayout
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.data.OnlyDataBean
import com.jalverex.xiaoyaozj.data.eventbus.RunRbEvent
import com.jalverex.xiaoyaozj.data.eventbus.RunRbHomeEvent
import com.jalverex.xiaoyaozj.data.route.SubjectBean
import com.jalverex.xiaoyaozj.data.route.comment.CommentBean
import com.jalverex.xiaoyaozj.data.route.comment.CommentContentBean
import com.jalverex.xiaoyaozj.data.route.comment.CommentListBean
import com.jalverex.xiaoyaozj.data.route.comment.LikeBean
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailBean
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailDataBean
import com.jalverex.xiaoyaozj.ui.activtiy.detail.comment.CommetsActivity
import com.jalverex.xiaoyaozj.ui.activtiy.detail.dayroute.RbDayDetailActivity
import com.jalverex.xiaoyaozj.ui.activtiy.detail.maproute.RbDetailMapActivity
import com.jalverex.xiaoyaozj.ui.activtiy.login.LoginActivity
import com.jalverex.xiaoyaozj.widget.dialog.InputTextMsgDialog
import com.jalverex.xiaoyaozj.widget.dialog.ShareDialog
import app.ui.detail.RbDetailContract
import app.utils.ImageLoader
import app.utils.ToastUtils
import app.map.RbUtils
import app.map.controler.RouterControler
import app.map.controler.MapController
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus
import com.jalverex.xiaoyaozj.extend.OnLazyClickListener
import com.jalverex.xiaoyaozj.extend.AppHolder
import com.jalverex.xiaoyaozj.extend.lazyClick
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.jetbrains.anko.internals.AnkoInternals
import kotlinx.android.synthetic.main.activity_rb_detail2.*
import org.greenrobot.eventbus.ThreadMode
import org.sufficientlysecure.htmltextview.HtmlTextView
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter

/**
 * 路书详情页
 *
 */
class RbDetailActivity2 : BaseActivity(), OnLazyClickListener, RbDetailContract.View {

    /**
     * Thread data from loadSubject. It is the source of the route id, the favorite flag and the
     * posts count, and stays null until that request succeeds.
     */
    private var subjectBean: SubjectBean? = null

    /**
     * One dialog is shared by top-level comments and replies. What it sends depends on pid at the
     * moment of sending.
     */
    private var mInputTextMsgDialog: InputTextMsgDialog? = null

    /**
     * Assigned only through setPresenter, so every presenter?. call before that does nothing.
     */
    private var presenter: RbDetailContract.Presenter? = null

    private var tid: String? = null
    /**
     * Post id quoted by the next comment. "0" means a top-level comment; a reply button sets it
     * and closing the dialog resets it.
     */
    private var pid: String = "0"
    /**
     * Only affects whether the running label is shown.
     */
    private var isRunRb: Boolean = false

    /**
     * First element of the detail response, used by sharing and by the run event.
     */
    private var roadBook: RbDetailBean.DataBeanX? = null
    /**
     * Only the most recently decoded share icon is kept here, and it is recycled in onDestroy.
     */
    private var shareBitmap: Bitmap? = null

    //高德地图
    private var mAMap: AMap? = null

    //行程列表
    private var mRouterControler: RouterControler? = null

    //处理规划路线的类
    private var mMapController: MapController? = null

    /**
     * Returns null until the subject has loaded, so the map and day-schedule clicks do nothing
     * before then.
     */
    private fun getJalveNorId(): String? {
        return subjectBean?.message?.rbid
    }

    override fun setPresenter(presenter: RbDetailContract.Presenter) {
        this.presenter = presenter
    }

    override fun init() {

        // The new presenter is not stored here; the field is filled only when setPresenter is
        // called with it.
        RbDetailPresenter(this)
        ImageLoader.getInstance().loadImageCircleCrop(detailCommentHeaderIv, AccessManager.userAvatar)

        tid = intent.getStringExtra("INTENT_ROAD_BOOK_TID")
        isRunRb = intent.getBooleanExtra("INTENT_ROAD_BOOK_IS_RUN", false)

        // INVISIBLE keeps the label's space in the layout, so the header does not shift between
        // the two cases.
        if (isRunRb) {
            detailIsRunTv.visibility = View.VISIBLE
        } else {
            detailIsRunTv.visibility = View.INVISIBLE
        }

        // Without a tid, the comment, favor and share controls are hidden and no request is made.
        // The route detail is then never loaded on this path.
        if (tid.isNullOrBlank()) {
            rbDetailComment.visibility = View.GONE
            rbDetailFavorIv.visibility = View.INVISIBLE
            rbDetailShareIv.visibility = View.INVISIBLE
        } else {
            rbDetailComment.visibility = View.VISIBLE
            rbDetailFavorIv.visibility = View.VISIBLE
            rbDetailShareIv.visibility = View.VISIBLE
            // Comments and subject load independently; the route detail waits for the subject
            // callback.
            getCommentList(tid!!)
            getSubjectDetail(tid!!)
        }

    }

    override fun logic() {
        detailCommentEt.setOnClickListener(this)
        detailScheduleRightTv.setOnClickListener(this)
        rbDetailBackIv.setOnClickListener(this)
        detailCommentRightTv.setOnClickListener(this)
        vMap.setOnClickListener(this)
        rbDetailShareIv.setOnClickListener(this)
        rbDetailFavorIv.setOnClickListener(this)

        // Tab 0 scrolls to the top, tab 1 to the schedule heading and tab 2 to the comment
        // heading.
        tlyDetail?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab?.position == 0) {
                    appBar.setExpanded(true)
                    nesDetail?.smoothScrollTo(0, 0)
                } else if (tab?.position == 1) {
                    // The app bar is collapsed first, so the tab bar sits at its final place
                    // before the offset is measured.
                    appBar.setExpanded(false)
                    // Posting delays the measurement until after the current layout pass has run.
                    nesDetail?.post(object : Runnable {
                        override fun run() {
                            val location = IntArray(2)
                            detailScheduleLeftTv?.getLocationOnScreen(location)

                            val tabLocation = IntArray(2)
                            tlyDetail?.getLocationOnScreen(tabLocation)

                            // The target is the heading's screen y minus the tab bar's screen y.
                            // For example, a heading at 1400 and a tab bar at 200 scroll to y
                            // 1200, which brings the heading up under the tabs.
                            nesDetail?.smoothScrollTo(0, location[1] - tabLocation[1])
                        }
                    })
                } else if (tab?.position == 2) {
                    appBar.setExpanded(false)
                    nesDetail?.post(object : Runnable {
                        override fun run() {
                            val location = IntArray(2)
                            detailCommentTipTv?.getLocationOnScreen(location)

                            val tabLocation = IntArray(2)
                            tlyDetail?.getLocationOnScreen(tabLocation)

                            nesDetail?.smoothScrollTo(0, location[1] - tabLocation[1])
                        }
                    })
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })

        // Attaches the send and dismiss listeners once, when the dialog is created here.
        setCommDialog()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    private fun setCommDialog() {
        if (mInputTextMsgDialog == null) {
            mInputTextMsgDialog = InputTextMsgDialog(this, R.style.dialog_bottom_full)
        }
        mInputTextMsgDialog?.setOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
            override fun onTextSend(msg: String) {
                // Blank text and a missing tid are refused with a toast before any request is
                // sent.
                if (msg.isBlank()) {
                    ToastUtils.show("评论信息不能是空的哦～")
                    return
                }
                if (tid.isNullOrBlank()) {
                    ToastUtils.show("当前路书暂时不能发表评论哦～")
                    return
                }
                // pid is read at send time: "0" posts a top-level comment, any other value quotes
                // that post.
                createComment(tid!!, msg, pid)
            }
        })

        // Resetting on dismiss stops a cancelled reply from turning the next comment into a reply.
        mInputTextMsgDialog?.setOnDismissListener {
            pid = "0"
        }
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.rbDetailBackIv -> {
                finish()
            }
            R.id.vMap -> {
                val jalveNorId = getJalveNorId()
                if (jalveNorId != null) {
                    startActivity(AnkoInternals.createIntent(this, RbDetailMapActivity::class.java, arrayOf("INTENT_ROAD_BOOK_ID" to jalveNorId)))
                }
            }
            R.id.detailCommentEt -> {
                // A blank user id opens the login screen instead of the comment dialog.
                if (AccessManager.userId.isBlank()) {
                    startActivity(AnkoInternals.createIntent(this, LoginActivity::class.java, arrayOf()))
                    return
                }
                // Opening from the main comment field always starts a top-level comment.
                pid = "0"
                if (mInputTextMsgDialog == null) {
                    mInputTextMsgDialog = InputTextMsgDialog(this, R.style.dialog_bottom_full)
                }
                mInputTextMsgDialog?.setUserName("作者")
                mInputTextMsgDialog?.show()
            }
            R.id.detailScheduleRightTv -> {
                val jalveNorId = getJalveNorId()
                if (jalveNorId != null) {
                    startActivity(AnkoInternals.createIntent(this, RbDayDetailActivity::class.java, arrayOf("INTENT_ROAD_BOOK_ID" to jalveNorId)))
                }
            }
            R.id.rbDetailFavorIv -> {
                val favor = subjectBean?.message?.favorite
                // A blank flag means the subject has not loaded, so the tap is ignored.
                if (favor.isNullOrBlank()) {
                    return
                }
                if (tid.isNullOrBlank()) {
                    return
                }
                // "1" means already favored, so the tap sends the un-favor request. Only a
                // response code of "0" flips the icon and the local flag, so after a failure the
                // next tap sends the same request again.
                if (favor == "1") {
                    //取消收藏
                    presenter?.disFavorJalveNor(tid!!, object :
                        RbDetailContract.RbDetailResponseListener<OnlyDataBean> {
                        override fun onSuccess(data: OnlyDataBean) {
                            if (data.code == "0") {
                                ToastUtils.showToast((data.message ?: "").toString())
                                (findViewById<ImageView>(R.id.rbDetailFavorIv))?.setImageResource(R.drawable.icon_favor_detail)
                                subjectBean?.message?.favorite = "0"
                            }
                        }

                        override fun onFailure() {

                        }
                    })
                } else {
                    //收藏
                    presenter?.favorJalveNor(tid!!, object :
                        RbDetailContract.RbDetailResponseListener<OnlyDataBean> {
                        override fun onSuccess(data: OnlyDataBean) {
                            if (data.code == "0") {
                                ToastUtils.showToast((data.message ?: "").toString())
                                (findViewById<ImageView>(R.id.rbDetailFavorIv))?.setImageResource(R.drawable.icon_favored_detail)
                                subjectBean?.message?.favorite = "1"
                            }
                        }

                        override fun onFailure() {

                        }
                    })

                }
            }
            R.id.rbDetailShareIv -> {
                // Sharing needs the route detail for its title and text, and it needs the tid for
                // the thread link.
                if (roadBook == null) {
                    ToastUtils.showToast("网络错误，请重试一下！")
                    return
                }
                if (tid.isNullOrBlank()) {
                    ToastUtils.showToast("抱歉，没有获取到帖子相关信息！")
                    return
                }
                val url = "https://forum.example/thread-$tid.htm"
                val title = roadBook?.name ?: ""
                val content = roadBook?.remark ?: ""
                // The launcher icon is decoded again on every share tap and used as the share
                // thumbnail.
                shareBitmap = BitmapFactory.decodeResource(
                    this.resources,
                    com.jalverex.xiaoyaozj.R.mipmap.icon_launcher_round
                );
                val dialog = ShareDialog(this)
                dialog.setShareContentType(2)
                dialog.setUrlData(url, title, content, "1", shareBitmap)
                dialog.show()
            }
            R.id.detailCommentRightTv -> {
                if (AccessManager.userId.isBlank()) {
                    startActivity(AnkoInternals.createIntent(this, LoginActivity::class.java, arrayOf()))
                    return
                }
                //去评论列表页
                if (tid == null) {
                    return
                }
                startActivity(AnkoInternals.createIntent(this, CommetsActivity::class.java, arrayOf("INTENT_ROAD_BOOK_TID" to tid!!)))
            }
        }
    }

    /**
     * -----------------生命周期-------------------
     */

    override fun resLayout(): Int {
        return R.layout.activity_rb_detail2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map view gets its own lifecycle calls, starting with onCreate here.
        detailMapView.onCreate(savedInstanceState)
        // The map is read from the view only once; later calls keep the same instance.
        mAMap ?: let {
            mAMap = detailMapView.map
        }
        //设置指南针
        mAMap?.uiSettings?.isCompassEnabled = false
        //设置缩放按钮
        mAMap?.uiSettings?.isZoomControlsEnabled = false

    }

    /**
     * Clears the route controllers and recycles the share bitmap. The dialog is dismissed so its
     * window is not left attached to a destroyed activity.
     */
    override fun onDestroy() {
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        detailMapView.onDestroy()
        //销毁线路类
        mMapController?.clear()
        mMapController = null
        mRouterControler?.clearInfo()

        shareBitmap?.recycle()
        shareBitmap = null
        mInputTextMsgDialog?.dismiss()
        mInputTextMsgDialog = null
        subjectBean = null
        super.onDestroy()
    }

    /**
     * Called on the main thread for each RunRbEvent posted while this screen is registered;
     * isRegisterEventBus returns true for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RunRbEvent) {
        val json: String
        // With no tid, the route detail object is serialized and the data is marked as the user's
        // own route book. Otherwise the whole thread subject is serialized.
        if (tid.isNullOrBlank()) {
            json = AppHolder.getGson().toJson(
                roadBook
            )
            AccessManager.setIsMineRb(true)
        } else {
            json = AppHolder.getGson().toJson(
                subjectBean
            )
            AccessManager.setIsMineRb(false)
        }
        // The JSON is stored before the home event is posted, so receivers of RunRbHomeEvent can
        // read it straight away.
        AccessManager.runRbData = json
        EventBus.getDefault().post(RunRbHomeEvent())
    }

    override fun onPause() {
        super.onPause()
        //在activity执行onPause时执行mMapView.onPause()，实现地图生命周期管理
        detailMapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        //在activity执行onResume时执行mMapView.onResume()，实现地图生命周期管理
        detailMapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState(outState)，实现地图生命周期管理
        detailMapView.onSaveInstanceState(outState)
    }

    override fun context(): RxAppCompatActivity {
        return this
    }

    @SuppressLint("SetTextI18n")
    private fun getDetail() {
        // Passes the route id read from the subject; getSubjectDetail calls this only after
        // subjectBean is set.
        presenter?.loadRbDetail(
            getJalveNorId(),
            object : RbDetailContract.RbDetailResponseListener<RbDetailBean> {
                override fun onSuccess(data: RbDetailBean) {
                    // The top image loads before the empty check and receives an empty path when
                    // the list is empty.
                    ImageLoader.getInstance().loadImage(detailTopIv, data.data?.firstOrNull()?.img ?: "")
                    if (data.data.isNullOrEmpty()) {
                        return
                    }

                    // Only the first route book in the response is used; any further entries are
                    // ignored.
                    roadBook = data.data?.get(0)

                    setTopUI(roadBook)

                    // roadBook.data must be a String holding a JSON array of RbDetailDataBean. The
                    // cast throws if it is null or any other type.
                    val stops = Gson().fromJson<List<RbDetailDataBean>>(
                        roadBook?.data as String, object : TypeToken<List<RbDetailDataBean>>() {}.getType()
                    )

                    // LinkedHashMap keeps the first-seen order of dates, so days appear in the
                    // order their stops arrive.
                    val map: MutableMap<String, MutableList<RbDetailDataBean>> = LinkedHashMap()
                    stops.forEach {
                        // The key is the text before the first space in start. "A B" gives "A",
                        // and a value with no space becomes its own key.
                        val date = it.start.split(" ")[0]
                        map.getOrPut(date) {
                            ArrayList()
                        }.add(it)
                    }


                    // The show-all link appears only for more than five days. Seven days gives the
                    // show-all text followed by " (7天)".
                    if (map.size <= 5) {
                        detailScheduleRightTv.visibility = View.GONE
                    } else {
                        detailScheduleRightTv.text =
                            resources.getString(R.string.detailScheduleShowAll) + " (${map.size}天)"
                    }

                    // The schedule list gets the day-grouped map, while the map planner gets the
                    // flat stop list.
                    setRbList(map)

                    setMapRoute(stops)
                }

                override fun onFailure() {
                }
            })
    }

    private fun setRbList(routeMap: Map<String, List<RbDetailDataBean>>) {
        // Each successful load builds a new controller that replaces the previous one.
        mRouterControler = RouterControler(this, routeMap, detailScheduleRv, false)
        mRouterControler?.setDataUi()
    }

    private fun setMapRoute(rbLists: List<RbDetailDataBean>) {
        //创建规划线路和标注的类
        mMapController = MapController(this, mAMap, rbLists)
        //调用规划路线的类
        mMapController?.planRoute()
    }

    @SuppressLint("SetTextI18n")
    private fun setTopUI(roadBook: RbDetailBean.DataBeanX?) {
        // Missing mileage or time counts as 0 before formatting.
        rbTimeAndDistanceTv.text = RbUtils.buildTimeDistanceText(roadBook?.mileage ?: 0, roadBook?.times ?: 0)
        rbDetailTitleTv.text = roadBook?.name ?: "xx"
        detailMapDescTv.text = roadBook?.remark ?: "这位老哥有点懒，没留下任何描述～"
    }

    private fun getSubjectDetail(tid: String) {
        presenter?.loadSubject(tid, object :
            RbDetailContract.RbDetailResponseListener<SubjectBean> {
            override fun onSuccess(data: SubjectBean) {
                // The subject must be stored before getDetail runs, because getDetail reads the
                // route id from it.
                subjectBean = data
                getDetail()

                val tab = tlyDetail.getTabAt(2)
                val commentCount = subjectBean!!.message?.posts ?: "0"
                // toInt throws NumberFormatException if posts is not a plain integer.
                val commentNum = commentCount.toInt()

                tab?.setText("评论($commentNum)")
                rbDetailLookNumTv.text = data.message?.views.toString()
                rbDetailLikeTv.text = data.message?.likes.toString()

                // Only the first page of comments is shown inline. Above 15 comments the "view
                // all" link appears with the count, e.g. 20 gives "查看全部(20条)".
                if (commentNum > 15) {
                    detailCommentRightTv.visibility = View.VISIBLE
                    detailCommentRightTv.text = "查看全部(${commentNum}条)"
                } else {
                    detailCommentRightTv.visibility = View.INVISIBLE
                }

                val favor = subjectBean?.message?.favorite
                // The icon follows the server's flag: "1" shows the favored icon, and anything
                // else shows the plain one.
                if (favor == "1") {
                    (findViewById<ImageView>(R.id.rbDetailFavorIv))?.setImageResource(R.drawable.icon_favored_detail)
                } else {
                    (findViewById<ImageView>(R.id.rbDetailFavorIv))?.setImageResource(R.drawable.icon_favor_detail)
                }
            }

            override fun onFailure() {
            }
        })
    }

    private fun createComment(commentTid: String, message: String, quotePid: String?) {
        val params: HashMap<String, String> = HashMap()

        params["tid"] = commentTid
        params["message"] = message
        params["doctype"] = "0"
        // A null quote id falls back to "0", which posts a top-level comment.
        params["quotepid"] = quotePid ?: "0"
        params["bbs_token"] = AccessManager.token
        presenter?.publishComment(params, object :
            RbDetailContract.RbDetailResponseListener<CommentBean> {
            override fun onFailure() {
                ToastUtils.show("发布失败，请稍后重试！")
            }

            override fun onSuccess(data: CommentBean) {
                ToastUtils.show("发布成功，心动不如行动哟～")
                // Reloads page 1 so the new comment appears in the inline list.
                getCommentList(commentTid)
                val commentCount = subjectBean?.message?.posts ?: "0"
                // For example, posts "15" becomes 16, which is written back and shown on the
                // comment tab.
                val commentNum = commentCount.toInt() + 1
                subjectBean?.message?.posts = commentNum.toString()

                val tab = tlyDetail.getTabAt(2)
                // The stored posts count goes up by one with the label, so a second comment counts too.
                tab?.setText("评论($commentNum)")
                // Dismissing also runs the dismiss listener, which resets pid to "0".
                mInputTextMsgDialog?.dismiss()
            }
        })
    }

    private fun getCommentList(tid: String) {
        // Always requests page 1, which setCommentUi renders in full.
        presenter?.loadComments(tid, 1, object : RbDetailContract.RbDetailResponseListener<CommentListBean> {
            override fun onSuccess(data: CommentListBean) {
                setCommentUi(data)
            }
            override fun onFailure() {
            }
        })
    }

    private fun setCommentUi(resultData: CommentListBean) {
        // Existing rows are removed first, so a reload replaces the list instead of appending to
        // it.
        detailCommentLl.removeAllViews()
        resultData.message?.forEach { messageBean ->
            val view = layoutInflater.inflate(R.layout.item_comments, null)
            ImageLoader.getInstance().loadImageCircleCrop(
                view.findViewById<ImageView>(R.id.itemCommentHeaderIv),
                "https://forum.example/" + messageBean.user_avatar_url
            )
            view.findViewById<TextView>(R.id.itemCommentNameIv).text = messageBean.username

            // Replying first requires login, then targets this comment's pid and shows its
            // author's name in the dialog.
            view.findViewById<ImageView>(R.id.itemCommentIv).lazyClick {
                if (AccessManager.userId.isBlank()) {
                    startActivity(AnkoInternals.createIntent(this, LoginActivity::class.java, arrayOf()))
                    return@lazyClick
                }
                pid = messageBean.pid ?: "0"
                if (mInputTextMsgDialog == null) {
                    mInputTextMsgDialog = InputTextMsgDialog(this, R.style.dialog_bottom_full)
                }
                mInputTextMsgDialog?.setUserName(messageBean.username)
                mInputTextMsgDialog?.show()
            }

            // The like count and icon start from the server's values: a like flag of "1" shows the
            // liked icon.
            val likeTv = view.findViewById<TextView>(R.id.itemCommentLikeTv)
            val likeIv = view.findViewById<ImageView>(R.id.itemCommentLikedIv)
            likeTv.text = messageBean.likes
            likeIv.setImageResource(if (messageBean.like == "1") R.drawable.icon_liked else R.drawable.icon_like)
            likeIv.lazyClick {
                presenter?.run {
                    val token = AccessManager.token
                    // The same request is sent on each tap. The response code decides whether the
                    // row shows a new like or a removed one.
                    cancelLike(token, messageBean.pid, object : RbDetailContract.RbDetailResponseListener<LikeBean> {
                        override fun onSuccess(data: LikeBean) {
                            // Code "1" is a new like and "0" means the earlier like was taken back (the
                            // like toggles), and any other code leaves the row unchanged.
                            if(data.code == "1"){
                                ToastUtils.show("点赞成功")
                                // A blank count counts as 0, so "" becomes "1" and "3" becomes
                                // "4". Non-numeric text makes toInt throw.
                                var likeNum = if (likeTv.text.isNullOrBlank()) 0 else likeTv.text.toString().toInt()
                                likeTv.text = "${likeNum+1}"
                                likeIv.setImageResource(R.drawable.icon_liked)
                            }
                            if(data.code == "0"){
                                ToastUtils.show("已取消点赞")
                                // Unparsable text is treated as 1 and so becomes "0"; "4" becomes
                                // "3".
                                likeTv.text = "${(likeTv.text.toString().toIntOrNull() ?: 1) - 1}"
                                likeIv.setImageResource(R.drawable.icon_like)
                            }
                        }
                        override fun onFailure() {
                        }
                    })
                }
            }

            view.findViewById<TextView>(R.id.itemCommentTimeTv).text =
                messageBean.create_date_fmt

            val htmlTextView =
                view.findViewById<HtmlTextView>(R.id.itemCommentContentTv)

            // Plain messages are rendered as HTML as they stand.
            var content: String = messageBean.message
            // A doctype of "2" holds a JSON array of parts. Only the "text" parts are kept, each
            // followed by a space, so parts text "hi", image, text "yo" give "hi yo ".
            if (messageBean.doctype == "2") {
                val parts =
                    AppHolder.getGson().fromJson<List<CommentContentBean>>(
                        messageBean.message,
                        object : TypeToken<List<CommentContentBean>>() {}.getType()
                    )
                content = ""
                parts.forEach { part ->
                    if (part.type == "text") {
                        content += part.data + " "
                    }
                }
            }

            // The image getter fetches any images in the HTML over HTTP into this text view.
            htmlTextView.setHtml(
                content,
                HtmlHttpImageGetter(htmlTextView)
            )

            // Rows are added in the order the server returned them.
            detailCommentLl.addView(view)

        }
    }

}
