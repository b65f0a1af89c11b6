// The views of layout app_update_dialog as kotlinx.android.synthetic gave them to AppUpdateDialog: each found by its id,
// typed as a platform type (through Views) so that the code may use it as non-null or nullable.
package kotlinx.android.synthetic.main.app_update_dialog

import android.app.Dialog
import android.widget.LinearLayout
import android.widget.TextView
import com.jalverex.xiaoyaozj.R
import kotlinx.android.synthetic.Views

/**
 * Dialog receiver: the search runs in the dialog's window content on each read, and yields null
 * when that content has no view with this id.
 */
val Dialog.tvUpdateInfo get() = Views.find<TextView>(this, R.id.tvUpdateInfo)
val Dialog.llUpdateProgress get() = Views.find<LinearLayout>(this, R.id.llUpdateProgress)
val Dialog.tvInstall get() = Views.find<TextView>(this, R.id.tvInstall)
val Dialog.llUpdateBtn get() = Views.find<LinearLayout>(this, R.id.llUpdateBtn)
val Dialog.tvNextTime get() = Views.find<TextView>(this, R.id.tvNextTime)
/**
 * tvUpdate, tvNextTime and tvInstall are typed TextView; a view with one of these ids of another
 * class makes the read throw ClassCastException.
 */
val Dialog.tvUpdate get() = Views.find<TextView>(this, R.id.tvUpdate)
