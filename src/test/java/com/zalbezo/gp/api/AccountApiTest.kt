/*
 * Calls AccountApi directly, without any dialog. It runs a device login, checking the user id and
 * login type, and then a service-flag fetch with that id and the app id and key from
 * AccountConfig. It also asks for a password reset for an unknown user. Each result arrives later
 * through a listener, so every check first waits on the captured value.
 */
package com.zalbezo.gp.api

import android.app.Activity
import com.zalbezo.gp.listener.ErrorCallback
import com.zalbezo.gp.listener.OnActiveListener
import com.zalbezo.gp.testing.LoginRecorder
import com.zalbezo.gp.testing.ServerRule
import com.zalbezo.gp.testing.waitUntil
import com.zalbezo.gp.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The older API's requests reach the game server stand-in through the same base URL setting. */
@RunWith(RobolectricTestRunner::class)
class AccountApiTest {
    @get:Rule
    val serverRule = ServerRule()

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun deviceLoginAndServiceInfo() {
        val host = LoginRecorder()
        AccountApi.getInstance().loginWithAndroidId(activity, "0", host)
        waitUntil { host.userId != null }
        assertEquals("10001", host.userId)
        // A device login records its type under slg_login_type.
        assertEquals("androidid_login", SpUtils.getSpValue(activity, "slg_login_type", ""))

        var flags: List<Boolean>? = null
        // The app id and key for the fetch are read from AccountConfig for this activity.
        val config = AccountConfig.get(activity)
        AccountApi.getInstance().fetchActiveInfo(activity, config.appId, config.appKey, "s1", "r1", host.userId,
            OnActiveListener { fb, payment, share, rate, recall, question -> flags = listOf(fb, payment, share, rate, recall, question) })
        waitUntil { flags != null }
        // The flags are captured in the listener's order; only the payment flag is expected to be
        // off.
        assertEquals(listOf(true, false, true, true, true, true), flags)
    }

    @Test
    fun passwordResetForAnUnknownUserFails() {
        var code: String? = null
        AccountApi.getInstance().findPassword(activity, "nobody", "nobody@example.jp", object : ErrorCallback {
            override fun onSuccess() {
                code = "sent"
            }

            override fun onFail(failure: String) {
                code = failure
            }
        })
        waitUntil { code != null }
        // The unknown user fails with code "304", passed to onFail as text; a success would have
        // set "sent" instead.
        assertEquals("304", code)
    }
}
