/*
 * Shows the signed-in user's VIP status and a list of VIP plans, and runs the purchase flow.
 * initViews observes the app-wide user LiveData to fill the header and binds the view model's
 * adapter to the list. It also observes the view model's buyVip and success streams. A buyVip
 * emission opens a confirmation dialog; confirming compares the user's jibi against the plan's
 * balance and either calls buyVip(id) or offers a recharge dialog. A true success emission shows a
 * completion dialog dated from the user LiveData's deadline.
 */
package com.jalravio.wallpaper.ui.fragment

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.extension.loadAvatar
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.setupToolBar
import com.jalravio.wallpaper.util.DateUtils
import com.jalravio.wallpaper.util.DensityUtils
import com.jalravio.wallpaper.viewmodel.VIPViewModel

import kotlinx.android.synthetic.main.fragment_vip.view.*

class VIPFragment : BaseCompatFragment() {
    private lateinit var viewModel: VIPViewModel

    @SuppressLint("SetTextI18n")
    override fun initViews(savedInstanceState: Bundle?) {

        setSwipeBackEnable(true)
        setupToolBar(title = "我的VIP")

        viewModel = obtainViewModel(VIPViewModel::class.java).apply {

            // A null user leaves the header unchanged. Only vip equal to "1" counts as a member;
            // any other value, including null, takes the else branch and hides the level row,
            // validity period and badge.
            AppContext.get().userLiveData.observe(this@VIPFragment, Observer {
                it?.let {
                    view!!.avatar_civ.loadAvatar(it.avatar)
                    view!!.name_tv.text = it.nickname
                    if (it.vip == "1") {
                        view!!.tips_tv.text = "您已是VIP会员可专享任意下载特权哦~"
                        view!!.level_ll.visibility = View.VISIBLE
                        view!!.valid_period_tv.visibility = View.VISIBLE
                        view!!.vip_tv.visibility = View.VISIBLE
                        view!!.vip_tv.text = "LV" + it.vipLevel
                        view!!.current_level_tv.text = "LV" + it.vipLevel
                        // Each VIP level spans 60 days
                        view!!.current_level_experience_tv.text = "${(it.vipLevel?.toInt()?.minus(1))?.times(60)}天"
                        // With vipLevel "3" the current level shows 120天 ((3-1)*60) and the next
                        // level shows LV4 at 180天 (3*60).
                        view!!.next_level_tv.text = "LV" + (it.vipLevel?.toInt()?.plus(1))
                        view!!.next_level_experience_tv.text = "${(it.vipLevel?.toInt()?.times(60))}天"
                        // A null vipProgress leaves the progress bar at whatever value it already
                        // had.
                        it.vipProgress?.toInt()?.let {
                            view!!.vip_level_pb.progress = it
                        }
                        // vipDeadLine is treated as seconds and multiplied by 1000 to give the
                        // milliseconds DateUtils formats.
                        view!!.valid_period_tv.text = "有效期：" + (it.vipDeadLine?.toLong()?.times(1000))?.let { DateUtils.millis2String(it, "yyyy-MM-dd") }

                    } else {
                        view!!.tips_tv.text = "开通VIP会员可专享任意下载特权哦~"
                        // INVISIBLE rather than GONE keeps the hidden views' space, so the header
                        // layout does not shift between member and non-member.
                        view!!.level_ll.visibility = View.INVISIBLE
                        view!!.valid_period_tv.visibility = View.INVISIBLE
                        view!!.vip_tv.visibility = View.INVISIBLE
                    }
                }
            })

            // The adapter belongs to the view model, which owns the plan list data.
            view!!.vip_rv.adapter = adapter

            // Adds 2dp of space below every item; with no context attached the bottom offset falls
            // back to 0.
            view!!.vip_rv.addItemDecoration(object: RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                    outRect?.set(0, 0, 0, context?.let { DensityUtils.dp2px(it, 2f) } ?: 0)
                }

            })

            // Each non-null emitted plan opens a dialog showing its price (balance) and name; id,
            // balance and name come from that plan.
            buyVip.observe(this@VIPFragment, Observer {
                it?.run {
                    BottomDialogWith2BtnFragment.Builder
                            .title("您将消耗${balance}个唧币")
                            .content("开通${name}VIP会员")
                            .negativeText("取消")
                            .positiveText("确定")
                            .onPositive(object : BottomDialogWith2BtnFragment.SingleButtonCallback {
                                override fun onClick(dialog: BottomDialogWith2BtnFragment) {
                                    dialog.hideAndDismiss()

                                    // The balance is read at click time from the current user
                                    // value. A missing user or jibi counts as 0.0, and a missing
                                    // price also counts as 0.0. Example: jibi "50" with price "30"
                                    // calls buyVip, while price "80" opens the recharge prompt.
                                    val user = AppContext.get().userLiveData.value
                                    val balanceDouble = user?.jibi?.toDouble() ?: 0.0
                                    val price = balance?.toDouble() ?: 0.0
                                    if (balanceDouble >= price) {
                                        buyVip(id)
                                    } else {
                                        showLackOfBalanceTips()
                                    }
                                }

                                // The recharge dialog's confirm button opens RechargeFragment
                                // through the host activity before dismissing itself.
                                fun showLackOfBalanceTips() {
                                    BottomDialogWith2BtnFragment.Builder
                                            .title("您当前唧币余额不足哦~")
                                            .negativeText("取消")
                                            .positiveText("马上充值")
                                            .onPositive(object : BottomDialogWith2BtnFragment.SingleButtonCallback {
                                                override fun onClick(dialog: BottomDialogWith2BtnFragment) {
                                                    mActivity.start(RechargeFragment.newInstance())
                                                    dialog.hideAndDismiss()
                                                }
                                            })
                                            .show(fragmentManager)
                                }
                            })
                            .show(fragmentManager)
                }

            })

            // Only an explicit true shows the dialog; false or null does nothing. The deadline is
            // read from the user value held at the moment of emission.
            success.observe(this@VIPFragment, Observer {
                if (it == true) {
                    BottomDialogWith2BtnFragment.Builder
                            .title("您已成功开通VIP会员~")
                            .content("有限期至：" + AppContext.get().userLiveData.value?.vipDeadLine?.let {
                                DateUtils.millis2String(it.toLong() * 1000, "yyyy-MM-dd")
                            }
                            )
                            .oneBtn(true)
                            .positiveText("确定")
                            .onPositive(null)
                            .show(fragmentManager)
                }
            })
        }
    }


    companion object {
        /**
         * Arguments are set to an empty bundle so the fragment always has a non-null arguments
         * object.
         */
        fun newInstance(): VIPFragment {
            val fragment = VIPFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    // The inflated layout is wrapped by attachToSwipeBack, which the setSwipeBackEnable(true) call
    // in initViews relies on.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_vip, container, false)
        return attachToSwipeBack(view)
    }


}
