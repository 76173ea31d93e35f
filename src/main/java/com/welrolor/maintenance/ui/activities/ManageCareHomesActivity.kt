/*
 * Lists care homes from the view model and lets the user switch the current one. LiveData
 * observers drive the no-internet banner, toasts, the list, the progress overlay and a
 * home-changed event. The adapter receives this activity as its SelectionCallback, so tapping a
 * row calls onSelected, which opens a confirmation dialog. Confirming calls changeCareHome and
 * then reloadCareHomes. When homeChanged emits, preferences are reset and MainActivity replaces
 * this screen.
 */
package com.welrolor.maintenance.ui.activities

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welrolor.maintenance.R
import com.welrolor.maintenance.di.ViewModelFactory
import com.welrolor.maintenance.model.CareHome2
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.adapters.CareHomeAdapter
import com.welrolor.maintenance.adapters.SelectionCallback
import com.welrolor.maintenance.viewmodel2.ManageCareHomesViewModel
import com.welrolor.maintenance.utils.CustomProgressDialog
import com.welrolor.maintenance.utils.Visibility
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject

class ManageCareHomesActivity : DaggerAppCompatActivity(), SelectionCallback {

    @Inject lateinit var viewModelFactory: ViewModelFactory
    @Inject lateinit var preferences: AppPreferences

    private lateinit var viewModel: ManageCareHomesViewModel

    /**
     * The lazy views resolve on first access, which must come after setContentView; any earlier
     * access would find nothing.
     */
    private val swipeRefreshLayout: SwipeRefreshLayout by lazy { findViewById(R.id.swCareHomes) }
    private val backLayout: LinearLayout by lazy { findViewById(R.id.llBack) }
    private val careHomesRecycler: RecyclerView by lazy { findViewById(R.id.rvCareHomes) }
    private val titleText: TextView by lazy { findViewById(R.id.tvProfileNm) }
    private val noInternetLayout: LinearLayout by lazy { findViewById(R.id.llNoInternet) }

    private val progressHelper: CustomProgressDialog by lazy {
        CustomProgressDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_care_homes)

        viewModel = ViewModelProvider(this, viewModelFactory)[ManageCareHomesViewModel::class.java]

        titleText.text = getString(R.string.change_care_home)

        viewModel.internetStatus().observe(this) { isInternetAvailable ->
            if (!isInternetAvailable!!)
                noInternetLayout.visibility = View.VISIBLE
            else
                noInternetLayout.visibility = View.GONE
        }

        viewModel.toastMessage().observe(this, Observer { msg ->
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        })

        viewModel.careHomesResponse().observe(this) { response ->
                response?.homecaresList?.let {
                    // A null response, null list or empty list leaves any existing adapter in
                    // place, so the previously shown rows stay.
                    if (it.isNotEmpty()) {
                        careHomesRecycler.layoutManager =  LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                        // A new adapter is built on every non-empty emission, using the current
                        // care home id read at that moment.
                        careHomesRecycler.adapter = CareHomeAdapter(
                            it,
                            viewModel.currentCareHomeId(),
                            this
                        )
                    }
                }
            }

        viewModel.progressState().observe(this) { progress ->
            if (progress == Visibility.VISIBLE) {
                // Any state other than VISIBLE or GONE is ignored, leaving the overlay as it was.
                progressHelper.show(this)
            } else if (progress == Visibility.GONE) {
                progressHelper.hide()
            }
        }

        backLayout.setOnClickListener {
            // Back here always returns RESULT_OK to the caller.
            setResult(RESULT_OK)
            finish()
        }

        swipeRefreshLayout.setOnRefreshListener {
            viewModel.refreshCareHomes()
            // The swipe spinner is cleared straight after requesting the refresh, not when data
            // arrives; while loading runs, the progressState overlay shows instead.
            swipeRefreshLayout.isRefreshing = false
        }

        viewModel.homeChanged().observe(this) { _ ->
            preferences.offMsgLinkId = -99
            preferences.offMsgId = -9
            preferences.setOffRecordsFetch(false)
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    /**
     * show Change care home dialog
     */
    private fun showChangeCareHomeDialog(careHome: CareHome2) {

        val alertBuilder = AlertDialog.Builder(this).apply {
            setCancelable(false)
        }

        // This reuses the cancel-changes layout and replaces its text with the care home question.
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_cancel_changes, null, false)
        alertBuilder.setView(view)

        val dialog = alertBuilder.create()
        val alertDialog = dialog.window!!
        alertDialog.setBackgroundDrawable(ColorDrawable(0))
        dialog.show()

        val textDialogName = view.findViewById<TextView>(R.id.text_dialog_name)
        val closeImage = view.findViewById<ImageView>(R.id.img_CancelChangesDialog_close)
        val yesButton = view.findViewById<AppCompatButton>(R.id.btnYes)
        val noButton = view.findViewById<AppCompatButton>(R.id.btnNo)

        // The tapped home's location name is formatted into the question string.
        textDialogName.text = getString(R.string.doYouWishToChangeCareHome, careHome.locationName)
        closeImage.setOnClickListener(CareHomesCloseDismissListener(dialog))

        noButton.setOnClickListener(CareHomesNoDismissListener(dialog))

        yesButton.setOnClickListener {
            // This only requests the change and then a reload; navigation happens later, when
            // homeChanged emits.
            viewModel.changeCareHome(careHome.careHomeID)
            dialog.dismiss()
            viewModel.reloadCareHomes()
        }
    }

    /**
     * The adapter calls this for the tapped row through SelectionCallback.
     */
    override fun onSelected(careHomes: CareHome2) {
        showChangeCareHomeDialog(careHomes)
    }
}
