/*
 * Gathers the string keys used as Intent extra names for web pages, road books, policy, points of
 * interest, destinations and coordinates. A sender and its receiver must use the same constant for
 * a value to arrive.
 */
package app.constant

object IntentKeys {

    const val WEB_URL_EXTRA = "INTENT_WEB_COMMON_URL_KEY"
    const val WEB_SHOW_TOOL_BAR_EXTRA = "INTENT_WEB_IS_SHOW_TOOL_BAR"

    const val ROAD_BOOK_ID_EXTRA = "INTENT_ROAD_BOOK_ID"
    const val ROAD_BOOK_TID_EXTRA = "INTENT_ROAD_BOOK_TID"
    const val ROAD_BOOK_IS_RUN_EXTRA = "INTENT_ROAD_BOOK_IS_RUN"
    const val ROAD_BOOK_TITLE_EXTRA = "INTENT_ROAD_BOOK_TITLE"
    const val ROAD_BOOK_POST_EXTRA = "INTENT_ROAD_BOOK_POST"
    const val ROAD_BOOK_LIKE_EXTRA = "INTENT_ROAD_BOOK_LIKE"
    const val ROAD_BOOK_IS_FAVOR_EXTRA = "INTENT_ROAD_BOOK_IS_FAVOR"
    const val ROAD_BOOK_VIEW_EXTRA = "INTENT_ROAD_BOOK_VIEW"

    const val POLICY_TYPE_EXTRA = "INTENT_POLICY_TYPE"

    const val POI_DETAIL_EXTRA = "INTENT_POI_DETAIL"

    const val ADD_DESTINATION_EXTRA = "INTENT_ADD_DES"
    const val ADD_CODE_EXTRA = "INTENT_ADD_CODE"

    /**
     * Latitude and longitude travel under separate keys, so a receiver reads both to rebuild one
     * position.
     */
    const val LATITUDE_EXTRA = "INTENT_LATITUDE"
    const val LONGITUDE_EXTRA = "INTENT_LONGITUDE"
}
