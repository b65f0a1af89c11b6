/*
 * Runs its setup in onCreate, before any activity of the process starts. AppHolder and the
 * database are initialised first, then the server address is chosen.
 */
package com.jalverex.xiaoyaozj

import android.app.Application
import app.network.HttpConfig
import com.jalverex.xiaoyaozj.database.DatabaseApp
import com.jalverex.xiaoyaozj.extend.AppHolder

/**
 * The Application: sets up what the app's singletons need before any screen starts.
 */
class DriverApp : Application() {

    companion object {
        /**
         * -1 until SplashActivity has run in this process; MainActivity sends the user back to the
         * splash while it is -1.
         */
        @JvmStatic
        var initialProcessId = -1
    }

    override fun onCreate() {
        super.onCreate()
        AppHolder.init(this)
        DatabaseApp.instance.init(this)
        // The back end's address: the setting "xiaoyaozj.server" when given, else the code's default.
        System.getProperty("xiaoyaozj.server")?.let { HttpConfig.serverUrl = it }
    }
}
