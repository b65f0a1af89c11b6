/*
 * Holds the session state as a process-wide singleton whose loginStatus reads
 * DriverApp.initialProcessId afresh on every access, with no caching.
 */
package session

import com.jalverex.xiaoyaozj.DriverApp

/**
 * The state of this process's session: 1 once the splash has run (DriverApp.initialProcessId),
 * after which MainActivity serves the user, logged in or not.
 */
class UserSession private constructor() {
    val loginStatus: Int
        get() = DriverApp.initialProcessId

    companion object {
        val instance = UserSession()
    }
}
