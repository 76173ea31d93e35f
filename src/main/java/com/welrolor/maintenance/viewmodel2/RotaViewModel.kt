/*
 * Holds rota screen state. rotaData and rotaItems are rebound to the repository's LiveData, while
 * connected is owned here; it is seeded in init and refreshed only when fetchRota runs, since no
 * network callback is registered.
 */
package com.welrolor.maintenance.viewmodel2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.welrolor.maintenance.model.MyRotaRequest
import com.welrolor.maintenance.model.MyRotaResponse
import com.welrolor.maintenance.repository.RotaRepository
import com.welrolor.maintenance.utils.AppUtils
import com.welrolor.maintenance.utils.NetworkUtils
import com.welrolor.maintenance.utils.Visibility
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

class RotaViewModel(application: Application, private val myRotaRepo:RotaRepository) : AndroidViewModel(application) {

    var rotaData=MutableLiveData<Visibility>()
    /**
     * Set by callers; this class never reads it.
     */
    var selectedDate:Calendar?=null
    /**
     * Starts as seven null slots; nothing in this class fills them.
     */
    val weekDays: Array<String?> =arrayOfNulls(7)
    private val disposables: CompositeDisposable = CompositeDisposable()
    private var rotaResponse= MutableLiveData<Any>()
    var rotaItems=MutableLiveData<MyRotaResponse>()
    val connected = MutableLiveData<Boolean>()

    init {
        rotaData = myRotaRepo.loadingVisibility
        // Read but not kept
        myRotaRepo.errorMessage
        rotaItems = myRotaRepo.rotaResponse
        connected.value = NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)
    }

    /**
     * Records connectivity in connected before loading, so an offline call leaves rotaItems
     * unchanged and shows observers connected as false.
     */
    fun fetchRota(myRotaRequest: MyRotaRequest){
        AppUtils.initialize(getApplication<Application>().applicationContext)
        if(NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)){
            connected.value = true
            myRotaRepo.loadRota(disposables,myRotaRequest)
        }else{
            connected.value = false
        }
    }

}
