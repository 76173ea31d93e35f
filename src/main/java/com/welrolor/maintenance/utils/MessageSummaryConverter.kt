/*
 * Maps the offline messages reply's conversation rows onto the stored summary type.
 */
package com.welrolor.maintenance.utils

import com.welrolor.maintenance.model.MessagesSummaryData2
import com.welrolor.maintenance.model.UserMessagesData

/**
 * Turns a conversation row of the offline messages reply into the summary row kept in the local store.
 */
class MessageSummaryConverter {
    companion object Converter {
        /**
         * Copies the fields across in constructor order. A null userId becomes empty text, and
         * every other value passes through as it is.
         */
        fun toMessagesSummaryData(m: UserMessagesData): MessagesSummaryData2 = MessagesSummaryData2(
            m.totalCount, m.FK_MessageLinkID, m.unreadMessageCount, m.messageText, m.messageDateTime,
            m.username, m.userId ?: "", m.fK_RoleID, m.messageClass, m.uploadPath, m.actualFilename,
            m.isGroupMessage, m.isSysemMessage
        )
    }
}
