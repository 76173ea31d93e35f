/*
 * Holds the state of an incident form: in-memory lists of contacts, other contacts and residents
 * involved, each republished to a LiveData after every change, plus the repository's LiveData for
 * loading, messages, lookups and the save result. The init block points this view model's LiveData
 * fields at the repository's own objects, then starts a lookup fetch, so observers see whatever
 * the repository posts. Network methods first check connectivity, record the outcome in connected,
 * and only then call the repository with the shared CompositeDisposable, which onCleared clears.
 * Every mutator sets LiveData values directly, so it must run on the main thread.
 */
package com.welrolor.maintenance.viewmodel2

import io.reactivex.disposables.CompositeDisposable
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.welrolor.maintenance.model.IncidentContact
import com.welrolor.maintenance.model.IncidentLookupsResponse
import com.welrolor.maintenance.model.IncidentNatureType
import com.welrolor.maintenance.model.IncidentRequest
import com.welrolor.maintenance.model.IncidentResidentInvolved
import com.welrolor.maintenance.model.LocationOfIncident
import com.welrolor.maintenance.model.ManagerList
import com.welrolor.maintenance.model.ReasonFallItem
import com.welrolor.maintenance.model.ResidentList
import com.welrolor.maintenance.model.StaffListItem
import com.welrolor.maintenance.model.TreatmentLocation
import com.welrolor.maintenance.model.TypeOfIncidentList
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.repository.IncidentsRepository
import com.welrolor.maintenance.utils.AppUtils
import com.welrolor.maintenance.utils.NetworkUtils
import com.welrolor.maintenance.utils.Visibility

class IncidentsViewModel(
    application: Application,
    private val preferences: AppPreferences,
    private val incidentsRepo: IncidentsRepository
) : AndroidViewModel(application) {

    /** ------------------- Lists ------------------- */
    val contacts = ArrayList<IncidentContact>()          // Contact List
    val otherContacts = ArrayList<IncidentContact>()     // Other Contact List
    val residentsInvolved = ArrayList<IncidentResidentInvolved>()

    /** ------------------- LiveData from Repository ------------------- */
    val connected = MutableLiveData<Boolean>()
    /**
     * These are vars because init swaps them for the repository's instances; reassigning one again
     * later would leave existing observers attached to the old object.
     */
    var message = MutableLiveData<String>()
    var loadingState = MutableLiveData<Visibility>()
    var statusMessage = MutableLiveData<String>()
    var incident = MutableLiveData<IncidentLookupsResponse>()
    var result = MutableLiveData<Boolean>()

    /**
     * Passed to each repository call so all subscriptions it holds can be cleared together in
     * onCleared.
     */
    private val disposables = CompositeDisposable()

    /** ------------------- Lookups ------------------- */
    val locations = ArrayList<LocationOfIncident>()
    val natureTypes = ArrayList<IncidentNatureType>()
    val treatmentLocations = ArrayList<TreatmentLocation>()
    val incidentTypes = ArrayList<TypeOfIncidentList>()
    val residents = ArrayList<ResidentList>()
    val staffList = ArrayList<StaffListItem>()
    val managers = ArrayList<ManagerList>()

    /** ------------------- Stored Lists ------------------- */
    val reasonFallItems = ArrayList<ReasonFallItem>()

    /** ------------------- UI LiveData ------------------- */
    val contactsLive = MutableLiveData<List<IncidentContact>>()
    /**
     * These publish the same ArrayList instances as the lists above, not copies, so a list an
     * observer already received changes as soon as the backing list is mutated.
     */
    val otherContactsLive = MutableLiveData<List<IncidentContact>>()
    val residentsLive = MutableLiveData<List<IncidentResidentInvolved>>()


    /**
     * Runs at construction, so one lookup fetch starts per view model and connected is set on the
     * creating thread, which must be the main thread.
     */
    init {
        // Bind Repository LiveData
        message = incidentsRepo.message
        loadingState = incidentsRepo.loadingState
        statusMessage = incidentsRepo.statusMessage
        incident = incidentsRepo.incident
        result = incidentsRepo.result

        // Auto-load initial data
        loadIncidentData()
    }

    /**
     * New contacts carry otherContactID and fK_IncidentLogID of 0 and are held only in memory until the
     * incident is saved.
     */
    fun addContact(fullName: String, address: String, contact: String, isContact: Boolean) {

        // isContact only selects the target list; isOtherContact is then fixed per list, 1 for
        // entries in contacts and 0 for entries in otherContacts.
        if(isContact){
            contacts.add(
                IncidentContact(
                    otherContactID = 0,
                    fK_IncidentLogID = 0,
                    fullName = fullName,
                    address = address,
                    contactNumber = contact,
                    isOtherContact = 1,
                    createdBy = preferences.userId.toInt(),
                    modifiedBy = preferences.userId.toInt()
                )
            )
            // Setting the same list instance still notifies observers, because setValue dispatches
            // on every call whether or not the value changed.
            contactsLive.value = contacts
        }else{
            otherContacts.add(
                IncidentContact(
                    otherContactID = 0,
                    fK_IncidentLogID = 0,
                    fullName = fullName,
                    address = address,
                    contactNumber = contact,
                    isOtherContact = 0,
                    createdBy = preferences.userId.toInt(),
                    modifiedBy = preferences.userId.toInt()
                )
            )
            otherContactsLive.value = otherContacts
        }

    }
    /**
     * Edits the entry in place, keeping its ids and createdBy; a position outside the chosen list
     * throws IndexOutOfBoundsException.
     */
    fun updateContact(fullName: String, address: String, number: String, position: Int, isContact: Boolean) {
        if(isContact){
            contacts[position].fullName = fullName
            contacts[position].address = address
            contacts[position].contactNumber = number
            contactsLive.value = contacts
        }else{
            otherContacts[position].fullName = fullName
            otherContacts[position].address = address
            otherContacts[position].contactNumber = number
            otherContactsLive.value = otherContacts
        }
    }
    /**
     * removeAt shifts later entries down: removing position 1 from three entries moves the former
     * position 2 to 1, so any index the UI holds must be refreshed from the new list.
     */
    fun removeContact(position: Int, isContact: Boolean) {
        if(isContact){
            contacts.removeAt(position)
            contactsLive.value = contacts
        }else{
            otherContacts.removeAt(position)
            otherContactsLive.value = otherContacts
        }
    }
    /**
     * New resident entries use 0 for residentInvolvedID and fK_IncidentLogID. The care home and user
     * ids come from preferences through toInt, which throws on a non-numeric value.
     */
    fun addResident(
        residentID: Int,
        residentName: String,
        escalate: Int,
        familyMemberName: String,
        reason: String
    ) {
        residentsInvolved.add(
            IncidentResidentInvolved(
                residentInvolvedID = 0,
                fK_IncidentLogID = 0,
                fk_ResidentID = residentID,
                fK_CareHomeID = preferences.careHomeId.toInt(),
                isEscalateToFamily = escalate,
                familyMemberName = familyMemberName,
                reason = reason,
                createdBy = preferences.userId.toInt(),
                modifiedBy = preferences.userId.toInt(),
                residentName = residentName
            )
        )
        residentsLive.value = residentsInvolved
    }
    /**
     * Only the resident, name, escalation flag, family member and reason change; fK_CareHomeID,
     * createdBy and modifiedBy keep the values read from preferences when the entry was added.
     */
    fun updateResident(residentID: Int,
                       residentName: String,
                       escalate: Int,
                       familyMemberName: String,
                       reason: String,
                       position: Int
    ) {
        residentsInvolved[position].fk_ResidentID = residentID
        residentsInvolved[position].residentName = residentName
        residentsInvolved[position].isEscalateToFamily = escalate
        residentsInvolved[position].familyMemberName = familyMemberName
        residentsInvolved[position].reason = reason
        residentsLive.value = residentsInvolved
    }
    fun removeResident(position: Int) {
        residentsInvolved.removeAt(position)
        residentsLive.value = residentsInvolved
    }
    /** ------------------- INITIAL LOAD ------------------- */
    fun loadIncidentData() {
        val context = getApplication<Application>().applicationContext
        AppUtils.hideSoftKeyboard(context)
        val context2 = getApplication<Application>().applicationContext
        // Offline, only connected changes and no request is made, so the repository LiveData keep
        // their previous values; calling again once online retries the fetch.
        if (NetworkUtils.isNetworkAvailable(context2)) {
            connected.value = true
            incidentsRepo.fetchIncident(preferences.careHomeId, disposables)
        } else {
            connected.value = false
        }
    }
    /**
     * Nothing here reads contacts, otherContacts or residentsInvolved, so whatever the save should
     * carry must already be inside incidentRequest.
     */
    fun saveIncident(incidentRequest: IncidentRequest) {
        val context = getApplication<Application>().applicationContext
        AppUtils.hideSoftKeyboard(context)
        val context2 = getApplication<Application>().applicationContext
        if (NetworkUtils.isNetworkAvailable(context2)) {
            connected.value = true
            incidentsRepo.saveIncident(incidentRequest, disposables)
        } else {
            connected.value = false
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing the shared container stops the repository subscriptions it holds once this
        // view model is finished.
        disposables.clear()
    }
}
