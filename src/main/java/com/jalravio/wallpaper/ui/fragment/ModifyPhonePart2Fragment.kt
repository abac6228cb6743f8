/*
 * Second step of changing the phone number: the user types a new number, requests and verifies a
 * code for it, then the app checks whether that number belongs to another account before saving.
 * Control passes along a chain of view model LiveData. A successful verifyCode triggers
 * verifyPhone, which leads to updatePhone either directly or after a confirmation dialog, and a
 * true modifySuccess pops the screen. phone_cet is read again at every step, so editing it between
 * steps changes which number is verified and saved.
 */
package com.jalravio.wallpaper.ui.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.setupToolBar
import com.jalravio.wallpaper.viewmodel.ModifyPhonePartViewModel

import kotlinx.android.synthetic.main.fragment_modify_phone_part2.*

/**
 *@desc    修改手机号之通过新手机验证
 */

class ModifyPhonePart2Fragment : BaseCompatFragment() {

    private lateinit var viewModel: ModifyPhonePartViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_modify_phone_part2, container, false)
        return attachToSwipeBack(view)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setupToolBar("修改手机号码")
        setSwipeBackEnable(true)
        viewModel = obtainViewModel(ModifyPhonePartViewModel::class.java)
        send_code_tv.setOnClickListener {
            // The code is sent to the new number typed in phone_cet.
            viewModel.sendCode(phone_cet.text.toString())
        }
        next_tv.setOnClickListener {
            // Both the number and the code are taken from the current text fields, with no local
            // validation.
            viewModel.verifyCode(phone_cet.text.toString(), code_cet.text.toString())
        }
        viewModel.codeTips.observe(this, Observer {
            it?.let { send_code_tv.text = it }
        })
        viewModel.codeEnabled.observe(this, Observer {
            it?.let { send_code_tv.isEnabled = it }
        })
        viewModel.verifyCode.observe(this, Observer {
            // The verifyCode value itself is ignored; any emission starts the check of whether the
            // typed number is already bound.
            viewModel.verifyPhone(phone_cet.text.toString())
        })
        viewModel.verifyPhone.observe(this, Observer {
            // verifyPhone carries the name of the account already bound to the number; null or
            // blank means the number is free and is saved at once.
            if (it.isNullOrBlank()) {
                viewModel.updatePhone(phone_cet.text.toString())
            } else {
                // Only the positive button has a callback here; it saves the number and closes the
                // dialog.
                BottomDialogWith2BtnFragment.Builder
                        .title("此手机号已绑定到账号“$it”")
                        .content("选择【放弃原账号】则无法用此手机号登录“$it”,也可能无法\n再次找回该账号，请谨慎操作！")
                        .positiveText("放弃原账号")
                        .negativeText("取消")
                        .onPositive(object : BottomDialogWith2BtnFragment.SingleButtonCallback {
                            override fun onClick(dialog: BottomDialogWith2BtnFragment) {
                                viewModel.updatePhone(phone_cet.text.toString())
                                dialog.hideAndDismiss()
                            }

                        })
                        .show(fragmentManager)
            }
        })
        viewModel.modifySuccess.observe(this, Observer {
            it?.let {
                // Only true leaves the screen; false or null keeps the user here to retry.
                if (it)
                    pop()
            }
        })
    }

    companion object {
        fun newInstance(): ModifyPhonePart2Fragment {
            // The returned fragment gets an empty arguments Bundle.
            val args = Bundle()
            val fragment = ModifyPhonePart2Fragment()
            fragment.arguments = args
            return fragment
        }
    }
}
