/*
 * Requests the rota plan for a MyRotaRequest and publishes it to rotaResponse. loadingVisibility
 * is shown on subscribe and hidden when the reply or an error arrives. The call runs on the io
 * scheduler and its handlers run on the main thread, where LiveData values may be set directly.
 */
package com.welrolor.maintenance.repository

import com.welrolor.maintenance.api.MaintenanceApi
import com.welrolor.maintenance.model.MyRotaRequest
import com.welrolor.maintenance.model.MyRotaResponse
import com.welrolor.maintenance.model.Result
import com.welrolor.maintenance.utils.Visibility
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads the rota plan; the caller's CompositeDisposable owns the subscription.
 */
class RotaRepository(private val apiService: MaintenanceApi){


    val loadingVisibility: MutableLiveData<Visibility> = MutableLiveData()
    val errorMessage: MutableLiveData<String> = MutableLiveData()
    /**
     * This field keeps the last successful plan; a later failed load does not clear it, so
     * observers may still show older data.
     */
    val rotaResponse: MutableLiveData<MyRotaResponse> = MutableLiveData()

    /**
     * The request object is passed through unchanged, so the caller alone decides what it asks
     * for.
     */
    fun loadRota(mCompositeDisposable: CompositeDisposable, myRotaRequest: MyRotaRequest) {
        mCompositeDisposable.add(apiService.getRotaPlan(myRotaRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingVisibility.value = Visibility.VISIBLE }
                .subscribe(
                        { response -> handleRotaResponse(response)},
                        { throwable -> handleError(throwable)}
                ))
    }

    private fun handleRotaResponse(response: Result<MyRotaResponse>) {
        loadingVisibility.value = Visibility.GONE
        // A failed status or null data only hides the loader; rotaResponse keeps its previous
        // value and no error is posted.
        if (response.status && response.data != null) {
            rotaResponse.value = response.data
        }
    }

    /**
     * Network or parsing failures are the only path that sets errorMessage here.
     */
    private fun handleError(error: Throwable) {
        loadingVisibility.value = Visibility.GONE
        errorMessage.value = error.localizedMessage
    }
}
