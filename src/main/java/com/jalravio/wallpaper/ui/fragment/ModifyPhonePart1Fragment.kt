/*
 * First step of changing the account's phone number: the user proves they own the current number
 * by requesting and entering a code sent to it. The number comes from the user held in
 * AppContext's userLiveData. Sending and checking the code are delegated to
 * ModifyPhonePartViewModel. Its codeTips, codeEnabled and verifyCode streams drive the send button
 * and the move to ModifyPhonePart2Fragment.
 */
package com.jalravio.wallpaper.ui.fragment

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.setupToolBar
import com.jalravio.wallpaper.util.RegexUtils
import com.jalravio.wallpaper.viewmodel.ModifyPhonePartViewModel

import kotlinx.android.synthetic.main.fragment_modify_phone_part1.*

/**
 *@desc    修改手机号之通过原手机验证
 */
class ModifyPhonePart1Fragment : BaseCompatFragment() {

    private lateinit var viewModel: ModifyPhonePartViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_modify_phone_part1, container, false)
        // The inflated layout is returned wrapped by attachToSwipeBack so the swipe-back gesture
        // enabled below has a container to act on.
        return attachToSwipeBack(view)
    }

    @SuppressLint("SetTextI18n")
    override fun initViews(savedInstanceState: Bundle?) {
        setupToolBar("修改手机号码")
        setSwipeBackEnable(true)
        // viewModel must be assigned before the listeners and observers below can reach it,
        // because the lateinit field throws if it is read first.
        viewModel = obtainViewModel(ModifyPhonePartViewModel::class.java)
        val user = AppContext.get().userLiveData.value
        user?.let {
            // With no mobile the number is left blank.
            current_phone_tv.text = "当前手机号: ${it.mobile?.let { mobile -> RegexUtils.phoneHide(mobile) } ?: ""}"
        }
        send_code_tv.setOnClickListener {
            // The user is read again at click time rather than captured at setup, so a missing
            // user or mobile makes the click do nothing.
            AppContext.get().userLiveData.value?.let {
                it.mobile?.let { mobile -> viewModel.sendCode(mobile) }
            }
        }
        next_tv.setOnClickListener {
            AppContext.get().userLiveData.value?.let {
                it.mobile?.let { mobile -> viewModel.verifyCode(mobile, code_cet.text.toString()) }
            }
        }
        // The send button's label and enabled state follow the view model, which allows for
        // countdown-style text; null emissions are ignored.
        viewModel.codeTips.observe(this, Observer {
            it?.let { send_code_tv.text = it }
        })
        viewModel.codeEnabled.observe(this, Observer {
            it?.let { send_code_tv.isEnabled = it }
        })
        viewModel.verifyCode.observe(this, Observer {
            // Any emission, even null, moves on, and startWithPop removes this step so going back
            // skips it.
            startWithPop(ModifyPhonePart2Fragment.newInstance())
        })
    }

    companion object {
        fun newInstance(): ModifyPhonePart1Fragment {
            val args = Bundle()
            val fragment = ModifyPhonePart1Fragment()
            fragment.arguments = args
            return fragment
        }
    }
}
