/*
 * Shows a logo dialog that cannot be cancelled for three seconds, then closes it and tells the
 * listener through onSuccess.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.zalbezo.gp.listener.OnEyouShowLogoListener;
import com.zalbezo.gp.utils.MResource;

/**
 * Logo弹窗
 */
public class LogoDialog {
    /* 声明控件以及变量 */
    private Dialog                    dialog;
    private Activity                  activity;
    /**
     * Notified from dismiss when the logo closes.
     */
    public  OnEyouShowLogoListener listener;

    /**
     * 等同于ini初始化，构造函数
     *
     * @param activity
     * @param listener
     */
    public LogoDialog(Activity activity, OnEyouShowLogoListener listener) {

        this.activity = activity;
        this.listener = listener;
        showDialog();
    }


    /**
     * 关闭
     */
    public void dismiss() {

        // Clearing dialog turns later calls into no-ops, so the listener fires at most once, even
        // if a caller and the timer both call dismiss.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            listener.onSuccess();
        }
    }

    /**
     * 显示Logo弹窗
     */
    private void showDialog() {

        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity,
                "style", "dialogAnim");  // 添加动画
        // 默认隐藏输入法
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_eyou_show_logo"));
        dialog.setCancelable(false);
        dialog.setCancelable(false);
        dialog.show();

        // A Handler built with no arguments binds to the calling thread's Looper, so showDialog
        // must run on a thread that has one. The 3000 ms delay is how long the logo stays on
        // screen.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3000);
    }

}
