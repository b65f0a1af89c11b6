package app.network

import android.text.TextUtils

class RequestOption {
    var loggingEnabled: Boolean = false
    var cacheEnabled: Boolean = true
    var retryEnabled: Boolean = true
    var host: String = ""
    var retryCount: Int = 6
    var timeoutSeconds: Int = 60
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
            return if (TextUtils.isEmpty(customBaseUrl)) {
                "https://service.example/${host}"
            } else {
                customBaseUrl
            }
        }
}
