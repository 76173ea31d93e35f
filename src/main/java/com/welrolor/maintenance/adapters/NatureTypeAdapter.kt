/*
 * Supplies incident nature types to a spinner-style AdapterView, drawing each one as a
 * spinner_item text row that holds natureType passed through StringUtils.format.
 */
package com.welrolor.maintenance.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.welrolor.maintenance.R
import com.welrolor.maintenance.model.IncidentNatureType
import com.welrolor.maintenance.utils.StringUtils

class NatureTypeAdapter(private var context: Context, private var natureTypes: List<IncidentNatureType>) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false)
        val textView: TextView = view!!.findViewById(R.id.tv_SpinnerItem)
        textView.text= StringUtils.format(natureTypes[position].natureType)
        return view
    }

    override fun getItem(position: Int): Any {
        return natureTypes[position]
    }

    /**
     * Ids equal positions, so selecting by id and by position agree. getItem hands back the
     * IncidentNatureType, for callers to cast.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return natureTypes.size
    }

}
