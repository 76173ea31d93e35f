/*
 * Holds professional contacts data for the UI, reusing the repository's progressVisibility,
 * itemList and summary LiveData as its own offlineStatus, contactList and contacts. Each load
 * method first checks connectivity: when online it sets networkStatus to true and asks the
 * repository to load, passing disposables; when offline it only sets networkStatus to false and
 * loads nothing.
 */
package com.welrolor.maintenance.viewmodel2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.welrolor.maintenance.model.CareHomeResponse
import com.welrolor.maintenance.model.ContactDetails
import com.welrolor.maintenance.utils.AppUtils
import com.welrolor.maintenance.utils.NetworkUtils
import com.welrolor.maintenance.utils.Visibility
import com.welrolor.maintenance.repository.ProfessionalContactsRepository
import io.reactivex.disposables.CompositeDisposable

class ProfessionalContactsViewModel(application: Application,
                                     professionalContactsRepo: ProfessionalContactsRepository
) : AndroidViewModel(application) {

    var contacts: MutableLiveData<CareHomeResponse> = MutableLiveData()
        private set

    val networkStatus = MutableLiveData<Boolean>()

    private val disposables = CompositeDisposable()

    private val contactsRepo: ProfessionalContactsRepository = professionalContactsRepo

    var offlineStatus: MutableLiveData<Visibility> = MutableLiveData()
        private set

    var contactList: MutableLiveData<List<ContactDetails>> = MutableLiveData()
        private set

    init {
        offlineStatus = contactsRepo.progressVisibility
        contactsRepo.message
        // networkStatus is written with value rather than postValue, here and in both load
        // methods, so the model must be created and the loads called on the main thread.
        networkStatus.value = NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)
        contactList = contactsRepo.itemList
        contacts = contactsRepo.summary

    }
    fun loadContacts() {
        val context = getApplication<Application>().applicationContext
        AppUtils.setup(context)

        if (NetworkUtils.isNetworkAvailable(context)) {
            networkStatus.value = true
            contactsRepo.loadSummary(disposables)
        } else {
            networkStatus.value = false
        }

    }

    /**
     * careHomeId goes unchanged to the repository's care-home detail load.
     */
    fun loadCareHomeContacts(careHomeId: String) {
        val context = getApplication<Application>().applicationContext
        AppUtils.setup(context)

        if (NetworkUtils.isNetworkAvailable(context)) {
            networkStatus.value = true
            contactsRepo.loadCareHomeDetails(disposables, careHomeId)
        } else {
            networkStatus.value = false
        }

    }
}
