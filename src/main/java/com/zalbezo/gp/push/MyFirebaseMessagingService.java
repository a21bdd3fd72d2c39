package com.zalbezo.gp.push;

import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.SpUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        LogUtil.d("FROM"+remoteMessage.getData());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            LogUtil.d("Message data payload: " + remoteMessage.getData());
            String msg = remoteMessage.getData().get("body");
            if (msg != null) {
                // A missing or empty "sound" value counts as "0". Only "1" picks the bundled
                // sound.
                String isSound = remoteMessage.getData().get("sound");
                if (isSound == null || isSound.equals("")) {
                    isSound = "0";
                }
                sendNotification(msg, isSound);
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            LogUtil.d("Message Notification Body: " + remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification().getBody(), "0");
        }
    }

    /**
     * Called when the FCM registration token is updated or first generated.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        LogUtil.d("Refreshed token: " + token);
        // Keeps the AppsFlyer uninstall-tracking token in step with the current FCM token.
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
        sendRegistrationToServer(token);
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Shows the message as a notification while the screen is on; otherwise broadcasts it
     * so the alarm screen can be shown.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody, String isSound) {

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        LogUtil.d("当前屏幕状态:" + isScreenOn);

        // With the screen on, a regular notification is shown. With it off, the message is
        // broadcast instead.
        if (isScreenOn) {
            LogUtil.d("light screen status");
            // A tap opens the app at its launcher activity.
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            Uri defaultSoundUri;
            if (isSound.equals("1")){
                defaultSoundUri = Uri.parse("android.resource://" +this.getPackageName()+ "/" + MResource.getIdByName(getApplicationContext(),"raw","abcd"));
            }else {
                defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }

            NotificationView.Companion.getInstance(this).sendNotification(defaultSoundUri, pendingIntent, messageBody);
        } else {
            LogUtil.d("dark screen status");
            Intent intent = new Intent();
            intent.setAction("wakescreen");
            // Setting the package limits the "wakescreen" broadcast to receivers in this app.
            intent.setPackage(getPackageName());
            intent.putExtra("msg", messageBody);
            sendBroadcast(intent);
            LogUtil.d("send broadcast");
        }
    }


    private void sendRegistrationToServer(String token) {
        // The next service-info request sends it to the game server as dtoken.
        SpUtils.INSTANCE.putSpValue(this, "fcm_token", token);
    }
}
