/*
 * Plugs into a download mission as an extension that installs the video live wallpaper. init
 * stores the mission and takes the context from DownloadConfig, and action uses that context when
 * it runs. Subscribing to action first kills this package's live wallpaper if it is running, then
 * sets VideoLiveWallpaper and completes without a value.
 */
package com.jalravio.wallpaper.util

import android.content.Context
import com.jalravio.wallpaper.widget.VideoLiveWallpaper
import io.reactivex.Maybe
import zlc.season.rxdownload3.core.DownloadConfig
import zlc.season.rxdownload3.core.RealMission
import zlc.season.rxdownload3.extension.Extension
import zlc.season.rxdownload3.helper.logd

class WallpaperExtension : Extension {
    lateinit var mission: RealMission
    lateinit var context: Context

    override fun init(mission: RealMission) {
        this.mission = mission

        // If DownloadConfig has no context, the method only logs and returns, so context stays
        // uninitialised.
        context = DownloadConfig.context ?: run {
            logd("No context, you should set context first")
            return
        }
    }

    override fun action(): Maybe<Any> {
        return Maybe.create<Any> { emitter ->
            val packageName = context.packageName
            // Killing the running instance first makes setToWallPaper start a fresh wallpaper
            // instead of leaving the current one active.
            if (CommonUtils.isLiveWallpaperRunning(context, packageName)) {
                VideoLiveWallpaper.killWallpaper(context)
            }
            VideoLiveWallpaper.setToWallPaper(context)
            emitter.onComplete()
        }
    }
}
