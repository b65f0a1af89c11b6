// The views of layout dialog_input_text_msg as kotlinx.android.synthetic gave them to InputTextMsgDialog: each found by its id,
// typed as a platform type (through Views) so that the code may use it as non-null or nullable.
package kotlinx.android.synthetic.main.dialog_input_text_msg

import android.app.Dialog
import android.widget.EditText
import android.widget.TextView
import com.jalverex.xiaoyaozj.R
import kotlinx.android.synthetic.Views

/**
 * Declared on Dialog, so these are reachable only with a Dialog receiver, not from an Activity.
 */
val Dialog.returnTv get() = Views.find<TextView>(this, R.id.returnTv)
/**
 * Searched anew in the dialog's content on each read; null when no view has this id,
 * ClassCastException when that view isn't an EditText.
 */
val Dialog.messageEt get() = Views.find<EditText>(this, R.id.messageEt)
val Dialog.confrimBtn get() = Views.find<TextView>(this, R.id.confrimBtn)
