/*
 * Checks mainland mobile numbers and renders HTML into a TextView. A leading +86, spaces or dashes
 * all fail the match.
 */
package app.utils

import android.text.Html
import android.widget.TextView

object PhoneUtils {
    private val MOBILE = Regex("^1[3-9]\\d{9}$")

    /** A mainland mobile number: 11 digits starting 13 to 19. */
    fun isValidPhone(phone: String): Boolean = MOBILE.matches(phone)

    fun setHtmlText(textView: TextView, html: String) {
        textView.text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    }
}
