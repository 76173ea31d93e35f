/*
 * Shows the incidents screen, whose one bound control, a row for logging an incident, opens
 * LogIncidentActivity when tapped.
 */
package com.welrolor.maintenance.schedule

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import com.welrolor.maintenance.R
import com.welrolor.maintenance.ui.activities.LogIncidentActivity
import dagger.android.support.DaggerFragment

class IncidentsFragment : DaggerFragment() {

    companion object {

    }

    lateinit var llLogResident:LinearLayoutCompat
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_incidents, container, false)
        bindViews(view)
        // The listener is set after bindViews because llLogResident is lateinit and reading it
        // before assignment would throw.
        llLogResident.setOnClickListener {
            // Starts the activity with a plain intent and no extras.
            startActivity(Intent(requireContext(), LogIncidentActivity::class.java))
        }
        return view
    }

    private fun bindViews(view: View) {
        llLogResident=view.findViewById(R.id.llLogResident)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
