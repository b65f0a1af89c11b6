package app.network

import android.content.Context
import app.baselibrary.callback.HttpOnNextResponseListener
import app.network.callback.ApiBodyResponse
import app.network.callback.ApiResponse
import app.network.callback.HttpOnNextListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import va.o_2

/**
 * One shared instance keeps msg and option between calls, so set them just before each doHttpDeal
 * call.
 */
class HttpManager private constructor() {
    private var msg = ""
    private var option: RequestOption? = null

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
     * Throwing here turns an empty response into a stream error instead of data reaching the
     * listener.
     */
    object NonEmptyStringMapper : o_2<String, String> {
        override fun a(it: String): String {
            return if (it.isEmpty()) {
                error("数据格式错误！")
            } else it
        }
    }

    fun showProgress(msg: String): HttpManager {
        this.msg = msg
        return this
    }

    fun setOption(option: RequestOption?): HttpManager {
        this.option = option
        return this
    }

    fun doHttpDeal(
        context: Context,
        observable: na.b0_2<String>,
        listener: HttpOnNextListener
    ) {
        // map comes after observeOn, so the empty check runs on the observeOn scheduler, not the
        // subscribe scheduler.
        observable.
                subscribeOn(sb.b.b()).
                unsubscribeOn(sb.b.b()).
                observeOn(qa.a.a()).
                map(NonEmptyStringMapper).
                subscribe(ApiResponse(context, msg, option ?: RequestOption(), listener)
                    .also {
                        // option applies to this request only and falls back to defaults next
                        // time, while msg stays until changed.
                        option = null
                    })
    }

    fun doHttpDeal(
        context: RxAppCompatActivity,
        observable: na.b0_2<String>,
        listener: HttpOnNextListener
    ) {
        observable.
                subscribeOn(sb.b.b()).
                unsubscribeOn(sb.b.b()).
                observeOn(qa.a.a()).
                compose(context.bindUntilEvent(f8.a.DESTROY)).
                map(NonEmptyTextMapper).
                subscribe(ApiResponse(context, msg, option ?: RequestOption(), listener)
                    .also {
                        option = null
                    })
    }

    object NonEmptyTextMapper : o_2<String, String> {
        override fun a(it: String): String {
            return if (it.isEmpty()) {
                error("数据格式错误！")
            } else it
        }
    }

    fun doHttpDealForResponseBody(
        context: RxAppCompatActivity,
        observable: na.b0_2<Response<String>>,
        listener: HttpOnNextResponseListener<Response<String>>
    ) {
        observable.
                subscribeOn(sb.b.b()).
                unsubscribeOn(sb.b.b()).
                observeOn(qa.a.a()).
                compose(context.bindUntilEvent(f8.a.DESTROY)).
                map(NonEmptyBodyMapper).
                subscribe(ApiBodyResponse(context, msg, option ?: RequestOption(), listener)
                    .also {
                        option = null
                    })
    }

    object NonEmptyBodyMapper : o_2<Response<String>, Response<String>> {
        override fun a(it: Response<String>): Response<String> {
            // A null or empty body both count as failure, even with a successful status.
            return if (it.body().isNullOrEmpty()) {
                error("数据格式错误！")
            } else it
        }
    }

    /**
     * Passing null selects the default URL. Retrofit requires a base URL ending in "/".
     */
    fun <T> createService(serviceClass: Class<T>, baseUrl: String? = "https://service.example/"): T {
        // Scalars comes before Gson so String responses stay raw text. Each call builds a new
        // Retrofit but shares one client.
        val retrofit = Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl ?: "https://service.example/")
                .client(OkHttpClientUtil.instance)
                .build()
        return retrofit.create<T>(serviceClass)
    }
}
