/*
 * Hosts the app's bottom-tab shell: it builds one list of tab fragments once, swaps between them
 * with hide/show transactions, and keeps the bottom bar's selection and currentIndex in step. Tab
 * taps reach navigationListener, which switches fragments, opens another activity, or sends a user
 * with no userId to login; switchFragment is the only place that changes currentIndex. A sticky
 * ClockSuccessEvent moves the bar to the clock tab before a refresh event is posted. init sends
 * the user back through SplashActivity when this process has not passed it, and initData can run
 * again from onNewIntent.
 */
package com.jalverex.xiaoyaozj.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalverex.xiaoyaozj.DriverApp
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.base.BaseActivity
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.data.eventbus.ClockSuccessEvent
import com.jalverex.xiaoyaozj.data.eventbus.ClockSuccessRefreshEvent
import com.jalverex.xiaoyaozj.ui.activtiy.clock.ClockPublishActivity
import com.jalverex.xiaoyaozj.ui.activtiy.login.LoginActivity
import com.jalverex.xiaoyaozj.ui.activtiy.rbcreat.CreateJalveNorActivity
import com.jalverex.xiaoyaozj.widget.dialog.AgreementDialog
import com.jalverex.xiaoyaozj.widget.dialog.NewBuildActionDialog
import app.constant.AccountApi
import com.jalverex.xiaoyaozj.extend.OnLazyClickListener
import app.clock.ClockFragment
import app.clock.HomeFragment
import app.clock.JalveNorFragment
import app.clock.UserFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.utils.SPUtils
import org.jetbrains.anko.internals.AnkoInternals

class MainActivity : BaseActivity(), OnLazyClickListener {
    /**
     * The listener maps main_home to 0, main_clock to 1, main_road_book to 3 and main_mine to 4,
     * and switchFragment selects menu.getItem(index), so this order must match the menu's item
     * order.
     */
    private val fragments = ArrayList<Fragment>()

    /**
     * Index into fragments of the visible tab; starts at 0 because setFragmentList shows
     * homeFragment first.
     */
    private var currentIndex = 0
    private lateinit var homeFragment: HomeFragment
    private lateinit var jalveNorFragment: JalveNorFragment
    private lateinit var userFragment: UserFragment
    private lateinit var clockFragment: ClockFragment

    override fun resLayout(): Int {
        return R.layout.activity_main
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**退出软件的时间**/
    private var lastBackPressTime: Long = System.currentTimeMillis()

    private val newBuildActionDialog by lazy {
        NewBuildActionDialog(this)
    }

    /**
     * Runs from init and again from onNewIntent; the isEmpty guard in setFragmentList stops the
     * second call from building new fragments, but AccountApi.register is called each time.
     */
    private fun initData() {
        setFragmentList()

        AccountApi.register(this)
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        //不保存状态，避免Fragment被系统恢复
    }

    private fun setFragmentList() {
        // fragments stays non-empty after the first call, so the lateinit tab fields are assigned
        // exactly once.
        if (fragments.isEmpty()) {
            homeFragment = HomeFragment.newInstance()
            jalveNorFragment = JalveNorFragment.create()
            userFragment = UserFragment.newInstance()
            clockFragment = ClockFragment.create()

            fragments.add(homeFragment)
            fragments.add(clockFragment)
            // Plain placeholder at index 2 for main_to_clock, which opens ClockPublishActivity
            // instead of switching; it keeps indexes 3 and 4 in line with their menu items.
            fragments.add(Fragment())
            fragments.add(jalveNorFragment)
            fragments.add(userFragment)

            // Only homeFragment is put into mainFrame here; the other tabs are added by
            // switchFragment the first time they are shown.
            supportFragmentManager.beginTransaction()
                .replace(R.id.mainFrame, homeFragment)
                .show(homeFragment).commit()
        }
    }


    @SuppressLint("CheckResult")
    override fun init() {

        //本进程尚未经过启动页时，从启动页重新进入
        if (DriverApp.initialProcessId == -1) {
            // SplashActivity.init sets initialProcessId to 1, so -1 means this process started at
            // MainActivity; finish plus return skips initData, leaving the lateinit fragment
            // fields unassigned.
            startActivity(AnkoInternals.createIntent(this, SplashActivity::class.java, arrayOf()))
            finish()
            return
        }

        // The stored "agreement" value defaults to 0 when absent, so the dialog keeps showing
        // until another value is stored.
        if (SPUtils.getObjectForKey(
                SPUtils.XYZJ_SHARED_DATA_NOT_CLEAR,
                "agreement", 0
            ) == 0
        ) {
            AgreementDialog.Builder(this).build().show()
        }

        initData()

        // A null tint list lets the menu icons keep their own colours.
        bottomNavigationBar.itemIconTintList = null
    }

    override fun logic() {
        bottomNavigationBar?.setOnNavigationItemSelectedListener(navigationListener)
        iv_newBuild.setOnClickListener(this)
        mainCreateJalveNorTv.setOnClickListener(this)
    }


    /**
     * 退出登录的时候销毁信息
     * */
    fun refreshFragments() {
        // Both fields are lateinit, so this must only be called after initData has run.
        homeFragment.userExit()
        jalveNorFragment.userExit()
    }

    private val navigationListener = BottomNavigationView.OnNavigationItemSelectedListener {
        when (it.itemId) {
            R.id.main_home -> {
                // Skips building a transaction for the tab already shown; the same check ends the
                // nested listener call that switchFragment causes by setting selectedItemId.
                if (currentIndex != 0) {
                    switchFragment(0)
                }
                return@OnNavigationItemSelectedListener true
            }
            R.id.main_clock -> {
                if (currentIndex != 1) {
                    switchFragment(1)
                }
                return@OnNavigationItemSelectedListener true
            }

            R.id.main_to_clock -> {
                startActivity(AnkoInternals.createIntent(this, ClockPublishActivity::class.java, arrayOf()))
                // Returning false leaves the bar on the current tab, so the placeholder at index 2
                // is never shown.
                return@OnNavigationItemSelectedListener false
            }

            R.id.main_road_book -> {
                // A blank userId opens LoginActivity and falls through to the final false, so the
                // tab stays unselected.
                if (AccessManager.userId.isBlank()) {
                    startActivity(AnkoInternals.createIntent(this, LoginActivity::class.java, arrayOf()))
                } else {
                    if (currentIndex != 3) {
                        switchFragment(3)
                    }
                    return@OnNavigationItemSelectedListener true
                }

            }

            R.id.main_mine -> {

                if (AccessManager.userId.isBlank()) {
                    startActivity(AnkoInternals.createIntent(this, LoginActivity::class.java, arrayOf()))
                } else {
                    if (currentIndex != 4) {
                        switchFragment(4)
                    }
                    return@OnNavigationItemSelectedListener true
                }
            }
        }
        return@OnNavigationItemSelectedListener false
    }

    override fun onBackPressed() {
        // Two presses less than 800 ms apart finish the activity; otherwise the toast shows and
        // this press's time starts the next window.
        if (System.currentTimeMillis() - lastBackPressTime < 800) {
            finish()
        } else {
            Toast.makeText(this, "再按一次返回键退出APP！", Toast.LENGTH_SHORT).apply { show() }
            lastBackPressTime = System.currentTimeMillis()
        }
    }


    /**
     * Both buttons were registered in logic, so their clicks arrive here through
     * OnLazyClickListener.
     */
    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.iv_newBuild -> {
                //默认新建打卡
                startActivity(AnkoInternals.createIntent(this, ClockPublishActivity::class.java, arrayOf()))
            }

            R.id.mainCreateJalveNorTv -> {
                startActivity(AnkoInternals.createIntent(this, CreateJalveNorActivity::class.java, arrayOf()))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: ClockSuccessEvent) {
        // sticky = true means an event posted before registration is still delivered; setting
        // selectedItemId runs navigationListener, which queues switchFragment(1)'s transaction
        // when another tab is showing.
        bottomNavigationBar.selectedItemId = R.id.main_clock
        supportFragmentManager.executePendingTransactions() // the 打卡 tab is there, and listening, before the event below
        EventBus.getDefault().post(ClockSuccessRefreshEvent())
    }

    /**
     * setIntent makes later getIntent calls return the new intent; initData then runs again on the
     * existing fragment list.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        this.setIntent(intent)
        initData()
    }

    fun switchFragment(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()

        // Hides the old tab before currentIndex moves, e.g. going from 0 to 3 hides homeFragment
        // and adds jalveNorFragment to mainFrame if it was never added.
        transaction.hide(fragments[currentIndex])
        if (!fragments[index].isAdded) {
            transaction.add(R.id.mainFrame, fragments[index])
        }
        // commitAllowingStateLoss does not throw when called after the activity's state was saved.
        transaction.show(fragments[index]).commitAllowingStateLoss()

        // Set before selectedItemId below, so the listener call that assignment triggers sees this
        // tab as current and does not switch again.
        currentIndex = index

        val menuItem = bottomNavigationBar?.menu?.getItem(index)
        if (menuItem != null && bottomNavigationBar!!.selectedItemId != menuItem.itemId) {
            bottomNavigationBar?.selectedItemId = menuItem.itemId
        }
    }


}
