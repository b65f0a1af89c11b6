/*
 * Turns each stored entry into a property: every getter reads through get(), and every setter
 * writes straight to SPUtils. Nothing is cached in this object, so a read always sees the last
 * write. The location values are read-only here and turn the stored text into numbers.
 * clearUserInfo() empties the account and road-book entries in one pass.
 */
package com.jalverex.xiaoyaozj.data

import app.constant.StorageKeys
import app.utils.SPUtils

/**
 * The logged-in user, the last located place and the running road book, kept in the app's
 * SharedPreferences (SPUtils) under the keys of app.constant.StorageKeys.
 */
object AccessManager {
    private const val USER_ID = "USER_ID"
    private const val USER_TOKEN = "USER_TOKEN"
    private const val USER_NAME = "USER_NAME"
    /**
     * A key taken from StorageKeys names the same entry for all code that uses that constant, so
     * changing the constant's value moves the entry for every reader and writer at once.
     */
    private const val USER_PHONE = StorageKeys.USER_PHONE_KEY
    private const val USER_AVATAR = "USER_AVATAR"
    private const val CITY_NAME = StorageKeys.CITY_NAME_KEY
    private const val LOCATION_LAT = StorageKeys.LOCATION_LAT_KEY
    private const val LOCATION_LON = StorageKeys.LOCATION_LON_KEY
    private const val RUN_ROAD_BOOK_DATA = StorageKeys.RUN_ROAD_BOOK_DATA_KEY
    private const val RUN_ROAD_BOOK_IS_MINE = StorageKeys.RUN_ROAD_BOOK_IS_MINE_KEY

    /**
     * `as` binds before `?:`, so a stored null becomes "" and so does an absent key (read with ""
     * as its default); these getters never return null.
     */
    private fun get(key: String) = SPUtils.getObjectForKey(key, "") as String? ?: ""

    var userId: String
        get() = get(USER_ID)
        set(value) = SPUtils.setObject(USER_ID, value)

    var token: String
        get() = get(USER_TOKEN)
        set(value) = SPUtils.setObject(USER_TOKEN, value)

    var userName: String
        get() = get(USER_NAME)
        set(value) = SPUtils.setObject(USER_NAME, value)

    var phone: String
        get() = get(USER_PHONE)
        set(value) = SPUtils.setObject(USER_PHONE, value)

    var userAvatar: String
        get() = get(USER_AVATAR)
        set(value) = SPUtils.setObject(USER_AVATAR, value)

    /** Written by LocationUtil after each located position. */
    val cityName: String
        get() = get(CITY_NAME)

    /** LocationUtil stores the position as text; 0.0 until a position is known. */
    val lat: Double
        get() = get(LOCATION_LAT).toDoubleOrNull() ?: 0.0

    /**
     * Parsed the same way as lat: "116.39" gives 116.39, while "" or text that is not a number
     * gives 0.0.
     */
    val lng: Double
        get() = get(LOCATION_LON).toDoubleOrNull() ?: 0.0

    /** The road book being driven, as JSON; blank when none. */
    var runRbData: String
        get() = get(RUN_ROAD_BOOK_DATA)
        set(value) = SPUtils.setObject(RUN_ROAD_BOOK_DATA, value)

    /**
     * The default is false, so before setIsMineRb() is first called, and after clearUserInfo(),
     * the running road book reads as not mine.
     */
    fun isMineRb(): Boolean = SPUtils.getObjectForKey(RUN_ROAD_BOOK_IS_MINE, false) as Boolean

    fun setIsMineRb(mine: Boolean) = SPUtils.setObject(RUN_ROAD_BOOK_IS_MINE, mine)

    /** Logging out: the account goes, the running road book with it. */
    fun clearUserInfo() {
        // The city and location keys are not in this list, so the last located place survives
        // logout. Afterwards the user and road-book getters return "" and isMineRb() returns
        // false.
        listOf(USER_ID, USER_TOKEN, USER_NAME, USER_PHONE, USER_AVATAR, RUN_ROAD_BOOK_DATA, RUN_ROAD_BOOK_IS_MINE)
            .forEach { SPUtils.remove(it) }
    }
}
