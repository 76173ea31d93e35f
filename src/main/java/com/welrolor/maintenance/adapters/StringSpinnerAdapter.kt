/*
 * Minimal Spinner adapter for strings, drawing each one in spinner_item with the layout's own text
 * color.
 */
package com.welrolor.maintenance.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.welrolor.maintenance.R

class StringSpinnerAdapter(private val context: Context, private val items: List<String>) : BaseAdapter() {
    override fun getCount(): Int = items.size
    override fun getItem(position: Int): Any = items[position]
    /**
     * The index serves as the item id, so any two equal strings remain distinct entries by
     * position.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false)
        val tvSpinnerTextView = view.findViewById<TextView>(R.id.tv_SpinnerItem)
        tvSpinnerTextView.text = items[position]

        return view
    }
}
