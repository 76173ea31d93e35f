/*
 * Carries a boolean status with a message id and text; as a plain class it has no generated
 * equals, copy or toString.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

class MessageStatus(@SerializedName("status")
                    val status:Boolean,
                    @SerializedName("messageID")
                    val messageID: String,
                    @SerializedName("message")
                    val message: String)
