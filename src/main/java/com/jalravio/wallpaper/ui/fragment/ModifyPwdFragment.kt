/*
 * Lets the user change their password with a verification code sent to the cached user's mobile
 * number. Setup requests a code at once, then binds the view model's codeTips and codeEnabled
 * LiveData to the send button, so its label and enabled state follow the view model. Pressing OK
 * hands both password fields and the code to modifyPwd. When success turns true, the cached user
 * is marked logged out and the stack pops back to MainFragment.
 */
package com.jalravio.wallpaper.ui.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.setupToolBar
import com.jalravio.wallpaper.viewmodel.ModifyPwdViewModel
import com.jalravio.wallpaper.widget.ClearEditText

class ModifyPwdFragment : BaseCompatFragment() {
    companion object {
        fun newInstance(): ModifyPwdFragment {
            val args = Bundle()
            val fragment = ModifyPwdFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var viewModel: ModifyPwdViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // The layout is wrapped by attachToSwipeBack here, and initViews then turns swipe-back on
        // with setSwipeBackEnable(true).
        return attachToSwipeBack(inflater.inflate(R.layout.fragment_modify_pwd, container, false))
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setSwipeBackEnable(true)
        setupToolBar("修改密码")

        viewModel = obtainViewModel(ModifyPwdViewModel::class.java)
        val user = AppContext.get().userLiveData.value
        // A code is requested on open only when a user and its mobile are cached; otherwise
        // nothing is sent until the button is tapped, which repeats the same null-checked lookup.
        user?.mobile?.let { viewModel.sendCode(it) }

        viewModel.codeTips.observe(this, Observer {
            it?.let { requireView().findViewById<TextView>(R.id.send_code_tv).text = it }
        })

        viewModel.codeEnabled.observe(this, Observer {
            it?.let { requireView().findViewById<TextView>(R.id.send_code_tv).isEnabled = it }
        })

        requireView().findViewById<TextView>(R.id.send_code_tv).setOnClickListener {
            AppContext.get().userLiveData.value?.mobile?.let { viewModel.sendCode(it) }
        }

        requireView().findViewById<TextView>(R.id.ok_tv).setOnClickListener {
            val code = requireView().findViewById<ClearEditText>(R.id.code_cet).text.toString()
            val password = requireView().findViewById<ClearEditText>(R.id.password_cet)
                    .text.toString()
            val confirmPassword = requireView().findViewById<ClearEditText>(
                    R.id.confirm_password_cet).text.toString()
            // The fields are read as typed and passed on; this fragment does no comparison or
            // validation itself.
            viewModel.modifyPwd(code, password, confirmPassword)
        }

        // Null and false emissions are ignored, so only a true value leaves the screen.
        viewModel.success.observe(this, Observer {
            it?.let {
                if (it) {
                    // After a successful change, the cached user is replaced with a logged-out copy,
                    // so the new password is needed to log in again. If no user is cached, the
                    // value becomes null.
                    AppContext.get().userLiveData.value =
                            AppContext.get().userLiveData.value?.copy(login = false)
                    popTo(MainFragment::class.java, false)
                }
            }
        })
    }
}
