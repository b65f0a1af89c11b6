/*
 * Supplies one process-wide OkHttpClient, built in the init of a single-constant enum, so it is
 * created once on first access. The client has 10-second connect, read and write timeouts, runs
 * HttpInterceptor, ignores system proxies and keeps up to 50 idle connections for 60 seconds.
 * HttpLogger forwards logging-interceptor output to the app Logger under a fixed tag.
 */
package app.network

import app.network.interceptor.HttpInterceptor
import app.utils.Logger
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.net.Proxy
import java.util.concurrent.TimeUnit

object OkHttpClientUtil {

    /**
     * Every read returns the same client instance.
     */
    val instance: OkHttpClient
        get() = Singleton.INSTANCE.getClient()

    // Holds the single shared client instance
    enum class Singleton {
        INSTANCE;

        private val client: OkHttpClient

        fun getClient(): OkHttpClient {
            return client
        }

        init {
            val builder = OkHttpClient.Builder()

            val timeout = 10
            builder.connectTimeout(timeout.toLong(), TimeUnit.SECONDS)
            builder.readTimeout(timeout.toLong(), TimeUnit.SECONDS)
            builder.writeTimeout(timeout.toLong(), TimeUnit.SECONDS)

            builder.addInterceptor(HttpInterceptor())
            // NO_PROXY makes connections go direct, whatever proxy the device has set.
            builder.proxy(Proxy.NO_PROXY)
            builder.connectionPool(ConnectionPool(50, 60L, TimeUnit.SECONDS))
            client = builder.build()
        }
    }

    private fun getHttpLoggingInterceptor(): HttpLoggingInterceptor {
        // The BODY level logs request and response headers along with full bodies.
        return HttpLoggingInterceptor(HttpLogger).setLevel(HttpLoggingInterceptor.Level.BODY)
    }

    object HttpLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            Logger.instance.logInfoTagged("HttpLoggingInterceptor", message)
        }
    }
}
