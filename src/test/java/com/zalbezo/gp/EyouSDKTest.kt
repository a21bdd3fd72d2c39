/*
 * Robolectric tests of the older EyouSDK facade, used the way a host game would. The setup builds
 * a fresh singleton, records and dismisses the start-up update alert and clears the call record.
 * The tests then log in through the terms screen, pay, fetch service flags, open support and other
 * pages, and check permissions and binding. The call record is cleared again between back-to-back
 * SDK calls in a test so the second call still counts.
 */
package com.zalbezo.gp

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.provider.Settings
import com.appsflyer.AppsFlyerLib
import com.zalbezo.gp.listener.OnActiveListener
import com.zalbezo.gp.listener.OnPermissionListener
import com.zalbezo.gp.testing.LoginRecorder
import com.zalbezo.gp.testing.PayRecorder
import com.zalbezo.gp.testing.ServerRule
import com.zalbezo.gp.testing.click
import com.zalbezo.gp.testing.lastToast
import com.zalbezo.gp.testing.payParam
import com.zalbezo.gp.testing.top
import com.zalbezo.gp.testing.waitUntil
import com.zalbezo.gp.utils.MResource
import com.zalbezo.gp.utils.SdkUtil
import com.zalbezo.gp.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** The older facade, EyouSDK, as a host game calls it. */
@RunWith(RobolectricTestRunner::class)
class EyouSDKTest {
    @get:Rule
    val serverRule = ServerRule()

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Rebuilt by the setup for every test.
     */
    private lateinit var sdk: EyouSDK

    @Before
    fun freshProcess() {
        // A real device has an Android id, which the older API sends and signs.
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        // The private static singleton is cleared through reflection, so sdkInitialize creates a
        // new instance instead of returning one left by an earlier test.
        EyouSDK::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        sdk = EyouSDK.sdkInitialize(activity)
        // The start checks for an update, which the player puts off.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The alert's text is saved here because the setup dismisses the alert; one test checks
        // the text later.
        updateMessage = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        playerPauses()
    }

    /**
     * Set by the setup before any test body runs.
     */
    private var updateMessage = ""

    /**
     * Resolves a view id from its resource name at run time.
     */
    private fun id(name: String) = MResource.getIdByName(activity, "id", name)

    /** The player waits before the next call, which the SDK would otherwise take for a double tap. */
    private fun playerPauses() = SdkUtil.clear()

    /**
     * Logs in through the facade, accepts the terms screen and returns the user id handed to the
     * listener.
     */
    private fun login(): String {
        val host = LoginRecorder()
        sdk.login(activity, host)
        top().click(id("ey_agree_btn"))
        waitUntil { host.userId != null }
        return host.userId!!
    }

    @Test
    fun startChecksForAnUpdateAndFirstLoginGoesThroughTheTerms() {
        assertEquals("Version 1.2.0 is out.", updateMessage)
        // A first login must pass the terms screen and leave isEyouLogin at "1".
        assertEquals("10001", login())
        assertEquals("1", SpUtils.getSpValue(activity, "isEyouLogin", "0"))
    }

    @Test
    fun paymentChecksItsParametersAndFailsUnpaid() {
        val host = PayRecorder()
        sdk.setOnGooglePayListener(host)
        // An empty amount alone fails the parameter check, and the rejection comes back as a
        // toast.
        sdk.eyouPay(activity, payParam("gem_60").apply { amount = "" })
        assertEquals("payParam is null", lastToast())

        playerPauses()
        sdk.eyouPay(activity, payParam("gem_60"))
        // The first real payment shows the notice; agreeing sends it on, and as nothing is paid
        // the listener must hear "failed".
        top().click(id("ey_agree_btn"))
        waitUntil { host.result != null }
        assertEquals("failed", host.result)

        // Once the notice was agreed to, a subscription goes straight to Google Play.
        val subscription = PayRecorder()
        // A new recorder keeps the subscription's result apart from the earlier purchase's result.
        sdk.setOnGooglePayListener(subscription)
        playerPauses()
        sdk.eyouSubPay(activity, payParam("monthly_pass"))
        waitUntil { subscription.result != null }
        assertEquals("failed", subscription.result)
    }

    @Test
    fun serviceInfoAndCustomerService() {
        var flags: List<Boolean>? = null
        // The flags are captured in the listener's order; the expected list has only the second
        // one, payment, turned off.
        sdk.initEyouServiceInfo(activity, "s1", "r1", "10001", OnActiveListener { fb, pay, share, rate, recall, question ->
            flags = listOf(fb, pay, share, rate, recall, question)
        })
        waitUntil { flags != null }
        assertEquals(listOf(true, false, true, true, true, true), flags)

        val userId = login()
        playerPauses()
        // An empty first argument must stop the request with an alert naming the three required
        // ids.
        sdk.openCustomerService("", "r1", userId)
        assertEquals("serverid or roleid or sdkuid is null", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        playerPauses()
        sdk.openCustomerService("s1", "r1", userId)
        var chat: Intent? = null
        // The chat screen starts after a server round trip, so the test polls and keeps the intent
        // as soon as it appears.
        waitUntil { shadowOf(activity).nextStartedActivity?.also { chat = it } != null }
        assertTrue(chat!!.getStringExtra("token")!!.startsWith("tok-"))
    }

    @Test
    fun freePurchaseOpensItsOffer() {
        sdk.freePurchase(activity, payParam("free_pass"))
        // The offer counts as open once the newest dialog holds the tv_pay view.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<android.view.View>(com.zalbezo.eyousdklib.R.id.tv_pay) != null }
    }

    @Test
    fun pagesReportsAndDevice() {
        sdk.openSNS(activity)
        var started: Intent? = null
        waitUntil { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals("twitter://user?user_id=1234567890", started!!.dataString)

        // Given a web URL instead of a file path, shareImage is expected to start a screen whose
        // data is that same URL.
        sdk.shareImage(activity, "https://www.games.example/news")
        assertEquals("https://www.games.example/news", shadowOf(activity).nextStartedActivity.dataString)

        sdk.timeTrack(activity, "stage_clear", "s1", "r1", "10001", "u1")
        assertTrue(AppsFlyerLib.getInstance().loggedEvents.last().startsWith("stage_clear"))

        // The advertising id arrives later and is stored under advertId; the wait ends once that
        // value is non-empty.
        sdk.getAdvertId(activity)
        waitUntil { SpUtils.getSpValue(activity, "advertId", "").toString().isNotEmpty() }

        // Both switches are expected to be off in this test setup.
        assertFalse(sdk.isOpenMorePay(activity))
        assertFalse(sdk.isTWDCurrency(activity))
    }

    @Test
    fun permissionsAndBindChecks() {
        var granted = false
        // The permission is granted beforehand, so requestPermission must call onSuccess before
        // the assert runs.
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(Manifest.permission.CAMERA)
        sdk.requestPermission(arrayOf(Manifest.permission.CAMERA), object : OnPermissionListener {
            override fun onSuccess() {
                granted = true
            }

            override fun onFail() {}
        })
        assertTrue(granted)

        // An empty user id is turned away locally with a toast.
        sdk.bindAccount(activity, "", com.zalbezo.gp.testing.BindRecorder())
        assertEquals("userId is null", lastToast())
    }
}
