package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

// Final Data Class for Return
data class LoginResult(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("user")
    val user: LoginResponse
)
