/*
 * Tracks when a fragment is really on screen and turns that into a one-time first-visible hook and
 * paired page start and end analytics reports. Pager hints (setUserVisibleHint), hide and show
 * changes (onHiddenChanged) and view creation each update visibleToUser and then call
 * checkVisibility, which does nothing until the view exists. Subclasses can opt into EventBus
 * registration, which lasts from onCreateView to onDestroyView, and can look up views by id
 * through a cache that is emptied when the view is destroyed.
 */
package com.jalverex.xiaoyaozj.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.trello.rxlifecycle2.components.support.RxFragment
import com.umeng.analytics.MobclickAgent
import app.utils.Logger
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

abstract class BaseFragment : RxFragment() {
    /**
     * Set in onViewCreated and never reset here, so once the first view exists, later hints are
     * acted on.
     */
    var viewInitiated: Boolean = false
    private var visibleToUser: Boolean = false
    /**
     * Counts visible transitions; only the first one, at zero, triggers onFirstVisible.
     */
    private var visibleCount = 0
    /**
     * True while a page start is reported without a matching end, so each visible stretch ends
     * with exactly one reportPageEnd.
     */
    private var preVisibility: Boolean = false

    abstract fun layoutResId(): Int
    protected open fun onFirstVisible() {}

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.visibleToUser = isVisibleToUser
        checkVisibility()
        Logger.logInfo(javaClass.simpleName + "----setUserVisibleHint ----" + isVisibleToUser)
    }

    protected open fun checkVisibility() {
        // A hint that arrives before the view exists is only stored; onViewCreated replays it
        // through this check.
        if (visibleToUser && viewInitiated) {

            // 第一次可见，加载或刷新数据
            if (visibleCount == 0) {
                // 页面只加载一次
                onFirstVisible()
            }
            // 以后可见不重新加载
            visibleCount++
            reportPageStart()
            preVisibility = true
        } else {
            // Becoming hidden twice in a row reports the page end only the first time, because the
            // first call clears the flag.
            if (preVisibility) {
                preVisibility = false
                reportPageEnd()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewInitiated = true
        // The view counts as visible once it is created, unless a pager hinted it is not shown.
        visibleToUser = userVisibleHint
        checkVisibility()
        Logger.logInfo(javaClass.simpleName + "----onViewCreated")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Must give the same answer as in onDestroyView, or a registration is left behind or an
        // unregister is unbalanced.
        if (isRegisterEventBus()) {
            EventBus.getDefault().register(this)
        }
        return inflater.inflate(layoutResId(), container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        if (isRegisterEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        // Cached views belong to the destroyed hierarchy, so the cache is emptied and later
        // lookups search the new view.
        clearViewCache()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        visibleToUser = !hidden
        checkVisibility()
        Logger.logInfo(javaClass.simpleName + "----onHiddenChanged ----" + hidden)
    }

    /**
     * 友盟统计页面durations需要手动调用
     */
    protected open fun reportPageStart() {
        MobclickAgent.onPageStart(javaClass.simpleName)
    }

    protected open fun reportPageEnd() {
        MobclickAgent.onPageEnd(javaClass.simpleName)
    }

    open protected fun isRegisterEventBus(): Boolean {
        return false
    }


    private var viewCache: HashMap<Int, View?>? = null

    protected fun <T : View> getViewById(resId: Int): T {
        return requireView().findViewById(resId)
    }

    /**
     * A miss searches the current root and stores the result; with no view it returns null and
     * caches nothing, and a stored null is looked up again next time.
     */
    open fun findCachedViewById(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var v = viewCache!![id]
        if (v == null) {
            val root = view ?: return null
            v = root.findViewById(id)
            viewCache!![id] = v
        }
        return v
    }

    open fun clearViewCache() {
        if (viewCache != null) viewCache!!.clear()
    }
}
