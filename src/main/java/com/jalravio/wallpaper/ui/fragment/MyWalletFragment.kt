/*
 * Shows the wallet balance and two entries that push the transaction record and recharge screens
 * onto the same fragment stack. The balance comes from the user LiveData held by AppContext. The
 * inflated layout is wrapped for swipe-back, and initViews turns that gesture on.
 */
package com.jalravio.wallpaper.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.setupToolBar
import com.jalravio.wallpaper.viewmodel.MyWalletViewModel
import kotlinx.android.synthetic.main.fragment_my_wallet.*

class MyWalletFragment : BaseCompatFragment() {

    private lateinit var viewModel: MyWalletViewModel
    @SuppressLint("SetTextI18n")
    override fun initViews(savedInstanceState: Bundle?) {
        setSwipeBackEnable(true)
        setupToolBar("我的钱包")
        viewModel = obtainViewModel(MyWalletViewModel::class.java)
        // The balance is read once from the LiveData's current value and is not observed, so the
        // text shows the user as they were when the views were set up.
        jibi_tv.text = "${AppContext.get().userLiveData.value?.jibi}唧币"
        transaction_record_cl.setOnClickListener {
            start(TransactionRecordFragment.newInstance())
        }
        recharge_tv.setOnClickListener {
            start(RechargeFragment.newInstance())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return attachToSwipeBack(inflater.inflate(R.layout.fragment_my_wallet, container, false))
    }
    companion object {
        fun newInstance(): MyWalletFragment {
            val args = Bundle()
            val fragment = MyWalletFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
