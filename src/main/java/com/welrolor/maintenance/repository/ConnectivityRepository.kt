/*
 * Loads a NeedToSyncCount from DbHelper and publishes it through LiveData, with a progress flag
 * shown around the read. loadDetails subscribes on the io scheduler and delivers on the main
 * thread. storeDetails then hides progress and sets details, while handleError only hides
 * progress.
 */
package com.welrolor.maintenance.repository

import androidx.lifecycle.MutableLiveData
import com.welrolor.maintenance.dao.DbHelper
import com.welrolor.maintenance.model.NeedToSyncCount
import com.welrolor.maintenance.utils.Visibility
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Reads sync counts from the local database only; no network call is made here.
 */
class ConnectivityRepository (private val  db: DbHelper){

    val progressVisibility = MutableLiveData<Visibility>()
    val message = MutableLiveData<String>()
    val details = MutableLiveData<NeedToSyncCount>()

    /**
     * Each call starts a new read tracked by the caller's CompositeDisposable. Overlapping calls
     * share progressVisibility, so the first one to finish hides it for all of them.
     */
    fun loadDetails(mCompositDisposible: CompositeDisposable){
        mCompositDisposible.add(db.getSyncStatus()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { progressVisibility.value=( Visibility.VISIBLE) }
            .subscribe(
                { result -> storeDetails(result) },
                { error -> handleError(error) }
            ))
    }

    private fun storeDetails(result: NeedToSyncCount) {
        progressVisibility.value=(Visibility.GONE)
        details.value=(result)
    }

    /**
     * Errors hide progress but leave details and message untouched, so the last counts stay
     * displayed.
     */
    private fun handleError(error: Throwable?) {
        progressVisibility.value=(Visibility.GONE)
    }
}
