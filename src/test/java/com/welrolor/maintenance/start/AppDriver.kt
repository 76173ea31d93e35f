/*
 * Drives the app from its launcher the way a user does, for both the tests and the start command.
 * It starts a StubServer on the port of AppState's base URL, clears process-wide state left over
 * from earlier tests, sets the network state through ConnectivityManager's shadow, and types into
 * the login screen. waitUntil and settle run the main looper in 20 ms steps, and next turns an
 * activity's started intent into a built activity, so each step waits for the app's background
 * work. startServer must run before launch, since it also names the process and puts the device
 * online.
 */
package com.welrolor.maintenance.start

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.trackers.Trackers
import com.welrolor.maintenance.R
import com.welrolor.maintenance.ui.activities.LoginActivity
import com.welrolor.maintenance.ui.activities.MainActivity
import com.welrolor.maintenance.ui.activities.OfflineConfigurationActivity
import com.welrolor.maintenance.utils.AppState
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import stubserver.StubServer
import java.nio.file.Paths

/**
 * Drives the app as a user does, from its start: the stand-in server where the base_url setting
 * points, the manifest's launcher, and the screens that follow, with the main thread run until
 * what a step waits for has happened.
 */
object AppDriver {

    /**
     * Credentials of the seeded account, used by default for login and as the current password in
     * the password tests.
     */
    const val USER = "jsmith"
    const val PASSWORD = "Maint@123"

    /**
     * Starts the stand-in server on the port base_url names, with its seed data. Robolectric's
     * process has no name, and WorkManager runs work only in the app's default process, so the
     * process is given the app's name first, as a device names it.
     */
    fun startServer(): StubServer {
        // The reset comes first, so WorkManager and tracker statics bound to an earlier
        // Application are cleared before anything reads them.
        resetProcessState()
        // The package name is the default process name, which is the one WorkManager runs work in.
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().packageName)
        setOnline(true)
        var tries = 0
        while (true) {
            try {
                // Using the base URL's port means the app's requests reach this server with no
                // change to its settings. The seed path is relative to the working directory.
                return StubServer.start(Uri.parse(AppState.getBaseUrl()).port, Paths.get("stubs/seed.json"))
            } catch (e: java.net.BindException) {
                // The previous test's server may still be closing its socket.
                if (++tries > 50) throw e
                Thread.sleep(100)
            }
        }
    }

    /**
     * The Application whose state was last reset. resetProcessState compares against it, so
     * repeated calls within one test do nothing.
     */
    private var resetFor: Application? = null

    /**
     * Each test gets a new Application, but static state outlives it: WorkManager's instance and
     * its trackers, and observers of AppState's session signal from earlier tests' screens, which
     * Robolectric never destroys. They are dropped, as a fresh start of the app has none.
     */
    private fun resetProcessState() {
        val app = RuntimeEnvironment.getApplication()
        if (app === resetFor) return
        resetFor = app
        // Both the delegate and the private default instance are cleared, so WorkManager builds a
        // new instance for the current Application when next asked.
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        // The constraint trackers' shared instance is dropped too; it otherwise keeps watching the
        // earlier Application's network state.
        Trackers::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // mObservers is LiveData's private map from each observer to its wrapper, so the entries'
        // keys are the registered observers.
        val observers = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }
            .get(AppState.statusLiveData()) as Iterable<*>
        // map copies the observers into a list before removeObserver runs, because removing
        // changes the map being read.
        @Suppress("UNCHECKED_CAST")
        observers.map { (it as Map.Entry<*, *>).key as Observer<in Boolean> }
            .forEach { AppState.statusLiveData().removeObserver(it) }
    }

    /** Puts the device on a connected, validated Wi-Fi network, or takes it off every network. */
    fun setOnline(online: Boolean) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // With no active network info the app sees no connection. When online, it sees a connected
        // Wi-Fi network.
        shadowOf(manager).setActiveNetworkInfo(
            if (!online) null else ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED
            )
        )
        // Capabilities are set in both cases, and are empty when offline, so checks for internet
        // or validation fail then.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (online) {
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        // Stored against the current active network; announceNetwork later reads them back for
        // that same network.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    /** Runs the main thread until [done] holds, or fails after [timeoutMs]. */
    fun waitUntil(what: String, timeoutMs: Long = 15000, done: () -> Boolean) {
        // A wall-clock deadline. Each pass runs all queued main-thread work, then tests the
        // condition, then sleeps 20 ms so background threads such as network calls can progress.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        // Fails the test with the step's name, so a timeout says what never happened.
        fail("Timed out waiting for $what")
    }

    /** Runs the main thread for a while, for steps that have nothing to wait on. */
    fun settle(ms: Long = 300) {
        // Same loop as waitUntil with no condition: it always runs the full time, for steps whose
        // effects cannot be observed.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Opens the launcher activity named in the manifest. */
    fun launch(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /** Types the user name and password on the login screen and taps Log in. */
    fun submitLogin(login: LoginActivity, user: String = USER, password: String = PASSWORD) {
        // Fills the fields and clicks Log in as a user would. It does not wait; callers follow
        // with next to catch the screen that login starts.
        login.findViewById<EditText>(R.id.etUserName).setText(user)
        login.findViewById<EditText>(R.id.etPassword).setText(password)
        login.findViewById<Button>(R.id.btnLogin).performClick()
    }

    /** Waits until [from] starts an activity of [type], and opens it as the system would. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        var intent: Intent? = null
        waitUntil("${type.simpleName} to start") {
            // Only peeks, so an intent for another activity is left queued. Only a matching intent
            // is taken off the queue, and the wait ends at the first match.
            val started = shadowOf(from).peekNextStartedActivity()
            if (started?.component?.className == type.name) intent = shadowOf(from).nextStartedActivity
            intent != null
        }
        // The started intent is passed on, so the new activity sees the extras the app put in it.
        // setup takes it through create, start and resume to a visible state.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * From the launcher to the main screen as a user goes: log in, let the offline download run,
     * and open the main screen it leads to.
     */
    fun logInToMain(user: String = USER, password: String = PASSWORD): MainActivity {
        val login = launch()
        submitLogin(login, user, password)
        // Login leads to the offline download screen, and that screen starts MainActivity when its
        // download completes.
        val offline = next(login, OfflineConfigurationActivity::class.java)
        return next(offline, MainActivity::class.java)
    }
}
