/*
 * Shows one of two fixed text pages, with the page chosen by the INTENT_POLICY_TYPE extra; the
 * back arrow closes it.
 */
package com.jalverex.xiaoyaozj.ui.activtiy.personal

import android.view.View
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.base.BaseActivity
import kotlinx.android.synthetic.main.activity_policy.*
import app.utils.BarUtils

class PolicyActivity : BaseActivity(), View.OnClickListener {

    override fun resLayout(): Int = R.layout.activity_policy

    override fun init() {

        // "1" selects the user agreement text and title. Any other value, or a missing extra,
        // falls through to the privacy policy.
        when (intent.getStringExtra("INTENT_POLICY_TYPE")) {
            "1" -> {
                policyTv.text = resources.getString(R.string.string_user_rule)
                toolbarTitleTv.text = resources.getString(R.string.string_my_user_agent)
            }
            else -> {
                policyTv.text = resources.getString(R.string.string_policy)
                toolbarTitleTv.text = resources.getString(R.string.string_my_policy)
            }
        }


        // BarUtils.setStatusBarLightMode is called with false, the same status bar setting as the
        // comment list screen.
        BarUtils.setStatusBarLightMode(window, false)
    }

    override fun logic() {
        toolbarBackIv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.toolbarBackIv -> {
                finish()
            }
        }
    }

    private fun register(){
    }
}
