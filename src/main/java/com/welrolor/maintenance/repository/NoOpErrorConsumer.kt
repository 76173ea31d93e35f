/*
 * Swallows a pipeline's error, so a failure publishes nothing at all.
 */
package com.welrolor.maintenance.repository

import io.reactivex.functions.Consumer

internal object NoOpErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {

    }
}
