/*
 * Feeds a spinner from a list of incident locations, showing each location's name after
 * StringUtils.toDisplayText. getItem returns the LocationOfIncident itself, which callers must
 * cast.
 */
package com.welrolor.maintenance.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.welrolor.maintenance.R
import com.welrolor.maintenance.model.LocationOfIncident
import com.welrolor.maintenance.utils.StringUtils

class LocationSpinnerAdapter(private val context: Context, private val items: List<LocationOfIncident>) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new row is inflated on every call, and convertView is not reused.
        val view = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false)
        val tv_SpinnerItem: TextView = view!!.findViewById(R.id.tv_SpinnerItem)
        tv_SpinnerItem.text = StringUtils.toDisplayText(items[position].locationName)
        return view
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are just positions, so they do not follow an item when the list changes.
        return position.toLong()
    }

    override fun getCount(): Int {
        return items.size
    }
}
