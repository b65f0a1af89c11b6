// The views of layout activity_register as kotlinx.android.synthetic gave them to RegisterActivity: each found by its id,
// typed as a platform type (through Views) so that the code may use it as non-null or nullable.
package kotlinx.android.synthetic.main.activity_register

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jalverex.xiaoyaozj.R
import kotlinx.android.synthetic.Views

val Activity.loginCloseIv get() = Views.find<ImageView>(this, R.id.loginCloseIv)
/**
 * Each read runs findViewById on the activity, so reading the text several times repeats the
 * search each time.
 */
val Activity.loginAccountEt get() = Views.find<EditText>(this, R.id.loginAccountEt)
val Activity.loginVerifyEt get() = Views.find<EditText>(this, R.id.loginVerifyEt)
val Activity.loginVerifyTv get() = Views.find<TextView>(this, R.id.loginVerifyTv)
val Activity.loginNikeNameEt get() = Views.find<EditText>(this, R.id.loginNikeNameEt)
val Activity.loginPasswordEt get() = Views.find<EditText>(this, R.id.loginPasswordEt)
/**
 * Typed Button; a view with this id of another class makes the read throw ClassCastException.
 */
val Activity.loginBts get() = Views.find<Button>(this, R.id.loginBts)
/**
 * Typed CheckBox, so isChecked is reachable directly; null when the content has no view with this
 * id.
 */
val Activity.loginRuleRb get() = Views.find<CheckBox>(this, R.id.loginRuleRb)
val Activity.loginRuleTv get() = Views.find<TextView>(this, R.id.loginRuleTv)
/**
 * Not tied to activity_register: any Activity whose content has this id yields that view.
 */
val Activity.loginPolicyTv get() = Views.find<TextView>(this, R.id.loginPolicyTv)
