/*
 * Base fragment that inflates getLayoutId, registers with EventBus for the life of its view when
 * enabled, and runs onLazyLoad the first time it is both view-created and visible. onViewCreated,
 * setUserVisibleHint and onHiddenChanged each set one flag and then call refreshVisibility, which
 * pairs trackPageStart with trackPageEnd. findCachedView keeps an id-to-view map that
 * onDestroyView clears.
 */
package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.utils.Logger
import com.umeng.analytics.MobclickAgent
import com.trello.rxlifecycle2.components.support.RxFragment
import org.greenrobot.eventbus.EventBus

/**
 * Fragment延时加载，首次可见时调用[onLazyLoad]
 */
abstract class LazyFragment : RxFragment() {
    /**
     * Only its zero value is tested, so onLazyLoad runs on the first visible pass alone; each
     * later pass just increments it.
     */
    private var mLoadCount = 0

    /**
     * View是否被创建 调用onViewCreated赋值
     */
    var viewCreated = false

    /**
     * Fragment是否可见 调用setUserVisibleHint和onHiddenChanged对userVisible赋值
     */
    private var userVisible = false

    /**
     * 已调用trackPageStart 不可见时再调用trackPageEnd
     */
    private var loaded = false

    /**
     * 是否注册 EventBus
     */
    open fun isEventBusEnabled(): Boolean {
        return false
    }

    open fun onLazyLoad() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Keep this result stable, because onDestroyView unregisters from EventBus only under the
        // same check.
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this)
        }
        return inflater.inflate(getLayoutId(), container, false)
    }

    private var viewCache: HashMap<Int, View?>? = null

    protected open fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Looks in the cache first, then in the current root view. A null findViewById result is
     * stored but still misses next time, because the map lookup also yields null.
     */
    open fun <T : View?> findCachedView(id: Int): T? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            // Without a root view, before onCreateView returns or after it is destroyed, nothing
            // is cached and null is returned.
            view = this.view ?: return null
            view = view!!.findViewById(id)
            viewCache!![id] = view
        }
        return view as T?
    }

    fun <T : View> findRequiredView(id: Int): T {
        return this.requireView().findViewById(id)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.viewCreated = true
        // Treats the fragment as visible once its view exists, so this refresh usually triggers
        // onLazyLoad; a later hint or hidden call can turn visibility off.
        this.userVisible = true
        this.refreshVisibility()

        Logger.instance.logInfo("${javaClass.simpleName}----onViewCreated")
    }


    override fun onDestroyView() {
        super.onDestroyView()
        //取消EventBus注册
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this)
        }
        // Cached views belong to the destroyed view tree, so a recreated view must be looked up
        // afresh.
        clearViewCache()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.userVisible = isVisibleToUser
        this.refreshVisibility()

        Logger.instance.logInfo("${javaClass.simpleName}----setUserVisibleHint ----${isVisibleToUser}")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.userVisible = !hidden
        this.refreshVisibility()

        Logger.instance.logInfo("${javaClass.simpleName}----onHiddenChanged ----${hidden}")

    }

    /**
     * Example: the first visible call runs onLazyLoad, sets mLoadCount to 1 and starts tracking;
     * hiding ends tracking once; showing again skips onLazyLoad, sets the count to 2 and starts
     * tracking again. Every visible call starts tracking, even when loaded is already true.
     */
    open fun refreshVisibility() {

        if (userVisible && viewCreated) {
            if (mLoadCount == 0) {
                onLazyLoad()
            }
            ++mLoadCount
            trackPageStart()
            loaded = true
        } else if (loaded) {
            loaded = false
            trackPageEnd()
        }
    }

    open fun trackPageStart() {
        MobclickAgent.onPageStart(this::class.java.simpleName)
    }

    open fun trackPageEnd() {
        MobclickAgent.onPageEnd(this::class.java.simpleName)
    }

    abstract fun getLayoutId(): Int
}
