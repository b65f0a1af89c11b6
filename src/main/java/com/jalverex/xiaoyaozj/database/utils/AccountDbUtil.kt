/*
 * A lazily built singleton for the account table. Every call wraps the shared open helper in a new
 * DaoMaster and DaoSession, so entities cached by one call are never seen by the next, and each
 * call reads the table again. Because the context comes from DatabaseApp when the instance is
 * built, DatabaseApp.init must run before the first instance().
 */
package com.jalverex.xiaoyaozj.database.utils

import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.jalverex.xiaoyaozj.database.DatabaseApp
import com.jalverex.xiaoyaozj.database.data.AccountData
import com.jalverex.xiaoyaozj.database.greendao.dao.DaoMaster

class AccountDbUtil private constructor() {
    @JvmField
    var openHelper: DaoMaster.DevOpenHelper? = null
    @JvmField
    var context: Context? = DatabaseApp.instance.context()

    companion object {
        // A different file from CookieDbUtil's, so the two helpers never share rows, even though
        // each file gets both tables.
        private const val DB_NAME = "xiaoyaozj_pro_db"

        fun instance(): AccountDbUtil {
            return Inner.instance
        }
    }

    /**
     * Inner is initialised on the first call to instance(), so the single AccountDbUtil is built
     * then and only once.
     */
    private object Inner {
        @SuppressLint("StaticFieldLeak")
        val instance = AccountDbUtil()
    }

    /**
     * The helper is created on first use and then shared with writableDatabase, so every session
     * opens the same database file.
     */
    private val readableDatabase: SQLiteDatabase
        get() {
            if (openHelper == null) {
                openHelper = DaoMaster.DevOpenHelper(context, DB_NAME)
            }
            return openHelper!!.readableDatabase
        }

    private val writableDatabase: SQLiteDatabase
        get() {
            if (openHelper == null) {
                openHelper = DaoMaster.DevOpenHelper(context, DB_NAME)
            }
            return openHelper!!.writableDatabase
        }


    fun deleteAccountInfo(info: AccountData) {
        val daoSession = DaoMaster(writableDatabase).newSession()
        // Removes every row of the account table.
        daoSession.accountDataDao.deleteAll()
    }

    fun queryUserInfo(): AccountData? {
        val daoSession = DaoMaster(readableDatabase).newSession()
        val list = daoSession.accountDataDao.loadAll()
        // Returns only the first stored row, or null when the table is empty.
        return if (list.isNotEmpty()) list[0] else null
    }

    fun saveAccountInfo(info: AccountData) {
        val daoSession = DaoMaster(writableDatabase).newSession()
        // A plain insert. queryUserInfo returns only the first row loaded, so clear the table with
        // deleteAccountInfo before saving a different account.
        daoSession.accountDataDao.insert(info)
    }

    fun updateAccountInfo(info: AccountData) {
        val daoSession = DaoMaster(writableDatabase).newSession()
        // Matches the stored row by the entity's key, so info must carry the key of a row that is
        // already saved.
        daoSession.accountDataDao.update(info)
    }
}
