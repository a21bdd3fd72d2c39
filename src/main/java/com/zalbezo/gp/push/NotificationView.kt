/*
 * Builds and posts a push message as a system notification, first vibrating the device and playing
 * a bundled sound. sendNotification is the entry point. On Android O and later it registers the
 * channel and uses getChannelNotification; on older versions it uses getNotification. Either way
 * it posts through a freshly fetched NotificationManager. Both builders use the gzone icons when
 * the zalbezo_type string resource equals "gzone", and the default icons otherwise. Instances
 * come only through the companion, because the constructor is private.
 */
package com.zalbezo.gp.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Vibrator

import com.zalbezo.common.R
import com.zalbezo.gp.utils.SingletonHolder
import com.facebook.FacebookSdk

class NotificationView private constructor(private val context: Context) {

    /**
     * Used as the user-visible channel name; the channel id is the separate literal "eyoupush".
     */
    private val name = "PUSH"
    /**
     * Never changed, so every post uses id 0 and a new push replaces any notification still shown
     * from the previous one.
     */
    private var notifyID = 0
    /**
     * Reassigned on every getManager call rather than cached.
     */
    private lateinit var manager: NotificationManager
    private lateinit var notification: Notification
    private lateinit var vibrator: Vibrator //控制手机震动代码
    private lateinit var mediaPlayer: MediaPlayer //控制手机播放音乐代码

    /**
     * Called on each O+ send; registering an id that already exists does not add a second channel.
     * IMPORTANCE_HIGH lets the notification show as a heads-up banner with sound.
     */
    fun createNotificationChannel() {

        val channel = NotificationChannel("eyoupush", name, NotificationManager.IMPORTANCE_HIGH)
        getManager().createNotificationChannel(channel)
    }

    private fun getManager(): NotificationManager {
        manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return manager
    }

    /**
     * Builder for O and later. The channel id must match the one createNotificationChannel
     * registers, or the notification is not shown. It is built with the Facebook SDK's application
     * context rather than the stored one, and sets no sound or defaults, since those come from the
     * channel. Auto-cancel removes it once the content intent is tapped.
     */
    fun getChannelNotification(
        pendingIntent: PendingIntent?,
        content: String?
    ): Notification.Builder {
        return if (context.getString(R.string.zalbezo_type) == "gzone") {
            Notification.Builder(FacebookSdk.getApplicationContext(), "eyoupush")
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_push_logo_small_gzone)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.app_icon_gzone))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
        } else {
            Notification.Builder(FacebookSdk.getApplicationContext(), "eyoupush")
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_push_logo_small)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.app_icon))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
        }
    }


    /**
     * Builder for versions before O, where vibration, lights and sound are set on the notification
     * itself; defaultSoundUri is used only on this path.
     */
    fun getNotification(
        defaultSoundUri : Uri?,
        pendingIntent: PendingIntent?,
        content: String?): Notification.Builder {

        return if (context.getString(R.string.zalbezo_type) == "gzone") {
            Notification.Builder(context)
                .setDefaults(Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_push_logo_small_gzone)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.app_icon_gzone))//应用图标
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
        } else {
            Notification.Builder(context)
                .setDefaults(Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_push_logo_small)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.app_icon)) //应用图标
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
        }
    }

    /**
     * 震动屏幕
     */
    private fun vibrateScreen(){
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.cancel()
        vibrator.vibrate(1000)
    }

    /**
     * 通知提示
     */
    private fun notifyTip(){
        // A new player is created on every call and releases itself in the completion listener;
        // the field only holds the latest one.
        mediaPlayer = MediaPlayer.create(context, R.raw.notifyed)
        mediaPlayer.start()
        mediaPlayer.setOnCompletionListener {
            it.release()
        }
    }

    /**
     * 将推送显示到通知栏
     */
    fun sendNotification(
        defaultSoundUri: Uri?,
        pendingIntent: PendingIntent?,
        message: String?
    ) {
        // Vibration and the bundled sound run on every send, before and regardless of which
        // notification path is taken.
        vibrateScreen()
        notifyTip()
        // Channels exist only from API 26 (O), so the channel-id builder is used there and the
        // older builder below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
            notification = getChannelNotification(pendingIntent, message).build()
            val manager = getManager()
            manager.notify(notifyID, notification)
        }
        else {
            notification = getNotification(defaultSoundUri, pendingIntent, message).build()
            val manager = getManager()
            manager.notify(notifyID, notification)
        }
    }

    /**
     * The companion extends SingletonHolder with the private constructor reference, so callers get
     * the instance through it by passing a Context.
     */
    companion object :SingletonHolder<NotificationView, Context>(::NotificationView)

}
