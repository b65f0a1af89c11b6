/*
 * Request options handed to HttpManager, plus serverUrl, which lives in the companion and so is
 * shared by every HttpConfig; baseUrl reads it at each access.
 */
package app.network

import android.text.TextUtils

class HttpConfig {
    companion object {
        /** The back end's address; DriverApp points it at the "xiaoyaozj.server" setting when given. */
        var serverUrl = "https://service.example/"
    }

    /** Answers from the response cache (CookieDbUtil) when a stored answer is young enough. */
    var useCache: Boolean = false
    /** Shows the LoadingDialog over an activity while the request runs. */
    var showLoading: Boolean = true

    /**
     * A plain setter named setShowLoading would clash on the JVM with the showLoading property's
     * own setter, so Java sees this one as setShowLoadingTo.
     */
    @JvmName("setShowLoadingTo")
    fun setShowLoading(enabled: Boolean) {
        showLoading = enabled
    }

    var retryEnabled: Boolean = true
    var host: String = ""
    var retryCount: Int = 6
    /** Seconds a stored answer is used in place of the request. */
    var cacheFreshAge: Int = 60
    /**
     * 60 * 60 * 24 * 30 = 2,592,000, which is 30 days if counted in seconds.
     */
    var cacheMaxAge: Int = 60 * 60 * 24 * 30
    var concurrency: Int = 1
    var maxItems: Int = 100
    var pageLimit: Int = 10
    var customBaseUrl: String = ""

    // Uses the default server plus host unless a custom base URL was set
    val baseUrl: String
        get() {
            // serverUrl and host are joined with no separator added; a non-empty customBaseUrl
            // replaces both.
            return if (TextUtils.isEmpty(customBaseUrl)) {
                "${serverUrl}${host}"
            } else {
                customBaseUrl
            }
        }
}
