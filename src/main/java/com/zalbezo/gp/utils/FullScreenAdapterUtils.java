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
    // Immersive sticky, layout fullscreen/hide navigation, fullscreen, hide navigation.
    private static final int FULL_SCREEN_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    // The same without immersive sticky, which leaving full screen keeps.
    private static final int LAYOUT_FLAGS = FULL_SCREEN_FLAGS & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static void changeFullScreen(Activity context, boolean fullScreen) {
        // Does nothing for a null, finishing or destroyed activity.
        if (context != null && !context.isFinishing() && !context.isDestroyed()) {
            View decorView = context.getWindow().getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            int newVisibility;
            if (fullScreen) {
                // OR keeps flags that are already set.
                newVisibility = systemUiVisibility | FULL_SCREEN_FLAGS;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams layoutParams = context.getWindow().getAttributes();
                    // Short edges lets content extend into the cutout; the default below undoes it.
                    layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    context.getWindow().setAttributes(layoutParams);
                }
            } else {
                // Clears the layout, fullscreen and hide-navigation bits but leaves immersive sticky set.
                newVisibility = systemUiVisibility & ~LAYOUT_FLAGS;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams layoutParams = context.getWindow().getAttributes();
                    layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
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
            newVisibility = systemUiVisibility | FULL_SCREEN_FLAGS;
            // Unlike the activity version, the dialog window also gets FLAG_LAYOUT_NO_LIMITS so it
            // can extend past the screen edges, and it loses that flag when leaving full screen.
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(layoutParams);
            }
        } else {
            newVisibility = systemUiVisibility & ~LAYOUT_FLAGS;
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && dialog!=null && dialog.getWindow()!=null) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }
}
