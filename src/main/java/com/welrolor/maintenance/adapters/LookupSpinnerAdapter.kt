/*
 * Backs a Spinner with a list of MonthList2, showing each entry's lookupValue in spinner_item.
 */
package com.welrolor.maintenance.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.welrolor.maintenance.R
import com.welrolor.maintenance.model.MonthList2

class LookupSpinnerAdapter(private val context: Context, private val items: List<MonthList2>) : BaseAdapter() {
    override fun getCount(): Int = items.size
    /**
     * The list index is the item id, and getItem returns the MonthList2 object itself. A caller
     * can therefore map a selected position straight back to its model.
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
