/*
 * Shows a full-screen username and password form for logging into a local account. Construction
 * opens the form at once. The login button checks that both trimmed fields are filled, hides the
 * form and calls LoginController. Success goes to the caller's OnLoginListener; on error the
 * message is shown and the same form returns. Back replaces the form with ChangeAccountDialog,
 * whose results go to the same listener. The forgot-password link hides the form until
 * ForgetPwdDialog's callback shows it again.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbezo.gp.forgetpwd.ui.ForgetPwdDialog;
import com.zalbezo.gp.login.callback.OnNotifyDialogShowListener;
import com.zalbezo.gp.login.callback.OnRequestLoginListener;
import com.zalbezo.gp.login.controller.LoginController;
import com.zalbezo.gp.login.ui.changeaccount.ChangeAccountDialog;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.PasswordUtil;

/**
 * 账号登录弹窗(本地帐号)
 */
public class LoginDialog implements View.OnClickListener {

    /* 声明控件以及变量 */
    private Dialog             dialog;
    /**
     * Static, so every instance shares the activity of the latest one constructed.
     */
    private static Activity    activity;
    private OnLoginListener listener;
    private EditText           usernameEdit;
    private EditText           passwordEdit;
    private Button             referenceButton;
    private TextView           forgetPasswordView;
    private Button             closeButton;
    private ImageView showPasswordIcon;

    /**
     * 等同于ini初始化，构造函数
     *
     * @param activity
     * @param listener
     */
    public LoginDialog(Activity activity, OnLoginListener listener) {

        // Writes the static field, so earlier instances now see this activity too.
        this.activity = activity;
        this.listener = listener;
        // keyListener is initialised before this body runs, so showDialog can attach it.
        showDialog();
        init();
    }

    /**
     * 等同于ini初始化
     */
    public void init() {

    }

    /**
     * 显示账号登录弹窗(本地帐号)
     */
    public void showDialog() {

        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity,
                "style", "dialogAnim");  // 添加动画
        // 默认隐藏输入法，输入法弹出时调整窗口大小
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_login_eyou_layout_v2"));
        usernameEdit = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_username"));
        passwordEdit = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_password"));
        referenceButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_referece_btn"));
        forgetPasswordView = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "forget_password_tv"));
        closeButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_close_btn"));
        ProgressWheel progressWheel = (ProgressWheel) dialog
                .findViewById(MResource.getIdByName(activity, "id", "progress_wheel"));
        showPasswordIcon = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "iv_show"));

        referenceButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);
        // The dialog is not cancelable, so back goes to keyListener instead of closing the dialog.
        dialog.setCancelable(false);

        // 忘记密码加下划线和消除毛边
        forgetPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // setFlags replaces every paint flag with underline alone, so anti-aliasing has to be
        // switched on again afterwards.
        forgetPasswordView.getPaint().setAntiAlias(true);
        dialog.setOnKeyListener(keyListener);
        dialog.show();
    }

    // 按键监听
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // On the first back event, the form is hidden and ChangeAccountDialog opens. Its
            // success or failure is passed to listener unchanged.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (LoginDialog.this.dialog != null) {
                    LoginDialog.this.dialog.dismiss();
                }
                ChangeAccountDialog accountDialog = new ChangeAccountDialog(activity, new OnLoginListener() {

                    @Override
                    public void onLoginSuccessful(String username) {
                        listener.onLoginSuccessful(username);
                    }

                    @Override
                    public void onLoginFailed(String message) {
                        listener.onLoginFailed(message);
                    }
                });
            }
            // Returning false leaves the event to the dialog, which is not cancelable and so does
            // not close by default.
            return false;
        }
    };

    /**
     * 触发监听
     *
     * @param view
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == MResource.getIdByName(activity, "id", "ey_referece_btn")) {
            String username = this.usernameEdit.getText().toString().trim();
            String password = this.passwordEdit.getText().toString().trim();

            // Both fields must be non-empty after trimming. For example, a password of only spaces
            // trims to empty, which shows the input_complete_text message and leaves the form
            // open.
            if (!ZalbeZoUtil.isNullOrEmpty(username) && !ZalbeZoUtil.isNullOrEmpty(password)) {
                // The form is hidden before the request so the same instance, with the typed
                // values, can be shown again if login fails.
                if (dialog != null) {
                    dialog.dismiss();
                }
                new LoginController().getLoginForEyou(activity, username, password, new OnRequestLoginListener() {

                    @Override
                    public void onLoginSuccess(String loginType, String userId) {
                        // The caller receives the user id that the controller reports, not the
                        // typed username.
                        listener.onLoginSuccessful(userId);
                    }

                    @Override
                    public void onLoginError(String error) {
                        // The controller's error text is shown in an alert, and the hidden form
                        // returns.
                        AlertUtil.showMessage(activity, error);
                        if (dialog != null) {
                            dialog.show();
                        }
                    }

                    @Override
                    public void showLoading() {
                    }

                    @Override
                    public void dismissLoading() {
                    }
                });
            } else {
                AlertUtil.showMessage(activity,
                        activity.getResources().getString(MResource.getIdByName(activity, "string", "input_complete_text")));
            }
        } else if (view.getId() == MResource.getIdByName(activity, "id", "ey_close_btn")) {
            // Close only hides the form; the listener gets no callback.
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (view.getId() == MResource.getIdByName(activity, "id", "forget_password_tv")) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // ForgetPwdDialog's callback shows this same dialog instance again.
            ForgetPwdDialog forgetPasswordDialog = new ForgetPwdDialog(activity, new OnNotifyDialogShowListener() {
                @Override
                public void onNotifyDialogShow() {
                    dialog.show();
                }
            });
        } else if (view.getId() == MResource.getIdByName(activity, "id", "iv_show")) {
            // Toggles password visibility and swaps the eye icon to match.
            PasswordUtil.togglePasswordVisibility(passwordEdit, showPasswordIcon,
                    MResource.getIdByName(activity, "drawable", "pic_show_pwd"),
                    MResource.getIdByName(activity, "drawable", "pic_hide_pwd"));
        }
    }
}
