/*
 * Gson-parsed reply carrying a status flag, a message and two optional user lists.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * Both lists hold UsersResponse2 items and are nullable, since either the "users" or the "data"
 * key may be absent.
 */
data class AllUsersResponse(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("users")
    var usersList: List<UsersResponse2>?,
    @SerializedName("data")
    var staffusersList: List<UsersResponse2>?,

    @SerializedName("message")
    val message: String
)
