package com.welrolor.maintenance.viewmodel

import j.a.o.b
import j.a.q.c

/**
 * Ignores the subscription handle when no spinner should be shown.
 */
internal object NoOpDisposableConsumer : c<b> {
    override fun a(it: b?) {

    }
}
