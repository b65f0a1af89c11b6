/*
 * Reads and deletes cached answers in COOKIE_RESULT through raw SQL on its own database file.
 */
package com.jalverex.xiaoyaozj.database.utils

import com.jalverex.xiaoyaozj.database.DatabaseApp
import com.jalverex.xiaoyaozj.database.data.CookieResult
import com.jalverex.xiaoyaozj.database.greendao.dao.DaoMaster

/**
 * The response cache in table COOKIE_RESULT of the app's database.
 */
class CookieDbUtil private constructor() {
    /**
     * Built with the singleton, so DatabaseApp.init must have run before the first instance().
     */
    private val helper = DaoMaster.DevOpenHelper(DatabaseApp.instance.context(), DB_NAME)

    companion object {
        private const val DB_NAME = "xiaoyaozj_cookie_db"
        // Kotlin's default lazy is synchronized, so threads that race on the first call still get
        // a single instance.
        private val instance by lazy { CookieDbUtil() }

        fun instance(): CookieDbUtil = instance
    }

    fun queryCookieBy(url: String): CookieResult? =
        helper.readableDatabase.rawQuery("SELECT URL, RESULT, TIME FROM COOKIE_RESULT WHERE URL = ?", arrayOf(url)).use {
            // URL is the primary key, so at most one row matches. use closes the cursor even when
            // reading it throws.
            if (it.moveToFirst()) CookieResult(it.getString(0), it.getString(1), it.getLong(2)) else null
        }

    fun deleteCookie(cookie: CookieResult) {
        helper.writableDatabase.delete("COOKIE_RESULT", "URL = ?", arrayOf(cookie.url))
    }
}
