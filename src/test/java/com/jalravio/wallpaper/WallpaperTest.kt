/*
 * Robolectric tests of the video detail screen and the live wallpaper built on top of it: buying
 * with coins, downloading with progress and failure, setting a video as the wallpaper, the engine
 * that plays it, the Mine tab's sound and wallpaper switches, and the lock and ad screens. Tests
 * build state through the inherited repo and fake server, then act through the UI and check the
 * stored user, the toasts, the download records and the shadowed media players. The helpers chain:
 * setWallpaper downloads and confirms through the detail button, after which engine stands in for
 * the system by selecting the service and handing its engine a surface. The detail button's label,
 * such as 立即购买, 免费下载, 立即下载 or 设定, shows which step that button will perform next.
 */
package com.jalravio.wallpaper

import android.app.WallpaperManager
import android.content.ComponentName
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.jalravio.wallpaper.entity.db.Product
import com.jalravio.wallpaper.entity.db.User
import com.jalravio.wallpaper.ui.activity.ADActivity
import com.jalravio.wallpaper.ui.activity.LockScreenActivity
import com.jalravio.wallpaper.ui.fragment.BottomDialogWith2BtnFragment
import com.jalravio.wallpaper.ui.fragment.DetailFragment
import com.jalravio.wallpaper.ui.fragment.DownLoadDialogFragment
import com.jalravio.wallpaper.ui.fragment.MineFragment
import com.jalravio.wallpaper.widget.EmptyControlVideoView
import com.jalravio.wallpaper.widget.VideoLiveWallpaper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.IOException

class WallpaperTest : DetailScreen() {

    /** Coins come only through a paid recharge order. */
    private fun coins(amount: Int) {
        // The amount is passed as a string order field; markOrderPaid must return true for the
        // last order, or the test fails before the balance is used.
        repo.order(amount.toString(), 1).await()
        assertTrue(server.markOrderPaid(server.lastOrderNumber()))
    }

    /**
     * Opens the detail screen as if from the choice tab, showing the given products and starting
     * at index 0; the final 2 is passed on unchanged.
     */
    private fun open(vararg products: Product) =
            openDetail(DetailFragment.newInstance(DetailFragment.SOURCE_CHOICE, products.toList(), 0, 2))

    /**
     * single fails if the box holds no row or several rows with this id, so every read also checks
     * that the user was stored exactly once.
     */
    private fun stored(user: User) = app.userBox.all.single { it.id == user.id }

    /** Downloads a free video from the detail button (on Wi-Fi), then sets it as the wallpaper. */
    private fun setWallpaper(p: Product) {
        open(p)
        tap(0, R.id.download_ll)
        // The same button downloads first and sets second; waiting for the 设定 label is what
        // separates the two taps.
        waitFor { label(0) == "设定" }
        tap(0, R.id.download_ll)
        val ask = dialog<BottomDialogWith2BtnFragment>()
        assertEquals("是否将此视频设置为主屏？", ask.title())
        ask.press(R.id.positive_tv)
    }

    /** The user picks it in the chooser: the system binds the live wallpaper service and gives its engine a surface. */
    private fun engine(): VideoLiveWallpaper.VideoEngine {
        // Selecting our service as the wallpaper component is what makes wallpaperInfo non-null in
        // later checks.
        WallpaperManager.getInstance(app).setWallpaperComponent(ComponentName(app, VideoLiveWallpaper::class.java))
        val engine = Robolectric.buildService(VideoLiveWallpaper::class.java).create().get().onCreateEngine() as VideoLiveWallpaper.VideoEngine
        val holder = SurfaceView(app).holder
        engine.onCreate(holder)
        // onCreate then onSurfaceCreated is the order in which the system calls a wallpaper
        // engine.
        engine.onSurfaceCreated(holder)
        return engine
    }

    /**
     * Reads the shadow player's left volume; the !! fails the test if the engine holds no player.
     */
    private val VideoLiveWallpaper.VideoEngine.volume get() = shadowOf(mediaPlayer!!).leftVolume

    @Test
    fun buyingACoinVideoDeductsItsPriceAndOffersTheDownload() {
        home()
        login()
        coins(25)
        open(product(100002L))
        assertEquals("立即购买", label(0))
        tap(0, R.id.download_ll)
        val ask = dialog<BottomDialogWith2BtnFragment>()
        // The dialog names a price of 10 coins; 25 bought minus 10 leaves the balance of "15" that
        // the server reports.
        assertEquals("您将消耗 10 个唧币", ask.title())
        ask.press(R.id.positive_tv)
        waitFor { label(0) == "立即下载" }
        assertEquals("成功扣除10唧币", lastToast())
        assertEquals("15", repo.getUserInfo(null, null, null, null, null).await().jibi)
    }

    @Test
    fun withTooFewCoinsTheServersRefusalShowsAndNothingIsBought() {
        home()
        login()
        // With 5 coins the server refuses the purchase: the refusal toast appears, the label stays
        // 立即购买 and the balance stays "5".
        coins(5)
        open(product(100004L))
        tap(0, R.id.download_ll)
        dialog<BottomDialogWith2BtnFragment>().press(R.id.positive_tv)
        waitFor { lastToast() == "唧币余额不足，请先充值" }
        assertEquals("立即购买", label(0))
        assertEquals("5", repo.getUserInfo(null, null, null, null, null).await().jibi)
    }

    @Test
    fun offWifiAFreeVideoDownloadsAfterThePromptWithItsProgressAndIsRecorded() {
        home(wifi = false)
        login()
        val p = product(100041L)
        open(p)
        // Off Wi-Fi a two-button dialog appears as soon as the screen opens; its negative button
        // dismisses it before the download test begins.
        dialog<BottomDialogWith2BtnFragment>().press(R.id.negative_tv)
        assertEquals("免费下载", label(0))
        tap(0, R.id.download_ll)
        val ask = dialog<BottomDialogWith2BtnFragment>()
        assertTrue(ask.title().startsWith("正在使用非WiFi网络"))
        ask.view!!.findViewById<View>(R.id.positive_tv).performClick()
        // Running pending transactions makes the DownLoadDialogFragment and its view exist now, so
        // the watcher below can be attached before any progress is shown.
        main.supportFragmentManager.executePendingTransactions()
        val shown = mutableListOf<String>()
        dialogs<DownLoadDialogFragment>().single().view!!.findViewById<TextView>(R.id.progress_tips_tv)
                .addTextChangedListener(object : android.text.TextWatcher {
                    override fun afterTextChanged(s: android.text.Editable?) = Unit
                    override fun beforeTextChanged(s: CharSequence?, a: Int, b: Int, c: Int) = Unit
                    // Every progress text is collected; the last one must be the 100% message, and
                    // the dialog must be gone once the label reads 设定.
                    override fun onTextChanged(s: CharSequence, a: Int, b: Int, c: Int) { shown += s.toString() }
                })
        waitFor { label(0) == "设定" }
        assertEquals("别着急，已经下载 100% 啦~", shown.last())
        assertTrue(dialogs<DownLoadDialogFragment>().isEmpty())
        // The downloaded file must be exactly as long as the server's placeholder media.
        assertEquals(File("stubs/server/media/placeholder.mp4").length(), file(p).length())
        assertTrue(downloaded(p))
        // The server's download list is polled because the record reaches it after the local
        // download finishes.
        waitFor { repo.myDownload(1).await().any { it.id == p.id } }
    }

    @Test
    fun aRefusedOrFailedDownloadLeavesTheVideoNotDownloaded() {
        home()
        login()
        coins(10)
        val bought = product(100010L)
        repo.buyProduct(bought.id).await()
        val free = product(100037L)
        val list = listOf(product(100010L), free)
        // Product 100010 is bought through the repo and login is called again; the detail still
        // labels it 立即下载, but the tap must end with the 请先购买该作品 toast and no download.
        login()
        open(*list.toTypedArray())
        assertEquals("立即下载", label(0))
        tap(0, R.id.download_ll)
        waitFor { lastToast() == "请先购买该作品" }
        assertFalse(downloaded(bought))

        // A directory at the file path with ".download" appended blocks the free download, which
        // must then toast 下载失败！ and leave neither a record nor a file.
        File(file(free).path + ".download").mkdirs()
        pager().scrollToPosition(1)
        phone.pass(300)
        tap(1, R.id.download_ll)
        waitFor { lastToast() == "下载失败！" }
        assertEquals("免费下载", label(1))
        assertFalse(downloaded(free) || file(free).exists())
    }

    @Test
    fun aDownloadEndingAfterItsPageScrolledAwayIsOfferedForSettingLater() {
        home()
        login()
        val products = featured()
        open(*products.toTypedArray())
        tap(0, R.id.download_ll)
        pager().scrollToPosition(10)
        pager().run {
            // Measuring and laying out after the scroll moves the pager for real, so the
            // assertNull below proves row 0 has no holder when its download ends.
            measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            layout(left, top, right, bottom)
        }
        assertNull(pager().findViewHolderForLayoutPosition(0))
        waitFor { downloaded(products[0]) }
        phone.pass(300)
        // A download finishing while its row is off screen must not be reported as failed;
        // scrolling back must offer 设定.
        assertNotEquals("下载失败！", lastToast())
        pager().scrollToPosition(0)
        waitFor { label(0) == "设定" }
    }

    @Test
    fun withoutAUserOrAReadableVideoTheEngineDrivesNoPlayer() {
        // The ASSERT behaviour makes any call on a player in an invalid state fail the test, so
        // passing shows the engine drives no player with no user, or with a path whose data source
        // throws IOException.
        ShadowMediaPlayer.setCreateListener { _, shadow -> shadow.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.ASSERT }
        engine().onVisibilityChanged(true)
        app.userLiveData.value = login().copy(desktopPath = "/sdcard/gone.mp4")
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/gone.mp4"), IOException("unreadable"))
        engine().onVisibilityChanged(true)
    }

    @Test
    fun settingAVideoStoresItsPathReplacesOurRunningWallpaperAndTheEnginePlaysItMuted() {
        home()
        val user = login()
        setWallpaper(product(100025L))
        engine()
        main.onBackPressed()
        waitFor { main.shown<DetailFragment>() == null }
        // The first video is set before our wallpaper is running, so the process is not killed
        // yet.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()))
        val p = product(100009L)
        setWallpaper(p)
        phone.pass(100)
        // Setting a second video while our wallpaper is running must kill the process, clear the
        // current wallpaper and open the live wallpaper chooser aimed at our service.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))
        assertNull(WallpaperManager.getInstance(app).wallpaperInfo)
        val stored = stored(user)
        assertEquals(file(p).path, stored.desktopPath)
        assertEquals("1", stored.desktop)
        val chooser = phone.elsewhere.last()
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.action)
        assertEquals(ComponentName(app, VideoLiveWallpaper::class.java),
                chooser.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))

        val engine = engine()
        val player = shadowOf(engine.mediaPlayer!!)
        assertEquals(DataSource.toDataSource(file(p).path), player.dataSource)
        // A fresh engine must play the stored path, looping, at left volume 0.
        assertTrue(engine.mediaPlayer!!.isLooping)
        assertTrue(player.isReallyPlaying)
        assertEquals(0f, player.leftVolume)
    }

    @Test
    fun theMineSwitchesTurnTheWallpaperSoundAndTheWallpaperOnAndOff() {
        home()
        val user = login()
        setWallpaper(product(100017L))
        val engine = engine()
        assertEquals(0f, engine.volume)
        main.onBackPressed()
        main.findViewById<View>(R.id.action_mine).performClick()
        waitFor { main.shown<MineFragment>()?.view != null }
        val mine = main.shown<MineFragment>()!!.view!!
        // The switches are driven by a lone ACTION_UP at (0,0), not by performClick.
        fun release(id: Int) = mine.findViewById<View>(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))

        release(R.id.sound_switch)
        waitFor { engine.volume == 1f }
        assertEquals("1", stored(user).sound)
        assertTrue(mine.findViewById<Switch>(R.id.sound_switch).isChecked)
        // An engine created after the change must also start at volume 1, so the stored sound
        // value is read when an engine starts.
        assertEquals(1f, engine().volume)
        release(R.id.sound_switch)
        waitFor { engine.volume == 0f }
        assertEquals("0", stored(user).sound)

        assertTrue(WallpaperManager.getInstance(app).wallpaperInfo != null)
        release(R.id.close_switch)
        phone.pass(100)
        assertEquals("0", stored(user).desktop)
        assertFalse(mine.findViewById<Switch>(R.id.close_switch).isChecked)
        assertNull(WallpaperManager.getInstance(app).wallpaperInfo)
        // Clearing the recorded intents lets single() prove that turning the wallpaper back on
        // sends exactly one chooser intent.
        phone.elsewhere.clear()
        release(R.id.close_switch)
        phone.pass(100)
        assertEquals("1", stored(user).desktop)
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, phone.elsewhere.single().action)
    }

    @Test
    fun theLockScreenPlaysTheWallpaperVideoAndTheAdScreenClosesOnlyBySkip() {
        home()
        login()
        val p = product(100021L)
        setWallpaper(p)
        val lock = open(LockScreenActivity::class.java)
        val player = lock.findViewById<EmptyControlVideoView>(R.id.video_view)
        assertTrue(player.isInPlayingState)
        // BACK and MENU are each sent as a down and up pair; the lock screen must still not be
        // finishing.
        for (key in listOf(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU)) {
            lock.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            lock.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
        }
        phone.pass(100)
        assertFalse(lock.isFinishing)

        val ad = open(ADActivity::class.java)
        // Back must be ignored on the ad screen; only the skip view finishes it.
        ad.onBackPressed()
        assertFalse(ad.isFinishing)
        ad.findViewById<View>(R.id.skip_tv).performClick()
        assertTrue(ad.isFinishing)
    }
}
