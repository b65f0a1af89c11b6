/*
 * Hosts a single web view that loads an http(s) address passed through intent extras, with an
 * optional toolbar and a JavaScript bridge. init installs the page and chrome clients and then
 * calls initData, so the first page load already reports to the loading dialog and visibility
 * logic. A relaunch through onNewIntent re-runs initData with the new extras. The chrome client
 * moves fullscreen video into a separate frame and switches orientation, while
 * onConfigurationChanged adjusts the window's fullscreen flags.
 */
package com.jalverex.xiaoyaozj.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.widget.dialog.LoadingDialog
import com.jalverex.xiaoyaozj.widget.webview.CommonWebView

import kotlinx.android.synthetic.main.activity_web_view_common.*
import org.jetbrains.anko.intentFor
import bridge.JsBridge

class CommonWebActivity : BaseActivity() {
    /**
     * Address read from the intent; a null or empty value leaves the web view without a load.
     */
    private var toUrl: String? = null
    private var isShowToolBar = true

    @SuppressLint("AddJavascriptInterface")
    fun initData(intent: Intent) {
        toUrl = intent.getStringExtra("INTENT_WEB_COMMON_URL_KEY")
        isShowToolBar = intent.getBooleanExtra("INTENT_WEB_IS_SHOW_TOOL_BAR", true)
        if (isShowToolBar) {
            findViewById<View>(R.id.toolbar).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.toolbar).visibility = View.GONE
        }
        wvCommon.addJavascriptInterface(JsBridge(this), "rich")
        // Skips loading when the extra is missing or empty.
        if (toUrl != null && !TextUtils.isEmpty(toUrl)) {
            wvCommon.loadUrl(toUrl)
        }
    }

    override fun logic() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun init() {
        wvCommon.webViewClient  = object :WebViewClient() {
            override fun onPageFinished(pView: WebView?, url: String?) {
                super.onPageFinished(pView, url)
                // Reveals the page only for addresses beginning with "http", which covers "https"
                // too. For other schemes the view keeps whatever visibility it had, including
                // hidden after an error.
                if (url != null && (url.startsWith("http") || url.startsWith("https"))) {
                    wvCommon.visibility = View.VISIBLE
                }
                // Runs for every finished page, so each dialog shown in onPageStarted is dismissed
                // here.
                LoadingDialog.dismiss()
            }

            override fun onPageStarted(pView: WebView?, pUrl: String?, pFavicon: Bitmap?) {
                LoadingDialog.show(this@CommonWebActivity, "")
                super.onPageStarted(pView, pUrl, pFavicon)
            }

            override fun onReceivedError(
                pView: WebView?,
                pRequest: WebResourceRequest?,
                pError: WebResourceError?
            ) {
                super.onReceivedError(pView, pRequest, pError)
                // Hides the page on a load error. It reappears only when a later http page
                // finishes.
                wvCommon.visibility = View.GONE
            }
        }
        // Both clients must be set before initData starts the first load, or its start and finish
        // callbacks would be missed.
        wvCommon.webChromeClient = MyWebChromeClient()
        initData(intent)
    }

    override fun onBackPressed() {
        // Steps back through the page history first and closes the activity only when there is
        // none.
        if (wvCommon != null && wvCommon.canGoBack()) {
            wvCommon.goBack()
        } else {
            finish()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape turns on fullscreen and portrait turns it off, matching the orientations that
        // the chrome client requests around video playback.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        wvCommon.destroy()
        // Detaches the clients and the bridge before the activity is torn down.
        if (wvCommon != null) {
            wvCommon.visibility = View.GONE
            wvCommon.webViewClient = null
            wvCommon.webChromeClient = null
            wvCommon.removeJavascriptInterface("rich")
            wvCommon.destroy()
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initData(intent)
    }

    inner class MyWebChromeClient : WebChromeClient() {
        /**
         * Holds the one fullscreen view being shown; non-null means video is currently displayed
         * in flVideo.
         */
        private var customView: View? = null
        private var customViewCallback: IX5WebChromeClient.CustomViewCallback? = null
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)

        }

        override fun onShowCustomView(
            pView: View,
            callback: IX5WebChromeClient.CustomViewCallback
        ) {
            super.onShowCustomView(pView, callback)
            // A second show request while one is active is refused at once by reporting it hidden.
            if (customView != null) {
                callback.onCustomViewHidden()
                return
            }
            customView = pView
            customView!!.visibility = View.VISIBLE
            customViewCallback = callback
            findViewById<FrameLayout>(R.id.flVideo).addView(customView)
            findViewById<FrameLayout>(R.id.flVideo).visibility = View.VISIBLE
            // Raises the frame above the web view so the video covers it.
            findViewById<FrameLayout>(R.id.flVideo).bringToFront()
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE //设置横屏
        }

        override fun onHideCustomView() {
            super.onHideCustomView()
            if (customView == null) {
                return
            }
            customView!!.visibility = View.GONE
            findViewById<FrameLayout>(R.id.flVideo).removeView(customView)
            customView = null
            findViewById<FrameLayout>(R.id.flVideo).visibility = View.GONE
            // Errors from the callback are swallowed so the switch back to portrait below still
            // runs.
            try {
                customViewCallback!!.onCustomViewHidden()
            } catch (pE: Exception) { //Do nothing
            }
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT //设置默认竖屏
        }
    }

    override fun  resLayout() :Int=R.layout.activity_web_view_common

    companion object {
        /**
         * 跳转展示Web Activity
         *
         * @param con 上下文Context
         * @param url 链接，目前只限Http/Https链接，否则直接显示空白
         * @param pIsShow 是否显示工具栏
         */
        fun start(con: Context, url: String, pIsShow: Boolean) {
            con.startActivity(
                con.intentFor<CommonWebActivity>(
                    "INTENT_WEB_IS_SHOW_TOOL_BAR" to pIsShow,
                    "INTENT_WEB_COMMON_URL_KEY" to url
                )
            )
        }
    }
}
