/*
 * Spinner adapter for plain strings. It draws each entry in spinner_item with colorPrimary text
 * and uses the list index as the item id.
 */
package com.welrolor.maintenance.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welrolor.maintenance.R

class ColoredStringSpinnerAdapter(private val context: Context, private val items: List<String>) : BaseAdapter() {
    override fun getCount(): Int = items.size
    override fun getItem(position: Int): Any = items[position]
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false)
        val tvSpinnerTextView = view.findViewById<TextView>(R.id.tv_SpinnerItem)
        tvSpinnerTextView.text = items[position]
        // The color is resolved through the passed context on each call. Since only getView is
        // overridden, BaseAdapter's default drop-down rows use this same colored view.
        tvSpinnerTextView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))

        return view
    }
}
