/*
 * Issues the network calls behind an RbDetailContract view: liking and un-liking, favouriting,
 * posting and paging comments, loading a subject, an RbDetailBean and stay-point sign-in data, and
 * signing a stay point. Every request method follows the same path: set an HttpConfig on
 * mHttpManager, create a JalveNorService, and hand the call to doHttpDeal with the view's
 * BaseActivity and an HttpOnNextListener. That listener parses the JSON body with AppHolder's Gson
 * and, in all but signStayPoint, maps the bean's status field to onSuccess or onFailure. Any
 * onError call ends in onFailure after the base class's own handling. Like, cancel-like, comment
 * posting and the detail load show a loading indicator; the other requests do not.
 */
package com.jalverex.xiaoyaozj.ui.activtiy.detail

import com.jalverex.xiaoyaozj.extend.AppHolder
import app.network.ApiError
import app.ui.detail.RbDetailContract
import app.network.callback.HttpOnNextListener
import app.utils.WhitespaceRemover
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.data.OnlyDataBean
import com.jalverex.xiaoyaozj.data.route.SubjectBean
import com.jalverex.xiaoyaozj.data.route.comment.CommentBean
import com.jalverex.xiaoyaozj.data.route.comment.CommentListBean
import com.jalverex.xiaoyaozj.data.route.comment.LikeBean
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailBean
import com.jalverex.xiaoyaozj.data.route.detail.StayPointSignBean
import com.jalverex.xiaoyaozj.data.route.detail.StayPointSignResultBean
import app.network.HttpConfig
import app.network.HttpManager
import com.jalverex.xiaoyaozj.network.service.JalveNorService
import java.util.HashMap

/**
 * Each method sends one JalveNorService request and reports to an optional listener. With a null
 * listener the result is dropped.
 */
class RbDetailPresenter(val view: RbDetailContract.View) : RbDetailContract.Presenter {

    /**
     * Set once in init and reused by every request. Within each method the calls run in the order
     * setOption, createService, doHttpDeal, so the option is in place before the service and
     * request are built.
     */
    private val mHttpManager: HttpManager

    init {
        // Assigned before view.setPresenter so that, if the view calls back into the presenter
        // during registration, the manager is already set rather than uninitialised.
        mHttpManager = HttpManager.getInstance()
        // Hands this presenter to the view while it is still being constructed; the view keeps it
        // for its later requests.
        view.setPresenter(this)
    }


    /**
     * 点赞======================================
     */
    override fun likeComment(token: String, pid: String, listener: RbDetailContract.RbDetailResponseListener<LikeBean>?) {
        // Every method sets its own request option before building the service, so no request
        // depends on the option an earlier call left on mHttpManager.
        mHttpManager.setOption(HttpConfig().apply { showLoading = true })
        val service = mHttpManager.createService(JalveNorService::class.java)
        // view.context() must be a BaseActivity. Any other activity makes this cast throw
        // before the request is sent.
        mHttpManager.doHttpDeal((view.context() as BaseActivity), service.createLike(token, pid), object : HttpOnNextListener() {
            override fun onJsonResponse(json: String) {
                // An empty body returns here without calling the listener, so the caller hears
                // neither success nor failure.
                if (json.isEmpty()) return
                val bean = AppHolder.getGson().fromJson<LikeBean>(json, LikeBean::class.java)
                // "1" (liked now) and "0" (the like taken back) count as success. Any other value,
                // including a missing code, goes to onFailure.
                if (bean.code == "0" || bean.code == "1") {
                    listener?.onSuccess(bean)
                } else {
                    listener?.onFailure()
                }
            }

            override fun onError(code: Int, error: ApiError?) {
                // The base listener's handling runs first, then the caller is told the request
                // failed; neither the error code nor the ApiError is passed on to the listener.
                super.onError(code, error)
                listener?.onFailure()
            }
        })
    }

    /****
     * 专题数据====================================
     */
    override fun loadSubject(tid: String, listener: RbDetailContract.RbDetailResponseListener<SubjectBean>?) {
        mHttpManager.setOption(HttpConfig().apply { showLoading = false })

        val service = mHttpManager.createService(JalveNorService::class.java)
        mHttpManager.doHttpDeal(view.context() as BaseActivity, service.getSubjectDetail(tid), object : HttpOnNextListener() {
            override fun onJsonResponse(json: String) {
                val bean = AppHolder.getGson().fromJson(json, SubjectBean::class.java)
                // Only code "0" is success here, unlike the like handlers, which also accept "1".
                if (bean.code == "0") {
                    listener?.onSuccess(bean)
                } else {
                    listener?.onFailure()
                }
            }

            override fun onError(code: Int, error: ApiError?) {
                super.onError(code, error)
                listener?.onFailure()
            }
        })
    }

    /******************取消收藏******************/
    override fun disFavorJalveNor(tid: String, listener: RbDetailContract.RbDetailResponseListener<OnlyDataBean>?) {
        mHttpManager.setOption(HttpConfig().apply { showLoading = false })

        val service = mHttpManager.createService(JalveNorService::class.java)
        // Only the tid is sent with this request; no token goes with it, unlike likeComment and
        // loadComments.
        mHttpManager.doHttpDeal(view.context() as BaseActivity, service.disFavorJalveNor(tid), object : HttpOnNextListener() {
            override fun onJsonResponse(json: String) {
                val bean = AppHolder.getGson().fromJson(json, OnlyDataBean::class.java)
                if (bean.code == "0") {
                    listener?.onSuccess(bean)
                } else {
                    listener?.onFailure()
                }
            }

            override fun onError(code: Int, error: ApiError?) {
                super.onError(code, error)
                listener?.onFailure()
            }
        })
    }

    /********取消点赞*************/
    override fun cancelLike(token: String, pid: String, listener: RbDetailContract.RbDetailResponseListener<LikeBean>?) {
        mHttpManager.setOption(HttpConfig().apply { showLoading = true })

        val service = mHttpManager.createService(JalveNorService::class.java)
        // Sends the same createLike request as likeComment with the same arguments, so the
        // returned code ("1" or "0") is what tells the caller whether the like is now set or
        // removed.
        mHttpManager.doHttpDeal(view.context() as BaseActivity, service.createLike(token, pid), object : HttpOnNextListener() {
            override fun onJsonResponse(json: String) {
                if (json.isEmpty()) return
                val bean = AppHolder.getGson().fromJson(json, LikeBean::class.java)
                if (bean.code == "0" || bean.code == "1") {
                    listener?.onSuccess(bean)
                } else {
                    listener?.onFailure()
                }
            }

            override fun onError(code: Int, error: ApiError?) {
                super.onError(code, error)
                listener?.onFailure()
            }
        })
    }

    /*****发表评论********/
    override fun publishComment(map: HashMap<String, String>, listener: RbDetailContract.RbDetailResponseListener<CommentBean>?) {
        mHttpManager.setOption(HttpConfig().apply { showLoading = true })

        val service = mHttpManager.createService(JalveNorService::class.java)
        mHttpManager.doHttpDeal(view.context() as BaseActivity, service.createComment(map), object : HttpOnNextListener() {
            override fun onJsonResponse(json: String) {
                if (json.isEmpty()) return
                // The body goes through WhitespaceRemover first, and the stripped text, not json,
                // is what Gson parses.
                val result = WhitespaceRemover.removeWhitespace(json)
                val bean = AppHolder.getGson().fromJson(result, CommentBean::class.java)
                if (bean.code == "0") {
                    listener?.onSuccess(bean)
                } else {
                    listener?.onFailure()
                }
            }

            override fun onError(code: Int, error: ApiError?) {
                super.onError(code, error)
                listener?.onFailure()
            }
        })
    }

    /***********收藏**************/
    override fun favorJalveNor(tid: String, listener: RbDetailContract.RbDetailResponseListener<OnlyDataBean>?) {
        mHttpManager.setOption(HttpConfig().apply { showLoading = false })

        val service = mHttpManager.createService(JalveNorService::class.java)
        // Mirrors disFavorJalveNor: same option, same tid-only argument and same "0" success rule;
        // only the service call differs.
        mHttpManager.doHttpDeal(view.context() as BaseActivity, service.favorJalveNor(tid), object : HttpOnNextListener() {
            override fun onJsonResponse(json: String) {
                val bean = AppHolder.getGson().fromJson(json, OnlyDataBean::class.java)
                if (bean.code == "0") {
                    listener?.onSuccess(bean)
                } else {
                    listener?.onFailure()
                }
            }

            override fun onError(code: Int, error: ApiError?) {
                super.onError(code, error)
                listener?.onFailure()
            }
        })
    }

    /********获取评论列表*****************/
    override fun loadComments(id: String?, pageNumber: Int, listener: RbDetailContract.RbDetailResponseListener<CommentListBean>?) {
        mHttpManager.setOption(HttpConfig().apply { showLoading = false })


        val service = mHttpManager.createService(JalveNorService::class.java)
        // The token is read from AccessManager at call time rather than taken as a parameter, and
        // id is passed through as is, even when null.
        mHttpManager.doHttpDeal(view.context() as BaseActivity, service.getCommentList(id, AccessManager.token, pageNumber), object : HttpOnNextListener() {
            override fun onJsonResponse(json: String) {
                if (json.isEmpty()) return
                // The try also wraps the listener calls. An exception thrown inside onSuccess or
                // onFailure is therefore caught below, and the listener then receives a further
                // onSuccess with code "4".
                try {
                    val bean = AppHolder.getGson().fromJson(json, CommentListBean::class.java)
                    if (bean.code == "0") {
                        listener?.onSuccess(bean)
                    } else {
                        listener?.onFailure()
                    }
                } catch (e: Exception) {
                    // unparsable list: report it as a bean with code "4"
                    val bean = CommentListBean().apply {
                        code = "4"
                    }
                    // The fallback goes to onSuccess, not onFailure, so callers must check code to
                    // tell it apart from a real page of comments.
                    listener?.onSuccess(bean)
                }

            }

            override fun onError(code: Int, error: ApiError?) {
                super.onError(code, error)
                listener?.onFailure()
            }
        })
    }

    /*****************路书详情*****************/
    override fun loadRbDetail(id: String?, listener: RbDetailContract.RbDetailResponseListener<RbDetailBean>?) {
        mHttpManager.setOption(HttpConfig().apply { showLoading = true })


        val service = mHttpManager.createService(JalveNorService::class.java)
        // The detail request uses getJalveNorList and passes the nullable id straight through.
        mHttpManager.doHttpDeal(view.context() as BaseActivity, service.getJalveNorList(id), object : HttpOnNextListener() {
            override fun onJsonResponse(json: String) {
                val bean = AppHolder.getGson().fromJson(json, RbDetailBean::class.java)
                // This bean reports its status in error_code, not code; only "0" counts as
                // success.
                if (bean.error_code == "0") {
                    listener?.onSuccess(bean)
                } else {
                    listener?.onFailure()
                }
            }

            override fun onError(code: Int, error: ApiError?) {
                super.onError(code, error)
                listener?.onFailure()
            }
        })
    }

    /*****************基类方法*******************/
    override fun subscribe() {}

    /**
     * Empty, as is subscribe. Nothing is subscribed here, and requests already handed to
     * doHttpDeal are not cancelled by this call.
     */
    override fun unsubscribe() {}

    /**************途经点签到*****************/
    override fun loadStayPointSign(rb_id: String, user_id: String, listener: RbDetailContract.RbDetailResponseListener<StayPointSignBean>?) {
        mHttpManager.setOption(HttpConfig().apply { showLoading = false })
        val service = mHttpManager.createService(JalveNorService::class.java)
        mHttpManager.doHttpDeal(view.context() as BaseActivity, service.getStayPointSign(rb_id, user_id), object : HttpOnNextListener() {
            override fun onJsonResponse(json: String) {
                val bean = AppHolder.getGson().fromJson(json, StayPointSignBean::class.java)
                // Uses the same error_code rule as loadRbDetail, with rb_id and user_id sent
                // unchanged to getStayPointSign.
                if (bean.error_code == "0") {
                    listener?.onSuccess(bean)
                } else {
                    listener?.onFailure()
                }
            }

            override fun onError(code: Int, error: ApiError?) {
                super.onError(code, error)
                listener?.onFailure()
            }
        })
    }

    override fun signStayPoint(rb_id: String, user_id: String, event_id: String, xy: String, amap_id: String, listener: RbDetailContract.RbDetailResponseListener<StayPointSignResultBean>?) {
        mHttpManager.setOption(HttpConfig().apply { showLoading = false })
        val service = mHttpManager.createService(JalveNorService::class.java)
        mHttpManager.doHttpDeal(view.context() as BaseActivity, service.stayPointSign(rb_id, user_id,event_id,xy,amap_id), object : HttpOnNextListener() {
            override fun onJsonResponse(json: String) {
                val bean = AppHolder.getGson().fromJson(json, StayPointSignResultBean::class.java)
                // There is no status check, so every parsed result goes to onSuccess and the
                // caller must read the bean to tell success from failure. Only onError reaches
                // onFailure.
                listener?.onSuccess(bean)
            }

            override fun onError(code: Int, error: ApiError?) {
                super.onError(code, error)
                listener?.onFailure()
            }
        })
    }

}
