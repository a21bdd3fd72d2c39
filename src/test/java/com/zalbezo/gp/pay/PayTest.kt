/*
 * Tests the Google Play purchase flow behind EyouApi. Each test starts a host with startHost,
 * registers a PayRecorder as the pay listener, and buys a SKU built by payParam.
 * BillingClient.checkout decides whether the user pays. It is static, so userPays sets it to
 * accept and userStopsPaying resets it after every test. Unless isShowPurchaseAttention is "1", a
 * purchase first opens an attention dialog. Results come from the listener, from toasts, and from
 * the stored purchase and gift-pack statuses.
 */
package com.zalbezo.gp.pay

import android.app.Activity
import android.app.AlertDialog
import com.android.billingclient.api.BillingClient
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.EyouApi
import com.zalbezo.gp.testing.PayRecorder
import com.zalbezo.gp.testing.ServerRule
import com.zalbezo.gp.testing.click
import com.zalbezo.gp.testing.lastToast
import com.zalbezo.gp.testing.payParam
import com.zalbezo.gp.testing.serverGone
import com.zalbezo.gp.testing.startHost
import com.zalbezo.gp.testing.top
import com.zalbezo.gp.testing.waitUntil
import com.zalbezo.gp.utils.SpUtils
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PayTest {
    @get:Rule
    val serverRule = ServerRule()

    private lateinit var activity: Activity
    /**
     * result stays null until the SDK reports an outcome, which is what waitUntil polls for.
     */
    private val host = PayRecorder()

    @Before
    fun hostStartsAndListens() {
        activity = startHost()
        EyouApi.setOnGooglePayListener(activity, host)
    }

    /** The Play user pays, by test code only. */
    private fun userPays() {
        // The answer holds for every later purchase in the test until userStopsPaying replaces it.
        BillingClient.checkout = BillingClient.Checkout { _, _ -> true }
    }

    @After
    fun userStopsPaying() {
        // Resetting after each test keeps a paying answer from reaching tests that expect an
        // unpaid purchase, such as unpaidPurchaseFails.
        BillingClient.checkout = BillingClient.Checkout { _, _ -> false }
    }

    private fun buyThroughAttentionDialog(sku: String, subscription: Boolean) {
        if (subscription) EyouApi.eyouSubPay(activity, payParam(sku)) else EyouApi.eyouPay(activity, payParam(sku))
        // The confirm button belongs to the attention dialog, which opens because the flag is not
        // yet stored.
        top().click(R.id.btn_confirm)
        waitUntil { host.result != null }
        // Confirming the attention dialog stores the flag as "1", so later purchases skip the
        // dialog.
        assertEquals("1", SpUtils.getSpValue(activity, "isShowPurchaseAttention", "0"))
    }

    @Test
    fun unpaidPurchaseFails() {
        buyThroughAttentionDialog("gem_60", false)
        // While checkout refuses, the listener is told of a failure.
        assertEquals("failed", host.result)
    }

    @Test
    fun paidPurchaseIsCheckedByServerAndConsumed() {
        userPays()
        buyThroughAttentionDialog("gem_60", false)
        assertEquals("success", host.result)
        // A successful purchase also shows the recharge toast as well as calling onSuccess.
        assertEquals(activity.getString(R.string.successful_recharge), lastToast())
    }

    @Test
    fun paidSubscription() {
        userPays()
        buyThroughAttentionDialog("monthly_pass", true)
        assertEquals("success", host.result)
    }

    @Test
    fun unknownSkuIsRefusedByServer() {
        userPays()
        EyouApi.eyouPay(activity, payParam("no_such_sku"))
        top().click(R.id.btn_confirm)
        waitUntil { host.result != null }
        // The server's refusal text reaches the player as a toast and the host as a failure.
        assertEquals("sku not found", lastToast())
        assertEquals("failed", host.result)
    }

    @Test
    fun unreachableServerFailsThePurchase() {
        // Storing the flag skips the attention dialog, so the purchase goes straight to the
        // stopped server.
        SpUtils.putSpValue(activity, "isShowPurchaseAttention", "1")
        serverGone()
        EyouApi.eyouPay(activity, payParam("gem_60"))
        waitUntil { host.result != null }
        assertEquals("failed", host.result)
    }

    @Test
    fun missingFieldStopsThePurchase() {
        EyouApi.eyouPay(activity, payParam("gem_60").apply { roleid = "" })
        // The toast is checked right after the call with no wait, so the empty roleid must be
        // refused before any request is made.
        assertEquals("payParam is null", lastToast())
    }

    @Test
    fun freePurchaseFromInfoDialogToGiftPack() {
        userPays()
        val param = payParam("free_pass")
        EyouApi.freePurchase(activity, param)
        // The first call must store purchaseStatus "0" before its info dialog's pay button is
        // clicked.
        waitUntil { SpUtils.getSpValue(activity, "purchaseStatus", "") == "0" }
        top().click(R.id.tv_pay)
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(activity.getString(R.string.purchase_tip_text), shadowMessage())

        // A second call after paying must reach giftPackStatus "1" and offer the gift; confirming
        // the alert moves the status to "2" and shows the already-received message.
        EyouApi.freePurchase(activity, param)
        waitUntil { SpUtils.getSpValue(activity, "giftPackStatus", "") == "1" }
        top().click(R.id.tv_gift_received)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { SpUtils.getSpValue(activity, "giftPackStatus", "") == "2" }
        waitUntil { shadowMessage() == activity.getString(R.string.giftback_has_received_text) }
    }

    /**
     * Reads the latest alert's message through its shadow, or null when the alert has no message.
     */
    private fun shadowMessage(): String? =
        org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message?.toString()
}
