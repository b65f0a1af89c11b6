/*
 * Runs a phone-number registration screen. Tapping the verify-code view asks AccountApi to send an
 * SMS code. On success, the returned sid is stored and a 120-step countdown starts, which keeps
 * that view unclickable. The submit button calls register only when the agreement checkbox is
 * checked; register then validates the fields in a fixed order, requires the stored sid, hashes
 * the password with MD5 and closes the screen on success. onDestroy cancels and drops the timer so
 * that no ticks reach the destroyed views.
 */
package com.jalverex.xiaoyaozj.ui.activtiy.login

import android.annotation.SuppressLint
import android.view.View
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.data.OnlyDataBean
import com.jalverex.xiaoyaozj.ui.activtiy.personal.PolicyActivity
import com.jalverex.xiaoyaozj.utils.rx.timer.RxTimer
import com.jalverex.xiaoyaozj.utils.rx.timer.RxTimerListener
import app.constant.AccountApi
import app.utils.MD5Util
import app.utils.PhoneUtils
import app.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_register.*
import org.jetbrains.anko.startActivity

class RegisterActivity : BaseActivity(), View.OnClickListener {
    /**
     * sid
     */
    private var bbsSid: String? = null

    /**
     * 倒计时
     */
    private var rxTimer: RxTimer? = null

    /**
     * 发送验证码
     */
    private fun getVerifyCode() {
        // Only emptiness is checked before sending; the phone format is validated later, in
        // register.
        val phone = loginAccountEt.text.toString().trim()
        if (phone.isEmpty()) {
            ToastUtils.instance.show("请输入手机号")
            return
        }

        AccountApi.sendCode(this, phone, object : AccountApi.ApiBeanSuccessListener<OnlyDataBean> {
            override fun onSuccess(data: OnlyDataBean) {
                ToastUtils.instance.show("${data.message}")
                // register later sends this sid as bbs_sid; until a send succeeds it stays null
                // and register stops with a network-error prompt.
                bbsSid = data.sid
                // Each successful send calls start again on the same RxTimer instance, which is
                // created only on the first call.
                timer()
            }

            override fun onError(errorMsg: String?) {
                ToastUtils.instance.show(errorMsg ?: "")
            }
        })
    }

    /**
     * 验证注册信息
     */
    private fun register() {
        val phone = loginAccountEt.text.toString().trim()
        val userName = loginNikeNameEt.text.toString().trim()
        val verifyCode = loginVerifyEt.text.toString().trim()
        val password = loginPasswordEt.text.toString().trim()

        if (phone.isEmpty()) {
            ToastUtils.instance.show("请输入手机号")
            return
        }
        if (verifyCode.isEmpty()) {
            ToastUtils.instance.show("请输入验证码")
            return
        }
        if (!PhoneUtils.isValidPhone(phone)) {
            ToastUtils.instance.show("请输入合法手机号")
            return
        }
        if (userName.isEmpty()) {
            ToastUtils.instance.show("用户名不能为空")
            return
        }
        if (password.isEmpty()) {
            ToastUtils.instance.show("密码不能为空")
            return
        }
        // This check comes after the field checks, so a missing or empty field is reported before
        // a missing sid when both apply.
        if (bbsSid.isNullOrBlank()) {
            ToastUtils.instance.show("网络错误，请稍后重试")
            return
        }

        val param = HashMap<String, String>()
        param["mobile"] = phone
        param["username"] = userName
        // The request carries the lowercase 32-character MD5 digest of the trimmed password in
        // place of the typed text.
        param["password"] = MD5Util.md5Encrypt32Lower(password)
        param["code"] = verifyCode
        // The elvis fallback only satisfies the nullable type, because the blank check above has
        // already returned when bbsSid was null.
        param["bbs_sid"] = bbsSid ?: ""

        AccountApi.register(this, param, object : AccountApi.StringApiCallback {
            override fun onSuccess(json: String) {
                ToastUtils.instance.showToast("注册成功，赶紧去登录吧")
                finish()
            }

        })
    }

    /**
     * 开始计时
     */
    private fun timer() {
        if (rxTimer == null) {
            rxTimer = RxTimer()
        }
        // Each tick writes the remaining count with an s suffix, such as 120s, and keeps the view
        // unclickable so a tap can't restart the countdown mid-run.
        rxTimer?.start(120, object : RxTimerListener {
            @SuppressLint("SetTextI18n")
            override fun onTick(time: Long) {
                loginVerifyTv.text = "${time}s"
                loginVerifyTv.isClickable = false
            }

            override fun onFinish() {
                // Finishing makes the view clickable again and relabels it, so the user can
                // request another code.
                rxTimer?.cancel()
                loginVerifyTv.isClickable = true
                loginVerifyTv.text = "重新获取"
            }

        })

    }

    override fun init() {

    }

    override fun resLayout(): Int {
        return R.layout.activity_register
    }

    override fun logic() {
        loginBts.setOnClickListener(this)
        loginVerifyTv.setOnClickListener(this)
        loginPolicyTv.setOnClickListener(this)
        loginRuleTv.setOnClickListener(this)
        loginCloseIv.setOnClickListener(this)

        // 是否接受协议处理
        loginRuleRb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                loginRuleRb.isChecked = true
                // The background only shows the agreement state; the real gate is the isChecked
                // test in onClick.
                loginBts.setBackgroundResource(R.drawable.selecter_btn_account)
            } else {
                loginRuleRb.isChecked = false
                loginBts.setBackgroundResource(R.drawable.shape_btn_account_disabled_unselect)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.loginVerifyTv -> getVerifyCode()
            R.id.loginCloseIv -> finish()
            // PolicyActivity gets "1" for the rule link and "2" for the policy link through the
            // INTENT_POLICY_TYPE extra.
            R.id.loginRuleTv -> startActivity<PolicyActivity>("INTENT_POLICY_TYPE" to "1")
            R.id.loginPolicyTv -> startActivity<PolicyActivity>("INTENT_POLICY_TYPE" to "2")
            R.id.loginBts -> {
                if (loginRuleRb.isChecked) {
                    register()
                } else {
                    ToastUtils.instance.show("请您先阅读并同意用户协议和隐私政策")
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops pending ticks from writing to views after the activity is
        // destroyed.
        rxTimer?.cancel()
        rxTimer = null
    }

}
