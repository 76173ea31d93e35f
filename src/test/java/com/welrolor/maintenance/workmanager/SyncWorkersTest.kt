/*
 * Drives the app's two sync workers and its push handler against StubServer and the app's Room
 * store. setUp binds the server to the port of AppState's base URL and builds the API, preferences
 * and DbHelper from the app's modules. It then installs a WorkManager whose worker factory hands
 * those same instances to every worker and whose executors run tasks inline. The worker tests
 * enqueue one request through runToEnd, then read the server back through the same MaintenanceApi
 * and read the store through inBackground. tearDown stops the server and setUp starts a new one
 * from stubs/seed.json, so every test begins from the seed data.
 */
package com.welrolor.maintenance.workmanager

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.firebase.messaging.RemoteMessage
import com.welrolor.maintenance.api.MaintenanceApi
import com.welrolor.maintenance.dao.DbHelper
import com.welrolor.maintenance.di.AppModule
import com.welrolor.maintenance.di.AppWorkerFactory
import com.welrolor.maintenance.di.DaoModule
import com.welrolor.maintenance.di.NetworkModule
import com.welrolor.maintenance.fcm.FirebaseService
import com.welrolor.maintenance.model.MaintenanceJobData
import com.welrolor.maintenance.model.OfflineMyJobsRequest
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.utils.AppState
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer
import java.nio.file.Paths
import java.util.concurrent.Executor
import javax.inject.Provider

/**
 * Runs the sync workers through WorkManager with the app's worker factory (AppWorkerFactory over
 * the worker factories, built as DaggerAppComponent builds them) against the stand-in server and
 * the app's Room store, and delivers a push message to the app's FirebaseService.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SyncWorkersTest {

    private lateinit var app: Application
    private lateinit var server: StubServer
    private lateinit var api: MaintenanceApi
    private lateinit var dbHelper: DbHelper

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppState.init(app)
        // The server takes the port in AppState's base URL so that the app's own Retrofit client
        // reaches it; a base URL without an explicit port gives -1 here, and binding then fails.
        server = StubServer.start(Uri.parse(AppState.getBaseUrl()).port, Paths.get("stubs/seed.json"))
        val network = NetworkModule()
        // Each provider method takes the previous one's result: logging interceptor, then OkHttp
        // client, then Retrofit, then the service.
        api = network.provideApiService(
            network.provideRetrofit(network.provideOkHttpClient(network.provideLoggingInterceptor()))
        )
        val preferences = AppPreferences(AppModule().provideSharedPreferences(app))
        // The assertions ask the server for care home "1", so the preferences handed to the
        // workers name the same care home.
        preferences.userId = "1"
        preferences.careHomeId = "1"
        dbHelper = DbHelper(DaoModule().provideDatabase(app))

        // Each Provider returns the instance built above, so every worker WorkManager creates
        // shares the api, preferences and dbHelper that the assertions later read.
        val apiProvider = Provider { api }
        val preferencesProvider = Provider { preferences }
        val dbHelperProvider = Provider { dbHelper }
        // Provider is invariant in its type, so each factory's provider is cast to
        // Provider<ChildWorkerFactory>; the map is keyed by the worker class each factory builds.
        @Suppress("UNCHECKED_CAST")
        val factories = mapOf<Class<out ListenableWorker>, Provider<ChildWorkerFactory>>(
            MyJobsSyncWorker::class.java to MyJobsSyncWorkerFactory.create(
                apiProvider, preferencesProvider, dbHelperProvider) as Provider<ChildWorkerFactory>,
            MyJobsPostSyncWorker::class.java to MyJobsPostSyncWorkerFactory.create(
                apiProvider, preferencesProvider, dbHelperProvider) as Provider<ChildWorkerFactory>
        )
        // Runs each task on the thread that submits it; given as both the worker executor and the
        // task executor, so the work runs on whichever thread hands it over, not on a pool.
        val now = Executor { it.run() }
        val configuration = Configuration.Builder()
            .setWorkerFactory(AppWorkerFactory(factories))
            .setExecutor(now)
            .setTaskExecutor(now)
            .build()
        // Replaces the instance WorkManager.getInstance returns, so runToEnd uses this
        // configuration; the true flag selects WorkManager's in-memory test database.
        WorkManagerImpl.setDelegate(
            WorkManagerImpl(app, configuration, WorkManagerTaskExecutor(now), true)
        )
    }

    @After
    fun tearDown() {
        // Frees the port so the next setUp can bind the same one again.
        server.stop()
    }

    @Test
    fun jobsDownloadFillsTheStoreWithTheCareHomesJobs() {
        // runToEnd also returns when its 20 s deadline passes, so a stuck worker fails this state
        // check instead of hanging the test.
        val info = runToEnd(OneTimeWorkRequestBuilder<MyJobsSyncWorker>().build())

        assertEquals(WorkInfo.State.SUCCEEDED, info.state)
        // Titles are sorted on both sides, so the order from the server or the store doesn't
        // matter, but a missing or duplicated job still fails; a response with null data fails on
        // the !!.
        val onServer = api.getJobsOfflineSync(OfflineMyJobsRequest(FK_CareHomeID = "1"))
            .blockingGet().data!!.map { it.title }.sortedBy { it }
        val stored = inBackground { dbHelper.dao!!.getJobsByText("", 0, 100) }.map { it.title }
        // Without this check, an empty seed and an empty store would pass the equality below.
        assertTrue(onServer.isNotEmpty())
        assertEquals(onServer, stored.sortedBy { it })
    }

    @Test
    fun jobsUploadSendsAnOfflineJobAndMarksItSynced() {
        val offlineJob = MaintenanceJobData(
            true, false, "", -1, "Stiff window latch in lounge", 1, "John Smith", 1,
            "2026-12-14T09:30:00.000", "", "Lounge", 1, "Latch sticks when opening", 1, 0, 6, "Open", 0, null
        )
        // blockingGet waits for the save to finish, so the job is in the store before the worker
        // is enqueued.
        inBackground { dbHelper.saveJobs(listOf(offlineJob)).blockingGet() }

        val info = runToEnd(OneTimeWorkRequestBuilder<MyJobsPostSyncWorker>().build())

        assertEquals(WorkInfo.State.SUCCEEDED, info.state)
        val onServer = api.getJobsOfflineSync(OfflineMyJobsRequest(FK_CareHomeID = "1"))
            .blockingGet().data!!.filter { it.title == "Stiff window latch in lounge" }
        // Exactly one match, so a job posted twice fails the test.
        assertEquals(1, onServer.size)
        assertTrue(inBackground { dbHelper.getSchedulesToSync().blockingGet() }.isEmpty())
        val stored = inBackground { dbHelper.dao!!.getJobsByText("Stiff window latch", 0, 10) }
        // The stored row must now carry the id the server gave the job, and only one stored row
        // may match the text.
        assertEquals(listOf(onServer[0].maintainenceJobID), stored.map { it.maintainenceJobID })
    }

    @Test
    fun messagePushSendsTheNewMessageBroadcast() {
        val received = mutableListOf<String?>()
        // Registered before the push so the broadcast can't be missed; only the action of each
        // delivered intent is recorded.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received.add(intent.action)
            }
        }, IntentFilter("New Message"))

        // setupService runs the service's creation first; onMessageReceived is then called
        // directly with a data message whose type is "message".
        Robolectric.setupService(FirebaseService::class.java).onMessageReceived(
            RemoteMessage.Builder("maintenance@fcm.googleapis.com").addData("type", "message").build()
        )
        // LocalBroadcastManager delivers from a main-thread handler, so the paused Robolectric
        // looper must run before the check.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("New Message"), received)
    }

    /** Enqueues the request and runs the main looper until WorkManager reports it finished. */
    private fun runToEnd(request: OneTimeWorkRequest): WorkInfo {
        val workManager = WorkManager.getInstance(app)
        workManager.enqueue(request)
        // Twenty seconds from now; with a 20 ms sleep between polls, that is at most about a
        // thousand polls.
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            // Runs anything WorkManager posted to the main thread before the state is read.
            shadowOf(Looper.getMainLooper()).idle()
            val info = workManager.getWorkInfoById(request.id).get()
            // Returns the last info either way; callers compare its state, so a timeout shows up
            // as an unfinished state, not as an exception.
            if (info.state.isFinished || System.currentTimeMillis() > deadline) return info
            Thread.sleep(20)
        }
    }

    /** The store refuses queries on the main thread, which is the test's thread here. */
    private fun <T : Any> inBackground(read: () -> T): T =
        Single.fromCallable(read).subscribeOn(Schedulers.io()).blockingGet()
}
