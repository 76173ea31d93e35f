/*
 * Thin wrapper over ContextCompat.getDrawable, which resolves the resource against the given
 * context's theme.
 */
package com.welrolor.maintenance.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Looks up drawables for the timeline rows.
 */
object DrawableHelper {
    fun getDrawable(context: Context, @DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)
}
