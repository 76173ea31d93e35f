/*
 * Exercises the real network stack end to end: a login that succeeds, a login that is refused, and
 * a schedule saved and then read back. Each test gets a fresh server seeded from a file and a
 * fresh API chain, so no state carries over between tests.
 */
package com.welrolor.maintenance.api

import android.app.Application
import android.net.Uri
import com.welrolor.maintenance.di.NetworkModule
import com.welrolor.maintenance.model.LoginRequest
import com.welrolor.maintenance.model.MaintenanceScheduleTask
import com.welrolor.maintenance.utils.AppState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.HttpException
import stubserver.StubServer
import java.nio.file.Paths

/**
 * Drives the app's MaintenanceApi, built as NetworkModule builds it on the base_url setting,
 * against the stand-in server started in-process on the port that setting names.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MaintenanceApiServerTest {

    private lateinit var server: StubServer
    private lateinit var api: MaintenanceApi

    @Before
    fun setUp() {
        // Must come first, because getBaseUrl throws until AppState has a context.
        AppState.init(RuntimeEnvironment.getApplication())
        // Listening on the base URL's own port lets the unchanged API reach the server.
        server = StubServer.start(Uri.parse(AppState.getBaseUrl()).port, Paths.get("stubs/seed.json"))
        val module = NetworkModule()
        // Built in the order the providers depend on each other: interceptor, client, Retrofit,
        // then the service.
        api = module.provideApiService(
            module.provideRetrofit(module.provideOkHttpClient(module.provideLoggingInterceptor()))
        )
    }

    @After
    fun tearDown() {
        // Frees the port for the next test's server.
        server.stop()
    }

    @Test
    fun loginWithTheRightPasswordGetsAToken() {
        val result = api.login(LoginRequest("jsmith", "Maint@123", "")).blockingGet()
        // Checks only that a token exists, not its form.
        assertTrue(result.accessToken.isNotEmpty())
    }

    @Test
    fun loginWithAWrongPasswordGets401() {
        // blockingGet rethrows the HTTP failure, and assertThrows captures it so its status code
        // can be read.
        val error = assertThrows(HttpException::class.java) {
            api.login(LoginRequest("jsmith", "wrong", "")).blockingGet()
        }
        assertEquals(401, error.code())
    }

    @Test
    fun savedScheduleShowsInTheCareHomeList() {
        api.saveSchedule(
            MaintenanceScheduleTask(
                0, 1, "Check bed rails", 5, 3, "21/12/2026", "", "", "All rooms", "Rails and bumpers",
                1, 0, 0, 0, 1, 1, true
            )
        ).blockingGet()

        // Reading back through a separate call shows the save reached the server's store.
        val schedules = api.getSchedule("1", "0").blockingGet().data
        assertTrue(schedules.any { it.taskName == "Check bed rails" })
    }
}
