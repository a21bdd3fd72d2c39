/*
 * Gives one shared entry point for showing the logo dialog: init creates the single instance
 * lazily under a class lock, and showLogoDialog builds a new EyouShowLogoDialog for the given
 * activity and listener on each call.
 */
package com.zalbezo.gp.splash;

import android.app.Activity;

import com.zalbezo.gp.listener.OnEyouShowLogoListener;
import com.zalbezo.gp.splash.ui.EyouShowLogoDialog;

public class EyouShowLogo {

    private static EyouShowLogo instance;
    public static EyouShowLogo init(){
        if (instance==null) {
            synchronized (EyouShowLogo.class){
                if (instance == null) {
                    instance = new EyouShowLogo();
                }
            }
        }
        return instance;
    }


    public void showLogoDialog(Activity activity, OnEyouShowLogoListener onEyouShowLogoListener){
        new EyouShowLogoDialog(activity,onEyouShowLogoListener);
    }
}
