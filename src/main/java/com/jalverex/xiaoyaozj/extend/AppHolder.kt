package com.jalverex.xiaoyaozj.extend

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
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

    fun setOnThrottledClick(v: View, block: (View) -> Unit) = v.lazyClick(block)

    fun clickWithTrigger(v: View, block: (View) -> Unit) = v.lazyClick(block)
}
