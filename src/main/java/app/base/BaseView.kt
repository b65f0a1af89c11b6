package app.base

/**
 * The view side of a screen's MVP contract; the presenter sets itself on it.
 */
interface BaseView<P> {
    fun setPresenter(presenter: P)
}
