/*
 * Shows a favorites screen with two tabbed pages, each a fragment in a ViewPager linked to a
 * TabLayout. init sets the toolbar title and status bar mode, and logic wires the back button,
 * then builds the pages and attaches the adapter.
 */
package com.jalverex.xiaoyaozj.ui.activtiy.personal.favor

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.favor.MyFavorClockFragment
import app.favor.MyFavorRbFragment
import app.utils.BarUtils
import com.google.android.material.tabs.TabLayout
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.widget.CustomFragmentStatePagerAdapter

class MyFavorActivity : BaseActivity(), View.OnClickListener {

    private lateinit var pagerAdapter: CustomFragmentStatePagerAdapter
    /**
     * Kept parallel to fragmentsTitles, so index i of each describes the same page.
     */
    private var fragments: ArrayList<Fragment> = ArrayList()
    private var fragmentsTitles: ArrayList<String> = ArrayList()

    override fun resLayout(): Int {
        return R.layout.activity_my_favor
    }

    override fun init() {
        findViewById<TextView>(R.id.toolbarTitleTv).text = "我的收藏"
        BarUtils.setStatusBarLightMode(window, false)
    }

    override fun logic() {
        findViewById<ImageView>(R.id.toolbarBackIv).setOnClickListener(this)

        fragments.add(MyFavorRbFragment.create())
        fragments.add(MyFavorClockFragment.create())
        fragmentsTitles.add("路书")
        fragmentsTitles.add("打卡")

        // With this behavior only the visible page's fragment reaches RESUMED; the other stays at
        // most STARTED.
        pagerAdapter = CustomFragmentStatePagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments, fragmentsTitles)
        // A limit equal to the page count (2) keeps both pages alive while swiping.
        findViewById<ViewPager>(R.id.vpMyFavor).offscreenPageLimit = fragments.size
        findViewById<ViewPager>(R.id.vpMyFavor).adapter = pagerAdapter
        findViewById<TabLayout>(R.id.tbMyFavor).setupWithViewPager(findViewById<ViewPager>(R.id.vpMyFavor))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.toolbarBackIv -> {
                finish()
            }
        }
    }

    /**
     * Reading pagerAdapter before logic assigns it would throw, so this check guards that access.
     */
    private fun pagerAdapterInit(): Boolean {
        return ::pagerAdapter.isInitialized
    }
}
