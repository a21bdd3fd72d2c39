/*
 * Runs the host game for one job inside a single Robolectric test, against a GameServer whose
 * address is written into ApiConfig.baseUrl before the Activity is built. The test snapshots the
 * dialogs already shown and the tracker event counts, runs the job, and then settles. Settling
 * runs the main looper so that work posted by the SDK completes. Only what the job added is
 * printed: new dialogs, started activities with their texts, the latest toast and new tracker
 * events. The server is stopped in finally, even if the job throws.
 */
package com.zalbezo.example

import android.app.Activity
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.os.PowerManager
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.adjust.sdk.Adjust
import com.appsflyer.AppsFlyerLib
import com.google.firebase.messaging.RemoteMessage
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.network.ApiConfig
import com.zalbezo.gp.push.MyFirebaseMessagingService
import device.MediaStoreOnDevice
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import server.GameServer

/**
 * Runs the host game under Robolectric for the job named by -Djob=..., against the game server
 * stand-in started here, and prints what the player would see and what the game is told.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunExample {

    @Test
    fun run() {
        // The job defaults to "login". "push" is handled here, not by startJob.
        val job = System.getProperty("job", "login")
        val server = GameServer(0).start()
        ApiConfig.baseUrl = server.baseUrl
        // The device: a media store that keeps shared pictures, and sounds that it can play.
        Robolectric.buildContentProvider(MediaStoreOnDevice::class.java).create(MediaStore.AUTHORITY)
        // Every media file reports a 300 ms length with no preparation delay, so sounds the SDK
        // plays can finish.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(300, 0) }
        try {
            println("== host game starts (game server stand-in at ${server.baseUrl})")
            val game = Robolectric.buildActivity(HostGameActivity::class.java).setup().get()
            // Startup screens are printed only for the "init" job, because onCreate has already
            // called init.
            settle(game, emptySet(), print = job == "init")
            // These two jobs need a logged-in player, so the terms dialog is accepted first.
            if (job == "bindAccount" || job == "openCustomerService") playerLogsIn(game)
            // These snapshots bound the output: dialogs in before and events below these counts
            // were already there before the job.
            val before = ShadowDialog.getShownDialogs().toSet()
            val adjustEvents = Adjust.getTrackedEvents().size
            val appsFlyerEvents = AppsFlyerLib.getInstance().loggedEvents.size
            println("== job: $job")
            // "push" drives the Firebase service directly; every other name goes to startJob,
            // which throws on unknown names.
            if (job == "push") push(game) else game.startJob(job)
            settle(game, before, print = true)
            Adjust.getTrackedEvents().drop(adjustEvents).forEach { println("[tracker] Adjust event $it") }
            AppsFlyerLib.getInstance().loggedEvents.drop(appsFlyerEvents).forEach { println("[tracker] AppsFlyer event $it") }
        } finally {
            server.stop()
        }
    }

    /** The player accepts the terms and is logged in by device. */
    private fun playerLogsIn(game: HostGameActivity) {
        game.startJob("login")
        idle(500)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_agree_terms).performClick()
        idle(1000)
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
    }

    /** Firebase on the device hands a data message to the SDK's push service, with the screen on and then off. */
    private fun push(game: Activity) {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val message = RemoteMessage.Builder("sender").setData(mapOf("body" to System.getProperty("message", "Your stamina is full"))).build()
        service.onMessageReceived(message)
        // Only the notifications from the first message are printed; the second message arrives
        // with the screen off.
        val notifications = shadowOf(game.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        notifications.forEach { println("[notification] \"${shadowOf(it).contentText}\" title \"${shadowOf(it).contentTitle}\"") }
        shadowOf(game.getSystemService(Context.POWER_SERVICE) as PowerManager).turnScreenOn(false)
        service.onMessageReceived(message)
    }

    /** Lets requests and screens finish, then prints the screens that opened since [before]. */
    private fun settle(game: Activity, before: Set<Dialog>, print: Boolean) {
        idle(2000)
        if (print) {
            // A dialog is listed only if it is new and still showing, so dialogs dismissed while
            // settling are left out.
            ShadowDialog.getShownDialogs().filter { it !in before && it.isShowing }.forEach { println("[screen] dialog: " + texts(it.window!!.decorView)) }
            // nextStartedActivity returns null once its queue is empty, which ends the sequence,
            // so each started activity is printed once.
            generateSequence { shadowOf(game).nextStartedActivity }.forEach { intent -> opened(intent) }
            ShadowToast.getTextOfLatestToast()?.let { println("[toast] $it") }
        }
    }

    private fun opened(intent: Intent) {
        println("[screen] activity: $intent" + intent.extras?.let { extras -> " " + extras.keySet().associateWith { extras.get(it) } }.orEmpty())
        // Implicit intents, such as a URL to view, have no component, so only their first line is
        // printed.
        val component = intent.component ?: return
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<Activity>
        // The target screen is built with the same intent, so it sees the extras it was started
        // with.
        val screen = Robolectric.buildActivity(type, intent).setup().get()
        println("[screen] ${type.simpleName}: " + texts(screen.window.decorView))
    }

    /**
     * The order of the branches matters: a WebView is a ViewGroup and an EditText is a TextView,
     * so each must be checked before its parent class.
     */
    private fun texts(root: View): String = when (root) {
        is WebView -> "page ${shadowOf(root).lastLoadedUrl}"
        is EditText -> "[${root.hint}]"
        is TextView -> "\"${root.text}\""
        is ViewGroup -> (0 until root.childCount).filterNot { covered(root, it) }.map { texts(root.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString(" ")
        else -> ""
    }.trim()

    /** Whether a later sibling that shows hides the child, as a bind button hides the bound mark under it. */
    private fun covered(group: ViewGroup, index: Int): Boolean {
        val child = Rect().also { group.getChildAt(index).getHitRect(it) }
        // Later siblings are drawn above earlier ones. A child at (0,0,40,40) under a shown later
        // sibling at (0,0,100,100) is dropped; a partial overlap keeps it.
        return (index + 1 until group.childCount).map { group.getChildAt(it) }.any { it.isShown && Rect().also(it::getHitRect).contains(child) }
    }

    private fun idle(millis: Long) {
        // Wall-clock waiting lets background threads, such as network calls, post their results.
        // Each pass runs what has reached the main looper; 2000 ms gives about 100 passes.
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
