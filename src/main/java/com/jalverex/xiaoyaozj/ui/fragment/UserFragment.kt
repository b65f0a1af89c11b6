/*
 * Drives the profile screen: it shows the stored user name, phone and avatar, and sends each menu
 * row to its screen. setUserInfo reads AccessManager and runs on first visibility, on every
 * onStart and after logout, so the header follows the current login state. onLazyClick opens the
 * policy, user-agreement and about rows directly. The favorites, feedback and personal-center rows
 * go to LoginActivity instead when no user id is set. Logout needs confirmation in a dialog, then
 * clears AccessManager, refreshes the header and has MainActivity switch to fragment 0.
 */
package com.jalverex.xiaoyaozj.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.base.BaseFragment
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.extend.OnLazyClickListener
import com.jalverex.xiaoyaozj.ui.MainActivity
import com.jalverex.xiaoyaozj.ui.activtiy.login.LoginActivity
import com.jalverex.xiaoyaozj.ui.activtiy.personal.AboutActivity
import com.jalverex.xiaoyaozj.ui.activtiy.personal.FeedbackActivity
import com.jalverex.xiaoyaozj.ui.activtiy.personal.MyCommetsActivity
import com.jalverex.xiaoyaozj.ui.activtiy.personal.MyFavorActivity
import com.jalverex.xiaoyaozj.ui.activtiy.personal.PolicyActivity
import com.jalverex.xiaoyaozj.widget.dialog.CommonDialog
import app.utils.ImageLoader
import org.jetbrains.anko.internals.AnkoInternals

class UserFragment : BaseFragment(), OnLazyClickListener {

    override fun layoutResId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * The header is filled before the listeners are set. The fragment itself is the click listener
     * for all seven rows.
     */
    override fun onFirstVisible() {
        setUserInfo()
        requireView().findViewById<TextView>(R.id.mineCenterPolicy).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mineCenterUserAgent).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mineCenterMyAboutTv).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.minePersonCenterTv).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mineCenterMyFavoriteTv).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mineCenterExitLogin).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mineCenterUserFeed).setOnClickListener(this)
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.mineCenterPolicy -> {
                // The policy and user-agreement rows open the same PolicyActivity and differ only
                // in this string extra, "2" here and "1" below.
                startActivity(AnkoInternals.createIntent(requireActivity(), PolicyActivity::class.java, arrayOf("INTENT_POLICY_TYPE" to "2")))
            }
            R.id.mineCenterMyAboutTv -> {
                startActivity(AnkoInternals.createIntent(requireActivity(), AboutActivity::class.java, arrayOf()))
            }
            R.id.mineCenterUserAgent -> {
                startActivity(AnkoInternals.createIntent(requireActivity(), PolicyActivity::class.java, arrayOf("INTENT_POLICY_TYPE" to "1")))
            }
            R.id.mineCenterMyFavoriteTv -> {
                // The test is isBlank, so an id made only of whitespace also counts as logged out.
                // getJalveNorList tests with isEmpty instead.
                if (AccessManager.userId.isBlank()){
                    startActivity(AnkoInternals.createIntent(requireActivity(), LoginActivity::class.java, arrayOf()))
                }else{
                    startActivity(AnkoInternals.createIntent(requireActivity(), MyFavorActivity::class.java, arrayOf()))
                }
            }
            R.id.mineCenterUserFeed -> {
                if (AccessManager.userId.isBlank()){
                    startActivity(AnkoInternals.createIntent(requireActivity(), LoginActivity::class.java, arrayOf()))
                }else{
                    startActivity(AnkoInternals.createIntent(requireActivity(), FeedbackActivity::class.java, arrayOf()))
                }
            }
            R.id.minePersonCenterTv -> {
                if (AccessManager.userId.isBlank()){
                    startActivity(AnkoInternals.createIntent(requireActivity(), LoginActivity::class.java, arrayOf()))
                }else{
                    startActivity(AnkoInternals.createIntent(requireActivity(), MyCommetsActivity::class.java, arrayOf()))
                }
            }
            R.id.mineCenterExitLogin -> {
                // The cancel button gets a CancelClickListener, whose handler does nothing.
                CommonDialog.Builder(requireActivity())
                    .setTitle("确定退出当前账号吗")
                    .setCancelBtn("取消", CancelClickListener())
                    .setConfirmBtn("确定", object : OnLazyClickListener {
                        override fun onLazyClick(v: View) {
                            //退出
                            AccessManager.clearUserInfo()
                            setUserInfo()
                            (activity as MainActivity).switchFragment(0)
                        }

                    }).build().show()
            }
        }
    }

    /**
     * Refreshing on every start lets the header show a login made in LoginActivity once the user
     * comes back.
     */
    override fun onStart() {
        super.onStart()
        setUserInfo()
    }

    private fun setUserInfo() {
        // Every widget lookup goes through view?., so setUserInfo does nothing while the fragment
        // has no view. A blank name shows the login prompt text in its place.
        if (AccessManager.userName.isBlank()){
            view?.findViewById<TextView>(R.id.mineClickToLoginTv)?.setText("点击登录")
        }else{
            view?.findViewById<TextView>(R.id.mineClickToLoginTv)?.setText(AccessManager.userName)
        }

        // A blank phone empties the field, so the previous user's number does not stay on screen.
        if (AccessManager.phone.isBlank()){
            view?.findViewById<TextView>(R.id.mineStartPhoneTv)?.setText("")
        }else{
            view?.findViewById<TextView>(R.id.mineStartPhoneTv)?.setText(AccessManager.phone)
        }

        // A blank avatar, as after logout, clears the previous user's picture.
        if (!AccessManager.userAvatar.isBlank()){
            view?.findViewById<ImageView>(R.id.mineHeaderIv)?.let {
                // userAvatar is appended to a fixed base address to build the image URL.
                ImageLoader.getInstance().loadImage(it, "http://media.example/" + AccessManager.userAvatar)
            }
        } else {
            view?.findViewById<ImageView>(R.id.mineHeaderIv)?.setImageDrawable(null)
        }
    }

    /**
     * Its handler is empty, so tapping cancel runs no code of this fragment.
     */
    class CancelClickListener : OnLazyClickListener {
        override fun onLazyClick(v: View) {
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        fun newInstance(): UserFragment {
            return UserFragment()
        }
    }

}
