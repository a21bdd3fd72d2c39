/*
 * Switches an activity's or dialog's window between immersive full screen and normal layout by
 * editing system UI visibility flags and, on API 28 and above, the display cutout mode. Each call
 * reads the current flags, adds or removes only its own bits and writes them back, so other flags
 * survive.
 */
package com.zalbezo.gp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class FullScreenAdapterUtils {
    
    
    // 0x1606: immersive sticky, layout fullscreen/hide navigation, fullscreen, hide navigation
    public static void changeFullScreen(Activity context, boolean fullScreen) {
        // Does nothing for a null, finishing or destroyed activity.
        if (context != null && !context.isFinishing() && !context.isDestroyed()) {
            View decorView = context.getWindow().getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            int newVisibility;
            if (fullScreen) {
                // 5638 is 0x1606 written in decimal; OR keeps flags that are already set.
                newVisibility = systemUiVisibility | 5638;
                if (Build.VERSION.SDK_INT >= 28) {
                    WindowManager.LayoutParams layoutParams = context.getWindow().getAttributes();
                    // 1 is the short-edges mode, letting content extend into the cutout; 0 below
                    // restores the default.
                    layoutParams.layoutInDisplayCutoutMode = 1;
                    context.getWindow().setAttributes(layoutParams);
                }
            } else {
                // -1543 equals ~0x606, so this clears the layout, fullscreen and hide-navigation
                // bits but leaves the immersive sticky bit 0x1000 set.
                newVisibility = systemUiVisibility & -1543;
                if (Build.VERSION.SDK_INT >= 28) {
                    WindowManager.LayoutParams layoutParams = context.getWindow().getAttributes();
                    layoutParams.layoutInDisplayCutoutMode = 0;
                    context.getWindow().setAttributes(layoutParams);
                }
            }

            decorView.setSystemUiVisibility(newVisibility);
        }
    }

    /**
     * Returns quietly if the dialog or its window is null.
     */
    public static void changeFullScreen(Dialog context, boolean fullScreen) {
        if (context == null) {
            return;
        }
        Window window = context.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();

        int systemUiVisibility = decorView.getSystemUiVisibility();
        int newVisibility;
        if (fullScreen) {
            newVisibility = systemUiVisibility | 0x1606;
            // Unlike the activity version, the dialog window also gets FLAG_LAYOUT_NO_LIMITS so it
            // can extend past the screen edges, and it loses that flag when leaving full screen.
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.layoutInDisplayCutoutMode = 1;
                window.setAttributes(layoutParams);
            }
        } else {
            newVisibility = systemUiVisibility & ~0x606;
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.layoutInDisplayCutoutMode = 0;
                window.setAttributes(layoutParams);
            }
        }
        decorView.setSystemUiVisibility(newVisibility);
    }

    /**
     * Sets only the cutout mode and no-limits flag, leaving system UI flags untouched; does
     * nothing below API 28 or when the dialog or its window is null.
     */
    public static void setDialogAndroidP(Dialog dialog){
        if (Build.VERSION.SDK_INT >= 28  && dialog!=null && dialog.getWindow()!=null) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = 1;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }
}
