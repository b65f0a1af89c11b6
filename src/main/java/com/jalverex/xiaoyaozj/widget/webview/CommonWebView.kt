/*
 * The settings are made in init, which every constructor from @JvmOverloads reaches, including the
 * (Context, AttributeSet) one that layout inflation uses, so each instance has both on before a
 * caller can load a page.
 */
package com.jalverex.xiaoyaozj.widget.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import com.tencent.smtt.sdk.WebView

/**
 * The app's X5 web view: JavaScript and DOM storage on, as the pages that call the "rich" bridge of
 * CommonWebActivity need. Without the X5 core, X5 draws through the system WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
class CommonWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }
}
