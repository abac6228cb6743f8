/*
 * Converts dp to pixels and reads the screen width in pixels.
 */
package com.jalravio.wallpaper.util

import android.content.Context

object DensityUtils {

    /**
     * The added 0.5 rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
     */
    fun dp2px(context: Context, dp: Float): Int =
            (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
