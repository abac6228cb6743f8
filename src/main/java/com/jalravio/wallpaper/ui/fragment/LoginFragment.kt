/*
 * Presents the login screen as a swipe-back fragment and wires each control to a login path. The
 * three social buttons each start a platform authorization through SocialViewModel. On success the
 * returned id goes to checkIsBind, and the fragment watches the shared login LiveData: true closes
 * the host activity, and false opens BindingPhoneFragment to link a phone. The phone and password
 * button hands the raw field text to LoginViewModel.loginByPwd, and the activity also closes
 * whenever the app-wide user LiveData reports a logged-in user. The remaining controls pop back,
 * open the forgot-password screen or close the activity.
 */
package com.jalravio.wallpaper.ui.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.entity.ThirdInfo
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.showToast
import com.jalravio.wallpaper.util.SocialCallback
import com.jalravio.wallpaper.util.SocialViewModel
import com.jalravio.wallpaper.viewmodel.LoginViewModel
import com.jalravio.wallpaper.widget.ClearEditText
import com.orhanobut.logger.Logger

class LoginFragment : BaseCompatFragment() {

    companion object {
        /**
         * The attached Bundle is empty, since this screen takes no inputs.
         */
        fun newInstance(): LoginFragment {
            val args = Bundle()
            val fragment = LoginFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned only after all three social click listeners are set, so those listeners use the
     * local socialModel rather than this field.
     */
    private lateinit var socialViewModel: SocialViewModel
    /**
     * Assigned after the password button's listener is set, which uses the local loginModel.
     */
    private lateinit var viewModel: LoginViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_login, container, false)
        // The base class's swipe-back support wraps the inflated layout, and
        // setSwipeBackEnable(true) in initViews turns it on.
        return attachToSwipeBack(view)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setSwipeBackEnable(true)

        val socialModel = obtainViewModel(SocialViewModel::class.java)

        // Bind type codes: 0 = QQ, 1 = WeChat, 2 = Weibo
        requireView().findViewById<ImageView>(R.id.login_qq_tv)
                .setOnClickListener {
                    // Unlike the WeChat and Weibo calls, loginByQQ also takes the fragment as well
                    // as the callback.
                    socialModel.loginByQQ(this, object : SocialCallback {
                        override fun socialSuccess(info: ThirdInfo?) {
                            // Passes the QQ openid, or null when info or its qq part is null.
                            socialModel.checkIsBind(0, info?.qq?.openid)
                            // Earlier authorizations' observers are removed first, so only this
                            // one reacts to the next value.
                            socialModel.login.removeObservers(this@LoginFragment)
                            socialModel.login.observe(this@LoginFragment, Observer {
                                // A null value does nothing; true finishes the host activity;
                                // false opens the binding screen with code 0, the openid, nickname
                                // and avatar URL, but only when info.qq is non-null.
                                if (it != null) {
                                    if (it) {
                                        mActivity.finish()
                                    } else {
                                        info?.qq?.let { qq ->
                                            start(BindingPhoneFragment.newInstance(0, qq.openid, qq.nickname, qq.figureurl_qq_2))
                                        }
                                    }
                                }
                            })
                        }

                        override fun socialError(msg: String?) {
                            Logger.e(msg)
                            // When msg is null, a fixed fallback text is shown instead.
                            socialModel.showToast(msg ?: "授权失败")
                        }

                        override fun socialCancel() {
                            socialModel.showToast("授权取消")
                        }
                    })
                }

        requireView().findViewById<ImageView>(R.id.login_wechat_tv)
                .setOnClickListener {
                    socialModel.loginByWeChat(object : SocialCallback {
                        override fun socialSuccess(info: ThirdInfo?) {
                            // Same flow as QQ with code 1 and the weChat openid; the binding
                            // screen gets headimgurl as the avatar.
                            socialModel.checkIsBind(1, info?.weChat?.openid)
                            socialModel.login.removeObservers(this@LoginFragment)
                            socialModel.login.observe(this@LoginFragment, Observer {
                                if (it != null) {
                                    if (it) {
                                        mActivity.finish()
                                    } else {
                                        info?.weChat?.let { weChat ->
                                            start(BindingPhoneFragment.newInstance(1, weChat.openid, weChat.nickname, weChat.headimgurl))
                                        }
                                    }
                                }
                            })
                        }

                        override fun socialError(msg: String?) {
                            Logger.e(msg)
                            socialModel.showToast(msg ?: "授权失败")
                        }

                        override fun socialCancel() {
                            socialModel.showToast("授权取消")
                        }
                    })
                }

        requireView().findViewById<ImageView>(R.id.login_weibo_tv)
                .setOnClickListener {
                    socialModel.loginBySina(object : SocialCallback {
                        override fun socialSuccess(info: ThirdInfo?) {
                            // Weibo passes sina.id instead of an openid; the binding screen later
                            // gets name and avatar_large.
                            socialModel.checkIsBind(2, info?.sina?.id)
                            socialModel.login.removeObservers(this@LoginFragment)
                            socialModel.login.observe(this@LoginFragment, Observer {
                                if (it != null) {
                                    if (it) {
                                        mActivity.finish()
                                    } else {
                                        info?.sina?.let { sina ->
                                            start(BindingPhoneFragment.newInstance(2, sina.id, sina.name, sina.avatar_large))
                                        }
                                    }
                                }
                            })
                        }

                        override fun socialError(msg: String?) {
                            Logger.e(msg)
                            socialModel.showToast(msg ?: "授权失败")
                        }

                        override fun socialCancel() {
                            socialModel.showToast("授权取消")
                        }
                    })
                }
        // Stored once all social listeners are in place.
        socialViewModel = socialModel

        // Observed for this fragment's lifecycle. Any emission whose user has login set hides the
        // keyboard and closes the activity. loginByPwd's result is not observed anywhere else in
        // this file.
        AppContext.get().userLiveData.observe(this, Observer {
            if (it != null && it.login) {
                hideSoftInput()
                mActivity.finish()
            }
        })

        val loginModel = obtainViewModel(LoginViewModel::class.java)

        requireView().findViewById<TextView>(R.id.login_tv)
                .setOnClickListener {
                    // Both fields are read at click time and passed without checks, so empty input
                    // reaches loginByPwd as empty strings.
                    val phone = requireView().findViewById<ClearEditText>(R.id.phone_et)
                            .text.toString()
                    val password = requireView().findViewById<ClearEditText>(R.id.password_et)
                            .text.toString()
                    loginModel.loginByPwd(phone, password)
                }
        viewModel = loginModel

        requireView().findViewById<TextView>(R.id.login_verify_tv)
                .setOnClickListener {
                    // Returns to the previous fragment on the stack instead of starting a new
                    // screen.
                    pop()
                }

        requireView().findViewById<TextView>(R.id.forget_pwd_tv)
                .setOnClickListener {
                    // Pushes the forgot-password screen on top of this one.
                    start(ForgetPwdFragment.newInstance())
                }

        requireView().findViewById<ImageView>(R.id.close_iv)
                .setOnClickListener {
                    // Closes the whole host activity, not only this fragment; the keyboard is
                    // hidden afterwards.
                    mActivity.finish()
                    hideSoftInput()
                }

    }
}
