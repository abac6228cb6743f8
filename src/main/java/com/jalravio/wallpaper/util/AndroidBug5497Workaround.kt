package com.jalravio.wallpaper.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * With a translucent status bar, adjustResize does not shrink the content when the keyboard shows:
 * this resizes the content child to the visible frame on each layout change.
 */
object AndroidBug5497Workaround {

    fun assistActivity(activity: Activity) {
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        // If content has no child yet, no listener is added.
        val child: View = content.getChildAt(0) ?: return
        var usableHeightPrevious = 0
        child.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            child.getWindowVisibleDisplayFrame(r)
            // r.bottom is the lowest visible pixel in window coordinates, so it also counts the
            // area under a translucent status bar.
            val usableHeight = r.bottom
            // Resizing only on change stops requestLayout from retriggering this listener forever.
            if (usableHeight != usableHeightPrevious) {
                val heightSansKeyboard = child.rootView.height
                val keyboard = heightSansKeyboard - usableHeight
                // The keyboard counts as shown when it covers over a quarter of the root. Example:
                // root 2000, bottom 1200 gives keyboard 800 > 500, so the height becomes 1200.
                child.layoutParams.height = if (keyboard > heightSansKeyboard / 4) usableHeight else heightSansKeyboard
                child.requestLayout()
                usableHeightPrevious = usableHeight
            }
        }
    }
}
