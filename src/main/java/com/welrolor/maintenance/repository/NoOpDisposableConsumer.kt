/*
 * Discards the Disposable given at subscription, for pipelines with no start-up work.
 */
package com.welrolor.maintenance.repository

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal object NoOpDisposableConsumer : Consumer<Disposable> {
    override fun accept(it: Disposable) {

    }
}
