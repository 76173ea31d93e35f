/*
 * Wraps one SharedPreferences store as typed Kotlin properties, so the rest of the app reads and
 * writes login, user, offline-record and sync state by property access. Each getter reads a single
 * key with a fixed fallback. Each setter opens an editor, writes that one key and calls apply,
 * which saves in the background, so the setter returns before the value reaches disk. Every
 * property shares the same prefs instance, so clearAll resets them all to their fallbacks.
 */
package com.welrolor.maintenance.preferences

import android.content.SharedPreferences

/**
 * The caller supplies the SharedPreferences file. Nothing is cached here, so each read goes
 * straight to that file and sees writes made through any other handle to it.
 */
class AppPreferences constructor(
    private val prefs: SharedPreferences
) {
    companion object {

        /**
         * These strings are the stored key names. Renaming one leaves the value already saved
         * under the old name unreachable.
         */
        private const val FIREBASE_TOKEN = "FIREBASE_TOKEN"
        private const val IS_USER_LOGGED_IN = "IS_USER_LOGGED_IN"
        private const val CARE_HOME_ID = "CARE_HOME_ID"
        private const val USER_ID = "USER_ID"
        private const val LOGIN_USER_NAME = "LOGIN_USER_NAME"
        private const val USER_DESIGNATION = "USER_DESIGNATION"
        private const val USER_ROLEID = "USER_ROLEID"
        private const val USER_ProfilePic = "USER_ProfilePic"
        private const val AUTH = "AUTH"
        private const val CARE_HOME_GROUPID = "CARE_HOME_GROUPID"
        private const val OFF_MSG_LINK_ID = "OFF_MSG_LINK_ID"
        private const val OFF_SCHEDULES_ID = "OFF_SCHEDULES_ID"
        private const val OFF_JOBS_ID = "OFF_JOBS_ID"
        private const val OFF_MSG_ID = "OFF_MSG_ID"

        private const val OFF_RECORDS_FETCH = "OFF_RECORDS_FETCH"
        private const val OFF_IMAGES_SIZE = "OFF_IMAGES_SIZE"

        private const val LAST_NOTI_SYNC_DATE = "LAST_NOTI_SYNC_DATE"
        private const val LAST_MSG_SYNC_DATE = "LAST_MSG_SYNC_DATE"
        private const val LAST_SCHEDULE_SYNC_DATE = "LAST_SCHEDULE_SYNC_DATE"
        private const val LAST_MY_JOB_SYNC_DATE = "LAST_MY_JOB_SYNC_DATE"
        private const val OFF_RECORDS_FETCH_MSG = "OFF_RECORDS_FETCH_MSG"
        private const val ISMANUAL = "ISMANUAL"
    }
    /**
     * getString returns a nullable String and toString turns it into a non-null one. An unset
     * token reads as an empty string.
     */
    var firebaseToken: String
        get() = prefs.getString(FIREBASE_TOKEN, "").toString()
        set(value) = prefs.edit().putString(FIREBASE_TOKEN, value).apply()

    var isUserLoggedIn: Boolean
        get() = prefs.getBoolean(IS_USER_LOGGED_IN, false)
        set(value) = prefs.edit().putBoolean(IS_USER_LOGGED_IN, value).apply()

    /**
     * Returns the string "-1" when the key was never written, so callers can tell an unset id from
     * an empty one. The user fields below use the same fallback.
     */
    var careHomeId: String
        get() = prefs.getString(CARE_HOME_ID, "-1").toString()
        set(value) = prefs.edit().putString(CARE_HOME_ID, value).apply()

    var userId: String
        get() = prefs.getString(USER_ID, "-1").toString()
        set(value) = prefs.edit().putString(USER_ID, value).apply()

    var loginUserName: String
        get() = prefs.getString(LOGIN_USER_NAME, "-1").toString()
        set(value) = prefs.edit().putString(LOGIN_USER_NAME, value).apply()

    var userDesignation: String
        get() = prefs.getString(USER_DESIGNATION, "-1").toString()
        set(value) = prefs.edit().putString(USER_DESIGNATION, value).apply()

    var userRoleId: String
        get() = prefs.getString(USER_ROLEID, "-1").toString()
        set(value) = prefs.edit().putString(USER_ROLEID, value).apply()

    var userProfilePic: String
        get() = prefs.getString(USER_ProfilePic, "-1").toString()
        set(value) = prefs.edit().putString(USER_ProfilePic, value).apply()

    var auth: String
        get() = prefs.getString(AUTH, "-1").toString()
        set(value) = prefs.edit().putString(AUTH, value).apply()

    var careHomeGroupId: String
        get() = prefs.getString(CARE_HOME_GROUPID, "-1").toString()
        set(value) = prefs.edit().putString(CARE_HOME_GROUPID, value).apply()

    /**
     * Reads -1 until a value is stored.
     */
    var manual : Int
        get() = prefs.getInt(ISMANUAL, -1)
        set(value) = prefs.edit().putInt(ISMANUAL, value).apply()

    var offMsgLinkId: Int
        get() = prefs.getInt(OFF_MSG_LINK_ID, -1)!!
        set(value) = prefs.edit().putInt(OFF_MSG_LINK_ID, value).apply()

    var offSchedulesId: Int
        get() = prefs.getInt(OFF_SCHEDULES_ID, -1)!!
        set(value) = prefs.edit().putInt(OFF_SCHEDULES_ID, value).apply()

    var offJobsId: Int
        get() = prefs.getInt(OFF_JOBS_ID, -1)!!
        set(value) = prefs.edit().putInt(OFF_JOBS_ID, value).apply()

    /**
     * Falls back to 1, unlike the other offline ids, which fall back to -1.
     */
    var offMsgId: Int
        get() = prefs.getInt(OFF_MSG_ID, 1)!!
        set(value) = prefs.edit().putInt(OFF_MSG_ID, value).apply()

    /**
     * Writes only the flag. Its key is separate from the one behind isOffRecordsFetchMsg.
     */
    fun setOffRecordsFetch(fetching: Boolean) {
        prefs.edit().putBoolean(OFF_RECORDS_FETCH, fetching).apply()
    }

    /**
     * Reads 0f until a size is stored.
     */
    var offImagesSize: Float
        get() = prefs.getFloat(OFF_IMAGES_SIZE, 0f)
        set(value) = prefs.edit().putFloat(OFF_IMAGES_SIZE, value).apply()

    /**
     * Empty until a sync date is stored. Callers choose the date format, because this class only
     * stores the text.
     */
    var lastNotiSyncDate: String
        get() = prefs.getString(LAST_NOTI_SYNC_DATE, "").toString()
        set(value) = prefs.edit().putString(LAST_NOTI_SYNC_DATE, value).apply()

    var lastMsgSyncDate: String
        get() = prefs.getString(LAST_MSG_SYNC_DATE, "").toString()
        set(value) = prefs.edit().putString(LAST_MSG_SYNC_DATE, value).apply()

    var lastScheduleSyncDate: String
        get() = prefs.getString(LAST_SCHEDULE_SYNC_DATE, "").toString()
        set(value) = prefs.edit().putString(LAST_SCHEDULE_SYNC_DATE, value).apply()

    var lastMyJobSyncDate: String
        get() = prefs.getString(LAST_MY_JOB_SYNC_DATE, "").toString()
        set(value) = prefs.edit().putString(LAST_MY_JOB_SYNC_DATE, value).apply()

    var isOffRecordsFetchMsg: Boolean
        get() = prefs.getBoolean(OFF_RECORDS_FETCH_MSG, false)
        set(value) = prefs.edit().putBoolean(OFF_RECORDS_FETCH_MSG, value).apply()

    /**
     * Removes every key in this prefs file, including the login flag and the auth value, so
     * getters return their fallbacks afterwards. The removal is saved in the background.
     */
    fun clearAll() {
        prefs.edit().clear().apply()
    }
}
