/*
 * Runs profile, picture, role and user requests against the API or DbHelper and reports each
 * outcome through LiveData fields. Every chain subscribes on the io scheduler, observes on the
 * main thread, shows loadingVisibility on subscribe and hides it in whichever handler runs. A
 * reply with a failed status usually posts its message to errorMessage, and a thrown error posts
 * its localized message; the user lookup by id posts nothing on error. Network and database
 * lookups of a user both feed userResponse, so its observers cannot tell which source produced the
 * latest value.
 */
package com.welrolor.maintenance.repository

import com.welrolor.maintenance.api.MaintenanceApi
import com.welrolor.maintenance.dao.DbHelper
import com.welrolor.maintenance.model.CareHomeRole
import com.welrolor.maintenance.model.LoginResponse
import com.welrolor.maintenance.model.ProfileDetailsRequest
import com.welrolor.maintenance.model.ProfileDetailsResponse
import com.welrolor.maintenance.model.ProfilePicUploadResponse
import com.welrolor.maintenance.model.ProfileUpdateRequest
import com.welrolor.maintenance.model.Result
import com.welrolor.maintenance.model.UserProfileResponse
import com.welrolor.maintenance.model.UserRolesResponse
import com.welrolor.maintenance.model.ResidentUpload
import com.welrolor.maintenance.utils.Visibility
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Holds LiveData for profile screens; callers pass their own CompositeDisposable, so they own
 * cancellation of every request started here.
 */
class ProfileRepository (private val apiService: MaintenanceApi, private val dbHelper: DbHelper){


    /**
     * Set VISIBLE on subscribe and GONE by each handler, so every success and error path must
     * reset it.
     */
    val loadingVisibility: MutableLiveData<Visibility> = MutableLiveData()
    /**
     * Many handlers write this field, so its latest value may come from any request in this class.
     */
    val errorMessage: MutableLiveData<String> = MutableLiveData()
    val successMessage: MutableLiveData<String> = MutableLiveData()
    val deleteMessage: MutableLiveData<String> = MutableLiveData()
    /**
     * Only uploadProfilePic sets this field, and only when the upload reports success.
     */
    val profileUpdateResponse : MutableLiveData<ProfilePicUploadResponse> = MutableLiveData()
    val userResponse: MutableLiveData<LoginResponse> = MutableLiveData()
    val usersList: MutableLiveData<List<CareHomeRole>> = MutableLiveData()
    /**
     * profileDetails and profileSettings receive the same response type from the same endpoint.
     * Keeping them as two fields means a settings save does not trigger observers of the profile
     * details.
     */
    val profileDetails : MutableLiveData<ProfileDetailsResponse> = MutableLiveData()
    val profileSettings : MutableLiveData<ProfileDetailsResponse> = MutableLiveData()

    /**
     * Profile updates share loadingVisibility and errorMessage with every other request here, so a
     * failure in one can overwrite an error already shown for another.
     */
    fun updateProfile(mCompositDisposible: CompositeDisposable, myProfileUpdateRequest: ProfileUpdateRequest) {

        mCompositDisposible.add(apiService.updateUser(myProfileUpdateRequest).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingVisibility.value = Visibility.VISIBLE }
                .subscribe(
                        { response -> handleSuccessMessage(response)},
                        { throwable -> handleError(throwable)}
                ))
    }

    /**
     * Both ids arrive already wrapped as RequestBody, so the caller builds every multipart piece
     * and this method only forwards them.
     */
    fun uploadProfilePic(mCompositDisposible: CompositeDisposable, requestUserId: RequestBody,
                         requestUploadTypeId: RequestBody, multipartBody: MultipartBody.Part) {

        // The upload type id is passed before the user id, the reverse of this method's parameter
        // order.
        mCompositDisposible.add(apiService.uploadFile( requestUploadTypeId,requestUserId ,multipartBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingVisibility.value = Visibility.VISIBLE }
                .subscribe(
                        { response -> handleProfileUpdate(response)},
                        { throwable -> handleError(throwable)}
                ))
    }


    /**
     * A response that arrives but reports failure goes to errorMessage, not profileUpdateResponse.
     */
    private fun handleProfileUpdate (response : ProfilePicUploadResponse){
        // The loader is hidden before branching, so both the success branch and the failure branch
        // leave it off.
        loadingVisibility.value = Visibility.GONE
        if (response.success){
            profileUpdateResponse.value = response
        }else{
            errorMessage.value = response.message
        }

    }

    /**
     * Calls getRoles and publishes the reply's users, a list of CareHomeRole entries, to
     * usersList.
     */
    fun fetchUsers(mCompositDisposible: CompositeDisposable) {
        mCompositDisposible.add(apiService.getRoles()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingVisibility.value = Visibility.VISIBLE }
                .subscribe(
                        { response -> handleUsersList(response) },
                        { throwable -> handleError(throwable) }
                ))
    }

    fun saveProfileDetails(mCompositDisposible: CompositeDisposable, profileDetailsRequest: ProfileDetailsRequest) {
        // The request goes to getUploadDetails, and handleProfileDetails publishes the data on
        // success or the server message on failure.
        mCompositDisposible.add(apiService.getUploadDetails(profileDetailsRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { loadingVisibility.value = Visibility.VISIBLE }
            .subscribe(
                { response -> handleProfileDetails(response) },
                { throwable -> handleError(throwable) }
            ))
    }

    /**
     * Calls the same endpoint as saveProfileDetails but publishes to profileSettings, so two
     * screens can observe their own result.
     */
    fun saveProfileSettings(mCompositDisposible: CompositeDisposable, profileDetailsRequest: ProfileDetailsRequest) {
        mCompositDisposible.add(apiService.getUploadDetails(profileDetailsRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { loadingVisibility.value = Visibility.VISIBLE }
            .subscribe(
                { response -> handleProfileSettings(response) },
                { throwable -> handleError(throwable) }
            ))
    }

    /**
     * A successful delete publishes to deleteMessage rather than successMessage, keeping it apart
     * from profile updates.
     */
    fun deleteProfilePic(mCompositDisposible: CompositeDisposable, deleteProfilePicRequest: ResidentUpload) {
        mCompositDisposible.add(apiService.deleteUploadDetails(deleteProfilePicRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { loadingVisibility.value = Visibility.VISIBLE }
            .subscribe(
                { response -> handleUpdateResponse(response) },
                { throwable -> handleError(throwable) }
            ))
    }

    private fun handleProfileDetails(response: Result<ProfileDetailsResponse>) {
        loadingVisibility.value = Visibility.GONE

        if (response.status) {
            // response.data is posted as it is, so a true status with null data sets
            // profileDetails to null.
            profileDetails.value = response.data
        } else {
            errorMessage.value = response.message
        }
    }

    private fun handleProfileSettings(response: Result<ProfileDetailsResponse>) {
        loadingVisibility.value = Visibility.GONE

        if (response.status) {
            // In the settings flow the data goes to profileSettings, but errors still share
            // errorMessage with every other request.
            profileSettings.value = response.data
        } else {
            errorMessage.value = response.message
        }
    }

    /**
     * A failed status clears only the loader; no error message is posted and usersList keeps its
     * old value.
     */
    private fun handleUsersList(response: UserRolesResponse) {
        loadingVisibility.value = Visibility.GONE

        if (response.status) {
            // The whole list is replaced, so an empty users list clears what observers saw before.
            usersList.value = response.users
        }
    }

    /**
     * Errors go to handleUserError, which hides the loader but posts no errorMessage.
     */
    fun getUserById(mCompositDisposible: CompositeDisposable, userId : Int) {
        // Loads a user from the API by numeric id; a true status publishes the whole LoginResponse
        // to userResponse.
        mCompositDisposible.add(apiService.getUserDetails(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingVisibility.value = Visibility.VISIBLE }
                .subscribe(
                        { response -> handleUserResponse(response) },
                        { throwable -> handleUserError(throwable) }
                ))
    }

    /**
     * Both branches publish response.message, so only the target LiveData tells success from
     * failure.
     */
    private fun handleUpdateResponse(response: Result<String>) {
        loadingVisibility.value = Visibility.GONE

        if (response.status) {
            deleteMessage.value = response.message
        } else {
            // For a delete reply with status false, the message lands in errorMessage, where
            // update errors also appear.
            errorMessage.value = response.message
        }
    }

    private fun handleSuccessMessage(response: Result<String>) {
        loadingVisibility.value = Visibility.GONE

        // For example, a reply with status true and message X sets successMessage to X; the same
        // reply with status false sends X to errorMessage instead.
        if (response.status) {
            successMessage.value = response.message
        } else {
            errorMessage.value = response.message
        }
    }

    /**
     * localizedMessage may be null, which would post null to errorMessage.
     */
    private fun handleError(error: Throwable) {
        loadingVisibility.value = Visibility.GONE
        errorMessage.value = error.localizedMessage
    }

    private fun handleUserResponse(response: LoginResponse) {
        loadingVisibility.value = Visibility.GONE

        // Throws NullPointerException if status is null.
        if (response.status!!) {
            userResponse.value = response
        } else {
            errorMessage.value = response.message
        }
    }


    /**
     * Reads from the local database through dbHelper instead of the network, and publishes to the
     * same userResponse as getUserById.
     */
    fun fetchUsersByUserId(mCompositeDisposable: CompositeDisposable, userId: String) {
        mCompositeDisposable.add(dbHelper.getUserDetails(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { loadingVisibility.value = Visibility.VISIBLE }
            .subscribe(
                { response -> handleUsersFetched(response) },
                { throwable -> handleError(throwable) }
            ))
    }

    // Publishes the first locally stored user as a successful login response
    private fun handleUsersFetched(response : List<UserProfileResponse>?){
        // Hide the loader first, so a null or empty list leaves userResponse unchanged with the
        // spinner gone.
        loadingVisibility.value = Visibility.GONE
        if (!response.isNullOrEmpty()){
            // Only the first row is used, wrapped with status true and an empty message; for
            // example a list of two users yields only response[0].
            val loginResponse = LoginResponse(true, response[0], "")
            // Setting status to true matches handleUserResponse, where only successful responses
            // reach userResponse, so observers can treat every value as a success.
            userResponse.value = loginResponse
        }
    }

    /**
     * Failures here are silent on purpose of the shown code: the throwable is dropped and nothing
     * is shown.
     */
    private fun handleUserError(throwable: Throwable) {
        loadingVisibility.value = Visibility.GONE
    }


}
