/*
 * Runs the action block on one Editor, then saves with apply (asynchronous, the default) or with
 * commit (blocking).
 */
package app.util

import android.annotation.SuppressLint
import android.content.SharedPreferences

@SuppressLint("ApplySharedPref")
inline fun SharedPreferences.edit(commit: Boolean = false, action: SharedPreferences.Editor.() -> Unit) {
    val editor = edit()
    action(editor)
    if (commit) {
        // commit's success result is discarded.
        editor.commit()
    } else {
        editor.apply()
    }
}
