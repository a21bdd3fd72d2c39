/*
 * Shows the terms screen with agree, disagree and terms buttons, and login starts only after the
 * user agrees. Agree stores "isEyouLogin" in SpUtil and starts ZalbeZoSdk login with the caller's
 * listener. Disagree and terms hide this dialog and open DisagreeDialog or TermsInfoDialog, whose
 * callbacks call show on the same Dialog, so one Dialog object is reused instead of rebuilt. Back
 * opens a confirmation whose positive button kills the app's process.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zalbezo.gp.ZalbeZoSdk;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.SpUtil;
import com.zalbezo.gp.widget.MaterialDialog;

public class TermsDialog implements View.OnClickListener {
    private Activity activity;
    private Dialog dialog;
    Button agreeButton;
    Button disagreeButton;
    private Button termsButton;
    private MaterialDialog exitDialog;
    private OnLoginListener loginListener;

    public TermsDialog(Activity activity, OnLoginListener listener) {
        this.loginListener = listener;
        this.activity = activity;
        showDialog();
        init();
    }

    public void showDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_terms_layout_v2"));
        // Back never closes this dialog on its own; the key listener routes it to the exit
        // confirmation.
        dialog.setCancelable(false);
        termsButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_use_term_btn"));
        disagreeButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_agreenot_btn"));
        agreeButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_agree_btn"));
        disagreeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        termsButton.setOnClickListener(this);
        // Created once here and given its title, message and buttons again each time
        // showExitConfirm runs.
        exitDialog = new MaterialDialog(activity);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getRepeatCount() == 0)) {
                    // Only non-repeated Back events open the confirmation.
                    showExitConfirm();
                }
                return false;
            }
        });
        dialog.show();

    }

    @Override
    public void onClick(View v) {
        // Disagree and agree share an if/else while the terms check is a separate if; the three
        // ids differ, so at most one branch runs per click.
        if (v.getId() == MResource.getIdByName(activity, "id", "ey_agreenot_btn")) {
            dialog.dismiss();
            // A dismissed Dialog can be shown again, so the callback brings back this same dialog
            // with its buttons still bound.
            new DisagreeDialog(activity, new DisagreeDialog.AcceptListener() {
                @Override
                public void onAccept() {
                    dialog.show();
                }
            });
        } else if (v.getId() == MResource.getIdByName(activity, "id", "ey_agree_btn")) {
            dialog.dismiss();
            // The flag is stored before the login call starts.
            SpUtil.putString(activity, "isEyouLogin", "1");
            ZalbeZoSdk.getInstance().login(activity, loginListener);
        }
        if (v.getId() == MResource.getIdByName(activity, "id", "ey_use_term_btn")) {
            dialog.dismiss();
            // Same pattern as disagree: this dialog is hidden, and the close callback shows it
            // again.
            new TermsInfoDialog(activity, new TermsInfoDialog.CloseListener() {
                @Override
                public void onClose() {
                    dialog.show();
                }
            });
        }
    }

    /**
     * The setters return the MaterialDialog, which lets the calls below chain.
     */
    private void showExitConfirm() {
        if (exitDialog != null) {
            exitDialog.setCanceledOnTouchOutside(true)
                    .setTitle(activity.getString(MResource.getIdByName(activity, "string", "exit_tip")))
                    .setMessage(activity.getString(MResource.getIdByName(activity, "string", "exit_message")))
                    .setPositiveButton(activity.getString(MResource
                            .getIdByName(activity, "string", "exit_positive_button")), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitDialog.dismiss();
                            dialog.dismiss();
                            // Kills the whole process right away instead of finishing the
                            // activity.
                            Process.killProcess(Process.myPid());
                        }
                    })
                    .setNegativeButton(
                            activity.getString(MResource
                                    .getIdByName(activity, "string", "exit_negative_button")),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel closes only the confirmation and leaves the terms
                                    // dialog open.
                                    exitDialog.dismiss();
                                }
                            });
            exitDialog.show();
        }
    }


    public void init() {

    }
}
