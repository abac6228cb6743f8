package com.jalravio.wallpaper.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.jalravio.wallpaper.R
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer

/**
 * Video view without controls or touch gestures: its own layout holds the surface, the cover
 * (thumb_iv, replaced by thumbImageView) and a play button (video_play_iv) that is shown whenever
 * the video is not playing.
 */
class EmptyControlVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        GSYVideoPlayer(context, attrs) {

    override fun getLayoutId(): Int = R.layout.layout_empty_control_video

    /**
     * Tells the base player which view in the layout holds the cover image.
     */
    override fun getThumbId(): Int = R.id.thumb_iv

    override fun onStateChanged(state: Int) {
        super.onStateChanged(state)
        // Shown in every state but playing, paused and finished included; skipped if the layout
        // has no such view.
        findViewById<View>(R.id.video_play_iv)?.visibility =
                if (state == CURRENT_STATE_PLAYING) View.GONE else View.VISIBLE
    }
}
