/*
 * Hashes a string with MD5; each digest byte becomes two hex digits, negative bytes included.
 */
package app.utils

import java.security.MessageDigest

object MD5Util {
    /** The 32-character lower-case hex MD5 of [text]'s UTF-8 bytes, as the back end stores passwords. */
    fun md5Encrypt32Lower(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
