/*
 * Names the string keys under which user data, phone, place names, road book run state and the
 * last location are stored and read back.
 */
package app.constant

object StorageKeys {

    const val USER_DATA_KEY = "USER_DATA"
    const val USER_PHONE_KEY = "USER_PHONE"
    const val DISTRICT_NAME_KEY = "DISTRICT_NAME"
    const val RUN_ROAD_BOOK_DATA_KEY = "RUN_ROAD_BOOK_DATA"
    const val RUN_ROAD_BOOK_IS_MINE_KEY = "RUN_ROAD_BOOK_IS_MINE"
    const val CITY_NAME_KEY = "CITY_NAME"
    const val PROVINCE_NAME_KEY = "PROVINCE_NAME"
    const val LOCATION_LAT_KEY = "LOCATION_LAT"
    const val LOCATION_LON_KEY = "LOCATION_LON"
}
