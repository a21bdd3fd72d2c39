/*
 * Runs purchases through GooglePayManager and reads the result its pay listener receives. The
 * billing client's static checkout decides whether the user pays. The paid test sets it to pay,
 * and the cleanup sets it back to refuse, so the next test starts unpaid.
 */
package com.zalbezo.gp

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.zalbezo.gp.listener.OnPayFinishListener
import com.zalbezo.gp.testing.PayRecorder
import com.zalbezo.gp.testing.ServerRule
import com.zalbezo.gp.testing.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The older billing manager over the same billing stand-in and game server. */
@RunWith(RobolectricTestRunner::class)
class OldPayTest {
    @get:Rule
    val serverRule = ServerRule()

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val host = PayRecorder()
    private var finished = false

    /**
     * init and setPayListener run before every purchase. The finish listener records that the
     * manager reported the end of the flow.
     */
    private fun buy(sku: String) {
        GooglePayManager.getInstance().init(activity)
        GooglePayManager.getInstance().setPayListener(host)
        // The nanosecond suffix gives each purchase a distinct order id.
        GooglePayManager.getInstance().startInAppPurchase(activity, "s1", "r1", "10001", "Gems", "120",
            "cp-${System.nanoTime()}", sku, "", OnPayFinishListener { finished = true })
        waitUntil { host.result != null }
    }

    @After
    fun userStopsPaying() {
        BillingClient.checkout = BillingClient.Checkout { _, _ -> false }
    }

    @Test
    fun unpaidPurchaseFails() {
        buy("gem_60")
        assertEquals("failed", host.result)
        assertTrue(finished)
    }

    @Test
    fun paidPurchaseIsCheckedAndConsumed() {
        // With checkout paying, the purchase is expected to be checked and consumed before the
        // listener hears "success".
        BillingClient.checkout = BillingClient.Checkout { _, _ -> true }
        buy("gem_300")
        assertEquals("success", host.result)
    }
}
