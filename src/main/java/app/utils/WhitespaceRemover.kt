/*
 * Deletes whitespace from text, and null input yields an empty string.
 */
package app.utils

import java.util.regex.Matcher
import java.util.regex.Pattern

object WhitespaceRemover {
    fun removeWhitespace(text: String?): String {
        // Removes all whitespace, including \n \t \r
        var text1: String = ""
        if (text != null) {
            // \s already covers tab, CR and LF; empty matches of \s* are replaced by nothing, so
            // other characters survive.
            val p: Pattern = Pattern.compile("\\s*|\t|\r|\n")
            val m: Matcher = p.matcher(text)
            text1 = m.replaceAll("")
        }
        return text1
    }
}
