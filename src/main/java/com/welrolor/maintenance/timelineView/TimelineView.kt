/*
 * Custom view that draws one row of a vertical timeline. Callers pass the row's position and the
 * list size to getTimelineViewType and hand the result to applyViewType, which decides which
 * connecting lines onDraw paints; marker supplies the drawable. onMeasure asks for a square of
 * 24dp plus padding. onDraw places the marker at the top padding, draws the upper line from the
 * view's top edge and the lower line down to its bottom edge.
 */
package com.welrolor.maintenance.timelineView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

/**
 * One row's piece of a vertical timeline: a marker drawable with a line above it and a line below
 * it. The first row has no line above, the last no line below, a lone row neither.
 */
class TimelineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        const val NORMAL = 0
        const val BEGIN = 1
        const val END = 2
        const val ONLY_ONE = 3

        /** The line type of the row at position in a list of totalSize rows. */
        fun getTimelineViewType(position: Int, totalSize: Int): Int = when {
            // Checked first so that a one-row list gets ONLY_ONE rather than BEGIN. With totalSize
            // 3, position 0 gives BEGIN, 2 gives END and 1 gives NORMAL.
            totalSize == 1 -> ONLY_ONE
            position == 0 -> BEGIN
            position == totalSize - 1 -> END
            else -> NORMAL
        }
    }

    private val density = resources.displayMetrics.density
    /**
     * On a screen with density 2 this is 48 pixels; toInt truncates any fractional result.
     */
    private val markerSize = (24 * density).toInt()
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        strokeWidth = 2 * density
    }
    private var showStartLine = true
    private var showEndLine = true

    /** Drawn centred near the top of the view; may be set from any thread. */
    var marker: Drawable? = null
        set(value) {
            field = value
            postInvalidate()
        }

    /** Shows or hides the line above and below the marker for the given line type. */
    fun applyViewType(viewType: Int) {
        // ONLY_ONE, and any value not listed, hides both lines.
        showStartLine = viewType == NORMAL || viewType == END
        showEndLine = viewType == NORMAL || viewType == BEGIN
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // resolveSize honours an exact or at-most size from the parent, so marker plus padding is
        // only the requested size.
        val width = resolveSize(markerSize + paddingLeft + paddingRight, widthMeasureSpec)
        val height = resolveSize(markerSize + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerX = width / 2f
        val markerTop = paddingTop.toFloat()
        val markerBottom = markerTop + markerSize
        if (showStartLine) canvas.drawLine(centerX, 0f, centerX, markerTop, linePaint)
        if (showEndLine) canvas.drawLine(centerX, markerBottom, centerX, height.toFloat(), linePaint)
        marker?.let {
            val left = (centerX - markerSize / 2f).toInt()
            it.setBounds(left, markerTop.toInt(), left + markerSize, markerBottom.toInt())
            it.draw(canvas)
        }
    }
}
