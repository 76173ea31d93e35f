/*
 * Measures the grid at full content height under a huge AT_MOST height spec, rather than a bounded
 * one.
 */
package com.welrolor.maintenance.materialCalenderView.extensions

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridView

internal class CalendarGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GridView(context, attrs, defStyleAttr) {

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Shifting by 2 keeps the size within the 30 bits a MeasureSpec holds below its mode bits.
        val customHeight = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, customHeight)
    }
}
