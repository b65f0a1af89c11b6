/*
 * Codes 500, 502 and 404 match their HTTP statuses, and 1001 to 1004 are the app's own.
 */
package app.network

import android.content.Context

/**
 * The kinds of request failure, with their codes and the messages shown for them.
 */
enum class ErrorType(val code: Int, private val message: String) {
    INTERNAL_SERVER_ERROR(500, "服务器错误，请稍后重试"),
    BAD_GATEWAY(502, "服务器维护中，请稍后重试"),
    NOT_FOUND(404, "请求的内容不存在"),
    PARSING_FAILURE(1001, "数据解析错误"),
    NETWORK_NOT_CONNECT(1002, "网络连接失败，请检查您的网络"),
    CONNECTION_TIMEOUT(1003, "网络连接超时"),
    UNEXPECTED_ERROR(1004, "请求失败，请稍后重试");

    /**
     * The context is ignored, so any Context gives the same ApiError.
     */
    @Suppress("UNUSED_PARAMETER")
    fun toApiError(context: Context): ApiError = ApiError(code, message)
}
