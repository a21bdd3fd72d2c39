/*
 * Shows a full-screen form for binding a platform account with a username, a password, the
 * password repeated and an email. Construction opens the form at once. The confirm button passes
 * the trimmed fields, the progress wheel and the caller's listener to
 * AccountApi.bindPlatformAccount, which reports the outcome. Back replaces the form with
 * BindAccountDialog, seeded with the stored slg_user_id, and sends its results to the same
 * listener. The attention icon hides the form until BindAccountAttentionDialog asks for it to be
 * shown again. activity and dialog are static, so every instance shares them and they hold the
 * values of the latest instance.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalbezo.gp.api.AccountApi;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.PasswordUtil;
import com.zalbezo.gp.utils.SdkUtil;
import com.zalbezo.gp.utils.SpUtil;
import com.zalbezo.gp.bind.ui.BindAccountAttentionDialog;
import com.zalbezo.gp.bind.ui.BindAccountDialog;
import com.zalbezo.gp.login.callback.OnNotifyDialogShowListener;

/**
 * 绑定(二次绑定)弹窗
 */
public class BindDialog2 implements View.OnClickListener {
    /* 声明控件以及变量 */
    public static Activity activity;
    /**
     * Static so the key listener can reach it as BindDialog2.dialog; a newer instance replaces it.
     */
    public static  Dialog   dialog;

    /**
     * Receives bind results from AccountApi and from the BindAccountDialog opened on back.
     */
    private OnBindListener listener;
    private EditText           usernameEdit;
    private EditText           passwordEdit;
    private EditText           passwordAgainEdit;
    private EditText           emailEdit;
    private Button             closeButton;
    private Button             confirmButton;
    private ImageView          attentionIcon;
    private ImageView showPasswordIcon;
    private ImageView showPasswordAgainIcon;
    /**
     * Passed to AccountApi so the request can show progress inside this form.
     */
    private ProgressWheel      progressWheel;

    /**
     * 等同于ini初始化，构造函数
     *
     * @param activity
     * @param listener
     */
    public BindDialog2(Activity activity, OnBindListener listener) {

        // Assigns the static field through this, so the activity is shared with every other
        // instance.
        this.activity = activity;
        this.listener = listener;

        // keyListener is a field initialiser. Java runs field initialisers before the constructor
        // body, so it is already set when showDialog attaches it.
        showDialog();
        // init is empty, so construction is finished once the dialog is showing.
        init();
    }

    /**
     * 等同于ini初始化
     */
    public void init() {

    }

    /**
     * 显示绑定(二次绑定)弹窗
     */
    public void showDialog() {

        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity,
                "style", "dialogAnim");  // 添加动画
        // 默认隐藏输入法，输入法弹出时调整窗口大小
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Android requires window features to be requested before setContentView adds content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_bind_eyou_layout_v2"));
        usernameEdit = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_username"));
        passwordEdit = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_password"));
        passwordAgainEdit = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_password_again"));
        emailEdit = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_email"));
        closeButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_close_btn"));
        confirmButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_confirm_btn"));
        attentionIcon = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_attention_iv"));

        progressWheel = (ProgressWheel) dialog.findViewById(
                MResource.getIdByName(activity, "id", "progress_wheel"));
        showPasswordIcon = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "iv_show"));
        showPasswordAgainIcon = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "iv_show_again"));

        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        attentionIcon.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);
        showPasswordAgainIcon.setOnClickListener(this);
        // The dialog is not cancelable, so back never closes it by default; keyListener decides
        // what back does.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(keyListener);
        dialog.show();
    }

    // 按键监听
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // On the first back event, the form is replaced by BindAccountDialog with the stored
            // user id, or an empty string when none is stored. The new dialog's outcome goes to
            // this class's listener.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (BindDialog2.dialog != null) {
                    BindDialog2.dialog.dismiss();
                }
                BindAccountDialog bindDialog = new BindAccountDialog(activity, SpUtil.get(activity, "slg_user_id", "").toString(), new OnBindListener() {
                    @Override
                    public void onSuccess(String username) {
                        listener.onSuccess(username);
                    }

                    @Override
                    public void onFaile(String message) {
                        listener.onFaile(message);
                    }
                });
            }
            // Returning false leaves the event to the dialog, which is not cancelable and so does
            // not close a second time.
            return false;
        }
    };

    /**
     * 触发监听
     *
     * @param view
     */
    @Override
    public void onClick(final View view) {

        // Views are matched against ids that MResource resolves from names at click time; the ids
        // are not fixed constants in this code.
        if (view.getId() == MResource.getIdByName(activity, "id", "ey_close_btn")) {
            // Returns early when SdkUtil.isFastClick flags this click for this view id.
            if (SdkUtil.isFastClick(view.getId())) {
                return;
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (view.getId() == MResource.getIdByName(activity, "id", "ey_confirm_btn")) {
            if (SdkUtil.isFastClick(view.getId())) {
                return;
            }

            String username = usernameEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            String passwordAgain = passwordAgainEdit.getText().toString().trim();
            String email = emailEdit.getText().toString().trim();

            // The form stays open while the request runs. The fields go on without any checks in
            // this class; checking and reporting the result happen inside AccountApi.
            AccountApi.getInstance().bindPlatformAccount(activity, progressWheel, username, password, passwordAgain, email, listener);
        } else if (view.getId() == MResource.getIdByName(activity, "id", "ey_attention_iv")) {
            if (SdkUtil.isFastClick(view.getId())) {
                return;
            }

            // The form is only hidden, not discarded. The attention dialog's callback calls show
            // on the same static dialog, which brings the form back with the values already typed.
            if (dialog != null) {
                dialog.dismiss();
            }
            BindAccountAttentionDialog attentionDialog = new BindAccountAttentionDialog(activity, new OnNotifyDialogShowListener() {
                @Override
                public void onNotifyDialogShow() {
                    dialog.show();
                }
            });
        } else if (view.getId() == MResource.getIdByName(activity, "id", "iv_show")) {
            // The eye icons have no fast-click guard. Each tap toggles visibility for its own
            // field and swaps the icon between the show and hide drawables.
            PasswordUtil.togglePasswordVisibility(passwordEdit, showPasswordIcon,
                    MResource.getIdByName(activity, "drawable", "pic_show_pwd"),
                    MResource.getIdByName(activity, "drawable", "pic_hide_pwd"));
        } else if (view.getId() == MResource.getIdByName(activity, "id", "iv_show_again")) {
            PasswordUtil.togglePasswordVisibility(passwordAgainEdit, showPasswordAgainIcon,
                    MResource.getIdByName(activity, "drawable", "pic_show_pwd"),
                    MResource.getIdByName(activity, "drawable", "pic_hide_pwd"));
        }
    }
}
