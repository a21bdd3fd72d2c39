/*
 * Drives EyouApi.login against the per-test server from ServerRule along paths chosen by stored
 * preferences. On a first run the player agrees to the terms and is logged in by device. Automatic
 * login uses a stored account name and password. Automatic logins fail when LINE sign-in is
 * cancelled or the server is unreachable. Outcomes are read from a LoginRecorder, and waitUntil
 * pumps the main looper while requests finish on other threads.
 */
package com.zalbezo.gp.login

import android.app.Activity
import com.zalbezo.eyousdklib.R
import com.linecorp.linesdk.LineSession
import com.zalbezo.gp.EyouApi
import com.zalbezo.gp.line.LineManager
import com.zalbezo.gp.login.callback.OnRequestLoginListener
import com.zalbezo.gp.login.controller.LoginController
import com.zalbezo.gp.testing.LoginRecorder
import com.zalbezo.gp.testing.ServerRule
import com.zalbezo.gp.testing.click
import com.zalbezo.gp.testing.serverGone
import com.zalbezo.gp.testing.startHost
import com.zalbezo.gp.testing.top
import com.zalbezo.gp.testing.waitUntil
import com.zalbezo.gp.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val serverRule = ServerRule()

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh, resumed activity.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun firstRunAgreeLogsInByDevice() {
        val host = LoginRecorder()
        EyouApi.login(activity, host)
        // With no isEyouLogin flag stored, the dialog on top is the terms dialog, and agreeing
        // leads to the device login checked below.
        top().click(R.id.btn_agree_terms)

        waitUntil { host.userId != null }
        assertEquals("10001", host.userId)
        // A successful login stores the flag and the login type that later calls to EyouApi.login
        // read to choose automatic login.
        assertEquals("1", SpUtils.getSpValue(activity, "isEyouLogin", "0"))
        assertEquals("androidid_login", SpUtils.getSpValue(activity, "slg_login_type", ""))
    }

    @Test
    fun autoLoginUsesStoredAccountAndReportsServerErrors() {
        var createdId: String? = null
        // The account is created directly so that the server knows the name and password before
        // any automatic login uses them.
        LoginController().getLoginForCreateAccount(activity, "alice", "secret1", "alice@example.jp",
            object : OnRequestLoginListener {
                override fun onLoginSuccess(loginType: String, userId: String) {
                    createdId = userId
                }
                override fun onLoginError(error: String) {}
                override fun showLoading() {}
                override fun dismissLoading() {}
            })
        waitUntil { createdId != null }
        // These four preferences stand for a previous account login; with isEyouLogin "1" and type
        // eyou_login, EyouApi.login signs in without any dialog.
        SpUtils.putSpValue(activity, "slg_login_type", "eyou_login")
        SpUtils.putSpValue(activity, "slg_eyou_username", "alice")

        SpUtils.putSpValue(activity, "slg_eyou_password", "secret1")
        SpUtils.putSpValue(activity, "isEyouLogin", "1")
        val host = LoginRecorder()
        EyouApi.login(activity, host)
        waitUntil { host.userId != null }
        // The automatic login must resolve to the user id that the server gave at account
        // creation.
        assertEquals(createdId, host.userId)

        // Only the stored password changes, so the same path reaches the server with bad
        // credentials and must report a failure with no user id.
        SpUtils.putSpValue(activity, "slg_eyou_password", "wrong")
        val refused = LoginRecorder()
        EyouApi.login(activity, refused)
        waitUntil { refused.failure != null }
        assertEquals("wrong user name or password", refused.failure)
        assertNull(refused.userId)
    }

    @Test
    fun autoLoginFailsWhenLineIsCancelledOrTheServerIsGone() {
        // The player last logged in with LINE, is signed out of it there, and backs out of its login screen.
        val host = startHost()
        SpUtils.putSpValue(host, "isEyouLogin", "1")
        // With the session closed, the SDK has no LINE login to reuse, so it must start LINE's
        // login screen for a result, which the wait below detects.
        LineSession.close()
        SpUtils.putSpValue(host, "slg_login_type", "line_login")
        val cancelled = LoginRecorder()
        EyouApi.login(host, cancelled)
        waitUntil { shadowOf(host).nextStartedActivityForResult != null }
        // The login screen answers with no result.
        LineManager.onActivityResult(host, 1100, Activity.RESULT_CANCELED, null)
        waitUntil { cancelled.failure != null }
        // A cancelled LINE login is reported with the localized cancel text, not as a server
        // error.
        assertEquals(host.getString(R.string.line_login_cancel_text), cancelled.failure)

        SpUtils.putSpValue(host, "slg_login_type", "androidid_login")
        // serverGone points ApiConfig.baseUrl at a server that was started and then stopped, so
        // the device login request cannot connect.
        serverGone()
        val unreachable = LoginRecorder()
        EyouApi.login(host, unreachable)
        waitUntil { unreachable.failure != null }
        // A connection failure is reported with the network error string.
        assertEquals(host.getString(R.string.network_error_text), unreachable.failure)
    }
}
