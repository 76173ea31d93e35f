/*
 * Holds process-wide session state in a singleton. The context that init stores serves getBaseUrl
 * and getImageBaseUrl. setAuthToken and setUserRole keep the user's token and role for later
 * reads, and statusLiveData hands out the one expiry flag that every observer shares.
 */
package com.welrolor.maintenance.utils

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.welrolor.maintenance.R

/**
 * State shared across the app: the REST server's base URL (the base_url setting, read through the
 * application context given to [init]), the signed-in user's token and role, and the
 * session-expiry signal the main screen observes.
 */
object AppState {

    /**
     * Only the application context is kept, so the singleton holds no activity alive.
     */
    private var appContext: Context? = null
    private var token: String = ""
    /**
     * Stays 0 until setUserRole runs.
     */
    private var roleId: Int = 0
    private val sessionExpired = MutableLiveData(false)

    /** Called by the Application before any request is made. */
    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /**
     * Throws IllegalStateException until init has run.
     */
    @JvmStatic
    fun getBaseUrl(): String =
        checkNotNull(appContext) { "AppState.init was not called" }.getString(R.string.base_url)

    /** Uploaded files are served by the same server, under the paths it returns. */
    @JvmStatic
    fun getImageBaseUrl(): String = getBaseUrl()

    @JvmStatic
    fun setAuthToken(authToken: String?) {
        // A null token is stored as empty text, so getAuthToken never returns null.
        token = authToken ?: ""
    }

    @JvmStatic
    fun getAuthToken(): String = token

    fun setUserRole(userRoleId: Int) {
        roleId = userRoleId
    }

    fun getUserRoleId(): Int = roleId

    /** True once the server has refused the stored token; the main screen then logs out. */
    @JvmStatic
    fun statusLiveData(): MutableLiveData<Boolean> = sessionExpired
}
