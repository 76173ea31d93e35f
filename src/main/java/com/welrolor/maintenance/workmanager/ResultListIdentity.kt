/*
 * Returns the message list it receives unchanged, so the worker's map step with it passes the data
 * straight through.
 */
package com.welrolor.maintenance.workmanager

import com.welrolor.maintenance.model.MessagesData2
import io.reactivex.functions.Function

class ResultListIdentity : Function<List<MessagesData2>, List<MessagesData2>> {
    @Throws(Throwable::class)
    override fun apply(t: List<MessagesData2>): List<MessagesData2> {
        return t
    }

}
