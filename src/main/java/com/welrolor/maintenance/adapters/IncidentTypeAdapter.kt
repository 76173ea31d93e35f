/*
 * Supplies incident types to a spinner-style AdapterView, drawing each one as a spinner_item text
 * row that holds the incidentType passed through StringUtils.format.
 */
package com.welrolor.maintenance.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.welrolor.maintenance.R
import com.welrolor.maintenance.model.TypeOfIncidentList
import com.welrolor.maintenance.utils.StringUtils

class IncidentTypeAdapter (private var context: Context, private var incidentTypes: List<TypeOfIncidentList>) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false)
        val textView: TextView = view!!.findViewById(R.id.tv_SpinnerItem)
        textView.text= StringUtils.format(incidentTypes[position].incidentType)
        return view
    }

    override fun getItem(position: Int): Any {
        return incidentTypes[position]
    }

    /**
     * Ids are just positions, so id 3 means the fourth entry of incidentTypes. getItem returns the
     * TypeOfIncidentList itself, for callers to cast back.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return incidentTypes.size
    }

}
