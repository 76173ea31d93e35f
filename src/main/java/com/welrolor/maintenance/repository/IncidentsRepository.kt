/*
 * Sends incident requests to MaintenanceApi: saveIncident posts a draft, and fetchIncident loads
 * the lookups for one incident ID. Both run on the io scheduler, deliver on the main thread and
 * show the loader through the shared loadingState. Save results go to handleSaveResponse, lookups
 * go to handleIncident, and any failure from either call goes to handleError. Observers read the
 * outcomes from message and incident.
 */
package com.welrolor.maintenance.repository

import androidx.lifecycle.MutableLiveData
import com.welrolor.maintenance.api.MaintenanceApi
import com.welrolor.maintenance.model.IncidentLookupsResponse
import com.welrolor.maintenance.model.IncidentRequest
import com.welrolor.maintenance.model.IncidentResponse
import com.welrolor.maintenance.utils.Visibility
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers.io

/**
 * The caller owns the passed CompositeDisposable, and disposing it cancels pending requests.
 */
class IncidentsRepository(private val apiInterface: MaintenanceApi) {

    val message = MutableLiveData<String>()
    /**
     * Shared by both requests, so when a save and a fetch overlap, whichever finishes first hides
     * the loader while the other is still running.
     */
    val loadingState = MutableLiveData<Visibility>()
    val statusMessage = MutableLiveData<String>()
    val incident = MutableLiveData<IncidentLookupsResponse>()
    val result = MutableLiveData<Boolean>()

    /**
     * This saves the incident through the draft endpoint, with the request on io and the results
     * on the main thread.
     */
    fun saveIncident(incidentRequest: IncidentRequest, mCompositDisposible: CompositeDisposable) {
        // doOnSubscribe runs on the calling thread because it sits below subscribeOn, so this
        // method and fetchIncident must be called on the main thread for the LiveData assignment
        // to succeed.
        mCompositDisposible.add(
            apiInterface.draftIncident(incidentRequest)
                .subscribeOn(io())
                .observeOn(mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe(
                    { response ->
                        handleSaveResponse(response)
                    },
                    { error ->
                        handleError(error)
                    }
                )
        )
    }

    /**
     * The incident ID is passed to getIncidentLookup unchanged, as a String.
     */
    fun fetchIncident(incidentID: String, mCompositDisposible: CompositeDisposable) {
        mCompositDisposible.add(
            apiInterface.getIncidentLookup(incidentID)
                .subscribeOn(io())
                .observeOn(mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe(
                    { response ->
                        handleIncident(response)
                    },
                    { error ->
                        handleError(error)
                    }
                )
        )
    }

    private fun handleIncident(response: IncidentLookupsResponse) {
        loadingState.value = Visibility.GONE
        incident.value = response
    }

    /**
     * message is set only when the response is non-null and status is true. Otherwise nothing is
     * published.
     */
    private fun handleSaveResponse(response: IncidentResponse?) {
        loadingState.value = Visibility.GONE
        // For example, a non-null response with status false hides the loader but leaves message
        // at its earlier value, so observers see no new message.
        if (response != null && response.status) {
            message.value = response.message
        }
    }

    /**
     * A failure only hides the loader. message, incident and result stay unchanged.
     */
    private fun handleError(error: Throwable) {
        loadingState.value = Visibility.GONE
    }

}
