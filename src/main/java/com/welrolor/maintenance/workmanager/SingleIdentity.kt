/*
 * Returns the given Single unchanged so flatMapSingle subscribes to each wrapped Result; the
 * annotation keeps Java generic signatures free of wildcards.
 */
package com.welrolor.maintenance.workmanager

import androidx.work.ListenableWorker.Result
import io.reactivex.Single
import io.reactivex.functions.Function

class SingleIdentity : Function<Single<Result>, @JvmSuppressWildcards Single<Result>> {
    @Throws(Throwable::class)
    override fun apply(it: Single<Result>): Single<Result> {
        return it
    }

}
