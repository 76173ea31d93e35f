/*
 * Loads care home contact details and a care home summary from the API and publishes them to
 * LiveData. Both loads set progressVisibility on subscribe and share handleError, which hides
 * progress and posts the throwable's localized message to message. Requests run on the io
 * scheduler, handlers run on the main thread, and the caller's CompositeDisposable owns each
 * subscription.
 */
package com.welrolor.maintenance.repository

import androidx.lifecycle.MutableLiveData
import com.welrolor.maintenance.api.MaintenanceApi
import com.welrolor.maintenance.model.CareHomeResponse
import com.welrolor.maintenance.model.ContactDetails
import com.welrolor.maintenance.model.ContactDetailsResponse
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.utils.Visibility
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ProfessionalContactsRepository (private val api: MaintenanceApi, private val preferences: AppPreferences){

    /**
     * Both loads share this field, so it reflects whichever request last subscribed or finished.
     */
    val progressVisibility = MutableLiveData<Visibility>()
    val message = MutableLiveData<String>()
    /**
     * This list changes only when the details reply reports status true; a failed status leaves
     * the earlier list in place and posts no message.
     */
    val itemList = MutableLiveData<List<ContactDetails>>()
    val summary = MutableLiveData<CareHomeResponse>()

    fun loadCareHomeDetails(mCompositeDisposable: CompositeDisposable, careHomeId: String)
    {
        // careHomeId comes from the caller here, whereas loadSummary reads its ids from
        // preferences.
        mCompositeDisposable.add(api.getContactProfessionDetails(careHomeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { progressVisibility.value=(Visibility.VISIBLE) }
            .subscribe(
                { result -> storeDetails(result ) },
                { error -> handleError(error) }
            )
        )
    }


    fun loadSummary( mCompositDisposible: CompositeDisposable){
        // careHomeGroupId and userId are read from preferences at call time, so they must already
        // be stored when this is called.
        mCompositDisposible.add(api.getCareHomes(preferences.careHomeGroupId,preferences.userId )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { progressVisibility.value=(Visibility.VISIBLE) }
            .subscribe(
                { result -> storeSummary(result) },
                { error -> handleError(error) }
            ))
    }

    /**
     * The summary is published without checking any status flag, unlike storeDetails.
     */
    private fun storeSummary(result: CareHomeResponse) {
        progressVisibility.value=(Visibility.GONE)
        summary.value=(result)

    }

    private fun storeDetails(result: ContactDetailsResponse) {
        progressVisibility.value=(Visibility.GONE)
        if(result.status)
            itemList.value=(result.details)
    }


    /**
     * Unlike the other view models, errors are surfaced through message; localizedMessage can be
     * null, which posts null to observers.
     */
    private fun handleError(error: Throwable?) {
        progressVisibility.value=(Visibility.GONE)
        message.value=(error?.localizedMessage)
    }
}
