/*
 * Shows a static about screen: init sets the toolbar title and status bar mode, and logic wires
 * the toolbar back icon to this activity's onClick, which finishes the screen.
 */
package com.jalverex.xiaoyaozj.ui.activtiy.personal

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.utils.BarUtils
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.base.BaseActivity

class AboutActivity : BaseActivity(), View.OnClickListener {

    override fun resLayout(): Int = R.layout.activity_about

    override fun init() {
        val mTitle = findViewById<TextView>(R.id.toolbarTitleTv)
        mTitle.text = "关于我们"
        BarUtils.setStatusBarLightMode(this.window, false)
    }

    override fun logic() {
        val toolbarBackIv = findViewById<ImageView>(R.id.toolbarBackIv)
        toolbarBackIv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // v is nullable, so a null view gives a null id and no branch matches.
        when (v?.id) {
            R.id.toolbarBackIv -> finish()
        }
    }
}
