/*
 * Robolectric tests that drive the EyouApi facade and check what it puts on screen or starts.
 * Web-page calls are checked through the URL of the top window's web view and the player values
 * carried in it. Every web screen must take exactly one history step per back press. Other tests
 * walk the gift pager, a LINE login answered through onActivityResult, store, tracking and share
 * handoffs, and the splash and payment around resume and destroy.
 */
package com.zalbezo.gp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.KeyEvent
import android.widget.ListView
import androidx.viewpager.widget.ViewPager
import com.adjust.sdk.Adjust
import com.appsflyer.AppsFlyerLib
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.fbactivity.ui.GiftLikeView
import com.zalbezo.gp.fbactivity.ui.GiftShareView
import com.zalbezo.gp.splash.ui.SplashView
import com.zalbezo.gp.testing.LoginRecorder
import com.zalbezo.gp.testing.ServerRule
import com.zalbezo.gp.testing.aesSecret
import com.zalbezo.gp.testing.base64Secret
import com.zalbezo.gp.testing.click
import com.zalbezo.gp.testing.lastToast
import com.zalbezo.gp.testing.loadedUrl
import com.zalbezo.gp.testing.payParam
import com.zalbezo.gp.testing.startHost
import com.zalbezo.gp.testing.top
import com.zalbezo.gp.testing.values
import com.zalbezo.gp.testing.webView
import com.zalbezo.gp.testing.waitUntil
import com.zalbezo.gp.utils.SpUtils
import device.MediaStoreOnDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The EyouApi calls that open a page, hand on to the system, or follow the host's life cycle. */
@RunWith(RobolectricTestRunner::class)
class ApiTest {
    @get:Rule
    val serverRule = ServerRule()

    /**
     * Most tests open pages on this plain activity; tests needing results or life-cycle calls
     * start their own host with startHost.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The game id, as the help page URL below shows it, plus the three ids every call here is
     * given. containsAll lets a page carry further values too.
     */
    private val player = setOf("1000001", "s1", "r1", "10001")

    @Test
    fun encryptedPagesCarryThePlayer() {
        EyouApi.openRate(activity, "s1", "r1", "10001")
        // No wait comes before the read, so each call must have shown its page and set its URL by
        // the time it returns.
        assertTrue(values(aesSecret(loadedUrl(top().window!!.decorView))).containsAll(player))
        EyouApi.showPreActivity(activity, "s1", "r1", "10001", "")
        assertTrue(values(aesSecret(loadedUrl(top().window!!.decorView))).containsAll(player))
        EyouApi.showKRGift(activity, "s1", "r1", "10001", "")
        assertTrue(values(aesSecret(loadedUrl(top().window!!.decorView))).containsAll(player))
    }

    @Test
    fun encodedPagesCarryThePlayer() {
        EyouApi.openBbs(activity, "s1", "r1", "10001")
        assertTrue(values(base64Secret(loadedUrl(top().window!!.decorView))).containsAll(player))
        EyouApi.showJpPullNewGift(activity, "s1", "r1", "10001")
        assertTrue(values(base64Secret(loadedUrl(top().window!!.decorView))).containsAll(player))
        EyouApi.questionNaire(activity, "s1", "r1", "10001")
        assertTrue(values(base64Secret(loadedUrl(top().window!!.decorView))).containsAll(player))
        EyouApi.openSDKHelper(activity)
        // The help page takes no player ids, so only the game id shows up in its plain URL.
        assertEquals("https://h5jp.gamevendor.example/wiki/?gameid=1000001", loadedUrl(top().window!!.decorView))
    }

    @Test
    fun backStepsOnePageBackPerPress() {
        // The list covers each web screen the facade opens. The last entry builds the dialog
        // directly, so its constructor must show it for top() to find it.
        val screens = listOf<() -> Unit>(
            { EyouApi.openBbs(activity, "s1", "r1", "10001") },
            { EyouApi.openRate(activity, "s1", "r1", "10001") },
            { EyouApi.questionNaire(activity, "s1", "r1", "10001") },
            { EyouApi.showPreActivity(activity, "s1", "r1", "10001", "") },
            { EyouApi.showKRGift(activity, "s1", "r1", "10001", "") },
            { EyouApi.showJpPullNewGift(activity, "s1", "r1", "10001") },
            { EyouApi.openSDKHelper(activity) },
            { com.zalbezo.gp.ui.BbsDialog(activity, "s1", "r1", "10001", "1", "") },
        )
        for (open in screens) {
            open()
            val screen = top()
            val web = shadowOf(webView(screen.window!!.decorView))
            // Two history entries give the web view somewhere to go back to, so a back press
            // should step back rather than close the screen.
            web.pushEntryToHistory("https://page.example/a")
            web.pushEntryToHistory("https://page.example/b")
            // A full down and up pair makes one press, which must cause exactly one goBack and
            // leave the screen showing.
            screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            assertEquals(1, web.goBackInvocations)
            assertTrue(screen.isShowing)
        }
    }

    @Test
    fun giftPagesShowTheServersListsAndClaimTheShare() {
        EyouApi.startForGift(activity, "s1", "r1", "10001", "")
        val pager = top().findViewById<ViewPager>(R.id.vp_gift)
        // The pages fill in after server replies, so the test waits for three pager children and
        // two rows in the third page's list before reading the first page's text.
        waitUntil { pager.childCount == 3 && (pager.getChildAt(2) as ListView).count == 2 }
        waitUntil { (pager.getChildAt(0) as GiftLikeView).mContentTv.text.isNotEmpty() }
        assertEquals("Like our page: 100 gems", (pager.getChildAt(0) as GiftLikeView).mContentTv.text.toString())

        // Tapping the share tab must move the pager to index 1, the share page.
        top().click(R.id.share_rl)
        val share = pager.getChildAt(1) as GiftShareView
        assertEquals(1, pager.currentItem)
        // The claim button is waited on twice: enabled before the tap, and disabled again
        // afterwards, by which point the reward toast has been shown.
        waitUntil { share.mClaimBtn.isEnabled }
        share.mClaimBtn.performClick()
        waitUntil { !share.mClaimBtn.isEnabled }
        assertEquals("reward sent", lastToast())
    }

    @Test
    fun lineLoginReturnsThroughOnActivityResult() {
        // This test uses its own host activity, because the login screen's result has to be handed
        // back to it through onActivityResult.
        val activity = startHost()
        val host = LoginRecorder()
        EyouApi.changeAccountLogin(activity, host)
        top().click(R.id.btn_line_login)
        top().click(R.id.btn_confirm)
        var loginScreen: Intent? = null
        // nextStartedActivityForResult removes what it returns, so the intent is kept the moment
        // it is seen.
        waitUntil { shadowOf(activity).nextStartedActivityForResult?.also { loginScreen = it.intent } != null }
        // The LINE login screen answers the host's activity, which forwards the result.
        EyouApi.onActivityResult(activity, 1100, Activity.RESULT_OK, Intent(loginScreen))
        waitUntil { host.userId != null }
        // A finished LINE login must record its type in shared preferences.
        assertEquals("line_login", SpUtils.getSpValue(activity, "slg_login_type", ""))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun googlePlayTrackAndShare() {
        // The store intent must target the store app's package and end with the game's package
        // name.
        EyouApi.goGooglePlay(activity, "com.zalbezo.akatsuki")
        val store = shadowOf(activity).nextStartedActivity
        assertEquals("com.android.vending", store.`package`)
        assertTrue(store.dataString!!.endsWith("com.zalbezo.akatsuki"))

        // The event key is expected to reach Adjust as the matching string resource and AppsFlyer
        // as the prefix of the logged event.
        EyouApi.track(activity, "s1", "r1", "10001", "10", "adjust_sdk_login_completed")
        assertEquals(activity.getString(R.string.adjust_sdk_login_completed), Adjust.getTrackedEvents().last())
        assertTrue(AppsFlyerLib.getInstance().loggedEvents.last().startsWith("adjust_sdk_login_completed"))

        // A missing file is turned away with a toast before anything is shared.
        EyouApi.shareImage(activity, "/no/such/picture.png")
        assertEquals("file not exists", lastToast())
        // The device's media store keeps the shared picture.
        Robolectric.buildContentProvider(MediaStoreOnDevice::class.java).create(MediaStore.AUTHORITY)
        val picture = File.createTempFile("shot", ".png")
        // A real 4x4 PNG is written so the share path has an actual image file to read.
        picture.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        EyouApi.shareImage(activity, picture.path)
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun lifeCycle() {
        val host = startHost()
        SplashView.show(host)
        // The first resume after the splash keeps it showing and the second closes it, so the
        // splash outlasts one resume.
        EyouApi.onResume(host)
        assertTrue(top().isShowing)
        EyouApi.onResume(host)
        assertFalse(top().isShowing)
        // The same screen can show its splash again.
        SplashView.show(host)
        assertTrue(top().isShowing)

        // After onDestroy, a payment must still answer, with a toast that starts with the payment
        // error string.
        EyouApi.onDestroy(host)
        SpUtils.putSpValue(host, "isShowPurchaseAttention", "1")
        EyouApi.eyouPay(host, payParam("gem_60"))
        assertTrue(lastToast()!!.startsWith(host.getString(R.string.google_pay_error_text)))
    }
}
