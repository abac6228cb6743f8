/*
 * Runs the login screen, which offers phone-number login with a verification code and third-party
 * login through QQ, WeChat or Weibo. For a third-party login, a tap shows the loading indicator
 * and starts authorization on SocialViewModel. On success it calls checkIsBind with a platform
 * code (0, 1 or 2) and the account id, then watches SocialViewModel.login: true finishes the
 * activity, and false opens BindingPhoneFragment with the profile. Phone login goes through
 * LoginByVerifyViewModel, whose LiveData drive the send-code button, the optional name row and the
 * closing of the activity.
 */
package com.jalravio.wallpaper.ui.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.entity.ThirdInfo
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.showToast
import com.jalravio.wallpaper.util.SocialCallback
import com.jalravio.wallpaper.util.SocialViewModel
import com.jalravio.wallpaper.viewmodel.LoginByVerifyViewModel
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.fragment_login_by_verify.*

class LoginByVerifyFragment : BaseCompatFragment() {

    // Shared by all three third-party handlers; its login LiveData gets a new observer after each
    // successful authorization.
    private lateinit var socialViewModel: SocialViewModel
    private lateinit var viewModel: LoginByVerifyViewModel

    override fun initViews(savedInstanceState: Bundle?) {
        socialViewModel = obtainViewModel(SocialViewModel::class.java)
        login_qq_tv.setOnClickListener {
            showLoading()
            socialViewModel.loginByQQ(this, object : SocialCallback {
                override fun socialSuccess(info: ThirdInfo?) {
                    // QQ is platform code 0; if info or its qq part is null, a null openid is
                    // passed on unchanged.
                    socialViewModel.checkIsBind(0, info?.qq?.openid)
                    // Only this authorization's observer stays, so an earlier one cannot open a
                    // binding screen with its own profile.
                    socialViewModel.login.removeObservers(this@LoginByVerifyFragment)
                    // A null value is ignored and leaves the loading indicator showing; only a
                    // non-null result dismisses it and picks between finishing and binding.
                    socialViewModel.login.observe(this@LoginByVerifyFragment, Observer { login ->
                        if (login != null) {
                            dismissLoading()
                            if (login) {
                                mActivity.finish()
                            } else {
                                // When login is false but info or qq is null, the loading
                                // indicator is dismissed and no screen opens.
                                info?.qq?.let { qq ->
                                    start(BindingPhoneFragment.newInstance(
                                            0, qq.openid,
                                            qq.nickname, qq.figureurl_qq_2))
                                }
                            }
                        }
                    })
                }

                override fun socialError(msg: String?) {
                    dismissLoading()
                    Logger.e(msg)
                    // msg is logged before the toast, and the fixed fallback text replaces a null
                    // msg.
                    socialViewModel.showToast(msg ?: "授权失败")
                }

                override fun socialCancel() {
                    dismissLoading()
                    socialViewModel.showToast("授权取消")
                }
            })
        }
        login_wechat_tv.setOnClickListener {
            showLoading()
            socialViewModel.loginByWeChat(object : SocialCallback {
                override fun socialSuccess(info: ThirdInfo?) {
                    // WeChat is platform code 1; the binding screen gets openid, nickname and
                    // headimgurl.
                    socialViewModel.checkIsBind(1, info?.weChat?.openid)
                    // Same observer replacement as in the QQ branch, for the same reason.
                    socialViewModel.login.removeObservers(this@LoginByVerifyFragment)
                    socialViewModel.login.observe(this@LoginByVerifyFragment, Observer { login ->
                        if (login != null) {
                            dismissLoading()
                            if (login) {
                                mActivity.finish()
                            } else {
                                info?.weChat?.let { weChat ->
                                    start(BindingPhoneFragment.newInstance(
                                            1, weChat.openid,
                                            weChat.nickname, weChat.headimgurl))
                                }
                            }
                        }
                    })
                }

                override fun socialError(msg: String?) {
                    dismissLoading()
                    Logger.e(msg)
                    socialViewModel.showToast(msg ?: "授权失败")
                }

                override fun socialCancel() {
                    dismissLoading()
                    socialViewModel.showToast("授权取消")
                }
            })
        }
        login_weibo_tv.setOnClickListener {
            showLoading()
            socialViewModel.loginBySina(object : SocialCallback {
                override fun socialSuccess(info: ThirdInfo?) {
                    // Weibo is platform code 2 and sends sina.id instead of an openid; name and
                    // avatar_large go to the binding screen.
                    socialViewModel.checkIsBind(2, info?.sina?.id)
                    socialViewModel.login.removeObservers(this@LoginByVerifyFragment)
                    socialViewModel.login.observe(this@LoginByVerifyFragment, Observer { login ->
                        if (login != null) {
                            dismissLoading()
                            if (login) {
                                mActivity.finish()
                            } else {
                                info?.sina?.let { sina ->
                                    start(BindingPhoneFragment.newInstance(
                                            2, sina.id,
                                            sina.name, sina.avatar_large))
                                }
                            }
                        }
                    })
                }

                override fun socialError(msg: String?) {
                    dismissLoading()
                    Logger.e(msg)
                    socialViewModel.showToast(msg ?: "授权失败")
                }

                override fun socialCancel() {
                    dismissLoading()
                    socialViewModel.showToast("授权取消")
                }
            })
        }

        // The phone flow uses its own view model, separate from the social one.
        viewModel = obtainViewModel(LoginByVerifyViewModel::class.java)
        // Any emission, even null, hides the keyboard and finishes the activity; unlike the social
        // observers, this one has no null check.
        viewModel.login.observe(this, Observer {
            hideSoftInput()
            mActivity.finish()
        })
        // Only an explicit false shows the name row, and nothing here hides it again, so a true or
        // null value leaves the row as it was.
        viewModel.isRegister.observe(this, Observer {
            if (it != null && !it) {
                name_ll.visibility = View.VISIBLE
            }
        })
        // The phone text is read when the button is tapped, not when the field changes.
        send_code_tv.setOnClickListener { viewModel.sendCode(phone_et.text.toString()) }
        // Button text and enabled state both follow the view model, and null values are skipped so
        // the last state stays.
        viewModel.codeTips.observe(this, Observer {
            if (it != null) {
                send_code_tv.text = it
            }
        })
        viewModel.codeEnabled.observe(this, Observer {
            if (it != null) {
                send_code_tv.isEnabled = it
            }
        })
        login_tv.setOnClickListener {
            // name_et text is sent even while the name row is hidden, so it may be an empty
            // string.
            viewModel.loginByVerify(phone_et.text.toString(),
                    code_et.text.toString(), name_et.text.toString())
        }

        // Switches to password login inside the same host activity.
        login_pwd_tv.setOnClickListener { start(LoginFragment.newInstance()) }
        // The activity finish is requested first, and the keyboard is hidden afterwards in the
        // same click.
        close_iv.setOnClickListener {
            mActivity.finish()
            hideSoftInput()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false, so the container only supplies layout parameters and the view is
        // attached later.
        return inflater.inflate(R.layout.fragment_login_by_verify, container, false)
    }

    companion object {

        /**
         * Sets an empty arguments Bundle, because the screen needs no parameters.
         */
        fun newInstance() = LoginByVerifyFragment().apply {
            arguments = Bundle()
        }
    }
}
