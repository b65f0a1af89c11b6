/*
 * Connects the clock detail view to the network layer for subject detail, likes, comments and
 * favorites. Each contract method builds an HttpConfig, sets it on the HttpManager, then sends one
 * service call through doHttpDeal, with the view's context cast to BaseActivity. Raw JSON reaches
 * an anonymous HttpOnNextListener, is parsed with the Gson from AppHolder, and goes to the
 * caller's optional listener as onSuccess or onError depending on the bean's code. Transport
 * failures run the base onError first and then the listener's onError. Apart from the HttpManager
 * option, which each method overwrites before its own request, no state is kept between calls.
 */
package app.clock.detail

import com.jalverex.xiaoyaozj.extend.AppHolder
import app.network.callback.HttpOnNextListener
import app.network.ApiError
import app.utils.WhitespaceRemover
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.data.OnlyDataBean
import com.jalverex.xiaoyaozj.data.clock.ClockDetailBean
import com.jalverex.xiaoyaozj.data.route.comment.CommentBean
import com.jalverex.xiaoyaozj.data.route.comment.CommentListBean
import com.jalverex.xiaoyaozj.data.route.comment.LikeBean
import app.network.HttpConfig
import app.network.HttpManager
import com.jalverex.xiaoyaozj.network.service.ClockService
import com.jalverex.xiaoyaozj.network.service.JalveNorService

/**
 * The presenter registers itself with the view during construction, so the view holds a reference
 * to it before any request method runs.
 */
class ClockDetailPresenter(val view: ClockDetailContract.View) : ClockDetailContract.Presenter {
    /**
     * The same manager serves every request method here, and its option is replaced on each call
     * rather than kept per request.
     */
    private val httpManager: HttpManager = HttpManager.getInstance()

    init {
        view.setPresenter(this)
    }

    override fun subscribe() {

    }

    override fun unsubscribe() {
    }


    override fun getSubjectDetail(tid: String, listener: ClockDetailContract.ClockDetailResponseListener<ClockDetailBean>?) {
        val config = HttpConfig()
        config.setShowLoading(false)
        // setOption must come before doHttpDeal, because the request picks up whatever option the
        // manager holds at that moment.
        httpManager.setOption(config)
        // view.context() must return a BaseActivity; any other context type throws a
        // ClassCastException before the request is sent.
        httpManager.doHttpDeal(
            view.context() as BaseActivity,
            httpManager.createService(ClockService::class.java).getClockSubjectDetail(tid),
            object : HttpOnNextListener() {
                override fun onError(code: Int, e: ApiError?) {
                    // The base handler runs before the listener is notified, and listener may be
                    // null, in which case only the base handling happens.
                    super.onError(code, e)
                    listener?.onError()
                }

                override fun onJsonResponse(json: String) {
                    val gson = AppHolder.getGson()
                    val bean = gson.fromJson(json, ClockDetailBean::class.java)
                    // Only the string "0" counts as success; any other value, including a null
                    // code, goes to onError.
                    if (bean.code == "0") {
                        listener?.onSuccess(bean)
                    } else {
                        listener?.onError()
                    }
                }
            })
    }

    // Sends the same createLike request as createLikeApi
    override fun deleteLikeApi(token: String, pid: String?, listener: ClockDetailContract.ClockDetailResponseListener<LikeBean>?) {
        val config = HttpConfig()
        // Like, unlike and comment requests show the loading dialog, while detail, comment list
        // and favorite requests do not.
        config.setShowLoading(true)
        httpManager.setOption(config)
        httpManager.doHttpDeal(
            view.context() as BaseActivity, httpManager.createService(JalveNorService::class.java).createLike(token, pid),
            object : HttpOnNextListener() {
                override fun onError(code: Int, e: ApiError?) {
                    super.onError(code, e)
                    listener?.onError()
                }

                override fun onJsonResponse(json: String) {
                    // An empty body returns without calling either listener method, so a caller
                    // waiting on one of them is never notified.
                    if (json.isEmpty()) {
                        return
                    }
                    val gson = AppHolder.getGson()
                    val bean = gson.fromJson(json, LikeBean::class.java)
                    // Both "0" and "1" count as success here; for example, a code of "1" reaches
                    // onSuccess in this method but onError in createLikeApi.
                    if (bean.code == "0" || bean.code == "1") {
                        listener?.onSuccess(bean)
                    } else {
                        listener?.onError()
                    }
                }
            })
    }

    /**
     * Unlike deleteLikeApi, pid is non-null here, and only code "0" is treated as success.
     */
    override fun createLikeApi(token: String, pid: String, listener: ClockDetailContract.ClockDetailResponseListener<LikeBean>?) {
        val config = HttpConfig()
        config.setShowLoading(true)
        httpManager.setOption(config)
        httpManager.doHttpDeal(view.context() as BaseActivity, httpManager.createService(JalveNorService::class.java).createLike(token, pid), object : HttpOnNextListener() {
            override fun onError(code: Int, e: ApiError?) {
                super.onError(code, e)
                listener?.onError()
            }

            override fun onJsonResponse(json: String) {
                if (json.isEmpty()) {
                    return
                }
                val gson = AppHolder.getGson()
                val bean = gson.fromJson(json, LikeBean::class.java)
                if (bean.code == "0") {
                    listener?.onSuccess(bean)
                } else {
                    listener?.onError()
                }
            }
        })
    }

    /**
     * The map is handed unchanged to createComment, so the caller decides every request field.
     */
    override fun createCommentApi(map: HashMap<String, String>, listener: ClockDetailContract.ClockDetailResponseListener<CommentBean>?) {
        val config = HttpConfig()
        config.setShowLoading(true)
        httpManager.setOption(config)
        httpManager.doHttpDeal(
            view.context() as BaseActivity,
            httpManager.createService(JalveNorService::class.java).createComment(map),
            object : HttpOnNextListener() {
                override fun onError(code: Int, e: ApiError?) {
                    super.onError(code, e)
                    listener?.onError()
                }

                override fun onJsonResponse(json: String) {
                    if (json.isEmpty()) {
                        return
                    }
                    // Of the responses handled here, only the comment response goes through
                    // WhitespaceRemover before Gson parses it.
                    val resData = WhitespaceRemover.removeWhitespace(json)
                    val gson = AppHolder.getGson()
                    val bean = gson.fromJson(resData, CommentBean::class.java)
                    if (bean.code == "0") {
                        listener?.onSuccess(bean)
                    } else {
                        listener?.onError()
                    }
                }
            })
    }

    override fun getCommentDataApi(id: String?, pageNumber: Int, listener: ClockDetailContract.ClockDetailResponseListener<CommentListBean>?) {
        val config = HttpConfig()
        config.setShowLoading(false)
        httpManager.setOption(config)
        httpManager.doHttpDeal(
            view.context() as BaseActivity,
            httpManager.createService(JalveNorService::class.java).getCommentList(id, AccessManager.token, pageNumber),
            object : HttpOnNextListener() {
                override fun onError(code: Int, e: ApiError?) {
                    super.onError(code, e)
                    listener?.onError()
                }

                override fun onJsonResponse(json: String) {
                    if (json.isEmpty()) {
                        return
                    }
                    var bean: CommentListBean
                    // The try also covers the listener calls, so an exception thrown inside
                    // onSuccess or onError is caught too and leads to a second onSuccess call with
                    // the code "4" bean.
                    try {
                        val gson = AppHolder.getGson()
                        bean = gson.fromJson(json, CommentListBean::class.java)
                        if (bean.code == "0") {
                            listener?.onSuccess(bean)
                        } else {
                            listener?.onError()
                        }
                    } catch (e: Exception) {
                        // A parse failure is reported through onSuccess, not onError, as an empty
                        // CommentListBean whose code is "4". Listeners must check the code to tell
                        // this case apart from a real page.
                        bean = CommentListBean()
                        bean.code = "4"
                        listener?.onSuccess(bean)
                    }
                }
            })
    }

    /**
     * Marks the subject as a favorite without a loading dialog. The response is handled the same
     * way as in getSubjectDetail, with code "0" as the only success.
     */
    override fun favorJalveNor(tid: String, listener: ClockDetailContract.ClockDetailResponseListener<OnlyDataBean>?) {
        val config = HttpConfig()
        config.setShowLoading(false)
        httpManager.setOption(config)
        httpManager.doHttpDeal(
            view.context() as BaseActivity, httpManager.createService(JalveNorService::class.java).favorJalveNor(tid),
            object : HttpOnNextListener() {
                override fun onError(code: Int, e: ApiError?) {
                    super.onError(code, e)
                    listener?.onError()
                }

                override fun onJsonResponse(json: String) {
                    // There is no empty-body check here, unlike in the like and comment handlers.
                    val gson = AppHolder.getGson()
                    val bean = gson.fromJson(json, OnlyDataBean::class.java)
                    if (bean.code == "0") {
                        listener?.onSuccess(bean)
                    } else {
                        listener?.onError()
                    }
                }
            })
    }

    /**
     * Mirrors favorJalveNor step for step and differs only in calling disFavorJalveNor on the
     * service.
     */
    override fun disFavorJalveNor(tid: String, listener: ClockDetailContract.ClockDetailResponseListener<OnlyDataBean>?) {
        val config = HttpConfig()
        config.setShowLoading(false)
        httpManager.setOption(config)
        httpManager.doHttpDeal(
            view.context() as BaseActivity, httpManager.createService(JalveNorService::class.java).disFavorJalveNor(tid),
            object : HttpOnNextListener() {
                override fun onError(code: Int, e: ApiError?) {
                    super.onError(code, e)
                    listener?.onError()
                }

                override fun onJsonResponse(json: String) {
                    val gson = AppHolder.getGson()
                    val bean = gson.fromJson(json, OnlyDataBean::class.java)
                    if (bean.code == "0") {
                        listener?.onSuccess(bean)
                    } else {
                        listener?.onError()
                    }
                }
            })
    }

}
