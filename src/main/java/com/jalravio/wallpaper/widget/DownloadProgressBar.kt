/*
 * A RelativeLayout that inflates a download progress layout, starts one animation on each side
 * icon, and shows progress through a bar, a moving arrow and a tip text. Each setProgress call
 * places the arrow above the bar's progress point, updates the text and the bar, and calls
 * completeListener at 100. The arrow position uses measured widths, so calls made before layout
 * see zero widths.
 */
package com.jalravio.wallpaper.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.jalravio.wallpaper.R

import kotlin.jvm.JvmOverloads

class DownloadProgressBar @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private val PROGRESS_MAX = 100f

    //加载布局并启动两侧图标的动画
    init {
        // With no parent passed, the root attributes of the layout are not applied; addView
        // attaches it with default params.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_download_progress_bar, null, false)
        addView(view)
        // anim_left is applied to right_iv and anim_right to left_iv.
        val rightIvAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_left)
        rightIvAnimation.interpolator = LinearInterpolator()
        val leftIvAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_right)
        leftIvAnimation.interpolator = LinearInterpolator()
        view.findViewById<ImageView>(R.id.right_iv).startAnimation(rightIvAnimation)
        view.findViewById<ImageView>(R.id.left_iv).startAnimation(leftIvAnimation)
    }

    /**
     * Moves the arrow to the new progress, then updates the bar.
     */
    @SuppressLint("SetTextI18n")
    fun setProgress(progress: Int) {
        val ivArrow = findViewById<ImageView>(R.id.progress_header_iv)
        // The cast requires the arrow's parent to be a ConstraintLayout; otherwise it throws.
        val params = ivArrow.layoutParams as ConstraintLayout.LayoutParams
        // 根据设置的百分比 计算 进度条前面的箭头距左边的位置
        val scrollDistance: Double = 1.0 / findViewById<ProgressBar>(R.id.progress_pb).max *
                findViewById<ProgressBar>(R.id.progress_pb).width * progress - findViewById<ImageView>(R.id.progress_header_iv).width / 2
        // The margin is the bar's width times progress/max, minus half the arrow width, which
        // centres the arrow on that point. For example, max 100, bar width 600, progress 25 and
        // arrow width 40 give 150 − 20 = 130.
        params.leftMargin = scrollDistance.toInt()
        findViewById<ImageView>(R.id.progress_header_iv).layoutParams = params
        findViewById<TextView>(R.id.progress_tips_tv).text = "别着急，已经下载 $progress% 啦~"
        findViewById<ProgressBar>(R.id.progress_pb).progress = progress
        // Only exactly 100 triggers the listener, and every such call triggers it again; a null
        // listener is skipped.
        if (progress == 100) {
            completeListener?.onComplete()
        }
    }

    var completeListener: OnCompleteListener? = null

    interface OnCompleteListener {
        fun onComplete()
    }
}
