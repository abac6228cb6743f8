/*
 * Plays the user's desktop video on a loop over the lock screen, full screen with navigation
 * hidden. initViews sets the window flags before setContentView. onWindowFocusChanged reapplies
 * the immersive flags each time focus returns, and the back and menu keys are consumed. onDestroy
 * pauses and releases the GSY player so playback ends with this screen.
 */
package com.jalravio.wallpaper.ui.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatActivity
import com.jalravio.wallpaper.widget.EmptyControlVideoView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer

class LockScreenActivity : BaseCompatActivity() {
    override fun initViews(savedInstanceState: Bundle?) {
        // These flags let the window appear above the keyguard and dismiss it.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        )
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        setContentView(R.layout.activity_lock_screen)
        findViewById<EmptyControlVideoView>(R.id.video_view).apply {
            setLooping(true)
            // If no user is loaded, user is null and setUp receives a null path.
            val user = AppContext.get().userLiveData.value
            setUp(user?.desktopPath, false, "")
            setNeedShowWifiTip(false)
            startPlayLogic()

        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The hidden-navigation state can be lost while the window is unfocused, so the same flags
        // are set again on regaining focus.
        if (hasFocus) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes back and menu so neither leaves the screen. The switch is on
        // event.keyCode, not the keyCode parameter.
        return when (event.keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                true
            }
            KeyEvent.KEYCODE_MENU -> {
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onDestroy() {
        // Stops the shared GSYVideoManager playback and releases players before super.onDestroy
        // finishes the teardown.
        GSYVideoManager.onPause()
        GSYVideoPlayer.releaseAllVideos()
        super.onDestroy()
    }
}
