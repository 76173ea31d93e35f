/*
 * Only lastMessageId is non-null; the sender and both flags may be null.
 */
package com.welrolor.maintenance.model

data class OfflineMessagesRead(
    val senderId: String?,
    val isGroupMessage: Boolean?,
    val isFamilyMessage: Boolean?,
    val lastMessageId:Int
)
