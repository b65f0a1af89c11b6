/*
 * Loads the user's favorites from the myFavors service into a lazily initialised list. onLazyLoad
 * builds the adapter and RecyclerView, then loadMyFavors parses the reply into MyFavorListBean and
 * either fills the adapter or shows the refresh layout. Tapping an item opens RbDetailActivity2
 * with that item's rbid and tid.
 */
package app.favor

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.LinearLayout
import app.fragment.LazyFragment
import com.jalverex.xiaoyaozj.extend.AppHolder
import app.network.HttpConfig
import app.network.HttpManager
import app.network.callback.HttpOnNextListener
import app.network.ApiError
import app.utils.ToastUtils
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.adapter.HomeFavorAdapter
import com.jalverex.xiaoyaozj.data.route.MyFavorListBean
import com.jalverex.xiaoyaozj.network.service.UserService
import com.jalverex.xiaoyaozj.ui.activtiy.detail.RbDetailActivity2
import org.jetbrains.anko.internals.AnkoInternals

class MyFavorRbFragment : LazyFragment() {
    companion object {
        fun create(): MyFavorRbFragment {
            return MyFavorRbFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_my_favor

    private var homeFavorAdapter: HomeFavorAdapter? = null

    private fun loadMyFavors() {
        val httpManager = HttpManager.getInstance()
        httpManager.setOption(HttpConfig().apply { showLoading = false })
        // Any request error only shows a toast and leaves the current list as it was.
        httpManager.doHttpDeal(requireActivity(), httpManager.createService(UserService::class.java).myFavors, object : HttpOnNextListener() {
            override fun onError(code: Int, e: ApiError?) {
                super.onError(code, e)
                ToastUtils.instance.showToast("网络错误，请刷新试试")
            }

            override fun onJsonResponse(json: String) {
                val listBean = AppHolder.getGson().fromJson(json, MyFavorListBean::class.java)
                // The list is replaced only when code is "0" and message holds at least one item;
                // otherwise the old rows stay and the refresh layout is shown.
                if (listBean.code == "0" && !listBean.message.isNullOrEmpty()) {
                    // The old rows are cleared before setNewData, so repeated loads replace the
                    // list rather than append to it.
                    homeFavorAdapter?.data?.clear()
                    homeFavorAdapter?.setNewData(listBean.message)
                    homeFavorAdapter?.loadMoreEnd()
                    requireView().findViewById<LinearLayout>(R.id.listActivityRefreshLl).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.listActivityRefreshLl).visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onLazyLoad() {
        // Created before loadMyFavors so the response has an adapter to fill.
        homeFavorAdapter = HomeFavorAdapter()
        requireView().findViewById<RecyclerView>(R.id.myFavorRv).run {
            layoutManager = LinearLayoutManager(requireActivity())
            setHasFixedSize(true)
            adapter = homeFavorAdapter
        }
        loadMyFavors()
        homeFavorAdapter?.setOnItemClickListener { _, _, position ->
            val id = homeFavorAdapter?.data!![position]?.rbid
            val tid = homeFavorAdapter?.data!![position]?.tid
            // Items without an rbid ignore taps; the tid is put into the intent even when it is
            // null.
            if (id != null) {
                requireActivity().startActivity(
                        AnkoInternals.createIntent(
                                requireActivity(),
                                RbDetailActivity2::class.java,
                                arrayOf("INTENT_ROAD_BOOK_ID" to id, "INTENT_ROAD_BOOK_TID" to tid)
                        )
                )
            }
        }
    }
}
