package com.jalravio.wallpaper.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView

/**
 * The corner label on a product card ("VIP", "免费", a price...): a TextView drawn over a filled
 * rectangle of [bgColor].
 */
class LabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }

    /**
     * The setter keeps the paint in step and redraws; the default matches the paint's starting
     * color.
     */
    var bgColor: Int = Color.RED
        set(value) {
            field = value
            paint.color = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        // Drawn before super.onDraw so the text paints over it. It fills the whole bounds, padding
        // included.
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        super.onDraw(canvas)
    }
}
