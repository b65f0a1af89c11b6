/*
 * Checks the account store's full cycle on a single row. The store starts empty, a saved row is
 * read back field by field, an update is seen under the same id, and nothing is left after the
 * delete. When no row exists, queryUserInfo returns null.
 */
package com.jalverex.xiaoyaozj.database

import com.jalverex.xiaoyaozj.database.data.AccountData
import com.jalverex.xiaoyaozj.database.utils.AccountDbUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The greenDAO account store: one row saved, read back, updated and deleted through AccountDbUtil. */
@RunWith(RobolectricTestRunner::class)
class AccountStoreTest {
    @Test
    fun savesReadsUpdatesAndDeletesTheAccountRow() {
        val store = AccountDbUtil.instance()
        assertNull(store.queryUserInfo())

        store.saveAccountInfo(AccountData("u1", "13800000001", "阿明", "a.png", "1", "open-1"))
        val saved = store.queryUserInfo()!!
        assertEquals(listOf("u1", "13800000001", "阿明", "a.png", "1", "open-1"),
            listOf(saved.userId, saved.phone, saved.nickname, saved.headImageUrl, saved.userType, saved.openId))

        // varLaterUse10 is changed as well, to check that the last column also survives the
        // update.
        saved.nickname = "小鹿"
        saved.varLaterUse10 = "last column"
        store.updateAccountInfo(saved)
        val updated = store.queryUserInfo()!!
        // The update keeps the row's id, so it changes the saved row and does not add another.
        assertEquals(saved.id, updated.id)
        assertEquals("小鹿", updated.nickname)
        assertEquals("last column", updated.varLaterUse10)

        store.deleteAccountInfo(updated)
        assertNull(store.queryUserInfo())
    }
}
