/*
 * Text view that folds long text to three lines with a trailing ellipsis and switches to full
 * height on each tap.
 */
package com.welrolor.maintenance.utils

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text of a task's notes: shows the first lines and the whole text once tapped (tap again to
 * fold it back).
 */
class ReadMoreText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Number of lines shown while folded.
     */
    private val collapsedLines = 3
    private var expanded = false

    init {
        // Every new instance starts folded, because the expanded flag is not saved anywhere.
        maxLines = collapsedLines
        ellipsize = TextUtils.TruncateAt.END
        setOnClickListener {
            expanded = !expanded
            // Int.MAX_VALUE lifts the line limit, so an expanded view grows to hold its whole
            // text.
            maxLines = if (expanded) Int.MAX_VALUE else collapsedLines
        }
    }
}
