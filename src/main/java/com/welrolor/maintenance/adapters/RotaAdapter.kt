/*
 * Shows one row per entry in dates. Each row pairs a weekday and short date with the shifts and
 * leave state found at the same index in the first staff member's day details. Date strings are
 * parsed as yyyy-MM-dd, and shift times are parsed and shown again as HH:mm.
 */
package com.welrolor.maintenance.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welrolor.maintenance.R
import com.welrolor.maintenance.ViewIds
import com.welrolor.maintenance.model.MyRotaResponse
import java.text.SimpleDateFormat
import java.util.Locale

class RotaAdapter(
    private val myRotaList: MyRotaResponse,
    private val dates: Array<String?>,
    private val context: Context
) :
    RecyclerView.Adapter<RotaAdapter.RotaViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RotaViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return RotaViewHolder(layoutInflater.inflate(R.layout.row_item_my_rota, parent, false))
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RotaViewHolder, position: Int) {

        // Only the first staff entry is read. If the staff list, that entry or the day index is
        // missing, dayItem is null and only the date text is set.
        val dayItem = myRotaList.staff?.getOrNull(0)?.dayDetails?.getOrNull(position)
        val sdfDate = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val sdfTime = SimpleDateFormat("HH:mm", Locale.ENGLISH)
        val dateTime = dates[position]
        val dDate = sdfDate.parse(dateTime)
        // The date cell gets two lines: the abbreviated weekday, then the abbreviated month with
        // the day number.
        val date = DateFormat.format("EEE", dDate)
        val dDate1 = DateFormat.format("MMM dd", dDate)
        holder.dateView.text =
            "$date" + '\n' +
                    "$dDate1"

        if (dayItem != null) {
            var status = ""
            var status1 = ""
            if (dayItem.allocatedStaff.isNotEmpty()) {
                // Each allocated shift adds its own block, preceded by a newline: the shift
                // abbreviation, then "start - end".
                for (item in dayItem.allocatedStaff) {
                    val dStartTime = sdfTime.parse(item.shiftStartTime)
                    val dEndTime = sdfTime.parse(item.shiftEndTime)
                    val shiftDuration = DateFormat.format("HH:mm", dStartTime)
                    val shiftEndDuration = DateFormat.format("HH:mm", dEndTime)
                    status +=
                        "\n${item.shiftAbbrevation}\n" + "$shiftDuration - $shiftEndDuration\n"
                }
            }
            // Full or half-day leave adds leavetype after any shifts. Otherwise a day off adds the
            // d_o string, and the na string is added only when there are neither shifts nor a day
            // off.
            if (dayItem.isLeave == 1 || dayItem.isHalfDayLeave == 1) {
                status1 += "\n${dayItem.leavetype}"
            } else if (dayItem.isDayOff == 1) {
                status1 += "\n${context.getString(R.string.d_o)}"
            } else {
                if (status.isEmpty())
                    status1 += "\n${context.getString(R.string.na)}"
            }
            // trim removes the leading newline that every block starts with, as well as the
            // trailing one.
            holder.statusView.text = (status + status1).trim()
        }
    }

    class RotaViewHolder(myRotaView: View) : RecyclerView.ViewHolder(myRotaView) {
        val dateView: TextView = myRotaView.findViewById(ViewIds.tvDate)
        val statusView: TextView = myRotaView.findViewById(ViewIds.tvStatus)
    }

    override fun getItemCount(): Int {
        // The row count follows dates, not dayDetails, so a day without details still shows its
        // date.
        return dates.size
    }
}
