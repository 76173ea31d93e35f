/*
 * Maps any error from the per-message upload stream to one failure Result for the whole batch.
 */
package com.welrolor.maintenance.workmanager

import androidx.work.ListenableWorker.Result
import io.reactivex.functions.Function

class SyncErrorToFailure : Function<Throwable, Result> {
    @Throws(Throwable::class)
    override fun apply(it: Throwable): Result {
        return Result.failure()
    }

}
