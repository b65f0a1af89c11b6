/*
 * Click handler whose lazy-click callback does nothing when invoked.
 */
package app.clock

import android.view.View
import com.jalverex.xiaoyaozj.extend.OnLazyClickListener

class CancelClickListener : OnLazyClickListener {
    override fun onLazyClick(v: View) {
    }

}
