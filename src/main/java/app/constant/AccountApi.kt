/*
 * Every account call funnels through request. It sends the observable through the shared
 * HttpManager and hands the raw JSON answer to an accept function, which decides success and the
 * message to show. Thin wrappers parse the JSON into their bean only after acceptance: codeCall
 * reads OnlyDataBean, and the two logins and the tag call read their own beans. The login accept
 * function also writes the token and user into AccessManager before any listener runs, so
 * HttpInterceptor adds that token to later requests.
 */
package app.constant

import android.content.Context
import app.network.ApiError
import app.network.HttpConfig
import app.network.HttpManager
import app.network.callback.HttpOnNextListener
import app.utils.ToastUtils
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.data.OnlyDataBean
import com.jalverex.xiaoyaozj.data.clock.ClockTagsBean
import com.jalverex.xiaoyaozj.data.user.UserBean
import com.jalverex.xiaoyaozj.extend.AppHolder
import com.jalverex.xiaoyaozj.network.service.ClockService
import com.jalverex.xiaoyaozj.network.service.UserService
import com.jalverex.xiaoyaozj.wxapi.wechat.WXAPISingleton
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.Observable

/**
 * The account calls: SMS codes, register, the two logins (which fill AccessManager), the check-in
 * tags and the upload token. A refused call shows the back end's message.
 */
object AccountApi {

    /**
     * Result hook for the calls here; onError has a default, so an implementation need only handle
     * success.
     */
    interface ApiBeanSuccessListener<T> {
        fun onSuccess(data: T)

        /**
         * A null or blank message shows no toast, so a refusal or transport error without a
         * message is silent.
         */
        fun onError(msg: String?) {
            if (!msg.isNullOrBlank()) ToastUtils.showToast(msg)
        }
    }

    /**
     * Hands on the raw answer text and has no error hook, so a refused register or password login
     * reaches the user only through the default onError toast.
     */
    interface StringApiCallback {
        fun onSuccess(json: String)
    }

    /** Registers the app with WeChat, so its share dialog can send. */
    fun register(context: Context) {
        // The API is built on the application context, so the stored instance holds no activity;
        // registerApp runs on it before it is assigned.
        WXAPISingleton.WXAPI_INSTANCE = WXAPIFactory.createWXAPI(context.applicationContext, MapConfig.WX_APP_ID, true)
            .apply { registerApp(MapConfig.WX_APP_ID) }
    }

    /**
     * Both code calls go through codeCall: the answer is read as OnlyDataBean and counts as sent
     * only when its code is "0".
     */
    fun sendCode(context: Context, mobile: String, listener: ApiBeanSuccessListener<OnlyDataBean>) =
        codeCall(context, user().sendCode(mobile), listener)

    fun getSid(context: Context, mobile: String, listener: ApiBeanSuccessListener<OnlyDataBean>) =
        codeCall(context, user().getSid(mobile), listener)

    /**
     * Accepted by code "0" only; unlike the logins, it stores nothing in AccessManager.
     */
    fun register(context: Context, params: HashMap<String, String>, callback: StringApiCallback) =
        request(context, user().register(params), object : ApiBeanSuccessListener<String> {
            override fun onSuccess(data: String) = callback.onSuccess(data)
        }, ::accepted)

    /**
     * The password goes out exactly as passed; the caller receives the raw JSON only after login
     * has stored the user.
     */
    fun loginWithPassword(context: Context, username: String, md5Password: String, callback: StringApiCallback) =
        request(context, user().loginWithPassword(username, md5Password), object : ApiBeanSuccessListener<String> {
            override fun onSuccess(data: String) = callback.onSuccess(data)
        }, ::login)

    /**
     * Same acceptance and AccessManager update as the password path, but the caller gets the
     * answer parsed into a UserBean and its own onError.
     */
    fun loginWithSmsCode(context: Context, mobile: String, code: String, sid: String, listener: ApiBeanSuccessListener<UserBean>) =
        request(context, user().loginWithSmsCode(mobile, code, sid), object : ApiBeanSuccessListener<String> {
            override fun onSuccess(data: String) = listener.onSuccess(AppHolder.getGson().fromJson(data, UserBean::class.java))
            override fun onError(msg: String?) = listener.onError(msg)
        }, ::login)

    /**
     * Judged by error_code == 0 instead of code "0", and the accept function never returns a
     * message, so a refused tag call reaches onError with null and shows nothing.
     */
    fun getClockTags(context: Context, listener: ApiBeanSuccessListener<ClockTagsBean>) =
        request(context, HttpManager.getInstance().createService(ClockService::class.java).getClockTags(), object : ApiBeanSuccessListener<String> {
            override fun onSuccess(data: String) = listener.onSuccess(AppHolder.getGson().fromJson(data, ClockTagsBean::class.java))
            override fun onError(msg: String?) = listener.onError(msg)
        }) { json -> (AppHolder.getGson().fromJson(json, ClockTagsBean::class.java).error_code == 0) to null }

    /** Shows no dialog of its own: each caller shows its upload's from onSuccess, which the end of this request would close. */
    fun getUploadToken(context: Context, listener: ApiBeanSuccessListener<String>) {
        // The HttpConfig passed carries the defaults for every other field, such as useCache false
        // and retryCount 6; only showLoading differs.
        HttpManager.getInstance().setOption(HttpConfig().apply { showLoading = false })
        codeCall(context, user().getUploadToken(), object : ApiBeanSuccessListener<OnlyDataBean> {
            // The upload token is the answer's message field turned into a string.
            override fun onSuccess(data: OnlyDataBean) = listener.onSuccess(data.message.toString())
            override fun onError(msg: String?) = listener.onError(msg)
        })
    }

    private fun user() = HttpManager.getInstance().createService(UserService::class.java)

    /** An answer with code "0" succeeded; any other carries the reason in message. */
    private fun accepted(json: String): Pair<Boolean, String?> {
        val answer = AppHolder.getGson().fromJson(json, OnlyDataBean::class.java)
        // Example: code "0" gives (true, message); code "1" with a message gives (false, that
        // message), which onError then toasts.
        return (answer.code == "0") to answer.message?.toString()
    }

    /** A logged-in answer: keeps the user in AccessManager. */
    private fun login(json: String): Pair<Boolean, String?> {
        val accepted = accepted(json)
        // A refused login returns before any field is written, so AccessManager keeps the previous
        // user.
        if (!accepted.first) return accepted
        val message = AppHolder.getGson().fromJson(json, UserBean::class.java).message
        // Missing token or user fields become empty strings; with a blank token, HttpInterceptor
        // sends later requests without the token header.
        AccessManager.token = message.token ?: ""
        AccessManager.userId = message.user?.uid ?: ""
        AccessManager.userName = message.user?.username ?: ""
        AccessManager.userAvatar = message.user?.avatar_url ?: ""
        return true to null
    }

    private fun codeCall(context: Context, observable: Observable<String>, listener: ApiBeanSuccessListener<OnlyDataBean>) =
        request(context, observable, object : ApiBeanSuccessListener<String> {
            override fun onSuccess(data: String) = listener.onSuccess(AppHolder.getGson().fromJson(data, OnlyDataBean::class.java))
            override fun onError(msg: String?) = listener.onError(msg)
        }, ::accepted)

    /** Sends [observable]; [accept] tells from the answer whether it succeeded, and the message to show if not. */
    private fun request(
        context: Context,
        observable: Observable<String>,
        listener: ApiBeanSuccessListener<String>,
        accept: (String) -> Pair<Boolean, String?>
    ) {
        // Bridges HttpManager's callback to the listener: a delivered body goes through accept,
        // and a transport or HTTP failure goes straight to onError.
        val callback = object : HttpOnNextListener() {
            override fun onJsonResponse(json: String) {
                val (ok, msg) = accept(json)
                if (ok) listener.onSuccess(json) else listener.onError(msg)
            }

            // Carries the ApiError's message, for example one of ErrorType's texts, or null when
            // no ApiError came.
            override fun onError(code: Int, error: ApiError?) = listener.onError(error?.message)
        }
        val manager = HttpManager.getInstance()
        // In the first branch, context is smart-cast to RxAppCompatActivity, so the call resolves
        // to the most specific doHttpDeal overload for that type; any other Context takes the
        // general one.
        if (context is RxAppCompatActivity) manager.doHttpDeal(context, observable, callback)
        else manager.doHttpDeal(context, observable, callback)
    }
}
