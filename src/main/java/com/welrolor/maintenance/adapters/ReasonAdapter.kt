/*
 * Spinner adapter that shows each ReasonFallItem's reasonFallDesc, passed through
 * StringUtils.display, in its own spinner_item row.
 */
package com.welrolor.maintenance.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.welrolor.maintenance.R
import com.welrolor.maintenance.model.ReasonFallItem
import com.welrolor.maintenance.utils.StringUtils

class ReasonAdapter(
        private val context: Context,
        private val items: List<ReasonFallItem>
) : BaseAdapter() {

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    /**
     * The item id is just the list index, so an item's id changes whenever the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        // A new view is inflated on every call, and the recycled view parameter is ignored.
        val v = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false)
        val spinnerItem: TextView = v!!.findViewById(R.id.tv_SpinnerItem)
        spinnerItem.text = StringUtils.display(items[position].reasonFallDesc)
        return v
    }
}
