/*
 * Turns a received broadcast into a full-screen alert by starting AlarmScreenActivity with the
 * broadcast's msg extra.
 */
package com.zalbezo.gp.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalbezo.gp.ui.AlarmScreenActivity;
import com.zalbezo.gp.utils.LogUtil;

public class AlarmReceiver  extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtil.d("onReceive: 收到广播");
        LogUtil.d( intent.getAction() );
        String message = intent.getStringExtra("msg");
        Intent alarm = new Intent(context, AlarmScreenActivity.class);
        alarm.putExtra("msg", message);
        // A receiver has no task of its own, so starting an activity from it needs a new task.
        alarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(alarm);

    }
}
