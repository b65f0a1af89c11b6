/*
 * Callback that ApiResponse drives: subclasses must implement onJsonResponse, while the other
 * three methods have default bodies.
 */
package app.network.callback

import app.network.ApiError
import app.utils.Logger
import app.utils.ToastUtils
import io.reactivex.disposables.Disposable

abstract class HttpOnNextListener {
    /**
     * 成功后回调方法
     *
     * @param json
     */
    abstract fun onJsonResponse(json: String)

    /**
     * ApiResponse sends cached rows here but network bodies straight to onJsonResponse.
     */
    open fun onNext(jsonResponse: String) {
        onJsonResponse(jsonResponse)
    }

    open fun onSubscribe(d: Disposable?) {}



    /**
     * 失败或者错误方法
     *
     * @param code
     * @param error
     */
    open fun onError(code: Int, error: ApiError?) {
        if(error?.message!=null){
            ToastUtils.instance.showToast(error.message)
            Logger.instance.logInfo(error.message)
        }
    }
}
