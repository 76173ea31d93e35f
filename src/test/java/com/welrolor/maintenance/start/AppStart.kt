/*
 * Runs the app once as a start command rather than as a check. It restores the kept data folder,
 * starts the StubServer, launches the login screen, logs in if asked, and saves a PNG of the
 * screen it reaches. The data folder is copied in before launch and copied back out in finally, so
 * the next run starts where this one ended. A login screen that is already finishing right after
 * launch means saved data has sent the app straight on to MainActivity.
 */
package com.welrolor.maintenance.start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.welrolor.maintenance.ui.activities.LoginActivity
import com.welrolor.maintenance.ui.activities.MainActivity
import com.welrolor.maintenance.ui.activities.OfflineConfigurationActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (see README), not a test: starts the stand-in server, launches the manifest's
 * launcher under Robolectric through the Application, and saves a PNG of the screen it leads to.
 * The app's data folder (preferences and database) is kept in target/app-data between runs, as a
 * device keeps it, so a run after a login opens the main screen at once. `-Dlogin=user:password`
 * logs in on the login screen first.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppStart {

    /**
     * Relative to the working directory. It does not exist on a first run, and the app then starts
     * with empty data.
     */
    private val keptData = File("target/app-data")

    @Test
    fun start() {
        val dataDir = RuntimeEnvironment.getApplication().dataDir
        // Copied in before the server starts and the app launches, so preferences and database are
        // in place when the first screen reads them.
        if (keptData.isDirectory) keptData.copyRecursively(dataDir, overwrite = true)
        val server = AppDriver.startServer()
        try {
            val login = AppDriver.launch()
            var screen: Activity = login
            val credentials = System.getProperty("login")
            // isFinishing right after launch means the login screen forwarded straight to
            // MainActivity, so that activity is built and shown.
            if (login.isFinishing) {
                screen = AppDriver.next(login, MainActivity::class.java)
            } else if (!credentials.isNullOrEmpty()) {
                // Splits the login property at its first colon: the text before it is the user
                // name and the text after it is the password, so a password may contain colons.
                // For example, a:b:c gives user a and password b:c, and with no colon both parts
                // are the whole string.
                AppDriver.submitLogin(login, credentials.substringBefore(':'), credentials.substringAfter(':'))
                screen = AppDriver.next(AppDriver.next(login, OfflineConfigurationActivity::class.java), MainActivity::class.java)
            }
            // Gives network answers and drawing time to land before the screen is captured, since
            // there is no single condition to wait on.
            AppDriver.settle(1500)
            // The screenshot system property overrides the output path.
            val png = File(System.getProperty("screenshot", "target/screen.png"))
            save(screen.window.decorView, png)
            println("Start: ${screen.javaClass.simpleName} shown; screen saved to ${png.absolutePath}")
        } finally {
            server.stop()
            // The old copy is deleted first, so files removed from the app's data during this run
            // are gone from the kept copy too.
            keptData.deleteRecursively()
            dataDir.copyRecursively(keptData, overwrite = true)
        }
    }

    private fun save(view: View, png: File) {
        // An ARGB bitmap the size of the decor view's layout. The NATIVE graphics mode on the
        // class makes drawing produce real pixels.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        png.absoluteFile.parentFile.mkdirs()
        // The quality value is ignored for PNG, which is lossless; use closes the stream even if
        // compress throws.
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
