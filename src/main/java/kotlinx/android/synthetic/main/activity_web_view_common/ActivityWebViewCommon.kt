// The views of layout activity_web_view_common as kotlinx.android.synthetic gave them to CommonWebActivity: each found by its id,
// typed as a platform type (through Views) so that the code may use it as non-null or nullable.
package kotlinx.android.synthetic.main.activity_web_view_common

import android.app.Activity
import com.jalverex.xiaoyaozj.widget.webview.CommonWebView
import com.jalverex.xiaoyaozj.R
import kotlinx.android.synthetic.Views

/**
 * Typed CommonWebView, so what this returns was built with that class's settings; a plain WebView
 * with this id would fail the cast with ClassCastException.
 */
val Activity.wvCommon get() = Views.find<CommonWebView>(this, R.id.wvCommon)
