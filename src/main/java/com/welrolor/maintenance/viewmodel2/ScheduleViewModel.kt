/*
 * Drives the maintenance schedule screens, choosing for each operation between a server call and a
 * local fallback in ScheduleRepository by checking the network at call time. Results, progress and
 * messages reach the UI through LiveData objects taken over from the repository in init. A
 * connectivity callback registered in init keeps networkAvailable current and is unregistered in
 * onCleared, which also disposes every subscription added to the shared disposables. Saves made
 * while offline are turned into a SchedulesModel2 here and handed back to the repository for local
 * storage.
 */
package com.welrolor.maintenance.viewmodel2

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.welrolor.maintenance.model.LookupItem2
import com.welrolor.maintenance.model.LookupModel
import com.welrolor.maintenance.model.MaintainenceScheduleTaskResponse
import com.welrolor.maintenance.model.MaintenanceScheduleDone
import com.welrolor.maintenance.model.MaintenanceScheduleRef
import com.welrolor.maintenance.model.MaintenanceScheduleTask
import com.welrolor.maintenance.model.ScheduleActionDoneResponse
import com.welrolor.maintenance.model.ScheduleIdActionResponse
import com.welrolor.maintenance.model.SchedulesModel2
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.repository.ScheduleRepository
import com.welrolor.maintenance.utils.AppUtils
import com.welrolor.maintenance.utils.NetworkUtils
import com.welrolor.maintenance.utils.Visibility
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class ScheduleViewModel(
    application: Application,
    private val scheduleRepo: ScheduleRepository,
    private val preferences: AppPreferences
) : AndroidViewModel(application) {

    var loadingVisibility: MutableLiveData<Visibility> = MutableLiveData()
        private set
    /**
     * The public operations set this on the calling thread: true when a request goes to the
     * server, and false when an offline path runs instead. markActionDone sets it only when
     * online.
     */
    val loading: MutableLiveData<Boolean> = MutableLiveData()
    private val disposables = CompositeDisposable()
    var schedules: MutableLiveData<List<SchedulesModel2>> = MutableLiveData()
        private set
    var lookupData: MutableLiveData<LookupModel> = MutableLiveData()
        private set
    var deleteVisibility: MutableLiveData<Visibility> = MutableLiveData()
        private set
    var actionResponse: MutableLiveData<ScheduleActionDoneResponse> = MutableLiveData()
        private set
    var saveResponse: MutableLiveData<MaintainenceScheduleTaskResponse> = MutableLiveData()
        private set
    var statusMessage: MutableLiveData<String> = MutableLiveData()
        private set
    val networkAvailable: MutableLiveData<Boolean> = MutableLiveData()
    var deleteResponse: MutableLiveData<ScheduleIdActionResponse> = MutableLiveData()
        private set
    /**
     * findFrequencyLabel reads these entries. The list starts empty and is assigned from outside,
     * so labels resolve to an empty string until then.
     */
    var frequencies: List<LookupItem2> = ArrayList()

    private val connectivityManager: ConnectivityManager
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {

        // Tracks each network reported available, so losing one of several does not report the
        // device offline. For example, with two networks up, losing one leaves the set non-empty
        // and networkAvailable true.
        private val availableNetworks = mutableSetOf<Network>()

        override fun onLost(network: Network) {
            availableNetworks.remove(network)
            // The callback runs off the main thread, which is why it uses postValue rather than
            // setting value directly.
            networkAvailable.postValue(availableNetworks.isNotEmpty())
        }
        override fun onUnavailable() {}
        override fun onLosing(network: Network, maxMsToLive: Int) {}
        override fun onAvailable(network: Network) {
            availableNetworks.add(network)
            networkAvailable.postValue(true)
        }
    }

    init {
        val ctx = getApplication<Application>().applicationContext
        connectivityManager = (ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Each assignment swaps in the repository's LiveData instance, so values the repository
        // posts reach this model's observers.
        loadingVisibility = scheduleRepo.loadingVisibility
        scheduleRepo.loadErrorMessage
        schedules = scheduleRepo.maintenanceList
        scheduleRepo.deleteErrorMessage
        deleteVisibility = scheduleRepo.deleteVisibility
        lookupData = scheduleRepo.lookupData
        scheduleRepo.actionErrorMessage
        scheduleRepo.actionVisibility
        actionResponse = scheduleRepo.actionResponse
        scheduleRepo.saveErrorMessage
        scheduleRepo.saveVisibility
        saveResponse = scheduleRepo.saveResponse
        deleteResponse = scheduleRepo.deleteResponse
        statusMessage = scheduleRepo.offlineMessage
        // The callback references this model, so it stays registered and keeps the model reachable
        // until onCleared unregisters it.
        connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)
    }

    /**
     * Online this calls fetchLookups, and offline it calls loadLookups; both run under this
     * model's disposables.
     */
    fun fetchSchedules() {
        val ctx = getApplication<Application>().applicationContext
        AppUtils.init(ctx)
        if (NetworkUtils.isNetworkAvailable(ctx)) {
            loading.value = true
            scheduleRepo.fetchLookups(disposables)
        } else {
            loading.value = false
            scheduleRepo.loadLookups(disposables)
        }
    }

    /**
     * Lists schedules for a status. Online it uses the care home id stored in preferences; offline
     * it goes through fetchSchedules, which takes only the status id.
     */
    fun updateStatus(statusId: String) {
        val ctx = getApplication<Application>().applicationContext
        AppUtils.init(ctx)
        if (NetworkUtils.isNetworkAvailable(ctx)) {
            loading.value = true
            scheduleRepo.fetchCareHomeSchedules(preferences.careHomeId, statusId, disposables)
        } else {
            loading.value = false
            scheduleRepo.fetchSchedules(disposables, statusId)
        }
    }

    /**
     * This uses setValue, so unlike the network callback it must be called on the main thread.
     */
    fun checkNetworkAvailability() {
        val ctx = getApplication<Application>().applicationContext
        AppUtils.init(ctx)
        networkAvailable.value = NetworkUtils.isNetworkAvailable(ctx)
    }

    /**
     * There is no offline branch, so without a network the call does nothing and loading keeps its
     * previous value.
     */
    fun markActionDone(scheduleActionDoneModel: MaintenanceScheduleDone) {
        val ctx = getApplication<Application>().applicationContext
        AppUtils.init(ctx)
        if (NetworkUtils.isNetworkAvailable(ctx)) {
            loading.value = true
            scheduleRepo.markScheduleActionDone(disposables, scheduleActionDoneModel)
        }
    }

    /**
     * Offline, nothing is sent and only loading is cleared.
     */
    fun deleteSchedule(deleteScheduleRequest: MaintenanceScheduleRef) {
        val ctx = getApplication<Application>().applicationContext
        AppUtils.init(ctx)
        if (NetworkUtils.isNetworkAvailable(ctx)) {
            loading.value = true
            scheduleRepo.deleteScheduleAction(disposables, deleteScheduleRequest)
        } else {
            loading.value = false
        }
    }

    /**
     * Online, the task model is sent unchanged. Offline, the item's frequencyDesc is blanked, and
     * a local SchedulesModel2 is built and persisted instead.
     */
    fun saveSchedule(saveMaintainenceScheduleTaskModel: MaintenanceScheduleTask, item: SchedulesModel2?, isEdit: Boolean) {
        val ctx = getApplication<Application>().applicationContext
        AppUtils.init(ctx)
        if (NetworkUtils.isNetworkAvailable(ctx)) {
            loading.value = true
            scheduleRepo.saveMaintenanceTask(disposables, saveMaintainenceScheduleTaskModel)
        } else {
            loading.value = false
            item?.frequencyDesc = ""
            buildSchedule(saveMaintainenceScheduleTaskModel, item, isEdit)
        }
    }

    // Builds and stores the local copy of a schedule saved while offline
    private fun buildSchedule(saveMaintainenceScheduleTaskModel: MaintenanceScheduleTask, item: SchedulesModel2?, isEdit: Boolean) {
        // This stays empty if formatting throws, and the stored created or modified date is then
        // an empty string.
        var createdDate = ""
        try {
            val cal = Calendar.getInstance()
            val date = cal.time
            // The time is written in London time with milliseconds and no offset, so 14:05:09.123
            // there becomes the date followed by T14:05:09.123.
            val dateformat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH)
            dateformat.timeZone = TimeZone.getTimeZone("Europe/London")
            createdDate = dateformat.format(date)
        } catch (e: Exception) {
        }

        // A new offline schedule takes an id one below the last stored counter and stores it back;
        // for example, a counter of -3 gives id -4 and leaves -4 stored. Edits keep the id already
        // in the model.
        if (!isEdit) {
            val scheduleId = preferences.offSchedulesId - 1
            preferences.offSchedulesId = scheduleId
            saveMaintainenceScheduleTaskModel.maintainenceScheduleId = scheduleId
        }
        // Edits carry over the status, day and month descriptions, overdue flag and created date
        // from item, and they are null if item is null. New schedules get status "OPEN" with id 6,
        // overdue 0 and the current time as created date. The modified date is the current time
        // only for edits. The task type label is null when lookups are not loaded or no type
        // matches.
        val maintenanceModel = SchedulesModel2(
            true,
            isEdit,
            false,
            saveMaintainenceScheduleTaskModel.maintainenceScheduleId,
            saveMaintainenceScheduleTaskModel.fk_CareHomeID,
            saveMaintainenceScheduleTaskModel.taskName,
            if (isEdit) item?.statusText else "OPEN",
            if (isEdit) item?.statusID else 6,
            saveMaintainenceScheduleTaskModel.taskType,
            lookupData.value?.taskTypeList?.firstOrNull { it.iD == saveMaintainenceScheduleTaskModel.taskType }?.lookupValue,
            saveMaintainenceScheduleTaskModel.freequency,
            findFrequencyLabel(saveMaintainenceScheduleTaskModel.freequency),
            saveMaintainenceScheduleTaskModel.startDate,
            saveMaintainenceScheduleTaskModel.endDate,
            saveMaintainenceScheduleTaskModel.immDueDate,
            saveMaintainenceScheduleTaskModel.location,
            saveMaintainenceScheduleTaskModel.description,
            saveMaintainenceScheduleTaskModel.dayOfTheWeek,
            if (isEdit && item != null) item.dayoftheWeekDesc else null,
            saveMaintainenceScheduleTaskModel.dayOfTheMonth,
            saveMaintainenceScheduleTaskModel.month,
            if (isEdit && item != null) item.monthDesc else null,
            if (isEdit) item?.isOverDue else 0,
            saveMaintainenceScheduleTaskModel.date,
            saveMaintainenceScheduleTaskModel.createdBy,
            if (isEdit) item?.createdDate else createdDate,
            saveMaintainenceScheduleTaskModel.modifiedBy,
            if (isEdit) createdDate else null,
            saveMaintainenceScheduleTaskModel.isActive
        )
        // The persistence work joins the same disposables, so onCleared cancels it with the rest.
        scheduleRepo.persistMaintenanceModel(disposables, maintenanceModel, isEdit)
    }

    /**
     * Returns an empty string for a null type, for no matching entry, or for a match without a
     * lookupValue. For example, if frequencies holds an entry with id 3, passing 3 gives its
     * lookupValue and passing 5 gives "".
     */
    fun findFrequencyLabel(frequenctType: Int?): String {
        frequenctType ?: return ""
        val found = frequencies.firstOrNull { it.id == frequenctType }
        return found?.lookupValue.orEmpty()
    }

    fun selectFrequency(i: Int) {
    }

    /**
     * Disposes the pending repository work and unregisters the callback registered in init.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
