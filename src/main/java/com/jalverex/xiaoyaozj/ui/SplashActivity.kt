/*
 * Shows the splash screen: it marks the process as having passed through it, waits for the
 * agreement dialog when needed, then counts down three seconds before calling skip. skip opens
 * MainActivity only for a logged-in session and always finishes, whether reached from the
 * countdown or the skip button.
 */
package com.jalverex.xiaoyaozj.ui

import android.annotation.SuppressLint
import com.jalverex.xiaoyaozj.DriverApp
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.widget.dialog.AgreementDialog
import kotlinx.android.synthetic.main.activity_splash.*
import session.UserSession
import com.jalverex.xiaoyaozj.utils.rx.timer.RxTimer
import com.jalverex.xiaoyaozj.utils.rx.timer.RxTimerListener
import app.utils.SPUtils
import org.jetbrains.anko.internals.AnkoInternals

class SplashActivity : BaseActivity() {
    override fun resLayout() = R.layout.activity_splash

    private var rxTimer: RxTimer? = null

    override fun init() {
        // MainActivity.init restarts from this screen while the value is -1, so it must be set
        // before MainActivity runs.
        DriverApp.initialProcessId = 1
    }

    override fun logic() {

        if (SPUtils.getObjectForKey(
                SPUtils.XYZJ_SHARED_DATA_NOT_CLEAR,
                "agreement", 0
            ) == 0
        ) {
            // The timer starts only from agree, so no countdown runs until the user accepts.
            AgreementDialog.Builder(this).setListener(object :AgreementDialog.AgreementDialogListener{
                override fun agree() {
                    startTimer()
                }
            }).build().show()

        } else {
            startTimer()
        }

        //点击跳过
        tvSkip.setOnClickListener {
            skip()
        }
    }

    private fun startTimer() {
//        1、构建RxTimer对象
        rxTimer = RxTimer()

        rxTimer?.start(3, object : RxTimerListener {
            @SuppressLint("SetTextI18n")
            override fun onTick(l: Long) {
                tvSkip.text = "跳过 " + l + "秒"
            }

            override fun onFinish() {
                skip()
            }

        })
    }

    private fun skip() {
        // Any loginStatus other than 1 just closes the splash without opening another screen.
        if (UserSession.instance.loginStatus == 1) {
            startActivity(AnkoInternals.createIntent(this, MainActivity::class.java, arrayOf()))
        }
        finish()
        // Cancelling here keeps a running countdown from calling skip a second time after a tap on
        // tvSkip.
        rxTimer?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Covers destruction before skip runs, so no later tick writes to tvSkip.
        rxTimer?.cancel()
        rxTimer = null
    }
}
