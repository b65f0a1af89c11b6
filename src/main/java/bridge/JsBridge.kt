package bridge

import android.app.Activity

/**
 * What a page shown by CommonWebActivity reaches as window.rich; it holds the screen showing the
 * page.
 */
class JsBridge(val activity: Activity)
