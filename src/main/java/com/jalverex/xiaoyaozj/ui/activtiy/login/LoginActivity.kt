/*
 * Runs a login screen that offers two modes on one layout: account plus password, and phone plus
 * SMS code. The visibility of loginRegisterTip is the mode flag. setPageUi writes it, and onClick
 * and login read it to pick a path. In code mode, getLoginWithVerify stores bbsSid and starts
 * timer, which rewrites loginForgetTv on each tick; the later code login needs that bbsSid. On
 * success, both login paths store the entered account under USER_PHONE through SPUtils and finish
 * the activity, and onDestroy cancels any running countdown.
 */
package com.jalverex.xiaoyaozj.ui.activtiy.login

import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.data.OnlyDataBean
import com.jalverex.xiaoyaozj.data.user.UserBean
import com.jalverex.xiaoyaozj.ui.activtiy.personal.PolicyActivity
import app.utils.MD5Util
import app.utils.PhoneUtils
import app.utils.SPUtils
import app.utils.ToastUtils
import app.constant.AccountApi
import com.jalverex.xiaoyaozj.utils.rx.timer.RxTimer
import com.jalverex.xiaoyaozj.utils.rx.timer.RxTimerListener
import org.jetbrains.anko.intentFor

/**
 * 登录页
 *
 * 两种登录方式共存：
 * - 账号 + MD5(密码)
 * - 手机号 + 短信验证码（需先获取 SID）
 *
 * loginRegisterTip 可见时为验证码登录，不可见时为密码登录；点击 loginBottomTv 切换
 */
class LoginActivity : BaseActivity(), View.OnClickListener {

    /**
     * 短信登录过程中获取到的 SID；验证码登录请求时使用。账号+密码登录不使用
     */
    private var bbsSid: String? = null

    /**
     * 验证码倒计时
     */
    private var rxTimer: RxTimer? = null

    override fun resLayout(): Int {
        return R.layout.activity_login
    }

    /**
     * Wires every clickable view to onClick and ties the login button's background to the
     * agreement checkbox.
     */
    override fun init() {
        findViewById<Button>(R.id.loginBts).setOnClickListener(this)
        findViewById<ImageView>(R.id.loginCloseIv).setOnClickListener(this)
        findViewById<TextView>(R.id.loginBottomTv).setOnClickListener(this)
        findViewById<TextView>(R.id.loginForgetTv).setOnClickListener(this)
        findViewById<TextView>(R.id.loginRegisterTv).setOnClickListener(this)
        findViewById<TextView>(R.id.loginPolicyTv).setOnClickListener(this)
        findViewById<TextView>(R.id.loginRuleTv).setOnClickListener(this)
        findViewById<CheckBox>(R.id.loginRuleRb)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // Checked shows the enabled button style and unchecked shows the disabled one.
                    // The button itself stays clickable either way, so onClick reads the checkbox
                    // again and shows a toast instead of logging in.
                    if (isChecked) {
                        findViewById<CheckBox>(R.id.loginRuleRb).isChecked = true
                        findViewById<Button>(R.id.loginBts).setBackgroundResource(
                            R.drawable.selecter_btn_account
                        )
                    } else {
                        findViewById<CheckBox>(R.id.loginRuleRb).isChecked = false
                        findViewById<Button>(R.id.loginBts).setBackgroundResource(
                            R.drawable.shape_btn_account_disabled_unselect
                        )
                    }
                }
            })
    }

    override fun onClick(v: View?) {
        // A null view, or an id not listed here, falls through with no action.
        when (v?.id) {
            R.id.loginCloseIv -> {
                finish()
            }
            // 跳转注册
            R.id.loginRegisterTv -> {
                startActivity(
                    intentFor<RegisterActivity>()
                )
            }
            // 忘记密码 / 获取验证码
            R.id.loginForgetTv -> {
                // The link's text decides its role. When it reads login_tv_forget it opens
                // ForgetActivity. Any other text, such as 重新获取 after a countdown, requests a new
                // code. While the countdown shows seconds the link is unclickable, so this branch
                // is not reached then.
                if (findViewById<TextView>(R.id.loginForgetTv).text == resources.getString(R.string.login_tv_forget)) {
                    startActivity(
                        intentFor<ForgetActivity>()
                    )
                } else {
                    // In code mode the account field holds the phone number; it is trimmed and
                    // validated first, so an invalid number only produces a toast.
                    val account = findViewById<EditText>(R.id.loginAccountEt).text.toString().trim()
                    if (!PhoneUtils.isValidPhone(account)) {
                        ToastUtils.show("请填写正确手机号")
                    } else {
                        // 获取短信验证码
                        getLoginWithVerify(account)
                    }
                }
            }
            // 底部按钮：切换登录方式
            R.id.loginBottomTv -> {
                // Passing the current code-mode flag flips the mode. A visible tip gives true,
                // which builds the password UI and hides the tip, and a hidden tip gives false,
                // which does the reverse.
                setPageUi(findViewById<TextView>(R.id.loginRegisterTip).visibility == View.VISIBLE)
            }
            // 登录
            R.id.loginBts -> {
                // Both login modes require the agreement box to be ticked before any field is
                // checked.
                val isAgree = findViewById<CheckBox>(R.id.loginRuleRb).isChecked
                if (isAgree) {
                    // 登录
                    login()
                } else {
                    ToastUtils.show("请您先阅读并同意用户协议和隐私政策")
                }
            }
            // Both policy links open PolicyActivity and differ only by the INTENT_POLICY_TYPE
            // extra, 2 here and 1 below.
            R.id.loginPolicyTv -> {
                startActivity(
                    intentFor<PolicyActivity>("INTENT_POLICY_TYPE" to "2")
                )
            }
            R.id.loginRuleTv -> {
                startActivity(
                    intentFor<PolicyActivity>("INTENT_POLICY_TYPE" to "1")
                )
            }
        }
    }

    private fun setPageUi(showEmUi: Boolean) {
        // A code countdown still running would write over the link of the other mode.
        rxTimer?.cancel()
        // Re-enables the link, because a countdown cancelled mid-run may have left it unclickable.
        findViewById<TextView>(R.id.loginForgetTv).isClickable = true
        // Clears both fields so text entered for one mode is not carried into the other. The hints
        // are reset here and then overridden by the branch below.
        findViewById<EditText>(R.id.loginAccountEt).setText("")
        findViewById<EditText>(R.id.loginPassWordEt).setText("")
        findViewById<EditText>(R.id.loginPassWordEt).hint = resources.getString(R.string.prompt_password)
        findViewById<EditText>(R.id.loginAccountEt).hint = resources.getString(R.string.prompt_em)

        if (showEmUi) {
            // 密码登录方式
            findViewById<EditText>(R.id.loginPassWordEt).hint = resources.getString(R.string.prompt_password)
            findViewById<EditText>(R.id.loginAccountEt).hint = resources.getString(R.string.prompt_em)
            findViewById<TextView>(R.id.loginForgetTv).text = resources.getString(R.string.login_tv_forget)
            findViewById<TextView>(R.id.loginTitleTv).text = resources.getString(R.string.login_em_tv_title)
            findViewById<TextView>(R.id.loginBottomTv).text = resources.getString(R.string.login_with_phone)
            findViewById<TextView>(R.id.loginRegisterTip).visibility = View.INVISIBLE
        } else {
            // 验证码登录方式
            findViewById<EditText>(R.id.loginPassWordEt).hint = resources.getString(R.string.prompt_code)
            findViewById<EditText>(R.id.loginAccountEt).hint = resources.getString(R.string.prompt_phone)
            // The forget link turns into the request-code link; onClick tells the two roles apart
            // by comparing this text with login_tv_forget.
            findViewById<TextView>(R.id.loginForgetTv).text = resources.getString(R.string.login_tv_request_verify)
            findViewById<TextView>(R.id.loginTitleTv).text = resources.getString(R.string.login_with_phone)
            findViewById<TextView>(R.id.loginBottomTv).text = resources.getString(R.string.login_em_tv_title)
            findViewById<TextView>(R.id.loginRegisterTip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.loginRegisterTip).text = resources.getString(R.string.login_tv_register_tip)
        }
    }

    /**
     * 登录：根据当前样式分流到 账号+密码登录 或 手机号+验证码登录
     */
    private fun login() {
        val account = findViewById<EditText>(R.id.loginAccountEt).text.toString().trim()
        val passwordOrCode = findViewById<EditText>(R.id.loginPassWordEt).text.toString().trim()
        // Reads the same visibility flag that setPageUi sets, so the fields are interpreted to
        // match the mode on screen.
        val isCodeLogin = findViewById<TextView>(R.id.loginRegisterTip).visibility == View.VISIBLE

        if (isCodeLogin) {
            // 验证码登录：account 是手机号、passwordOrCode 是验证码
            if (account.isEmpty()) {
                ToastUtils.show("请输入手机号")
                return
            }
            if (passwordOrCode.isEmpty()) {
                ToastUtils.show("请输入验证码")
                return
            }
            if (!PhoneUtils.isValidPhone(account)) {
                ToastUtils.show("请填写正确手机号")
                return
            }
            // bbsSid is only set after getSid succeeds, so code login is refused until a code has
            // been requested; this guard is what keeps the !! in toVerifyLogin from throwing.
            if (bbsSid.isNullOrBlank()) {
                ToastUtils.show("bbs_sid信息读取异常，请稍后重试")
                return
            }
            toVerifyLogin(account, passwordOrCode)
        } else {
            // 密码登录：account 是账号或手机号、passwordOrCode 是密码
            if (account.isEmpty()) {
                ToastUtils.show("请输入账号或者手机号")
                return
            }
            if (passwordOrCode.isEmpty()) {
                ToastUtils.show("请输入密码")
                return
            }
            // 密码 MD5 后传
            val md5Password = MD5Util.md5Encrypt32Lower(passwordOrCode)
            toLogin(account, md5Password)
        }
    }

    /**
     * 获取验证码：成功后保存 SID 并开始倒计时
     */
    private fun getLoginWithVerify(mobile: String) {
        // The countdown starts only on success, so a failed request leaves the link clickable for
        // a retry.
        AccountApi.getSid(this, mobile, object : AccountApi.ApiBeanSuccessListener<OnlyDataBean> {
            override fun onSuccess(data: OnlyDataBean) {
                // A later request overwrites this value, so code login uses the SID from the
                // newest successful request.
                bbsSid = data.sid
                timer()
            }

            override fun onError(errorMsg: String?) {
                // A null message results in a toast with empty text.
                ToastUtils.showToast(errorMsg ?: "")
            }
        })
    }

    private fun timer() {
        // One RxTimer is created lazily here and reused for every later request until onDestroy
        // clears it.
        if (rxTimer == null) {
            rxTimer = RxTimer()
        }
        // Started with 120. Each tick writes the count followed by s into the link and keeps it
        // unclickable, so no new code can be requested mid-countdown.
        rxTimer?.start(120, object : RxTimerListener {
            // 倒计时
            @SuppressLint("SetTextI18n")
            override fun onTick(count: Long) {
                findViewById<TextView>(R.id.loginForgetTv).text = "${count}s"
                findViewById<TextView>(R.id.loginForgetTv).isClickable = false
            }

            // 结束
            override fun onFinish() {
                // On finish the link is re-enabled with 重新获取, which differs from login_tv_forget,
                // so the next click requests a code again.
                rxTimer?.cancel()
                findViewById<TextView>(R.id.loginForgetTv).isClickable = true
                findViewById<TextView>(R.id.loginForgetTv).text = "重新获取"
            }
        })
    }

    /**
     * 账号 + MD5(密码) 登录
     */
    private fun toLogin(username: String, password: String) {
        // Only onSuccess is overridden; failures are left to StringApiCallback's own handling.
        AccountApi.loginWithPassword(
            this,
            username,
            password,
            object : AccountApi.StringApiCallback {
                // In password mode the value stored under USER_PHONE is whatever account name was
                // typed, not necessarily a phone number.
                override fun onSuccess(json: String) {
                    // 记录登录账号
                    SPUtils.setObject(
                        "USER_PHONE", username
                    )
                    finish()
                }
            }
        )
    }

    /**
     * 手机号 + 验证码 登录
     */
    private fun toVerifyLogin(mobile: String, smscode: String) {
        AccountApi.loginWithSmsCode(
            this,
            mobile,
            smscode,
            bbsSid!!,
            object : AccountApi.ApiBeanSuccessListener<UserBean> {
                // On success the number is saved under USER_PHONE and the screen closes; the
                // returned UserBean is not read here.
                override fun onSuccess(data: UserBean) {
                    // 记录用户手机号
                    SPUtils.setObject(
                        "USER_PHONE", mobile
                    )
                    finish()
                }

                // Passes errors on to the listener interface's default handling.
                override fun onError(errorMsg: String?) {
                    super.onError(errorMsg)
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from writing to this activity's views once it is
        // destroyed.
        rxTimer?.cancel()
        rxTimer = null
    }

    override fun logic() {
    }
}
