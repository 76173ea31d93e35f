/*
 * Tests LoginViewModel with a real LoginRepository, built from the same NetworkModule, AppModule
 * and DaoModule providers the app uses. It runs against a StubServer seeded from a JSON file. The
 * login API uses the authorized client, while the other calls use the plain one. The view model
 * reports through LiveData that is filled from Rx threads, so each test runs the main looper until
 * the value it reads appears.
 */
package com.welrolor.maintenance.viewmodel2

import android.app.Application
import android.net.Uri
import android.os.Looper
import com.welrolor.maintenance.R
import com.welrolor.maintenance.dao.DbHelperFactory
import com.welrolor.maintenance.di.AppModule
import com.welrolor.maintenance.di.DaoModule
import com.welrolor.maintenance.di.NetworkModule
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.repository.LoginRepository
import com.welrolor.maintenance.utils.AppState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer
import java.nio.file.Paths

/**
 * The login screen's view model over LoginRepository, wired as the Dagger component wires them,
 * against the stand-in server started in-process on the port of the base_url setting. Requests run
 * on Rx's io threads as in the app; results are awaited by running the main looper.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginViewModelTest {

    private lateinit var server: StubServer
    private lateinit var preferences: AppPreferences
    private lateinit var viewModel: LoginViewModel

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppState.init(app)
        // AppState.init must come first, because the base URL is read from it. The server listens
        // on that URL's port so the app's clients reach it unchanged.
        server = StubServer.start(Uri.parse(AppState.getBaseUrl()).port, Paths.get("stubs/seed.json"))
        val network = NetworkModule()
        val logging = network.provideLoggingInterceptor()
        val api = network.provideApiService(network.provideRetrofit(network.provideOkHttpClient(logging)))
        val loginApi = network.provideApiInterface(
            network.provideRetrofitClient(network.provideAuthorizedOkHttpClient(logging))
        )
        preferences = AppPreferences(AppModule().provideSharedPreferences(app))
        val dbHelper = DbHelperFactory.newInstance(DaoModule().provideDatabase(app))
        // The repository takes the login API, the preferences, the general API and the database
        // helper. The view model gets the same preferences instance that the tests read.
        viewModel = LoginViewModel(LoginRepository(loginApi, preferences, api, dbHelper), app, preferences)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Idles the main looper so posted LiveData values are delivered, then polls every 10 ms. It
     * returns null after 10 seconds, so callers that apply !! fail with a NullPointerException on
     * timeout.
     */
    private fun <T> await(read: () -> T?): T? {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(10)
        }
        return null
    }

    @Test
    fun emptyAndMalformedFieldsAreReportedAndNothingIsSent() {
        // Validation fails before any request is made, so loginResponse stays null.
        viewModel.login("", "")
        assertEquals(R.string.invalid_username, viewModel.loginFormState.value!!.usernameError)
        assertNull(viewModel.loginResponse.value)

        // A username ending in "@" is rejected even with a valid password.
        viewModel.usernameChanged("jsmith@", "Maint@123")
        assertEquals(R.string.invalid_username, viewModel.loginFormState.value!!.usernameError)

        // An empty password sets passwordError and leaves the form invalid.
        viewModel.passwordChanged("jsmith", "")
        assertEquals(R.string.invalid_password, viewModel.loginFormState.value!!.passwordError)
        assertFalse(viewModel.loginFormState.value!!.isDataValid)

        viewModel.passwordChanged("jsmith", "Maint@123")
        assertTrue(viewModel.loginFormState.value!!.isDataValid)
    }

    @Test
    fun loginThatSucceedsStoresTheSession() {
        viewModel.login("jsmith", "Maint@123")
        val result = await { viewModel.loginResponse.value }!!
        assertFalse(result.user.ISFisrtTime)

        // The screen's sequence: no offline records wait, so the store is cleared and the login kept.
        viewModel.navigateToDashboard()
        // With no offline records waiting, the count reported is 0.
        assertEquals(0, await { viewModel.offlineRecordCount.value })
        viewModel.fetchInitialData()
        // Only waits until the sync reports. Its value is not checked.
        await { viewModel.syncCompleted.value }
        viewModel.saveLoginResult(viewModel.loginResponse.value!!)

        assertTrue(preferences.isUserLoggedIn)
        assertEquals(result.user.id, preferences.userId)
        assertEquals(result.user.fk_carehomeid, preferences.careHomeId)
        assertEquals(result.accessToken, preferences.auth)
        // After the session is saved, loginSuccessful holds false.
        assertEquals(false, viewModel.loginSuccessful.value)
    }

    @Test
    fun wrongPasswordIsReportedAsTheScreenExpects() {
        viewModel.login("jsmith", "wrong-password")

        val error = await { viewModel.loginError.value }!!
        // LoginActivity shows "Invalid User Name/Password" for exactly these two texts.
        assertTrue(error == "HTTP 401 Unauthorized" || error.trim() == "HTTP 401")
        assertNull(viewModel.loginResponse.value)
        // A refused login must not store a session.
        assertFalse(preferences.isUserLoggedIn)
    }
}
