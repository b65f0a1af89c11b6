/*
 * Generic RxJava Observer that forwards one request's lifecycle to an HttpOnNextResponseListener
 * and shows a LoadingDialog while the request runs. onSubscribe stores the Disposable and may open
 * the dialog. Items pass straight to the listener's onNext, and onComplete and onError both
 * dismiss the dialog. Failures go through errorDo, which turns them into a code and an ApiError
 * before calling the listener's onError. Unlike ApiResponse, no stored result is consulted.
 */
package app.network.callback

import android.app.Activity
import android.content.Context
import app.network.ApiError
import app.network.ErrorType
import app.network.HttpConfig
import app.utils.Logger
import com.google.gson.Gson
import com.jalverex.xiaoyaozj.widget.dialog.LoadingDialog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.Reader
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

class ApiBodyResponse<T> : Observer<T> {
    private var listener: HttpOnNextResponseListener<T>? = null
    private var context: Context? = null
    private var option: HttpConfig? = null
    private var startTime: Long = 0
    private var msg = ""
    private var className: String? = null
    /**
     * 获取订阅Disposable
     * @return
     */
    var disposable: Disposable ? = null
        private set

    /**
     * RxSubscriber
     * @param context   上下文
     * @param listener  回调接口
     */
    constructor(context: Context, msg: String, option: HttpConfig, listener: HttpOnNextResponseListener<T>?) {
        // Only this constructor sets context and option, so the non-null assertions used in the
        // later callbacks rely on it.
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
        // The dialog needs an Activity window, so a non-Activity context never shows it even when
        // showLoading is set.
        if (option!!.showLoading && context is Activity) {
            LoadingDialog.show(context as Activity, msg)
        }
    }

    override fun onNext(t: T) {
        listener?.onNext(t)
    }

    override fun onError(e: Throwable) {
        LoadingDialog.dismiss()
        errorDo(e)
    }

    override fun onComplete() {
        LoadingDialog.dismiss()
        // The subscription is disposed only on this normal end; onError dismisses the dialog
        // without disposing.
        disposable?.dispose()
    }

    /**
     * An HttpException is matched by status code against the four listed ErrorType codes in order,
     * and the first match wins. Any other status falls back to otherError, which parses the error
     * body. The listener gets the raw e.code() on this path even when an ErrorType matched. Other
     * throwables pass the matched ErrorType's own code; for example, a SocketTimeoutException
     * yields CONNECTION_TIMEOUT.code.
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
            listener?.onError(e.code(),  error)
        } else {
            // UnknownHostException and ConnectException both count as no connection.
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
     * Reads the error response body as JSON into an ApiError. Any exception while reading or
     * parsing is only logged and null is returned, so the listener can receive a null error.
     */
    private fun otherError(e: HttpException): ApiError? {
        var error: ApiError? = null
        try {
            val gson = Gson()
            var reader: Reader?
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
