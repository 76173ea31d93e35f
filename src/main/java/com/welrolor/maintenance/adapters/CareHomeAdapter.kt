/*
 * Shows a list of care homes in a RecyclerView and marks the row whose careHomeID equals the
 * careHomeId passed in. The marker and the click rule both compare against that constructor value,
 * which the adapter never changes. After a selection, the marker moves only if a new adapter is
 * built with the new id. Taps on any other row are passed on through the SelectionCallback.
 */
package com.welrolor.maintenance.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.welrolor.maintenance.R
import com.welrolor.maintenance.model.CareHome2

class CareHomeAdapter(
    private val careHomes: List<CareHome2>,
    private val careHomeId: Int,
    private val adapterInterface: SelectionCallback
) :
    RecyclerView.Adapter<CareHomeAdapter.CareHomeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CareHomeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_item_care_home, parent, false)
        return CareHomeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return careHomes.size
    }

    override fun onBindViewHolder(holder: CareHomeViewHolder, position: Int) {
        if (careHomeId == careHomes[position].careHomeID) {
            holder.selectedImage.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so selected and unselected rows
            // lay out alike. The else branch is needed because a recycled holder may still be
            // VISIBLE from an earlier selected row.
            holder.selectedImage.visibility = View.INVISIBLE
        }
        holder.nameText.text = careHomes[position].locationName
        holder.cardView.setOnClickListener {
            // Only notify when a different care home is chosen
            if (careHomeId != careHomes[position].careHomeID) {
                adapterInterface.onSelected(careHomes[position])
            }
        }


    }

    class CareHomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(R.id.cvCareHome)
        val nameText: TextView = itemView.findViewById(R.id.tvCareHomeName)
        val selectedImage: ImageView = itemView.findViewById(R.id.ivSelected)
    }
}
