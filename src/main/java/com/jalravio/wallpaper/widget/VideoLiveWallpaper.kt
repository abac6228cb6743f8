/*
 * Plays a looping video as the live wallpaper, with the video path and sound setting taken from
 * the stored user whose login flag is true. Each engine builds a MediaPlayer on the wallpaper
 * surface when the surface appears, pauses and resumes it as visibility changes, and releases it
 * when the surface goes. The companion helpers run on the app side: one opens the system
 * live-wallpaper screen, and the others send permission-guarded broadcasts. Each engine's receiver
 * turns those broadcasts into volume changes or into ending the process. killWallpaper clears the
 * wallpaper before it sends its kill broadcast.
 */
package com.jalravio.wallpaper.widget

import android.annotation.SuppressLint
import android.app.WallpaperManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.Build
import android.os.Process
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.entity.db.User
import com.jalravio.wallpaper.entity.db.User_
import io.objectbox.Box
import java.io.File
import java.io.IOException

class VideoLiveWallpaper : WallpaperService() {

    /**
     * The player exists only between onSurfaceCreated and onSurfaceDestroyed, and only once its
     * video is prepared; outside that, visibility changes find no player and do nothing.
     */
    inner class VideoEngine : Engine() {
        var mediaPlayer: MediaPlayer? = null
        lateinit var userBox: Box<User>
        private lateinit var videoParamsControlReceiver: BroadcastReceiver
        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            userBox = AppContext.get().boxStore.boxFor(User::class.java)
            //动态注册视频音量控制广播
            val intentFilter = IntentFilter(VIDEO_PARAMS_CONTROL_ACTION)
            // Only senders holding CONTROL_PERMISSION (this app, signed with its key) can mute,
            // unmute or end this process. An unknown or missing action value (default -1) is
            // ignored.
            videoParamsControlReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val action = intent.getIntExtra(KEY_ACTION, -1)
                    when (action) {
                        ACTION_VOICE_NORMAL -> {
                            mediaPlayer?.setVolume(1f, 1f)
                        }
                        ACTION_VOICE_SILENCE -> {
                            mediaPlayer?.setVolume(0f, 0f)
                        }
                        ACTION_KILL_WALLPAPER -> {
                            // Ends the whole wallpaper process, so every engine running in it
                            // stops, not only the one whose receiver got the broadcast.
                            Process.killProcess(Process.myPid())
                        }
                    }
                }
            }
            // The receiver is registered here and unregistered in onDestroy, so it stays active
            // while no player exists; the null-safe calls above then do nothing.
            registerReceiver(videoParamsControlReceiver, intentFilter, CONTROL_PERMISSION, null)
        }

        override fun onDestroy() {
            // This must pair with the registration in onCreate, because unregistering a receiver
            // that is not registered throws IllegalArgumentException.
            unregisterReceiver(videoParamsControlReceiver)
            super.onDestroy()
        }

        override fun onVisibilityChanged(visible: Boolean) {
            if (visible) {
                // pause() keeps the playback position, so becoming visible again resumes the video
                // where it stopped rather than restarting it.
                mediaPlayer?.start()
            } else {
                mediaPlayer?.pause()
            }
        }

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            // A new player is built each time the surface is created, and onSurfaceDestroyed
            // releases the previous one.
            mediaPlayer = MediaPlayer()
            // Frames go straight onto the wallpaper surface, so the engine does no drawing of its
            // own.
            mediaPlayer!!.setSurface(holder.surface)
            try {
                // Only the first user with login true is used. If none is found, desktopPath is
                // null and File(null) throws a NullPointerException, handled below like a video
                // that cannot be read.
                var user = AppContext.get().userBox.query().equal(User_.login, true).build().findFirst()
                val videoFile = File(user?.desktopPath)
                mediaPlayer!!.setDataSource(videoFile.absolutePath)
                mediaPlayer!!.isLooping = true
                // sound is compared as the string "1"; any other value, including null, starts the
                // video muted until a volume broadcast arrives.
                if (user?.sound=="1") {
                    mediaPlayer!!.setVolume(1f, 1f) // 声音是0-1之间的，相当于百分比
                } else {
                    mediaPlayer!!.setVolume(0f, 0f)
                }
                // prepare() blocks until the source is ready, and it must come before start(). If
                // it throws, the player is released, so no later visibility change reaches it.
                mediaPlayer!!.prepare() //让mediaPlayer处于预备状态
                mediaPlayer!!.start()
            } catch (e: Exception) {
                // Failures from setDataSource, prepare or the missing-user case all end here, and
                // the wallpaper then shows no video.
                e.printStackTrace()
                mediaPlayer?.release()
                mediaPlayer = null
            }
        }

        override fun onSurfaceChanged(
            holder: SurfaceHolder,
            format: Int,
            width: Int,
            height: Int
        ) {
            super.onSurfaceChanged(holder, format, width, height)
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            super.onSurfaceDestroyed(holder)
            // Setting the field to null after release keeps later visibility callbacks and volume
            // broadcasts away from a freed player.
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    /**
     * The system may ask for several engines, such as a preview and the active wallpaper, and each
     * gets its own player and receiver.
     */
    override fun onCreateEngine(): Engine {
        return VideoEngine()
    }


    /**
     *  控制视频的广播相关参数
     */
    companion object {
        /**
         * All three helpers send this one action, and the int stored under KEY_ACTION selects the
         * effect.
         */
        val VIDEO_PARAMS_CONTROL_ACTION = "com.jalravio.wallpaper"
        val ACTION_VOICE_SILENCE = 110
        val ACTION_VOICE_NORMAL = 111
        val ACTION_KILL_WALLPAPER = 112
        val KEY_ACTION = "action"
        /** The signature permission that senders and receivers of VIDEO_PARAMS_CONTROL_ACTION hold. */
        const val CONTROL_PERMISSION = "com.jalravio.wallpaper.permission.CONTROL_WALLPAPER"
        /**
         * 设置当前视频为动态壁纸
         *
         */
        @JvmStatic
        @SuppressLint("WrongConstant")
        fun setToWallPaper(context: Context?) {
            // This intent opens the system preview with this service already selected as the live
            // wallpaper.
            val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
            intent.putExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                ComponentName(context, VideoLiveWallpaper::class.java)
            )
            intent.putExtra("SET_LOCKSCREEN_WALLPAPER", true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.flags = WallpaperManager.FLAG_LOCK
            }
            try {
                // With a null context nothing starts and no exception is thrown, so the chooser
                // fallback below is not reached either.
                context?.startActivity(intent)
            } catch (e: Exception) {
                // If no activity can handle the preview intent, the general live-wallpaper chooser
                // opens instead. FLAG_ACTIVITY_NEW_TASK lets it start from a non-activity context,
                // and a failure here is only logged.
                val chooserIntent = Intent()
                chooserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                chooserIntent.action = WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER
                try {
                    context?.startActivity(chooserIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        fun voiceSilence(context: Context?) {
            val intent = Intent(VIDEO_PARAMS_CONTROL_ACTION)
            intent.putExtra(KEY_ACTION, ACTION_VOICE_SILENCE)
            // Only receivers holding CONTROL_PERMISSION get this broadcast, and with a null
            // context nothing is sent.
            context?.sendBroadcast(intent, CONTROL_PERMISSION)
        }

        fun voiceNormal(context: Context?) {
            val intent = Intent(VIDEO_PARAMS_CONTROL_ACTION)
            intent.putExtra(KEY_ACTION, ACTION_VOICE_NORMAL)
            context?.sendBroadcast(intent, CONTROL_PERMISSION)
        }

        fun killWallpaper(context: Context?) {
            val wpm = WallpaperManager.getInstance(context)
            try {
                // clear() reverts to the system's built-in wallpaper; an IOException is logged,
                // and the kill broadcast is still sent.
                wpm.clear()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            val intent = Intent(VIDEO_PARAMS_CONTROL_ACTION)
            intent.putExtra(KEY_ACTION, ACTION_KILL_WALLPAPER)
            context?.sendBroadcast(intent, CONTROL_PERMISSION)
        }
    }

}
