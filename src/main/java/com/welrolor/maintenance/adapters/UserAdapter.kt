/*
 * Spinner adapter that lists each ResidentList entry by first and last name in a spinner_item row,
 * using list positions as item ids.
 */
package com.welrolor.maintenance.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.welrolor.maintenance.R
import com.welrolor.maintenance.model.ResidentList
import com.welrolor.maintenance.utils.StringUtils

class UserAdapter(
    private val context: Context,
    private val items: List<ResidentList>
) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val v = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false)
        val spinnerItem: TextView = v!!.findViewById(R.id.tv_SpinnerItem)
        // First and last name are joined with one space before StringUtils.display sees them, so
        // "Ann" and "Lee" reach it as the single string "Ann Lee".
        spinnerItem.text = StringUtils.display(items[position].firstName + " " + items[position].lastName)
        return v
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return items.size
    }

}
