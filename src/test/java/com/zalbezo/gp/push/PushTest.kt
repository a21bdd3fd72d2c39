/*
 * Delivers Firebase messages straight to MyFirebaseMessagingService and checks what the device
 * does. With the screen on, the service posts one notification on the default channel and
 * vibrates. With the screen off, it starts AlarmScreenActivity, which shows the message. A new
 * token given to the service must reach the server with the next service info request. Before each
 * test, the Facebook init provider and a media info provider are set up so that the service can
 * start that SDK and play the sound that each message asks for.
 */
package com.zalbezo.gp.push

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.os.PowerManager
import android.os.Vibrator
import android.widget.TextView
import com.facebook.internal.FacebookInitProvider
import com.google.firebase.messaging.RemoteMessage
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.EyouApi
import com.zalbezo.gp.config.ActiveInfoConfig
import com.zalbezo.gp.listener.OnActiveInfoListener
import com.zalbezo.gp.testing.ServerRule
import com.zalbezo.gp.testing.waitUntil
import com.zalbezo.gp.ui.AlarmScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class PushTest {
    @get:Rule
    val serverRule = ServerRule()

    private val app = RuntimeEnvironment.getApplication()
    private val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()

    @Before
    fun appStartAndDevice() {
        // The provider that the manifest declares starts the Facebook SDK with the process.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        // The device decodes the bundled sounds.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(300, 0) }
    }

    /**
     * Every message carries its text under body and sound "1" in its data map.
     */
    private fun message(body: String) = RemoteMessage.Builder("sender").setData(mapOf("body" to body, "sound" to "1")).build()

    @Test
    fun messageWithScreenOnPostsANotification() {
        service.onMessageReceived(message("Your stamina is full"))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails unless exactly one notification was posted.
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals("Your stamina is full", shadowOf(posted).contentText)
        assertEquals(app.getString(R.string.default_notification_channel_id), posted.channelId)
        assertTrue(shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).isVibrating)
    }

    @Test
    fun messageWithScreenOffOpensTheAlarmScreen() {
        // Turning the screen off makes the service start the alarm screen instead of posting a
        // notification.
        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).turnScreenOn(false)
        service.onMessageReceived(message("A raid starts now"))
        // Idling the main looper runs whatever the service posted there, including the activity
        // start.
        shadowOf(Looper.getMainLooper()).idle()

        val alarm = shadowOf(app).nextStartedActivity
        assertEquals(AlarmScreenActivity::class.java.name, alarm.component!!.className)
        // The alarm screen is built from the captured intent, so the message text must travel in
        // that intent.
        val screen: Activity = Robolectric.buildActivity(AlarmScreenActivity::class.java, alarm).setup().get()
        assertEquals("A raid starts now", screen.findViewById<TextView>(R.id.tv_receive_message).text.toString())
        assertTrue(shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).isVibrating)
    }

    @Test
    fun newTokenReachesTheNextServiceInfoRequest() {
        service.onNewToken("fcm-token-1")
        var config: ActiveInfoConfig? = null
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        EyouApi.initEyouServiceInfo(activity, "s1", "r1", "10001", object : OnActiveInfoListener {
            override fun onSuccess(config: ActiveInfoConfig) {
                received = config
            }
        })
        waitUntil { received != null }
        // The server records the push token sent by the info request for user 10001, and
        // getPushToken reads it back.
        assertEquals("fcm-token-1", serverRule.server.getPushToken("10001"))
    }

    /**
     * The listener in the token test writes here, and the wait polls this field.
     */
    private var received: ActiveInfoConfig? = null
}
