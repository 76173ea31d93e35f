/*
 * Ignores the incoming Result and returns a Single of success, whichever result it was given.
 */
package com.welrolor.maintenance.workmanager

import androidx.work.ListenableWorker.Result
import io.reactivex.Single
import io.reactivex.functions.Function

class SuccessMapper : Function<Result, Single<Result>> {
    @Throws(Throwable::class)
    override fun apply(it: Result): Single<Result> {
        return Single.just(Result.success())

    }

}
