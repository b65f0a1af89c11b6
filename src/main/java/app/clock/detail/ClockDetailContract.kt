/*
 * Names every request the check-in detail screen makes through its presenter: the subject itself,
 * likes, comments, comment pages and the favourite pair. The view adds nothing to BaseView, so
 * results come back only through the ClockDetailResponseListener handed to each call. That
 * listener's type parameter is the bean parsed from that call's answer, and its type admits null.
 */
package app.clock.detail

import app.base.BasePresenter
import app.base.BaseView
import com.jalverex.xiaoyaozj.data.OnlyDataBean
import com.jalverex.xiaoyaozj.data.clock.ClockDetailBean
import com.jalverex.xiaoyaozj.data.route.comment.CommentBean
import com.jalverex.xiaoyaozj.data.route.comment.CommentListBean
import com.jalverex.xiaoyaozj.data.route.comment.LikeBean

/**
 * Contract between the check-in detail screen and its presenter.
 */
interface ClockDetailContract {

    interface View : BaseView<Presenter>

    interface Presenter : BasePresenter {

        fun getSubjectDetail(tid: String, listener: ClockDetailResponseListener<ClockDetailBean>?)

        /** Sends createLike, which the back end toggles: code "1" liked now, "0" taken back. */
        fun deleteLikeApi(token: String, pid: String?, listener: ClockDetailResponseListener<LikeBean>?)

        /**
         * pid is required here, while deleteLikeApi accepts a null one.
         */
        fun createLikeApi(token: String, pid: String, listener: ClockDetailResponseListener<LikeBean>?)

        fun createCommentApi(map: HashMap<String, String>, listener: ClockDetailResponseListener<CommentBean>?)

        /**
         * pageNumber picks which page of comments is loaded; id may be null.
         */
        fun getCommentDataApi(id: String?, pageNumber: Int, listener: ClockDetailResponseListener<CommentListBean>?)

        fun favorJalveNor(tid: String, listener: ClockDetailResponseListener<OnlyDataBean>?)

        fun disFavorJalveNor(tid: String, listener: ClockDetailResponseListener<OnlyDataBean>?)
    }

    /**
     * onError carries no detail; only onSuccess delivers a value.
     */
    interface ClockDetailResponseListener<T> {
        fun onSuccess(data: T)
        fun onError()
    }
}
