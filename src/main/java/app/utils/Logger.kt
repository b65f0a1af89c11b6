/*
 * Sends messages to Android's Log at info level only when both debugEnabled and infoEnabled are
 * set, and logLong splits long text into pieces logged one by one. The synchronized methods lock
 * the Logger object, so the pieces from one call are not interleaved with those from other
 * synchronized calls.
 */
package app.utils

import android.util.Log
import app.base.TagProvider

/**
 * 输出log，用于开发阶段以及log分析用途
 * 控制是否输出log
 */
object Logger : TagProvider {
    val instance: Logger
        get() = this

    @JvmField
    val debugEnabled = false
    var infoEnabled = true
    var stackEnabled = true

    @Synchronized
    fun logInfo(msg: String) {
        if (debugEnabled && infoEnabled) {
            Log.i("TLog", msg)
        }
    }

    @Synchronized
    fun logInfoTagged(tag: String, msg: String) {
        if (debugEnabled && infoEnabled) {
            Log.i(tag, msg)
        }
    }

    /**
     * Logs the first size characters, then recurses on the rest; e.g. 25 characters with size 10
     * log as 10, 10 and 5. size must be positive, or the remainder never shrinks.
     */
    @Synchronized
    fun logLong(msg: String, size: Int) {
        if (!debugEnabled) return
        if (!infoEnabled) return
        if (msg.length > size) {
            val log = msg.substring(0, size)
            logInfo(log)
            if (msg.length - size > size) {
                logLong(msg.substring(size, msg.length), size)
            } else {
                logInfo(msg.substring(size, msg.length))
            }
        } else {
            logInfo(msg)
        }
    }

    fun logStackTrace(msg: String) {
        if (debugEnabled) {
            if (stackEnabled) {
                try {
                    throw IllegalStateException(msg.toString())
                } catch (e: Exception) {
                }
            }
        }
    }
}
