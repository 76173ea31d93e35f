/*
 * Spinner adapter over RaisedByList2 entries whose first row is a bold prompt, not data, while
 * every later row shows its entry's userName. Each getView call inflates a new spinner_item view
 * and does not reuse the view passed in.
 */
package com.welrolor.maintenance.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.welrolor.maintenance.R
import com.welrolor.maintenance.model.RaisedByList2
import com.welrolor.maintenance.utils.StringUtils

@SuppressLint("SetTextI18n")
class RaisedByAdapter(
    private val context: Context,
    private val raisedByList: List<RaisedByList2>
) : BaseAdapter() {

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        val v = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false)
        val spinnerItem: TextView = v!!.findViewById(R.id.tv_SpinnerItem)
        // Position 0 shows the string resource followed by " *" in place of raisedByList[0]'s
        // name. Even so, getCount counts that entry and getItem(0) returns it.
        if (position == 0) {
            spinnerItem.text = context.getString(R.string.select_Item) + " *"
            spinnerItem.setTypeface(spinnerItem.typeface, Typeface.BOLD)
        } else {
            spinnerItem.text = StringUtils.display(raisedByList[position].userName)
        }
        return v
    }

    override fun getItem(position: Int): Any {
        return raisedByList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return raisedByList.size
    }

}
