/*
 * Builds ContentValues from key-value pairs, choosing the typed put overload from each value's
 * runtime type. A null value is stored with putNull, and any other type throws
 * IllegalArgumentException naming the class and key.
 */
package app.util

import android.content.ContentValues

fun toContentValues(vararg pairs: Pair<String, Any?>) = ContentValues(pairs.size).apply {
    pairs.forEach { (key, value) ->
        when (value) {
            // A repeated key overwrites the earlier one, so ("a" to 1, "a" to 2) stores a=2. A
            // Char value falls through to the exception.
            null -> putNull(key)
            is String -> put(key, value)
            is Int -> put(key, value)
            is Long -> put(key, value)
            is Boolean -> put(key, value)
            is Float -> put(key, value)
            is Double -> put(key, value)
            is ByteArray -> put(key, value)
            is Byte -> put(key, value)
            is Short -> put(key, value)
            else ->
                throw IllegalArgumentException("Illegal value type " +
                        "${value.javaClass.canonicalName} for key \"$key\"")
        }
    }
}
