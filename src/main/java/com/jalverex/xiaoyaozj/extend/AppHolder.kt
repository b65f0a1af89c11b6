/*
 * Holds the application context, set by init, and one Gson shared across the app. Reading context
 * before init throws UninitializedPropertyAccessException.
 */
package com.jalverex.xiaoyaozj.extend

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.Gson

/**
 * Holds the application context and the shared Gson for the app's singletons.
 */
@SuppressLint("StaticFieldLeak")
object AppHolder {
    lateinit var context: Context
        private set

    private val gson = Gson()

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun getGson(): Gson = gson
}
