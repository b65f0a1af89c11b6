/*
 * Declares the contract between a route detail view and its presenter, which loads the route,
 * stay-point sign-ins, comments and a subject, and changes favourite and like state. No presenter
 * call returns a value: each reports its outcome through an RbDetailResponseListener typed to that
 * call's result. Every listener parameter is nullable, so implementations must allow the callback
 * to be absent.
 */
package app.ui.detail

import app.base.BasePresenter
import app.base.BaseView
import com.jalverex.xiaoyaozj.data.OnlyDataBean
import com.jalverex.xiaoyaozj.data.route.SubjectBean
import com.jalverex.xiaoyaozj.data.route.comment.CommentBean
import com.jalverex.xiaoyaozj.data.route.comment.CommentListBean
import com.jalverex.xiaoyaozj.data.route.comment.LikeBean
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailBean
import com.jalverex.xiaoyaozj.data.route.detail.StayPointSignBean
import com.jalverex.xiaoyaozj.data.route.detail.StayPointSignResultBean
import java.util.HashMap

/**
 * Contract between the route detail view and its presenter.
 */

interface RbDetailContract {

    interface View : BaseView<Presenter>

    interface Presenter : BasePresenter {

        fun loadRbDetail(rbId: String?, listener: RbDetailResponseListener<RbDetailBean>?)

        /**
         * The position arrives as one "lng,lat" string, together with the place's AMap id.
         */
        fun signStayPoint(
                routeId: String,
                userId: String,
                stayPointId: String,
                xy: String,
                amapId: String,
                listener: RbDetailResponseListener<StayPointSignResultBean>?
        )

        /**
         * Takes the same routeId and userId as signStayPoint.
         */
        fun loadStayPointSign(
                routeId: String,
                userId: String,
                listener: RbDetailResponseListener<StayPointSignBean>?
        )


        /**
         * The page number selects which slice of comments is loaded, and tid may be null.
         */
        fun loadComments(
                tid: String?,
                page: Int,
                listener: RbDetailResponseListener<CommentListBean>?
        )

        /**
         * The request fields arrive as a free-form map, so key names are not checked by the type.
         */
        fun publishComment(
                params: HashMap<String, String>,
                listener: RbDetailResponseListener<CommentBean>?
        )

        /**
         * disFavorJalveNor takes the same tid to undo this.
         */
        fun favorJalveNor(
                tid: String,
                listener: RbDetailResponseListener<OnlyDataBean>?
        )

        /**
         * likeComment and cancelLike share one signature, so the same token and pid identify the
         * comment in both.
         */
        fun likeComment(token: String, pid: String, listener: RbDetailResponseListener<LikeBean>?)
        fun cancelLike(token: String, pid: String, listener: RbDetailResponseListener<LikeBean>?)

        fun loadSubject(tid: String, listener: RbDetailResponseListener<SubjectBean>?)

        fun disFavorJalveNor(tid: String, listener: RbDetailResponseListener<OnlyDataBean>?)

    }

    /**
     * onFailure carries no error detail, so callers cannot tell why a call failed.
     */
    interface RbDetailResponseListener<T> {
        fun onSuccess(data: T)
        fun onFailure()
    }
}
