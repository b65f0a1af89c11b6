/*
 * Base fragment that defers onLazyLoad until its view exists and it is visible, pairs page-start
 * and page-end tracking through refreshVisibility, and registers with EventBus for the life of its
 * view when enabled. It also acts as a SimpleImmersionOwner. Its lifecycle callbacks run their own
 * logic first and then forward to lifecycleDelegate. The delegate is handed this fragment, so it
 * can read immersionBarEnabled and call initImmersionBar to style the status bar. findCachedView
 * keeps an id-to-view map that onDestroyView clears.
 */
package app.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.utils.Logger
import com.jalverex.xiaoyaozj.R
import com.umeng.analytics.MobclickAgent
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.components.SimpleImmersionOwner
import com.gyf.immersionbar.components.SimpleImmersionProxy
import com.trello.rxlifecycle2.components.support.RxFragment
import org.greenrobot.eventbus.EventBus

/**
 * Fragment延时加载，首次可见时调用[onLazyLoad]
 */
abstract class LazyLoadFragment : RxFragment(), SimpleImmersionOwner {
    /**
     * Only zero is tested, so onLazyLoad runs on the first visible pass alone; each later pass
     * just increments it.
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
        // This must return the same value here and in onDestroyView, so the two EventBus calls
        // stay paired.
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
     * Checks the cache, then the current root view. A null lookup result is stored but misses
     * again next time, since reading the map also gives null.
     */
    open fun <T : View?> findCachedView(id: Int): T? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            // If no root view exists yet or any longer, nothing is cached and the call returns
            // null.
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
        // Assumes visibility as soon as the view exists, so this refresh normally fires onLazyLoad
        // unless a later hint or hidden call clears it.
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
        // Cached entries point into the destroyed view tree, so a recreated view needs fresh
        // lookups.
        clearViewCache()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.userVisible = isVisibleToUser
        this.refreshVisibility()

        Logger.instance.logInfo("${javaClass.simpleName}----setUserVisibleHint ----${isVisibleToUser}")

        // The immersion proxy receives the same visibility change once the lazy-load bookkeeping
        // above has already run.
        lifecycleDelegate.setUserVisibleHint(isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.userVisible = !hidden
        this.refreshVisibility()

        Logger.instance.logInfo("${javaClass.simpleName}----onHiddenChanged ----${hidden}")

        lifecycleDelegate.onHiddenChanged(hidden)
    }

    /**
     * Example: the first visible pass calls onLazyLoad, sets mLoadCount to 1 and starts tracking;
     * hiding ends tracking once; becoming visible again skips onLazyLoad, sets the count to 2 and
     * restarts tracking. Repeated visible calls start tracking each time.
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

    /**
     * Initialized during construction, before any lifecycle callback that uses it can run, even
     * though it is declared after some of them.
     */
    private val lifecycleDelegate = SimpleImmersionProxy(this)
    /**
     * The proxy reads this to decide whether to apply initImmersionBar; subclasses can override it
     * to return false.
     */
    override fun immersionBarEnabled(): Boolean {
        return true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        lifecycleDelegate.onActivityCreated(savedInstanceState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        lifecycleDelegate.onConfigurationChanged(newConfig)
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleDelegate.onDestroy()
    }

    /**
     * 状态栏沉侵+状态栏字体颜色转化
     */
    override fun initImmersionBar() {
        // Settings are chained on one builder, and nothing reaches the window until init() is
        // called.
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true)
        immersionBar.statusBarColor(R.color.f_c_1)
        immersionBar.init()
    }

    abstract fun getLayoutId(): Int
}
