/*
 * Alerts the user to a push message. sendNotification vibrates for one second, plays a bundled
 * sound and posts a notification that opens the given intent. On Android O and later it first
 * registers a high-importance channel and builds against it; earlier versions use a builder with
 * default vibration, lights and the caller's sound. One lazily created instance is shared, and
 * every post uses notifyID, so while that stays 0 each message replaces the previous one.
 */
package com.zalbezo.gp.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;

import com.zalbezo.gp.utils.MResource;
import com.facebook.FacebookSdk;

public class  NotificationView {

    /**
     * Keeps the context of whichever caller first reaches getInstance; later contexts are ignored.
     */
    private static NotificationView notifyView;

    //通知名称
    public static final String name = "EYOU";

    private Context mContext;

    private MediaPlayer mediaPlayer;

    private PowerManager.WakeLock mWakeLock;

    public Notification notification;

    private NotificationManager manager;


    private Vibrator vibrator;
    /**
     * Shared id for every posted notification; posting with an id that is already showing updates
     * that notification instead of adding another.
     */
    public static int notifyID = 0;// 通知栏id号

    public NotificationView(Context context) {
        mContext = context;
    }




    public static NotificationView getInstance(Context context) {
        if (notifyView == null) {
            // Checked again inside the lock so that two threads passing the first check together
            // create only one instance.
            synchronized (NotificationView.class) {
                if (notifyView == null) {
                    notifyView = new NotificationView(context);
                }
            }
        }
        return notifyView;
    }

    public void  createNotificationChannel() {

        // Called on every send; creating a channel that already exists with this id does not add a
        // second channel.
        String channelId = mContext.getString(MResource.getIdByName(FacebookSdk.getApplicationContext(),"string","default_notification_channel_id"));
        NotificationChannel notificationChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
        getManager().createNotificationChannel(notificationChannel);
    }

    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager)
                    mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }


    public Notification.Builder getChannelNotification(PendingIntent intent, String msg) {
        // No sound or defaults are set here, so on O and later the channel's settings decide sound
        // and vibration, and the caller's sound URI is not used.
        String channelId = mContext.getString(MResource.getIdByName(FacebookSdk.getApplicationContext(),"string","default_notification_channel_id"));
        return new Notification.Builder(FacebookSdk.getApplicationContext(), channelId)
                .setContentTitle(mContext.getString(MResource.getIdByName(FacebookSdk.getApplicationContext(),"string","app_name")))
                .setContentText(msg)
                .setSmallIcon(MResource.getIdByName(mContext,"drawable","zalbezo"))
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),  MResource.getIdByName(mContext,"drawable","app_icon")))
                .setAutoCancel(true)
                .setContentIntent(intent);
    }

    public  Notification.Builder getNotification(Uri defaultSoundUri, PendingIntent pendingIntent, String message) {
        // Pre-O path: the builder itself carries the default vibration, the lights and the chosen
        // sound.
        return new Notification.Builder(mContext)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setContentTitle(mContext.getString(MResource.getIdByName(FacebookSdk.getApplicationContext(),"string","app_name")))
                .setContentText(message)
                .setSmallIcon(MResource.getIdByName(mContext,"drawable","zalbezo"))
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),  MResource.getIdByName(mContext,"drawable","app_icon")))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
    }

    public void sendNotification(Uri defaultSoundUri, PendingIntent pendingIntent, String message) {

        // Vibration and the bundled sound play before posting on every version, in addition to the
        // notification's own alert.
        vibrateScreen();
        notifyTip();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            notification = getChannelNotification(pendingIntent, message).build();
            getManager().notify(notifyID, notification);
        } else {
            notification = getNotification(defaultSoundUri, pendingIntent, message).build();
            getManager().notify(notifyID, notification);

        }

    }

    public void vibrateScreen(){

        // Cancelling first restarts the 1000 ms pulse instead of overlapping an ongoing one.
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();
        vibrator.vibrate(1000);
    }

    public void notifyTip(){

        // A new player is created on each call, and the field then points at the newest one.
        mediaPlayer = MediaPlayer.create(mContext, MResource.getIdByName(FacebookSdk.getApplicationContext(), "raw", "notifyed"));
        mediaPlayer.start();
        // Releases the player that finished once playback ends; the field is reset only while it
        // still holds that player.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                if (mediaPlayer==mp){
                    mediaPlayer=null;
                }
            }
        });
    }
}
