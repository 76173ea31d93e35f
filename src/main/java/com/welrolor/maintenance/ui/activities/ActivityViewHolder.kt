/*
 * Holds shared lateinit view references; reading one before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package com.welrolor.maintenance.ui.activities

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

object ActivityViewHolder {
   lateinit var progressBar: ProgressBar
   lateinit var tvProfileNm: TextView
   lateinit var ivBack: ImageView
}
