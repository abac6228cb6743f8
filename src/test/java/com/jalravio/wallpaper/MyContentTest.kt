/*
 * Robolectric tests of the screens reached from the Mine tab, built on MineTabTest; the setup
 * lambda of mine() seeds collections, purchases and downloads on the server before the tab loads.
 * Each test opens one screen from the tab and checks what it lists or sends: collections paged and
 * deleted, downloads removed with or without their file, comments, tickets, messages, feedback
 * checks, the agreement, web pages, cache clearing with the update download, and the WeChat and QQ
 * buttons. started() reads intents straight from the shadow application's queue of started
 * activities, so intents handed to other apps can be checked.
 */
package com.jalravio.wallpaper

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.jalravio.wallpaper.entity.db.Product
import com.jalravio.wallpaper.ui.activity.MainActivity
import com.jalravio.wallpaper.ui.fragment.ChoiceFragment
import com.jalravio.wallpaper.ui.fragment.CommentChildFragment
import com.jalravio.wallpaper.ui.fragment.CommonProblemFragment
import com.jalravio.wallpaper.ui.fragment.DetailFragment
import com.jalravio.wallpaper.ui.fragment.FeedBackFragment
import com.jalravio.wallpaper.ui.fragment.MessageFragment
import com.jalravio.wallpaper.ui.fragment.MineFragment
import com.jalravio.wallpaper.ui.fragment.MyCollectFragment
import com.jalravio.wallpaper.ui.fragment.MyCommentFragment
import com.jalravio.wallpaper.ui.fragment.MyDownLoadFragment
import com.jalravio.wallpaper.ui.fragment.SettingFragment
import com.jalravio.wallpaper.ui.fragment.VotedShowTicketsFragment
import com.jalravio.wallpaper.ui.fragment.WebViewFragment
import com.jalravio.wallpaper.util.CommonUtils
import com.jalravio.wallpaper.viewmodel.MineViewModel
import com.jalravio.wallpaper.viewmodel.MyCollectViewModel
import com.jalravio.wallpaper.viewmodel.SettingViewModel
import com.youth.banner.Banner
import io.reactivex.Flowable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

class MyContentTest : MineTabTest() {

    /**
     * Works only while MineFragment is the shown fragment; otherwise it throws a
     * NullPointerException.
     */
    private fun MainActivity.openFromMine(id: Int) = shown<MineFragment>()!!.tap(id)

    /**
     * The titles of all tabs of a TabLayout, in order.
     */
    private fun Fragment.tabs(id: Int) = view!!.findViewById<TabLayout>(id).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }

    /**
     * Rows as Product ids in text form, for comparing with request fields.
     */
    private fun ids(rows: List<*>) = rows.map { (it as Product).id.toString() }

    /** Lets time pass, without the phone following started activities, until one is started that [match]es. */
    private fun started(match: (Intent) -> Boolean): Intent {
        // Up to 160 rounds of 50 ms each, about 8 seconds of main-looper time. Only the oldest
        // unconsumed started intent is tested, and it is taken off the queue only when it matches.
        repeat(160) {
            shadowOf(app).peekNextStartedActivity()?.takeIf(match)?.let { return shadowOf(app).nextStartedActivity }
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        throw AssertionError("no such activity started")
    }

    @Test
    fun myCollectionsPageAndDeleteTheSelectedOnesThenPageAgainAfterTheRefresh() {
        // Collects 24 products, ids 100001 to 100024, merged so the requests run together in no
        // fixed order.
        val main = mine { call(Flowable.merge((0 until 24).map { api.starProduct(100001L + it) })) }
        main.openFromMine(R.id.my_star_ll)
        val collect = main.on<MyCollectFragment>()
        // 24 = 20 on the first page + 4 on the second. Showing row 20 loads page 2, and scrolling
        // past the end asks for page 3, which turns load-more off.
        assertEquals(20, collect.rows(R.id.collect_rv, 20).size)
        collect.row(R.id.collect_rv, 20)
        val rows = collect.rows(R.id.collect_rv, 24)
        collect.view!!.findViewById<RecyclerView>(R.id.collect_rv).scrollToPosition(24)
        waitFor { !collect.model(MyCollectViewModel::class.java).adapter.isEnableLoadMore }
        assertEquals(listOf("1", "2", "3"), calls("User/myCollect").map { it["page"] })
        // The first tap enters edit mode and turns the buttons into delete and cancel; rows tapped
        // next are selected rather than opened.
        collect.tap(R.id.top_positive_tv)
        assertEquals(listOf("删除", "取消"), listOf(collect.text(R.id.top_positive_tv), collect.text(R.id.top_negative_tv)))
        collect.row(R.id.collect_rv, 0).performClick()
        collect.row(R.id.collect_rv, 2).performClick()
        val chosen = setOf(ids(rows)[0], ids(rows)[2])
        collect.tap(R.id.top_positive_tv)
        main.dialog("确定删除视频？").findViewById<View>(R.id.positive_tv).performClick()
        waitFor { lastToast() == "删除成功" }
        // The deleted ids go in one request, as a comma-separated app_article_id.
        assertEquals(chosen, calls("User/delCollect").single()["app_article_id"]!!.split(",").toSet())
        waitFor { ids(collect.rows(R.id.collect_rv)).none { it in chosen } }
        // After the refresh there are 24 - 2 = 22 rows, which again needs page 2, loaded by
        // reaching row 20.
        collect.row(R.id.collect_rv, 20)
        val left = collect.rows(R.id.collect_rv, 22)
        assertEquals(22, left.size)
        assertFalse(ids(left).any { it in chosen })
        assertEquals("编辑", collect.text(R.id.top_positive_tv))
        // Out of edit mode, a tap opens the detail pager again.
        collect.row(R.id.collect_rv, 0).performClick()
        main.on<DetailFragment>()
    }

    @Test
    fun collectedProductsShowTheLabelsAndButtonsOfTheirTypes() {
        // free, 10 coins, VIP, coming soon
        val main = mine { listOf(100001L, 100002L, 100003L, 100011L).forEach { call(api.starProduct(it)) } }
        main.openFromMine(R.id.my_star_ll)
        val collect = main.on<MyCollectFragment>()
        collect.rows(R.id.collect_rv, 4)
        // The list shows the last starred product first, so the labels run in the reverse of the
        // star order; the pager opened from row 0 keeps that order.
        assertEquals(listOf("即将上线", "VIP", "10唧币", "免费"), (0..3).map { collect.row(R.id.collect_rv, it).text(R.id.label) })
        collect.row(R.id.collect_rv, 0).performClick()
        val detail = main.on<DetailFragment>()
        assertEquals(listOf("即将上线", "开通会员", "立即购买", "免费下载"), (0..3).map { detail.row(R.id.detail_rv, it).text(R.id.download_tv) })
        assertEquals("10唧币", detail.row(R.id.detail_rv, 2).text(R.id.sub_tips_tv))
    }

    @Test
    fun myDownloadsRemoveOneFromTheListOnlyAndAnotherWithItsVideo() {
        lateinit var onPhone: List<Product>
        val main = mine {
            // 10 coins buy 100002; all three products are then recorded as downloaded on the
            // server.
            paidCoins(10)
            call(api.buyProduct(100002))
            listOf(100002L, 100003L, 100005L).forEach { call(api.downloadSuccess(it)) }
            // 100005 (free) and 100003 (VIP) were downloaded to this phone as DetailViewModel.download saves them
            onPhone = listOf(100005L, 100003L).map { call(api.getDetailInfo(it)).single() }
            // Each of the two gets a file at file(it) and a boxed copy with download "1".
            onPhone.forEach { file(it).apply { parentFile!!.mkdirs() }.writeText("video"); app.productBox.put(it.copy(download = "1")) }
        }
        main.openFromMine(R.id.my_down_load_ll)
        val downloads = main.on<MyDownLoadFragment>()
        // Newest download first, the reverse of the downloadSuccess calls.
        assertEquals(listOf("100005", "100003", "100002"), ids(downloads.rows(R.id.download_rv, 3)))
        fun remove(row: Int, button: Int, left: List<String>) {
            downloads.tap(R.id.top_positive_tv)
            downloads.row(R.id.download_rv, row).performClick()
            downloads.tap(R.id.top_positive_tv)
            val dialog = main.dialog("是否同时删除本地视频？")
            assertEquals(listOf("同时删除", "只移出列表"), listOf(dialog.text(R.id.positive_tv), dialog.text(R.id.negative_tv)))
            dialog.findViewById<View>(button).performClick()
            waitFor { ids(downloads.rows(R.id.download_rv)) == left }
        }
        // Row 1 (100003) with the negative button keeps its file and its downloaded state; row 0
        // (100005) with the positive button removes both.
        remove(1, R.id.negative_tv, listOf("100005", "100002"))
        assertTrue(file(onPhone[1]).exists() && downloaded(onPhone[1]))
        remove(0, R.id.positive_tv, listOf("100002"))
        assertFalse(file(onPhone[0]).exists() || downloaded(onPhone[0]))
        // Each removal sends one delDownload request, in the order made.
        assertEquals(listOf("100003", "100005"), calls("User/delDownload").map { it["app_article_id"] })
        // the bought coin video, not on this phone, offers its download
        downloads.row(R.id.download_rv, 0).performClick()
        assertEquals("立即下载", main.on<DetailFragment>().row(R.id.detail_rv, 0).text(R.id.download_tv))
        main.onBackPressed()
        // Started from the downloads fragment with only an id; the wait on the id argument tells
        // this pager apart from the one just closed.
        downloads.start(DetailFragment.newInstance(100005L))
        waitFor { main.shown<DetailFragment>()?.arguments?.getLong("id") == 100005L }
        assertEquals("免费下载", main.on<DetailFragment>().row(R.id.detail_rv, 0).text(R.id.download_tv))
    }

    @Test
    fun myCommentsAndVotedTicketsShowWhatTheirCodeGives() {
        val main = mine()
        main.openFromMine(R.id.comment_rl)
        val comments = main.on<MyCommentFragment>()
        assertEquals(listOf("我评论的", "回复我的"), comments.tabs(R.id.comment_tl))
        waitFor { comments.childFragmentManager.fragments.size == 2 }
        // Both child tabs must hold 21 rows, as must the tickets list.
        comments.childFragmentManager.fragments.forEach { assertEquals(21, (it as CommentChildFragment).rows(R.id.comment_rv).size) }
        main.onBackPressed()
        main.openFromMine(R.id.voted_show_tickets_rl)
        assertEquals(21, main.on<VotedShowTicketsFragment>().rows(R.id.show_tickets_rv).size)
    }

    @Test
    fun messagesListTheNotices() {
        val main = mine()
        main.openFromMine(R.id.message_mine_iv)
        val messages = main.on<MessageFragment>()
        messages.rows(R.id.message_rv, 2)
        val first = messages.row(R.id.message_rv, 0)
        assertEquals(listOf("会员特惠", "开通会员即可免费下载全部会员作品。"), listOf(first.text(R.id.title_tv), first.text(R.id.desc_tv)))
        assertEquals("欢迎使用", messages.row(R.id.message_rv, 1).text(R.id.title_tv))
    }

    @Test
    fun feedbackChecksContentAndEmailBeforeItSends() {
        val main = mine()
        main.openFromMine(R.id.feedback_rl)
        val feedback = main.on<FeedBackFragment>()
        fun send(content: String, email: String): String? {
            feedback.view!!.findViewById<TextView>(R.id.content_et).text = content
            feedback.view!!.findViewById<TextView>(R.id.email_cet).text = email
            feedback.tap(R.id.commit_tv)
            phone.pass(300)
            return lastToast()
        }
        // Blank content, an empty email and an email without a domain each stop the send with
        // their own toast, so no addFeedback request is made.
        assertEquals("内容不能为空", send(" ", "me@example.com"))
        assertEquals("email不能为空", send("卡顿", ""))
        assertEquals("email格式不正确", send("卡顿", "me@"))
        assertEquals(0, calls("User/addFeedback").size)
        send("卡顿", "me@example.com")
        waitFor { lastToast() == "提交成功" }
        // The single request sends type "0" with the content and email, and the screen then
        // closes.
        assertEquals(listOf("0", "卡顿", "me@example.com"), calls("User/addFeedback").single().let { listOf(it["type"], it["content"], it["email"]) })
        waitFor { main.shown<FeedBackFragment>() == null }
    }

    @Test
    fun userAgreementShowsTheConfigProtocolAsHtml() {
        val main = mine()
        main.openFromMine(R.id.user_agreement_rl)
        val agreement = main.on<CommonProblemFragment>()
        // The config protocol is shown as rendered HTML text, so no tag characters remain.
        waitFor { agreement.text(R.id.content_tv).startsWith("用户协议") }
        assertTrue(agreement.text(R.id.content_tv).contains("2. 唧币充值后不可退还。"))
        assertFalse(agreement.text(R.id.content_tv).contains("<"))
    }

    @Test
    fun webPagesOpenTheOutsideLinkBannerAndTheDisclaimerWithTheirTitles() {
        val main = mine()
        // Back from the Mine tab leads to the Choice tab with its banner.
        main.onBackPressed()
        val banner = main.on<ChoiceFragment>().view!!.findViewById<Banner>(R.id.banner)
        val pages = banner.getChildAt(0) as ViewPager
        // The banner page laid out one width from the start is the one clicked.
        waitFor { pages.width > 0 && (0 until pages.childCount).any { pages.getChildAt(it).left == pages.width } }
        (0 until pages.childCount).map { pages.getChildAt(it) }.first { it.left == pages.width }.performClick()
        val link = main.on<WebViewFragment>()
        // The expected URL is the server base up to index.php with media/page/event.html appended;
        // this page has an empty title.
        assertEquals(server.baseUrl().substringBefore("index.php") + "media/page/event.html",
                shadowOf(link.view!!.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertEquals("", link.text(R.id.top_title_tv))
        main.onBackPressed()
        main.findViewById<View>(R.id.action_mine).performClick()
        main.on<MineFragment>().tap(R.id.disclaimer_rl)
        // The check for a fragment other than link makes the wait find a newly shown
        // WebViewFragment.
        waitFor { main.shown<WebViewFragment>() != null && main.shown<WebViewFragment>() != link }
        val disclaimer = main.shown<WebViewFragment>()!!
        assertEquals("免责声明", disclaimer.text(R.id.top_title_tv))
        assertEquals("http://wallpaper-app.example", shadowOf(disclaimer.view!!.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun settingsClearTheImageCacheThenDownloadTheNewerVersionAndHandItToTheInstaller() {
        val main = mine()
        val cache = File(app.cacheDir, "image_manager_disk_cache")
        // Files ending in ".0" in the image disk cache show that there is something to clear.
        waitFor { cache.list()?.any { it.endsWith(".0") } == true }
        main.openFromMine(R.id.setting_mine_iv)
        val settings = main.on<SettingFragment>()
        // The server offers 1.1.0, newer than the installed version, so the prompt dot is visible.
        waitFor { settings.text(R.id.app_version_tv) == "1.1.0" }
        assertEquals(View.VISIBLE, settings.view!!.findViewById<View>(R.id.upgrade_prompt_view).visibility)
        settings.tap(R.id.clear_cache_cl)
        assertEquals("正在清除，请稍后", lastToast())
        waitFor { cache.list()?.none { it.endsWith(".0") } ?: true }
        settings.tap(R.id.update_cl)
        val offer = main.dialog("发现新版本：1.1.0")
        assertEquals("1. 修复已知问题\n2. 优化下载体验", offer.text(R.id.content_tv))
        offer.findViewById<View>(R.id.positive_tv).performClick()
        // On mobile data the update download asks again; after its positive button, an install
        // intent follows.
        main.dialog("正在使用非WiFi网络，下载安装包将产生流量费用\n是否停止？").findViewById<View>(R.id.positive_tv).performClick()
        val install = started { it.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", install.type)
        val apk = File(install.data!!.path!!)
        assertEquals("wallpaper-1.1.0.apk", apk.name)
        // An APK is a ZIP archive, so the downloaded file must start with the ZIP signature "PK".
        assertEquals("PK", String(apk.readBytes().copyOf(2)))
        val model = settings.model(SettingViewModel::class.java)
        // After the download, the model's animation flag is true and the percent is 100.
        assertEquals(listOf(true, 100), listOf(model.downloadAnimationView.value, model.downloadPercent.value))
    }

    @Test
    fun theVersionCompareDecidesTheUpdatePrompt() {
        assertTrue(CommonUtils.compareVersion("1.1.0", "1.0") > 0)
        // 1.10 beats 1.9, so the parts are compared as numbers, not as text; the installed version
        // equals 1.0.0.
        assertTrue(CommonUtils.compareVersion("1.10", "1.9") > 0)
        assertEquals(0, CommonUtils.compareVersion("1.0.0", CommonUtils.getVersionName(app)))
        assertTrue(CommonUtils.compareVersion("0.9", "1.0") < 0)
        val main = mine()
        main.openFromMine(R.id.setting_mine_iv)
        val settings = main.on<SettingFragment>()
        val model = settings.model(SettingViewModel::class.java)
        waitFor { model.appVersion.value == "1.1.0" }
        // An offered 1.0 is not newer than the installed 1.0.0, so the dot hides and the update
        // row only shows a toast, with no dialog after 200.
        model.appVersion.value = "1.0"
        assertEquals(View.INVISIBLE, settings.view!!.findViewById<View>(R.id.upgrade_prompt_view).visibility)
        settings.tap(R.id.update_cl)
        assertEquals("已经是最新版本。", lastToast())
        phone.pass(200)
        assertEquals(null, main.supportFragmentManager.findFragmentByTag("BottomDialogWith2BtnFragment"))
    }

    @Test
    fun wechatAccountAndQqGroupButtonsUseTheConfigOnceItArrives() {
        val main = mine()
        val mineTab = main.shown<MineFragment>()!!
        // The buttons need the config loaded into MineViewModel first.
        waitFor { mineTab.model(MineViewModel::class.java).wechatPublic == "动态壁纸" }
        mineTab.tap(R.id.wechat_tv)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("动态壁纸", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // This dialog is found in the Mine fragment's own fragment manager, not the activity's.
        val follow = main.dialog("关注微信公众号", mineTab.fragmentManager!!)
        assertEquals("已复制微信号动态壁纸，请点击【确定】跳转至微信搜索关注", follow.text(R.id.content_tv))
        follow.findViewById<View>(R.id.positive_tv).performClick()
        // Accepts the first started intent, which must launch WeChat's main screen.
        val wechat = started { true }
        assertEquals(listOf("com.tencent.mm", "com.tencent.mm.ui.LauncherUI", Intent.ACTION_MAIN),
                listOf(wechat.component!!.packageName, wechat.component!!.className, wechat.action))
        mineTab.tap(R.id.qq_tv)
        val qq = started { true }
        assertTrue(qq.dataString!!.startsWith("mqqopensdkapi://bizAgent/qm/qr?url="))
        // The QQ group link carries its key percent-encoded inside the url parameter.
        assertTrue(qq.dataString!!.endsWith("%26k%3Ddemo_group_key"))
    }
}
