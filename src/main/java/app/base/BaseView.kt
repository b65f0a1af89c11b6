/*
 * The view is generic over its presenter type P, so each screen's contract pairs one view type
 * with one presenter type.
 */
package app.base

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

/**
 * The view side of a screen's MVP contract: the presenter sets itself on it and sends its requests
 * through the view's activity.
 */
interface BaseView<P> {
    fun setPresenter(presenter: P)

    fun context(): RxAppCompatActivity
}
