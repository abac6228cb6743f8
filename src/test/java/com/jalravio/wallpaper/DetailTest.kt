/*
 * Robolectric tests of the detail pager, the full-screen video list that DetailFragment shows when
 * the main screen starts it with a list and a position, or with one product id. DetailScreen holds
 * the shared steps: it sets the connection type, opens MainActivity and keeps it in main, reads
 * products through JWSRepository, starts the fragment, and then reaches into its RecyclerView, the
 * GSY video player and any bottom dialogs by view id. Each test calls home() first, because
 * openDetail, pager and the dialog helpers all read main. DetailTest then checks playback by
 * position, paging and the bundle posted back over RxBus on leaving, the mobile-data prompt,
 * button labels by product type and login state, likes and collections, comments, and sharing
 * through the QQ, Weibo and WeChat SDKs.
 */
package com.jalravio.wallpaper

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.jalravio.wallpaper.adapter.DetailAdapter
import com.jalravio.wallpaper.entity.db.Comment
import com.jalravio.wallpaper.entity.db.Product
import com.jalravio.wallpaper.net.persitence.JWSLocalDataSource
import com.jalravio.wallpaper.net.persitence.JWSRemoteDataSource
import com.jalravio.wallpaper.net.persitence.JWSRepository
import com.jalravio.wallpaper.ui.activity.LoginActivity
import com.jalravio.wallpaper.ui.activity.MainActivity
import com.jalravio.wallpaper.ui.fragment.BottomDialogShareFragment
import com.jalravio.wallpaper.ui.fragment.BottomDialogWith2BtnFragment
import com.jalravio.wallpaper.ui.fragment.BottomDialogWithInputFragment
import com.jalravio.wallpaper.ui.fragment.BottomDialogWithListFragment
import com.jalravio.wallpaper.ui.fragment.CommentFragment
import com.jalravio.wallpaper.ui.fragment.DetailFragment
import com.jalravio.wallpaper.ui.fragment.MainFragment
import com.jalravio.wallpaper.ui.fragment.VIPFragment
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import com.sina.weibo.sdk.share.WbShareHandler
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.tauth.Tencent
import io.reactivex.Flowable
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** The detail pager opened as the app's lists open it, and what it needs from the phone and server. */
abstract class DetailScreen : AppTest() {
    /**
     * A getter, so every use calls getInstance again with new remote and local data sources; the
     * local one is built over the app's boxStore.
     */
    val repo: JWSRepository get() = JWSRepository.getInstance(JWSRemoteDataSource(), JWSLocalDataSource(app.boxStore))

    /** The reply (null for one without data), or the failure as an AssertionError. */
    fun <T> Flowable<T>.await(): T {
        // These three variables are filled from the three subscriber callbacks. The wait ends on
        // the first of an item, an error or completion, so for a stream with several items only
        // what had arrived by then is returned.
        var result: T? = null
        var error: Throwable? = null
        var done = false
        subscribe({ result = it }, { error = it }, { done = true })
        waitFor { result != null || error != null || done }
        // The error is checked before the item, so a failure fails the call even when an item came
        // first.
        error?.let { throw AssertionError(it) }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /** The first page of the featured list, as the featured tab loads it. */
    fun featured(): List<Product> = repo.getProducts(1, null, null, null, null, null).await()

    /**
     * Fetches one product by id through getDetailInfo, and blocks like featured() until the reply
     * arrives.
     */
    fun product(id: Long): Product = repo.getDetailInfo(id).await()

    /** The phone on this network, with the app at its main screen. */
    fun home(wifi: Boolean = true) {
        // The network is set before main(), so the app sees this connection type from its first
        // screen on.
        network(wifi)
        // main is replaced on every call, so a test that calls home() again, as the button test
        // does, drives the new activity from then on.
        main = main()
        phone.pass(200)
    }

    fun network(wifi: Boolean) {
        // The Robolectric shadow replaces the active network. The type given here, TYPE_WIFI or
        // TYPE_MOBILE, is always reported as connected and available.
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                if (wifi) ConnectivityManager.TYPE_WIFI else ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
    }

    /**
     * Set only by home(); any helper that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var main: MainActivity

    /** The main screen starts the detail pager as a list (or a banner, with a product id) does. */
    fun openDetail(fragment: DetailFragment) {
        // Throws a NullPointerException if MainFragment is not the shown fragment. The wait also
        // needs at least one adapter item, so pager() and item() can be used right after this
        // returns.
        main.shown<MainFragment>()!!.start(fragment)
        waitFor { main.shown<DetailFragment>()?.view != null && pager().adapter!!.itemCount > 0 }
    }

    /**
     * Throws a NullPointerException when no DetailFragment is shown or its view is gone, as after
     * the back press in the first test.
     */
    fun pager(): RecyclerView = main.shown<DetailFragment>()!!.view!!.findViewById(R.id.detail_rv)

    /** The pager's view at this position, once it is laid out (a refresh on resume lays it out again). */
    fun item(position: Int): View {
        // A holder exists only for a laid-out position. It is looked up again after the wait
        // rather than kept, because a relayout can replace it and an itemView held from before
        // would be stale.
        waitFor { pager().findViewHolderForAdapterPosition(position) != null }
        return pager().findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun label(position: Int) = item(position).findViewById<TextView>(R.id.download_tv).text.toString()

    fun tap(position: Int, id: Int) = item(position).findViewById<View>(id).performClick()

    /**
     * Returns null both when no player exists and when the current one is not in its playing
     * state, so a prepared or paused player counts as not playing.
     */
    fun playing(): GSYVideoPlayer? = GSYVideoManager.instance().currentPlayer?.takeIf { it.isInPlayingState }

    /** Whether the player shown at this position of the pager is the one playing. */
    fun playingAt(position: Int) =
            playing()?.let { it === pager().findViewHolderForAdapterPosition(position)?.itemView?.findViewById<View>(R.id.video_player) } ?: false

    /**
     * The isAdded filter leaves out dialogs that have been dismissed.
     */
    inline fun <reified T : DialogFragment> dialogs(): List<T> =
            main.supportFragmentManager.fragments.filterIsInstance<T>().filter { it.isAdded }

    /**
     * Waits for an added T whose view exists, then returns the first such dialog. With several,
     * the order is the fragment manager's.
     */
    inline fun <reified T : DialogFragment> dialog(): T {
        waitFor { dialogs<T>().any { it.view != null } }
        return dialogs<T>().first { it.view != null }
    }

    fun BottomDialogWith2BtnFragment.title() = view!!.findViewById<TextView>(R.id.title_tv).text.toString()

    /**
     * Clicks the button, then waits until the dialog is no longer added, so the next step sees it
     * gone.
     */
    fun BottomDialogWith2BtnFragment.press(id: Int) {
        view!!.findViewById<View>(id).performClick()
        waitFor { !isAdded }
    }

    /** Installs these apps (the metadata is the WeChat SDK version WeChat declares). */
    fun install(vararg packages: String) = packages.forEach { name ->
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            // The same name goes on both PackageInfo and its ApplicationInfo, and every package
            // installed here gets the same meta-data bundle.
            packageName = name
            applicationInfo = ApplicationInfo().apply {
                packageName = name
                metaData = Bundle().apply { putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000) }
            }
        })
    }
}

class DetailTest : DetailScreen() {

    /**
     * An RxBus subscriber that keeps the last bundle posted under the EVENT_SCROLL_TO_POSITION
     * tag, delivered on the main thread.
     */
    class Returned {
        var bundle: Bundle? = null

        @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("EVENT_SCROLL_TO_POSITION")])
        fun scrolled(bundle: Bundle) {
            this.bundle = bundle
        }
    }

    @Test
    fun thePagerPlaysTheCurrentVideoLoadsMoreOfItsListAndHandsThePositionBack() {
        // The pager opens on the featured list at position 2, with 2 as its last argument. After
        // one more page has loaded, the bundle reports page 3.
        home()
        val products = featured()
        openDetail(DetailFragment.newInstance(DetailFragment.SOURCE_CHOICE, products, 2, 2))
        waitFor { playingAt(2) }
        // Position 19 exists, so the first page holds at least 20 items. The wait on more than 21
        // items shows that the 100 px scroll past it set off loading the next page.
        pager().scrollToPosition(19)
        waitFor { playingAt(19) }
        pager().scrollBy(0, 100)
        waitFor { pager().adapter!!.itemCount > 21 }
        // Page 2, fetched directly, gives the ids the pager should have appended, in order, for
        // the last assertion.
        val next = repo.getProducts(2, null, null, null, null, null).await()
        pager().scrollToPosition(20)
        waitFor { playingAt(20) }

        val returned = Returned()
        // Registered just before the back press and removed in finally, so a failed wait does not
        // leave the subscriber on the shared bus for later tests.
        RxBus.get().register(returned)
        try {
            main.onBackPressed()
            waitFor { returned.bundle != null && main.shown<DetailFragment>() == null }
        } finally {
            RxBus.get().unregister(returned)
        }
        // Leaving the pager leaves no current player at all, not merely a paused one.
        assertNull(GSYVideoManager.instance().currentPlayer)
        val bundle = returned.bundle!!
        assertEquals(20, bundle.getInt("position"))
        assertEquals(3, bundle.getInt("page"))
        assertEquals(DetailFragment.SOURCE_CHOICE, bundle.getInt("source"))
        // Compared by id because the bundle holds parcelled copies of the products.
        assertEquals((products + next).map { it.id }, bundle.getParcelableArrayList<Product>("products")!!.map { it.id })
    }

    @Test
    fun offWifiThePreviewWaitsForOneAnswerThatLaterPagesFollow() {
        // On a mobile network the pager asks before playing instead of starting the video.
        home(wifi = false)
        val products = featured()
        openDetail(DetailFragment.newInstance(DetailFragment.SOURCE_CHOICE, products, 0, 2))
        val ask = dialog<BottomDialogWith2BtnFragment>()
        // Another 500 of phone time must bring no second prompt and no playback while the first
        // prompt is unanswered.
        phone.pass(500)
        assertEquals(1, dialogs<BottomDialogWith2BtnFragment>().size)
        assertTrue(ask.title().startsWith("正在使用非WiFi网络"))
        assertNull(playing())
        // Answering positive once lets position 0 play, and position 1 play after the scroll, with
        // no new dialog.
        ask.press(R.id.positive_tv)
        waitFor { playingAt(0) }
        pager().scrollToPosition(1)
        waitFor { playingAt(1) }
        assertTrue(dialogs<BottomDialogWith2BtnFragment>().isEmpty())
    }

    @Test
    fun stoppingTheOffWifiPreviewKeepsEveryPageStill() {
        home(wifi = false)
        val products = featured()
        openDetail(DetailFragment.newInstance(DetailFragment.SOURCE_CHOICE, products, 0, 2))
        // Answering negative leaves the next page still too, and no dialog comes back after the
        // scroll.
        dialog<BottomDialogWith2BtnFragment>().press(R.id.negative_tv)
        pager().scrollToPosition(1)
        phone.pass(500)
        assertNull(playing())
        assertTrue(dialogs<BottomDialogWith2BtnFragment>().isEmpty())
    }

    @Test
    fun aBannerOpensOneProductByIdWithItsButton() {
        home()
        // Logged in, so the coin product's button shows the purchase label, with its price in
        // sub_tips_tv, rather than the login label.
        login()
        // The id-only form: the pager's data holds that one product first.
        openDetail(DetailFragment.newInstance(100002L))
        assertEquals(100002L, ((pager().adapter as BaseQuickAdapter<*, *>).data[0] as Product).id)
        assertEquals("立即购买", label(0))
        assertEquals("10唧币", item(0).findViewById<TextView>(R.id.sub_tips_tv).text.toString())
    }

    @Test
    fun aRowShownForAMembersVideoShowsThePriceWhenBoundToACoinVideo() {
        home()
        // The user becomes a member by copying the logged-in user, with vip "1", into
        // userLiveData.
        app.userLiveData.value = login().copy(vip = "1")
        openDetail(DetailFragment.newInstance(DetailFragment.SOURCE_CHOICE, listOf(product(100003L), product(100002L)), 0, 2))
        val adapter = pager().adapter as DetailAdapter
        // A holder is created and bound by hand so the same holder can be bound twice, first for
        // the member video and then for the coin video.
        val row = adapter.createViewHolder(pager(), adapter.getItemViewType(0))
        adapter.bindViewHolder(row, 0)
        assertEquals("VIP下载", row.getView<TextView>(R.id.download_tv).text.toString())
        // Rebinding must switch the label and make the price row visible again, as when a row
        // shown for a member video is reused for a coin video.
        adapter.bindViewHolder(row, 1)
        assertEquals("立即购买", row.getView<TextView>(R.id.download_tv).text.toString())
        assertEquals("10唧币", row.getView<TextView>(R.id.sub_tips_tv).text.toString())
        assertEquals(View.VISIBLE, row.getView<View>(R.id.sub_tips_tv).visibility)
    }

    @Test
    fun likeAndCollectSendTheChangeAndShowTheServersCounts() {
        home()
        login()
        openDetail(DetailFragment.newInstance(DetailFragment.SOURCE_CHOICE, featured(), 3, 2))
        val likes = item(3).findViewById<TextView>(R.id.zan_count_tv)
        val stars = item(3).findViewById<TextView>(R.id.star_count_tv)
        // Counts are read before tapping. Each tap moves a count by one, and the second pair of
        // taps brings both back, whatever the starting values.
        val liked = likes.text.toString().toInt()
        val starred = stars.text.toString().toInt()
        tap(3, R.id.zan_ll)
        tap(3, R.id.star_ll)
        waitFor { likes.text == "${liked + 1}" && stars.text == "${starred + 1}" }
        assertTrue(item(3).findViewById<View>(R.id.zan_iv).isSelected)
        // Page 1 is fetched again for the id, so the featured order must match the order when the
        // pager opened.
        val id = featured()[3].id
        assertTrue(repo.myCollect(1).await().any { it.id == id })
        tap(3, R.id.zan_ll)
        tap(3, R.id.star_ll)
        waitFor { likes.text == "$liked" && stars.text == "$starred" }
        assertFalse(item(3).findViewById<View>(R.id.star_iv).isSelected)
        // After the second like tap, the server's zan value for this product reads "0".
        assertEquals("0", product(id).zan)
    }

    @Test
    fun likeOrCollectWhenLoggedOutAsksToLogInAndSendsNothing() {
        home()
        val before = product(100005L)
        openDetail(DetailFragment.newInstance(DetailFragment.SOURCE_CHOICE, listOf(before), 0, 2))
        // Logged out, each tap only shows the login toast. The server's counts are read again
        // after 300 to show that nothing was sent.
        tap(0, R.id.zan_ll)
        assertEquals("请先登录", lastToast())
        tap(0, R.id.star_ll)
        assertEquals("请先登录", lastToast())
        phone.pass(300)
        val after = product(100005L)
        assertEquals(before.zanCount, after.zanCount)
        assertEquals(before.starCount, after.starCount)
        assertFalse(item(0).findViewById<View>(R.id.zan_iv).isSelected)
    }

    @Test
    fun commentsListTheProductsCommentsAndReportOtherOpensTheInput() {
        home()
        openDetail(DetailFragment.newInstance(DetailFragment.SOURCE_CHOICE, listOf(product(100004L)), 0, 2))
        // The comments for 100004 come as three rows: the reply text checked is on row 1, and the
        // nested child content is on row 0.
        tap(0, R.id.comment_ll)
        waitFor { main.shown<CommentFragment>() != null }
        val list = main.shown<CommentFragment>()!!.view!!.findViewById<RecyclerView>(R.id.comment_rv)
        waitFor { list.adapter!!.itemCount == 3 }
        phone.pass(100)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertTrue(row.findViewById<TextView>(R.id.reply_tv).text.toString().endsWith("太美了，已经设为壁纸"))
        val data = (list.adapter as BaseQuickAdapter<*, *>).data.map { it as Comment }
        assertEquals(listOf("同感"), data[0].child.map { it.content })
        row.findViewById<View>(R.id.report_tv).performClick()
        val reasons = dialog<BottomDialogWithListFragment>()
        val rows = reasons.view!!.findViewById<RecyclerView>(R.id.list_rv)
        phone.pass(100)
        // The fourth reason (index 3) opens the input dialog, and choosing it also closes the list
        // dialog.
        rows.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        waitFor { dialogs<BottomDialogWithInputFragment>().isNotEmpty() && dialogs<BottomDialogWithListFragment>().isEmpty() }
    }

    @Test
    fun theShareDialogSendsEachTargetThroughItsSdk() {
        home()
        // The three apps are installed so that each SDK finds its app on the phone.
        install("com.tencent.mobileqq", "com.sina.weibo", "com.tencent.mm")
        val product = product(100007L)
        openDetail(DetailFragment.newInstance(DetailFragment.SOURCE_CHOICE, listOf(product), 0, 2))
        // The page link that each SDK must carry for product 100007.
        val link = "http://www.wallpaper-share.example/share/index.html?id=100007"
        // Each share opens the share dialog again from the pager, clicks one target and waits for
        // the dialog to close.
        fun share(id: Int) {
            tap(0, R.id.share_ll)
            dialog<BottomDialogShareFragment>().view!!.findViewById<View>(id).performClick()
            waitFor { dialogs<BottomDialogShareFragment>().isEmpty() }
        }

        // An empty JSONObject is set as the next answer before each QQ or Qzone share, and each
        // share adds one success toast.
        Tencent.nextAnswer(JSONObject())
        share(R.id.qq_tv)
        assertEquals("shareToQQ", Tencent.lastCall)
        assertEquals(link, Tencent.lastParams.getString("targetUrl"))
        assertEquals(listOf("分享成功"), toasts())
        Tencent.nextAnswer(JSONObject())
        share(R.id.qzone_tv)
        assertEquals("shareToQzone", Tencent.lastCall)
        assertEquals(listOf("分享成功", "分享成功"), toasts())

        // Weibo's result comes back as a new intent with the SDK request action, delivered to the
        // current activity; only then does the third toast appear.
        WbShareHandler.nextShareSucceeds()
        share(R.id.weibo_tv)
        waitFor { WbShareHandler.lastMessage != null }
        assertEquals(link, WbShareHandler.lastMessage.mediaObject.actionUrl)
        phone.controller!!.newIntent(Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY"))
        waitFor { toasts().size == 3 }

        for ((id, scene) in listOf(R.id.wechat_tv to SendMessageToWX.Req.WXSceneSession, R.id.moments_tv to SendMessageToWX.Req.WXSceneTimeline)) {
            val before = toasts().size
            // elsewhere is cleared so that index 0 is this share's intent to WeChat.
            phone.elsewhere.clear()
            share(id)
            waitFor { phone.elsewhere.isNotEmpty() }
            val sent = phone.elsewhere[0]
            assertEquals("com.tencent.mm", sent.component!!.packageName)
            // The request is rebuilt from the intent's extras to check the scene and the link that
            // the app put in it.
            val req = SendMessageToWX.Req(sent.extras!!)
            assertEquals(scene, req.scene)
            assertEquals(link, (req.message.mediaObject as WXWebpageObject).webpageUrl)
            // The answer reuses the request's own transaction, with errCode 0.
            wechatAnswers(SendMessageToWX.Resp().apply { errCode = 0; transaction = req.transaction })
            waitFor { toasts().size == before + 1 }
        }
        // Five successes in all: QQ, Qzone, Weibo, then the WeChat session and timeline scenes.
        assertEquals(List(5) { "分享成功" }, toasts())
    }

    /**
     * Reads msg_tv inside each toast's custom view; a toast without that view throws here.
     */
    private fun toasts() = shadowOf(app).shownToasts.map { it.view!!.findViewById<TextView>(R.id.msg_tv).text.toString() }

    /** WeChat hands its answer back to the app's WXEntryActivity, as the SDK's own channel does. */
    private fun wechatAnswers(resp: SendMessageToWX.Resp) {
        // A context that reports WeChat's package name, so the message is sent as coming from
        // WeChat.
        val wechat = object : android.content.ContextWrapper(app) {
            override fun getPackageName() = "com.tencent.mm"
        }
        // Screens started before the send are dropped, so only a WXEntryActivity opened after this
        // answer ends the wait.
        val screens = phone.screens.size
        MMessageActV2.send(wechat, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            content = "weixin://sendresp"
            // The token key is added to the bundle next to the response's own fields.
            bundle = Bundle().also { resp.toBundle(it); it.putString("wx_token_key", "com.tencent.mm.openapi.token") }
        })
        waitFor { phone.screens.drop(screens).contains("WXEntryActivity") }
    }

    @Test
    fun theButtonSendsGuestsToLoginMembersToVipAndShowsComingSoon() {
        home()
        openDetail(DetailFragment.newInstance(DetailFragment.SOURCE_CHOICE, listOf(product(100002L)), 0, 2))
        // Logged out, the button shows the login label, and tapping it must reach LoginActivity
        // within 2000.
        assertEquals("请登录", label(0))
        tap(0, R.id.download_ll)
        phone.passUntil(LoginActivity::class.java, 2000)

        // A second home() starts a new main activity, which the rest of the test drives.
        home()
        login()
        openDetail(DetailFragment.newInstance(DetailFragment.SOURCE_CHOICE, listOf(product(100003L), product(100011L)), 0, 2))
        // A member-only product for a logged-in non-member: the button leads to VIPFragment, and
        // back returns to the pager.
        assertEquals("开通会员", label(0))
        tap(0, R.id.download_ll)
        waitFor { main.shown<VIPFragment>() != null }
        main.onBackPressed()
        waitFor { main.shown<DetailFragment>() != null }
        pager().scrollToPosition(1)
        phone.pass(300)
        assertEquals("即将上线", label(1))
        // The coming-soon button is disabled, but View.performClick runs the click listener
        // whatever the enabled state, so the toast still appears.
        assertFalse(item(1).findViewById<View>(R.id.download_ll).isEnabled)
        tap(1, R.id.download_ll)
        assertEquals("即将上线！", lastToast())
    }
}
