/*
 * Hosts incident logging in one container frame and swaps it between two fragments when the part
 * one and part two tabs are tapped, loading the first fragment on a fresh start. The view model's
 * connectivity LiveData both toggles the no-internet banner and decides what back does. When
 * connected, a confirmation dialog must be answered before the activity finishes. Otherwise the
 * activity finishes at once with RESULT_OK. bindViews has to run after setContentView and before
 * any view field is read.
 */
package com.welrolor.maintenance.ui.activities

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider
import com.welrolor.maintenance.R
import com.welrolor.maintenance.di.ViewModelFactory
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.schedule.EscalationDialogHost
import com.welrolor.maintenance.schedule.LogIncidentFragment
import com.welrolor.maintenance.viewmodel2.IncidentsViewModel
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject

class LogIncidentActivity : DaggerAppCompatActivity() {
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var preferences: AppPreferences

    // ViewModel
    lateinit var incidentsViewModel: IncidentsViewModel

    // UI views
    lateinit var profileNameView: TextView

    lateinit var backLayout: LinearLayout
    lateinit var noInternetLayout: LinearLayout
    lateinit var partOneView: TextView
    lateinit var partTwoView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log_incident)

        // The view model is scoped to this activity, so it outlives configuration changes and
        // connected keeps its last value.
        incidentsViewModel = ViewModelProvider(this, viewModelFactory)[IncidentsViewModel::class.java]

        bindViews()

        profileNameView.text = getString(R.string.log_incident)

        // The back arrow goes through onBackPressed, so it gets the same connectivity check as the
        // system back key.
        backLayout.setOnClickListener { onBackPressed() }

        // Internet status
        incidentsViewModel.connected.observe(this) { isInternetAvailable ->
            if (isInternetAvailable) {
                noInternetLayout.visibility = View.GONE
            } else {
                noInternetLayout.visibility = View.VISIBLE
            }
        }

        // Part One
        partOneView.setOnClickListener {
            // Each tap replaces the frame's content and pushes a new back-stack entry, so repeated
            // taps stack up entries.
            supportFragmentManager.beginTransaction().apply {
                val fragment = LogIncidentFragment.newInstance()
                replace(R.id.frameLogIncident, fragment, "")
                addToBackStack("")
                commit()
            }
        }

        // Part Two
        partTwoView.setOnClickListener {
            supportFragmentManager.beginTransaction().apply {
                val fragment = EscalationDialogHost.create()
                replace(R.id.frameLogIncident, fragment, "")
                addToBackStack("")
                commit()
            }
        }

        // Default fragment
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().apply {
            // This runs only on first creation: after recreation the fragment manager restores the
            // shown fragment itself, and adding it again would stack a duplicate.
            val fragment = LogIncidentFragment.newInstance()
            replace(R.id.frameLogIncident, fragment, "")
            addToBackStack("")
            commit()
        }
    }

    /**
     * Every lateinit view field is assigned here; reading one before this call throws
     * UninitializedPropertyAccessException.
     */
    private fun bindViews() {
        profileNameView =  findViewById(R.id.tvProfileNm)
        backLayout =  findViewById(R.id.llBack)
        noInternetLayout =  findViewById(R.id.noInternet)
        partOneView =  findViewById(R.id.tvPartOne)
        partTwoView =  findViewById(R.id.tvPartTwo)
    }

    override fun onBackPressed() {
        // Before the first emission value is null, and == true treats that as disconnected, so the
        // activity finishes without asking.
        if (incidentsViewModel.connected.value == true)
            showCancelDialog()
        else {
            // The caller gets RESULT_OK only on this path, because the dialog's yes path finishes
            // without setting a result.
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * To show cancel dialog
     */
    private fun showCancelDialog() {

        val alertBuilder = AlertDialog.Builder(this).apply {
            // Not cancelable, so tapping outside or pressing back leaves it open; only the three
            // buttons below close it.
            setCancelable(false)
        }

        // Null root because the dialog supplies the parent once setView is applied.
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_cancel_changes, null, false)
        alertBuilder.setView(view)

        val dialog = alertBuilder.create()
        val alertDialog = dialog.window!!
        // A color of 0 makes the window background transparent, so only the inflated layout's own
        // background shows.
        alertDialog.setBackgroundDrawable(ColorDrawable(0))
        dialog.show()

        val closeImage = view.findViewById<ImageView>(R.id.img_CancelChangesDialog_close)
        val yesButton = view.findViewById<AppCompatButton>(R.id.btnYes)
        val noButton = view.findViewById<AppCompatButton>(R.id.btnNo)

        // No and close both just dismiss, keeping the user on the incident screen.
        noButton.setOnClickListener(CancelDialogDismissListener(dialog))

        closeImage.setOnClickListener(CloseDialogDismissListener(dialog))

        // Yes finishes the activity and then dismisses the dialog it belonged to.
        yesButton.setOnClickListener {
            finish()
            dialog.dismiss()
        }
    }
}
