/*
 * Runs a full-screen, non-cancellable storage-permission prompt for an activity and reports the
 * outcome through an OnPermissionListener. The constructor builds and shows the dialog at once.
 * Its next button calls requestPermissions, which asks for external storage write and read access
 * in one request. A full grant goes to onAllGranted, which calls onSuccess, stores false under
 * PermissionFail and dismisses. A partial grant or a plain denial opens a rationale dialog whose
 * button asks again, while a permanent denial opens a dialog that leads to the settings page or
 * ends the process; the back key and the close button bypass the request.
 */
package com.zalbezo.gp.permission;

import permissions.request.core.PermissionCallback;
import permissions.request.core.SdkInitializer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.widget.MaterialDialog;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.SpUtil;

import java.util.List;

public class PermissionDialog {


    TextView closeView;
    /**
     * Main prompt, set by initDialog and cleared by dismissDialog, so it is null after a
     * dismissal.
     */
    private Dialog dialog;
    private Activity activity;
    /**
     * Shared builder reused by showExitDialog; showFailDialog and showRationaleDialog build their
     * own instead.
     */
    private MaterialDialog dialogBuilder;
    private OnPermissionListener permissionListener;
    /**
     * Because the dialog is not cancellable, back never closes it. A back event with no repeat
     * count shows the exit confirmation, and returning false leaves the event unconsumed.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                showExitDialog();
            }

            return false;
        }
    };
    /**
     * The dialog is shown from inside the constructor, so construction must happen on the UI
     * thread with an activity able to host a window.
     */
    public PermissionDialog(Activity activity, OnPermissionListener listener , String[] permissions) {
        this.activity = activity;
        this.permissionListener = listener;

        initDialog();

    }

    /**
     * Clearing the field after dismissing makes later calls do nothing.
     */
    public void dismissDialog(){
        if (dialog != null){
            dialog.dismiss();
            dialog = null;
        }

    }



    private void initDialog() {
        // Style, layout and view ids are all looked up by resource name through MResource.
        dialog = new Dialog(  activity, MResource.getIdByName(activity, "style", "custom_dialog"));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim"); // 添加动画
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Title removal must come before setContentView, because a window rejects feature requests
        // once content has been added.
        dialog. requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog. setContentView(MResource.getIdByName(activity, "layout", "dialog_permission_start_nologo"));
        dialog.setCancelable(false);
        dialog.setOnKeyListener(keyListener);

                // Hides the status and navigation bars while keeping the layout stable and drawn
                // behind them.
                int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
                // Sticky immersive mode exists from API 19; older versions fall back to dimming
                // the bars with low profile.
                if (Build.VERSION.SDK_INT >= 19) {
                    uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                } else {
                    uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
        dialog.getWindow().getDecorView().setSystemUiVisibility(uiFlags);

        dialog.setCancelable(false);
        // Created once here so showExitDialog can reuse it on every back press.
        dialogBuilder = new MaterialDialog(activity);

            RelativeLayout btnNext  = (RelativeLayout)dialog.findViewById(MResource.getIdByName(activity, "id", "btn_next"));
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNextClicked();
                }
            });

            // Closing skips the request but still calls onSuccess, then dismisses the dialog
            // directly without clearing the field.
            closeView = (TextView)dialog.findViewById(MResource.getIdByName(activity, "id", "btn_close"));
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    permissionListener.onSuccess();
                    dialog.dismiss();
                }
            });

            ImageView appLogoSmall  = (ImageView)dialog.findViewById(MResource.getIdByName(activity, "id", "iv_logo_sm"));
            ImageView appLogoBig  = (ImageView)dialog.findViewById(MResource.getIdByName(activity, "id", "iv_logo"));
        dialog.show();


    }


    private void requestPermissions(){
        // Both storage permissions are requested in one call, so the callback receives a single
        // combined result.
        SdkInitializer.with(activity)
                .permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .permission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> allList, boolean all ) {
                        // all is true only when every requested permission was granted; otherwise
                        // the user sees the rationale and can retry.
                        if (all) {
                            LogUtil.d( "获取权限成功");
                            onAllGranted();
                        } else {
                            LogUtil.d("获取部分权限成功，但部分权限未正常授予");
                            showRationaleDialog(activity.getString(MResource.getIdByName(activity,"string","permission_message_permission_rationale")),activity.getString(MResource.getIdByName(activity,"string","permission_resume")));
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never ) {
                        // never marks a permanent denial, where asking again shows no system
                        // prompt, so the user is pointed toward the settings page with the denied
                        // permissions passed along.
                        if (never) {
                            LogUtil.d("被永久拒绝授权，请手动授予录音和日历权限");
                            showFailDialog(activity.getString(MResource.getIdByName(activity,"string","permission_message_permission_failed")),activity.getString(MResource.getIdByName(activity,"string","permission_setting")),activity.getString(MResource.getIdByName(activity,"string","permission_cancel")),permissions);
                        } else {
                            LogUtil.d("获取录音和日历权限失败");
                            showRationaleDialog(activity.getString(MResource.getIdByName(activity,"string","permission_message_permission_rationale")),activity.getString(MResource.getIdByName(activity,"string","permission_resume")));
                        }
                    }
                });
    }




    private void showExitDialog(){
        if (dialogBuilder != null){
            // Title, message and both buttons are reset on each call, so repeated back presses
            // reuse one dialog. The positive button only dismisses it and leaves the prompt up;
            // the negative one kills the process.
            dialogBuilder.setCanceledOnTouchOutside(true)
                    .setTitle(activity.getString(MResource.getIdByName(activity, "string", "exit_tip")))
                    .setMessage(activity.getString(MResource.getIdByName(activity, "string", "exit_message")))
                    .setCanceledOnTouchOutside(true).setPositiveButton(activity.getString(MResource.getIdByName(activity, "string", "exit_positive_button")), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogBuilder.dismiss();
                        }
                    }).setNegativeButton(activity.getString(MResource.getIdByName(activity, "string", "exit_negative_button")), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogBuilder.dismiss();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
            dialogBuilder.show();
        }
    }

    private void onNextClicked() {
        requestPermissions();
    }

    /**
     * Notifies the listener when it is not null, stores false under PermissionFail, then dismisses
     * the prompt.
     */
    public void onAllGranted() {
        if(permissionListener != null){
            permissionListener.onSuccess();
        }

        SpUtil.putBoolean(activity,"PermissionFail",false);
        dismissDialog();
    }


    private synchronized void showFailDialog(String message, String positive, String negative, final List<String> permissions) {
        // A new local dialog shadows the shared field, so each permanent denial gets its own
        // dialog.
        MaterialDialog dialogBuilder = new MaterialDialog(activity);
        dialogBuilder.setCanceledOnTouchOutside(true).setMessage(message).setCanceledOnTouchOutside(true)
                .setPositiveButton(positive, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                        SdkInitializer.openPermissionSettings(activity, permissions);
                    }

                }).setNegativeButton(negative, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                        // Finishes the activity and then kills the whole process, so refusing here
                        // ends the app.
                        activity.finish();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });

                    }
                })
        ;
        dialogBuilder.show();
    }



    /**
     * Offers only a retry button, so the flow goes back through requestPermissions until all are
     * granted or a permanent denial switches to showFailDialog. Touching outside dismisses it
     * without retrying.
     */
    private synchronized void showRationaleDialog(String message, String positive) {
        MaterialDialog dialogBuilder = new MaterialDialog(activity);
        dialogBuilder.setCanceledOnTouchOutside(true).setMessage(message).setCanceledOnTouchOutside(true)
                .setPositiveButton(positive, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                        requestPermissions();
                    }

                });
        dialogBuilder.show();
    }



}
