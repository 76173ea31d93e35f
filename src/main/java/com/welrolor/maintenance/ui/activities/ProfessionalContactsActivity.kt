/*
 * Shows the professional contacts of a care home, lets the user switch care homes with a spinner,
 * and lets them dial a contact. onCreate binds the views and creates the view model. It then asks
 * for the care home list and loads contacts for the current care home id, which comes from
 * preferences at first. Each care home list emission rebuilds the spinner. Each spinner selection
 * maps its position back into arrayAdapter to reload contacts, and each contactList emission
 * rebuilds the recycler adapter.
 */
package com.welrolor.maintenance.ui.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrolor.maintenance.R
import com.welrolor.maintenance.adapters.ContactsAdapter
import com.welrolor.maintenance.adapters.StringSpinnerAdapter
import com.welrolor.maintenance.di.ViewModelFactory
import com.welrolor.maintenance.model.CareHome2
import com.welrolor.maintenance.model.CareHomeResponse
import com.welrolor.maintenance.model.ContactDetails
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.utils.Visibility
import com.welrolor.maintenance.viewmodel2.ProfessionalContactsViewModel
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject

class ProfessionalContactsActivity : DaggerAppCompatActivity() {

    @Inject lateinit var viewModelFactory: ViewModelFactory
    private lateinit var professionalContactsViewModel: ProfessionalContactsViewModel
    @Inject lateinit var preferences: AppPreferences
    private lateinit var contactAdapter: ContactsAdapter


    lateinit var toolbar: Toolbar
    lateinit var progressBar: ProgressBar
    lateinit var careHomeFilter: AppCompatSpinner
    private lateinit var llBack: LinearLayout
    private lateinit var llNoInternet: LinearLayout
    private lateinit var headerText: TextView
    /**
     * Current care home id as text. It starts from preferences in bindViews and is replaced by the
     * first loaded care home or by the selected spinner item.
     */
    lateinit var careHomeId: String
    /**
     * Care homes from the latest response. Spinner positions index into this list, so it must keep
     * the same order as arrayList.
     */
    lateinit var arrayAdapter: List<CareHome2>
    /**
     * Location names shown by the spinner, one per entry of arrayAdapter at the same index.
     */
    lateinit var arrayList: ArrayList<String>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_professional_contacts)
        bindViews()
        setSupportActionBar(toolbar)
        // Must be assigned before loadContacts runs, whether from onCreate or from the spinner
        // listener set in bindViews, since both call into this view model.
        professionalContactsViewModel = ViewModelProvider(this, viewModelFactory)[ProfessionalContactsViewModel::class.java]
        professionalContactsViewModel.loadContacts()

        professionalContactsViewModel.contacts.observe(this) { careHomeResponse: CareHomeResponse ->
            if(careHomeResponse.homecaresList.isNotEmpty()){
                // If the first entry has careHomeID 5, careHomeId becomes "5" even when
                // preferences held a different id.
                careHomeId = careHomeResponse.homecaresList.first().careHomeID.toString()
                arrayAdapter = careHomeResponse.homecaresList
                // arrayList is cleared before the names are added, so the spinner text and
                // arrayAdapter line up on every emission.
                arrayList.clear()
                arrayAdapter.forEach { careHome ->
                    arrayList.add(careHome.locationName)
                }

                // A new adapter is set on each emission, so the spinner shows exactly the names
                // rebuilt above.
                val adapter = StringSpinnerAdapter(this, arrayList)
                careHomeFilter.adapter = adapter
            }
        }
        // Uses whatever careHomeId holds now, which is the preferences value from bindViews unless
        // the contacts observer has already replaced it.
        loadContacts(careHomeId)

        professionalContactsViewModel.networkStatus.observe(this) { isInternetConnected ->
            if (!isInternetConnected) {
                llNoInternet.visibility = View.VISIBLE
            } else {
                llNoInternet.visibility = View.GONE
            }
        }
        professionalContactsViewModel.offlineStatus.observe(this) { status ->
            if (status == Visibility.VISIBLE) {
                progressBar.visibility = View.VISIBLE
            } else {
                progressBar.visibility = View.GONE
            }
        }
        // Each emission builds a fresh layout manager and adapter instead of updating the existing
        // ones.
        professionalContactsViewModel.contactList.observe(this) { contacts: List<ContactDetails> ->
            val recyclerView = findViewById<RecyclerView>(R.id.contacts_recycler_view)
            recyclerView.layoutManager = LinearLayoutManager(this)
            contactAdapter = ContactsAdapter(contacts) { contact ->
                val phoneUri = Uri.parse("tel:" + contact.mobileNumber)
                // ACTION_DIAL opens the dialer with the number filled in, and the user still
                // places the call.
                val callIntent = Intent(Intent.ACTION_DIAL, phoneUri)
                startActivity(callIntent)
            }
            recyclerView.adapter = contactAdapter
        }
        llBack.setOnClickListener {
            // RESULT_OK is returned to the launching activity before the screen closes.
            setResult(RESULT_OK)
            finish()
        }
    }
    private fun bindViews() {
        toolbar = findViewById(R.id.toolbar)
        llBack = findViewById(R.id.llBack)
        headerText = findViewById(R.id.tvProfileNm)
        llNoInternet = findViewById(R.id.llNoInternet)
        progressBar = findViewById(R.id.professional_contacts_progress)
        careHomeFilter = findViewById(R.id.spFeedbackFilter)

        headerText.setText(R.string.professional_contacts)
        // Gives the lateinit field a value before onCreate reads it, so the first contacts load
        // never finds it uninitialised.
        careHomeId = preferences.careHomeId
        // Empty defaults let the spinner listener and the observer in onCreate use these lists
        // before any response arrives.
        arrayAdapter = listOf()
        arrayList = arrayListOf()

        careHomeFilter.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // With names ["Oak", "Elm"] in arrayList, picking position 1 takes the second
                // CareHome2 in arrayAdapter and loads contacts for its id.
                val careHome: CareHome2 = arrayAdapter[position]
                careHomeId = careHome.careHomeID.toString()
                loadContacts(careHomeId)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        llBack.setOnClickListener{
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * Delegates to the view model by id, and the results come back through the contactList
     * observer in onCreate.
     */
    private fun loadContacts(careHomeId: String) {
        professionalContactsViewModel.loadCareHomeContacts(careHomeId)
    }

}
