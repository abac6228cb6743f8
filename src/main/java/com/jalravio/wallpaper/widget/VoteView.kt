/*
 * Shows a two-choice vote in which tapping the left or right image adds one vote to that side and
 * disables both images. Two bars then animate to heights that split 60% of the view's height in
 * proportion to the counts. The animator is rebuilt from the new height on every size change, and
 * the click listeners set on attach start it. reset() zeroes the counts, and a running animation
 * then cancels itself on its next frame.
 */
package com.jalravio.wallpaper.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.jalravio.wallpaper.R

class VoteView:FrameLayout{
    val view:View
    private lateinit var voteAnimator:ValueAnimator
    /**
     * Only the ratio between the two counts affects the bar heights.
     */
    var leftCount=0
    var rightCount=0
    var enabled=0
    private var voteHeight=0

    constructor(context: Context) : super(context){
        view= LayoutInflater.from(context).inflate(R.layout.view_vote, this)
    }
    constructor(context: Context, attr: AttributeSet) : super(context, attr){
        view= LayoutInflater.from(context).inflate(R.layout.view_vote, this)
    }
    constructor(context: Context, attr: AttributeSet, defStyleAttr:Int) : super(context, attr, defStyleAttr){
        view= LayoutInflater.from(context).inflate(R.layout.view_vote, this)
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // For example, if h is 500, the two bars together reach at most 300 px, apart from the
        // overshoot.
        val voteHeight=(h*0.6).toInt()
        this.voteHeight=voteHeight
        // With a single value the animation runs toward voteHeight, and the overshoot interpolator
        // carries it briefly past that end before it settles, so the bars bounce.
        voteAnimator=ValueAnimator.ofInt(voteHeight)
        voteAnimator.duration=500
        voteAnimator.interpolator=OvershootInterpolator()
        voteAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                //中途取消
                if (leftCount==0&&rightCount==0){
                    // Stopping when both counts are zero, as after reset(), also keeps the
                    // divisions below from dividing by zero.
                    animation.cancel()
                    return
                }
                view.findViewById<LinearLayout>(R.id.vote1_ll).layoutParams.let { params ->
                    params.height= (animation.animatedValue as Int)*leftCount/(leftCount+rightCount)
                }
                view.findViewById<LinearLayout>(R.id.vote2_ll).layoutParams.let { params ->
                    params.height= (animation.animatedValue as Int)*rightCount/(leftCount+rightCount)
                }
                // Changing layoutParams.height alone does not re-measure the bar, so requestLayout
                // applies the new height on each frame.
                view.findViewById<LinearLayout>(R.id.vote1_ll).requestLayout()
                view.findViewById<LinearLayout>(R.id.vote2_ll).requestLayout()
            }


        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // setOnClickListener replaces any listener set on an earlier attach rather than adding a
        // second one.
        view.findViewById<ImageView>(R.id.left_iv).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                leftCount++
                voteAnimator.start()
                // Disabling both images allows one vote per view, and reset() clears the counts
                // but does not enable the images again.
                v?.isEnabled=false
                view.findViewById<ImageView>(R.id.right_iv).isEnabled=false
            }

        })
        view.findViewById<ImageView>(R.id.right_iv).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                rightCount++
                voteAnimator.start()
                v?.isEnabled=false
                view.findViewById<ImageView>(R.id.left_iv).isEnabled=false
            }

        })
    }

    fun reset(){
        // Any bar heights already applied stay as they are; only a running animation stops, on its
        // next update.
        leftCount = 0
        rightCount = 0
    }
}
