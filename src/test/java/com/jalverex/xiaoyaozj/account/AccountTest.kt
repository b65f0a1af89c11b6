/*
 * Exercises registration, both login modes, forgotten password and logout through the real screens
 * against the test back end. SMS codes are never guessed; each test reads the last code the server
 * issued for a number. Session state is checked through `AccessManager`. Button labels and toasts
 * show the countdown and the refusals. The helpers at the bottom start activities from their
 * intents and read or type into views by id, and the other tests in this package reuse them.
 */
package com.jalverex.xiaoyaozj.account

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.clock.HomeFragment
import app.clock.UserFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.TestBackEnd
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.logIn
import com.jalverex.xiaoyaozj.startApp
import com.jalverex.xiaoyaozj.ui.MainActivity
import com.jalverex.xiaoyaozj.ui.activtiy.login.ForgetActivity
import com.jalverex.xiaoyaozj.ui.activtiy.login.LoginActivity
import com.jalverex.xiaoyaozj.ui.activtiy.login.RegisterActivity
import com.jalverex.xiaoyaozj.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Accounts from the app's start: register with an SMS code, log in with a password or a code, forgot password, log out. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backEnd() = TestBackEnd.start()
    }

    @Test
    fun newUserRegistersWithAnSmsCodeAndLogsInWithThePassword() {
        val main = startApp()
        val login = tapMine(main)
        val register = opened(login, RegisterActivity::class.java) { click(login, R.id.loginRegisterTv) }

        type(register, R.id.loginAccountEt, "13900000101")
        click(register, R.id.loginVerifyTv)
        // The label changes only after the back end answers, so this waits rather than asserting
        // at once.
        waitFor("code sent") { text(register, R.id.loginVerifyTv) == "120s" }
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast())
        assertFalse(register.findViewById<TextView>(R.id.loginVerifyTv).isClickable)
        // The code comes from the server's record for this number, so the test follows whatever
        // code was actually issued.
        type(register, R.id.loginVerifyEt, TestBackEnd.server.lastSmsCode("13900000101")!!)
        type(register, R.id.loginNikeNameEt, "注册小王")
        type(register, R.id.loginPasswordEt, "pass101")
        register.findViewById<CheckBox>(R.id.loginRuleRb).isChecked = true
        click(register, R.id.loginBts)
        // On success, registration closes itself and returns to the same login screen, which is
        // reused below.
        waitFor("registered") { register.isFinishing }
        assertEquals("注册成功，赶紧去登录吧", ShadowToast.getTextOfLatestToast())

        type(login, R.id.loginAccountEt, "13900000101")
        type(login, R.id.loginPassWordEt, "pass101")
        login.findViewById<CheckBox>(R.id.loginRuleRb).isChecked = true
        click(login, R.id.loginBts)
        waitFor("login") { login.isFinishing }
        assertEquals("注册小王", AccessManager.userName)
        val mine = showMine(main).requireView()
        // The mine tab shows the nickname and the phone number of the logged-in account.
        assertEquals(listOf("注册小王", "13900000101"), listOf(text(mine, R.id.mineClickToLoginTv), text(mine, R.id.mineStartPhoneTv)))
    }

    @Test
    fun userLogsOutFromMineAndLogsBackInWithAnSmsCode() {
        val main = startApp()
        logIn("13800000002")
        val mine = showMine(main).requireView()
        click(mine, R.id.mineCenterExitLogin)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("确定退出当前账号吗", dialog.findViewById<TextView>(R.id.tvCommonPrizeTitle).text)
        dialog.findViewById<Button>(R.id.btCommonPrizeRight).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Concatenating the four fields gives an empty string only if every one of them is empty.
        assertEquals("", AccessManager.userId + AccessManager.token + AccessManager.userName + AccessManager.phone)
        assertEquals(listOf("点击登录", ""), listOf(text(mine, R.id.mineClickToLoginTv), text(mine, R.id.mineStartPhoneTv)))
        assertEquals(R.id.main_home, main.findViewById<BottomNavigationView>(R.id.bottomNavigationBar).selectedItemId)
        assertTrue(main.supportFragmentManager.fragments.first { it is HomeFragment }.isVisible)

        val login = tapMine(main)
        // The bottom link switches to code login, which relabels the forget link as the code
        // button and takes the code in the password field.
        click(login, R.id.loginBottomTv)
        assertEquals("获取验证码", text(login, R.id.loginForgetTv))
        type(login, R.id.loginAccountEt, "13800000002")
        click(login, R.id.loginForgetTv)
        waitFor("code sent") { text(login, R.id.loginForgetTv) == "120s" }
        // One simulated second moves the countdown from "120s" to "119s".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("119s", text(login, R.id.loginForgetTv))
        type(login, R.id.loginPassWordEt, TestBackEnd.server.lastSmsCode("13800000002")!!)
        login.findViewById<CheckBox>(R.id.loginRuleRb).isChecked = true
        click(login, R.id.loginBts)
        waitFor("login") { login.isFinishing }
        assertEquals(listOf("小鹿自驾", "13800000002"), listOf(AccessManager.userName, AccessManager.phone))
        assertTrue(AccessManager.token.isNotBlank())
    }

    @Test
    fun blankFieldsAWrongPasswordAndAWrongCodeGetTheirMessages() {
        val login = tapMine(startApp())
        // Without the rule box ticked, login is refused before any field is checked.
        click(login, R.id.loginBts)
        assertEquals("请您先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast())
        login.findViewById<CheckBox>(R.id.loginRuleRb).isChecked = true
        for ((account, password, message) in listOf(
            Triple("", "123456", "请输入账号或者手机号"),
            Triple("13800000001", "", "请输入密码"),
            Triple("13800000001", "654321", "密码错误"),
            Triple("无此人", "123456", "用户不存在"))) {
            type(login, R.id.loginAccountEt, account)
            type(login, R.id.loginPassWordEt, password)
            click(login, R.id.loginBts)
            waitFor(message) { ShadowToast.getTextOfLatestToast() == message }
        }
        // None of the refusals logged anyone in or closed the screen.
        assertFalse(login.isFinishing)
        assertEquals("", AccessManager.userId)

        click(login, R.id.loginBottomTv)
        // A seven-digit number is refused as malformed; an unregistered eleven-digit one is
        // refused by the back end.
        for ((phone, message) in listOf("1380000" to "请填写正确手机号", "13900000999" to "该手机号还没有注册")) {
            type(login, R.id.loginAccountEt, phone)
            click(login, R.id.loginForgetTv)
            waitFor(message) { ShadowToast.getTextOfLatestToast() == message }
        }
        // These refusals are asserted directly, so the toast is already there right after the
        // click.
        type(login, R.id.loginAccountEt, "")
        click(login, R.id.loginBts)
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        type(login, R.id.loginAccountEt, "13800000003")
        click(login, R.id.loginBts)
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        // A code typed before any code was requested gets this message, not the wrong-code one.
        type(login, R.id.loginPassWordEt, "000000")
        click(login, R.id.loginBts)
        assertEquals("bbs_sid信息读取异常，请稍后重试", ShadowToast.getTextOfLatestToast())
        click(login, R.id.loginForgetTv)
        waitFor("code sent") { text(login, R.id.loginForgetTv) == "120s" }
        // Once a code exists, the "000000" still in the field is checked against it.
        click(login, R.id.loginBts)
        waitFor("验证码错误") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
    }

    @Test
    fun registerRefusesBlankFieldsAndAWrongCodeAndOffersANewCodeAfterTheCountdown() {
        val login = tapMine(startApp())
        val register = opened(login, RegisterActivity::class.java) { click(login, R.id.loginRegisterTv) }
        register.findViewById<CheckBox>(R.id.loginRuleRb).isChecked = true
        click(register, R.id.loginVerifyTv)
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        type(register, R.id.loginAccountEt, "13800000001")
        click(register, R.id.loginVerifyTv)
        // An existing number is refused when a code is requested, before anything else is filled.
        waitFor("refused") { ShadowToast.getTextOfLatestToast() == "该手机号已注册" }

        type(register, R.id.loginAccountEt, "13900000102")
        click(register, R.id.loginBts)
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        type(register, R.id.loginVerifyEt, "000000")
        click(register, R.id.loginBts)
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast())
        type(register, R.id.loginNikeNameEt, "注册小李")
        click(register, R.id.loginBts)
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast())
        type(register, R.id.loginPasswordEt, "pass102")
        click(register, R.id.loginVerifyTv)
        waitFor("code sent") { text(register, R.id.loginVerifyTv) == "120s" }
        val right = TestBackEnd.server.lastSmsCode("13900000102")!!
        // Whichever code the server issued, the typed one differs; for example, if it issued
        // "000000", "111111" is typed.
        type(register, R.id.loginVerifyEt, if (right == "000000") "111111" else "000000")
        click(register, R.id.loginBts)
        waitFor("refused") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(register.isFinishing)
        // 120 one-second steps run the countdown out; the button then offers a new code and is
        // clickable again.
        repeat(120) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        assertEquals("重新获取", text(register, R.id.loginVerifyTv))
        assertTrue(register.findViewById<TextView>(R.id.loginVerifyTv).isClickable)
    }

    @Test
    fun switchingModeStopsTheCountdownAndForgotPasswordSignsInWithACode() {
        val login = tapMine(startApp())
        click(login, R.id.loginBottomTv)
        type(login, R.id.loginAccountEt, "13800000003")
        click(login, R.id.loginForgetTv)
        waitFor("code sent") { text(login, R.id.loginForgetTv) == "120s" }
        click(login, R.id.loginBottomTv)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("忘记密码", text(login, R.id.loginForgetTv))

        // In password mode the same link opens the forgot-password screen instead of sending a
        // code.
        val forget = opened(login, ForgetActivity::class.java) { click(login, R.id.loginForgetTv) }
        type(forget, R.id.forgetPhoneEt, "13800000003")
        click(forget, R.id.forgetCodeTv)
        waitFor("code sent") { text(forget, R.id.forgetCodeTv) == "120s" }
        type(forget, R.id.forgetCodeEt, TestBackEnd.server.lastSmsCode("13800000003")!!)
        click(forget, R.id.forgetBts)
        // Forgot password signs the user straight in, and the screen finishes itself.
        waitFor("signed in") { forget.isFinishing }
        assertEquals("江南行者", AccessManager.userName)
    }

    /**
     * While logged out, choosing the mine tab opens the login screen.
     */
    private fun tapMine(main: MainActivity): LoginActivity =
        opened(main, LoginActivity::class.java) { main.findViewById<BottomNavigationView>(R.id.bottomNavigationBar).selectedItemId = R.id.main_mine }

    /**
     * While logged in, the mine tab shows its fragment in place; one looper pass is enough for it
     * to attach.
     */
    private fun showMine(main: MainActivity): UserFragment {
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationBar).selectedItemId = R.id.main_mine
        shadowOf(Looper.getMainLooper()).idle()
        return main.supportFragmentManager.fragments.first { it is UserFragment } as UserFragment
    }
}

/** Runs [action] on [from] and builds the activity of class [cls] that it started. */
fun <T : Activity> opened(from: Activity, cls: Class<T>, action: () -> Unit): T {
    action()
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(cls.name, intent.component!!.className)
    // `setup()` takes the new activity through create, start and resume, so its views are ready.
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/**
 * These helpers look views up by id; `type` replaces the field's whole text, so typing "" clears
 * it.
 */
fun click(on: Activity, id: Int) = on.findViewById<View>(id).performClick()
fun click(on: View, id: Int) = on.findViewById<View>(id).performClick()
fun type(on: Activity, id: Int, text: String) = on.findViewById<EditText>(id).setText(text)
fun text(on: Activity, id: Int) = on.findViewById<TextView>(id).text.toString()
fun text(on: View, id: Int) = on.findViewById<TextView>(id).text.toString()
