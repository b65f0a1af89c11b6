/*
 * Generic result wrapper pairing an error code and message with optional data.
 */
package app.network.callback

data class BaseResultEntity<T>(var errorCode: Int,
                               var errorMessage: String = "错误",
                               var data: T?)
