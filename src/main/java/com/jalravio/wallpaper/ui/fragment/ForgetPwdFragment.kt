/*
 * Lets the user request an SMS code for a phone number and submits the phone and code for
 * checking. On success it replaces itself with the new-password screen, carrying both values. The
 * code button's label and enabled state follow the view model's LiveData.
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
import com.jalravio.wallpaper.viewmodel.ForgetPwdViewModel
import kotlinx.android.synthetic.main.fragment_forget_pwd.*

/**
 * First step of resetting the password: the SMS code is sent and checked, then the new password
 * is set on [SetNewPwdFragment].
 */
class ForgetPwdFragment : BaseCompatFragment() {

    private lateinit var viewModel: ForgetPwdViewModel

    companion object {
        fun newInstance(): ForgetPwdFragment {
            val args = Bundle()
            val fragment = ForgetPwdFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_forget_pwd, container, false)
        return attachToSwipeBack(view)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setSwipeBackEnable(true)
        viewModel = obtainViewModel(ForgetPwdViewModel::class.java)
        send_code_tv.setOnClickListener { viewModel.sendCode(phone_et.text.toString()) }
        viewModel.codeTips.observe(this, Observer {
            it?.let { send_code_tv.text = it }
        })
        viewModel.codeEnabled.observe(this, Observer {
            it?.let { send_code_tv.isEnabled = it }
        })
        next_tv.setOnClickListener {
            viewModel.verifyCode(phone_et.text.toString(), code_et.text.toString())
        }
        viewModel.verifyCode.observe(this, Observer {
            if (it == true) {
                // Clearing the value first means LiveData will not deliver the old true to a later
                // observer and open the next screen a second time.
                viewModel.verifyCode.value = null
                // The phone and code are read from the fields at this moment. startWithPop removes
                // this fragment, so back does not return to it.
                startWithPop(SetNewPwdFragment.newInstance(phone_et.text.toString(), code_et.text.toString()))
            }
        })
        close_iv.setOnClickListener {
            // The keyboard is hidden before pop, while the input views are still attached.
            hideSoftInput()
            pop()
        }
    }
}
