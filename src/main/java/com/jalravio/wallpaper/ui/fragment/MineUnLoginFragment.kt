/*
 * Shows the logged-out profile screen. Tapping the login panel opens LoginActivity, and tapping
 * the user agreement row pushes CommonProblemFragment through the host activity's start. Both
 * click listeners are set in initViews after the base class setup runs.
 */
package com.jalravio.wallpaper.ui.fragment

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseMainFragment
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.ui.activity.LoginActivity
import com.jalravio.wallpaper.viewmodel.MineViewModel

class MineUnLoginFragment : BaseMainFragment() {

    private lateinit var viewModel: MineViewModel

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        viewModel = obtainViewModel(MineViewModel::class.java)

        requireView().findViewById<ConstraintLayout>(R.id.un_login_cl).setOnClickListener {
            // With no attached context the tap does nothing.
            context?.let { LoginActivity.intentTo(it)  }
        }

        requireView().findViewById<RelativeLayout>(R.id.user_agreement_rl).setOnClickListener {
            // The new screen is started on the host activity rather than on this child fragment.
            mActivity.start(CommonProblemFragment.newInstance())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine_un_login, container, false)
    }

    companion object {

        fun newInstance(): MineUnLoginFragment {
            val args = Bundle()

            val fragment = MineUnLoginFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
