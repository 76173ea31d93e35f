/*
 * Carries a status, a message and a nullable payload; out lets Result<Sub> serve as Result<Super>.
 */
package com.welrolor.maintenance.model

data class Result<out T> constructor(
    val status: Boolean,
    val message: String,
    val data: T?
)
