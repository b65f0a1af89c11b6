/*
 * Gathers event names as compile-time string constants, so every caller that logs or posts an
 * event uses one shared spelling. There is no logic, only values.
 */
package app.constant

object EventNames {

    const val GIFT_PAGE_MORE_LOTTERY_EVENT = "GiftPageGetMoreLotteryEvent"
    const val DIALOG_MORE_LOTTERY_EVENT = "DialogGetMoreLotteryEvent"
    const val LOGIN_TO_LOTTERY_EVENT = "LoginToLotteryEvent"
    const val LOTTERY_EVENT = "LotteryEvent"
    const val LOGIN_PAGE_OPENED_EVENT = "LoginPageOpened"
    const val LOGIN_WITH_WX_EVENT = "LoginWithWx"
    const val LOGIN_WITH_PHONE_EVENT = "LoginWithPhone"
    const val VIDEO_PLAY_NUMBER_EVENT = "VideoPlayNumber"

}
