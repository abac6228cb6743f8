/*
 * Robolectric tests of how the app starts: the user restored at launch, the splash screen's timed
 * permission request and its choice between the guide video and the main screen, the guide's
 * record of the version it showed, and the main screen's tabs and back key. Each test drives the
 * inherited phone, moving its clock with pass or passUntil, then checks which screens opened, the
 * last toast and the fragments shown. The guide choice rests on the JWSConfig row with id 1: when
 * it holds the current version code the splash goes straight to the main screen, and the guide
 * writes that row when the video ends or is skipped.
 */
package com.jalravio.wallpaper

import android.Manifest
import android.arch.lifecycle.ViewModelProviders
import android.view.SurfaceView
import com.jalravio.wallpaper.entity.db.JWSConfig
import com.jalravio.wallpaper.entity.db.JWSConfig_
import com.jalravio.wallpaper.ui.activity.MainActivity
import com.jalravio.wallpaper.ui.activity.SplashActivity
import com.jalravio.wallpaper.ui.activity.VideoGuideActivity
import com.jalravio.wallpaper.ui.fragment.ChoiceFragment
import com.jalravio.wallpaper.ui.fragment.ClassificationFragment
import com.jalravio.wallpaper.ui.fragment.MainFragment
import com.jalravio.wallpaper.ui.fragment.MineParentFragment
import com.jalravio.wallpaper.util.CommonUtils
import com.jalravio.wallpaper.viewmodel.VideoGuideViewModel
import com.jalravio.wallpaper.viewmodel.ViewModelFactory
import launcher.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

class StartUpTest : AppTest() {

    private fun configBox() = app.boxStore.boxFor(JWSConfig::class.java)

    /**
     * Reads the JWSConfig row with id 1, or null while none is stored; tests use null to mean no
     * version has been recorded yet.
     */
    private fun recorded() = configBox().query().equal(JWSConfig_.id, 1).build().findFirst()

    @Test
    fun appStartOpensTheStoreAndStoresTheRestoredUser() {
        val user = app.userLiveData.value!!
        assertFalse(user.login)
        // The query returns every stored user, so equality with a one-element list proves exactly
        // one row exists and that it equals the live value.
        assertEquals(listOf(user), app.userBox.query().build().find())
    }

    @Test
    fun splashAsksForThePermissionsAfterItsTimerThenOpensTheGuideOnAFirstRun() {
        val splash = phone.launch() as SplashActivity
        phone.pass(500)
        // No request at 500 ms proves the permissions are asked only after the splash timer, not
        // on launch.
        assertEquals(null, shadowOf(splash).lastRequestedPermission)
        phone.passUntil(VideoGuideActivity::class.java, 5000)
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE), shadowOf(splash).lastRequestedPermission.requestedPermissions.toList())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashGoesStraightToTheMainScreenOnceThisVersionWasGuided() {
        // Storing row 1 with the current version code before launch means no guide should appear:
        // the screen list must then hold only the splash and the main screen.
        configBox().put(JWSConfig(1, CommonUtils.getVersionCode(app)))
        phone.launch()
        phone.passUntil(MainActivity::class.java, 5000)
        assertEquals(listOf("SplashActivity", "MainActivity"), phone.screens)
    }

    @Test
    fun deniedPermissionsCloseTheApp() {
        phone.allowPermissions = false
        val splash = phone.launch()
        // With permissions refused, after 4000 ms the splash must be finishing and no second
        // screen may have opened.
        phone.pass(4000)
        assertTrue(splash.isFinishing)
        assertEquals(listOf("SplashActivity"), phone.screens)
    }

    @Test
    fun theGuideVideoPlaysToItsEndThenRecordsTheVersionAndOpensTheMainScreen() {
        open(VideoGuideActivity::class.java)
        // Stopping 500 ms short of the video length leaves no recorded row; the following 1500 ms
        // window covers the video's end.
        phone.pass(Phone.VIDEO_MS - 500L)
        assertEquals(null, recorded())
        phone.passUntil(MainActivity::class.java, 1500)
        assertEquals(CommonUtils.getVersionCode(app), recorded()!!.lastVersionCode)
    }

    @Test
    fun skippingTheGuideRecordsTheVersionAndOpensTheMainScreen() {
        val guide = open(VideoGuideActivity::class.java)
        phone.pass(100)
        guide.findViewById<android.view.View>(R.id.skip_tv).performClick()
        phone.passUntil(MainActivity::class.java, 500)
        assertTrue(guide.isFinishing)
        assertEquals(CommonUtils.getVersionCode(app), recorded()!!.lastVersionCode)
    }

    @Test
    fun theGuideClosedBeforeItsSurfaceIsReadyClosesCleanly() {
        open(VideoGuideActivity::class.java)
        // There is no assertion: the test passes as long as pausing, stopping and destroying the
        // guide before its surface exists throws nothing.
        phone.controller.pause().stop().destroy()
    }

    @Test
    fun aNewSurfaceForTheGuideReleasesThePlayerBeforeIt() {
        val guide = open(VideoGuideActivity::class.java) as VideoGuideActivity
        phone.pass(200)
        val first = ViewModelProviders.of(guide, ViewModelFactory.instance).get(VideoGuideViewModel::class.java).player!!
        // surfaceChanged is called directly with a 10 by 10 size; the player created for the first
        // surface must then be in the END state, meaning released, and the guide must still reach
        // the main screen.
        guide.surfaceChanged(guide.findViewById<SurfaceView>(R.id.guide_video_sv).holder, 1, 10, 10)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)
        phone.passUntil(MainActivity::class.java, Phone.VIDEO_MS + 1000L)
    }

    @Test
    fun theBottomBarSwitchesTheThreeTabs() {
        val main = main()
        phone.pass(200)
        assertNotNull(main.shown<MainFragment>())
        assertNotNull(main.shown<ChoiceFragment>())
        main.findViewById<android.view.View>(R.id.action_classify).performClick()
        phone.pass(100)
        assertNotNull(main.shown<ClassificationFragment>())
        assertEquals(null, main.shown<ChoiceFragment>())
        main.findViewById<android.view.View>(R.id.action_mine).performClick()
        phone.pass(100)
        assertNotNull(main.shown<MineParentFragment>())
        assertEquals(null, main.shown<ClassificationFragment>())
    }

    @Test
    fun backOnTheFeaturedTabLeavesOnlyOnASecondPressWithinTwoSeconds() {
        val main = main()
        phone.pass(200)
        main.onBackPressed()
        assertEquals("再按一次退出应用", lastToast())
        // 2100 ms is past the two-second window, so this press counts as a new first press and
        // must not finish; the press 1000 ms later falls inside the window and does.
        phone.pass(2100)
        main.onBackPressed()
        assertFalse(main.isFinishing)
        phone.pass(1000)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun backOnAnotherTabReturnsToTheFeaturedTab() {
        val main = main()
        phone.pass(200)
        main.findViewById<android.view.View>(R.id.action_mine).performClick()
        phone.pass(100)
        main.onBackPressed()
        phone.pass(100)
        assertNotNull(main.shown<ChoiceFragment>())
        assertFalse(main.isFinishing)
    }
}
