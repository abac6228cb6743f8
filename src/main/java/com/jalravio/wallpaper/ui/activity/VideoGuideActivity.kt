/*
 * Plays the bundled splash.mp4 on a SurfaceView as a first-run guide, then records the current
 * version and moves to MainActivity. The MediaPlayer and its asset descriptor live in
 * VideoGuideViewModel. They are rebuilt whenever the surface changes and released in onDestroy.
 * Both the skip text and the end of playback write the same JWSConfig record with id 1, which
 * SplashActivity compares against the installed version.
 */
package com.jalravio.wallpaper.ui.activity

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.TextView

import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatActivity
import com.jalravio.wallpaper.entity.db.JWSConfig
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.util.CommonUtils
import com.jalravio.wallpaper.viewmodel.VideoGuideViewModel

/**
 * 播放欢迎视频
 */
class VideoGuideActivity : BaseCompatActivity(), SurfaceHolder.Callback {

    private var surfaceHolder: SurfaceHolder? = null
    private lateinit var viewModel: VideoGuideViewModel

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_video_guide)
        val guideVideoView: SurfaceView = findViewById(R.id.guide_video_sv)
        surfaceHolder = guideVideoView.holder
        // Registering this activity as the callback is what starts playback, since the player is
        // only built in surfaceChanged.
        surfaceHolder?.addCallback(this)
        viewModel = obtainViewModel(VideoGuideViewModel::class.java)

        // Opening and closing the asset at once makes a missing splash.mp4 throw here, before any
        // surface callback.
        assets.openFd("splash.mp4").close()
        val skipText: TextView = findViewById(R.id.skip_tv)
        skipText.setOnClickListener {
            viewModel.player?.stop()
            // Saving the current version code under id 1 means the next splash compares equal and
            // skips this guide.
            AppContext.get().boxStore.boxFor(JWSConfig::class.java)
                .put(JWSConfig(1, CommonUtils.getVersionCode(this)))
            startActivity(
                Intent(
                    this@VideoGuideActivity,
                    MainActivity::class.java
                )
            )
            finish()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        // This runs on every surface change, and each run creates a new MediaPlayer for the view
        // model; the one before it and its descriptor are released first.
        val model = obtainViewModel(VideoGuideViewModel::class.java)
        model.let {
            it.player?.release()
            it.assetFileDescriptor?.close()
            // An asset lives inside the package, so the player reads the given offset and length
            // of the descriptor rather than a whole file.
            it.assetFileDescriptor = assets.openFd("splash.mp4")
            it.player = MediaPlayer()
            it.player?.setDataSource(
                it.assetFileDescriptor?.fileDescriptor,
                it.assetFileDescriptor?.startOffset ?: 0L,
                it.assetFileDescriptor?.length ?: 0L
            )
            it.player?.setDisplay(surfaceHolder)
            it.player?.setOnCompletionListener {
                AppContext.get().boxStore.boxFor(JWSConfig::class.java)
                    .put(JWSConfig(1, CommonUtils.getVersionCode(this@VideoGuideActivity)))
                startActivity(
                    Intent(
                        this@VideoGuideActivity,
                        MainActivity::class.java
                    )
                )
                finish()
            }
            // prepare runs synchronously, so start follows only once the source is ready.
            it.player?.prepare()
            it.player?.start()
        }
        // Keeps the field on the same view model that now owns the player, so the skip button and
        // onDestroy reach it.
        viewModel = model
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {

    }

    override fun onBackPressed() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // The player may be null if no surface was ever ready. It is stopped only while playing,
        // then always released, and so is its descriptor.
        viewModel.player?.run {
            if (isPlaying) {
                stop()
            }
            release()
        }
        viewModel.assetFileDescriptor?.close()
    }
}
