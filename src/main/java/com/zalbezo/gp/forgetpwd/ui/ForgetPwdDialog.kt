/*
 * Shows the forgot-password dialog, checks the input and drives the request through
 * ForgetPwdController, acting itself as the listener for loading and results. The constructor
 * builds, wires and shows the dialog at once, so creating an instance is enough to display it.
 * Closing through the close icon or the back key dismisses the dialog and then calls
 * onNotifyDialogShow on the supplied listener. A successful request opens a separate confirmation
 * dialog while this one stays open. Errors become short toasts.
 */
package com.zalbezo.gp.forgetpwd.ui

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.zalbezo.common.R
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.forgetpwd.callback.OnRequestForgetPwdListener
import com.zalbezo.gp.forgetpwd.controller.ForgetPwdController
import com.zalbezo.gp.login.callback.OnNotifyDialogShowListener
import com.zalbezo.gp.utils.StringUtils
import com.zalbezo.gp.utils.singleClick
import com.zalbezo.gp.widget.CommonDialog
import com.zalbezo.gp.widget.LoadingView

class ForgetPwdDialog(private var mActivity: Activity,
                      private var mOnNotifyDialogShowListener: OnNotifyDialogShowListener) :
    OnRequestForgetPwdListener {

    private val mDialog: Dialog = Dialog(mActivity, R.style.CommonDialogStyle)
    private var mController: ForgetPwdController = ForgetPwdController()
    private var mLoadingView: LoadingView = LoadingView(mActivity)


    private lateinit var mCloseIv: ImageView
    private lateinit var mConfirmBtn: Button
    private lateinit var mUsernameEt: EditText
    private lateinit var mEmailEt: EditText

    /**
     * Order matters: initUI assigns the lateinit views that initListener reads, and running it
     * later would make initListener throw.
     */
    init {
        initUI()
        initData()
        initListener()
    }

    private fun initUI() {
        // Window settings and the no-title feature are applied before setContentView, since
        // requestWindowFeature must come before content is added.
        mDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        mDialog.window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_RESIZE
        )
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(com.zalbezo.eyousdklib.R.layout.dialog_forget_pwd)
        mCloseIv = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.iv_close)
        mConfirmBtn = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.btn_confirm)
        mUsernameEt = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.et_username)
        mEmailEt = mDialog.findViewById(com.zalbezo.eyousdklib.R.id.et_email)
        mDialog.show()
    }


    private fun initData() {
        mDialog.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.repeatCount == 0) {
                mDialog.dismiss()
                mOnNotifyDialogShowListener.onNotifyDialogShow()
            }
            // Returning false leaves the event unconsumed, so the dialog's default key handling
            // still runs.
            return@OnKeyListener false
        })
    }

    private fun initListener() {
        mCloseIv.setOnClickListener {
            mDialog.dismiss()
            mOnNotifyDialogShowListener.onNotifyDialogShow()
        }
        mConfirmBtn.singleClick {
            val username = mUsernameEt.text.toString().trim()
            val email = mEmailEt.text.toString().trim()
            // Both fields are trimmed first, so input made only of spaces counts as empty. The
            // email format check runs only after both fields are filled.
            if (StringUtils.isNullOrEmpty(username)
                || StringUtils.isNullOrEmpty(email)) {
                mActivity.toastShort(mActivity.getString(com.zalbezo.eyousdklib.R.string.complete_input_text))
            } else if (!StringUtils.isEmail(email)) {
                mActivity.toastShort(mActivity.getString(com.zalbezo.eyousdklib.R.string.email_error_text))
            } else {
                // Passing this dialog as the listener routes the loading and result callbacks back
                // to the overrides below.
                mController.getForgetPwd(mActivity, username, email, this@ForgetPwdDialog)
            }
        }
    }

    override fun showLoading() {
        mLoadingView.show()
    }

    override fun dismissLoading() {
        mLoadingView.dismiss()
    }

    /**
     * The confirmation's button only dismisses the confirmation itself, and the forgot-password
     * dialog stays showing.
     */
    override fun onForgetPwdSuccess() {
        CommonDialog.Builder(mActivity)
            .setMessage(mActivity.getString(com.zalbezo.eyousdklib.R.string.email_send_success_text))
            .setMessageColor(Color.BLACK)
            .setPositiveButton(com.zalbezo.eyousdklib.R.string.email_confirm_text) { dialog, _ ->
                dialog.dismiss()
            }.create().show()
    }


    override fun onForgetPwdError(error: String) {
        mActivity.toastShort(error)
    }
}
