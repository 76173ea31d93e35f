package com.welrolor.maintenance.viewmodel

import j.a.q.c

/**
 * Swallows errors so a failed local read leaves the screen unchanged.
 */
internal object NoOpErrorConsumer : c<Throwable> {
    override fun a(error: Throwable?) {

    }
}
