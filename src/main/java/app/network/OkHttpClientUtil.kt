package app.network

import app.network.interceptor.HttpInterceptor
import app.utils.Logger
import java.net.Proxy
import java.util.concurrent.TimeUnit

object OkHttpClientUtil {

    val instance: zd.c0_2
        get() = Singleton.INSTANCE.getClient()

    // Holds the single shared client instance
    enum class Singleton {
        // The enum instance is created once, on first access, so every caller shares one client.
        INSTANCE;

        private val client: zd.c0_2

        fun getClient(): zd.c0_2 {
            return client
        }

        init {
            val builder = zd.c0_2.a()

            // One value in seconds feeds all three timeout settings so they stay equal.
            val timeout = 10
            builder.b(timeout.toLong(), TimeUnit.SECONDS)
            builder.d(timeout.toLong(), TimeUnit.SECONDS)
            builder.e(timeout.toLong(), TimeUnit.SECONDS)

            builder.a(HttpInterceptor())
            // NO_PROXY requests direct connections, ignoring any system proxy settings.
            builder.a(Proxy.NO_PROXY)
            builder.a(zd.l_2(50, 60L, TimeUnit.SECONDS))
            client = builder.a()
        }
    }

    private fun getHttpLoggingInterceptor(): ae.a {
        return ae.a(HttpLogger).a(ae.a.a_2.BODY)
    }

    object HttpLogger : ae.a.b {
        override fun a(message: String) {
            // Every message is logged under one fixed tag.
            Logger.instance.logInfoTagged("HttpLoggingInterceptor", message)
        }
    }
}
