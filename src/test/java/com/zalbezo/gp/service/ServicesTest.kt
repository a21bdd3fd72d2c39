/*
 * Exercises the EyouApi entry points outside login and payment against the server from ServerRule.
 * These cover the service info flags and the stored rate flag, customer service opened in
 * IMActivity with a server token inside an AES-encrypted page secret, the game's Twitter page, the
 * upgrade dialog on init, and permission requests that are granted or denied. Many calls finish on
 * other threads, so waitUntil pumps the main looper until a result, a started activity or a dialog
 * appears.
 */
package com.zalbezo.gp.service

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.webkit.WebView
import com.adjust.sdk.Adjust
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.EyouApi
import com.zalbezo.gp.config.ActiveInfoConfig
import com.zalbezo.gp.im.ui.IMActivity
import com.zalbezo.gp.listener.OnActiveInfoListener
import com.zalbezo.gp.listener.OnPermissionListener
import com.zalbezo.gp.permission.PermissionManager
import com.zalbezo.gp.permission.ui.StartPermissionDialog
import com.zalbezo.gp.testing.ServerRule
import com.zalbezo.gp.testing.aesSecret
import com.zalbezo.gp.testing.click
import com.zalbezo.gp.testing.deviceLogin
import com.zalbezo.gp.testing.top
import com.zalbezo.gp.testing.waitUntil
import com.zalbezo.gp.utils.Base64
import com.zalbezo.gp.utils.SpUtils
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

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    @get:Rule
    val serverRule = ServerRule()

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun serviceInfoReachesTheHostWithTheServersFlags() {
        EyouApi.initEyouServiceInfo(activity, "s1", "r1", "10001", object : OnActiveInfoListener {
            override fun onSuccess(config: ActiveInfoConfig) {
                this@ServicesTest.received = config
            }
        })
        waitUntil { received != null }
        val config = received!!
        // The flags come from the server's answer: isMorePayEnabled must be off and the others on.
        assertTrue(config.isShowFbButton && config.isFbButtonEnabled && config.isEvaluationEnabled)
        assertTrue(config.isQuestionEnabled && config.isGiftCodeEnabled)
        assertFalse(config.isMorePayEnabled)
        // The service info call also stores the server's rate flag in preferences.
        assertEquals("1", SpUtils.getSpValue(activity, "rateflag", "0"))
    }

    /**
     * Written by the listener in serviceInfoReachesTheHostWithTheServersFlags and read only there.
     */
    private var received: ActiveInfoConfig? = null

    @Test
    fun customerServiceOpensIMWithTheServersToken() {
        // Customer service needs a logged-in user, so deviceLogin agrees to the terms and returns
        // the new user id.
        val userId = deviceLogin(activity)
        EyouApi.openCustomerService(activity, "s1", "r1", userId)
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so the intent is saved in started as
        // soon as it appears.
        waitUntil { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        val token = started!!.getStringExtra("token")!!
        assertTrue(token.startsWith("tok-"))

        // IMActivity is built from the captured intent, so it reads the same token extra.
        val im = Robolectric.buildActivity(IMActivity::class.java, started).setup().get()
        val url = shadowOf(im.findViewById<WebView>(R.id.web_im)).lastLoadedUrl
        // aesSecret decrypts the URL's secret parameter with AESEncode's transformation, key and
        // IV, then parses the result as JSON.
        val secret = aesSecret(url)
        // Inside the secret, the token is Base64 of its bytes, while uid is plain.
        assertEquals(Base64.encode(token.toByteArray()), secret.getString("token"))
        assertEquals(userId, secret.getString("uid"))

        // The page closes the chat through its bridge, which calls in on a thread of its own.
        Thread { im.JavaScriptInterface().closeIM() }.apply { start(); join() }
        // closeIM runs on a background thread, and the activity only finishes once the main looper
        // is idled, so the finish has to go through the main thread.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(im.isFinishing)
    }

    @Test
    fun snsOpensTheGamesTwitterPage() {
        EyouApi.openSNS(activity)
        var started: Intent? = null
        waitUntil { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        // The SNS entry point starts an activity for a twitter: link that carries the game's
        // account id.
        assertEquals("twitter://user?user_id=1234567890", started!!.dataString)
    }

    @Test
    fun upgradeAnswerOpensTheDialog() {
        // init asks the server about upgrades, and the server's answer opens the version alert.
        EyouApi.init(activity)
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals("Version 1.2.0 is out.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertEquals("1", SpUtils.getSpValue(activity, "isShowBBS", "0"))
        // The Adjust id must be stored exactly when Adjust has a config, so the test compares the
        // two conditions rather than assuming either.
        assertEquals(Adjust.getConfig() != null, SpUtils.getSpValue(activity, "adjust_id", "").toString().isNotEmpty())

        // Once the game's screen is recreated, the new one gets the prompt.
        val first = ShadowAlertDialog.getLatestAlertDialog().apply { dismiss() }
        // The first activity finishes before the second init, so only the new screen can host the
        // prompt.
        activity.finish()
        EyouApi.init(Robolectric.buildActivity(Activity::class.java).setup().get())
        // The wait needs a different dialog instance, so reshowing the dismissed alert would not
        // satisfy it.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog().let { it !== first && it.isShowing } }
    }

    @Test
    fun permissionGrantedAndDenied() {
        var result = ""
        val listener = object : OnPermissionListener {
            override fun onSuccess() {
                result = "granted"
            }

            override fun onFail() {
                result = "denied"
            }
        }
        // With CAMERA already granted, requestPermission answers at once, so result can be read
        // right after the call.
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(Manifest.permission.CAMERA)
        EyouApi.requestPermission(activity, arrayOf(Manifest.permission.CAMERA), listener)
        assertEquals("granted", result)
        // The start-up notice asks through the same manager.
        result = ""
        // Constructing the dialog shows it, so top() returns it for the click.
        StartPermissionDialog(activity, listener, arrayOf(Manifest.permission.CAMERA))
        top().click(R.id.next_rl)
        assertEquals("granted", result)

        // RECORD_AUDIO is not granted, so the SDK starts the system permission request for a
        // result instead of answering.
        EyouApi.requestPermission(activity, arrayOf(Manifest.permission.RECORD_AUDIO), listener)
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.intent.action)
        // The user denies it in the system's dialog.
        activity.fragmentManager.findFragmentByTag(PermissionManager.FRAGMENT_TAG).onRequestPermissionsResult(
            asked.requestCode and 0xffff, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_DENIED))
        // The denial is delivered to the fragment found under PermissionManager.FRAGMENT_TAG, with
        // the request code cut to its low 16 bits, and the listener must get onFail.
        assertEquals("denied", result)
    }
}
