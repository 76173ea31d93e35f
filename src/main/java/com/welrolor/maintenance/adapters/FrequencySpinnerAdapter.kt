/*
 * Binds LookupItem2 entries to a spinner the same way AddNewTaskSpinnerAdapter binds its items:
 * each spinner_item row shows the entry's lookupValue, and a holder stored in the view tag lets
 * recycled rows skip the view lookup.
 */
package com.welrolor.maintenance.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.welrolor.maintenance.R
import com.welrolor.maintenance.model.LookupItem2

class FrequencySpinnerAdapter(
    private var context: Context,
    private var items: List<LookupItem2>
) :
    BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val viewHolder: ViewHolder

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false)
            viewHolder = ViewHolder(view)
            view.tag = viewHolder
        } else {
            view = convertView
            // The tag cast assumes every recycled view came from this adapter's own inflation
            // branch above.
            viewHolder = convertView.tag as ViewHolder
        }

        viewHolder.text?.text = items[position].lookupValue

        return view
    }


    override fun getItem(position: Int): Any {
        return items[position]
    }

    /**
     * Position doubles as the id, so an id names a slot in the list, not a particular LookupItem2.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return items.size
    }

    class ViewHolder(view: View) {
        val text: TextView? = view.findViewById(R.id.tv_SpinnerItem) as TextView?
    }

}
