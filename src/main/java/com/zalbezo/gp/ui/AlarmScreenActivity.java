/*
 * Shows an alert screen for a push message. It appears over the lock screen and turns the screen
 * on, vibrates for one second, plays a sound, and shows the app name, the icon and the msg extra.
 * Tapping the layout finishes it. When it gets a new intent while the screen is off, it shows the
 * new message with a prefix and briefly wakes the screen.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbezo.gp.utils.MResource;

public class AlarmScreenActivity extends Activity {

    private Vibrator vibrator;
    private MediaPlayer mediaPlayer;
    private ImageView iconView;
    private TextView appNameView;
    private RelativeLayout alarmLayout;
    private TextView messageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "activity_alarm_handler"));
        // These flags let the window appear over the keyguard, switch the display on and keep it
        // on while the activity shows.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        vibrateOnce();
        playAlarmSound();
        initViews();
        setupDismissOnClick();
    }

    public void vibrateOnce(){

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Cancelling first stops any ongoing vibration, so each alert restarts a single 1000 ms
        // pulse.
        vibrator.cancel();
        vibrator.vibrate(1000);
    }

    public void playAlarmSound(){

        mediaPlayer = MediaPlayer.create(this, MResource.getIdByName(getApplicationContext(), "raw", "notifyed"));
        mediaPlayer.start();
        // Releases the player once the sound ends and clears the field, so a finished player is
        // not reused.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mediaPlayer!=null){
                    mediaPlayer.release();
                    mediaPlayer=null;
                }
            }
        });
    }

    public void initViews(){

        iconView = findViewById(MResource.getIdByName(this, "id", "iv_gameicon"));
        appNameView = findViewById(MResource.getIdByName(this, "id", "tv_gameapp"));
        // This int overload treats the id as a string resource and displays its text.
        appNameView.setText(MResource.getIdByName(this,"string","app_name"));
        iconView.setImageResource(MResource.getIdByName(this, "drawable", "app_icon"));
        alarmLayout = findViewById(MResource.getIdByName(this, "id", "rl_alarm_layout"));
        // A missing extra gives null, which TextView shows as empty text.
        final String msg = getIntent().getStringExtra("msg");
        messageView = findViewById(MResource.getIdByName(this, "id", "tv_receive_message"));
        messageView.setText(msg);
    }

    public  void setupDismissOnClick(){

        alarmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        // Runs only with the screen off. Acquiring a wake lock with ACQUIRE_CAUSES_WAKEUP turns
        // the display on at once, so the lock is released straight after.
        if(!isScreenOn){
            String msg = intent.getStringExtra("msg");
            messageView.setText("又收到消息:"+msg);
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.SCREEN_BRIGHT_WAKE_LOCK,"bright");
            wakeLock.acquire();
            wakeLock.release();

        }
    }
}
