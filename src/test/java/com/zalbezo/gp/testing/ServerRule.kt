package com.zalbezo.gp.testing

import android.app.Activity
import android.os.Looper
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.EyouApi
import com.zalbezo.gp.network.ApiConfig
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import server.GameServer

/** Starts the game server stand-in in-process for one test and points the SDK at it. */
class ServerRule : ExternalResource() {
    lateinit var server: GameServer

    override fun before() {
        server = GameServer(0).start()
        ApiConfig.baseUrl = server.baseUrl
    }

    override fun after() = server.stop()
}

/** Points the SDK at a game server that has gone away, so every request fails. */
fun serverGone() {
    ApiConfig.baseUrl = GameServer(0).start().also { it.stop() }.baseUrl
}

/** Runs the main looper until [done] holds (requests run on other threads meanwhile). */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** A host game's start: its Activity calls EyouApi.init, whose upgrade check opens the update dialog. */
fun startHost(): Activity {
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    EyouApi.init(activity)
    waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
    ShadowAlertDialog.getLatestAlertDialog().dismiss()
    return activity
}

/** The player's first login: they agree to the terms and are logged in by device. */
fun deviceLogin(activity: Activity): String {
    val host = LoginRecorder()
    EyouApi.login(activity, host)
    top().click(R.id.btn_agree_terms)
    waitUntil { host.userId != null }
    return host.userId!!
}
