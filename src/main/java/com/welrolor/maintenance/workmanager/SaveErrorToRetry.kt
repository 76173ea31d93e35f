/*
 * Maps any error from the plain message save call to a retry Result instead of a failure.
 */
package com.welrolor.maintenance.workmanager

import androidx.work.ListenableWorker.Result
import io.reactivex.functions.Function

class SaveErrorToRetry : Function<Throwable, Result> {
    @Throws(Throwable::class)
    override fun apply(it: Throwable): Result {
        return Result.retry()
    }

}
