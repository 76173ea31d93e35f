/*
 * Maps any error from the photo upload call to a failure Result, ignoring the error itself.
 */
package com.welrolor.maintenance.workmanager

import androidx.work.ListenableWorker.Result
import io.reactivex.functions.Function

class PhotoErrorToFailure : Function<Throwable, Result> {
    @Throws(Throwable::class)
    override fun apply(it: Throwable): Result {
        return Result.failure()
    }

}
