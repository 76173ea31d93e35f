/*
 * Turns the collected list of per-message results into one success, whatever the list holds.
 */
package com.welrolor.maintenance.workmanager

import androidx.work.ListenableWorker.Result
import io.reactivex.functions.Function

class ListToSuccess : Function<List<Result>, Result> {
    @Throws(Throwable::class)
    override fun apply(it: List<Result>): Result {
        return Result.success()
    }

}
