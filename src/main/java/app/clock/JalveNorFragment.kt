package app.clock

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tbruyelle.rxpermissions2.RxPermissions
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.adapter.MyJalveNorAdapter
import com.jalverex.xiaoyaozj.base.BaseFragment3
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.data.route.JalveNorListBean
import com.jalverex.xiaoyaozj.data.route.detail.RbAddCallBackBean
import com.jalverex.xiaoyaozj.extend.AppHolder
import com.jalverex.xiaoyaozj.extend.OnLazyClickListener
import com.jalverex.xiaoyaozj.network.service.JalveNorService
import com.jalverex.xiaoyaozj.ui.activtiy.detail.maproute.ShowRBActivity
import com.jalverex.xiaoyaozj.ui.activtiy.rbcreat.CreateJalveNorActivity
import com.jalverex.xiaoyaozj.widget.dialog.CommonDialog
import com.jalverex.xiaoyaozj.widget.divider.SpaceItemDecoration

import app.network.HttpConfig
import app.network.HttpManager
import app.network.callback.HttpOnNextListener
import app.network.ApiError
import app.utils.GpsUtils
import app.utils.ScreenUtils2
import app.utils.ToastUtils

import kotlinx.android.synthetic.main.fragment_my_road_book.*
import org.jetbrains.anko.intentFor

/**
 * 我的路书界面
 */
class JalveNorFragment : BaseFragment3(), OnLazyClickListener {
    private var homeJalveNorAdapter: MyJalveNorAdapter? = null
    private var isAddJalveNorClick = false
    private var isUserExit = false
    private var clickPosition = -1
    /**
     * Built lazily, so RxPermissions is created on the first permission request, after the
     * fragment is attached, and then reused for every later request.
     */
    private val rxPermissions: RxPermissions by lazy { RxPermissions(this) }

    /**
     * requestEachCombined emits one combined result for both location permissions, and
     * grantedAction runs only when both are granted. When either permission is denied with "never
     * ask again", the third branch runs and offers the app settings page instead.
     */
    private fun checkPermission(grantedAction: () -> Unit) {
        rxPermissions
                .requestEachCombined(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe {
                    if (it.granted) {
                        grantedAction.invoke()
                    } else if (it.shouldShowRequestPermissionRationale) {
                        // While the system will still show its permission prompt, the user is asked
                        // again on the next tap, not at once, which would loop the prompt.
                    } else {
                        // The settings dialog is built once and kept in mPermissionDialog, so each
                        // later permanent denial shows that same instance again.
                        if (mPermissionDialog == null) {
                            mPermissionDialog = CommonDialog.Builder(requireActivity())
                                    .setTitle("出发需要开启位置权限")
                                    .setCancelBtn("暂不开启", PermissionCancelListener())
                                    .setConfirmBtn("去开启", object : OnLazyClickListener {
                                        override fun onLazyClick(v: View) {
                                            val intent = Intent(
                                                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            // A "package" URI with this app's package name makes
                                            // ACTION_APPLICATION_DETAILS_SETTINGS open this app's
                                            // own details page, where location can be turned on.
                                            intent.data = Uri.fromParts("package", requireActivity().packageName, null)
                                            startActivity(intent)
                                        }
                                    })
                                    .build()
                        }
                        mPermissionDialog?.show()
                    }
                }
    }

    /**
     * The cancel button of the permission dialog runs no action of its own.
     */
    internal class PermissionCancelListener : OnLazyClickListener {
        override fun onLazyClick(v: View) {

        }
    }

    /**
     * The cancel button of the GPS dialog runs no action of its own.
     */
    internal class GpsCancelListener : OnLazyClickListener {
        override fun onLazyClick(v: View) {

        }
    }

    private var mPermissionDialog: CommonDialog? = null
    private var mOpenGpsDialog: CommonDialog? = null
    /**
     * Reached only after location permission is granted but GPS is off. The dialog is built once
     * and reused, and its confirm button opens the system location settings and then dismisses
     * itself.
     */
    private fun openGPS() {
        if (mOpenGpsDialog == null) {
            mOpenGpsDialog = CommonDialog.Builder(requireActivity())
                    .setTitle("开启 GPS")
                    .setCancelBtn("暂不开启", GpsCancelListener())
                    .setConfirmBtn("去开启", object : OnLazyClickListener {
                        override fun onLazyClick(v: View) {
                            // 跳转到系统定位设置界面
                            val intent = Intent(
                                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                            startActivity(intent)

                            mOpenGpsDialog?.dismiss()
                        }
                    })
                    .build()
        }
        mOpenGpsDialog?.show()
    }

    private fun getJalveNorList() {
        // With no user id, no request is sent: a toast is shown and the pull-to-refresh spinner is
        // stopped, because no response will arrive to stop it.
        if (AccessManager.userId.isEmpty()) {
            activity?.let { Toast.makeText(it, "您还没有登录", Toast.LENGTH_SHORT).show() }
            swipeLayoutMyRb.isRefreshing = false
            return
        }
        val manager = HttpManager.getInstance()
        // The option is set on the instance from getInstance before the service is created and the
        // request made. With showLoading false, the swipe spinner is the only progress shown.
        val option = HttpConfig()
        option.showLoading = false
        manager.setOption(option)
        val retrofitService = manager.createService(JalveNorService::class.java)
        val observable = retrofitService.getMyJalveNorList()
        manager.doHttpDeal(requireActivity(), observable, object : HttpOnNextListener() {

            override fun onJsonResponse(json: String) {
                // An empty body returns at once, without parsing, and leaves the refresh indicator
                // and the rows as they are.
                if (json.isEmpty()) {
                    return
                }
                val bean = AppHolder.getGson().fromJson(json, JalveNorListBean::class.java)
                // The list bean's error_code is an Int. With 0, setData replaces the rows and
                // stops the spinner. With any other code, only the spinner stops and the old rows
                // stay.
                if (bean.error_code == 0) {
                    setData(bean.data)
                } else {
                    swipeLayoutMyRb.isRefreshing = false
                }
            }

            // The base handling runs first, then the adapter's load-more is marked failed and the
            // spinner is stopped.
            override fun onError(responseCode: Int, error: ApiError?) {
                super.onError(responseCode, error)
                homeJalveNorAdapter?.loadMoreFail()
                swipeLayoutMyRb.isRefreshing = false
            }
        })
    }

    /**
     * Runs once, when the tab is first shown. The adapter is created and attached before its
     * listeners are set, and setSwipeSetting turns the spinner on before the first fetch, so the
     * spinner stays until the response or error arrives.
     */
    override fun onFirstVisible() {
        homeJalveNorAdapter = MyJalveNorAdapter()
        myRbRecyclerView.layoutManager = LinearLayoutManager(requireActivity())
        // An 8dp gap, converted to pixels for this screen, is added between rows.
        myRbRecyclerView.addItemDecoration(SpaceItemDecoration(ScreenUtils2.dp2px(requireActivity(), 8f)))
        myRbRecyclerView.setHasFixedSize(true)
        myRbRecyclerView.adapter = homeJalveNorAdapter
        homeJalveNorAdapter?.setOnItemClickListener { _, _, position ->
            val bean = homeJalveNorAdapter?.data!![position]
            val jalveNorId = bean?.id
            // clickPosition is set even when the id is null, so onResume still refreshes this row
            // and refetches the list.
            clickPosition = position
            if (jalveNorId != null) {
                startActivity(activity?.intentFor<CreateJalveNorActivity>("INTENT_ROAD_BOOK_ID" to jalveNorId))
            }
        }

        // A long press opens the delete confirmation for that row. Returning true marks the long
        // press as handled.
        homeJalveNorAdapter?.setOnItemLongClickListener { _, _, position ->
            val bean = homeJalveNorAdapter?.data!![position]
            deleteJalveNor(bean)
            true
        }

        // Only the go button inside a row is handled. Location permission is checked first, then
        // GPS, and only then does the show screen open with the row's id.
        homeJalveNorAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.myItemTvGo) {
                checkPermission {
                    if (GpsUtils.isGpsEnabled(context)) {
                        val bean = homeJalveNorAdapter?.data!![position]
                        val jalveNorId = bean?.id
                        clickPosition = position
                        if (jalveNorId != null) {
                            startActivity(activity?.intentFor<ShowRBActivity>("INTENT_ROAD_BOOK_ID" to jalveNorId))
                        }
                    } else {
                        openGPS()
                    }
                }
            }
        }

        // The back-to-top icon is hidden while the first fully visible row is 0 or 1 and shown
        // from 2 on. For example, scrolling until row 2 is fully first makes it visible. With no
        // fully visible row the position is -1, which also hides it.
        myRbRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    // 控制回到顶部图标的隐藏与显示
                    val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                    if (position < 2) {
                        ivStick.visibility = View.GONE
                    } else {
                        ivStick.visibility = View.VISIBLE
                    }
                }
            }
        })
        // Both clicks are routed to onLazyClick below.
        ivStick.setOnClickListener(this)
        myRbAddIv.setOnClickListener(this)
        setSwipeSetting()
        getJalveNorList()
    }

    /**
     * The synthetic view is null when the view was never created, so nothing is cleared then.
     * Otherwise the rows are emptied and isUserExit marks the list for refetch in onVisible.
     */
    fun userExit() {
        // 可能本界面没有加载
        myRbRecyclerView ?: return
        homeJalveNorAdapter?.setNewData(null)
        isUserExit = true
    }

    // After a logout the list is fetched again when the tab is next shown, for whoever logged in.
    override fun onVisible() {
        if (isUserExit) {
            isUserExit = false
            getJalveNorList()
        }
    }

    /**
     * The add button sets isAddJalveNorClick before starting the create screen, so onResume
     * refetches once on return. The back-to-top icon jumps straight to the first row.
     */
    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.myRbAddIv -> {
                isAddJalveNorClick = true
                startActivity(activity?.intentFor<CreateJalveNorActivity>())
            }
            R.id.ivStick -> myRbRecyclerView.scrollToPosition(0)
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The position is cleared before the row is refreshed, so each return from the create or
        // show screen redraws that row only once, and the list is fetched again for its edits.
        if (clickPosition != -1) {
            val position = clickPosition
            clickPosition = -1
            homeJalveNorAdapter?.notifyItemChanged(position)
            getJalveNorList()
        }
        // After the add button was used, the list is fetched again once, when the fragment resumes.
        if (isAddJalveNorClick) {
            isAddJalveNorClick = false
            getJalveNorList()
        }
    }

    /**
     * It is replaced by a new dialog on every long press, and mDeleteDialogInit guards any access
     * before the first one is built.
     */
    private lateinit var mDeleteDialog: CommonDialog

    private fun mDeleteDialogInit(): Boolean = ::mDeleteDialog.isInitialized

    /**
     * A delete dialog that is still showing is dismissed first. A new dialog is then built that
     * captures dataBean, so the confirm button always deletes the row that was long-pressed.
     */
    private fun deleteJalveNor(dataBean: JalveNorListBean.DataBean) {
        if (mDeleteDialogInit() && mDeleteDialog.isShowing) {
            mDeleteDialog.dismiss()
        }
        mDeleteDialog = CommonDialog.Builder(requireActivity())
                .setCancelAble(true)
                .setTitle("确定要删除当前路书吗")
                .setConfirmBtn("确定", object : OnLazyClickListener {
                    override fun onLazyClick(v: View) {
                        val manager = HttpManager.getInstance()
                        val option = HttpConfig()
                        option.showLoading = false
                        manager.setOption(option)
                        val retrofitService = manager.createService(JalveNorService::class.java)
                        val observable = retrofitService.deleteRoadBook(dataBean.id)
                        manager.doHttpDeal(requireActivity(), observable, object : HttpOnNextListener() {

                            override fun onJsonResponse(json: String) {
                                val rbCallbackBean = AppHolder.getGson().fromJson(json, RbAddCallBackBean::class.java)
                                // Unlike the list bean, this error_code is compared as the string
                                // "0". On success the spinner is turned on and the whole list is
                                // fetched again, so the deleted row disappears with the next
                                // setData.
                                if (rbCallbackBean.error_code == "0") {
                                    ToastUtils.showShort("删除成功")
                                    swipeLayoutMyRb.isRefreshing = true
                                    getJalveNorList()
                                }
                            }
                        })
                    }
                }).setCancelBtn("取消", null)
                .build()

        // The window is dimmed to 0.3 right after show, and this listener restores full opacity
        // however the dialog is closed, whether by confirm, cancel or the back key, since
        // setCancelAble is true.
        mDeleteDialog.setOnDismissListener {
            ScreenUtils2.setWindowAlpha(requireActivity(), 1.0f)
        }
        mDeleteDialog.show()
        ScreenUtils2.setWindowAlpha(requireActivity(), 0.3f)
    }

    /**
     * This layout supplies the views that the synthetic properties such as swipeLayoutMyRb and
     * myRbRecyclerView refer to.
     */
    override fun layoutResId(): Int {
        return R.layout.fragment_my_road_book
    }

    private fun setData(dataList: List<JalveNorListBean.DataBean>?) {
        // The list is fetched whole each time, so a null or empty result leaves no row.
        homeJalveNorAdapter?.setNewData(dataList)
        // Load-more is ended after every successful load, since the rows are never appended page
        // by page.
        homeJalveNorAdapter?.loadMoreEnd()
        swipeLayoutMyRb.isRefreshing = false
    }

    /**
     * The spinner uses the app's green on a white background. Turning isRefreshing on here makes
     * the first fetch show progress, and each pull gesture starts getJalveNorList again.
     */
    private fun setSwipeSetting() {
        swipeLayoutMyRb.setColorSchemeColors(
                ContextCompat.getColor(requireActivity(), R.color.system_common_green))
        swipeLayoutMyRb.setProgressBackgroundColorSchemeColor(Color.WHITE)
        swipeLayoutMyRb.isRefreshing = true
        swipeLayoutMyRb.setOnRefreshListener { getJalveNorList() }
    }

    companion object {

        /**
         * Creates the fragment with no arguments, and all state starts at its defaults: no
         * adapter, no flags and clickPosition -1.
         */
        fun create(): JalveNorFragment {
            return JalveNorFragment()
        }
    }

}
