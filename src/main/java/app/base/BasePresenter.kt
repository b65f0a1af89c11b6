/*
 * Two lifecycle hooks that every screen presenter implements: subscribe and unsubscribe.
 */
package app.base

/**
 * The presenter side of a screen's MVP contract.
 */
interface BasePresenter {
    fun subscribe()
    fun unsubscribe()
}
