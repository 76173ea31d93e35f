/*
 * Runs a form for logging an incident. It loads lookup lists into a shared IncidentsViewModel and
 * fills spinners, radio groups and autocomplete fields from them, then turns the user's answers
 * into one IncidentRequest. onCreateView binds the views first and only then registers LiveData
 * observers and listeners. The lookup observer puts a "Select" entry at index 0 of each spinner
 * list, and validation later treats position 0 as nothing chosen. Contacts, witnesses and
 * residents go through small dialogs that call the view model, whose live lists then redraw the
 * recycler views. Submission validates in a fixed order and then sends the request with a publish
 * flag of 1 or 0.
 */
package com.welrolor.maintenance.schedule

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MultiAutoCompleteTextView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrolor.maintenance.R
import com.welrolor.maintenance.adapters.IncidentContactAdapter
import com.welrolor.maintenance.adapters.IncidentResidentAdapter
import com.welrolor.maintenance.adapters.IncidentTypeAdapter
import com.welrolor.maintenance.adapters.LocationSpinnerAdapter
import com.welrolor.maintenance.adapters.NatureTypeAdapter
import com.welrolor.maintenance.adapters.ReasonAdapter
import com.welrolor.maintenance.adapters.UserAdapter
import com.welrolor.maintenance.di.ViewModelFactory
import com.welrolor.maintenance.listeners.ContactActionListener
import com.welrolor.maintenance.listeners.IncidentResidentInterface
import com.welrolor.maintenance.model.IncidentRequest
import com.welrolor.maintenance.model.LocationOfIncident
import com.welrolor.maintenance.model.IncidentNatureType
import com.welrolor.maintenance.model.ReasonFallItem
import com.welrolor.maintenance.model.ResidentList
import com.welrolor.maintenance.model.TypeOfIncidentList
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.utils.CustomProgressDialog
import com.welrolor.maintenance.utils.StringUtils
import com.welrolor.maintenance.utils.Visibility
import com.welrolor.maintenance.viewmodel2.IncidentsViewModel
import dagger.android.support.DaggerFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Hosts the incident form and receives edit and delete callbacks from the contact and resident
 * adapters. It routes each callback through a confirmation dialog before it touches the view
 * model. DaggerFragment injects the fields during onAttach, so viewModelFactory and preferences
 * are ready before onCreateView reads them.
 */
@SuppressLint("SetTextI18n")
class LogIncidentFragment : DaggerFragment(), ContactActionListener,
    IncidentResidentInterface {

    companion object {
        /**
         * Takes no arguments; all state comes from the view model and the injected preferences.
         */
        fun newInstance(): LogIncidentFragment {
            return LogIncidentFragment()
        }
    }

    /**
     * Used once in onCreateView to get the view model, so it must be injected before the view is
     * created.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Set in onCreateView from the activity's scope, so the lookup lists, contacts and residents
     * it holds are shared with the activity and survive configuration changes.
     */
    lateinit var incidentsViewModel: IncidentsViewModel


    /**
     * Supplies careHomeId and userId for the request and for the resident placeholder, and the
     * logged-in user's name and designation for the header.
     */
    @Inject
    lateinit var preferences: AppPreferences

    /**
     * bindViews assigns every view field below, and it must do so before onCreateView registers
     * the observers and listeners that read them.
     */
    private lateinit var etDetails: EditText
    private lateinit var tvSelectDate: TextView
    private lateinit var etLocationOther: EditText
    private lateinit var spinnerLocation: AppCompatSpinner
    private lateinit var spinnerNature: AppCompatSpinner
    private lateinit var spinnerType: AppCompatSpinner
    private lateinit var spinnerReason: AppCompatSpinner
    private lateinit var etTypeOther: EditText
    private lateinit var llExpandInjury: LinearLayoutCompat
    private lateinit var llCheckBoxList: LinearLayoutCompat
    private lateinit var imgExpandInjury: ImageView
    private lateinit var etTreatmentOther: EditText
    /**
     * Free text for the immediate action taken; it must be non-blank after trimming before a
     * submit goes through.
     */
    private lateinit var et_immediateActionToken: EditText
    private lateinit var btnAddContact: Button
    private lateinit var rvContactsList: RecyclerView
    private lateinit var llContactDetails: LinearLayoutCompat
    private lateinit var btnAddResident: Button
    private lateinit var svLogIncident: ScrollView
    private lateinit var rvResidentList: RecyclerView
    private lateinit var llResidentDetails: LinearLayoutCompat
    private lateinit var reasonIdll: LinearLayout
    private lateinit var rgWitness: RadioGroup
    private lateinit var rgTreatment: RadioGroup
    private lateinit var btnAddWitnessContact: Button
    private lateinit var rvWitnessContactsList: RecyclerView
    private lateinit var llWitnessContactDetails: LinearLayoutCompat
    private lateinit var llMedicalTreatment: LinearLayoutCompat
    private lateinit var spinnerMedicalTreatment: Spinner
    private lateinit var rgEscalateManager: RadioGroup
    private lateinit var llEscalateManager: LinearLayoutCompat
    /**
     * Holds comma-separated manager names picked from the dropdown; validateAndSubmit maps each
     * token back to a managerid by its exact trimmed name.
     */
    private lateinit var etEscalateManager: MultiAutoCompleteTextView
    private lateinit var btnSaveAsDraft: Button
    private lateinit var btnCancel: Button
    private lateinit var btnPublish: Button
    /**
     * Holds comma-separated staff names; validateAndSubmit maps each token back to a userID by its
     * exact trimmed userName.
     */
    private lateinit var tvStaffName: MultiAutoCompleteTextView
    /**
     * Position 0 of either time spinner counts as unset; a submit needs both at position 1 or
     * higher.
     */
    private lateinit var spinner_hours: AppCompatSpinner
    private lateinit var spinner_minutes: AppCompatSpinner
    /**
     * The text of the checked button becomes 1 in the request when it reads "Yes", and 0 for any
     * other text.
     */
    private lateinit var rbPoliceNotified: RadioGroup
    /**
     * These four header fields are filled once in bindViews with the reporting user and the moment
     * the form opened.
     */
    private lateinit var tvNameOfPerson: AppCompatTextView
    private lateinit var tvDesignationOfPerson: AppCompatTextView
    private lateinit var tvDateOfPerson: AppCompatTextView
    private lateinit var tvTimeOfPerson: AppCompatTextView
    private lateinit var et_describefacturalterms: AppCompatEditText

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container; the fragment manager attaches the root
        // after it is returned.
        val root = inflater.inflate(R.layout.fragment_log_incident, container, false)

        // Uses the activity, not the fragment, as owner, so every fragment in this activity gets
        // the same view model instance.
        incidentsViewModel = ViewModelProvider(
            activity!!, viewModelFactory
        ).get(IncidentsViewModel::class.java)

        // One progress dialog per created view. The loading and message observers show and hide
        // it.
        val progressDialog = CustomProgressDialog()

        // Must run before anything below, because the observers and listeners all read the
        // lateinit view fields it assigns.
        bindViews(root)

        /*
         * Observer for ViewModel
         * */

        incidentsViewModel.loadingState.observe(viewLifecycleOwner, Observer {
            // Only VISIBLE shows the dialog; every other state hides it.
            if (it == Visibility.VISIBLE)
                progressDialog.show(context!!)
            else
                progressDialog.hide()
        })

        incidentsViewModel.message.observe(viewLifecycleOwner, Observer {
            // Any message ends the flow: the dialog is hidden, the text is toasted and the
            // activity closes with RESULT_OK, whatever the message says.
            progressDialog.hide()
            Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show()
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        })

        incidentsViewModel.result.observe(viewLifecycleOwner, Observer {
            // Turns Save as draft back on after validateAndSubmit disabled it just before sending.
            btnSaveAsDraft.isEnabled = true
        })

        incidentsViewModel.incident.observe(viewLifecycleOwner, Observer {
            // Lookups are applied only when the response status is true. Otherwise the lists and
            // spinners keep what they already had.
            if (it.status) {

                // Clearing first stops the lists from growing when LiveData delivers the lookup
                // response again, for example after the view is recreated.
                incidentsViewModel.locations.clear()
                incidentsViewModel.natureTypes.clear()
                incidentsViewModel.treatmentLocations.clear()
                incidentsViewModel.incidentTypes.clear()
                incidentsViewModel.residents.clear()
                incidentsViewModel.staffList.clear()
                incidentsViewModel.managers.clear()
                incidentsViewModel.reasonFallItems.clear()


                // The placeholders go in before the server data, so each one sits at index 0 and
                // spinner position 0 means nothing chosen. Treatment locations, staff and managers
                // get no placeholder, because they feed radio buttons and autocomplete lists
                // rather than spinners.
                incidentsViewModel.locations.add(LocationOfIncident("Select", 0))
                incidentsViewModel.natureTypes.add(IncidentNatureType("Select", 0))
                incidentsViewModel.incidentTypes.add(TypeOfIncidentList("Select", 0))

                // The resident placeholder carries the care home id and shows "Select" in its
                // first-name slot. showResidentDialog relies on it staying at position 0, and its
                // save check rejects that position.
                incidentsViewModel.residents.add(
                    ResidentList(
                        0, preferences.careHomeId.toInt(),
                        "", "Select", "", ""
                    )
                )
                incidentsViewModel.reasonFallItems.add(
                    ReasonFallItem(
                        "Select",
                        0
                    )
                )

                // Server entries follow the placeholder, so spinner position p maps to index p of
                // the same list when the request is built.
                incidentsViewModel.locations.addAll(it.incidentLookups.locationOfIncidentList)
                incidentsViewModel.natureTypes.addAll(it.incidentLookups.natureOfIncidentTypeList)
                incidentsViewModel.treatmentLocations.addAll(it.incidentLookups.treatmentLocationList)
                incidentsViewModel.incidentTypes.addAll(it.incidentLookups.typeOfIncidentList)
                incidentsViewModel.staffList.addAll(it.incidentLookups.staffList)
                incidentsViewModel.managers.addAll(it.incidentLookups.managerList)
                incidentsViewModel.reasonFallItems.addAll(it.incidentLookups.reasonFallList)
                incidentsViewModel.residents.addAll(it.incidentLookups.residentList)


                // Each adapter wraps the view model's own list, so any index read back from a
                // spinner is valid for that list.
                spinnerLocation.adapter = LocationSpinnerAdapter(
                    requireContext(),
                    incidentsViewModel.locations
                )

                spinnerNature.adapter = NatureTypeAdapter(
                    requireContext(),
                    incidentsViewModel.natureTypes
                )

                spinnerType.adapter = IncidentTypeAdapter(
                    requireContext(),
                    incidentsViewModel.incidentTypes
                )

                spinnerReason.adapter = ReasonAdapter(
                    requireContext(),
                    incidentsViewModel.reasonFallItems
                )

                // Adds one radio button per treatment location, each with a generated id so the
                // group can track which one is checked. validateAndSubmit later matches the
                // checked button's text back to a treatmentLocationTypeID.
                for (location in incidentsViewModel.treatmentLocations) {
                    val rdbtn = RadioButton(context)
                    rdbtn.id = View.generateViewId()
                    rdbtn.text = location.treatmentLocationType
                    rgTreatment.addView(rdbtn)
                }

                // The staff dropdown offers userName values. Names are resolved back with
                // firstOrNull, so when two staff share a name the first one in staffList wins.
                val staffNameList = ArrayList<String>()

                for (staff in incidentsViewModel.staffList)
                    staffNameList.add(staff.userName)

                tvStaffName.setAdapter(
                    ArrayAdapter(
                        context!!,
                        android.R.layout.simple_dropdown_item_1line,
                        staffNameList
                    )
                )
                // A threshold of 1 shows suggestions after one typed character. CommaTokenizer
                // appends ", " after each completed name, which leaves a blank trailing token that
                // validateAndSubmit drops.
                tvStaffName.setThreshold(1)
                tvStaffName.setTokenizer(MultiAutoCompleteTextView.CommaTokenizer())

                val managersList = ArrayList<String>()

                for (manager in incidentsViewModel.managers)
                    managersList.add(manager.managerName)

                // Managers use the same comma-token scheme as staff and are resolved back by
                // managerName.
                etEscalateManager.setAdapter(ArrayAdapter(context!!,
                    android.R.layout.simple_dropdown_item_1line, managersList))
                etEscalateManager.setThreshold(1)
                etEscalateManager.setTokenizer(MultiAutoCompleteTextView.CommaTokenizer())

            }
        })


        /*
         * Click listener to pick the incident date on tvSelectDate
         * */

        tvSelectDate.setOnClickListener {
            // The picker opens on today's date.
            val c = Calendar.getInstance()
            val date = DatePickerDialog(
                requireContext(),
                DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                    val monthFormat: Int
                    // DatePicker months are zero-based, so the first month arrives as 0 and is
                    // written as 1.
                    monthFormat = month + 1

                    // The day is padded by hand, so day 7 becomes "07". The result is dd/MM/yyyy,
                    // the form that formatDate later splits on "/".
                    if (dayOfMonth < 10)
                        tvSelectDate.text =
                            "0$dayOfMonth" + "/" + StringUtils.twoDigits(monthFormat) + "/" + year
                    else
                        tvSelectDate.text =
                            "$dayOfMonth" + "/" + StringUtils.twoDigits(monthFormat) + "/" + year
                },
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)

            )
            // Caps the picker at the current moment, so no future date can be chosen.
            date.datePicker.maxDate = System.currentTimeMillis()
            date.show()
        }

        llExpandInjury.setOnClickListener {

            // The arrow image doubles as the expand state. Comparing constantState with the
            // down-arrow resource tells whether the list is collapsed, with no separate flag.
            val constantState = imgExpandInjury.drawable.constantState

            if (constantState == ContextCompat.getDrawable(
                    context!!,
                    R.drawable.ic_baseline_keyboard_arrow_down_24
                )!!.constantState
            ) {
                // A down arrow means collapsed, so this branch expands the list and shows the up
                // icon; the other branch collapses it and restores the down arrow.
                llCheckBoxList.visibility = View.VISIBLE
                imgExpandInjury.setImageResource(R.drawable.ic_top)
            } else {
                llCheckBoxList.visibility = View.GONE
                imgExpandInjury.setImageResource(R.drawable.ic_baseline_keyboard_arrow_down_24)
            }

        }

        btnAddContact.setOnClickListener {
            // true marks the new entry as a regular contact rather than a witness, and it opens in
            // add mode with no position.
            showContactDialog(true, isEdit = false, null)
        }

        btnAddResident.setOnClickListener {
            // false opens the resident dialog in add mode, so no position is needed.
            showResidentDialog(false, null)
        }

        rgWitness.setOnCheckedChangeListener { group, checkedId ->
            val radioButton = group.findViewById<RadioButton>(checkedId)
            // Acts on the button's text rather than its id, so the labels must read exactly "Yes"
            // and "No". On Yes the witness section shows only if otherContacts already has
            // entries.
            val radioButtonText = radioButton.text.toString()
            when (radioButtonText) {
                "Yes" -> {
                    btnAddWitnessContact.visibility = View.VISIBLE
                    if (incidentsViewModel.otherContacts.isNotEmpty())
                        llWitnessContactDetails.visibility = View.VISIBLE
                    else
                        llWitnessContactDetails.visibility = View.GONE
                }
                "No" -> {
                    btnAddWitnessContact.visibility = View.GONE
                    llWitnessContactDetails.visibility = View.GONE
                }
            }
        }

        btnAddWitnessContact.setOnClickListener {
            // false sends the new entry to the witness list, otherContacts.
            showContactDialog(false, false, null)
        }

        spinnerMedicalTreatment.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                // Decides by item text: "Yes" shows the treatment details and "Select" or "No"
                // hides them. Any other text leaves the visibility as it was.
                when (spinnerMedicalTreatment.selectedItem.toString()) {
                    "Select" -> {
                        llMedicalTreatment.visibility = View.GONE
                    }
                    "No" -> {
                        llMedicalTreatment.visibility = View.GONE
                    }
                    "Yes" -> {
                        llMedicalTreatment.visibility = View.VISIBLE
                    }
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }


        rgEscalateManager.setOnCheckedChangeListener { group, checkedId ->
            val radioButton = group.findViewById<RadioButton>(checkedId)
            val radioButtonText = radioButton.text.toString()
            // Every change clears the manager names, so switching from No to Yes starts with an
            // empty field. The ids sent later come only from what is typed after the last switch.
            when (radioButtonText) {
                "Yes" -> {
                    etEscalateManager.setText("")
                    llEscalateManager.visibility = View.VISIBLE
                }
                "No" -> {
                    etEscalateManager.setText("")
                    llEscalateManager.visibility = View.GONE
                }
            }
        }

        spinnerNature.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, id3: Long) {
                // Shows the fall reason row when the nature text contains "Fall or Near Miss".
                // Whether a reason is actually sent is decided separately in validateAndSubmit, by
                // natureTypeID 2.
                if (spinnerNature.selectedItem.toString().contains("Fall or Near Miss")) {
                    reasonIdll.visibility = View.VISIBLE
                } else {
                    reasonIdll.visibility = View.GONE }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }


        // Redraws the contact section each time the view model publishes contacts, and hides the
        // section when no contact entries remain.
        incidentsViewModel.contactsLive.observe(viewLifecycleOwner, Observer { contactsList ->

            if (contactsList.isNotEmpty()) {

                // Drops the old rows before a fresh adapter is attached.
                rvContactsList.removeAllViews()
                // The request's contact list holds both kinds; isOtherContact 1 marks other
                // contacts and 0 marks witnesses.
                val updatedList = contactsList.filter { it.isOtherContact == 1 }

                if (updatedList.isNotEmpty()) {

                    rvContactsList.setHasFixedSize(true)
                    rvContactsList.layoutManager = LinearLayoutManager(context!!)
                    // true tells the adapter these rows are contacts. It passes that flag back
                    // through onEditContact and onDeleteContact.
                    rvContactsList.adapter =
                        IncidentContactAdapter(this@LogIncidentFragment,
                            updatedList, true)
                    llContactDetails.visibility = View.VISIBLE
                } else
                    llContactDetails.visibility = View.GONE

            } else {
                rvContactsList.removeAllViews()
                llContactDetails.visibility = View.GONE
            }
        })

        // Same flow for witnesses: entries with isOtherContact 0 fill the witness list, and false
        // marks them as witnesses in the adapter callbacks.
        incidentsViewModel.otherContactsLive.observe(viewLifecycleOwner, Observer { contactsList ->

            if (contactsList.isNotEmpty()) {
                rvWitnessContactsList.removeAllViews()

                val updatedContactsList = contactsList.filter { it.isOtherContact == 0 }

                if (updatedContactsList.isNotEmpty()) {
                    rvWitnessContactsList.setHasFixedSize(true)
                    rvWitnessContactsList.layoutManager = LinearLayoutManager(context!!)
                    rvWitnessContactsList.adapter = IncidentContactAdapter(this@LogIncidentFragment, updatedContactsList, false)
                    llWitnessContactDetails.visibility = View.VISIBLE
                } else
                    llWitnessContactDetails.visibility = View.GONE
            } else {
                rvWitnessContactsList.removeAllViews()
                llWitnessContactDetails.visibility = View.GONE
            }
        })

        // Rebuilds the resident list on each update. The adapter calls onEditResident and
        // onDeleteResident with the row's position in residentsInvolved.
        incidentsViewModel.residentsLive.observe(viewLifecycleOwner, Observer { residentsInvolved ->
            if (residentsInvolved.isNotEmpty()) {
                rvResidentList.removeAllViews()
                rvResidentList.setHasFixedSize(true)
                rvResidentList.layoutManager = LinearLayoutManager(context!!)
                rvResidentList.adapter = IncidentResidentAdapter(
                    this@LogIncidentFragment,
                    residentsInvolved
                )
                llResidentDetails.visibility = View.VISIBLE
            } else {
                rvResidentList.removeAllViews()
                llResidentDetails.visibility = View.GONE
            }
        })

        // Publish sends 1 and Save as draft sends 0 as the publish flag; both go through the same
        // validation.
        btnPublish.setOnClickListener {
            validateAndSubmit(1)
        }

        btnSaveAsDraft.setOnClickListener {
            validateAndSubmit(0)
        }

        btnCancel.setOnClickListener {
            // Asks before leaving, so one tap cannot discard the form.
            showExitDialog()
        }



        return root
    }

    /**
     * Opens the add or edit dialog for an involved resident; in edit mode, position indexes
     * residentsInvolved and must be non-null. The escalate spinner uses position 0 for unset and 1
     * for escalated to family, with the text field holding the family member's name. Position 2
     * means not escalated, with the field holding the reason.
     */
    private fun showResidentDialog(isEdit: Boolean, position: Int?) {
        // Lets the escalate listener skip its first callback in edit mode, so the values loaded
        // below are not wiped.
        var isFirstSelection = true
        val view = LayoutInflater.from(context).inflate(R.layout.add_new_resident_incident, null)

        val spnResidentName = view.findViewById<Spinner>(R.id.spnResidentName)
        val spnEscalate = view.findViewById<Spinner>(R.id.spnEscalate)
        val tvEscalate = view.findViewById<TextView>(R.id.tvEscalate)
        val etEscalateFamily = view.findViewById<EditText>(R.id.etEscalateFamily)
        val btnResidentCancel = view.findViewById<Button>(R.id.btnResidentCancel)
        val btnResidentSave = view.findViewById<Button>(R.id.btnResidentSave)
        val addResidentClose = view.findViewById<ImageView>(R.id.addResidentClose)

        val dialog = AlertDialog.Builder(context!!).setView(view).show()

        // Uses the shared residents list, so position 0 is the "Select" placeholder added by the
        // lookup observer.
        spnResidentName.adapter = UserAdapter(requireContext(), incidentsViewModel.residents)

        if (isEdit) {
            var selectedPosition: Int? = null
            // Matches "firstName lastName" against the stored residentName. Because the loop keeps
            // overwriting, the last match wins, and if nothing matches the spinner stays on the
            // placeholder.
            incidentsViewModel.residents.forEachIndexed { index, resident ->
                val fullName = resident.firstName + " " + resident.lastName

                if (fullName == incidentsViewModel.residentsInvolved[position ?: 0].residentName) {
                    selectedPosition = index
                }
            }

            selectedPosition?.let {
                spnResidentName.setSelection(it)
                // The escalate label and field show only when a real resident was found.
                if (spnResidentName.selectedItemPosition != 0) {
                    tvEscalate.visibility = View.VISIBLE
                    etEscalateFamily.visibility = View.VISIBLE
                }
            }

            incidentsViewModel.residentsInvolved[position!!].let {
                // An isEscalateToFamily of 1 selects position 1 and loads the family member's
                // name. Any other value selects position 2 and loads the reason into the same
                // field.
                if (it.isEscalateToFamily == 1) {
                    spnEscalate.setSelection(1)
                    etEscalateFamily.setText(it.familyMemberName)
                } else {
                    spnEscalate.setSelection(2)
                    etEscalateFamily.setText(it.reason)
                }
            }
        }


        addResidentClose.setOnClickListener {
            dialog.dismiss()
        }

        btnResidentCancel.setOnClickListener {
            dialog.dismiss()
        }

        spnEscalate.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                // Keeps the loaded text on the first callback when editing
                if (isEdit && isFirstSelection) {
                    isFirstSelection = false
                    return
                }
                // A user change clears the text, because the same field switches between family
                // name and reason. Position 0 hides the field.
                etEscalateFamily.setText("")
                if (spnEscalate.selectedItemPosition == 0) {
                    tvEscalate.visibility = View.GONE
                    etEscalateFamily.visibility = View.GONE
                } else {
                    tvEscalate.visibility = View.VISIBLE
                    etEscalateFamily.visibility = View.VISIBLE
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }

        btnResidentSave.setOnClickListener {
            // Position 0 on either spinner is the unset entry, so the save is refused with a toast
            // and the dialog stays open.
            if (spnResidentName.selectedItemPosition == 0) {
                Toast.makeText(context!!, "Please enter all fields", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            if (spnEscalate.selectedItemPosition == 0) {
                Toast.makeText(context!!, "Please enter all fields", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            // Both branches send the resident's enquiryID and full name. The escalate flag is 1
            // only for position 1; the text goes to the family-name argument for position 1 or the
            // reason argument for position 2, and the other one is empty. Edit also passes the row
            // to replace.
            if (isEdit) {
                incidentsViewModel.updateResident(
                    incidentsViewModel.residents[spnResidentName.selectedItemPosition].enquiryID,
                    incidentsViewModel.residents[spnResidentName.selectedItemPosition].firstName + " "
                            + incidentsViewModel.residents[spnResidentName.selectedItemPosition].lastName,
                    if (spnEscalate.selectedItemPosition == 1) 1 else 0,
                    if (spnEscalate.selectedItemPosition == 1) etEscalateFamily.text.toString() else "",
                    if (spnEscalate.selectedItemPosition == 2) etEscalateFamily.text.toString() else "",
                    position!!
                )
            } else {
                incidentsViewModel.addResident(
                    incidentsViewModel.residents[spnResidentName.selectedItemPosition].enquiryID,
                    incidentsViewModel.residents[spnResidentName.selectedItemPosition].firstName + " "
                            + incidentsViewModel.residents[spnResidentName.selectedItemPosition].lastName,
                    if (spnEscalate.selectedItemPosition == 1) 1 else 0,
                    if (spnEscalate.selectedItemPosition == 1) etEscalateFamily.text.toString() else "",
                    if (spnEscalate.selectedItemPosition == 2) etEscalateFamily.text.toString() else ""
                )
            }

            // Closes only after the view model call; residentsLive then redraws the list.
            dialog.dismiss()

        }
    }

    /**
     * Opens the add or edit dialog for a contact. isContact picks the list: true reads contacts
     * and false reads otherContacts. In edit mode, position must index that list, and the fields
     * start out with its values.
     */
    private fun showContactDialog(isContact: Boolean, isEdit: Boolean, position: Int?) {
        val view = LayoutInflater.from(context!!).inflate(R.layout.add_new_contact_incident, null)

        val etContactFullName = view.findViewById<EditText>(R.id.etContactFullName)
        val etContactAddress = view.findViewById<EditText>(R.id.etContactAddress)
        val etContactNumber = view.findViewById<EditText>(R.id.etContactNumber)
        val btnContactCancel = view.findViewById<Button>(R.id.btnContactCancel)
        val btnContactSave = view.findViewById<Button>(R.id.btnContactSave)
        val addContactClose = view.findViewById<ImageView>(R.id.addContactClose)

        val dialog = AlertDialog.Builder(context!!).setView(view).show()

        if (isEdit) {
            when (isContact) {
                true -> {
                    etContactFullName.setText(incidentsViewModel.contacts[position!!].fullName)
                    etContactAddress.setText(incidentsViewModel.contacts[position].address)
                    etContactNumber.setText(incidentsViewModel.contacts[position].contactNumber)
                }
                false -> {
                    etContactFullName.setText(incidentsViewModel.otherContacts[position!!].fullName)
                    etContactAddress.setText(incidentsViewModel.otherContacts[position].address)
                    etContactNumber.setText(incidentsViewModel.otherContacts[position].contactNumber)
                }
            }
        }


        addContactClose.setOnClickListener {
            dialog.dismiss()
        }

        btnContactCancel.setOnClickListener {
            dialog.dismiss()
        }

        btnContactSave.setOnClickListener {
            // Only the full name is required; address and number may be empty.
            if (etContactFullName.text.toString().isEmpty()) {
                Toast.makeText(context!!, "Please enter full name", Toast.LENGTH_LONG)
                    .show()
                return@setOnClickListener
            }

            // Edit replaces the entry at position in the list chosen by isContact, and add appends
            // to that list. The matching live list then redraws its section.
            if (isEdit) {
                incidentsViewModel.updateContact(
                    etContactFullName.text.toString(),
                    etContactAddress.text.toString(),
                    etContactNumber.text.toString(),
                    position!!,
                    isContact
                )
            } else {
                incidentsViewModel.addContact(
                    etContactFullName.text.toString(),
                    etContactAddress.text.toString(),
                    etContactNumber.text.toString(),
                    isContact
                )
            }

            dialog.dismiss()
        }

    }

    /**
     * Confirms an edit or delete of a contact. On Yes, edit opens showContactDialog for the same
     * position and delete removes the entry through the view model. All three confirm dialogs
     * share this layout; only the message differs.
     */
    private fun showContactConfirmDialog(isEdit: Boolean, isContact: Boolean, position: Int) {

        val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(context!!)

        // Not cancelable, so back presses and outside taps do not close it. Only the close icon,
        // No or Yes do.
        dialogBuilder.setCancelable(false)
        val inflater = LayoutInflater.from(context!!)
        val dialogView = inflater.inflate(
            R.layout.dialog_cancel_changes,
            null, false
        )
        dialogBuilder.setView(dialogView)

        val alertDialog = dialogBuilder.create()
        // A transparent window background leaves only the layout's own background visible. window
        // is non-null here because create has already run.
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.show()

        // set fields of dialog
        val txtDialogName = dialogView.findViewById<TextView>(R.id.text_dialog_name)
        val imgDialogClose = dialogView.findViewById<ImageView>(R.id.img_CancelChangesDialog_close)
        val btnYes = dialogView.findViewById<AppCompatButton>(R.id.btnYes)
        val btnNo = dialogView.findViewById<AppCompatButton>(R.id.btnNo)

        if (isEdit)
            // The contactConfirmation string takes the action word as its format argument.
            txtDialogName.text = getString(R.string.contactConfirmation, "edit")
        else
            txtDialogName.text = getString(R.string.contactConfirmation, "delete")

        imgDialogClose.setOnClickListener {
            alertDialog.dismiss()
        }

        btnNo.setOnClickListener {
            alertDialog.dismiss()
        }

        btnYes.setOnClickListener {

            // In both cases the confirm dialog closes after the action has started.
            if (isEdit) {
                showContactDialog(isContact, true, position)
            } else {
                incidentsViewModel.removeContact(position, isContact)
            }

            alertDialog.dismiss()
        }

    }

    /**
     * Mirrors showContactConfirmDialog for residents. Yes with isEdit opens showResidentDialog in
     * edit mode at position; otherwise it removes the resident at that position.
     */
    private fun showResidentConfirmDialog(isEdit: Boolean, position: Int) {

        val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(context!!)

        dialogBuilder.setCancelable(false)
        val inflater = LayoutInflater.from(context!!)
        val dialogView = inflater.inflate(
            R.layout.dialog_cancel_changes,
            null, false
        )
        dialogBuilder.setView(dialogView)

        val alertDialog = dialogBuilder.create()
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.show()

        // set fields of dialog
        val txtDialogName = dialogView.findViewById<TextView>(R.id.text_dialog_name)
        val imgDialogClose = dialogView.findViewById<ImageView>(R.id.img_CancelChangesDialog_close)
        val btnYes = dialogView.findViewById<AppCompatButton>(R.id.btnYes)
        val btnNo = dialogView.findViewById<AppCompatButton>(R.id.btnNo)

        if (isEdit)
            txtDialogName.text = getString(R.string.residentConfirmation, "edit")
        else
            txtDialogName.text = getString(R.string.residentConfirmation, "delete")

        imgDialogClose.setOnClickListener {
            alertDialog.dismiss()
        }

        btnNo.setOnClickListener {
            alertDialog.dismiss()
        }

        btnYes.setOnClickListener {

            if (isEdit) {
                showResidentDialog(true, position)
            } else {
                incidentsViewModel.removeResident(position)
            }

            alertDialog.dismiss()
        }

    }

    /**
     * Confirms leaving the form. Yes closes the activity without setting a result, unlike the
     * message observer, which sets RESULT_OK first.
     */
    private fun showExitDialog() {

        val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(context!!)

        dialogBuilder.setCancelable(false)
        val inflater = LayoutInflater.from(context!!)
        val dialogView = inflater.inflate(
            R.layout.dialog_cancel_changes,
            null, false
        )
        dialogBuilder.setView(dialogView)

        val alertDialog = dialogBuilder.create()
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.show()

        // set fields of dialog
        val txtDialogName = dialogView.findViewById<TextView>(R.id.text_dialog_name)
        val imgDialogClose = dialogView.findViewById<ImageView>(R.id.img_CancelChangesDialog_close)
        val btnYes = dialogView.findViewById<AppCompatButton>(R.id.btnYes)
        val btnNo = dialogView.findViewById<AppCompatButton>(R.id.btnNo)

        txtDialogName.text = getString(R.string.exitConfirmation)

        imgDialogClose.setOnClickListener {
            alertDialog.dismiss()
        }

        btnNo.setOnClickListener {
            alertDialog.dismiss()
        }

        btnYes.setOnClickListener {
            alertDialog.dismiss()
            requireActivity().finish()
        }
    }

    /**
     * Checks the form in a fixed order, stops at the first failure with a toast, then builds and
     * sends one IncidentRequest. The date is checked first. Every other check runs only when both
     * time spinners are past position 0; otherwise the final else branch asks for hours and
     * minutes.
     */
    private fun validateAndSubmit(publish: Int) {

        val tvStaffList = tvStaffName.text
        // Split early for the staff id loop. Text such as "Alpha, Beta, " from CommaTokenizer
        // gives three parts, and the last one is blank.
        val layoutList = tvStaffList.split(",")

        val date = tvSelectDate.text.toString()

        if (TextUtils.isEmpty(date.trim())) {
            showToast(getString(R.string.tvDateOfPerson))
            // The decompiled R() after each of these toasts is Fragment.getReturnTransition() (by the
            // obfuscation map's name order, between getResources and getString); its value is unused.
            returnTransition
            return
        }

        // The hours listener in bindViews moves minutes to position 1 whenever an hour is picked,
        // so picking an hour alone already passes this check.
        if (spinner_hours.selectedItemPosition >= 1 && spinner_minutes.selectedItemPosition >= 1) {

            // RadioGroup reports -1 when no button is checked.
            if (rbPoliceNotified.checkedRadioButtonId == -1) {
                showToast(getString(R.string.policeNotified))
                returnTransition
                return
            }

            // Each spinner check rejects position 0, the "Select" placeholder inserted by the
            // lookup observer.
            if (spinnerLocation.selectedItemPosition == 0) {
                showToast(getString(R.string.locationincident))
                returnTransition
                return
            }

            if (spinnerNature.selectedItemPosition == 0) {
                showToast(getString(R.string.natureincident))
                returnTransition
                return
            }

            if (spinnerType.selectedItemPosition == 0) {
                showToast(getString(R.string.typeincident))
                returnTransition
                return
            }

            if (rgWitness.checkedRadioButtonId == -1) {
                showToast(getString(R.string.witness))
                returnTransition
                return
            }

            // Looks up the checked id in the fragment's view to read the label; only the text
            // decides Yes or No.
            val radioBtnWitness = view!!.findViewById<RadioButton>(rgWitness.checkedRadioButtonId)
            val witnessAnswer = radioBtnWitness.text.toString()

            // A Yes answer needs at least one witness entry in otherContacts.
            if (witnessAnswer.trim() == "Yes")
                if (incidentsViewModel.otherContacts.isEmpty()) {
                    showToast(getString(R.string.addwitnescontact))
                    returnTransition
                    return
                }

            // Unlike the date and immediate action checks, this text is not trimmed, so whitespace
            // alone passes.
            if(TextUtils.isEmpty(et_describefacturalterms.text.toString())) {
                showToast(getString(R.string.facturalterms))
                returnTransition
                return
            }

            if (spinnerMedicalTreatment.selectedItemPosition == 0)
            {
                showToast(getString(R.string.treatment))
                returnTransition
                return
            }

            // Position 1 is treated as Yes here, so one of the treatment location radio buttons
            // must be checked. The request later reads the same choice by item text.
            if (spinnerMedicalTreatment.selectedItemPosition == 1) {
                if (rgTreatment.checkedRadioButtonId == -1) {
                    showToast(getString(R.string.wheretreatment))
                    returnTransition
                    return
                }
            }

            val radioBtnImmediate = et_immediateActionToken.text.toString()

            if (TextUtils.isEmpty(radioBtnImmediate.trim()))
            {
                showToast(getString(R.string.immediateactiontaken))
                returnTransition
                return
            }

            if (rgEscalateManager.checkedRadioButtonId == -1)
            {
                showToast(getString(R.string.escaletedtoManager))
                returnTransition
                return
            }

            // Blocks a second draft submit while the request runs; the result observer turns the
            // button back on. Publish stays enabled.
            btnSaveAsDraft.isEnabled = false

            val radioBtnANMNotifiedName = view!!
                .findViewById<RadioButton>(rbPoliceNotified.checkedRadioButtonId)
            val radioBtnWitness1 = view!!.findViewById<RadioButton>(rgWitness.checkedRadioButtonId)
            // Non-null only when treatment is "Yes". The id lookup below runs for any text other
            // than "No", and validation has already ruled out position 0.
            var radioBtnTreatmentName: RadioButton? = null
            if (spinnerMedicalTreatment.selectedItem.toString() == "Yes") {
                radioBtnTreatmentName = view!!
                    .findViewById<RadioButton>(rgTreatment.checkedRadioButtonId)
            }
            val radioBtnEscalateManager = view!!
                .findViewById<RadioButton>(rgEscalateManager.checkedRadioButtonId)

            // Builds a comma-separated userID list. Dropping the last split part removes the blank
            // token after the final ", ", and index size-2 is then the last kept name, which gets
            // no trailing comma. For example, "Alpha, Beta, " keeps Alpha at index 0, followed by
            // a comma, and Beta at index 1 = 3-2, with no comma.
            val staffIds = StringBuilder()
            val staffNames = tvStaffName.text.toString()

            if (staffNames.isNotEmpty()) {
                if (layoutList.isNotEmpty()) {
                    layoutList.toMutableList().apply { removeAt(this.size-1) }
                        .forEachIndexed { index, s ->

                            val staff = incidentsViewModel.staffList.firstOrNull {
                                it.userName == s.trim()
                            }

                            if (index == (layoutList.size-2))
                                staffIds.append(staff?.userID)
                            else {
                                staffIds.append(staff?.userID)
                                staffIds.append(",")
                            }
                        }
                }
            }

            // Uses the same scheme for managers, but runs only when the text holds at least one
            // comma. An empty field or a single token without a comma leaves managerIds empty.
            val managerIds = StringBuilder()
            val managerSplit = etEscalateManager.text.toString().split(",")

            if (managerSplit.size>1){
                managerSplit.toMutableList().apply { removeAt(this.size-1) }
                    .forEachIndexed { index, s ->
                        val manager = incidentsViewModel.managers.firstOrNull {
                            it.managerName == s.trim()
                        }

                        if (index == (managerSplit.size-2))
                            managerIds.append(manager?.managerid)
                        else {
                            managerIds.append(manager?.managerid)
                            managerIds.append(",")
                        }
                    }
            }


            val contacts = ArrayList(incidentsViewModel.contacts)
            if (incidentsViewModel.otherContacts.isNotEmpty())
                // Witness contacts are merged into a copy of the contact list, so the request
                // carries both kinds in one list and a repeated submit sends each witness once.
                contacts.addAll(incidentsViewModel.otherContacts)

            // Spinner positions index the same view model lists their adapters were built from.
            // Yes answers become 1 and everything else 0, and formatDate turns the picked date
            // into yyyy-MM-dd.
            val logIncidentRequest = IncidentRequest(
                0, preferences.careHomeId.toInt(),
                formatDate(tvSelectDate.text.toString()), spinner_hours.selectedItem.toString(),
                spinner_minutes.selectedItem.toString(), if (radioBtnANMNotifiedName.text.toString() == "Yes") 1 else 0,
                staffIds.toString(), incidentsViewModel.locations[spinnerLocation.selectedItemPosition].locationID,
                "0", etLocationOther.text.toString(), incidentsViewModel.natureTypes[spinnerNature.selectedItemPosition].natureTypeID,
                incidentsViewModel.incidentTypes[spinnerType.selectedItemPosition].incidentTypeID, etTypeOther.text.toString(),
                if (radioBtnWitness1.text.toString() == "Yes") 1 else 0, et_describefacturalterms.text.toString(),
                if (spinnerMedicalTreatment.selectedItem.toString() == "Yes") 1 else 0, 
                if (spinnerMedicalTreatment.selectedItem.toString() == "No") 0 else 
                    incidentsViewModel.treatmentLocations.filter { 
                        // Takes the id of the first treatment location whose type text equals the
                        // checked radio label. The radio buttons were created from these same
                        // names.
                        it.treatmentLocationType == radioBtnTreatmentName!!.text.toString()
                    }[0].treatmentLocationTypeID,
                etTreatmentOther.text.toString(), et_immediateActionToken.text.toString(),
                if (radioBtnEscalateManager.text.toString() == "Yes") 1 else 0, managerIds.toString(), "",
                0, "", 0, 0, "", "", 0, "", "",
                "", "", etDetails.text.toString(), etTypeOther.text.toString(), publish, preferences.userId.toInt(),
                if (incidentsViewModel.natureTypes[spinnerNature.selectedItemPosition].natureTypeID == 2)
                {
                    // Sends a fall reason only for natureTypeID 2 with a real nature chosen;
                    // otherwise the argument is null. The index comes from spinnerReason, so an
                    // unchanged reason spinner yields the "Select" entry at index 0.
                    if (!spinnerNature.selectedItem.toString().contains("Select")){
                        val spinnerReason = view!!.findViewById<AppCompatSpinner>(R.id.spinnerReason)
                        incidentsViewModel.reasonFallItems[spinnerReason.selectedItemPosition].reasonFallId.toString()
                    } else
                        null
                } else
                    null, preferences.userId.toInt(),
                incidentsViewModel.residentsInvolved,
                contacts
            )
            // Results come back through the loading, message and result observers set up in
            // onCreateView.
            incidentsViewModel.saveIncident(logIncidentRequest)
        } else {
            // Reached when either time spinner is still at position 0.
            showToast(getString(R.string.bothhoursminutes))
            returnTransition
        }
    }

    /**
     * Assigns every lateinit view field from root, fills the reporting user's header, and sets the
     * listeners that only touch views. onCreateView must call it before its observers.
     */
    private fun bindViews(root: View) {
        val tvPartOne: TextView = root.findViewById(R.id.tvPartDetails)
        tvSelectDate = root.findViewById(R.id.tvSelectDate)
        etDetails = root.findViewById(R.id.etDetails)
        etLocationOther = root.findViewById(R.id.etLocationOther)
        spinnerLocation = root.findViewById(R.id.spinnerLocation)
        spinnerNature = root.findViewById(R.id.spinnerNature)
        spinnerType = root.findViewById(R.id.spinnerType)
        spinnerReason = root.findViewById(R.id.spinnerReason)
        etTypeOther = root.findViewById(R.id.etTypeOther)
        llExpandInjury = root.findViewById(R.id.llExpandInjury)
        llCheckBoxList = root.findViewById(R.id.llCheckBoxList)
        imgExpandInjury = root.findViewById(R.id.imgExpandInjury)
        etTreatmentOther = root.findViewById(R.id.etTreatmentOther)
        et_immediateActionToken = root.findViewById(R.id.et_immediateActionToken)
        btnAddContact = root.findViewById(R.id.btnAddContact)
        btnAddResident = root.findViewById(R.id.btnAddResident)
        rvContactsList = root.findViewById(R.id.rvContactsList)
        llContactDetails = root.findViewById(R.id.llContactDetails)
        svLogIncident = root.findViewById(R.id.svLogIncident)
        rvResidentList = root.findViewById(R.id.rvResidentList)
        llResidentDetails = root.findViewById(R.id.llResidentDetails)
        reasonIdll = root.findViewById(R.id.reasonIdll)
        rgWitness = root.findViewById(R.id.rgWitness)
        val rbWitnessYes: RadioButton = root.findViewById(R.id.rbWitnessYes)
        val rbWitnessNo: RadioButton = root.findViewById(R.id.rbWitnessNo)
        rgTreatment = root.findViewById(R.id.rgTreatment)
        btnAddWitnessContact = root.findViewById(R.id.btnAddWitnessContact)
        rvWitnessContactsList = root.findViewById(R.id.rvWitnessContactsList)
        llWitnessContactDetails = root.findViewById(R.id.llWitnessContactDetails)
        llMedicalTreatment = root.findViewById(R.id.llMedicalTreatment)
        spinnerMedicalTreatment = root.findViewById(R.id.spinnerMedicalTreatment)
        rgEscalateManager = root.findViewById(R.id.rgEscalateManager)
        llEscalateManager = root.findViewById(R.id.llEscalateManager)
        etEscalateManager = root.findViewById(R.id.etEscalateManager)
        btnSaveAsDraft = root.findViewById(R.id.btnSaveAsDraft)
        btnCancel = root.findViewById(R.id.btnCancel)
        btnPublish = root.findViewById(R.id.btnPublish)
        tvStaffName = root.findViewById(R.id.tvStaffName)
        spinner_hours = root.findViewById(R.id.spinner_hours)
        spinner_minutes = root.findViewById(R.id.spinner_minutes)
        rbPoliceNotified = root.findViewById(R.id.rbPoliceNotified)
        val rbPoliceYes: RadioButton = root.findViewById(R.id.rbPoliceYes)
        val rbPoliceNo: RadioButton = root.findViewById(R.id.rbPoliceNo)
        tvNameOfPerson = root.findViewById(R.id.tvNameOfPerson)
        tvDesignationOfPerson = root.findViewById(R.id.tvDesignationOfPerson)
        tvDateOfPerson = root.findViewById(R.id.tvDateOfPerson)
        tvTimeOfPerson = root.findViewById(R.id.tvTimeOfPerson)
        et_describefacturalterms = root.findViewById(R.id.et_describefacturalterms)

        tvNameOfPerson.text = preferences.loginUserName
        tvDesignationOfPerson.text = preferences.userDesignation
        // Formats the header date and time with Locale.ENGLISH, so digits stay ASCII on any device
        // locale; HH gives 24-hour time.
        tvDateOfPerson.text = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(Date())
        tvTimeOfPerson.text = SimpleDateFormat("HH:mm", Locale.ENGLISH).format(Date())

        // Hides the soft keyboard as soon as the user drags the form. Returning false leaves the
        // event to the ScrollView, so scrolling still works.
        svLogIncident.setOnTouchListener { view, motionEvent ->
            when(motionEvent?.action) {
                MotionEvent.ACTION_MOVE -> {
                    val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    val hideKeyboardLayout = imm.isAcceptingText
                    if (hideKeyboardLayout)
                        imm.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }
            false
        }

        spinnerLocation.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                // A location whose text contains "Other" shows etDetails. Every selection clears
                // the field, so its text only lasts while that option stays picked.
                if (spinnerLocation.selectedItem.toString().contains("Other")) {
                    etDetails.setText("")
                    etDetails.visibility = View.VISIBLE
                } else {
                    etDetails.setText("")
                    etDetails.visibility = View.GONE
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }

        spinnerType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                // A type whose text contains "Other" shows etTypeOther. Every selection clears it,
                // as for location.
                if (spinnerType.selectedItem.toString().contains("Other")) {
                    etTypeOther.setText("")
                    etTypeOther.visibility = View.VISIBLE
                } else {
                    etTypeOther.setText("")
                    etTypeOther.visibility = View.GONE
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }

        llExpandInjury.isEnabled = false

        spinner_hours.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                // Picking any hour moves minutes to position 1, replacing a minute chosen earlier,
                // and hour position 0 resets minutes to 0. The pair therefore moves between unset
                // and set together.
                if(p2 != 0)
                {
                    spinner_minutes.setSelection(1)
                }
                else{
                    spinner_minutes.setSelection(0)
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

        }
    }

    private fun showToast(msg: String) {
        // Short toast used by validation; the dialogs and the message observer use long toasts.
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT)
                .show()
    }

    /**
     * Rearranges the picker's dd/MM/yyyy text into yyyy-MM-dd by reversing the three "/" parts, so
     * [dd, MM, yyyy] becomes "yyyy-MM-dd". An empty string returns an empty string. Any other
     * input is expected to have three parts, the form the date listener writes.
     */
    private fun formatDate(
        date: String
    ): String {
        if (date.isNotEmpty()) {
            val dateAsString = date.split("/")
            return dateAsString[2] + "-" + dateAsString[1] + "-" + dateAsString[0]
        }
        return ""
    }


    /**
     * Adapter callbacks do not act directly. Each opens a confirmation dialog that carries the
     * position and list flag through to the view model.
     */
    override fun onEditContact(position: Int, isContact: Boolean) {
        showContactConfirmDialog(true, isContact, position)
    }

    override fun onDeleteContact(position: Int, isContact: Boolean) {
        showContactConfirmDialog(false, isContact, position)
    }

    /**
     * position indexes residentsInvolved, as showResidentDialog expects in edit mode.
     */
    override fun onEditResident(position: Int) {
        showResidentConfirmDialog(true, position)
    }

    override fun onDeleteResident(position: Int) {
        showResidentConfirmDialog(false, position)
    }
}
