/*
 * Ties onVisible and onInvisible to BaseFragment's page start and end reports, each running after
 * the base class's own report.
 */
package com.jalverex.xiaoyaozj.base

/**
 * BaseFragment that also tells its subclass each time it comes on screen and goes off it.
 */
abstract class BaseFragment3 : BaseFragment() {
    open fun onVisible() {}
    open fun onInvisible() {}

    override fun reportPageStart() {
        super.reportPageStart()
        onVisible()
    }

    override fun reportPageEnd() {
        super.reportPageEnd()
        onInvisible()
    }
}
