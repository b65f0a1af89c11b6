/*
 * onNext is the one required hook; onSubscribe and onError do nothing by default, so an unhandled
 * failure is silent.
 */
package app.network.callback

import app.network.ApiError
import io.reactivex.disposables.Disposable

/**
 * Callback of a request whose whole response (status and body) is handed on.
 */
abstract class HttpOnNextResponseListener<T> {
    open fun onSubscribe(d: Disposable) {}

    abstract fun onNext(t: T)

    open fun onError(code: Int, error: ApiError?) {}
}
