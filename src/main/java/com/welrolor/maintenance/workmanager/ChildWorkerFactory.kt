/*
 * Contract for building one worker type. WorkManager passes in the context and parameters, and the
 * implementation holds the other dependencies.
 */
package com.welrolor.maintenance.workmanager

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

/**
 * Lets each worker be built with its own dependencies while WorkManager supplies the context and
 * parameters.
 */
interface ChildWorkerFactory {
    fun create(appContext: Context, params: WorkerParameters): ListenableWorker
}
