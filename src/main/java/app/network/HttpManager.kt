/*
 * Runs Retrofit observables through one shared pipeline: the request runs on an IO thread, results
 * are handled on the main thread, empty payloads become errors, and delivery goes to an
 * ApiResponse or ApiBodyResponse built from the current progress text and HttpConfig. Callers
 * chain showProgress and setOption on the singleton before calling a doHttpDeal method. The option
 * is cleared once the subscriber is built, so it applies to that one call, while msg stays until
 * showProgress is called again. The activity overloads also end the chain when the activity is
 * destroyed. createService builds the Retrofit interfaces these observables come from, all sharing
 * one OkHttp client.
 */
package app.network

import android.content.Context
import app.network.callback.HttpOnNextResponseListener
import app.network.callback.ApiBodyResponse
import app.network.callback.ApiResponse
import app.network.callback.HttpOnNextListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

/**
 * The private constructor leaves the lazily initialised Holder object as the only source of the
 * instance, so all callers share msg and option.
 */
class HttpManager private constructor() {
    /**
     * This progress text is passed to every subscriber. No method here resets it, so it carries
     * over to later calls.
     */
    private var msg = ""
    /**
     * When this is null, a default HttpConfig() is used for the call.
     */
    private var option: HttpConfig? = null

    companion object {
        @JvmStatic
        fun getInstance(): HttpManager {
            return Holder.instance
        }
    }

    object Holder {
        val instance = HttpManager()
    }

    /**
     * error() throws IllegalStateException inside map, which RxJava sends to the subscriber's
     * onError. For example, "" ends in onError while "{}" reaches onNext.
     */
    object NonEmptyStringMapper : Function<String, String> {
        override fun apply(it: String): String {
            return if (it.isEmpty()) {
                error("数据格式错误！")
            } else it
        }
    }

    /**
     * Returns this so calls chain, as in
     * getInstance().showProgress(text).setOption(cfg).doHttpDeal(...).
     */
    fun showProgress(msg: String): HttpManager {
        this.msg = msg
        return this
    }

    fun setOption(option: HttpConfig?): HttpManager {
        this.option = option
        return this
    }

    fun doHttpDeal(
        context: Context,
        observable: Observable<String>,
        listener: HttpOnNextListener
    ) {
        // subscribeOn makes the upstream request run on IO, and observeOn moves the mapper and
        // subscriber onto the main thread. unsubscribeOn keeps disposal work off the main thread.
        observable.
                subscribeOn(Schedulers.io()).
                unsubscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                map(NonEmptyStringMapper).
                subscribe(ApiResponse(context, msg, option ?: HttpConfig(), listener)
                    .also {
                        // Clearing here, after the subscriber has captured the config, means the
                        // next call falls back to defaults unless setOption is called again.
                        option = null
                    })
    }

    fun doHttpDeal(
        context: RxAppCompatActivity,
        observable: Observable<String>,
        listener: HttpOnNextListener
    ) {
        // bindUntilEvent comes after observeOn and disposes the chain at the activity's DESTROY
        // event, so the listener is not called after that.
        observable.
                subscribeOn(Schedulers.io()).
                unsubscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                compose(context.bindUntilEvent(ActivityEvent.DESTROY)).
                map(NonEmptyTextMapper).
                subscribe(ApiResponse(context, msg, option ?: HttpConfig(), listener)
                    .also {
                        option = null
                    })
    }

    object NonEmptyTextMapper : Function<String, String> {
        override fun apply(it: String): String {
            return if (it.isEmpty()) {
                error("数据格式错误！")
            } else it
        }
    }

    /**
     * Keeps the whole Retrofit Response so the listener can read the status and headers as well as
     * the body.
     */
    fun doHttpDealForResponseBody(
        context: RxAppCompatActivity,
        observable: Observable<Response<String>>,
        listener: HttpOnNextResponseListener<Response<String>>
    ) {
        observable.
                subscribeOn(Schedulers.io()).
                unsubscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                compose(context.bindUntilEvent(ActivityEvent.DESTROY)).
                map(NonEmptyBodyMapper).
                subscribe(ApiBodyResponse(context, msg, option ?: HttpConfig(), listener)
                    .also {
                        option = null
                    })
    }

    object NonEmptyBodyMapper : Function<Response<String>, Response<String>> {
        override fun apply(it: Response<String>): Response<String> {
            // isNullOrEmpty rejects both a null body, which Retrofit gives for non-2xx responses,
            // and an empty string.
            return if (it.body().isNullOrEmpty()) {
                error("数据格式错误！")
            } else it
        }
    }

    /**
     * Passing null explicitly also falls back to HttpConfig.serverUrl. A new Retrofit is built on
     * each call, but all of them share one OkHttp client.
     */
    fun <T> createService(serviceClass: Class<T>, baseUrl: String? = HttpConfig.serverUrl): T {
        val retrofit = Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl ?: HttpConfig.serverUrl)
                .client(OkHttpClientUtil.instance)
                .build()
        return retrofit.create<T>(serviceClass)
    }
}
