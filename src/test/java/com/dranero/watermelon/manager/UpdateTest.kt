/*
 * Tests the update flow that the login screen runs. The server's version data decides whether an
 * UpdateConfirmDialog is offered; confirming starts DownloadService, which writes the apk to the
 * cache dir and opens the package installer. The service is run by hand through download, which
 * takes the intent the app started, and a second local server made by serve cuts a download short
 * to test the failure path. A forced update sends progress broadcasts that the dialog shows, and
 * it keeps the dialog open on cancel. Screens are destroyed after each test, and FileProvider's
 * root cache is cleared before each one.
 */
package com.dranero.watermelon.manager

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import com.dranero.watermelon.AppTest
import com.dranero.watermelon.R
import com.dranero.watermelon.config.UpdateConstants
import com.dranero.watermelon.service.DownloadService
import com.dranero.watermelon.ui.login.LoginWxActivity
import com.dranero.watermelon.ui.login.waitForRequests
import com.dranero.watermelon.view.dialog.UpdateConfirmDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.IOException

class UpdateTest : AppTest() {
    /** Screens that join the bus: destroyed after the test, so no later test hears them. */
    private val screens = ArrayList<ActivityController<*>>()

    /**
     * Runs after every test, including failed ones, and destroys each controller that loginScreen
     * added.
     */
    @After
    fun closeScreens() = screens.forEach { it.destroy() }

    /** FileProvider keeps its roots in a static cache, which would hold an earlier test's cache dir. */
    @Before
    fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    /**
     * Writes one integer into the server's version object under its lock, where a later update
     * check can read it.
     */
    private fun setVersion(key: String, value: Int) =
        synchronized(server.state()) { server.state().getAsJsonObject("version").addProperty(key, value) }

    /** Opens the login screen, which checks for an update, and returns the offered dialog. */
    private fun loginScreen() = screens.add(Robolectric.buildActivity(LoginWxActivity::class.java).setup())

    /**
     * Returns once the dialog appears, or fails after waitUntil's default of five seconds.
     */
    private fun offered(): Dialog {
        loginScreen()
        waitUntil { ShadowDialog.getLatestDialog() is UpdateConfirmDialog }
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Robolectric does not run started services by itself; by default this takes the next started
     * service intent, consuming it, and runs the service's handler on the test thread.
     */
    private fun download(start: Intent = shadowOf(app).nextStartedService) =
        Robolectric.buildIntentService(DownloadService::class.java, start).create().handleIntent()

    private fun text(dialog: Dialog, id: Int) = dialog.findViewById<TextView>(id).text.toString()

    @Test
    fun onlyANewerVersionIsOffered() {
        // versionCode 1 must not be offered; waitForRequests lets the check finish before the test
        // asserts that no dialog appeared.
        setVersion("versionCode", 1)
        loginScreen()
        waitForRequests()
        assertNull(ShadowDialog.getLatestDialog())

        setVersion("versionCode", 2)
        // With versionCode 2 the dialog is offered and shows the version string v1.1.0.
        assertEquals("v1.1.0", text(offered(), R.id.tv_update_version))
    }

    @Test
    fun updateDownloadsTheApkAndAsksToInstall() {
        val dialog = offered()
        dialog.findViewById<View>(R.id.tv_update_confirm).performClick()
        // A non-forced dialog closes on confirm; peek leaves the service intent queued for
        // download to take.
        assertFalse(dialog.isShowing)
        assertEquals(DownloadService::class.java.name, shadowOf(app).peekNextStartedService().component!!.className)
        download()
        // The download is saved as app.apk in the cache dir, and its length of 65536 bytes shows
        // that the whole body arrived.
        assertEquals(65536L, File(app.cacheDir, "app.apk").length())
        // After saving, the service starts a VIEW intent with the package-archive type to install
        // the file.
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun aDownloadCutOffIsReportedAndLeavesNoFile() {
        // With a length of 0, HttpServer sends a chunked body; the handler writes 50000 bytes and
        // then throws, so the response stops without a proper end.
        val cut = serve { ex ->
            ex.sendResponseHeaders(200, 0)
            ex.responseBody.write(ByteArray(50000))
            ex.responseBody.flush()
            throw IOException("cut off")
        }
        offered().findViewById<View>(R.id.tv_update_confirm).performClick()
        // Replaces the download url in the started intent with the cutting server's address before
        // running the service.
        download(shadowOf(app).nextStartedService.putExtra(UpdateConstants.APK_DOWNLOAD_URL, "$cut/app.apk"))
        // Idling lets the toast queued for the main thread show; the partial file must not be left
        // behind.
        ShadowLooper.idleMainLooper()
        assertEquals("新版本下载失败", ShadowToast.getTextOfLatestToast())
        assertFalse(File(app.cacheDir, "app.apk").exists())
    }

    @Test
    fun forcedUpdateBroadcastsProgressToTheDialog() {
        // With forceUpdate set to 1, the dialog stays open for the download instead of closing.
        setVersion("forceUpdate", 1)
        val dialog = offered()
        val progress = ArrayList<Int>()
        // Records the curProgress extra of each download broadcast, or 0 when a broadcast has
        // none.
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                progress.add(intent.getIntExtra("curProgress", 0))
            }
        }, IntentFilter(UpdateConstants.ACTION_DOWNLOAD))
        dialog.findViewById<View>(R.id.tv_update_confirm).performClick()
        // A forced update shows this toast when the download starts, and its dialog stays open.
        assertEquals("新版本下载中...", ShadowToast.getTextOfLatestToast())
        download()
        ShadowLooper.idleMainLooper()
        // One broadcast a step, then the finished file (-1); Robolectric hands over the one reused Intent.
        assertTrue(progress.toString(), progress.size > 2 && progress.last() == -1)
        // The dialog has received the same broadcasts; it ends at 100% with its button switched to
        // install.
        assertEquals("100%", text(dialog, R.id.tv_update_progress))
        assertEquals("立即安装", text(dialog, R.id.tv_update_confirm))
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)

        // Cancel on a forced update does not close the dialog; it only shows a toast.
        dialog.findViewById<View>(R.id.tv_update_cancel).performClick()
        assertTrue(dialog.isShowing)
        assertEquals("现有版本已不可用，请更新到最新版！", ShadowToast.getTextOfLatestToast())
    }
}
