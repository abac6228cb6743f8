/*
 * Shows the balance, a three-column grid of amount chips and an amount field, and starts payment
 * with the selected channel. The view model turns the order into either a WeChat prepay id or an
 * Alipay response. Each is passed to the matching SocialViewModel pay call.
 */
package com.jalravio.wallpaper.ui.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.setupToolBar
import com.jalravio.wallpaper.util.SocialViewModel
import com.jalravio.wallpaper.viewmodel.RechargeViewModel
import kotlinx.android.synthetic.main.fragment_recharge.*

/**
 * Buys coins: an amount is picked from the list or typed, then the order goes to Alipay (type 1)
 * or WeChat Pay (type 2).
 */
class RechargeFragment : BaseCompatFragment() {

    private lateinit var viewModel: RechargeViewModel
    private lateinit var socialViewModel: SocialViewModel

    companion object {
        fun newInstance(): RechargeFragment {
            val args = Bundle()
            val fragment = RechargeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_recharge, container, false)
        return attachToSwipeBack(view)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setSwipeBackEnable(true)
        setupToolBar("充值")
        // Read once from the current user value. A missing user or balance shows 0, and this text
        // is not updated later here.
        balance_tv.text = "${AppContext.get().userLiveData.value?.jibi ?: 0}唧币"
        socialViewModel = obtainViewModel(SocialViewModel::class.java)
        viewModel = obtainViewModel(RechargeViewModel::class.java).apply {
            recharge_rv.layoutManager = GridLayoutManager(context, 3)
            recharge_rv.adapter = adapter
            // The chips are labelled "8元", "18元", ...: the order takes the number alone.
            amount.observe(this@RechargeFragment, Observer {
                // Picking "18元" puts "18" in the field.
                it?.let { amount_et.setText(it.removeSuffix("元")) }
            })
            hideSoft.observe(this@RechargeFragment, Observer {
                // The view model decides when the keyboard should close; null and false do
                // nothing.
                if (it == true) hideSoftInput()
            })
            prepayId.observe(this@RechargeFragment, Observer {
                it?.let { socialViewModel.payForWeChat(it) }
            })
            response.observe(this@RechargeFragment, Observer {
                // Alipay also needs the host activity, which is passed as mActivity.
                it?.let { socialViewModel.payForAlipay(it, mActivity) }
            })
        }
        pay_tv.setOnClickListener {
            // A checked WeChat button gives type 2; anything else, including no selection, gives
            // 1.
            viewModel.recharge(amount_et.text.toString(), if (wechat_rb.isChecked) 2 else 1)
        }
    }
}
