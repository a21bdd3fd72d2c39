/*
 * Opens the older Java dialogs directly, finds their view ids by name through MResource, and uses
 * the server from ServerRule where a dialog needs one. The logo dialog closes itself after a
 * delay. The disagree dialog runs its accept callback. The terms dialog and the web dialogs load
 * pages, and the web pages' URL secrets carry the player's ids. The login dialog logs in an
 * account created through AccountApi. The permission dialog reports granted permissions, and the
 * bind dialog rejects incomplete input.
 */
package com.zalbezo.gp.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Looper
import com.zalbezo.gp.api.AccountApi
import com.zalbezo.gp.listener.OnEyouShowLogoListener
import com.zalbezo.gp.listener.OnPermissionListener
import com.zalbezo.gp.permission.PermissionDialog
import com.zalbezo.gp.testing.BindRecorder
import com.zalbezo.gp.testing.LoginRecorder
import com.zalbezo.gp.testing.ServerRule
import com.zalbezo.gp.testing.click
import com.zalbezo.gp.testing.type
import com.zalbezo.gp.testing.waitUntil
import com.zalbezo.gp.testing.aesSecret
import com.zalbezo.gp.testing.base64Secret
import com.zalbezo.gp.testing.loadedUrl
import com.zalbezo.gp.testing.top
import com.zalbezo.gp.testing.values
import com.zalbezo.gp.utils.MResource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** The older Java screens open with their resources, looked up by name. */
@RunWith(RobolectricTestRunner::class)
class OldScreensTest {
    @get:Rule
    val serverRule = ServerRule()

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun logoDisagreeAndTermsScreens() {
        var logoDone = false
        LogoDialog(activity, object : OnEyouShowLogoListener {
            override fun onSuccess() {
                logoDone = true
            }
        })
        val logo = top()
        // Advances the main looper's clock by four seconds, which must be enough for the logo
        // dialog to call onSuccess and dismiss itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(logoDone)
        assertFalse(logo.isShowing)

        var accepted = false
        DisagreeDialog(activity) { accepted = true }
        top().findViewById<android.view.View>(MResource.getIdByName(activity, "id", "ey_accept_btn")).performClick()
        assertTrue(accepted)

        TermsInfoDialog(activity) {}
        // Even with an empty callback, the terms dialog loads its policy page; the URL is read
        // from the first WebView under the dialog's decor view.
        assertEquals("https://docs.publisher.example/doc/policy/?theme=gold", loadedUrl(top().window!!.decorView))
    }

    @Test
    fun webPagesCarryThePlayer() {
        // 1000001 is not passed to any of the dialogs below, so it must come from the SDK itself;
        // the other three are the server, role and user ids they receive.
        val player = setOf("1000001", "s1", "r1", "10001")
        PaymentWebDialog.open(activity, "s1", "r1", "10001", "")
        // The payment and BBS pages encrypt their secret with AES, while the questionnaire page
        // only Base64-encodes it; values compares the secret's values as strings and ignores the
        // keys.
        assertTrue(values(aesSecret(loadedUrl(top().window!!.decorView))).containsAll(player))
        QuestionnaireDialog(activity, "s1", "r1", "10001")
        assertTrue(values(base64Secret(loadedUrl(top().window!!.decorView))).containsAll(player))
        BbsDialog(activity, "s1", "r1", "10001", "1", "")
        assertTrue(values(aesSecret(loadedUrl(top().window!!.decorView))).containsAll(player))
    }

    @Test
    fun accountLoginDialogLogsIn() {
        val created = LoginRecorder()
        // The account must exist on the server before LoginDialog can log in with it.
        AccountApi.getInstance().createAccount(activity, "hana", "pw", "hana@example.jp", created)
        waitUntil { created.userId != null }

        val host = LoginRecorder()
        LoginDialog(activity, host)
        // type returns the dialog, so both fields are filled before the login button is pressed.
        top().type(id("et_username"), "hana").type(id("et_password"), "pw").click(id("ey_referece_btn"))
        waitUntil { host.userId != null }
        assertEquals(created.userId, host.userId)
    }

    @Test
    fun startPermissionAndBindScreens() {
        var granted = false
        // Storage permissions are granted up front, and the dialog gets an empty array, so its
        // next button must succeed without a system prompt.
        shadowOf(RuntimeEnvironment.getApplication() as Application)
            .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        PermissionDialog(activity, object : OnPermissionListener {
            override fun onSuccess() {
                granted = true
            }

            override fun onFail() {}
        }, arrayOf())
        top().click(id("btn_next"))
        assertTrue(granted)

        BindDialog2(activity, BindRecorder())
        // Only the username is filled in, so confirming must show the input-incomplete alert.
        top().type(id("et_username"), "ida").click(id("ey_confirm_btn"))
        assertEquals(activity.getString(com.zalbezo.eyousdklib.R.string.input_complete_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    /**
     * Resolves a view id by name against the activity's resources.
     */
    private fun id(name: String) = MResource.getIdByName(activity, "id", name)
}
