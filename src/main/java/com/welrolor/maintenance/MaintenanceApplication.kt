/*
 * Prepares AppState and Firebase first, then lets DaggerApplication's onCreate build and inject
 * the Dagger component, which getWorkManagerConfiguration later reads to give WorkManager its
 * worker factory.
 */
package com.welrolor.maintenance

import androidx.work.Configuration
import com.google.firebase.FirebaseApp
import com.welrolor.maintenance.di.AppComponent
import com.welrolor.maintenance.di.DaggerAppComponent
import com.welrolor.maintenance.utils.AppState
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication

/**
 * The application: builds the Dagger graph that injects every screen, and hands WorkManager the
 * graph's worker factory so the sync workers get their API, preferences and store.
 */
class MaintenanceApplication : DaggerApplication(), Configuration.Provider {

    private lateinit var component: AppComponent

    override fun onCreate() {
        // The server's base URL is read from the base_url setting through this context.
        AppState.init(this)
        // Firebase reads the project settings from res/values/firebase.xml.
        FirebaseApp.initializeApp(this)
        // DaggerApplication's onCreate calls applicationInjector, so component is assigned here,
        // after AppState and Firebase are ready.
        super.onCreate()
    }

    override fun applicationInjector(): AndroidInjector<out DaggerApplication> {
        component = DaggerAppComponent.builder().application(this).build()
        return component
    }

    /**
     * Reads the lateinit component, so this throws if WorkManager asks for its configuration
     * before onCreate has run the injector.
     */
    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder().setWorkerFactory(component.workerFactory()).build()
}
