/*
 * Shows the signed-in user's masked phone number and their QQ, WeChat and Weibo bindings, and
 * opens the phone and password change screens. A tap on a switch either asks to unbind through
 * showUnBindTips, or starts a third-party login in SocialViewModel whose success callback passes
 * the returned id and name to AccountManagerViewModel. Labels and switch states are redrawn from
 * AppContext's userLiveData. Both view models are kept in lateinit fields that the listeners and
 * dialog callbacks read when they fire, after initViews has assigned them.
 */
package com.jalravio.wallpaper.ui.fragment

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.entity.ThirdInfo
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.setupToolBar
import com.jalravio.wallpaper.extension.showToast
import com.jalravio.wallpaper.util.RegexUtils
import com.jalravio.wallpaper.util.SocialCallback
import com.jalravio.wallpaper.util.SocialViewModel
import com.jalravio.wallpaper.viewmodel.AccountManagerViewModel
import com.orhanobut.logger.Logger

/**
 * The view comes from onCreateView wrapped for swipe-back, and initViews reads it through view!!
 * to wire the listeners and the observer.
 */
class AccountManagerFragment : BaseCompatFragment() {

    /**
     * Set at the end of the first apply block in initViews. The touch listeners read it only when
     * a tap arrives, by which time it is assigned.
     */
    private lateinit var socialViewModel: SocialViewModel
    /**
     * Assigned at the end of the second apply block. The social callbacks and the unbind dialog
     * call its modify methods later, so initViews must have finished before they run.
     */
    private lateinit var viewModel: AccountManagerViewModel

    companion object {
        /**
         * The arguments Bundle is empty. The screen reads everything from shared user data
         * instead.
         */
        fun newInstance(): AccountManagerFragment {
            val args = Bundle()
            val fragment = AccountManagerFragment()
            fragment.arguments = args
            return fragment
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initViews(savedInstanceState: Bundle?) {
        setupToolBar("账户管理和绑定设置")
        setSwipeBackEnable(true)
        // Taps on the switches start the bind or unbind flow; the checked state follows the user data
        obtainViewModel(SocialViewModel::class.java).apply {
            // Returning true consumes every touch, so the Switch never toggles itself. Its checked
            // state changes only through the user-data observer or the unbind dialog's cancel
            // path.
            view!!.findViewById<Switch>(R.id.qq_switch).setOnTouchListener { _, ev ->
                if (ev.action == MotionEvent.ACTION_UP) {
                    // The checked state is read on ACTION_UP, before any toggle. A checked switch
                    // therefore means "already bound, offer to unbind", and an unchecked one means
                    // "start binding".
                    if (view!!.findViewById<Switch>(R.id.qq_switch).isChecked) {
                        showUnBindTips(SocialViewModel.LoginType.QQ)
                    } else {
                        // QQ login takes the fragment as its first argument. The WeChat and Sina
                        // calls below take only the callback.
                        socialViewModel.loginByQQ(
                            this@AccountManagerFragment,
                            object : SocialCallback {
                                override fun socialSuccess(info: ThirdInfo?) {
                                    // A null info or a null qq block skips binding, and nothing is
                                    // shown to the user. Only cancelling produces a toast.
                                    info?.qq?.apply {
                                        viewModel.modifyQQ(openid, nickname)
                                    }
                                }

                                override fun socialError(msg: String?) {
                                    Logger.e(msg)
                                }

                                override fun socialCancel() {
                                    showToast("取消授权")
                                }
                            })
                    }
                }
                true
            }
            view!!.findViewById<Switch>(R.id.wechat_switch).setOnTouchListener { _, ev ->
                if (ev.action == MotionEvent.ACTION_UP) {
                    if (view!!.findViewById<Switch>(R.id.wechat_switch).isChecked) {
                        showUnBindTips(SocialViewModel.LoginType.WeChat)
                    } else {
                        socialViewModel.loginByWeChat(object : SocialCallback {
                            override fun socialSuccess(info: ThirdInfo?) {
                                info?.weChat?.apply {
                                    viewModel.modifyWeChat(openid, nickname)
                                }
                            }

                            override fun socialError(msg: String?) {
                                Logger.e(msg)
                            }

                            override fun socialCancel() {
                                showToast("取消授权")
                            }
                        })
                    }
                }
                true
            }
            view!!.findViewById<Switch>(R.id.weibo_switch).setOnTouchListener { _, ev ->
                if (ev.action == MotionEvent.ACTION_UP) {
                    if (view!!.findViewById<Switch>(R.id.weibo_switch).isChecked) {
                        showUnBindTips(SocialViewModel.LoginType.Weibo)
                    } else {
                        socialViewModel.loginBySina(object : SocialCallback {
                            override fun socialSuccess(info: ThirdInfo?) {
                                info?.sina?.apply {
                                    // Weibo binds with the Sina id and name. QQ and WeChat use
                                    // openid and nickname.
                                    viewModel.modifyWeiBo(id, name)
                                }
                            }

                            override fun socialError(msg: String?) {
                                Logger.e(msg)
                            }

                            override fun socialCancel() {
                                showToast("取消授权")
                            }
                        })
                    }
                }
                true
            }
            socialViewModel = this
        }

        obtainViewModel(AccountManagerViewModel::class.java).apply {
            // Observes with the fragment as lifecycle owner, so updates arrive only while the
            // fragment is active. A null user leaves every view unchanged.
            AppContext.get().userLiveData.observe(this@AccountManagerFragment, Observer {
                it?.apply {
                    // A null mobile sets the text to null. A present one is masked by
                    // RegexUtils.phoneHide before it is displayed.
                    view!!.findViewById<TextView>(R.id.phone_val_tv).text = mobile?.let { RegexUtils.phoneHide(it) }
                    // Here this is the bound WeChat value. If it is null, the label and switch
                    // keep their previous state; a blank value shows the plain label and unchecks
                    // the switch. For example, wechatName "Li" gives "微信 Li".
                    wechat?.apply {
                        view!!.findViewById<TextView>(R.id.wechat_tv).text =
                            if (wechatName.isNullOrBlank()) "微信" else "微信 ${wechatName}"
                        view!!.findViewById<Switch>(R.id.wechat_switch).isChecked = this.isNotBlank()
                    }
                    qq?.apply {
                        view!!.findViewById<TextView>(R.id.qq_tv).text =
                            if (qqName.isNullOrBlank()) "腾讯QQ" else "腾讯QQ ${qqName}"
                        view!!.findViewById<Switch>(R.id.qq_switch).isChecked = this.isNotBlank()
                    }
                    weibo?.apply {
                        view!!.findViewById<TextView>(R.id.weibo_tv).text =
                            if (weiboName.isNullOrBlank()) "新浪微博" else "新浪微博 ${weiboName}"
                        view!!.findViewById<Switch>(R.id.weibo_switch).isChecked = this.isNotBlank()
                    }
                }
            })
            // Each tap pushes a new ModifyPhonePart1Fragment onto the stack.
            view!!.findViewById<ConstraintLayout>(R.id.phone_cl).setOnClickListener {
                start(ModifyPhonePart1Fragment.newInstance())
            }
            view!!.findViewById<ConstraintLayout>(R.id.modify_pwd_cl).setOnClickListener {
                // The dialog text reads the mobile from the live data's value at click time, not
                // from the last observed update.
                BottomDialogWith2BtnFragment.Builder
                    .title("修改登录密码")
                    .content("将给手机“${AppContext.get().userLiveData.value?.mobile}”发送验证码")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive(object : BottomDialogWith2BtnFragment.SingleButtonCallback {
                        override fun onClick(dialog: BottomDialogWith2BtnFragment) {
                            dialog.hideAndDismiss()
                            // The dialog is dismissed before the password screen is started.
                            start(ModifyPwdFragment.newInstance())
                        }
                    })
                    .show(fragmentManager)
            }
            viewModel = this
        }
    }


    /**
     * Only the positive button changes server-side binding. The negative button just re-checks the
     * switch, so it matches the still-bound state.
     */
    fun showUnBindTips(type: SocialViewModel.LoginType) {
        BottomDialogWith2BtnFragment.Builder
            .title("解除绑定？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive(object : BottomDialogWith2BtnFragment.SingleButtonCallback {
                override fun onClick(dialog: BottomDialogWith2BtnFragment) {
                    // The no-argument modify calls serve as the unbind requests. Any other
                    // LoginType does nothing, and the switch state is then left to the next
                    // user-data update.
                    when (type) {
                        SocialViewModel.LoginType.WeChat -> viewModel.modifyWeChat()
                        SocialViewModel.LoginType.QQ -> viewModel.modifyQQ()
                        SocialViewModel.LoginType.Weibo -> viewModel.modifyWeiBo()
                        else -> {
                        }
                    }
                    dialog.hideAndDismiss()
                }
            })
            .onNegative(object : BottomDialogWith2BtnFragment.SingleButtonCallback {
                override fun onClick(dialog: BottomDialogWith2BtnFragment) {
                    // Any type other than WeChat or QQ re-checks the Weibo switch. findViewById's
                    // result is null-checked, but view!! still requires the fragment's view to
                    // exist.
                    when (type) {
                        SocialViewModel.LoginType.WeChat -> {
                            view!!.findViewById<Switch>(R.id.wechat_switch)?.isChecked = true
                        }
                        SocialViewModel.LoginType.QQ -> {
                            view!!.findViewById<Switch>(R.id.qq_switch)?.isChecked = true
                        }
                        else -> {
                            view!!.findViewById<Switch>(R.id.weibo_switch)?.isChecked = true
                        }
                    }
                    dialog.hideAndDismiss()
                }
            })
            .show(fragmentManager)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without attaching it to the container. attachToSwipeBack then
        // wraps it, and setSwipeBackEnable(true) in initViews turns the gesture on.
        val view = inflater.inflate(R.layout.fragment_account_manager, container, false)
        return attachToSwipeBack(view)
    }
}
