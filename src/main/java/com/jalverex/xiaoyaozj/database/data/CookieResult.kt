package com.jalverex.xiaoyaozj.database.data

/**
 * A response kept for [url] in table COOKIE_RESULT, with the time it was stored (ms).
 */
class CookieResult(val url: String, val result: String, val time: Long)
