package app.ui.detail

/**
 * The road-book screens' presenter: RbDetailPresenter, which implements RbDetailContract.Presenter
 * and sets itself on the view it is built with.
 */
typealias DetailPresenter = com.jalverex.xiaoyaozj.ui.activtiy.detail.RbDetailPresenter
