/*
 * Subclasses supply the layout and two setup steps, which run in that order after the content view
 * is set. EventBus registration follows isRegisterEventBus, and the loading dialog is shown and
 * dismissed through LoadingDialog.
 */
package com.jalverex.xiaoyaozj.base

import android.os.Bundle
import com.jalverex.xiaoyaozj.widget.dialog.LoadingDialog
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import org.greenrobot.eventbus.EventBus

/**
 * Every screen: sets resLayout() as the content, then init() and logic(); registers on EventBus
 * while alive when isRegisterEventBus() says so; shows the app's LoadingDialog.
 */
abstract class BaseActivity : RxAppCompatActivity() {
    abstract fun resLayout(): Int
    abstract fun init()
    abstract fun logic()

    open fun isRegisterEventBus(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(resLayout())
        // isRegisterEventBus is consulted again in onDestroy, so it must give the same answer both
        // times to pair register with unregister.
        if (isRegisterEventBus()) {
            EventBus.getDefault().register(this)
        }
        // init and logic run after setContentView, so both can look up views from the layout.
        init()
        logic()
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, so no event is delivered to a screen that is being
        // torn down.
        if (isRegisterEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    fun showLoading(msg: String = "") {
        // An empty msg is the default when a caller gives no text.
        LoadingDialog.show(this, msg)
    }

    fun hideLoading() {
        LoadingDialog.dismiss()
    }
}
