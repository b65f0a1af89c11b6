/*
 * Lists a route's days in a pull-to-refresh RecyclerView, with one adapter entry per day. On first
 * visibility the fragment wires an RbDetailAdapter and starts the spinner, then loads the host
 * RbDetailActivity's routeMap through initData, which stops the spinner. A pull asks the activity
 * to fetch again only while the adapter is empty.
 */
package com.jalverex.xiaoyaozj.ui.activtiy.detail.dayroute

import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.adapter.RbDetailAdapter
import com.jalverex.xiaoyaozj.base.BaseFragment
import com.jalverex.xiaoyaozj.data.route.RbBean
import com.jalverex.xiaoyaozj.ui.activtiy.detail.RbDetailActivity

import com.jalverex.xiaoyaozj.extend.OnLazyClickListener

class RbDetailRouteFragment : BaseFragment(), OnLazyClickListener {

    private var fActivity: RbDetailActivity? = null
    private var rbDetailAdapter: RbDetailAdapter? = null

    override fun onFirstVisible() {
        super.onFirstVisible()
        // This must be set before initData, which reads routeMap through it; the cast throws for
        // any other host.
        fActivity = activity as RbDetailActivity

        this.rbDetailAdapter = RbDetailAdapter()
        with(requireView().findViewById<RecyclerView>(R.id.fragmentRbDetailRouteRv)) {
            layoutManager = LinearLayoutManager(requireActivity())
            setHasFixedSize(true)
            adapter = rbDetailAdapter
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.fragmentRbDetailRouteRl).apply {
            // 设置顶部动画刷新背景圆圈的颜色
            setColorSchemeColors(
                ContextCompat.getColor(requireActivity(), R.color.system_common_green)
            )
            // 设置顶部动画刷新背景圆圈的背景色
            setProgressBackgroundColorSchemeColor(Color.WHITE)
            // initData, called at the end of this method, clears this again.
            isRefreshing = true
            setOnRefreshListener {
                // When the list already has data, a pull only dismisses the spinner.
                if (rbDetailAdapter?.data.isNullOrEmpty()) {
                    // 重新加载数据
                    this@RbDetailRouteFragment.fActivity?.getRbDetail()
                } else {
                    isRefreshing = false
                }
            }
        }
        initData()
    }

    /**
     * This needs the fragment's view for the refresh layout. With no activity or routeMap, it sets
     * an empty list.
     */
    fun initData() {
        val dataList: MutableList<List<RbBean.DataBean.RbItemBean>> = ArrayList()
        // Each value is one day's item list, added in the map's iteration order.
        fActivity?.routeMap?.values?.forEach { value ->
            dataList.add(value)
        }
        rbDetailAdapter?.setNewData(dataList)
        requireView().findViewById<SwipeRefreshLayout>(R.id.fragmentRbDetailRouteRl).isRefreshing = false
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_rb_detail_route
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onLazyClick(v: View) {

    }

    companion object {
        fun newInstance(): RbDetailRouteFragment {
            return RbDetailRouteFragment()
        }
    }
}
