/*
 * Signs the user in with an SMS code in two steps that must run in order. The code button checks
 * the number and asks for a code. Its success keeps the returned sid in bbsSid and starts a
 * 120-second countdown that locks the button. The submit button checks the number, the code and
 * that a sid is held, then signs in with all three, saves the number and closes. One countdown
 * timer is reused across requests and is cancelled when the screen is destroyed.
 */
package com.jalverex.xiaoyaozj.ui.activtiy.login

import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.constant.AccountApi
import app.utils.PhoneUtils
import app.utils.SPUtils
import app.utils.ToastUtils
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.data.OnlyDataBean
import com.jalverex.xiaoyaozj.data.user.UserBean
import com.jalverex.xiaoyaozj.utils.rx.timer.RxTimer
import com.jalverex.xiaoyaozj.utils.rx.timer.RxTimerListener

/**
 * 忘记密码：用手机号 + 短信验证码找回账号
 *
 * 后端没有重设密码的接口，所以这里走已有的验证码登录：先给已注册的手机号发验证码（拿到 SID），
 * 再以手机号 + 验证码 + SID 登录，登录成功后关闭本页
 */
class ForgetActivity : BaseActivity(), View.OnClickListener {

    /**
     * 获取验证码时拿到的 SID，登录时一并提交
     */
    private var bbsSid: String? = null

    /**
     * 验证码倒计时
     */
    private var rxTimer: RxTimer? = null

    override fun resLayout(): Int = R.layout.activity_forget

    override fun init() {
        findViewById<TextView>(R.id.toolbarTitleTv).text = resources.getString(R.string.login_tv_forget)
    }

    override fun logic() {
        findViewById<ImageView>(R.id.toolbarBackIv).setOnClickListener(this)
        findViewById<TextView>(R.id.forgetCodeTv).setOnClickListener(this)
        findViewById<Button>(R.id.forgetBts).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.toolbarBackIv -> finish()
            R.id.forgetCodeTv -> getVerifyCode()
            R.id.forgetBts -> verifyLogin()
        }
    }

    /**
     * Read fresh on each click and trimmed of surrounding spaces; the kept sid is not tied to the
     * number it was requested for.
     */
    private fun phone() = findViewById<EditText>(R.id.forgetPhoneEt).text.toString().trim()

    /**
     * 获取短信验证码：成功后保存 SID 并开始倒计时
     */
    private fun getVerifyCode() {
        val phone = phone()
        // An invalid number stops here with a toast, and no request is sent.
        if (!PhoneUtils.isValidPhone(phone)) {
            ToastUtils.show("请填写正确手机号")
            return
        }
        AccountApi.getSid(this, phone, object : AccountApi.ApiBeanSuccessListener<OnlyDataBean> {
            override fun onSuccess(data: OnlyDataBean) {
                // A new request replaces any earlier sid and restarts the countdown.
                bbsSid = data.sid
                timer()
            }
        })
    }

    private fun timer() {
        // One timer serves every request, and start cancels a run still going, so a second request
        // restarts at 120.
        if (rxTimer == null) {
            rxTimer = RxTimer()
        }
        rxTimer?.start(120, object : RxTimerListener {
            @SuppressLint("SetTextI18n")
            override fun onTick(count: Long) {
                // Runs once a second showing 120s down to 1s, and the button stays unclickable for
                // the whole countdown.
                findViewById<TextView>(R.id.forgetCodeTv).text = "${count}s"
                findViewById<TextView>(R.id.forgetCodeTv).isClickable = false
            }

            override fun onFinish() {
                // Disposes the finished run; the field keeps the timer for the next request.
                rxTimer?.cancel()
                findViewById<TextView>(R.id.forgetCodeTv).isClickable = true
                findViewById<TextView>(R.id.forgetCodeTv).text = "重新获取"
            }
        })
    }

    /**
     * 手机号 + 验证码 登录
     */
    private fun verifyLogin() {
        val phone = phone()
        val code = findViewById<EditText>(R.id.forgetCodeEt).text.toString().trim()
        // The checks run in order (number, then code, then sid), and the first that fails shows
        // its toast and stops.
        if (!PhoneUtils.isValidPhone(phone)) {
            ToastUtils.show("请填写正确手机号")
            return
        }
        if (code.isEmpty()) {
            ToastUtils.show("请输入验证码")
            return
        }
        if (bbsSid.isNullOrBlank()) {
            ToastUtils.show("请先获取验证码")
            return
        }
        // The blank check above means bbsSid is not null here.
        AccountApi.loginWithSmsCode(this, phone, code, bbsSid!!, object : AccountApi.ApiBeanSuccessListener<UserBean> {
            override fun onSuccess(data: UserBean) {
                // 记录用户手机号
                SPUtils.setObject("USER_PHONE", phone)
                // After the number is saved, the user is told and the screen closes without
                // passing a result back.
                ToastUtils.show("登录成功")
                finish()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a running countdown so that no tick touches this screen's views after it is gone.
        rxTimer?.cancel()
        rxTimer = null
    }
}
