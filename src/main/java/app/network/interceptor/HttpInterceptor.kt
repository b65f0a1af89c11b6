/*
 * With a blank token, the request goes on unchanged. header() replaces any token header already
 * present instead of adding a second.
 */
package app.network.interceptor

import com.jalverex.xiaoyaozj.data.AccessManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the logged-in user's token with every request, in the header "token".
 */
class HttpInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = AccessManager.token
        val request = chain.request()
        return chain.proceed(if (token.isBlank()) request else request.newBuilder().header("token", token).build())
    }
}
