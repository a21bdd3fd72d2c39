/*
 * Static helpers that fetch the SplashDialog instance for an activity through its companion
 * getInstance and forward show, show with a video listener, or dismiss to it.
 */
package com.zalbezo.gp.splash.ui;

import android.app.Activity;

import com.zalbezo.gp.listener.OnSplashVideoListener;

public class SplashView {

    public static void show(Activity activity){
        ((SplashDialog)SplashDialog.Companion.getInstance(activity)).show();
    }

    public static void show(Activity activity,OnSplashVideoListener listener){
        ((SplashDialog)SplashDialog.Companion.getInstance(activity)).show(listener);
    }

    public static void dismiss(Activity activity){
        ((SplashDialog)SplashDialog.Companion.getInstance(activity)).dismiss();
    }


}
