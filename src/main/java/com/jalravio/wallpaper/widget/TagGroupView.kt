/*
 * Builds one styled TextView per keyword and places the tags left to right, wrapping to a new row
 * when the next tag would overflow. onMeasure and onLayout share the same flow walk. Measure uses
 * it only for the total size, and layout uses it to position each child, so both always agree on
 * the row breaks for a given width. A tap on a tag goes to the single listener stored by
 * setOnTagClickListener.
 */
package com.jalravio.wallpaper.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Shows search keywords as tags laid out in wrapping rows; a tap on a tag reports its text.
 */
class TagGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Holds at most one listener; a newer one replaces the old. Tags tapped before any listener is
     * set do nothing.
     */
    private var onTagClick: ((TagGroupView, View, String) -> Unit)? = null
    /**
     * The gap in pixels both between tags in a row and between rows.
     */
    private val spacing = dp(8f)

    /** Replaces the shown tags. */
    fun setTags(tags: List<String>) {
        // Drops the old tags first, so repeated calls do not stack up. An empty list leaves the
        // group empty, measured at just its padding.
        removeAllViews()
        tags.forEach { tag ->
            addView(TextView(context).apply {
                text = tag
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                setTextColor(Color.parseColor("#666666"))
                setPadding(dp(12f), dp(5f), dp(12f), dp(5f))
                background = GradientDrawable().apply {
                    setColor(Color.parseColor("#F2F2F2"))
                    cornerRadius = dp(14f).toFloat()
                }
                // Captures the tag string itself, so the reported text stays the same even if the
                // view's text is later changed.
                setOnClickListener { onTagClick?.invoke(this@TagGroupView, it, tag) }
            })
        }
    }

    fun setOnTagClickListener(listener: (TagGroupView, View, String) -> Unit) {
        onTagClick = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With an UNSPECIFIED width there is no limit, so every tag stays in one row. Otherwise
        // the padding is taken out of the available width.
        val maxWidth = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        // Children must be measured before flow runs, because flow reads their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // The no-op lambda makes flow compute only the size.
        val (width, height) = flow(maxWidth) { _, _, _ -> }
        // resolveSize fits the wanted size plus padding into the parent's spec: capped under
        // AT_MOST and replaced under EXACTLY.
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Wraps at the actual width given to the group, minus padding. Positions from flow are
        // shifted by the left and top padding.
        flow(r - l - paddingLeft - paddingRight) { child, x, y ->
            child.layout(paddingLeft + x, paddingTop + y,
                paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
        }
    }

    /**
     * Walks the shown tags in rows that wrap at maxWidth, handing each its place; returns the
     * width and height the rows take.
     */
    private inline fun flow(maxWidth: Int, place: (View, Int, Int) -> Unit): Pair<Int, Int> {
        var x = 0
        var y = 0
        var rowHeight = 0
        var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // A tag wraps only when it is not first in its row. A tag wider than maxWidth
            // therefore gets a row of its own and is not split. Example, maxWidth 100, spacing 8,
            // widths 40, 40, 30: the tags are placed at x 0 and 48; then 96 + 30 > 100, so the
            // third starts a new row at y = rowHeight + 8.
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + spacing
                rowHeight = 0
            }
            place(child, x, y)
            // The widest extent ignores the trailing spacing added after the last tag in a row. In
            // the example above the result is 88, not 96.
            widest = maxOf(widest, x + child.measuredWidth)
            x += child.measuredWidth + spacing
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        // The height is the last row's top plus that row's tallest tag. With no visible children
        // the result is (0, 0).
        return widest to y + rowHeight
    }

    /**
     * Lets addView in setTags attach children without params, so each tag is sized to its content.
     */
    override fun generateDefaultLayoutParams(): LayoutParams =
        LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    /**
     * Truncates rather than rounds: at density 2.75, 8dp gives 22.0, so 22.
     */
    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
}
