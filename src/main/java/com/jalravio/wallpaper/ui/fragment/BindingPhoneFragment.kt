/*
 * Shows the third-party nickname and avatar and lets the user request an SMS code for a phone
 * number. It then submits the phone, the code and the third-party identity to the view model. The
 * send-code button's label and enabled state follow the view model's LiveData, and a true login
 * value closes the activity.
 */
package com.jalravio.wallpaper.ui.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.extension.loadAvatar
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.viewmodel.BindingPhoneViewModel
import kotlinx.android.synthetic.main.fragment_binding_phone.*

/**
 * Binds a phone number to a third-party account that has none yet (type 0 QQ, 1 WeChat,
 * 2 Weibo); a successful bind logs the user in and closes the login screen.
 */
class BindingPhoneFragment : BaseCompatFragment() {

    private lateinit var viewModel: BindingPhoneViewModel

    companion object {
        /**
         * The four values go into the arguments under the keys that initViews reads back; null
         * values are stored as they are.
         */
        fun newInstance(type: Int, openid: String?, nickname: String?, avatar: String?): BindingPhoneFragment {
            val args = Bundle()
            args.putInt("type", type)
            args.putString("openid", openid)
            args.putString("nickname", nickname)
            args.putString("avatar", avatar)
            val fragment = BindingPhoneFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_binding_phone, container, false)
        return attachToSwipeBack(view)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setSwipeBackEnable(true)
        val args = arguments ?: Bundle()
        avatar_civ.loadAvatar(args.getString("avatar"))
        name_tv.text = args.getString("nickname")
        viewModel = obtainViewModel(BindingPhoneViewModel::class.java)
        send_code_tv.setOnClickListener { viewModel.sendCode(phone_et.text.toString()) }
        viewModel.codeTips.observe(this, Observer {
            it?.let { send_code_tv.text = it }
        })
        viewModel.codeEnabled.observe(this, Observer {
            it?.let { send_code_tv.isEnabled = it }
        })
        bind_tv.setOnClickListener {
            // The Int type from the arguments is sent as its decimal string, so 1 goes out as "1".
            viewModel.bindThirdPart(phone_et.text.toString(), code_et.text.toString(),
                    args.getInt("type").toString(), args.getString("openid"),
                    args.getString("nickname"), args.getString("avatar"))
        }
        // Only true acts; null or false leaves the screen open. finish closes the whole hosting
        // activity, not just this fragment.
        viewModel.login.observe(this, Observer {
            if (it == true) {
                hideSoftInput()
                mActivity.finish()
            }
        })
        close_iv.setOnClickListener {
            // The keyboard is hidden while the view is still attached, before pop removes it.
            hideSoftInput()
            pop()
        }
    }
}
