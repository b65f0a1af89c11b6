package app.network

/**
 * A failed request's code and the message shown to the user; parsed from an error body or made by
 * [ErrorType.toApiError].
 */
class ApiError(val code: Int?, val message: String?)
