/*
 * Shows a list fetched from JalveNorService in a pull-to-refresh RecyclerView, built the first
 * time the fragment becomes visible. onFirstVisible sets up the list, the tap that opens
 * RbDetailActivity2, a scroll listener that shows or hides the back-to-top button, and the swipe
 * layout, and then starts the first fetch. getJalveNorList is the one fetch path for both the
 * first load and every pull-down. Its JSON callback passes the parsed list to setData and the
 * adapter, and its error path stops the spinner. userExit lets a caller empty the list after
 * logout.
 */
package com.jalverex.xiaoyaozj.ui.fragment

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.network.ApiError
import app.network.callback.HttpOnNextListener
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.adapter.MyJalveNorAdapter
import com.jalverex.xiaoyaozj.base.BaseFragment
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.data.route.JalveNorListBean
import com.jalverex.xiaoyaozj.extend.AppHolder
import com.jalverex.xiaoyaozj.extend.OnLazyClickListener
import com.jalverex.xiaoyaozj.network.service.JalveNorService
import com.jalverex.xiaoyaozj.ui.activtiy.detail.RbDetailActivity2
import com.jalverex.xiaoyaozj.widget.divider.SpaceItemDecoration
import org.jetbrains.anko.internals.AnkoInternals
import com.chad.library.adapter.base.BaseQuickAdapter
import app.network.HttpConfig
import app.network.HttpManager
import app.utils.ScreenUtils2

class JalveNorFragment : BaseFragment(), OnLazyClickListener {

    override fun layoutResId(): Int {
        return R.layout.fragment_my_road_book
    }

    /**
     * Created in onFirstVisible, so it is null until the fragment is first shown; every use goes
     * through ?. so calls made earlier, such as userExit, do nothing.
     */
    private var homeJalveNorAdapter :MyJalveNorAdapter? = null

    override fun onFirstVisible() {
        homeJalveNorAdapter = MyJalveNorAdapter()
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.myRbRecyclerView)

        val layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.layoutManager = layoutManager
        // The row gap is given as 8 dp and converted to pixels by ScreenUtils2 for the current
        // screen.
        recyclerView.addItemDecoration(SpaceItemDecoration(ScreenUtils2.dp2px(requireActivity(), 8f)))
        // This tells RecyclerView that adapter changes never alter the RecyclerView's own size, so
        // it can skip re-measuring itself on updates.
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = homeJalveNorAdapter
        homeJalveNorAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {

                // A null item or a null id ignores the tap, but a null name is still passed on as
                // the title.
                val data = homeJalveNorAdapter?.data!![position]
                val id = data?.id
                val title = data?.name
                if (id != null){
                    // The id and title go to RbDetailActivity2 as extras under these two keys.
                    startActivity(activity?.let {
                        AnkoInternals.createIntent(it, RbDetailActivity2::class.java,
                            arrayOf("INTENT_ROAD_BOOK_ID" to id, "INTENT_ROAD_BOOK_TITLE" to title))
                    })
                }
            }

        })

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                (recyclerView.layoutManager as? LinearLayoutManager)?.let {
                    // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully
                    // visible, which also counts as below 2 and hides the button. With first fully
                    // visible position 0 or 1 the button is hidden, and with position 5 it is
                    // shown.
                    if (it.findFirstCompletelyVisibleItemPosition() < 2) {
                        requireView().findViewById<ImageView>(R.id.ivStick).visibility = View.GONE
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivStick).visibility = View.VISIBLE
                    }
                }
            }
        })
        // The fragment itself handles this click in onLazyClick, which scrolls back to position 0.
        requireView().findViewById<ImageView>(R.id.ivStick).setOnClickListener(this)
        setSwipeSetting()
        getJalveNorList()
    }

    /**
     * Returns without touching the adapter when the fragment has no view, as before its view is
     * created or after it is destroyed.
     */
    fun userExit(){

        view?.findViewById<RecyclerView>(R.id.myRbRecyclerView) ?: return
        homeJalveNorAdapter?.setNewData(null)
    }

    private fun setSwipeSetting() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayoutMyRb).setColorSchemeColors(
            ContextCompat.getColor(
                requireActivity(),
                R.color.system_common_green
            )
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayoutMyRb)
            .setProgressBackgroundColorSchemeColor(
                Color.WHITE
            )
        // The spinner is switched on before the first fetch; getJalveNorList turns it off once the
        // login check passes, and the request is sent with config.showLoading set.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayoutMyRb).isRefreshing = true
        // Each pull-down reruns the whole fetch. There is no paging, so the list is replaced, not
        // appended.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayoutMyRb)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    getJalveNorList()
                }
            })
    }

    override fun onLazyClick(v: View) {
        // Only ivStick is handled; clicks from any other id fall through and do nothing.
        when (v.id) {
            R.id.ivStick -> {
                requireView().findViewById<RecyclerView>(R.id.myRbRecyclerView).scrollToPosition(0)
            }
        }
    }

    private fun getJalveNorList() {

        // With no user id the request is never sent. A toast appears only while the fragment is
        // attached to an activity, and the list stays as it is.
        if (AccessManager.userId.isEmpty()){
            activity?.let {
                Toast.makeText(it, "您还没有登录", Toast.LENGTH_SHORT).show()
            }
            return
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayoutMyRb).isRefreshing = false

        val requestManager = HttpManager.getInstance()
        val config = HttpConfig()
        config.showLoading = true
        // The config is set on the manager before doHttpDeal so that this request runs with
        // showLoading on.
        requestManager.setOption(config)
        requestManager.doHttpDeal(requireActivity(), requestManager.createService(
            JalveNorService::class.java).myJalveNorList, object : HttpOnNextListener(){

            override fun onJsonResponse(json: String) {
                // An empty body is dropped without any change to the list or the spinner.
                if (json.isEmpty()){
                    return
                }

                val jalveNorList = AppHolder.getGson().fromJson(json, JalveNorListBean::class.java)
                // A non-zero error_code leaves the list and spinner untouched.
                if (jalveNorList.error_code == 0) {
                    setData(jalveNorList.data)
                    // setData has already handled a non-empty list. This call replaces the adapter
                    // contents again with the same data, so an empty result also clears the old
                    // rows.
                    homeJalveNorAdapter?.setNewData(jalveNorList.data)

                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayoutMyRb).isRefreshing = false
                }
            }

            override fun onError(code: Int, error: ApiError?) {
                super.onError(code, error)
                // super.onError runs the base error handling first; loadMoreFail then marks the
                // adapter's load-more state as failed.
                homeJalveNorAdapter?.loadMoreFail()
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayoutMyRb).isRefreshing = false
            }


        })
    }

    /**
     * Both branches end the adapter's load-more state and stop the spinner, but only a non-empty
     * list is pushed into the adapter.
     */
    private fun setData(dataList: List<JalveNorListBean.DataBean>?) {
        if (dataList == null || dataList.isEmpty()) {
            homeJalveNorAdapter?.loadMoreComplete()
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayoutMyRb).isRefreshing = false
        } else {
            homeJalveNorAdapter?.setNewData(dataList)
            homeJalveNorAdapter?.loadMoreComplete()
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayoutMyRb).isRefreshing = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        /**
         * Takes no arguments, because the fragment reads all it needs from AccessManager when it
         * loads.
         */
        fun newInstance(): JalveNorFragment {
            return JalveNorFragment()
        }
    }

}
