/*
 * RxJava Observer for string responses that wraps the same dialog and error handling as
 * ApiBodyResponse in a database cache keyed by option.baseUrl. When useCache is set, onSubscribe
 * may answer early from a fresh stored row. In the same case onError falls back to a stored row
 * younger than cacheMaxAge before reporting the failure, and expired rows are deleted. Network
 * bodies reach the listener's onJsonResponse, while cached bodies go through its onNext, so a
 * listener can override onNext to tell them apart. Errors from either path are mapped by errorDo
 * into a code and an ApiError.
 */
package app.network.callback

import android.app.Activity
import android.content.Context
import app.network.ApiError
import app.network.ErrorType
import app.network.HttpConfig
import app.utils.Logger
import com.google.gson.Gson
import com.jalverex.xiaoyaozj.database.data.CookieResult
import com.jalverex.xiaoyaozj.database.utils.CookieDbUtil
import com.jalverex.xiaoyaozj.widget.dialog.LoadingDialog
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.Reader
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

class ApiResponse : Observer<String> {
    private var listener: HttpOnNextListener? = null
    private var context: Context? = null
    private var className: String? = null
    private var option: HttpConfig? = null
    private var startTime: Long = 0
    private var msg = ""

    /**
     * 获取订阅Disposable
     * @return
     */
    var disposable: Disposable? = null
        private set

    /**
     * RxSubscriber
     * @param context   上下文
     * @param listener  回调接口
     */
    constructor(context: Context, msg: String, option: HttpConfig, listener: HttpOnNextListener?) {
        // context and option are set only here; every later non-null assertion on them relies on
        // this.
        this.context = context
        this.msg = msg
        this.listener = listener
        this.option = option
        className = context.javaClass.simpleName
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        listener?.onSubscribe(d)
        startTime = System.currentTimeMillis()
        if (option!!.showLoading&&(context is Activity)) {
            LoadingDialog.show(context as Activity, msg)
        }

        // A stored row young enough is delivered and onComplete disposes the subscription, so the
        // network result is not awaited; an older row is passed over and the request goes on.
        if (option!!.useCache) {
            val result: CookieResult? = CookieDbUtil.instance().queryCookieBy(option!!.baseUrl)
            if (result != null) {
                Logger.instance.logInfo("读取数据库" + option!!.baseUrl)
                // Age is in whole seconds by integer division, e.g. 59,999 ms gives 59, which is
                // delivered when cacheFreshAge is 60.
                if ((System.currentTimeMillis() - result.time) / 1000 < option!!.cacheFreshAge) {
                    listener?.onNext(result.result)
                    onComplete()
                }
            }
        }
    }

    override fun onNext(json: String) {
        // Exceptions thrown by the listener's handler are caught and printed here, so they never
        // reach this observer's onError or the cache fallback.
        try {
            listener?.onJsonResponse(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onError(e: Throwable) {
        LoadingDialog.dismiss()
        // The subscription is disposed before any cache fallback, so the fallback below only talks
        // to the listener.
        disposable?.dispose()
        if (!option!!.useCache) {
            errorDo(e)
        } else run {
            // Observable.just with no scheduler emits on the calling thread, so the database
            // lookup below runs synchronously inside this onError.
            Observable.just(option!!.baseUrl).subscribe(object: Observer<String> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(s: String) {
                    val result: CookieResult? = CookieDbUtil.instance().queryCookieBy(s)
                    if (result == null) {
                        errorDo(e)
                    } else {
                        // The age is in milliseconds and is divided to whole seconds. For example,
                        // a row stored 90,000 ms ago has age 90, so it is delivered when
                        // cacheMaxAge is 100 and deleted when cacheMaxAge is 90.
                        val time = System.currentTimeMillis() - result.time
                        // This limit is cacheMaxAge, not the cacheFreshAge used in onSubscribe,
                        // so the two paths can accept different ages.
                        if (time / 1000 < option!!.cacheMaxAge) {
                            listener?.onNext(result.result)
                        } else {
                            //超过了保存时间自动清除缓存
                            CookieDbUtil.instance().deleteCookie(result)
                            errorDo(e)
                        }
                    }
                }
                // This e shadows the outer failure, so the error reported is the one given to this
                // inner observer; the row for baseUrl is deleted afterwards.
                override fun onError(e: Throwable) {
                    errorDo(e)

                    //出错时删除对应的缓存
                    val errorCookie: CookieResult? = CookieDbUtil.instance().queryCookieBy(option!!.baseUrl)
                    if (errorCookie != null) {
                        CookieDbUtil.instance().deleteCookie(errorCookie)
                    }
                }

                override fun onComplete() {}
            })
        }
    }

    override fun onComplete() {
        LoadingDialog.dismiss()
        disposable?.dispose()
    }

    /**
     * Uses the same mapping as ApiBodyResponse. The listed ErrorType status codes are checked
     * first, otherwise the error body is parsed, and non-HTTP failures pass the matched
     * ErrorType's own code.
     */
    private fun errorDo(e: Throwable) {
        Logger.instance.logInfoTagged("HttpLoggingInterceptor", "http_error>>>>>>" + e.message)
        if (e is HttpException) {
            val error: ApiError? = if (e.code() == ErrorType.INTERNAL_SERVER_ERROR.code) {
                ErrorType.INTERNAL_SERVER_ERROR.toApiError(context!!)
            } else if (e.code() == ErrorType.BAD_GATEWAY.code) {
                ErrorType.BAD_GATEWAY.toApiError(context!!)
            } else if (e.code() == ErrorType.NOT_FOUND.code) {
                ErrorType.NOT_FOUND.toApiError(context!!)
            } else if (e.code() == ErrorType.PARSING_FAILURE.code) {
                ErrorType.PARSING_FAILURE.toApiError(context!!)
            } else {
                otherError(e)
            }
            listener?.onError(e.code(), error)
        } else {
            val errorType: ErrorType = if (e is UnknownHostException) {
                ErrorType.NETWORK_NOT_CONNECT
            } else if (e is ConnectException) {
                ErrorType.NETWORK_NOT_CONNECT
            } else if (e is SocketTimeoutException) {
                ErrorType.CONNECTION_TIMEOUT
            } else {
                ErrorType.UNEXPECTED_ERROR
            }
            listener?.onError(errorType.code, errorType.toApiError(context!!))
        }
    }

    /**
     * Any exception while reading the error body or parsing it as JSON is logged and yields null.
     */
    private fun otherError(e: HttpException): ApiError? {
        var error: ApiError? = null
        try {
            val gson = Gson()
            var reader: Reader ? = null
            reader = e.response()?.errorBody()?.charStream()
            error = gson.fromJson(reader, ApiError::class.java)
        } catch (e1: Exception) {
            Logger.instance.logInfo(e1.toString())
        }
        return error
    }

    companion object {
        const val DELAY_MS = 2000
    }
}
