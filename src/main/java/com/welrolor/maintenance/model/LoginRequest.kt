/*
 * Login body that Gson serializes under the username, password and deviceToken keys as given.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("username") val username: String,
    @SerializedName("password") val password: String,
    @SerializedName("deviceToken") val deviceToken: String
)
