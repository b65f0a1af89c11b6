/*
 * Shows the signed-in user's name, phone and avatar from AccessManager on a profile screen, and
 * sends taps on its menu rows to other activities. setUserInfo redraws that header. It runs on
 * lazy load, on every onStart and after logout. onLazyLoad makes this fragment the click listener
 * for eight rows, and onLazyClick picks the action by view id. Rows that need an account send the
 * user to LoginActivity while AccessManager.userId is blank. Logout goes through a confirmation
 * dialog before user data is cleared and MainActivity is told to reset.
 */
package app.clock

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.fragment.LazyLoadFragment
import app.utils.ImageLoader
import com.jalverex.xiaoyaozj.R
import com.jalverex.xiaoyaozj.data.AccessManager
import com.jalverex.xiaoyaozj.ui.MainActivity
import com.jalverex.xiaoyaozj.ui.activtiy.login.LoginActivity
import com.jalverex.xiaoyaozj.ui.activtiy.personal.AboutActivity
import com.jalverex.xiaoyaozj.ui.activtiy.personal.FeedbackActivity
import com.jalverex.xiaoyaozj.ui.activtiy.personal.MyClockActivity
import com.jalverex.xiaoyaozj.ui.activtiy.personal.MyCommetsActivity
import com.jalverex.xiaoyaozj.ui.activtiy.personal.PolicyActivity
import com.jalverex.xiaoyaozj.ui.activtiy.personal.favor.MyFavorActivity
import com.jalverex.xiaoyaozj.widget.dialog.CommonDialog
import org.jetbrains.anko.internals.AnkoInternals
import com.jalverex.xiaoyaozj.extend.OnLazyClickListener

class UserFragment : LazyLoadFragment(), OnLazyClickListener {

    /**
     * Redraws the header from AccessManager's current values. A blank userName shows the login
     * prompt and a blank phone shows an empty string. It reaches the views through the nullable
     * view, so it can be called before the view exists or after it is gone.
     */
    private fun setUserInfo() {
        if(AccessManager.userName.isBlank()) {
            view?.findViewById<TextView>(R.id.mineClickToLoginTv)?.text = "点击登录"
        } else {
            view?.findViewById<TextView>(R.id.mineClickToLoginTv)?.text = AccessManager.userName
        }

        if(AccessManager.phone.isBlank()) {
            view?.findViewById<TextView>(R.id.mineStartPhoneTv)?.text = ""
        } else {
            view?.findViewById<TextView>(R.id.mineStartPhoneTv)?.text = AccessManager.phone
        }

        // the avatar is stored as a path relative to the server root
        if(AccessManager.userAvatar.isNotBlank()) {
            // With no view nothing is updated; a blank avatar, as after logout, clears the image.
            view?.findViewById<ImageView>(R.id.mineHeaderIv)?.let {
                ImageLoader.getInstance().loadImageCircleCrop(it, "https://server.example/" + AccessManager.userAvatar)
            }
        } else {
            view?.findViewById<ImageView>(R.id.mineHeaderIv)?.setImageDrawable(null)
        }
    }

    companion object {
        fun newInstance(): UserFragment {
            return UserFragment()
        }
    }

    /**
     * Runs setUserInfo first, then registers this fragment on the eight menu rows. requireView
     * throws if there is no view, so this must run only while the view exists. Each id registered
     * here needs a branch in onLazyClick, or its taps do nothing.
     */
    override fun onLazyLoad() {
        setUserInfo()
        requireView().findViewById<TextView>(R.id.mineCenterPolicy).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mineCenterUserAgent).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mineCenterMyAboutTv).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.minePersonCenterTv).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mineCenterMyFavoriteTv).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mineCenterExitLogin).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mineCenterUserFeed).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mineCenterMyClockTv).setOnClickListener(this)

    }

    /**
     * Picks the target by view id. Personal center, favorites, clock and feedback check userId
     * rather than userName. For example, with userId blank, tapping favorites opens LoginActivity
     * instead of MyFavorActivity. About and the two policy rows open without any login check.
     */
    override fun onLazyClick(v: View) {
        when(v.id) {
            R.id.minePersonCenterTv -> {
                if(AccessManager.userId.isBlank()) {
                    startActivity(AnkoInternals.createIntent(requireActivity(), LoginActivity::class.java, arrayOf()))
                } else {
                    startActivity(AnkoInternals.createIntent(requireActivity(), MyCommetsActivity::class.java, arrayOf()))
                }
            }
            R.id.mineCenterMyAboutTv -> {
                startActivity(AnkoInternals.createIntent(requireActivity(), AboutActivity::class.java, arrayOf()))
            }
            R.id.mineCenterMyFavoriteTv -> {
                if(AccessManager.userId.isBlank()) {
                    startActivity(AnkoInternals.createIntent(requireActivity(), LoginActivity::class.java, arrayOf()))
                } else {
                    startActivity(AnkoInternals.createIntent(requireActivity(), MyFavorActivity::class.java, arrayOf()))
                }
            }
            // The user-agreement row and the policy row open the same PolicyActivity and differ
            // only in the INTENT_POLICY_TYPE extra, "1" here and "2" below.
            R.id.mineCenterUserAgent -> {
                startActivity(AnkoInternals.createIntent(requireActivity(),
                    PolicyActivity::class.java, arrayOf("INTENT_POLICY_TYPE" to "1")))

            }
            R.id.mineCenterPolicy -> {
                startActivity(AnkoInternals.createIntent(requireActivity(),
                    PolicyActivity::class.java, arrayOf("INTENT_POLICY_TYPE" to "2")))
            }
            R.id.mineCenterMyClockTv -> {
                if(AccessManager.userId.isBlank()) {
                    startActivity(AnkoInternals.createIntent(requireActivity(), LoginActivity::class.java, arrayOf()))
                } else {
                    startActivity(AnkoInternals.createIntent(requireActivity(), MyClockActivity::class.java, arrayOf()))
                }
            }
            R.id.mineCenterUserFeed -> {
                if(AccessManager.userId.isBlank()) {
                    startActivity(AnkoInternals.createIntent(requireActivity(), LoginActivity::class.java, arrayOf()))
                } else {
                    startActivity(AnkoInternals.createIntent(requireActivity(), FeedbackActivity::class.java, arrayOf()))
                }
            }
            // Logout does nothing until the user confirms in the dialog.
            R.id.mineCenterExitLogin -> {
                CommonDialog.Builder(requireActivity())
                    .setTitle("确定退出当前账号吗")
                    .setCancelBtn("取消", CancelClickListener())
                    .setConfirmBtn("确定", object : OnLazyClickListener {
                        // Clears stored user info before calling setUserInfo, so the header shows
                        // the login prompt, an empty phone and no avatar. The host is then told to
                        // refresh its fragments and switch to index 0. Both casts require the host
                        // activity to be MainActivity.
                        override fun onLazyClick(v: View) {
                            AccessManager.clearUserInfo()
                            setUserInfo()
                            (activity as MainActivity).refreshFragments()
                            (requireActivity() as MainActivity).switchFragment(0)
                        }
                    }).build().show()
            }

        }
    }

    /**
     * Listener for the dialog's cancel button. Its body is empty, so cancelling takes no action of
     * its own.
     */
    class CancelClickListener : OnLazyClickListener {
        override fun onLazyClick(v: View) {}
    }

    /**
     * Refreshing here picks up login changes made in other activities, such as LoginActivity, when
     * the user returns and this fragment starts again.
     */
    override fun onStart() {
        super.onStart()
        setUserInfo()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
