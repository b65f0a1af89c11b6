/*
 * A singleton holding the application context for the database helpers. init must run before any
 * helper is built: reading context() earlier throws UninitializedPropertyAccessException, since
 * the field is lateinit.
 */
package com.jalverex.xiaoyaozj.database

import android.annotation.SuppressLint
import android.content.Context

/**
 * The context the database helpers open their files with; DriverApp sets it at start.
 */
class DatabaseApp private constructor() {
    private lateinit var context: Context

    fun init(context: Context) {
        // Keeps only the application context, so an Activity passed in here is not held for the
        // life of the process.
        this.context = context.applicationContext
    }

    fun context(): Context = context

    companion object {
        @SuppressLint("StaticFieldLeak")
        val instance = DatabaseApp()
    }
}
