/*
 * Feeds WeekList entries to a Spinner through the shared spinner_item layout. BaseAdapter's
 * default getDropDownView reuses getView, so the open list looks like the closed one.
 */
package com.welrolor.maintenance.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.welrolor.maintenance.R
import com.welrolor.maintenance.model.WeekList

/**
 * Spinner adapter showing each WeekList's lookupValue, with the list index as item id.
 */
class EntrySpinnerAdapter(private val context: Context, private val items: List<WeekList>) : BaseAdapter() {
    override fun getCount(): Int = items.size
    /**
     * Returns the whole WeekList, so a selection handler can cast it back and read more than the
     * displayed lookupValue.
     */
    override fun getItem(position: Int): Any = items[position]
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false)
        val tvSpinnerTextView = view.findViewById<TextView>(R.id.tv_SpinnerItem)

        tvSpinnerTextView.text = items[position].lookupValue

        return view
    }
}
