/*
 * Lets the user set a new password by sending the phone and code passed in as arguments, plus two
 * typed passwords, to ForgetPwdViewModel.setNewPwd. The fragment watches the model's success
 * LiveData and pops itself off the stack once it turns true. The close button instead finishes the
 * whole hosting activity and hides the keyboard.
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
import kotlinx.android.synthetic.main.fragment_set_new_pwd.*

class SetNewPwdFragment : BaseCompatFragment() {

    companion object {

        /**
         * Null phone or code are stored as null under these keys and read back unchanged in the
         * click listener.
         */
        fun newInstance(phone: String? = null, code: String? = null): SetNewPwdFragment {

            val args = Bundle()

            args.putString("phone", phone)
            args.putString("code", code)

            val fragment = SetNewPwdFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var viewModel: ForgetPwdViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_set_new_pwd, container, false)
        // The view is wrapped by attachToSwipeBack so that setSwipeBackEnable in initViews can act
        // on it.
        return attachToSwipeBack(view)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setSwipeBackEnable(true)

        val model = obtainViewModel(ForgetPwdViewModel::class.java)

        // Arguments and fields are read on each click, and both password entries are passed as
        // typed without being compared here.
        login_tv.setOnClickListener {
            val phone = arguments?.getString("phone")
            val code = arguments?.getString("code")
            val pwd1 = password1_cet.text.toString()
            val pwd2 = password2_cet.text.toString()
            model.setNewPwd(phone, code, pwd1, pwd2)
        }

        close_iv.setOnClickListener {
            mActivity.finish()
            hideSoftInput()
        }

        // A null or false value leaves the screen open; only true pops it.
        model.success.observe(this, Observer {
            if (it != null) {
                if (it) {
                    pop()
                }
            }
        })

        viewModel = model
    }
}
