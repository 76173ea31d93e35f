/*
 * Maps any error to a failure Result; the worker's outermost sync chain uses it as its fallback.
 */
package com.welrolor.maintenance.workmanager

import androidx.work.ListenableWorker.Result
import io.reactivex.functions.Function

class MessageErrorToFailure : Function<Throwable, Result> {
    @Throws(Throwable::class)
    override fun apply(it: Throwable): Result {
        return Result.failure()
    }

}
