/*
 * Robolectric tests of the Mine tab's money screens, built on MineTabTest. mine() opens the main
 * screen, logs in a new user, runs the test's setup against the server, then opens the Mine tab
 * and waits for a getInfo request sent after the setup, so the tab shows its effects. call() runs
 * a data-source Flowable to its end, paidCoins() turns an order into coins by marking it paid on
 * the test server, and calls() lists the requests this user sent on a route. The tests cover
 * buying VIP with coins, a short balance, the wallet's two record lists, and recharge orders that
 * are never paid.
 */
package com.jalravio.wallpaper

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalravio.wallpaper.net.persitence.JWSRemoteDataSource
import com.jalravio.wallpaper.ui.activity.MainActivity
import com.jalravio.wallpaper.ui.fragment.BottomDialogWith2BtnFragment
import com.jalravio.wallpaper.ui.fragment.MineFragment
import com.jalravio.wallpaper.ui.fragment.MyWalletFragment
import com.jalravio.wallpaper.ui.fragment.RechargeFragment
import com.jalravio.wallpaper.ui.fragment.TransactionRecordChildFragment
import com.jalravio.wallpaper.ui.fragment.TransactionRecordFragment
import com.jalravio.wallpaper.ui.fragment.VIPFragment
import com.jalravio.wallpaper.util.DateUtils
import com.jalravio.wallpaper.viewmodel.RechargeViewModel
import com.jalravio.wallpaper.viewmodel.ViewModelFactory
import io.reactivex.Flowable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Steps shared by the tests of the Mine tab's screens. */
abstract class MineTabTest : AppTest() {
    /**
     * One remote data source per test instance, created on first use.
     */
    val api by lazy { JWSRemoteDataSource() }
    /**
     * The logged-in user's id as text; throws if no user is set. calls() compares request fields
     * against it.
     */
    val uid get() = app.userLiveData.value!!.id.toString()

    /** The main screen with a fresh logged-in user (set up by [setup]), on the Mine tab, which reloads the user. */
    fun mine(setup: () -> Unit = {}): MainActivity {
        // Login comes before setup so that the setup's requests act for the new user.
        val main = main()
        login()
        setup()
        // Counted before the tap, so the wait needs a getInfo request sent after the setup, not
        // one sent while logging in.
        val loads = calls("User/getInfo", "id").size
        main.findViewById<View>(R.id.action_mine).performClick()
        main.on<MineFragment>()
        waitFor { calls("User/getInfo", "id").size > loads }
        phone.pass(200)
        return main
    }

    inline fun <reified T : Fragment> FragmentActivity.on(): T {
        waitFor { shown<T>() != null }
        return shown()!!
    }

    fun Fragment.tap(id: Int) = view!!.findViewById<View>(id).performClick()

    fun Fragment.text(id: Int) = view!!.findViewById<TextView>(id).text.toString()

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Returns the model kept in this fragment's ViewModelStore, so a model the fragment already
     * got there is the same instance.
     */
    fun <T : ViewModel> Fragment.model(type: Class<T>): T = ViewModelProviders.of(this, ViewModelFactory.instance).get(type)

    /** The rows a list's adapter holds, once it holds at least [min]. */
    fun Fragment.rows(id: Int, min: Int = 1): List<*> {
        val adapter = view!!.findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<*, *>
        // With the default min of 1, a list that stays empty never ends the wait.
        waitFor { adapter.data.size >= min }
        return adapter.data
    }

    /** The view shown for row i of a list (scrolled to it). */
    fun Fragment.row(id: Int, i: Int): View {
        val list = view!!.findViewById<RecyclerView>(id)
        // Scrolls first, because a holder exists only for a laid-out position.
        list.scrollToPosition(i)
        waitFor { list.findViewHolderForAdapterPosition(i) != null }
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** The bottom dialog now shown, after checking its title. */
    fun FragmentActivity.dialog(title: String, fm: android.support.v4.app.FragmentManager = supportFragmentManager): View {
        // Finds the dialog by its tag, and the wait also needs the title to match, so a dialog
        // still showing an earlier title is not taken. fm defaults to the activity's manager; a
        // dialog shown through a fragment's manager needs that manager passed in.
        waitFor { (fm.findFragmentByTag("BottomDialogWith2BtnFragment") as BottomDialogWith2BtnFragment?)?.view?.text(R.id.title_tv) == title }
        return fm.findFragmentByTag("BottomDialogWith2BtnFragment")!!.view!!
    }

    /** Runs a call of the app's data source to its end (setup steps). */
    fun <T : Any> call(flow: Flowable<T>): List<T> {
        // Unlike await, every item is kept. An error also ends the wait and is rethrown as an
        // AssertionError.
        val out = mutableListOf<T>()
        var end: Throwable? = null
        var done = false
        flow.subscribe({ out.add(it) }, { end = it; done = true }, { done = true })
        waitFor { done }
        end?.let { throw AssertionError(it) }
        return out
    }

    /** Coins on the server for the logged-in user: an order the test marks paid. */
    fun paidCoins(n: Int): String {
        // The order number is read from the server after the call and must be marked paid. For
        // example, paidCoins(50) leaves the user with "50" coins.
        call(api.order("$n", 2))
        val order = server.lastOrderNumber()
        assertTrue(server.markOrderPaid(order))
        return order
    }

    /**
     * user names the request field holding the user id; User/getInfo sends it as "id".
     */
    fun calls(route: String, user: String = "user_id") = server.calls(route).filter { it[user] == uid }
}

class MoneyTest : MineTabTest() {

    @Test
    fun vipFromTheMineTabSpendsTheRuleCoinsAndShowsTheNewExpiry() {
        // Coins are paid during setup, so the reload on opening the tab shows 50.
        val main = mine { paidCoins(50) }
        waitFor { app.userLiveData.value!!.jibi == "50" }
        main.shown<MineFragment>()!!.tap(R.id.vip_rl)
        val vip = main.on<VIPFragment>()
        assertEquals("开通VIP会员可专享任意下载特权哦~", vip.text(R.id.tips_tv))
        vip.rows(R.id.vip_rv, 3)
        val rule = vip.row(R.id.vip_rv, 0)
        assertEquals("1个月30唧币", rule.text(R.id.remark_tv))
        assertEquals("开通", rule.text(R.id.action_tv))
        rule.findViewById<View>(R.id.action_tv).performClick()
        main.dialog("您将消耗30个唧币").findViewById<View>(R.id.positive_tv).performClick()
        main.dialog("您已成功开通VIP会员~")
        val user = app.userLiveData.value!!
        // vipDeadLine is in seconds and is turned into milliseconds before it is formatted as a
        // date.
        val expiry = DateUtils.millis2String(user.vipDeadLine!!.toLong() * 1000, "yyyy-MM-dd")
        // The 50 paid minus the 30 the rule costs leaves "20", and vip becomes "1".
        assertEquals(listOf("1", "20"), listOf(user.vip, user.jibi))
        assertEquals("有效期：$expiry", vip.text(R.id.valid_period_tv))
        assertEquals("您已是VIP会员可专享任意下载特权哦~", vip.text(R.id.tips_tv))
    }

    @Test
    fun tooFewCoinsForTheRuleSendsNothingAndOffersTheRechargeScreen() {
        val main = mine()
        // The server has the coins, but the app checks the balance it last loaded (0).
        paidCoins(30)
        main.shown<MineFragment>()!!.tap(R.id.vip_rl)
        val vip = main.on<VIPFragment>()
        vip.rows(R.id.vip_rv, 3)
        vip.row(R.id.vip_rv, 0).findViewById<View>(R.id.action_tv).performClick()
        main.dialog("您将消耗30个唧币").findViewById<View>(R.id.positive_tv).performClick()
        // The shortfall dialog appears without any buyVip request; another 500 of phone time
        // confirms none is sent late.
        val offer = main.dialog("您当前唧币余额不足哦~")
        assertEquals("马上充值", offer.text(R.id.positive_tv))
        phone.pass(500)
        assertEquals(0, calls("User/buyVip").size)
        offer.findViewById<View>(R.id.positive_tv).performClick()
        main.on<RechargeFragment>()
    }

    @Test
    fun walletShowsTheBalanceAndBothRecordTabs() {
        lateinit var order: String
        val main = mine {
            order = paidCoins(50)
            // Setup pays 50 and buys one VIP month for 30, so the wallet shows 20 and each record
            // list has one row.
            call(api.buyVip(1))
        }
        waitFor { app.userLiveData.value!!.jibi == "20" }
        main.shown<MineFragment>()!!.tap(R.id.wallet_rl)
        val wallet = main.on<MyWalletFragment>()
        assertEquals("20唧币", wallet.text(R.id.jibi_tv))
        wallet.tap(R.id.transaction_record_cl)
        val records = main.on<TransactionRecordFragment>()
        val tabs = records.view!!.findViewById<TabLayout>(R.id.transaction_record_tl)
        assertEquals(listOf("充值记录", "消费记录"), (0..1).map { tabs.getTabAt(it)!!.text.toString() })
        // Type 1 is the recharge list and type 0 the expense list, destructured in that order.
        val (recharges, expenses) = listOf(1, 0).map { type ->
            records.childFragmentManager.fragments.first { it is TransactionRecordChildFragment && it.arguments!!.getInt("type") == type } }
        assertEquals(1, recharges.rows(R.id.transaction_record_rv).size)
        val paid = recharges.row(R.id.transaction_record_rv, 0)
        assertEquals(listOf("订单号：$order", "唧币充值", "50", "成功"),
                listOf(R.id.order_num_tv, R.id.remark_tv, R.id.price_tv, R.id.status_tv).map { paid.text(it) })
        assertEquals(1, expenses.rows(R.id.transaction_record_rv).size)
        val spent = expenses.row(R.id.transaction_record_rv, 0)
        assertEquals(listOf("开通会员（1个月）", "30"), listOf(spent.text(R.id.remark_tv), spent.text(R.id.price_tv)))
        // The record type goes in the field the server reads it from.
        assertEquals(setOf("1", "0"), calls("User/myAccount").map { it["price"] }.toSet())
    }

    @Test
    fun rechargeMakesAlipayAndWechatOrdersThatLeaveTheBalanceUnpaid() {
        val main = mine()
        main.shown<MineFragment>()!!.tap(R.id.wallet_rl)
        main.on<MyWalletFragment>().tap(R.id.recharge_tv)
        val recharge = main.on<RechargeFragment>()
        val model = recharge.model(RechargeViewModel::class.java)
        // Row 1 of the preset amounts fills the field with 18.
        recharge.row(R.id.recharge_rv, 1).performClick()
        phone.pass(100)
        assertEquals("18", recharge.text(R.id.amount_et))
        recharge.tap(R.id.pay_tv)
        waitFor { model.response.value != null }
        val alipay = server.lastOrderNumber()
        assertEquals("18", calls("User/balanceRecharge").single()["amount"])
        // The Alipay order string carries the new order number and the amount with two decimals.
        assertTrue(model.response.value!!.contains("out_trade_no=$alipay&total_amount=18.00"))
        recharge.tap(R.id.wechat_rb)
        // The amount for the WeChat order is typed directly into the field.
        recharge.view!!.findViewById<TextView>(R.id.amount_et).text = "25"
        recharge.tap(R.id.pay_tv)
        waitFor { model.prepayId.value != null }
        // The WeChat prepay id is "wx" followed by the server's order number.
        assertEquals("wx" + server.lastOrderNumber(), model.prepayId.value)
        assertEquals(listOf("18", "25"), calls("User/balanceRecharge").map { it["amount"] })
        // No payment completes: the balance and the recharge records stay as they were.
        assertEquals("0", call(api.getUserInfo()).single().jibi)
        assertEquals(0, call(api.moneyFlow(1, 1)).single().size)
    }
}
